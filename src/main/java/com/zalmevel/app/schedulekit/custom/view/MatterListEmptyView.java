/*
 * Inflates an empty-state block of an image and a message, starting with a localized default
 * message that callers can replace.
 */
package com.zalmevel.app.schedulekit.custom.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.util.language.LanguageUtil;

/**
 * 通用空页面
 */
public class MatterListEmptyView extends LinearLayout {


    private ImageView ivEmpty;
    private TextView tvEmpty;

    public MatterListEmptyView(Context context) {
        this(context, null);
    }

    public MatterListEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatterListEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.coop_layout_matter_list_empty_view, this, true);
        ivEmpty = view.findViewById(R.id.iv_empty);
        tvEmpty = view.findViewById(R.id.tv_empty);
        // The default text is looked up in LanguageUtil by id, with the literal given as fallback.
        tvEmpty.setText(LanguageUtil.getTextFromId("96804", "没有安排，放松一下"));
    }

    public void setEmptyImage(int imageRes) {
        ivEmpty.setImageResource(imageRes);
    }

    public void setEmptyText(String text) {
        // Null or empty text is ignored, so the previous message stays.
        if (!TextUtils.isEmpty(text)) {
            tvEmpty.setText(text);
        }
    }
}
