/*
 * Recognizes business card images by first turning each input into a base64 string. The path
 * overloads decode the file at a reduced sample size; every cardDiscern overload then passes the
 * bitmap through PicConvert.convertSize, and BitmapUtil.encodeBitmapData encodes it. A non-null
 * encoding goes to postData or postData4Https, which post a JSON body with lang, color "original"
 * and the image over HTTPS, using a code chosen by getBcardCode. A null encoding yields a local
 * JSON error string instead. Exceptions in the cardDiscern methods give null, while the post
 * methods pass JSONException to their caller.
 */
package com.gardanex.ocrapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.gardanex.utils.BitmapUtil;
import com.gardanex.utils.HttpClientHelper;
import com.gardanex.utils.PicConvert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名片识别
 */
public class CardLanguage {
    /**
     * @param lang      语言简称，如中简字符集为chns
     * @param filePath  图片路径
     * @param key       从Hanvon Cloud获取的授权码
     * @param whitelist 限制识别范围
     * @return null为请求失败
     */
    public static String cardDiscern(String lang, String filePath, String key, String whitelist) {
        try {
            //获取图片信息
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode only reads the image bounds into options without allocating
            // pixels, so the sample size can be computed from the real width and height.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            // The requested 960 by 640 size goes to BitmapUtil.calculateInSampleSize, and the
            // decoder then shrinks each side by the returned factor. For example, a 3840 by 2560
            // photo with a factor of 4 decodes at 960 by 640.
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
            // This must be reset to false, otherwise the second decodeFile would again return no
            // bitmap.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = PicConvert.convertSize(BitmapFactory.decodeFile(filePath, options));
            //将传入的图片进行编码
            String bitmapData = BitmapUtil.encodeBitmapData(bitmap);
            //判断图片是否为空
            if (bitmapData != null) {
                return postData(lang, bitmapData, key, whitelist);
            }
            // When encoding yields null, the JSON string {"code":4140,"result":"picture data
            // excerption"} is returned in place of a server response, so callers get a JSON string
            // rather than null.
            JSONObject json = new JSONObject();
            json.put("code", 4140);
            json.put("result", "picture data excerption");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param lang      语言简称，如中简字符集为chns
     * @param bitmap    图片
     * @param key       从Hanvon Cloud获取的授权码
     * @param whitelist 限制识别范围
     * @return null为请求失败
     */
    public static String cardDiscern(String lang, Bitmap bitmap, String key, String whitelist) {
        try {
            //将传入的Bitmap进行编码
            String bitmapData = BitmapUtil.encodeBitmapData(PicConvert.convertSize(bitmap));
            //判断Bitmap是否为空
            if (bitmapData != null) {
                return postData(lang, bitmapData, key, whitelist);
            }
            JSONObject json = new JSONObject();
            json.put("code", 4140);
            json.put("result", "picture data excerption");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param lang          语言简称，如中简字符集为chns
     * @param bitmapData    图片编码
     * @param key           从Hanvon Cloud获取的授权码
     * @param whitelist     限制识别范围
     * @return null为请求失败
     */
    public static String postData(String lang, String bitmapData, String key, String whitelist) throws JSONException {
        //用JSONObject封装数据
        JSONObject json = new JSONObject();
        // The uid is always sent empty and color is fixed to "original"; only lang and the encoded
        // image change from call to call.
        json.put("uid", "");
        json.put("lang", lang);
        json.put("color", "original");
        json.put("image", bitmapData);
        //获取HttpClientPost请求的url地址
        String url = "https://api.gardanex.com/rt/ws/v1/ocr/bcard/recg?key=" + key + "&code=" + getBcardCode(lang) + "&whitelist=" + Uri.encode(String.valueOf(whitelist));
        //返回请求结果
        return HttpClientHelper.postData4Https(url, json.toString());
    }

    public static String cardDiscern4Https(String lang, String filePath, String key, String whitelist) {
        try {
            //获取图片信息
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            bitmap = PicConvert.convertSize(bitmap);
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
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String cardDiscern4Https(String lang, Bitmap bitmap, String key, String whitelist) {
        try {
            //将传入的Bitmap进行编码
            String bitmapData = BitmapUtil.encodeBitmapData(PicConvert.convertSize(bitmap));
            //判断Bitmap是否为空
            if (bitmapData != null) {
                return postData4Https(lang, bitmapData, key, whitelist);
            }
            JSONObject json = new JSONObject();
            json.put("code", 4140);
            json.put("result", "picture data excerption");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the same body and URL as postData. Uri.encode writes a space in the whitelist as %20,
     * and String.valueOf turns a null whitelist into the text "null".
     */
    public static String postData4Https(String lang, String bitmapData, String key, String whitelist) throws JSONException {
        //用JSONObject封装数据
        JSONObject json = new JSONObject();
        json.put("uid", "");
        json.put("lang", lang);
        json.put("color", "original");
        json.put("image", bitmapData);
        //获取HttpClientPost请求的url地址
        String url = "https://api.gardanex.com/rt/ws/v1/ocr/bcard/recg?key=" + key + "&code=" + getBcardCode(lang) + "&whitelist=" + Uri.encode(String.valueOf(whitelist));
        //返回请求结果
        return HttpClientHelper.postData4Https(url, json.toString());
    }

    /**
     * Chooses the code query value. "chnt" and "en" map to their own codes, while null, "", "chns"
     * and any other string keep the default.
     */
    private static String getBcardCode(String lang) {
        String code = "91f6a58d-e418-4e58-8ec2-61b583c55ba2";
        if (lang == null || lang.equals("") || lang.equals("chns")) {
        } else if (lang.equals("chnt")) {
            code = "e6a41101-e7aa-4f7a-a8c7-719bad73a564";
        } else if (lang.equals("en")) {
            code = "a8ce6925-d91b-461b-bf18-99ae3663b23b";
        }
        return code;
    }
}
