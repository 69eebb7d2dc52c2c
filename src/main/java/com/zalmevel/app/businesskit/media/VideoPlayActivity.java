/*
 * Plays a chat video message full screen. It finds the source from an intent path, a
 * download-database record, the message's file or cached path, or a server URL. Remote sources are
 * either streamed with a login header or downloaded first, while a thumbnail and a progress ring
 * are shown. One source is then given to the SampleVideo player, and playback starts at once or
 * after a shared-element enter transition. Revoke, burn and batch-delete notices close the screen
 * when the shown message disappears. onDestroy removes these listeners, which init registered, and
 * deletes local copies of videos sent by others unless the file-download setting keeps them.
 */
package com.zalmevel.app.businesskit.media;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.media.model.SwitchVideoModel;
import com.zalmevel.app.businesskit.media.util.LongClickListenerUtils;
import com.zalmevel.app.businesskit.media.util.OnTransitionListener;
import com.zalmevel.app.businesskit.media.view.SampleVideo;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.result.NotifyBatDelMsgResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.utils.AppUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.FileCallBack;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.network.request.RequestCall;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.btnFloatDialog.WebButton;
import com.zalmevel.app.util.callback.MessagePreViewRevokeManager;
import com.zalmevel.app.util.callback.OnMessagePreviewRevokeListener;
import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.DialogParam;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.domain.WebData;
import com.zalmevel.app.util.downloadmanager.FileInfo;
import com.zalmevel.app.util.downloadmanager.db.DbHolder;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.UrlUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.roundprogressview.RoundProgressView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the preview-revoke listener so MessagePreViewRevokeManager can close this screen, and
 * the long-click listener so LongClickListenerUtils can call longClickLisenering to open the
 * action dialog.
 */
public class VideoPlayActivity extends PBaseActivity implements OnMessagePreviewRevokeListener, LongClickListenerUtils.LongClickListener {
    private SampleVideo videoPlayer;
    private OrientationUtils orientationUtils; //处理屏幕旋转
    /**
     * Set in onPause and cleared in onResume; onConfigurationChanged skips the player's rotation
     * handling while it is true.
     */
    private boolean isPause; //是否暂停
    /**
     * Becomes true only in onPrepared, so configuration changes are ignored until the player has
     * prepared a source.
     */
    private boolean isPlay; //是否已开始播放
    private RelativeLayout rlFailed;
    private View frPreview;
    private ImageView imgPreview;
    private RoundProgressView imageProgress;
    /**
     * Copied from the application config in onCreate. When true, remote URLs are streamed with an
     * eteamsid header and a cache folder. When false, they are downloaded before playing.
     */
    private boolean useOnlinePlay = false;
    /**
     * When this extra is non-empty, init plays it directly and skips every lookup based on the
     * message.
     */
    public static final String VIDEO_PATH = "video_path";
    public static final String VIDEO_NAME = "video_name";
    public static final String UI_MESSAGE = "ui_message_video"; // 消息
    public static final String UI_CHAT_TARGET = "UI_CHAT_TARGET";
    /**
     * Cleared when the user taps stop and set when they tap start; onResume resumes playback only
     * while it is true.
     */
    private boolean canAutoPlay = true;
    /**
     * The download in flight, kept so onDestroy can cancel it.
     */
    private RequestCall requestCall;
    /**
     * True when playback follows a download, and false when streaming. onPlayError shows the
     * failure toast only in the true case.
     */
    private boolean isDownPlay;
    private ImageView mMoreImageView;
    private ChatTarget mChatTarget;
    private LinearLayout mMoreLayout;
    /**
     * The source handed to the player, either a local path or an http URL. download onResponse
     * overwrites it, and onDestroy checks its prefix to choose which local file to delete.
     */
    private String videoPath = "";
    /**
     * Copied from the message when a download starts. It names the downloaded file, keys the cache
     * and database records, and selects the thumbnail in setCover.
     */
    private String fileId;
    /**
     * Remembered so onResponse can store the source URL in the download-database record.
     */
    private String downLoadUrl;


    /**
     * Read from the TRANSITION extra; when true, initTransition holds playback until the
     * shared-element enter transition ends.
     */
    private boolean isTransition;
    private android.transition.Transition transition;
    public static final String TRANSITION = "TRANSITION";
    public static final String IMG_TRANSITION = "IMG_TRANSITION";
    /**
     * Created at the start of init, before getVideoLocalPath reads from it.
     */
    DbHolder dbHolder;

