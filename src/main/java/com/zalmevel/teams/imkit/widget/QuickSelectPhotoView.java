/*
 * Shows a horizontal strip of the device's local photos and videos that the user can tick and
 * send, and reports the outcome through a QuickSelectListener. refreshData loads on a background
 * thread: it merges PhotoLoader's photo and video lists, sorts them, and posts renderImageList to
 * the main thread. While the view is attached, a ContentObserver on external images runs
 * refreshData again. The selection is held both in mSelectedImages and in each item's checked
 * flag; the adapter's check click, renderImageList and clearSelection keep the two in step, and
 * notifySendBackground repaints the send button from the selection size. On send, the origin
 * checkbox decides whether paths go out unchanged or images are compressed with Luban first, and
 * onComplete then clears the selection.
 */
package com.zalmevel.teams.imkit.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.model.ImageItem;
import com.zalmevel.teams.imkit.utils.PhotoLoader;
import com.zalmevel.teams.imkit.utils.ThemeUtils;
import com.zalmevel.teams.utils.CacheUtils;
import com.zalmevel.teams.utils.DateTimeUtils;
import com.zalmevel.teams.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;

public class QuickSelectPhotoView extends RelativeLayout {
    /**
     * Callbacks to the host. onMediaSelect receives plain file paths, and onPhotoClick receives
     * one item's path plus the tapped image view.
     */
    public interface QuickSelectListener {
        void onGalleryClick();

        void onMediaSelect(List<String> paths);

        void onPhotoClick(String path, View view);
    }

