package com.zalmevel.app.imkit.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;
import com.blankj.utilcode.util.ColorUtils;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.ImageInTextUtil;
import com.zalmevel.app.imkit.utils.MarkDownRenderUtils;
import com.zalmevel.app.imkit.utils.MyMarkDown;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.RichEntityTxtLayout;
import com.zalmevel.app.imkit.widget.RichFileTxtLayout;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.Message;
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
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;

import java.util.ArrayList;
import java.util.List;

public class TypedMessageAdapter extends BaseAdapter<UIMessage, TypedMessageAdapter.ViewHolder> {
    private MyMarkDown markwon;
    private IGetBusinessKitService mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);
    private int imageWidth;  //图片宽度
    private ChatTarget chatTarget;
    private LinearLayout.LayoutParams txt_params;


    private void initShowViewsParams() {
        if(txt_params == null){
            // -2 is WRAP_CONTENT. This single params object is shared by every text view and
            // markdown block.
            txt_params = new LinearLayout.LayoutParams(-2,-2);
            txt_params.setMargins(0,0,0,0);
        }
        // imageWidth is recomputed on every call.
        imageWidth =  DensityUtils.dp2px(130);  //图片宽度
    }

    private MessageTextView initTextView(LinearLayout linearLayout,UIMessage message){
        MessageTextView new_view = new MessageTextView(linearLayout.getContext());
        new_view.setTextSize(16);
        // A bubbleColor of 0 means no custom bubble, so the default text color is used. Otherwise
        // the text is dark on light bubbles and white on dark ones.
        if (message == null || message.bubbleColor == 0) {
            new_view.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_message_text_color));
        } else {
            new_view.setTextColor(ContextCompat.getColor(mContext, ColorUtils.isLightColor(message.bubbleColor) ? com.zalmevel.app.imkit.R.color.et_message_text_color : com.zalmevel.app.widget.R.color.white));
        }
        new_view.setLayoutParams(txt_params);
        return new_view;
    }

    /**
     * 渲染混排类型消息
     * @param mdv  message 内容数据
     * @param linearLayout 父布局
     * @param message 消息
     */
    private void setMutliViews(ArrayList<MsgDataValue> mdv,
                               LinearLayout linearLayout, UIMessage message,
                               boolean isLightColor) {
        //创建文本SpannableStringBuilder
        SpannableStringBuilder builder = new SpannableStringBuilder();
        MessageTextView textView = null; //文本View
        // Only the image branch sets this to true. Every other node resets it, so image spacing
        // applies only to back-to-back images.
        boolean isImgPre = false;  // 是否为img类型,如果true前一节点是img类型，否则前一节点是文本和其他类型
        for (int i = 0; i < mdv.size(); i++) {
            boolean isLast;
            if (i == mdv.size() - 1) {
                isLast = true;
            } else {
                isLast = false;
            }
            MsgDataValue mds = mdv.get(i);
            MsgTxt txt = mds.getTxt();
            MsgImg img = mds.getImg();
            Thk thk = mds.getThk();
            Tref tref = mds.getTref();
            // Pending text is committed before any non-text node, so views are added in node
            // order. Without this, text would appear after the block.
            if (thk != null) {
                // 解析文档
                if (textView != null) {
                    textView.setText(builder);
                    linearLayout.addView(textView);
                    builder.clear();
                    textView = null;
                }
                // The renderer is created once, with the isLightColor of this first call. Later
                // calls reuse it unchanged.
                if (markwon == null) {
                    markwon = new MyMarkDown(mContext, isLightColor);
                }
                MarkDownRenderUtils.renderThk(mContext, chatTarget, message, markwon, thk, isLast,
                        isLightColor, false, linearLayout, txt_params, view -> {});
                isImgPre = false;
            } else if (tref != null) {
                if (textView != null) {
                    textView.setText(builder);
                    linearLayout.addView(textView);
                    builder.clear();
                    textView = null;
                }
                MarkDownRenderUtils.renderTref(mContext, tref, isLast, linearLayout, false);
                isImgPre = false;
            } else if (txt != null && TextUtils.equals("1", txt.getVt())) {
                // 说明是markdown文本
                if (textView != null) {
                    textView.setText(builder);
                    linearLayout.addView(textView);
                    builder.clear();
                    textView = null;
                }
                if (markwon == null) {
                    markwon = new MyMarkDown(mContext, isLightColor);
                }
                List<AtLink> atLinks = new ArrayList<>();
                // Exceptions while matching mentions are only printed. Rendering continues with
                // the links collected so far.
                try {
                    if (txt.getAus() != null) {
                        for (Aus aus : txt.getAus()) {
                            for (AtLink atLink : message.atLinkList) {
                                AtTarget atTarget = atLink.atTarget;
                                // A mention matches an AtLink only when both id and cid are equal.
                                // Only the first match per mention is taken.
                                if (atTarget != null && atTarget.id.equals(aus.getId()) && atTarget.cid.equals(aus.getCid())) {
                                    atLinks.add(atLink);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MarkDownRenderUtils.renderMarkDownViews(mContext, chatTarget, message, markwon, atLinks,
                        false, isLast, isLightColor, false, linearLayout,
                        txt.getV(), txt.getVt(), txt_params, view -> {});
                isImgPre = false;
            } else if (txt != null) {
                String txtV = txt.getV();
                //处理文本类型，节点为换行符"\n"时不单独渲染
                if (txtV.equals("\n")) {
                    // A lone "\n" node is skipped when no text is pending or when it is the last
                    // node. If it is last and text is pending, that text is committed now, but
                    // only if it is non-empty.
                    if (textView == null || i == mdv.size() - 1) {
                        if (i == mdv.size() - 1 && textView != null) {
                            textView.setText(builder);
                            if (!TextUtils.isEmpty(textView.getText())) {
                            	linearLayout.addView(textView);
                            	builder.clear();
                            	textView = null;
                            }
                        }
                        isImgPre = false;
                        continue;
                    }
                }
                //图文中如果最后一个节点以换行符"\n"结尾，则去除其中的换行符
                if (txtV.endsWith("\n") && (i == mdv.size() - 1)) {
                    txtV = txtV.replaceAll("\n", "");
                }
                // The image that follows goes into its own view, so a trailing newline before it
                // would leave a blank line. A node that is only "\n" is dropped entirely.
                if (txtV.endsWith("\n") && (i + 1 <= mdv.size() - 1) && (mdv.get(i + 1).getImg() != null)) {
                    if (txtV.equals("\n")) {
                        isImgPre = false;
                        continue;
                    } else {
                        // 去除末尾的\n
                        txtV = txtV.substring(0, txtV.lastIndexOf("\n"));
                    }
                }
                // A leading newline right after an image is dropped for the same reason. It is
                // kept when the node carries mentions (aus).
                if (txtV.startsWith("\n") && (i - 1 >= 0) && (mdv.get(i - 1).getImg() != null)) {
                    if (txtV.equals("\n")) {
                        isImgPre = false;
                        continue;
                    } else {
                        // 去除开头的\n
                        if (txt.getAus() == null || (txt.getAus() != null && txt.getAus().isEmpty())) {
                            txtV = txtV.replaceFirst("\n", "");
                        }
                    }
                }
                if (textView == null) {
                    // 文本View为空时新建
                    textView = initTextView(linearLayout, message);
                }
                // Text longer than one character with mentions takes the @-link path. Everything
                // else goes through getOnlyUserInMsgTxtForSpan, whose return value replaces
                // builder.
                if (txtV.length() > 1 && txt.getAus() != null && !txt.getAus().isEmpty()) {
                    if (IMUtils.isContainsAt(txt)) {
                        // 包含@, 为了将最新的名字带过去
                        txtV = IMUtils.getAtContentByMsgDtIdToName(mds).content;
                        // This writes the refreshed names back into the message model, so later
                        // renders see them.
                        txt.setV(txtV);
                    }
                    SpannableStringBuilder spannable = new SpannableStringBuilder(txtV);
                    try {
                        // A movement method is required for the @ spans to receive clicks.
                        textView.setMovementMethod(LinkMovementMethod.getInstance()); //文本能够点击
                        List<AtLink> atLinks = new ArrayList<>();
                        for (Aus aus : txt.getAus()) {
                            for (AtLink atLink : message.atLinkList) {
                                AtTarget atTarget = atLink.atTarget;
                                if (atTarget != null && atTarget.id.equals(aus.getId()) && atTarget.cid.equals(aus.getCid())) {
                                    atLinks.add(atLink);
                                    break;
                                }
                            }
                        }
                        // @部分文本大于1表示必然包含@模块，此时需要做类型处理
                        RenderUtils.richTxtAtLinkItem(mContext, chatTarget, spannable, atLinks, new LinkColorProvider() {
                            @Override
                            public int getLinkColor(AtLink atLink) {
                                // On a light bubble the link uses the theme's primary color, and
                                // on a dark one white.
                                return isLightColor ? ImThemeUtils.getPrimaryColor(TypedMessageAdapter.this.mContext) : Color.WHITE;
                            }
                        }, null, message, true, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    builder.append(spannable);
                } else {
                    builder = IMUtils.getOnlyUserInMsgTxtForSpan(txt, txtV, builder,
                            ImThemeUtils.getPrimaryColor(mContext));
                }
                // 渲染后，富文本
                if (txt.getAttr() != null) {
                    TxtAttri attr = txt.getAttr();
                    try {
                        // lastIndexOf finds the segment just appended, as long as builder still
                        // ends with txtV. Attributes then cover only that segment.
                        int start = builder.toString().lastIndexOf(txtV);
                        int end = start + txtV.length();
                        ImageInTextUtil.drawRichRangTxtSpanData(builder, start, end, attr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                isImgPre = false;
            } else if (img != null) {
                //处理图片类型，在此之前先将文本 setText
                if (textView != null) {
                    textView.setText(builder);
                    linearLayout.addView(textView);
                    builder.clear();
                    textView = null;
                }
                renderImageViews(linearLayout, img, isImgPre, message);
                isImgPre = true;
            }
            //最后判定是否需要渲染文本类型已经缓存但未渲染的文本
            if (i == mdv.size() - 1 && textView != null) {
                textView.setText(builder);
                if (!TextUtils.isEmpty(textView.getText())) {
                	linearLayout.addView(textView);
                	textView = null;
                }
            }
        }

        // 渲染文件类消息
        initMultiFileViews(mdv, linearLayout, message);

        // 渲染卡片消息
        initMultiEntityViews(mdv, linearLayout, message);
    }

    // 多类型消息渲染文件类消息
    private void initMultiFileViews(ArrayList<MsgDataValue> mdvs, LinearLayout linearLayout, UIMessage outMessage) {
        for (int i = 0; i < mdvs.size(); i++) {
            MsgFile file = mdvs.get(i).getFile();
            if (file != null) {
                // isLast refers to the whole mdv list, so the divider is hidden only when the file
                // is the very last node.
                renderFileViews(linearLayout, file, outMessage, i == mdvs.size() - 1);
            }
        }
    }

    // 多类型消息渲染卡片消息
    private void initMultiEntityViews(ArrayList<MsgDataValue> mdvs, LinearLayout linearLayout, UIMessage outMessage) {
        for (int i = 0; i < mdvs.size(); i++) {
            MsgEntity entity = mdvs.get(i).getEntity();
            if (entity != null) {
                // As with files, the divider is hidden only when the entity is the last node of
                // the whole list.
                renderEntityViews(linearLayout, entity, outMessage, i == mdvs.size() - 1);
            }
        }
    }

    // 渲染卡片消息
    private void renderEntityViews(LinearLayout parentLayout, MsgEntity entity, UIMessage outMessage, boolean isLast) {
        try {
            RichEntityTxtLayout entityLayout = new RichEntityTxtLayout(parentLayout.getContext());
            parentLayout.addView(entityLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int entityTxtColor, entityNameLinkColor;
            entityTxtColor = parentLayout.getContext().getColor(com.zalmevel.app.imkit.R.color.et_message_text_color);
            // Entity names follow the same bubble-based color rule as text, with the default color
            // when bubbleColor is 0.
            if (outMessage == null || outMessage.bubbleColor == 0) {
                entityNameLinkColor = entityTxtColor;
            } else {
                entityNameLinkColor = ContextCompat.getColor(mContext, ColorUtils.isLightColor(outMessage.bubbleColor) ? com.zalmevel.app.imkit.R.color.et_message_text_color : com.zalmevel.app.network.R.color.white);
            }
            // 设置卡片数据
            entityLayout
                    .renderEntityViews(entity, outMessage)
                    .setEntityNameTextColor(entityNameLinkColor)
                    .setEntityDivider(!isLast)
                    .setEntityViewClickListener(new RichEntityTxtLayout.onEntityItemClickListener() {
                        @Override
                        public boolean onEntityLongClick() {
                            return false;
                        }

                        @Override
                        public void onEntityItemClick() {
                            // This builds a fresh message holding only this entity, so the click
                            // handler sees just the tapped card.
                            UIMessage uiMessage = new UIMessage();
                            uiMessage.sourceStr = outMessage.sourceStr;
                            uiMessage.entityImType = NumberUtil.parseLong(entity.getEtype());
                            uiMessage.entityName = entity.getNm();
                            uiMessage.entityId = entity.getId();
                            uiMessage.entityModuleName = entity.getMe();
                            Message message = new Message();
                            Msg msg = new Msg();
                            ArrayList<MsgDataValue> mdvs = new ArrayList<>();
                            MsgDataValue mdv = new MsgDataValue();
                            mdv.setEntity(entity);
                            mdvs.add(mdv);
                            msg.setDt(mdvs);
                            message.setMsgO(msg);
                            uiMessage.message = message;
                            uiMessage.id = outMessage.id;
                            uiMessage.weaOaId = outMessage.weaOaId;
                            uiMessage.messageType = 8;
                            if (mBusinessService != null) {
                                mBusinessService.onMessageClick(entityLayout, uiMessage, null);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 渲染文件类型
    private void renderFileViews(LinearLayout parentLayout, MsgFile file, UIMessage outMessage, boolean isLast) {
        try {
            // The preview flag is decided per file from a message built around that file alone.
            boolean isShowPreView = IMUtils.isFileSupportPreview(IMUtils.getUIMessageInMsgFile(outMessage, file));
            boolean isShowSave = isShowFileSave(file.getNm());
            RichFileTxtLayout fileTxtLayout = new RichFileTxtLayout(parentLayout.getContext());
            parentLayout.addView(fileTxtLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int fileNameColor, fileBtnTxtColor;
            // Multi-assistant messages ignore the bubble color and always use the default name
            // color and the primary button color.
            if (IMUtils.isMultiAsstMessage(outMessage)) {
                fileNameColor = parentLayout.getContext().getColor(com.zalmevel.app.imkit.R.color.et_message_text_color);
                fileBtnTxtColor = ImThemeUtils.getPrimaryColor(mContext);
            } else {
                if (outMessage == null || outMessage.bubbleColor == 0) {
                    fileNameColor = parentLayout.getContext().getColor(com.zalmevel.app.imkit.R.color.et_message_text_color);
                    fileBtnTxtColor = ImThemeUtils.getPrimaryColor(mContext);
                } else {
                    fileNameColor = ContextCompat.getColor(mContext, ColorUtils.isLightColor(outMessage.bubbleColor) ? com.zalmevel.app.imkit.R.color.et_message_text_color : com.zalmevel.app.network.R.color.white);
                    // The button uses the primary color on light bubbles and white on dark ones.
                    fileBtnTxtColor = ColorUtils.isLightColor(outMessage.bubbleColor) ? ImThemeUtils.getPrimaryColor(mContext) : Color.WHITE;
                }
            }
            // 设置文件名、文件名颜色
            fileTxtLayout
                    .setFileIcon(file.getNm())
                    .setFileName(file.getNm())
                    .setFileNameTextColor(fileNameColor)
                    .setFileStatus(0)
                    .setOperateButtonTxtColor(fileBtnTxtColor)
                    .setFileDivider(!isLast)
                    .setShowFilePreview(isShowPreView)
                    .setShowFileSave(isShowSave)
                    .setFileViewClickListener(new RichFileTxtLayout.onFileItemClickListener() {
                        @Override
                        public boolean onFileItemLongClick(View view) {
                            return false;
                        }

                        @Override
                        public void onFileItemClick(View view) {
                            if (mBusinessService != null) {
                                mBusinessService.onMessageClick(fileTxtLayout, IMUtils.getUIMessageInMsgFile(outMessage, file), null);
                            }
                        }

                        @Override
                        public void onFilePreviewClick(View view) {
                            if (mBusinessService != null) {
                                mBusinessService.toPreviewFile(view, IMUtils.getUIMessageInMsgFile(outMessage, file));
                            }
                        }

                        @Override
                        public void onFileOperateDocClick(View view) {

                        }

                        @Override
                        public void onFileSaveClick(View view) {
                            if (mBusinessService != null) {
                                mBusinessService.onFileDownloadClick(view, IMUtils.getUIMessageInMsgFile(outMessage, file));
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否展示文件保存按钮
     */
    private boolean isShowFileSave(String name) {
        // Save is hidden when there is no service or when downloading is turned off.
        if (mBusinessService == null) {
            return false;
        }
        if (!mBusinessService.isFileInfoDownloadFile()) {
            return false;
        }
        String fileInfoDownloadTypeLimit = mBusinessService.getFileInfoDownloadTypeLimit();
        // With no type limit, or with an empty file name, save is always shown.
        if (TextUtils.isEmpty(fileInfoDownloadTypeLimit) || TextUtils.isEmpty(name)) {
            return true;
        } else {
            // The limit is a comma-separated suffix list. A single value is wrapped in a
            // one-element array.
            return FileUtils.checkSuffix(name, fileInfoDownloadTypeLimit.contains(",") ? fileInfoDownloadTypeLimit.split(",") : new String[]{fileInfoDownloadTypeLimit});
        }
    }

    private LinearLayout.LayoutParams getImageParams(boolean isPreMarginTop,MsgImg img) {
        LinearLayout.LayoutParams img_params = new LinearLayout.LayoutParams(-2, -2);
        // These margins are raw pixels, not dp.
        img_params.setMargins(0, 10, 0, 10);
        img_params.width = imageWidth;
        // Height keeps the image's aspect ratio at a fixed width, with 50 and 100 passed as
        // fallbacks for h and w. For example, an imageWidth of 390 px with h "300" and w "600"
        // gives 390 * 300 / 600 = 195 px. If both values fall back, the height is half the width.
        img_params.height = (int) (imageWidth * NumberUtil.parseFloat(img.getH(), 50f) / NumberUtil.parseFloat(img.getW(), 100f));
        //当上一级是img时，子类节点也为img则需要对上方边距重新设置，否则恢复原先设值
        if (isPreMarginTop) {
            img_params.topMargin = 10;
        } else {
            img_params.topMargin = 0;
        }
        return img_params;
    }
}
