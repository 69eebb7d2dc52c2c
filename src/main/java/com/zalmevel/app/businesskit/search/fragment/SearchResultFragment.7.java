package com.zalmevel.app.businesskit.search.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.module.message.ui.MessageClickHandler;
import com.zalmevel.app.glide.error.ErrorResponseFilter;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.ImageInTextUtil;
import com.zalmevel.app.imkit.utils.MarkDownRenderUtils;
import com.zalmevel.app.imkit.utils.MyMarkDown;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imkit.widget.ReSizeFrameLayout;
import com.zalmevel.app.imkit.widget.RichEntityTxtLayout;
import com.zalmevel.app.imkit.widget.RichFileTxtLayout;
import com.zalmevel.app.imlib.FileStatusClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgEntity;
import com.zalmevel.app.imlib.model.MsgFile;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.Thk;
import com.zalmevel.app.imlib.model.Tref;
import com.zalmevel.app.imlib.model.TxtAttri;
import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.ImUrlUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultFragment extends BaseFragment implements View.OnClickListener, PopupMenuAdapter {
    private String keyword;
    private ChatTarget chatTarget;
    private LinearLayout.LayoutParams txt_params;
    private MyMarkDown markwon;
    private String isSelectMsg;
    private IGetBusinessKitService mBusinessService;
    private MessageClickHandler messageClickHandler;

    /**
     * Renders a message's segments into llContent in order. Runs of plain text share one
     * MessageTextView through ssb. Think blocks, references, markdown and images each flush the
     * pending text first, so reading order is kept. File and entity segments are skipped here and
     * appended afterwards.
     */
    private void setMutliViews(
            ArrayList<MsgDataValue> mdv, LinearLayout llContent, UIMessage uiMessage, final boolean isLightColor) {

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        boolean isContentLastImgMsg = false;//上一条内容是否为图片
        MessageTextView textView = null;
        for (int j = 0; j < mdv.size(); j++) {
            boolean isLast = j == mdv.size() - 1;
            MsgDataValue mdd = mdv.get(j);
            final MsgTxt dtt = mdd.getTxt();
            MsgImg dti = mdd.getImg();
            Thk thk = mdd.getThk();
            Tref tref=mdd.getTref();
            // Any pending text is flushed before a block view is added, so text placed before the
            // block is not shown after it.
            if (thk!=null) {//如果是块状thinkblok
                if (textView != null){
                    textView.setText(ssb);
                    llContent.addView(textView);
                    ssb.clear();
                    textView = null;
                }
                // The renderer is created once per fragment and reused. The isLightColor of the
                // first call that needs it fixes its colours for every later call.
                if (markwon==null)
                    markwon=new MyMarkDown(mContext,isLightColor);
                // The negation of selection mode is passed, and a click listener only in selection
                // mode. In that mode a tap on the block selects the whole message.
                MarkDownRenderUtils.renderThk(mContext, chatTarget,uiMessage,markwon,thk, isLast,isLightColor,false, llContent,txt_params,!isSelectMsg(),null,null, isSelectMsg() ?  v -> selectMsg(uiMessage) : null);
                isContentLastImgMsg = false;
            } else if(tref!=null){
                if (textView != null){
                    textView.setText(ssb);
                    llContent.addView(textView);
                    ssb.clear();
                    textView = null;
                }
                MarkDownRenderUtils.renderTref(mContext,tref,llContent,isLast,!isSelectMsg(),false, isSelectMsg() ?  v -> selectMsg(uiMessage) : null);
                isContentLastImgMsg = false;
            }else if (dtt != null && TextUtils.equals("1",dtt.getVt())) {
                if (textView != null){
                    textView.setText(ssb);
                    llContent.addView(textView);
                    ssb.clear();
                    textView = null;
                }

                if (markwon==null)
                    markwon=new MyMarkDown(mContext,isLightColor);
                MarkDownRenderUtils.renderMarkDownViews(mContext, chatTarget,uiMessage,markwon, null,false,isLast,isLightColor, false, llContent, dtt.getV(),dtt.getVt(),txt_params, !isSelectMsg(),null,null,isSelectMsg()?  v -> selectMsg(uiMessage):null);
                isContentLastImgMsg = false;
            } else if (dtt != null) {
                String txt = dtt.getV();

                // A segment that is only "\n" never opens a new text view. If it is the last
                // segment and text is pending, the pending text is flushed. Otherwise it is
                // dropped.
                if (txt.equals("\n") && (textView == null || (textView != null && j == mdv.size() - 1))) {
                    if (j == mdv.size() - 1&&textView!=null) {
                        textView.setText(ssb);
                        if (!TextUtils.isEmpty(textView.getText())) {
                            llContent.addView(textView);
                            ssb.clear();
                            textView = null;
                            isContentLastImgMsg = false;
                            continue;
                        }
                    }
                    isContentLastImgMsg = false;
                    continue;
                }

                // On the last segment, replaceAll removes every newline, not only the trailing
                // one. For example, "a\nb\n" becomes "ab".
                if (txt.endsWith("\n") && j == mdv.size() - 1) {
                    txt = txt.replaceAll("\n", "");
                }
                // Text followed by an image loses its final newline, because the image gets its
                // own view. A bare "\n" before an image is skipped.
                if (txt.endsWith("\n") && j + 1 <= mdv.size() - 1 && mdv.get(j + 1).getImg() != null) {
                    if (txt.equals("\n")) {
                        isContentLastImgMsg = false;
                        continue;
                    } else {
                        txt = txt.substring(0, txt.lastIndexOf("\n"));
                    }
                }
                // Text right after an image loses one leading newline, unless it carries mentions
                // (aus). Mention text is left intact.
                if (txt.startsWith("\n") && (j - 1) >= 0) {
                    if (mdv.get(j - 1).getImg() != null) {
                        if (txt.equals("\n")) {
                            isContentLastImgMsg = false;
                            continue;
                        } else if (dtt.getAus() == null || (dtt.getAus() != null && dtt.getAus().isEmpty())) {
                            txt = txt.replaceFirst("\n", "");
                        }
                    }
                }

                if (textView == null) {
                    textView = initTextView(llContent, uiMessage);
                }

                // Mention text longer than one character has its ids replaced by names. The result
                // is written back into dtt, so the message model itself changes.
                if (txt.length() > 1 && dtt.getAus() != null && !dtt.getAus().isEmpty()) {

                    if (IMUtils.isContainsAt(dtt)) {
                        txt = IMUtils.getAtContentByMsgDtIdToName(mdd).content;
                        dtt.setV(txt);
                    }
                    ssb.append(new SpannableStringBuilder(txt));
                } else {
                    // The helper returns the builder to keep using, so ssb is reassigned rather
                    // than appended to.
                    ssb = IMUtils.getOnlyUserInMsgTxtForSpan(dtt, txt, ssb, themeUtils.getColorPrimary());
                }

                if (dtt.getAttr() != null) {
                    TxtAttri dta = dtt.getAttr();
                    try {
                        // The attribute range is found by searching the accumulated text for this
                        // segment's text. Any exception is only printed, leaving the segment
                        // unstyled.
                        int txtstart = ssb.toString().lastIndexOf(txt);
                        int start = txtstart;
                        int end = txtstart + txt.length();
                        ImageInTextUtil.drawRichRangTxtSpanData(ssb, start, end, dta);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Only the first occurrence of keyword in each segment is coloured, and the match
                // is case-sensitive. With txt "abab" and keyword "b", only index 1 of the segment
                // is highlighted. An empty keyword highlights nothing.
                if (!TextUtils.isEmpty(keyword) && txt.contains(keyword)) {
                    int keywordStart = ssb.toString().lastIndexOf(txt) + (txt.indexOf(keyword));
                    int keywordEnd = keywordStart + (keyword.length());
                    ForegroundColorSpan color = new ForegroundColorSpan(themeUtils.getColorPrimary());
                    ssb.setSpan(color, keywordStart, keywordEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                isContentLastImgMsg = false;
            } else if (dti != null) {
                if (textView != null) {
                    textView.setText(ssb);
                    llContent.addView(textView);
                    ssb.clear();
                    textView = null;
                }
                // isContentLastImgMsg tells the image whether it directly follows another image,
                // which sets its top margin.
                renderImageViews(llContent, dti, isContentLastImgMsg, uiMessage);
                isContentLastImgMsg = true;
            }
            // Final flush on the last segment. A view whose text ended up empty is not added.
            if (j == mdv.size() - 1&&textView!=null) {
                textView.setText(ssb);

                if (!TextUtils.isEmpty(textView.getText())) {
                    llContent.addView(textView);
                    textView = null;
                }
            }
        }
        // Files and then entities always appear below all text and images, whatever their position
        // in mdv.
        initMultiFileViews(mdv, llContent, uiMessage);
        initMultiEntityViews(mdv, llContent, uiMessage);
    }

    private void initMultiFileViews(ArrayList<MsgDataValue> mdv, LinearLayout llContent, final UIMessage uiMessage) {
        for (int j = 0; j < mdv.size(); j++) {
            MsgDataValue mdd = mdv.get(j);
            MsgFile mFile = mdd.getFile();
            if (mFile != null) {
                final int finalJ = j;
                // isLast is measured against the whole segment list, not only the files. So a
                // divider is drawn whenever any segment follows this one.
                renderFileViews(llContent, mFile, uiMessage, finalJ == mdv.size() - 1);
            }
        }
    }

    private void initMultiEntityViews(ArrayList<MsgDataValue> mdv, LinearLayout llContent, final UIMessage uiMessage) {
        for (int j = 0; j < mdv.size(); j++) {
            MsgDataValue mdd = mdv.get(j);
            MsgEntity mEntity = mdd.getEntity();
            if (mEntity != null) {
                final int finalJ = j;
                renderEntityViews(llContent, mEntity, uiMessage, finalJ == mdv.size() - 1);
            }
        }
    }

    private LinearLayout.LayoutParams getImageParams(boolean isContentLastImgMsg, MsgImg dti) {
        // The top margin set here is always overwritten below. Only the 10px bottom margin
        // survives.
        LinearLayout.LayoutParams image_params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        image_params.setMargins(0, 10, 0, 10);
        // Width and height come as strings and must parse as floats. A non-numeric value throws
        // here, outside any catch in renderImageViews.
        float[] scale = ImageUtils.getRichImageScale(Float.parseFloat(dti.getW()), Float.parseFloat(dti.getH()));
        image_params.width = (int) scale[0];
        image_params.height = (int) scale[1];
        // Available width is the chat width minus 108dp minus both horizontal content margins. It
        // is applied only when positive.
        int maxWidth = ReSizeFrameLayout.getChatScreenWidth() - DensityUtils.dp2px(108) - mContext.getResources().getDimensionPixelSize(com.zalmevel.app.imkit.R.dimen.et_message_content_margin_horizon) * 2;
        if (image_params.width > maxWidth && maxWidth > 0) {
            // Scales down keeping aspect ratio. For example, 800x600 with maxWidth 600 gives sc
            // 0.75, so the result is 600x450.
            float sc = maxWidth * 1.0f / image_params.width;
            image_params.height = Math.round(image_params.height * sc);
            image_params.width = maxWidth;
        }

        // Consecutive images are spaced 10px apart. An image after other content starts flush.
        if (isContentLastImgMsg) {
            image_params.topMargin = 10;
        } else {
            image_params.topMargin = 0;
        }
        return image_params;
    }

    private void renderEntityViews(LinearLayout llContent, final MsgEntity msgEntity, final UIMessage uiMessage, final boolean isLast) {
        try {
            RichEntityTxtLayout richEntityTxtLayout = new RichEntityTxtLayout(llContent.getContext());
            llContent.addView(richEntityTxtLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            int left_bubble_content_color = llContent.getContext().getColor(com.zalmevel.app.imkit.R.color.et_message_text_color);

            int color_enity_name = left_bubble_content_color;
            if (uiMessage != null && uiMessage.bubbleColor != 0) {
                color_enity_name =
                        ColorUtils.isLightColor(uiMessage.bubbleColor) ? ContextCompat.getColor(mContext, com.zalmevel.app.imkit.R.color.et_message_text_color) : ContextCompat.getColor(mContext, com.zalmevel.app.widget.R.color.white);
            }

            richEntityTxtLayout
                    .renderEntityViews(msgEntity, uiMessage)
                    .setEntityNameTextColor(color_enity_name)
                    .setEntityDivider(!isLast)
                    .setEntityViewClickListener(new RichEntityTxtLayout.onEntityItemClickListener() {
                        @Override
                        public void onEntityItemClick() {
                            /** 获取UImessage*/
                            UIMessage entityMessage = new UIMessage();
                            entityMessage.sourceStr = uiMessage.sourceStr;
                            entityMessage.entityImType = NumberUtil.parseLong(msgEntity.getEtype());
                            entityMessage.entityName = msgEntity.getNm();
                            entityMessage.entityId = msgEntity.getId();
                            entityMessage.entityModuleName = msgEntity.getMe();
                            /**填充信息*/
                            entityMessage.message = new com.zalmevel.app.imlib.model.Message();
                            Msg entityMsg = new Msg();
                            ArrayList<MsgDataValue> newDts = new ArrayList<>();
                            MsgDataValue dataValue = new MsgDataValue();
                            dataValue.setEntity(msgEntity);
                            newDts.add(dataValue);
                            entityMsg.setDt(newDts);
                            entityMessage.message.setMsgO(entityMsg);
                            entityMessage.id = uiMessage.id;
                            entityMessage.weaOaId = uiMessage.weaOaId;
                            entityMessage.messageType = 8;
                            onMessageClick(richEntityTxtLayout, entityMessage);
                        }

                        @Override
                        public boolean onEntityLongClick() {
                            // Long presses are not consumed.
                            return false;
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void renderFileViews(LinearLayout llContent, final MsgFile msgFile, final UIMessage uiMessage, final boolean isLast) {
        try {
            boolean isShowPreview = IMUtils.isFileSupportPreview(IMUtils.getUIMessageInMsgFile(uiMessage, msgFile));
            boolean isShowSave = isShowFileSave(msgFile.getNm());
            final RichFileTxtLayout richFileTxtLayout = new RichFileTxtLayout(llContent.getContext());
            llContent.addView(richFileTxtLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            int left_bubble_content_color = llContent.getContext().getColor(com.zalmevel.app.imkit.R.color.et_message_text_color);

            int color_file_name = left_bubble_content_color;
            int color_file_status = ImThemeUtils.getPrimaryColor(mContext);
            // Multi-assistant messages ignore the bubble colour and keep the default name and
            // status colours.
            if (IMUtils.isMultiAsstMessage(uiMessage)) {
                //多助手消息使用原始样式
                color_file_name = llContent.getContext().getColor(com.zalmevel.app.imkit.R.color.et_message_text_color);
                color_file_status = ImThemeUtils.getPrimaryColor(mContext);
            } else {
               /* 气泡颜色为浅色的时候状态颜色为主题色
                气泡颜色为深色的时候状态颜色为白色*/
                if (uiMessage != null && uiMessage.bubbleColor != 0) {
                    color_file_name =
                            ColorUtils.isLightColor(uiMessage.bubbleColor) ? ContextCompat.getColor(mContext, com.zalmevel.app.imkit.R.color.et_message_text_color) : ContextCompat.getColor(mContext, com.zalmevel.app.widget.R.color.white);
                    // On a dark bubble the status colour is -1, which as an ARGB int is opaque
                    // white.
                    color_file_status = ColorUtils.isLightColor(uiMessage.bubbleColor) ? ImThemeUtils.getPrimaryColor(mContext) : -1;
                }
            }

            richFileTxtLayout
                    .setFileIcon(msgFile.getNm())
                    .setFileName(msgFile.getNm())
                    .setFileNameTextColor(color_file_name)
                    .setFileStatus(0)
                    .setOperateButtonTxtColor(color_file_status)
                    .setFileDivider(!isLast)
                    .setShowFilePreview(isShowPreview)
                    .setShowFileSave(isShowSave)
                    .setFileViewClickListener(new RichFileTxtLayout.onFileItemClickListener() {
                        @Override
                        public void onFileItemClick(View v) {
                            onMessageClick(richFileTxtLayout, IMUtils.getUIMessageInMsgFile(uiMessage, msgFile));
                        }

                        @Override
                        public void onFileOperateDocClick(View v) {
                        }

                        @Override
                        public boolean onFileItemLongClick(View v) {
                            return false;
                        }

                        @Override
                        public void onFilePreviewClick(View v) {
                            if (messageClickHandler != null)
                                messageClickHandler.onFilePreviewClick(v, IMUtils.getUIMessageInMsgFile(uiMessage, msgFile));
                        }

                        @Override
                        public void onFileSaveClick(View v) {
                            if (messageClickHandler != null)
                                messageClickHandler.onFileDownloadClick(v, IMUtils.getUIMessageInMsgFile(uiMessage, msgFile));
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private boolean isShowFileSave(String fileName) {
        // Saving is offered only when the service exists and file download is enabled.
        if (mBusinessService != null && mBusinessService.isFileInfoDownloadFile()) {
            String fileInfoDownloadTypeLimit = mBusinessService.getFileInfoDownloadTypeLimit(); //允许下载的文件后缀，以逗号分隔
            // An empty suffix list allows every file, as does an empty file name. Entries are
            // split on commas and not trimmed, so "pdf, doc" yields " doc".
            if (!TextUtils.isEmpty(fileInfoDownloadTypeLimit)
                    && !TextUtils.isEmpty(fileName)
                    && !FileUtils.checkSuffix(fileName, fileInfoDownloadTypeLimit.contains(",") ? fileInfoDownloadTypeLimit.split(",") : new String[]{fileInfoDownloadTypeLimit}))
                return false;
            return true;
        }

        return false;
    }

    private void renderImageViews(LinearLayout llContent, MsgImg dti, boolean isContentLastImgMsg, UIMessage uiMessage) {

        // This local context shadows the field for the views built here, but getImageParams still
        // uses the field.
        Context mContext = llContent.getContext();
        FrameLayout frameLayout = new FrameLayout(mContext);

        final RoundedImageView imageView = new RoundedImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frameLayout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The overlay is inflated and the frame added with its final size before any load starts.
        // This way the layout does not jump when the bitmap arrives.
        final View permissionView = inflateNoPermissionOverlay(frameLayout);
        llContent.addView(frameLayout, getImageParams(isContentLastImgMsg, dti));

        final String medid = dti.getSrc();
        // The image src is the key for both marking and checking no-permission state. Load results
        // and click handling must use the same key.
        final String noPermissionKey = medid;

        setImageViewClick(imageView, medid, uiMessage);
        permissionView.setVisibility(isItemNoPermissionImg(uiMessage, noPermissionKey) ? View.VISIBLE : View.GONE);
        // A deleted file shows a fixed icon and no request is made. The click listener is already
        // attached, so tapping still opens the preview.
        if (FileStatusClient.getInstance().isFileDeleted(dti.getSrc())) {
            imageView.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit);
        } else if (!isItemNoPermissionImg(uiMessage, noPermissionKey)) {
            final String smallUrl = ImUrlUtils.getIMUrl("small", medid, WeaverIMClient.getParamsFromMsg(uiMessage), true);
            RequestOptions options = new RequestOptions()
                    .placeholder(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_big)
                    .error(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .fitCenter();

            try {
                GlideApp.with(llContent.getContext())
                        .asBitmap().apply(options)
                        .load(smallUrl)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                boolean isNoPermission = false;
                                // Only errors recognised by ErrorResponseFilter count as
                                // no-permission. Other failures clear the mark.
                                if (e != null && ErrorResponseFilter.GlideErrorHandler(e)) {
                                    isNoPermission = true;
                                }

                                markItemNoPermissionImg(uiMessage, noPermissionKey, isNoPermission);
                                if (isNoPermission) {
                                    permissionView.setVisibility(View.VISIBLE);
                                    // Returning true stops Glide applying the error drawable, so
                                    // only the overlay shows.
                                    return true;
                                }

                                permissionView.setVisibility(View.GONE);
                                if (imageView != null)
                                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                // Returning false lets Glide show the error drawable, centred.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                markItemNoPermissionImg(uiMessage, noPermissionKey, false);
                                permissionView.setVisibility(View.GONE);
                                if (imageView != null)
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                return false;
                            }
                        })
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void setImageViewClick(ImageView imageView, final String medid, final UIMessage uiMessage) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on images marked no-permission do nothing.
                if (isItemNoPermissionImg(uiMessage, medid)) {
                    return;
                }

                List<ImageInfo> imageInfoList = new ArrayList<>();
                ImageInfo imageInfo1 = new ImageInfo();
                final HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(uiMessage);
                imageInfo1.setOriginUrl(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(medid, params));
                imageInfo1.setThumbnailUrl(ImUrlUtils.getIMUrl("small", medid, params , true));
                imageInfoList.add(imageInfo1);
                // The preview opens on the top activity with this single image at index 0. The
                // small URL serves as the thumbnail while the original loads.
                ImagePreview.getInstance().setContext(ActivityUtils.getTopActivity()).setIndex(0)
                        .setErrorPlaceHolder(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                        .setEnableDragClose(true)
                        .setImageInfoList(imageInfoList)
                        .start();

            }
        });
    }

    private MessageTextView initTextView(LinearLayout llContent, UIMessage uiMessage) {

        MessageTextView tv_content = new MessageTextView(llContent.getContext());
        tv_content.setTextSize(16);
        // Dark bubbles get white text and light bubbles the default text colour. Without a bubble
        // colour the default text colour is used.
        if (uiMessage != null && uiMessage.bubbleColor != 0) {
            tv_content.setTextColor(ColorUtils.isLightColor(uiMessage.bubbleColor) ? ContextCompat.getColor(mContext, com.zalmevel.app.imkit.R.color.et_message_text_color) : ContextCompat.getColor(mContext, com.zalmevel.app.widget.R.color.white));
        } else {
            tv_content.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_message_text_color));

        }
        tv_content.setLayoutParams(txt_params);
        return tv_content;
    }
}
