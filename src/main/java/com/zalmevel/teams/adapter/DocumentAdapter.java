/*
 * Backs a swipeable list whose rows show either an EDocument or a Folder from one shared mixed
 * list. The swipe adapter calls generateView to inflate a row and attach swipe-state listeners,
 * then fillValues to bind the item at a position into that row's title, date, size, creator, icon,
 * status stripe and four swipe-menu buttons. Every swipe and menu tap is forwarded to a single
 * DocumentAdapterCallback registered with setDocumentAdapterCallback; until then those events are
 * dropped. Follow state comes from WatchingManage for the user id read at construction, and share
 * access comes from the document's permission value.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.Folder;
import com.zalmevel.teams.model.FolderType;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.List;

/**
 * No view holder is kept, so each bind looks the views up by id again; the layout must keep every
 * id that fillValues uses.
 */
public class DocumentAdapter extends BaseSwipeAdapter {
    /**
     * Held by reference, not copied, so getCount, getItem and fillValues read it live; each
     * element is expected to be an EDocument or a Folder.
     */
    private List<Object> mlist;
    private WatchingManage mWatchingManage;
    private Context mContext;
    private static final int MSG_SHOW_PROGRESS_DIALOG = 0;
    private String mUserId;
    private DocumentManage documentManage;
    /**
     * Null until setDocumentAdapterCallback is called, and every listener checks it, so taps and
     * swipes before registration do nothing.
     */
    private DocumentAdapterCallback documentAdapterCallback;
    private LayoutInflater inflater;

    /**
     * Menu methods take the item as Object because a row may hold a Folder as well as an
     * EDocument, so the receiver must check the type; for folders the follow, wechat and share
     * methods carry the folder's own actions under relabelled buttons.
     */
    public interface DocumentAdapterCallback {
        public void onfollowMenuClick(Object doc, View menu, View item,
                                      int position);

        public void onShareMenuClick(Object doc, View menu, View item,
                                     int position);

        public void onWechatMenuClick(Object doc, View menu, View item);

        public void onMoveMenuClick(EDocument doc, View menu, View item,
                                    int position);

        public void onSwipeStartOpen();

        public void onSwipeStartClose();

        public void onSwipeUpdate();

        public void onHandlerRelease();

        public void onTaskSorted(Object task);
    }

