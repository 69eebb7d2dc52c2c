/*
 * Hosts a GroupInfoFragment and answers the user actions it reports through the
 * GroupInfoBehaviorListener callbacks. Tapping the avatar opens a zoomable photo popup. A
 * long-press on the avatar, when the member's role allows editing, starts an image picker, and
 * tapping add-member opens an invite screen. Both screens return through onActivityResult and are
 * told apart by the two request codes. Invited user ids become User objects handed back through
 * the Provider saved at click time, and the first picked image path is passed to the fragment as
 * the new group avatar.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.fragment.GroupInfoFragment;
import com.zalmevel.teams.imkit.listener.GroupInfoBehaviorListener;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.popwindow.PhotoviewPopupWindow;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import com.zalmevel.teams.utils.GroupMemberRoleHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupChatInfoActivity extends SwipeBaseActivity implements GroupInfoBehaviorListener {
    /**
     * Must differ from REQUEST_CODE_CHOOSE_IMAGE (2) so that onActivityResult can route each
     * result to the right branch.
     */
    public static final int REQUEST_CODE_ADD_MEMBER = 1;

    private GroupInfoFragment groupInfoFragment;
    private static final int REQUEST_CODE_CHOOSE_IMAGE = 2;

    /**
     * Set in onAddGroupMemberClick and answered in onActivityResult. While it is still null,
     * add-member results are skipped.
     */
    private Provider<List<User>> tempUserListProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setCustomTitle(R.string.wechat_group_info);
        FragmentManager fragmentManager = getSupportFragmentManager();
        groupInfoFragment = new GroupInfoFragment();
        // The listener is registered before the transaction is committed, so the fragment's first
        // callbacks already reach this activity.
        groupInfoFragment.registerBehaviorListener(this);
        fragmentManager.beginTransaction().replace(R.id.content_fragment,groupInfoFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts as back. The item is still passed to super, whose result is
        // returned.
        if (item.getItemId() ==  android.R.id.home){
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGroupAvatarClick(FrescoView avatarView, Uri avatartUrl, GroupInfo groupInfo) {
        //显示查看头像窗口
        PhotoviewPopupWindow photoviewPopupWindow = new PhotoviewPopupWindow(this);
        ArrayList<Attachment> groupAvatarList = new ArrayList<>();
        Attachment groupAvatar = new Attachment();
        // A local file keeps its path and file name. For any other scheme only the last path
        // segment is used, for every URL field and also for the id and name. For example, a URI
        // ending in "/abc.jpg" sets all five fields to "abc.jpg".
        if ("file".equals(avatartUrl.getScheme())){
            groupAvatar.setLocapath(avatartUrl.getPath());
            groupAvatar.setName(avatartUrl.getLastPathSegment());
        }else{
            String avatarUrlString = avatartUrl.getLastPathSegment();
            groupAvatar.setBigUrl(avatarUrlString);
            groupAvatar.setImageUrl(avatarUrlString);
            groupAvatar.setSmallUrl(avatarUrlString);
            groupAvatar.setId(avatarUrlString);
            groupAvatar.setName(avatarUrlString);
        }
        groupAvatarList.add(groupAvatar);
        // The list holds exactly one attachment, so index 0 selects it. The thumbnail's parent is
        // passed together with the thumbnail so the popup can animate from it.
        photoviewPopupWindow.zoomImageFromThumb(findViewById(android.R.id.content),(View) avatarView.getParent(), avatarView,0,groupAvatarList,true);

    }

    @Override
    public boolean onGroupAvatarLongClick(View avatarView, Uri avatarUrl, GroupInfo groupInfo) {
        //判断自己是否有权限编辑
        if (GroupMemberRoleHelper.canEditGroupName(groupInfo.roleType)){
            // Only roles that may edit the group name reach the picker, and the method returns
            // true only here. The picked image comes back to onActivityResult under
            // REQUEST_CODE_CHOOSE_IMAGE.
            OpenIntentUtilty.selectPhotot(this,REQUEST_CODE_CHOOSE_IMAGE,false,true,false,false);
            return true ;
        }
        return false;
    }

    @Override
    public boolean onGroupNameClick(View avatarView, String name) {
        return false;
    }

    @Override
    public void onGroupMemberClick(View memberView, GroupMember member) {
        OpenIntentUtilty.openUserProfile(this,member);
    }

    @Override
    public void onAddGroupMemberClick(View addGroupMemberView, GroupInfo groupInfo, List<GroupMember> groupMembers, Provider<List<User>> userListProvider) {

        tempUserListProvider = userListProvider;
        // The member list is read from the fragment rather than from the groupMembers argument.
        // The saved provider waits for the invite screen's result.
        OpenIntentUtilty.openInviteUserToGroup(this,groupInfoFragment.getMemberList(),REQUEST_CODE_ADD_MEMBER);
    }

    @Override
    public void onRemoveGroupMemberClick(View addGroupMemberView, GroupInfo groupInfo, List<GroupMember> groupMembers, Provider<List<User>> userListProvider) {

    }

    @Override
    public void onGroupMembersClick(View view, String groupExID) {
        WeaverIM.startGroupMemberList(this,groupExID, 0);
        overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
    }

    @Override
    public void onChatHistoryClick(View view, String groupExID) {
        WeaverIM.startChatHistory(this, ChatTarget.getGroupMsgTarget(groupExID));
        overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results and results without data stop here, before either request code is
        // checked.
        if (RESULT_OK != resultCode){
            return ;
        }
        if (null == data){
            return;
        }
        // An add-member result is handled only if a provider was saved by an earlier add-member
        // click.
        if (REQUEST_CODE_ADD_MEMBER == requestCode && null != tempUserListProvider){
            ArrayList<String> userIds = data.getStringArrayListExtra("USER_IDS");
            // A missing or empty id list cancels the provider. Otherwise each id is paired with
            // the same IM cid from preferences; for example, ids ["u1","u2"] yield two Users
            // delivered in one onReturn call.
            if (null == userIds || 0 == userIds.size()){
                tempUserListProvider.onCancel();
            }else{
                List<User> users = new ArrayList<>();
                String cid = SharedPreferencesUtil.getImCid(this);
                for(String userId : userIds){
                    users.add(new User(cid,userId));
                }
                tempUserListProvider.onReturn(users);
            }
        }else if (REQUEST_CODE_CHOOSE_IMAGE == requestCode){
            //选择群头像事件
            ArrayList<String> imageUris = BaseActivity.getPickedPaths(data);
            // Only the first picked path is used; any others are ignored.
            if (null != imageUris && !imageUris.isEmpty()){
                groupInfoFragment.modifyGroupAvatar(imageUris.get(0));
            }
        }
    }
}
