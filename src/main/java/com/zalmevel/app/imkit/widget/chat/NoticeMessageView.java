/*
 * Renders a group notice message in a chat bubble: a title chosen by comparing the notice's group
 * with the chat's group, the notice text, and its related attachments. On each refreshUI the
 * attachments are rebuilt as child views of an extra container, with images first and then files.
 * Images load through Glide under a loading overlay and a no-permission overlay. Each async
 * callback compares a token built from the message ids and image source, so a recycled view now
 * showing another message ignores late results. Taps on attachments become synthetic UIMessages
 * for the listener, long presses open the context menu, and pending loads are cleared before
 * rebuilding and on recycle.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.flyco.roundview.RoundLinearLayout;
import com.zalmevel.app.glide.error.ErrorResponseFilter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.MessageListAdapter;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imlib.FileStatusClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.RelatedItem;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class NoticeMessageView extends AbstractMessageView implements View.OnClickListener, View.OnLongClickListener {

    private ImageView et_notice_icon;
    private TextView tv_notice_tip;
    private TextView tv_notice_name;
    /**
     * Rounded bubble that holds the icon, title, text and attachments; getContentView returns it,
     * and long presses anchor the context menu on it.
     */
    private RoundLinearLayout et_notice_content;
    //相关property
    private LinearLayout ll_notice_extra;

    public NoticeMessageView(Context contxt, boolean isMyMessage) {
        super(contxt, isMyMessage);
    }

    @Override
    View getContentView() {
        return et_notice_content;
    }

    @Override
    protected void init(Context ctx) {
        super.init(ctx);
        et_notice_content = (RoundLinearLayout) findViewById(R.id.et_notice_content);
        et_notice_icon = (ImageView) findViewById(R.id.et_notice_icon);
        tv_notice_tip = (TextView) findViewById(R.id.tv_notice_tip);
        tv_notice_name = (TextView) findViewById(R.id.tv_notice_name);
        ll_notice_extra = (LinearLayout) findViewById(R.id.ll_notice_extra);
        et_notice_content.setVisibility(VISIBLE);
        // Both the notice icon and the title are tinted with the theme's primary color once, at
        // inflation time, not on each refresh.
        et_notice_icon.setColorFilter(ImThemeUtils.getPrimaryColor(mContext));
        tv_notice_tip.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        // Pending Glide loads on the old image views are cancelled before the views are removed,
        // so their callbacks cannot touch views from the previous binding.
        clearNoticeExtraGlide();
        ll_notice_extra.removeAllViews();
        List<Aus> notice = message.n_aus;

        // When confirming a repost, the source chat is compared instead of the current chat. A
        // differing group id gives the longer title. A null target, or equal ids (including both
        // null, per Objects.equals), gives the plain title.
        if (isRepostConfirm) {
            if (sourceChatTarget != null && !Objects.equals(sourceChatTarget.getGroupId(), message.n_groupId)) {
                tv_notice_tip.setText(LanguageUtil.getTextFromId("107391", "群聊的公告"));
            } else {
                tv_notice_tip.setText(LanguageUtil.getTextFromId("41560", "群公告"));
            }
        } else {
            if (mChatTarget != null && !Objects.equals(mChatTarget.getGroupId(), message.n_groupId)) {
                tv_notice_tip.setText(LanguageUtil.getTextFromId("107391", "群聊的公告"));
            } else {
                tv_notice_tip.setText(LanguageUtil.getTextFromId("41560", "群公告"));
            }
        }


        // With a non-empty n_aus list the text is rendered with at-link spans colored
        // colorPrimary; otherwise it is plain text and is hidden when empty.
        if (notice != null && !notice.isEmpty()) {
            tv_notice_name.setVisibility(View.VISIBLE);

            SpannableString spannableString = RenderUtils.renderReadableAtLink(mContext, mChatTarget, new SpannableString(message.content), message.atLinkList, new LinkColorProvider() {
                @Override
                public int getLinkColor(AtLink atLink) {
                    return colorPrimary;
                }
            }, touchable ? null : mListener, message);
            tv_notice_name.setText(spannableString);

        } else {
            if (TextUtils.isEmpty(message.content)) {
                tv_notice_name.setVisibility(View.GONE);
            } else {
                tv_notice_name.setVisibility(View.VISIBLE);
                tv_notice_name.setText(message.content);
            }
        }


        List<RelatedItem> related = message.n_related;
        // Two passes over the same list: the first adds only image items and the second only the
        // rest, so every image appears above every file. Each view still carries its original list
        // index as its tag.
        if (related != null && !related.isEmpty()) {
            // 先遍历一遍，把所有的图片先放在一起

            for (int i = 0; i < related.size(); i++) {
                RelatedItem r = related.get(i);
                if (IMUtils.isNoticeMsgImg(r.getExt())) {
                    //这里有可能没有图片的宽高信息，放一个默认的宽高
                    int w = r.getH();
                    int h = r.getW();
                    // A missing dimension falls back to 100. For example, a 0×300 item becomes
                    // 100×300 before it is turned into layout params.
                    w = w == 0?100:w;
                    h = h == 0?100:h;
                    LinearLayout.LayoutParams imageViewParams = IMUtils.getNoticeMsgImgParams(h,w);
                    FrameLayout messageLayout = new FrameLayout(mContext);
                    // With clipToOutline and the round-rect outline provider, the image and both
                    // overlays are clipped to the message corner radius.
                    messageLayout.setClipToOutline(true);
                    float cornerRadius = getResources().getDimension(R.dimen.et_message_corner);
                    messageLayout.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                        }
                    });
                    ImageView imageView = new ImageView(mContext);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The index stored here is what onClick uses to find this item in
                    // message.n_related.
                    imageView.setTag(i);
                    imageView.setOnClickListener(this);
                    imageView.setOnLongClickListener(this);
                    messageLayout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    // Stacking order is image, loading overlay, error overlay, because later
                    // FrameLayout children draw on top. The overlays therefore cover the image
                    // whenever they are visible.
                    FrameLayout loadingLayout = new FrameLayout(mContext);
                    loadingLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.et_img_state_bg));
                    ProgressBar pb = new ProgressBar(mContext);
                    pb.setIndeterminateDrawable(ContextCompat.getDrawable(mContext, R.drawable.et_progress_sending_style));
                    int size = SizeUtils.dp2px(15f);
                    FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(size, size);
                    ll.gravity = Gravity.CENTER;
                    loadingLayout.addView(pb, ll);
                    loadingLayout.setVisibility(View.GONE);
                    messageLayout.addView(loadingLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                    // The overlay shown when the server refuses the image for lack of permission.
                    // It is inflated without attaching and is added further down with match-parent
                    // params.
                    final View errorImage = LayoutInflater.from(mContext).inflate(R.layout.img_error_permission_layout, messageLayout, false);
                    errorImage.setVisibility(View.GONE);

                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(Color.parseColor("#f3f3f3"));
                    drawable.setCornerRadius(cornerRadius);
                    errorImage.setBackground(drawable);
                    errorImage.setClipToOutline(true);
                    errorImage.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                        }
                    });
                    // A long press on the overlay is routed through onLongClick, so it opens the
                    // same context menu as a long press on the image.
                    errorImage.setOnLongClickListener(v -> onLongClick(imageView));
                    messageLayout.addView(errorImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    // The message and token are captured now because the field `message` may point
                    // to another message by the time the Glide callbacks run.
                    UIMessage nowMessage = message;
                    String src = r.getSrc();
                    String bindToken = noticeImageBindToken(nowMessage, src);
                    HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(nowMessage);
                    // An item-level sysid overrides the request parameter weaOaId taken from the
                    // message.
                    if (!TextUtils.isEmpty(r.getSysid()))
                        params.put("weaOaId", r.getSysid());

                    // A file known to be deleted gets a fixed placeholder with no network request,
                    // no listener and no overlays.
                    if (FileStatusClient.getInstance().isFileDeleted(src)) {
                        loadingLayout.setVisibility(View.GONE);
                        GlideApp.with(imageView)
                                .load(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit)
                                .override(imageViewParams.width, imageViewParams.height)
                                .into(imageView);
                    } else {
                        // A source already marked as no-permission on this message shows the
                        // overlay directly and skips the request.
                        if (nowMessage.isNoPermissionImg(src)) {
                            loadingLayout.setVisibility(View.GONE);
                            errorImage.setVisibility(View.VISIBLE);
                        } else {
                            loadingLayout.setVisibility(View.VISIBLE);
                            RequestOptions requestOptions = new RequestOptions()
                                    .error(R.drawable.et_ic_failure_image)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .override(Math.max(imageViewParams.width, 1), Math.max(imageViewParams.height, 1))
                                    .fitCenter();
                            String requestTargetUrl = NewAPIConst.parseRequestTargetUrl(NewAPIConst.getPhotoUrl(src, params), nowMessage.weaOaId);
                            GlideApp.with(imageView).load(requestTargetUrl).apply(requestOptions)
                                    .addListener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            boolean errorForNoPermission = setErrorForNoPermission(e);
                                            nowMessage.markNoPermissionImg(src, errorForNoPermission);
                                            // In Glide, returning true means the listener handled
                                            // the result, so a stale failure is not drawn into a
                                            // view that now shows another message.
                                            if (!isNoticeImageBindValid(bindToken, src)) return true;
                                            loadingLayout.setVisibility(View.GONE);
                                            errorImage.setVisibility(errorForNoPermission ? View.VISIBLE : View.GONE);
                                            // For a permission error, returning true stops Glide
                                            // from drawing the failure drawable under the overlay.
                                            // For any other error, returning false lets Glide show
                                            // et_ic_failure_image.
                                            return errorForNoPermission;
                                        }

                                        private boolean setErrorForNoPermission(GlideException e) {
                                            boolean errorForNoPermission = false;
                                            // Only a non-null exception that
                                            // ErrorResponseFilter.GlideErrorHandler accepts counts
                                            // as a permission error; all other failures count as
                                            // ordinary ones.
                                            if (e != null && ErrorResponseFilter.GlideErrorHandler(e)) {
                                                errorForNoPermission = true;
                                            }
                                            return errorForNoPermission;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable d, Object model,
                                                                       Target<Drawable> target,
                                                                       DataSource dataSource, boolean isFirstResource) {
                                            // A successful load clears any earlier no-permission
                                            // mark for this source.
                                            nowMessage.markNoPermissionImg(src, false);
                                            // A stale success returns true so Glide does not set
                                            // the image into the recycled view.
                                            if (!isNoticeImageBindValid(bindToken, src)) return true;
                                            loadingLayout.setVisibility(View.GONE);
                                            errorImage.setVisibility(View.GONE);
                                            return false;
                                        }
                                    }).into(imageView);
                        }
                    }
                    ll_notice_extra.addView(messageLayout, imageViewParams);
                }
            }

            for (int i = 0; i < related.size(); i++) {
                RelatedItem r = related.get(i);
                if (!IMUtils.isNoticeMsgImg(r.getExt())) {
                    TextView textView = new TextView(mContext);
                    textView.setTag(i);
                    textView.setTop(15);
                    textView.setPadding(0, 15, 0, 12);
                    textView.setText(r.getNm());
                    textView.setTextSize(14);
                    textView.setTextColor(Color.parseColor("#FF666666"));
                    int fileIcon = ResourcesUtils.getFileIconByName(r.getNm());
                    // setCompoundDrawables uses the drawable's own bounds, so the bounds are set
                    // to 35×45 pixels first; without them the icon would not show.
                    Drawable extImage = mContext.getDrawable(fileIcon);
                    extImage.setBounds(0, 0, 35, 45);
                    textView.setCompoundDrawables(extImage,null,null,null);
                    textView.setCompoundDrawablePadding(10);
                    textView.setOnClickListener(this);
                    textView.setOnLongClickListener(this);
                    ll_notice_extra.addView(textView);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps are ignored entirely.
        if (mListener == null) {
            return;
        }
        // The ImageView test must come first. Image attachments are ImageViews and file rows are
        // TextViews, and neither class extends the other, so each view matches one branch.
        if (v instanceof ImageView) {
            ImageView img_res = (ImageView) v;
            // When touchable is false, the tap is forwarded as a tap on the whole message. This
            // cast requires mListener to be a MessageAdapterListener.
            if (touchable) {
                int position = (int) img_res.getTag();
                RelatedItem relatedItem = message.n_related.get(position);
                // Images marked as no-permission do not open a preview.
                if (message.isNoPermissionImg(relatedItem.getSrc())) return;
                UIMessage clickMessage = new UIMessage();
                clickMessage.id = message.id;
                clickMessage.messageType = 2;
                clickMessage.fileId = relatedItem.getSrc();
                // The size field must hold a decimal number; Long.parseLong throws on null or
                // non-numeric text.
                clickMessage.fileLength = Long.parseLong(relatedItem.getS());
                clickMessage.sourceStr = message.sourceStr;
                clickMessage.third = message.third;
                // The item's sysid takes precedence; otherwise the message's own weaOaId is
                // copied.
                if (!TextUtils.isEmpty(relatedItem.getSysid())) {
                    clickMessage.weaOaId = relatedItem.getSysid();
                } else {
                    clickMessage.weaOaId = message.weaOaId;
                }
                mListener.onNoticeImageClick(v, clickMessage);
            } else {
                ((MessageListAdapter.MessageAdapterListener) mListener).onWholeMessageViewClick(v, message);
            }

        } else if (v instanceof TextView) {
            if (touchable) {
                int position = (int) ((TextView) v).getTag();
                RelatedItem relatedItem = message.n_related.get(position);
                UIMessage clickMessage = new UIMessage();
                clickMessage.messageType = 4;
                clickMessage.id = message.id;
                clickMessage.fileId = relatedItem.getSrc();
                clickMessage.entityName = relatedItem.getNm();
                clickMessage.sourceStr = message.sourceStr;
                clickMessage.third = message.third;
                if (!TextUtils.isEmpty(relatedItem.getSysid())) {
                    clickMessage.weaOaId = relatedItem.getSysid();
                } else {
                    clickMessage.weaOaId = message.weaOaId;
                }
                mListener.onMessageClick(v, clickMessage);
            } else {
                ((MessageListAdapter.MessageAdapterListener) mListener).onWholeMessageViewClick(v, message);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The menu is always anchored on the whole bubble, whichever child was pressed.
        showCustomContextMenu(et_notice_content);
        // Returns true, so the long press is consumed and no click follows it.
        return true;
    }

    @Override
    public void onViewRecycled() {
        // Pending image loads are cancelled before the base class handles the recycle.
        clearNoticeExtraGlide();
        super.onViewRecycled();
    }

    /**
     * Joins id, oldId, n_aid and src with '#', writing nothing for an empty part. For example, id
     * "a1", empty oldId, n_aid "n" and src "s" give "a1##n#s". A null message gives the empty
     * string.
     */
    private String noticeImageBindToken(UIMessage message, String src) {
        if (message == null) return "";
        StringBuilder token = new StringBuilder();
        if (!TextUtils.isEmpty(message.id)) token.append(message.id);
        token.append('#');
        if (!TextUtils.isEmpty(message.oldId)) token.append(message.oldId);
        token.append('#');
        if (!TextUtils.isEmpty(message.n_aid)) token.append(message.n_aid);
        token.append('#');
        if (!TextUtils.isEmpty(src)) token.append(src);
        return token.toString();
    }

    /**
     * The token is rebuilt from the view's current message and compared with the one captured when
     * the load started; any changed id or source makes it invalid. An empty captured token is
     * never valid.
     */
    private boolean isNoticeImageBindValid(String bindToken, String src) {
        if (TextUtils.isEmpty(bindToken)) return false;
        return TextUtils.equals(bindToken, noticeImageBindToken(message, src));
    }

    private void clearNoticeExtraGlide() {
        if (ll_notice_extra == null) return;
        clearGlideInViewTree(ll_notice_extra);
    }

    /**
     * Walks the subtree depth-first and clears Glide for every ImageView found. Exceptions from
     * Glide, such as when the context can no longer take requests, are printed and do not stop the
     * refresh.
     */
    private void clearGlideInViewTree(View view) {
        if (view == null) return;
        if (view instanceof ImageView) {
            try {
                GlideApp.with(view.getContext()).clear((ImageView) view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clearGlideInViewTree(group.getChildAt(i));
            }
        }
    }

    @Override
    protected void refreshDingUI() {
        super.refreshDingUI();
        // A flagged (ding) message drops the bubble's stroke and bottom corner radius. Other
        // messages get a 0.5dp stroke and a 5dp bottom radius.
        if (isDingMsg() ) {
            setRoundLayoutStrokeWidth(et_notice_content, 0);
            setRoundLayoutBottomRadius(et_notice_content, 0);
        } else {
            setRoundLayoutStrokeWidth(et_notice_content, SizeUtils.dp2px(0.5f));
            setRoundLayoutBottomRadius(et_notice_content, SizeUtils.dp2px(5f));
        }
    }
}
