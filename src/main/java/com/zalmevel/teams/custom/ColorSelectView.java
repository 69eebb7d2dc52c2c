/*
 * Draws a colour swatch from stacked circular images and reports taps to a listener. Sizes,
 * colours and mode come from XML attributes read once in init. In quick-select mode a tap toggles
 * a small dot in the swatch colour and passes that colour to the listener. Otherwise a pick image
 * is shown and a tap calls the listener's onColorPick instead. mCircleMiddleColor is shared by the
 * swatch, the dot and the callback, and setColor can change it after construction.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalmevel.teams.R;

public class ColorSelectView extends FrameLayout {

    private CircleImageView mIvMiddle;
    private CircleImageView mIvSelected;
    private ColorSelectListener mListener;
    /**
     * Set once from attributes. It decides both which child views are shown and what a click does,
     * and setSelected acts only when it is true.
     */
    private boolean mIsQuickSelect;
    /**
     * This view's own selection flag, which clicks toggle in quick-select mode.
     */
    private boolean mIsSelected;
    private int mCircleMiddleColor;
    private int mCircleSelectedSize;

    public ColorSelectView(@NonNull Context context) {
        this(context, null);
    }

    public ColorSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With no context nothing is inflated and the view fields stay null, which is why setColor
        // checks mIvMiddle.
        if (context == null) {
            return;
        }
        // Inflated children are added under this view, so the findViewById calls below can find
        // them.
        LayoutInflater.from(context).inflate(R.layout.view_color_select, this, true);

        CircleImageView ivBottom = (CircleImageView) findViewById(R.id.iv_bottom);
        mIvMiddle = (CircleImageView) findViewById(R.id.iv_middle);
        CircleImageView ivTop = (CircleImageView) findViewById(R.id.iv_top);
        mIvSelected = (CircleImageView) findViewById(R.id.iv_selected);
        ImageView ivPick = (ImageView) findViewById(R.id.iv_pick);

        // Attributes are read by their position in the styleable array. Each read falls back to a
        // dimension or colour resource when the attribute is absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ColorSelectView);
        int CircleBottomSize = ta.getDimensionPixelOffset(1,
                getResources().getDimensionPixelOffset(R.dimen.dp_33));
        int CircleBottomColor = ta.getColor(0,
                ContextCompat.getColor(context, R.color.color_F6F7F9));
        int CircleMiddleSize = ta.getDimensionPixelOffset(3,
                getResources().getDimensionPixelOffset(R.dimen.dp_26));
        mCircleMiddleColor = ta.getColor(2,
                ContextCompat.getColor(context, R.color.color_68A5FF));
        int CircleTopSize = ta.getDimensionPixelOffset(6,
                getResources().getDimensionPixelOffset(R.dimen.dp_18));
        int CircleTopColor = ta.getColor(5,
                ContextCompat.getColor(context, R.color.white));
        mCircleSelectedSize = ta.getDimensionPixelOffset(4,
                getResources().getDimensionPixelOffset(R.dimen.dp_9));
        int PickWidth = ta.getDimensionPixelOffset(11,
                getResources().getDimensionPixelOffset(R.dimen.dp_9));
        int PickHeight = ta.getDimensionPixelOffset(9,
                getResources().getDimensionPixelOffset(R.dimen.dp_2));
        int PickBg = ta.getResourceId(10,
                R.drawable.color_select);

        // Both flags default to true, so a view declared without these attributes is a clickable
        // quick-select swatch.
        mIsQuickSelect = ta.getBoolean(8, true);

        boolean isClickable= ta.getBoolean(7, true);
        // Every value is copied to a local first, because the TypedArray must not be used after
        // recycle.
        ta.recycle();

        // Each circle is made square, with width and height set to the same pixel value, and
        // filled with a solid ColorDrawable of its colour.
        LayoutParams ivBottomParams = (LayoutParams) ivBottom.getLayoutParams();
        ivBottomParams.width = ivBottomParams.height = CircleBottomSize;
        ivBottom.setLayoutParams(ivBottomParams);
        ivBottom.setImageDrawable(new ColorDrawable(CircleBottomColor));

        LayoutParams ivMiddleParams = (LayoutParams) mIvMiddle.getLayoutParams();
        ivMiddleParams.width = ivMiddleParams.height = CircleMiddleSize;
        mIvMiddle.setLayoutParams(ivMiddleParams);
        mIvMiddle.setImageDrawable(new ColorDrawable(mCircleMiddleColor));

        if (mIsQuickSelect) {
            ivTop.setVisibility(VISIBLE);
            ivPick.setVisibility(GONE);

            LayoutParams ivTopParams = (LayoutParams) ivTop.getLayoutParams();
            ivTopParams.width = ivTopParams.height = CircleTopSize;
            ivTop.setLayoutParams(ivTopParams);
            ivTop.setImageDrawable(new ColorDrawable(CircleTopColor));

            if (isClickable) {
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, a tap does nothing at all; the dot is not toggled
                        // either.
                        if (mListener != null) {
                            // The toggle runs before the callback, so a listener that inspects the
                            // passed view sees the new state.
                            setSelected(!mIsSelected);
                            mListener.onColorSelect(ColorSelectView.this, mCircleMiddleColor);
                        }
                    }

                });
            }

        } else {
            ivTop.setVisibility(GONE);
            // Pick mode hides the selection dot for good, since setSelected ignores calls in this
            // mode.
            mIvSelected.setVisibility(GONE);

            LayoutParams ivPickParams = (LayoutParams) ivPick.getLayoutParams();
            // Unlike the circles, the pick image gets separate width and height values.
            ivPickParams.width = PickWidth;
            ivPickParams.height = PickHeight;
            ivPick.setLayoutParams(ivPickParams);
            ivPick.setImageResource(PickBg);
            ivPick.setVisibility(VISIBLE);

            if (isClickable) {
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onColorPick();
                        }
                    }

                });
            }
        }
    }

    /**
     * Replaces View's selection handling without calling super. The framework's selected state is
     * left unchanged, and the call does nothing outside quick-select mode.
     */
    @Override
    public void setSelected(boolean selected) {
        if (mIsQuickSelect) {
            mIsSelected = selected;

            LayoutParams mIvSelectedParams = (LayoutParams) mIvSelected.getLayoutParams();
            // Size and colour are reapplied on every call, so a colour set with setColor reaches
            // the dot the next time selection changes.
            mIvSelectedParams.width = mIvSelectedParams.height = mCircleSelectedSize;
            mIvSelected.setLayoutParams(mIvSelectedParams);
            mIvSelected.setImageDrawable(new ColorDrawable(mCircleMiddleColor));

            if (mIsSelected) {
                mIvSelected.setVisibility(VISIBLE);
            } else {
                mIvSelected.setVisibility(GONE);
            }
        }
    }

    public void setColor(int color) {
        // Only the middle circle is redrawn here; the dot keeps its old colour until setSelected
        // runs, while the listener gets the new colour on the next tap.
        if (mIvMiddle != null) {
            mCircleMiddleColor = color;
            mIvMiddle.setImageDrawable(new ColorDrawable(mCircleMiddleColor));
        }
    }

    public int getColor() {
        return mCircleMiddleColor;
    }

    public void setOnColorSelectListener(ColorSelectListener listener) {
        mListener = listener;
    }

    public interface ColorSelectListener {

        void onColorSelect(ColorSelectView colorSelectView, int colorRgb);

        void onColorPick();
    }
}
