/*
 * Backs a swipeable customer list: it holds the Customer rows, binds each one to an inflated row
 * view, and gives every row a right-edge menu of up to eight action buttons whose visibility
 * depends on the customer's manager and permission flags. The host sets the mode flags, the
 * selected ids and the callback through setters, and the list-changing methods end with a data-set
 * notification so the list redraws. generateView builds a row view, fillValues rebinds it for a
 * position, and button clicks and swipe events go to CustomerAdapterCallback. The follow button's
 * label comes from an asynchronous lookup that is applied only if the row still shows the same
 * customer.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.CrmSettingPermissionVo;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SortType;
import com.zalmevel.teams.util.RxAsyncUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func0;

public class CustomerAdapter extends BaseSwipeAdapter {

    /**
     * Backing rows, shared by reference with setListData callers and getAllItemList readers until
     * addFirstItem swaps in a new list.
     */
    private List<Customer> mList;
    private final Context mContext;
    private final LayoutInflater inflater;
    /**
     * Used from the async follow lookup in fillValues, together with mLoginUserId read once at
     * construction.
     */
    private final WatchingManage mWatchingManage;
    private final String mLoginUserId;
    /**
     * Read both in generateView, where it disables swiping, and in fillValues, where it picks the
     * row background. Changing it later does not re-enable swiping on row views that already
     * exist.
     */
    private boolean isFromBatchEdit;
    private boolean isShowEditCheckBox;
    /**
     * Ids of the rows whose checkbox should show as checked. An empty list forces every visible
     * checkbox off in fillValues.
     */
    private ArrayList<String> mSelectedIdS = new ArrayList<>();
    /**
     * Holds a View visibility constant, which fillValues applies to the avatar view as it is.
     */
    private int userImgVisible = View.VISIBLE;
    private boolean isSelectMode;
    /**
     * Recycle mode replaces the follow, share and WeChat buttons' normal behaviour in fillValues
     * and is passed through to three of the callback methods.
     */
    private boolean isRecycle = false;
    /**
     * When set, fillValues hides the avatar and the bottom row and moves the date into the
     * open-sea date view.
     */
    private boolean isOpenSea;
    /**
     * Reads the login user id once, so a later change of login is not seen by an existing adapter.
     */
    public CustomerAdapter(Context aContext) {
        this.mContext = aContext;
        this.mWatchingManage = WatchingManage.getInstance(mContext);
        this.mLoginUserId = SharedPreferencesUtil.getLoginUserId(mContext);
        mList = new ArrayList<Customer>();
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE, because fillValues passes the value
     * straight to setVisibility.
     */
    public void setUserImgVisible(int userImgVisible) {
        this.userImgVisible = userImgVisible;
    }

    /**
     * Select mode hides the avatar at the end of fillValues, after any userImgVisible handling.
     */
    public void setSelectMode(boolean selectMode){
        isSelectMode = selectMode;
    }

    /**
     * Can be null. Every forwarding site checks it at event time, so it can be set after rows are
     * bound.
     */
    private CustomerAdapterCallback customerAdapterCallback;

    public void setCustomerAdapterCallback(
            CustomerAdapterCallback customerAdapterCallback) {
        this.customerAdapterCallback = customerAdapterCallback;
    }

    /**
     * Keeps the caller's list itself, so changes the caller makes to it show up the next time a
     * row is filled.
     */
    public void setSelectedIdList(ArrayList<String> selectedIdS) {
        this.mSelectedIdS = selectedIdS;
    }

    /**
     * Uses notifyDataSetInvalidated rather than notifyDataSetChanged, so the list treats the old
     * rows as no longer valid.
     */
    public void clear() {
        mList.clear();
        notifyDataSetInvalidated();
    }

    /**
     * Returns the live backing list, so changes made to it are seen by the adapter without a
     * notification.
     */
    public List<Customer> getAllItemList() {
        return mList;
    }

    public void setFromBatchEdit(boolean fromBatchEdit) {
        this.isFromBatchEdit = fromBatchEdit;
    }

    public void setIsShowCheckBox(boolean isShowCheckBox) {
        this.isShowEditCheckBox = isShowCheckBox;
    }

    /**
     * With isNotify false, only rows bound after the change show the new recycle mode.
     */
    public void setRecycleFlag(boolean isRecycle, boolean isNotify) {
        this.isRecycle = isRecycle;
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Skips a null customer, and also one whose id matches an existing row, so adding twice leaves
     * one copy. The customer's id must be non-null, because isExist calls equals on it. The
     * notification runs even when nothing was added.
     */
    public void addItem(Customer mCustomerDetail) {
        if (mCustomerDetail != null && !isExist(mCustomerDetail)) {
            mList.add(mCustomerDetail);
        }
        notifyDataSetChanged();
    }

    /**
     * A null argument keeps the current rows and still notifies. A non-null list is adopted by
     * reference, not copied.
     */
    public void setListData(ArrayList<Customer> mList) {
        if (mList != null) {
            this.mList = mList;
        }
        notifyDataSetChanged();
    }

    public void setOpenSea(boolean openSea) {
        isOpenSea = openSea;
    }

    /**
     * Builds a fresh list with the new customer first, followed by the old rows in order. For
     * example, rows [A, B] and new customer C give [C, A, B]. Because mList is replaced, a list
     * the caller got from getAllItemList no longer follows the adapter. Duplicates by id are
     * skipped as in addItem.
     */
    public void addFirstItem(Customer mCustomerDetail) {
        if (mCustomerDetail != null && !isExist(mCustomerDetail)) {
            List<Customer> mListTemp = new ArrayList<Customer>();
            if (mList == null) {
                mList = new ArrayList<Customer>();
            }

            mListTemp.add(mCustomerDetail);
            for (int i = 0; i < mList.size(); i++) {
                mListTemp.add(mList.get(i));
            }
            mList = mListTemp;
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces only the first row whose id equals the new one's, keeping its position. If no id
     * matches, the list is unchanged but the notification still runs. Every row's id must be
     * non-null, since equals is called on the row's id.
     */
    public void updateItem(Customer mCustomerDetail) {
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getId().equals(mCustomerDetail.getId())) {
                    mList.set(i, mCustomerDetail);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the first row with a matching id and stops, so later duplicates stay. An id
     * that matches nothing leaves the list unchanged.
     */
    public void removeItem(String id) {
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getId().equals(id)) {
                    mList.remove(i);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    /**
     * Uses the position as the id, so ids shift whenever rows are inserted, removed or sorted.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row uses the same swipe layout id, and fillValues looks the layout up with this value.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Inflates without a parent, then sets the drag edge to Right so the menu is revealed from the
     * right side. In batch edit, swiping is turned off when the view is created.
     */
    @Override
    public View generateView(int position, ViewGroup parent) {

        View v = inflater.inflate(R.layout.list_allitem_child, null);
        SwipeLayout swipeLayout = (SwipeLayout) v
                .findViewById(getSwipeLayoutResourceId(position));
        if (isFromBatchEdit) {
            swipeLayout.setSwipeEnabled(false);
        }

        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        return v;
    }

    /**
     * 显示客户列表项的内容及滑动菜单
     *
     * @param position
     * @param convertView
     */
    @Override
    public void fillValues(final int position, final View convertView) {
        // Views are looked up on every bind, because the same row view is refilled for different
        // positions.
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        LinearLayout linearLayout = (LinearLayout) convertView
                .findViewById(R.id.all_item_child_linearlayout);
        final TextView tv_subtitle = (TextView) convertView
                .findViewById(R.id.tv_subtitle);
        final TextView tv_date = (TextView) convertView
                .findViewById(R.id.tv_date);
        final TextView tv_date_opensea = (TextView) convertView
                .findViewById(R.id.tv_date_opensea);
        final FrescoView fv_user = (FrescoView) convertView
                .findViewById(R.id.iv_user);
        final TextView tv_manager = (TextView) convertView
                .findViewById(R.id.tv_manager);
        final RelativeLayout rl_bottom = (RelativeLayout) convertView
                .findViewById(R.id.rl_bottom);

        final TextView tvRight8 = (TextView) convertView
                .findViewById(R.id.right8);
        final TextView tvRight7 = (TextView) convertView
                .findViewById(R.id.right7);
        final TextView tvRight6 = (TextView) convertView
                .findViewById(R.id.right6);
        final TextView tvRight5 = (TextView) convertView
                .findViewById(R.id.right5);
        final TextView tvRight4 = (TextView) convertView
                .findViewById(R.id.right4);
        final TextView tvRight3 = (TextView) convertView
                .findViewById(R.id.right3);
        final TextView tvRight2 = (TextView) convertView
                .findViewById(R.id.right2);
        final TextView tvRight1 = (TextView) convertView
                .findViewById(R.id.right1);
        final CustomCheckBox checkBox = (CustomCheckBox) convertView
                .findViewById(R.id.workflow_edit_checkbox);
        // The checkbox only mirrors selection state here and does not take taps itself.
        checkBox.setClickable(false);
        if (isFromBatchEdit) {
            linearLayout
                    .setBackgroundResource(R.drawable.ll_item_selector_white);
        } else {
            linearLayout.setBackgroundResource(R.drawable.ll_item_selector);
        }

        // Unmanaged customers hide the follow, share, WeChat and release buttons, and show
        // apply-receive, distribute, receive and delete only when the matching permission flag is
        // set.
        if (mList.get(position).getManager() == null) {
            tvRight3.setVisibility(View.GONE);
            tvRight2.setVisibility(View.GONE);
            tvRight1.setVisibility(View.GONE);
            tvRight8.setVisibility(View.GONE);
            if (!mList.get(position).isCanApplyReceive()) {
                tvRight7.setVisibility(View.GONE);
            } else {
                tvRight7.setVisibility(View.VISIBLE);
            }

            if (!mList.get(position).isCanDistribute()) {
                tvRight5.setVisibility(View.GONE);
            } else {
                tvRight5.setVisibility(View.VISIBLE);
            }

            if (!mList.get(position).isCanReceive()) {
                tvRight6.setVisibility(View.GONE);
            } else {
                tvRight6.setVisibility(View.VISIBLE);
            }

            if (!mList.get(position).isCanDelete()) {
                tvRight4.setVisibility(View.GONE);
            } else {
                tvRight4.setVisibility(View.VISIBLE);
            }
        } else {
            tvRight3.setVisibility(View.VISIBLE);
            tvRight2.setVisibility(View.VISIBLE);
            tvRight1.setVisibility(View.VISIBLE);
            tvRight5.setVisibility(View.GONE);
            tvRight6.setVisibility(View.GONE);
            tvRight4.setVisibility(View.GONE);
            tvRight7.setVisibility(View.GONE);
            if (!mList.get(position).isCanRelease()) {
                tvRight8.setVisibility(View.GONE);
            } else if (SharedPreferencesUtil.isOpenSeaEnable()) {
                tvRight8.setVisibility(View.VISIBLE);
            } else {
                tvRight8.setVisibility(View.GONE);
            }
        }

        if (isShowEditCheckBox) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        final SwipeLayout swipeLayout = (SwipeLayout) convertView
                .findViewById(getSwipeLayoutResourceId(position));

        // The reveal listener slides each visible menu button from the right8 end toward its final
        // place as the row opens. A button's shift is the sum of its own width and the widths of
        // the visible buttons to its right, times (1 - fraction). At fraction 1 every button rests
        // at 0; at fraction 0 it is pushed fully left.
        // The listeners below do not depend on the position, so each row view gets them once.
        if (swipeLayout.getTag(R.id.menu_linearlayout) == null) {
        swipeLayout.addRevealListener(R.id.menu_linearlayout, new SwipeLayout.OnRevealListener() {
            @Override
            public void onReveal(View child, SwipeLayout.DragEdge edge, float fraction, int distance) {
                Log.i("onReveal", "fraction:" + fraction);
                Log.i("onReveal", "distance:" + distance);
                // The right8 button's own width is never read. Its offset is always zero, and it
                // adds nothing to the offsets of the buttons to its left.
                View rightView8 = child.findViewById(R.id.right8);
                int rightWidth = 0;
                    if (rightView8.getVisibility() != View.GONE){
                        ViewHelper.setTranslationX(rightView8, rightWidth * (1 - fraction));
                    }

                // Pattern for right7 down to right2: a button's width counts as zero when it is
                // gone, or when every button to its right is gone. In either case the button adds
                // nothing to the running sum. For example, with right8 visible, right7 100 pixels
                // wide and fraction 0.5, right7 moves by -(0 + 100) × 0.5 = -50.
                View rightView7 = child.findViewById(R.id.right7);
                int rightWidth7 = rightView7.getWidth();
                if (rightView8.getVisibility() == View.GONE) {
                    rightWidth7 = 0;
                }
                if (rightView7.getVisibility() == View.GONE) {
                    rightWidth7 = 0;
                } else {
                    ViewHelper.setTranslationX(rightView7, -(rightWidth + rightWidth7) * (1 - fraction));
                }

                // For a managed row, right8 through right4 may all be gone, so right3's width
                // counts as zero and right3 stays put. right2 then moves by -w2 × (1 - fraction),
                // and right1 by -(w2 + w1) × (1 - fraction).
                View rightView6 = child.findViewById(R.id.right6);
                int rightWidth6 = rightView6.getWidth();
                if (rightView8.getVisibility() == View.GONE && rightView7.getVisibility() == View.GONE) {
                    rightWidth6 = 0;
                }
                if (rightView6.getVisibility() == View.GONE) {
                    rightWidth6 = 0;
                } else {
                    ViewHelper.setTranslationX(rightView6, -(rightWidth + rightWidth7 +  rightWidth6) * (1 - fraction));
                }

                View rightView5 = child.findViewById(R.id.right5);
                int rightWidth5 = rightView5.getWidth();
                if (rightView8.getVisibility() == View.GONE && rightView7.getVisibility() == View.GONE && rightView6.getVisibility() == View.GONE) {
                    rightWidth5 = 0;
                }
                if (rightView5.getVisibility() == View.GONE) {
                    rightWidth5 = 0;
                } else {
                    ViewHelper.setTranslationX(rightView5, -(rightWidth + rightWidth7 +  rightWidth6 + rightWidth5) * (1 - fraction));
                }

                View rightView4 = child.findViewById(R.id.right4);
                int rightWidth4 = rightView4.getWidth();
                if (rightView8.getVisibility() == View.GONE && rightView7.getVisibility() == View.GONE && rightView6.getVisibility() == View.GONE && rightView5.getVisibility() == View.GONE) {
                    rightWidth4 = 0;
                }
                if (rightView4.getVisibility() == View.GONE) {
                    rightWidth4 = 0;
                } else {
                    ViewHelper.setTranslationX(rightView4, -(rightWidth + rightWidth7 +  rightWidth6 + rightWidth5 + rightWidth4) * (1 - fraction));
                }

                View rightView3 = child.findViewById(R.id.right3);
                int rightWidth3 = rightView3.getWidth();
                if (rightView8.getVisibility() == View.GONE && rightView7.getVisibility() == View.GONE && rightView6.getVisibility() == View.GONE
                         && rightView5.getVisibility() == View.GONE && rightView4.getVisibility() == View.GONE) {
                    rightWidth3 = 0;
                }
                if (rightView3.getVisibility() == View.GONE) {
                    rightWidth3 = 0;
                } else {
                    ViewHelper.setTranslationX(rightView3, -(rightWidth + rightWidth7 +  rightWidth6 + rightWidth5 + rightWidth4 + rightWidth3) * (1 - fraction));
                }

                View rightView2 = child.findViewById(R.id.right2);
                int rightWidth2 = rightView2.getWidth();
                if (rightView8.getVisibility() == View.GONE && rightView7.getVisibility() == View.GONE && rightView6.getVisibility() == View.GONE
                         && rightView5.getVisibility() == View.GONE && rightView4.getVisibility() == View.GONE
                         && rightView3.getVisibility() == View.GONE) {
                    rightWidth2 = 0;
                }
                if (rightView2.getVisibility() == View.GONE) {
                    rightWidth2 = 0;
                } else {
                    ViewHelper.setTranslationX(rightView2, -(rightWidth + rightWidth7 +  rightWidth6 + rightWidth5 + rightWidth4 + rightWidth3 + rightWidth2) * (1 - fraction));
                }

                // right1's width is always added to the sum, with no check on the buttons to its
                // right.
                View rightView1 = child.findViewById(R.id.right1);
                int rightWidth1 = rightView1.getWidth();
                if (rightView1.getVisibility() != View.GONE) {
                    ViewHelper.setTranslationX(rightView1, -(rightWidth + rightWidth7 +  rightWidth6 + rightWidth5 + rightWidth4 + rightWidth3 + rightWidth2 + rightWidth1) * (1 - fraction));
                }
            }
        });

        // Each swipe phase is forwarded without the row or customer, so the host can only react to
        // swiping in general, not to a specific row.
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {

            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (customerAdapterCallback != null) {
                    customerAdapterCallback.onSwipeStartOpen();
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                if (customerAdapterCallback != null) {
                    customerAdapterCallback.onSwipeStartClose();
                }
            }

            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout,
                                 int leftOffset, int topOffset) {

                if (customerAdapterCallback != null) {
                    customerAdapterCallback.onSwipeUpdate();
                }
            }

            @Override
            public void onHandRelease(SwipeLayout layout,
                                      float xvel, float yvel) {
                if (customerAdapterCallback != null) {
                    customerAdapterCallback.onHandlerRelease();
                }
            }

        });
            // The tag is set only after both listeners are attached. Rebinding the same view
            // therefore skips attaching, and listeners do not pile up.
            swipeLayout.setTag(R.id.menu_linearlayout, Boolean.TRUE);
        }
        ImageView status_flag = (ImageView) convertView
                .findViewById(R.id.status_flag);
        // Texts and colours are reset on every bind, because recycle mode below overwrites the
        // follow and share labels and a reused view may still show them.
        tvRight3.setText(mContext.getResources().getString(R.string.nav_follow));
        tvRight3.setBackgroundResource(R.color.color_FFD111);
        tvRight2.setText(mContext.getResources().getString(R.string.share_seletor));
        tvRight2.setBackgroundResource(R.color.color_40D8AD);
        tvRight1.setText(mContext.getResources().getString(R.string.nav_wechat));
        tvRight1.setBackgroundResource(R.color.color_24CEF6);
        tvRight7.setText(mContext.getResources().getString(R.string.nav_apply_receive));
        tvRight7.setBackgroundResource(R.color.color_40D8AD);
        tvRight5.setText(mContext.getResources().getString(R.string.nav_distribution));
        tvRight5.setBackgroundResource(R.color.color_68A5FF);
        tvRight4.setText(mContext.getResources().getString(R.string.nav_delete));
        tvRight4.setBackgroundResource(R.color.color_F86B6A);
        tvRight6.setText(mContext.getResources().getString(R.string.nav_receive));
        tvRight6.setBackgroundResource(R.color.color_40D8AD);
        tvRight8.setText(mContext.getResources().getString(R.string.nav_customer_release));
        tvRight8.setBackgroundResource(R.color.color_C7C7CB);
        // The customer is taken once here for the async lookup and the bindings. The click
        // listeners further down read mList again when clicked.
        final Customer mCustomerDetail = mList.get(position);

        if (mCustomerDetail != null) {

            // Reconciles the checkbox with mSelectedIdS both ways. A checked box whose id is not
            // in the list is cleared, and an unchecked box whose id is in it is checked. A null or
            // empty list, or an empty id, clears it.
            if (checkBox.getVisibility() == View.VISIBLE) {
                if (mSelectedIdS != null && mSelectedIdS.size() > 0
                        && !TextUtils.isEmpty(mCustomerDetail.getId())) {
                    if (checkBox.isChecked()) {
                        if (!mSelectedIdS.contains(mCustomerDetail.getId())) {
                            checkBox.setChecked(false);
                        }
                    }
                    if (!checkBox.isChecked()) {
                        if (mSelectedIdS.contains(mCustomerDetail.getId())) {
                            checkBox.setChecked(true);
                        }
                    }

                } else {
                    checkBox.setChecked(false);
                }
            }

            tv_title.setText(mCustomerDetail.getName());// 客户名称

            // Fills the date before the open-sea check, which may then fill the open-sea date view
            // too.
            setDateValue(tv_date, mCustomerDetail);

            status_flag.setVisibility(View.VISIBLE);
            // Cleared to transparent first, so a reused view does not keep another customer's
            // marker when neither flag below applies.
            status_flag.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent)); // 清除掉旧数据

            if (mList.get(position).getManager() != null && !TextUtils.isEmpty(mList.get(position).getManager().getUsername())) {
                tv_manager.setText(mList.get(position).getManager().getUsername());
            } else {
                tv_manager.setText("");
            }

            // Status stays hidden unless a sys permission with field id "status" exists. If
            // several exist, the last one's view flag wins, since the loop does not stop at a
            // match.
            boolean isShowStatus = false;
            if (mCustomerDetail.getFieldPermission() != null) {
                if (mCustomerDetail.getFieldPermission().getSysPermissions() != null && mCustomerDetail.getFieldPermission().getSysPermissions().size() > 0) {
                    List<CrmSettingPermissionVo> sysPermissions = mCustomerDetail.getFieldPermission().getSysPermissions();
                    for (CrmSettingPermissionVo crmSettingPermissionVo : sysPermissions) {
                        if ("status".equals(crmSettingPermissionVo.getFieldId())) {
                            isShowStatus = crmSettingPermissionVo.isViewFlag();
                        }
                    }
                }
            }
            // 客户状态
            if (isShowStatus) {
                tv_subtitle.setVisibility(View.VISIBLE);
                if (mList.get(position).getStatus() != null && !TextUtils.isEmpty(mList.get(position).getStatus().getName())) {
                    tv_subtitle.setText(mList.get(position).getStatus().getName());
                } else {
                    tv_subtitle.setText("");
                }

            } else {
                tv_subtitle.setVisibility(View.GONE);
            }
            // User Icon
            if (userImgVisible == View.VISIBLE) {// 是否显示用户头像
                fv_user.setVisibility(userImgVisible);

                // The avatar is loaded only for a manager with a non-empty id.
                if (mCustomerDetail.getManager() != null && !TextUtils.isEmpty(mCustomerDetail.getManager().getId())) {
                    FrescoView.displayUserAvatarP3(fv_user,mCustomerDetail.getManager());
                }
            } else {
                fv_user.setVisibility(userImgVisible);
            }

            if (isOpenSea){
                fv_user.setVisibility(View.GONE);
                rl_bottom.setVisibility(View.GONE);
                tv_date_opensea.setVisibility(View.VISIBLE);

                setDateValue(tv_date_opensea, mCustomerDetail);
            }

            // Red for unread is applied after green for a new comment, so a row with both shows
            // red.
            if (mList.get(position).isNewConment()) {
                status_flag.setBackgroundColor(ContextCompat.getColor(mContext, R.color.green)); // 显示新评论
            }
            if (mList.get(position).isUnread()) { // 显示未读消息
                status_flag.setBackgroundColor(ContextCompat.getColor(mContext, R.color.red));
            }
            // The customer tag on the follow button is what the async callback checks to tell
            // whether the view still shows this customer.
            tvRight3.setTag(R.id.right3, mCustomerDetail);
            // Recycle mode reuses the follow button as restore and the share button as
            // remove-completely, with remove-completely shown only to admins. WeChat is hidden.
            if (isRecycle) {
                tvRight1.setVisibility(View.GONE);
                tvRight3.setText(R.string.reduction);
                if (Utility.isAdmin(mContext)) {
                    tvRight2.setVisibility(View.VISIBLE);
                } else {
                    tvRight2.setVisibility(View.GONE);
                }
                tvRight2.setText(R.string.remove_completely);
            } else {
                tvRight2.setText(mContext.getResources().getString(R.string.share_seletor));

                // The follow lookup is handed to RxAsyncUtil.run, and its result arrives in the
                // Action1. That callback drops the result if recycle mode is now on, or if the
                // follow button's tag is no longer this same Customer object. This keeps a late
                // answer from relabelling a view that has since been refilled for another row.
                RxAsyncUtil.run(new Func0<Boolean>() {
                    @Override
                    public Boolean call() {
                        return mWatchingManage.isFollowedByUser(mLoginUserId, mCustomerDetail.getId(),
                                Module.customer);
                    }
                }, new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isFollowed) {
                        if (isRecycle || tvRight3.getTag(R.id.right3) != mCustomerDetail) {
                            return;
                        }
                        if (isFollowed) {

                            tvRight3.setText(mContext.getResources().getString(R.string.nav_follow_cancel));
                        } else {

                            tvRight3.setText(mContext.getResources().getString(R.string.nav_follow));
                        }
                    }
                });



            }

        }
        // Each listener reads mList.get(position) and the isRecycle field when clicked, not when
        // bound. If the list changes before a click without a rebind, the callback gets whatever
        // row is at that position then.
        OnClickListener menuFollowListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (customerAdapterCallback != null) {
                    customerAdapterCallback.onFollowMenuClick(
                            mList.get(position), v, convertView,isRecycle);
                }
            }
        };

        OnClickListener menuWechatListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerAdapterCallback != null) {
                    customerAdapterCallback.onWeixinMenuClick(
                            mList.get(position), v, convertView,isRecycle);
                }
            }
        };

        OnClickListener menuShareListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerAdapterCallback != null) {
                    customerAdapterCallback.onSharedMenuClick(
                            mList.get(position), v, convertView,isRecycle);
                }
            }
        };

        // 接手的点击事件
        OnClickListener menuReceiveListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerAdapterCallback != null) {
                    customerAdapterCallback.onReceiveMenuClick(
                            mList.get(position), v, convertView);
                }
            }
        };

        // 删除
        OnClickListener menuRemoveListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerAdapterCallback != null) {
                    customerAdapterCallback.onRemoveMenuClick(
                            mList.get(position), v, convertView);
                }
            }
        };

        OnClickListener menuDistributionListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (customerAdapterCallback != null) {
                    customerAdapterCallback.onDistributionMenuClick(
                            mList.get(position), v, convertView);
                }
            }
        };

        OnClickListener menuApplyReceiveListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (customerAdapterCallback != null) {
                    customerAdapterCallback.onApplyReceiveMenuClick(
                            mList.get(position), v, convertView);
                }
            }
        };

        OnClickListener menuReleaseListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerAdapterCallback != null) {
                    customerAdapterCallback.onReleaseMenuClick(
                            mList.get(position), v, convertView);
                }
            }
        };

        // Listeners are set again on every bind, replacing those from the view's previous
        // position.
        tvRight3.setOnClickListener(menuFollowListener);
        tvRight1.setOnClickListener(menuWechatListener);
        tvRight2.setOnClickListener(menuShareListener);
        tvRight8.setOnClickListener(menuReleaseListener);
        tvRight7.setOnClickListener(menuApplyReceiveListener);
        tvRight6.setOnClickListener(menuReceiveListener);
        tvRight4.setOnClickListener(menuRemoveListener);
        tvRight5.setOnClickListener(menuDistributionListener);

        // Runs last, so select mode hides the avatar even when userImgVisible is VISIBLE or
        // open-sea is off.
        if (isSelectMode) {
            fv_user.setVisibility(View.GONE);
        }
    }

    /**
     * Host side of the adapter. Menu methods receive the row's customer, the tapped button and the
     * whole row view. Follow, WeChat and share also receive the recycle flag, because those
     * buttons act as restore and remove in recycle mode.
     */
    public interface CustomerAdapterCallback {

        // 星标点击
        void onFollowMenuClick(Customer workflow, View view,
                               View parentView,boolean isRecycle);

        // 微信点击
        void onWeixinMenuClick(Customer workflow, View view,
                               View parentView,boolean isRecycle);

        // 分享点击
        void onSharedMenuClick(Customer workflow, View view,
                               View parentView,boolean isRecycle);

        // 删除菜单点击
        void onRemoveMenuClick(Customer workflow, View view,
                               View parentView);

        // 分配的点击事件
        void onDistributionMenuClick(Customer workflow, View view,
                                     View parentView);

        /**
         * Fired from the apply-receive button, which appears only for unmanaged customers that
         * allow applying.
         */
        void onApplyReceiveMenuClick(Customer workflow, View view,
                                     View parentView);

        // 接手的点击事件
        void onReceiveMenuClick(Customer workflow, View view, View parentView);

        /**
         * Fired from the release button, which appears only for managed customers that allow
         * release while the open-sea setting is on.
         */
        void onReleaseMenuClick(Customer workflow, View view, View parentView);

        /**
         * Swipe hooks carry no row, because the swipe listener is attached once per view and has
         * no position.
         */
        void onHandlerRelease();

        void onSwipeUpdate();

        void onSwipeStartOpen();

        void onSwipeStartClose();
    }

    /**
     * Matches by id, not by object identity. The argument's id must be non-null, since equals is
     * called on it.
     */
    private boolean isExist(Customer mCustomerDetail) {
        boolean isExist = false;

        for (Customer iter : mList) {
            if (mCustomerDetail.getId().equals(iter.getId())) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Sorts the live list in place, so it also reorders a list the caller shares through
     * setListData or getAllItemList. Null or empty input returns without a notification.
     */
    public void sort(final SortType sortType) {
        if (mList == null || mList.isEmpty())
            return;
        // Time-based orders are newest first, since a larger rhs value makes the comparator return
        // 1. A pair with equal values returns 0.
        Collections.sort(mList, new Comparator<Customer>() {

            @Override
            public int compare(Customer lhs, Customer rhs) {
                int result = 0;

                switch (sortType) {
                    // Example: order times 5 and 9 compared as lhs 5, rhs 9 give 1, so the
                    // customer with 9 sorts first.
                    case DEFAULT:
                        result = rhs.getOrderTime() > lhs.getOrderTime() ? 1
                                : (rhs.getOrderTime() < lhs.getOrderTime() ? -1 : 0);
                        break;
                    case UPDATETIME:
                        result = rhs.getLastUpdateTime() > lhs
                                .getLastUpdateTime() ? 1
                                : (rhs.getLastUpdateTime() < lhs.getLastUpdateTime() ? -1 : 0);
                        break;
                    case COMMENTTIME:
                        result = rhs.getLastCommentTime() > lhs
                                .getLastCommentTime() ? 1
                                : (rhs.getLastCommentTime() < lhs.getLastCommentTime() ? -1 : 0);
                        break;
                    case CREATETIME:
                        result = rhs.getCreateTime() > lhs.getCreateTime() ? 1
                                : (rhs.getCreateTime() < lhs.getCreateTime() ? -1 : 0);
                        break;
                    // Descending by manager pinyin, because rhs is compared to lhs. A missing
                    // manager counts as the empty string, which sorts after any non-empty name.
                    case MANAGER:
                        String toNamePinyinRHS = "";
                        String toNamePinyinLHS = "";
                        if (rhs.getManager() != null)
                            toNamePinyinRHS = rhs.getManager().getPinyin();
                        if (lhs.getManager() != null)
                            toNamePinyinLHS = lhs.getManager().getPinyin();
                        result = toNamePinyinRHS.compareTo(toNamePinyinLHS);
                        break;
                    // Every pair compares equal, and Collections.sort is stable, so NAME keeps the
                    // current order and only triggers a redraw.
                    case NAME:
                        break;
                    default:
                        result = rhs.getOrderTime() > lhs.getOrderTime() ? 1
                                : (rhs.getOrderTime() < lhs.getOrderTime() ? -1 : 0);
                        break;
                }
                return result;
            }
        });
        notifyDataSetChanged();
    }

    /**
     * 设置时间显示 依次显示： 最后联系，最后更新，创建时间
     *
     * @param tv_date
     * @param Customer
     */
    private void setDateValue(TextView tv_date, Customer Customer) {
        if (TextUtils.isEmpty(Utility.getDateDisplay(Customer
                .getLastContactTime()))) {
            if (TextUtils.isEmpty(Utility.getDateDisplay(Customer
                    .getLastUpdateTime()))) {
                tv_date.setText(Utility.getMonthDayDisplay(Customer
                        .getCreateTime()));
            } else {
                tv_date.setText(Utility.getMonthDayDisplay(Customer
                        .getLastUpdateTime()));
            }
        } else {
            tv_date.setText(Utility.getMonthDayDisplay(Customer
                    .getLastContactTime()));
        }
    }

    /**
     * Unlike getCount, this method does not guard against a null list.
     */
    @Override
    public Customer getItem(int position) {
        return mList.get(position);
    }
}
