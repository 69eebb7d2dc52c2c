package com.zalmevel.app.basekit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Shows images with Glide, and says how a user without a photo is drawn: the tenant's avatar style
 * (a plain picture per gender, or the name on a coloured background). With no style set, the
 * avatar's own colour is used (UserInfoRenderTask's last branch).
 */
public class ImgDisplayUtils {

    private static final ImgDisplayUtils INSTANCE = new ImgDisplayUtils();
    private static final String DEFAULT_ICON_BG_COLOR = "#4D8FF8";
    private static final String DEFAULT_TXT_COLOR = "#FFFFFF";

    private boolean userIconImage;
    private boolean userIconTxtBg;
    private String iconOnlyImage = "";
    private String iconBgColor = "";

    public static ImgDisplayUtils getInstance() {
        return INSTANCE;
    }

    public static Options map() {
        return new Options();
    }

    /** What to load and what to show while loading, when there is nothing and when it fails. */
    public static class Options {
        String url;
        int fallback;
        int placeholder;
        int error;

        public Options load(String url) {
            this.url = url;
            return this;
        }

        public Options fallback(int resId) {
            this.fallback = resId;
            return this;
        }

        public Options placeholder(int resId) {
            this.placeholder = resId;
            return this;
        }

        public Options error(int resId) {
            this.error = resId;
            return this;
        }

        public Options build() {
            return this;
        }

        RequestOptions requestOptions() {
            RequestOptions options = new RequestOptions();
            if (fallback != 0) {
                options = options.fallback(fallback);
            }
            if (placeholder != 0) {
                options = options.placeholder(placeholder);
            }
            if (error != 0) {
                options = options.error(error);
            }
            return options;
        }
    }

    public void display(Context context, ImageView imageView, Options options) {
        Glide.with(context).load(options.url).apply(options.requestOptions()).into(imageView);
    }

    public void display(Context context, ImageView imageView, Options options, SimpleTarget<Bitmap> target) {
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(options.url).apply(options.requestOptions());
        request.into(target);
    }

    public boolean isUserIconImage() {
        return userIconImage;
    }

    public boolean isUserIconTxtBg() {
        return userIconTxtBg;
    }

    /** The picture of a user of this gender when the style is a plain picture ("" for none). */
    public String getIconOnlyImage(int gender) {
        return iconOnlyImage;
    }

    /** The background colour of a user of this gender ("" for the theme's colour). */
    public String getIconMutliImage(int gender) {
        return iconBgColor;
    }

    /** A colour that Color.parseColor reads: the given one, or the default background. */
    public String filterIconBgColor(String color) {
        return color == null || !color.matches("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})") ? DEFAULT_ICON_BG_COLOR : color;
    }

    public String getTxtColor(int gender) {
        return DEFAULT_TXT_COLOR;
    }
}
