package com.zalmevel.teams.imlib;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.IGetMsgRemindCfgCallback;
import com.zalmevel.teams.imlib.callback.IGetSessionsCallback;
import com.zalmevel.teams.imlib.callback.IGetSigTaskSysMsgRemindCfgCallback;
import com.zalmevel.teams.imlib.callback.IGroupListCallback;
import com.zalmevel.teams.imlib.callback.IGroupMemberListCallback;
import com.zalmevel.teams.imlib.callback.ISetGroupMsgReadCallback;
import com.zalmevel.teams.imlib.callback.ISyncGroupChatCallback;
import com.zalmevel.teams.imlib.callback.ISyncUserInfoCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GroupMemberListResult;
import com.zalmevel.teams.imlib.callback.result.SetGroupMsgReadResult;
import com.zalmevel.teams.imlib.callback.result.SyncGroupChatResult;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.module.DisturbSession;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.IMSession;
import com.zalmevel.teams.imlib.module.SysMsgRemindCfg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import com.zalmevel.teams.utils.CacheUtils;
import com.zalmevel.teams.utils.DoNotDisturbUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Facade over the IM handler that runs each request on a work thread and hands back a
 * CallbackWrapper; results reach the caller through the wrapper's main-thread callbacks only while
 * it is not canceled.
 */
public class WeaverIMClient implements NetworkChangedListener
{
	public static final String TAG;
	private Context mContext;
	private IHandler mLibHandler;
	private static IUserInfoProvider sUserInfoProvider ;
	
