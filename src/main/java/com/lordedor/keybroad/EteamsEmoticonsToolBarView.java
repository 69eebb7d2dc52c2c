/*
 * Customises the keyboard library's emoticon toolbar buttons. Each button is inflated from
 * item_toolbtn, and its icon gets width mBtnWidth and full parent height. The icon image is loaded
 * from the page set's icon URI, and the page set is stored on it under id_tag_pageset. A tap
 * reports that page set to the toolbar listener, unless the caller supplies its own
 * OnClickListener.
 */
package com.lordedor.keybroad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmevel.teams.R;

import java.io.IOException;

import sj.keyboard.data.PageSetEntity;
import sj.keyboard.utils.imageloader.ImageLoader;
import sj.keyboard.widget.EmoticonsToolBarView;

public class EteamsEmoticonsToolBarView extends EmoticonsToolBarView {

    public EteamsEmoticonsToolBarView(Context context) {
        super(context);
    }

    public EteamsEmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getCommonItemToolBtn() {
        // Returns null when no inflater is set. The null parent means no layout params come from
        // the parent, so initItemToolBtn sets them.
        return (mInflater != null) ? (mInflater.inflate(R.layout.item_toolbtn,
                null)) : null;
    }

    @Override
    protected void initItemToolBtn(View itemToolBtn, int position,
                                   final PageSetEntity pageSetEntity, View.OnClickListener listener) {
        ImageView iconView = (ImageView) itemToolBtn.findViewById(R.id.iv_icon);

        // A position above zero is passed straight to setBackgroundResource as a resource id; zero
        // or below leaves the background as inflated.
        if (position > 0) {
            iconView.setBackgroundResource(position);
        }

        iconView.setLayoutParams(new LinearLayout.LayoutParams(mBtnWidth,
                LayoutParams.MATCH_PARENT));

        if (pageSetEntity != null) {
            iconView.setTag(R.id.id_tag_pageset, pageSetEntity);

            try {
                // If the loader throws IOException, the trace is printed and the button stays
                // without an icon image.
                ImageLoader.getInstance(mContext).displayImage(
                        pageSetEntity.getIconUri(), iconView);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (listener == null) {
            // The default listener checks mItemClickListeners and pageSetEntity at tap time, so a
            // listener set after binding still gets the click, and a button with no page set
            // ignores taps.
            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mItemClickListeners!=null && pageSetEntity != null) {
                        mItemClickListeners.onToolBarItemClick(pageSetEntity);
                    }
                }
            };

        }

        itemToolBtn.setOnClickListener(listener);


    }
}
