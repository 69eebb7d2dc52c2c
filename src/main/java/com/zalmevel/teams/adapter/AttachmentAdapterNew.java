/*
 * Binds file attachments into swipeable rows showing name, size, upload time and a type icon. Each
 * row has swipe buttons for delete, re-upload and version history, plus an optional download
 * button. generateView forwards swipe progress to AttachmentItemClickListener. fillValues decides
 * per row which swipe buttons show, reading the flags from setPermisson, setIsFromAppeal and
 * setNoSwipe at bind time, so changing them needs a redraw. Button taps reach the listener with
 * the attachment and its position; the download button is handled by the adapter itself, which
 * passes the tapped view to AttachmentItemDownLoadListener.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.util.FileUtils;

import java.util.ArrayList;

public class AttachmentAdapterNew extends BaseSwipeAdapter implements OnClickListener {
    private ArrayList<Attachment> mAttachments;
    private int mRightWidth;
    private Context mContext;
    private boolean canEdit;
    /**
     * When true, each row shows the download button in place of the more icon; only the second
     * constructor sets it.
     */
    private boolean flag_download;
    public interface AttachmentItemClickListener {
        void onDeleteClick(Attachment a, int position);

        void onSwipeStartOpen();

        void onSwipeStartClose();

        void onSwipeUpdate();

        void onHandlerRelease();

        void onClick(Attachment a, int position);

        void onCheckHistory(Attachment a, int position);

        void onReUpload(Attachment a, int position);
    }

    private boolean isFromAppeal = false;// 是否是审批中的附件

    private boolean NoSwipe = false;// 是否禁止滑动
    /**
     * Receives swipe and button callbacks; each call is skipped while this is null.
     */
    private AttachmentItemClickListener listener;
    /**
     * Needed whenever flag_download is true, because onClick calls it without a null check.
     */
    public AttachmentItemDownLoadListener downLoadListener;

    public AttachmentAdapterNew(Context context,
                             ArrayList<Attachment> zm, int mRightWidth) {
        this.mContext = context;
        this.mAttachments = zm;
        this.mRightWidth = mRightWidth;
    }
    
    /**
     * Enables per-row download buttons; the other constructor leaves flag_download false and
     * downLoadListener null.
     */
    public AttachmentAdapterNew(Context context,
            ArrayList<Attachment> zm, int mRightWidth, boolean flag_download, AttachmentItemDownLoadListener downLoadListener) {
        this.mContext = context;
        this.mAttachments = zm;
        this.mRightWidth = mRightWidth;
        this.flag_download = flag_download;
        this.downLoadListener = downLoadListener;
    }

    public void setPermisson(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setIsFromAppeal(boolean fromAppeal) {// 是否是审批中的附件
        isFromAppeal = fromAppeal;
    }

    public void setNoSwipe(boolean noSwipe) {// 是否禁止滑动
        this.NoSwipe = noSwipe;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.item_attachment_new, parent, false);
        SwipeLayout swipeLayout = (SwipeLayout) v
                .findViewById(getSwipeLayoutResourceId(position));
        // Swiping is enabled for every row here; setNoSwipe hides the action buttons rather than
        // changing this.
        swipeLayout.setSwipeEnabled(true);
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset,
                                 int topOffset) {
                // 滑动中
                if (listener != null) {
                    listener.onSwipeUpdate();
                }
            }

            @Override
            public void onStartOpen(SwipeLayout layout) {
                // 开始滑动
                if (listener != null) {
                    listener.onSwipeStartOpen();
                }
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                // 开始关闭
                if (listener != null) {
                    listener.onSwipeStartClose();
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel,
                                      float yvel) {
                if (listener != null) {
                    listener.onHandlerRelease();
                }
            }
        });
        return v;
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        TextView nameTv = (TextView) convertView.findViewById(R.id.tv_title);
        TextView userTv = (TextView) convertView.findViewById(R.id.tv_user);
        TextView dateTv = (TextView) convertView.findViewById(R.id.tv_date);
        TextView sizeTv = (TextView) convertView.findViewById(R.id.tv_size);
        ImageView iconIv = (ImageView) convertView.findViewById(R.id.iv_icon);
        TextView deleteTv = (TextView) convertView
                .findViewById(R.id.attachment_delete_swip);
        TextView reupTv = (TextView) convertView
                .findViewById(R.id.attachment_reupload_swip);
        TextView checkV = (TextView) convertView
                .findViewById(R.id.attachment_check_version_swip);
        ImageView moreTv = (ImageView) convertView.findViewById(R.id.iv_more);
        ImageButton btn_download = (ImageButton)convertView.findViewById(R.id.bt_download);
        // The adapter is the shared click handler, and the position tag lets the download listener
        // tell which row was tapped.
        btn_download.setOnClickListener(this);
        btn_download.setTag(position);
        final Attachment attachment = getItem(position);
        String attachmentName = attachment.getName();
        nameTv.setText(attachmentName);
        sizeTv.setText(FileUtils
                .getReadableFileSize((int) attachment.getSize()));
        String attachmentUploadTime = attachment.getUploadTime();
        // An empty upload time shows nothing; otherwise the string must parse as a long, or
        // Long.valueOf throws NumberFormatException.
        dateTv.setText(TextUtils.isEmpty(attachmentUploadTime) ? "" : Utility
        				.getCustomSmartDateTimeDisplay(mContext, Long.valueOf(
                                attachmentUploadTime).longValue()));
        if(flag_download){
        	moreTv.setVisibility(View.GONE);
        	btn_download.setVisibility(View.VISIBLE);
        }else{
        	moreTv.setVisibility(View.VISIBLE);
        	btn_download.setVisibility(View.GONE);
        }
        iconIv.setImageResource(Utility.fileType(attachmentName));
        // Button visibility is decided in three steps, each later one overriding the earlier: edit
        // permission, then approval attachments, then NoSwipe. For example, canEdit with
        // isFromAppeal shows delete only, and NoSwipe hides all three buttons.
        if (canEdit) {
            deleteTv.setVisibility(View.VISIBLE);
            reupTv.setVisibility(View.VISIBLE);
        } else {
            deleteTv.setVisibility(View.GONE);
            reupTv.setVisibility(View.GONE);
        }
        if (isFromAppeal) {
            deleteTv.setVisibility(View.VISIBLE);
            reupTv.setVisibility(View.GONE);
            checkV.setVisibility(View.GONE);
        }

        if (NoSwipe) {
            deleteTv.setVisibility(View.GONE);
            reupTv.setVisibility(View.GONE);
            checkV.setVisibility(View.GONE);
        }
        // These listeners capture this row's attachment and position, so they are rebound on every
        // fillValues as rows are recycled.
        deleteTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(attachment, position);
                }
            }
        });
        checkV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheckHistory(attachment, position);
                }
            }
        });
        reupTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReUpload(attachment, position);
                }
            }
        });

        // The bottom divider is hidden on the last row only.
        convertView.findViewById(R.id.v_bottom).setVisibility(
                position == getCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mAttachments == null ? 0 : mAttachments.size();
    }

    @Override
    public Attachment getItem(int position) {
        return mAttachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface AttachmentItemDownLoadListener{
    	void clickDownLoad(View v);
    }
    
	@Override
	public void onClick(View v) {
		// Passes the download button itself, whose tag holds the row position.
		downLoadListener.clickDownLoad(v);
	}

    /**
     * 当侧滑时的监听器
     */
    public AttachmentItemClickListener getListener() {
        return listener;
    }

    /**
     * 当侧滑时的监听器
     *
     */
    public void setListener(AttachmentItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference without redrawing; notifyDataSetChanged is needed afterwards for
     * the rows to change.
     */
    public void setAttachments(ArrayList<Attachment> files) {
        mAttachments = files;
    }
    public ArrayList<Attachment> getAttachments(){
        // Returns the adapter's own list reference, so changes made through it show after the next
        // redraw.
        return mAttachments;
    }
}
