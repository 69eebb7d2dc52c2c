/*
 * Shows attachments in a RecyclerView, picking one of three row layouts from each item's type:
 * audio, image, or a generic file row for every other type. Binding wires each row's download,
 * delete and preview clicks to an AttachmentListener that is set from outside. Images load from
 * the local file found by attachment id when it exists, otherwise from a photo URL built from the
 * id. Audio rows play the local file, or first download it, rename it, read its duration with a
 * MediaPlayer and then play it. Each play view started while idle is added to a list that callers
 * read through getPlayingViewList.
 */
package com.zalmevel.app.schedulekit.module.detail.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.custom.view.CustomRecordPlayView;
import com.zalmevel.app.schedulekit.custom.view.swipedelete.SwipeDeleteLayout;
import com.zalmevel.app.schedulekit.domain.AttachmentItem;
import com.zalmevel.app.schedulekit.utils.CooperateKitUtil;
import com.zalmevel.app.schedulelib.manager.CooperateDownloadManager;
import com.zalmevel.app.schedulelib.utils.CooperateLibUtil;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.file.download.FileDownloadlistener;
import com.zalmevel.app.util.rx.RxBindingUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter extends ListAdapter<AttachmentItem, AttachmentAdapter.AttachmentViewHolder> {

    /**
     * Used for Glide, drawables and the MediaPlayer data source; image rows are skipped when it is
     * null.
     */
    private Context context;
    private AttachmentListener attachmentListener;
    /**
     * Play views started by this adapter; a view is added only if it was idle at the click, and
     * nothing here ever removes entries.
     */
    private final List<CustomRecordPlayView> playViewList=new ArrayList<>();

    /**
     * Rows match when both attachments are non-null and share an id, so an item without an
     * attachment never matches and is treated as removed and re-inserted on each update.
     */
    private static final DiffUtil.ItemCallback<AttachmentItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<AttachmentItem>() {

        @Override
        public boolean areItemsTheSame(@NonNull AttachmentItem oldItem, @NonNull AttachmentItem newItem) {
            return (oldItem.getAttachment() != null && newItem.getAttachment() != null &&
                    oldItem.getAttachment().getId() == newItem.getAttachment().getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull AttachmentItem oldItem, @NonNull AttachmentItem newItem) {
            // Rows already matched by id count as changed whenever AttachmentItem.equals says so.
            return oldItem.equals(newItem);
        }
    };

    @Override
    public int getItemViewType(int position) {
        AttachmentItem item = getItem(position);
        // The item's own type becomes the view type, so onCreateViewHolder and the holder see the
        // same value.
        return item.getItemType();
    }

    public AttachmentAdapter(Context context) {
        super(DIFF_CALLBACK);
        this.context = context;
    }

    @NonNull
    @Override
    public AttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Only audio and image get their own layouts; video, unknown and the document types share
        // the file layout, e.g. type 6 (XLS) inflates coop_layout_file_attachment.
        if (viewType == AttachmentType.TYPE_AUDIO) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.coop_layout_audio_attachment, parent, false);
        } else if (viewType == AttachmentType.TYPE_IMAGE) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.coop_layout_image_attachment, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.coop_layout_file_attachment, parent, false);
        }
        // The view type is kept in the holder so binding can dispatch on it without asking the
        // item again.
        return new AttachmentViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull AttachmentViewHolder holder, int position) {
        AttachmentItem item = getItem(position);
        if (item == null) {
            return;
        }

        ((SwipeDeleteLayout) holder.itemView.findViewById(R.id.swipe_delete_layout)).setDeleteEnable(false);

        // RecyclerView reuses a holder only for the same view type, so the holder's type matches
        // the bound item's type.
        if (holder.getType() == AttachmentType.TYPE_IMAGE){
            handleImageData(holder, item);
        } else if (holder.getType() == AttachmentType.TYPE_AUDIO) {
            handleAudioData(holder, item);
        } else {
            handleFileData(holder, item);
        }
    }

    public void setAttachmentListener(AttachmentListener attachmentListener) {
        this.attachmentListener = attachmentListener;
    }

    private void handleImageData(@NonNull AttachmentViewHolder holder, AttachmentItem item) {
        if (holder == null || item == null || item.getAttachment() == null || context == null) {
            return;
        }

        // This also wires the preview click on the image, because handleAttachmentClickListener
        // checks for the image type.
        handleAttachmentClickListener(holder, item);


        ImageView imageView = holder.itemView.findViewById(R.id.imageView);
        // The file found by attachment id takes priority; without it the image comes from the
        // remote photo URL, fitted to center.
        File file= CooperateLibUtil.getAttachmentFileById((item.getAttachment().getId()));
        if (file.exists()){
            GlideApp.with(context)
                    .load(file)
                    .into(imageView);
        }else{
            GlideApp.with(context)
                    .load(NewAPIConst.getPhotoUrl(item.getAttachment().getId()+"",null))
                    .fitCenter()
                    .into(imageView);
        }


    }

    private void handleAudioData(@NonNull AttachmentViewHolder holder, AttachmentItem item) {
        if (holder == null || item == null || item.getAttachment() == null) {
            return;
        }

        handleAttachmentClickListener(holder, item);

        CustomRecordPlayView playView = holder.itemView.findViewById(R.id.play_view);
        playView.setAttachmentItem(item);

        File file= CooperateLibUtil.getAttachmentFileById(item.getAttachment().getId());
        playView.setFile(Uri.fromFile(file));
        // The handler captures this file, holder and item; because holders are recycled, the
        // download callback below re-checks which item the holder currently shows.
        playView.setOnClickPlayViewListener(view -> {
                // A file already on disk plays at once; it enters playViewList only if it was
                // idle, so clicking a view that is already playing does not add it again.
                if (file.exists()){
                    if (!view.isPlaying()){
                        playViewList.add(view);
                    }
                    view.playOnAudio();
                }else{
                    // Download the audio first, then read its duration and play it
                    CooperateDownloadManager.getInstance().downloadAndCallBack(item.getAttachment().getId() + "", new FileDownloadlistener() {
                        @Override
                        public void progress(long process, long total) {

                        }
                        @Override
                        public void completed(String path) {
                            File file1 = new File(path);
                            // When the download finishes, the holder may have been rebound to
                            // another row or detached; bound is true only if its current position
                            // still holds the same attachment id, and it gates both the view
                            // update and playback.
                            int pos = holder.getAdapterPosition();
                            boolean bound = pos != RecyclerView.NO_POSITION && getItem(pos).getAttachment() != null
                                    && getItem(pos).getAttachment().getId() == item.getAttachment().getId();
                            // The downloaded file is renamed after the attachment id, then its
                            // duration is read with a synchronous prepare; a zero duration is not
                            // stored, so the old value stays.
                            if (file1.exists()&&!file1.getName().equals(item.getAttachment().getId())){
                                FileUtils.rename(file1, item.getAttachment().getId() + "");
                                MediaPlayer mediaPlayer = new MediaPlayer();
                                try {
                                    // Reads from file, the path looked up by id before the
                                    // download, not from file1.
                                    mediaPlayer.setDataSource(context,Uri.fromFile(file));
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    mediaPlayer.prepare();
                                    int duration = mediaPlayer.getDuration();
                                    if (duration!=0){
                                        item.getAttachment().setDuration(String.valueOf(duration));
                                    }
                                    if (bound) {
                                        playView.setAttachmentItem(item);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Released in finally so a failed prepare does not leave the
                                    // player allocated.
                                    mediaPlayer.release();
                                }
                            }
                            // Plays only if the holder still shows this item and the expected file
                            // now exists; otherwise nothing plays.
                            if (bound && file.exists()){
                                if (!view.isPlaying()){
                                    playViewList.add(view);
                                }
                                view.playOnAudio();
                            }
                        }

                        @Override
                        public void error(Throwable throwable) {
                        }
                    });
                }
        });

    }
    /**
     * Same duration read as the download path: prepares the file synchronously on the calling
     * thread, stores a nonzero duration as a millisecond string and pushes the item to the play
     * view. On IOException the play view is not updated.
     */
    public void setDuration(AttachmentItem attachmentItem,File file,CustomRecordPlayView playView){
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context,Uri.fromFile(file));
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            int duration = mediaPlayer.getDuration();
            if (duration!=0){
                attachmentItem.getAttachment().setDuration(String.valueOf(duration));
            }
            playView.setAttachmentItem(attachmentItem);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
    }

    private void handleFileData(@NonNull AttachmentViewHolder holder, AttachmentItem item) {
        if (holder == null || item == null || item.getAttachment() == null) {
            return;
        }

        handleAttachmentClickListener(holder, item);

        TextView title = holder.itemView.findViewById(R.id.tv_attachment_title);
        TextView size = holder.itemView.findViewById(R.id.tv_attachment_size);
        ImageView icon = holder.itemView.findViewById(R.id.iv_attachment);

        // The icon follows the item type; see getDrawableByType for the fallback.
        Drawable drawable = getDrawableByType(item.getItemType());
        icon.setImageDrawable(drawable);
        title.setText(item.getAttachment().getName());
        // The raw size is turned into readable text by the shared kit helper.
        size.setText(CooperateKitUtil.getReadableFileSize(item.getAttachment().getSize()));

    }

    /**
     * A row layout may lack the download or delete view, so each binding is skipped when
     * findViewById returns null. The lambdas read attachmentListener at click time, so setting it
     * after binding still takes effect, and while it is null clicks do nothing.
     */
    private void handleAttachmentClickListener(@NonNull AttachmentViewHolder holder, AttachmentItem item) {
        if (holder == null || holder.itemView == null || item == null) {
            return;
        }

        ImageView downloadImageView = holder.itemView.findViewById(R.id.iv_download);
        ImageView deleteView = holder.itemView.findViewById(R.id.iv_delete);

        if (downloadImageView != null) {
            RxBindingUtils.setViewClicks(downloadImageView, o -> {
                if (attachmentListener != null) {
                    attachmentListener.onDownloadAttachment(item);
                }
            });
        }

        if (deleteView != null) {
            RxBindingUtils.setViewClicks(deleteView, o -> {
                if (attachmentListener != null) {
                    attachmentListener.onDeleteAttachment(item);
                }
            });
        }

        // Image rows open the preview from the image itself.
        if (item.getItemType() == AttachmentType.TYPE_IMAGE) {
            ImageView imageView = holder.itemView.findViewById(R.id.imageView);

            if (imageView != null) {
                RxBindingUtils.setViewClicks(imageView, o -> {
                    if (attachmentListener != null) {
                        attachmentListener.onPreview(item);
                    }
                });
            }
        }

        // Every type other than audio and image opens the preview from the whole file row; audio
        // rows get no preview click.
        if (item.getItemType() != AttachmentType.TYPE_AUDIO && item.getItemType() != AttachmentType.TYPE_IMAGE) {
            RelativeLayout fileLayout = holder.itemView.findViewById(R.id.rl_file_attachment);

            if (fileLayout != null) {
                RxBindingUtils.setViewClicks(fileLayout, o -> {
                    if (attachmentListener != null) {
                        attachmentListener.onPreview(item);
                    }
                });
            }
        }
    }

    /**
     * Starts from a default icon and swaps it only for the document types; e.g. 6 gives the Excel
     * icon, while 3 (video) or 9 (unknown) keeps the default.
     */
    public Drawable getDrawableByType(int type) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.coop_ic_position);
        switch (type) {
            case AttachmentType.TYPE_WORD:
                drawable = ContextCompat.getDrawable(context, R.drawable.coop_ic_word);
                break;
            case AttachmentType.TYPE_PPT:
                drawable = ContextCompat.getDrawable(context, R.drawable.coop_ic_ppt);
                break;
            case AttachmentType.TYPE_XLS:
                drawable = ContextCompat.getDrawable(context, R.drawable.coop_ic_excel);
                break;
            case AttachmentType.TYPE_TXT:
                drawable = ContextCompat.getDrawable(context, R.drawable.coop_ic_txt);
                break;
            case AttachmentType.TYPE_PDF:
                drawable = ContextCompat.getDrawable(context, R.drawable.coop_ic_pdf);
                break;
        }
        return drawable;
    }

    /**
     * Returns the live list itself, not a copy, so changes the caller makes show up here and later
     * additions show up for the caller.
     */
    public List<CustomRecordPlayView> getPlayingViewList(){
        return playViewList;

    }

    public class AttachmentViewHolder extends RecyclerView.ViewHolder {

        /**
         * Public field set to the same view as the inherited itemView.
         */
        public View itemView;
        private int type;

        public AttachmentViewHolder(@NonNull View itemView, int type) {
            super(itemView);
            this.itemView = itemView;
            this.type = type;
        }

        public int getType() {
            return this.type;
        }
    }

    public interface AttachmentListener {
        void onDeleteAttachment(AttachmentItem item);

        void onDownloadAttachment(AttachmentItem item);

        void onPreview(AttachmentItem item);
    }

    /**
     * Values returned by AttachmentItem.getItemType and used as view types; TYPE_UNKNOWN is 9,
     * outside the 1 to 8 range of the known kinds.
     */
    public interface AttachmentType {
        int TYPE_UNKNOWN = 9;
        int TYPE_AUDIO = 1;
        int TYPE_IMAGE = 2;
        int TYPE_VIDEO = 3;
        int TYPE_WORD = 4;
        int TYPE_PPT = 5;
        int TYPE_XLS = 6;
        int TYPE_TXT = 7;
        int TYPE_PDF = 8;
    }

}
