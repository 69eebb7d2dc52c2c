/*
 * Shows a person's contact methods (office phone, mobile, fax, chat accounts and so on) as
 * RecyclerView rows, each with a title and a value. Every row root is a SlidingButtonView that
 * exposes a delete button. Title, value and delete taps are passed to a RecyclerViewItemClick
 * listener, but only after isCanEdit allows editing. The adapter registers itself as the listener
 * of every row's sliding view. Through onMenuIsOpen, onDownOrMove and closeMenu it keeps a
 * reference to the one row whose menu is open, in mMenu, so that a touch elsewhere closes it.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.ContactsDetailActivity;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.SlidingButtonView;
import com.zalmevel.teams.customer.contactinterface.RecyclerViewItemClick;
import com.zalmevel.teams.model.CrmSettingPermissionVo;
import com.zalmevel.teams.model.CusAdvancedSearchEntity.Type_Contact_Information;
import com.zalmevel.teams.model.MemorialDayData;

import java.util.ArrayList;

public class ContactInformationAdapter extends RecyclerView.Adapter<ContactInformationAdapter.InformationViewHolder> implements SlidingButtonView.IonSlidingButtonListener {
    /**
     * Used both to inflate rows and, in isCanEdit, to check whether the host is a
     * ContactsDetailActivity.
     */
    private Context mContext;
    /**
     * Never null after construction. The caller's list is kept by reference, so changes made to it
     * appear after the adapter is notified.
     */
    private ArrayList<MemorialDayData> informationData;
    private RecyclerViewItemClick mItemClickListener;
    /**
     * The row whose menu was last reported open; null means no menu is open. onMenuIsOpen sets it
     * and closeMenu clears it.
     */
    private SlidingButtonView mMenu = null;
    private CrmSettingPermissionVo mSettingPermissionVo; //联系人状态信息


    public ContactInformationAdapter(Context context, ArrayList<MemorialDayData> someInformData) {
        this.mContext = context;
        // A null list is replaced by an empty one, so getItemCount returns 0 instead of throwing.
        if (someInformData != null) {
            this.informationData = someInformData;
        } else {
            this.informationData = new ArrayList<>();
        }
    }

    /**
     * isCanEdit reads this value at click time, so setting it after binding still affects the next
     * tap; while it is null, only the activity's canEdit decides.
     */
    public void setSettingPermissionVo(CrmSettingPermissionVo settingPermissionVo) {
        this.mSettingPermissionVo = settingPermissionVo;
    }



    @Override
    public InformationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself. The ViewHolder casts
        // the root to SlidingButtonView, so the layout's root must be one.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_add_edittext, parent, false);
        return new InformationViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final InformationViewHolder holder, int position) {
        MemorialDayData mInformData = informationData.get(position);
        // The content area's layout params are changed in place to the full screen width on every
        // bind.
        ViewGroup.LayoutParams layoutParams = holder.layout_content.getLayoutParams();
        layoutParams.width = Utility.getScreenWidth(mContext);
        // The row key is compared with enum constant names to pick the title text. A key that
        // matches none of the nine constants leaves tv_title unchanged.
        if (Type_Contact_Information.contactNumber_officeTelephone.name().equals(mInformData.getKey())) {
            holder.tv_title.setText(Type_Contact_Information.contactNumber_officeTelephone.getDescribe());
        } else if (Type_Contact_Information.contactNumber_mobile.name().equals(mInformData.getKey())) {
            holder.tv_title.setText(Type_Contact_Information.contactNumber_mobile.getDescribe());
        } else if (Type_Contact_Information.contactNumber_homeTelephone.name().equals(mInformData.getKey())) {
            holder.tv_title.setText(Type_Contact_Information.contactNumber_homeTelephone.getDescribe());
        } else if (Type_Contact_Information.contactNumber_fax.name().equals(mInformData.getKey())) {
            holder.tv_title.setText(Type_Contact_Information.contactNumber_fax.getDescribe());
        } else if (Type_Contact_Information.contactNumber_qq.name().equals(mInformData.getKey())) {
            holder.tv_title.setText(Type_Contact_Information.contactNumber_qq.getDescribe());
        } else if (Type_Contact_Information.contactNumber_wechat.name().equals(mInformData.getKey())) {
            holder.tv_title.setText(Type_Contact_Information.contactNumber_wechat.getDescribe());
        } else if (Type_Contact_Information.contactNumber_im.name().equals(mInformData.getKey())) {
            holder.tv_title.setText(Type_Contact_Information.contactNumber_im.getDescribe());
        } else if (Type_Contact_Information.contactNumber_sinaBlog.name().equals(mInformData.getKey())) {
            holder.tv_title.setText(Type_Contact_Information.contactNumber_sinaBlog.getDescribe());
        } else if (Type_Contact_Information.contactNumber_tencentBlog.name().equals(mInformData.getKey())) {
            holder.tv_title.setText(Type_Contact_Information.contactNumber_tencentBlog.getDescribe());
        }
        holder.tv_value.setText(mInformData.getValue());

        // Listeners are recreated on each bind. The position is read with getLayoutPosition at
        // click time rather than captured now, so it reflects moves made after binding.
        holder.tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isCanEdit()){
                    return;
                }
                if (mItemClickListener != null) {
                    // An open sliding menu is closed before the edit callback runs, so no row
                    // stays slid open behind the edit.
                    if (menuIsOpen()) {
                        closeMenu();
                    }
                    int n = holder.getLayoutPosition();
                    mItemClickListener.onTitleItemClick(holder.tv_title, n);
                }
            }
        });

        holder.tv_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isCanEdit()){
                    return;
                }
                if (mItemClickListener != null) {
                    if (menuIsOpen()) {
                        closeMenu();
                    }
                    int n = holder.getLayoutPosition();
                    // The title view is passed along with the value view, so the receiver can see
                    // which kind of entry is being edited.
                    mItemClickListener.onValueItemClick(holder.tv_title, holder.tv_value, n);
                }
            }
        });

        // This path does not close the menu and passes only the position. The listener must remove
        // the entry from the list and notify the adapter itself.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isCanEdit()){
                    return;
                }
                if (mItemClickListener == null) {
                    return;
                }
                int n = holder.getLayoutPosition();
                mItemClickListener.onDeleteItemClick(n);
            }
        });

    }


    @Override
    public int getItemCount() {
        return informationData.size();
    }

    public void setItemClickListener(RecyclerViewItemClick itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }


    /**
     * Called by a row's SlidingButtonView when its menu opens; the adapter remembers that row so
     * it can close it later.
     */
    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }


    /**
     * Holds the row views looked up once per inflated row.
     */
    class InformationViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_value;
        TextView tv_delete;
        ImageView iv_select_title;
        ViewGroup layout_content;

        /**
         * Registers this adapter as the row's sliding listener. This is why the item layout root
         * must be a SlidingButtonView, otherwise the cast throws ClassCastException.
         */
        public InformationViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title_number);
            tv_value = (TextView) itemView.findViewById(R.id.tv_some_information);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete_for_rv);

            ((SlidingButtonView) itemView).setSlidingButtonListener(ContactInformationAdapter.this);
            iv_select_title = (ImageView) itemView.findViewById(R.id.iv_select_title);
            layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);
        }
    }

    /**
     * Requires mMenu to be non-null, otherwise it throws NullPointerException; callers check
     * menuIsOpen first.
     */
    public void closeMenu() {
        mMenu.closeMenu();
        mMenu = null;
    }

    /**
     * Returns a boxed Boolean that is true exactly when a row with an open menu is being tracked.
     */
    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否有编辑权限
     */
    private boolean isCanEdit() {
        // The checks apply only inside ContactsDetailActivity; any other context always allows
        // editing. Both the activity's canEdit and, when set, the permission's edit flag must
        // allow it. For example, canEdit true with a null permission object gives true, and
        // canEdit true with isEditFlag false gives false.
        if (mContext instanceof ContactsDetailActivity) {
            if (!((ContactsDetailActivity) mContext).canEdit()) {
                return false;
            }
            if (mSettingPermissionVo != null && !mSettingPermissionVo.isEditFlag()) {
                return false;
            }
        }
        return true;
    }
}
