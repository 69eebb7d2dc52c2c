package com.zalmevel.teams.imlib;
import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.MsgTemplateDao;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ILoginCallback;
import com.zalmevel.teams.imlib.callback.LoginCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.SendMessageCallback;
import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;
import com.zalmevel.teams.imlib.common.MessageCreator;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.net.HttpService;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import com.zalmevel.teams.net.data.ResourceData;
import com.zalmevel.teams.net.data.ResourceVersionData;
import com.zalmevel.teams.utils.CacheUtils;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;

public class WeaverIMClient implements NetworkChangedListener
{

    public static final String TAG;
    private static StatusListener sStatusListener;

    private CountDownLatch initImClientLatch;
    private ThreadPoolExecutor mCachedThreadPool;
    private CountDownLatch mCdnConfigLatch;
    private Context mContext;
    private User mCurrentUser;
    private CountDownLatch mDatabaseLatch;
    private IHandler mLibHandler;
    private MessageCreator messageCreator;

    private ConnectionStatus mConnectionStatus = ConnectionStatus.DISCONNECTED;


    private CallbackWrapper loginIm(final String gCid, final String tenantKey, final String cid,
                                    final String uid, final int status,
                                    final LoginCallback callback, final boolean isReLogin)
    {
        final CallbackWrapper callbackWrapper = new CallbackWrapper<LoginCallback>(callback);

        // A null callback is allowed; the wrapper is still returned so the caller can cancel it.
        boolean flag = mContext == null || TextUtils.isEmpty(gCid) ||
                TextUtils.isEmpty(tenantKey) ||
                TextUtils.isEmpty(uid);
        if (flag)
        {
            if (callback != null)
            {
                callback.onError(ErrorMsg.PARAM_ERROR_MSG);
            }

            return callbackWrapper;
        }

        // 5s 后，若登陆未成功，则重连恢复
        MainHandler.postDelay(new Runnable()
        {
            @Override
            public void run()
            {
                WLog.d(TAG, "after loginIm 5s, ConnectionStatus: " + mConnectionStatus.name());

                if (mConnectionStatus != ConnectionStatus.CONNECTED)
                {
                    if (mConnectionStatus == ConnectionStatus.CONNECTING)
                    {
                        mConnectionStatus = ConnectionStatus.DISCONNECTED;
                    }
                    postReconnectRunnable();
                }
            }
        }, 5000);

        // 是否过滤本次重连
        if (isReLogin && mConnectionStatus == ConnectionStatus.CONNECTING)
        {
            WLog.d(TAG, "已经在登陆，过滤本次重连, mConnectionStatus: " + mConnectionStatus.name());
            return callbackWrapper;
        }

        final long start = System.currentTimeMillis();

        SharedPreferencesUtil.saveGCid(gCid);
        SharedPreferencesUtil.saveLoginCid(cid);
        SharedPreferencesUtil.saveLoginUid(uid);
        mCurrentUser = new User(cid, uid);
        messageCreator = new MessageCreator(uid, cid, "");

        SharedPreferencesUtil.saveAllowReLogin(true);

        // The latches are created only on a first login. A re-login reuses mCdnConfigLatch, which
        // is never cleared, so once counted down its await returns at once.
        if (!isReLogin)
        {
            prepareDatabase();
        }

        runOnWorkThread(new Executable()
        {
            @Override
            public void run() throws Exception
            {
                sStatusListener.onStatusChange(mConnectionStatus = ConnectionStatus.CONNECTING);

                if (initImClientLatch != null)
                {
                    // The 3s timeout is not checked; login proceeds even if client initialisation
                    // has not finished.
                    initImClientLatch.await(3, TimeUnit.SECONDS);
                }

                WLog.d(TAG, "请求登陆, tenantKey: " + tenantKey + ", uid: " + uid);

                String token = "";
                try
                {
                    token = buildToken(gCid, SharedPreferencesUtil.getTenantKey(),
                            uid, SharedPreferencesUtil.getImAppKey(), SharedPreferencesUtil.getImTicket());

                    if (TextUtils.isEmpty(token))
                    {
                        WLog.d(TAG, "请求登陆: 1, token 获取失败. postReconnectRunnable. 3s 后重试");
                        postReconnectRunnable();
                        return;
                    } else
                    {
                        WLog.d(TAG, "请求登陆: 1, token 获取成功");
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (mCdnConfigLatch != null)
                {
                    try
                    {
                        // Waits up to 5s for prepareDatabase to fetch remote resources, so the
                        // sysGroup read next is as fresh as possible. On timeout, login goes on
                        // with whatever copy is stored, which may be the bundled asset.
                        mCdnConfigLatch.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                String sysGroupResource = SharedPreferencesUtil.getSysGroupResource();
                WLog.d(TAG, "请求登陆: 3, 获取已保存的 sysGroup");
                mLibHandler.LoginIm(gCid, tenantKey, cid, uid, status,
                    token, sysGroupResource, new ILoginCallback.Stub()
                    {
                        @Override
                        public void onSuccess(final User user)
                        {
                            final long loginDoneTime = System.currentTimeMillis();
                            WLog.d(TAG, (isReLogin ? "重连" : "登陆") + "成功, cost: " +
                                    (loginDoneTime - start) + ", user: " + user.toString());
                            mCurrentUser = user;
                            // The status becomes CONNECTED before user details are ready. The
                            // caller's onSuccess comes only after the detail step below, and that
                            // step can still report an error.
                            sStatusListener.onStatusChange(mConnectionStatus = ConnectionStatus.CONNECTED);

                            getSysMsgGroupList(null);

                            runOnWorkThread(new Executable()
                            {
                                @Override
                                public void run() throws Exception
                                {
                                    long start = System.currentTimeMillis();
                                    WLog.d(TAG, "[login] prepare user info, cost: " + (start - loginDoneTime));

                                    UserDetail currentDetail = CacheUtils.getCachedUserDetail(user.getCid(), user.getUid());
                                    if (currentDetail == null)
                                    {
                                        List<UserDetail> details = internalGetUserInfo(Collections.singletonList(user));
                                        if (details.isEmpty() || details.get(0) == null)
                                        {
                                            if (!callbackWrapper.isCanceled())
                                            {
                                                ((LoginCallback) callbackWrapper.getCallback()).onErrorMainThread(ErrorMsg.SYNC_USER_INFO_ERROR);
                                            }
                                            return;
                                        } else
                                        {
                                            currentDetail = details.get(0);
                                            CacheUtils.cacheUserDetail(currentDetail);
                                        }
                                    }

                                    WLog.d(TAG, "[login] user info prepared, cost: " + (System.currentTimeMillis() - start));

                                    SharedPreferencesUtil.saveLoginName(currentDetail.getName());
                                    SharedPreferencesUtil.saveLoginAvatar(currentDetail.getHead_pic());

                                    // Until this point messages are created with an empty sender
                                    // name.
                                    messageCreator = new MessageCreator(user.getUid(), user.getCid(), currentDetail.getName());

                                    if (!callbackWrapper.isCanceled())
                                    {
                                        ((LoginCallback) callbackWrapper.getCallback()).onSuccessMainThread(user);
                                    }
                                }
                            });

                            getMsgRemindCfg(null);
                        }

                        @Override
                        public void onFail(ErrorMsg msg, BeForceLogoutObject object)
                        {
                            WLog.d(TAG, "login im onFail, code: " + msg.getErrorCode());
                            BeForceLogoutInfo beForceLogoutInfo = null;

                            if (object != null)
                            {
                                beForceLogoutInfo = BeForceLogoutInfo.transformBeForceLogoutObject(object);
                            }

                            if (!callbackWrapper.isCanceled())
                            {
                                ((LoginCallback) callbackWrapper.getCallback()).onLoginWarningMainThread(beForceLogoutInfo);
                            }
                            // Re-login runs even when the wrapper was canceled.
                            reLoginIm(((LoginCallback) callbackWrapper.getCallback()));
                        }

                        @Override
                        public void onError(ErrorMsg msg)
                        {
                            WLog.d(TAG, "登陆失败，msg：" + msg.getErrorMsg());
                            // A hard error does not schedule a reconnect, unlike a missing token
                            // or onFail.
                            sStatusListener.onStatusChange(mConnectionStatus = ConnectionStatus.DISCONNECTED);
                            if (!callbackWrapper.isCanceled())
                            {
                                ((LoginCallback) callbackWrapper.getCallback()).onErrorMainThread(msg);
                            }
                        }
                    });
            }
        });

        return callbackWrapper;
    }

    private void prepareDatabase()
    {
        mDatabaseLatch = new CountDownLatch(1);
        mCdnConfigLatch = new CountDownLatch(1);

        mCachedThreadPool.submit(new Runnable()
        {
            @Override
            public void run()
            {
                WLog.d(TAG, "prepare Database...");
                long start = System.currentTimeMillis();
                // local
                int i18nResourceVersion = 0;
                try
                {
                    IMDatabase.invalidate();
                    WLog.d(TAG, "database invalidate, cost " + (System.currentTimeMillis() - start) + "ms");
                    i18nResourceVersion = readLocalI18nResource();
                    WLog.d(TAG, "local resource prepared, cost " + (System.currentTimeMillis() - start) + "ms");
                } catch (Exception e)
                {
                    e.printStackTrace();
                } finally
                {
                    // Released in finally so anything waiting on the database is never blocked
                    // when local loading fails. Nulled so it is counted down only once.
                    if (mDatabaseLatch != null)
                    {
                        mDatabaseLatch.countDown();
                        mDatabaseLatch = null;
                    }
                }

                int sysGroupVersion = readLocalSysGroupResource();

                // network
                try
                {
                    readNetworkResources(i18nResourceVersion, sysGroupVersion);

                    clearOutdatedRevokedMsg();

                    WLog.d(TAG, "database all prepared, cost " + (System.currentTimeMillis() - start) + "ms");
                } catch (Exception e)
                {
                    e.printStackTrace();
                } finally
                {
                    // Released even if the network fetch fails, so the login thread waits at most
                    // until this point or its 5s timeout.
                    if (mCdnConfigLatch != null)
                    {
                        mCdnConfigLatch.countDown();
                    }
                }
            }
        });
    }

    @WorkerThread
    private void readNetworkResources(int localResourceVersion, int localSysGroupVersion)
    {
        WLog.d(TAG, "请求登陆: 2, read Network Resources");
        Gson tool = new Gson();

        // The timestamp makes each URL distinct, so an HTTP cache cannot return an older summary.
        String packageSummary = HttpService.process(SharedPreferencesUtil.getSocketResourceHost() + "config/summary?time=" + System.currentTimeMillis());

        List<ResourceVersionData> resourceDataList = tool.fromJson(packageSummary, new TypeToken<List<ResourceVersionData>>()
        {
        }.getType());

        if (resourceDataList == null || resourceDataList.isEmpty())
        {
            WLog.d(TAG, "请求登陆: 2, resourceDataList is null or empty. ");
            return;
        }

        for (ResourceVersionData data : resourceDataList)
        {
            if (data.type == 1)
            {
                MsgTemplateDao templateDao = IMDatabase.getInstance().msgTemplateDao();
                String url = data.url;
                // Incremental update: when the local version lies strictly between minVer and
                // version, only the delta is fetched. Example: minVer 100, local 141, version 150
                // gives url + "_141". An equal version is skipped. Anything else, including a
                // local version above the remote one, truncates the table and downloads the full
                // set.
                if (data.minVer < localResourceVersion && localResourceVersion < data.version)
                {
                    url += "_" + localResourceVersion;
                } else if (data.version == localResourceVersion)
                {
                    continue;
                } else
                {
                    templateDao.truncateTable();
                }

                String result = HttpService.process(url);
                Map<String, ResourceData> datas = tool.fromJson(result, new TypeToken<Map<String, ResourceData>>()
                {
                }.getType());
                WLog.d(TAG, "请求登陆: 2, cdn service return size: " + datas.size());
                templateDao.insertTemplates(ResourceData.transformData(datas));

                // The version is saved only after the insert succeeds. Any exception before this
                // propagates to prepareDatabase, so the next run retries from the old version.
                SharedPreferencesUtil.saveSocketResourceVersion(data.version);
            } else if (data.type == 2)
            {
                // sysGroup is replaced whole, never patched. Summary entries of any type other
                // than 1 or 2 are ignored.
                if (data.version > localSysGroupVersion)
                {
                    SharedPreferencesUtil.saveSysGroupResource(HttpService.process(data.url));
                    SharedPreferencesUtil.saveSysGroupResourceVersion(data.version);
                    WLog.d(TAG, "请求登陆: 2, sysGroup 获取成功");
                } else
                {
                    WLog.d(TAG, "请求登陆: 2, 本地 sysGroup 已是最新");
                }
            }
        }
    }

    @WorkerThread
    private int readLocalI18nResource()
    {
        int version = SharedPreferencesUtil.getSocketResourceVersion();

        // The bundled I18N asset is treated as version 141 and is loaded only when the stored
        // version is lower. If loading throws, the stored version is returned unchanged, so the
        // network step then usually does a full download.
        if (version < 141)
        {
            WLog.d(TAG, "read local resource...");

            AssetManager assetManager = mContext.getAssets();

            try
            {
                InputStream inputStream = assetManager.open("I18N");
                byte[] b = new byte[inputStream.available()];
                inputStream.read(b);
                String str = new String(b, "utf-8");
                inputStream.close();

                Map<String, ResourceData> datas =
                        new Gson().fromJson(str, new TypeToken<Map<String, ResourceData>>()
                        {

                        }.getType());

                WLog.d(TAG, "read local resource, size: " + datas.size());

                IMDatabase.getInstance().msgTemplateDao().insertTemplates(ResourceData.transformData(datas));
                // Recording 141 makes the network step fetch only the delta from the bundled data.
                version = 141;
                SharedPreferencesUtil.saveSocketResourceVersion(version);

                WLog.d(TAG, "read local i18n resource complete.");
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return version;
    }

    @WorkerThread
    private int readLocalSysGroupResource()
    {
        int version = SharedPreferencesUtil.getSysGroupResourceVersion();

        // Same scheme as the i18n resource: the bundled SYS_GROUP asset counts as version 45 and
        // is replaced only by a newer remote version.
        if (version < 45)
        {
            WLog.d(TAG, "read local resource...");

            AssetManager assetManager = mContext.getAssets();

            try
            {
                InputStream inputStream = assetManager.open("SYS_GROUP");
                byte[] b = new byte[inputStream.available()];
                inputStream.read(b);
                String sysGroup = new String(b, "utf-8");
                inputStream.close();

                SharedPreferencesUtil.saveSysGroupResource(sysGroup);
                version = 45;
                SharedPreferencesUtil.saveSysGroupResourceVersion(version);
                WLog.d(TAG, "read local sys group resource complete.");
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return version;
    }


    @WorkerThread
    private String buildToken(String gcid, String corpAccount, String uid, String appKey, String ticket)
    {
        String url = SharedPreferencesUtil.getImHost() + "imApi/user/buildToken.json";

        JSONObject json = new JSONObject();
        try
        {
            json.put("gcid", gcid);
            json.put("corpAccount", corpAccount);
            json.put("uid", uid);
            json.put("clientType", 1);
            json.put("flag", "1");
            json.put("appKey", appKey);
            json.put("ticket", ticket);
            // The current time in milliseconds is sent as the sequence value of each request.
            json.put("seq", System.currentTimeMillis());
            // An empty string is returned when the JSON cannot be built. loginIm treats an empty
            // token as a reason to schedule a reconnect.
            return HttpService.postJson(url, json.toString());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return "";
    }

    private boolean checkIpcHandler()
    {
        return checkIpcHandler(null);
    }

    /**
     * When the IPC handler is missing, a binder reconnect is scheduled and the callback gets
     * IPC_DISCONNECT. A callback of any other type, or null, is not notified.
     */
    private boolean checkIpcHandler(Object callback)
    {
        if (mLibHandler == null)
        {
            postBinderReconnectRunnable();

            if (callback != null)
            {
                if (callback instanceof Callback)
                {
                    ((Callback) callback).onErrorMainThread(ErrorMsg.IPC_DISCONNECT);
                } else if (callback instanceof ResultCallback)
                {
                    ((ResultCallback) callback).onErrorMainThread(ErrorMsg.IPC_DISCONNECT);
                }
            }

            return false;
        }
        return true;
    }

    private boolean checkLoginParams(Object callback)
    {
        // An empty login cid means no login. clearLoginCache empties it, so this fails after
        // logoutIm. A null callback matches neither instanceof test and is simply not notified.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getLoginCid()))
        {
            if (callback instanceof Callback)
            {
                ((Callback) callback).onErrorMainThread(ErrorMsg.NEED_LOGIN);
            } else if (callback instanceof ResultCallback)
            {
                ((ResultCallback) callback).onErrorMainThread(ErrorMsg.NEED_LOGIN);
            }

            return false;
        }

        return true;
    }

    public void logoutIm()
    {
        // Status and cache are cleared at once; the remote logout runs later on a worker thread.
        // AllowReLogin false is written by clearLoginCache.
        sStatusListener.onStatusChange(mConnectionStatus = ConnectionStatus.LOGOUT);
        clearLoginCache();
        runOnWorkThread(new Executable()
        {
            @Override
            public void run() throws Exception
            {
                mLibHandler.LogoutIm();
            }
        });
    }

    private void clearLoginCache()
    {
        SharedPreferencesUtil.saveAllowReLogin(false);
        SharedPreferencesUtil.saveLoginUid("");
        SharedPreferencesUtil.saveLoginCid("");
        SharedPreferencesUtil.saveLoginName("");
    }

    public void forceLoginIm()
    {
        runOnWorkThread(new Executable()
        {
            @Override
            public void run() throws Exception
            {
                mLibHandler.ForceLoginIm();
            }
        });
    }

    /**
     * 重新发送失败消息
     */
    public CallbackWrapper resendMessage(final ChatTarget target, final UIMessage uiMessage, final SendMessageCallback callback)
    {
        final CallbackWrapper callbackWrapper = new CallbackWrapper<SendMessageCallback>(callback);

        // Without an oldId nothing is resent and the callback is never called.
        if (TextUtils.isEmpty(uiMessage.oldId))
        {
            return callbackWrapper;
        }

        runOnWorkThread(new Executable()
        {
            @Override
            public void run() throws Exception
            {
                // The failed copy is removed first, then the message is sent again under a fresh
                // client message id.
                deleteFailedMessageInternal(target, uiMessage);

                String cliMsgId = mLibHandler.GetCliMsgId();
                Message msg = messageCreator.createMsg(cliMsgId, target, MsgObject.getMsgObjectFromUI(uiMessage));
                sendMessage(target, msg, uiMessage, callbackWrapper);
            }
        });
        return callbackWrapper;
    }

    /**
     * 删除发送失败消息
     */
    public void deleteFailedMessage(final ChatTarget target, final UIMessage uiMessage)
    {
        runOnWorkThread(new Executable()
        {
            @Override
            public void run() throws Exception
            {
                deleteFailedMessageInternal(target, uiMessage);
            }
        });
    }

    private void deleteFailedMessageInternal(final ChatTarget target, final UIMessage uiMessage) throws Exception
    {
        // Only messages marked failed are deleted, and only for group, private or helper
        // conversations; other types are ignored.
        if (uiMessage.failedMsg)
        {
            if (target.getConversationType() == ConversationType.GROUP)
            {
                mLibHandler.DeleteFailedGroupMsg(uiMessage.oldId, target.getGroupId(), target.getGroupType());
            } else if (target.getConversationType() == ConversationType.PRIVATE
                    || target.getConversationType() == ConversationType.HELPER)
            {
                mLibHandler.DeleteFailedSigMsg(uiMessage.oldId, target.getrCid(), target.getrUid());
            }
        }
    }
}
