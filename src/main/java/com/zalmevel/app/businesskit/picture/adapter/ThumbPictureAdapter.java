/*
 * Shows the chosen media as a list of thumbnail cells, one per entry of the list given to the
 * constructor, with one cell marked as the current item. onCreateViewHolder sizes each cell and
 * wires clicks to the listener. onBindViewHolder picks which stored path to show, hands it to the
 * configured image engine and paints the selected cell's background. setOnItemClickLitsener must
 * be called before the RecyclerView creates its holders, because the click handler is attached
 * only if a listener is already set at that moment.
 */
package com.zalmevel.app.businesskit.picture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.picture.config.PictureMimeType;
import com.zalmevel.app.businesskit.picture.config.PictureSelectionConfig;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;

import java.util.List;

/**
 * DESCRIPTION:适配选后的图片显示
 */
public class ThumbPictureAdapter extends RecyclerView.Adapter {
    public ThumbPictureAdapter.onItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickLitsener(ThumbPictureAdapter.onItemClickListener mOnItemClickLitsener) {
        this.mOnItemClickListener = mOnItemClickLitsener;
    }

    /**
     * Only stores the index; rows redraw with the new highlight only once the caller notifies the
     * adapter of a change.
     */
    public void setCurrentItemSelect(int position){
        select_position = position;
    }
    private ThumbPictureAdapter.onItemClickListener mOnItemClickListener;
    private Context mContext;
    private List<LocalMedia> images;
    private PictureSelectionConfig config;
    /**
     * Compared with each bound position in onBindViewHolder; it starts at 0, so the first item is
     * highlighted until changed.
     */
    private int select_position;

    public ThumbPictureAdapter(PictureSelectionConfig config, List<LocalMedia> images, Context context) {
        this.config = config;
        this.images = images;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.thumb_image_item, parent, false);
        final ThumbPictureAdapter.ViewHolder holder = new ThumbPictureAdapter.ViewHolder(view);
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the holder is made,
                    // because the same holder is reused for different rows.
                    int adapterPosition = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, adapterPosition);
                }
            });
        }
        // Each cell is fixed at the screen width divided by 4.7; on a 1080 px wide screen that is
        // 1080 / 4.7 = 229.8, truncated to 229 px.
        int width = (int)(mContext.getResources().getDisplayMetrics().widthPixels / 4.7f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.itemView.setLayoutParams(params);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocalMedia image = images.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        if (image != null) {
            String imageUrl;
            String mimeType = image.getMimeType();
            // A cut but uncompressed item uses the cut path, any compressed item (cut or not) uses
            // the compress path, and everything else uses the original path.
            if (image.isCut() && !image.isCompressed()) {
                // 裁剪过
                imageUrl = image.getCutPath();
            } else {
                // 原图&压缩过
                imageUrl = image.isCompressed() || (image.isCut() && image.isCompressed())
                        ? image.getCompressPath() : image.getPath();
            }

            // gif
            if (PictureMimeType.isGif(mimeType) && !image.isCompressed()) {
                // Uncompressed GIFs go through the grid loader; with no config or engine nothing
                // is loaded and the cell keeps whatever it showed before.
                if (config != null && config.imageEngine != null) {
                    config.imageEngine.loadAsBitmapGridImage(mContext, imageUrl
                            , viewHolder.preview_image, R.drawable.image_placeholder);
                }
            } else {
                if (config != null && config.imageEngine != null) {
                    config.imageEngine.loadAsBitmapImage(mContext, imageUrl
                            , viewHolder.preview_image, R.drawable.image_placeholder);
                }
            }
        }
        // Both branches set selected, pressed and background every time, so a reused holder
        // doesn't carry the highlight of an earlier row.
        if(position == select_position){
            viewHolder.itemView.setSelected(true);
            viewHolder.itemView.setPressed(true);
            // The context must be a BaseUIActivity here, since it is cast to read the theme's
            // primary colour.
            viewHolder.preview_image.setBackgroundColor(((BaseUIActivity) mContext).themeUtils.getColorPrimary());
        }else {
            viewHolder.itemView.setSelected(false);
            viewHolder.itemView.setPressed(false);
            viewHolder.preview_image.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_db));
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;

        ImageView preview_image;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            preview_image = itemView.findViewById(R.id.preview_image);
        }
    }
}
