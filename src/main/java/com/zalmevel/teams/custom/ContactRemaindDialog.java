/*
 * Builds a centered reminder dialog through a nested Builder. The Builder collects the text, the
 * button labels, the width, the mode and a RemainDialogImpl listener. createRemindDialog inflates
 * the layout, tints two top icons with theme colors, fills in the texts and forwards checkbox and
 * button events to the listener. It returns a CustomDialog, so the outer class's constructors take
 * no part in that path. The values are read only inside createRemindDialog, so the setters must be
 * called before it.
 */
package com.zalmevel.teams.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.theme.ThemeUtils;

public class ContactRemaindDialog extends Dialog {

  public ContactRemaindDialog(Context context) {
    super(context);
  }

  public ContactRemaindDialog(Context context, int theme) {
    super(context, theme);
  }

  public static class Builder {
    private Context context;
    private String mTextString;
    private String mNegativeText;
    private String mPositiveText;
    /**
     * May stay null; every callback checks it before calling.
     */
    private RemainDialogImpl listener;

    private boolean isCommonDialog;
    /**
     * The default of zero keeps the window width from the theme; only a positive value is applied.
     */
    private int width;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setWidth(int width) {
      this.width = width;
      return this;
    }

    public Builder setClickListener(RemainDialogImpl listener) {
      this.listener = listener;
      return this;
    }


    public Builder setText(String text) {
      this.mTextString = text;
      return this;
    }

    public Builder setIsCommonDialog(boolean isCommonDialog) {
      this.isCommonDialog = isCommonDialog;
      return this;
    }

    public Builder setNegativeText(String negativeText) {
      this.mNegativeText = negativeText;
      return this;
    }

    public Builder setPositiveText(String positiveText) {
      this.mPositiveText = positiveText;
      return this;
    }

    /**
     * The click handlers created here only call the listener; nothing in this method dismisses the
     * dialog when a button is clicked.
     */
    public CustomDialog createRemindDialog() {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


      // instantiate the dialog with the custom Theme
      final CustomDialog dialog = new CustomDialog(context, R.style.dialog);
      View layout = inflater.inflate(R.layout.contact_remain_dialog_layout_new, null);

      dialog.addContentView(layout, new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));

      Button quickButton = (Button) layout.findViewById(R.id.quick_button);
      Button okButton = (Button) layout.findViewById(R.id.ok_button);
      TextView title = (TextView) layout.findViewById(R.id.contact_top_text);
      ImageView icon_top = (ImageView) layout.findViewById(R.id.remain_dialog_icon_top1);
      ImageView icon_top_second = (ImageView) layout.findViewById(R.id.remain_dialog_icon_top2);
      // SRC_IN keeps each icon's shape and replaces its color with the theme's primary or light
      // primary color.
      icon_top.setColorFilter(ThemeUtils.getColorPrimary(context), PorterDuff.Mode.SRC_IN);
      icon_top_second.setColorFilter(ThemeUtils.getColorPrimaryLight(context), PorterDuff.Mode.SRC_IN);
      final CheckBox showCheckbox = (CheckBox) layout.findViewById(R.id.contact_checkbox);
      TextView titleSecond = (TextView) layout.findViewById(R.id.contact_top_text_second);

      LinearLayout contactLayout = (LinearLayout) layout.findViewById(R.id.new_contact_linearlayout);

      // In common mode the second title is hidden. Otherwise the contact section is shown with a
      // default success title, and mTextString may replace that title below.
      if (isCommonDialog) {
        titleSecond.setVisibility(View.GONE);
      } else {
        contactLayout.setVisibility(View.VISIBLE);
        title.setText(context.getString(R.string.contact_add_comment_success));
      }


      // Empty or unset labels keep the texts from the layout.
      if (!TextUtils.isEmpty(mNegativeText)) {
        quickButton.setText(mNegativeText);
      }
      if (!TextUtils.isEmpty(mPositiveText)) {
        okButton.setText(mPositiveText);
      }

      if (!TextUtils.isEmpty(mTextString)) {
        if (isCommonDialog) {
          // the two leading characters are drawn transparent to indent the text
          String tmptext = "缩进" + mTextString;
          SpannableStringBuilder style = new SpannableStringBuilder(tmptext);
          // The span covers indexes 0 to 2, exactly the two prefix characters, so changing the
          // prefix length means changing the span's end as well.
          style.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
          title.setText(style);
        } else {
          title.setText(mTextString);
        }
      }

      // This listener is attached before setChecked(true) below, so the listener receives
      // onCheckChange(true) if the layout left the box unchecked.
      showCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (listener != null) {
            listener.onCheckChange(isChecked);
          }
        }
      });
      quickButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          if (listener != null) {
            listener.onClickQuick();
          }
        }
      });
      okButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          if (listener != null) {
            listener.onClickAdd();
          }
        }
      });

      showCheckbox.setChecked(true);
      // A touch outside the dialog cancels it without calling any listener method.
      dialog.setCanceledOnTouchOutside(true);
      dialog.setContentView(layout);
      dialog.getWindow().setGravity(Gravity.CENTER);
      // The width is applied after setContentView, and only when it is positive.
      if (width > 0) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = width;
        dialog.getWindow().setAttributes(lp);
      }
      return dialog;
    }
  }

  /**
   * onCheckChange reports the checkbox state, onClickQuick is called by the button that takes the
   * negative text, and onClickAdd by the button that takes the positive text.
   */
  public interface RemainDialogImpl {
    public void onCheckChange(boolean checked);

    public void onClickQuick();

    public void onClickAdd();
  }
}
