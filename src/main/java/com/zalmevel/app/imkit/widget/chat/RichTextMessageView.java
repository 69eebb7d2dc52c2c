/*
 * Renders a chat message whose body is a list of segments (plain text, markdown text, think
 * blocks, references, images, files and entities) into a vertical content container inside a
 * bubble. The bubble also carries an optional quoted-reply header, translation rows and an
 * expand/collapse button. refreshUI does the work: it picks colors from the bubble color, clears
 * the container and walks the segments in setMutliViews. It then appends file rows and entity rows
 * after all inline content, and finally sets up the reply area. Consecutive plain-text segments
 * accumulate in one SpannableStringBuilder and a pending text view, which is flushed into the
 * container whenever a non-text segment or the last segment is reached. The inherited touchable
 * flag decides whether gestures go to the shared GestureDetector (double tap opens the rich
 * preview, long press opens the context menu) or whether taps are forwarded as whole-message
 * clicks.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.glide.error.ErrorResponseFilter;
import com.zalmevel.app.imagepreview.glide.ImageLoader;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.adapter.MessageListAdapter;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.listener.onDoubleTapListener;
import com.zalmevel.app.imkit.model.RichPreviewParam;
import com.zalmevel.app.imkit.preview.TextCrawler;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.revoke.ReplyRevokeStatus;
import com.zalmevel.app.imkit.revoke.ReplyViewCacheBean;
import com.zalmevel.app.imkit.richText.ExpandLinearLayout;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImageInTextUtil;
import com.zalmevel.app.imkit.utils.MarkDownRenderUtils;
import com.zalmevel.app.imkit.utils.MyMarkDown;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.utils.ReplyView;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.GestureDetectorMovementMethod;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imkit.widget.ReSizeFrameLayout;
import com.zalmevel.app.imkit.widget.RichEntityTxtLayout;
import com.zalmevel.app.imkit.widget.RichFileTxtLayout;
import com.zalmevel.app.imkit.widget.TextMessageLayout;
import com.zalmevel.app.imlib.FileStatusClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.MessageStatus;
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
import com.zalmevel.app.imlib.utils.ImUrlUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.FileTransferLog;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.util.utils.ParcelUtil;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Relies on state inherited from AbstractMessageView: message, mListener, touchable, colorPrimary,
 * mChatTarget, myMessage, tvReadFlag and the context-menu helpers. The same view instance is
 * rebound to other messages, so every refresh must reset what it shows.
 */
public class RichTextMessageView extends AbstractMessageView {

    /**
     * One background color shared by the Glide placeholder, the loading overlay and the
     * no-permission image state, so the three states look the same while an image changes between
     * them.
     */
    private static final int RICH_IMG_STATE_BG_COLOR = Color.parseColor("#f3f3f3");

    /**
     * When set through setImageClickListenering, this replaces the default service preview on a
     * touchable image tap. It receives the image's src id and the whole message.
     */
    public interface RichImageClickListenering {
        void richImgClick(String medId, UIMessage message);
    }


    /**
     * Bubble layout that hosts the content; init appends bottom_space to it as its last child.
     */
    protected TextMessageLayout tvLayout;
    /**
     * Rebuilt from scratch on every refreshUI. It is also the anchor for the context menu and the
     * view the long-press runnable clicks.
     */
    protected ExpandLinearLayout ll_Content;
    /**
     * 7dp spacer under the content. refreshTvLayoutPaddingByExpend shows it only when there is
     * neither an AI tip nor a visible expand button.
     */
    protected View bottom_space;
    protected View replyContainer;
    protected View replyDivider;
    protected ReplyView replyView;
    /**
     * Icon that jumps to the replied message. It is visible only when there is a reply that is not
     * revoked or deleted.
     */
    protected ImageView loc_pos;

    protected TextView urlPreviewDesc;
    protected TextView urlPreviewTitle;
    protected ImageView urlPreviewImage;
    protected View urlPreviewLayout;
    private View rl_expend;

    private View translationLine;
    private TextView tvTranslation;
    private RoundTextView tvTxtTranslate;

    /**
     * A single LayoutParams object handed to every text view and to the markdown renderers.
     * Changing it in initTextView affects all views that share it.
     */
    private LinearLayout.LayoutParams txt_params;
    private LinearLayout.LayoutParams otherParams;


    /**
     * Fallback widths used by getImageParams when an image lacks both dimensions: 140dp normally,
     * 130dp when the message quotes a reply.
     */
    private int imageWidth;
    private int reply_imageWidth;

    /**
     * Created once in init. It is fed by each text view's movement method, by contentViewOnTouch
     * and by the touch listener on no-permission images.
     */
    private GestureDetector gestureDetector;
    /**
     * Recomputed on each refreshUI and read later by getMarkwon, toPreview and the mention link
     * color.
     */
    private boolean isLightBubble;
    private MyMarkDown markwon;

    /**
     * Colors for file and entity rows. They are set at the start of setMutliViews, before
     * initMultiFileViews and initMultiEntityViews read them.
     */
    private int dividerColor;
    private int fileTxtColor;
    private int entityTxtColor;
    private int fileOpreateColor;
    private RichImageClickListenering imageClickListenering;

    /**
     * Time of the last ACTION_DOWN on a mention link. An ACTION_UP within 600 ms of it counts as a
     * click on the link.
     */
    private long pressTime;
    private int multiWidth = 0;


    /**
     * myMessage marks the current user's own bubble. That changes the bubble color choice in
     * refreshUI and the preview rule in toPreview.
     */
    protected RichTextMessageView(Context context, boolean myMessage) {
        super(context, myMessage);
    }

    /**
     * Cancelled in onDetachedFromWindow so that work it started does not outlive the view.
     */
    private TextCrawler textCrawler = new TextCrawler();
    private View.OnClickListener onReplyClickListener;
    private View.OnLongClickListener contentLongClickListener;

