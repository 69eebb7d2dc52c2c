package com.zalmevel.app.imkit.adapter;

import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;
import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.ImageInTextUtil;
import com.zalmevel.app.imkit.utils.MarkDownRenderUtils;
import com.zalmevel.app.imkit.utils.MyMarkDown;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.ReSizeFrameLayout;
import com.zalmevel.app.imkit.widget.RichEntityTxtLayout;
import com.zalmevel.app.imkit.widget.RichFileTxtLayout;
import com.zalmevel.app.imlib.domain.AtLink;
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
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordAdapter extends BaseAdapter<UIMessage, BaseViewHolder> {

    private MyMarkDown markwon;
    private ChatRecordAdapter.ChatRecordAdapterListener mListener;
    private ChatTarget chatTarget;
    private boolean openSelectMode;
    private LinearLayout.LayoutParams txt_params;

    /**
     * Walks the segments in order and gathers consecutive plain-text segments into one
     * MessageTextView. Before any thinking block, quote, markdown block or image, that text is
     * flushed so it stays above the block. Files and entities are not placed inline. They are
     * added after every other segment, so they always sit at the bottom.
     */
    private void setMutliViews(
            ArrayList<MsgDataValue> mdv,
            LinearLayout markdownLayout,
            UIMessage uiMessage,
            final boolean isLightColor,
            final int position
    ) {
        SpannableStringBuilder rowText = new SpannableStringBuilder();
        MessageTextView textView = null;
        boolean isUpImage = false;
        for (int i = 0; i < mdv.size(); i++) {
            boolean isEnd = i == mdv.size() - 1;
            MsgDataValue msgDataValue = mdv.get(i);
            MsgTxt msgTxt = msgDataValue.getTxt();
            MsgImg img = msgDataValue.getImg();
            Thk thk = msgDataValue.getThk();
            Tref tref = msgDataValue.getTref();
            if (thk != null) {
                if (textView != null) {
                    textView.setText(rowText);
                    markdownLayout.addView(textView);
                    rowText.clear();
                    textView = null;
                }
                // Created once per adapter and then reused. The isLightColor of the call that
                // creates it stays in effect for every later item.
                if (markwon == null) {
                    markwon = new MyMarkDown(mContext, isLightColor);
                }
                MarkDownRenderUtils.renderThk(mContext, chatTarget,
                        uiMessage, markwon, thk, isEnd, isLightColor, false, markdownLayout, txt_params, view -> {
                            // 执行点击操作
                            if (getOnItemChildLongClickListener() != null) {
                                getOnItemChildLongClickListener().onItemChildLongClick(ChatRecordAdapter.this, view, position);
                            }
                        });
                // Block segments reset the image flag, so the next image is not treated as
                // directly following another image.
                isUpImage = false;
            } else if (tref != null) {
                //引用消息
                if (textView != null) {
                    textView.setText(rowText);
                    markdownLayout.addView(textView);
                    rowText.clear();
                    textView = null;
                }
                MarkDownRenderUtils.renderTref(mContext, tref, isEnd, markdownLayout, false);
                isUpImage = false;
            } else if (msgTxt != null && TextUtils.equals("1", msgTxt.getVt())) {
                if (textView != null) {
                    textView.setText(rowText);
                    markdownLayout.addView(textView);
                    rowText.clear();
                    textView = null;
                }
                if (markwon == null) {
                    markwon = new MyMarkDown(mContext, isLightColor);
                }
                List<AtLink> atLinkList = new ArrayList<>();
                try {
                    if (msgTxt.getAus() != null) {
                        for (Aus au : msgTxt.getAus()) { //转换
                            for (AtLink robot : uiMessage.atLinkList) {
                                // A failure while matching, such as a null id, is caught below.
                                // The markdown then renders with whatever links were matched
                                // before it.
                                if (robot.atTarget != null && robot.atTarget.id.equals(au.getId()) && robot.atTarget.cid.equals(au.getCid())) {
                                    atLinkList.add(robot);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MarkDownRenderUtils.renderMarkDownViews(mContext, chatTarget, uiMessage, markwon, atLinkList, false, isEnd, isLightColor, false, markdownLayout, msgTxt.getV(), msgTxt.getVt(), txt_params, view -> {
                    // 执行点击操作
                    if (getOnItemChildLongClickListener() != null) {
                        getOnItemChildLongClickListener().onItemChildLongClick(ChatRecordAdapter.this, view, position);
                    }
                });
                isUpImage = false;
            } else if (msgTxt != null) {
                //普通文本消息
                String msgContent = msgTxt.getV();
                // 单独的换行：没有待输出的文本或已是最后一段时不单独渲染
                if (msgContent.equals("\n") && (textView == null || i == mdv.size() - 1)) {
                    if (textView != null && i == mdv.size() - 1) {
                        textView.setText(rowText);
                        // 防止出现空行
                        if (!TextUtils.isEmpty(textView.getText())) {
                            markdownLayout.addView(textView);
                            rowText.clear();
                            textView = null;
                        }
                    }
                    isUpImage = false;
                    // Skipping here also skips the end-of-list flush below. The block above has
                    // already handled pending text in that case.
                    continue;
                }
                // 最后一段文本去掉换行
                if (msgContent.endsWith("\n") && (i == mdv.size() - 1)) {
                    // replaceAll removes every newline in the last segment, not only the trailing
                    // one. For example, "a\nb\n" becomes "ab".
                    msgContent = msgContent.replaceAll("\n", "");
                } else if (msgContent.endsWith("\n") && (i + 1 <= mdv.size() - 1) && mdv.get(i + 1).getImg() != null) {
                    // 图片前的文本去掉末尾换行
                    if (msgContent.equals("\n")) {
                        isUpImage = false;
                        // A lone newline right before an image is dropped entirely.
                        continue;
                    }
                    // endsWith guarantees lastIndexOf finds the trailing newline. For example,
                    // "abc\n" becomes "abc".
                    msgContent = msgContent.substring(0, msgContent.lastIndexOf("\n"));
                }
                if (msgContent.startsWith("\n") && (i - 1 >= 0) && mdv.get(i - 1).getImg() != null) {
                    // 图片后的文本去掉开头换行
                    if (msgContent.equals("\n")) {
                        isUpImage = false;
                        continue;
                    }
                    //如果没有艾特用户，可以直接去换行。
                    if (msgTxt.getAus() == null || (msgTxt.getAus() != null && msgTxt.getAus().isEmpty())) {
                        // The leading newline after an image is removed only when the segment has
                        // no @ mentions. With mentions, the text is kept as it is.
                        msgContent = msgContent.replaceFirst("\n", "");
                    }
                }
                if (textView == null) {
                    textView = initTextView(markdownLayout, uiMessage);
                }
                // Only content longer than one character with a non-empty mention list takes the
                // clickable-mention path.
                if (msgContent.length() > 1 && msgTxt.getAus() != null && (!msgTxt.getAus().isEmpty())) {
                    if (IMUtils.isContainsAt(msgTxt)) {
                        msgContent = IMUtils.getAtContentByMsgDtIdToName(msgDataValue).content;
                        // The converted text is written back into the message model, so a later
                        // bind of the same item starts from the converted value.
                        msgTxt.setV(msgContent);
                    }

                    SpannableStringBuilder builder = new SpannableStringBuilder(msgContent);
                    try {
                        // Clickable spans only receive taps when a LinkMovementMethod is set.
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                        List<AtLink> tempAtList = new ArrayList<>();
                        for (Aus atUserRef : msgTxt.getAus()) {
                            for (AtLink atLink : uiMessage.atLinkList) {
                                // Links without a target are ignored. A match needs both id and
                                // cid, and only the first matching link per mention is taken.
                                if (atLink.atTarget == null)
                                    continue;
                                if (atLink.atTarget.id.equals(atUserRef.getId()) && atLink.atTarget.cid.equals(atUserRef.getCid())) {
                                    tempAtList.add(atLink);
                                    break;
                                }
                            }
                        }
                        RenderUtils.richTxtAtLinkItem(mContext, chatTarget, builder, tempAtList, new LinkColorProvider() {
                            @Override
                            public int getLinkColor(AtLink atLink) {
                                // Mention links use the primary color on light bubbles and white
                                // on dark ones.
                                return isLightColor ? ImThemeUtils.getPrimaryColor(ChatRecordAdapter.this.mContext) : Color.WHITE;
                            }
                        }, null, uiMessage, false, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    rowText.append(builder);
                } else {
                    // The helper returns the builder to continue with, so rowText is reassigned
                    // rather than appended to.
                    rowText = IMUtils.getOnlyUserInMsgTxtForSpan(msgTxt, msgContent, rowText, ImThemeUtils.getPrimaryColor(mContext));
                }
                if (msgTxt.getAttr() != null) {
                    TxtAttri attr = msgTxt.getAttr();
                    try {
                        // The segment just appended is found as the last occurrence of its text in
                        // the row. Any exception from this range is caught and only skips the
                        // styling.
                        int index = rowText.toString().lastIndexOf(msgContent);
                        ImageInTextUtil.drawRichRangTxtSpanData(rowText, index, index + msgContent.length(), attr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isUpImage = false;
            } else if (img != null) {
                if (textView != null) {
                    textView.setText(rowText);
                    markdownLayout.addView(textView);
                    rowText.clear();
                    textView = null;
                }
                // isUpImage tells the renderer whether the segment just before was also an image.
                renderImageViews(markdownLayout, img, uiMessage, isUpImage);
                // Marks that the previous segment was an image. Every other branch resets this
                // flag.
                isUpImage = true;
            }
            // Final flush of pending text after the last segment, again only when the text is
            // non-empty.
            if (i == mdv.size() - 1) {
                if (textView != null) {
                    textView.setText(rowText);
                    if (!TextUtils.isEmpty(textView.getText())) {
                        markdownLayout.addView(textView);
                        textView = null;
                    }
                }
            }
        }
        // Files are rendered first, then entities, each in their list order.
        initMultiFileViews(mdv, markdownLayout, uiMessage);
        initMultiEntityViews(mdv, markdownLayout, uiMessage);
    }

    private void initMultiFileViews(ArrayList<MsgDataValue> mdv, LinearLayout markdownLayout, UIMessage uiMessage) {
        for (int i = 0; i < mdv.size(); i++) {
            MsgFile file = mdv.get(i).getFile();
            if (file != null) {
                // isEnd compares against the whole segment list, not just the files. For [file,
                // txt] the file still gets a divider.
                boolean isEnd = i == mdv.size() - 1;
                renderFileViews(markdownLayout, file, uiMessage, isEnd);
            }
        }
    }

    private void initMultiEntityViews(ArrayList<MsgDataValue> mdv, LinearLayout markdownLayout, UIMessage uiMessage) {
        for (int i = 0; i < mdv.size(); i++) {
            MsgEntity entity = mdv.get(i).getEntity();
            if (entity != null) {
                boolean isEnd = i == mdv.size() - 1;
                renderEntityViews(markdownLayout, entity, uiMessage, isEnd);
            }
        }
    }

    private void renderEntityViews(LinearLayout markdownLayout, MsgEntity entity, UIMessage message, boolean isEnd) {
        try {
            final RichEntityTxtLayout entityTxtLayout = new RichEntityTxtLayout(markdownLayout.getContext());
            markdownLayout.addView(entityTxtLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int entityTextColor = markdownLayout.getContext().getColor(com.zalmevel.app.imkit.R.color.et_message_text_color);
            // A bubbleColor of 0 means the default text color is used. On a set color, a light
            // bubble gets dark text and a dark bubble gets white text.
            if (message != null && message.bubbleColor != 0) {
                entityTextColor = ContextCompat.getColor(mContext, ColorUtils.isLightColor(message.bubbleColor) ? com.zalmevel.app.imkit.R.color.et_message_text_color : com.zalmevel.app.network.R.color.white);
            }
            entityTxtLayout.renderEntityViews(entity, message)
                    .setEntityNameTextColor(entityTextColor)
                    .setEntityDivider(!isEnd)
                    .setEntityViewClickListener(new RichEntityTxtLayout.onEntityItemClickListener() {
                        @Override
                        public void onEntityItemClick() {
                            // Builds a standalone message holding only this entity, with
                            // messageType 8 and the id and weaOaId of the source message, and
                            // hands it to the listener.
                            UIMessage entityMessage = new UIMessage();
                            entityMessage.sourceStr = message.sourceStr;
                            entityMessage.entityImType = NumberUtil.parseLong(entity.getEtype());
                            entityMessage.entityName = entity.getNm();
                            entityMessage.entityId = entity.getId();
                            entityMessage.entityModuleName = entity.getMe();
                            entityMessage.message = new Message();
                            Msg msg = new Msg();
                            ArrayList<MsgDataValue> dt = new ArrayList<>();
                            MsgDataValue msgDataValue = new MsgDataValue();
                            msgDataValue.setEntity(entity);
                            dt.add(msgDataValue);
                            msg.setDt(dt);
                            entityMessage.message.setMsgO(msg);
                            entityMessage.id = message.id;
                            entityMessage.weaOaId = message.weaOaId;
                            entityMessage.messageType = 8;
                            if (mListener != null) {
                                mListener.onMessageClick(entityTxtLayout, entityMessage);
                            }
                        }

                        @Override
                        public boolean onEntityLongClick() {
                            return false;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saving is offered only when the business service enables file download. An empty type limit
     * or an empty name then allows it. Otherwise the suffix is checked against the comma-separated
     * list, for example "pdf,docx" becomes ["pdf", "docx"].
     */
    private boolean isShowFileSave(String name) {
        if (mBusinessService != null && mBusinessService.isFileInfoDownloadFile()) {
            String limit = mBusinessService.getFileInfoDownloadTypeLimit();
            return TextUtils.isEmpty(limit) || TextUtils.isEmpty(name) || FileUtils.checkSuffix(name, limit.contains(",") ? limit.split(",") : new String[]{limit});
        } else {
            return false;
        }
    }

    private void renderFileViews(LinearLayout markdownLayout, MsgFile file, UIMessage message, boolean isEnd) {
        try {
            UIMessage fileMessage = IMUtils.getUIMessageInMsgFile(message, file);
            boolean canPreview = IMUtils.isFileSupportPreview(fileMessage);
            boolean canSave = isShowFileSave(file.getNm());
            final RichFileTxtLayout fileTxtLayout = new RichFileTxtLayout(markdownLayout.getContext());
            markdownLayout.addView(fileTxtLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int nameTextColor;
            int opTextColor;
            // Multi-assistant messages ignore the bubble color and always use the default colors.
            if (IMUtils.isMultiAsstMessage(message)) {
                nameTextColor = markdownLayout.getContext().getColor(com.zalmevel.app.imkit.R.color.et_message_text_color);
                opTextColor = ImThemeUtils.getPrimaryColor(mContext);
            } else if (message != null && message.bubbleColor != 0) {
                nameTextColor = ContextCompat.getColor(mContext, ColorUtils.isLightColor(message.bubbleColor) ? com.zalmevel.app.imkit.R.color.et_message_text_color : com.zalmevel.app.network.R.color.white);
                // The operate buttons follow the same light/dark rule as the name: primary color
                // on a light bubble, white otherwise.
                opTextColor = ColorUtils.isLightColor(message.bubbleColor) ? ImThemeUtils.getPrimaryColor(this.mContext) : Color.WHITE;
            } else {
                nameTextColor = markdownLayout.getContext().getColor(com.zalmevel.app.imkit.R.color.et_message_text_color);
                opTextColor = ImThemeUtils.getPrimaryColor(this.mContext);
            }

            fileTxtLayout.setFileIcon(file.getNm())
                    .setFileName(file.getNm())
                    .setFileNameTextColor(nameTextColor)
                    .setFileStatus(0)
                    .setOperateButtonTxtColor(opTextColor)
                    .setFileDivider(!isEnd)
                    .setShowFilePreview(canPreview)
                    .setShowFileSave(canSave)
                    .setFileViewClickListener(new RichFileTxtLayout.onFileItemClickListener() {
                        @Override
                        public void onFileItemClick(View it) {
                            if (mListener != null) {
                                // Each click builds a fresh UIMessage from the file, so listeners
                                // never share one instance.
                                mListener.onMessageClick(fileTxtLayout, IMUtils.getUIMessageInMsgFile(message, file));
                            }
                        }

                        @Override
                        public boolean onFileItemLongClick(View it) {
                            return false;
                        }

                        @Override
                        public void onFilePreviewClick(View it) {
                            if (mListener != null) {
                                mListener.onFilePreviewClick(it, IMUtils.getUIMessageInMsgFile(message, file));
                            }
                        }

                        @Override
                        public void onFileSaveClick(View it) {
                            if (mListener != null) {
                                mListener.onFileDownloadClick(it, IMUtils.getUIMessageInMsgFile(message, file));
                            }
                        }

                        @Override
                        public void onFileOperateDocClick(View it) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LinearLayout.LayoutParams getImageParams(boolean isUpper, MsgImg img) {
        LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not dp.
        radioParams.setMargins(0, 10, 0, 10);

        // A non-numeric width or height throws NumberFormatException out of this method.
        float width = Float.parseFloat(img.getW());
        float height = Float.parseFloat(img.getH());

        float[] rawScale = ImageUtils.getRichImageScale(width, height);

        radioParams.width = (int) rawScale[0];
        radioParams.height = (int) rawScale[1];

        // Select mode reserves 153dp instead of 108dp, which narrows the maximum image width.
        int chatActionBarWidth = DensityUtils.dp2px(openSelectMode ? 153.0F : 108.0F);
        // Content width is the chat width minus the action bar and both horizontal margins. For
        // example: 1080 - 324 - 2 * 24 = 708 px.
        int maxWidth = ReSizeFrameLayout.getChatScreenWidth() - chatActionBarWidth - mContext.getResources().getDimensionPixelSize(com.zalmevel.app.imkit.R.dimen.et_message_content_margin_horizon) * 2;

        // Shrinks wide images to maxWidth while keeping the aspect ratio. For example, 900x600
        // with maxWidth 708 gives ratio 0.7867 and a size of 708x472. A non-positive maxWidth
        // leaves the scaled size unchanged.
        if (radioParams.width > maxWidth && maxWidth > 0) {
            float ratio = maxWidth * 1.0f / radioParams.width;
            final int realWidth = maxWidth;
            final int realHeight = Math.round(radioParams.height * ratio);
            radioParams.height = realHeight;
            radioParams.width = realWidth;
        }

        // Overrides the top margin set above, so only an image that directly follows another image
        // gets a 10 px gap.
        radioParams.topMargin = isUpper ? 10 : 0;
        return radioParams;
    }

    private IGetBusinessKitService mBusinessService;

    /**
     * The overlay starts hidden and fills the parent. Because it is added last, it is drawn above
     * the image.
     */
    private View inflateNoPermissionOverlay(FrameLayout parent) {
        View view = LayoutInflater.from(this.mContext).inflate(com.zalmevel.app.imkit.R.layout.img_error_permission_layout, parent, false);
        view.setVisibility(View.GONE);
        applyNoPermissionOverlayStyle(view);
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private void applyNoPermissionOverlayStyle(View root) {
        if (root == null) {
            return;
        }

        float radius = mContext.getResources().getDimension(com.zalmevel.app.imkit.R.dimen.et_message_corner);
        GradientDrawable background = new GradientDrawable();

        // 背景色 #f3f3f3
        background.setColor(Color.parseColor("#f3f3f3"));
        background.setCornerRadius(radius);
        root.setBackground(background);
        // Clipping to the outline keeps the overlay content inside the rounded background.
        root.setClipToOutline(true);
        root.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is computed from the current view size, so it follows later resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }

    /**
     * The loading indicator is always hidden. The permission overlay and its container are shown
     * only when noPermission is true, and hidden otherwise.
     */
    private void showNoPermissionImageView(
            boolean noPermission,
            View rlImgLoading,
            View imgLoading,
            View imgErrorPermissionLayout
    ) {
        if (imgLoading != null) {
            imgLoading.setVisibility(View.GONE);
        }
        if (imgErrorPermissionLayout != null) {
            imgErrorPermissionLayout.setVisibility(noPermission ? View.VISIBLE : View.GONE);
        }
        if (rlImgLoading != null) {
            rlImgLoading.setVisibility(noPermission ? View.VISIBLE : View.GONE);
        }
    }
}
