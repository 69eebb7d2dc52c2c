/*
 * Declares the operations that shared code calls on the host app for business settings and
 * actions. Most methods are boolean switches or getters for chat, group, file and login features;
 * others open screens from an Activity, Context or Fragment, or hand results to a callback.
 * Asynchronous results use RxJava Single, which delivers one value or an error to a subscriber.
 * The interface holds no state and fixes no order of calls.
 */
package com.zalmevel.app.util.autoservice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.zalmevel.app.util.bean.DownItem;
import com.zalmevel.app.util.bean.InstructOpenExt;
import com.zalmevel.app.util.bean.LoginBeforeVpnInfo;
import com.zalmevel.app.util.callback.ChatRecordLongMenuOperationBack;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.task.Callback;

import io.reactivex.Single;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取业务信息
 */

public interface IGetBusinessKitService {

  /**
   * First of many boolean feature switches; each takes no arguments, so its answer cannot depend
   * on anything the caller passes.
   */
  boolean isGroupTopMsg();

  //group是否可创建话题
  boolean isGroupInfoCreate();

  boolean isMergeRepetitiveReplyOpen();

  //是否是团队群host
  boolean isGroupHostOrAdmin(Context context);

  //是否已存在会话，而非进入群聊，那么@提示也应该无效
  boolean isCurrentConversation(Fragment fragment);

  //小E助手是否开启
  boolean isXiaoEAssistantOpen();

  //获取MimeType
  String getMimeType(String filePath);

  //保存文件
  void saveFile(
      Context context,
      String dirName,
      String fileName,
      String extension,
      File src,
      boolean deleteSrc,
      String mimeType
  );
  //获取聊天气泡颜色
  String getChatBubbleColor();

  /**
   * 获取缓存的接口信息
   */
  String getInterfaceInfo(String mainKey,String subKey);

  /**
   * 缓存接口信息
   */
  void cacheInterfaceInfo(String mainKey,String value);

  //显示或隐藏顶部栏
  void showMainTopBar(Activity dstActivity);
  /**
   * Identifies the fragment by a String, while adapterUi further down takes a Fragment object.
   */
  void hideMainActivityTopBar(Activity dstActivity, String dstFragment);

  //获取语言类型
  String getAppLanguageType(Context context);
  String getCurrentLanguageType(Context context);
  /**
   * Needs an Activity, while the two language getters above need only a Context.
   */
  String getCurrentLanguageId(Activity dstActivity);
  String getCurrentFontScale();

  boolean isLightTheme();

  String getCId();

  //业务工作区相关配置
  boolean isSysMessageTextHandleStyle();
  boolean isSysMessageCenterAlign();
  boolean isDisappearSysMsg();
  String getSysMsgPositiveOrder();
  String onLineNotification();
  String onLineNoticationSound();
  boolean isMultiMsgAsstOpen();
  boolean isSysChatOpen();
  boolean isQuickReplyOpen();
  String getSupportH5Method();

  void adapterUi(Fragment dstFragment);

  //是否有工作圈
  boolean isHasTopic();
  //是否允许预览文件
  boolean isFileInfoPreviewFile();
  //是否可以进行协同操作
  boolean isSupportToCooperateDoc(String type);
  //聊天信息内容中是否展示消息来源
  boolean isShowMsgFrom();

  boolean isInstructOpen();

  boolean isChatInfoOpen();

  boolean isChatInfoDelMsg();

  /**
   * Returns an int type code rather than a boolean, unlike the chat-info switches around it.
   */
  int getChatInfoDelMsgType();

  boolean isChatInfoCopyMsg();

  boolean isChatInfoConGroup();

  /**
   * Needs a Context and returns an int, while getChatBubbleColor above takes nothing and returns a
   * String.
   */
  int getChatBgColor(Context context);

  boolean isGroupInfoEnable();

  boolean isGroupInfoSearch();

  boolean isGroupInfoAnon();

  boolean isGroupInfoShare();

  boolean isChatInfoAllowEmoji();

  boolean isFileInfoSendImage();

  boolean isFileInfoDownloadImage();

  boolean isFileInfoDownloadFile();

  boolean isConversationListShowOnlineDevice();

  boolean isChatInfoOnlineStateOpen();

  boolean isDealLaterOpen();

  boolean isChatInfoE9OperationOpen();

  /**
   * is_add and is_share are ints, not booleans; every other value, num included, arrives as a
   * String.
   */
  void dealStrongRemind(FragmentActivity fragmentActivity,String title,String id,String num, int is_add, int is_share, String confirmText, String confirmBack,String rec_ids);

  void dealStrongRemindVideoMeeting(String msg);

  void syncSessionFilterSelect(String conversationId);

  void setConversationListFragmentToSessionFilterHelper(Fragment dstFragment);

  void setSessionGroupDataToSessionFilterHelper(String str);

  int getTopBarTextColor();

  int getColorPrimary(Context context);

