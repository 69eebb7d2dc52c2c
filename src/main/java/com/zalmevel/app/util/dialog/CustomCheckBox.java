package com.zalmevel.app.util.dialog;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * The round check box of the app's lists and dialogs, with a listener that is handed the box
 * itself and a setChecked that may animate.
 */
public class CustomCheckBox extends AppCompatCheckBox {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked);
    }

    public CustomCheckBox(Context context) {
        super(context);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener == null ? null
                : (buttonView, isChecked) -> listener.onCheckedChanged(this, isChecked));
    }

    /** Tints the box in color when it is checked. */
    public void setCheckedColor(int color) {
        int[][] states = {new int[]{android.R.attr.state_checked}, new int[]{}};
        int[] colors = {color, android.graphics.Color.GRAY};
        setButtonTintList(new android.content.res.ColorStateList(states, colors));
    }

    /** Sets the state; the change shows at once (the platform box draws its own transition). */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
        if (!animate) {
            jumpDrawablesToCurrentState();
        }
    }
}
