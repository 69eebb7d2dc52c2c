package com.zalmevel.app.imkit.adapter;

import android.app.Activity;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;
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
import com.zalmevel.app.glide.error.ErrorResponseFilter;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.R.ViewIds;
import com.zalmevel.app.imkit.audio.AudioPlayManager;
import com.zalmevel.app.imkit.audio.IAudioPlayListener;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.utils.ReplyView;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.CustomSeekBar;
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
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.ImUrlUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.dialog.CustomCheckBox;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.util.utils.Utils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Renders search results for one SearchMessageType. Each row shows a sender header and one content
 * body picked by messageType. Rows are recycled, so every branch resets the visibility, size and
 * listeners it relies on. In selection mode, taps toggle a row's checkbox instead of running the
 * row's action.
 */
public class TypedMessageAdapter extends BaseAdapter<UIMessage, TypedMessageAdapter.ViewHolder> {
    private final SearchMessageType type;
    /**
     * Keyed by the holder's layout position. The click handlers below add an entry when a row's
     * checkbox becomes checked and remove it when the checkbox is cleared.
     */
    private final SparseArrayCompat<UIMessage> selectedMap = new SparseArrayCompat<>();
    private boolean selectionMode;
    private ChatTarget chatTarget;
    private AdapterListener mListener;
    private GestureDetector gestureDetector;
    private ImageView txtImg;
    /**
     * Set only when the bound voice row is the clip AudioPlayManager is currently playing. It is
     * replaced again from the play listener's getProgress callback.
     */
    MediaPlayer mediaPlayer;

