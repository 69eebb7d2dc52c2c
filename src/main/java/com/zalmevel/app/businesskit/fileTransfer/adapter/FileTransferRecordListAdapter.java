/*
 * Binds FileTransferRecord items to list rows with a right-edge swipe menu holding a delete
 * action. Each bind fills in the file-type icon and name, the formatted size, a direction label
 * and icon, and either a state icon or a circular progress view. Clicks on the content area and on
 * the delete button are registered as child clicks for the base adapter's listener. A single swipe
 * listener per row view writes the open or closed state back into whichever record is currently
 * bound, and swiping is turned off while a record is transferring.
 */
package com.zalmevel.app.businesskit.fileTransfer.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferRecord;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.imkit.adapter.BaseAdapter;
import com.zalmevel.app.imkit.widget.swipe.SwipeLayout;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.widget.circleprogress.CircleProgressView;

import java.util.List;

/**
 * 文件传输记录列表Adapter
 *
 */
public class FileTransferRecordListAdapter extends BaseAdapter<FileTransferRecord, BaseViewHolder> {


    /**
     * The row layout is fixed; data is handed to the base adapter as the backing list.
     */
    public FileTransferRecordListAdapter(List<FileTransferRecord> data) {
        super(R.layout.list_item_file_transfer_record_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FileTransferRecord item) {
        // With no item or no context, nothing is bound for this row.
        if (item == null || mContext == null) {
            return;
        }
        SwipeLayout swipeLayout = (SwipeLayout) baseViewHolder.getView(R.id.swipe_layout);
        LinearLayout llMenu = (LinearLayout) baseViewHolder.getView(R.id.ll_menu);
        TextView tvDelete = (TextView) baseViewHolder.getView(R.id.tv_delete);
        ImageView ivFileType = (ImageView) baseViewHolder.getView(R.id.iv_file_type);
        TextView tvName = (TextView) baseViewHolder.getView(R.id.tv_name);
        TextView tvSize = (TextView) baseViewHolder.getView(R.id.tv_size);
        TextView tvSource = (TextView) baseViewHolder.getView(R.id.tv_source);
        ImageView ivSource = (ImageView) baseViewHolder.getView(R.id.iv_source);
        ImageView ivState = (ImageView) baseViewHolder.getView(R.id.iv_state);
        CircleProgressView cpvProgress = (CircleProgressView) baseViewHolder.getView(R.id.cpv_progress);

        // The progress colour is reapplied on every bind, so it follows the current theme's
        // primary colour.
        cpvProgress.setReachBarColor(ThemeUtils.getColorPrimary(mContext));
        baseViewHolder.addOnClickListener(R.id.ll_content, R.id.tv_delete);

        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // Recomputed on each bind, because a recycled row may previously have shown a record in a
        // different state.
        swipeLayout.setSwipeEnabled(isSwipeEnable(item));
        swipeLayout.setDrag(SwipeLayout.DragEdge.Right, llMenu);
        // The tag under R.id.swipe_layout does two jobs. Its presence marks a recycled view that
        // already has a listener, which prevents listeners from stacking up. It also holds the
        // current item, which the listener reads when an event fires. For example, a view first
        // bound to record A gets its listener. When the view is rebound to record B, the tag
        // becomes B, so opening the row sets B's open flag and leaves A unchanged.
        boolean swipeListenerAdded = swipeLayout.getTag(R.id.swipe_layout) != null;
        // The tag is set after the check, so the first bind of a view still sees null and adds the
        // listener.
        swipeLayout.setTag(R.id.swipe_layout, item);
        if (!swipeListenerAdded) {
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {

            }

            @Override
            public void onOpen(SwipeLayout layout) {
                ((FileTransferRecord) layout.getTag(R.id.swipe_layout)).setOpen(true);
            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {
                ((FileTransferRecord) layout.getTag(R.id.swipe_layout)).setOpen(false);
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }
        });
        }

        // The text is looked up by ID in LanguageUtil, with the given default used as the
        // fallback.
        tvDelete.setText(LanguageUtil.getTextFromId("56819", "删除"));

        // The icon is chosen from the file name through FileUtil. An empty name shows the default
        // file icon and a blank name.
        if (!TextUtils.isEmpty(item.getFileName())) {
            Glide.with(mContext).load(FileUtil.getFileTypeImageId(mContext, item.getFileName())).into(ivFileType);
            tvName.setText(item.getFileName());
        } else {
            ivFileType.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_file_default);
            tvName.setText("");
        }

