/*
 * Fills one page of a text-emoticon grid: each cell shows an emoticon's text content on a shared
 * background, and a cell flagged as the delete button gets only the background. Views are recycled
 * through a ViewHolder kept in the view's tag. Every bind rewires the click so it reports the
 * cell's entity and delete flag to the page's listener. updateUI then sizes the cell to an even
 * share of the grid's available height, within fixed bounds.
 */
package com.zalmevel.teams.imkit.keyboard.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.teams.imkit.R;
import sj.keyboard.adpater.EmoticonsAdapter;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.interfaces.EmoticonClickListener;

public class TextEmoticonsAdapter extends EmoticonsAdapter<EmoticonEntity> {

    public TextEmoticonsAdapter(Context context, EmoticonPageEntity<EmoticonEntity> pageEntity, EmoticonClickListener<EmoticonEntity> onEmoticonClickListener) {
        super(context, pageEntity, onEmoticonClickListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.et_item_emoticon_text, parent, false);
            holder.rootView = convertView;
            holder.ly_root = (convertView.findViewById(R.id.et_ly_root));
            holder.tv_content = (TextView) convertView.findViewById(R.id.et_tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both values are final locals, so the click listener set below captures this position's
        // entity and flag, not those of the recycled view's earlier position.
        final boolean isDelBtn = isDelBtn(position);
        final EmoticonEntity emoticonEntity = mData.get(position);

        if(isDelBtn){
            holder.ly_root.setBackgroundResource(R.drawable.et_bg_emoticon);
        }else {
            holder.tv_content.setVisibility(View.VISIBLE);
            if (emoticonEntity != null) {
                holder.tv_content.setText(emoticonEntity.getContent());
                holder.ly_root.setBackgroundResource(R.drawable.et_bg_emoticon);
            }
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mOnEmoticonClickListener != null) {
                    mOnEmoticonClickListener.onEmoticonClick(emoticonEntity, 1, isDelBtn);
                }

            }
        });
        updateUI(holder,parent);
        return convertView;
    }

    private void  updateUI(ViewHolder holder,ViewGroup parent){
        if(mDefalutItemHeight!=mItemHeight){
            ViewGroup.LayoutParams params = holder.tv_content.getLayoutParams();
            params.height = mItemHeight;
        }

        // The bounds are computed once per adapter, because a zero field means unset: max becomes
        // item height times the ratio, min becomes item height, and both then stay fixed.
        mItemHeightMax = mItemHeightMax !=0?mItemHeightMax : (int)(mItemHeight*mItemHeightMaxRatio);
        mItemHeightMin = mItemHeightMin !=0?mItemHeightMin:mItemHeight;
        View parentView = (View) parent.getParent();
        // The height is the grandparent's measured height split across the page's line count, then
        // clamped to min..max; e.g. 600 over 3 lines gives 200, cut to 160 when max is 100 times
        // 1.6. getLine() must not be zero.
        int height = Math.max(Math.min(parentView.getMeasuredHeight()/mEmoticonPageEntity.getLine(),
                mItemHeightMax),mItemHeightMin);
        ViewGroup.LayoutParams layoutParams = holder.ly_root.getLayoutParams();
        layoutParams.height = height;
    }

    public static class ViewHolder {
        View ly_root;
        View rootView;
        TextView tv_content;
    }
}
