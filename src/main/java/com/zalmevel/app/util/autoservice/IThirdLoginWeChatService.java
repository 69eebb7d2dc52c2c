package com.zalmevel.app.util.autoservice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.zalmevel.app.util.thirdlogin.callback.MiniProgramSelectCallBack;
import com.zalmevel.app.util.thirdlogin.callback.ThirdLoginCallBack;
import com.zalmevel.app.util.thirdlogin.callback.ThirdLoginJsCallBack;

/**
 * Provided by the WeChat module: login, the authorisation for a page, mini programs and sharing
 * to a chat (session), the moments (timeline) or the favourites.
 */
public interface IThirdLoginWeChatService {
    void weChatLogin(ThirdLoginCallBack callBack);

    void getWechatInfo(ThirdLoginJsCallBack callBack);

    void getMiniProgramDataNew(Activity activity, String userName, String path, MiniProgramSelectCallBack callBack,
                               String miniProgramType);

    int getShareTypeSession();

    int getShareTypeTimeline();

    int getShareTypeFavorite();

    void shareToWechatText(Activity activity, int type, String text);

    void shareBmp2Wechat(Activity activity, int type, Bitmap bitmap);

    void shareToWechat(Activity activity, int type, String title, String description, String webpageUrl, Bitmap thumb);

    void ShareFileToWeiXin(String filePath, String fileName, Context context);
}
