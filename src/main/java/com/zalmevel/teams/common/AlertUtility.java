/*
 * Static helpers that show invite and share dialogs and hand text, links, files or images to other
 * apps: the Android share chooser, SMS, and the WeChat, Weibo and QQ/QZone SDKs. The two dialogs
 * turn the position of the tapped list item into a call to one of the share methods. Overloads
 * with fewer parameters pass empty strings or null on to the fullest overload, where every empty
 * title, info or URL falls back to a string resource. Weibo sharing picks a text-plus-image
 * request or a text-only request from the API level the installed client reports. Request ids come
 * from buildTransaction, and no state is kept between calls.
 */
package com.zalmevel.teams.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.Tencent;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.InviteContactListActivity;
import com.zalmevel.teams.listener.BaseUiListener;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.StoreChannel;
import com.zalmevel.teams.task.ScreenManager;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;

public class AlertUtility implements IWeiboHandler.Response {
    /**
     * show invite friend dialog
     * 
     * @param context
     */
    public static void showInviteAlert(final Context context) {

        // Returns before building any dialog when Utility.isShowInvitation is false, so the caller
        // gets no feedback in that case.
        if (!Utility.isShowInvitation(context)) {
            return;
        }
        try {
            // The value of which is the position of the tapped item in R.array.invite_title: 0
            // opens the invitation activity, 1 the contact list, 2 sends a WeChat text and 3 opens
            // SMS. Any other position does nothing, so reordering that array changes which action
            // runs.
            DialogInterface.OnClickListener oc = new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    switch (which) {
                        case 0:
                            OpenIntentUtilty.openInvitationActivity(context);
                            break;
                        case 1:
                            Intent inviteIntent = new Intent();
                            inviteIntent.setClass(context, InviteContactListActivity.class);
                            context.startActivity(inviteIntent);
                            break;
                        case 2:
                            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                            // When WeChat is missing, only a toast is shown and no request is
                            // built.
                            if (!api.isWXAppInstalled()) {
                                Toast.makeText(context, R.string.invite_wechat_error, Toast.LENGTH_SHORT)
                                        .show();
                            }
                            else {
                                WXTextObject textObj = new WXTextObject();
                                // The invite text fills R.string.invite_info with the tenant name
                                // read from shared preferences under KEY_TENANT_NAME. The SMS
                                // branch below reads the same name through getTenantName.
                                textObj.text = String.format(
                                        context.getResources().getString(R.string.invite_info),
                                        SharedPreferencesUtil.getString(context,
                                                "KEY_TENANT_NAME"));
                                WXMediaMessage msg = new WXMediaMessage();
                                msg.mediaObject = textObj;
                                msg.description = textObj.text;
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // Gives an id such as "text" followed by the current milliseconds.
                                req.transaction = buildTransaction("text");
                                req.message = msg;
                                // WXSceneSession sends to a chat rather than to the timeline.
                                req.scene = SendMessageToWX.Req.WXSceneSession;

                                api.sendReq(req);
                            }
                            break;
                        case 3:
                            OpenIntentUtilty
                                    .sendShortMsg(
                                            context,
                                            "",
                                            String.format(
                                                    context.getResources()
                                                            .getString(
                                                                    R.string.invite_info),
                                                    SharedPreferencesUtil
                                                            .getTenantName(context)));
                            break;
                        default:
                            break;
                    }
                }
            };

