/*
 * Sends an already base64-encoded ID card image over HTTPS through HttpClientHelper and returns
 * the raw response string. The URL carries a fixed code and the whitelist encoded by Uri.encode.
 * Only JSONException is caught, and it yields null.
 */
package com.gardanex.ocrapi;

import android.net.Uri;

import com.gardanex.utils.HttpClientHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份证识别
 */
public class IDCardLanguage {
    /**
     * @param bitmapData     图片编码
     * @param key            从Hanvon Cloud获取的授权码
     * @param whitelist      限制识别范围
     * @return               null为请求失败
     */
    public static String idCardDiscern(String bitmapData, String key, String whitelist){
        try {
            //用JSONObject封装数据
            JSONObject json = new JSONObject();
            // Here lang and color are sent as empty strings, while idCardDiscern4Https leaves out
            // both keys and sends only uid and image.
            json.put("uid", "");
            json.put("lang", "");
            json.put("color", "");
            json.put("image", bitmapData);
            //获取HttpClientPost请求的url地址
            String url = "https://api.gardanex.com/rt/ws/v1/ocr/idcard/recg?key=" + key + "&code=8d497db3-7341-4f1f-875a-2f5444884515&whitelist=" + Uri.encode(String.valueOf(whitelist));
            //返回请求结果
            return HttpClientHelper.postData4Https(url, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts to the same address and code as idCardDiscern; the body differs only in lacking the
     * lang and color keys.
     */
    public static String idCardDiscern4Https(String bitmapData, String key, String whitelist){
        try {
            //用JSONObject封装数据
            JSONObject json = new JSONObject();
            json.put("uid", "");
            json.put("image", bitmapData);
            //获取HttpClientPost请求的url地址
            String url = "https://api.gardanex.com/rt/ws/v1/ocr/idcard/recg?key=" + key + "&code=8d497db3-7341-4f1f-875a-2f5444884515&whitelist=" + Uri.encode(String.valueOf(whitelist));
            //返回请求结果
            return HttpClientHelper.postData4Https(url, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
