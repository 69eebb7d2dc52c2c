/*
 * Shows a dialog for naming a group and picking its color from a fixed palette, then reports both
 * to a rename listener when the confirm button is pressed. The content view, palette list and
 * ColorAdapter are all built in the constructor, so setDefaultText and setOnRenameListener can be
 * called any time after construction. The chosen color lives in the adapter's selected index: the
 * dialog sets it from the adapter's click tags and reads it back on confirm. Dismissing also
 * resets the hosting activity's background alpha.
 */
package com.zalmevel.app.schedulekit.custom.view.editGroup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;

public class EditGroupDialog extends AlertDialog {

    private EditText etRename;
    private OnRenameGroupListener listener;
    private final Context context;
    private ArrayList<ColorItemVo> colorItemVos;
    private ColorAdapter colorAdapter;

    public EditGroupDialog(@NonNull Context context) {
        this(context, 0);
    }

    public EditGroupDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    public EditGroupDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    /**
     * Runs from every constructor; setDefaultText and the confirm handler use the etRename and
     * colorAdapter it assigns.
     */
    private void init(){
        @SuppressLint("InflateParams")
        View parent = LayoutInflater.from(context).inflate(R.layout.coop_dialog_edit_group_layout, null);
        Button btn_ok = parent.findViewById(R.id.btn_ok);
        RecyclerView rv_color = parent.findViewById(R.id.rv_color);
        etRename = parent.findViewById(R.id.et_rename);
        etRename.setHint(LanguageUtil.getTextFromId("96790","在此输入分组名称"));
        btn_ok.setText(LanguageUtil.getTextFromId("40060","确定"));
        // The button has its own click handler instead of an AlertDialog button, so the dialog
        // stays open until the explicit dismiss below.
        setView(parent);
        btn_ok.setOnClickListener(v->{
            // A name that is blank after trimming, such as three spaces, shows a toast and returns
            // without dismissing, so the user can keep editing.
            if(TextUtils.isEmpty(etRename.getText().toString().trim())){
                AppToast.toastShort(LanguageUtil.getTextFromId("96791","请输入分组名称"));
                return;
            }
            if(listener != null){
                // The color is taken from the palette entry at the adapter's selected index; 0 is
                // sent only when there is no adapter or the index is negative.
                if (colorAdapter != null && colorAdapter.getSelectedIndex() >= 0) {
                    listener.onRenameGroupListener(etRename.getText().toString().trim(), colorItemVos.get(colorAdapter.getSelectedIndex()).getColor());
                } else {
                    listener.onRenameGroupListener(etRename.getText().toString().trim(), 0);
                }
            }
            dismiss();
        });

        // Five columns lay the thirteen swatches out in rows of five, five and three.
        rv_color.setLayoutManager(new GridLayoutManager(context, 5));

        colorItemVos = new ArrayList<>();
        ColorItemVo colorItemVo = new ColorItemVo();
        colorItemVo.setColor(0xffffffff);
        colorItemVos.add(colorItemVo);

        colorItemVo = new ColorItemVo();
        colorItemVo.setColor(0xff54abf5);
        colorItemVos.add(colorItemVo);

        colorItemVo = new ColorItemVo();
        colorItemVo.setColor(0xff223845);
        colorItemVos.add(colorItemVo);

        colorItemVo = new ColorItemVo();
        colorItemVo.setColor(0xff53b6ea);
        colorItemVos.add(colorItemVo);

        colorItemVo = new ColorItemVo();
        colorItemVo.setColor(0xff30ada2);
        colorItemVos.add(colorItemVo);

        colorItemVo = new ColorItemVo();
        colorItemVo.setColor(0xff607d8b);
        colorItemVos.add(colorItemVo);

        colorItemVo = new ColorItemVo();
        colorItemVo.setColor(0xff8bc348);
        colorItemVos.add(colorItemVo);

        colorItemVo = new ColorItemVo();
        colorItemVo.setColor(0xff2dbcd4);
        colorItemVos.add(colorItemVo);

        colorItemVo = new ColorItemVo();
        colorItemVo.setColor(0xfffa7d44);
        colorItemVos.add(colorItemVo);

        colorItemVo = new ColorItemVo();
        colorItemVo.setColor(0xfffa85af);
        colorItemVos.add(colorItemVo);

        colorItemVo = new ColorItemVo();
        colorItemVo.setColor(0xff735b9e);
        colorItemVos.add(colorItemVo);

        colorItemVo = new ColorItemVo();
        colorItemVo.setColor(0xfffa716e);
        colorItemVos.add(colorItemVo);

        colorItemVo = new ColorItemVo();
        colorItemVo.setColor(0xffe1ba43);
        colorItemVos.add(colorItemVo);

        colorAdapter = new ColorAdapter(context, colorItemVos);
        // Reads the tapped position from the "position:color" tag set in
        // ColorAdapter.onBindViewHolder, so a tag starting "4:" selects index 4. Then it redraws
        // every swatch so the old selection is cleared.
        colorAdapter.setOnClickListener(view -> {
            if (view.getTag() != null) {
                String tag = (String) view.getTag();
                String[] split = tag.split(":");
                int position = Integer.parseInt(split[0]);
                colorAdapter.setSelectedIndex(position);
                colorAdapter.notifyDataSetChanged();
            }
        });
        rv_color.setAdapter(colorAdapter);
    }

    /**
     * Fills the name field, moves the cursor after the text and selects the palette entry whose
     * color equals color. A color of -1 selects the first swatch. A color not in the palette
     * leaves the current selection, which is 0 unless one was tapped or set before.
     */
    public void setDefaultText(String title, int color){
        etRename.requestFocus();
        etRename.setText(title);
        if (color == -1 || colorItemVos == null) {
            colorAdapter.setSelectedIndex(0);
        } else {
            for (int i = 0; i < colorItemVos.size(); i++) {
                ColorItemVo colorItemVo = colorItemVos.get(i);
                if (colorItemVo.getColor() == color) {
                    colorAdapter.setSelectedIndex(i);
                    break;
                }
            }
        }
        colorAdapter.notifyDataSetChanged();
        etRename.setSelection(title.length());
    }

    public void setOnRenameListener(OnRenameGroupListener listener){
        this.listener = listener;
    }

    @Override
    public void dismiss(){
        super.dismiss();
        if (context instanceof Activity) {
            Utils.setBackgroundAlpha((Activity) context, 1.00f);
        }
    }



}