    /**
     * Must run before init wires the listeners; otherwise the setOnClickListener and
     * setOnLongClickListener calls would receive null fields.
     */
    private void initListener() {
        onReplyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A reply tap is reported with the whole message, not the quoted one. With no
                // listener the tap is ignored.
                if (mListener != null) {
                    mListener.onReplyContentClick(view, message);
                }
            }
        };
        contentLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Every long press in the reply area or the content opens the same menu anchored
                // on ll_Content, whichever child was pressed. The return value tells Android
                // whether the press was consumed.
                return showCustomContextMenu(ll_Content);
            }
        };
    }

    @Override
    protected void init(Context context) {
        // Looks up the child views, builds the listeners and the gesture detector, and finally
        // prepares the shared layout params. Later methods assume all of these are non-null.
        super.init(context);
        tvLayout = (TextMessageLayout) findViewById(R.id.et_rich_layout);
        tvLayout.setVisibility(View.VISIBLE);

        // The spacer is added after the layout's existing children, so it sits below them.
        bottom_space = new View(context);
        bottom_space.setLayoutParams(new ViewGroup.LayoutParams(1, SizeUtils.dp2px(7)));
        tvLayout.addView(bottom_space);

        ll_Content = (ExpandLinearLayout) findViewById(R.id.et_rich_content);
        rl_expend = findViewById(R.id.rl_expend);

        bottom_space.setVisibility(View.VISIBLE);
        // The expand button, its icon and its label are handed to the content layout, which
        // reports changes in the button's visibility back through the listener below.
        ll_Content.bindExpandButton(rl_expend,
                (ImageView) findViewById(R.id.iv_expand_icon),
                (TextView) findViewById(R.id.tv_expend));
        ll_Content.setOnExpandBtnVisibleChangeListener(new ExpandLinearLayout.OnExpandBtnVisibleChangeListener() {
            @Override
            public void onChange(int visible) {
                // Whenever the expand button appears or disappears, the bottom spacer and the
                // expand background are recomputed.
                refreshTvLayoutPaddingByExpend(visible);
            }
        });
        // The height limit is the screen height minus 250dp. For example, on a 2000px screen at
        // density 3 it is 2000 - 750 = 1250px.
        int screenHeight = ScreenUtils.getScreenHeight();
        ll_Content.setLimitHeight(screenHeight - DensityUtils.dp2px(250));
        tvTxtTranslate = (RoundTextView) findViewById(R.id.tv_txt_translate);

        replyContainer = findViewById(R.id.et_rich_reply_container);
        replyContainer.setVisibility(View.GONE);
        View replyLayout = replyContainer.findViewById(R.id.et_reply_layout);
        View et_reply_content_picture = replyLayout.findViewById(R.id.et_reply_content_picture);
        loc_pos = (ImageView) findViewById(R.id.loc_pos_rich);
        loc_pos.setVisibility(GONE);

        // Both shared listeners are built here, just before the first view that uses them is
        // wired.
        initListener();
        et_reply_content_picture.setOnClickListener(onReplyClickListener);
        replyLayout.setOnClickListener(onReplyClickListener);
        replyLayout.setLongClickable(false);
        loc_pos.setOnClickListener(onReplyClickListener);
        replyContainer.setOnClickListener(onReplyClickListener);

        // ReplyView wraps the inflated reply layout. Its content text view can be absent, hence
        // the null check before wiring it.
        replyView = new ReplyView(context, replyLayout, true);
        if (replyView.tvReplyContent != null) {
            replyView.tvReplyContent.setOnClickListener(onReplyClickListener);
            replyView.tvReplyContent.setOnLongClickListener(contentLongClickListener);
        }
        replyLayout.setOnLongClickListener(contentLongClickListener);
        et_reply_content_picture.setOnLongClickListener(contentLongClickListener);

        tvLayout.setOnLongClickListener(contentLongClickListener);
        // Only in non-touchable mode does a tap on the bubble become a whole-message click; in
        // touchable mode the children handle taps themselves.
        tvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!touchable) {
                    onWholeMessageViewClick(view, message);
                }
            }
        });

        replyDivider = findViewById(R.id.et_rich_reply_divider);
        urlPreviewLayout = findViewById(R.id.et_rich_url_preview_layout);
        urlPreviewImage = (ImageView) findViewById(R.id.et_url_preview_image);
        urlPreviewTitle = (TextView) findViewById(R.id.et_url_preview_title);
        urlPreviewDesc = (TextView) findViewById(R.id.et_url_preview_desc);

        translationLine = findViewById(R.id.et_rich_translation_line);
        tvTranslation = (TextView) findViewById(R.id.et_rich_tv_translation);

        doubleClickPreview();
        initShowViewsParams();
    }

    /**
     * The spacer is shown only when there is no AI tip and the expand button is not visible. The
     * expand background is turned off only when there is an AI tip. For example, with no AI tip
     * and a visible button (View.VISIBLE), the spacer is hidden and the expand background stays
     * on.
     */
    private void refreshTvLayoutPaddingByExpend(int visible) {
        if (bottom_space != null) {
            if (isHaveAiTipTv()) {
                bottom_space.setVisibility(View.GONE);
            } else if (visible == View.VISIBLE) {
                bottom_space.setVisibility(View.GONE);
            } else {
                bottom_space.setVisibility(View.VISIBLE);
            }
        }
        if (ll_Content != null) {
            if (isHaveAiTipTv()) {
                ll_Content.setExpandBg(false);
            } else {
                ll_Content.setExpandBg(true);
            }
        }
    }

    /**
     * Builds the shared detector. A long press opens the context menu, and a double tap opens the
     * rich preview only while touchable and bound to a message. onDoubleTap returns false, so the
     * event is not reported as consumed.
     */
    private void doubleClickPreview() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                showCustomContextMenu(ll_Content);
            }

            @Override
            public void onShowPress(MotionEvent e) {
                super.onShowPress(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (touchable && message != null) {
                    toPreview();
                }
                return false;
            }
        });

        // The translation label reacts to a double tap. Its content is set on the object returned
        // by ParcelUtil.copy and then shown as a plain text preview. The context is cast to
        // Activity, so this view must be hosted by an Activity.
        tvTxtTranslate.setOnClickListener(new onDoubleTapListener() {
            @Override
            public void onDoubleTapClick(View v) {
                if (touchable && message != null) {
                    IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
                    if (service != null) {
                        UIMessage msg = (UIMessage) ParcelUtil.copy(message);
                        msg.content = message.translation_str;
                        service.startTextPreView((Activity) getContext(), msg);
                    }
                }
            }
        });
    }

    /**
     * Public touch hook. It forwards the event to the detector only while touchable and returns
     * the detector's consumption result, or false otherwise.
     */
    public boolean contentViewOnTouch(View v, MotionEvent event) {
        if (touchable) {
            return gestureDetector.onTouchEvent(event);
        }
        return false;
    }


    @Override
    public void setTouchable(boolean touchable) {
        // The touchable flag is mirrored onto the reply, preview and translation views, so they
        // take clicks only while the message is touchable.
        super.setTouchable(touchable);
        replyView.setClickable(touchable);
        replyDivider.setClickable(touchable);
        urlPreviewLayout.setClickable(touchable);
        tvTranslation.setClickable(touchable);
        tvTxtTranslate.setClickable(touchable);
        translationLine.setClickable(touchable);
    }

    /**
     * Long-press menus on the translation views are attached here and removed again in
     * onViewRecycled, so the two calls must stay paired.
     */
    @Override
    public void setPopupMenuAdapter(PopupMenuAdapter menuAdapter) {
        super.setPopupMenuAdapter(menuAdapter);
        tvTranslation.setOnLongClickListener(this::showCustomContextMenu);
        tvTxtTranslate.setOnLongClickListener(this::showCustomContextMenu);
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        tvTranslation.setOnLongClickListener(null);
        tvTxtTranslate.setOnLongClickListener(null);
    }

    @Override
    public View getContentView() {
        return ll_Content;
    }

    /**
     * A payload that only asks to refresh the bottom menu skips the full redraw below; any other
     * payload list redraws everything.
     */
    @Override
    public void refreshUI(List payloads) {
        super.refreshUI(payloads);
        if (!isRefreshOnlyMsgBottomMenu(payloads)) {
            refreshUI();
        }
    }

    /**
     * Full rebind. It resets the expand state, colors, content, translation and reply header in
     * that order, because the content step reads the colors chosen earlier.
     */
    @Override
    public void refreshUI() {
        super.refreshUI();
        handleEmojiLayoutMarginSpecial();
        if (rl_expend != null) {
            refreshTvLayoutPaddingByExpend(rl_expend.getVisibility());
        }
        tintBubbleView(tvLayout.getDelegate());
        urlPreviewLayout.setVisibility(View.GONE);
        // The measured width is 0 before the first layout pass, so on a fresh view the translation
        // label gets no real minimum width.
        final int maxWidth = tvLayout.getMeasuredWidth();
        tvTxtTranslate.setMinWidth(maxWidth);
        // Chat-history views skip the cached translation row; the translation label below is still
        // handled by translateMsg.
        if (!isChatHistory) {
            renderTranslation();
        }
        // Bubble color rule: a nonzero message.bubbleColor wins, then the picked color for the
        // user's own messages, then white. For example, another user's message with bubbleColor 0
        // stays white and therefore counts as light.
        int chatMessageBubbleColor = Color.WHITE;
        if (message != null && message.bubbleColor != 0) {
            chatMessageBubbleColor = message.bubbleColor;
        } else if (myMessage) {
            chatMessageBubbleColor = Utils.getPickColor(chatBubbleColor);
        }

        isLightBubble = ColorUtils.isLightColor(chatMessageBubbleColor);
        ll_Content.setLight(isLightBubble);

        loc_pos.setImageResource(isLightBubble ? R.drawable.icon_pos_local : R.drawable.icon_pos_local_white);

        // In burn preview mode the reply is drawn with the light colors even on a dark bubble.
        if (isLightBubble || isBurnPreviewMode) {
            if (message.replyMessage != null) {
                replyView.setReplyTextViewColor(true);
                replyDivider.setBackground(ContextCompat.getDrawable(mContext, R.drawable.et_shape_dash_line_right));
            }
        } else {
            if (message.replyMessage != null) {
                replyView.setReplyTextViewColor(false);
                replyDivider.setBackground(ContextCompat.getDrawable(mContext, R.drawable.et_shape_dash_line_right_white));
            }
        }

        // Every view from a previous bind is dropped, including file and entity rows, before the
        // segments are rendered again.
        ll_Content.removeAllViews();
        // Only message types 26, 12 and 27 carry segment data. Any other type shows the
        // unsupported-type text instead.
        if (message.messageType == 26 || message.messageType == 12 || message.messageType == 27) {
            //富文本Msg
            setMutliViews(message.message.getMsgO().getDt(), ll_Content, isLightBubble, chatMessageBubbleColor);
        } else {
            //其他消息类型
            MessageTextView messageTextView = initTextView(null);
            messageTextView.setText(com.zalmevel.app.imlib.R.string.et_message_type_not_supported);
            ll_Content.addView(messageTextView);
        }
        // Runs after the content, so the translation label reflects this message even when the
        // content rendering took an unsupported path.
        translateMsg(message.translation_state, message.translation_str);

        // Without a reply, the header, the divider and the jump icon are hidden and the padding
        // reserved for the icon is cleared.
        if (message.replyMessage == null) {
            loc_pos.setVisibility(View.GONE);
            replyContainer.setPadding(0, 0, 0, 0);
            replyContainer.setVisibility(GONE);
            replyView.hide();
            replyDivider.setVisibility(GONE);
        } else {
            replyContainer.setVisibility(View.VISIBLE);
            replyDivider.setVisibility(View.VISIBLE);
            // Builds the quoted text with a bracketed type tag. A nonzero moduleType with a type
            // other than 20 prefixes the entity type name. Type 20 replaces an existing leading
            // tag; for example, "[old]hi" with moduleType 1 becomes "[label]hi". A moduleType
            // other than 0, 1 or 2 gives an empty tag, "[]hi". Types 4 and 5 are reached only when
            // moduleType is 0.
            String content = message.replyMessage.content;
            if (message.replyMessage.moduleType != 0 && message.replyMessage.type != 20) {
                String typeName = IMUtils.getEntityTypeName(message.replyMessage.moduleType + "");
                String typeNameFlag = String.format("[%s]", typeName);
                content = typeNameFlag + content;
            } else if (message.replyMessage.type == 20) {
                String contentType = "";
                if (message.replyMessage.moduleType == 1) {
                    contentType = LanguageUtil.getTextFromId("87574", "名片");
                } else if (message.replyMessage.moduleType == 0) {
                    contentType = LanguageUtil.getTextFromId("85779", "群分享");
                } else if (message.replyMessage.moduleType == 2) {
                    contentType = LanguageUtil.getTextFromId("57260", "话题");
                }
                if (content.startsWith("[")) {
                    int index = content.indexOf("]");
                    String contentFlag = String.format("[%s]", contentType);
                    content = contentFlag + content.substring(index + 1, content.length());
                } else {
                    String typeNameFlag = String.format("[%s]", contentType);
                    content = typeNameFlag + content;
                }
            } else if (message.replyMessage.type == 4 || message.replyMessage.type == 5) {
                String typeName = ResourcesUtils.getTypeString(message.replyMessage.type);
                String typeNameFlag = String.format("[%s]", typeName);
                content = typeNameFlag + content;
            }
            // replyType 1 uses the reply form, which needs the full message set on the view first;
            // any other replyType uses the reference form.
            if (message.replyMessage.replyType == 1) {
                replyView.setUiMessage(message);
                replyView.insertReplyMessage(message.replyMessage.sender, message.replyMessage.type, message, mChatTarget, content, message.replyMessage.anonymous, true);
            } else {
                replyView.insertRefMessage(message.replyMessage.sender, message.replyMessage.type, message, mChatTarget, content, message.replyMessage.anonymous);
            }
            ReplyRevokeStatus mReplyRevokeStatus = ReplyRevokeStatus.NORMAL;
            // The revoke status is keyed by chat target, so without a target the lookup and the
            // icon update below are skipped.
            if (mChatTarget == null)
                return;
            // A missing cache entry leaves the status at NORMAL, which shows the jump icon.
            final ReplyViewCacheBean replyViewCacheBean = WeaverIM.getInstance().getReplyMessageStatus(mChatTarget, message.replyMessage.id);
            if (replyViewCacheBean != null)
                mReplyRevokeStatus = replyViewCacheBean.mReplyRevokeStatus;

            // A revoked or deleted original hides the jump icon. Otherwise the icon is shown and
            // 30dp of right padding keeps the quoted text from running under it.
            if (mReplyRevokeStatus == ReplyRevokeStatus.REVOKE || mReplyRevokeStatus == ReplyRevokeStatus.DELETE) {
                loc_pos.setVisibility(GONE);
                replyContainer.setPadding(0, 0, 0, 0);
            } else {
                if (message.replyMessage != null) {
                    loc_pos.setVisibility(View.VISIBLE);
                    replyContainer.setPadding(0, 0, SizeUtils.dp2px(30), 0);
                }
            }
        }
    }

    /**
     * Only the "TRANSLATION" payload redraws the cached translation row. Other single payloads
     * rely on the parent class alone.
     */
    @Override
    public void refreshUI(String payload) {
        super.refreshUI(payload);
        if ("TRANSLATION".equals(payload)) {
            renderTranslation();
        }
    }

    /**
     * The translation comes from AppCache by message id. A null or empty value hides both the
     * divider line and the text, so a stale translation from a recycled view does not remain.
     */
    private void renderTranslation() {
        urlPreviewLayout.setVisibility(View.GONE);
        String translatedContent = AppCache.getCachedTranslation(message.id);
        if (TextUtils.isEmpty(translatedContent)) {
            translationLine.setVisibility(View.GONE);
            tvTranslation.setVisibility(View.GONE);
        } else {
            translationLine.setVisibility(View.VISIBLE);
            tvTranslation.setVisibility(View.VISIBLE);
            tvTranslation.setText(translatedContent);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        textCrawler.cancel();
    }

    /**
     * Static helper that delegates to Utility.isHttpUrl and does not use any view state.
     */
    public static boolean pureUrl(String tem) {
        return Utility.isHttpUrl(tem);
    }

    /**
     * States 0 and 1 both show the label with the given text; any other state hides it.
     */
    private void translateMsg(int state, String tv_translate) {
        if (state == 0) {
            tvTxtTranslate.setVisibility(View.VISIBLE);
            tvTxtTranslate.setText(tv_translate);
        } else if (state == 1) {
            tvTxtTranslate.setVisibility(View.VISIBLE);
            tvTxtTranslate.setText(tv_translate);
        } else {
            tvTxtTranslate.setVisibility(View.GONE);
        }
    }

    /**
     * Called at the end of init. Until then txt_params is null, which initTextView checks for.
     */
    private void initShowViewsParams() {
        txt_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txt_params.setMargins(0, 0, 0, 0);

        reply_imageWidth = DensityUtils.dp2px(130);
        imageWidth = DensityUtils.dp2px(140);

        otherParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sizes one image. If both width and height are present, an ImageUtils scaler is used (the
     * reply variant when there is a quoted reply). Otherwise a fixed width is used and the height
     * is scaled by h/w, with 50 and 100 passed to NumberUtil.parseFloat as defaults. If both
     * defaults are used, the height is half the width: 140dp * 50 / 100 = 70dp.
     */
    private LinearLayout.LayoutParams getImageParams(boolean isUpImage, MsgImg image) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 10, 0, 10);
        // Available width inside the bubble. When it is 0 or negative, the clamp below is skipped.
        int maxWidth = ReSizeFrameLayout.getChatScreenWidth() - contentLayout.getChat_Padding_TotalWidth() - getResources().getDimensionPixelSize(R.dimen.et_message_content_margin_horizon) * 2;

        if (!TextUtils.isEmpty(image.getW()) && !TextUtils.isEmpty(image.getH())) {
            if (message.replyMessage != null) {
                float[] widthAndHeight = ImageUtils.getImageScaleSize(false, Float.parseFloat(image.getW()), Float.parseFloat(image.getH()));
                params.width = (int) widthAndHeight[0];
                params.height = (int) widthAndHeight[1];
            } else {
                float[] widthAndHeight = ImageUtils.getRichImageScale(Float.parseFloat(image.getW()), Float.parseFloat(image.getH()));
                params.width = (int) widthAndHeight[0];
                params.height = (int) widthAndHeight[1];
            }
        } else {
            if (message.replyMessage != null) {
                params.width = reply_imageWidth;
                params.height = (int) (reply_imageWidth * NumberUtil.parseFloat(image.getH(), 50) / NumberUtil.parseFloat(image.getW(), 100));
            } else {
                params.width = imageWidth;
                params.height = (int) (imageWidth * NumberUtil.parseFloat(image.getH(), 50) / NumberUtil.parseFloat(image.getW(), 100));
            }
        }
        // Scales down while keeping the aspect ratio. For example, width 900 and height 400 with
        // maxWidth 600 give rate 0.667, height 267 and width 600.
        if (params.width > maxWidth && maxWidth > 0) {
            float rate = 1.0f * maxWidth / params.width;
            params.height = Math.round(params.height * rate);
            params.width = maxWidth;
        }
        // Replaces the top margin of 10 px set above. Callers pass lastIsImage, so only an image
        // that directly follows another image keeps the 10 px gap.
        if (isUpImage)
            params.topMargin = 10;
        else
            params.topMargin = 0;
        return params;
    }

    /**
     * Creates a 16sp text view on the shared params, with the width forced to wrap content (-2). A
     * text color is set only when the segment has no tbg attribute. On a custom bubble color, a
     * dark bubble gets white text and a light one the standard text color.
     */
    private MessageTextView initTextView(@Nullable MsgTxt msgTxt) {
        MessageTextView textView = new MessageTextView(ll_Content.getContext());
        textView.setTextSize(16);
        if (txt_params != null) {
            setContentLayoutWidthOnly(txt_params, -2);
            textView.setLayoutParams(txt_params);
        }
        if (message != null && message.bubbleColor != 0) {
            if (msgTxt == null || msgTxt.getAttr() == null || TextUtils.isEmpty(msgTxt.getAttr().tbg)) {
                int textColor =
                        ColorUtils.isLightColor(message.bubbleColor) ? ContextCompat.getColor(mContext, R.color.et_message_text_color) : ContextCompat.getColor(mContext, com.zalmevel.app.widget.R.color.white);
                textView.setTextColor(textColor);
            }
        } else {
            if (msgTxt == null || msgTxt.getAttr() == null || TextUtils.isEmpty(msgTxt.getAttr().tbg)) {
                textView.setTextColor(ll_Content.getContext().getColor(R.color.et_message_text_color));
            }
        }
        return textView;
    }

    /**
     * Walks the segments in order, appending inline views to ll_content. Local state: atRefIndex
     * is the read position in message.atLinkList across all mention segments, textView and
     * linkText hold the pending run of plain text, and lastIsImage decides an image's top margin.
     * Each segment is handled by the first branch that matches: think block, reference, markdown
     * text, plain text, then image.
     */
    private void setMutliViews(ArrayList<MsgDataValue> msgDataValues, LinearLayout ll_content, final boolean isLightBubble, int chatMessageBubbleColor) {
        int atRefIndex = 0;
        MessageTextView textView = null;
        boolean lastIsImage = false;
        SpannableStringBuilder linkText = new SpannableStringBuilder();
        Map<String, String> imgs = message.message.getImgs();

        // These colors must be ready before initMultiFileViews and initMultiEntityViews run at the
        // end of this method.
        dividerColor = isLightBubble ? ContextCompat.getColor(mContext, R.color.et_divider_color) : ContextCompat.getColor(mContext, com.zalmevel.app.network.R.color.gray);
        entityTxtColor = isLightBubble ? ContextCompat.getColor(mContext, R.color.et_message_text_color) : ContextCompat.getColor(mContext, com.zalmevel.app.widget.R.color.white);
        fileTxtColor = entityTxtColor;

        // The operate button uses the primary color on white or light bubbles and white on dark
        // bubbles.
        if (chatMessageBubbleColor == Color.WHITE) {
            fileOpreateColor = colorPrimary;
        } else {
            if (isLightBubble) {
                fileOpreateColor = colorPrimary;
            } else {
                fileOpreateColor = Color.WHITE;
            }
        }


        for (int i = 0; i < msgDataValues.size(); i++) {
            // Several branches treat the last segment specially: trailing newlines are trimmed and
            // the pending text is flushed only if it is non-empty.
            boolean lastContent = i == msgDataValues.size() - 1;

            MsgDataValue dataValue = msgDataValues.get(i);
            MsgTxt msgTxt = dataValue.getTxt();
            MsgImg msgImg = dataValue.getImg();
            Thk thinkBlock = dataValue.getThk();
            Tref msgTref = dataValue.getTref();

            // The pending text is flushed first so that it appears above the think block, keeping
            // the segment order on screen.
            if (thinkBlock != null) {
                if (textView != null) {
                    textView.setAutoLinkMask(0);
                    // While touchable, touches on the text feed the shared detector; otherwise no
                    // movement method is set.
                    textView.setMovementMethod(touchable ? new GestureDetectorMovementMethod(gestureDetector) : null);
                    textView.setLongClickable(true);
                    // The listener is passed only when not touchable, so in that mode URL, email
                    // and phone links report through it.
                    linkText = RenderUtils.renderRichUrlOrEmailOrPhone(mContext, linkText, touchable ? null : mListener, message);
                    textView.setText(linkText);
                    ll_content.addView(textView);
                    // The builder is reused for the next run of text, so it is emptied after being
                    // handed to the view, and the view reference is dropped so a new one is
                    // created.
                    linkText.clear();
                    textView = null;
                }
                // Think blocks are rendered by the markdown utility with the same menu, preview
                // and whole-click callbacks as other content.
                MarkDownRenderUtils.renderThk(mContext, mChatTarget, message, getMarkwon(), thinkBlock, lastContent, isLightBubble, false, ll_content, txt_params, touchable, view -> showCustomContextMenu(ll_Content), view -> toPreview(), view -> onWholeMessageViewClick(view, message));
                lastIsImage = false;
                continue;
            }

            // Reference segments flush the pending text and then render through
            // MarkDownRenderUtils.renderTref.
            if (msgTref != null) {
                if (textView != null) {
                    textView.setAutoLinkMask(0);
                    textView.setMovementMethod(touchable ? new GestureDetectorMovementMethod(gestureDetector) : null);
                    textView.setLongClickable(true);
                    linkText = RenderUtils.renderRichUrlOrEmailOrPhone(mContext, linkText, touchable ? null : mListener, message);
                    textView.setText(linkText);
                    ll_content.addView(textView);
                    linkText.clear();
                    textView = null;
                }
                MarkDownRenderUtils.renderTref(mContext, msgTref, ll_content, lastContent, touchable, false, view -> onWholeMessageViewClick(view, message));
                lastIsImage = false;
                continue;
            }

            // A vt of "1" marks markdown text, which is rendered through the markdown pipeline
            // instead of the shared text buffer.
            if (msgTxt != null && TextUtils.equals("1", msgTxt.getVt())) {
                if (textView != null) {
                    textView.setAutoLinkMask(0);
                    textView.setMovementMethod(touchable ? new GestureDetectorMovementMethod(gestureDetector) : null);
                    textView.setLongClickable(true);
                    linkText = RenderUtils.renderRichUrlOrEmailOrPhone(mContext, linkText, touchable ? null : mListener, message);
                    textView.setText(linkText);
                    ll_content.addView(textView);
                    linkText.clear();
                    textView = null;
                }
                // Takes as many entries from atLinkList as this segment has mention refs, starting
                // at atRefIndex. For example, segments with 2 and 1 mentions take indexes 0–1 and
                // then 2. If that throws, links are matched by id and cid instead, and atRefIndex
                // is not advanced.
                List<AtLink> atLinks = new ArrayList<>();
                try {
                    int aus = msgTxt.getAus().size();
                    for (int k = atRefIndex; k < atRefIndex + aus; k++) {
                        AtLink atLink = message.atLinkList.get(k);
                        if (atLink != null && !atLinks.contains(atLink))
                            atLinks.add(atLink);
                    }
                    atRefIndex = atRefIndex + aus;
                } catch (Exception e) {
                    try {
                        if (msgTxt.getAus() != null) {
                            for (Aus atUserRef : msgTxt.getAus()) {
                                for (AtLink atLink : message.atLinkList) {
                                    AtTarget atTarget = atLink.atTarget;
                                    if (atTarget != null && atTarget.id.equals(atUserRef.getId()) && atTarget.cid.equals(atUserRef.getCid())) {
                                        if (!atLinks.contains(atLink)) {
                                            atLinks.add(atLink);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        e.printStackTrace();
                    }
                }
                MarkDownRenderUtils.renderMarkDownViews(mContext, mChatTarget, message, getMarkwon(), atLinks, false, lastContent, isLightBubble, false, ll_content, msgTxt.getV(), msgTxt.getVt(), txt_params, touchable, view -> showCustomContextMenu(ll_Content), view -> toPreview(), view -> onWholeMessageViewClick(view, message));
                lastIsImage = false;
                continue;
            }

            if (msgTxt != null) {
                //文本消息
                String msgTextContent = msgTxt.getV();
                // A segment that is just "\n" is dropped when no text is pending, or when it is
                // the last segment. In the second case the pending view is flushed first if it has
                // text. For example, [“hi”, “\n”] shows "hi" without a trailing line.
                if (msgTextContent.equals("\n") && (textView == null || (textView != null && i == msgDataValues.size() - 1))) {
                    if (i == msgDataValues.size() - 1 && (textView != null)) {
                        textView.setAutoLinkMask(0);
                        textView.setMovementMethod(touchable ? new GestureDetectorMovementMethod(gestureDetector) : null);
                        textView.setLongClickable(true);
                        linkText = RenderUtils.renderRichUrlOrEmailOrPhone(mContext, linkText, touchable ? null : mListener, message);
                        textView.setText(linkText);
                        if (!TextUtils.isEmpty(textView.getText())) {
                            ll_content.addView(textView);
                            linkText.clear();
                            textView = null;
                        }
                    }
                    lastIsImage = false;
                    continue;
                }

                // On the last segment the trailing newlines are removed. For
                // example, "a\nb\n" becomes "a\nb".
                if (msgTextContent.endsWith("\n") && i == msgDataValues.size() - 1) {
                    msgTextContent = msgTextContent.replaceAll("\n+$", "");
                }

                // Text just before an image loses its last newline, because the image starts its
                // own row. For example, "hi\n" becomes "hi". The trimmed value is used only for
                // this render.
                if (msgTextContent.endsWith("\n") && (i + 1) <= (msgDataValues.size() - 1) && msgDataValues.get(i + 1).getImg() != null) {
                    if (msgTextContent.equals("\n")) {
                        lastIsImage = false;
                        continue;
                    }
                    msgTextContent = msgTextContent.substring(0, msgTextContent.lastIndexOf("\n"));
                }

                // Text right after an image loses its first newline because the image already ends
                // its row, unless the segment has mentions. For example, "\nhi" becomes "hi".
                if (msgTextContent.startsWith("\n") && (i - 1) >= 0 && (msgDataValues.get(i - 1).getImg() != null)) {
                    if (msgTextContent.equals("\n")) {
                        lastIsImage = false;
                        continue;
                    }
                    if ((msgTxt.getAus() == null) || (msgTxt.getAus() != null && msgTxt.getAus().isEmpty())) {
                        msgTextContent = msgTextContent.replaceFirst("\n", "");
                    }
                }
                // The view is created lazily, so its text color comes from the first segment of
                // the run.
                if (textView == null) {
                    textView = initTextView(msgTxt);
                }
                // Mention path. The segment value is rewritten in the message model through setV,
                // so a later refresh reads the rewritten text.
                if (msgTextContent.length() > 1 && msgTxt.getAus() != null && !msgTxt.getAus().isEmpty()) {
                    msgTxt.setV(IMUtils.getOnlyUserInMsgTxt(msgTxt, msgTextContent));
                    if (IMUtils.isContainsAt(msgTxt)) {
                        msgTextContent = IMUtils.getAtContentByMsgDtIdToName(dataValue).content;
                        msgTxt.setV(msgTextContent);
                    }
                    SpannableStringBuilder atSpanBuilder = new SpannableStringBuilder(msgTextContent);
                    try {
                        // Maps the touch point to a character offset (removing padding, adding
                        // scroll, then line and horizontal offset) and looks for a ClickableSpan
                        // there. ACTION_DOWN on a link posts the long-press runnable after 600 ms.
                        // ACTION_UP cancels it and clicks the link if released within 600 ms. For
                        // example, down at 0 ms and up at 200 ms clicks; up at 700 ms comes after
                        // the long press already ran.
                        textView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent event) {
                                TextView widget = (TextView) view;
                                Object text = widget.getText();
                                Spannable stext = Spannable.Factory.getInstance().newSpannable((CharSequence) text);
                                int action = event.getAction();

                                if (action == MotionEvent.ACTION_UP
                                        || action == MotionEvent.ACTION_DOWN) {
                                    int x = (int) event.getX();
                                    int y = (int) event.getY();

                                    x -= widget.getTotalPaddingLeft();
                                    y -= widget.getTotalPaddingTop();

                                    x += widget.getScrollX();
                                    y += widget.getScrollY();

                                    Layout layout = widget.getLayout();
                                    int line = layout.getLineForVertical(y);
                                    int off = layout.getOffsetForHorizontal(line, x);

                                    ClickableSpan[] link = stext.getSpans(off, off,
                                            ClickableSpan.class);

                                    if (link.length != 0) {
                                        if (action == MotionEvent.ACTION_UP) {
                                            ll_Content.removeCallbacks(runnable);
                                            long time = System.currentTimeMillis();
                                            if (time - pressTime < 600) {
                                                link[0].onClick(widget);
                                            }
                                        } else {
                                            ll_Content.postDelayed(runnable, 600);
                                            pressTime = System.currentTimeMillis();
                                        }
                                        // Consuming the event on a link keeps the default click
                                        // handling away from this press; presses elsewhere return
                                        // false.
                                        return true;
                                    }
                                }
                                return false;
                            }
                        });

                        // Same index-then-id matching as the markdown branch; both branches
                        // advance the same atRefIndex, so mention order must match atLinkList
                        // order.
                        List<AtLink> atLinks = new ArrayList<>();

                        try {
                            int aus = msgTxt.getAus().size();
                            for (int k = atRefIndex; k < atRefIndex + aus; k++) {
                                AtLink atLink = message.atLinkList.get(k);
                                if (atLink != null && !atLinks.contains(atLink))
                                    atLinks.add(atLink);
                            }
                            atRefIndex = atRefIndex + aus;
                        } catch (Exception ex) {
                            for (Aus atUserRef : msgTxt.getAus()) {
                                for (AtLink atLink : message.atLinkList) {
                                    AtTarget atTarget = atLink.atTarget;
                                    if (atTarget != null && atTarget.id.equals(atUserRef.getId()) && atTarget.cid.equals(atUserRef.getCid())) {
                                        if (!atLinks.contains(atLink)) {
                                            atLinks.add(atLink);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Mention links use the primary color on light bubbles and white on dark
                        // ones. The final flag is true when the read flag is hidden.
                        RenderUtils.richTxtAtLinkItem(mContext, mChatTarget, atSpanBuilder, atLinks, new LinkColorProvider() {
                            @Override
                            public int getLinkColor(AtLink atLink) {
                                return isLightBubble ? colorPrimary : Color.WHITE;
                            }
                        }, touchable ? null : mListener, message, true, tvReadFlag.getVisibility() == GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The styled mention text joins the pending run, so mentions and plain text
                    // share one view.
                    linkText.append(atSpanBuilder);
                } else {
                    // The helper's return value replaces linkText, so the appended text lands in
                    // whatever builder it returns.
                    linkText = IMUtils.getOnlyUserInMsgTxtForSpan(msgTxt, msgTextContent, linkText, colorPrimary);
                }

                // Applies the segment's text attributes to the range where its text last occurs in
                // the buffer. For example, buffer "ab" followed by "cd" gives index 2 and range
                // 2–4. Exceptions are printed, leaving the text unstyled.
                if (msgTxt.getAttr() != null) {
                    TxtAttri attri = msgTxt.getAttr();
                    int lastIndex = 0;
                    try {
                        lastIndex = linkText.toString().lastIndexOf(msgTextContent);
                        ImageInTextUtil.drawRichRangTxtSpanData(linkText, lastIndex, lastIndex + msgTextContent.length(), attri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                lastIsImage = false;

            } else if (msgImg != null) {
                //图片消息
                if (textView != null) {
                    textView.setAutoLinkMask(0);
                    textView.setMovementMethod(touchable ? new GestureDetectorMovementMethod(gestureDetector) : null);
                    textView.setLongClickable(true);
                    linkText = RenderUtils.renderRichUrlOrEmailOrPhone(mContext, linkText, touchable ? null : mListener, message);
                    textView.setText(linkText);
                    ll_content.addView(textView);
                    linkText.clear();
                    textView = null;
                }
                renderImageViews(ll_content, msgImg, imgs, lastIsImage);
                // Marks that an image was just added, so an image that directly follows it gets a
                // top margin.
                lastIsImage = true;
            }

            // At the end of the segments, the pending text is added only if it is non-empty after
            // link rendering.
            if (i == msgDataValues.size() - 1) {
                if (textView != null) {
                    textView.setAutoLinkMask(0);
                    textView.setMovementMethod(touchable ? new GestureDetectorMovementMethod(gestureDetector) : null);
                    textView.setLongClickable(true);
                    linkText = RenderUtils.renderRichUrlOrEmailOrPhone(mContext, linkText, touchable ? null : mListener, message);
                    textView.setText(linkText);
                    if (!TextUtils.isEmpty(textView.getText())) {
                        ll_content.addView(textView);
                        textView = null;
                    }
                }
            }
        }

        // Files and then entities are added after all inline content, each list in segment order,
        // regardless of where they sat among the segments.
        initMultiFileViews(msgDataValues, ll_content);
        initMultiEntityViews(msgDataValues, ll_content);
    }

    /**
     * Fetches the listener's shared renderer on first use and caches it, updating its light flag
     * on each call. Without a listener, a new renderer is built on every call and not cached.
     */
    private MyMarkDown getMarkwon() {
        if (markwon == null && mListener != null)
            markwon = mListener.getMyMarkDown();
        if (markwon != null) {
            markwon.setLight(isLightBubble);
            return markwon;
        }
        return new MyMarkDown(getContext(), isLightBubble);
    }

    /**
     * Posted on ACTION_DOWN over a mention link and cancelled on ACTION_UP. If it runs, the press
     * counts as a long press on the whole content.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ll_Content.performLongClick();
        }
    };

    /**
     * Adds one file row per segment that has a file. The last segment's row gets no divider.
     */
    private void initMultiFileViews(ArrayList<MsgDataValue> msgDataValues, LinearLayout ll_content) {
        for (int i = 0; i < msgDataValues.size(); i++) {
            MsgFile msgFile = msgDataValues.get(i).getFile();
            if (msgFile != null) {
                renderFileViews(ll_content, msgFile, i == msgDataValues.size() - 1);
            }
        }
    }

    /**
     * Adds one entity row per segment that has an entity. The last segment's row gets no divider.
     */
    private void initMultiEntityViews(ArrayList<MsgDataValue> msgDataValues, LinearLayout ll_content) {
        for (int i = 0; i < msgDataValues.size(); i++) {
            MsgEntity msgEntity = msgDataValues.get(i).getEntity();
            if (msgEntity != null) {
                renderEntityViews(ll_content, msgEntity, i == msgDataValues.size() - 1);
            }
        }
    }

    /**
     * Adds a clickable row for one entity. On a touchable tap it builds a one-segment message of
     * type 8 that carries only this entity, plus the original id and weaOaId, and reports it as a
     * message click. Without a listener, taps do nothing.
     */
    private void renderEntityViews(LinearLayout ll_content, MsgEntity msgEntity, boolean lastContent) {
        try {
            Context context = ll_content.getContext();
            RichEntityTxtLayout richEntityTxtLayout = new RichEntityTxtLayout(context);
            ll_content.addView(richEntityTxtLayout, otherParams);
            richEntityTxtLayout.renderEntityViews(msgEntity, message).setEntityNameTextColor(entityTxtColor).setEntityDivider(!lastContent).setEntityDividerColor(dividerColor).setEntityViewClickListener(new RichEntityTxtLayout.onEntityItemClickListener() {
                @Override
                public void onEntityItemClick() {
                    if (mListener == null) return;
                    if (touchable) {
                        UIMessage uiMessage = new UIMessage();
                        uiMessage.status = new MessageStatus();
                        uiMessage.status.success();
                        uiMessage.sourceStr = message.sourceStr;
                        uiMessage.entityImType = NumberUtil.parseLong(msgEntity.getEtype());
                        uiMessage.entityName = msgEntity.getNm();
                        uiMessage.entityId = msgEntity.getId();
                        uiMessage.entityModuleName = msgEntity.getMe();
                        Message m = new Message();
                        Msg msg = new Msg();
                        ArrayList<MsgDataValue> dataValues = new ArrayList<>();
                        MsgDataValue dataValue = new MsgDataValue();
                        dataValue.setEntity(msgEntity);
                        dataValues.add(dataValue);
                        msg.setDt(dataValues);
                        m.setMsgO(msg);
                        uiMessage.message = m;
                        uiMessage.id = message.id;
                        uiMessage.weaOaId = message.weaOaId;
                        uiMessage.messageType = 8;
                        mListener.onMessageClick(richEntityTxtLayout, uiMessage);
                    } else {
                        onWholeMessageViewClick(richEntityTxtLayout, message);
                    }
                }

                // A long press opens the shared context menu but returns false, so the long press
                // is not reported as consumed.
                @Override
                public boolean onEntityLongClick() {
                    showCustomContextMenu(ll_Content);
                    return false;
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the rich preview only when the service loads and the message is type 26, or is the
     * user's own message of kind 1001 with des "1". The colors, image width and read-flag
     * visibility are passed along so the preview matches the bubble.
     */
    private void toPreview() {
        IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
        if (service != null && (message.messageType == 26 || (message.message != null && message.message.getKind() == 1001 && "1".equals(message.des) && myMessage))) {
            RichPreviewParam richPreviewParam = new RichPreviewParam();
            richPreviewParam.setMessage(message);
            richPreviewParam.setLightBubble(isLightBubble);
            richPreviewParam.setChatTarget(mChatTarget);
            richPreviewParam.setColorPrimary(colorPrimary);
            richPreviewParam.setReadFlagVisible(tvReadFlag.getVisibility());
            richPreviewParam.setImageWidth(imageWidth);
            service.startRichPreview((Activity) getContext(), richPreviewParam);
        }
    }

    /**
     * Adds a row for one file. Its status depends on whether a preview or save button will show.
     * The cooperate button is shown only if the listener accepts the synthetic message from
     * getOperateDocMessage. Exceptions are printed, which can leave a partly set row in the
     * container.
     */
    private void renderFileViews(LinearLayout ll_content, final MsgFile msgFile, boolean lastContent) {
        try {
            UIMessage operateDoc = IMUtils.getUIMessageInMsgFile(message, msgFile);
            boolean isShowFilePreview = IMUtils.isFileSupportPreview(operateDoc);
            boolean isShowFileSave = isShowFileSave(msgFile);
            int fileStatus = IMUtils.getFileStatus(message, msgFile.getId(), isShowFilePreview || isShowFileSave);
            RichFileTxtLayout fileTxtLayout = new RichFileTxtLayout(ll_content.getContext());
            ll_content.addView(fileTxtLayout, otherParams);
            fileTxtLayout.setFileIcon(msgFile.getNm())
                    .setFileName(msgFile.getNm()).setFileNameTextColor(fileTxtColor)
                    .setFileStatus(fileStatus).setOperateButtonTxtColor(fileOpreateColor)
                    .setFileDivider(!lastContent).setFileDividerColor(dividerColor)
                    .setShowFilePreview(isShowFilePreview).setShowFileSave(isShowFileSave)
                    .setShowFileOperateDoc(mListener != null? mListener.isSupportToCooperateDoc(getOperateDocMessage(msgFile)) : false)
                    .setFileViewClickListener(new RichFileTxtLayout.onFileItemClickListener() {
                        @Override
                        public void onFileItemClick(View view) {
                            // Each file callback returns early without a listener. In
                            // non-touchable mode it reports a whole-message click instead.
                            if (mListener == null) return;
                            if (touchable) {
                                UIMessage uiMessage = IMUtils.getUIMessageInMsgFile(message, msgFile);
                                mListener.onMessageClick(fileTxtLayout, uiMessage);
                            } else {
                                onWholeMessageViewClick(fileTxtLayout, message);
                            }
                        }

                        @Override
                        public void onFilePreviewClick(View view) {
                            if (mListener == null) return;
                            if (touchable) {
                                UIMessage uiMessage = IMUtils.getUIMessageInMsgFile(message, msgFile);
                                mListener.onFilePreviewClick(view, uiMessage);
                            } else {
                                onWholeMessageViewClick(view, message);
                            }
                        }

                        @Override
                        public void onFileSaveClick(View view) {
                            if (mListener == null) return;
                            if (touchable) {
                                UIMessage uiMessage = IMUtils.getUIMessageInMsgFile(message, msgFile);
                                mListener.onFileSaveClick(view, uiMessage);
                            } else {
                                onWholeMessageViewClick(view, message);
                            }
                        }

                        @Override
                        public void onFileOperateDocClick(View view) {
                            // This callback forwards to onFileToCooperateDoc without checking
                            // touchable or the listener.
                            onFileToCooperateDoc(view, IMUtils.getUIMessageInMsgFile(message, msgFile));
                        }

                        // Opens the shared menu but returns false, so the long press is not
                        // reported as consumed.
                        @Override
                        public boolean onFileItemLongClick(View view) {
                            showCustomContextMenu(ll_Content);
                            return false;
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save requires the service to allow downloads. An empty type limit or an empty file name
     * allows it. Otherwise the limit is split on commas and the name is checked with
     * FileUtils.checkSuffix; for example, "pdf,docx" becomes two entries and "pdf" a single entry.
     */
    private boolean isShowFileSave(MsgFile msgFile) {
        if (mService != null && mService.isFileInfoDownloadFile()) {
            String types = mService.getFileInfoDownloadTypeLimit();
            if (!TextUtils.isEmpty(types) && !TextUtils.isEmpty(msgFile.getNm())) {
                String[] nmStr;
                if (types.contains(",")) {
                    nmStr = types.split(",");
                } else {
                    nmStr = new String[]{types};
                }
                if (FileUtils.checkSuffix(msgFile.getNm(), nmStr)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * @return 此处生成的UIMessage只用于判断协同编辑按钮是否需要显示
     */
    private UIMessage getOperateDocMessage(MsgFile msgFile) {
        // Carries just enough to describe a successful file message (type 4) with this file's name
        // and the original id and sender.
        UIMessage operateDoc = new UIMessage();
        operateDoc.id = message.id;
        operateDoc.weaOaId = message.weaOaId;
        operateDoc.sender = message.sender;
        operateDoc.entityName = msgFile.getNm();
        operateDoc.messageType = 4;
        MessageStatus status = new MessageStatus();
        status.success();
        operateDoc.status = status;
        return operateDoc;
    }

    /**
     * Adds an image row wrapped in a frame for the loading overlay. A deleted file shows the
     * not-exist icon. A known no-permission image with no local path shows the no-permission
     * state. Otherwise the image loads through Glide, with a local path from imgs taking the place
     * of the remote "small" url.
     */
    private void renderImageViews(LinearLayout ll_content, final MsgImg image, final Map<String, String> imgs, boolean lastIsImage) {
        Context context = ll_content.getContext();
        FrameLayout frameLayout = new FrameLayout(context);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frameLayout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams params = getImageParams(lastIsImage, image);
        ll_content.addView(frameLayout, params);

        // The image src is both the key into imgs and the id used for the permission flags and
        // clicks.
        String medId = image.getSrc();
        setImageViewClick(imageView, medId);
        String localMedidPath = null;
        if (imgs != null) {
            localMedidPath = imgs.get(image.getSrc());
        }
        if (FileStatusClient.getInstance().isFileDeleted(image.getSrc())) {
            imageView.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit);
        } else if (message.isNoPermissionImg(medId) && TextUtils.isEmpty(localMedidPath)) {
            showRichTextNoPermissionImg(imageView);
        } else {
            View loadingContainer = createRichTextImageLoadingView(context);
            frameLayout.addView(loadingContainer,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loadingContainer.setVisibility(View.VISIBLE);
            loadingContainer.bringToFront();
            RequestOptions options = new RequestOptions()
                    .placeholder(new ColorDrawable(RICH_IMG_STATE_BG_COLOR))
                    .error(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .fitCenter();
            String url = ImUrlUtils.getIMUrl("small", medId, WeaverIMClient.getParamsFromMsg(message), true);
            if (!TextUtils.isEmpty(localMedidPath)) url = localMedidPath;
            try {
                String finalUrl = url;
                GlideApp.with(context).asBitmap()
                        .apply(options)
                        .load(url)
                        .listener(new RequestListener<Bitmap>() {
                            // On failure the overlay is hidden and the error is checked for a
                            // permission problem, which is recorded on the message. Without that
                            // problem the cached file for the url is cleared, so a later load
                            // fetches it again, and Glide's error drawable is shown.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                loadingContainer.setVisibility(View.GONE);
                                boolean needCheckNoPermission = e != null;
                                boolean noPermission = needCheckNoPermission && ErrorResponseFilter.GlideErrorHandler(e);
                                message.markNoPermissionImg(medId, noPermission);
                                if (noPermission) {
                                    showRichTextNoPermissionImg(imageView);
                                } else {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    ImageLoader.clearGlideFileCache(mContext, finalUrl);
                                }
                                FileTransferLog.logMessageImageLoadFail(finalUrl, message != null ? message.entityName : null, medId, e, noPermission);
                                return noPermission;//true if the listener has already handled setting the given resource on the target
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // Success clears the no-permission mark. FIT_XY fills the frame,
                                // which getImageParams has already sized to the image's ratio.
                                loadingContainer.setVisibility(View.GONE);
                                message.markNoPermissionImg(medId, false);
                                imageView.setBackgroundColor(Color.TRANSPARENT);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                return false;
                            }
                        })
                        .into(imageView);
            } catch (Exception e) {
                // If the request cannot be started, the overlay is hidden so the spinner does not
                // stay on screen.
                loadingContainer.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the no-permission icon centered on the shared state background.
     */
    private void showRichTextNoPermissionImg(ImageView imageView) {
        if (imageView == null) return;
        imageView.setBackgroundColor(RICH_IMG_STATE_BG_COLOR);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(R.drawable.im_no_permission_other);
    }

    /**
     * Full-frame overlay with a 15dp indeterminate spinner centered on the shared background.
     */
    private View createRichTextImageLoadingView(Context context) {
        FrameLayout loadingContainer = new FrameLayout(context);
        loadingContainer.setBackgroundColor(RICH_IMG_STATE_BG_COLOR);
        ProgressBar progressBar = new ProgressBar(context);
        int size = SizeUtils.dp2px(15);
        FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.et_progress_sending_style));
        loadingContainer.addView(progressBar, progressBarParams);
        return loadingContainer;
    }

    /**
     * True when any segment has text that is not blank after trimming. A missing message, body or
     * segment list, or an exception, gives false.
     */
    private boolean hasRichTxtContent() {
        try {
            if (message == null || message.message == null || message.message.getMsgO() == null) {
                return false;
            }
            ArrayList<MsgDataValue> dataValues = message.message.getMsgO().getDt();
            if (dataValues == null || dataValues.isEmpty()) {
                return false;
            }
            for (MsgDataValue value : dataValues) {
                if (value == null) continue;
                MsgTxt txt = value.getTxt();
                if (txt == null || TextUtils.isEmpty(txt.getV()) || TextUtils.isEmpty(txt.getV().trim())) {
                    continue;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * On a no-permission image in a message that also has text, touches are fed to the detector so
     * a double tap or long press behaves as it does on text. The listener returns false, so the
     * click below still runs.
     */
    private void setImageViewClick(ImageView imageView, String medid) {
        imageView.setOnLongClickListener(contentLongClickListener);
        imageView.setOnTouchListener((view, event) -> {
            if (touchable && message != null && message.isNoPermissionImg(medid) && (hasRichTxtContent())) {
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(event);
                }
            }
            return false;
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // While touchable, a no-permission image ignores taps, the custom listener
                    // takes priority, and the service preview is the fallback. When not touchable,
                    // the tap becomes a whole-message click.
                    if (touchable) {
                        if (message.isNoPermissionImg(medid)) return;
                        if (imageClickListenering != null) {
                            imageClickListenering.richImgClick(medid, message);
                        } else {
                            IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
                            if (service != null) {
                                service.previewImageClick(ActivityUtils.getTopActivity(), mChatTarget, medid, message);
                            }
                        }
                    } else {
                        onWholeMessageViewClick(view, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Passing null brings back the default service preview for image taps.
     */
    public void setImageClickListenering(RichImageClickListenering imageClickListenering) {
        this.imageClickListenering = imageClickListenering;
    }

    @Override
    protected void refreshDingUI() {
        // A ding message in a multi-message assistant chat, or a body with tf "1" or "3", fills
        // the width (-1) with square bottom corners. Everything else wraps its content (-2) with a
        // 5dp bottom radius.
        super.refreshDingUI();
        if (isDingMsg() && mChatTarget != null && mChatTarget.isMultiMsgAsst()) {
            setContentLayoutWidthAndLayoutParams(tvLayout, -1);
            setRoundLayoutBottomRadius(tvLayout, 0);
        } else {
            if (message.message != null && message.message.getMsgO()!=null && ("1".equals(message.message.getMsgO().getTf()) || "3".equals(message.message.getMsgO().getTf()))) {
                setContentLayoutWidthAndLayoutParams(tvLayout, -1);
                setRoundLayoutBottomRadius(tvLayout, 0);
            } else {
                setContentLayoutWidthAndLayoutParams(tvLayout, -2);
                setRoundLayoutBottomRadius(tvLayout, SizeUtils.dp2px(5));
            }
        }
    }

    private void onWholeMessageViewClick(View view, UIMessage message) {
        // mListener must implement MessageListAdapter.MessageAdapterListener for this cast to
        // succeed; with no listener the click is dropped.
        if (mListener != null) {
            ((MessageListAdapter.MessageAdapterListener) mListener).onWholeMessageViewClick(view, message);
        }
    }
}