  Map<String, String> getMsgTypeMap();

  String getSessionId();

  String getAppName();

  Drawable getActionBackIcon(Context context);

  /**
   * Setter with no matching getter in this interface.
   */
  void setGroupSessionMenuEnable(boolean enable);

  boolean enableGroupRulesPression();

  /**
   * 启动选择转发的会话
   */
  void startSelectConversation(Activity activity, String title);

  /**
   * 启动选择转发的会话
   */
  void startSelectConversationForGroupShare(Activity activity, int resultCode, String title, String desc, String program_icon, String program_id);

  void startQuickReplyList(Activity activity, String groupId);

  /**
   * One of two openWebView overloads; this one takes an HTML JSON string plus a full URL, the
   * other, further down, takes only a URL.
   */
  void openWebView(Activity mActivity, String htmlJson, String fullUrl);

  String getLoginName();
  String getLoginId();

  Map<String, String> getRenctAccount(Context context);

  int getInputLimit();
  void insertAccountHistory(Activity activity, String loginName, String loginPSW);

  //群聊聊天窗口，视频录制时长
  int getVideoLimit();

  //群聊聊天窗口，撤回新增成员信息时限
  int getRevokeMemMsg();

  //群聊聊天窗口，最大预览链接数
  int getLinkMsgPreview();

  //群成员数量上限
  int getGroupInfoMemberLimit();

  int getNewMemberMsgLimit();

  /**
   * Returns a long, while the related getRevokeMemMsg above returns an int.
   */
  long getRevokeNewMemberMsgTime();

  void checkLocalImage();

  //聊天转发，是否支持合并转发功能
  boolean hasMergeForward();

  //聊天转发，最大可支持合并转发的消息条数
  int getMergeForwardMax();

  String getCommonTips();

  void openServerActivity(Context context);

  void onAppStatusChange(boolean isForeground);

  void voipRemindVideoMeeting(String confId, int callRemind);

  void showTopBarForRestJsapi(Activity activity, String title);

  void hideTopBarForRestJsapi(Activity activity, String title);

  boolean isShowNormalChat();

  boolean isDelUnReadSession();

  /**
   * Returns a String array; isGroup marks whether chatTargetId is a group.
   */
  String[] getTranslationContent(Context context, String messageId, String chatTargetId, boolean isGroup, boolean b1);

  /**
   * Single<Object> with Object arguments: the compiler checks none of these types, so a caller
   * must cast the emitted value itself.
   */
  Single<Object> addCrossEntityShare(Object model, Object list, String str);

  String getGroupMessageListJson(String json);

  boolean isInMainActivity(Activity activity);

  void setJSLogin(boolean isJSLogin);

  void onFileDownloadClick(View sourceContainer, Object weFile);

  boolean isSysCross();

  void requestDingCount();

  boolean hasDingPermission();

  boolean hasCreateDingPermission();
  boolean hasSmsRemindPermission();
  boolean hasAllFilePermission();
  String getDingSMSTitle(Context context);
  String getDingInAppTitle(Context context);
  String getGroupShowOut();
  /**
   * Takes a HashMap rather than a Map, so callers must pass that concrete class.
   */
  void syncUnreadCount(HashMap<String, Integer> map);
  void sendRefreshDingNumber();
  String getSettingText(Context context);

  boolean isCanEditGroupAvatar();

  boolean isOpenCrossEntityMsg();

  void setRTlLayout(boolean isRTl);
  void onQuickMenuItemClick(String id, Object RecordMsgItem);

  void onHeaderMenuItemClick(String id);

  String getFileInfoPreviewTypeLimit();

  String getFileInfoDownloadTypeLimit();
  void saveLogToFile(String logdata);
  void gotoLoginPageAutoLogin(Activity context);
  void onMessageClick(View messageContainer, Object messageView, Object messageItem);

  /**
   * Uses the raw Callback type, so the value passed back is unchecked at compile time, unlike
   * downMoreSelectImages, which uses Callback<Boolean>.
   */
  void getGroupTypes(LifecycleOwner lifecycleOwner, boolean refresh,Callback callback);

  boolean isOpenSecretChat();
  boolean isPad();
  void onServiceAccountMenuClick(Object item,Object App);
  boolean isAvatarSquare();
  void onLongClickImage(Activity activity, String object);

  /**
   * Paired with unRegisterImNoticeListener; unregistering needs a listener object as well as the
   * Activity, while registering takes only the Activity.
   */
  boolean registerImNoticeListener(Activity activity);

  /**
   * Raw List return with Object varargs, so neither the element type nor the message types are
   * checked at compile time.
   */
  List getChatRecodeLongMenus(ChatRecordLongMenuOperationBack<Boolean> listener, View itemView, String accountId, Object... message);

  void openStartActivity();

  boolean unRegisterImNoticeListener(Activity activity,Object listener);

  void dealCameraImage(Context context,String fileUrl);

