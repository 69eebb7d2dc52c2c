/*
 * Exposes the settings-related server calls (reminder email and SMS checks, invitations, version
 * check, feedback, logout, push-notification toggles, guide activities and disabled modules)
 * through one shared manager. Each public method sends one request through the Retrofit service on
 * the IO scheduler, handles the JSON reply on the Android main thread and fans the outcome out to
 * every registered ISettingManageCallback. Screens call getInstance, register a listener, fire a
 * request and unregister when done; the listener list lives on the instance, so listeners must be
 * registered on the instance that will run the request. Some replies are also written to
 * SharedPreferencesUtil, so later reads see the server's values.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.impl.ISettingManageCallback;
import com.zalmevel.teams.logic.service.SettingService;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.EteamsActivity;
import com.zalmevel.teams.model.Invitation;
import com.zalmevel.teams.model.VersionInfo;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds a lazily built process-wide instance plus its own listener list and API proxy; every
 * request method is fire-and-forget, and its results arrive only through listener callbacks.
 */
public class SettingManage extends BaseManage {
	/**
	 * The static field keeps the Context handed to the constructor alive for the life of the
	 * process, which is why the lint warning is suppressed.
	 */
	@SuppressLint("StaticFieldLeak")
	private static SettingManage settingManage = null;
	/**
	 * Listeners in registration order; add does not check for duplicates, so a listener registered
	 * twice is called twice for each event.
	 */
	private  ArrayList<ISettingManageCallback> settingManageCallbacks = new ArrayList<>();
	private SettingService mSettingService;
	
	/**
	 * Builds a fresh Retrofit proxy for SettingService; a new instance also starts with an empty
	 * listener list, so listeners on a replaced instance stop hearing results.
	 */
	public SettingManage(Context context) {
		super(context);
		mSettingService = RetrofitHelper.createApi(SettingService.class);
	}

	/**
	 * 获取设置管理对象
	 */
	public static SettingManage getInstance(Context context) {

		// Double-checked creation: the instance is rebuilt both when none exists and when
		// isNeedReSetup from BaseManage reports true, so callers should fetch it through
		// getInstance each time rather than keep a reference.
		if (settingManage == null || settingManage.isNeedReSetup()) {
			synchronized (SettingManage.class) {
				if (settingManage == null || settingManage.isNeedReSetup()) {
					// Runs only inside the class lock after the second check, so two threads
					// racing here build at most one replacement.
					settingManage = new SettingManage(context);
				}
			}
		}

		return settingManage;
	}
	
	/**
	 * 注册监听类
	 * 
	 * @param settingManageCallback
	 */
	public void regSettingManageListener(
			ISettingManageCallback settingManageCallback) {
		// Registration has no effect on requests already in flight other than making this listener
		// receive their later callbacks, since each callback loop reads the list when the reply
		// arrives.
		settingManageCallbacks.add(settingManageCallback);
	}

	/**
	 * 注销监听类
	 * 
	 * @param settingManageCallback
	 */
	public void unRegSettingManageListener(
			ISettingManageCallback settingManageCallback) {
		// ArrayList.remove drops only the first matching entry, so a listener added twice needs
		// two calls to stop receiving events.
		settingManageCallbacks.remove(settingManageCallback);
	}
	
	/**
	 * Signals the end of a request so listeners can, for example, hide progress; request handlers
	 * call it after their result callbacks, except checkNewVersion and queryDisableModules, which
	 * call it first.
	 */
	private void onApiFinished() {
		if (settingManageCallbacks != null) {
			for (ISettingManageCallback callback : settingManageCallbacks) {
				callback.onApiFinished();
			}
		}
	}

	/**
	 * Broadcasts a failure with a code and server or local message; every handler in this class
	 * passes -1 as the code.
	 */
	private void onApiError(int code,ActionMessage msg) {
		if (settingManageCallbacks != null) {
			for (ISettingManageCallback callback : settingManageCallbacks) {
				callback.onApiError(code, msg);
			}
		}
	}
	
