package com.zalmevel.app.imkit.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.zalmevel.app.glide.error.ErrorResponseFilter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.audio.AudioPlayManager;
import com.zalmevel.app.imkit.audio.IAudioPlayListener;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.richText.ExpandLinearLayout;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.CustomSeekBar;
import com.zalmevel.app.imkit.widget.EnableLinearLayout;
import com.zalmevel.app.imkit.widget.GestureDetectorMovementMethod;
import com.zalmevel.app.imkit.widget.TextMessageLayout;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.FileStatusClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.RelatedItem;
import com.zalmevel.app.imlib.domain.UIChatRecord;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.ImUrlUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.util.utils.StringUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Binds rows of a chat-record list. Every message type shares one item layout; convert shows the
 * sub-layout chosen by messageType and fills it.
 */
public class ChatRecordAdapter extends BaseAdapter<UIMessage, BaseViewHolder> {

    private ChatTarget chatTarget;

    private GestureDetector gestureDetector;

    private ChatRecordAdapterListener mListener;

    private boolean isSingleMessage;

    private String source;

    private String closeRichTxtShowMore;

    /**
     * Holds the player seen by the row currently playing. The seek bar's drag handler checks it
     * before stopping playback.
     */
    MediaPlayer mediaPlayer;

    private IGetBusinessKitService mBusinessService;

    private ImageView txtImg;

    /**
     * Largest number of text-image items shown before the list is folded.
     */
    private static final int COUNT_IMG_LIST = 5;

    protected final Target<Drawable> glideTarget;

    /**
     * Width spec used to measure chat-record text when sizing the divider.
     */
    private int wrapContentSpec;

