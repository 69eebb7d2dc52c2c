/*
 * Shows emoji images in a grid from a list of ChatEmoji entries, using each entry's drawable id as
 * its cell's picture. Each inflated cell keeps a holder in its view tag, so its child views are
 * looked up only once and then reused whenever the grid recycles the cell.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.ChatEmoji;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：表情gridview适配器
 */
public class EmojiAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    /**
     * The constructor replaces this list with the caller's own list, so the adapter reads that
     * same list and sees any later change to it on the next refresh.
     */
    private List<ChatEmoji> mUI = new ArrayList<ChatEmoji>();
    private Context mContext;

    public EmojiAdapter(Context context, List<ChatEmoji> Faces) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mUI = Faces;
        this.mContext = context;
    }


    @Override
    public int getCount() {
        return mUI.size();
    }

    @Override
    public Object getItem(int position) {
        return mUI.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids stay tied to an entry only while the list
        // order does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGridViewHolder gridHolder = null;
        if (convertView == null) {
            gridHolder = new MyGridViewHolder();
            // Passing the parent with attachToRoot false gives the cell the grid's layout params
            // but leaves attaching the cell to the grid.
            convertView = mLayoutInflater.inflate(R.layout.gv_item_chatemoji_img, parent, false);
            gridHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_user_img);
            gridHolder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
            convertView.setTag(gridHolder);
        } else {
            gridHolder = (MyGridViewHolder) convertView.getTag();
        }


        // This runs for both new and recycled cells, so a reused cell shows the image for its new
        // position and not the one it showed before.
        gridHolder.imageView.setImageResource(mUI.get(position).getId());
        return convertView;
    }

    private class MyGridViewHolder {
        ImageView imageView;
        TextView tv_more;
    }
}
