/*
 * Binds document search results into swipeable rows with follow, share and wechat menu items that
 * are revealed by a right-edge drag. fillValues looks each document up in DocumentManage to show
 * its file size and shows the creator's name. It picks an avatar from the manager, or else from
 * the creator, and keeps a file icon when neither has an id. Menu taps go to the
 * DocumentAdapterCallback, and a share tap is forwarded only when CanEditandshare accepts the
 * entry's permission. The listeners capture the entry and its position at bind time.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.EControllerListener;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchDomainEntity;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.ImageUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.List;

public class SearchDocumentAdapter extends BaseSwipeAdapter {
    /**
     * The caller's list object, read directly by every method.
     */
    private List<SearchDomainEntity> mlist;
    private Context mContext;
    private WatchingManage mWatchingManage;
    private String mUserId;
    /**
     * Stays null until setDocumentAdapterCallback is called; each listener checks it before
     * forwarding.
     */
    private DocumentAdapterCallback documentAdapterCallback;
    /**
     * Looked up once in the constructor and used in fillValues to find the stored document for its
     * file size.
     */
    private DocumentManage mDocumentManage = null;

    private static final int MSG_SHOW_PROGRESS_DIALOG = 0;

    private LayoutInflater inflater;


    public SearchDocumentAdapter(List<SearchDomainEntity> mlist, Context mContext) {
        this.mContext = mContext;
        this.mlist = mlist;
        mUserId = SharedPreferencesUtil.getLoginUserId(mContext);
        mWatchingManage = WatchingManage.getInstatnce(mContext);
        mDocumentManage = DocumentManage.getInstance(mContext);
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // There is no null guard here, so the list passed to the constructor must not be null.
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list order changes.
        return position;
    }
    
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup viewGroup) {
        // Each new row is inflated from list_allitem_child, and its SwipeLayout is set to be
        // dragged from the right edge.
        final View v = inflater.inflate(R.layout.list_allitem_child, null);
        SwipeLayout swipeLayout = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        return v;
        
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        TextView name = (TextView) convertView.findViewById(R.id.tv_title);
        TextView subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
        TextView dateTextView = (TextView) convertView.findViewById(R.id.tv_date);
        FrescoView iv_user = (FrescoView) convertView.findViewById(R.id.iv_user);
        TextView tv_manager = (TextView) convertView.findViewById(R.id.tv_manager);
        ImageView statusFlagView = (ImageView) convertView.findViewById(R.id.status_flag);

        final TextView menuFollow = (TextView) convertView.findViewById(R.id.right3);
        final TextView menuShare = (TextView) convertView.findViewById(R.id.right2);
        final TextView menuWechat = (TextView) convertView.findViewById(R.id.right1);


        // Colours and labels of the menu items are reset on every bind. The follow label is set
        // again below from the watch state.
        menuFollow.setBackgroundResource(R.color.swipe_menu_color_2);
        menuShare.setBackgroundResource(R.color.swipe_menu_color_3);
        menuWechat.setBackgroundResource(R.color.swipe_menu_color_4);

        menuFollow.setText(mContext.getResources().getString(R.string.nav_follow));
        menuShare.setText(mContext.getResources().getString(R.string.share_seletor));
        menuWechat.setText(mContext.getResources().getString(R.string.nav_wechat));
        final SearchDomainEntity eDocument = mlist.get(position);
        // -1 marks an unknown size. It stays -1 when DocumentManage has no document for this id or
        // the document has no file, and then the subtitle is left blank.
        long size = -1;
        EDocument nowEDocument = mDocumentManage.getDocument(eDocument.getId());
        if (nowEDocument != null && nowEDocument.getDocFile() != null) {
            size = nowEDocument.getDocFile().getSize();
        }

        if (size != -1)
            subtitle.setText(FileUtils.getReadableFileSize((int) size));
        else
            subtitle.setText("");
        // The flag starts white, turns green for a new comment and red when unread. Red is applied
        // last, so an entry with both shows red.
        statusFlagView.setVisibility(View.VISIBLE);
        statusFlagView.setBackgroundResource(R.color.white);
        if (eDocument.isNewConment()) {
            statusFlagView.setBackgroundResource(R.color.green);
        }
        if (eDocument.isUnread()) {
            statusFlagView.setBackgroundResource(R.color.red);
        }
        name.setText(eDocument.getName());
        dateTextView.setText(Utility.getMonthDayDisplay(eDocument.getCreateTime()));
        // The file icon is the default avatar. It stays only when the entry has neither a manager
        // id nor a creator id.
        iv_user.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_file));

        // The manager line shows the creator's name, or is blank when there is no creator or no
        // name.
        if (eDocument.getCreator() != null && eDocument.getCreator().getName() != null) {
            tv_manager.setText(eDocument.getCreator().getName());
        } else {
            tv_manager.setText("");
        }

        // The manager is used when it has an id. The avatar URL is built from the P4 value only
        // when loadUser finds the employee and P4 is non-empty; otherwise the generic user icon is
        // shown.
        if (eDocument.getManager() != null && eDocument.getManager().getId() != null) {
            EmployeeInfo employeeInfo = EmployeeManage.getInstance(mContext).loadUser(eDocument.getManager().getId());
            if (employeeInfo != null && employeeInfo.getAvatar() != null && !TextUtils.isEmpty(employeeInfo.getAvatar().getP4())) {
                if (employeeInfo.getAvatar() != null) {
                    String photoUrl = APIConst.getPhotoUrl(mContext, employeeInfo.getAvatar().getP4());
                    Uri photoUri = Uri.parse(photoUrl);
                    iv_user.setController(Fresco.newDraweeControllerBuilder()
                            .setUri(photoUri)
                            .setControllerListener(new EControllerListener(iv_user, employeeInfo.getName(), true).getListener())
                            .build());
                } else {
                    iv_user.setImageBitmap(ImageUtils.getDefaultBitmapByString(employeeInfo.getName()));
                }
            } else {
                iv_user.setImageResource(R.drawable.ic_user_icon);
            }
        } else if (eDocument.getCreator() != null && eDocument.getCreator().getId() != null) {
            EmployeeInfo employeeInfo = EmployeeManage.getInstance(mContext).loadUser(eDocument.getCreator().getId());
            if (employeeInfo != null && employeeInfo.getAvatar() != null && !TextUtils.isEmpty(employeeInfo.getAvatar().getP4())) {
                if (employeeInfo.getAvatar() != null) {
                    Uri photoUri = Uri.parse(APIConst.getPhotoUrl(mContext, employeeInfo.getAvatar().getP4()));
                    iv_user.setController(Fresco.newDraweeControllerBuilder()
                            .setUri(photoUri)
                            .setControllerListener(new EControllerListener(iv_user, employeeInfo.getName(), true).getListener())
                            .build());
                } else {
                    iv_user.setImageBitmap(ImageUtils.getDefaultBitmapByString(employeeInfo.getName()));
                }
            } else {
                iv_user.setImageResource(R.drawable.ic_user_icon);
            }
        }

        // Checks the watch state under Module.document with the login user id read in the
        // constructor.
        if (mWatchingManage.isFollowedByUser(mUserId, eDocument.getId(), Module.document)) {
            menuFollow.setText(mContext.getString(R.string.nav_follow_cancel));
        } else {
            menuFollow.setText(mContext.getString(R.string.nav_follow));
        }

        // eDocument and index are captured now, so a tap acts on the entry bound here even if the
        // list changes before the tap.
        final View itemView = convertView;
        final int index = position;
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (documentAdapterCallback != null)
                    documentAdapterCallback.onfollowMenuClick(eDocument, view, itemView, index);
            }
        };
        menuFollow.setOnClickListener(onClickListener);
        View.OnClickListener onClickListener2 = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (documentAdapterCallback != null)
                    documentAdapterCallback.onWechatMenuClick(eDocument, view, itemView);
            }
        };
        menuWechat.setOnClickListener(onClickListener2);
        View.OnClickListener onClickListener3 = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When the permission check fails, the tap is dropped without any feedback, while
                // the share item stays visible.
                if (CanEditandshare(eDocument))
                    if (documentAdapterCallback != null)
                        documentAdapterCallback.onShareMenuClick(eDocument, view, itemView, index);
            }
        };
        menuShare.setOnClickListener(onClickListener3);
    }

    public void setDocumentAdapterCallback(DocumentAdapterCallback documentAdapterCallback) {
        this.documentAdapterCallback = documentAdapterCallback;
    }

    /**
     * Follow and share callbacks also receive the row's position; the wechat callback gets only
     * the entry and views.
     */
    public interface DocumentAdapterCallback {

        void onfollowMenuClick(SearchDomainEntity document, View view, View itemView, int index);

        void onShareMenuClick(SearchDomainEntity document, View view, View itemView, int index);

        void onWechatMenuClick(SearchDomainEntity document, View view, View itemView);

        void onTaskSorted(SearchDomainEntity document);
    }

    /**
     * Returns true only for permission values 3, 31 and 1; any other value blocks the share tap.
     */
    private boolean CanEditandshare(SearchDomainEntity document) {
        return document.getPermission() == 3 || document.getPermission() == 31 || document.getPermission() == 1;
    }
    
    /**
     * Closes every row the swipe adapter reports open and returns true only if one was closed. A
     * null or empty list, or the lone -1 marker, returns false.
     */
    public boolean closeOpenItems() {
        boolean result = false;
        if ( (getOpenItems() != null && getOpenItems().size() > 0) ) {
          // a single -1 entry means no item is open
          if(!(getOpenItems().size()==1 && ((int)getOpenItems().get(0)==-1))){
            for(int pos : getOpenItems()){
                this.closeItem(pos);
                
            }
            result = true;
          }
        }
        return result;
    }
}
