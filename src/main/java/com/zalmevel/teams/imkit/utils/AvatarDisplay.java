package com.zalmevel.teams.imkit.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.generator.PersonalAvatarGenerator;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.UserDetail;

/**
 * Shows the avatars of people and groups in the IM screens: the picture the info carries, else
 * the one the IM client knows, else (people) one generated from the name.
 */
public class AvatarDisplay {

    public static void displayPersonalAvatar(final FrescoView view, final UserInfo userInfo) {
        if (view == null) {
            return;
        }
        // A load still running for an earlier binding of this view must not overwrite this one.
        view.setTag(R.id.et_id_tag_avatar, null);
        if (userInfo == null) {
            view.setImageURI((Uri) null);
            return;
        }
        if (userInfo.getPortraitUri() != null) {
            view.setImageURI(userInfo.getPortraitUri());
            return;
        }
        showGenerated(view, userInfo.getName());
        if (TextUtils.isEmpty(userInfo.getUid()) || WeaverIMClient.getInstance() == null) {
            return;
        }
        view.setTag(R.id.et_id_tag_avatar, userInfo.getUid());
        WeaverIMClient.getInstance().getUserInfo(userInfo, new ResultCallback<UserDetail>() {
            @Override
            public void onSuccess(UserDetail detail) {
                // The view may have been bound to someone else meanwhile.
                if (detail == null || !userInfo.getUid().equals(view.getTag(R.id.et_id_tag_avatar))) {
                    return;
                }
                UserInfo info = UserInfo.fromUserDetail(detail);
                if (info != null && info.getPortraitUri() != null) {
                    view.setImageURI(Uri.parse(WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(detail.getHead_pic())));
                } else if (info != null && !TextUtils.isEmpty(info.getName())) {
                    showGenerated(view, info.getName());
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
            }
        });
    }

    private static void showGenerated(FrescoView view, String name) {
        PersonalAvatarGenerator generator = WeaverIM.getPersonalAvatarGenerator();
        if (generator != null) {
            view.setImageBitmap(generator.generate(name));
        } else {
            view.setImageURI((Uri) null);
        }
    }

    public static void displayGroupAvatar(FrescoView view, GroupInfo groupInfo) {
        if (view == null) {
            return;
        }
        view.setTag(R.id.et_id_tag_avatar, null);
        Uri avatar = getGroupAvatar(groupInfo);
        if (avatar != null) {
            view.setImageURI(avatar);
        } else {
            view.setImageResource(R.drawable.et_ic_default_group_avatar);
        }
    }

    public static void displayGroupAvatar(final FrescoView view, final String groupId, int groupType) {
        if (view == null) {
            return;
        }
        view.setTag(R.id.et_id_tag_avatar, null);
        view.setImageResource(R.drawable.et_ic_default_group_avatar);
        if (TextUtils.isEmpty(groupId) || WeaverIMClient.getInstance() == null) {
            return;
        }
        view.setTag(R.id.et_id_tag_avatar, groupId);
        WeaverIMClient.getInstance().getGroupInfo(groupType, groupId, new ResultCallback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                if (groupId.equals(view.getTag(R.id.et_id_tag_avatar))) {
                    displayGroupAvatar(view, groupInfo);
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
            }
        });
    }

    /**
     * The group's picture, or the default group picture when it has none.
     */
    public static Uri getGroupAvatar(GroupInfo groupInfo) {
        return groupInfo == null || groupInfo.avatar == null
                ? Uri.parse("res:///" + R.drawable.et_ic_default_group_avatar) : groupInfo.avatar;
    }

    /**
     * The avatar of a chat target as a bitmap (for notifications): the name's generated avatar of
     * a person; other targets report an error, so the caller keeps its default.
     */
    public static void getChatTargetBitmap(final ChatTarget target, final ResultCallback<Bitmap> callback) {
        if (target == null || target.getConversationType() != ConversationType.PRIVATE
                || WeaverIMClient.getInstance() == null || WeaverIM.getPersonalAvatarGenerator() == null) {
            callback.onError(null);
            return;
        }
        WeaverIMClient.getInstance().getUserInfo(new UserInfo(target.getrCid(), target.getrUid(), null, null),
                new ResultCallback<UserDetail>() {
                    @Override
                    public void onSuccess(UserDetail detail) {
                        callback.onSuccess(WeaverIM.getPersonalAvatarGenerator().generate(detail == null ? "" : detail.getName()));
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        callback.onError(errorMsg);
                    }
                });
    }
}
