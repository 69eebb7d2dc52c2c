/*
 * Clickable text span that opens the card info screen for the stored user id when tapped. Its text
 * is drawn without an underline, in the colour resource it was given or in the default name blue
 * when that id is 0.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CardInfoActivity;

public class CardInfoSpan extends ClickableSpan {
    private Context mContext = null;
    private String userId = "";
    /**
     * Holds a colour resource id passed to getColor, not an ARGB value; 0 selects
     * R.color.blue_name.
     */
    private int color = 0;

    public CardInfoSpan(Context context, String id, int color) {
        this.mContext = context;
        this.userId = id;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        CardInfoActivity.launch(mContext, userId);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The underline is removed after super.updateDrawState has applied the default link
        // styling.
        ds.setUnderlineText(false);
        if (color == 0) {
            ds.setColor(mContext.getResources().getColor(R.color.blue_name));
        } else {
            ds.setColor(mContext.getResources().getColor(color));
        }
    }
}