	/**
	 * 催办邮件查询
	 */
	public void checkUrgeEmail(final long callBackId) {
		// Asks whether reminder email is configured for the logged-in primary id; transport
		// failures go to onError, which only prints, so listeners hear nothing in that case.
		mSettingService.checkUrgeEmail(SharedPreferencesUtil.getLoginPrimaryId(mContext))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject response) {
                        // A null reply skips the listener callback but still reaches onApiFinished
                        // below.
                        if (response != null) {
                            try {
                                String status = response.optString("status");
                                JSONObject data = response.optJSONObject("data");
                                String email = "";
                                String password = "";
                                if (data != null) {
                                    email = data.optString("email");
                                    password = data.optString("password");
                                }
                                // Configured only when status is exactly "success" and both email
                                // and password came back non-empty; a success reply without a data
                                // object leaves both empty, giving false.
                                boolean b = !TextUtils.isEmpty(status) && status.equals("success") && !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password);
                                if (settingManageCallbacks != null) {
                                    for (ISettingManageCallback callback : settingManageCallbacks) {
                                        // Listeners receive the email but never the password;
                                        // callBackId is echoed so a screen can match the answer to
                                        // its own request.
                                        callback.onReturnSettingUrgeEmailState(callBackId, b, email);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        onApiFinished();
                    }
				});
	}

