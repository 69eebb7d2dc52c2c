/*
 * Handles the "shareToWechat" JS command by choosing a WeChat share target from the "type"
 * parameter and then sending text, an image, a link or a file according to "messageType". Each
 * execute loads the WeChat service into a static field. share, shareFileToWeChat and the download
 * callback all read that field, so they only act once an execute has set it to a non-null service.
 * Images arrive as comma-separated base64 strings and become bitmaps through stringToBitmap. Files
 * without a local path are first downloaded with FileDownLoadManager and then shared when the
 * download completes.
 */
package com.zalmevel.app.web.command.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThirdLoginWeChatService;
import com.zalmevel.app.util.btnFloatDialog.ShareDialog;
import com.zalmevel.app.util.btnFloatDialog.WebButton;
import com.zalmevel.app.util.file.download.FileDownLoadManager;
import com.zalmevel.app.util.file.download.FileDownloadlistener;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 分享到微信
 */
public class CommandShareToWechat implements WebProCommand {

    /**
     * Static, so it is shared by every instance and by the static helpers; each execute replaces
     * it, possibly with null.
     */
    private static IThirdLoginWeChatService mWeChatService;
    @Override
    public String name() {
        return "shareToWechat";
    }

    @Override
    public void execute(FragmentActivity activity, View channel, JSONObject param, final CallBackFunction function) {
        //加载微信分享服务
        mWeChatService = EmobileServiceLoader.load(IThirdLoginWeChatService.class);

        //如果参数为空 return
        if(param == null || activity == null)
        {
            return;
        }


        // A missing or non-numeric type reads as 0 and so falls to the default session share.
        final int type = param.optInt("type", 0);
        switch (type)
        {
            //朋友圈
            case 1:
                // With no service loaded, each branch skips the share; the callback is never used
                // in any branch.
                if(mWeChatService !=null)
                {
                    share(activity,param,mWeChatService.getShareTypeTimeline());
                }
                break;
            //收藏
            case 2:
                if(mWeChatService !=null)
                {
                    share(activity,param,mWeChatService.getShareTypeFavorite());
                }
                break;
            //弹窗选择分享目标
            case 3:
                // The lambda captures activity and param, so the share runs later with the same
                // bridge data, once the user picks a button.
                ShareDialog.showWechatShareDialog(activity,(WebButton webButton) -> {
                    //1 朋友圈 2 收藏 其他为会话(好友)
                    if(webButton ==null)
                    {
                        return ;
                    }

                    switch (webButton.getButtonType())
                    {
                        //朋友圈
                        case 1:  if(mWeChatService !=null) {
                            share(activity, param, mWeChatService.getShareTypeTimeline());
                        }
                            break;
                        //收藏
                        case 2:  if(mWeChatService !=null) {
                            share(activity, param, mWeChatService.getShareTypeFavorite());
                          }
                            break;
                        default:  //会话 好友
                            if(mWeChatService !=null) {
                            share(activity, param,mWeChatService.getShareTypeSession());
                        }

                    }
                });

                break;

            //默认分享到会话（好友）
            default:
                if(mWeChatService !=null)
                {
                    share(activity,param,mWeChatService.getShareTypeSession());
                }

        }

        return;
    }

