/*
 * Shows a horizontal strip of the device's newest images, at most 20 ordered by date added, with
 * check boxes, a gallery link, an "original" toggle and a send button. getLocalPhotoList queries
 * the media store on an io thread. refreshData applies the result on the main thread, replacing
 * mMediaBeanList and keeping only selected paths that still appear. Checking rows fills
 * mSelectedImages, which drives the send button's colour, enabled state and count. Sending hands
 * the paths to the listener, rescaled first unless "original" is checked, and then clears the
 * selection; a content observer registered while attached reloads the strip on media changes.
 */
package com.zalmevel.teams.custom;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.popwindow.PhotoviewPopupWindow;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.ImageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class QuickSelectPhotoView extends RelativeLayout {

    private Context mContext;
    private RecyclerView photoListView;
    private View emptyView;
    private RoundTextView btnSend;
    private CustomCheckBox checkOrigin;
    /**
     * Gets the selected paths and gallery clicks; may be null, and every call on it is guarded.
     */
    private QuickSelectListener mListener;
    /**
     * The adapter reads mMediaBeanList directly, so that list is changed only on the main thread
     * and followed by notifyDataSetChanged.
     */
    private PhotoAdapter mAdapter = new PhotoAdapter();
    /**
     * Paths in the order they were checked, without duplicates; this is the list handed out on
     * send.
     */
    private List<String> mSelectedImages = new ArrayList<>();
    /**
     * Rows currently shown; each row's isChecked mirrors whether its path is in mSelectedImages.
     */
    private List<ImageItem> mMediaBeanList = new ArrayList<>();
    /**
     * Bound to the main looper so the observer's onChange, and the reload it starts, run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    // 创建一个内容观察者
    private ContentObserver mContentObserver = new ContentObserver(
            mHandler) {
        // Any change under the external images URI reloads the strip. Registration is in
        // onAttachedToWindow and removal in onDetachedFromWindow.
        public void onChange(boolean selfChange) {
            refreshData();
        }
    };

    /**
     * The order matters: getLocalPhotoList reads columns by index 0 to 4 and sorts by index 4.
     */
    private final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DISPLAY_NAME, //显示的文件的名字
            MediaStore.Images.Media.DATA, //显示文件的本地的物理路径
            MediaStore.Images.Media.SIZE, //显示文件的大小
            MediaStore.Images.Media.MIME_TYPE, //显示文件的类型
            MediaStore.Images.Media.DATE_ADDED //添加的时间
    };

    public QuickSelectPhotoView(Context context) {
        super(context);
        init(context);
    }

    public QuickSelectPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuickSelectPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnPhotoSelectListener(QuickSelectListener listener) {
        this.mListener = listener;
    }

    /**
     * Inflates the layout, wires the clicks and starts the first asynchronous load;
     * onAttachedToWindow loads again, so the first attach queries twice.
     */
    private void init(Context context) {
        mContext = context;
        inflate(context, R.layout.view_quick_select_photo, this);
        photoListView = (RecyclerView) findViewById(R.id.photo_list);
        // Not reversed, so index 0, the newest image, sits at the left.
        photoListView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false));
        photoListView.setAdapter(mAdapter);
        findViewById(R.id.tv_gallery).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onGalleryClick();
                }
            }
        });
        emptyView = findViewById(R.id.tv_empty);
        btnSend = (RoundTextView) findViewById(R.id.btn_send);
        checkOrigin = (CustomCheckBox) findViewById(R.id.check_origin);
        btnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With "original" checked the files are sent as they are; otherwise each one is
                // rescaled first.
                if (checkOrigin.isChecked()) {
                    doComplete();
                } else {
                    doCompress();
                }
            }
        });
        refreshData();
    }

    /**
     * With notifyForDescendants false, only changes reported on the collection URI itself trigger
     * onChange, not those on single item URIs below it.
     */
    private void observeContentChange() {
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media
                        .EXTERNAL_CONTENT_URI,
                false, mContentObserver);
    }

    /**
     * The query runs on the io scheduler and the result is applied on the main thread. On an empty
     * result only visibility changes: the previous rows and selection are left as they were.
     */
    private void refreshData() {
        Observable.create(new Observable.OnSubscribe<List<ImageItem>>() {
            @Override
            public void call(Subscriber<? super List<ImageItem>> subscriber) {
                subscriber.onNext(getLocalPhotoList());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ImageItem>>() {
                    @Override
                    public void call(List<ImageItem> imageItems) {
                        if (imageItems.isEmpty()) {
                            emptyView.setVisibility(VISIBLE);
                            photoListView.setVisibility(GONE);
                        } else {
                            emptyView.setVisibility(GONE);
                            photoListView.setVisibility(VISIBLE);
                            mMediaBeanList.clear();
                            mMediaBeanList.addAll(imageItems);
                            // Re-marks new rows whose path was selected; for example, with [a, b]
                            // selected and only a still listed, a is checked and the selection
                            // becomes [a], keeping its original order.
                            List<String> kept = new ArrayList<>();
                            for (ImageItem item : mMediaBeanList) {
                                if (mSelectedImages.contains(item.path)) {
                                    item.isChecked = true;
                                    kept.add(item.path);
                                }
                            }
                            mSelectedImages.retainAll(kept);
                            // The selection may have shrunk, so the button's count and colour are
                            // refreshed.
                            notifySendBackground();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Shows a progress dialog, rescales each selected path on an io thread and replaces the
     * selection with the new paths in the same order before completing.
     */
    private void doCompress() {
        Utility.showProgressDialog(getContext(), getContext().getString(R.string.alertTitle),
                getContext().getString(R.string.image_picker_compressing));
        Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                List<String> newImages = new ArrayList<>();
                for (String path : mSelectedImages) {
                    newImages.add(ImageUtils.scal(path).getPath());
                }
                subscriber.onNext(newImages);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> newImages) {
                        // The dialog is dismissed before the listener runs.
                        Utility.dismissDialog();
                        mSelectedImages.clear();
                        mSelectedImages.addAll(newImages);
                        doComplete();
                    }
                });
    }

    /**
     * The listener receives the mSelectedImages list object itself; clearSelection empties that
     * same list once the call returns.
     */
    private void doComplete() {
        if (mListener != null) {
            mListener.onPhotoSelect(mSelectedImages);
        }
        clearSelection();
        notifySendBackground();
    }

    /**
     * Unchecks every row and redraws, so no stale check marks remain after sending.
     */
    private void clearSelection() {
        mSelectedImages.clear();
        for (ImageItem item : mMediaBeanList) {
            item.isChecked = false;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The button is enabled only when at least one path is selected. It then uses the theme's
     * primary colour and a label carrying the count, for example 3; with none selected it turns
     * divider grey with the plain send label.
     */
    private void notifySendBackground() {
        int size = mSelectedImages.size();
        RoundViewDelegate delegate = btnSend.getDelegate();
        btnSend.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        btnSend.setEnabled(size > 0);
        if (size > 0) {
            if (delegate != null) {
                delegate.setBackgroundColor(ThemeUtils.getColorPrimary(mContext));
                delegate.setStrokeColor(ThemeUtils.getColorPrimary(mContext));
            }
            btnSend.setText(getContext().getString(R.string.image_picker_send_number, size));
        } else {
            if (delegate != null) {
                delegate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.divider_color));
                delegate.setStrokeColor(ContextCompat.getColor(mContext, R.color.divider_color));
            }
            btnSend.setText(getContext().getString(R.string.send));
        }
    }

    /**
     * Appending " DESC LIMIT 20" to the sort clause returns at most 20 rows, newest first. A null
     * cursor gives an empty list, and an exception while reading stops the loop and keeps the rows
     * read so far. The cursor is closed in every case.
     */
    private List<ImageItem> getLocalPhotoList() {
        Cursor mCursor = getContext().getContentResolver().query(MediaStore.Images.Media
                        .EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION,
                null,
                null,
                IMAGE_PROJECTION[4] + " DESC LIMIT 20"); //排序
        List<ImageItem> items = new ArrayList<>();
        if (mCursor != null) {
            try {
                while (mCursor.moveToNext()) {
                    //查询数据
                    String name = mCursor.getString(mCursor.getColumnIndexOrThrow
                            (IMAGE_PROJECTION[0]));
                    String path = mCursor.getString(mCursor.getColumnIndexOrThrow
                            (IMAGE_PROJECTION[1]));
                    long size = mCursor.getLong(mCursor.getColumnIndexOrThrow
                            (IMAGE_PROJECTION[2]));
                    String mimeType = mCursor.getString(mCursor.getColumnIndexOrThrow
                            (IMAGE_PROJECTION[3]));
                    long addTime = mCursor.getLong(mCursor.getColumnIndexOrThrow
                            (IMAGE_PROJECTION[4]));
                    ImageItem imageItem = new ImageItem();
                    imageItem.name = name;
                    imageItem.path = path;
                    imageItem.size = size;
                    imageItem.mimeType = mimeType;
                    imageItem.addTime = addTime;
                    items.add(imageItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mCursor.close();
            }
        }

        return items;
    }

    private class PhotoAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_quick_select_photo, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final ImageItem bean = mMediaBeanList.get(position);
            holder.imageView.setImageURI(Uri.parse("file:///" + bean.path));
            holder.imageView.setAdjustViewBounds(true);
            holder.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current index at click time, which
                    // previewLocalImage uses into a list built in mMediaBeanList order.
                    previewLocalImage(holder.getAdapterPosition(), v);
                }
            });
            holder.checkBox.setChecked(bean.isChecked);
            holder.checkLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String imagePath = bean.path;
                    // The check box is toggled first, and the row's state is then read back from
                    // it.
                    holder.checkBox.setChecked(!holder.checkBox.isChecked(), true);
                    bean.isChecked = holder.checkBox.isChecked();
                    if (bean.isChecked) {
                        // The contains check keeps the selection free of duplicate paths.
                        if (!mSelectedImages.contains(imagePath)) {
                            mSelectedImages.add(imagePath);
                        }
                    } else {
                        mSelectedImages.remove(imagePath);
                    }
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
     * The check box is made unclickable so taps reach checkLayout, whose handler toggles it.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        FrescoView imageView;
        View checkLayout;
        CustomCheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = (FrescoView) itemView.findViewById(R.id.image_view);
            checkLayout = itemView.findViewById(R.id.fl_cb);
            checkBox = (CustomCheckBox) itemView.findViewById(R.id.checkbox);
            checkBox.setClickable(false);
        }
    }

    /**
     * Two items are equal when their paths match ignoring case and their addTime values are equal;
     * any other object is compared by identity. isChecked is view state only.
     */
    public class ImageItem implements Serializable {
        public String name;       //图片的名字
        public String path;       //图片的路径
        public long size;         //图片的大小
        public String mimeType;   //图片的类型
        public long addTime;      //图片的创建时间
        boolean isChecked;

        @Override
        public boolean equals(Object o) {
            if (o instanceof ImageItem) {
                ImageItem item = (ImageItem) o;
                return this.path.equalsIgnoreCase(item.path)
                        && this.addTime == item.addTime;
            }
            return super.equals(o);
        }
    }

    /**
     * onPhotoSelect gets the file paths, rescaled unless "original" was checked; onGalleryClick
     * fires from the gallery link.
     */
    public interface QuickSelectListener {
        void onPhotoSelect(List<String> photos);

        void onGalleryClick();
    }

    /**
     * Builds one Attachment per row, using the path as both local path and id, and falls back to a
     * string resource when the name is empty. The view's context is cast to Activity, so the view
     * must be hosted in one that contains R.id.root.
     */
    private void previewLocalImage(int index, View v) {
        ArrayList<Attachment> attachments = new ArrayList<Attachment>();
        for (ImageItem mediaBean : mMediaBeanList) {
            Attachment attachment = new Attachment();
            attachment.setLocapath(mediaBean.path);
            attachment.setId(mediaBean.path);
            attachment.setName(mediaBean.name);
            if (TextUtils.isEmpty(attachment.getName())) {
                attachment.setName(getResources().getString(R.string.unknow_jpg));
            }
            attachments.add(attachment);
        }

        Activity activity = (Activity) v.getContext();
        PhotoviewPopupWindow popupWindow = new PhotoviewPopupWindow(activity);
        popupWindow.zoomImageFromThumb(
                activity.findViewById(R.id.root),
                (View) v.getParent(),
                v,
                index,
                attachments,
                true,
                false,
                true
        );

    }

    /**
     * Registering here and reloading keeps the strip current each time the view is shown again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        observeContentChange();
        refreshData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, so each attach leaves exactly one
        // registration.
        mContext.getContentResolver().unregisterContentObserver(mContentObserver);
    }

}
