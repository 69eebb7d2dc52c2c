/*
 * Binds each DocumentListItem to a row with a swipe menu, drawing folders and documents in
 * different ways. BaseQuickAdapter calls convert once per bound row. Folder rows show an icon and
 * a name, and their menus depend on the FolderPermission that DocumentManage returns. Document
 * rows show a checkbox in select mode, a status colour, a file-type icon and metadata, and their
 * menus depend on the document's operation permission. Every menu or row click is forwarded to the
 * DocumentListListener when one is set, and tempSwipeView is shared across rows so that at most
 * one row stays open. The selection setters change fields that convert reads, so new values only
 * show on rows bound after the change.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.customswipe.SwipeItemLayout;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.listener.DocumentListListener;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.DocumentListItem;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Folder;
import com.zalmevel.teams.model.FolderPermission;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class DocumentListAdapter extends BaseQuickAdapter<DocumentListItem, BaseViewHolder> {

    /**
     * Ids of checked documents. convert calls contains on this list for every document row, so it
     * must not be null. setSelectIds swaps in the caller's own list rather than a copy.
     */
    private ArrayList<String> mSelectIds = new ArrayList<>();
    /**
     * Id whose row gets true as the second setChecked argument on its checkbox. Every other row
     * gets false.
     */
    private String mCurrentId;
    private boolean isSelectMode;
    private DocumentListListener mDocumentListListener;
    /**
     * The swipe row most recently reported as opened, or null after a folder row is clicked.
     * notifySwipeViewClose reads and replaces it.
     */
    private SwipeItemLayout tempSwipeView;
    private DocumentManage mDocumentManage;
    private final String mUserId; // 查询关注状态需要userId

    public DocumentListAdapter(@Nullable List<DocumentListItem> data, String userId) {
        super(R.layout.list_item_doc, data);
        mUserId = userId;
        mDocumentManage = DocumentManage.getInstance(mContext);
    }

    public void setDocumentListListener(DocumentListListener documentListListener) {
        mDocumentListListener = documentListListener;
    }

    public void setSelectIds(ArrayList<String> selectIds) {
        // The reference is kept, so later changes the caller makes to this list show up the next
        // time rows are bound.
        this.mSelectIds = selectIds;
    }

    public void setCurrentId(String currentId) {
        mCurrentId = currentId;
    }

    public void setSelectMode(boolean isOpen) {
        isSelectMode = isOpen;
    }

    @Override
    protected void convert(BaseViewHolder helper, DocumentListItem item) {
        // The listener is set again on every bind because row views are recycled between items.
        final SwipeItemLayout swipeItemLayout = helper.getView(R.id.swipe_layout);
        swipeItemLayout.setSwipeListener(new SwipeItemLayout.SwipeListener() {
            @Override
            public void onSwipeOpen(SwipeItemLayout swipeView, boolean userOpen) {
                // Opening any row first closes whichever other row was recorded as open.
                notifySwipeViewClose(swipeView);
            }
        });

        // Every folder item returns early at the end of this block, so the document branch never
        // runs for it. If the folder itself is null, nothing is bound.
        if (item.isFolder) {
            if (item.folder != null) {
                helper.getView(R.id.document_checkbox).setVisibility(View.GONE);
                helper.getView(R.id.status_flag).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_icon).setVisibility(View.VISIBLE);
                // Folder rows get a transparent status flag and hide the bottom layout, so only
                // the icon and the name are shown.
                helper.setBackgroundRes(R.id.status_flag, R.color.transparent)
                        .setImageResource(R.id.iv_icon, Folder.getFolderIcon(item.folder
                                .getType()))
                        .setText(R.id.tv_title, item.folder.getName())
                        .setGone(R.id.bottom_layout, false);

                helper.getView(R.id.content_layout).setOnClickListener(new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing null closes any open row and clears tempSwipeView before the
                        // folder is opened.
                        notifySwipeViewClose(null);
                        if (mDocumentListListener != null) {
                            mDocumentListListener.onFolderClick(item.folder);
                        }
                    }
                });

                // All flags start false, so if there is no DocumentManage or no permission, the
                // edit, delete and setting menus stay hidden.
                boolean isEdit = false;
                boolean isDelete = false;
                boolean isMoveOut = false;
                boolean isSetting = false;
                // 获取文件夹权限
                if (mDocumentManage != null) {
                    FolderPermission folderPermission = mDocumentManage.getDocumentPermission(item
                            .folder.getId());
                    if (folderPermission != null) {
                        isEdit = folderPermission.isUpdateFolder();
                        isDelete = folderPermission.isDeleteFolder();
                        isMoveOut = folderPermission.isMoveOut();
                        isSetting = folderPermission.isSetting();
                    }
                }

                TextView menu1 = helper.getView(R.id.right_menu1);
                // For folders the move menu is always hidden, whatever the permission says.
                menu1.setVisibility(View.GONE);
                menu1.setBackgroundResource(R.color.swipe_menu_color_3);
                menu1.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable
                        (mContext, R.drawable.ic_item_slide_move), null, null);
                menu1.setText(R.string.document_move);
                menu1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipeItemLayout.close();
                        if (mDocumentListListener != null) {
                            mDocumentListListener.onFolderMove(item.folder);
                        }
                    }
                });
                TextView menu2 = helper.getView(R.id.right_menu2);
                menu2.setBackgroundResource(R.color.swipe_menu_color_2);
                menu2.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                menu2.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable
                        (mContext, R.drawable.ic_item_slide_edit), null, null);
                menu2.setText(R.string.document_modify);
                menu2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipeItemLayout.close();
                        if (mDocumentListListener != null) {
                            // The position is read when the click happens, not when the row is
                            // bound, so it reflects where the row is now.
                            mDocumentListListener.onFolderModify(item.folder, helper
                                    .getLayoutPosition());
                        }
                    }
                });
                TextView menu3 = helper.getView(R.id.right_menu3);
                menu3.setBackgroundResource(R.color.swipe_menu_color_5);
                menu3.setVisibility(isDelete ? View.VISIBLE : View.GONE);
                menu3.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable
                        (mContext, R.drawable.ic_item_slide_delete), null, null);
                menu3.setText(R.string.document_delete);
                menu3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipeItemLayout.close();
                        if (mDocumentListListener != null) {
                            mDocumentListListener.onFolderDelete(item.folder, helper
                                    .getLayoutPosition());
                        }
                    }
                });
                TextView menu4 = helper.getView(R.id.right_menu4);
                menu4.setBackgroundResource(R.color.swipe_menu_color_1);
                menu4.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable
                        (mContext, R.drawable.ic_item_slide_setting), null, null);
                menu4.setText(R.string.document_fold_setting);
                menu4.setVisibility(isSetting ? View.VISIBLE : View.GONE);
                menu4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipeItemLayout.close();
                        if (mDocumentListListener != null) {
                            mDocumentListListener.onFolderSetting(item.folder);
                        }
                    }
                });
                // Folders have only four menu slots, so the fifth is hidden.
                helper.setGone(R.id.right_menu5, false);
            }
            return;
        }

        if (item.document != null) {
            CustomCheckBox checkBox = helper.getView(R.id.document_checkbox);

            //是否是选择模式
            if (isSelectMode) {
                //选择模式
                checkBox.setVisibility(View.VISIBLE);
                helper.getView(R.id.status_flag).setVisibility(View.GONE);
                helper.getView(R.id.iv_icon).setVisibility(View.GONE);
            } else {
                //非选择模式
                checkBox.setVisibility(View.GONE);
                helper.getView(R.id.status_flag).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_icon).setVisibility(View.VISIBLE);
            }

            //是否已经选中了
            if (mSelectIds.contains(item.document.getId())) {
                // The first argument says whether the id is in mSelectIds, and the second says
                // whether it equals mCurrentId. For example, with selected ids [a, b] and current
                // id b: row a gets (true, false), row b gets (true, true) and row c gets (false,
                // false).
                if (!TextUtils.isEmpty(mCurrentId) && mCurrentId.equals(item.document.getId())) {
                    checkBox.setChecked(true, true);
                } else {
                    checkBox.setChecked(true, false);
                }
            } else {
                if (!TextUtils.isEmpty(mCurrentId) && mCurrentId.equals(item.document.getId())) {
                    checkBox.setChecked(false, true);
                } else {
                    checkBox.setChecked(false, false);
                }
            }
            Attachment docFile = item.document.getDocFile();
            EmployeeInfo author = item.document.getAuthor();

            // Green for a new comment takes precedence over red for unread, and anything else is
            // transparent. With no attachment, the icon is looked up with a null name and the size
            // shows as 0. The size is cast to int before formatting. A missing author shows an
            // empty name.
            helper.setBackgroundRes(R.id.status_flag, item.document
                    .isNewConment() ? R.color.green : item.document.isUnread() ? R.color.red : R
                    .color.transparent)
                    .setImageDrawable(R.id.iv_icon, ContextCompat.getDrawable(mContext, Utility
                            .fileType(docFile == null ? null : docFile.getName())))
                    .setText(R.id.tv_title, item.document.getName())
                    .setGone(R.id.bottom_layout, true)
                    .setText(R.id.tv_create_time, Utility.getMonthDayDisplay(item.document
                            .getCreateTime()))
                    .setText(R.id.tv_creator, author == null ? "" : author.getName())
                    .setText(R.id.tv_length, FileUtils.getReadableFileSize(docFile == null ? 0 :
                            (int) docFile.getSize()));
            helper.getView(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDocumentListListener != null) {
                        mDocumentListListener.onDocumentClick(item.document, helper
                                .getLayoutPosition());
                    }
                }
            });

            TextView menu1 = helper.getView(R.id.right_menu1);
            // 有操作权限，判断是否可以预览
            if (item.document.getOperationPermission() != null) {
                // When a permission object exists, it alone decides whether preview is shown.
                // Without one, preview is shown only if the document has an attachment.
                menu1.setVisibility(item.document.getOperationPermission().isCanPreView() ? View
                        .VISIBLE : View.GONE);
            } else {
                // 无操作权限，判断是否有附件
                menu1.setVisibility(item.document.isHasAttachment() ? View.VISIBLE : View.GONE);
            }
            menu1.setText(R.string.document_preview);
            menu1.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable
                    (mContext, R.drawable.ic_item_slide_preview), null, null);
            menu1.setBackgroundResource(R.color.swipe_menu_color_2);
            menu1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeItemLayout.close();
                    if (mDocumentListListener != null) {
                        mDocumentListListener.onDocumentPreview(item.document);
                    }
                }
            });
            TextView menu2 = helper.getView(R.id.right_menu2);
            // 有操作权限，判断是否可以分享
            if (item.document.getOperationPermission() != null) {
                menu2.setVisibility(item.document.getOperationPermission().isCanShare() ? View
                        .VISIBLE : View.GONE);
            } else {
                // Without a permission object, share is always offered.
                menu2.setVisibility(View.VISIBLE);
            }
            menu2.setText(R.string.document_share);
            menu2.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext,
                    R.drawable.ic_item_slide_share), null, null);
            menu2.setBackgroundResource(R.color.swipe_menu_color_3);
            menu2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeItemLayout.close();
                    if (mDocumentListListener != null) {
                        mDocumentListListener.onDocumentShare(item.document);
                    }
                }
            });

            // 有操作权限，判断是否可以关注
            TextView menu3 = helper.getView(R.id.right_menu3);
            if (item.document.getOperationPermission() != null) {
                menu3.setVisibility(item.document.getOperationPermission().isCanWatch() ? View
                        .VISIBLE : View.GONE);
            } else {
                // Without a permission object, the follow menu is always offered.
                menu3.setVisibility(View.VISIBLE);
            }
            // The follow label is written only in onNext: true gives the cancel-follow text and
            // false gives the follow text. On error, only the stack trace is printed and the text
            // is left as it was.
            WatchingManage.getInstance(mContext).rxIsFollowedByUser(mUserId, item.document.getId
                    (), Module.document).subscribe(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Boolean isFollow) {
                    helper.setText(R.id.right_menu3, isFollow ? R.string.nav_follow_cancel : R
                            .string.nav_follow);
                }
            });
            menu3.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext,
                    R.drawable.ic_item_slide_follow), null, null);
            menu3.setBackgroundResource(R.color.swipe_menu_color_5);
            menu3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeItemLayout.close();
                    if (mDocumentListListener != null) {
                        mDocumentListListener.onDocumentWatch(item.document, helper
                                .getLayoutPosition());
                    }
                }
            });

            TextView menu4 = helper.getView(R.id.right_menu4);
            // 有操作权限，判断是否可以置顶
            if (item.document.getOperationPermission() != null) {
                menu4.setVisibility(item.document.getOperationPermission().isCanTop() ? View
                        .VISIBLE : View.GONE);
            } else {
                // Without a permission object, the top menu is always offered.
                menu4.setVisibility(View.VISIBLE);
            }
            // A non-zero pop time is treated as pinned and shows the cancel-top label. Zero shows
            // the do-top label.
            menu4.setText(item.document.getPopLastTime() != 0L ? R.string.cancle_top : R.string
                    .do_top);
            menu4.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext,
                    R.drawable.ic_item_slide_top), null, null);
            menu4.setBackgroundResource(R.color.swipe_menu_color_1);
            menu4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeItemLayout.close();
                    if (mDocumentListListener != null) {
                        mDocumentListListener.onDocumentTop(item.document, helper
                                .getLayoutPosition());
                    }
                }
            });

            // 移动文档菜单，隐藏
            TextView menu5 = helper.getView(R.id.right_menu5);
            // The move entry is hidden, but its label, icon and click handler are still bound, so
            // making it visible would bring them back.
            menu5.setVisibility(View.GONE);
            menu5.setText(R.string.document_move);
            menu5.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext,
                    R.drawable.ic_item_slide_move), null, null);
            menu5.setBackgroundResource(R.color.swipe_menu_color_6);
            menu5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeItemLayout.close();
                    if (mDocumentListListener != null) {
                        mDocumentListListener.onDocumentMove(item.document);
                    }
                }
            });
        }
    }

    /**
     * Closes the remembered row only if it is open and is not the row being reported, then
     * remembers the reported row. Example: opening A stores A; opening B closes A and stores B;
     * opening B again closes nothing. A null argument closes any open row and forgets it.
     */
    private void notifySwipeViewClose(SwipeItemLayout swipeView) {
        if (tempSwipeView != null) {
            if (tempSwipeView.isOpen() && tempSwipeView != swipeView) {
                tempSwipeView.close();
            }
        }
        tempSwipeView = swipeView;
    }
}