        tvSize.setText(FileUtil.FormetFileSize(item.getFileSize()));

        // A label is shown only when the source name is non-empty and the type is RECEIVE or SEND.
        // The matching template has its %s replaced with the name; any other type gives a blank
        // label.
        if (!TextUtils.isEmpty(item.getFileSourceName())) {
            if ("FILE_TRANSFER_RECORD_SOURCE_TYPE_RECEIVE".equals(item.getFileSourceType())) {
                tvSource.setText(String.format(LanguageUtil.getTextFromId("243194", "来自%s"), item.getFileSourceName()));
            } else if ("FILE_TRANSFER_RECORD_SOURCE_TYPE_SEND".equals(item.getFileSourceType())) {
                tvSource.setText(String.format(LanguageUtil.getTextFromId("243195", "发送给%s"), item.getFileSourceName()));
            } else {
                tvSource.setText("");
            }
        } else {
            tvSource.setText("");
        }

        // The direction icon does not depend on the source name, so a RECEIVE or SEND record with
        // an empty name still shows its icon.
        if ("FILE_TRANSFER_RECORD_SOURCE_TYPE_RECEIVE".equals(item.getFileSourceType())) {
            ivSource.setVisibility(View.VISIBLE);
            ivSource.setImageResource(R.drawable.ic_file_transfer_receive);
        } else if ("FILE_TRANSFER_RECORD_SOURCE_TYPE_SEND".equals(item.getFileSourceType())) {
            ivSource.setVisibility(View.VISIBLE);
            ivSource.setImageResource(R.drawable.ic_file_transfer_send);
        } else {
            ivSource.setVisibility(View.GONE);
        }

        // Exactly one of the state icon and the progress view is visible for SUCCESS, FAILED and
        // TRANSFORMING; for any other state, including null, both are hidden.
        if ("FILE_TRANSFER_RECORD_STATE_TYPE_SUCCESS".equals(item.getState())) {
            ivState.setVisibility(View.VISIBLE);
            cpvProgress.setVisibility(View.GONE);
            ivState.setImageResource(R.drawable.ic_file_transfer_success);
        } else if ("FILE_TRANSFER_RECORD_STATE_TYPE_FAILED".equals(item.getState())) {
            ivState.setVisibility(View.VISIBLE);
            cpvProgress.setVisibility(View.GONE);
            ivState.setImageResource(R.drawable.ic_file_transfer_failed);
        } else if ("FILE_TRANSFER_RECORD_STATE_TYPE_TRANSFORMING".equals(item.getState())) {
            cpvProgress.setVisibility(View.VISIBLE);
            ivState.setVisibility(View.GONE);
            // The percentage is computed in float and then rounded: 512 of 2048 gives 0.25 × 100,
            // which is 25. A file size of 0 gives NaN when the download size is also 0, which
            // rounds to 0. Otherwise it gives infinity, which rounds to Integer.MAX_VALUE.
            cpvProgress.setProgress(Math.round((float) item.getDownloadSize() / item.getFileSize() * 100));
        } else {
            ivState.setVisibility(View.GONE);
            cpvProgress.setVisibility(View.GONE);
        }
    }

    /**
     * 传输中的记录不可侧滑
     */
    private static boolean isSwipeEnable(FileTransferRecord attachedFile) {
        // A null record cannot be swiped.
        if (attachedFile == null) {
            return false;
        }

        // Only TRANSFORMING blocks swiping; every other state, including null or unknown values,
        // allows it.
        if ("FILE_TRANSFER_RECORD_STATE_TYPE_TRANSFORMING".equals(attachedFile.getState())) {
            return false;
        }

        return true;
    }
}
