package com.zalmevel.app.imkit.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imlib.FileStatusClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgFmt;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.SysDataValue;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.ImUrlUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Adapter for message search results, with one row layout per SearchMessageType.
 */
public class TypedMessageAdapter extends BaseAdapter<UIMessage, TypedMessageAdapter.ViewHolder> {
    /**
     * May be null; isFileTypeMeet then lets every file type through.
     */
    private IGetBusinessKitService mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);

    /**
     * image and video share a layout, and so do entity, voice and atOrReplyMe. Any other type
     * throws UnsupportedOperationException, so a new SearchMessageType must be given a case here
     * before it is shown.
     */
    public static int getLayout(SearchMessageType type) {
        switch (type) {
            case image:
            case video: {
                return com.zalmevel.app.imkit.R.layout.et_list_item_typed_image_msg;
            }
            case file:
                return com.zalmevel.app.imkit.R.layout.et_list_item_typed_file_msg;
            case entity:
            case voice:
            case atOrReplyMe:
                return com.zalmevel.app.imkit.R.layout.et_list_item_typed_msg_with_avatar;
            case topic:
                return com.zalmevel.app.imkit.R.layout.et_list_item_typed_topic_msg;
            default:
                throw new UnsupportedOperationException("不支持的类型");
        }
    }

    /**
     * With no service, every file passes. With a service but an empty limit, no file passes.
     * Otherwise entityName must match one of the comma-separated suffixes, e.g. "pdf,docx" gives
     * {"pdf", "docx"} and "pdf" gives {"pdf"}.
     */
    private boolean isFileTypeMeet(final UIMessage item) {
        final IGetBusinessKitService businessService = mBusinessService;
        if (businessService != null) {
            final String fileTypeLimit = businessService.getFileInfoPreviewTypeLimit();
            if (!TextUtils.isEmpty(fileTypeLimit)) {
                final String[] types = fileTypeLimit.contains(",") ? fileTypeLimit.split(",") : new String[]{fileTypeLimit};
                return FileUtils.checkSuffix(item.entityName, types);
            }
            return false;
        }
        return true;
    }



    /**
     * 渲染文件消息
     *
     * @param helper helper
     * @param item   item
     */
    private void renderFile(BaseViewHolder helper, UIMessage item) {
        // item.sender must be non-null, because getName() is called on it directly.
        ImageView ivFileIcon = (ImageView) helper.setText(com.zalmevel.app.imkit.R.id.et_tv_file_name, item.entityName)
                .setText(com.zalmevel.app.imkit.R.id.et_tv_file_date, DateTimeUtils.getMonthDayHourMinute(item.time))
                .setText(com.zalmevel.app.imkit.R.id.et_tv_file_sender, item.sender.getName())
                .addOnClickListener(com.zalmevel.app.imkit.R.id.et_iv_more)
                .getView(com.zalmevel.app.imkit.R.id.et_file_icon);

        // A deleted file shows the red "已删除" label where the size would be; both branches set the
        // colour because the row view is reused.
        if (FileStatusClient.getInstance().isFileDeleted(item.fileId)) {
            ((TextView) helper.getView(com.zalmevel.app.imkit.R.id.et_tv_file_length)).setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.util.R.color.color_FF4D4F));
            ((TextView) helper.getView(com.zalmevel.app.imkit.R.id.et_tv_file_length)).setText(LanguageUtil.getTextFromId("57281", "已删除"));
        } else {
            ((TextView) helper.getView(com.zalmevel.app.imkit.R.id.et_tv_file_length)).setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.util.R.color.color_999999));
            ((TextView) helper.getView(com.zalmevel.app.imkit.R.id.et_tv_file_length)).setText(FileUtils.byte2FitMemorySize(item.fileLength));
        }

        if (item.entityIcon != null) {
            try {
                // the icon path holds the drawable resource id after its leading character
                int iconId = NumberUtils.toInt(item.entityIcon.getPath().substring(1));
                // NumberUtils.toInt returns 0 for text that is not a number, so 0 means "no usable
                // id" and the default icon is used.
                if (iconId == 0) {
                    ivFileIcon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_file_default);
                } else {
                    ivFileIcon.setImageDrawable(ContextCompat.getDrawable(mContext, iconId));
                }
            } catch (Exception e) {
                e.printStackTrace();
                ivFileIcon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_file_default);
            }
        } else {
            ivFileIcon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_file_default);
        }
    }



    /**
     * Each call adds a new image view to the container, so calling it again for the same container
     * adds a second image.
     */
    private void renderImageViews(LinearLayout imageContainer, final MsgImg img, boolean isUpImage, final UIMessage item) {
        RoundedImageView imageView = new RoundedImageView(imageContainer.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams layoutParams = getImageParams(isUpImage, img);
        imageContainer.addView(imageView, layoutParams);

        final String medid = img.getSrc();
        setImageViewClick(imageView, medid, item);
        // The click listener is already attached, so a deleted image still opens the preview, but
        // nothing is loaded into the row.
        if (FileStatusClient.getInstance().isFileDeleted(img.getSrc())) {
            imageView.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit);
        } else {
            String url = ImUrlUtils.getIMUrl("small", medid, WeaverIMClient.getParamsFromMsg(item), true);
            RequestOptions options = new RequestOptions().placeholder(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_big)
                    .error(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .fitCenter();
            try {
                GlideApp.with(imageContainer.getContext())
                        .asBitmap()
                        .apply(options)
                        .load(url)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // FIT_CENTER stays for the error drawable; only a loaded bitmap is
                                // stretched with FIT_XY to the size from getImageParams. Returning
                                // false lets Glide still set the result into the view.
                                if (imageView != null) {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                if (imageView != null) {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                }
                                return false;
                            }
                        })
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setImageViewClick(ImageView imgItem, final String medid, final UIMessage item) {
        imgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Images without permission ignore the tap. item may be null here, and it is then
                // passed on as null to getParamsFromMsg.
                if(item != null && item.isNoPermissionImg(medid)) {
                    return;
                }
                List<ImageInfo> imageInfoList = new ArrayList<>();
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setOriginUrl(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(medid, WeaverIMClient.getParamsFromMsg(item)));
                imageInfo.setThumbnailUrl(ImUrlUtils.getIMUrl("small", medid, WeaverIMClient.getParamsFromMsg(item), true));
                imageInfoList.add(imageInfo);

                // The preview holds only this one image, so the index is always 0.
                ImagePreview.getInstance()
                        .setContext(ActivityUtils.getTopActivity())
                        .setIndex(0)
                        .setErrorPlaceHolder(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                        .setEnableDragClose(true)
                        .setImageInfoList(imageInfoList)
                        .start();
            }
        });
    }

    private void refreshReadStatus(TextView txtReadStatus, UIMessage uiMsg) {
        int fileStatus = IMUtils.getFileStatus(uiMsg, uiMsg.fileId,uiMsg != null && (uiMsg.isCanPreview || isShowFileSave(uiMsg.entityName)));
        if (txtReadStatus == null) {
            return;
        }
        // bit 4: deleted, bit 1: read status shown, bit 2: read by the other side
        if ((fileStatus & 4) != 0) {
            txtReadStatus.setVisibility(View.VISIBLE);
            txtReadStatus.setText(LanguageUtil.getTextFromId("57281", "已删除"));
            txtReadStatus.setTextColor(0xFFFF4D4F);
            return;
        }

        if ((fileStatus & 1) != 0) {
            txtReadStatus.setVisibility(View.VISIBLE);
            //对方已读
            if ((fileStatus & 2) != 0) {
                txtReadStatus.setText(LanguageUtil.getTextFromId("331804", "已查阅"));
                txtReadStatus.setTextColor(0xFF38D312);
            } else { //对方未读
                txtReadStatus.setText(LanguageUtil.getTextFromId("331805", "未查阅"));
                txtReadStatus.setTextColor(0xFF919191);
            }
        } else {
            txtReadStatus.setVisibility(View.GONE);
        }
    }


    // 渲染系统消息图片
    protected void setSysMsgImg(final UIMessage item, FrameLayout sysImgFrameLayout, final ImageView errorImg, final ImageView sysImg) {
        // The frame stays visible only when the message carries a td image with a non-empty src;
        // every other path hides it.
        if (item.message == null || item.message.getMsgO() == null) {
            sysImgFrameLayout.setVisibility(View.GONE);
        } else {
            sysImgFrameLayout.setVisibility(View.VISIBLE);
            Msg msg = item.message.getMsgO();
            if (msg.getTd() != null) {
                try {
                    MsgImg image = msg.getTd().getImg();
                    if (image != null) {
                        String src = image.getSrc();
                        if (TextUtils.isEmpty(src)) {
                            sysImgFrameLayout.setVisibility(View.GONE);
                        } else {
                            // The cast needs a LinearLayout parent; a ClassCastException falls
                            // into the catch below and hides the frame.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sysImgFrameLayout.getLayoutParams();
                            // -1 is MATCH_PARENT. The height is 100dp on a pad login and 80dp
                            // otherwise.
                            layoutParams.width = -1;
                            if (BaseUIActivity.isPadForJsLogin(mContext)) {
                                layoutParams.height = DensityUtils.dp2px(100);
                            } else {
                                layoutParams.height = DensityUtils.dp2px(80);
                            }
                            sysImgFrameLayout.setLayoutParams(layoutParams);
                            // Clears the previous drawable so a reused row does not show the old
                            // picture while the new one loads.
                            sysImg.setImageDrawable(null);
                            sysImgFrameLayout.setVisibility(View.VISIBLE);
                            errorImg.setVisibility(View.GONE);
                            GlideApp.with(mContext)
                                    .load(NewAPIConst.getPhotoUrl(src, WeaverIMClient.getParamsFromMsg(item)))
                                    .error(com.zalmevel.app.imkit.R.color.et_sys_img_error)
                                    .optionalCenterCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .addListener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            // The error overlay is shown on top of the error
                                            // colour that Glide still sets, because false is
                                            // returned.
                                            errorImg.setVisibility(View.VISIBLE);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            errorImg.setVisibility(View.GONE);
                                            return false;
                                        }
                                    })
                                    .into(sysImg);
                        }
                    } else {
                        sysImgFrameLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sysImgFrameLayout.setVisibility(View.GONE);
                }
            } else {
                sysImgFrameLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 由我创建 文案处理
     * @param item
     * @param tv_create
     */
    private void setCreateDatas(final UIMessage item, final TextView tv_create) {
        // The label is shown only when the sys fmt has dyp data and its fz id resolves to a
        // non-empty template. Entities in the template are unescaped before the dynamic values are
        // filled in.
        if (item.message == null || item.message.getMsgO() == null || item.message.getMsgO().getSys() == null) {
            tv_create.setVisibility(View.GONE);
        } else {
            SysDataValue sys = item.message.getMsgO().getSys();
            if (sys.getFmt() == null || sys.getFmt().getDyp() == null || TextUtils.isEmpty(sys.getFmt().getFz())) {
                tv_create.setVisibility(View.GONE);
            } else {
                tv_create.setVisibility(View.VISIBLE);
                String createSysFz = ImMultiLanguageMemoryCache.getId18nTemplate(sys.getFmt().getFz());
                if (TextUtils.isEmpty(createSysFz)) {
                    tv_create.setVisibility(View.GONE);
                } else {
                    createSysFz = StringUtil.unescapeHtml4(createSysFz);
                    tv_create.setVisibility(View.VISIBLE);
                    tv_create.setText(renderDypDataSpan(item, tv_create, createSysFz, sys.getFmt().getDyp()));
                }
            }
        }
    }

    /**
     * 获取 fmt 里边的 key value值
     * @param item
     * @return
     */
    private Map<String, String> getFmtAllKvs(UIMessage item) {
        // Returns null when any link from message to fmt is missing.
        if (item.message == null || item.message.getMsgO() == null || item.message.getMsgO().getSys() == null || item.message.getMsgO().getSys().getFmt() == null) {
            return null;
        }
        MsgFmt fmt = item.message.getMsgO().getSys().getFmt();
        // Older messages carry fz and dyp with no kvs. Creator and createTime keys mapped to ""
        // are written into the message itself, so later calls see a non-empty map.
        if (!TextUtils.isEmpty(fmt.getFz()) && fmt.getDyp() != null && (fmt.getDyp().kvs == null || (fmt.getDyp().kvs != null && fmt.getDyp().kvs.isEmpty()))) {//兼容老消息为空的情况
            if (fmt.getDyp().kvs == null) {
                fmt.getDyp().kvs = new HashMap<>();
            }
            //兼容老消息为空的情况
            fmt.getDyp().kvs.put("${creator}$", "");
            fmt.getDyp().kvs.put("${createTime}$", "");
        }
        Map<String, String> kvs = fmt.getKvs();
        if (fmt.getDyp() == null || fmt.getDyp().kvs == null || fmt.getDyp().kvs.isEmpty()) {
            return kvs;
        }
        if (kvs != null) {
            // Entries from dyp replace same-key entries of fmt.getKvs(), and the map returned by
            // getKvs() is changed in place.
            kvs.putAll(fmt.getDyp().kvs);
            return kvs;
        } else {
            // Reached only when fmt.getKvs() is null; the dyp map itself is returned, not a copy.
            return fmt.getDyp().kvs;
        }
    }
}
