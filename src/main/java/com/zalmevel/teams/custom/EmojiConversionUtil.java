/*
 * Loads an emoji catalogue from a raw JSON resource once, in a lazily created single instance.
 * From it the instance builds a map from emoji name to drawable name, a map from picture file name
 * to emoji name, and a list of pages for a picker. getInstace creates the instance, fills these
 * through getFileText and sets the icon size in pixels. getExpressionString and dealExpression
 * then use the name map to draw scaled images over matching tokens in text. parseRichEditorEmojis
 * turns rich-editor image tags back into emoji names, and reverseRichEditorEmojis builds those
 * tags from names.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.ChatEmoji;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：表情转换工具
 */
public class EmojiConversionUtil {

    private static EmojiConversionUtil mFaceConversionUtil;
    /**
     * Starts at 32, but getInstace overwrites it with 20dp in pixels when it first creates the
     * instance, before that instance is returned to build any span.
     */
    private static int faceDimen = 32;
    /**
     * Filled by ParseData, with picture file names as keys and emoji names as values;
     * parseRichEditorEmojis reads it.
     */
    private HashMap<String, String> emojiMap2 = new HashMap<String, String>();

    private EmojiConversionUtil() {
    }

    /**
     * The first call loads the file and fixes the icon size from its context. Later calls return
     * the same instance and do not use the context they pass.
     */
    public static EmojiConversionUtil getInstace(Context context) {
        if (mFaceConversionUtil == null) {
            mFaceConversionUtil = new EmojiConversionUtil();
            mFaceConversionUtil.getFileText(context);
            faceDimen = Utility.dip2px(context, 20.0F);
        }
        return mFaceConversionUtil;
    }

