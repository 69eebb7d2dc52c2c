/*
 * Recognizes printed text in images. The path overloads decode the file in two passes: the first
 * reads only bounds so BitmapUtil.calculateInSampleSize can pick a sample size for 960 by 640, and
 * the Bitmap overloads take the image as given. No overload applies PicConvert. The base64 from
 * BitmapUtil.encodeBitmapData goes to postData or postData4Https, which post a JSON body over
 * HTTPS with a code from getTextCode. A null encoding returns a local JSON error string, and a
 * JSONException gives null.
 */
package com.gardanex.ocrapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.gardanex.utils.BitmapUtil;
import com.gardanex.utils.HttpClientHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本识别
 */
public class TextLanguage {
    /**
     * @param lang          语言简称，如中简字符集为chns
     * @param imagePath      图片路径
     * @param key           从Hanvon Cloud获取的授权码
     * @param whitelist     限制识别范围
     * @return              null为请求失败
     */
    public static String textDiscern(String lang, String imagePath, String key, String whitelist) {
        try {
            //获取图片信息
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight but returns no
            // bitmap, which is why its result is ignored.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            // If the helper returns 2, for example, a 1920 by 1280 image comes out of the second
            // decode at 960 by 640.
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            //将传入的图片进行编码
            String bitmapData = BitmapUtil.encodeBitmapData(bitmap);
            //判断图片是否为空
            if (bitmapData != null) {
                return postData(lang, bitmapData, key, whitelist);
            }
            // A null encoding is reported as {"code":4140,"result":"picture data excerption"}
            // rather than null, so callers must inspect the JSON to tell it apart from a reply.
            JSONObject json = new JSONObject();
            json.put("code", 4140);
            json.put("result", "picture data excerption");
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param lang          语言简称，如中简字符集为chns
     * @param bitmap        图片
     * @param key           从Hanvon Cloud获取的授权码
     * @param whitelist     限制识别范围
     * @return              null为请求失败
     */
    public static String textDiscern(String lang, Bitmap bitmap, String key, String whitelist){
        try {
            //将传入的Bitmap进行编码
            String cardDataString = BitmapUtil.encodeBitmapData(bitmap);
            //判断Bitmap是否为空
            if (cardDataString != null) {
                return postData(lang, cardDataString, key, whitelist);
            }
            JSONObject json = new JSONObject();
            json.put("code", 4140);
            json.put("result", "picture data excerption");
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param lang          语言简称，如中简字符集为chns
     * @param bitmapData    图片编码
     * @param key           从Hanvon Cloud获取的授权码
     * @param whitelist     限制识别范围
     * @return              null为请求失败
     */
    public static String postData(String lang, String bitmapData, String key, String whitelist) throws JSONException {
        //用JSONObject封装数据
        JSONObject json = new JSONObject();
        // Besides lang and the image, the body always carries an empty uid and the color
        // "original".
        json.put("uid", "");
        json.put("lang", lang);
        json.put("color", "original");
        json.put("image", bitmapData);
        //获取HttpClientPost请求的url地址
        String url = "https://api.gardanex.com/rt/ws/v1/ocr/text/recg?key=" + key + "&code=" + getTextCode(lang) + "&whitelist=" + Uri.encode(String.valueOf(whitelist));
        //返回请求结果
        return HttpClientHelper.postData4Https(url, json.toString());
    }

    /**
     * Follows the same steps as the path overload of textDiscern, ending in postData4Https instead
     * of postData.
     */
    public static String textDiscern4Https(String lang, String imagePath, String key, String whitelist) {
        try {
            //获取图片信息
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            //将传入的图片进行编码
            String bitmapData = BitmapUtil.encodeBitmapData(bitmap);
            //判断图片是否为空
            if (bitmapData != null) {
                return postData4Https(lang, bitmapData, key, whitelist);
            }
            JSONObject json = new JSONObject();
            json.put("code", 4140);
            json.put("result", "picture data excerption");
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encodes the given bitmap unchanged and posts it through postData4Https, with the same 4140
     * fallback.
     */
    public static String textDiscern4Https(String lang, Bitmap bitmap, String key, String whitelist){
        try {
            //将传入的Bitmap进行编码
            String cardDataString = BitmapUtil.encodeBitmapData(bitmap);
            //判断Bitmap是否为空
            if (cardDataString != null) {
                return postData4Https(lang, cardDataString, key, whitelist);
            }
            JSONObject json = new JSONObject();
            json.put("code", 4140);
            json.put("result", "picture data excerption");
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the same JSON body and URL as postData. Uri.encode writes spaces in the whitelist as
     * %20, and a null whitelist is sent as the text "null".
     */
    public static String postData4Https(String lang, String bitmapData, String key, String whitelist) throws JSONException {
        //用JSONObject封装数据
        JSONObject json = new JSONObject();
        json.put("uid", "");
        json.put("lang", lang);
        json.put("color", "original");
        json.put("image", bitmapData);
        //获取HttpClientPost请求的url地址
        String url = "https://api.gardanex.com/rt/ws/v1/ocr/text/recg?key=" + key + "&code=" + getTextCode(lang) + "&whitelist=" + Uri.encode(String.valueOf(whitelist));
        //返回请求结果
        return HttpClientHelper.postData4Https(url, json.toString());
    }

    /**
     * Returns one code for every lang value, whichever branch matches.
     */
    private static String getTextCode(String lang) {
        String code = "74e51a88-41ec-413e-b162-bd031fe0407e";
        if (lang == null || lang.equals("") || lang.equals("chns")) {
        } else if (lang.equals("chnt")) {
        } else if (lang.equals("en")) {
        }
        return code;
    }
}