            new AlertDialog.Builder(context)
                    .setTitle(R.string.invate_friend)
                    .setItems(R.array.invite_title, oc).create().show();
        } catch (Exception ex) {
            // Any exception while building or showing the dialog is only printed, so nothing
            // appears on screen.
            ex.printStackTrace();
        }
    }

    public static void showShareweChatMsgAlert(final Context context, String msg) {
        // Offers every app that handles plain-text ACTION_SEND in the chooser and passes msg as
        // EXTRA_TEXT.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
        context.startActivity(Intent.createChooser(shareIntent, "选择分享"));
    }

    /**
     * Share document
     * 
     * @param context
     */
    public static void shwoShareDocumentAlert(final Context context, Attachment attachment) {

        // Flat list of pairs: each even index holds a file-name suffix and the next index holds
        // its MIME type. The loop below steps by 2 and reads i + 1, so the array must keep an even
        // length.
        final String FILE_TYPE_MAP[] = {
                ".apk",
                "application/vnd.android.package-archive",
                ".jpg",
                "image/*",
                "jpeg",
                "image/*",
                ".png",
                "image/*",
                ".txt",
                "text/plain",
                ".log",
                "text/plain",
                ".doc",
                "application/msword",
                ".docx",
                "application/msword",
                ".ppt",
                "application/vnd.ms-powerpoint",
                ".pptx",
                "application/vnd.ms-powerpoint",
                ".xls",
                "application/vnd.ms-excel",
                ".xlsx",
                "application/vnd.ms-excel",
                ".pdf",
                "application/pdf",
                ".mp3",
                "audio/*",
                ".mp4",
                "video/*",
                ".amr",
                "audio/*",
                "3ga",
                "audio/*",
                ".html",
                "text/html",
        };
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        String type = attachment.getType();
        // A MIME type is derived only when the attachment has none. The name is lowercased and
        // matched against each suffix in order, and the first match wins. For example,
        // "Report.PDF" becomes "report.pdf", matches ".pdf" and gives "application/pdf". If no
        // suffix matches, the type stays the empty string.
        if (type == null) {
            String attchmentName = attachment.getName();
            String end = "";
            for (int i = 0; i < FILE_TYPE_MAP.length; i += 2) {
                if (attchmentName.toLowerCase().endsWith(FILE_TYPE_MAP[i])) {
                    end = FILE_TYPE_MAP[i + 1];
                    break;
                }
            }
            type = end;
        }

        intent.setType(type);
        // The stream is a file URI built from the download directory plus the attachment name, so
        // the file is expected to sit there under that exact name.
        intent.putExtra(
                Intent.EXTRA_STREAM,
                Uri.fromFile(new File(FileUtils.getDownload() + File.separator
                        + attachment.getName())));

        context.startActivity(Intent.createChooser(intent, context.getString(R.string.select_share)));
    }

    /**
     * show share app dialog
     * 
     * @param context
     */
    public static void showShareAppAlert(final Context context) {
        // Item positions in R.array.share_title map to 0 WeChat chat, 1 WeChat timeline, 2 SMS, 3
        // Weibo, 4 QQ and 5 QZone. Other positions do nothing.
        DialogInterface.OnClickListener oc = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                // weixin friend
                    case 0:
                        shareToWeixin(context, false);
                        break;
                    // weixin friend Moments
                    case 1:
                        shareToWeixin(context, true);
                        break;
                    // sms
                    case 2:
                        shareToSMS(context);
                        break;
                    // sina weibo
                    case 3:
                        shareToWeibo(context);
                        break;
                    case 4:
                        shareToQQ(context);
                        break;
                    case 5:
                        shareToQZone(context);
                        break;
                    default:
                        break;
                }
            }
        };

        new AlertDialog.Builder(context)
                .setTitle(R.string.share_app_dialog_title)
                .setItems(R.array.share_title, oc).create().show();
    }

    public static void shareToSMS(Context context) {
        // Empty title and info make the three-argument overload use the default share resources.
        shareToSMS(context, "", "");
    }

    public static void shareToSMS(Context context, String shareTitle, String shareInfo) {
        // The message has three lines, title, info and the R.string.web_url link, and goes to an
        // empty recipient. Empty title or info falls back to share_app_title and share_app_info.
        OpenIntentUtilty.sendShortMsg(
                context,
                "",
                String.format(
                        "%s\n%s\n%s",
                        TextUtils.isEmpty(shareTitle) ? context.getResources().getString(
                                R.string.share_app_title) : shareTitle,
                        TextUtils.isEmpty(shareInfo) ? context.getResources().getString(
                                R.string.share_app_info)
                                : shareInfo,
                        context.getResources().getString(R.string.web_url)));
    }

    public static void shareToWeibo(Context context) {
        // 创建微博分享接口实例
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
                "YOUR_WEIBO_APP_KEY");
        // The app is registered with the Weibo client before its supported API level is read.
        mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端

        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
            // A reported level of 10351 or higher takes the multi-message path, which adds an
            // image. Lower levels get a text-only message, and a client without API support only
            // shows a toast.
            if (supportApi >= 10351) {
                sendShare2WeiboMultiMessage(context, mWeiboShareAPI);
            } else {
                sendShare2WeiboSingleMessage(context, mWeiboShareAPI);
            }
        } else {
            Toast.makeText(context, R.string.weibosdk_not_support_api_hint, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public static void shareToWeibo(Context context, String shareTitle, String shareInfo,
            String shareUrl) {
        // Passing a null icon makes the multi-message path use the launcher icon.
        shareToWeibo(context, shareTitle, shareInfo, shareUrl, null);
    }

    public static void shareToWeibo(Context context, String shareTitle, String shareInfo,
            String shareUrl, Bitmap shareIcon) {
        // 创建微博分享接口实例
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
                "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端

        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
            if (supportApi >= 10351) {
                sendShare2WeiboMultiMessage(context, mWeiboShareAPI, shareTitle, shareInfo,
                        shareUrl, shareIcon);
            } else {
                // The single-message path builds text only, so shareIcon has no effect on this
                // branch.
                sendShare2WeiboSingleMessage(context, mWeiboShareAPI, shareTitle, shareInfo,
                        shareUrl, shareIcon);
            }
        } else {
            Toast.makeText(context, R.string.weibosdk_not_support_api_hint, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public static void shareToQQ(Context context) {
        // Empty title and info, then null URL and null image, are passed down the overload chain
        // to the five-argument shareToQQ.
        shareToQQ(context, "", "");
    }

    public static void shareToQQ(Context context, String shareTitle, String shareInfo) {
        shareToQQ(context, shareTitle, shareInfo, null);
    }

    public static void shareToQQ(Context context, String shareTitle, String shareInfo,
            String shareTargetUrl) {
        shareToQQ(context, shareTitle, shareInfo, shareTargetUrl, null);
    }

    public static void shareToQQ(Context context, String shareTitle, String shareInfo,
            String shareTargetUrl, String shareImgUrl) {
        // In the Google store channel only a toast is shown and no QQ call is made.
        if (Utility.getChannelData(context) == StoreChannel.GOOGLE) {
            Toast.makeText(context,
                    "Sorry, this feature is not supported in the app version of Google store",
                    Toast.LENGTH_LONG).show();
            return;
        }

        final ScreenManager screenManager = ScreenManager.getScreenManager();
        // The Tencent instance is built from the application context of ScreenManager's current
        // activity, so an activity must be in the foreground.
        final Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", screenManager
                .currentActivity().getApplicationContext());
        final Bundle bundle = new Bundle();
        // An empty target URL, title or summary falls back to web_url_http, share_app_title and
        // share_app_info.
        bundle.putString("targetUrl", TextUtils.isEmpty(shareTargetUrl) ? context
                .getResources().getString(
                        R.string.web_url_http) : shareTargetUrl);
        bundle.putString("title", TextUtils.isEmpty(shareTitle) ? context.getResources()
                .getString(R.string.share_app_title) : shareTitle);
        // imageUrl is put into the bundle only when a non-empty URL is given.
        if (!TextUtils.isEmpty(shareImgUrl)) {
            bundle.putString("imageUrl", shareImgUrl);
        }
        bundle.putString("summary", TextUtils.isEmpty(shareInfo) ? context.getResources()
                .getString(
                        R.string.share_app_info) : shareInfo);
        bundle.putString("appName",
                context.getResources().getString(R.string.app_name));
        // The share runs later on the handler from ThreadManager.getMainHandler().
        // currentActivity() is read again when the Runnable runs, so it can be a different
        // activity from the one used above.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(screenManager.currentActivity(), bundle, new BaseUiListener());
            }
        });
    }

    public static void shareLocalImg2QQ(String localUrl) {
        // The current activity supplies both the channel check and the context, because no context
        // parameter is taken.
        final Activity act = ScreenManager.getScreenManager().currentActivity();
        if (Utility.getChannelData(act) == StoreChannel.GOOGLE) {
            Toast.makeText(act,
                    "Sorry, this feature is not supported in the app version of Google store",
                    Toast.LENGTH_LONG).show();
            return;
        }

        final Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", act
                .getApplicationContext());

        final Bundle params = new Bundle();
        params.putString("imageLocalUrl", localUrl);
        params.putString("appName", act.getString(R.string.return_to_eteams));
        params.putInt("req_type", 5);
        params.putInt("cflag", 2);
        // Unlike shareToQQ, this call runs at once on the calling thread instead of being posted
        // to the main handler.
        mTencent.shareToQQ(act, params, new BaseUiListener());
    }

    public static void shareTextToApplications(Context context, String subject,
            String text) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

        shareIntent.setType("text/plain");

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(shareIntent,
                context.getString(R.string.str_notification)));
    }

    public static void shareToQZone(Context context) {
        // Same Google-channel guard as shareToQQ.
        if (Utility.getChannelData(context) == StoreChannel.GOOGLE) {
            Toast.makeText(context,
                    "Sorry, this feature is not supported in the app version of Google store",
                    Toast.LENGTH_LONG).show();
            return;
        }

        final ScreenManager screenManager = ScreenManager.getScreenManager();
        final Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", screenManager
                .currentActivity().getApplicationContext());
        final Bundle bundle = new Bundle();
        // This overload always uses the default URL, title, summary and a single fixed logo image
        // URL.
        bundle.putString("targetUrl", context.getResources().getString(
                R.string.web_url_http));
        bundle.putString("title",
                context.getResources().getString(R.string.share_app_title));

        ArrayList<String> imgList = new ArrayList<String>();
        imgList.add("http://www.share-app.example/img/logo_bk.png");
        bundle.putStringArrayList("imageUrl", imgList);
        bundle.putString("summary",
                context.getResources().getString(R.string.share_app_info));
        bundle.putString("appName",
                context.getResources().getString(R.string.app_name));
        // Called directly on the calling thread, while the five-argument overload posts to the
        // main handler.
        mTencent.shareToQzone(screenManager.currentActivity(), bundle,
                new BaseUiListener());
    }

    public static void shareToQZone(Context context, String shareTitle, String shareInfo,
            String shareTargetUrl) {
        // Forwards with a null image URL, so the bundle gets an empty imageUrl list.
        shareToQZone(context, shareTitle, shareInfo, shareTargetUrl, null);
    }

    public static void shareToQZone(Context context, String shareTitle, String shareInfo,
            String shareTargetUrl, String shareImgUrl) {
        if (Utility.getChannelData(context) == StoreChannel.GOOGLE) {
            Toast.makeText(context,
                    "Sorry, this feature is not supported in the app version of Google store",
                    Toast.LENGTH_LONG).show();
            return;
        }

        final ScreenManager screenManager = ScreenManager.getScreenManager();
        final Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", screenManager
                .currentActivity().getApplicationContext());
        final Bundle bundle = new Bundle();
        // Sets req_type to 1, which the three-argument shareToQZone does not set.
        bundle.putInt("req_type", 1);
        bundle.putString("targetUrl", TextUtils.isEmpty(shareTargetUrl) ? context
                .getResources().getString(
                        R.string.web_url_http) : shareTargetUrl);
        bundle.putString("title", TextUtils.isEmpty(shareTitle) ? context.getResources()
                .getString(R.string.share_app_title) : shareTitle);
        ArrayList<String> imgList = new ArrayList<String>();
        // The imageUrl list stays empty when no image URL is given, and it is still put into the
        // bundle.
        if (!TextUtils.isEmpty(shareImgUrl)) {
            imgList.add(shareImgUrl);
        }
        bundle.putStringArrayList("imageUrl", imgList);
        bundle.putString("summary", TextUtils.isEmpty(shareInfo) ? context.getResources()
                .getString(
                        R.string.share_app_info) : shareInfo);
        bundle.putString("appName",
                context.getResources().getString(R.string.app_name));
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // As in shareToQQ, the activity is looked up when the posted Runnable runs.
                mTencent.shareToQzone(screenManager.currentActivity(), bundle,
                        new BaseUiListener());
            }
        });

    }

    /**
     * 以单条消息（仅文本）的方式分享到微博
     */
    protected static void sendShare2WeiboSingleMessage(Context context, IWeiboShareAPI mWeiboShareAPI) {
        // Null title, info and URL all fall back to string resources in the fullest overload.
        sendShare2WeiboSingleMessage(context, mWeiboShareAPI, null, null, null);
    }

    /**
     * 以单条消息（仅文本）的方式分享到微博
     */
    protected static void sendShare2WeiboSingleMessage(Context context, IWeiboShareAPI mWeiboShareAPI, String shareTitle, String shareInfo,
            String shareTargetUrl) {
        sendShare2WeiboSingleMessage(context, mWeiboShareAPI, shareTitle, shareInfo, shareTargetUrl, null);
    }

    protected static void sendShare2WeiboSingleMessage(Context context, IWeiboShareAPI mWeiboShareAPI, String shareTitle, String shareInfo,
            String shareTargetUrl, Bitmap shareIcon) {
        // 1. 初始化微博的分享消息
        TextObject textObject = new TextObject();
        // Builds title, info and URL on three lines with resource fallbacks. For example, title
        // "A" with empty info and URL gives "A", then share_app_info, then web_url_http.
        textObject.text = String.format(
                "%s\n%s\n%s",
                TextUtils.isEmpty(shareTitle) ? context.getResources().getString(R.string.share_app_title)
                        : shareTitle,
                TextUtils.isEmpty(shareInfo) ? context.getResources().getString(R.string.share_app_info)
                        : shareInfo,
                TextUtils.isEmpty(shareTargetUrl) ? context.getResources().getString(
                        R.string.web_url_http) : shareTargetUrl);

        // 2. 初始化从第三方到微博的消息请求
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = textObject;
        // 3. 发送请求消息到微博，唤起微博分享界面
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The current milliseconds serve as the request id.
        request.transaction = String.valueOf(System.currentTimeMillis()); // 用transaction唯一标识一个请求
        request.message = weiboMessage;
        // context is cast to Activity, so callers must pass an Activity or the cast throws.
        mWeiboShareAPI.sendRequest((Activity) context, request);
    }

    public static void shareToWeixin(Context context, boolean isTimeline) {
        // Empty title and info make the four-argument overload use the default strings.
        shareToWeixin(context, isTimeline, "", "");
    }

    public static void shareToWeixin(Context context, boolean isTimeline, String shareTitle,
            String shareInfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");

        // Without WeChat installed, a toast asks the user to share again and the method returns.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, R.string.invite_wechat_please_share_again, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        // The page URL is fixed here; only the six-argument overload accepts a target URL.
        webpage.webpageUrl = "www.share-app.example";
        WXMediaMessage msg = new WXMediaMessage();
        // Empty title or info falls back to share_app_title and share_app_info, and the result is
        // stored both in the message and in the parameter.
        msg.title = shareTitle = TextUtils.isEmpty(shareTitle) ? context.getResources().getString(
                R.string.share_app_title) : shareTitle;
        msg.description = shareInfo = TextUtils.isEmpty(shareInfo) ? context.getResources()
                .getString(
                        R.string.share_app_info) : shareInfo;
        msg.mediaObject = webpage;

        // The launcher icon is decoded on each call and used as the thumbnail.
        Bitmap shareIcon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher);
        msg.setThumbImage(shareIcon);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("appdata");
        req.message = msg;
        // isTimeline true posts to the WeChat timeline; false sends to a chat session.
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline :
                SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    public static void shareToWeixin(Context context,
            boolean isTimeline,
            String shareTitle,
            String shareInfo,
            String shareTargetUrl,
            Bitmap bitmap) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");

        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, R.string.invite_wechat_please_share_again, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        // An empty target URL falls back to the same fixed page as the four-argument overload.
        webpage.webpageUrl =
                TextUtils.isEmpty(shareTargetUrl) ? "www.share-app.example" : shareTargetUrl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.title = shareTitle = TextUtils.isEmpty(shareTitle) ? context.getResources().getString(
                R.string.share_app_title) : shareTitle;
        msg.description = shareInfo = TextUtils.isEmpty(shareInfo) ? context.getResources()
                .getString(R.string.share_app_info) : shareInfo;
        msg.mediaObject = webpage;

        Bitmap shareIcon = null;
        // A thumbnail is set only when a bitmap is given; otherwise the message goes without one.
        if (bitmap != null) {
            shareIcon = bitmap;
            msg.setThumbImage(shareIcon);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("appdata");
        req.message = msg;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline :
                SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    public static void shareBmp2WeiXin(Context context, boolean isTimeline,
            String shareTitle, String shareInfo, Bitmap bmp) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");

        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, R.string.invite_wechat_please_share_again, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // 初始化一个WXImageObject对象
        WXImageObject imgObj = new WXImageObject(bmp);

        // 用WXImageObject对象初始化一个WXMediaMessage对象
        final WXMediaMessage msg = new WXMediaMessage();
        msg.title = shareTitle = TextUtils.isEmpty(shareTitle) ? context.getResources().getString(
                R.string.share_app_title) : shareTitle;
        msg.description = shareInfo = TextUtils.isEmpty(shareInfo) ? context.getResources()
                .getString(R.string.share_app_info) : shareInfo;
        msg.mediaObject = imgObj;

        // 设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 200, true);
        Utility.recycleBitmap(bmp);
        msg.setThumbImage(thumbBmp);

        // 构造一个Req
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Uses the "appdata" prefix, as the web-page shares do.
        req.transaction = buildTransaction("appdata"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline :
                SendMessageToWX.Req.WXSceneSession;

        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    public static void shareToWeixinText(Context context, String content) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");

        if (!api.isWXAppInstalled()) {
            // Without WeChat installed this shows the invite error toast and sends nothing.
            Toast.makeText(context, R.string.invite_wechat_error, Toast.LENGTH_SHORT)
                    .show();
        }
        else {
            // 初始化一个WXTextObject对象
            WXTextObject textObj = new WXTextObject();
            // Null or empty content becomes the empty string before it is sent as both text and
            // description.
            textObj.text = content = TextUtils.isEmpty(content) ? "" : content;

            // 用WXTextObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = textObj.text;

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;

            // 调用api接口发送数据到微信
            api.sendReq(req);
        }
    }

    /**
     * 以多消息的方式分享到微博，可同时分享文本和图片
     */
    public static void sendShare2WeiboMultiMessage(Context context, IWeiboShareAPI mWeiboShareAPI) {
        // Null title, info, URL and icon resolve to string resources and the launcher icon.
        sendShare2WeiboMultiMessage(context, mWeiboShareAPI, null, null, null);
    }

    /**
     * 以多消息的方式分享到微博，可同时分享文本和图片
     */
    public static void sendShare2WeiboMultiMessage(Context context, IWeiboShareAPI mWeiboShareAPI, String shareTitle, String shareInfo,
            String shareTargetUrl) {
        sendShare2WeiboMultiMessage(context, mWeiboShareAPI, shareTitle, shareInfo, shareTargetUrl, null);
    }

    /**
     * 以多消息的方式分享到微博，可同时分享文本和图片
     */
    public static void sendShare2WeiboMultiMessage(Context context, IWeiboShareAPI mWeiboShareAPI, String shareTitle, String shareInfo,
            String shareTargetUrl, Bitmap shareIcon) {
        // 1. 初始化微博的分享消息
        TextObject textObject = new TextObject();
        // Same three-line text and fallbacks as the single-message path.
        textObject.text = String.format(
                "%s\n%s\n%s",
                TextUtils.isEmpty(shareTitle) ? context.getResources().getString(R.string.share_app_title)
                        : shareTitle,
                TextUtils.isEmpty(shareInfo) ? context.getResources().getString(R.string.share_app_info)
                        : shareInfo,
                TextUtils.isEmpty(shareTargetUrl) ? context.getResources().getString(
                        R.string.web_url_http) : shareTargetUrl);

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = textObject;

        // 未传入图片时使用应用图标
        ImageObject imageObject = new ImageObject();
        // The launcher drawable is cast to BitmapDrawable and loaded on every call, even when
        // shareIcon is given; its bitmap is used only when shareIcon is null.
        BitmapDrawable shareIconDrawable = (BitmapDrawable) context.getResources().getDrawable(
                R.drawable.ic_launcher);
        if (shareIcon == null) {
            imageObject.setImageObject(shareIconDrawable.getBitmap());
        } else {
            imageObject.setImageObject(shareIcon);
        }
        ;
        weiboMessage.imageObject = imageObject;

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        // The request id is the current milliseconds, as in the single-message path.
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest((Activity) context, request);
    }

    /**
     * Callback that receives the index of the chosen button.
     */
    public interface OnAlertSelectId {
        void onClick(int whichButton);
    }

    /**
     * Private, so the class is used only through its static methods.
     */
    private AlertUtility() {
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
    };

    /**
     * Appends the current milliseconds to type, for example "appdata" followed by the digits; a
     * null type gives the milliseconds alone. Two calls with the same type in the same millisecond
     * return the same id.
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }
}
