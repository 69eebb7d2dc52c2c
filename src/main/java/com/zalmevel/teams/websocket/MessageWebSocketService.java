/*
 * Runs an Android service that keeps one WebSocket connection to the message server and turns each
 * pushed JSON frame into local database writes, app-wide broadcasts and notifications. When the
 * service is created with network available, it builds the client from the stored login, session
 * and device data and connects it on a background thread. Frames arrive on the client's thread and
 * are queued onto one worker thread, where their top-level keys decide how they are handled. Work
 * that must reach the UI goes through MessageHandler on the main thread. After a close or a failed
 * connect, the heartBeat message makes the handler stop the service and issue a new start request
 * for it; connection state is shared through the static isConnnect flag and the application's
 * socket status.
 */
package com.zalmevel.teams.websocket;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.TodayPendingMatterActivity;
import com.zalmevel.teams.activity.WechatActivity;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.ChannelDao;
import com.zalmevel.teams.db.RecentChatDao;
import com.zalmevel.teams.db.SocketMessageDao;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.WechatManage;
import com.zalmevel.teams.model.Channel;
import com.zalmevel.teams.model.Chat;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.RecentChat;
import com.zalmevel.teams.model.SocketMessage;
import com.zalmevel.teams.model.mc.McConstants;
import com.zalmevel.teams.model.msg.MessageContent;
import com.zalmevel.teams.model.msg.MessageEntity;
import com.zalmevel.teams.model.msg.MessageType;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.task.ScreenManager;
import com.zalmevel.teams.util.NotificationHelper;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageWebSocketService extends Service {

	/**
	 * Built by initWebSocket; stays null when no user is logged in or the URI cannot be built, and
	 * in that case connectWebSocket does nothing.
	 */
	private WebSocketClient mWebSocketClient;

	/**
	 * Set in initWebSocket and read again on the connect thread, both to choose the TLS path and
	 * to open the pre-connected socket.
	 */
	private URI uri;

	private String TAG = MessageWebSocketService.class.getSimpleName();

	/**
	 * Replaced by a new instance in both onCreate and onStartCommand, so the latest one is what
	 * the background threads post to.
	 */
	private MessageHandler messageHandler;

	private TrustManager[] sTrustManagers;

	/**
	 * Static, so other classes can read it without a service reference; set true on open and on
	 * every frame, and false on init, close, error and destroy.
	 */
	public static boolean isConnnect = false;
	
	/**
	 * Assigned only in onStartCommand and null before that; every use below checks for null, so
	 * frames handled earlier skip the WechatManage writes.
	 */
	private WechatManage mWechatManage;
	
	private PowerManager.WakeLock wakeLock;

	/**
	 * Written on the main thread in onDestroy and read on the client's thread in onClose, hence
	 * volatile; once set, a close no longer schedules a reconnect.
	 */
	private volatile boolean destroyed = false;

	/**
	 * A single worker thread, so frames are parsed and stored one at a time in the order they
	 * arrived.
	 */
	private final ExecutorService messageExecutor = Executors.newSingleThreadExecutor();
	
	/**
	 * Looks only at the process whose name equals the package name and stops at the first match;
	 * it counts as front only at foreground or visible importance, and with no match the result
	 * stays false.
	 */
	public static boolean isInFront(Context context){
		boolean result = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
			if (!appProcess.processName.equals(context.getPackageName())) {
				continue;
			}
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					|| appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
				Log.i("前台", appProcess.processName + appProcess.importance);
				result = true;
				break;
			} else {
				Log.i("后台", appProcess.processName + appProcess.importance);
				break;
			}
		}
		return result;
	}

	/**
	 * Clients get a plain Binder with no methods of its own, so binding gives no access to this
	 * service's state.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Logger.t(TAG).i("WebSocketService is binded...");
		return new Binder();
	}

	@Override
	public void onCreate() {
		Logger.t(TAG).i("WebSocketService is created...");
		super.onCreate();
		messageHandler = MessageHandler.getInstance(this);
		// Without network no client is built, and the status is set to disconnected straight away.
		if (Utility.isNetworkConnected(this)) {
			((ETeamsApplication) this.getApplication()).setSocketStatus(SocketStatus.CONNECTTING);
			initWebSocket();
			connectWebSocket();
		} else {
			((ETeamsApplication) this.getApplication()).setSocketStatus(SocketStatus.DISCONNECTED);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.t(TAG).i("WebSocketService is started...");
		messageHandler = MessageHandler.getInstance(this);
		mWechatManage = WechatManage.getInstance(this);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.t(TAG).i("WebSocketService onunbind");
		return super.onUnbind(intent);
	}

	/**
	 * The order matters: destroyed is set before close() so that the onClose callback it triggers
	 * takes the disconnected branch instead of scheduling a restart.
	 */
	@Override
	public void onDestroy() {
		Logger.t(TAG).i("WebSocketService ondestroy");
		isConnnect = false;
		destroyed = true;
		// Stops the worker from accepting new frames; a frame already queued still runs.
		messageExecutor.shutdown();
		if(mWebSocketClient!=null)
		mWebSocketClient.close();
		super.onDestroy();
	}

	/**
	 * Builds a new client but does not connect it; connectWebSocket must follow. On a missing user
	 * id or a bad URI it returns before creating the client.
	 */
	private void initWebSocket() {
		isConnnect = false;
		try {
			if (TextUtils.isEmpty(SharedPreferencesUtil.getLoginUserId(this))) {
				return;
			}
			TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			String imeiId = TelephonyMgr.getDeviceId();
			// The query string carries the session id, client version, employee id and device id.
			uri = new URI(APIConst.getSocketHost(this) + "/mc?jsessionid="
					+ SharedPreferencesUtil.getSessionId(this) + "&deviceType=APP_ANDROID&version="
					+ Utility.getVersion(this) + "&employeeId="
					+ SharedPreferencesUtil.getLoginUserId(this) + "&deviceId=" + imeiId);
			// the query carries the session id, so only the endpoint is logged
			Logger.t(TAG).w(uri.getScheme() + "://" + uri.getAuthority() + uri.getPath());
		} catch (URISyntaxException e) {
			e.printStackTrace();
			Logger.t(TAG).e("uri失败异常");
			return;
		}
		
		 // socketTimeOut grows by 100 on each init and falls back to 0 once it exceeds 60000. For
		 // example, a stored 60000 becomes 60100 and is used as is; on the next init 60100 exceeds
		 // the limit, resets to 0 and becomes 100.
		 if(SharedPreferencesUtil.getInt(this, "socketTimeOut") >60000){
			 SharedPreferencesUtil.saveData(this, "socketTimeOut", 0);
		        }
		 SharedPreferencesUtil.saveData(this, "socketTimeOut", SharedPreferencesUtil.getInt(this, "socketTimeOut") + 100);
		
		// The fourth argument is the connect timeout in ms, with a floor: any stored value below
		// 4999 is raised to 5000, so 100 gives 5000 and 7300 gives 7300.
		mWebSocketClient = new WebSocketClient(uri,new Draft_17(),null,(SharedPreferencesUtil.getInt(this, "socketTimeOut")<4999?5000:SharedPreferencesUtil.getInt(this, "socketTimeOut"))) {

			// Marks the application as connected and broadcasts a status intent with no text
			// extra.
			@Override
			public void onOpen(ServerHandshake serverHandshake) {
				Logger.t(TAG).i("WebSocketService Opened");
				((ETeamsApplication) getApplication()).setSocketStatus(SocketStatus.CONNECTED);
				isConnnect = true;
				 sendSocketStatus(false);
			}

			// A frame also proves the link is up, so the status is corrected here if it was not
			// yet CONNECTED; the parsing itself is handed to the worker thread.
			@Override
			public void onMessage(String s) {
				isConnnect = true;
				if (((ETeamsApplication) getApplication()).getSocketStatus() != SocketStatus.CONNECTED) {
					((ETeamsApplication) getApplication()).setSocketStatus(SocketStatus.CONNECTED);
					sendSocketStatus(false);
				}
				Logger.t(TAG).json(s);
				processCustomMessage(s);

			}

			// Always broadcasts a status text. It schedules a restart only when the service is
			// alive and the network is up, and otherwise leaves the application disconnected.
			@Override
			public void onClose(int i, String s, boolean b) {
				 sendSocketStatus(true);
				Logger.t(TAG).i("WebSocketService Closed " + s + "---" + i);
				isConnnect = false;
				isConnnect = false;
				if (!destroyed && Utility.isNetworkConnected(MessageWebSocketService.this)) {
					reConnect();
					((ETeamsApplication) getApplication()).setSocketStatus(SocketStatus.CONNECTTING);
				} else {
					((ETeamsApplication) getApplication()).setSocketStatus(SocketStatus.DISCONNECTED);
				}
			}

			// Only clears the flag; restarting is left to the close and connect-failure paths.
			@Override
			public void onError(Exception e) {
				Logger.t(TAG).e("WebSocketService Error " + e.getMessage());
				isConnnect = false;
			}
		};
	}

	/**
	 * When isEx is false the intent carries no SOCKETSTATUS extra, so receivers see a missing
	 * value on success. When it is true, the text shows either connecting or not connected,
	 * depending on the current network state.
	 */
	private void sendSocketStatus(boolean isEx) {
		Intent intent = new Intent();
		intent.setAction("ACTION_SOCKETSTATUS");
		if (isEx) {
			if (Utility.isNetworkConnected(this)) {
				intent.putExtra("SOCKETSTATUS", "连接中...");
			} else {
				intent.putExtra("SOCKETSTATUS", "未连接");
				Logger.t(TAG).i("WebSocketService socket异常：没有网络");
			}
		}
		sendBroadcast(intent);
	}

	/**
	 * Opens and handshakes the TLS socket itself, then hands it to the client so the WebSocket
	 * handshake runs over it. Any failure closes the socket and throws to connectWebSocket, which
	 * then waits and restarts.
	 */
	private void trustAllHost(WebSocketClient appClient, URI uri) throws Exception {
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, sTrustManagers, null);
		SSLSocketFactory factory = sslContext.getSocketFactory();
		SSLSocket socket = (SSLSocket) factory.createSocket(uri.getHost(), uri.getPort());
		try {
			socket.startHandshake();
		} catch (Exception e) {
			socket.close();
			throw e;
		}
		// Checks the server certificate against the host name using the platform's default
		// verifier, because a socket created directly from the factory does not do this on its
		// own.
		if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(uri.getHost(), socket.getSession())) {
			socket.close();
			throw new SSLPeerUnverifiedException("Hostname " + uri.getHost() + " not verified");
		}
		appClient.setSocket(socket);
	}

	/**
	 * Broadcasts a connecting status, then connects on a new thread so that the blocking handshake
	 * stays off the main thread.
	 */
	private void connectWebSocket() {
		if (mWebSocketClient != null) {
			Logger.t(TAG).i("WebSocketService Connecting...");
			sendSocketStatus(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (uri.getScheme().equals("wss")) {
							trustAllHost(mWebSocketClient, uri);
						}
						// Blocks until the connection opens or fails; a failure that raises an
						// exception falls to the catch below.
						mWebSocketClient.connectBlocking();
					} catch (Exception e) {
						Logger.t(TAG).e(e.getMessage());
						try {
							Logger.t(TAG).e((SharedPreferencesUtil.getInt(MessageWebSocketService.this, "socketTimeOut")<4999?"5000	ms后重连":SharedPreferencesUtil.getInt(MessageWebSocketService.this, "socketTimeOut") + "	ms后重连"));
							
							// Waits the same timeout used for the connect (at least 5000 ms)
							// before the restart, so a server that stays down is retried at that
							// pace rather than in a tight loop.
							Thread.sleep(SharedPreferencesUtil.getInt(MessageWebSocketService.this, "socketTimeOut")<4999?5000:SharedPreferencesUtil.getInt(MessageWebSocketService.this, "socketTimeOut"));
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						// Posts to the main thread; the handler then stops and restarts the
						// service.
						messageHandler.sendEmptyMessage(MessageHandler.heartBeat);
					}
				}
			}).start();
		}
	}

	 /**
	  * Runs after a close: waits 3000 ms on a throwaway thread, then posts heartBeat so the
	  * handler restarts the service.
	  */
	 void reConnect() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				messageHandler.sendEmptyMessage(MessageHandler.heartBeat);
			}
		}).start();
	}

	/**
	 * Empty frames are only logged. Any other frame is parsed on the worker thread, and every
	 * exception is caught there, so one bad frame does not stop the frames after it.
	 */
	protected void processCustomMessage(final String json) {
		if (TextUtils.isEmpty(json)) {
			Logger.t(TAG).e("socket消息为空");
		} else {

			messageExecutor.execute(new Runnable() {
				
				@Override
				public void run() {
					try {
						Message msg = new Message();

						Bundle bundle = new Bundle();
						JSONObject jsonObject = new JSONObject(json);
						
						
						// A window part is stored in the bundle first, so the later branches can
						// forward its entity and unread count to the handler.
						if(jsonObject.has("window")){//首页消息
							JSONObject windowObject = (jsonObject.getJSONObject("window"));
							checkOutHomeTimeStamp(windowObject);
							JSONObject messageJsonObject = windowObject.getJSONObject("content");
							Gson gson = new Gson();
							MessageEntity messageEntity = gson.fromJson(messageJsonObject.toString(), MessageEntity.class);
							if(messageEntity!=null){
								RecentChat recentChat = getRecentChatFromJsonObject(messageEntity, messageJsonObject);
								if(recentChat!=null){
									messageEntity.setRecentChat(recentChat);
									bundle.putInt("RECEIVE_MESSAGE_COUNT", recentChat.getUnReadNum());
								}
						     bundle.putSerializable("messageEntity", messageEntity);
							}
							
						}
						
						// list, chatMessageLog and the typed operation frames are mutually
						// exclusive; only the first key present is handled.
						if (jsonObject.has("list")) {

							Gson gson = new Gson();
							JSONObject listObject = (jsonObject.getJSONObject("list"));
							// A list part without content is a chat message; only types 19 to 21
							// are acted on, and other types are dropped.
							if (!listObject.has("content")) {
								if(listObject.has("oldChatMessage") && listObject.has("type")){
						        	 int type = listObject.getInt("type");
						        	 switch (type) {
									 case 19:
									 case 20:
									 case 21:
										 try {
											 JSONObject chat = listObject.getJSONObject("oldChatMessage");
											 Gson cgson = new Gson();
											 Chat info = cgson.fromJson(chat.toString(), Chat.class);
											 if (mWechatManage != null){
													 mWechatManage.insertChatMessage(info);
											 }
											 
											 if (info != null) {
												 updateMcRecentChat(listObject,info);
												 Intent intent = new Intent("com.zalmevel.teams.action.RECEIVE_MESSAGE");
												 intent.putExtra("RECEIVE_MESSAGE", info);
												 // The count comes from the window part of the same
												 // frame; Bundle.getInt gives 0 when that part was
												 // absent or had no RecentChat.
												 intent.putExtra("RECEIVE_MESSAGE_COUNT", bundle.getInt("RECEIVE_MESSAGE_COUNT"));
												 sendBroadcast(intent);
												 doChatNotification(info);
											 }
										} catch (JSONException e) {
											e.printStackTrace();
										}
									 break;
									 default:
										 break;
						        	 }
						        }
								// Returning here also skips the dispatch at the end of the method,
								// so a window entity in this frame never reaches the handler.
								return;
							}
							MessageContent messageContent = gson.fromJson(listObject.getJSONObject("content")
									.toString(), MessageContent.class);

							int type = messageContent.getType();
							int command = messageContent.getCommand();
							bundle.putSerializable("type", type);
							bundle.putSerializable("command", command);

							// 如果相应类型的预时间戳未改变,则更新时间戳
							long ts = SharedPreferencesUtil.getMcTimestamp(getApplicationContext(),
									"KEY_MC_MESSAGE_TIMESTAMP_" + type);
							// The per-type timestamp advances only when none is stored yet or the
							// frame follows directly after the stored one. For example, stored 100
							// with preTimeStamp 100 and timeStamp 150 stores 150, but a later
							// preTimeStamp of 120 leaves 150 in place.
							if (ts == 0 || ts == messageContent.getPreTimeStamp()) {
								SharedPreferencesUtil.saveMcData(getApplicationContext(),
										"KEY_MC_MESSAGE_TIMESTAMP_" + type,
										messageContent.getTimeStamp());
							}
							// The listed types and the default branch all do the same thing: store
							// the content and post FLAG_UNREADMESSAGE. Only type 15 differs.
							switch (type) {
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:

							case 8:
							case 12:
							case 13:
							case 14:

								ArrayList<MessageContent> list0 = new ArrayList<MessageContent>();
								list0.add(messageContent);

								SocketMessageDao.getInstance(MessageWebSocketService.this)
										.insertMessageContent(list0);

								// 获取socketMessage信息并写入本地数据库
								msg.what = MessageHandler.FLAG_UNREADMESSAGE;

								// 用bundle传递数据
								bundle.putSerializable("object", messageContent);
								msg.setData(bundle);

								messageHandler.sendMessage(msg);
								break;

							// Type 15 is stored the same way but posted as FLAG_UNREADPLACARD, so
							// the handler broadcasts it on the placard action.
							case 15:
								ArrayList<MessageContent> list5 = new ArrayList<MessageContent>();
								list5.add(messageContent);
								SocketMessageDao.getInstance(MessageWebSocketService.this)
										.insertMessageContent(list5);
								// 获取socketMessage信息并写入本地数据库
								msg.what = MessageHandler.FLAG_UNREADPLACARD;
								// 用bundle传递数据
								bundle.putSerializable("object", messageContent);
								msg.setData(bundle);

								messageHandler.sendMessage(msg);
								break;
							default:
								ArrayList<MessageContent> list = new ArrayList<MessageContent>();
								list.add(messageContent);

								SocketMessageDao.getInstance(MessageWebSocketService.this).insertMessageContent(list);

								// 获取socketMessage信息并写入本地数据库
								msg.what = MessageHandler.FLAG_UNREADMESSAGE;

								// 用bundle传递数据
								bundle.putSerializable("object", messageContent);
								msg.setData(bundle);

								messageHandler.sendMessage(msg);
								break;
							}
						}else if (jsonObject.has("chatMessageLog")) {// 收件箱消息
							// Inbox frames carry the chat one level down, under
							// chatMessageLog.chatMessage; a missing key is caught here and nothing
							// is broadcast.
							try {
								JSONObject chat = (jsonObject.getJSONObject("chatMessageLog"));
								chat = chat.getJSONObject("chatMessage");
								Gson gson = new Gson();
								Chat info = gson.fromJson(chat.toString(), Chat.class);
								if (info != null) {
								
									updateRecentChat(chat, info);
									Intent intent = new Intent("com.zalmevel.teams.action.RECEIVE_MESSAGE");
									intent.putExtra("RECEIVE_MESSAGE", info);
									sendBroadcast(intent);
									doChatNotification(info);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} 
						
						else if (jsonObject.has("type") && jsonObject.has("operateType")
								&& (jsonObject.has("chatMessage") || jsonObject.has("channel"))) {
							// An unknown type name makes valueOf throw IllegalArgumentException,
							// which the outer catch logs as a conversion failure.
							MessageType type = MessageType.valueOf(jsonObject.getString("type"));
							switch (type) {
							case RecentChat:
								// operateType is compared as an Object, so it only matches when
								// the JSON value is a string. The count defaults to 0 when the
								// chat has none.
								if (jsonObject.get("operateType").equals("chatMessage")) {

									JSONObject chat = (jsonObject.getJSONObject("chatMessage"));
									Gson gson = new Gson();
									Chat info = gson.fromJson(chat.toString(), Chat.class);
									int count = 0;
									if (chat.has("count")) {
										count = chat.getInt("count");
									}

									if (info != null) {
										updateRecentChat(chat, info);
										Intent intent = new Intent("com.zalmevel.teams.action.RECEIVE_MESSAGE");
										intent.putExtra("RECEIVE_MESSAGE", info);
										intent.putExtra("RECEIVE_MESSAGE_COUNT", count);
										sendBroadcast(intent);
										doChatNotification(info);
									}
								} else if (jsonObject.get("operateType").equals("addUsers")) {
									// handleIds must be present here; without it getJSONArray
									// throws and the whole frame is dropped by the outer catch.
									List<String> idList = new ArrayList<String>();
									JSONArray handleIds = jsonObject.getJSONArray("handleIds");
									for (int i = 0; i < handleIds.length(); i++) {
										idList.add(handleIds.getString(i));
									}
									JSONObject channel = (jsonObject.getJSONObject("channel"));
									Gson gson = new Gson();
									Channel info = gson.fromJson(channel.toString(), Channel.class);
									if (mWechatManage != null)
									{
										// A known channel is re-enabled; for an unknown one the
										// full channel info is requested. In both cases the
										// frame's channel is then saved.
										if (mWechatManage.existChannel(info.getId())) 
										{
											mWechatManage.enableChannel(info.getId(), true);
										} 
										else 
										{
											mWechatManage.getChannelInfo(info.getId());
										}
										mWechatManage.insertChannel(info);
									}
									Intent intent = new Intent("com.zalmevel.teams.msg.channel.changed");
									intent.putExtra("CHAT_CHANNEL_ID", info.getId());
									intent.putStringArrayListExtra("HANDLEIDS", (ArrayList<String>) idList);
									// The operator extra tells receivers the change kind: 0 users
									// added, 1 renamed, 2 quit, 3 deleted.
									intent.putExtra("ACTION_MSG_CHANNEL_CHANGED_OPERATOR", 0);
									sendBroadcast(intent);

								} else if (jsonObject.get("operateType").equals("quitChannel")) {
									// A known channel is disabled rather than deleted, and the
									// channel record is still rewritten.
									JSONObject channel = (jsonObject.getJSONObject("channel"));
									List<String> idList = new ArrayList<String>();
									JSONArray handleIds = jsonObject.getJSONArray("handleIds");
									for (int i = 0; i < handleIds.length(); i++) {
										idList.add(handleIds.getString(i));
									}
									Gson gson = new Gson();
									Channel info = gson.fromJson(channel.toString(), Channel.class);
									if (mWechatManage != null) 
									{
										if (mWechatManage.existChannel(info.getId())) 
										{
											mWechatManage.enableChannel(info.getId(), false);
										} 
										mWechatManage.insertChannel(info);
									}

									Intent intent = new Intent("com.zalmevel.teams.msg.channel.changed");
									intent.putExtra("ACTION_MSG_CHANNEL_CHANGED_OPERATOR", 2);
									intent.putExtra("CHAT_CHANNEL_ID", info.getId());
									intent.putStringArrayListExtra("HANDLEIDS", (ArrayList<String>) idList);
									sendBroadcast(intent);

								} else if (jsonObject.get("operateType").equals("updateChannelName")) {
									// A rename only overwrites the stored channel and broadcasts;
									// handleIds is not read.
									JSONObject channel = (jsonObject.getJSONObject("channel"));
									Gson gson = new Gson();
									Channel info = gson.fromJson(channel.toString(), Channel.class);
									if (mWechatManage != null) {
										mWechatManage.insertChannel(info);
									}

									Intent intent = new Intent("com.zalmevel.teams.msg.channel.changed");
									intent.putExtra("CHAT_CHANNEL_ID", info.getId());
									intent.putExtra("ACTION_MSG_CHANNEL_CHANGED_OPERATOR", 1);
									sendBroadcast(intent);

								} else if (jsonObject.get("operateType").equals("deleteChannel")) {
									// Removes both the channel and its recent-chat entry, keyed by
									// the channel id.
									JSONObject channel = (jsonObject.getJSONObject("channel"));
									Gson gson = new Gson();
									Channel info = gson.fromJson(channel.toString(), Channel.class);
									if (mWechatManage != null) {
										mWechatManage.deleteChannel(info.getId());
										mWechatManage.deleteRecentChat(info.getId());
									}

									Intent intent = new Intent("com.zalmevel.teams.msg.channel.changed");
									intent.putExtra("CHAT_CHANNEL_ID", info.getId());
									intent.putExtra("ACTION_MSG_CHANNEL_CHANGED_OPERATOR", 3);
									sendBroadcast(intent);
								}
								break;
							default:
								break;
							}

						} else if (bundle.size() > 0) {
							// Reached for window-only frames and for list frames with content. For
							// a window-only frame msg.what stays 0, so the handler only forwards
							// the home page entity.
							msg.setData(bundle);
							messageHandler.sendMessage(msg);
						} else {
							Logger.t(TAG).e("WebSocketService 不包含内容信息");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Logger.t(TAG).e("WebSocketService socket解析异常");
					} catch (IllegalArgumentException e) {
						Logger.t(TAG).e("WebSocketService 类型转换异常");
					} catch (Exception e) {
						Logger.t(TAG).e("WebSocketService 其他异常");
						e.printStackTrace();
					}
				}


			});
		}
	}

	/**
	 * Acts only when both timestamps are present. Stored 0 or stored equal to preTimestamp stores
	 * the new one (500 with pre 500 and ts 600 stores 600). Stored below preTimestamp broadcasts a
	 * home refresh and keeps the old value (400 with pre 500 stays 400). A stored value above it
	 * changes nothing.
	 */
	private void checkOutHomeTimeStamp(JSONObject windowObject) throws JSONException {
		if(windowObject.has("timestamp") && windowObject.has("preTimestamp")){
			long serverCurim  = windowObject.getLong("timestamp");
			long serverHomePreTimestamp = windowObject.getLong("preTimestamp");
			long oldiim = SharedPreferencesUtil.getMcTimestamp(getApplicationContext(),
					"KEY_MC_HOME_TIMESTAMP" );
			if(oldiim==0||oldiim==serverHomePreTimestamp){
				SharedPreferencesUtil.saveMcData(getApplicationContext(), "KEY_MC_HOME_TIMESTAMP", serverCurim);
			}else if(oldiim<serverHomePreTimestamp){
				Intent intent = new Intent();
				intent.setAction("com.zalmevel.teams.action.HOME_REFRESH");
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * Returns null unless the entity is type 20 with a chator or type 21 with a channel. Absent
	 * fields default to 0 unread, an empty last message, time 0 and isAtme 0.
	 */
	private RecentChat getRecentChatFromJsonObject(MessageEntity messageEntity, JSONObject messageJsonObject) throws JSONException {
		RecentChat recentChat  = null;
		if((messageEntity.getType()==20&& messageJsonObject.has("chator"))||(messageEntity.getType()==21&& messageJsonObject.has("channel"))){
			String name = "",uid = "";
			int unReadCount   = (messageJsonObject.has("number")?messageJsonObject.getInt("number"):0);
			String lastMessage  = (messageJsonObject.has("lastMessage")?messageJsonObject.getString("lastMessage"):"");
			long lastTime = (messageJsonObject.has("lastTime")?messageJsonObject.getLong("lastTime"):0);
			int isAtme = 0;
			if(messageJsonObject.has("mcWindowExtra")){
				isAtme = (messageJsonObject.getJSONObject("mcWindowExtra").has("isAtme")?messageJsonObject.getJSONObject("mcWindowExtra").getInt("isAtme"):0);
			}
			if(messageEntity.getType()==20){
				JSONObject chatorObject = messageJsonObject.getJSONObject("chator");
				Gson chatorGson = new Gson();
				new EmployeeInfo();
				Type listOfTestObject = new TypeToken<EmployeeInfo>() { }.getType();
				EmployeeInfo chator = chatorGson.fromJson(chatorObject.toString(), listOfTestObject);
				name = chator.getName();
				uid = chator.getId();
			}else if(messageEntity.getType()==21){
				JSONObject channelObject = messageJsonObject.getJSONObject("channel");
				Gson channelGson = new Gson();
				new Channel();
				Type listOfTestObject = new TypeToken<Channel>() { }.getType();
				Channel channel = channelGson.fromJson(channelObject.toString(), listOfTestObject);
				name = channel.getName();
				uid = channel.getId();
			}
			recentChat  = new RecentChat();
			recentChat.setId(uid);
			recentChat.setChatting(uid);
			recentChat.setChannel(messageEntity.getType()==21);
			recentChat.setGroupUserCount(0);
			recentChat.setUnReadNum(unReadCount);
			// The id from the chator or channel is used for the row id, the chatting key and the
			// user lookup alike.
			recentChat.setUser(EmployeeManage.getInstance(MessageWebSocketService.this).loadUser(uid));
			recentChat.setName(name);
			recentChat.setIsAtme(isAtme);
			if (mWechatManage != null) {
				recentChat.setLastMessage(mWechatManage.loadLastMessage(uid));
			}
			recentChat.setLastMsg(lastMessage);
			// A non-empty lastMessage text from the frame overwrites the text of the locally
			// loaded last message, so the list shows the server's summary.
			if(!TextUtils.isEmpty(lastMessage)&&recentChat.getLastMessage()!=null){
				recentChat.getLastMessage().setMessage(lastMessage);
			}
			
			recentChat.setLastTime(lastTime);
			// The entry is saved before it is returned, so the database already holds it when the
			// handler broadcasts the entity.
			if (mWechatManage != null) {
				mWechatManage.insertRecentChat(recentChat);
			}
			
		}
		return recentChat;
	}

	/**
	 * Type 20 keys the entry by the sender, type 21 by the channel. previousTimestamp and
	 * currentTimestamp are required; if either is missing, the exception is swallowed and the rest
	 * is skipped.
	 */
	private void updateMcRecentChat(JSONObject chat, Chat info) {
		try {
			RecentChat recentChat = null;
			
			recentChat = new RecentChat();
			int type = chat.getInt("type");
			if (type==20) {
				recentChat.setId(info.getSender().getId());
				recentChat.setChatting(info.getSender().getId());
				recentChat.setChannel(false);
				recentChat.setName(info.getSender().getName());
			} else if (type == 21) {
				recentChat.setId(info.getChannel().getId());
				recentChat.setChatting(info.getChannel().getId());
				recentChat.setChannel(true);
				recentChat.setName(info.getChannel().getName());
			}
			long previousTimestamp = chat.getLong("previousTimestamp");		
			long currentTimestamp = chat.getLong("currentTimestamp");
			
			long ts = SharedPreferencesUtil.getMcTimestamp(getApplicationContext(),
					"KEY_MC_CHATMESSAGE_TIMESTAMP_" + recentChat.getId());
			// The per-chat timestamp advances when none is stored (-1 or 0) or when the frame
			// follows on from the stored value, mirroring the per-type rule in
			// processCustomMessage.
			if (ts == -1||ts == 0|| ts == previousTimestamp) {
				SharedPreferencesUtil.saveMcData(getApplicationContext(),
						"KEY_MC_CHATMESSAGE_TIMESTAMP_" + recentChat.getId(),
						currentTimestamp);
			}
			
			recentChat.setLastMessage(info);
			recentChat.setLastTime(info.getPostTime());
			if(info.getChannel()!=null){
				ChannelDao.getInstance(this).insertChannel(info.getChannel());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * chatType Employee keys the entry by the sender, Channel by the channel; any other value
	 * leaves the id unset. All exceptions are swallowed, so a bad frame stores nothing.
	 */
	private void updateRecentChat(JSONObject chat, Chat info) {
		try {
			RecentChat recentChat = new RecentChat();
			String type = chat.getString("chatType");
			if (type.equals("Employee")) {
				recentChat.setId(info.getSender().getId());
				recentChat.setChatting(info.getSender().getId());
				recentChat.setChannel(false);
				recentChat.setName(info.getSender().getName());
			} else if (type.equals("Channel")) {
				// For channels the display name is taken from the receiver, not from the channel
				// object.
				recentChat.setId(info.getChannel().getId());
				recentChat.setChatting(info.getChannel().getId());
				recentChat.setChannel(true);
				recentChat.setName(info.getReceiver().getName());
			}
			recentChat.setLastMessage(info);
			if(chat.has("postTime")){
				recentChat.setLastTime(chat.getLong("postTime"));
			}
			if(info.getChannel()!=null){
				ChannelDao.getInstance(this).insertChannel(info.getChannel());
			}
			RecentChatDao.getInstance(this).insertRecentChat(recentChat);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the chat id as the row id and prefers channel over sender for the chatting key and
	 * name. group, groupUserCount and count are required, so a frame missing any of them stores
	 * nothing.
	 */
	private void updateNewRecentChat(JSONObject chat, Chat info) {
		try {
			RecentChat recentChat = new RecentChat();
			recentChat.setId(info.getId());
			recentChat.setChatting(info.getChannel() != null ? info.getChannel().getId() : info.getSender()
					.getId());
			recentChat.setChannel(chat.getBoolean("group"));
			recentChat.setGroupUserCount(chat.getInt("groupUserCount"));
			recentChat.setUnReadNum((chat.getInt("count")));
			recentChat.setName(info.getChannel() != null ? info.getChannel().getName() : info.getSender()
					.getName());
			recentChat.setLastMessage(info);
			if(chat.has("postTime")){
				recentChat.setLastTime(chat.getLong("postTime"));
			}
			if(info.getChannel()!=null){
				ChannelDao.getInstance(this).insertChannel(info.getChannel());
			}
			RecentChatDao.getInstance(this).insertRecentChat(recentChat);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doNotification(final SocketMessage socketMessage) {
	}

	
	/**
	 * Alerts only while the app is in front, and not while TodayPendingMatterActivity is showing
	 * with a messageType equal to this content's type. A messageType of 0 there still alerts.
	 */
	private void doNotification(MessageContent messageContent) {
		
		boolean isFront = isInFront(this);
		if(isFront &&(ScreenManager.getScreenManager().currentActivity() == null ||
				!ScreenManager.getScreenManager().currentActivity().getClass().getSimpleName().equals(TodayPendingMatterActivity.class.getSimpleName()) ||
				TodayPendingMatterActivity.messageType == 0 || messageContent.getType() != TodayPendingMatterActivity.messageType))
		{
			// Type 15 always gets the fixed announcement text; other types use their message, or a
			// generic text when it is empty.
			String text = messageContent.getType() == 15 ? "您有一条公告信息" : (TextUtils.isEmpty(messageContent.getMessage()) ? "您有一条新消息" : messageContent.getMessage());
			String title = "[" + McConstants.getTypeName(messageContent.getType()) + "]" + text;
			Notification socketNotification = new Notification(R.drawable.ic_notification, title, System.currentTimeMillis());
			socketNotification.setLatestEventInfo(MessageWebSocketService.this, null, title, null);
			socketNotification.ledARGB = Color.GREEN;
			socketNotification.ledOnMS = 300;
			socketNotification.ledOffMS = 1000;
			socketNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			socketNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
			int notificationId = NotificationHelper.getNofiticationID(messageContent.getId());

			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(notificationId, socketNotification);
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
			r.play();
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Pattern in ms: wait 100, vibrate 400, wait 100, vibrate 400; -1 means it is not
			// repeated.
			long[] pattern = { 100, 400, 100, 400 }; // 停止 开启 停止 开启
			vibrator.vibrate(pattern, -1);

			// The notification is withdrawn right after it is posted, so it leaves no lasting
			// entry; the alert is the ticker, sound and vibration.
			nm.cancel(notificationId);
		}
	}
	
	private void doChatNotification(final Chat socketMessage) {
		/**
		 * 1、过滤来自自已的消息 （自己发自己）
		 * 2、如果不在微信页面，就做新消息提醒（系统的）
		 */
		if(socketMessage != null && socketMessage.getSender() != null && socketMessage.getReceiver() != null 
				&& socketMessage.getSender().getId() != null && socketMessage.getReceiver().getId() != null &&
				socketMessage.getSender().getId().equals(socketMessage.getReceiver().getId()))
		{
			// Frames whose sender and receiver ids are equal produce no alert at all.
			return;
		}
		
		
		boolean isFront = isInFront(this);
		boolean isSelf = false;
		// A frame with an empty sender id is dropped; one sent by the logged-in user is only
		// marked here and dropped further down.
		if(TextUtils.isEmpty(socketMessage.getSender().getId()))
		{
			return;
		}
		else if(SharedPreferencesUtil.getLoginUserId(this).equals(socketMessage.getSender().getId()))
		{
			isSelf = true;
		}
		
		// No alert while the chat screen is on top, since that screen shows the message itself.
		if(ScreenManager.getScreenManager().currentActivity() != null && ScreenManager.getScreenManager().currentActivity().getClass().getSimpleName().equals(WechatActivity.class.getSimpleName()))
		{
			return;
		}

		String title = "";
		// 消息摘要 构造消息确定是否群组
		if(socketMessage.getChannel() == null && socketMessage.getReceiver() != null)
		{
			// Direct messages are summarised with the receiver's name, channel messages with a
			// group prefix; a chat with neither keeps an empty title.
			title = socketMessage.getReceiver().getName() + ":" + getMsg(socketMessage);
		}
		else if(socketMessage.getChannel() != null)
		{
			title = "群组:" + getMsg(socketMessage);
		}
		
		if (isSelf )
		{
			return;
		}
		else if(!isFront)
		{
			// In the background a lasting notification is built by NotificationHelper; in front,
			// only the transient alert below is used.
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationHelper.showChatMessageNotification(this,nm,MessageType.RecentChat.getDisplayName(),title,socketMessage);
			
		}
		else
		{
			title = "[" + MessageType.RecentChat.getDisplayName() + "]" + title;
			Notification socketNotification = new Notification(R.drawable.ic_notification, title, System.currentTimeMillis());
			socketNotification.setLatestEventInfo(MessageWebSocketService.this, null, title, null);
			
			socketNotification.ledARGB = Color.GREEN;
			socketNotification.ledOnMS = 300;
			socketNotification.ledOffMS = 1000;
			socketNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			socketNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
			int notificationId = NotificationHelper.getNofiticationID(socketMessage.getId());

			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(notificationId, socketNotification);
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
			r.play();
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// A shorter pattern than for content alerts: wait 100 ms, vibrate 200 ms, once.
			long[] pattern = { 100, 200 };
			vibrator.vibrate(pattern, -1);

			nm.cancel(notificationId);
		}
	}
	
	
	/**
	 * Text wins when present. Otherwise later checks override earlier ones, so voice beats image
	 * and image beats file; for example, a chat with both an image and a voice gives the voice
	 * label. A null chat or none of these gives the generic text.
	 */
	String getMsg(Chat socketMessage)
	{
		String temp = "一条新消息";
		if(socketMessage == null)
		{
			return temp;
		}
		if (socketMessage.getMessage() != null) 
		{
			temp = socketMessage.getMessage();
		} 
		else 
		{
			if (socketMessage.getAttachment() != null) 
			{
				temp = "[文件]";
			}
			if (socketMessage.getChatImage() != null) 
			{
				temp = "[图片]";
			}
			if (socketMessage.getVoice() != null) 
			{
				temp = "[语音]";
			}
		}
		return temp;
	}

	/**
	 * Created on the thread that calls getInstance, which is the service's main thread, so
	 * messages posted from the connect, reconnect and worker threads are handled there.
	 */
	static class MessageHandler extends Handler {

		public static final int FLAG_MESSAGECENTER = 1;

		static MessageHandler messageHandler;

		MessageWebSocketService messageWebSocketService;

		/**
		 * Asks for a restart: the service stops itself and sends a new start request.
		 */
		public static final int heartBeat = 1001;
		
		/**
		 * Stops the service without sending a new start request.
		 */
		public static final int cutBeat = 1002;

		/**
		 * Content frames to broadcast on the new-message action, with an alert.
		 */
		public static final int FLAG_UNREADMESSAGE = 2;

		public static final int FLAG_UNREADPLACARD = 3;

		MessageHandler(MessageWebSocketService messageWebSocketService) {
			this.messageWebSocketService = messageWebSocketService;
		}

		/**
		 * Creates and stores a new handler on each call rather than reusing the stored one.
		 */
		static MessageHandler getInstance(MessageWebSocketService messageWebSocketService) {

			messageHandler = new MessageHandler(messageWebSocketService);

			return messageHandler;

		}

		/**
		 * heartBeat and cutBeat only control the service's lifecycle. Every other message forwards
		 * its content by flag and then forwards any home page entity in the same bundle.
		 */
		@Override
		public void handleMessage(Message msg) {

			MessageWebSocketService mService = messageWebSocketService;

			if (mService != null) {
				if (msg.what == heartBeat) {
					mService.stopSelf();
					mService.startService(new Intent(mService, MessageWebSocketService.class));
				}else if(msg.what == cutBeat){
					mService.stopSelf();
				} else {
					Intent intent = new Intent();
					Intent homepageIntent = new Intent();
					// Absent keys read as 0 through getInt.
					int type = msg.getData().getInt("type");
					int command = msg.getData().getInt("command");
					MessageEntity messageEntity = (MessageEntity) msg.getData().get("messageEntity");
					switch (msg.what) {
					case MessageHandler.FLAG_UNREADMESSAGE:
						MessageContent messageContent = (MessageContent) msg.getData().get("object");
						intent.setAction("com.zalmevel.teams.newsocketmessage");
						Bundle bundle = new Bundle();
						bundle.putSerializable("socketmessage", messageContent);
						intent.putExtra("socketmessagebundle", bundle);
						mService.sendBroadcast(intent);
						mService.doNotification(messageContent);
						break;
					case MessageHandler.FLAG_UNREADPLACARD:
						MessageContent placardSocketMessage = (MessageContent) msg.getData().get("object");
						intent.setAction("com.zalmevel.teams.newplacardsocketmessage");
						Bundle bundle1 = new Bundle();
						bundle1.putSerializable("socketmessage", placardSocketMessage);
						intent.putExtra("socketmessagebundle", bundle1);
						mService.sendBroadcast(intent);
						mService.doNotification(placardSocketMessage);
						break;
					default:
						break;
					}
					// list messages without a window part carry no home page entity
					if (messageEntity != null) {
						// The entity takes the recent chat's id, so receivers can match it to the
						// chatting user or channel.
						if(messageEntity.getRecentChat()!=null){
							messageEntity.setId(messageEntity.getRecentChat().getId());
						}
						homepageIntent.setAction("com.zalmevel.teams.action.homepage.entity");
						homepageIntent.putExtra("HOMEPAGE_ENTITY_OBJECT", messageEntity);
						mService.sendBroadcast(homepageIntent);
					}
				}
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Display texts shown for each connection state; CONNECTED shows nothing.
	 */
	public enum SocketStatus {
		CONNECTED(""), CONNECTTING("连接中..."), DISCONNECTED("未连接");

		private String displayName;

		SocketStatus(String displayName) {

			this.displayName = displayName;
		}

		public String getDisplayName() {

			return this.displayName;
		}

		/**
		 * Returns the constant's name, for example CONNECTTING, not its display text.
		 */
		public String getName() {
			return this.name();
		}
	}
}
