/*
 * Keeps the selection state for a list of group identities and draws each row's checkbox and
 * "(selected/total)" count from it. Whole-identity selection lives in identity_all, and per-member
 * selection lives in checkMap under the identity id. Member check events are first cached by
 * onIdentityItemChildClick and applied later by onResultIdentityMemberCheckedSure, which sends
 * each one through updateIdentityUserChecked. That method updates both maps, passes the result to
 * the group-member adapter and refreshes the row. Tapping a row opens the per-identity member
 * screen, while tapping the checkbox toggles the whole identity at once.
 */
package com.zalmevel.app.imkit.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.BaseAdapter;
import com.zalmevel.app.imkit.adapter.SelectGroupMemberAdapter;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.event.IdentityAllCheckedEvent;
import com.zalmevel.app.imkit.event.IdentityUserCheckEvent;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.RenderSearchKeyUtils;
import com.zalmevel.app.imlib.callback.result.IdentityInfo;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.CustomCheckBox;
import com.zalmevel.app.util.utils.PinyinUtils;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * description: 群身份Adapter
 **/
public class SelectIdentityAdapter extends BaseAdapter<IdentityInfo, BaseViewHolder> {

    //身份是否是全选状态
    //是否选择所有
    Map<String, Boolean> identity_all = new HashMap<String, Boolean>();

    /**
     * Group whose identities are listed; it is written to the app cache and passed to the
     * member-edit screen when a row is opened.
     */
    private long groupId;

    /**
     * Search keyword given at construction; a non-empty value turns on search mode and is
     * highlighted in each identity name.
     */
    private String mKeyWords;
    /**
     * 选定身份的用户数据集合
     * key: 对应的身份Id
     */
    private Map<String, Map<GroupMember, Boolean>> checkMap = new HashMap<>();

    /**
     * Same list handed to the base adapter, so an index here matches the adapter position used by
     * notifyItemChanged and by the click handlers.
     */
    private List<IdentityInfo> mDatas;
    /**
     * Read once in the constructor; convert uses these to find the current user's entry in a
     * partly selected identity.
     */
    private final String loginCid;
    private final String loginUid;

    /**
     * Keyed by "cid_uid", so a later event for the same user replaces an earlier one, even one for
     * another identity. Entries stay until they are replayed, purged when an identity becomes
     * fully selected, or cleared when a row is opened.
     */
    private Map<String, IdentityUserCheckEvent> tempCacheCheckEvents;
    public RecyclerView mRecycle;

    public ImageView identity_icon;
    /**
     * Fixed at construction from whether the keyword is empty, so every row uses the same layout
     * mode.
     */
    private boolean isSearchMode;

    public SelectIdentityAdapter(List<IdentityInfo> data, long groupId, String keyWord) {
        super(R.layout.et_identity_item, data);
        this.groupId = groupId;
        mDatas = data;
        this.loginCid = SharedPreferencesUtil.getLoginCid();
        this.loginUid = SharedPreferencesUtil.getLoginUid();
        tempCacheCheckEvents = new HashMap<>();
        this.mKeyWords = keyWord;
        this.isSearchMode = !TextUtils.isEmpty(mKeyWords);
    }

    public Map<String, Boolean> getIdentity_all() {
        return identity_all;
    }

    public void setIdentity_all(Map<String, Boolean> identity_all) {
        this.identity_all = identity_all;
    }

    /**
     * Returns the live map, not a copy, so a caller's changes show up on the next bind.
     */
    public Map<String, Map<GroupMember, Boolean>> getCheckMap() {
        return checkMap;
    }

    public void setCheckMap(Map<String, Map<GroupMember, Boolean>> checkMap) {
        this.checkMap = checkMap;
    }

