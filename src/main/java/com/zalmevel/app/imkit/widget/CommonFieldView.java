/*
 * A settings-row widget that inflates a layout holding a title, an optional subtitle, a content
 * text, a right arrow, a switch and a bottom divider. initView reads XML attributes once to fill
 * and style those children and chooses between the arrow and the switch from the type attribute.
 * In switch mode the row registers itself as its own click listener: a tap toggles the switch and
 * then reports the new state to the OnCheckedChangeListener. onLayout runs after every layout pass
 * to pin the divider to the bottom edge and to cap the title and subtitle widths at leftMaxRatio
 * of the row width. Setters after construction change text, colors, visibility and the switch
 * state directly.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.widget.view.SwitchButton;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import q.rorbin.badgeview.DisplayUtil;

public class CommonFieldView extends RelativeLayout implements View.OnClickListener {

    /**
     * Source-retained marker holding the two int values that mType is compared against; initView
     * reads et_type with getInt and a default of 0, so a missing attribute means TYPE_JUMP.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FieldType {

        int TYPE_JUMP = 0;
        int TYPE_SWITCH = 1;
    }


    /**
     * Stays 0 (TYPE_JUMP) unless et_type is present or setType is called.
     */
    private int mType;
    private boolean isWrap;
    private LinearLayout lelTitle;
    private ImageView ivRightTypeIcon;
    private TextView tvTitle;
    private TextView subTitle;
    private View vBottomLine;
    private ImageView ivRight;
    private TextView tvContent;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private SwitchButton vSwitch;
    /**
     * Fraction of the row's measured width that the title and subtitle may use; with the default
     * 0.7 and a 1000px-wide row, each gets a max width of 700px.
     */
    private float leftMaxRatio = 0.7f;

    public CommonFieldView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonFieldView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public CommonFieldView(Context context) {
        this(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.et_common_field_view, this);

        lelTitle = findViewById(R.id.lel_title);
        tvTitle = findViewById(R.id.et_tv_title);
        subTitle = findViewById(R.id.et_tv_sub_title);
        vBottomLine = findViewById(R.id.et_v_bottom_line);
        tvContent = findViewById(R.id.et_tv_content);
        ivRight = findViewById(R.id.et_iv_right);
        ivRightTypeIcon = findViewById(R.id.iv_right_type);
        vSwitch = findViewById(R.id.et_switch);
        // The switch ignores taps and focus, so every tap lands on the row and goes through
        // onClick, which is the only path that notifies the listener.
        vSwitch.setClickable(false);
        vSwitch.setFocusable(false);
        // attrs is null when the one-argument constructor is used, and then every child keeps its
        // layout defaults and mType stays TYPE_JUMP.
        if (null != attrs) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    R.styleable.et_CommonFieldView);

            isWrap = typedArray.getBoolean(R.styleable.et_CommonFieldView_et_is_wrap, false);
            // Wrap mode adds 5dp of vertical padding around the title block and lets both texts
            // span several lines.
            if (isWrap) {
                lelTitle.setPadding(0, SizeUtils.dp2px(5), 0, SizeUtils.dp2px(5));
                tvTitle.setSingleLine(false);
                subTitle.setSingleLine(false);
            }
            if (typedArray.hasValue(R.styleable.et_CommonFieldView_et_left_max_ratio)) {
                leftMaxRatio = typedArray.getFloat(
                        R.styleable.et_CommonFieldView_et_left_max_ratio, 0.7f);
            }

            if (typedArray.hasValue(R.styleable.et_CommonFieldView_et_title)) {
                String title = typedArray.getString(R.styleable.et_CommonFieldView_et_title);
                tvTitle.setText(title);
            }
            // Setting subtitle text also makes the subtitle visible, because it is hidden by
            // default unless et_show_subtitle says otherwise.
            if (typedArray.hasValue(R.styleable.et_CommonFieldView_et_subtitle)) {
                String title = typedArray.getString(R.styleable.et_CommonFieldView_et_subtitle);
                subTitle.setText(title);
                subTitle.setVisibility(View.VISIBLE);
            }
            // true allows up to two lines, false forces one line, and an absent attribute leaves
            // the line setting from wrap mode or the layout in place.
            if (typedArray.hasValue(R.styleable.et_CommonFieldView_et_subtitle_mutli)) {
                if (typedArray.getBoolean(
                        R.styleable.et_CommonFieldView_et_subtitle_mutli, false)) {
                    subTitle.setSingleLine(false);
                    subTitle.setMaxLines(2);
                } else {
                    subTitle.setSingleLine(true);
                }
            }
            // This check runs after et_subtitle on purpose, so an explicit false still hides a
            // subtitle that was just given text and made visible.
            if (typedArray.hasValue(R.styleable.et_CommonFieldView_et_show_subtitle)) {
                boolean isShow = typedArray.getBoolean(
                        R.styleable.et_CommonFieldView_et_show_subtitle,
                        false);
                subTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
            if (typedArray.hasValue(R.styleable.et_CommonFieldView_et_content)) {
                String content = typedArray.getString(R.styleable.et_CommonFieldView_et_content);
                tvContent.setText(content);
            }
            if (typedArray.hasValue(R.styleable.et_CommonFieldView_et_show_bottom_line)) {
                boolean isShow = typedArray.getBoolean(
                        R.styleable.et_CommonFieldView_et_show_bottom_line, true);
                // INVISIBLE rather than GONE, so the divider keeps its space in the layout.
                vBottomLine.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            }

            // The params object is changed in place before the first layout, so the new margins
            // take effect when the view is first laid out.
            if (typedArray.hasValue(R.styleable.et_CommonFieldView_et_bottom_line_left_margin)) {
                int margin = typedArray.getDimensionPixelSize(
                        R.styleable.et_CommonFieldView_et_bottom_line_left_margin,
                        DisplayUtil.dp2px(context, 16));
                MarginLayoutParams params = (MarginLayoutParams) vBottomLine.getLayoutParams();
                params.leftMargin = margin;
            }
            if (typedArray.hasValue(R.styleable.et_CommonFieldView_et_bottom_line_right_margin)) {
                int margin = typedArray.getDimensionPixelSize(
                        R.styleable.et_CommonFieldView_et_bottom_line_right_margin,
                        DisplayUtil.dp2px(context, 0));
                MarginLayoutParams params = (MarginLayoutParams) vBottomLine.getLayoutParams();
                params.rightMargin = margin;
            }
            if (typedArray.hasValue(R.styleable.et_CommonFieldView_et_type)) {
                mType = typedArray.getInt(R.styleable.et_CommonFieldView_et_type, 0);
            }
            // The fallback drawable applies only when the attribute is present but gives no
            // resource id; without the attribute, the icon keeps its layout visibility.
            if (typedArray.hasValue(R.styleable.et_CommonFieldView_et_right_icon_type)) {
                int drawable = typedArray.getResourceId(
                        R.styleable.et_CommonFieldView_et_right_icon_type, R.drawable.qr_tip_icon);
                ivRightTypeIcon.setVisibility(VISIBLE);
                ivRightTypeIcon.setImageResource(drawable);
            }

            // The TypedArray is recycled only after every attribute has been read, since it cannot
            // be used after recycling.
            typedArray.recycle();
        }
        // This runs after the attribute block, so it sees the final mType value; the click
        // listener is registered only here.
        if (mType == FieldType.TYPE_SWITCH) {
            vSwitch.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.GONE);
            setOnClickListener(this);
        }
    }

    /**
     * After super positions the children, the divider's top margin is set to the row height minus
     * the divider height, which pins it to the bottom; for example, a 56px row with a 1px divider
     * gives a top margin of 55px.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (vBottomLine != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vBottomLine.getLayoutParams();
            layoutParams.topMargin = getMeasuredHeight() - vBottomLine.getMeasuredHeight();
            vBottomLine.setLayoutParams(layoutParams);
        }

        // The max width is recomputed from the current measured width on each layout, so it
        // follows size changes; the cast truncates, for example 0.7 × 1001 = 700.7 becomes 700.
        if (tvTitle != null) {
            tvTitle.setMaxWidth((int) (getMeasuredWidth() * leftMaxRatio));
        }
        if (subTitle != null) {
            subTitle.setMaxWidth((int) (getMeasuredWidth() * leftMaxRatio));
        }
    }

    /**
     * The switch toggles only when all three hold; with no listener set, a tap leaves the switch
     * unchanged. The listener receives the state after the toggle.
     */
    @Override
    public void onClick(View v) {
        if ((mType == FieldType.TYPE_SWITCH)
                && mOnCheckedChangeListener != null
                && vSwitch.isEnabled()) {
            vSwitch.setChecked(!vSwitch.isChecked());
            mOnCheckedChangeListener
                    .onCheckedChanged(this, vSwitch.isChecked());
        }
    }

    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getSubTitleView() {
        return subTitle;
    }

    public void setSubTitle(int resId) {
        subTitle.setText(resId);
    }

    public void setSubTitle(CharSequence title) {
        subTitle.setText(title);
    }

    public void setShowBottomLine(boolean show) {
        // INVISIBLE keeps the divider's space, the same as the XML attribute.
        vBottomLine.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /**
     * Unlike the XML path, this calls setLayoutParams, which requests a new layout pass.
     */
    public void setBottomLineMarginLeft(int left) {
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) vBottomLine.getLayoutParams();
        marginLayoutParams.leftMargin = left;
        vBottomLine.setLayoutParams(marginLayoutParams);
    }

    /**
     * This changes only which of the switch and the arrow is visible; the row click listener is
     * registered in initView only when the XML type is switch.
     */
    public void setType(int type) {
        this.mType = type;
        if (type == FieldType.TYPE_SWITCH) {
            vSwitch.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.GONE);
        } else {
            vSwitch.setVisibility(View.GONE);
            ivRight.setVisibility(View.VISIBLE);
        }
    }

    public void setArrowVisible(boolean isShow) {
        ivRight.setVisibility(isShow ? VISIBLE : GONE);
    }
    public void setContent(int resId) {
        tvContent.setText(resId);
    }

    public void setContent(CharSequence content) {
        tvContent.setText(content);
    }

    /**
     * true picks the lighter grey #999999, false picks the darker #666666.
     */
    public void setContentTxtColor(boolean isUnableDefault) {
        if (isUnableDefault) {
            tvContent.setTextColor(Color.parseColor("#999999"));
        } else {
            tvContent.setTextColor(Color.parseColor("#666666"));
        }
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }

    public boolean isChecked() {
        return vSwitch.isChecked();
    }

    /**
     * This sets the state directly and does not call OnCheckedChangeListener; only a row tap in
     * onClick does.
     */
    public void setChecked(boolean value) {
        vSwitch.setChecked(value);
    }

    /**
     * Called from onClick with the row itself and the switch state after it was toggled.
     */
    public interface OnCheckedChangeListener {

        void onCheckedChanged(CommonFieldView view, boolean isChecked);
    }

    public TextView getCheckView(){
        return vSwitch;
    }

    /**
     * Only the title's color changes; the subtitle and the content keep their own colors.
     */
    public void setTextColor(int color){
        tvTitle.setTextColor(color);
    }
}