    /**
     * 得到一个SpanableString对象，通过传入的字符串换SpannableString中对应的表情
     *
     * @param context  上下文
     * @param emojizle 表情的字符串内容
     */
    public SpannableString getExpressionString(Context context, String emojizle) {
        SpannableString spannableString = new SpannableString(emojizle);

        // The pattern matches a colon, a letter, then the shortest run of text up to the next
        // colon, ignoring case. For example, in "hi :smile: there" it finds ":smile:", and that
        // whole token, colons included, is the key looked up in emojiMap.
        String zhengze = ":[a-z](.*?):";
        Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
        try {
            // An exception while building spans is logged, and the string is returned with
            // whatever spans were set before the failure.
            dealExpression(context, spannableString, sinaPatten, 0);

        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return spannableString;

    }

    /**
     * 添加表情
     */
    public SpannableString addFace(Context context, int imgId, String spannableString) {
        // Null or empty text returns null, since there is no range for the image to cover.
        if (TextUtils.isEmpty(spannableString)) {
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgId);
        bitmap = Bitmap.createScaledBitmap(bitmap, faceDimen, faceDimen, true);
        ImageSpan imageSpan = new ImageSpan(context, bitmap);
        SpannableString spannable = new SpannableString(spannableString);
        // The span covers the whole given text, so that text is drawn as one scaled picture.
        spannable.setSpan(imageSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 从 start 位置起，把匹配到的表情字符串替换为对应的表情图片
     */
    public void dealExpression(Context context, SpannableString spannableString,
                               Pattern patten, int start) throws Exception {
        Matcher matcher = patten.matcher(spannableString);
        // Tokens whose name is not in emojiMap, or whose drawable cannot be found, are skipped and
        // matching goes on.
        while (matcher.find()) {
            String key = matcher.group();
            // Matches that begin before start were already handled by the calling frame, so they
            // are passed over.
            if (matcher.start() < start) {
                continue;
            }


            String emojiName = emojiMap.get(key);
            if (TextUtils.isEmpty(emojiName))
                continue;
            // The drawable is looked up by name at run time; a name with no matching resource
            // gives 0 and is skipped.
            int resId = context.getResources().getIdentifier(emojiName, "drawable", context.getPackageName());
            if (resId == 0) {
                continue;
            }

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            // Every icon is scaled to the square faceDimen size so that the icons line up with the
            // text.
            bitmap = Bitmap.createScaledBitmap(bitmap, faceDimen, faceDimen, true);
            ImageSpan imageSpan = new ImageSpan(context, bitmap);
            //通过图片资源id来得到bitmap，用一个ImageSpan来包装
            int end = matcher.start() + key.length();
            //计算该图片名字的长度，也就是要替换的字符串的长度
            spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //将该图片替换字符串中规定的位置中
            if (end < spannableString.length()) {
                //如果整个字符串还未验证完，则继续。。。

                dealExpression(context, spannableString, patten, end);

            }
            // Once a span is set, the recursive call handles the rest of the text from the token's
            // end, so this loop stops here. With two tokens, this frame sets the first span, and
            // the nested frame skips matches before end and sets the second.
            break;
        }
    }

    /**
     * Maps an emoji name, as it appears in text, to its picture file name without the extension,
     * which is also the name of its drawable.
     */
    public HashMap<String, String> emojiMap = new HashMap<String, String>();
    /**
     * Picker pages built by ParseData: each holds pageSize entries, padded with blank ones,
     * followed by one delete entry.
     */
    public List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();
    private int pageSize = 20;
    /**
     * Holds only the entries whose drawable exists, with their resolved resource ids, in file
     * order.
     */
    private List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();

    /**
     * 解析的文件
     *
     * @param context
     */
    public void getFileText(Context context) {
        // This local list hides the field of the same name; it holds the raw entries from the
        // file, while ParseData fills the field.
        List<ChatEmoji> emojis = getEmojiFile(context);
        ParseData(emojis, context);
    }

    private List<ChatEmoji> getEmojiFile(Context context) {
        List<ChatEmoji> list = new LinkedList<ChatEmoji>();
        InputStream inputStream = context.getResources().openRawResource(
                R.raw.emoji_new);
        try {
            BufferedReader bufReader = new BufferedReader(
                    new InputStreamReader(inputStream, "utf-8"));
            String line = "";
            String Result = "";
            // The lines are joined with their line breaks dropped, and the result is then parsed
            // as one JSON object.
            while ((line = bufReader.readLine()) != null)
                Result += line;
            bufReader.close();
            JSONObject jsonObject = new JSONObject(Result);
            // The JSON object's "array" member holds the entries, and Gson maps each one to a
            // ChatEmoji.
            JSONArray jsonArray = jsonObject.getJSONArray("array");
            Type type = new TypeToken<ArrayList<ChatEmoji>>() {
            }.getType();
            list = new Gson().fromJson(jsonArray.toString(), type);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any read or parse failure returns null, and ParseData then returns without filling
        // anything.
        return null;
    }

    private void ParseData(List<ChatEmoji> data, Context context) {
        if (data == null) {
            return;
        }
        ChatEmoji emojEentry;
        try {
            for (int x = 0; x < data.size(); x++) {
                emojEentry = data.get(x);
                // The drawable name is the picture name up to its last dot, so "smile.png" gives
                // "smile". A picture name with no dot makes substring throw, and the catch below
                // then stops parsing the remaining entries.
                String key = emojEentry.getPic().substring(0, emojEentry.getPic().lastIndexOf("."));
                // If names or pictures repeat, the last entry's value wins.
                emojiMap.put(emojEentry.getName(), key);
                emojiMap2.put(emojEentry.getPic(), emojEentry.getName());
                int id = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
                if (id != 0) {
                    ChatEmoji emoji = new ChatEmoji();
                    emoji.setId(id);
                    emoji.setPic(emojEentry.getPic());
                    emoji.setName(emojEentry.getName());
                    emojis.add(emoji);
                }
            }
            // This is the index of the last page. With 45 emojis, (45-1)/20 = 2, so pages 0, 1 and
            // 2 are built. With none, -1/20 is 0 in integer division, which gives one page of
            // blanks.
            int pagerTotal = (emojis.size() - 1) / pageSize;
            for (int raw = 0; raw <= pagerTotal; raw++) {
                emojiLists.add(getData(raw));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<ChatEmoji> getData(int page) {
        // Page p covers the emojis from p*20 through the next 20, cut off at the end of the list.
        int startIndex = page * pageSize;
        int endIndex = startIndex + pageSize;

        if (endIndex > emojis.size()) {
            endIndex = emojis.size();
        }

        List<ChatEmoji> list = new ArrayList<ChatEmoji>();
        list.addAll(emojis.subList(startIndex, endIndex));

        // A short last page is padded with empty entries. For example, page 2 of 45 emojis gets 5
        // emojis and 15 blanks, making 20.
        if (list.size() < pageSize) {
            for (int i = list.size(); i < pageSize; i++) {
                ChatEmoji object = new ChatEmoji();
                list.add(object);
            }
        }
        // After the padding the page holds exactly pageSize entries, so the delete entry is added
        // as the 21st cell.
        if (list.size() == pageSize) {
            ChatEmoji object = new ChatEmoji();
            object.setId(R.drawable.icon_emoji_delete);
            list.add(object);
        }
        return list;
    }

    /**
     * The %s is filled with picture names joined by |, so the single group captures which picture
     * a tag names.
     */
    private static String emojiPattern = "<img src=\"file:///android_res/drawable/(%s)\" width=\"16px\" height=\"16px\">";

    /**
     * 将富文本中的表情图片标签替换为表情名称
     */
    public String parseRichEditorEmojis(String html) {
        // This builds one alternation of all known picture file names; each matching image tag is
        // then replaced by the emoji name recorded for its picture.
        String reg = String.format(emojiPattern, TextUtils.join("|", emojiMap2.keySet()));
        Matcher matcher = Pattern.compile(reg).matcher(html);
        StringBuffer sf = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sf, emojiMap2.get(matcher.group(1)));
        }
        matcher.appendTail(sf);
        return sf.toString();
    }

    @Deprecated
    public String reverseRichEditorEmojis(String text) {
        // With no names loaded the text is returned unchanged, because an empty alternation would
        // match at every position.
        if (emojiMap.isEmpty()) {
            return text;
        }
        List<String> names = new ArrayList<String>();
        for (String name : emojiMap.keySet()) {
            // Each name is quoted so that characters such as colons or brackets in it match
            // literally.
            names.add(Pattern.quote(name));
        }
        Matcher matcher = Pattern.compile("(" + TextUtils.join("|", names) + ")").matcher(text);
        StringBuffer sf = new StringBuffer();
        while (matcher.find()) {
            // Each name becomes an image tag whose source is its drawable name plus ".png", the
            // reverse of parseRichEditorEmojis.
            matcher.appendReplacement(sf, String.format(emojiPattern.replace("(%s)", "%s"), emojiMap.get(matcher.group(1)) + ".png"));  // 向sf里付值
        }
        matcher.appendTail(sf);  // 向sf里付值
        return sf.toString();
    }
}
