package com.zalmevel.app.imkit.richText;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.imkit.utils.ImThemeUtils;

/**
 * The content of a long message: taller than the limit height, it is cut to that height and an
 * expand button shows; the button opens and closes it. The host is told whenever the button shows
 * or hides (View.VISIBLE / View.GONE).
 */
public class ExpandLinearLayout extends LinearLayout {

    public interface OnExpandBtnVisibleChangeListener {
        void onChange(int visibility);
    }

    private int limitHeight;
    private boolean expanded;
    private boolean light;
    private boolean expandBg;
    private View expandButton;
    private ImageView expandIcon;
    private TextView expandText;
    private OnExpandBtnVisibleChangeListener listener;
    private int lastButtonVisibility = -1;

    public ExpandLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ExpandLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setLimitHeight(int limitHeight) {
        this.limitHeight = limitHeight;
        requestLayout();
    }

    /**
     * The button (and its icon and label) that opens and closes the content.
     */
    public void bindExpandButton(View button, ImageView icon, TextView text) {
        this.expandButton = button;
        this.expandIcon = icon;
        this.expandText = text;
        if (button != null) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    expanded = !expanded;
                    updateButton();
                    requestLayout();
                }
            });
        }
        updateButton();
    }

    public void setOnExpandBtnVisibleChangeListener(OnExpandBtnVisibleChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Whether the bubble behind is light (the button then takes the primary colour) or dark (white).
     */
    public void setLight(boolean light) {
        this.light = light;
        updateButton();
    }

    /**
     * Whether the button gets a fading background over the cut content.
     */
    public void setExpandBg(boolean expandBg) {
        this.expandBg = expandBg;
        updateButton();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        boolean tooHigh = limitHeight > 0 && getMeasuredHeight() > limitHeight;
        if (tooHigh && !expanded) {
            setMeasuredDimension(getMeasuredWidth(), limitHeight);
        }
        final int visibility = tooHigh ? VISIBLE : GONE;
        if (expandButton != null && expandButton.getVisibility() != visibility) {
            post(new Runnable() {
                @Override
                public void run() {
                    expandButton.setVisibility(visibility);
                }
            });
        }
        if (visibility != lastButtonVisibility) {
            lastButtonVisibility = visibility;
            if (listener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onChange(visibility);
                        }
                    }
                });
            }
        }
    }

    private void updateButton() {
        int color = light ? ImThemeUtils.getPrimaryColor(getContext()) : Color.WHITE;
        if (expandIcon != null) {
            expandIcon.setRotation(expanded ? 180f : 0f);
            expandIcon.setColorFilter(color);
        }
        if (expandText != null) {
            expandText.setTextColor(color);
        }
        if (expandButton != null) {
            if (expandBg && !expanded) {
                int base = light ? Color.WHITE : ImThemeUtils.getChatBubbleColor(getContext());
                expandButton.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{base & 0x00FFFFFF, base}));
            } else {
                expandButton.setBackground(null);
            }
        }
    }
}
