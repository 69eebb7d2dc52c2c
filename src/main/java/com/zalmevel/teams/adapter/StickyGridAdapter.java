/*
 * Supplies a sticky-header grid with chat images: each cell loads its image through Fresco, and
 * each header shows a date taken from the item at its position. getHeaderId gives the grouping key
 * the header grid reads. getView and getHeaderView inflate a view once and reuse the holder kept
 * in its tag. The list passed in is kept by reference, so the caller's edits appear after the
 * adapter is told its data changed.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordedor.view.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.ChatImage;
import com.zalmevel.teams.net.APIConst;

import java.util.ArrayList;

public class StickyGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private LayoutInflater mInflater;
    private GridView mGridView;
    private ArrayList<ChatImage> hasHeaderIdList;
    private Context mContext;

    public StickyGridAdapter(Context context, ArrayList<ChatImage> hasHeaderIdList, GridView gridView){
        mInflater = LayoutInflater.from(context);
        this.mGridView= gridView;
        this.hasHeaderIdList = hasHeaderIdList;
        this.mContext = context;
    }

    public static class HeaderViewHolder{

        @BindView(R.id.tv_sricker)
        TextView titleView;

        public HeaderViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    public static class ImageViewHolder {

        @BindView(R.id.iv_user_img)
        FrescoView imageView;

        public ImageViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Items that should sit under one header must return the same header id; the value is read
        // straight from the model.
        return hasHeaderIdList.get(position).getHeaderId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        ChatImage chatImage = hasHeaderIdList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_header_sticker, null);
            holder = new HeaderViewHolder(convertView);
            // The holder rides on the view tag so a recycled convertView skips the view lookup;
            // the cast in the else branch assumes recycled headers were built by this method.
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The title is the formatted date of the item's local time.
        holder.titleView.setText(Utility.getDateDisplay(chatImage.getLocalTime()));

        return convertView;
    }

    @Override
    public int getCount() {
        return hasHeaderIdList.size();
    }

    @Override
    public Object getItem(int position) {
        return hasHeaderIdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not follow its item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;

        ChatImage chatImage = hasHeaderIdList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gv_item_teamshare_img, null);
            holder = new ImageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        // The item's small URL is turned into a full photo URL; this fetches the same element
        // already held in chatImage.
        String url = APIConst.getPhotoUrl(mContext, hasHeaderIdList.get(position).getSmallUrl());
        // A new controller is built on every bind and replaces the one a recycled cell held;
        // autoplay lets animated images run without further calls.
        final AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true).build();
        holder.imageView.setController(controller);

        return convertView;
    }
}
