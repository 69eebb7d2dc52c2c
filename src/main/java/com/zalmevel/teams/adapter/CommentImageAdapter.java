/*
 * Shows comment images as square FrescoView tiles in a RecyclerView, each 80dp converted with
 * Utility.dip2px. Each tile loads the image's small URL after APIConst.getPhotoUrl resolves it,
 * and animated images play automatically. A tap reports the tile's item view and its position to
 * the optional OnImageClickListener. The list is held as given and must not be null, since
 * getItemCount reads its size.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.ChatImage;
import com.zalmevel.teams.net.APIConst;

import java.util.List;

public class CommentImageAdapter extends RecyclerView.Adapter<CommentImageAdapter.ViewHolder> {

    private List<ChatImage> mChatImageList;
    private OnImageClickListener mListener;

    public CommentImageAdapter(List<ChatImage> list) {
        this.mChatImageList = list;
    }

    public void setOnImageClickListener(OnImageClickListener l) {
        this.mListener = l;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Tiles are built in code rather than inflated, so the image view is the holder's whole
        // item view.
        FrescoView imageView = new FrescoView(context);
        int size = Utility.dip2px(context, 80.0F);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ChatImage chatImage = mChatImageList.get(position);
        String imageUrl = APIConst.getPhotoUrl(holder.imageView.getContext(), chatImage.getSmallUrl());
        // A fresh controller on each bind replaces whatever image the reused view was showing.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(imageUrl))
                .setAutoPlayAnimations(true)
                .build();
        holder.imageView.setController(controller);
        // The position reported is the one captured at bind time, and taps do nothing while no
        // listener is set.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onImageClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mChatImageList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The same object as itemView, kept under its FrescoView type for setController.
         */
        FrescoView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (FrescoView) itemView;
        }
    }

    public interface OnImageClickListener {
        void onImageClick(View view, int position);
    }
}
