/*
 * Binds customer search results into swipeable rows whose menu offers follow, share and weixin
 * items. BaseSwipeAdapter builds each row with generateView and binds it with fillValues.
 * fillValues fills the title, creation date, manager name, manager avatar and a colour flag, then
 * labels the follow item from the login user's watch state. Menu taps are forwarded to the
 * CustomerAdapterCallback set by the owner; while none is set, taps do nothing. The list is the
 * caller's own object, so clear() empties it for the caller too.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.EControllerListener;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchDomainEntity;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.ImageUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.List;

public class SearchCustomerAdapter extends BaseSwipeAdapter {
    private WatchingManage mWatchingManage;
    /**
     * Read once in the constructor and never updated, so follow labels keep using this id for the
     * adapter's lifetime.
     */
    private String mLoginUserId;
    private Context mContext;
    private LayoutInflater inflater;
    private static final String TAG = "SearchCustomerAdapter";

    public void setCustomerAdapterCallback(CustomerAdapterCallback customerAdapterCallback) {
        this.customerAdapterCallback = customerAdapterCallback;
    }

    /**
     * Stays null until setCustomerAdapterCallback is called; each menu listener checks it before
     * forwarding.
     */
    private CustomerAdapterCallback customerAdapterCallback;


    /**
     * The same list object the caller passed in; clear() and getCount act on it directly.
     */
    private List<SearchDomainEntity> mList;

    public SearchCustomerAdapter(Context context, List<SearchDomainEntity> mlList) {
        mContext = context;
        mWatchingManage = WatchingManage.getInstatnce(context);
        mLoginUserId = SharedPreferencesUtil.getLoginUserId(context);
        mList = mlList;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Empties the caller's list in place, then tells observers the data set is invalid rather than
     * merely changed.
     */
    public void clear() {
        mList.clear();
        notifyDataSetInvalidated();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe container id, which generateView looks up in
        // list_allitem_child.
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup viewGroup) {
        // Each new row's SwipeLayout is set to be dragged from its right edge.
        View v = inflater.inflate(R.layout.list_allitem_child, null);
        SwipeLayout swipeLayout = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        return v;

    }

    @Override
    public void fillValues(final int position, final View convertView) {
        // A final copy of the position that the click listeners below can capture.
        final int pos = position;
        TextView name = (TextView) convertView.findViewById(R.id.tv_title);
        TextView view = (TextView) convertView.findViewById(R.id.tv_subtitle);
        TextView date = (TextView) convertView.findViewById(R.id.tv_date);
        FrescoView iv_user = (FrescoView) convertView.findViewById(R.id.iv_user);
        TextView tv_manager = (TextView) convertView.findViewById(R.id.tv_manager);
        final TextView follow = (TextView) convertView.findViewById(R.id.right3);
        final TextView shared = (TextView) convertView.findViewById(R.id.right2);
        final TextView weixin = (TextView) convertView.findViewById(R.id.right1);
        // Colours and labels of the three menu items are reset on every bind. The follow label is
        // set again further down from the watch state.
        follow.setBackgroundResource(R.color.swipe_menu_color_2);
        shared.setBackgroundResource(R.color.swipe_menu_color_3);
        weixin.setBackgroundResource(R.color.swipe_menu_color_4);
        follow.setText(mContext.getResources().getString(R.string.nav_follow));
        shared.setText(mContext.getResources().getString(R.string.share_seletor));
        weixin.setText(mContext.getResources().getString(R.string.nav_wechat));
        final View itemView = convertView;
        View statusFlag = convertView.findViewById(R.id.status_flag);
        SearchDomainEntity customer = mList.get(pos);
        name.setText(customer.getName());
        date.setText(Utility.getMonthDayDisplay(customer.getCreateTime()));
        // The manager line is blank when there is no manager or the manager has no name.
        if (mList.get(pos).getManager()!=null && mList.get(pos).getManager().getName() != null) {
            tv_manager.setText(mList.get(pos).getManager().getName());
        } else {
            tv_manager.setText("");
        }
        // Drops any image controller left from a recycled row before an avatar is chosen for this
        // entry.
        iv_user.setController(null);
        if (mList.get(pos).getManager()!=null && mList.get(pos).getManager().getId() != null) {
            // The avatar comes from the locally loaded employee. Without an avatar, a bitmap drawn
            // from the manager's name is used. If loadUser returns null, the avatar stays cleared.
            EmployeeInfo employeeInfo = EmployeeManage.getInstance(mContext).loadUser(mList.get(pos).getManager().getId());
            if (employeeInfo != null) {
                if (employeeInfo.getAvatar() != null) {
                    String photoUrl = APIConst.getPhotoUrl(mContext, employeeInfo.getAvatar().getP3());
                    LogUtil.i(TAG, "photoUrl====" + photoUrl);
                    Uri photoUri = Uri.parse(photoUrl);
                    iv_user.setController(Fresco.newDraweeControllerBuilder()
                            .setUri(photoUri)
                            .setControllerListener(new EControllerListener(iv_user, mList.get(pos).getManager().getName(), true).getListener())
                            .build());
                } else {
                    iv_user.setImageBitmap(ImageUtils.getDefaultBitmapByString(mList.get(pos).getManager().getName()));
                    LogUtil.i(TAG, "photoUrl====默认");
                }
            }

        }
        // The flag starts white, turns green for a new comment and red when unread. Red is set
        // last, so an entry that is both unread and has a new comment shows red.
        statusFlag.setVisibility(View.VISIBLE);
        statusFlag.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        if (mList.get(pos).isNewConment()) {
            statusFlag.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.green));
        }

        if (mList.get(pos).isUnread()) {
            statusFlag.setBackgroundColor(mContext.getResources().getColor(
                    R.color.red));
        }

        // Looks up whether the login user watches this customer id under Module.customer and shows
        // the cancel label if so.
        if (mWatchingManage.isFollowedByUser(mLoginUserId, customer.getId(), Module.customer)) {
            follow.setText(mContext.getResources().getString(R.string.nav_follow_cancel));
        } else {
            follow.setText(mContext.getResources().getString(R.string.nav_follow));
        }

        // When canRead() is false the share item is set to GONE, which also removes the space it
        // takes in the menu.
        if (customer.canRead()) {
            shared.setVisibility(View.VISIBLE);
        } else {
            shared.setVisibility(View.GONE);
        }

        // The listeners call mList.get(pos) when tapped, not at bind time, so they forward
        // whatever entry sits at that position at the moment of the tap. They also pass the tapped
        // view and the whole row.
        View.OnClickListener followClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (customerAdapterCallback != null)
                    customerAdapterCallback.onFollowMenuClick(mList.get(pos), arg0, itemView);
            }
        };

        View.OnClickListener weixinClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (customerAdapterCallback != null)
                    customerAdapterCallback.onWeixinMenuClick(mList.get(pos), arg0, itemView);
            }
        };

        View.OnClickListener sharedClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (customerAdapterCallback != null)
                    customerAdapterCallback.onSharedMenuClick(mList.get(pos), arg0, itemView);
            }
        };

        follow.setOnClickListener(followClickListener);
        weixin.setOnClickListener(weixinClickListener);
        shared.setOnClickListener(sharedClickListener);
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public SearchDomainEntity getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Implemented by the owner of the list. Each method receives the entry, the tapped menu view
     * and the row view.
     */
    public interface CustomerAdapterCallback {

        void onSharedMenuClick(SearchDomainEntity customer, View v, View item);

        void onFollowMenuClick(SearchDomainEntity customer, View v, View item);

        void onWeixinMenuClick(SearchDomainEntity customer, View v, View item);

    }

    /**
     * Closes every row the swipe adapter reports open and returns true only if there was a real
     * one to close. A null or empty list, or the lone -1 marker, yields false.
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