    /**
     * Reads mMediaBeanList directly, with no copy. Every method that changes that list calls
     * notifyDataSetChanged right after, and does so on the main thread.
     */
    private class PhotoAdapter extends RecyclerView.Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.et_list_item_quick_select_photo,
                    parent,
                    false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            final ImageItem bean = mMediaBeanList.get(position);
            if (bean.image) {
                // Photos are loaded from a file URI built from the absolute path; only videos go
                // through the thumbnail branch below.
                holder.imageView.setImageURI(Uri.parse("file:///" + bean.path));
                holder.videoTag.setVisibility(View.GONE);
                holder.tvDuration.setVisibility(View.GONE);
            } else {
                // The video thumbnail is decoded during binding, so the cache lookup avoids
                // decoding again each time the row is rebound. Whatever createVideoThumbnail
                // returns is cached under the path.
                Bitmap bitmap = CacheUtils.getCachedVideoThumbnail(bean.path);
                if (bitmap == null) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(bean.path, MediaStore.Images.Thumbnails.MICRO_KIND);
                    CacheUtils.cacheVideoThumbnail(bean.path, bitmap);
                }
                holder.imageView.setImageBitmap(bitmap);
                holder.videoTag.setVisibility(View.VISIBLE);
                holder.tvDuration.setVisibility(View.VISIBLE);
                // The text is the item's duration as formatted by DateTimeUtils; photos hide this
                // label and the video tag.
                holder.tvDuration.setText(DateTimeUtils.getDurationDisplay(bean.duration));
            }
            holder.imageView.setAdjustViewBounds(true);
            holder.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured at bind time, so
                    // the lookup in mMediaBeanList matches the holder's current place.
                    previewLocalImage(holder.getAdapterPosition(), v);
                }
            });

            // The state comes from the bean's flag, so a recycled holder never keeps the previous
            // item's tick.
            holder.checkBox.setChecked(bean.checked);
            holder.checkLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns true only if the bean was selected, so one call both tests
                    // and deselects. Otherwise the bean is appended, which keeps mSelectedImages
                    // in tap order; that order later becomes the send order.
                    if (mSelectedImages.remove(bean)) {
                        holder.checkBox.setChecked(false);
                        bean.checked = false;
                    } else {
                        holder.checkBox.setChecked(true);
                        mSelectedImages.add(bean);
                        bean.checked = true;
                    }
                    // Repaints the send button so its count matches the new selection size.
                    notifySendBackground();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mMediaBeanList.size();
        }
    }

    /**
     * Caches the row's child views so binding does no lookups.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        FrescoView imageView;
        CheckBox checkBox;
        TextView tvDuration;
        View checkLayout;
        View videoTag;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (FrescoView) itemView.findViewById(R.id.et_image_view);
            tvDuration = (TextView) itemView.findViewById(R.id.et_tv_video_duration);
            videoTag = itemView.findViewById(R.id.et_video_tag);
            checkLayout = itemView.findViewById(R.id.et_fl_cb);
            checkBox = (CheckBox) itemView.findViewById(R.id.et_checkbox);
            // Taps on the box itself are ignored; only checkLayout's listener toggles it, so the
            // box and mSelectedImages cannot drift apart.
            checkBox.setClickable(false);
        }
    }

    private CheckBox checkOrigin;

    private Context mContext;

    private PhotoAdapter mAdapter = new PhotoAdapter();

    private RecyclerView photoListView;

    private PhotoLoader photoLoader;

    /**
     * Ticked items in tap order. Each one also has checked set to true.
     */
    private List<ImageItem> mSelectedImages = new ArrayList<>();
    /**
     * Items currently shown by the adapter; it is refilled in place by renderImageList.
     */
    private List<ImageItem> mMediaBeanList = new ArrayList<>();

    private QuickSelectListener mListener;

    private RoundTextView btnSend;

    private View emptyView;

    private ProgressBar progressBar;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * onChange is delivered on the main looper through mHandler; refreshData then moves the actual
     * query off that thread.
     */
    private ContentObserver mContentObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            refreshData();
        }
    };

    public QuickSelectPhotoView(Context context) {
        this(context, null);
    }

    public QuickSelectPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so init runs once whichever constructor is used.
     */
    public QuickSelectPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnPhotoSelectListener(QuickSelectListener listener) {
        mListener = listener;
    }

    private void init(Context context) {
        mContext = context;

        // Inflates the layout into this view; every findViewById below depends on it.
        inflate(context, R.layout.et_view_quick_select_photo, this);
        photoLoader = new PhotoLoader(context);

        photoListView = (RecyclerView) findViewById(R.id.et_photo_list);
        photoListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        photoListView.setAdapter(mAdapter);

        final TextView galleryView = (TextView) findViewById(R.id.et_tv_gallery);
        galleryView.setTextColor(ThemeUtils.getPrimaryColor(getContext()));
        galleryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onGalleryClick();
                }
            }
        });

        emptyView = findViewById(R.id.et_tv_empty);
        progressBar = (ProgressBar) findViewById(R.id.et_loading_progress);
        btnSend = (RoundTextView) findViewById(R.id.et_btn_send);
        checkOrigin = (CheckBox) findViewById(R.id.et_check_origin);
        checkOrigin.setTextColor(ThemeUtils.getPrimaryColor(getContext()));

        btnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the origin box checked, every selected path, photo or video, is sent
                // unchanged in tap order. onComplete runs even without a listener, so the
                // selection is cleared either way.
                if (checkOrigin.isChecked()) {
                    if (mListener != null) {
                        List<String> paths = new ArrayList<>();
                        for (ImageItem item : mSelectedImages) {
                            paths.add(item.path);
                        }
                        mListener.onMediaSelect(paths);
                    }
                    onComplete();
                } else {
                    // Otherwise images are compressed before sending; see doCompress.
                    doCompress();
                }

            }
        });

        // The observer is registered in onAttachedToWindow and removed in onDetachedFromWindow.
        refreshData();

        // The spinner is shown after the load starts. The load hides it again from a runnable
        // posted to the main thread, which cannot run before this constructor-time code returns.
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Watches only the external images URI, with notifyForDescendants set to false.
     */
    private void observeContentChange() {
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                false,
                mContentObserver);
    }

    private void refreshData() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on an AsyncTask worker thread. No view or shared list is touched until the
                // post below.
                final List<ImageItem> result = new ArrayList<>();
                List<ImageItem> photoList = photoLoader.getLocalPhotoList();
                List<ImageItem> videoList = photoLoader.getLocalVideoList();

                result.addAll(photoList);
                result.addAll(videoList);

                // Uses ImageItem's natural ordering, so photos and videos are interleaved by that
                // order rather than grouped by kind.
                Collections.sort(result);

                // Hands the result back to the main thread, where the views and both lists are
                // updated.
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        renderImageList(result);
                    }
                });
            }
        });
    }

    private void renderImageList(List<ImageItem> mediaBeanList) {
        // An empty result only swaps the list for the empty view. mMediaBeanList and the selection
        // are left as they were.
        if (mediaBeanList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            photoListView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            photoListView.setVisibility(View.VISIBLE);
            // The selection is carried over to the new items by path.
            List<ImageItem> selected = new ArrayList<>();
            // The selection is carried over by path. For example, if [a, b] was selected and the
            // new list has a but not b, the selection becomes [new a], in its old order.
            for (ImageItem old : mSelectedImages) {
                for (ImageItem item : mediaBeanList) {
                    if (TextUtils.equals(old.path, item.path)) {
                        item.checked = true;
                        selected.add(item);
                        break;
                    }
                }
            }
            // Both lists are refilled in place, and the adapter is notified only after both hold
            // the new data.
            mSelectedImages.clear();
            mSelectedImages.addAll(selected);
            mMediaBeanList.clear();
            mMediaBeanList.addAll(mediaBeanList);
            mAdapter.notifyDataSetChanged();
            notifySendBackground();
        }
    }

    /**
     * Only photos are compressed. Videos are added afterwards with their original paths.
     */
    private void doCompress() {
        final List<String> paths = new ArrayList<>();

        for (ImageItem imageItem : mSelectedImages) {
            if (imageItem.image) {
                paths.add(imageItem.path);
            }
        }

        // Three cases. If photos are selected, they are compressed in the background. If only
        // videos are selected, they are sent directly. With nothing selected, nothing happens; the
        // send button is disabled then anyway.
        if (!paths.isEmpty()) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // get() compresses synchronously, which is why this runs on a worker
                        // thread. With ignoreBy(100), Luban leaves files under 100 KB as they are.
                        // The filter also skips gif, webp and any path whose extension is empty.
                        final List<File> fileList = Luban.with(getContext())
                                .ignoreBy(100)
                                .filter(new CompressionPredicate() {
                                    @Override
                                    public boolean apply(String path) {
                                        //gif、webp格式不压
                                        String extension = FileUtils.getFileExtension(path);
                                        return !TextUtils.isEmpty(extension) &&
                                                !extension.toLowerCase().equals("gif") &&
                                                !extension.toLowerCase().equals("webp");
                                    }
                                })
                                .load(paths)
                                .get();
                        // The list sent holds compressed photos first, then videos in tap order.
                        // For example, a selection of [video v, photo p] is sent as [compressed p,
                        // v].
                        MainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    final List<String> paths = new ArrayList<>();
                                    for (File file : fileList) {
                                        paths.add(file.getPath());
                                    }

                                    for (ImageItem item : mSelectedImages) {
                                        if (!item.image) {
                                            //追加视频文件原路径
                                            paths.add(item.path);
                                        }
                                    }
                                    mListener.onMediaSelect(paths);
                                }
                                onComplete();
                            }
                        });
                    } catch (IOException e) {
                        // If compression fails, the selected files are sent as they are.
                        e.printStackTrace();
                        // The fallback sends every selected path, videos included, in tap order.
                        MainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    List<String> originals = new ArrayList<>();
                                    for (ImageItem item : mSelectedImages) {
                                        originals.add(item.path);
                                    }
                                    mListener.onMediaSelect(originals);
                                }
                                onComplete();
                            }
                        });
                    }
                }
            });
        } else if (!mSelectedImages.isEmpty()) {
            // Reached only when the selection holds videos and no photos, so nothing needs
            // compressing.
            if (mListener != null) {
                for (ImageItem item : mSelectedImages) {
                    paths.add(item.path);
                }
                mListener.onMediaSelect(paths);
            }
            onComplete();
        }
    }

    /**
     * Clears the selection first so the button repaint sees a count of zero.
     */
    private void onComplete() {
        clearSelection();
        notifySendBackground();
    }

    /**
     * Resets both the list and each item's flag, then rebinds so every visible checkbox is
     * unticked.
     */
    private void clearSelection() {
        mSelectedImages.clear();
        for (ImageItem bean : mMediaBeanList) {
            bean.checked = false;
        }
        mAdapter.notifyDataSetChanged();
    }

    private void notifySendBackground() {
        int count = mSelectedImages.size();
        RoundViewDelegate delegate = btnSend.getDelegate();
        btnSend.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
        // The button is enabled only while at least one item is selected. Its colours are changed
        // only when the view supplies a delegate.
        btnSend.setEnabled(count > 0);
        if (count > 0) {
            if (delegate != null) {
                delegate.setBackgroundColor(ThemeUtils.getPrimaryColor(getContext()));
                delegate.setStrokeColor(ThemeUtils.getPrimaryColor(getContext()));
            }
            // The label shows the count. For example, three ticked items are formatted into
            // et_image_picker_send_number with 3.
            btnSend.setText(getContext().getString(R.string.et_image_picker_send_number, count));
        } else {
            if (delegate != null) {
                delegate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.et_divider_color));
                delegate.setStrokeColor(ContextCompat.getColor(mContext, R.color.et_divider_color));
            }

            btnSend.setText(getContext().getString(R.string.et_send));
        }
    }

    private void previewLocalImage(int position, View view) {
        if (mListener != null) {
            mListener.onPhotoClick(mMediaBeanList.get(position).path, view);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach registers the observer once; onDetachedFromWindow removes it, so repeated
        // attach and detach cycles never stack observers.
        observeContentChange();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This balances the registration made in onAttachedToWindow.
        mContext.getContentResolver().unregisterContentObserver(mContentObserver);
    }
}
