/*
 * A RelativeLayout settings row with a label, a content text, a divider line and one right-hand
 * control picked by field type: an arrow image (jump), a CustomCheckBox or a SwitchButton. init
 * inflates the layout and reads the XML attributes. setFieldType then shows the one matching
 * control. The permission, margin and checked-state methods all look at mFieldType to choose which
 * control they act on. Both the checkbox and the switch are made non-clickable, so their state
 * changes only through this view's Checkable methods. setContent restores a hint when the text is
 * empty, using a hint resource id or the XML hint.
 */
package com.zalmevel.teams.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;

public class CommonFieldView extends RelativeLayout implements Checkable {

  /**
   * These values are also what the XML attribute at index 1 must hold; setFieldType treats any
   * other value like FIELD_TYPE_JUMP.
   */
  public static final int FIELD_TYPE_JUMP = 0;
  public static final int FIELD_TYPE_CHECKBOX = 1;
  public static final int FIELD_TYPE_SWITCH_BUTTON = 2;

  private int mFieldType = FIELD_TYPE_JUMP;
  private TextView label;
  private LinearLayout contentLayout;
  private TextView content;
  private ImageView rightImage;
  private View line;
  private CustomCheckBox mCheckBox;
  private SwitchButton mSwitchButton;
  /**
   * Only recorded here and read back by isCanEdit; the controls are changed directly by
   * setPermission.
   */
  private boolean canEdit = true;
  /**
   * Zero means no hint resource was given; setContent then falls back to the XML hint.
   */
  private int mHintResId = 0;
  /**
   * Stays null when no attributes are passed. setContent checks it with TextUtils.isEmpty, which
   * treats null and empty alike.
   */
  private String _hintcontent;

  public CommonFieldView(Context context) {
    super(context);
    // With null attrs, only inflation and the view lookups run, so the row keeps the layout file's
    // defaults.
    init(null);
  }

