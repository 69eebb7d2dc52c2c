/*
 * Sends handwritten formula data for recognition by wrapping the base64 input in a JSON body. The
 * body is posted over HTTPS through HttpClientHelper, with the key, a fixed code and the
 * URL-encoded whitelist in the query. The raw response string is returned unchanged. Both methods
 * build the same request and return null when any exception occurs.
 */
package com.gardanex.handapi;

import com.gardanex.utils.HttpClientHelper;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 手写识别公式识别
 */
public class FormulaLanguage {
    /**
     * @param data      base64编码后的数据
     * @param key       从Hanvon Cloud获取的授权码
     * @param whitelist 限制识别范围
     * @return null为请求失败
     */
    public static String formulaDiscern(String data, String key, String whitelist) {
        try {
            JSONObject json = new JSONObject();
            json.put("data", data);
            // String.valueOf turns a null whitelist into the text "null", and URLEncoder writes a
            // space as "+", so a whitelist of "a b" is sent as whitelist=a+b.
            String url = "https://api.gardanex.com/rt/ws/v1/formula/hand/recg?key=" + key + "&code=14b05be6-a9a5-45bc-980b-afc2e9847742&whitelist=" + URLEncoder.encode(String.valueOf(whitelist), "UTF-8");
            String result = HttpClientHelper.postData4Https(url, json.toString());
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String formulaDiscern4Https(String data, String key, String whitelist) {
        try {
            JSONObject json = new JSONObject();
            json.put("data", data);
            String url = "https://api.gardanex.com/rt/ws/v1/formula/hand/recg?key=" + key + "&code=14b05be6-a9a5-45bc-980b-afc2e9847742&whitelist=" + URLEncoder.encode(String.valueOf(whitelist), "UTF-8");
            String result = HttpClientHelper.postData4Https(url, json.toString());
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
