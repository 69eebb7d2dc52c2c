/*
 * Recognizes a whole line of handwriting. The language, base64 data and key go into a JSON body
 * and URL, HttpClientHelper posts them over HTTPS, and the response is base64-decoded into a UTF-8
 * string before it is returned. getHandLineCode picks the code query value from the language. Both
 * public methods follow this same path and return null if building, posting or decoding throws.
 */
package com.gardanex.handapi;

import android.util.Base64;

import com.gardanex.utils.HttpClientHelper;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 整行手写识别
 */
public class HandLineLanguage {
    /**
     * @param lang      语言简称，如中简字符集为chns
     * @param data      base64编码后的数据
     * @param key       从Hanvon Cloud获取的授权码
     * @param whitelist 限制识别范围
     * @return null为请求失败
     */
    public static String lineDiscern(String lang, String data, String key, String whitelist) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", "");
            json.put("lang", lang);
            json.put("data", data);
            String url = "https://api.gardanex.com/rt/ws/v1/hand/line?key=" + key + "&code=" + getHandLineCode(lang) + "&whitelist=" + URLEncoder.encode(String.valueOf(whitelist), "UTF-8");
            String result = HttpClientHelper.postData4Https(url, json.toString());
            // The response body is itself base64 text, so decoding it with Base64.DEFAULT and
            // reading the bytes as UTF-8 gives the readable result. A failure here falls into the
            // catch and yields null.
            result = new String(Base64.decode(result, Base64.DEFAULT), "UTF-8");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String lineDiscern4Https(String lang, String data, String key, String whitelist) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", "");
            json.put("lang", lang);
            json.put("data", data);
            String url = "https://api.gardanex.com/rt/ws/v1/hand/line?key=" + key + "&code=" + getHandLineCode(lang) + "&whitelist=" + URLEncoder.encode(String.valueOf(whitelist), "UTF-8");
            String result = HttpClientHelper.postData4Https(url, json.toString());
            result = new String(Base64.decode(result, Base64.DEFAULT), "UTF-8");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps the language to the code query value. Null, empty and "chns" keep the default, and
     * "chnt" and "en" each select their own code. Any other value, including a differently cased
     * one such as "EN", also keeps the default.
     */
    private static String getHandLineCode(String lang) {
        String code = "d4b92957-78ed-4c52-a004-ac3928b054b5";
        if (lang == null || lang.equals("") || lang.equals("chns")) {
        } else if (lang.equals("chnt")) {
            code = "05a7d172-ad21-4749-be0f-bfa4166d4da0";
        } else if (lang.equals("en")) {
            code = "f01d64a2-bd96-4554-8bcc-81d221f314a4";
        }
        return code;
    }
}
