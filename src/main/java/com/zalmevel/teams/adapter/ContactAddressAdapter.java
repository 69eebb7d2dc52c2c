/*
 * Shows a contact's addresses in a RecyclerView as swipeable rows, titled by matching each entry's
 * key against the home and office address types. Taps on the title, value and delete views pass
 * the row's current layout position to a RecyclerViewItemClick listener. These taps are ignored
 * when the contact detail screen disallows editing. The adapter is the sliding listener for every
 * row and tracks at most one open menu in mMenu. That menu is closed when another row is touched,
 * or before a title or value click is reported.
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
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.MemorialDayData;

import java.util.ArrayList;

/**
 * 联系地址适配器
 */
public class ContactAddressAdapter extends RecyclerView.Adapter<ContactAddressAdapter.AddressViewHolder> implements SlidingButtonView.IonSlidingButtonListener {

    /**
     * Never null, because a null argument becomes an empty list; the caller's list is kept as
     * given.
     */
    private ArrayList<MemorialDayData> addressData;
    private Context mContext;
    private RecyclerViewItemClick mItemClickListener;
    /**
     * The row whose menu is currently open, or null when none is open.
     */
    private SlidingButtonView mMenu = null;
    /**
     * Optional; when it is set with its edit flag off, taps are blocked on the contact detail
     * screen.
     */
    private CrmSettingPermissionVo mSettingPermissionVo;


    public ContactAddressAdapter(Context context, ArrayList<MemorialDayData> addressData) {
        mContext = context;
        if (addressData != null) {
            this.addressData = addressData;
        } else {
            this.addressData = new ArrayList<>();
        }
    }

    public void setSettingPermissionVo(CrmSettingPermissionVo settingPermissionVo) {
        mSettingPermissionVo = settingPermissionVo;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_add_edittext, parent, false);
        AddressViewHolder holder = new AddressViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final AddressViewHolder holder, int position) {
        final MemorialDayData data = addressData.get(position);
        holder.layout_content.getLayoutParams().width = Utility.getScreenWidth(mContext);
        // Keys other than these two address types leave the title text unchanged.
        if (CusAdvancedSearchEntity.Type_Contact_Address.contactAddress_homeAddress.name().equals(data.getKey())) {
            holder.tv_title.setText(CusAdvancedSearchEntity.Type_Contact_Address.contactAddress_homeAddress.getDescribe());
        } else if (CusAdvancedSearchEntity.Type_Contact_Address.contactAddress_officeAddress.name().equals(data.getKey())) {
            holder.tv_title.setText(CusAdvancedSearchEntity.Type_Contact_Address.contactAddress_officeAddress.getDescribe());
        }
        holder.tv_value.setText(data.getValue());
        //注册监听
        holder.tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCanEdit()) {
                    return;
                }
                if (mItemClickListener != null) {
                    if (menuIsOpen()) {
                        //先关闭侧拉删除按钮
                        closeMenu();
                    }
                    // The position is read at click time instead of using the bound position, so
                    // it stays correct after rows move.
                    int n = holder.getLayoutPosition();
                    mItemClickListener.onTitleItemClick(holder.tv_title, n);
                }
            }
        });

        holder.tv_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCanEdit()) {
                    return;
                }
                if (mItemClickListener != null) {
                    if (menuIsOpen()) {
                        //先关闭侧拉删除按钮
                        closeMenu();
                    }
                    int n = holder.getLayoutPosition();
                    mItemClickListener.onValueItemClick(holder.tv_title, holder.tv_value, n);
                }
            }
        });

        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCanEdit()) {
                    return;
                }
                // Reports the row's layout position through onDeleteItemClick.
                int n = holder.getLayoutPosition();
                mItemClickListener.onDeleteItemClick(n);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addressData.size();
    }

    public void setItemClickListener(RecyclerViewItemClick mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * The item view is cast to SlidingButtonView, so the layout root must be one; the adapter
     * registers itself as that view's sliding listener.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_value;
        TextView tv_delete;
        ImageView iv_select_title;
        ViewGroup layout_content;

        public AddressViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title_number);
            tv_value = (TextView) itemView.findViewById(R.id.tv_some_information);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete_for_rv);
            ((SlidingButtonView) itemView).setSlidingButtonListener(ContactAddressAdapter.this);
            iv_select_title = (ImageView) itemView.findViewById(R.id.iv_select_title);
            layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);

        }
    }

    @Override
    public void onMenuIsOpen(View view) {
        // Remembers the row that opened, so a later touch on another row can close it.
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // A touch on the open row itself leaves it open; a touch on any other row closes the open
        // one.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Callers check menuIsOpen first, since mMenu is dereferenced here.
        mMenu.closeMenu();
        mMenu = null;
    }

    /**
     * 判断菜单状态是否开启了
     */
    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }

    /**
     * 在联系人详情页中需要编辑权限才可以编辑
     */
    private boolean isCanEdit() {
        // Outside ContactsDetailActivity editing is always allowed. Inside it, the activity's
        // canEdit must allow it, and so must the permission's edit flag when a permission is set.
        if (mContext instanceof ContactsDetailActivity) {
            ContactsDetailActivity contactsDetailActivity = (ContactsDetailActivity) mContext;
            if (!contactsDetailActivity.canEdit()) {
                return false;
            }
            if (mSettingPermissionVo != null && !mSettingPermissionVo.isEditFlag()) {
                return false;
            }
        }
        return true;
    }

}
