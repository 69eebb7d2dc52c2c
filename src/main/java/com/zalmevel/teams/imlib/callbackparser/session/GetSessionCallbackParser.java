/*
 * Parses a session list reply for a ResultCallback. Every session whose sender is the fixed cid
 * "10000" with uid "10001" is merged into a single entry, the one with the newest update_tm. When
 * such an entry exists and SharedPreferencesUtil reports other companies,
 * NativeClient.GetCorpSessionList is called, and its result fills that entry's unread total, name,
 * title and session type before the merged list is delivered. In every other case the parsed list
 * is delivered as it is.
 */
package com.zalmevel.teams.imlib.callbackparser.session;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.NativeClient;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.IMSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSessionCallbackParser extends CallbackParser {

	/**
	 * The comparator orders sessions newest first. The same instance is shared by every parse on
	 * this parser.
	 */
	private OtherTeamSessionComparator otherTeamSessionComparator = new OtherTeamSessionComparator();

	@Override
	public void parse(JSONObject jsonObj) throws JSONException, RemoteException {
		super.parse(jsonObj);

		if (!(callback instanceof ResultCallback)) {
			WLog.e("callback 提取错误: "
					+ (callback == null ? "callback is null" : callback
							.toString()));
			return;
		}

		WLog.d(TAG, "---> GetSession -> parse");
		@SuppressWarnings("unchecked")
		final ResultCallback<List<IMSession>> resultCallback = (ResultCallback<List<IMSession>>) callback;
		// Only error code 0 is parsed. Any other code goes straight to onError with the received
		// ErrorMsg.
		if (errorMsg.getErrorCode() == 0) {

			List<IMSession> imSessions = new ArrayList<IMSession>();
			try {
				if (jsonObj.has("datas")) {
					if (errorMsg.getErrorCode() == 0
							|| errorMsg.getErrorCode() == 10003) {
						String dataString = jsonObj.getJSONArray("datas")
								.toString();
						imSessions.addAll(GsonUtil.getObjects(dataString,
								IMSession.class));

						//合并虚拟的他司协同会话
						List<IMSession> arrayList = new ArrayList<>();
						IMSession otherTeamIMSession = null;
						for (IMSession imSession : imSessions) {
							if ("10000".equals(imSession.getFrom_cid())
									&& "10001".equals(imSession.getFrom_uid())) {
								// Keeps the candidate with the greatest update_tm. On a tie the
								// earlier one stays.
								if (otherTeamIMSession == null
										|| otherTeamIMSession.getUpdate_tm() < imSession
												.getUpdate_tm()) {
									otherTeamIMSession = imSession;
								}
							} else {
								arrayList.add(imSession);
							}
						}

						if (otherTeamIMSession != null && SharedPreferencesUtil.hasOtherCorp()) {
							arrayList.add(otherTeamIMSession);
							// The entry is already in arrayList, so changing it inside the
							// callback changes the delivered list.
							final IMSession param = otherTeamIMSession;
							NativeClient.getInstance().GetCorpSessionList(
									new ResultCallback<List<IMSession>>() {
										@Override
										public void onSuccess(
												List<IMSession> imSessions) {
											if (imSessions != null
													&& !imSessions.isEmpty()) {
												// Sorting newest first makes index 0 the latest corp
												// session, which supplies the name and title.
												Collections
														.sort(imSessions,
																otherTeamSessionComparator);

												// Unread counts across all corp sessions are summed.
												// For example, counts 2, 0 and 5 give 7.
												int unRead = 0;
												for (IMSession session : imSessions) {
													unRead += session
															.getUnread_count();
												}

												IMSession topIMSession = imSessions
														.get(0);
												// 假数据,用于显示
												param.setUnread_count(unRead);
												param.setName(topIMSession
														.getName());
												param.setTitle(topIMSession
														.getTitle());
												param.setSession_type(5);
											}
											resultCallback.onSuccess(arrayList);
										}

										@Override
										public void onError(ErrorMsg errorMsg) {
											// A failed corp lookup still delivers the merged list,
											// with the entry left exactly as parsed.
											resultCallback.onSuccess(arrayList);

										}

									});
							// Returning here prevents a second delivery below. For this path, the
							// result is delivered only from the async callback.
							return;
						}
					}
				}
				resultCallback.onSuccess(imSessions);
			} catch (JSONException e) {
				e.printStackTrace();
				resultCallback.onError(null);

			}
		} else {
			resultCallback.onError(errorMsg);
		}
	}

	public static class OtherTeamSessionComparator implements
			Comparator<IMSession> {

		@Override
		public int compare(IMSession lhs, IMSession rhs) {
			// Returns rhs minus lhs, so newer sessions sort first. For example, lhs 100 and rhs
			// 200 give 100, which places rhs before lhs.
			return (int) (rhs.getUpdate_tm() - lhs.getUpdate_tm());
		}

	}
}
