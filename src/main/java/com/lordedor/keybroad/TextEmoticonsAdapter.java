/*
 * Grid adapter for emoticon pages that show plain text, such as kaomoji. getView inflates or
 * reuses a text row, fills it from mData and wires the tap to the click listener. It then calls
 * updateUI, which sizes the row from the container height divided by the page's line count,
 * clamped between a minimum and a maximum item height.
 */
package com.lordedor.keybroad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;

import sj.keyboard.adpater.EmoticonsAdapter;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.interfaces.EmoticonClickListener;

/**
 * 表情键盘中纯文本的Adapter：
 * <br/>1. 计算高度等各种指标
 * <br/>2. view用文本展示，同时设置背景
 */
public class TextEmoticonsAdapter extends EmoticonsAdapter<EmoticonEntity> {
    public TextEmoticonsAdapter(Context context, EmoticonPageEntity emoticonPageEntity, EmoticonClickListener onEmoticonClickListener) {
        super(context, emoticonPageEntity, onEmoticonClickListener);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextEmoticonsAdapter.ViewHolder viewHolder;
        // Rows are inflated once and their holder is kept in the view tag, so recycled views reuse
        // it.
        if(view == null){
            viewHolder = new TextEmoticonsAdapter.ViewHolder();
            view = mInflater.inflate(R.layout.item_emoticon_text,null);
            viewHolder.rootView =  view;
            viewHolder.ly_root = (LinearLayout) view.findViewById(R.id.ly_root);
            viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            view.setTag(viewHolder);
        }else {
            viewHolder = (TextEmoticonsAdapter.ViewHolder) view.getTag();
        }
        boolean isDelBtn = isDelBtn(position);
        final EmoticonEntity emoticonEntity = mData.get(position);

        // The delete slot only gets a background; a normal slot shows its entity's text, and a
        // null entity sets nothing.
        if(isDelBtn){
            viewHolder.ly_root.setBackgroundResource(R.drawable.bg_emoticon);
        }else {
            viewHolder.tv_content.setVisibility(View.VISIBLE);
            if(emoticonEntity != null){
                viewHolder.tv_content.setText(emoticonEntity.getContent());
                viewHolder.ly_root.setBackgroundResource(R.drawable.bg_emoticon);
            }
        }

        // The listener is replaced on each bind, so a recycled row reports its current entity and
        // delete flag.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnEmoticonClickListener!=null){
                    mOnEmoticonClickListener.onEmoticonClick(emoticonEntity, EmoticonConstants.EMOTICON_CLICK_TEXT,isDelBtn);
                }
            }
        });
        updateUI(viewHolder,parent);
        return view;
    }

    /**
     * 按父布局高度和行数计算条目高度，限制在最小和最大高度之间
     */
    protected void updateUI( TextEmoticonsAdapter.ViewHolder viewHolder,ViewGroup parent){
        if(mDefalutItemHeight != mItemHeight){
            viewHolder.tv_content.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
        }

        // Max and min are computed on the first call and kept once they are non-zero: with
        // mItemHeight 60 and a ratio of 1.8, the max is 108 and the min is 60.
        mItemHeightMax = (mItemHeightMax != 0?mItemHeightMax:(int) (mItemHeight*mItemHeightMaxRatio));
        mItemHeightMin = (mItemHeightMin != 0?mItemHeightMin:mItemHeight);

        View parentView = (View)parent.getParent();
        // With a measured height of 300 over 3 lines, the row gets 100, which lies within 60..108.
        // Before layout the measured height is 0, so the row falls back to the 60 minimum.
        int height =  Math.max(Math.min(parentView.getMeasuredHeight()/mEmoticonPageEntity.getLine(), mItemHeightMax), mItemHeightMin);
        viewHolder.ly_root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));
    }

    public static class ViewHolder{
        public View rootView;
        public LinearLayout ly_root;
        public TextView tv_content;
    }
}
