package com.zalmevel.app.imlib.provider;

import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserDetail;
import com.zalmevel.app.imlib.sdk.request.UserInfoClient;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

/**
 * Details of users for the chat screens: from AppCache when loaded before, else from the IM
 * server (UserInfoClient.GetUserInfo), which are then cached.
 */
public class UserInfoProvider {

    public Single<UserInfo> getUserInfo(final User user) {
        List<User> users = new ArrayList<>();
        users.add(user);
        return getUserInfo(users).map(list -> list.isEmpty() ? new UserInfo(user.getCid(), user.getUid()) : list.get(0));
    }

    public Single<List<UserInfo>> getUserInfo(final List<? extends User> users) {
        return Single.create(emitter -> {
            final List<UserInfo> result = new ArrayList<>();
            final List<User> missing = new ArrayList<>();
            for (User user : users) {
                UserInfo cached = AppCache.getCachedUserDetail(user.getCid(), user.getUid());
                if (cached != null) {
                    result.add(cached);
                } else {
                    missing.add(user);
                }
            }
            if (missing.isEmpty()) {
                emitter.onSuccess(result);
                return;
            }
            UserInfoClient.getInstance().GetUserInfo(0, missing, new ResultCallback<List<UserDetail>>() {
                @Override
                public void onSuccess(List<UserDetail> details) {
                    if (details != null) {
                        for (UserDetail detail : details) {
                            UserInfo info = UserInfo.fromUserDetail(detail);
                            AppCache.cacheUserDetail(info);
                            result.add(info);
                        }
                    }
                    emitter.onSuccess(result);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    emitter.tryOnError(errorMsg.toThrowable());
                }
            });
        });
    }
}
