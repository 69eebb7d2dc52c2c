/*
 * Shows an empty-content placeholder: it inflates view_empty into itself and offers setters for an
 * arrow image, a description image, the description text and the inner layout's background. The
 * inner layout starts GONE, and the overridden setVisibility copies its value onto that layout
 * too, so the placeholder shows only after setVisibility(VISIBLE). Only the one-argument
 * constructor also makes the arrow INVISIBLE.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;

public class EmptyView extends RelativeLayout {

    private View mContentView;
    private TextView mTextView;
    private ImageView mArrowImage;
    private ImageView mDesImage;
    private RelativeLayout mLayout;
    private Context mContext;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public EmptyView(Context context) {
        super(context);
        mContext = context;
        init();
        showArrow(false);
    }

    private void init() {
        // With attachToRoot true, the returned view is this EmptyView itself, so later lookups
        // search the children just inflated.
        mContentView = LayoutInflater.from(mContext).inflate(
                R.layout.view_empty, this, true);
        mLayout = (RelativeLayout) mContentView.findViewById(R.id.empty_layout);
        mArrowImage = (ImageView) mContentView.findViewById(R.id.empty_arrow);
        mTextView = (TextView) mContentView.findViewById(R.id.des_text);
        mDesImage = (ImageView) mContentView.findViewById(R.id.des_image);
        // Stays hidden until setVisibility is called on this view.
        mLayout.setVisibility(View.GONE);
    }

    /**
     * @param blnVisible true:VISIBLE;false:INVISIBLE
     * @description 控制箭头可见
     */
    public void showArrow(boolean blnVisible) {
        // INVISIBLE keeps the arrow's space in the layout, unlike showArrowGone.
        mArrowImage.setVisibility(blnVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * @param blnVisible true:VISIBLE;false:GONE
     * @description 控制箭头可见
     */
    public void showArrowGone(boolean blnVisible) {
        // GONE removes the arrow from layout, so nearby views can take its space.
        mArrowImage.setVisibility(blnVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * @param id 说明图片id
     * @description 设置说明图片
     */
    public void setDescriptionImage(int id) {
        mDesImage.setImageResource(id);
    }

    /**
     * @param id 可见性
     * @description 设置说明图片的可见性
     */
    public void setDescriptionImageVisibility(int id) {
        // Takes a View visibility constant such as View.GONE, not a resource id.
        mDesImage.setVisibility(id);
    }

    /**
     * @param res 颜色值
     * @description 设置整个页面的背景颜色
     */
    public void setRootBagroud(int res) {
        // Expects a colour value, not a colour resource id, and colours only the inner layout.
        mLayout.setBackgroundColor(res);
    }

    /**
     * @param id 字符串id
     */
    public void setDescriptionText(int id) {
        this.mTextView.setText(id);
    }

    /**
     * @param str 说明文字
     */
    public void setDescriptionText(String str) {
        this.mTextView.setText(str);
    }

    /**
     * @description 设置倾斜字体样式
     */
    public void setDesciptionITALIC() {
        // A null typeface with ITALIC gives the default font family in italic.
        this.mTextView.setTypeface(null, Typeface.ITALIC);
    }

    /**
     * @param visibility VISIBLE:具体的值为0 GONE:具体的值为8
     * @description 修改此View的可见性
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Without this, the inner layout would stay GONE from init even when the outer view is
        // visible.
        this.mLayout.setVisibility(visibility);
    }
}