    /**
     * AT_MOST with 9999 px lets a TextView measure to its natural single-pass width. The
     * chat-record branch uses it to size its divider; a height spec of 0 is UNSPECIFIED.
     */
    private final int wrapContentSpec = View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.AT_MOST);
    /**
     * May be null; every use below checks for null first.
     */
    private IGetBusinessKitService mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);

    /**
     * Binds the header first (sender, time, avatar and the avatar/more click ids), then exactly
     * one content body. The one exception is the notice branch, which can return early after
     * filling its text. In this library's BaseViewHolder, setGone(id, true) makes the view VISIBLE
     * and setGone(id, false) makes it GONE.
     */
    private void renderTopicView(BaseViewHolder helper, final UIMessage message) {
        ImageView avatarView = helper.setText(ViewIds.et_tv_sender, message.sender.getName())
                .setText(ViewIds.et_tv_date_time, DateTimeUtils.getDateTimeDisplay(message.time)).addOnClickListener(ViewIds.et_avatar, ViewIds.et_iv_more).getView(ViewIds.et_avatar);

        // The avatar tag is reset along with the image, because the view may still carry state
        // from an earlier bind.
        if (message.anonymous) {
            avatarView.setTag(ViewIds.et_id_tag_avatar, null);
            avatarView.setImageResource(com.zalmevel.app.imkit.R.drawable.et_anonymous_avatar);
        } else if (message.sender.getAvatarInfo() == null || TextUtils.isEmpty(message.sender.getName()) || message.sender.getUid().equals(message.sender.getName())) {
            getAvatarTask(mContext).render(new User(message.sender.getCid(), message.sender.getUid()), avatarView);
        } else {
            UserInfoRenderTask
                    .with(mContext)
                    .render(
                            message.sender, avatarView,
                            message.sender.isSystemUser(),
                            message.sender.isRobot()
                    );
        }
        // Shows the topic icon only when the msgO tf value is "2" or "3"; every other message,
        // including one without msgO, hides it.
        if (message.message != null && message.message.getMsgO() != null && ("2".equals(message.message.getMsgO().getTf()) || "3".equals(message.message.getMsgO().getTf()))) {
            helper.setGone(ViewIds.iv_topic_icon, true);
        } else {
            helper.setGone(ViewIds.iv_topic_icon, false);
        }
        // The listener is reattached on every bind so it captures the current message and holder.
        // In selection mode it toggles the checkbox and the selectedMap entry; otherwise it
        // forwards to mListener when one is set.
        helper.getView(ViewIds.iv_topic_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    CustomCheckBox checkBox = helper.getView(ViewIds.et_checkbox);
                    checkBox.setChecked(!checkBox.isChecked(), true);
                    if (checkBox.isChecked()) {
                        selectedMap.put(helper.getLayoutPosition(), message);
                    } else {
                        selectedMap.remove(helper.getLayoutPosition());
                    }
                } else {
                    if (mListener != null) {
                        mListener.onTopicIconClick(message);
                    }
                }
            }
        });

        // At most one flag is true. A messageType outside this set leaves all of them false, and
        // the row then falls through to the final text branch.
        boolean isImage = message.messageType == 2;
        boolean isVideo = message.messageType == 7;
        boolean isFile = message.messageType == 4;
        boolean isLocation = message.messageType == 5;
        boolean isVoice = message.messageType == 3;
        boolean isText = message.messageType == 1;
        boolean isChatRecord = message.messageType == 17;
        boolean isTxtImg = message.messageType == 6;
        boolean isEntity = message.messageType == 8;
        boolean isGroupShare = message.messageType == 20;
        boolean isExpression = message.messageType == 21;
        boolean isNotice = message.messageType == 19;
        // Makes only the container for the current type visible and hides the rest, so a recycled
        // row never shows two bodies.
        helper.setGone(ViewIds.et_img_layout, isImage || isVideo)
                .setGone(ViewIds.et_expression_layout, isExpression)
                .setGone(ViewIds.et_tv_layout, isText).setGone(ViewIds.et_video_play, isVideo)
                .setGone(ViewIds.et_location_content, isLocation)
                .setGone(ViewIds.et_file_content, isFile)
                .setGone(ViewIds.et_root_voice, isVoice)
                .setGone(ViewIds.et_chat_record_content, isChatRecord)
                .setGone(ViewIds.et_txt_img_layout, isTxtImg)
                .setGone(ViewIds.et_entity_content, isEntity)
                .setGone(ViewIds.et_group_share, isGroupShare)
                .setGone(ViewIds.et_notice_content, isNotice);
        TextView tvContent = helper.getView(ViewIds.et_tv_content);
        // Text size and color are reset on every bind because a recycled holder may have been
        // restyled.
        tvContent.setTextSize(16f);
        tvContent.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_message_text_color));
        TextMessageLayout dingLayout = helper.getView(ViewIds.et_ding_layout);
        if (isNotice) { // 群公告
            helper.setGone(ViewIds.et_tv_layout, false);
            dingLayout.setVisibility(View.GONE);
            ChatTarget chatTarget = WeaverContext.getCurrentChatTarget();
            // The longer tip is used only when the notice carries a non-zero group id that differs
            // from the current chat target's group id. When there is no current chat target, the
            // short tip is used.
            if (message.n_groupId != 0L && chatTarget != null && !Objects.equals(message.n_groupId, chatTarget.getGroupId())) {
                helper.setText(ViewIds.tv_notice_tip,
                        LanguageUtil.getTextFromId("107391", "群聊的公告"));
            } else {
                helper.setText(ViewIds.tv_notice_tip, LanguageUtil.getTextFromId("41560", "群公告"));
            }
            ((TextView) helper.getView(ViewIds.tv_notice_tip)).setTextColor(ImThemeUtils.getPrimaryColor(mContext));
            ((ImageView) helper.getView(ViewIds.et_notice_icon)).setColorFilter(ImThemeUtils.getPrimaryColor(mContext));
            ((LinearLayout) helper.getView(ViewIds.ll_notice_extra)).removeAllViews();
            // At-link spans are built only when n_aus is non-empty. LinkMovementMethod is set
            // first so that those spans receive clicks.
            if (message.n_aus != null && !message.n_aus.isEmpty()) {
                ((TextView) helper.getView(ViewIds.tv_notice_name)).setMovementMethod(LinkMovementMethod.getInstance());
                SpannableString readableSpannable = RenderUtils.renderReadableAtLink(mContext, null, new SpannableString(message.content), message.atLinkList, new LinkColorProvider() {
                    @Override
                    public int getLinkColor(@Nullable AtLink atLink) {
                        return ImThemeUtils.getPrimaryColor(mContext);
                    }
                }, null, message);
                ((TextView) helper.getView(ViewIds.tv_notice_name)).setText(readableSpannable);
            } else {
                ((TextView) helper.getView(ViewIds.tv_notice_name)).setText(message.content);
            }
            //render extra
            if (message.n_related == null || message.n_related.isEmpty()) {
                // Returning here only skips the attachment rendering, since nothing follows the
                // branch chain.
                return;
            }

            // Two passes are made over n_related. Images are added first and all other attachments
            // after them, whatever the list order. Each view's tag is the item's index in
            // n_related, which initItemClick reads.
            List<RelatedItem> relatedItems = message.n_related;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT;
            for (int i = 0; i < relatedItems.size(); i++) {
                RelatedItem item = relatedItems.get(i);
                String ext = item.getExt();
                if ("png".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext)) {
                    ImageView imageView = new ImageView(mContext);
                    int h = item.getH();
                    int w = item.getW();
                    //set padding
                    imageView.setPadding(0, 10, 0, 10);
                    imageView.setTag(i);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initItemClick(view, helper);
                        }
                    });
                    // Zero dimensions become 100 so override() always gets a positive size. For
                    // example, w=300 and h=0 loads at 300x100.
                    h = (h == 0) ? 100 : h;
                    w = (w == 0) ? 100 : w;
                    // A deleted file gets the fixed not-exist drawable at 100x100, and no photo
                    // URL is requested.
                    if (FileStatusClient.getInstance().isFileDeleted(item.getSrc())) {
                        //show error img
                        GlideApp.with(mContext).load(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit).override(100, 100).into(imageView);
                    } else {
                        // The request parameters come from the message; weaOaId is added only when
                        // the item has a non-empty sysid.
                        HashMap<String, String> params1 = WeaverIMClient.getParamsFromMsg(message);
                        if (!TextUtils.isEmpty(item.getSysid())) {
                            params1.put("weaOaId", item.getSysid());
                        }
                        GlideApp.with(mContext).load(NewAPIConst.getPhotoUrl(item.getSrc(), params1)).override(w, h).error(com.zalmevel.app.imkit.R.drawable.et_ic_failure_image).into(imageView);
                    }
                    ((LinearLayout) helper.getView(ViewIds.ll_notice_extra)).addView(imageView, params);
                }
            }
            for (int i = 0; i < relatedItems.size(); i++) {
                RelatedItem item = relatedItems.get(i);
                String ext = item.getExt();
                if ("png".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext)) {

                } else {
                    TextView textView = new TextView(mContext);
                    textView.setTag(i);
                    textView.setTop(15);
                    textView.setPadding(0, 15, 0, 12);
                    textView.setText(item.getNm());
                    textView.setTextSize(14);
                    textView.setTextColor(Color.parseColor("#FF666666"));
                    // The file icon is chosen from the item's name. Its bounds are fixed at 35x45
                    // px because setCompoundDrawables needs explicit bounds.
                    int typeImgResId = ResourcesUtils.getFileIconByName(item.getNm());
                    Drawable drawable = mContext.getDrawable(typeImgResId);
                    drawable.setBounds(0, 0, 35, 45);
                    textView.setCompoundDrawables(drawable, null, null, null);
                    textView.setCompoundDrawablePadding(10);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initItemClick(view, helper);
                        }
                    });
                    ((LinearLayout) helper.getView(ViewIds.ll_notice_extra)).addView(textView);
                }
            }
        } else if (isExpression) {
            helper.setGone(ViewIds.et_tv_layout, false);
            dingLayout.setVisibility(View.GONE);
            ImageView imageView = helper.getView(ViewIds.et_exp_content);
            View permissionContainer = helper.getView(ViewIds.et_exp_no_permission_container);
            // imgKey is null when expImg is absent. It is the key under which the no-permission
            // state is cached on the message.
            String imgKey = message.expImg != null ? message.expImg.src : null;
            if (permissionContainer != null) {
                // The overlay is optional in the layout. It starts from the cached flag so that a
                // row already known to be forbidden shows the overlay without waiting for a
                // request.
                permissionContainer.setVisibility(message.isNoPermissionImg(imgKey) ? View.VISIBLE : View.GONE);
            }
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // The float size is truncated to whole pixels when it is cast to int.
            float[] widthAndHeight = ImageUtils.getImageScaleSize(true, message.expImg.width, message.expImg.hight);
            params.width = (int) widthAndHeight[0];
            params.height = (int) widthAndHeight[1];
            if (!TextUtils.isEmpty(message.expImg.src)) {
                if (message.isNoPermissionImg(imgKey)) {
                    // A known no-permission image is not requested again. Clearing the view
                    // cancels any load left over from a recycled bind and empties the image.
                    Glide.with(imageView).clear(imageView);
                } else {
                    String url = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.expImg.src, WeaverIMClient.getParamsFromMsg(message));
                    Glide.with(imageView).load(NewAPIConst.getImStaticResourceUrl(url)).error(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default).addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The no-permission result is cached on the message under imgKey, so
                            // later binds skip the request. Returning true tells Glide the failure
                            // was handled, so the error drawable is not applied; returning false
                            // lets the error drawable show.
                            boolean isNoPermision = e != null && ErrorResponseFilter.GlideErrorHandler(e);
                            message.markNoPermissionImg(imgKey, isNoPermision);
                            if (permissionContainer != null) {
                                permissionContainer.setVisibility(isNoPermision ? View.VISIBLE : View.GONE);
                            }
                            return isNoPermision;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // A successful load clears any earlier no-permission mark for this
                            // key.
                            message.markNoPermissionImg(imgKey, false);
                            if (permissionContainer != null) {
                                permissionContainer.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    }).into(imageView);
                }
            } else {
                // With no image src, the placeholder is drawn as a fixed 200dp square.
                params.width = DensityUtils.dp2px(200.0f);
                params.height = DensityUtils.dp2px(200.0f);
                imageView.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default);
            }
            imageView.setLayoutParams(params);
            // The permission overlay gets the same width and height as the image so that it covers
            // it exactly.
            if (permissionContainer != null) {
                ViewGroup.LayoutParams permissionParams = permissionContainer.getLayoutParams();
                if (permissionParams != null) {
                    permissionParams.width = params.width;
                    permissionParams.height = params.height;
                    permissionContainer.setLayoutParams(permissionParams);
                }
            }
        } else if (isImage || isVideo) {
            dingLayout.setVisibility(View.GONE);
            helper.setGone(ViewIds.et_tv_layout, false);
            ImageView imgContent = helper.getView(ViewIds.et_img_content);

            View rl_img_loading = helper.getView(ViewIds.rl_img_loading);
            View img_loading = helper.getView(ViewIds.img_loading);
            View rl_no_premission_layout = helper.getView(ViewIds.rl_no_premission_layout);

            // The overlay and loading views start from the cached permission flag, before any
            // request is made.
            showNoPermissionImageView(message.isNoPermissionImg(message.fileId), rl_img_loading, img_loading, rl_no_premission_layout);

            ViewGroup.LayoutParams layoutParams = imgContent.getLayoutParams();
            boolean isFileDeleted = FileStatusClient.getInstance().isFileDeleted(message.fileId);
            float[] widthAndHeight;
            if (isImage) {
                // Images use the message-size calculation, which accounts for the deleted state;
                // videos use the generic scale size. Both results are rounded to whole pixels.
                widthAndHeight = ImageUtils.calculateImageMessageSizePx(message.imgWidth, message.imgHeight, isFileDeleted);
            } else {
                widthAndHeight = ImageUtils.getImageScaleSize(true, message.imgWidth, message.imgHeight);
            }
            layoutParams.width = Math.round(widthAndHeight[0]);
            layoutParams.height = Math.round(widthAndHeight[1]);
            if (isFileDeleted) {
                // A deleted image is forced to a 200dp square, while a deleted video keeps its
                // scaled size. Neither is loaded from the network.
                if (isImage) {
                    layoutParams.width = DensityUtils.dp2px(200.0f);
                    layoutParams.height = DensityUtils.dp2px(200.0f);
                }
                imgContent.setImageResource(isVideo ? com.zalmevel.app.imlib.R.drawable.et_ic_video_error_not_exit : com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit);
            } else if (!TextUtils.isEmpty(message.fileId)) {
                if (message.isNoPermissionImg(message.fileId)) {
                    GlideApp.with(imgContent).clear(imgContent);
                } else {
                    String thumbnailUrl;
                    if (isVideo) {
                        thumbnailUrl = WeaverIMClient.getFileUrlGenerator().getVideoThumbnail(message.fileId, WeaverIMClient.getParamsFromMsg(message));
                    } else if (!TextUtils.isEmpty(message.entityName) && (message.entityName.toLowerCase().endsWith(".gif") || message.entityName.toLowerCase().endsWith(".webp"))) {
                        // gif或者webp使用原图展示
                        thumbnailUrl = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId, WeaverIMClient.getParamsFromMsg(message));
                    } else {
                        // Any other image loads the "small" variant rather than the original.
                        thumbnailUrl = ImUrlUtils.getIMUrl("small", message.fileId, WeaverIMClient.getParamsFromMsg(message), true);
                    }
                    // fallback applies when the URL is null. The listener caches the permission
                    // result on the message, and returning true on a permission failure suppresses
                    // Glide's own failure handling.
                    RequestBuilder<Drawable> builder = GlideApp.with(imgContent).load(thumbnailUrl).fallback(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default).addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            boolean isNoPermision = e != null && ErrorResponseFilter.GlideErrorHandler(e);
                            message.markNoPermissionImg(message.fileId, isNoPermision);
                            showNoPermissionImageView(isNoPermision, rl_img_loading, img_loading, rl_no_premission_layout);
                            return isNoPermision;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            message.markNoPermissionImg(message.fileId, false);
                            showNoPermissionImageView(false, rl_img_loading, img_loading, rl_no_premission_layout);
                            return false;
                        }
                    });
                    // The first request puts the picture into the ImageView.
                    builder.into(imgContent);
                    // The same builder is started a second time into a CustomTarget with a
                    // rounded-corner WebP transform. That target only sets the scale type: FIT_XY
                    // on success, and FIT_CENTER plus the error drawable on failure. Because the
                    // listener is on the builder, it runs for both requests.
                    builder.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new RoundedCorners(DensityUtils.dp2px(3.0F)))).into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            imgContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            imgContent.setImageDrawable(errorDrawable);
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            imgContent.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
                }
            } else {
                // With no fileId, a 200dp square default error image is shown.
                layoutParams.width = DensityUtils.dp2px(200.0f);
                layoutParams.height = DensityUtils.dp2px(200.0f);
                imgContent.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default);
            }
            // The final size is applied only after every branch above has adjusted layoutParams.
            imgContent.setLayoutParams(layoutParams);

            // The loading overlay is matched to the image's final size so that it covers the image
            // exactly.
            if (rl_img_loading != null) {
                ViewGroup.LayoutParams lp = rl_img_loading.getLayoutParams();
                if (lp != null) {
                    lp.width = layoutParams.width;
                    lp.height = layoutParams.height;
                    rl_img_loading.setLayoutParams(lp);
                }
            }
            // Called last, with the final layout params, so the burn views line up with the sized
            // image.
            renderImageMediaBurnViews(message, helper, layoutParams);
        } else if (isLocation || isFile || isVoice || isChatRecord || isTxtImg || isEntity) {
            helper.setGone(ViewIds.et_tv_layout, false);
            dingLayout.setVisibility(View.GONE);
            if (isLocation) {
                helper.setText(ViewIds.et_tv_location_title, message.locationTitle);
                helper.setText(ViewIds.et_tv_location_detail, message.locationContent);
                GlideApp.with(mContext).load(message.locationImg).into((ImageView) helper.getView(ViewIds.et_location_img));
            } else if (isFile) {
                TextView tevFilePreview = helper.getView(ViewIds.tev_file_preview);
                if (tevFilePreview != null) {
                    View view = helper.getView(ViewIds.view_line);

                    // The preview entry starts visible only for previewable files that are not
                    // deleted.
                    if (message.isCanPreview && !FileStatusClient.getInstance().isFileDeleted(message.fileId)) {
                        view.setVisibility(View.VISIBLE);
                        tevFilePreview.setVisibility(View.VISIBLE);
                        try {
                            // A themeColor of 0 keeps the color from the layout.
                            if (message.themeColor != 0) {
                                tevFilePreview.setTextColor(message.themeColor);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        view.setVisibility(View.GONE);
                        tevFilePreview.setVisibility(View.GONE);
                    }
                    // The click handler is bound even while the entry is hidden. It opens the
                    // preview from the current activity when the business service exists.
                    RxBindingUtils.setViewClicks(tevFilePreview, new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (mBusinessService != null) {
                                mBusinessService.toPreviewFile(AppActivityManager.getInstance().getCurrentActivity(), tevFilePreview, message.fileId);
                            }
                        }
                    });

                    // This later check wins over the earlier one: the entry is hidden when
                    // file-info preview is off or the file type does not qualify.
                    if (mBusinessService != null && (!mBusinessService.isFileInfoPreviewFile() || !isFileTypeMeet(message))) {
                        view.setVisibility(View.GONE);
                        tevFilePreview.setVisibility(View.GONE);
                    }
                }
                ((ImageView) helper.getView(ViewIds.et_file_icon)).setImageDrawable(ContextCompat.getDrawable(mContext, Integer.parseInt(message.entityIcon.getPath().substring(1))));
                ((TextView) helper.getView(ViewIds.et_tv_file_name)).setText(message.entityName);
                // A deleted file shows a red deleted label in place of its size.
                if (FileStatusClient.getInstance().isFileDeleted(message.fileId)) {
                    ((TextView) helper.getView(ViewIds.et_tv_file_length)).setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.util.R.color.color_FF4D4F));
                    ((TextView) helper.getView(ViewIds.et_tv_file_length)).setText(LanguageUtil.getTextFromId("57281", "已删除"));
                } else {
                    ((TextView) helper.getView(ViewIds.et_tv_file_length)).setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.util.R.color.color_999999));
                    ((TextView) helper.getView(ViewIds.et_tv_file_length)).setText(FileUtils.byte2FitMemorySize(message.fileLength));
                }
                helper.getView(ViewIds.et_file_progress).setVisibility(View.GONE);
            } else if (isVoice) {
                //语音
                CustomSeekBar seekBar = helper.getView(ViewIds.seek_bar);
                TextView tvTime = helper.getView(ViewIds.rc_time);
                View layoutSS = helper.getView(ViewIds.layout_start_stop);
                ImageView imgPlay = helper.getView(ViewIds.rc_img);
                // Once playback has reached the duration, the position goes back to 0. With a
                // position of 0 or less, the full duration and an empty bar are shown; otherwise
                // the current position is shown.
                if (message.playTime >= message.duration) {
                    message.playTime = 0;
                }
                if (message.playTime <= 0) {
                    tvTime.setText(getFormatPlayTime(message.duration));
                    seekBar.setProgress(0);
                } else {
                    tvTime.setText(getFormatPlayTime(message.playTime));
                    seekBar.setProgress((int) message.playTime);
                }
                imgPlay.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                helper.setGone(ViewIds.et_root_voice, true);
                RoundRelativeLayout voiceContent = helper.getView(ViewIds.et_voice_content);
                tintBubbleView(message, voiceContent.getDelegate(), Utils.getPickColor(ImThemeUtils.getChatBubbleColor(mContext)));
                // The message's own bubble color wins when it is non-zero; otherwise the theme
                // color is used. Its lightness picks dark or white time text.
                int bubbleColor;
                if (message != null && message.bubbleColor != 0) {
                    bubbleColor = message.bubbleColor;
                } else {
                    bubbleColor = Utils.getPickColor(ImThemeUtils.getChatBubbleColor(mContext));
                }
                boolean isLightColor = ColorUtils.isLightColor(bubbleColor);
                tvTime.setTextColor(mContext.getColor(isLightColor ? com.zalmevel.app.network.R.color.black1 : com.zalmevel.app.widget.R.color.white));
                Uri playingUri = AudioPlayManager.getInstance().getPlayingUri();
                Uri msgUri = null;
                String key = null;
                // Only the row whose file URI and message id both match the playing clip attaches
                // to the live MediaPlayer and registers the play listener.
                if (playingUri != null && message.file != null) {
                    msgUri = Uri.parse("file://" + message.file);
                    key = AudioPlayManager.getInstance().getPlayingUriId();
                    if (msgUri.equals(playingUri) && message.id.equals(key)) {
                        mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                        if (mediaPlayer != null) {
                            // getCurrentPosition is in milliseconds, the same unit as the bar's
                            // max (the duration), so it can be used as progress directly.
                            int time = mediaPlayer.getCurrentPosition();
                            String formatPlayTime = getFormatPlayTime(time);
                            seekBar.setProgress(time);
                            tvTime.setText(formatPlayTime);
                            AudioPlayManager.getInstance().setPlayListener(new IAudioPlayListener() {
                                @Override
                                public void onStart(Uri var1) {
                                    imgPlay.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_suspend);
                                }

                                @Override
                                public void onStop(Uri var1) {
                                    imgPlay.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                                }

                                @Override
                                public void onComplete(Uri var1) {
                                    // On completion, the timer is stopped and both the player and
                                    // the bar are rewound to 0.
                                    stopTimer();
                                    MediaPlayer mp = AudioPlayManager.getInstance().get_mediaPlayer();
                                    if (mp != null) {
                                        mp.seekTo(0);
                                        seekBar.setProgress(0);
                                    }
                                    imgPlay.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                                }

                                @Override
                                public void getProgress(MediaPlayer mediaPlayer, Uri uri) {
                                    // The new player is stored, moved to wherever the bar was
                                    // dragged (unless the bar is at 0), and the progress timer is
                                    // restarted.
                                    TypedMessageAdapter.this.mediaPlayer = mediaPlayer;
                                    int progress = seekBar.getProgress();
                                    if (progress != 0) {
                                        TypedMessageAdapter.this.mediaPlayer.seekTo(progress);
                                    }
                                    stopTimer();
                                    setProgress(mediaPlayer, helper);
                                }

                                @Override
                                public void onPause(Uri var1) {
                                    imgPlay.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                                }

                                @Override
                                public void onError() {
                                    AppToast.toastShort(LanguageUtil.getTextFromId("208835", "播放失败"));
                                }
                            });
                            // If the clip is already playing, progress tracking resumes at once
                            // and the pause icon is shown.
                            if (mediaPlayer.isPlaying()) {
                                setProgress(mediaPlayer, helper);
                                imgPlay.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_suspend);
                            } else {
                                imgPlay.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                            }
                        }
                    }
                }
                // Tinting depends on the bar's progress drawable being a LayerDrawable with at
                // least two layers. Any exception is logged and leaves the default colors.
                try {
                    if (mBusinessService != null) {
                        int colorPrimary = mBusinessService.getColorPrimary(mContext);
                        layoutSS.setBackground(getGradientDrawable(colorPrimary, isLightColor));
                        // On a light bubble, the thumb and progress use the primary color; on a
                        // dark bubble they are white. The track uses a translucent dark or white
                        // tint to match.
                        seekBar.getThumb().setColorFilter(isLightColor ? colorPrimary : Color.WHITE, PorterDuff.Mode.SRC);
                        LayerDrawable ld = (LayerDrawable) seekBar.getProgressDrawable();
                        Drawable dr = ld.getDrawable(0);
                        Drawable d2 = ld.getDrawable(1);
                        dr.setColorFilter(Color.parseColor(isLightColor ? "#26000000" : "#99FFFFFF"), PorterDuff.Mode.SRC);
                        d2.setColorFilter(isLightColor ? colorPrimary : Color.WHITE, PorterDuff.Mode.SRC);
                        imgPlay.setColorFilter((isLightColor ? Color.WHITE : bubbleColor), PorterDuff.Mode.SRC_IN);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Dragging stops playback if a player exists. Releasing the thumb calls
                        // playVoice, which starts from the new position.
                        if (mediaPlayer != null) {
                            AudioPlayManager.getInstance().stopPlay();
                        }
                        imgPlay.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        playVoice(helper, message);
                    }
                });
                TextPaint paint = tvTime.getPaint();
                // The time text is measured with one extra "0" character, plus 30 px of padding
                // for clips of 60000 ms or more and 10 px otherwise.
                int charRightPadding = (message.duration >= 60000 ? 30 : 10);
                int wordWidth = (int) Layout.getDesiredWidth(tvTime.getText().toString() + "0", 0, tvTime.getText().length() + 1, paint) + charRightPadding;
                int getScreenWidth = ScreenUtils.getScreenWidth();
                // Space reserved beside the bubble: 65 + 29 + 36 = 130dp.
                int avatarWidth = DensityUtils.dp2px(65.0f + 29.0f + 36.0f);
                int maxSeekBarWidth = getScreenWidth - avatarWidth - SizeUtils.dp2px(66.0f) - wordWidth;
                int minSeekBarWidth = DensityUtils.dp2px(30.0f);
                seekBar.setMax((int) message.duration);
                // The bar is 20 px per second of audio; for example, 15000 ms gives 300 px. Above
                // the maximum it becomes the maximum minus 11dp, and below 30dp it becomes 30dp.
                int seekBarWidthAs20ms = (int) (20 * message.duration / 1000);
                if (seekBarWidthAs20ms > maxSeekBarWidth) {
                    seekBarWidthAs20ms = maxSeekBarWidth - DensityUtils.dp2px(11.0f);
                } else if (seekBarWidthAs20ms < minSeekBarWidth) {
                    seekBarWidthAs20ms = minSeekBarWidth;
                }
                seekBar.getLayoutParams().width = seekBarWidthAs20ms;
                // The bubble is the bar width plus 66dp plus the measured time text.
                voiceContent.getLayoutParams().width = seekBarWidthAs20ms + SizeUtils.dp2px(66.0f) + wordWidth;
                voiceContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In selection mode a tap toggles the row's checkbox instead of playing
                        // the clip.
                        if (selectionMode) {
                            CustomCheckBox checkBox = helper.getView(ViewIds.et_checkbox);
                            checkBox.setChecked(!checkBox.isChecked(), true);
                            if (checkBox.isChecked()) {
                                selectedMap.put(helper.getLayoutPosition(), message);
                            } else {
                                selectedMap.remove(helper.getLayoutPosition());
                            }
                        } else {
                            playVoice(helper, message);
                        }
                    }
                });
            } else if (isChatRecord) {
                TextView tvChatRecordTitle = helper.getView(ViewIds.et_chat_record_title);
                TextView tvChatRecordDetail = helper.getView(ViewIds.et_chat_record_detail);
                View divider = helper.getView(ViewIds.et_chat_record_divider);
                if (TextUtils.isEmpty(message.chatRecordTitle)) {
                    tvChatRecordTitle.setVisibility(View.GONE);
                } else {
                    tvChatRecordTitle.setVisibility(View.VISIBLE);
                    tvChatRecordTitle.setText(message.chatRecordTitle);
                }
                StringBuilder detailBuilder = new StringBuilder();
                int screenWidth = ScreenUtils.getScreenWidth();
                // Each summary line may be at most the screen width minus 130dp.
                int itemMaxWidth = screenWidth - DensityUtils.dp2px(130f);
                for (int i = 0; i < message.chatRecordList.size(); i++) {
                    UIChatRecord item = message.chatRecordList.get(i);
                    // Each line reads "name:summary". Type 26 uses its raw content with newlines
                    // removed, when that content is non-empty.
                    String tempContent = item.sender.getName() + ":" + IMUtils.getMessageSummary(item);
                    if (item.messageType == 26 && !TextUtils.isEmpty(item.content)) {
                        tempContent = item.sender.getName() + ":" + item.content.replaceAll("\n", "");
                    }

                    TextPaint textPaint = tvChatRecordDetail.getPaint();
                    int j = 1;
                    // j stops at the first prefix that no longer fits, or at length + 1 when
                    // everything fits. For example, if only 25 of 40 characters fit, j stops at
                    // 26, 25 characters are kept, and "..." is appended.
                    while (j <= tempContent.length() && textPaint.measureText(tempContent, 0, j) <= itemMaxWidth) {
                        j++;
                    }
                    detailBuilder.append(tempContent.substring(0, j - 1)).append(j < tempContent.length() ? "..." : "");
                    // A newline is added unless the line already ends with one; the final
                    // separator is removed after the loop.
                    if ('\n' != detailBuilder.charAt(detailBuilder.length() - 1)) {
                        detailBuilder.append("\n");
                    }
                }
                // The list is checked first so that an empty builder never calls deleteCharAt(-1).
                if (!message.chatRecordList.isEmpty()) {
                    detailBuilder.deleteCharAt(detailBuilder.length() - 1);
                }
                tvChatRecordDetail.setText(detailBuilder);
                // Both texts are measured at their natural widths, and the divider takes the wider
                // of the two.
                tvChatRecordDetail.measure(wrapContentSpec, 0);
                tvChatRecordTitle.measure(wrapContentSpec, 0);
                ViewGroup.LayoutParams params = divider.getLayoutParams();
                params.width = Math.max(tvChatRecordTitle.getMeasuredWidth(),
                        tvChatRecordDetail.getMeasuredWidth());
                divider.setLayoutParams(params);
            } else if (isTxtImg) {
                // A new inner adapter is created on every bind. txtImg always refers to the image
                // view from the most recent text-image bind.
                TxtImgAdapter adapter = new TxtImgAdapter(message);
                View txtImgLayout = helper.getView(ViewIds.et_txt_img_layout);
                TextView txtImgTitle = helper.getView(ViewIds.et_txt_img_title);
                TextView txtImgSubTitle = helper.getView(ViewIds.et_txt_img_subtitle);
                TextView txtImgContent = helper.getView(ViewIds.et_txt_img_content);
                View et_txt_img_check_detail = helper.getView(ViewIds.et_txt_img_check_detail);
                txtImg = helper.getView(ViewIds.et_txt_img);

                RecyclerView recyclerView = helper.getView(ViewIds.et_txt_img_list);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                        position = helper.getAdapterPosition();
                        UITxtImgMessage data = (UITxtImgMessage) adapter.getItem(position);
                        if (data != null) {
                            IAppLandModeService mService = EmobileServiceLoader.load(IAppLandModeService.class);
                            if (mService != null) {
                                mService.startWebView((Activity) mContext, data.url);
                            }
                        }
                    }
                });
                View et_check_folded = helper.getView(ViewIds.et_check_folded);

                // Unfolding shows the full list and hides the unfold control.
                et_check_folded.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.setNewData(message.txtImgMessageList);
                        v.setVisibility(View.GONE);
                    }
                });
                TextView txtLeftPage = helper.getView(ViewIds.et_tv_left_pages);
                txtImgLayout.setVisibility(View.VISIBLE);
                txtImgTitle.setText(message.txtImgTitle);
                txtImgSubTitle.setText(message.txtImgSubtitle);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) txtImgTitle.getLayoutParams();
                // Without an image, the title sits 8dp from the top; with an image, 20dp.
                if (TextUtils.isEmpty(message.fileId)) {
                    txtImg.setVisibility(View.GONE);
                    layoutParams.topMargin = DensityUtils.dp2px(8f);
                } else {
                    layoutParams.topMargin = DensityUtils.dp2px(20f);
                    txtImg.setVisibility(View.VISIBLE);
                    String url;
                    // A fileId starting with "http" (in any case) is used as the URL directly;
                    // otherwise an origin URL is generated for it.
                    if (message.fileId.toLowerCase().startsWith("http")) {
                        url = message.fileId;
                    } else {
                        url = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId, WeaverIMClient.getParamsFromMsg(message));
                    }
                    RequestOptions options = new RequestOptions().error(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_big);
                    GlideApp.with(mContext).load(url).apply(options).transform(new RoundedCorners(DensityUtils.dp2px(4f))).fallback(com.zalmevel.app.imkit.R.drawable.et_holder_txt_img).into(glideTarget);
                }

                if (TextUtils.isEmpty(message.txtImgTitle)) {
                    txtImgTitle.setVisibility(View.GONE);
                } else {
                    txtImgTitle.setVisibility(View.VISIBLE);
                    txtImgTitle.setText(message.txtImgTitle);
                }

                if (TextUtils.isEmpty(message.txtImgSubtitle)) {
                    txtImgSubTitle.setVisibility(View.GONE);
                } else {
                    txtImgSubTitle.setVisibility(View.VISIBLE);
                    txtImgSubTitle.setText(message.txtImgSubtitle);
                }

                if (TextUtils.isEmpty(message.txtImgContent)) {
                    txtImgContent.setVisibility(View.GONE);
                } else {
                    txtImgContent.setVisibility(View.VISIBLE);
                    txtImgContent.setText(message.txtImgContent);
                }

                boolean listNotEmpty = message.txtImgMessageList != null && !message.txtImgMessageList.isEmpty();
                // The check-detail entry appears only when there is a URL and no list items.
                if (!TextUtils.isEmpty(message.txtImgUrl) && !listNotEmpty) {
                    et_txt_img_check_detail.setVisibility(View.VISIBLE);
                } else {
                    et_txt_img_check_detail.setVisibility(View.GONE);
                }

                if (listNotEmpty) {
                    // At most 5 items are shown before folding. For example, with 8 items the
                    // first 5 are shown and the left-pages label shows 3. With exactly 5, all are
                    // shown and no control appears.
                    int visibleItemCount = 5;
                    if (visibleItemCount < message.txtImgMessageList.size()) {
                        adapter.setNewData(message.txtImgMessageList.subList(0, visibleItemCount));
                        et_check_folded.setVisibility(View.VISIBLE);
                        txtLeftPage.setText(mContext.getString(com.zalmevel.app.imkit.R.string.et_left_pages_with_count, message.txtImgMessageList.size() - visibleItemCount));
                    } else {
                        adapter.setNewData(message.txtImgMessageList);
                        et_check_folded.setVisibility(View.GONE);
                    }
                } else {
                    // Passing null clears items left over from a recycled bind.
                    adapter.setNewData(null);
                    et_check_folded.setVisibility(View.GONE);
                }
            } else if (isEntity) {
                ImageView iconView = helper.getView(ViewIds.et_entity_icon);
                TextView nameView = helper.getView(ViewIds.et_tv_entity_name);
                nameView.setMovementMethod(null);
                TextView typeView = helper.getView(ViewIds.et_tv_entity_type);
                helper.getView(ViewIds.et_entity_content);
                if (message.entityIcon == null) {
                    iconView.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_default_entity);
                } else {
                    GlideApp.with(mContext).load(message.entityIcon).placeholder(com.zalmevel.app.imlib.R.drawable.et_ic_default_entity).error(com.zalmevel.app.imlib.R.drawable.et_ic_default_entity).into(iconView);
                }
                // When entityType is null, the type name is derived from entityImType.
                typeView.setText((message.entityType == null ? IMUtils.getEntityTypeName(message.entityImType + "") : message.entityType));
                nameView.setText(message.entityName);
            } else {
                String typePrefix = message.messageType == 8
                        ? String.format("[%s]", IMUtils.getEntityTypeName("" + message.entityImType))
                        : String.format("[%s]", ResourcesUtils.getTypeString(message.messageType));
                tvContent.setText(Utility.trim(new SpannableString(typePrefix + IMUtils.getMessageSummary(message))));
            }
        } else if (isGroupShare) {
            helper.setGone(ViewIds.et_tv_layout, false);
            dingLayout.setVisibility(View.GONE);
            ImageView groupIcon = helper.getView(ViewIds.et_group_icon);
            TextView tvGroupShareTitle = helper.getView(ViewIds.et_tv_groupshare_title);
            TextView tvGroupShareTitle2 = helper.getView(ViewIds.et_tv_groupshare_title2);
            TextView tvGroupShareType = helper.getView(ViewIds.et_groupshare_type);
            LinearLayout userLayout = helper.getView(ViewIds.ll_user_layout);
            TextView tv_user_name = helper.getView(ViewIds.tv_user_name);
            TextView tv_user_postion = helper.getView(ViewIds.tv_user_postion);
            tv_user_postion.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_sys_msg_message));
            ImageView et_image = helper.getView(ViewIds.et_image);
            LinearLayout ll_topic_detail = helper.getView(ViewIds.ll_topic_detail);
            TextView status_tv = helper.getView(ViewIds.status_tv);
            TextView topic_count = helper.getView(ViewIds.topic_count);
            TextView tvTopicTitle = helper.getView(ViewIds.tv_topic_title);
            int share_type = message.msgShareData.share_type;
            // Any share_type other than 1 or 2 is rendered as a group share.
            if (share_type == 1) {
                // 名片分享
                ll_topic_detail.setVisibility(View.GONE);
                tvTopicTitle.setVisibility(View.GONE);
                userLayout.setVisibility(View.VISIBLE);
                tvGroupShareTitle.setVisibility(View.GONE);
                tvGroupShareTitle2.setVisibility(View.GONE);
                tvGroupShareType.setVisibility(View.VISIBLE);
                groupIcon.setVisibility(View.VISIBLE);
                tvGroupShareType.setText(LanguageUtil.getTextFromId("87574", "名片"));
                // Cached user details are used directly. Otherwise a placeholder is shown and the
                // user is fetched on the io scheduler; on error, only the name carried in the
                // share data is shown.
                UserInfo cachedUserDetail = AppCache.getCachedUserDetail(message.msgShareData.u_cid, message.msgShareData.u_uid);
                if (cachedUserDetail != null) {
                    initUserView(cachedUserDetail, tv_user_name, tv_user_postion, et_image);
                } else {
                    et_image.setImageResource(UserInfoRenderTask.placeholder(null));
                    WeaverIMClient.getUserInfoProvider()
                            .getUserInfo(new User(message.msgShareData.u_cid, message.msgShareData.u_uid))
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<UserInfo>() {
                                @Override
                                public void accept(UserInfo userInfo) throws Exception {
                                    initUserView(userInfo, tv_user_name, tv_user_postion, et_image);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    tv_user_name.setText(message.msgShareData.u_name);
                                }
                            });
                }
                groupIcon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_user_share);
            } else if (share_type == 2) {
                // 话题分享
                ll_topic_detail.setVisibility(View.GONE);
                userLayout.setVisibility(View.GONE);
                tvGroupShareTitle.setVisibility(View.GONE);
                tvGroupShareTitle2.setVisibility(View.GONE);
                tvGroupShareType.setVisibility(View.GONE);
                groupIcon.setVisibility(View.GONE);
                tvTopicTitle.setVisibility(View.VISIBLE);
                tvTopicTitle.setText(message.msgShareData.s_groupName);
                TextView statusTitle = helper.getView(ViewIds.status_title_tv);
                TextView discussCountTitle = helper.getView(ViewIds.discuss_people_count_title_tv);
                statusTitle.setText(LanguageUtil.getTextFromId("122138", "话题状态："));
                discussCountTitle.setText(LanguageUtil.getTextFromId("122139", "讨论人数："));
                // s_groupId must be numeric; anything else throws NumberFormatException.
                GroupInfo cachedGroup = AppCache.getCachedGroup(Long.parseLong(message.msgShareData.s_groupId));
                if (cachedGroup != null) {
                    if (cachedGroup.isShowTopicDetailViews()) {
                        ll_topic_detail.setVisibility(View.VISIBLE);
                        // Status 2 is shown as ended in grey; any other status is shown as in
                        // progress in green.
                        if (cachedGroup.ext.status == 2) {
                            status_tv.setTextColor(Color.parseColor("#FF999999"));
                        } else {
                            status_tv.setTextColor(Color.parseColor("#52C41A"));
                        }
                        if (cachedGroup.ext.status == 2) {
                            status_tv.setText(LanguageUtil.getTextFromId("122442", "已结束"));
                        } else {
                            status_tv.setText(LanguageUtil.getTextFromId("122136", "讨论中"));
                        }
                        topic_count.setText("" + cachedGroup.memberCount);
                    } else {
                        ll_topic_detail.setVisibility(View.GONE);
                    }
                } else {
                    // An uncached group is fetched asynchronously. Errors are ignored, so the
                    // detail row keeps the state it was just given.
                    WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(message.msgShareData.s_groupId))
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<GroupInfo>() {
                                @Override
                                public void accept(GroupInfo info) throws Exception {
                                    if (info.isShowTopicDetailViews()) {
                                        ll_topic_detail.setVisibility(View.VISIBLE);
                                        topic_count.setText("" + info.memberCount);
                                        if (info.ext.status == 2) {
                                            status_tv.setTextColor(Color.parseColor("#FF999999"));
                                        } else {
                                            status_tv.setTextColor(Color.parseColor("#52C41A"));
                                        }
                                        if (info.ext.status == 2) {
                                            status_tv.setText(LanguageUtil.getTextFromId("122442", "已结束"));
                                        } else {
                                            status_tv.setText(LanguageUtil.getTextFromId("122136", "讨论中"));
                                        }
                                    } else {
                                        ll_topic_detail.setVisibility(View.GONE);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
                }
            } else {
                // 群分享
                ll_topic_detail.setVisibility(View.GONE);
                tvTopicTitle.setVisibility(View.GONE);
                userLayout.setVisibility(View.GONE);
                tvGroupShareTitle.setVisibility(View.VISIBLE);
                tvGroupShareTitle2.setVisibility(View.VISIBLE);
                tvGroupShareType.setVisibility(View.VISIBLE);
                groupIcon.setVisibility(View.VISIBLE);
                tvGroupShareTitle.setText(message.msgShareData.Invitee_name + LanguageUtil.getTextFromId("87018", "邀请你加入群聊"));
                // The group is always fetched here, with no cache lookup. On failure, the share's
                // group name is used, or the group id when that name is empty.
                WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(message.msgShareData.s_groupId))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<GroupInfo>() {
                            @Override
                            public void accept(GroupInfo info) throws Exception {
                                // An empty group name falls back to the numeric group id.
                                tvGroupShareTitle2.setText(LanguageUtil.getTextFromId("87019", "点击可加入群聊") + "："
                                        + (TextUtils.isEmpty(info.groupName) ? String.valueOf(info.groupId) : info.groupName));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                String groupId = message.msgShareData.s_groupId;
                                String groupName = !TextUtils.isEmpty(message.msgShareData.s_groupName) ? message.msgShareData.s_groupName : groupId;
                                tvGroupShareTitle2.setText(LanguageUtil.getTextFromId("87019", "点击可加入群聊") + "：" + groupName);
                            }
                        });
                tvGroupShareType.setText(LanguageUtil.getTextFromId("85779", "群分享"));
                groupIcon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_default_groupshare);
                tvGroupShareTitle.setMovementMethod(null);
                tvGroupShareTitle2.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_sys_msg_message));
                tvGroupShareTitle2.setTextSize(14f);
            }
        } else {
            helper.setGone(ViewIds.et_tv_layout, true);
            dingLayout.setVisibility(View.GONE);
            // A ding message swaps the text layout for the ding layout; every other message keeps
            // the text layout.
            if (Utility.isDingMessage(message)) {
                helper.setGone(ViewIds.et_tv_layout, false);
                dingLayout.setVisibility(View.VISIBLE);
                dealDingLayoutData(message.sender.isLoginUser(), helper, message);
            } else {
                helper.setGone(ViewIds.et_tv_layout, true);
                dingLayout.setVisibility(View.GONE);
                doubleClickPreview(message);
                // Auto-linking is turned off so that only the spans built by RenderUtils act as
                // links.
                tvContent.setAutoLinkMask(0);
                tvContent.setMovementMethod(new GestureDetectorMovementMethod(gestureDetector));
                tvContent.setTextSize(16f);
                tvContent.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_message_text_color));
                // URL, email and phone spans are applied first, and at-link spans are layered on
                // top of them.
                SpannableString summarySpannable = RenderUtils.renderReadableUrlOrEmailOrPhone(mContext, IMUtils.getMessageSummary(message));
                tvContent.setText(RenderUtils.renderReadableAtLinkForSearchAt(mContext, true, chatTarget, summarySpannable, message.atLinkList, new LinkColorProvider() {
                    @Override
                    public int getLinkColor(@Nullable AtLink atLink) {
                        return ImThemeUtils.getPrimaryColor(mContext);
                    }
                }, null, message));
                View replyContainer = helper.getView(ViewIds.et_reply_container);
                View replyDivider = helper.getView(ViewIds.et_reply_divider);
                View replyLayout = helper.getView(ViewIds.et_reply_layout);
                ReplyView replyView = new ReplyView(mContext, replyLayout, true);
                // The URL preview is hidden in both cases; only the reply views depend on
                // replyMessage.
                if (message.replyMessage == null) {
                    helper.setGone(ViewIds.et_url_preview_layout, false);
                    replyContainer.setVisibility(View.GONE);
                    replyView.hide();
                    replyDivider.setVisibility(View.GONE);
                } else {
                    helper.setGone(ViewIds.et_url_preview_layout, false);
                    replyContainer.setVisibility(View.VISIBLE);
                    replyDivider.setVisibility(View.VISIBLE);
                    String content = message.replyMessage.content;
                    // Prefix rules: a non-zero moduleType outside type 20 gets the entity type
                    // name. Type 20 gets the card, group share or topic label chosen by
                    // moduleType. Types 4, 5 and 24 get their type string.
                    if (message.replyMessage.moduleType != 0 && message.replyMessage.type != 20) {
                        content = String.format("[%s]", IMUtils.getEntityTypeName("" + message.replyMessage.moduleType)) + content;
                    } else if (message.replyMessage.type == 20) {
                        String typeName = "";
                        if (message.replyMessage.moduleType == 1) {
                            typeName = LanguageUtil.getTextFromId("87574", "名片");
                        } else if (message.replyMessage.moduleType == 0) {
                            typeName = LanguageUtil.getTextFromId("85779", "群分享");
                        } else if (message.replyMessage.moduleType == 2) {
                            typeName = LanguageUtil.getTextFromId("57260", "话题");
                        }
                        // 替换已有的类型前缀
                        if (content.startsWith("[")) {
                            int indexOf = content.indexOf("]");
                            content = String.format("[%s]", typeName) + content.substring(indexOf + 1, content.length());
                        } else {
                            content = String.format("[%s]", typeName) + content;
                        }
                    } else if (message.replyMessage.type == 4 || message.replyMessage.type == 5 || message.replyMessage.type == 24) {
                        content = String.format("[%s]", ResourcesUtils.getTypeString(message.replyMessage.type)) + content;
                    }
                    // replyType 1 renders as a reply with the current message attached; any other
                    // value renders as a quoted reference.
                    if (message.replyMessage.replyType == 1) {
                        replyView.setUiMessage(message);
                        replyView.insertReplyMessage(message.replyMessage.sender, message.replyMessage.type, message, chatTarget, content, message.replyMessage.anonymous, true);
                    } else {
                        replyView.insertRefMessage(message.replyMessage.sender, message.replyMessage.type, message, chatTarget, content, message.replyMessage.anonymous);
                    }
                }
            }
        }

    }

}
