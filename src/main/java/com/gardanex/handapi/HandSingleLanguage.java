/*
 * Recognizes a single handwritten character. A JSON body holding an empty uid, the caller's type
 * and the base64 data is posted over HTTPS via HttpClientHelper, and the base64 response is
 * decoded to a UTF-8 string. The lang argument only chooses the code query value through
 * getHandSingleCode and is not placed in the body. Any exception while building, posting or
 * decoding is caught and yields null.
 */
package com.gardanex.handapi;

import android.util.Base64;

import com.gardanex.utils.HttpClientHelper;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 单字手写识别
 */
public class HandSingleLanguage {
    /**
     * @param type      请求中的type字段
     * @param lang      语言简称，如中简字符集为chns
     * @param data      base64编码后的数据
     * @param key       从Hanvon Cloud获取的授权码
     * @param whitelist 限制识别范围
     * @return null为请求失败
     */
    public static String singleDiscern(String type, String lang, String data, String key, String whitelist) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", "");
            json.put("type", type);
            json.put("data", data);
            String url = "https://api.gardanex.com/rt/ws/v1/hand/single?key=" + key + "&code=" + getHandSingleCode(lang) + "&whitelist=" + URLEncoder.encode(String.valueOf(whitelist), "UTF-8");
            String result = HttpClientHelper.postData4Https(url, json.toString());
            // Decoding assumes the service answers in base64. A response that is not valid base64
            // throws, and the catch below turns that into null.
            result = new String(Base64.decode(result, Base64.DEFAULT), "UTF-8");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String singleDiscern4Https(String type, String lang, String data, String key, String whitelist) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", "");
            json.put("type", type);
            json.put("data", data);
            String url = "https://api.gardanex.com/rt/ws/v1/hand/single?key=" + key + "&code=" + getHandSingleCode(lang) + "&whitelist=" + URLEncoder.encode(String.valueOf(whitelist), "UTF-8");
            String result = HttpClientHelper.postData4Https(url, json.toString());
            result = new String(Base64.decode(result, Base64.DEFAULT), "UTF-8");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same selection rule as the line recognizer, but with its own three codes. "chnt"
     * and "en" switch codes, while null, "", "chns" and every unlisted value use the first.
     */
    private static String getHandSingleCode(String lang) {
        String code = "83b798e7-cd10-4ce3-bd56-7b9e66ace93d";
        if (lang == null || lang.equals("") || lang.equals("chns")) {
        } else if (lang.equals("chnt")) {
            code = "961e5736-ccbf-437b-8cd2-d793b0a8f016";
        } else if (lang.equals("en")) {
            code = "86ad4eac-97a7-483a-ae8e-ab2f7c1f8e7a";
        }
        return code;
    }
}
