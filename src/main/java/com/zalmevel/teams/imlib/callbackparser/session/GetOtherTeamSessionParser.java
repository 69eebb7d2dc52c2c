/*
 * Turns a server reply about sessions with other companies into a list of IMSession for the
 * waiting ResultCallback. It first indexes the users in other_corp_users by company id, then keeps
 * only those sessions in datas whose sender company is one of those ids. Company ids that no
 * session covered, minus the current user's own company, are sent to NativeClient.SyncCorpInfo. A
 * placeholder session is added for each returned company that has a matching user. The callback
 * fires exactly once: directly when nothing is left to sync, otherwise from inside the sync
 * callback, where a sync error still reports the partial list as success.
 */
package com.zalmevel.teams.imlib.callbackparser.session;

import android.os.RemoteException;
import android.support.v4.util.ArrayMap;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.NativeClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.CorpInfo;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.IMSession;
import com.zalmevel.teams.imlib.module.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOtherTeamSessionParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObj) throws JSONException,
            RemoteException {
        super.parse(jsonObj);

        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: "
                    + (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        @SuppressWarnings("unchecked")
        final ResultCallback<List<IMSession>> resultCallback = (ResultCallback<List<IMSession>>) callback;

        // Error code 10003 is not treated as a failure here. It falls through to parsing like code
        // 0.
        if (errorMsg.getErrorCode() != 0 && errorMsg.getErrorCode() != 10003) {
            resultCallback.onError(errorMsg);
        } else {

            final List<IMSession> imSessions = new ArrayList<IMSession>();
            final List<User> otherCorpUsers = new ArrayList<User>();
            // Keyed by company id, so when two users share a cid the later one replaces the
            // earlier.
            final Map<String, User> userMap = new ArrayMap<>();

            try {
                // Holds the company ids that are still without a session. Ids are removed as
                // sessions are found, and whatever remains drives the SyncCorpInfo request.
                final Set<String> set = new HashSet<String>();
                if (jsonObj.has("other_corp_users")) {
                    String dataString = jsonObj.getJSONArray("other_corp_users").toString();
                    otherCorpUsers.addAll(GsonUtil.getObjects(dataString, User.class));
                    for (User user : otherCorpUsers) {
                        set.add(user.getCid());
                        userMap.put(user.getCid(), user);
                    }
                }

                if (jsonObj.has("datas")) {
                    final List<IMSession> sessions = GsonUtil.getObjects(jsonObj.getJSONArray("datas").toString(),
                            IMSession.class);
                    for (IMSession session : sessions) {
                        // Removing the id means only the first session from each company is kept.
                        // For example, with user cids {A, B} and sessions from A, A, C, only the
                        // first A is kept, the second A and C are dropped, and {B} is left.
                        if (set.contains(session.getFrom_cid())) {
                            set.remove(session.getFrom_cid());

                            // The session's to_uid is filled from the user whose cid equals the
                            // session's to_cid, when such a user exists.
                            User o = userMap.get(session.getTo_cid());
                            if (o != null)
                                session.setTo_uid(o.getUid());
                            imSessions.add(session);
                        }
                    }
                }

                // The user's own company never gets a placeholder session. `me` may be null, in
                // which case nothing is removed.
                if (me != null)
                    set.remove(me.getCid());

                if (!set.isEmpty()) {
                    // ArrayList.toString produces a bracketed, comma-separated list, such as "[B,
                    // D]". That string is the id list sent to the sync call.
                    NativeClient.getInstance().SyncCorpInfo(new ArrayList<String>(set).toString(), new ResultCallback<List<CorpInfo>>() {
                        @Override
                        public void onSuccess(List<CorpInfo> corpInfos) {
                            if (corpInfos != null && !corpInfos.isEmpty()) {
                                for (CorpInfo corpInfo : corpInfos) {
                                    IMSession imSession = new IMSession();

                                    imSession.setSession_type(8);//他司用户

                                    // A company returned by the sync only becomes a session if one
                                    // of the other_corp_users has its cid. The session takes its
                                    // cid and uid from that user and its name from the company
                                    // info.
                                    User user = userMap.get(corpInfo.getCid());
                                    if (user != null) {
                                        imSession.setTo_cid(user.getCid());
                                        imSession.setTo_uid(user.getUid());

                                        imSession.setName(corpInfo.getName());
                                        imSession.setAvatar("4531617133457709480");

                                        imSessions.add(imSession);
                                    }
                                }
                            }
                            resultCallback.onSuccess(imSessions);
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            // A failed sync is still reported as success, carrying only the
                            // sessions matched from datas.
                            resultCallback.onSuccess(imSessions);
                        }
                    });
                } else {
                    resultCallback.onSuccess(imSessions);
                }
            } catch (JSONException e) {
                e.printStackTrace();

                // A malformed JSON array is reported as an error with a null ErrorMsg.
                resultCallback.onError(null);
            }
        }
    }
}
