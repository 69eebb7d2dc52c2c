/*
 * Binds a grid of mixed folder and document items, each shown with an icon, a title and a
 * long-press menu of actions. Every bind starts a follow-status lookup for documents and caches
 * the result by document id, which a later long press reads to decide whether to offer follow or
 * unfollow. Folder actions depend on permissions fetched from DocumentManage, while document
 * actions come from the document's own permission object. A chosen menu entry is passed on to the
 * registered DocumentListListener, and nothing happens when no listener is set.
 */
package com.zalmevel.teams.adapter;

import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.listener.DocumentListListener;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.DocumentListItem;
import com.zalmevel.teams.model.DocumentPermission;
import com.zalmevel.teams.model.Folder;
import com.zalmevel.teams.model.FolderPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class DocumentGridAdapter extends BaseQuickAdapter<DocumentListItem, BaseViewHolder> {

    /**
     * User id passed to the follow-status lookup for every bound document.
     */
    private final String mUserId;
    private DocumentListListener mDocumentListListener;

    /**
     * Follow status keyed by document id, filled asynchronously as items are bound; a missing key
     * means the lookup has not produced a value yet, so the long-press menu omits both follow
     * entries.
     */
    private final Map<String, Boolean> attentionMap;
    private DocumentManage mDocumentManage;

    /**
     * The grid_item_doc layout is shared by folders and documents, so convert has to reset every
     * view it sets in either branch.
     */
    public DocumentGridAdapter(List<DocumentListItem> documentListItems, String userId) {
        super(R.layout.grid_item_doc, documentListItems);
        mUserId = userId;
        attentionMap = new HashMap<>();
        mDocumentManage = DocumentManage.getInstance(mContext);
    }

    /**
     * May stay null; every click handler checks it and does nothing without it.
     */
    public void setDocumentGridListener(DocumentListListener listener) {
        mDocumentListListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DocumentListItem item) {
        // Items with isFolder set read only item.folder, and the rest read only item.document; a
        // null model returns before any view or listener is set.
        if (item.isFolder) {
            if (item.folder == null) {
                return;
            }
            helper.setImageResource(R.id.iv_icon, Folder.getFolderIcon(item.folder.getType()))
                    .setText(R.id.tv_title, item.folder.getName());

            TextView title = helper.getView(R.id.tv_title);
            // Explicit reset because a recycled holder may still carry the green or red colour set
            // by the document branch.
            title.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));

            helper.getView(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDocumentListListener != null) {
                        mDocumentListListener.onFolderClick(item.folder);
                    }
                }
            });

            // Permissions are read at press time, not bind time, so the menu reflects whatever
            // DocumentManage holds when the user long-presses.
            helper.getView(R.id.content_layout).setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    final ArrayList<String> options = new ArrayList<>();
                    if (mDocumentManage != null) {
                        // A null permission leaves options empty, and then no dialog is shown at
                        // all.
                        FolderPermission permission = mDocumentManage.getDocumentPermission(item
                                .folder.getId());
                        if (permission != null) {
                            if (permission.isDeleteFolder()) {
                                options.add(mContext
                                        .getString(R.string.document_delete));
                            }
                            if (permission.isSetting()) {
                                options.add(mContext
                                        .getString(R.string.document_fold_setting));
                            }
                            if(permission.isUpdateFolder()){
                                options.add(mContext.getString(R.string.document_modify));
                            }
                        }
                    }

                    // Entries keep the order delete, setting, modify, and only those granted are
                    // shown; with none granted the long press is still consumed but nothing
                    // appears.
                    if (options.size() > 0) {
                        final String[] tempOptions = new String[options.size()];
                        for (int i = 0; i < tempOptions.length; i++) {
                            tempOptions[i] = options.get(i);
                        }
                        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(mContext);
                        alertDialog.setTitle(R.string.str_operate);
                        alertDialog.setItems(tempOptions, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (mDocumentListListener != null) {
                                    // The chosen action is identified by comparing the label text
                                    // with each string resource, so two actions whose labels had
                                    // the same text would both route to the first matching branch.
                                    if (mContext.getString(R.string.document_move).equals(tempOptions[which])) {
                                        mDocumentListListener.onFolderMove(item.folder);
                                    } else if (mContext.getString(R.string.document_modify).equals(tempOptions[which])) {
                                        // Position is read when the entry is tapped, so it is the
                                        // holder's current layout position rather than the one at
                                        // bind time.
                                        mDocumentListListener.onFolderModify(item.folder, helper.getLayoutPosition());
                                    } else if (mContext.getString(R.string.document_delete).equals(tempOptions[which])) {
                                        mDocumentListListener.onFolderDelete(item.folder, helper.getLayoutPosition());
                                    } else if(mContext.getString(R.string.document_fold_setting).equals(tempOptions[which])){
                                        mDocumentListListener.onFolderSetting(item.folder);
                                    }
                                }
                            }
                        });
                        alertDialog.show();
                    }
                    // Returning true marks the long press as consumed, so the click listener on
                    // the same view does not also fire.
                    return true;
                }
            });
        } else {

            if (item.document == null) {
                return;
            }
            // A lookup runs on every bind; its result only matters once onNext has stored it, and
            // a long press before that shows no follow entry.
            WatchingManage.getInstance(mContext)
                    .rxIsFollowedByUser(mUserId, item.document.getId(), com.zalmevel.teams.model.Module.document)
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed lookup only logs, leaving the map without a value for this
                            // id.
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // Later binds overwrite the entry for the same id, so the map holds
                            // the most recent answer per document.
                            attentionMap.put(item.document.getId(), aBoolean);
                        }
                    });

            Attachment attachment = item.document.getDocFile();
            // The icon is chosen from the attachment's file name, and a document without an
            // attachment passes null to Utility.fileType.
            helper.setImageDrawable(R.id.iv_icon, ContextCompat.getDrawable(mContext, Utility.fileType(attachment == null ? null : attachment.getName())))
                    .setText(R.id.tv_title, item.document.getName());

            TextView title = helper.getView(R.id.tv_title);
            // New comments take precedence over unread: a document with both flags shows green,
            // and only one with neither flag gets the neutral colour.
            if (item.document.isNewConment()) {
                title.setTextColor(ContextCompat.getColor(mContext, R.color.green));
            } else if (item.document.isUnread()) {
                title.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            } else {
                title.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
            }

            helper.getView(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDocumentListListener != null) {
                        mDocumentListListener.onDocumentClick(item.document, helper.getLayoutPosition());
                    }
                }
            });

            helper.getView(R.id.content_layout).setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    final ArrayList<String> options = new ArrayList<>();
                    // With a permission object, each action appears only if granted; without one,
                    // the else branch below applies a fixed default set.
                    if (item.document.getOperationPermission() != null) {
                        DocumentPermission permission = item.document.getOperationPermission();
                        if (permission.isCanPreView()) {
                            options.add(mContext.getString(R.string.document_preview));
                        }
                        if (permission.isCanShare()) {
                            options.add(mContext.getString(R.string.document_share));
                        }
                        if (permission.isCanWatch()) {
                            // 关注、取消关注
                            if (attentionMap != null && attentionMap.get(item.document.getId()) != null) {
                                if (attentionMap.get(item.document.getId())) {
                                    options.add(mContext.getString(R.string.nav_follow_cancel));
                                } else {
                                    options.add(mContext.getString(R.string.nav_follow));
                                }
                            }
                        }
                        if (permission.isCanTop()) {
                            // 置顶、取消置顶
                            if (item.document.getPopLastTime() != 0) {
                                options.add(mContext.getString(R.string.cancle_top));
                            } else {
                                options.add(mContext.getString(R.string.do_top));
                            }
                        }
                    } else {
                        // Default menu: share and pin/unpin are always present, preview only when
                        // the document has an attachment, and follow only when the status is
                        // known. For example, an unpinned document with an attachment whose lookup
                        // returned false gets preview, share, follow, pin, in that order.
                        if (item.document.isHasAttachment()) {
                            options.add(mContext.getString(R.string.document_preview));
                        }
                        options.add(mContext.getString(R.string.document_share));
                        // 关注、取消关注
                        if (attentionMap != null && attentionMap.get(item.document.getId()) != null) {
                            if (attentionMap.get(item.document.getId())) {
                                options.add(mContext.getString(R.string.nav_follow_cancel));
                            } else {
                                options.add(mContext.getString(R.string.nav_follow));
                            }
                        }
                        // 置顶、取消置顶
                        if (item.document.getPopLastTime() != 0) {
                            options.add(mContext.getString(R.string.cancle_top));
                        } else {
                            options.add(mContext.getString(R.string.do_top));
                        }
                    }

                    // In the default branch the list always holds at least share and a pin entry,
                    // so the dialog can only be skipped when a permission object grants nothing.
                    if (options.size() > 0) {
                        final String[] tempOptions = new String[options.size()];
                        for (int i = 0; i < tempOptions.length; i++) {
                            tempOptions[i] = options.get(i);
                        }
                        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(mContext);
                        alertDialog.setTitle(R.string.str_operate);
                        alertDialog.setItems(tempOptions, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (mDocumentListListener != null) {
                                    // As in the folder menu, the tapped label is matched against
                                    // the string resources to pick the callback.
                                    if (mContext.getString(R.string.document_preview).equals(tempOptions[which])) {
                                        mDocumentListListener.onDocumentPreview(item.document);
                                    } else if (mContext.getString(R.string.document_share).equals(tempOptions[which])) {
                                        mDocumentListListener.onDocumentShare(item.document);
                                    } else if (mContext.getString(R.string.nav_follow_cancel).equals(tempOptions[which])
                                            || mContext.getString(R.string.nav_follow).equals(tempOptions[which])) {
                                        // Follow and unfollow share one callback, so the listener
                                        // has to work out the current state itself, for example
                                        // from the document or its own records.
                                        mDocumentListListener.onDocumentWatch(item.document, helper.getLayoutPosition());
                                    } else if (mContext.getString(R.string.cancle_top).equals(tempOptions[which])
                                            || mContext.getString(R.string.do_top).equals(tempOptions[which])) {
                                        // Pin and unpin also share one callback together with the
                                        // current layout position.
                                        mDocumentListListener.onDocumentTop(item.document, helper.getLayoutPosition());
                                    } else if (mContext.getString(R.string.document_move).equals(tempOptions[which])) {
                                        mDocumentListListener.onDocumentMove(item.document);
                                    }
                                }
                            }
                        });
                        alertDialog.show();
                    }
                    // Consumed for the same reason as in the folder branch, so a long press never
                    // also opens the document.
                    return true;
                }
            });
        }
    }
}