    /**
     * Rows are recycled, so each branch resets the visibility and styling it depends on before
     * filling data. A missed reset shows leftovers from the message this holder showed before.
     */
    @Override
    protected void convert(BaseViewHolder helper, UIMessage uiMessage) {

        if (uiMessage.message != null && uiMessage.message.getEm() != null && uiMessage.message.getEm().equals("1")) {
            helper.setVisible(R.id.img_em_mark, true);
        } else {
            helper.setVisible(R.id.img_em_mark, false);
        }

        handleTranslateMsg(uiMessage);

        // This runs on every bind of the last two rows. itemCount - position < 3 means, with 50
        // items, positions 48 and 49. The listener can therefore be called several times for the
        // same end of the list.
        if (mListener != null && getItemCount() - helper.getAdapterPosition() < 3) {
            mListener.onUpFetch();
        }

        int position = helper.getAdapterPosition();
        UIMessage lastMsg = position == 0 ? null : getItem(position-1);
        boolean dateLayout = lastMsg == null || !(DateTimeUtils.isSameDate(lastMsg.time, uiMessage.time));
        // The avatar shows on the first row, when the sender changes, or when either message is
        // anonymous. lastMsg.sender must be non-null here.
        boolean identifyLayout = lastMsg == null || !lastMsg.sender.equals(uiMessage.sender) || lastMsg.anonymous || uiMessage.anonymous;
        if(lastMsg != null && uiMessage != null){
            // Back-to-back anonymous messages with the same display name are grouped like one
            // sender, so only the first gets an avatar.
            if(lastMsg.anonymous && uiMessage.anonymous && lastMsg.sender.getName().equals(uiMessage.sender.getName())){
                identifyLayout = false;
            }
        }
        UIMessage nextMsg = position == getItemCount()-1 ? null : getItem(position+1);
        // divider is true for the last row or when the next row has the same date. The line is
        // then shown; before a date change it is hidden, and the next row shows its own date
        // header.
        boolean divider = nextMsg == null || DateTimeUtils.isSameDate(nextMsg.time, uiMessage.time);

        // Each type code maps to one flag, and the if/else chain below checks them in order. Type
        // 10 and codes not listed here reach the plain-text branch.
        boolean isShareImg = (uiMessage.messageType == 2);

        boolean isShareVideo =  (uiMessage.messageType == 7);

        boolean isFile = uiMessage.messageType == 4;

        boolean isLocation = (uiMessage.messageType == 5);

        boolean isVoice = uiMessage.messageType == 3;

        boolean isText = uiMessage.messageType == 1;

        boolean isChatRecord = uiMessage.messageType == 17;

        boolean isTxtImg = uiMessage.messageType == 6;

        boolean isEntity = uiMessage.messageType == 8;
        boolean isGroupShare = (uiMessage.messageType == 20);

        boolean isExpression = (uiMessage.messageType == 21);

        boolean isNotice = (uiMessage.messageType == 19);

        boolean isSolitaire = (uiMessage.messageType == 24);

        boolean isRichText = uiMessage.messageType == 26;

        renderSelectMode(helper, uiMessage);

        // A non-empty source string takes precedence over the chat target.
        if (!TextUtils.isEmpty(source)) {
            WeaverIMClient.addSourceDataToUiMessage(uiMessage, source);
        } else {
            WeaverIMClient.addSourceDataToUiMessage(uiMessage, chatTarget);
        }

        // This is true with no custom bubble colour (0) or a light one. Such bubbles get dark text
        // and theme-coloured links; dark custom bubbles get white text and links.
        boolean bubbleColorIsNull = uiMessage == null || uiMessage.bubbleColor == 0 || ColorUtils.isLightColor(uiMessage.bubbleColor);

        initListener(helper, uiMessage, position);

        // setVisible hides the avatar as INVISIBLE rather than GONE, so grouped rows keep the
        // avatar column's space. et_tv_layout is shown here only for types without their own
        // sub-layout; branches below may still hide it.
        ImageView imageView = helper.setGone(R.id.et_date_layout, dateLayout)
                .setText(R.id.et_tv_date, DateTimeUtils.getYearDateDisplay(uiMessage.time))
                .setText(R.id.et_tv_time, DateTimeUtils.getSimpleTimeDisplay(uiMessage.time))
                .setGone(R.id.et_img_layout, isShareImg || isShareVideo)
                .setGone(R.id.et_expression_layout, isExpression)
                .setGone(R.id.et_tv_layout, !(isShareImg || isShareVideo ||
                        isFile || isLocation || isVoice || isChatRecord || isTxtImg || isEntity || isNotice || isRichText))
                .setGone(R.id.et_rich_layout, isRichText)
                .setGone(R.id.et_video_play, isShareVideo)
                .setGone(R.id.et_location_content, isLocation)
                .setGone(R.id.et_file_content, isFile)
                .setGone(R.id.et_root_voice, isVoice)
                .setGone(R.id.et_chat_record_content, isChatRecord)
                .setGone(R.id.et_txt_img_layout, isTxtImg)
                .setGone(R.id.et_entity_content, isEntity)
                .setGone(R.id.et_group_share, isGroupShare)
                .setGone(R.id.et_notice_content, isNotice)
                .setGone(R.id.et_group_solitaire_content, isSolitaire)
                .setGone(R.id.et_link_content, false)
                .setVisible(R.id.et_avatar, identifyLayout)
                .setGone(R.id.et_v_bottom_line, divider)
                .getView(R.id.et_avatar);

        //用于文本消息
        TextView tvContent = helper.getView(R.id.et_tv_content);
        // Rows are recycled, so text size, colour and bubble colours are reset to defaults before
        // any branch overrides them.
        tvContent.setTextSize(16);
        tvContent.setTextColor(mContext.getColor(R.color.et_message_text_color));
        RoundViewDelegate delegate = ((TextMessageLayout) helper.getView(R.id.et_tv_layout)).getDelegate();
        delegate.setBackgroundColor(Color.WHITE);
        delegate.setStrokeColor(mContext.getColor(R.color.et_sys_msg_divider));

        if (isSingleMessage) {
            helper.setGone(R.id.iv_topic_icon,false);
            if (uiMessage.message != null && uiMessage.message.getMsgO() != null && ("2".equals(uiMessage.message.getMsgO().getTf()) || "3".equals(uiMessage.message.getMsgO().getTf()))) {
                helper.setGone(R.id.iv_topic_icon,true);
            } else {
                helper.setGone(R.id.iv_topic_icon,false);
            }
        }else{
            helper.setGone(R.id.iv_topic_icon,false);
        }

        RoundTextView tvTranslate = (RoundTextView) helper.getView(R.id.tv_txt_translate);
        tvTranslate.setVisibility(View.GONE);

        helper.getView(R.id.iv_topic_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initItemClick(helper.getView(R.id.iv_topic_icon),helper);
            }
        });

        // Every branch but the ding message hides this layout.
        TextMessageLayout dingLayout = helper.getView(R.id.et_ding_layout);
        if (isNotice) {
            dingLayout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);
            // This local shadows the chatTarget field. The label reads "group chat's notice" only
            // when the notice names a group other than the one currently open. An n_groupId of 0
            // always gets the plain label.
            ChatTarget chatTarget = WeaverContext.getCurrentChatTarget();
            if (uiMessage.n_groupId != 0 && chatTarget != null
                    && !Objects.equals(uiMessage.n_groupId, chatTarget.getGroupId())) {
                helper.setText(R.id.tv_notice_tip, LanguageUtil.getTextFromId("107391", "群聊的公告"));
            } else {
                helper.setText(R.id.tv_notice_tip, LanguageUtil.getTextFromId("41560", "群公告"));
            }
            ((TextView) helper.getView(R.id.tv_notice_tip)).setTextColor(ImThemeUtils.getPrimaryColor(mContext));
            ((ImageView) helper.getView(R.id.et_notice_icon)).setColorFilter(ImThemeUtils.getPrimaryColor(mContext));
            ((LinearLayout) helper.getView(R.id.ll_notice_extra)).removeAllViews();
            List<Aus> atUserRefs = uiMessage.n_aus;
            // At-link spans are built only when the notice has at-user references.
            // LinkMovementMethod makes those spans clickable.
            if (atUserRefs != null && !atUserRefs.isEmpty()) {
                ((TextView) helper.getView(R.id.tv_notice_name)).setMovementMethod(LinkMovementMethod.getInstance());
                SpannableString contentSpan = new SpannableString(uiMessage.content);
                SpannableString atSpanStr = RenderUtils.renderReadableAtLink(mContext, null,
                        contentSpan, uiMessage.atLinkList, new LinkColorProvider() {
                            @Override
                            public int getLinkColor(AtLink atLink) {
                                return ImThemeUtils.getPrimaryColor(mContext);
                            }
                        }, null, uiMessage);
                ((TextView) helper.getView(R.id.tv_notice_name)).setText(atSpanStr);
            } else {
                ((TextView) helper.getView(R.id.tv_notice_name)).setText(uiMessage.content);
            }
            List<RelatedItem> related = uiMessage.n_related;
            if (related != null && !related.isEmpty()) {
                LinearLayout.LayoutParams param;
                param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.gravity = Gravity.LEFT;
                //图片
                for (int i = 0; i < related.size(); i++) {
                    RelatedItem relatedItem = related.get(i);
                    String ext = relatedItem.getExt();
                    if ("png".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext)) {
                        FrameLayout layout = new FrameLayout(mContext);
                        ImageView imageView2 = new ImageView(mContext);
                        int h = relatedItem.getH();
                        int w = relatedItem.getW();
                        imageView2.setPadding(0, 10, 0, 10);
                        imageView2.setTag(i);
                        imageView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (uiMessage.isNoPermissionImg(relatedItem.getSrc())) {
                                    return;
                                }
                                initItemClick(v, helper);
                            }
                        });
                        layout.addView(imageView2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        View permissionView = inflateNoPermissionOverlay(layout);
                        // Glide's override needs positive sizes, so a missing width or height
                        // becomes 100. For example, w = 0 and h = 300 load at 100 x 300.
                        if (h == 0) {
                            h = 100;
                        }
                        if (w == 0) {
                            w = 100;
                        }
                        // The order matters. A deleted file shows the not-exist image, a cached
                        // no-permission result shows the overlay without a request, and only
                        // otherwise is the image fetched.
                        if (FileStatusClient.getInstance().isFileDeleted(relatedItem.getSrc())) {
                            GlideApp.with(mContext)
                                    .load(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit)
                                    .override(100, 100)
                                    .into(imageView2);
                        } else if(uiMessage.isNoPermissionImg(relatedItem.getSrc())){
                            permissionView.setVisibility(View.VISIBLE);
                        } else {
                            // weaOaId is added only when the item has a non-empty sysid.
                            HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(uiMessage);
                            if (!TextUtils.isEmpty(relatedItem.getSysid())) {
                                params.put("weaOaId", relatedItem.getSysid());
                            }
                            GlideApp.with(mContext)
                                    .load(NewAPIConst.getPhotoUrl(relatedItem.getSrc(), params))
                                    .override(w, h)
                                    .error(R.drawable.et_ic_failure_image)
                                    .addListener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                                            boolean noPermission = e != null && ErrorResponseFilter.GlideErrorHandler(e);
                                            uiMessage.markNoPermissionImg(relatedItem.getSrc(), noPermission);
                                            permissionView.setVisibility(noPermission ? View.VISIBLE : View.GONE);
                                            return noPermission;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            // A successful load clears any stored no-permission
                                            // mark, so the overlay will not show on later binds.
                                            uiMessage.markNoPermissionImg(relatedItem.getSrc(), false);
                                            permissionView.setVisibility(View.GONE);
                                            return false;
                                        }
                                    })
                                    .into(imageView2);
                        }
                        ((LinearLayout) helper.getView(R.id.ll_notice_extra)).addView(layout, param);
                    }
                }
                //其他类型
                for (int i = 0; i < related.size(); i++) {
                    RelatedItem relatedItem = related.get(i);
                    String ext = relatedItem.getExt();
                    // This must stay the exact complement of the image test in the first pass, or
                    // an item is shown twice or not at all.
                    if (!("png".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext))) {

                        TextView textView = new TextView(mContext);
                        textView.setTag(i);
                        textView.setTop(15);
                        textView.setPadding(0, 15, 0, 12);
                        textView.setText(relatedItem.getNm());
                        textView.setTextSize(14);
                        textView.setTextColor(Color.parseColor("#FF666666"));
                        int drawable = ResourcesUtils.getFileIconByName(relatedItem.getNm());
                        Drawable img = mContext.getDrawable(drawable);
                        // setCompoundDrawables draws using the drawable's own bounds, so without
                        // setBounds the icon would not appear.
                        img.setBounds(0, 0, 35, 45);
                        textView.setCompoundDrawables(img, null, null, null);
                        textView.setCompoundDrawablePadding(10);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initItemClick(v, helper);
                            }
                        });
                        ((LinearLayout) helper.getView(R.id.ll_notice_extra)).addView(textView);

                    }
                }
            }
        } else if (isSolitaire) {
            dingLayout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);
            renderGroupSolitaireView(uiMessage, helper, true);
        } else if (isExpression) {
            dingLayout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);
            ImageView imageView1 = helper.getView(R.id.et_exp_content);
            View permissionLayout = helper.getView(R.id.et_exp_no_permission_container);
            String permissionKey = uiMessage.expImg != null
                    ? uiMessage.expImg.src : null;
            if (permissionLayout != null) {
                permissionLayout.setVisibility(uiMessage.isNoPermissionImg(permissionKey) ? View.VISIBLE : View.GONE);
                applyNoPermissionOverlayStyle(permissionLayout.findViewById(R.id.rl_no_premission_layout));
            }
            ViewGroup.LayoutParams params = imageView1.getLayoutParams();
            float[] point = ImageUtils.renderExpressionMsgSize(uiMessage.expImg.width, uiMessage.expImg.hight);

            params.width = (int) point[0];
            params.height = (int) point[1];
            if (!TextUtils.isEmpty(uiMessage.expImg.src)) {
                if (uiMessage.isNoPermissionImg(permissionKey)) {
                    // Clearing cancels any earlier request on this recycled view before the
                    // overlay is shown.
                    Glide.with(imageView1).clear(imageView1);
                } else {
                    RequestBuilder builder = Glide.with(imageView1)
                            .load(NewAPIConst.getImStaticResourceUrl(WeaverIMClient.getFileUrlGenerator()
                                    .getImageOriginUrl(uiMessage.expImg.src, WeaverIMClient.getParamsFromMsg(uiMessage))))
                            .error(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default);
                    String finalPermissionKey = permissionKey;
                    builder.addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                                    boolean noPermission = e != null && ErrorResponseFilter.GlideErrorHandler(e);
                                    uiMessage.markNoPermissionImg(finalPermissionKey, noPermission);
                                    if (permissionLayout != null) {
                                        permissionLayout.setVisibility(noPermission ? View.VISIBLE : View.GONE);
                                    }
                                    return noPermission;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    uiMessage.markNoPermissionImg(finalPermissionKey, false);
                                    if (permissionLayout != null) {
                                        permissionLayout.setVisibility(View.GONE);
                                    }
                                    return false;
                                }
                            })
                            .into(imageView1);
                }
            } else {
                // With no source the expression falls back to a 200dp square error image.
                params.width = DensityUtils.dp2px(200);
                params.height = DensityUtils.dp2px(200);
                imageView1.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default);
            }
            imageView1.setLayoutParams(params);
            // The overlay copies the image's size so it covers the image exactly.
            if (permissionLayout != null) {
                ViewGroup.LayoutParams permissionLayoutParams = permissionLayout.getLayoutParams();
                if (permissionLayoutParams != null) {
                    permissionLayoutParams.width = params.width;
                    permissionLayoutParams.height = params.height;
                    permissionLayout.setLayoutParams(permissionLayoutParams);
                }
            }
        } else if (!isShareImg && !isShareVideo){
            if(isLocation || isFile || isVoice || isChatRecord || isTxtImg || isEntity) ///  非文字的
            {
                dingLayout.setVisibility(View.GONE);
                helper.setGone(R.id.et_tv_layout, false);
                if(isLocation)
                {
                    helper.setText(R.id.et_tv_location_title, uiMessage.locationTitle);
                    helper.setText(R.id.et_tv_location_detail, uiMessage.locationContent);
                    GlideApp.with(mContext)
                            .load(uiMessage.locationImg)
                            .into((ImageView) helper.getView(R.id.et_location_img));
                }
                else if (isFile)
                {
                    /// 文件
                    renderFileView(helper, uiMessage, false);
                }
                else if(isVoice)
                {
                    /// 是否正在播放语音 做处理
                    final CustomSeekBar seekBar = (CustomSeekBar) helper.getView(R.id.seek_bar);
                    final View layoutStartStop = (View)helper.getView(R.id.layout_start_stop);
                    TextView time = (TextView) helper.getView(R.id.rc_time);

                    final ImageView playStates = helper.getView(R.id.rc_img);
                    // A play position at or past the end is reset to 0 so a finished clip starts
                    // over. At 0 the label shows the total duration; otherwise it shows the
                    // elapsed time.
                    if(uiMessage.playTime >= uiMessage.duration) uiMessage.playTime = 0;
                    if(uiMessage.playTime <= 0) {
                        time.setText(getFormatPlayTime(uiMessage.duration));
                        seekBar.setProgress(0);
                    } else {
                        time.setText(getFormatPlayTime(uiMessage.playTime));
                        seekBar.setProgress((int)uiMessage.playTime);
                    }

                    playStates.setImageResource(R.drawable.icon_voice_play);

                    Uri incomingUri = AudioPlayManager.getInstance().getPlayingUri();
                    // Only the row whose file URI and message id both match the playing item takes
                    // over AudioPlayManager's listener. The manager holds a single listener, so
                    // binding this row replaces the one set by any earlier row.
                    if (incomingUri != null && uiMessage.file != null) {
                        final Uri mUri = Uri.parse("file://" + uiMessage.file);
                        String uriId = AudioPlayManager.getInstance().getPlayingUriId();
                        if (mUri.equals(incomingUri) && uiMessage.id.equals(uriId)) {
                            mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                            if (mediaPlayer != null) {
                                int playPosition = mediaPlayer.getCurrentPosition();
                                String time1 = getFormatPlayTime(playPosition);
                                seekBar.setProgress(playPosition);
                                time.setText(time1);
                                AudioPlayManager.getInstance().setPlayListener(new IAudioPlayListener() {
                                    @Override
                                    public void onStart(Uri var1) {
                                        playStates.setImageResource(R.drawable.icon_voice_suspend);
                                    }

                                    @Override
                                    public void onStop(Uri var1) {
                                        playStates.setImageResource(R.drawable.icon_voice_play);
                                    }

                                    @Override
                                    public void onComplete(Uri var1) {
                                        stopTimer();
                                        MediaPlayer mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                                        if(mediaPlayer != null) {
                                            mediaPlayer.seekTo(0);
                                            uiMessage.playTime = 0;
                                            seekBar.setProgress(0);
                                        }
                                        playStates.setImageResource(R.drawable.icon_voice_play);
                                    }

                                    @Override
                                    public void getProgress(MediaPlayer mediaPlayer1, Uri var1) {
                                        // If the user dragged the bar before playback started, a
                                        // nonzero progress is applied as the start position before
                                        // the progress timer restarts.
                                        mediaPlayer = mediaPlayer1;
                                        int currentPosition = seekBar.getProgress();
                                        if(currentPosition != 0) mediaPlayer.seekTo(currentPosition);
                                        stopTimer();
                                        setProgress(mediaPlayer1, helper, uiMessage);
                                    }

                                    @Override
                                    public void onPause(Uri var1) {
                                        final ImageView playStates = helper.getView(R.id.rc_img);
                                        playStates.setImageResource(R.drawable.icon_voice_play);
                                    }

                                    @Override
                                    public void onError() {
                                        AppToast.toastShort(LanguageUtil.getTextFromId("208835", "播放失败"));
                                    }
                                });
                                if(mediaPlayer.isPlaying()) {
                                    setProgress(mediaPlayer, helper, uiMessage);
                                    playStates.setImageResource(R.drawable.icon_voice_suspend);
                                } else {
                                    playStates.setImageResource(R.drawable.icon_voice_play);
                                }
                            }
                        }
                    }
                    final RoundRelativeLayout et_voice_content = (RoundRelativeLayout) helper.getView(R.id.et_voice_content);
                    tintBubbleView(uiMessage, et_voice_content.getDelegate());

                    time.setTextColor(mContext.getColor(bubbleColorIsNull ? com.zalmevel.app.network.R.color.black1 : com.zalmevel.app.widget.R.color.white));

                    // 动态设置播放按钮颜色
                    if (mBusinessService != null) {
                        try {
                            int colorPrimary = mBusinessService.getColorPrimary(mContext);
                            layoutStartStop.setBackground(getGradientDrawable(colorPrimary, bubbleColorIsNull));
                            seekBar.getThumb().setColorFilter(bubbleColorIsNull ? colorPrimary : Color.WHITE, PorterDuff.Mode.SRC);
                            // This assumes the progress drawable is a LayerDrawable with the
                            // background at index 0 and the progress at index 1. The catch below
                            // lets binding carry on if any of these lookups throws.
                            LayerDrawable seekbarDrawable = (LayerDrawable) seekBar.getProgressDrawable();
                            Drawable bgDrawable = seekbarDrawable.getDrawable(0);
                            Drawable progressDrawable = seekbarDrawable.getDrawable(1);
                            progressDrawable.setColorFilter(bubbleColorIsNull ? colorPrimary : Color.WHITE, PorterDuff.Mode.SRC);
                            bgDrawable.setColorFilter(bubbleColorIsNull ? Color.parseColor("#26000000"): Color.parseColor("#99FFFFFF"), PorterDuff.Mode.SRC);

                            // On a dark custom bubble the play icon takes the bubble colour;
                            // otherwise it is white.
                            if (uiMessage.bubbleColor != 0 && bubbleColorIsNull == false) {
                                playStates.setColorFilter(uiMessage.bubbleColor, PorterDuff.Mode.SRC_IN);
                            } else {
                                playStates.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            // Dragging stops playback so the timer stops moving the bar under the
                            // finger. Releasing starts playVoice again from the dragged position.
                            if (mediaPlayer != null) {
                                AudioPlayManager.getInstance().stopPlay();
                            }
                            playStates.setImageResource(R.drawable.icon_voice_play);
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            playVoice(helper, uiMessage);
                        }
                    });

                    // 设置按钮和水波纹的显示位置
                    TextPaint textPaint = time.getPaint();
                    // The label width is measured with one extra "0" appended, so "0:05" is
                    // measured as "0:050". The padding is 10 px, or 30 px for clips of a minute or
                    // more, so the bubble does not shift as the shown time changes.
                    int extraPadding = uiMessage.duration >= 60 * 1000 ? 30 : 10;
                    int mDuration = (int)Layout.getDesiredWidth(time.getText().toString()+"0",0,time.getText().length()+1 ,textPaint) + extraPadding;

                    int screenWidth = ScreenUtils.getScreenWidth();
                    // The room left for the bar is the screen width minus 130dp, minus the 66dp
                    // bubble chrome, minus the time label. The same 66dp is added back when sizing
                    // the bubble below, so the two values must stay in step.
                    int maxWidth = screenWidth - DensityUtils.dp2px(130) - SizeUtils.dp2px(66) - mDuration;
                    int minWidth = DensityUtils.dp2px(30);
                    // The max is in milliseconds, so the progress value equals the player position
                    // used by seekTo and getCurrentPosition.
                    seekBar.setMax((int)uiMessage.duration);

                    // The bar grows 20 px per second of audio: 15000 ms gives 300 px. It is
                    // clamped to at least 30dp. When it exceeds maxWidth it is set to maxWidth
                    // minus 11dp, not to maxWidth itself.
                    int seekBarWidth = (int)(uiMessage.duration * 20 / 1000);
                    if(seekBarWidth > maxWidth) seekBarWidth = maxWidth - DensityUtils.dp2px(11);
                    else if(seekBarWidth < minWidth) seekBarWidth = minWidth;

                    ViewGroup.LayoutParams itemLayoutParams = seekBar.getLayoutParams();
                    itemLayoutParams.width = seekBarWidth;

                    ViewGroup.LayoutParams seekBarLayoutParams = et_voice_content.getLayoutParams();
                    seekBarLayoutParams.width = seekBarWidth + SizeUtils.dp2px(66) + mDuration;
                    // 播放或停止
                    et_voice_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playVoice(helper, uiMessage);
                        }
                    });
                }
                else if(isChatRecord)
                {
                    TextView tvChatRecordTitle = helper.getView(R.id.forward_chat_history_text);
                    TextView tvContent1 = helper.getView(R.id.et_chat_record_title);
                    TextView tvContent2 = helper.getView(R.id.et_chat_record_detail);
                    View divider1 = helper.getView(R.id.et_chat_record_divider);
                    tvChatRecordTitle.setText(LanguageUtil.getTextFromId("40710", "聊天记录"));

                    if (TextUtils.isEmpty(uiMessage.chatRecordTitle)) {
                        tvContent1.setVisibility(View.GONE);
                    } else {
                        tvContent1.setVisibility(View.VISIBLE);
                        tvContent1.setText(uiMessage.chatRecordTitle);
                    }

                    StringBuilder showedContent = new StringBuilder();

                    // At most three records are previewed. Each line is cut to fit the screen
                    // width minus 154dp.
                    int maxWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(154);
                    for(int i = 0, len = Math.min(uiMessage.chatRecordList.size(), 3); i < len; i++){
                        UIChatRecord chatRecord = uiMessage.chatRecordList.get(i);
                        String content = chatRecord.sender.getName() + ":" + IMUtils.getMessageSummary(chatRecord);
                        if (TextUtils.isEmpty(chatRecord.sender.getName())) {
                            content = IMUtils.getMessageSummary(chatRecord);
                        }
                        if (chatRecord.messageType == 26 && !TextUtils.isEmpty(chatRecord.content)) {
                            content = chatRecord.sender.getName() + ":" + chatRecord.content.replaceAll("\n", "");
                        }
                        Paint textPaint = tvContent2.getPaint();
                        // Finds the shortest prefix whose width exceeds maxWidth. If the whole
                        // string fits, p ends at length + 1, so substring(0, p - 1) keeps all of
                        // it. For example, 20 chars that fit give p = 21 and the full text with no
                        // "..."; if the 15th char overflows, p = 15, 14 chars are kept and "..."
                        // is appended.
                        int p = 1;
                        for(; p <= content.length(); p++){
                            if(textPaint.measureText(content, 0, p) > maxWidth){
                                break;
                            }
                        }

                        StringBuilder detail = new StringBuilder();
                        detail.append(content.substring(0, p - 1));
                        if(p < content.length()){
                            detail.append("...");
                        }
                        if(i == 2 && uiMessage.chatRecordList.size() > 3 && p >= detail.length()){
                            detail.append("...");
                        }
                        showedContent.append(detail);
                        // A newline follows each line unless it already ends in one. The trailing
                        // character is removed after the loop. The isEmpty guard keeps
                        // deleteCharAt off an empty builder when there are no records.
                        char lastChar = showedContent.charAt(showedContent.length() - 1);
                        if ('\n' != lastChar) {
                            showedContent.append("\n");
                        }
                    }
                    if (!uiMessage.chatRecordList.isEmpty()) {
                        showedContent.deleteCharAt(showedContent.length() - 1);
                    }
                    tvContent2.setText(showedContent);
                    // Both texts are measured at wrap-content width so the divider is as wide as
                    // the wider of the two.
                    tvContent2.measure(wrapContentSpec, 0);
                    tvContent1.measure(wrapContentSpec, 0);
                    ViewGroup.LayoutParams params = divider1.getLayoutParams();
                    params.width = Math.max(tvContent1.getMeasuredWidth(), tvContent2.getMeasuredWidth());
                    divider1.setLayoutParams(params);
                }
                else if(isTxtImg)
                {
                    // A new inner adapter is made on every bind. The fold button's handler
                    // captures this adapter and this message.
                    TxtImgAdapter mAdapter = new TxtImgAdapter(uiMessage);
                    View et_txt_img_layout = helper.getView(R.id.et_txt_img_layout);
                    TextView et_txt_img_title = helper.getView(R.id.et_txt_img_title);
                    TextView et_txt_img_subtitle = helper.getView(R.id.et_txt_img_subtitle);
                    TextView et_txt_img_content = helper.getView(R.id.et_txt_img_content);
                    View et_txt_img_check_detail = helper.getView(R.id.et_txt_img_check_detail);
                    // txtImg is a field, so it refers to the most recently bound row's image view.
                    // The glideTarget used below is also a field shared by all rows.
                    txtImg = helper.getView(R.id.et_txt_img);
                    RecyclerView et_txt_img_list = helper.getView(R.id.et_txt_img_list);
                    et_txt_img_list.setAdapter(mAdapter);
                    mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            UITxtImgMessage uiTxtImgMessage = mAdapter.getItem(position);
                            if (uiTxtImgMessage != null) {
                                IAppLandModeService iAppLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
                                if (iAppLandModeService != null) {
                                    iAppLandModeService.startWebView((Activity)mContext, uiTxtImgMessage.url);
                                }
                            }
                        }
                    });
                    View et_check_folded = helper.getView(R.id.et_check_folded);
                    et_check_folded.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAdapter.setNewData(uiMessage.txtImgMessageList);
                            et_check_folded.setVisibility(View.GONE);
                        }
                    });
                    TextView et_tv_left_pages = helper.getView(R.id.et_tv_left_pages);

                    et_txt_img_layout.setVisibility(View.VISIBLE);
                    et_txt_img_title.setText(uiMessage.txtImgTitle);
                    et_txt_img_subtitle.setText(uiMessage.txtImgSubtitle);
                    ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams)et_txt_img_title.getLayoutParams();

                    if(TextUtils.isEmpty(uiMessage.fileId)){
                        txtImg.setVisibility(View.GONE);
                        titleParams.topMargin = DensityUtils.dp2px(8);
                    }else{
                        titleParams.topMargin = DensityUtils.dp2px(20);
                        txtImg.setVisibility(View.VISIBLE);
                        String url;
                        // An id starting with "http" (any case) is used as the URL as is. Any
                        // other id is resolved through the file URL generator.
                        if(uiMessage.fileId.toLowerCase().startsWith("http")) {
                            url = uiMessage.fileId;
                        } else {
                            url = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(uiMessage.fileId, WeaverIMClient.getParamsFromMsg(uiMessage));
                        }
                        RequestOptions options = new RequestOptions()
                                .error(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_big);

                        GlideApp.with(mContext)
                                .load(url)
                                .apply(options)
                                .transform(new RoundedCorners(DensityUtils.dp2px(4)))
                                .fallback(R.drawable.et_holder_txt_img)
                                .into(glideTarget);
                    }

                    if(TextUtils.isEmpty(uiMessage.txtImgTitle)){
                        et_txt_img_title.setVisibility(View.GONE);
                    }else{
                        et_txt_img_title.setVisibility(View.VISIBLE);
                        et_txt_img_title.setText(uiMessage.txtImgTitle);
                    }

                    if(TextUtils.isEmpty(uiMessage.txtImgSubtitle)){
                        et_txt_img_subtitle.setVisibility(View.GONE);
                    }else{
                        et_txt_img_subtitle.setVisibility(View.VISIBLE);
                        et_txt_img_subtitle.setText(uiMessage.txtImgSubtitle);
                    }

                    if(TextUtils.isEmpty(uiMessage.txtImgContent)){
                        et_txt_img_content.setVisibility(View.GONE);
                    }else{
                        et_txt_img_content.setVisibility(View.VISIBLE);
                        et_txt_img_content.setText(uiMessage.txtImgContent);
                    }
                    boolean hasImgList = uiMessage.txtImgMessageList != null && !uiMessage.txtImgMessageList.isEmpty();
                    // "Check detail" shows only when there is a detail URL and no item list.
                    if (!TextUtils.isEmpty(uiMessage.txtImgUrl) && !hasImgList) {
                        et_txt_img_check_detail.setVisibility(View.VISIBLE);
                    } else {
                        et_txt_img_check_detail.setVisibility(View.GONE);
                    }
                    if(hasImgList)
                    {
                        // More than five items show the first five plus a fold button giving the
                        // remaining count. For example, 8 items show 5 with "3" left. Tapping the
                        // button swaps in the full list.
                        if (COUNT_IMG_LIST < uiMessage.txtImgMessageList.size()) {
                            mAdapter.setNewData(uiMessage.txtImgMessageList.subList(0, COUNT_IMG_LIST));
                            et_check_folded.setVisibility(View.VISIBLE);
                            et_tv_left_pages.setText(mContext.getString(R.string.et_left_pages_with_count, uiMessage.txtImgMessageList.size() - COUNT_IMG_LIST));
                        } else {
                            mAdapter.setNewData(uiMessage.txtImgMessageList);
                            et_check_folded.setVisibility(View.GONE);
                        }
                    }
                    else {
                        mAdapter.setNewData(null);
                        et_check_folded.setVisibility(View.GONE);
                    }
                }
                else if (isEntity)
                {
                    TextView tvMessage = helper.getView(R.id.et_tv_message);
                    TextView tvCreate = helper.getView(R.id.tv_create);
                    TextView tvTitle = helper.getView(R.id.et_tv_title);
                    tvTitle.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
                    ImageView ivEntity = helper.getView(R.id.et_entity_icon);
                    LinearLayout et_title = helper.getView(R.id.et_title);
                    TextView tvSubTitle = helper.getView(R.id.et_tv_sub_title);
                    TextView tvEntityContent = helper.getView(R.id.et_tv_entity_content);
                    TextView tvModule = helper.getView(R.id.et_tv_module);
                    EnableLinearLayout llApplicantLayout = helper.getView(R.id.et_applicant_button_layout);
                    final RoundTextView tvStartChat = helper.getView(R.id.et_tv_start_chat);
                    tvStartChat.getDelegate().setBackgroundColor(ImThemeUtils.getPrimaryColor(mContext));
                    tvStartChat.setText(LanguageUtil.getTextFromId("57072", "发起聊天"));
                    TextView tvDealResult = helper.getView(R.id.et_tv_deal_result);
                    TextView tvDealPeople = helper.getView(R.id.et_tv_deal_people);
                    ImageView ivMore = helper.getView(R.id.et_entity_iv_more);
                    View etMidLine = helper.getView(R.id.et_mid_line);
                    RelativeLayout rlRoot = helper.getView(R.id.et_operation_layout);
                    TextView tvProcessed = helper.getView(R.id.tv_mark);

                    ImageView errorImg = (ImageView) helper.getView(R.id.error_img);
                    ImageView sysImg = helper.getView(R.id.sys_img);
                    FrameLayout sysFrameLayout = (FrameLayout) helper.getView(R.id.sys_img_frameLayout);
                    setSysMsgImg(uiMessage, sysFrameLayout, errorImg, sysImg);

                    setCreateDatas(uiMessage, tvCreate);

                    // Applicant buttons are rebuilt elsewhere, so leftovers from a recycled row
                    // are removed here.
                    if (llApplicantLayout.getChildCount() != 0) {
                        llApplicantLayout.removeAllViews();
                    }

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
                    layoutParams.weight = 1;
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                    renderTvMessage(uiMessage, tvMessage);

                    // entityImType 105 shows HTML-unescaped content with the start-chat button.
                    // Every other entity type shows a title layout.
                    if (uiMessage.entityImType == 105L) {
                        et_title.setVisibility(View.GONE);
                        tvEntityContent.setVisibility(View.VISIBLE);
                        String content = uiMessage.content;
                        content = StringUtil.unescapeHtml4(content);
                        setContent(uiMessage, content, tvEntityContent, tvCreate);
                        tvModule.setVisibility(View.GONE);
                        ivEntity.setVisibility(View.GONE);
                        etMidLine.setVisibility(View.VISIBLE);
                        rlRoot.setVisibility(View.VISIBLE);
                        tvStartChat.setVisibility(View.VISIBLE);
                        tvDealResult.setVisibility(View.GONE);
                    } else {
                        tvModule.setVisibility(View.GONE);
                        ivEntity.setVisibility(View.GONE);
                        rlRoot.setVisibility(View.GONE);
                        tvStartChat.setVisibility(View.GONE);
                        etMidLine.setVisibility(View.GONE);
                        tvDealResult.setVisibility(View.GONE);

                        et_title.setVisibility(View.VISIBLE);
                        setTitle(uiMessage, tvTitle, uiMessage.entityName, et_title);
                        String addr = "";
                        tvSubTitle.setText(addr);
                        setContent(uiMessage, uiMessage.content, tvEntityContent, tvCreate);
                    }

                    // renderModuleInfo is skipped only when showModuleInfo is false and the type
                    // is 105.
                    if (showModuleInfo(uiMessage)) {
                        renderModuleInfo(uiMessage, etMidLine, tvModule, ivMore, rlRoot, ivEntity);
                    } else if (uiMessage.entityImType != 105L) {
                        renderModuleInfo(uiMessage, etMidLine, tvModule, ivMore, rlRoot, ivEntity);
                    }

                }
                else  // 其他类型等
                {
                    String messageType = "";
                    if (uiMessage.messageType == 8) {
                        messageType = String.format("[%s]", IMUtils.getEntityTypeName(uiMessage.entityImType + ""));
                    } else {
                        messageType = String.format("[%s]", ResourcesUtils.getTypeString(uiMessage.messageType));
                    }
                    tvContent.setText(Utility.trim(new SpannableString(messageType + IMUtils.getMessageSummary(uiMessage))));
                }
            }
            else if(isGroupShare)
            {
                dingLayout.setVisibility(View.GONE);
                helper.setGone(R.id.et_tv_layout, false);
                ImageView et_group_icon = helper.getView(R.id.et_group_icon);
                TextView tvGroupsharetitle= helper.getView(R.id.et_tv_groupshare_title);
                TextView tvGroupSharetitle2= helper.getView(R.id.et_tv_groupshare_title2);
                TextView etGroupshareType = helper.getView(R.id.et_groupshare_type);
                LinearLayout llUserLayout = helper.getView(R.id.ll_user_layout);
                TextView tvUserName = helper.getView(R.id.tv_user_name);
                TextView tvUserPosition = helper.getView(R.id.tv_user_postion);
                tvUserPosition.setTextColor(mContext.getColor(R.color.et_sys_msg_message));//头像右侧副标题的颜色
                ImageView et_image = helper.getView(R.id.et_image);

                LinearLayout llTopicDetail = helper.getView(R.id.ll_topic_detail);
                TextView tvStatus = helper.getView(R.id.status_tv);
                TextView tvDiscussNum = helper.getView(R.id.topic_count);
                TextView tvTopicTitle = helper.getView(R.id.tv_topic_title);
                // share_type 1 is a user card, 2 a topic, and anything else a group invitation.
                int shareType = uiMessage.msgShareData.share_type;
                if (shareType == 1) {//用户名称卡
                    llTopicDetail.setVisibility(View.GONE);
                    tvTopicTitle.setVisibility(View.GONE);
                    llUserLayout.setVisibility(View.VISIBLE);
                    tvGroupsharetitle.setVisibility(View.GONE);
                    tvGroupSharetitle2.setVisibility(View.GONE);
                    etGroupshareType.setVisibility(View.VISIBLE);
                    et_group_icon.setVisibility(View.VISIBLE);
                    etGroupshareType.setText(LanguageUtil.getTextFromId("87574", "名片"));
                    // The cached user detail is used when present. Otherwise a placeholder shows
                    // while the detail loads off the main thread. On error only the name from the
                    // share data is shown.
                    UserInfo userInfo = AppCache.getCachedUserDetail(uiMessage.msgShareData.u_cid, uiMessage.msgShareData.u_uid);
                    if (userInfo != null) {
                        initUserView(userInfo, tvUserName, tvUserPosition, et_image);
                    } else {
                        et_image.setImageResource(UserInfoRenderTask.placeholder(null));
                        WeaverIMClient.getUserInfoProvider().getUserInfo(new User(uiMessage.msgShareData.u_cid, uiMessage.msgShareData.u_uid))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<UserInfo>() {
                                    @Override
                                    public void accept(UserInfo userInfo) throws Exception {
                                        initUserView(userInfo, tvUserName, tvUserPosition, et_image);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        tvUserName.setText(uiMessage.msgShareData.u_name);
                                    }
                                });
                    }

                    et_group_icon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_user_share);
                } else if (shareType == 2) {
                    llTopicDetail.setVisibility(View.VISIBLE);
                    tvTopicTitle.setVisibility(View.VISIBLE);
                    llUserLayout.setVisibility(View.GONE);
                    tvGroupsharetitle.setVisibility(View.GONE);
                    tvGroupSharetitle2.setVisibility(View.GONE);
                    etGroupshareType.setVisibility(View.GONE);
                    et_group_icon.setVisibility(View.GONE);

                    tvTopicTitle.setText(uiMessage.msgShareData.s_groupName);
                    TextView topicTextView = helper.getView(R.id.status_title_tv);
                    TextView discussTextView = helper.getView(R.id.discuss_people_count_title_tv);

                    topicTextView.setText(LanguageUtil.getTextFromId("122138", "话题状态："));
                    discussTextView.setText(LanguageUtil.getTextFromId("122139", "讨论人数："));

                    // s_groupId must be a decimal long; any other value makes Long.parseLong
                    // throw.
                    GroupInfo groupInfo = AppCache.getCachedGroup(Long.parseLong(uiMessage.msgShareData.s_groupId));
                    if (groupInfo != null) {
                        if (groupInfo.isShowTopicDetailViews()) {
                            llTopicDetail.setVisibility(View.VISIBLE);
                            // Status 2 is shown grey as ended; any other status is shown green as
                            // ongoing.
                            if (groupInfo.ext.status == 2) {
                                tvStatus.setTextColor(Color.parseColor("#FF999999"));
                            } else {
                                tvStatus.setTextColor(Color.parseColor("#52C41A"));
                            }
                            tvStatus.setText(groupInfo.ext.status == 2 ? LanguageUtil.getTextFromId("122442", "已结束") : LanguageUtil.getTextFromId("122136", "讨论中"));
                            tvDiscussNum.setText("" + groupInfo.memberCount);
                        } else {
                            llTopicDetail.setVisibility(View.GONE);
                        }
                    } else {
                        WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(uiMessage.msgShareData.s_groupId))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<GroupInfo>() {
                                    @Override
                                    public void accept(GroupInfo groupInfo) throws Exception {
                                        if (groupInfo.isShowTopicDetailViews()) {
                                            llTopicDetail.setVisibility(View.VISIBLE);
                                            tvDiscussNum.setText("" + groupInfo.memberCount);
                                            if (groupInfo.ext.status == 2) {
                                                tvStatus.setTextColor(Color.parseColor("#FF999999"));
                                            } else {
                                                tvStatus.setTextColor(Color.parseColor("#52C41A"));
                                            }
                                            tvStatus.setText(groupInfo.ext.status == 2 ? LanguageUtil.getTextFromId("122442", "已结束") : LanguageUtil.getTextFromId("122136", "讨论中"));
                                        } else {
                                            llTopicDetail.setVisibility(View.GONE);
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {

                                    }
                                });
                    }
                } else {
                    llTopicDetail.setVisibility(View.GONE);
                    tvTopicTitle.setVisibility(View.GONE);
                    llUserLayout.setVisibility(View.GONE);
                    tvGroupsharetitle.setVisibility(View.VISIBLE);
                    tvGroupSharetitle2.setVisibility(View.VISIBLE);
                    etGroupshareType.setVisibility(View.VISIBLE);
                    et_group_icon.setVisibility(View.VISIBLE);

                    tvGroupsharetitle.setText(uiMessage.msgShareData.Invitee_name + LanguageUtil.getTextFromId("87018", "邀请你加入群聊"));

                    // An invitation always asks for group info. An empty groupName shows the group
                    // id. On error the title falls back to s_groupName, then to s_groupId.
                    WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(uiMessage.msgShareData.s_groupId))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<GroupInfo>() {
                                @Override
                                public void accept(GroupInfo groupInfo) throws Exception {
                                    tvGroupSharetitle2.setText(LanguageUtil.getTextFromId("87019", "点击可加入群聊") + "：" + (TextUtils.isEmpty(groupInfo.groupName) ? groupInfo.groupId : groupInfo.groupName));
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    String groupName = uiMessage.msgShareData.s_groupId;
                                    if (!TextUtils.isEmpty(uiMessage.msgShareData.s_groupName)) {
                                        groupName = uiMessage.msgShareData.s_groupName;
                                    }
                                    tvGroupSharetitle2.setText(LanguageUtil.getTextFromId("87019", "点击可加入群聊") + "：" + groupName);
                                }
                            });


                    etGroupshareType.setText(LanguageUtil.getTextFromId("85779", "群分享"));
                    et_group_icon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_default_groupshare);
                    // Clears any link handling left on this recycled TextView.
                    tvGroupsharetitle.setMovementMethod(null);
                    tvGroupSharetitle2.setTextColor(mContext.getColor(R.color.et_sys_msg_message));//占位的字颜色
                    tvGroupSharetitle2.setTextSize(14);

                }

            }
            else if (isRichText) {
                dingLayout.setVisibility(View.GONE);
                helper.setGone(R.id.et_tv_layout, false);
                ExpandLinearLayout ll_Content = helper.getView(R.id.et_rich_content);
                View bottom_space = helper.getView(R.id.bottom_space);
                bottom_space.setVisibility(View.VISIBLE);
                ll_Content.setLight(bubbleColorIsNull);
                // Rich text children are rebuilt on every bind, so old ones are removed first.
                ll_Content.removeAllViews();
                ArrayList<MsgDataValue> list = uiMessage.message.getMsgO().getDt();

                initShowViewsParams();
                // A value of "1" turns folding off. Otherwise the content folds at a limit of 250,
                // and the button's visibility changes adjust the bottom padding.
                if ("1".equals(closeRichTxtShowMore)) {
                    helper.getView(R.id.rl_expend).setVisibility(View.GONE);
                    ll_Content.setSupportExpand(false);
                } else {
                    helper.getView(R.id.rl_expend).setVisibility(View.VISIBLE);
                    ll_Content.bindExpandButton(helper.getView(R.id.rl_expend), (ImageView) helper.getView(R.id.iv_expand_icon), (TextView) helper.getView(R.id.tv_expend));
                    ll_Content.setLimitHeight(250);
                    ll_Content.setOnExpandBtnVisibleChangeListener(new ExpandLinearLayout.OnExpandBtnVisibleChangeListener() {
                        @Override
                        public void onChange(int isVisible) {
                            refreshTvLayoutPaddingByExpend(isVisible, false, bottom_space,ll_Content);
                        }
                    });
                }

                tintBubbleView(uiMessage, ((TextMessageLayout) helper.getView(R.id.et_rich_layout)).getDelegate());

                setMutliViews(list, ll_Content, uiMessage, bubbleColorIsNull,position);
            } else {
                dingLayout.setVisibility(View.GONE);
                helper.setGone(R.id.et_tv_layout, true);
                // Checked in order: ding message, then link message, then plain text.
                if (Utility.isDingMessage(uiMessage)) {
                    helper.setGone(R.id.et_tv_layout, false);
                    boolean isMyMessage = uiMessage.sender.isLoginUser();
                    dingLayout.setVisibility(View.VISIBLE);
                    helper.getView(R.id.et_tv_time).setVisibility(View.VISIBLE);
                    dealDingLayoutData(isMyMessage, helper, uiMessage);
                } else if (IMUtils.isLinkMsg(uiMessage)) {
                    dingLayout.setVisibility(View.GONE);
                    helper.setGone(R.id.et_tv_layout, false);
                    helper.setGone(R.id.et_link_content, true);
                    renderLinkView(uiMessage, helper, true);
                } else {
                    //不是链接消息也不是钉消息,表明是普通消息
                    translateMsg(tvTranslate, uiMessage.translation_state, uiMessage.translation_str);
                    helper.setGone(R.id.et_tv_layout, true);
                    dingLayout.setVisibility(View.GONE);
                    helper.getView(R.id.et_tv_time).setVisibility(View.VISIBLE);

                    if (isText) {
                        tintBubbleView(uiMessage, delegate);
                    } else {
                        delegate.setBackgroundColor(Color.WHITE);
                    }

                    initItemLongClick(tvContent, helper);
                    // Auto-linking is off because links come from RenderUtils spans. The movement
                    // method sends touches on those spans through gestureDetector.
                    tvContent.setAutoLinkMask(0);
                    tvContent.setMovementMethod(new GestureDetectorMovementMethod(gestureDetector));

                    // Type 10 shows as small grey text with no link or at-user spans.
                    if(uiMessage.messageType == 10)
                    {
                        tvContent.setTextSize(13);
                        tvContent.setTextColor(mContext.getColor(com.zalmevel.app.util.R.color.color_999999));
                        tvContent.setText(uiMessage.content);
                    }
                    else
                    {
                        tvContent.setTextSize(16);
                        tvContent.setTextColor(mContext.getColor(bubbleColorIsNull ? R.color.et_message_text_color : com.zalmevel.app.widget.R.color.white));
                        SpannableString spanBuilder = RenderUtils.renderReadableUrlOrEmailOrPhone(
                                mContext, IMUtils.getMessageSummary(uiMessage), bubbleColorIsNull ? 0 : Color.WHITE);
                        spanBuilder = RenderUtils.renderReadableAtLink(
                                mContext,
                                spanBuilder,
                                uiMessage.atLinkList,
                                new LinkColorProvider() {
                                    @Override
                                    public int getLinkColor(@NonNull AtLink link) {
                                        return bubbleColorIsNull ? ImThemeUtils.getPrimaryColor(mContext) : Color.WHITE;
                                    }
                                },
                                false
                        );
                        tvContent.setText(spanBuilder);
                    }
                }
            }
        } else {
            /// 图片， 视频 自定义布局
            dingLayout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);
            ImageView imageView1 = helper.getView(R.id.et_img_content);
            String loadUrl = "";
            View imgLayout = helper.getView(R.id.et_img_layout);
            // The loading view is looked up inside the image layout when that exists, otherwise
            // across the whole row.
            View imgLoading = imgLayout != null ? imgLayout.findViewById(R.id.rl_img_loading)
                    : helper.getView(R.id.rl_img_loading);
            View loading = imgLoading != null ? imgLoading.findViewById(R.id.img_loading)
                    : helper.getView(R.id.img_loading);

            View imgNoPermLayout = null;
            if (imgLoading != null) {
                imgNoPermLayout = imgLoading.findViewById(R.id.rl_no_premission_layout);
            }
            applyNoPermissionOverlayStyle(imgNoPermLayout);

            // The cached no-permission state is applied before any request, so a known-denied
            // image shows its overlay at once.
            showNoPermissionImageView(uiMessage.isNoPermissionImg(uiMessage.fileId), imgLoading, loading, imgNoPermLayout);

            ViewGroup.LayoutParams params = imageView1.getLayoutParams();
            float[] point;
            boolean deletedTxtImg = FileStatusClient.getInstance().isFileDeleted(uiMessage.fileId);
            if (isShareImg) {
                point = ImageUtils.calculateImageMessageSizePx(uiMessage.imgWidth, uiMessage.imgHeight, deletedTxtImg);
            } else {
                //根据比例获得宽高
                point = ImageUtils.getImageScaleSize(true, uiMessage.imgWidth, uiMessage.imgHeight);
            }

            // The computed float size is rounded to whole pixels.
            params.width = Math.round(point[0]);
            params.height = Math.round(point[1]);

            //删除无需再获取图片数据
            if (deletedTxtImg) {
                // A deleted video is forced to 200dp square. A deleted image keeps the size
                // calculateImageMessageSizePx returned with the deleted flag set.
                if (!isShareImg) {
                    params.width = DensityUtils.dp2px(200);
                    params.height = DensityUtils.dp2px(200);
                }
                imageView1.setImageResource(isShareVideo ? com.zalmevel.app.imlib.R.drawable.et_ic_video_error_not_exit : com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit);
            } else if (!TextUtils.isEmpty(uiMessage.fileId)) {
                if (uiMessage.isNoPermissionImg(uiMessage.fileId)) {
                    // Clearing cancels any request still pending on this recycled view, so an
                    // earlier message's image cannot land under the overlay.
                    GlideApp.with(imageView1).clear(imageView1);
                } else {
                    HashMap<String, String> params1 = WeaverIMClient.getParamsFromMsg(uiMessage);
                    if (isShareVideo) {
                        loadUrl = WeaverIMClient.getFileUrlGenerator().getVideoThumbnail(uiMessage.fileId, params1);
                    } else {
                        // Names ending in .gif or .webp (any case) load the original image URL.
                        // All other images load the "small" variant.
                        if (!TextUtils.isEmpty(uiMessage.entityName) && (uiMessage.entityName.toLowerCase().endsWith(".gif") || uiMessage.entityName.toLowerCase().endsWith(".webp"))) {
                            loadUrl = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(uiMessage.fileId, params1);
                        } else {
                            loadUrl = ImUrlUtils.getIMUrl("small", uiMessage.fileId, params1, true);
                        }
                    }
                    View rl_no_premission_layout = imgNoPermLayout;

                    RequestBuilder builder = GlideApp.with(imageView1)
                            .load(loadUrl)
                            .fallback(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                                    boolean noPermission = e != null && ErrorResponseFilter.GlideErrorHandler(e);
                                    uiMessage.markNoPermissionImg(uiMessage.fileId, noPermission);
                                    showNoPermissionImageView(noPermission, imgLoading, loading, rl_no_premission_layout);
                                    return noPermission;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    uiMessage.markNoPermissionImg(uiMessage.fileId, false);
                                    showNoPermissionImageView(false, imgLoading, loading, rl_no_premission_layout);
                                    return false;
                                }
                            });
                    // The same builder is started twice. First it loads into the image view with
                    // the permission listener. Then it loads again with a rounded-corner WebP
                    // transform into a target that only changes scale type: FIT_XY on success,
                    // FIT_CENTER plus the error drawable on failure.
                    builder.into(imageView1);
                    // 使用 WebpDrawable, WebpDrawableTransformation 加载 GIF 图
                    ((RequestBuilder) builder.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new RoundedCorners(DensityUtils.dp2px(3)))))
                            .into(new CustomTarget<Drawable>() {
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    imageView1.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    imageView1.setImageDrawable(errorDrawable);
                                }

                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                }
            } else {
                params.width = DensityUtils.dp2px(200);
                params.height = DensityUtils.dp2px(200);
                imageView1.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default);
            }
            imageView1.setLayoutParams(params);
            // The loading and no-permission overlays copy the image size so they cover it exactly.
            if (imgLoading != null) {
                ViewGroup.LayoutParams loadingParams = imgLoading.getLayoutParams();
                if (loadingParams != null) {
                    loadingParams.width = params.width;
                    loadingParams.height = params.height;
                    imgLoading.setLayoutParams(loadingParams);
                }
            }
            if (imgNoPermLayout != null) {
                ViewGroup.LayoutParams noPermParams = imgNoPermLayout.getLayoutParams();
                if (noPermParams != null) {
                    noPermParams.width = params.width;
                    noPermParams.height = params.height;
                    imgNoPermLayout.setLayoutParams(noPermParams);
                }
            }
        }

        if (identifyLayout) {
            if (uiMessage.anonymous) {
                // Clearing the avatar tag drops the tag a real sender's avatar render may have
                // left on this recycled view.
                imageView.setTag(R.id.et_id_tag_avatar, null);
                imageView.setImageResource(R.drawable.et_anonymous_avatar);
            } else {
                // Avatars load only on rows that show one; grouped rows keep an invisible avatar
                // view and load nothing.
                getAvatarTask(mContext).render(new User(uiMessage.sender.getCid(), uiMessage.sender.getUid()), imageView);
            }
        }
        // Sender name and emoji replies are drawn for every message type, after the type branch.
        renderMessageSender(helper.getView(R.id.et_tv_sender), uiMessage, helper.getView(R.id.et_robots));
        renderEmojiReplyUi(helper, uiMessage);
    }
}
