package com.zalmevel.app.imkit.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.glide.error.ErrorResponseFilter;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imagepreview.view.listener.OnBigImageLongClickListener;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.ClickLinkMovementMethod;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imlib.FileStatusClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.BKCInfo;
import com.zalmevel.app.imlib.model.ExtendSKV;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgExtendInfo;
import com.zalmevel.app.imlib.model.MsgFmt;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.SysDataValue;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.ImUrlUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRecordAdapter extends BaseAdapter<UIMessage, BaseViewHolder> {
    private int imageWidth;
    private ChatRecordAdapterListener mListener;
    private LinearLayout.LayoutParams txt_params;

    private void renderImageViews(final LinearLayout imageViews, final MsgImg img, final UIMessage message, boolean isUpImage) {
        //图像解析控件
        Context context = imageViews.getContext();
        FrameLayout frameLayout = new FrameLayout(context);
        RoundedImageView iv_show_image = new RoundedImageView(context);
        iv_show_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frameLayout.addView(iv_show_image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Inflated with the frame as parent only to resolve its layout attributes. It is added
        // after the image view, so it is drawn on top of it.
        View error_permission_layout = LayoutInflater.from(context).inflate(R.layout.img_error_permission_layout, frameLayout, false);
        error_permission_layout.setVisibility(View.GONE);

        float cornerRadius = context.getResources().getDimension(R.dimen.et_message_corner);
        error_permission_layout.setClipToOutline(true);
        error_permission_layout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline reads the view's size when it is computed, so the rounded clip
                // follows whatever size layout gives the overlay.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        frameLayout.addView(error_permission_layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams params = getImageParams(isUpImage, img);
        imageViews.addView(frameLayout, params);

        final String src = img.getSrc();
        setImageViewClick(iv_show_image, img, message);

        // A deleted file shows the not-exist drawable and makes no network request. The permission
        // overlay is never shown for it.
        if (FileStatusClient.getInstance().isFileDeleted(img.getSrc())) {
            iv_show_image.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit);
        } else {
            if (message.isNoPermissionImg(src)) {
                error_permission_layout.setVisibility(View.VISIBLE);
            } else {
                final String imUrl = ImUrlUtils.getIMUrl("small",
                        src,
                        WeaverIMClient.getParamsFromMsg(message), true);
                RequestOptions options = new RequestOptions()
                        .placeholder(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_big)
                        .error(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).fitCenter();
                try {
                    GlideApp.with(imageViews.getContext()).asBitmap().apply(options).load(imUrl)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // Returning true stops Glide from showing the error drawable,
                                    // so only the permission overlay covers the frame. Any other
                                    // failure returns false and the normal error drawable is
                                    // shown.
                                    boolean isNoPermission = e != null && ErrorResponseFilter.GlideErrorHandler(e);
                                    // The outcome is recorded per src on the message. On the next
                                    // bind, the check before the request shows the overlay without
                                    // loading again, and taps on that image are ignored.
                                    message.markNoPermissionImg(src, isNoPermission);
                                    if (isNoPermission) {
                                        error_permission_layout.setVisibility(View.VISIBLE);
                                        return true;
                                    }
                                    error_permission_layout.setVisibility(View.GONE);
                                    if (iv_show_image != null) {
                                        iv_show_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    }
                                    return false;
                                }
                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    message.markNoPermissionImg(src, false);
                                    error_permission_layout.setVisibility(View.GONE);
                                    if (iv_show_image != null) {
                                        // FIT_XY only after a successful load, to fill the frame
                                        // sized by getImageParams. Failures keep FIT_CENTER so the
                                        // error drawable is not stretched.
                                        iv_show_image.setScaleType(ImageView.ScaleType.FIT_XY);
                                    }
                                    return false;
                                }
                            })
                            .into(iv_show_image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private MessageTextView initTextView(LinearLayout text_body, UIMessage message) {
        MessageTextView txt_content = new MessageTextView(text_body.getContext());
        txt_content.setTextSize(16);
        // A bubbleColor of 0 means no custom bubble, so the default text colour is used. A light
        // bubble gets the dark message colour; a dark bubble gets white.
        if (message != null && message.bubbleColor != 0) {
            txt_content.setTextColor(ContextCompat.getColor(mContext, ColorUtils.isLightColor(message.bubbleColor) ? R.color.et_message_text_color : com.zalmevel.app.widget.R.color.white));
        } else {
            txt_content.setTextColor(mContext.getColor(R.color.et_message_text_color));
        }
        txt_content.setLayoutParams(txt_params);
        return txt_content;
    }

    private void initShowViewsParams() {
        // One LayoutParams instance is created once and given to every text view from
        // initTextView.
        if (txt_params == null) {
            txt_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            txt_params.setMargins(0, 0, 0, 0);
        }

        // 130 dp converted to pixels, for example 260 px at a density of 2.
        imageWidth = DensityUtils.dp2px(130f);
    }

    private void setImageViewClick(ImageView iv_show_image, final MsgImg img,
                                   final UIMessage message) {
        iv_show_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String medid = img.getSrc();
                if (message.isNoPermissionImg(medid)) {
                    return;
                }
                String nm = img.getNm();
                // GIF detection is only a case-insensitive ".gif" suffix on the name. Without a
                // listener, GIFs fall through to the normal preview.
                if (!TextUtils.isEmpty(nm) && nm.toLowerCase().endsWith(".gif") && mListener != null) {
                    mListener.onGifImageClick(view, img, message);

                } else {
                    List<ImageInfo> imageInfoList = new ArrayList<>();

                    final ImageInfo imageInfo = new ImageInfo();
                    HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(message);

                    String uri = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(medid, params);
                    imageInfo.setOriginUrl(uri);
                    // The thumbnail uses the same "small" URL that the list loads, and the origin
                    // URL comes from the file URL generator.
                    imageInfo.setThumbnailUrl(ImUrlUtils.getIMUrl("small",
                            medid, params, true));
                    imageInfoList.add(imageInfo);
                    ImagePreview.getInstance()
                            .setContext(ActivityUtils.getTopActivity())
                            .setIndex(0)
                            .setErrorPlaceHolder(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                            .setEnableDragClose(true)
                            .setImageInfoList(imageInfoList)
                            .setShowLongDialog(true, new OnBigImageLongClickListener.onDialogItemClick() {
                                @Override
                                public void onDialogMenuItemClick(Activity activity, int longClickPosition, int menuClickPosition) {
                                    String msgId = imageInfo.getMsgId();
                                    // The long-press handler gets a new message built for this
                                    // single image, carrying over the sender, source and system
                                    // fields of the original.
                                    UIMessage newMessage = new UIMessage();
                                    newMessage.messageType = 2;
                                    newMessage.id = msgId;
                                    newMessage.fileId = medid;
                                    newMessage.sender = message.sender;
                                    newMessage.anonymous = message.anonymous;
                                    newMessage.time = message.time;
                                    newMessage.sourceStr = message.sourceStr;
                                    newMessage.third = message.third;
                                    newMessage.sysId = message.sysId;
                                    newMessage.weaOaId = message.weaOaId;
                                    if (mListener != null) {
                                        mListener.onRichImageViewClick(activity, newMessage, imageInfoList, longClickPosition, menuClickPosition);
                                    }
                                }
                            })
                            .start();
                }
            }
        });
    }

    /**
     * The frame is shown only when msgO, td, img and a non-empty src are all present. Every other
     * case, including any exception while binding, hides it.
     */
    protected void setSysMsgImg(UIMessage message, FrameLayout tv_sys_msg_img_framelayout, ImageView tv_sys_msg_img_error, ImageView iv_sys_msg_img) {
        if (message.message != null && message.message.getMsgO() != null) {
            // 有系统消息体，准备添加
            tv_sys_msg_img_framelayout.setVisibility(View.VISIBLE);
            Msg msg = message.message.getMsgO();
            if (msg.getTd() != null) {
                // 有系统消息体td，准备添加
                try {
                    MsgImg imgData = msg.getTd().getImg();
                    if (imgData != null) {
                        // 有系统消息图片，准备添加
                        String imgSrc = imgData.getSrc();
                        if (!TextUtils.isEmpty(imgSrc)) {

                            // The cast requires the frame's parent to be a LinearLayout. Otherwise
                            // the exception is caught below and the frame is hidden.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_sys_msg_img_framelayout.getLayoutParams();
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                            // Pad layouts get a 100 dp high banner; everything else gets 80 dp.
                            if (BaseUIActivity.isPadForJsLogin(mContext)) {
                                layoutParams.height = DensityUtils.dp2px(100);
                            } else {
                                layoutParams.height = DensityUtils.dp2px(80);
                            }

                            tv_sys_msg_img_framelayout.setLayoutParams(layoutParams);

                            // Clears any image left from an earlier binding of this view before
                            // the new load starts.
                            iv_sys_msg_img.setImageDrawable(null);
                            tv_sys_msg_img_framelayout.setVisibility(View.VISIBLE);
                            // The error icon stays hidden until onLoadFailed. Returning false
                            // there still lets Glide apply the error colour.
                            tv_sys_msg_img_error.setVisibility(View.GONE);
                            GlideApp.with(mContext)
                                    .load(NewAPIConst.getPhotoUrl(imgSrc, WeaverIMClient.getParamsFromMsg(message)))
                                    .error(R.color.et_sys_img_error)
                                    .optionalCenterCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .addListener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            tv_sys_msg_img_error.setVisibility(View.VISIBLE);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            tv_sys_msg_img_error.setVisibility(View.GONE);
                                            return false;
                                        }
                                    })
                                    .into(iv_sys_msg_img);
                        } else {
                            // 没有系统消息图片，则不添加
                            tv_sys_msg_img_framelayout.setVisibility(View.GONE);
                        }
                    } else {
                        // 没有系统消息图片，则不添加
                        tv_sys_msg_img_framelayout.setVisibility(View.GONE);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    tv_sys_msg_img_framelayout.setVisibility(View.GONE);
                }
            } else {
                // 没有系统消息体td，则不添加
                tv_sys_msg_img_framelayout.setVisibility(View.GONE);
            }
        } else {
            tv_sys_msg_img_framelayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展示sys消息中的动态字段
     */
    private void setCreateDatas(UIMessage message, TextView tv_create) {
        if (message.message != null && message.message.getMsgO() != null && message.message.getMsgO().getSys() != null) {
            SysDataValue sys = message.message.getMsgO().getSys();
            // tv_create is shown only when fmt has both dyp and a non-empty fz, and fz resolves to
            // a non-empty template.
            if (sys.getFmt() != null && sys.getFmt().getDyp() != null && !TextUtils.isEmpty(sys.getFmt().getFz())) {
                tv_create.setVisibility(View.VISIBLE);
                String show_str = ImMultiLanguageMemoryCache.getId18nTemplate(sys.getFmt().getFz());
                if (TextUtils.isEmpty(show_str)) {
                    tv_create.setVisibility(View.GONE);
                } else {
                    // The template is unescaped before placeholders are replaced, so keys are
                    // matched against the unescaped text.
                    show_str = StringUtil.unescapeHtml4(show_str);
                    tv_create.setVisibility(View.VISIBLE);
                    tv_create.setText(renderDypDataSpan(message, tv_create, show_str, sys.getFmt().getDyp()));
                }
            } else {
                tv_create.setVisibility(View.GONE);
            }
        } else {
            tv_create.setVisibility(View.GONE);
        }
    }

    /**
     * 获取富文本内所有的需要替换的的数据
     */
    private Map<String, String> getFmtAllKvs(UIMessage message) {
        // Returns null when any link from message to fmt is missing. Both the placeholder
        // insertion and the merge below write into the message's own maps, so later calls see the
        // added entries.
        if (message.message != null && message.message.getMsgO() != null && message.message.getMsgO().getSys() != null && message.message.getMsgO().getSys().getFmt() != null) {
            //扩展的中数据内容
            MsgFmt fmt = message.message.getMsgO().getSys().getFmt();
            if(!TextUtils.isEmpty(fmt.getFz()) && fmt.getDyp() != null){
                // When dyp has no kvs, the creator and create-time keys are added with empty
                // values. This lets the loop in renderDypDataSpan find them and, through skv,
                // replace them with the resolved creator and time.
                if(fmt.getDyp().kvs == null || (fmt.getDyp().kvs != null && fmt.getDyp().kvs.isEmpty())){
                    //如果Dyp中没有kvs
                    if(fmt.getDyp().kvs == null) fmt.getDyp().kvs = new HashMap<>();
                    //添加创建人和时间
                    fmt.getDyp().kvs.put("${creator}$", "");
                    fmt.getDyp().kvs.put("${createTime}$", "");
                }
            }

            //消息kvs中的数据内容
            Map<String, String> kvs = fmt.getKvs();
            if (fmt.getDyp() != null && fmt.getDyp().kvs != null && !fmt.getDyp().kvs.isEmpty()) {
                if(kvs != null) {
                    //合并消息数据中的kvs和fmt中的dyp中的kvs
                    kvs.putAll(fmt.getDyp().kvs);
                } else {
                    kvs = fmt.getDyp().kvs;
                }
            }
            return kvs;
        }
        return null;
    }

    /**
     * 渲染自定义的tv_create文本内容
     *
     * @param show_str 系统消息
     * @param extendData 扩展消息。绑定的数据
     */
    private SpannableStringBuilder renderDypDataSpan(UIMessage message, TextView tv_create, String show_str, MsgExtendInfo extendData) {
        try {
            Map<String, String> kvs = getFmtAllKvs(message);
            Map<String, BKCInfo> extendDataBkc = extendData.bkc;
            Map<String, ExtendSKV> extendDataSkv = extendData.skv;
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            //真正展示的key值。因为key可能替换为creator的值。这里保存下来。便于后续改色
            Map<String, String> skv_need = new HashMap<>();

            if(kvs != null && !kvs.isEmpty()) {
                for (Map.Entry<String, String> entry : kvs.entrySet()) {
                    String key = entry.getKey();
                    String value = StringUtil.unescapeHtml4(entry.getValue());
                    // Keys with an skv entry are replaced only when t is "1" or "4". Any other t
                    // leaves that placeholder text as it is. Keys without an skv entry are
                    // replaced by their plain value.
                    if(extendDataSkv != null && extendDataSkv.get(key) != null ) {
                        ExtendSKV extendSKV = extendDataSkv.get(key);
                        if("1".equals(extendSKV.t)) {
                            //展示创建人
                            value = IMUtils.resetCreator(message.sender, extendSKV.u, value);
                            // String.replace swaps every occurrence of the key, not just the
                            // first.
                            show_str = show_str.replace(key, value);
                            //保存处理后的value。便于后续改色
                            skv_need.put(key, value);
                        } else if("4".equals(extendSKV.t)) {
                            //展示时间
                            value = IMUtils.resetTime(extendSKV.d, value);
                            show_str = show_str.replace(key, value);
                            //保存处理后的value。便于后续改色
                            skv_need.put(key, value);
                        }
                    } else {
                        show_str = show_str.replace(key, value);
                    }
                }
            }
            ssb.append(show_str);
            if(extendDataBkc != null && kvs != null) {
                //设置后台给的bkc中字段颜色
                for (Map.Entry<String, String> entry : kvs.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if(extendDataBkc.get(key) != null) {
                        BKCInfo info = extendDataBkc.get(key);
                        // A bkc colour is applied only to keys recorded in skv_need, that is
                        // creator and time keys. A colour string that Color.parseColor rejects
                        // throws, and the method falls back to unstyled text.
                        if(!TextUtils.isEmpty(info.tc) && !skv_need.isEmpty() && skv_need.get(key) != null) {
                            //如果有传来的颜色
                            //注意，这里取skv_need的value进行改色。因为可能是creator 之类的
                            String valueStr = skv_need.get(key);
                            // Offsets found in show_str are valid in ssb because ssb holds exactly
                            // show_str. Only the first and last occurrence are coloured, so with
                            // three or more occurrences the middle ones stay plain.
                            int start = show_str.indexOf(valueStr);
                            if (start != -1) {
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(info.tc)), start, start + valueStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            start = show_str.lastIndexOf(valueStr);
                            if (start != -1) {
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(info.tc)), start, start + valueStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
            }

            if(!skv_need.isEmpty()) {
                for (Map.Entry<String, String> entry : skv_need.entrySet()) {
                    String key = entry.getKey();
                    String valueStr = entry.getValue();
                    //如果是需要额外操作的key值
                    if(extendDataSkv.get(key) != null && "1".equals(extendDataSkv.get(key).t)) {
                        ExtendSKV extendSKV = extendDataSkv.get(key);
                        //如果是创建人。就需要设置点击包裹span
                        tv_create.setAutoLinkMask(0);
                        tv_create.setMovementMethod(new ClickLinkMovementMethod());

                        // The first and last occurrences each get their own click span plus the
                        // theme primary colour. When they are the same occurrence, the same range
                        // is simply spanned twice.
                        int start = show_str.indexOf(valueStr);
                        if (start != -1) {
                            ssb.setSpan(new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(View widget) {
                                    // The service is looked up at tap time. If it is not
                                    // available, the tap does nothing.
                                    IAppLandModeService asService = EmobileServiceLoader.load(IAppLandModeService.class);
                                    if(asService != null) {
                                        asService.startPersonCardView(ActivityUtils.getTopActivity(), extendSKV.u.getCid(), extendSKV.u.getUid());
                                    }
                                }
                            }, start, start + valueStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext)), start, start + valueStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        start = show_str.lastIndexOf(valueStr);
                        if (start != -1) {
                            ssb.setSpan(new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(View widget) {
                                    IAppLandModeService asService = EmobileServiceLoader.load(IAppLandModeService.class);
                                    if(asService != null) {
                                        asService.startPersonCardView(ActivityUtils.getTopActivity(), extendSKV.u.getCid(), extendSKV.u.getUid());
                                    }
                                }
                            }, start, start + valueStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext)), start, start + valueStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            return ssb;
        } catch (Exception e) {
            e.printStackTrace();
            // show_str has already been reassigned by the replacements, so this fallback keeps
            // every substitution made before the exception, without colours or click spans.
            return new SpannableStringBuilder(show_str);
        }
    }

    private void renderTvMessage(UIMessage message, TextView tv_msg) {
        if (message.message != null && message.message.getMsgO() != null && message.message.getMsgO().getSys() != null) {
            //扩展的中数据内容
            SysDataValue sys = message.message.getMsgO().getSys();
            if(sys.getMod() != null && !TextUtils.isEmpty(sys.getMod().getM())) {
                tv_msg.setVisibility(View.VISIBLE);
                // Long system message bodies are capped at seven lines.
                tv_msg.setMaxLines(7);
                tv_msg.setText(StringUtil.unescapeHtml4(sys.getMod().getM()));
            } else {
                tv_msg.setVisibility(View.GONE);
            }
        } else {
            tv_msg.setVisibility(View.GONE);
        }
    }
}