	// 获取消息勿扰设置，并缓存到本地
	public CallbackWrapper getMsgRemindCfg(final ResultCallback<List<DisturbSession>> callback)
	{
		// The wrapper is returned before the work thread has run, so a caller can cancel right
		// away; canceling only mutes delivery and does not stop the handler call.
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
				mLibHandler.GetMsgRemindCfg(new IGetMsgRemindCfgCallback.Stub()
				{
					@Override
					public void onSuccess(List<DisturbSession> disturbSessions)
					{
						// The cache is written before the cancel check, so local do-not-disturb
						// settings stay current even when nobody is waiting for the result.
						DoNotDisturbUtils.cacheDisturbSetting(disturbSessions);
						if(!callbackWrapper.isCanceled())
						((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(disturbSessions);
					}

					@Override
					public void onError(ErrorMsg errorMsg)
					{
						if(!callbackWrapper.isCanceled())
						((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});

			}
		});

		return callbackWrapper;
	}


	// 设置消息勿扰时间段，成功后更新本地设置
	public CallbackWrapper setMsgRemindTimeCfg(final int start_hour,final int start_minute,final int end_hour, final int end_minute,
			final int type, final Callback callback) {
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetMsgRemindTimeCfg(start_hour,
						 start_minute, end_hour,  end_minute,
						type, new ICallback.Stub() {

							@Override
							public void onSuccess() {
								// The local time setting is changed only after the handler reports
								// success, so a failed request leaves the cached period as it was.
								DoNotDisturbUtils
										.modifyDisturbTimeSetting(start_hour,
												 start_minute, end_hour,  end_minute, type);
								if(!callbackWrapper.isCanceled())
								((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
							}

							@Override
							public void onError(ErrorMsg errorMsg) {
								if(!callbackWrapper.isCanceled())
								((Callback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
							}
						});

			}
		});

		return callbackWrapper;
	}

	/**
	 * Same pattern as the other calls: one handler request, with the outcome forwarded to the
	 * wrapped callback unless it was canceled.
	 */
	public CallbackWrapper setSigTaskSysMsgRemindCfg(final long groupid,
			final int type, final String entity_id,final long status,final Callback callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
				mLibHandler.SetSigTaskSysMsgRemindCfg(groupid, type,entity_id, status, new ICallback.Stub() {
					
					@Override
					public void onSuccess() {
						if(!callbackWrapper.isCanceled())
							((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
					}
					
					@Override
					public void onError(ErrorMsg errorMsg) {
						if(!callbackWrapper.isCanceled())
						((Callback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});
			}
		});
		return callbackWrapper;
	}

	public CallbackWrapper getSigTaskSysMsgRemindCfg(final long groupid,
			final int type, final String entity_id, final ResultCallback<SysMsgRemindCfg> callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
				mLibHandler.GetSigTaskSysMsgRemindCfg(groupid, type,entity_id, new IGetSigTaskSysMsgRemindCfgCallback.Stub() {
					
					@Override
					public void onSuccess(SysMsgRemindCfg sysMsgRemindCfgs) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(sysMsgRemindCfgs);
					}
					
					@Override
					public void onError(ErrorMsg errorMsg) {
						if(!callbackWrapper.isCanceled())
						((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});
			}
		});
		return callbackWrapper;
	}

	public CallbackWrapper syncRangeHGroupMsgRetByPage(final String userGroupId,final String start_msg_id, final String end_msg_id
			,final long number,final ResultCallback<SyncGroupChatResult> callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
                // Both message ids bound the range and number limits the page size; all three go
                // to the handler unchanged.
                mLibHandler.SyncRangeHGroupMsgRetByPage(userGroupId,start_msg_id,end_msg_id,number,new ISyncGroupChatCallback.Stub() {
					@Override
					public void onSuccess(SyncGroupChatResult syncGroupChatResult) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(syncGroupChatResult);
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});
			}
		});
		return callbackWrapper;
	}
	
	
	public CallbackWrapper getHGroupInfo(final String jsongroupIdlist,final ResultCallback<List<Group>> callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
                mLibHandler.GetHGroupInfo(jsongroupIdlist, new IGroupListCallback.Stub() {
					@Override
					public void onSuccess(List<Group> groups) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(groups);
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});
			}
		});

		return callbackWrapper;
	}
	
	// 获取群成员列表
	public CallbackWrapper syncHGroupMemberList(final String userGroupId,final boolean forceupdate,final ResultCallback<GroupMemberListResult> callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
				mLibHandler.SyncHGroupMemberList(userGroupId,forceupdate, new IGroupMemberListCallback.Stub() {
					@Override
					public void onSuccess(GroupMemberListResult result) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(result);
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});
            }
		});

		return callbackWrapper;
	}

	public CallbackWrapper syncMultiHGroupMsg(final String userGroupId, final String msgId, final long number,final ResultCallback<SyncGroupChatResult> callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
                mLibHandler.SyncMultiHGroupMsg (userGroupId,msgId,number,new ISyncGroupChatCallback.Stub() {
					@Override
					public void onSuccess(SyncGroupChatResult syncGroupChatResult) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(syncGroupChatResult);
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});
			}
		});
		return callbackWrapper;
	}

	public CallbackWrapper exitHGroup(final String userGroupId,final Callback callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
                mLibHandler.ExitHGroup(userGroupId, new ICallback.Stub() {
					@Override
					public void onSuccess() {
						if(!callbackWrapper.isCanceled())
							((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
					}

					@Override
					public void onError(ErrorMsg errorMsg) {

						if(!callbackWrapper.isCanceled())
							((Callback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});

			}
		});
		return callbackWrapper;
	}

	public CallbackWrapper getCustomGroupSession(final ResultCallback<List<IMSession>> callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
                mLibHandler.GetCustomGroupSession(new IGetSessionsCallback.Stub() {
					@Override
					public void onSuccess(List<IMSession> syncGroupChatResult) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(syncGroupChatResult);
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});
			}
		});
		return callbackWrapper;
	}

	private CallbackWrapper setHGroupMsgReadStatus(final String groupId,final boolean isClean,final ResultCallback<SetGroupMsgReadResult> callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
                mLibHandler.SetHGroupMsgReadStatus(groupId,isClean,new ISetGroupMsgReadCallback.Stub() {
					@Override
					public void onSuccess(SetGroupMsgReadResult syncGroupChatResult) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(syncGroupChatResult);
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});
			}
		});
		return callbackWrapper;
	}

	private CallbackWrapper deleteHGroupChatSession(final String groupId,final Callback callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
                mLibHandler.DeleteHGroupChatSession(groupId,new ICallback.Stub() {
					@Override
					public void onSuccess() {
						if(!callbackWrapper.isCanceled())
							((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
					}

					@Override
					public void onError(ErrorMsg errorMsg) {

						if(!callbackWrapper.isCanceled())
							((Callback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});
			}
		});
		return callbackWrapper;
	}

	private CallbackWrapper setHGroupChatSessionTopStatus(final String groupId,final long top_status,final Callback callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
                mLibHandler.SetHGroupChatSessionTopStatus(groupId,top_status,new ICallback.Stub() {
					@Override
					public void onSuccess() {
						if(!callbackWrapper.isCanceled())
							((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
					}

					@Override
					public void onError(ErrorMsg errorMsg) {

						if(!callbackWrapper.isCanceled())
							((Callback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});
			}
		});
		return callbackWrapper;
	}

	@Deprecated
	private CallbackWrapper getLocalHistoryHGroupMsg(final String userGroupId,final String start_msg_id, final String end_msg_id
			,final long total_num,final ResultCallback<SyncGroupChatResult> callback)
	{
		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable()
		{
			@Override
			public void run() throws Exception
			{
                mLibHandler.GetLocalHistoryHGroupMsg(userGroupId,start_msg_id,end_msg_id,total_num,new ISyncGroupChatCallback.Stub() {
					@Override
					public void onSuccess(SyncGroupChatResult syncGroupChatResult) {
						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(syncGroupChatResult);
					}

					@Override
					public void onError(ErrorMsg errorMsg) {

						if(!callbackWrapper.isCanceled())
							((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
					}
				});
			}
		});
		return callbackWrapper;
	}


    // 同步获取用户信息，调用线程会阻塞直到结果返回
    public <T extends User> List<UserDetail> internalGetUserInfo(final List<T> userList) throws Exception {
        final List<UserDetail> result = new ArrayList<UserDetail>();

        // The count is 1 and each branch below counts down exactly once, on success, on error or
        // after the provider returns.
        final CountDownLatch latch = new CountDownLatch(1);
        Iterator<T> iterator = userList.iterator();
        // 过滤掉 uid 或 cid 为 "0" 的用户
        while (iterator.hasNext()) {
            User user = iterator.next();
            if ("0".equals(user.getUid())
                    || "0".equals(user.getCid())) {
                // This removes entries from the caller's own list, so after the call the caller
                // sees the filtered list. For example, [(uid 5, cid 1), (uid 0, cid 1)] becomes
                // [(uid 5, cid 1)].
                iterator.remove();
            }
        }
        // With no provider set, the handler is asked and results are cached; a provider answers
        // synchronously on this thread instead.
        if ( sUserInfoProvider == null ) {
            mLibHandler.SyncUserInfo(IMUtils.parseUserList2Json(userList), new ISyncUserInfoCallback.Stub() {
                @Override
                public void onSuccess(List<UserDetail> list1) {
                    CacheUtils.cacheUserDetails(list1);
                    result.addAll(list1);
                    latch.countDown();
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    // On error nothing is added, so the caller gets an empty list and cannot tell
                    // a failure from an empty answer.
                    latch.countDown();
                }
            });
        }else {
            result.addAll(sUserInfoProvider.getUserInfo(userList));
            latch.countDown();
        }

        try {
            // There is no timeout; the calling thread waits as long as the handler takes to report
            // back.
            latch.await();
        } catch (InterruptedException e) {
            // After an interrupt the method returns whatever was collected so far, which is
            // usually an empty list.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the local cache only and never goes to the network; it returns null when this uid and
     * cid pair has not been cached yet.
     */
    public UserInfo getCachedUserInfo(String uid, String cid){
        // 内置小助手账号
        if ("10000".equals(uid) && "10000".equals(cid)){
            // The helper account is built from resources and a fixed logo address, and it bypasses
            // the cache even when uid and cid are both "10000".
            return new UserInfo(uid, cid, mContext.getString(R.string.et_eteams_helper), "xiaozhushou",
                    Uri.parse("http://cdn.imapp.example/app/img/logo/logo-72.png"));
        }
        UserDetail userDetail = CacheUtils.getCachedUserDetail(uid, cid);
        UserInfo userInfo = null;
        if (null != userDetail){
            userInfo = new UserInfo(uid,
                    cid,
                    userDetail.getName(),
                    userDetail.getPinyin(),
                                        !TextUtils.isEmpty(userDetail.getHead_pic())
                                                ? Uri.parse(getFileUrlGenerator().getImageLargeUrl(userDetail
                                                .getHead_pic()))
                                                : null
                                        );
        }

        return userInfo;
    }


    /**
     * Single-user form; it delivers only the first entry of the list result.
     */
    public CallbackWrapper getUserInfo(final User user, final ResultCallback<UserDetail> callback) {

        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

        WLog.d(TAG, "--> getUserInfo: " + user.toString() );

        // The user is wrapped in a one-element list and the filtering in the list overload applies
        // to it.
        getUserInfo(Collections.singletonList(user), new ResultCallback<List<UserDetail>>() {
            @Override
            public void onSuccess(List<UserDetail> userDetails) {
                // An empty or null result is only logged and reaches neither callback, so the
                // caller gets no answer in that case.
                if (userDetails == null || userDetails.isEmpty()) {
                    WLog.e(TAG, "getUserInfo return --> userDetails is null or empty!" );
                }else {
                    if (!callbackWrapper.isCanceled())
                        ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(userDetails.get(0));
                }

            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (!callbackWrapper.isCanceled())
                    ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
            }
        });

        return callbackWrapper;
    }

	/**
	 * Asynchronous counterpart of internalGetUserInfo, with the same filtering and the same choice
	 * between the provider and the handler.
	 */
	public <T extends User> CallbackWrapper getUserInfo(final List<T> userList, final ResultCallback<List<UserDetail>> callback) {

		final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {

				// The filtering runs on the work thread and removes entries from the caller's
				// list, so the caller should not change that list while the request is pending.
				Iterator<T> iterator = userList.iterator();
				// 过滤掉 uid 或 cid 为 "0" 的用户
				while (iterator.hasNext()) {
					User user = iterator.next();
					if ("0".equals(user.getUid())
							|| "0".equals(user.getCid())) {
						iterator.remove();
					}
				}
				if ( sUserInfoProvider == null ) {
                    mLibHandler.SyncUserInfo(IMUtils.parseUserList2Json(userList), new ISyncUserInfoCallback.Stub() {


                        @Override
                        public void onSuccess(List<UserDetail> userDetails) {
                            WLog.d(TAG, "--> getUserInfo success! size: "+userDetails.size());
                            // Caching happens before the cancel check, so a canceled request still
                            // fills the user cache.
                            CacheUtils.cacheUserDetails(userDetails);
                            if (!callbackWrapper.isCanceled())
                                ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(userDetails);
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            if (!callbackWrapper.isCanceled())
                                ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                        }
                    });
                }else {
				    try {
                        // The provider is called on the work thread, so it may block there; its
                        // results are cached the same way as handler results.
                        List<UserDetail> userList1 = sUserInfoProvider.getUserInfo(userList);
                        CacheUtils.cacheUserDetails(userList1);
                        if (!callbackWrapper.isCanceled())
                            ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(userList1);
                    } catch (Exception e) {
				        // A provider exception is only printed, and neither callback is invoked
				        // for it.
				        e.printStackTrace();
                    }
                }

			}
		});
		return callbackWrapper;
	}
}