    /**
     * The login user id and the WatchingManage instance are fetched once here, so follow labels
     * keep using that user until a new adapter is built.
     */
    public DocumentAdapter(List<Object> mlist, Context mContext,
                           DocumentManage documentManage) {
        super();
        this.mContext = mContext;
        this.mlist = mlist;
        this.documentManage = documentManage;
        this.mUserId = SharedPreferencesUtil.getLoginUserId(mContext);
        this.mWatchingManage = WatchingManage.getInstatnce(mContext);
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it does not stay with an item when the list is
        // reordered or items are inserted.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Only inflates the row and wires swipe events, leaving all item data to fillValues, so the
     * same row can later be bound to any position.
     */
    @Override
    public View generateView(final int position,
                                      final ViewGroup parent) {

        // Inflated with a null parent, so the root's layout params are not resolved against the
        // list.
        View v = inflater.inflate(
                R.layout.list_item_document, null);
        SwipeLayout swipeLayout = (SwipeLayout) v
                .findViewById(getSwipeLayoutResourceId(position));
        // The hidden menu is revealed from the row's right edge.
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        // Only start-open, start-close, drag updates and finger release are forwarded; finished
        // open and close events are ignored.
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {

            @Override
            public void onClose(SwipeLayout layout) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                // 手指放开
                if (documentAdapterCallback != null) {
                    documentAdapterCallback.onHandlerRelease();
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                if (documentAdapterCallback != null) {
                    documentAdapterCallback.onSwipeStartClose();
                }
            }

            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (documentAdapterCallback != null) {
                    documentAdapterCallback.onSwipeStartOpen();
                }
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset,
                                 int topOffset) {

                if (documentAdapterCallback != null) {
                    documentAdapterCallback.onSwipeUpdate();
                }
            }

        });
        return v;
    }

    /**
     * Binds by the runtime type of the element: documents fill every field and show the bottom
     * bar, while folders clear the date, size and creator and hide that bar. A row may be reused
     * from another position, so each branch resets the views it touches; an element of any other
     * type leaves the row as it was.
     */
    @Override
    public void fillValues(final int position, final View convertView) {
        final View statusFlagView = convertView
                .findViewById(R.id.status_falg);
        ImageView icon_img = (ImageView) convertView
                .findViewById(R.id.iv_icon);
        TextView file_name_tv = (TextView) convertView
                .findViewById(R.id.tv_title);
        TextView file_ctimer_tv = (TextView) convertView
                .findViewById(R.id.tv_ctime);
        TextView file_size_tv = (TextView) convertView
                .findViewById(R.id.tv_size);
        TextView tv_creator = (TextView) convertView
                .findViewById(R.id.tv_creator);
        LinearLayout ll_bottom = (LinearLayout) convertView
                .findViewById(R.id.ll_bottom);

        SwipeLayout swipeLayout = (SwipeLayout) convertView
                .findViewById(getSwipeLayoutResourceId(position));

        if (mlist.get(position) instanceof EDocument) {

            final EDocument eDocument = (EDocument) mlist.get(position);

            if (eDocument != null) {
                // Reset first so a reused row does not keep an earlier stripe colour; unread is
                // checked last and wins, so a document that is both unread and newly commented
                // shows red, not green.
                statusFlagView.setBackgroundResource(R.color.transparent);

                if (eDocument.isNewConment()) {
                    statusFlagView.setBackgroundResource(R.color.green);
                }
                if (eDocument.isUnread()) {
                    statusFlagView.setBackgroundResource(R.color.red);
                }

                file_name_tv.setText(eDocument.getName());
                file_ctimer_tv.setText(Utility.getMonthDayDisplay(eDocument
                        .getCreateTime()));
                if (eDocument != null && eDocument.getCreator() != null
                        && !TextUtils.isEmpty(eDocument.getCreator().getUsername())) {
                    tv_creator.setText(eDocument.getCreator().getUsername());
                } else {
                    tv_creator.setText("");
                }
                // With no attached file the size stays 0 and the name stays empty, so the row
                // shows a zero size and whatever icon Utility.fileType gives for an empty name.
                long size = 0;
                if (eDocument.getDocFile() != null) {
                    size = eDocument.getDocFile().getSize();
                }
                file_size_tv.setText(FileUtils.getReadableFileSize((int) size));
                String docName = "";
                if (eDocument.getDocFile() != null) {
                    docName = eDocument.getDocFile().getName();
                }
                icon_img.setImageDrawable(mContext.getResources().getDrawable(
                        Utility.fileType(docName)));

                // Labels are set again on every bind because the folder branch overwrites them on
                // these same buttons.
                final TextView menuFollow = (TextView) convertView
                        .findViewById(R.id.bt_list_task_menu_follow);
                menuFollow.setText("关注");
                TextView menuWechat = (TextView) convertView
                        .findViewById(R.id.bt_list_task_menu_wechat);
                menuWechat.setText("微信");
                TextView menuShare = (TextView) convertView
                        .findViewById(R.id.bt_list_document_menu_share);
                menuShare.setText("共享");
                TextView menumove = (TextView) convertView
                        .findViewById(R.id.bt_list_document_menu_move);
                menumove.setVisibility(View.GONE);
                menumove.setText("移动");

                // Replaces the fixed follow label with the follow or cancel-follow string,
                // depending on whether mUserId watches this document id in the document module.
                if (mWatchingManage.isFollowedByUser(mUserId, eDocument.getId(),
                        com.zalmevel.teams.model.Module.document)) {
                    menuFollow.setText(mContext.getString(R.string.nav_follow_cancel));
                } else {
                    menuFollow.setText(mContext.getString(R.string.nav_follow));
                }
                // Share appears only for permission 3, 31 or 1; for example, 31 shows it and 2
                // hides it.
                if (!CanEditandshare(eDocument)) {
                    menuShare.setVisibility(View.GONE);
                } else {
                    menuShare.setVisibility(View.VISIBLE);
                }
                // Copied into finals so the click listeners below can capture the position and the
                // row.
                final int index = position;
                final View itemView = convertView;
                View.OnClickListener onClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (documentAdapterCallback != null) {
                            documentAdapterCallback.onfollowMenuClick(eDocument,
                                    v, itemView, index);
                        }
                    }
                };
                menuFollow.setOnClickListener(onClickListener);

                View.OnClickListener onClickListener1 = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (documentAdapterCallback != null) {
                            documentAdapterCallback.onWechatMenuClick(eDocument,
                                    v, itemView);
                        }
                    }
                };

                menuWechat.setOnClickListener(onClickListener1);
                View.OnClickListener onClickListener2 = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Permission is checked again at tap time, so a tap reaches the callback
                        // only while the document still allows sharing.
                        if (CanEditandshare(eDocument)
                                && documentAdapterCallback != null) {
                            documentAdapterCallback.onShareMenuClick(eDocument,
                                    v, itemView, index);
                        }
                    }
                };

                menuShare.setOnClickListener(onClickListener2);
                View.OnClickListener onClickListener3 = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (documentAdapterCallback != null) {
                            documentAdapterCallback.onMoveMenuClick(eDocument,
                                    v, itemView, index);
                        }

                    }
                };

                menumove.setOnClickListener(onClickListener3);
                ll_bottom.setVisibility(View.VISIBLE);
            }

        } else if (mlist.get(position) instanceof Folder) {

            // The transparent reset matters because this row may last have shown a document with a
            // coloured stripe.
            final Folder folder = (Folder) mlist.get(position);
            file_name_tv.setText(folder.getName());
            tv_creator.setText("");
            statusFlagView.setBackgroundResource(R.color.transparent);
            // A privy folder uses icon_folder, and every other FolderType uses icon_folder_public.
            icon_img.setImageDrawable(folder.getType() == FolderType.privy ? mContext
                    .getResources().getDrawable(R.drawable.icon_folder)
                    : mContext.getResources().getDrawable(
                    R.drawable.icon_folder_public));
            file_ctimer_tv.setText("");
            file_size_tv.setText("");
            ll_bottom.setVisibility(View.GONE);
            TextView menuFollow = (TextView) convertView
                    .findViewById(R.id.bt_list_task_menu_follow);
            menuFollow.setText("移动");
            TextView menuWechat = (TextView) convertView
                    .findViewById(R.id.bt_list_task_menu_wechat);
            menuWechat.setText("修改");
            TextView menuShare = (TextView) convertView
                    .findViewById(R.id.bt_list_document_menu_share);
            menuShare.setText("删除");
            // Made visible explicitly because an earlier document bind may have hidden it.
            menuShare.setVisibility(View.VISIBLE);
            TextView menumove = (TextView) convertView
                    .findViewById(R.id.bt_list_document_menu_move);
            menumove.setVisibility(View.GONE);

            // Folder taps reuse the document callback methods with the Folder as the item, and no
            // permission check applies here.
            final View itemView1 = convertView;
            final int index = position;
            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (documentAdapterCallback != null) {
                        documentAdapterCallback.onfollowMenuClick(folder, v,
                                itemView1, index);
                    }
                }
            };
            menuFollow.setOnClickListener(onClickListener);

            View.OnClickListener onClickListener1 = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (documentAdapterCallback != null) {
                        documentAdapterCallback.onWechatMenuClick(folder, v,
                                itemView1);
                    }

                }
            };

            menuWechat.setOnClickListener(onClickListener1);
            View.OnClickListener onClickListener2 = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (documentAdapterCallback != null) {
                        documentAdapterCallback.onShareMenuClick(folder, v,
                                itemView1, index);
                    }

                }
            };

            menuShare.setOnClickListener(onClickListener2);

        }

    }

    /**
     * Replaces any earlier callback; passing null silences all forwarded events.
     */
    public void setDocumentAdapterCallback(
            DocumentAdapterCallback documentAdapterProgressListener) {
        this.documentAdapterCallback = documentAdapterProgressListener;
    }

    /**
     * True only for permission values 3, 31 and 1; any other value, including 0, denies both
     * editing and sharing.
     */
    private boolean CanEditandshare(EDocument eDocument) {
        return (eDocument.getPermission() == 3)
                || (eDocument.getPermission() == 31)
                || (eDocument.getPermission() == 1);
    }
}