	/**
	 * 催办短信查询
	 */
	public void checkUrgeMsg(final long callBackId) {
		// Queries the remaining SMS reminder quota for the logged-in primary id.
		mSettingService.checkUrgeMsg(SharedPreferencesUtil.getLoginPrimaryId(mContext))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject response) {
                        if (response != null) {
                            String status = response.optString("status");
                            JSONObject data = response.optJSONObject("data");
                            long count = 0;
                            // Stays false when data is missing, whatever the status says.
                            boolean b = false;
                            if (data != null) {
                                count = data.optLong("remainCount");
                                // Needs a positive remainCount: status "success" with remainCount
                                // 0 yields false with count 0, while remainCount 5 yields true
                                // with count 5.
                                b = !TextUtils.isEmpty(status) && status.equals("success") && count > 0;
                            }
                            if (settingManageCallbacks != null) {
                                for (ISettingManageCallback callback : settingManageCallbacks) {
                                    // The count is passed even when the state is false, so
                                    // listeners can tell "no quota" from "no data" only by
                                    // inspecting both values.
                                    callback.onReturnSettingUrgeMsgState(callBackId, b, count);
                                }
                            }
                        }
                        onApiFinished();
                    }
				});
	}
	
	/**
	 * 获取未读邀请
	 */
	public void getInvitationStates() {
		// Checks whether the logged-in user id has unread invitations; unlike getInvitation it
		// sends only the user id.
		mSettingService.getInvitationStates(
				SharedPreferencesUtil.getLoginUserId(mContext)).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject response) {
                        // Tracks whether a usable answer was found; it is cleared when code is 0
                        // but data is absent or when parsing throws, and then the failure callback
                        // runs after the try.
                        boolean f = true;
                        if (response != null) {
                            try {
                                // getJSONObject and getInt throw JSONException when actionMsg or
                                // code is missing, which the catch turns into the failure
                                // callback.
                                int code = response.getJSONObject("actionMsg").getInt("code");
                                if (code == 0) {
                                    if (response.has("data")) {
                                        // A data object without a boolean unread throws, so
                                        // listeners get onGetInvitationStateFalse instead of a
                                        // success.
                                        boolean unread = response.getJSONObject("data").getBoolean("unread");
                                        if (settingManageCallbacks != null) {
                                            for (ISettingManageCallback callback : settingManageCallbacks) {
                                                callback.onGetInvitationStateSuccess(unread);
                                            }
                                        }
                                    } else {
                                        f = false;
                                    }
                                } else {
                                    // A nonzero server code reports failure and returns at once,
                                    // so onApiFinished at the end is not reached on this path.
                                    if (settingManageCallbacks != null) {
                                        for (ISettingManageCallback callback : settingManageCallbacks) {
                                            callback.onGetInvitationStateFalse();
                                        }
                                    }
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                f = false;
                            }
                            if (!f) {
                                if (settingManageCallbacks != null) {
                                    for (ISettingManageCallback callback : settingManageCallbacks) {
                                        callback.onGetInvitationStateFalse();
                                    }
                                }
                            }
                        } else {
                            // A null reply counts as failure as well.
                            if (settingManageCallbacks != null) {
                                for (ISettingManageCallback callback : settingManageCallbacks) {
                                    callback.onGetInvitationStateFalse();
                                }
                            }
                        }
                        onApiFinished();
                    }
				});

	}
	
	/**
	 * 获取邀请信息
	 */
	public void getInvitation() {
		// Fetches the invitation details for the logged-in primary id and user id.
		mSettingService.getInvitation(SharedPreferencesUtil.getLoginPrimaryId(mContext),
				SharedPreferencesUtil.getLoginUserId(mContext))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject response) {
                        if (response != null) {
                            try {
                                JSONObject actionMsg = response.getJSONObject("actionMsg");
                                int code = actionMsg.getInt("code");
                                if (code == 0) {
                                    Gson gson = new Gson();
                                    // The whole reply, including actionMsg, is handed to Gson, so
                                    // Invitation is expected to map the top-level fields.
                                    Invitation invitation = gson.fromJson(response.toString(), Invitation.class);
                                    if (settingManageCallbacks != null) {
                                        for (ISettingManageCallback callback : settingManageCallbacks) {
                                            callback.onGetInvitationSuccess(invitation);
                                        }
                                    }
                                    System.out.println(response.toString());
                                } else {
                                    // A nonzero code shows the server message to the user. Only
                                    // onApiFinished reaches listeners.
                                    showMessage(actionMsg.getString("message"));
                                    onApiFinished();
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        onApiFinished();
                    }
				});

	}
	
	/**
	 * 检查新版本
	 */
	public void checkNewVersion(final long callBackId){
		// Sends the platform name and the tenant key string; the reply is expected to carry an
		// appVersion object.
		mSettingService.checkNewVersion("android",
				SharedPreferencesUtil.getTenanKeyStr(mContext))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject response) {
                        // Runs before any result callback, so listeners see onApiFinished first,
                        // then onGetNewVersionSuccess or onGetNewVersionFailed.
                        onApiFinished();
                        if (response != null) {
                            Gson gson = new Gson();
                            try {
                                // A reply without appVersion produces neither a success nor a
                                // failure callback.
                                if (response.has("appVersion")) {
                                    VersionInfo versionInfo = gson.fromJson(response.getJSONObject("appVersion").toString(),
                                            VersionInfo.class);
                                    String version = versionInfo.getCurrentVersion();
                                    String localVersion = Utility.getVersion(mContext);
                                    //判断版本号
                                    boolean newVersion = false;
                                    // The dot is escaped because split takes a regular expression;
                                    // an unescaped "." would match every character.
                                    String[] newversions = version.split("\\.");
                                    String[] currentversions = localVersion.split("\\.");
                                    // Compares numerically part by part from the left and stops at
                                    // the first difference: server "1.2.10" against local "1.2.9"
                                    // sets true at the third part, where a string comparison would
                                    // have said older.
                                    for (int i = 0; i < newversions.length; i++) {
                                        // A non-numeric part such as "1.2-beta" throws
                                        // NumberFormatException, which lands in the catch below
                                        // and reports onGetNewVersionFailed.
                                        int newVersion1 = Integer.valueOf(newversions[i]);
                                        // Local parts missing from a shorter local version count
                                        // as 0, so server "1.2.1" against local "1.2" is newer;
                                        // extra local parts are never examined, so server "1.2"
                                        // against local "1.2.1" compares equal and stays false.
                                        int version1 = i < currentversions.length ? Integer.valueOf(currentversions[i]) : 0;
                                        if (newVersion1 > version1) {
                                            newVersion = true;
                                            break;
                                        } else if (version1 > newVersion1) {
                                            newVersion = false;
                                            break;
                                        } else if (version1 == newVersion1) {
                                            continue;
                                        }
                                    }
                                    if (settingManageCallbacks != null) {
                                        for (ISettingManageCallback callback : settingManageCallbacks) {
                                            callback.onGetNewVersionSuccess(callBackId, newVersion, versionInfo);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception from parsing, a null currentVersion or number
                                // conversion is reported as a failed version check for this
                                // callBackId.
                                if (settingManageCallbacks != null) {
                                    for (ISettingManageCallback callback : settingManageCallbacks) {
                                        callback.onGetNewVersionFailed(callBackId);
                                    }
                                }
                                e.printStackTrace();
                            }
                        }
                    }

				});
	}
	
	/**
	 * 提交意见反馈
	 */
	public void sendOpinion(String title,String content){
		// Submits feedback title and content; success is recognised only by the presence of
		// adviseId in the reply.
		mSettingService.sendOpinion(title, content)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject map) {
                        // Without adviseId listeners get no success and no error callback, only
                        // onApiFinished below.
                        if (map != null && map.has("adviseId")) {
                            if (settingManageCallbacks != null) {
                                for (ISettingManageCallback callback : settingManageCallbacks) {
                                    callback.onSendopinionSuccess();
                                }
                            }
                        }
                        onApiFinished();
                    }
				});
	}
	
	/**
	 * 退出登录
	 */
	public void logout(){
		// Sends the logout request; the reply is discarded and no listener callback runs, not even
		// onApiFinished.
		mSettingService.logout()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject result) {
					}
				});
	}

	/**
	 * 获取评论推送消息开关
	 */
	public void getSoundCommentSetting(final String loginUserId) {
		// Reads the comment push toggle for the given user using the fixed key
		// "comment.message.push.set", which the reply is checked against below.
		mSettingService.getSoundCommentSetting(loginUserId,
				"comment.message.push.set")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject response) {
                        // Reused for whichever error path is taken; only its message is set.
                        ActionMessage actionMsg = new ActionMessage();
                        try {
                            // Any actionMsg in the reply is treated as an error: its message goes
                            // to onApiError and the method returns at once.
                            if (response.has("actionMsg")) {
                                actionMsg.setMessage(response.getJSONObject("actionMsg").getString("message"));
                                onApiError(-1, actionMsg);
                                return;
                            } else if (response.has("configKey") && response.has("userId") && response.getString("configKey").equals("comment.message.push.set") && response.getString("userId").equals(loginUserId)) {
                                if (response.has("configuration")) {
                                    JSONObject configuration = response.getJSONObject("configuration");
                                    // Stores "true" only when configValue is exactly "1" under
                                    // KEY_SOUNFCOMMENTTOGGLE plus the user id, so each user has a
                                    // separate entry.
                                    SharedPreferencesUtil.saveData(mContext, "KEY_SOUNFCOMMENTTOGGLE" + loginUserId, configuration.getString("configValue").equals("1") ? "true" : "false");
                                } else {
                                    // With no configuration object the comment toggle defaults to
                                    // off, unlike getScheduleSetting and getReportSetting, which
                                    // default to on.
                                    SharedPreferencesUtil.saveData(mContext, "KEY_SOUNFCOMMENTTOGGLE" + loginUserId, "false");
                                }
                                if (settingManageCallbacks != null) {
                                    for (ISettingManageCallback callback : settingManageCallbacks) {
                                        // Listeners get only the key and must read the stored
                                        // preference to learn the new value.
                                        callback.onGetToggleStatus("comment.message.push.set");
                                    }
                                }
                            } else {
                                actionMsg.setMessage(mContext.getString(R.string.get_fail));
                                onApiError(-1, actionMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            actionMsg.setMessage(mContext.getResources().getString(R.string.jsonerror));
                            onApiError(-1, actionMsg);
                        }
                        onApiFinished();
                    }
				});
	}

	/**
	 * 保存评论推送消息开关
	 */
	public void saveSoundCommentSetting(boolean toggle, final String userId) {
		// Sends "1" or "0" for the comment push key; the value stored locally comes from the
		// server's reply, not from the toggle argument.
		mSettingService.saveSoundCommentSetting("comment.message.push.set",
				toggle ? "1" : "0")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject result) {
                        ActionMessage actionMsg = new ActionMessage();
                        try {
                            // Null is checked explicitly here, so a missing reply gets the
                            // unknowerror message instead of jsonerror.
                            if (result == null) {
                                actionMsg.setMessage(mContext.getResources().getString(R.string.unknowerror));
                                onApiError(-1, actionMsg);
                                onApiFinished();
                                return;
                            }
                            if (result.has("actionMsg")) {
                                actionMsg.setMessage(result.getJSONObject("actionMsg").getString("message"));
                                onApiError(-1, actionMsg);
                                onApiFinished();
                                return;
                            }
                            // A configuration lacking configKey or configValue saves nothing and
                            // raises no error, while a missing configuration reports an error
                            // using the date_select_fail_dialog_title string.
                            if (result.has("configuration")) {
                                JSONObject configuration = result.getJSONObject("configuration");
                                if (configuration.has("configKey") && configuration.has("configValue")) {
                                    // Writes to the same preference entry that
                                    // getSoundCommentSetting fills, so both methods keep one local
                                    // copy per user.
                                    SharedPreferencesUtil.saveData(mContext, "KEY_SOUNFCOMMENTTOGGLE" + userId,
                                            configuration.getString("configValue").equals("1") ? "true" : "false");
                                }
                            } else {
                                actionMsg.setMessage(mContext.getString(R.string.date_select_fail_dialog_title));
                                onApiError(-1, actionMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            actionMsg.setMessage(mContext.getResources().getString(R.string.jsonerror));
                            onApiError(-1, actionMsg);
                        }
                        onApiFinished();
                    }
				});
	}

	/**
	 * Generic form of saveSoundCommentSetting: key names the server setting and
	 * sharedPreferencesDataKey is the local prefix, e.g. saveScheduleSetting(true, "42") sends
	 * ("agenda.push.set", "1") and, if the reply carries configValue "1", stores "true" under
	 * KEY_SCHEDULETOGGLE42.
	 */
	public void saveGeneralSetting(boolean toggle, final String userId, final String key, final String sharedPreferencesDataKey) {
		mSettingService.saveGeneralSetting(key, toggle ? "1" : "0")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject result) {
                        ActionMessage actionMsg = new ActionMessage();
                        try {
                            if (result == null) {
                                actionMsg.setMessage(mContext.getResources().getString(R.string.unknowerror));
                                onApiError(-1, actionMsg);
                                onApiFinished();
                                return;
                            }
                            if (result.has("actionMsg")) {
                                actionMsg.setMessage(result.getJSONObject("actionMsg").getString("message"));
                                onApiError(-1, actionMsg);
                                onApiFinished();
                                return;
                            }
                            if (result.has("configuration")) {
                                JSONObject configuration = result.getJSONObject("configuration");
                                if (configuration.has("configKey") && configuration.has("configValue")) {
                                    // The stored entry is the prefix plus userId, so callers must
                                    // pass the same prefix that the matching getter reads.
                                    SharedPreferencesUtil.saveData(mContext, sharedPreferencesDataKey + userId,
                                            configuration.getString("configValue").equals("1") ? "true" : "false");
                                }
                            } else {
                                actionMsg.setMessage(mContext.getString(R.string.date_select_fail_dialog_title));
                                onApiError(-1, actionMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            actionMsg.setMessage(mContext.getResources().getString(R.string.jsonerror));
                            onApiError(-1, actionMsg);
                        }
                        onApiFinished();
                    }
				});
	}

	/**
	 * Generic form of getSoundCommentSetting; flagtoggle is the value stored when the server
	 * returns no configuration object.
	 */
	public void getGeneralSetting(final String loginUserId, final String key, final String sharedPreferencesDataKey, final boolean flagtoggle) {
		mSettingService.getGeneralSetting(loginUserId, key)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject response) {
                        ActionMessage actionMsg = new ActionMessage();
                        try {
                            if (response == null) {
                                actionMsg.setMessage(mContext.getResources().getString(R.string.unknowerror));
                                onApiError(-1, actionMsg);
                                onApiFinished();
                                return;
                            }
                            if (response.has("actionMsg")) {
                                actionMsg.setMessage(response.getJSONObject("actionMsg").getString("message"));
                                onApiError(-1, actionMsg);
                                onApiFinished();
                                return;
                            } else if (response.has("configKey") && response.has("userId") && response.getString("configKey").equals(key) && response.getString("userId").equals(loginUserId)) {
                                if (response.has("configuration")) {
                                    JSONObject configuration = response.getJSONObject("configuration");
                                    SharedPreferencesUtil.saveData(mContext, sharedPreferencesDataKey + loginUserId, configuration.getString("configValue").equals("1") ? "true" : "false");
                                } else {
                                    // Example: getScheduleSetting passes true, so a user who never
                                    // saved the schedule toggle gets KEY_SCHEDULETOGGLE plus id
                                    // set to "true".
                                    SharedPreferencesUtil.saveData(mContext, sharedPreferencesDataKey + loginUserId, flagtoggle ? "true" : "false");
                                }
                                if (settingManageCallbacks != null) {
                                    for (ISettingManageCallback callback : settingManageCallbacks) {
                                        // Listeners receive the key so one listener can tell which
                                        // toggle has just been refreshed.
                                        callback.onGetToggleStatus(key);
                                    }
                                }
                            } else {
                                actionMsg.setMessage(mContext.getString(R.string.get_fail));
                                onApiError(-1, actionMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            actionMsg.setMessage(mContext.getResources().getString(R.string.jsonerror));
                            onApiError(-1, actionMsg);
                        }
                        onApiFinished();
                    }
				});
	}

	/**
	 * 记录引导页访问记录
	 */
	public void recordActivitys(final long callbackId , final long activityId) {
		// Records that the logged-in user saw the given guide activity; the reply body is not
		// inspected.
		mSettingService.recordActivitys(getLoginUserId(), activityId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject response) {
                        // callbackId plays no part in handling; listeners get only onApiFinished.
                        onApiFinished();
                    }
				});
	}

	/**
	 * 获取引导页获取数据
	 */
	public void getEteamsActivitys(final long callbackId) {
		// Loads guide-page activities; callbackId is echoed in every onGetActivitys call so
		// listeners can match replies.
		mSettingService.getEteamsActivitys()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject response) {
                        ActionMessage actionMsg = new ActionMessage();
                        try {
                            // A null reply or one without data reports not-open with a null list.
                            if (response != null && response.has("data")) {
                                JSONObject data = response.getJSONObject("data");
                                // An actionMsg nested inside data is reported through onApiError
                                // and ends handling, so no onGetActivitys call follows.
                                if (data.has("actionMsg")) {
                                    actionMsg.setMessage(data.getJSONObject("actionMsg").getString("message"));
                                    onApiError(-1, actionMsg);
                                    return;
                                }
                                if (data.has("isOpen")) {
                                    boolean isOpen = data.getBoolean("isOpen");
                                    // Starts empty so an open result without activityList passes
                                    // an empty list rather than null.
                                    ArrayList<EteamsActivity> activitys = new ArrayList<>();
                                    if (data.has("activityList")) {
                                        JSONArray jsonArray = data.getJSONArray("activityList");
                                        // The TypeToken keeps the element type, which a plain
                                        // ArrayList.class would lose through erasure, so Gson
                                        // builds EteamsActivity objects.
                                        Type type = new TypeToken<ArrayList<EteamsActivity>>() {}.getType();
                                        activitys = new Gson().fromJson(jsonArray.toString(), type);
                                    }
                                    if (settingManageCallbacks != null) {
                                        for (ISettingManageCallback callback : settingManageCallbacks) {
                                            callback.onGetActivitys(callbackId, isOpen, activitys);
                                        }
                                    }
                                } else {
                                    // Without isOpen the feature is reported as closed with a null
                                    // list; listeners must therefore handle both null and empty
                                    // lists.
                                    if (settingManageCallbacks != null) {
                                        for (ISettingManageCallback callback : settingManageCallbacks) {
                                            callback.onGetActivitys(callbackId, false, null);
                                        }
                                    }
                                }
                            } else {
                                if (settingManageCallbacks != null) {
                                    for (ISettingManageCallback callback : settingManageCallbacks) {
                                        callback.onGetActivitys(callbackId, false, null);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Parse failures, such as a non-boolean isOpen or malformed activity
                            // entries, also report closed with a null list.
                            e.printStackTrace();
                            if (settingManageCallbacks != null) {
                                for (ISettingManageCallback callback : settingManageCallbacks) {
                                    callback.onGetActivitys(callbackId, false, null);
                                }
                            }
                        }
                        onApiFinished();
                    }
				});
	}

	/**
	 * Saves the schedule push toggle under the server key "agenda.push.set" and local prefix
	 * KEY_SCHEDULETOGGLE.
	 */
	public void saveScheduleSetting(boolean toggle, final String userId) {
		saveGeneralSetting(toggle, userId, "agenda.push.set", "KEY_SCHEDULETOGGLE");
	}

	/**
	 * Saves the work-report push toggle under "workreport.push.set" with local prefix
	 * KEY_REPORTTOGGLE.
	 */
	public void saveReportSetting(boolean toggle, final String userId) {
		saveGeneralSetting(toggle, userId, "workreport.push.set", "KEY_REPORTTOGGLE");
	}

	/**
	 * Saves the notice push toggle under "placard.push.set" with local prefix KEY_NOTICETOGGLE.
	 */
	public void saveNoticeSetting(boolean toggle, final String userId) {
		saveGeneralSetting(toggle, userId, "placard.push.set", "KEY_NOTICETOGGLE");
	}

	/**
	 * Reads the schedule toggle; a missing configuration defaults to on.
	 */
	public void getScheduleSetting(final String loginUserId) {
		getGeneralSetting(loginUserId, "agenda.push.set", "KEY_SCHEDULETOGGLE", true);
	}

	/**
	 * Reads the work-report toggle; a missing configuration defaults to on.
	 */
	public void getReportSetting(final String loginUserId) {
		getGeneralSetting(loginUserId, "workreport.push.set", "KEY_REPORTTOGGLE", true);
	}

	/**
	 * Fetches the tenant's disabled modules and stores their names as one comma-joined string for
	 * later lookups through SharedPreferencesUtil.
	 */
	public void queryDisableModules(){
		mSettingService.queryDisableModules()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>(){

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
                        // Called before parsing, so listeners hear onApiFinished ahead of
                        // onQueryDisabledSuccess.
                        onApiFinished();
                        StringBuilder disabledModules = new StringBuilder();
                        JSONArray array;
                        try {
                            // A reply without disableModules leaves the builder empty, so an empty
                            // string is stored.
                            if (jsonObject.has("disableModules")) {
                                array = jsonObject.getJSONArray("disableModules");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    if (obj.has("moduleId") && obj.has("module")) {
                                        long moduleId = obj.getLong("moduleId");
                                        // Only ids below 100 are kept: entries {moduleId 5, module
                                        // "task"} and {moduleId 120, module "x"} give "task," with
                                        // a trailing comma after every kept name.
                                        if(moduleId < 100){
                                            disabledModules.append(obj.getString("module"));
                                            disabledModules.append(",");
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the try in every case, replacing any earlier stored list even
                        // when parsing failed.
                        SharedPreferencesUtil.saveDisabledModules(mContext, disabledModules.toString());
                        if (settingManageCallbacks != null) {
                            for (ISettingManageCallback callback : settingManageCallbacks) {
                                // Success is reported whether or not parsing worked; listeners
                                // should read the stored string rather than assume it changed.
                                callback.onQueryDisabledSuccess();
                            }
                        }
                    }
				});
	}
}