    /**
     * 分享到微信
     * @param activity 执行分享的Activity
     * @param param jsbridge传递过来的数据
     * @param type 分享目标类型
     */
    private void share(Activity activity, JSONObject param, int type)
    {
        if(activity == null || param ==null)
        {
            return;
        }

        // A missing messageType reads as 0, matches no branch, and nothing is shared.
        int messageType = param.optInt("messageType");
        // 1文字类型 2为图片 3链接 4文件
        if (messageType == 1) {
            //分享文字给微信
            String text = param.optString("text");
            //唤起调用微信进行分享文字
            if(mWeChatService!=null)
            {
                mWeChatService.shareToWechatText(activity,type,text);
            }

        } else if (messageType == 2) {
            //分享图片
            String imageData = param.optString("imageData");
            // A string that cannot be decoded yields a null bitmap, which is still passed to the
            // service.
            Bitmap bitmap = convertBitmap(imageData);
            //调用微信分享
            if(mWeChatService!=null)
            {
                mWeChatService.shareBmp2Wechat(activity,type,bitmap);
            }


        } else if (messageType == 3) {
            //分享链接
            String title = param.optString("title");
            String description = param.optString("description");
            String thumbData = param.optString("thumbData");
            String webpageUrl = param.optString("webpageUrl");
            //分享
            if(mWeChatService!=null)
            {
                // The thumbnail is decoded the same way, so an empty thumbData gives a null
                // thumbnail: "".split(",") has no element at index 1.
                mWeChatService.shareToWechat(activity,type,title,description,webpageUrl,convertBitmap(thumbData));
            }

        } else if (messageType == 4) {
            //分享文件
            String fileName = param.optString("fileName");
            String filePath = param.optString("filePath");
            String fileUrl = param.optString("fileUrl");
            // A non-empty filePath is shared directly; otherwise fileUrl is downloaded under
            // fileName and shared from the location the download reports.
            if (StringUtil.isNotEmpty(filePath)) {
              //分享
                if(mWeChatService!=null)
                {
                    mWeChatService.ShareFileToWeiXin(filePath,fileName,activity);
                }

            } else {
                //下载后分享
                downloadAndSharetowechat(activity, fileUrl, fileName);
            }

        }
    }

    //image 转成bitmap
    private Bitmap convertBitmap(String data) {
        return stringToBitmap(data);
    }

    //base64码转成bitmap
    public static Bitmap stringToBitmap(String string) {

        Bitmap bitmap = null;

        try {

            // Only the text after the first comma (up to any second comma) is decoded; for
            // example, "data:image/png;base64,AAAA" decodes "AAAA". With no comma or a null input
            // an exception is thrown, and the catch turns it into a null result, just as
            // BitmapFactory returns null for bytes it cannot read as an image.
            byte[] bitmapArray = Base64.decode(string.split(",")[1], Base64.DEFAULT);

            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,

                    bitmapArray.length);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return bitmap;
    }

    class ShareData {
        //标题
        private String title;
        //描述
        private String description;
        //链接
        private String webpageUrl;
        //图片数据
        private String imageData;
        //小图片
        private String thumbData;

        private String text;
        //1朋友圈，2收藏，3弹窗选择，其他为会话（好友）
        private int type;

        //1文字类型 2为图片 3链接 4文件 messageType
        private int messageType;

        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageData(String imageData) {
            this.imageData = imageData;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setThumbData(String thumbData) {
            this.thumbData = thumbData;
        }

        public void setWebpageUrl(String webpageUrl) {
            this.webpageUrl = webpageUrl;
        }
    }

    /**
     * 分享文件到微信
     *
     * @param fRealDeict 文件路径
     * @param fileName 文件名
     */
    public static void shareFileToWeChat(String fRealDeict, String fileName,Context context) {
        // Does nothing while the static service field is null, for example before any execute has
        // loaded it.
        if(mWeChatService!=null)
        {
            mWeChatService.ShareFileToWeiXin(fRealDeict,fileName,context);
        }

    }

    // 下载后分享
    public static void downloadAndSharetowechat(Activity context, String downLoadExegeticUrl, String fileName) {
        // Only a completed download leads to sharing; progress is ignored, and an error shows a
        // toast with the throwable's message.
        FileDownLoadManager
                .create(context)
                .openFileDownLoad()
                .setFileName(fileName)
                .downLoadUrl(downLoadExegeticUrl)
                .forResult(new FileDownloadlistener() {

                    @Override
                    public void progress(long stepSize, long totalSize) {
                    }

                    @Override
                    public void error(Throwable throwable) {
                        AppToast.error(throwable.getMessage());
                    }

                    @Override
                    public void completed(String s) {
                        // The string reported on completion is used as the file path handed to
                        // ShareFileToWeiXin, together with the requested file name.
                        shareFileToWeChat(s, fileName,context);

                    }
                }, true);
    }
}