    /**
     * Takes the checkbox state and count from identity_all first, then from checkMap, so a fully
     * selected identity shows its total without any member entries.
     */
    @Override
    protected void convert(BaseViewHolder helper, IdentityInfo item) {
        String identity_name = item.name;
        RoundedImageView tv_identity_icon = helper.getView(R.id.et_identity_img);
        CustomCheckBox checkBox = helper.getView(R.id.et_checkbox);
        TextView et_tv_count = (TextView) helper.getView(R.id.et_tv_count);
        boolean flag = false;

        // In search mode the tinted identity icon takes the count's place; the count view is made
        // invisible rather than gone, so it still holds its space.
        if (isSearchMode) {
            //show identity icon, hide count
            tv_identity_icon.setImageResource(R.drawable.identity_icon);
            tv_identity_icon.setDrawBackColor(ImThemeUtils.getPrimaryColor(mContext));
            tv_identity_icon.setShouldDrawBackGround(true);
            tv_identity_icon.setVisibility(View.VISIBLE);
            et_tv_count.setVisibility(View.INVISIBLE);
        } else {
            //hide identity icon, show count
            tv_identity_icon.setVisibility(View.INVISIBLE);
            et_tv_count.setVisibility(View.VISIBLE);
        }

        //判断这个identity 是否是全选身份
        int count = 0;
        // A true flag here means the whole identity is selected. Because a full selection is
        // stored with an empty member map, the count is taken from user_total instead.
        if(identity_all.containsKey(item.id) && identity_all.get(item.id)){
            flag = true;
            //全选中了身份 显示该员工身份的总人数
            count = item.user_total;
        } else {
            // The second null check is redundant once maps is non-null, so the condition comes
            // down to "exists and is non-empty".
            Map<GroupMember, Boolean> maps = checkMap.get(item.id);
            if (maps != null && (maps == null || !maps.isEmpty())) {
                flag = true;
                // 未满员时移除当前登录用户
                if (maps.size() < item.user_total) {
                    // This removes the entry from the stored map itself, not from a copy, so the
                    // current user stays out of checkMap after binding. For example, with 3
                    // entries including the current user and user_total 5, one entry is removed
                    // and the row shows "(2/5)".
                    Iterator<Map.Entry<GroupMember, Boolean>> iterator = maps.entrySet().iterator();
                    while (iterator.hasNext()) {
                        GroupMember key = iterator.next().getKey();
                        if (key.getCid().equals(loginCid) && key.getUid().equals(loginUid)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                count = maps.size();
            }
            flag = maps != null && flag;
        }
        // When nothing is selected, count stays 0, for example "(0/4)".
        et_tv_count.setText("(" + count + "/" + item.user_total + ")");
        checkBox.setChecked(flag);
        // Clicks on the row and on the checkbox both go to the adapter's child-click listener,
        // which is expected to call onItemChildClick.
        helper.addOnClickListener(R.id.rl_layout, R.id.et_checkbox);
        helper.setText(R.id.et_tv_name, identity_name);
        TextView itemNameTv = helper.getView(R.id.et_tv_name);
        if(isSearchMode){
            // The pinyin of the name is passed as well, so a keyword can match either the
            // characters or their romanisation.
            RenderSearchKeyUtils.renderNameWithSearchKey(mContext, itemNameTv, identity_name, PinyinUtils.getPingYin(identity_name), mKeyWords);
        } else {
            itemNameTv.setText(identity_name);
            itemNameTv.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        }

        et_tv_count.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        //主题色
        checkBox.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));
        checkBox.setVisibility(View.VISIBLE);
        // Failures are caught and printed because the layout may not contain bottom_line.
        try {
            helper.getView(R.id.bottom_line).setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * @description: 将缓存的成员选择事件与用户选择的身份合并结果
     */
    public void onResultIdentityMemberCheckedSure(SelectGroupMemberAdapter groupMemberAdapter,boolean hasLoginUser) {
        if(tempCacheCheckEvents != null){
            // Iterates over a copy because updateIdentityUserChecked can remove entries from
            // tempCacheCheckEvents during the loop. The value is then looked up again, so an entry
            // removed that way comes back as null and is skipped.
            for(Map.Entry<String, IdentityUserCheckEvent> entry : new ArrayList<>(tempCacheCheckEvents.entrySet())){
                IdentityUserCheckEvent checkEvent = tempCacheCheckEvents.get(entry.getKey());
                if(checkEvent != null && mDatas != null){
                    for(int i = 0; i < mDatas.size(); i++){
                        IdentityInfo info = mDatas.get(i);
                        // Only the first identity with a matching id is updated; an event whose
                        // identity is not in mDatas is ignored.
                        if(checkEvent.identity_Id.equals(info.id)){
                            updateIdentityUserChecked(info.id,checkEvent.u_name,checkEvent.u_cid,checkEvent.u_uid,checkEvent.checked, info,groupMemberAdapter,hasLoginUser);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * @description: 记录选择项 这里用Map缓存和过滤时的状态是一样的 方便统一处理
     */
    public void onIdentityItemChildClick(IdentityUserCheckEvent event, SelectGroupMemberAdapter groupMemberAdapter) {
        if (event != null) {
            // Only caches the event, so nothing changes on screen until
            // onResultIdentityMemberCheckedSure replays the cache. The groupMemberAdapter argument
            // is not used here.
            String key = event.u_cid + "_" + event.u_uid;
            tempCacheCheckEvents.put(key, event);
        }
    }

    /**
     * @description: 选择身份下面的用户列表后 特殊处理 直接取对应人员set集合到列表
     */
    public void onSetIdentityItemAllCheckedEvent(IdentityAllCheckedEvent event) {
        if (event != null) {
            List<GroupMember> memberList = event.memberList;
            // Builds a new map that replaces any earlier selection for this identity, with every
            // listed member set to true.
            Map<GroupMember, Boolean> maps = new HashMap<>();
            for (GroupMember groupMember : memberList) {
                maps.put(groupMember, true);
                // Changes the event's own member objects, setting the same role type that
                // updateIdentityUserChecked gives the members it creates.
                groupMember.setRoleType(1);
            }
            checkMap.put(event.identityId, maps);
        }
    }

    /**
     * @description: 更新对应身份用户是否已被选择
     * @param identityId      身份ID
     * @param userCid         用户ID
     * @param userUid         应用ID
     * @param checked         状态
     * @param currentIdentityInfo 这个是根据身份Id 从数据源拿到的身份信息包含用户数
     * @param groupMemberAdapter 群成员Adapter 区分群内的用户
     */
    private void updateIdentityUserChecked(String identityId, String userName, String userCid, String userUid, boolean checked, IdentityInfo currentIdentityInfo,SelectGroupMemberAdapter groupMemberAdapter,boolean hasloginUser) {
        //先根据身份ID从选择map中获取对应的map集合
        Map<GroupMember, Boolean> maps = checkMap.get(identityId);
        //当前用户所选身份已选择人数等于该身份对应的人数时, 记为选择该身份
        boolean allIdentityBoolean = false;
        // With no map yet, a check adds the user and an uncheck leaves the map empty.
        if (maps == null || maps.isEmpty()) {
            if (maps == null) {
                maps = new HashMap<>();
            }
            if (checked) {
                GroupMember groupMember = new GroupMember(userCid, userUid, 1);
                groupMember.setName(userName);
                maps.put(groupMember, true);
            }
        } else {
            // Removes every entry for this cid/uid rather than the first one only, then adds a
            // fresh entry if checked. A repeated event therefore never counts the same user twice.
            Iterator<Map.Entry<GroupMember, Boolean>> iterator = maps.entrySet().iterator();
            while (iterator.hasNext()) {
                GroupMember key = iterator.next().getKey();
                if (key.getCid().equals(userCid) && key.getUid().equals(userUid)) {
                    //移除 后面添加
                    iterator.remove();
                }
            }
            if (checked) {
                GroupMember groupMember = new GroupMember(userCid, userUid, 1);
                groupMember.setName(userName);
                maps.put(groupMember, true);
            }
        }

        //保存之前判断全选选择的人数是否与实际一致 一致则全选未一致不管
        if (maps.size() == currentIdentityInfo.user_total) {
            // Reaching user_total switches storage to the whole-identity flag. The member map is
            // emptied and identity_all records whether this event was a check, so a full identity
            // is never kept as a complete member list.
            maps.clear();
            if (checked) {
                allIdentityBoolean = true;
                identity_all.put(currentIdentityInfo.id, allIdentityBoolean);
            } else {
                allIdentityBoolean = false;
                identity_all.put(currentIdentityInfo.id, allIdentityBoolean);
            }
        } else {
            // On an uncheck, the current user's entry is dropped too, and the identity can no
            // longer count as fully selected.
            if(!checked && maps != null && !maps.isEmpty()){
                Iterator<Map.Entry<GroupMember, Boolean>> iterator = maps.entrySet().iterator();
                while(iterator.hasNext()){
                    GroupMember groupMember = iterator.next().getKey();
                    //match loginCid loginUid remove
                    if(groupMember.getCid().equals(SharedPreferencesUtil.getLoginCid()) && groupMember.getUid().equals(SharedPreferencesUtil.getLoginUid())){
                        //移除 充分判断当前用户是否选择 true/false
                        iterator.remove();
                        break;
                    }
                }
                //取消选择 identity_all 不选
                if(identity_all != null && !identity_all.isEmpty()){
                    if(identity_all.containsKey(identityId)){
                        identity_all.remove(identityId);
                    }
                }
            }

            // The current user counts as the missing member when hasloginUser is true. For
            // example, with user_total 4 and three others checked, 3 + 1 == 4, so the identity
            // becomes fully selected and its cached events are purged so they are not applied
            // again.
            if(checked && (maps != null && !maps.isEmpty() && maps.size() + 1 == currentIdentityInfo.user_total && hasloginUser)){
                maps.clear();
                allIdentityBoolean = true;
                identity_all.put(currentIdentityInfo.id, allIdentityBoolean);
                try {
                    // Removing through the iterator is safe even during the copy-based loop in
                    // onResultIdentityMemberCheckedSure, because that loop re-reads each value and
                    // skips ones that are gone.
                    Iterator<Map.Entry<String, IdentityUserCheckEvent>> iterator = tempCacheCheckEvents.entrySet().iterator();
                    while (iterator.hasNext()){
                        try {
                            IdentityUserCheckEvent event = iterator.next().getValue();
                            if(event.identity_Id.equals(currentIdentityInfo.id)){
                                //remove
                                iterator.remove();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                allIdentityBoolean = false;
            }
        }

        // The map is stored even when empty, and convert treats an empty map as "nothing
        // selected".
        checkMap.put(identityId, maps);
        //2.map add or update check
        //3.notifyItem change
        if (!allIdentityBoolean && maps.isEmpty()) {//全选移除了
            //将 identity_all 移除全选
            if(identity_all != null && !identity_all.isEmpty()){
                if(identity_all.containsKey(identityId)){
                    identity_all.remove(identityId);
                }
            }
        }
        //更新群成员选择列表
        if(groupMemberAdapter != null){
            // Gets either the whole-identity flag or the partial member map, never both filled,
            // because the full case clears maps first.
            groupMemberAdapter.updateCheckedMemberDatas(allIdentityBoolean, currentIdentityInfo, maps);
        }
        //刷新当前身份条目状态
        for (int index = 0; index < mDatas.size(); index++) {
            // Refreshes only the first row whose id matches; the loop stops after it.
            IdentityInfo identityInfo = mDatas.get(index);
            if (identityId.equals(identityInfo.id)) {
                notifyItemChanged(index);
                break;
            }
        }
    }

    /**
     * @description: 3.身份点击事件弹出单选弹窗 4.选择弹窗点攻取 更新该身份内的用户选择情况(true/false) 并回调给身份选择 刷新该身份显示的人数 选中的成员
     */
    public void onItemChildClick(View v, int position, Map<GroupMember, Boolean> memberAlls, SelectGroupMemberAdapter groupMemberAdapter) {
        int id = v.getId();
        // Row tap: drops events cached for another identity, stores the group and identity ids in
        // the app cache, then opens the member editor for this identity.
        if (id == R.id.rl_layout) {
            //clear temp check row
            if(tempCacheCheckEvents != null && !tempCacheCheckEvents.isEmpty()){
                tempCacheCheckEvents.clear();
            }
            AppCacheUtils.putLong("KEY_EDIT_GROUP_MEMBER_ID",groupId);
            AppCacheUtils.putString("KEY_EDIT_GROUP_IDENTITY_ID", mDatas.get(position).id);
            IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
            if(service != null){
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.groupId = groupId;
                groupInfo.groupName = mDatas.get(position).name;
                AppCacheUtils.putString("KEY_EDIT_GROUP_IDENTITY_NAME",mDatas.get(position).name);
                AppCacheUtils.putString("KEY_EDIT_GROUP_IDENTITY_SID",mDatas.get(position).sid);
                // Passes whether this identity is currently fully selected, defaulting to false
                // when identity_all has no entry, together with the caller's member map.
                service.startEditGroupNumber(ActivityUtils.getTopActivity(), groupInfo, 5, identity_all.containsKey(mDatas.get(position).id) ? identity_all.get(mDatas.get(position).id) : false, memberAlls, true);
            }
        } else if (id == R.id.et_checkbox) {
            //identity check 身份被点击 判断该身份下是否有人员 如果有人员 1.更新全选 2.更新列表 3.身份列表中刷新数据
            if (mDatas != null) {
                IdentityInfo info = mDatas.get(position);
                String id1 = info.id;
                // An identity with no users cannot be toggled, so the tap does nothing.
                if (info.user_total > 0) {
                    boolean identityIsAll = identity_all.get(id1) != null ? identity_all.get(id1) : false;//identity_all map get true or false
                    boolean isUsefulChecked = false;
                    Map<GroupMember, Boolean> strBooleanMap = checkMap.get(id1);
                    // Any member entry with a true value counts as a partial selection.
                    if(strBooleanMap != null && (strBooleanMap ==  null || !strBooleanMap.isEmpty())){
                        Iterator<Map.Entry<GroupMember, Boolean>> iterator = strBooleanMap.entrySet().iterator();
                        while(iterator.hasNext()){
                            Boolean userChecked = iterator.next().getValue();//map item get true or false
                            if(userChecked){
                                isUsefulChecked = true;
                                break;
                            }
                        }
                    }
                    //情况1 及所有人已选上->取消
                    //情况2 未全选 但是选择了某个成员(人或者GID) -> 取所有人反向针对全选
                    boolean checked = (!identityIsAll && !isUsefulChecked);
                    // Full or partial selection becomes unselected, and no selection becomes fully
                    // selected. The member map is then dropped, so the new state depends on the
                    // whole-identity flag alone.
                    identity_all.put(id1, checked);
                    //clear old map check user data
                    checkMap.remove(id1);
                    //同步到群成员选择列表
                    if(memberAlls != null && !memberAlls.isEmpty() && !checked){
                        // On unselect, the caller's member map is emptied as well, so it matches
                        // this adapter.
                        memberAlls.clear();
                    }
                    //当前身份条目被点击后 设置选择状态
                    notifyItemChanged(position);
                    //当前点击身份与选择人员列表同步显示
                    if(groupMemberAdapter != null ){
                        // Sends the identity to the member list as a member built from its sid and
                        // id, so it is shown or removed there as a single selected entry.
                        GroupMember member = new GroupMember(info.sid, info.id,6);
                        member.setName(info.name);
                        groupMemberAdapter.setParentGroupMemberClick(checked, member,false);
                    }
                }
            }
        }
    }
}