  public CommonFieldView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public CommonFieldView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs);
  }

  @SuppressLint("NewApi")
  public CommonFieldView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
    // Inflating with this as the parent attaches the children to this row, so the findViewById
    // calls below can find them.
    inflate(getContext(), R.layout.common_view_field, this);
    label = (TextView) findViewById(R.id.tv_label);
    contentLayout = (LinearLayout) findViewById(R.id.ll_content);
    content = (TextView) findViewById(R.id.tv_content);
    rightImage = (ImageView) findViewById(R.id.iv_next);
    line = findViewById(R.id.line);
    mCheckBox = (CustomCheckBox) findViewById(R.id.checkbox);
    // The checkbox and switch ignore their own clicks; the row handles clicks and calls setChecked
    // or toggle.
    mCheckBox.setClickable(false);
    mSwitchButton = (SwitchButton) findViewById(R.id.switch_button);
    mSwitchButton.setClickable(false);

    if (attrs != null) {
      // The numeric indexes below are positions in the R.styleable.commonFieldProperty array. They
      // must follow that array if its attributes are added or reordered.
      TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.commonFieldProperty);
      CharSequence labelText = ta.getString(6);
      int labelTextColor = ta.getColor(7, getResources().getColor(R.color.common_text_title));
      // getDimension returns pixels, so the size is applied below with COMPLEX_UNIT_PX to avoid
      // scaling it again as sp.
      float labelTextSize = ta.getDimension(8, getResources().getDimension(R.dimen.common_text_size_28));
      if (labelText == null) labelText = "";
      setLabel(labelText);
      setLabelColor(labelTextColor);
      setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);

      // The divider is shown unless the attribute turns it off; its left margin is read only when
      // it is shown.
      boolean showLine = ta.getBoolean(12, true);
      if (showLine) {
        line.setVisibility(VISIBLE);
        float lineMarginLeft = ta.getDimension(0, 0);
        setLineMarginLeft((int) lineMarginLeft);
      } else line.setVisibility(GONE);

      // The type must be set before setRightImageMargin runs below, because that method picks its
      // target view by mFieldType.
      mFieldType = ta.getInt(1, FIELD_TYPE_JUMP);
      setFieldType(mFieldType);

      CharSequence contentText = ta.getString(2);
      int contentTextColor = ta.getColor(3, getResources().getColor(R.color.common_text_content));
      float contentTextSize = ta.getDimension(4, getResources().getDimension(R.dimen.common_text_size_28));
      if (contentText == null) contentText = "";
      content.setText(contentText);
      setContentColor(contentTextColor);
      setContentTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
      // Kept in a field so setContent can put this hint back after the text is cleared.
      _hintcontent = ta.getString(5);
      if (_hintcontent == null) _hintcontent = "";
      content.setHint(_hintcontent);


      Drawable rightIcon = ta.getDrawable(10);
      // Without the attribute, the arrow keeps the image from the inflated layout.
      if (rightIcon != null) rightImage.setImageDrawable(rightIcon);

      float labelMarginLeft = ta.getDimension(9, 0);
      float rightIconMarginRight = ta.getDimension(11, 0);
      // Negative values are clamped to zero inside these setters.
      setLableMarginLeft((int) labelMarginLeft);
      setRightImageMargin((int) rightIconMarginRight);
      ta.recycle();
    }
  }

  /**
   * Only visibility changes here. A right margin set earlier stays on the control that was shown
   * before, so call setRightImageMargin again after changing the type.
   */
  public void setFieldType(int fieldType) {
    this.mFieldType = fieldType;
    switch (fieldType) {
      case FIELD_TYPE_CHECKBOX:
        mCheckBox.setVisibility(VISIBLE);
        rightImage.setVisibility(GONE);
        mSwitchButton.setVisibility(GONE);
        break;
      case FIELD_TYPE_SWITCH_BUTTON:
        mCheckBox.setVisibility(GONE);
        rightImage.setVisibility(GONE);
        mSwitchButton.setVisibility(VISIBLE);
        break;
      case FIELD_TYPE_JUMP:
        mCheckBox.setVisibility(GONE);
        rightImage.setVisibility(VISIBLE);
        mSwitchButton.setVisibility(GONE);
        break;
      default:
        mCheckBox.setVisibility(GONE);
        rightImage.setVisibility(VISIBLE);
        mSwitchButton.setVisibility(GONE);
        break;
    }
  }

  /**
   * For the jump type this hides the arrow when editing is not allowed; for the checkbox and
   * switch types it enables or disables the control instead.
   */
  public void setPermission(boolean canEdit) {
    this.canEdit = canEdit;
    switch (mFieldType) {
      case FIELD_TYPE_JUMP:
        rightImage.setVisibility(canEdit ? VISIBLE : GONE);
        break;
      case FIELD_TYPE_CHECKBOX:
        mCheckBox.setEnabled(canEdit);
        break;
      case FIELD_TYPE_SWITCH_BUTTON:
        mSwitchButton.setEnabled(canEdit);
        break;
      default:
        rightImage.setVisibility(canEdit ? VISIBLE : GONE);
        break;
    }
  }

  public void setAutoLink(int link){
    if(null != content){
      content.setAutoLinkMask(link);
    }
  }

  /**
   * Ignores the field type and touches only the arrow. INVISIBLE keeps its space, and it is hidden
   * only when both flags are false: canEdit=false with jumpFlag=true still shows it.
   */
  public void setPermission(boolean canEdit, boolean jumpFlag) {
    this.canEdit = canEdit;
    if (!canEdit && !jumpFlag) {
      rightImage.setVisibility(View.INVISIBLE);
    } else {
      rightImage.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Returns the last value given to either setPermission overload, or true if neither was called.
   */
  public boolean isCanEdit() {
    return canEdit;
  }

  public void setLabelColor(int color) {
    label.setTextColor(color);
  }

  public void setLableColor(ColorStateList stateList) {
    label.setTextColor(stateList);
  }

  public CharSequence getLabel() {
    return label.getText();
  }

  public void setLabel(CharSequence text) {
    label.setText(text);
  }

  public void setLabelTextSize(float textSize) {
    // TextView.setTextSize(float) takes the value in sp.
    label.setTextSize(textSize);
  }

  public void setLabelTextSize(int unit, float textSize) {
    label.setTextSize(unit, textSize);
  }

  public void setLableMarginLeft(int marginLeft) {
    // The cast requires the label's layout params to be RelativeLayout.LayoutParams. setMargins
    // also resets the top, right and bottom margins to zero.
    if (marginLeft < 0) marginLeft = 0;
    LayoutParams layoutParams = (LayoutParams) label.getLayoutParams();
    layoutParams.setMargins(marginLeft, 0, 0, 0);
    label.setLayoutParams(layoutParams);
  }

  public void setLineMarginLeft(int marginLeft) {
    // The same as the label version: zero and negative values both end up as a zero margin, and
    // the other margins are reset.
    if (marginLeft <= 0) marginLeft = 0;
    LayoutParams layoutParams = (LayoutParams) line.getLayoutParams();
    layoutParams.setMargins(marginLeft, 0, 0, 0);
    line.setLayoutParams(layoutParams);
  }

  public void setRightImageMargin(int marginRight) {
    if (marginRight < 0) marginRight = 0;
    // The margin goes to whichever right-hand control the current type shows, because the three
    // controls share that position.
    View rightView = getRightViewByType();
    LayoutParams layoutParams = (LayoutParams) rightView.getLayoutParams();
    layoutParams.setMargins(0, 0, marginRight, 0);
    rightView.setLayoutParams(layoutParams);
  }

  /**
   * The arrow is used for the jump type and for any unknown type.
   */
  private View getRightViewByType() {
    View view = rightImage;
    switch (mFieldType) {
      case FIELD_TYPE_CHECKBOX:
        view = mCheckBox;
        break;
      case FIELD_TYPE_SWITCH_BUTTON:
        view = mSwitchButton;
        break;
      default:
        break;
    }
    return view;
  }

  /**
   * 当你想在正文后面加图标的情况
   *
   * @param v
   */
  public void addContentView(View v) {
    // addView with no index appends v after the container's existing children.
    contentLayout.addView(v);

  }

  /**
   * 当你想在正文后面加图标的情况
   *
   * @param v
   */
  public void addContentView(View v, int index) {
    // An index of -1 appends; an index larger than the child count makes addView throw.
    contentLayout.addView(v, index);
  }

  /**
   * 移除正文后面的图片
   *
   * @param v
   */
  public void removeContentView(View v) {
    // Any failure is only printed, so callers never see an exception from removal.
    try {
      contentLayout.removeView(v);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 移除正文后面的图片
   *
   * @param positon
   */
  public void removeContentViewAt(int positon) {
    try {
      // An out-of-range position throws inside removeViewAt; it is caught here, so the call does
      // nothing.
      contentLayout.removeViewAt(positon);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 返回正文所在的容器,方便加入自定义控件
   */
  public LinearLayout getContentLayout() {
    return contentLayout;
  }

  /**
   * 当你想在正文后面加图标的情况
   *
   * @param v
   */
  public void addContentView(View v, int index, RelativeLayout.LayoutParams lparams) {
    contentLayout.addView(v, index, lparams);
  }

  /**
   * 当你想在正文后面加图标的情况
   *
   * @param v
   */
  public void addContentView(View v, int width, int height) {
    // Width and height are pixel sizes or the MATCH_PARENT/WRAP_CONTENT constants.
    contentLayout.addView(v, width, height);
  }

  /**
   * 当你想在正文后面加图标的情况
   *
   * @param v
   */
  public void addContentView(View v, LayoutParams lparams) {
    contentLayout.addView(v, lparams);
  }

  public void setContentHint(int resId) {
    // Remembered so that setContent can restore this hint when it is later given empty text.
    mHintResId = resId;
    content.setHint(resId);
  }

  public void setContentVisibility(int visibility) {
    content.setVisibility(visibility);
  }

  public void setMoreIconVisibility(int visibility) {
    rightImage.setVisibility(visibility);
  }

  public void setContentColor(int color) {
    content.setTextColor(color);
  }

  public void setContentColor(ColorStateList stateList) {
    content.setTextColor(stateList);
  }

  public CharSequence getContent() {
    return content.getText();
  }

  public void setContent(CharSequence text) {
    // Hint priority: the resource id, then the XML hint, then the text itself. Example: with
    // mHintResId 0 and XML hint "Name", setContent("") shows the hint "Name", while
    // setContent("Bob") sets both the hint and the text to "Bob".
    if (TextUtils.isEmpty(text) && mHintResId != 0) {
      content.setHint(getContext().getString(mHintResId));
    } else if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(_hintcontent)) {
      content.setHint(_hintcontent);
    } else {
      content.setHint(text);
    }
    if (!TextUtils.isEmpty(text)) {
      // toString drops any spans, so styled text is shown plain.
      content.setText(text.toString());
    } else {
      content.setText("");
    }
  }

  public void setContentTextSize(float textSize) {
    content.setTextSize(textSize);
  }

  public void setContentTextSize(int unit, float textSize) {
    content.setTextSize(unit, textSize);
  }

  public void setRightBitmap(Bitmap bitmap) {
    rightImage.setImageBitmap(bitmap);
  }

  public void showLine(boolean state) {
    if (state) {
      line.setVisibility(VISIBLE);
    } else {
      line.setVisibility(GONE);
    }
  }

  @Override
  public void setChecked(boolean checked) {
    // For the jump type this does nothing.
    if (mFieldType == FIELD_TYPE_CHECKBOX) mCheckBox.setChecked(checked);
    else if (mFieldType == FIELD_TYPE_SWITCH_BUTTON) mSwitchButton.setChecked(checked);
  }

  /**
   * <p>Changes the checked state of this {@link Checkable} using the specified transition.</p>
   *
   * @param checked true to check the button, false to uncheck it
   * @param animate true to animate between states, false to change the state instantly
   */
  public void setChecked(boolean checked, boolean animate) {
    if (mFieldType == FIELD_TYPE_CHECKBOX) mCheckBox.setChecked(checked, animate);
    else if (mFieldType == FIELD_TYPE_SWITCH_BUTTON) mSwitchButton.setChecked(checked);
  }

  @Override
  public boolean isChecked() {
    // Every type other than checkbox reads the switch, including the jump type where the switch is
    // hidden.
    return mFieldType == FIELD_TYPE_CHECKBOX ? mCheckBox.isChecked() : mSwitchButton.isChecked();
  }

  @Override
  public void toggle() {
    // For the jump type, isChecked reads the hidden switch and setChecked does nothing, so toggle
    // has no effect.
    setChecked(!isChecked());
  }

  /**
   * <p>Changes the checked state of this {@link Checkable} using the specified transition.</p>
   *
   * @param animate true to animate between states, false to change the state instantly
   */
  public void toggle(boolean animate) {
    setChecked(!isChecked(), animate);
  }
}