  void downMoreSelectImages(Activity context, List<DownItem> list,  Callback<Boolean> callback);

  Single<JSONObject> getAllExpressionDatas(boolean isCU);

    //获取Application实例
    Application getApplicationInstance();

    //获取applicationContext
    Context getApplicationContext();
  //视频会议
  MediaPlayer getAudioCallRingtone();
  boolean isWxEmojiCopyOpen();
  boolean isReportIpOpen();

  LoginBeforeVpnInfo getVpnInfo();

  /**
   * Returns an Intent that the caller can start, in the same way as getStartActivityIntent.
   */
  Intent getEmptyActivityIntent(Context context);

  String getDownloadFoldName();

  String getAuthCacheToken();
  String getHomeLoadPre();

  void asyncInsertUsageRecord(String str, String actionName, Context context);

  void changeTeam(Activity act,String id,String name);
  //启动底部应用点击跳转链接
  void openWebViewByInst(String url,boolean selector,final InstructOpenExt ext);
  boolean isImConnectEd();

  boolean isRobotOpen();

  boolean isSwipeRefAtEnable();

    boolean isShowBurnTimes(String id);

    /**
     * Returns nothing, so any formatted data reaches the caller only through side effects such as
     * changes to jo.
     */
    void formatLocationDataWithMock(JSONObject jo, Context mContext);

    /**
     * Boxed Integer despite the is prefix; unboxing a null return into an int throws
     * NullPointerException.
     */
    Integer isNeedFullInPad();

    /**
     * Second openWebView overload, taking a plain URL.
     */
    void openWebView(Activity mActivity,String url);

    void jsSelectCallbackNextMethod(FragmentActivity activity, JSONObject data, Object apiModel);

    void dealTask(int messgateType);

    void startSearchDetailFragment(Activity activity, String sourceViewRoot, String sourceCurrentImageUrl, int senderId, int dstSearchType);

    boolean isExternalSafetyOpen();

    boolean isGroupIdentityOpen();

    boolean isRelateEnable();

    boolean isTopicNotNotice();

    // 判断AI标签开关是否打开
    boolean isAiGen();

    void toggleHomeSideMenu(int visibile);

    void startSelectImBg(Activity activity, String tinfo, String dst);

    int getConfirmIcon();
    int getCreateIcon();
    int getCloseIcon();

    String getConfirmText(Context context);

    String getCancelText(Context context);

    String getAlertText(Context context);

    boolean getAppVoiceToTextEnable();

    boolean getAppVoiceToText();

    boolean isNeedOpenApp();

    void startNetworkDiagnostics(Activity context, int startType, String lanDomain);

    void getOnlineId18nDatas(String languageId);

    //判断不同的网络请求是否依然需要发送缓存
    boolean isNeedUpdateUrlCache(String url);

    //判断不同的网络请求是否依然需要发送缓存
    boolean isUrlNeedCache(String url);

    boolean isNoHuaweiBadgeNumber();

  /**
   * Takes two latitude/longitude pairs as doubles; the unit of the returned distance is set by the
   * implementation.
   */
  double calculateDistance(double lat1, double lng1, double lat2, double lng2);

  String getIpSec();

  String getJsApiWhite();

  Single<JSONObject> getSessionMenuConfig();

  Intent getStartActivityIntent(Context context);

  void groupQRShareForwardImg(Activity activity, String path);

  boolean isCanShareFile();

  boolean isFromAccountManage(FragmentActivity activity);

  boolean isH5LoginActivity(FragmentActivity activity);

  boolean isH5LoginAutoLogin(FragmentActivity activity);

  boolean isShareAndOperateUpdate();

  /**
   * Takes a boolean and returns one, so the answer may depend on the show value the caller passes.
   */
  boolean isShowCommonTips(boolean show);

  boolean isShowComplainEntrance(int type);

  boolean isShowImBannerViews();

  boolean isTopicEndReminderOn();

  void saveFWMapCount(int count, String key);

  /**
   * Accepts any Object as the event.
   */
  void sendEventBusEvent(Object event);

  /**
   * Overloaded: this form takes an Activity and a file described as JSON, the next one a View with
   * an untyped file object and no Activity.
   */
  void toPreviewFile(Activity activity, View view, String fileJson);

  void toPreviewFile(View view, Object file);

  /**
   * Like the upload overloads below, this returns its results as one list through a Single; here a
   * maxSize limit and a permission type travel with the paths.
   */
  Single<List<String>> uploadFileForFullInput(List<String> filePaths, long maxSize, String str1, String str2,
      FileDownLoadConfig.DownLoadPermissionType permissionType);

  /**
   * Shortest upload form, with no permission type.
   */
  Single<List<String>> uploadFileMethod(List<String> filePaths);

  /**
   * Adds a DownLoadPermissionType to the paths-only form above.
   */
  Single<List<String>> uploadFileMethod(List<String> filePaths, FileDownLoadConfig.DownLoadPermissionType permissionType);

}