    /**
     * Starts with no extras, so init finds neither a path nor a message and never prepares the
     * player.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        context.startActivity(intent);
    }

    /**
     * Without a chat target, init leaves the more-menu layout as the layout defines it and
     * attaches no click handler.
     */
    public static void startActivity(Context context, UIMessage uiMessage) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(VideoPlayActivity.UI_MESSAGE, uiMessage);
        context.startActivity(intent);
    }

    /**
     * The chat target lets init wire the more menu, because forwarding and jumping both use it.
     * NEW_TASK allows a non-activity context to start the screen, and CLEAR_TOP clears activities
     * above an existing instance.
     */
    public static void startActivity(Context context, UIMessage uiMessage, ChatTarget chatTarget) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(VideoPlayActivity.UI_MESSAGE, uiMessage);
        intent.putExtra(UI_CHAT_TARGET, chatTarget);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * The Ijk player manager and the download config are set before init, because init may call
     * preparePlay or downloadVideo right away. loadConfig is read again in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        useOnlinePlay = AppApplication.config.useOnlinePlay;
        PlayerFactory.setPlayManager(IjkPlayerManager.class);//Ijk模式
        loadConfig = FileDownLoadConfig.getInstance();
        canAutoPlay = true;
        init();
    }

    /**
     * Shared download config; onDestroy reads its temporary file path to delete leftovers.
     */
    private FileDownLoadConfig loadConfig;

    private void init() {
      // Must exist before getVideoLocalPath, which is called a few lines below.
      dbHolder = new DbHolder(getBaseContext());
        MessagePreViewRevokeManager.getInstance().registerPreViewRevokeListener(this);
        isTransition = getIntent().getBooleanExtra(TRANSITION, false);
        videoPlayer = findViewById(R.id.video_player);
        LongClickListenerUtils.getDefault().setListener(this);
        mMoreImageView = videoPlayer.findViewById(R.id.more_imageview);
        mMoreLayout = videoPlayer.findViewById(R.id.more_layout);
        frPreview = findViewById(R.id.fr_preview);
        imgPreview = findViewById(R.id.img_preview);
        imageProgress = findViewById(R.id.image_progress);
        rlFailed = findViewById(R.id.rl_failed);
        ((TextView) findViewById(R.id.tv_failed)).setText(LanguageUtil.getTextFromId("79735", "加载失败"));
        videoPath = getIntent().getStringExtra(VideoPlayActivity.VIDEO_PATH);
        uiMessage = getIntent().getParcelableExtra(VideoPlayActivity.UI_MESSAGE);
        mChatTarget = getIntent().getParcelableExtra(VideoPlayActivity.UI_CHAT_TARGET);
        AppLog.e("VideoPlayDbg", "init videoPath=" + videoPath + ", uiMessage=" + (uiMessage != null) + ", fileId=" + (uiMessage != null ? uiMessage.fileId : null) + ", msg.file=" + (uiMessage != null ? uiMessage.file : null) + ", cachedLocal=" + (uiMessage != null ? AppCache.getLocalPath(uiMessage.fileId) : null));
        // An intent path takes priority. Otherwise the database record for the message's file id
        // is tried, so a video downloaded earlier and still on disk plays without a new download.
        if (uiMessage != null && TextUtils.isEmpty(videoPath)) {
            videoPath = getVideoLocalPath();
        }
        if (!TextUtils.isEmpty(videoPath)) {
            preparePlay();
        } else {
            // generateVideoPath yields the message file, else the cached local path, else a server
            // URL. For example, an http result is streamed when useOnlinePlay is set and
            // downloaded otherwise. A local path that no longer exists triggers a download. An
            // existing local path is played as is.
            if (uiMessage != null) {
                String temp = VideoPlayActivity.generateVideoPath(uiMessage);
                AppLog.e("VideoPlayDbg", "init generateVideoPath temp=" + temp + ", isHttp=" + (temp != null && temp.startsWith("http")) + ", exists=" + (temp != null && FileUtils.isFileExists(temp)));
                if (!TextUtils.isEmpty(temp)) {
                    if (temp.startsWith("http")) {
                        if (useOnlinePlay) {
                            isDownPlay = false;
                            videoPath = temp;
                            preparePlay();
                        } else {
                            isDownPlay = true;
                            downloadVideo(temp, false);
                        }
                    } else if (!FileUtils.isFileExists(temp)) {//开始下载视频
                        // Clearing the stale cache mapping makes later generateVideoPath calls
                        // fall through to the server URL instead of the missing file.
                        AppCache.cacheFileId2LocalPath(uiMessage.fileId, null);
                        isDownPlay = true;
                        String url = NewAPIConst.getPhotoUrl(uiMessage.fileId, WeaverIMClient.getParamsFromMsg(uiMessage));
                        downloadVideo(url, false);
                    } else {
                        videoPath = temp;
                        preparePlay();
                    }

                }
            }
        }
        // For a message from another user with des "1", FLAG_SECURE keeps the window out of
        // screenshots and non-secure displays. This is applied even when no chat target was
        // passed.
        if (uiMessage != null && uiMessage.sender != null && !uiMessage.sender.isLoginUser() && "1".equals(uiMessage.des)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The more icon is wired only when a chat target exists. Burn-after-reading messages from
        // others hide it, so they cannot be forwarded.
        if (uiMessage != null && mChatTarget != null) {
            if (uiMessage.sender != null && !uiMessage.sender.isLoginUser() && "1".equals(uiMessage.des)) {//阅后即焚
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                mMoreLayout.setVisibility(View.GONE);
            } else {
                mMoreLayout.setVisibility(View.VISIBLE);
                mMoreImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMoreMenu();
                    }
                });
            }

        }
        // Paired with unregisterNoticeHandler in onDestroy.
        registerImNoticeListener();
    }

    /**
     * Returns the database path for the message's file id only when that file still exists on
     * disk. A missing record, missing file or any exception yields an empty string, which init
     * treats as no local copy. The caller must ensure uiMessage is non-null.
     */
    private String getVideoLocalPath() {
        String filePath = "";
        try {
            if (!TextUtils.isEmpty(uiMessage.fileId)) {
                // 通过fileid找到本地sqlite中的数据
                FileInfo fileInfo = VideoPlayActivity.this.dbHolder.getFileInfo(uiMessage.fileId);
                if (fileInfo != null) {
                    filePath = fileInfo.getFilePath();
                    if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) { //判断该文件是否存在
                        return filePath;
                    } else {
                        filePath = "";
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    private void registerImNoticeListener() {
        WeaverIMClient.registerNoticeHandler(noticeHandler);
    }


    /**
     * im删除监听
     */
    NoticeHandler noticeHandler = new NoticeHandler() {

        // Shows a quit dialog when a batch-delete notice lists the message being played, and
        // confirming it finishes the activity. The loop returns after the first match, so one
        // dialog appears even if the id repeats. Null or empty id lists are ignored.
        @Override
        public void onNotifyBatDelMsg(NotifyBatDelMsgResult result) {
            super.onNotifyBatDelMsg(result);
            if (result == null || result.msgids == null || result.msgids.isEmpty()) return;
            for (String id : result.msgids) {
                if (uiMessage != null && id.equals(uiMessage.id)) {
                    DialogUtils.showQuitDialog(VideoPlayActivity.this, false, false, null, LanguageUtil.getTextFromId("140052", "原消息已被删除"), false, new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog dialog) {
                            finish();
                        }
                    }, null);
                    return;
                }
            }
        }
    };

    /**
     * List positions drive the click handler: 0 forwards the message and 1 jumps to it. Reordering
     * the list therefore requires changing the handler too.
     */
    private void showMoreMenu() {
        ArrayList<String> list = new ArrayList<>();
        list.add(LanguageUtil.getTextFromId(mContext, "63610", "发送给同事"));
        list.add(LanguageUtil.getTextFromId(mContext, "62410", "定位到聊天位置"));
        final AppDialogFragment dialogFragment = AppDialogFragment.init();
        DialogParam dialogParam = new DialogParam()
                .setDialogType(8)
                .setListData(list)
                .setListItemSize(16f)
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false);
        dialogFragment.setDialogParam(dialogParam.getBundle())
                .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                    @Override
                    public void onClick(int position, String selectName) {
                        if (position == 0) {
                            sendToTarget(uiMessage);
                        } else if (position == 1) {
                            jumpLocation(uiMessage);
                        }
                        // The dialog is dismissed after either action, and also after a tap on a
                        // position with no action.
                        dialogFragment.dismissDialog();
                    }
                })
                .showDialog(this);
    }


    /**
     * Wraps the message and the chat target into a forward parameter and opens the conversation
     * picker through the land-mode manager.
     */
    private void sendToTarget(UIMessage message) {
        ForwardMsgParam param = new ForwardMsgParam(1, message, mChatTarget);
        param.common_forward = 1;
        param.msgOperate = false;
        AppLandModeManager.getInstance().startSelectConversation(this, param);
    }

    /**
     * Does not move or copy the file. It asks the media scanner to index the existing file as
     * video/mp4 so gallery apps can list it, and the completion callback only logs. A null context
     * or file returns early, and scanner exceptions are swallowed.
     */
    public void saveVideoToGallery(Context context, File videoFile) {
        if (context == null || videoFile == null) return;

        try {
            MediaScannerConnection.scanFile(context,
                    new String[]{videoFile.getAbsolutePath()},
                    new String[]{"video/mp4"},
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            AppLog.i("saveVideoToGallery", "扫描完成: " + path);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the chat target and message id to the land-mode manager; uiMessage must be non-null
     * here.
     */
    private void jumpLocation(UIMessage message) {
        AppLandModeManager.getInstance().jumpConversationByMsgId(this, mChatTarget, message.id);
    }


    /**
     * With isSave true, the file goes to the media directory with start and success toasts and is
     * then scanned into the gallery. With isSave false, it goes to the voice directory behind the
     * cover and progress ring and then plays. Both modes record file id to path in AppCache and in
     * the database. uiMessage must be non-null.
     */
    private void downloadVideo(String temp, boolean isSave) {
        // Assigned before setCover, which loads the thumbnail by fileId, and before the callback,
        // which names the downloaded file by it.
        fileId = uiMessage.fileId;
        AppLog.e("VideoPlayDbg", "downloadVideo url=" + temp + ", isSave=" + isSave);
        if (isSave) {
            AppToast.toastShort(LanguageUtil.getTextFromId(this, "68239", "开始下载"));
        } else {
            this.setCover();
        }
        try {
            downLoadUrl = temp;
            requestCall = EmOkHttp.get().url(temp).build();
            // The target folder depends on the mode, and the file is named after fileId in both.
            String dir = isSave ? AppUtils.getMediaDirectory() : AppUtils.getVoiceDirectory();
            requestCall.enqueue(new FileCallBack(dir, fileId) {
                @Override
                public void inProgress(long progress, long total, int id) {
                    super.inProgress(progress, total, id);
                    // Example: 3,000,000 of 12,000,000 bytes gives 25. An unknown total of 0 gives
                    // 0, and negative values are clamped to 0. The multiplication is done in long
                    // before the cast, so large files do not overflow.
                    int pro = total != 0 ? (int) (progress * 100 / total) : 0;
                    imageProgress.setProgress(pro >= 0 ? pro : 0);
                }

                @Override
                public void onResponse(File response, int id) {
                    // videoPath is replaced in both modes, and onDestroy later uses it to pick the
                    // local file to delete.
                    videoPath = response.getAbsolutePath();
                    AppLog.e("VideoPlayDbg", "downloadVideo onResponse path=" + videoPath + ", size=" + response.length());

                    // Hidden before preparePlay so the player is visible instead of the cover or
                    // an earlier failure view.
                    frPreview.setVisibility(View.GONE);
                    rlFailed.setVisibility(View.GONE);
                    // This mapping lets generateVideoPath return the downloaded file on later
                    // opens.
                    AppCache.cacheFileId2LocalPath(fileId, response.getAbsolutePath());

                    try
                    {
                        // The database record lets getVideoLocalPath find this file when the
                        // screen is opened again. A failure here is logged and does not stop
                        // playback or saving.
                        if(uiMessage != null && !TextUtils.isEmpty(uiMessage.fileId) &&
                                !TextUtils.isEmpty(downLoadUrl))
                        {
                            FileInfo info = new FileInfo();
                            info.setId(uiMessage.fileId);
                            info.setDownloadUrl(downLoadUrl);
                            info.setFilePath(videoPath);
                            dbHolder.saveFile(info);
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                    if (isSave) {
                        saveVideoToGallery(VideoPlayActivity.this,response);
                        AppToast.toastShort(String.format(LanguageUtil.getTextFromId(VideoPlayActivity.this, "68240", "成功保存到：%1$s"), "/Download/Video"));
                    } else {
                        preparePlay();
                    }
                }

                @Override
                public void onError(NetException exception) {
                    AppLog.e("VideoPlayDbg", "downloadVideo onError id=" + (exception != null ? exception.id : null) + ", msg=" + (exception != null ? exception.getMessage() : null));
                    if (!isSave) {
                        frPreview.setVisibility(View.GONE);
                        rlFailed.setVisibility(View.VISIBLE);
                    }
                    // Only errors with this id and a non-empty message are shown to the user. All
                    // other failures only show the failure view, and a failed save leaves the player shown.
                    if(exception != null && exception.id == 99988 && !TextUtils.isEmpty(exception.getMessage())) {
                        AppToast.toastLong(exception.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放失败时，异步请求视频 URL 的前 1KB，打印响应码、Content-Type / Content-Range、
     * 前 32 字节 hex 及响应体开头，便于判断后端返回的是不是真正的视频。
     */
    private void debugProbeUrl(final String url) {
        // Only http or https URLs are probed; local paths reported by onPlayError return here. The
        // work runs on its own named thread so network I/O stays off the main thread.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        // The login token is read once on the calling thread and sent as the same eteamsid header
        // that preparePlay uses for streaming.
        final String token = Utils.getLoginKeyValue();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL u = new URL(url);
                    conn = (HttpURLConnection) u.openConnection();
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(8000);
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0");
                    if (StringUtil.isNotEmpty(token)) {
                        conn.setRequestProperty("eteamsid", token);
                    }
                    // Asks for only the first 1024 bytes. A server that honours ranges answers 206
                    // with a Content-Range header, which is logged.
                    conn.setRequestProperty("Range", "bytes=0-1023");
                    int code = conn.getResponseCode();
                    String contentType = conn.getContentType();
                    String contentRange = conn.getHeaderField("Content-Range");
                    // For codes of 400 and above, the error stream is read so the server's error
                    // body appears in the log.
                    InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    byte[] buf = new byte[512];
                    // One read into a 512-byte buffer may return fewer bytes, or -1 when there is
                    // no stream. The hex dump covers at most the first 32 bytes and the text head
                    // at most 200. With n of -1, both stay empty.
                    int n = is != null ? is.read(buf) : -1;
                    StringBuilder hex = new StringBuilder();
                    for (int i = 0; i < Math.min(Math.max(n, 0), 32); i++) {
                        hex.append(String.format("%02x", buf[i]));
                    }
                    String head = n > 0 ? new String(buf, 0, Math.min(n, 200)) : "";
                    // Only the token's length is logged, or -1 when it is null, never its value.
                    AppLog.e("VideoPlayDbg",
                            "probe HTTP " + code
                                    + " ct=" + contentType
                                    + " contentRange=" + contentRange
                                    + " firstBytesHex=" + hex
                                    + " bodyHead=" + head.replaceAll("\\s+", " ").trim()
                                    + " tokenLen=" + (token != null ? token.length() : -1)
                                    + " url=" + url);
                } catch (Throwable t) {
                    AppLog.e("VideoPlayDbg", "probe fail: " + t);
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }, "video-probe").start();
    }

    /**
     * Called from init or from a playback download's onResponse once videoPath holds a local path
     * or URL. It configures the player, its callbacks and buttons, and then lets initTransition
     * start playback.
     */
    private void preparePlay() {
        Debuger.enable();
        AppLog.e("VideoPlayDbg", "preparePlay videoPath=" + videoPath + ", isDownPlay=" + isDownPlay + ", isTransition=" + isTransition + ", tokenLen=" + (Utils.getLoginKeyValue() == null ? -1 : Utils.getLoginKeyValue().length()));
        AppLog.e("VideoPlayDbg", "playManager=" + PlayerFactory.getPlayManager().getClass().getName() + ", cacheManager=" + CacheFactory.getCacheManager().getClass().getName());
        videoPlayer.setVisibility(View.VISIBLE);
        // Automatic rotation is off; rotation goes through orientationUtils, which onPrepared
        // enables.
        videoPlayer.setRotateViewAuto(false);

        resolveNormalVideoUI();

        String resolutionName = LanguageUtil.getTextFromId("208834", "高清");
        // The player receives a one-element list labelled with the high-definition text, so no
        // other resolution is offered.
        SwitchVideoModel switchVideoModel = new SwitchVideoModel(resolutionName, videoPath);

        List<SwitchVideoModel> list = new ArrayList<>();
        list.add(switchVideoModel);

        // Streaming sends the login token as an eteamsid header and uses a cache folder under the
        // app's external data directory, which onDestroy empties. Without streaming, an empty
        // cache path is passed.
        if (useOnlinePlay) {
            Map<String, String> headers = new HashMap<>();
            String sid = Utils.getLoginKeyValue();
            if (StringUtil.isNotEmpty(sid)) {
                headers.put("eteamsid", sid);
            }
            videoPlayer.setUp(list, true, new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/downloadvideo/"), headers);
        } else {
            videoPlayer.setUp(list, true, "");
        }


        //增加全屏，小屏切换功能
        orientationUtils = new OrientationUtils(this, videoPlayer);

        // The callbacks keep canAutoPlay in step with start and stop taps and enable rotation only
        // once prepared. On a play error they probe the URL and toast only for downloaded files.
        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                AppLog.e("VideoPlayActivity", "onEnterFullscreen");
                resolveLandVideoUI();
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                AppLog.e("VideoPlayActivity", "onQuitFullscreen");
                resolveNormalVideoUI();
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                super.onClickStartIcon(url, objects);
                canAutoPlay = true;
                AppLog.e("VideoPlayActivity", "onClickStartIcon");
            }

            @Override
            public void onClickStop(String url, Object... objects) {
                super.onClickStop(url, objects);
                canAutoPlay = false;
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                AppLog.e("VideoPlayDbg", "onPrepared url=" + url);
                //开始播放了才能旋转和全屏
                orientationUtils.setEnable(videoPlayer.isRotateWithSystem());
                // Setting this flag lets onConfigurationChanged forward rotations to the player
                // from now on.
                isPlay = true;
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                AppLog.e("VideoPlayDbg", "onPlayError url=" + url + ", isDownPlay=" + isDownPlay);
                // For a streamed URL, this logs what the server actually returns; it is a no-op
                // for local files.
                debugProbeUrl(url);
                if (isDownPlay) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("208835", "播放失败"));
                }
            }
        });
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.setDismissControlTime(2500);
        //设置返回按键功能
        videoPlayer.setBackFromFullScreenListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The fullscreen back and the normal back button both go through onBackPressed, so the
        // player release there runs either way.
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });

        // Must come after setUp and the callbacks, because initTransition starts playback.
        initTransition();
    }

    /**
     * 下载期间显示视频缩略图和下载进度
     */
    protected void setCover() {
        // Shows the cover, sized from the message's image dimensions, while a playback download
        // runs.
        frPreview.setVisibility(View.VISIBLE);
        imageProgress.setMax(100);
        int screenWidth = ScreenUtils.getAppScreenWidth();
        ViewGroup.LayoutParams layoutParams = imgPreview.getLayoutParams();
        float width = uiMessage.imgWidth == 0 ? screenWidth : uiMessage.imgWidth;
        float height = uiMessage.imgHeight == 0 ? screenWidth : uiMessage.imgHeight;
        // The outer min and max always yield the screen width, whatever the dp value. Example: a
        // 1080px screen with imgWidth 400 gives 1080.
        layoutParams.width = Math.min(screenWidth, Math.max(SizeUtils.dp2px(width), screenWidth));
        // Height keeps the message's aspect ratio. For example, 400×300 on a 1080px screen gives
        // 300×1080/400 = 810. A zero dimension falls back to the screen width, which also avoids
        // dividing by zero, so 0×0 gives a 1080×1080 square.
        layoutParams.height = (int) (height * layoutParams.width / width);
        imgPreview.setLayoutParams(layoutParams);
        // Needs fileId, which downloadVideo assigns just before calling this.
        GlideApp.with(imgPreview)
                .load(WeaverIMClient.getFileUrlGenerator().getVideoThumbnail(fileId, WeaverIMClient.getParamsFromMsg(uiMessage)))
                .into(glideTarget);
    }


    /**
     * Held in a field for the activity's lifetime. Error drawables use FIT_CENTER so they are not
     * stretched. The real thumbnail uses FIT_XY, because setCover already sized the view to its
     * aspect ratio. onLoadCleared leaves the current image in place.
     */
    protected final Target<Drawable> glideTarget = new CustomTarget<Drawable>() {
        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            imgPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgPreview.setImageDrawable(errorDrawable);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            imgPreview.setScaleType(ImageView.ScaleType.FIT_XY);
            imgPreview.setImageDrawable(resource);
        }
    };
    private UIMessage uiMessage;

    /**
     * 获取视频播放路径
     */
    public static String generateVideoPath(UIMessage message) {

        // Order is message.file, then AppCache's path for the file id, then a server URL built
        // from the file id. Existence is not checked here; init checks it for local paths. A
        // non-null but empty file field is returned as is, and callers then treat it as no path.
        if (message.file != null) {
            return message.file;
        } else if (!TextUtils.isEmpty(AppCache.getLocalPath(message.fileId))) {
            return AppCache.getLocalPath(message.fileId);
        } else {
            return NewAPIConst.getPhotoUrl(message.fileId, WeaverIMClient.getParamsFromMsg(message));
        }
    }

    /**
     * 预览原消息被撤回
     */
    @Override
    public void onPreviewRevoke(String uuid) {
        // Matches the revoked id against the shown message's id; confirming the quit dialog
        // finishes the activity.
        if (uiMessage != null && !(TextUtils.isEmpty(uuid)) && uuid.equals(uiMessage.id)) {
            DialogUtils.showQuitDialog(this, false, false, null, LanguageUtil.getTextFromId("84101", "原消息已被撤回"), false, new EMobileDialog.OnDialogClickListener() {
                @Override
                public void onClick(EMobileDialog dialog) {
                    finish();
                }
            }, null);
        }
    }

    /**
     * 预览的阅后即焚消息被销毁
     */
    @Override
    public void onPreviewBurnMsgDestory(String uuid) {
        // Same match as the revoke case, with the deleted-message text also used for batch
        // deletes.
        if (uiMessage != null && !(TextUtils.isEmpty(uuid)) && uuid.equals(uiMessage.id)) {
            DialogUtils.showQuitDialog(this, false, false, null, LanguageUtil.getTextFromId("140052", "原消息已被删除"), false, new EMobileDialog.OnDialogClickListener() {
                @Override
                public void onClick(EMobileDialog dialog) {
                    finish();
                }
            }, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Callbacks are detached before the release, so none of those set in preparePlay run on a
        // closing screen. Exceptions are swallowed so the back navigation still happens.
        try {
            videoPlayer.setVideoAllCallBack(null);
            GSYVideoManager.releaseAllVideos();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    /**
     * 初始化共享画面动画
     */
    private void initTransition() {
        AppLog.e("VideoPlayDbg", "initTransition isTransition=" + isTransition);
        // With a transition, entry is postponed, the player takes the shared-element name, and
        // playback waits for the transition's end. If the window has no shared-element transition,
        // playback starts at once. startPostponedEnterTransition runs in both cases so the
        // animation is never held back.
        if (isTransition) {
            postponeEnterTransition();
            ViewCompat.setTransitionName(videoPlayer, IMG_TRANSITION);
            if (!addTransitionListener()) {
                videoPlayer.startPlayLogic();
            }
            startPostponedEnterTransition();
        } else {
            videoPlayer.startPlayLogic();
        }
    }

    /**
     * 过渡动画的监听
     */
    private boolean addTransitionListener() {
        // Returns whether a listener was attached. The listener removes itself after the first
        // end, so playback is started once.
        transition = getWindow().getSharedElementEnterTransition();
        if (transition != null) {
            transition.addListener(new OnTransitionListener() {
                @Override
                public void onTransitionEnd(android.transition.Transition transition) {
                    videoPlayer.startPlayLogic();
                    transition.removeListener(this);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded only after onPrepared and while not paused, so rotations before playback or in
        // the background leave the player layout untouched.
        if (isPlay && !isPause) {
            videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    /**
     * The normal and fullscreen variants set the same state: title hidden, back button shown.
     */
    private void resolveNormalVideoUI() {
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
    }

    private void resolveLandVideoUI() {
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        // The pause flag is set before pausing the player, and onConfigurationChanged reads it.
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        // A video the user stopped stays stopped when the screen returns to the foreground.
        if (canAutoPlay) {
            videoPlayer.onVideoResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {


            // The config's temporary file is deleted whenever the config flags it, whoever sent
            // the message.
            if (loadConfig.isInLoadedFiles) {
                String tempPath = loadConfig.getLoadedTempFilePath();
                File file = new File(tempPath);
                if (file.exists()) {
                    file.delete();
                }
            }

            // Runs only when the file-download setting is off and a message exists. Messages sent
            // by the logged-in user keep their files. Any other sender, including a null sender,
            // loses the temporary file, the played local file or the cached copy of a streamed
            // URL, and the streaming cache folder's contents.
            if (!ChatInfoUtils.isFileInfoDownloadFile()) {
                if (uiMessage != null) {
                    if (uiMessage.sender != null && uiMessage.sender.isLoginUser()) { //自己发的，保留本地文件

                    } else {
                        try {
                            String tempPath = loadConfig.getLoadedTempFilePath();
                            if (!TextUtils.isEmpty(tempPath)) {
                                File file = new File(tempPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                            if(!TextUtils.isEmpty(videoPath))
                            {
                                // A non-http videoPath is the downloaded or cached file that was
                                // played. For a streamed URL, the AppCache path is deleted
                                // instead, if it is local.
                                if(!videoPath.startsWith("http")) //不是网络路径则是本地路径
                                {
                                    File localFile = new File(videoPath);
                                    if(localFile.exists())
                                    {
                                        localFile.delete();
                                    }
                                }
                                else //获取本地缓存路径
                                {
                                    String localPath = AppCache.getLocalPath(uiMessage.fileId);
                                    if(!TextUtils.isEmpty(localPath) &&
                                    !localPath.startsWith("http"))
                                    {
                                        File localFile = new File(localPath);
                                        if(localFile.exists())
                                        {
                                            localFile.delete();
                                        }
                                    }
                                }
                            }
                            try
                            {
                                // 清空视频文件夹中的文件
                                File dirFile = new File(Environment.getExternalStorageDirectory()+"/Android/data/" + getPackageName() + "/downloadvideo/");
                                if(dirFile.exists())
                                {
                                    if(dirFile.isDirectory())
                                    {
                                        Arrays.stream(dirFile.listFiles()).forEach(file ->{
                                            if(file.exists())
                                            {
                                                file.delete();
                                            }

                                        });
                                    }
                                    else
                                    {
                                        // A plain file occupying the cache folder's path is
                                        // deleted too.
                                        dirFile.delete();
                                    }

                                }
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (requestCall != null) {
                requestCall.cancel();
                requestCall = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Player release and listener removal sit outside the try, so they run even if the file
        // cleanup throws. They undo what preparePlay and init set up.
        videoPlayer.getCurrentPlayer().release();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        MessagePreViewRevokeManager.getInstance().unregisterPreViewRevokeListener(this);
        WeaverIMClient.unregisterNoticeHandler(noticeHandler);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * The click handler treats type 0 as forward, 1 as download and 2 as jump to the message. The
     * map enables keys 0 and 2 always and key 1 only when ChatInfoUtils.isFileInfoDownloadFile()
     * is true.
     */
    public void showDialog() {
        Map<Integer, Boolean> map = new HashMap<>();
        map.put(0, true);
        if (ChatInfoUtils.isFileInfoDownloadFile()) {
            map.put(1, true);
        }
        map.put(2, true);
        DialogUtils.showImageActionMoreDialog(this, new DialogUtils.BtnClick() {
            @Override
            public void click(int type, List<WebButton> buttons, WebData webData) {
                try {
                    if (type == 0) {
                        sendToTarget(uiMessage);
                    } else if (type == 1) {
                        // This local variable shadows the field, so choosing save leaves the
                        // playback path unchanged until the download's onResponse.
                        String videoPath = VideoPlayActivity.generateVideoPath(uiMessage);
                        if (!TextUtils.isEmpty(videoPath)) {
                            // An http source is downloaded directly. Under third-party encryption
                            // (isThirdEncDec "1"), an online-preview URL is first rewritten to a
                            // download URL by its fileId parameter.
                            if (videoPath.startsWith("http")) {
                                if ("1".equalsIgnoreCase(Constants.isThirdEncDec) && videoPath.contains(NewAPIConst.onlineFilePreviewApi)) {
                                    //第三方加密的在线预览要转换成下载的链接
                                    String fileId = UrlUtils.getRequestParameterForUrl(videoPath, "fileId");
                                    if (!TextUtils.isEmpty(fileId)) {
                                        videoPath = NewAPIConst.getDownloadUrl("", fileId);
                                    }
                                }
                                downloadVideo(videoPath, true);
                            } else {
                                // A local source is never copied. The cache entry is cleared and
                                // the file is fetched again from the server, using the download
                                // URL under third-party encryption.
                                AppCache.cacheFileId2LocalPath(uiMessage.fileId, null);
                                String url = NewAPIConst.getPhotoUrl(uiMessage.fileId, WeaverIMClient.getParamsFromMsg(uiMessage));
                                if ("1".equalsIgnoreCase(Constants.isThirdEncDec)) {
                                    url = NewAPIConst.getDownloadUrl("", uiMessage.fileId);
                                }
                                downloadVideo(url, true);
                            }
                        }
                    } else if (type == 2) {
                        jumpLocation(uiMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, map);
    }


    @Override
    public void longClickLisenering() {
        //他人发送的阅后即焚消息无法保存和转发
        if (uiMessage != null && uiMessage.sender != null && !uiMessage.sender.isLoginUser() && "1".equals(uiMessage.des)) {
            return;
        }

        // Reached for the user's own messages and for messages without the burn flag; the dialog
        // works on uiMessage, which may be null here.
        showDialog();
    }
}
