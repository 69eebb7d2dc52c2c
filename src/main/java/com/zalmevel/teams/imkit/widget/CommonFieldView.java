package com.zalmevel.teams.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The settings row of the IM info screens: the app IM kit's CommonFieldView, with its switch
 * listener typed on this class.
 */
public class CommonFieldView extends com.zalmevel.app.imkit.widget.CommonFieldView {

    public interface OnCheckedChangeListener {

        void onCheckedChanged(CommonFieldView view, boolean isChecked);
    }

    public CommonFieldView(Context context) {
        super(context);
    }

    public CommonFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        if (listener == null) {
            super.setOnCheckedChangeListener((com.zalmevel.app.imkit.widget.CommonFieldView.OnCheckedChangeListener) null);
            return;
        }
        super.setOnCheckedChangeListener(new com.zalmevel.app.imkit.widget.CommonFieldView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(com.zalmevel.app.imkit.widget.CommonFieldView view, boolean isChecked) {
                listener.onCheckedChanged(CommonFieldView.this, isChecked);
            }
        });
    }
}
