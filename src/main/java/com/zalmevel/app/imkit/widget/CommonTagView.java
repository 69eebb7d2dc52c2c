/*
 * A row widget that shows a title, an optional subtitle, up to two colored tags with an overflow
 * or empty-state text on the right, and an optional badge for outer or included groups. setData
 * chooses which tag views and which right-side text are visible, and renderTag styles each tag
 * from its color string through getColor and isLightColor. setGroupTag controls the badge, which
 * initView hides at first. onLayout pins the divider to the bottom and caps the title and subtitle
 * at 60% of the row width, much as CommonFieldView does.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.GroupTag;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.Utils;

import java.util.List;

import q.rorbin.badgeview.DisplayUtil;

public class CommonTagView extends RelativeLayout {

    private TextView rightTv;
    private TextView tag1;
    private TextView tag2;
    private LinearLayout lelTitle;
    private TextView tvTitle;
    private TextView subTitle;
    private View vBottomLine;
    private ImageView ivRight;
    private RoundTextView etGroupTag;
    /**
     * Kept from initView for the color lookups in setOutBg and setSysCrossBg.
     */
    private Context mContext;

    public CommonTagView(Context context) {
        this(context, null);
    }

    public CommonTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTagView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (vBottomLine != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vBottomLine.getLayoutParams();
            layoutParams.topMargin = getMeasuredHeight() - vBottomLine.getMeasuredHeight();
            vBottomLine.setLayoutParams(layoutParams);
        }

        if (tvTitle != null) {
            // Integer math multiplies before dividing, so a 1080px row gives a max width of 648px
            // with no float rounding.
            tvTitle.setMaxWidth(getMeasuredWidth() * 6 / 10);
        }
        if (subTitle != null) {
            subTitle.setMaxWidth(getMeasuredWidth() * 6 / 10);
        }
    }

    public void setShowBottomLine(boolean show){
        vBottomLine.setVisibility(show?VISIBLE:INVISIBLE);
    }

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        inflate(context, R.layout.et_common_tag_view, this);

        lelTitle = findViewById(R.id.lel_title);
        tvTitle = findViewById(R.id.et_tv_title);
        subTitle = findViewById(R.id.et_tv_sub_title);
        vBottomLine = findViewById(R.id.et_v_bottom_line);
        etGroupTag = findViewById(R.id.et_outer_group);
        tag1 = findViewById(R.id.tag1);
        tag2 = findViewById(R.id.tag2);
        rightTv = findViewById(R.id.right_tv);
        ivRight = findViewById(R.id.et_iv_right);

        // Multi-line titles with vertical padding are always on here, with the subtitle limited to
        // two lines, rather than being chosen by an attribute.
        lelTitle.setPadding(0, SizeUtils.dp2px(5), 0, SizeUtils.dp2px(5));
        tvTitle.setSingleLine(false);
        subTitle.setSingleLine(false);
        subTitle.setMaxLines(2);
        // The badge stays hidden until setGroupTag finds an outer or included group.
        etGroupTag.setVisibility(GONE);
        if (null != attrs) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    R.styleable.et_CommonTagView);

            // The bottom line's right margin is the only attribute this view reads from XML.
            if (typedArray.hasValue(R.styleable.et_CommonTagView_bottom_line_right_margin)) {
                int margin = typedArray.getDimensionPixelSize(
                        R.styleable.et_CommonTagView_bottom_line_right_margin,
                        DisplayUtil.dp2px(context, 0));
                MarginLayoutParams params = (MarginLayoutParams) vBottomLine.getLayoutParams();
                params.rightMargin = margin;
            }
            typedArray.recycle();
        }
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * Unlike the title setter, this also makes the subtitle visible, and nothing here hides it
     * again.
     */
    public void setSubTitle(CharSequence title) {
        subTitle.setText(title);
        subTitle.setVisibility(View.VISIBLE);
    }

    public void setIvRightVisible(boolean visible) {
        ivRight.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The empty-state text comes from LanguageUtil, with the given literal as the fallback.
     */
    public void setData(List<GroupTag> tagList) {
        setData(tagList, LanguageUtil.getTextFromId(getContext(), "65940", "未设置"));
    }

    /**
     * Cases by list size: null or empty shows emptText and hides both tags; 1 shows tag1 only; 2
     * shows both tags and hides the right text; 3 or more shows the first two tags plus an
     * ellipsis.
     */
    public void setData(List<GroupTag> tagList, String emptText) {
        //如果没有标签,显示未设置
        if (tagList == null || tagList.size() == 0) {
            rightTv.setVisibility(VISIBLE);
            rightTv.setText(emptText);
        } else {
            //超过两个的时候,显示省略号
            if (tagList.size() > 2) {
                rightTv.setVisibility(VISIBLE);
                rightTv.setText("…");
            } else {
                rightTv.setVisibility(GONE);
            }
        }
        if (tagList != null && tagList.size() > 0) {
            renderTag(tag1, tagList.get(0));
        } else {
            tag1.setVisibility(GONE);
        }
        if (tagList != null && tagList.size() > 1) {
            renderTag(tag2, tagList.get(1));
        } else {
            tag2.setVisibility(GONE);
        }
    }

    public void setGroupTag(GroupInfo groupInfo) {
        if (etGroupTag != null) {
            // The badge shows when the group is outer or included, with the same text either way;
            // the outer flag takes priority when choosing its color.
            if (groupInfo == null || (!groupInfo.isOutGroup() && !groupInfo.isInclude())) {
                etGroupTag.setVisibility(GONE);
            } else {
                etGroupTag.setVisibility(View.VISIBLE);
                etGroupTag.setText(LanguageUtil.getTextFromId("52997", "外部"));
                if (groupInfo.isOutGroup()) {
                    setOutBg();
                } else {
                    setSysCrossBg();
                }
            }
        }
    }

    /**
     * The text and the outline share one color, set through RoundTextView's delegate.
     */
    private void setOutBg() {
        etGroupTag.setTextColor(ContextCompat.getColor(mContext, R.color.et_outer_group));
        etGroupTag.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.et_outer_group));
    }

    private void setSysCrossBg() {
        etGroupTag.setTextColor(ContextCompat.getColor(mContext, R.color.et_sys_cross_group));
        etGroupTag.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.et_sys_cross_group));
    }

    /**
     * Content longer than 6 characters is cut to its first 6 plus an ellipsis, for example
     * "abcdefgh" becomes "abcdef…". Type 1 gives an outlined 12sp tag in the tag color with a
     * width cap; any other type gives a filled tag with a light outline, and its text is dark grey
     * or white depending on isLightColor. Any exception is only printed, so the tag stays visible
     * with whatever styling was applied before the failure.
     */
    private void renderTag(TextView tagView, GroupTag groupTag) {
        tagView.setVisibility(VISIBLE);
        try {
            tagView.setText(groupTag.content != null && groupTag.content.length() > 6
                    ? groupTag.content.substring(0, 6) + "…" : groupTag.content);

            int color = getColor(groupTag.color);
            if (groupTag.type == 1) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(SizeUtils.dp2px(2));
                drawable.setStroke(SizeUtils.dp2px(0.5f), color);
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP ,12);
                tagView.setPadding(SizeUtils.dp2px(3),0,SizeUtils.dp2px(3),0);
                tagView.setBackground(drawable);
                tagView.setTextColor(color);
                tagView.setMaxWidth(getResources().getDimensionPixelSize(com.zalmevel.app.imkit.R.dimen.group_mark_tag_max_width));
            } else {
                GradientDrawable drawable = Utils.getGradientDrawable(
                        DensityUtils.dp2px(5), color);
                drawable.setStroke(SizeUtils.dp2px(1), ContextCompat.getColor(getContext(),
                        com.zalmevel.app.util.R.color.color_f7f7f7));

                tagView.setBackground(drawable);

                tagView.setTextColor(
                        ContextCompat.getColor(getContext(),
                                isLightColor(color) ? com.zalmevel.app.util.R.color.color_666666
                                        : com.zalmevel.app.widget.R.color.white));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * lum is 1 minus the weighted brightness, scaled by opacity, and a result below 0.5 counts as
     * light. Opaque white gives 0, so it is light; opaque black gives 1, so it is dark; black at
     * alpha 128 gives about 0.502, so it is dark; a fully transparent color gives 0, so it is
     * light.
     */
    private boolean isLightColor(int color) {
        double lum = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        double bias = Color.alpha(color) / 255.0;

        double value = lum * bias;
        return value < 0.5;
    }

    /**
     * Converts a tag color string to an int and returns 0 (fully transparent) for null or
     * unparsable input. A leading "#" or "0x" is stripped first. A 4-character RGBA shorthand is
     * expanded and reordered to AARRGGBB, so "f00c" becomes "ccff0000". An 8-character value is
     * read as RRGGBBAA and rotated, so "11223344" becomes "44112233". Any other length is passed
     * to parseColor unchanged.
     */
    private int getColor(String string) {
        if (string == null) {
            return 0;
        }
        try {
            if (string.startsWith("#")) {
                string = string.substring(1);
            } else if (string.startsWith("0x")) {
                string = string.substring(2);
            }
            // 将末尾的透明度移到最前面
            if (string.length() == 4) {
                string = new String(new char[]{string.charAt(3), string.charAt(3),
                        string.charAt(0), string.charAt(0), string.charAt(1), string.charAt(1),
                        string.charAt(2), string.charAt(2)});
            } else if (string.length() == 8) {
                string = string.substring(6, 8) + string.substring(0, 6);
            }
            AppLog.v("ddDDA", "#" + string);
            return Color.parseColor("#" + string);
        } catch (Exception e) {
            return 0;
        }
    }

}
