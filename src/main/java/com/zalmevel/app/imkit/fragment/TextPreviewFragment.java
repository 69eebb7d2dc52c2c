/*
 * Shows one chat message full-screen, in one of two modes chosen by which factory built the
 * fragment. In plain mode, the message text goes into a single TextView with readable links and
 * @mentions. In rich mode, the message's data items are turned into a column of views inside a
 * ScrollView: onViewCreated calls handleRichPreview, which calls setMutliViews. While walking the
 * items, setMutliViews gathers consecutive plain-text items into one builder and flushes it into a
 * MessageTextView whenever a markdown block, link, image or the last item comes along. File and
 * entity rows are appended after all other items. Tapping the content area, or using an exit
 * callback from the markdown renderers, closes the preview through exit.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.glide.error.ErrorResponseFilter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.model.RichPreviewParam;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.ImageInTextUtil;
import com.zalmevel.app.imkit.utils.MarkDownRenderUtils;
import com.zalmevel.app.imkit.utils.MyMarkDown;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.RichEntityTxtLayout;
import com.zalmevel.app.imkit.widget.RichFileTxtLayout;
import com.zalmevel.app.imlib.WeaverIMClient;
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
import com.zalmevel.app.imlib.utils.ImUrlUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户点击图文信息中图片处理
 */
public class TextPreviewFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout llRichContent;
    private ScrollView svRichRoot;
    /**
     * Created lazily by the first thk or markdown text item and then reused for every later item
     * of the same message.
     */
    private MyMarkDown markwon;
    private IGetBusinessKitService mService;
    /**
     * Filled from the arguments in onViewCreated. In rich mode handleRichPreview replaces it with
     * the preview parameter's message, and that replacement is what the text, image and file
     * helpers read afterwards.
     */
    private UIMessage message;

    /**
     * Non-null only when the RichPreviewParam factory built this fragment; onViewCreated uses it
     * to choose rich mode over plain mode.
     */
    private RichPreviewParam richPreviewParam;
    private ChatTarget chatTarget;

    private long currentMS = 0;
    /**
     * Holds the time of the last ACTION_DOWN that landed on a clickable span. The ACTION_UP that
     * follows compares against it to decide whether the press counts as a tap.
     */
    private long pressTime;
    /**
     * Scale applied to the 16 sp base text size of both the plain TextView and each rich
     * MessageTextView; with 1.4 the text is 22.4 sp. It is a mutable static, so changing it
     * affects every instance created afterwards.
     */
    public static float MACRO = 1.4f;

    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    public static final String EXTRA_CHATTARGET = "EXTRA_CHATTARGET";
    // 卡片 或 图文消息
    public static final String EXTRA_RICH_PREVIEW_PARAM = "EXTRA_RICH_PREVIEW_PARAM";

    /**
     * Plain-mode factory. It stores the message and, only when non-null, the chat target. No rich
     * parameter is stored, so onViewCreated takes the plain-text path, which reads
     * message.content.
     */
    public static Fragment newInstance(@NonNull Context from, ChatTarget chatTarget, @NonNull UIMessage message) {
        TextPreviewFragment fragment = new TextPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_MESSAGE, message);
        if (chatTarget != null) {
            bundle.putParcelable(EXTRA_CHATTARGET, chatTarget);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Rich-mode factory; only the preview parameter is stored, and the message is read from it
     * later in handleRichPreview.
     */
    public static Fragment newInstance(RichPreviewParam param) {
        TextPreviewFragment fragment = new TextPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_RICH_PREVIEW_PARAM, param);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // The layout must provide et_content_layout, sv_rich_root, ll_rich_content and
        // et_tv_content, because onViewCreated looks each of them up and uses it without a null
        // check.
        return R.layout.et_activity_text_preview;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A tap anywhere on the content layout that no child consumes closes the preview through
        // onClick and exit.
        view.findViewById(R.id.et_content_layout).setOnClickListener(this);
        svRichRoot = view.findViewById(R.id.sv_rich_root);
        llRichContent = view.findViewById(R.id.ll_rich_content);

        TextView tvContent = view.findViewById(R.id.et_tv_content);
        tvContent.setTextSize((16f * MACRO));
        // A mask of 0 turns off the TextView's own link detection, so the only links are the spans
        // added by RenderUtils below.
        tvContent.setAutoLinkMask(0);
        // Without a movement method, the ClickableSpans set by RenderUtils would not receive taps.
        tvContent.setMovementMethod(new LinkMovementMethod());
        // May be null when no implementation is registered; every later use in this class checks
        // for null first.
        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);

        // getArguments is dereferenced directly; both factories always set arguments. Keys that a
        // factory did not store come back as null.
        message = getArguments().getParcelable(EXTRA_MESSAGE);
        chatTarget = getArguments().getParcelable(EXTRA_CHATTARGET);
        richPreviewParam = getArguments().getParcelable(EXTRA_RICH_PREVIEW_PARAM);

        // A rich parameter wins even when a message argument is also present. Only one of the two
        // content roots is made visible.
        if (richPreviewParam != null) {
            tvContent.setVisibility(View.GONE);
            svRichRoot.setVisibility(View.VISIBLE);
            handleRichPreview();
        } else {
            tvContent.setVisibility(View.VISIBLE);
            svRichRoot.setVisibility(View.GONE);
            // Plain path: URLs, e-mail addresses and phone numbers are first made readable spans,
            // and then @ links are layered on the same span, coloured with the theme's primary
            // colour.
            SpannableString span = RenderUtils.renderReadableUrlOrEmailOrPhone(getActivity(), message.content);
            tvContent.setText(RenderUtils.renderReadableAtLink(getActivity(), chatTarget, span, message.atLinkList, new LinkColorProvider() {
                @Override
                public int getLinkColor(AtLink link) {
                    return ImThemeUtils.getPrimaryColor(getActivity());
                }
            }, null, message));
        }
    }

    /**
     * Does nothing in plain mode. Otherwise it renders the message's data items into
     * llRichContent, but only when the message, its inner message and its msgO object are all
     * present.
     */
    private void handleRichPreview() {
        if (richPreviewParam == null) {
            return;
        }
        // Overwrites the argument message, so every helper that reads the field afterwards uses
        // the preview parameter's message.
        message = richPreviewParam.getMessage();
        if (message != null
                && message.message != null
                && message.message.getMsgO() != null) {
            // Any exception thrown while building the views is printed and swallowed. Views added
            // before the failure stay on screen, so a partial preview can appear.
            try {
                setMutliViews(message.message.getMsgO().getDt(), llRichContent, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the rich views in item order. Plain-text items share one pending MessageTextView
     * (tvTxt) and one builder (sb). Before any non-text view is added, the pending pair is flushed
     * so the order on screen matches the data. Each item is handled by the first matching branch:
     * thk, then tref, then markdown text (vt "1"), then plain text, then image. An item that
     * matches none adds nothing in the loop.
     */
    private void setMutliViews(ArrayList<MsgDataValue> mdv, LinearLayout linearLayout, final boolean isLightBubble) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        MessageTextView tvTxt = null;
        // True only when the item just handled was an image; renderImageViews receives it so that
        // back-to-back images get a top margin.
        boolean isPrevImage = false;
        // Maps an image's src to a local file path; renderImageViews prefers that path over the
        // network URL.
        Map<String, String> imgs = message.message.getImgs();
        boolean isLast = false;
        for (int i = 0; i < mdv.size(); i++) {
            // Passed to the renderers so the final item can be laid out differently, for example
            // without a trailing divider.
            isLast = i == mdv.size() - 1;
            MsgDataValue mv = mdv.get(i);
            MsgTxt txt = mv.getTxt();
            MsgImg img = mv.getImg();
            Thk thk = mv.getThk();
            Tref tref = mv.getTref();
            /*
             *  thk类型 --> MarkDown渲染
             * */
            if (thk != null) {
                // Flush pending plain text before the thinking block, otherwise the gathered text
                // would be added after it and appear out of order.
                if (tvTxt != null) {
                    tvTxt.setText(sb);
                    linearLayout.addView(tvTxt);
                    sb.clear();
                    tvTxt = null;
                }
                if (markwon == null) {
                    markwon = new MyMarkDown(mContext, isLightBubble);
                }
                LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // renderThk adds its own views to linearLayout. The first callback is empty, and
                // the last one closes the whole preview through exit.
                MarkDownRenderUtils.renderThk(mContext, chatTarget, message, markwon, thk, isLast, isLightBubble, true, linearLayout, textViewLp, true, view -> {
                }, null, view -> {
                    exit();
                });
                isPrevImage = false;
                // 文字外链
            } else if (tref != null) {
                // Same flush as above, so the link block lands after the text that came before it.
                if (tvTxt != null) {
                    tvTxt.setText(sb);
                    linearLayout.addView(tvTxt);
                    sb.clear();
                    tvTxt = null;
                }
                MarkDownRenderUtils.renderTref(mContext, tref, isLast, linearLayout, true);
                isPrevImage = false;
                // 文字消息类型判断 markdown 渲染
            } else if (txt != null && TextUtils.equals("1", txt.getVt())) {
                // Same flush, done before the markdown views for this item are added.
                if (tvTxt != null) {
                    tvTxt.setText(sb);
                    linearLayout.addView(tvTxt);
                    sb.clear();
                    tvTxt = null;
                }
                if (markwon == null) {
                    markwon = new MyMarkDown(mContext, isLightBubble);
                }
                // Keeps, for each user this text references, the first AtLink in the message whose
                // target id and cid both match. An exception here, such as from a null list, is
                // caught and leaves the list with whatever was collected so far.
                List<AtLink> atLinkList = new ArrayList<>();
                try {
                    // 拿到该文字中所有的@数据
                    if (txt.getAus() != null) {
                        for (Aus userRef : txt.getAus()) {
                            for (AtLink at : message.atLinkList) {
                                if (at.atTarget != null && at.atTarget.id.equals(userRef.getId()) && at.atTarget.cid.equals(userRef.getCid())) {
                                    atLinkList.add(at);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // Items whose vt is "1" go to the markdown renderer with the matched @ links, and
                // its exit callback again closes the preview.
                MarkDownRenderUtils.renderMarkDownViews(mContext, chatTarget, message, markwon, atLinkList, false, isLast, isLightBubble, true, linearLayout, txt.getV(), txt.getVt(), textViewLp, true, view -> {
                }, null, view -> {
                    exit();
                });
                isPrevImage = false;
                // 把\n过滤掉
            } else if (txt != null) {
                // A null value would throw on the checks below; that exception reaches the catch
                // in handleRichPreview and ends the rendering.
                String content = txt.getV();
                /*
                 *   单独的换行文本：前面没有文字或已是最后一项时过滤掉
                 * */
                if (content.equals("\n") && (tvTxt == null || i == mdv.size() - 1)) {
                    // A lone newline is dropped when no text is pending or when it is the last
                    // item. If it is the last item and text is pending, that text is flushed
                    // first, but only if it is not empty. For example, items "hi" then "\n" show
                    // just "hi".
                    if (i == mdv.size() - 1 && tvTxt != null) {
                        tvTxt.setText(sb);
                        if (!TextUtils.isEmpty(tvTxt.getText())) {
                            linearLayout.addView(tvTxt);
                            sb.clear();
                            tvTxt = null;
                        }
                    }
                    isPrevImage = false;
                    continue;
                }
                // 处理末尾\n
                if (content.endsWith("\n") && i == mdv.size() - 1) {
                    // On the last item only the trailing newlines of the segment are removed.
                    // For example, "a\nb\n" becomes "a\nb".
                    content = content.replaceAll("\n+$", "");
                }
                /*
                 *   下一项是图片时去掉末尾换行
                 * */
                if (content.endsWith("\n") && i + 1 <= mdv.size() - 1 && mdv.get(i + 1).getImg() != null) {
                    // A segment that is only a newline right before an image is skipped
                    // completely, since the image starts its own row anyway.
                    if (content.equals("\n")) {
                        isPrevImage = false;
                        continue;
                    }
                    // Only the final newline is cut: "a\n\n" followed by an image becomes "a\n".
                    content = content.substring(0, content.lastIndexOf("\n"));
                }
                /*
                 *   上一项是图片时过滤开头换行
                 * */
                if (content.startsWith("\n") && i - 1 >= 0 && mdv.get(i - 1).getImg() != null) {
                    // A bare newline right after an image is skipped for the same reason, and
                    // isPrevImage is cleared.
                    if (content.equals("\n")) {
                        isPrevImage = false;
                        continue;
                    }

                    // The first newline, which is the leading one here, is removed only when the
                    // text has no user references: "\nabc" becomes "abc". Text that mentions users
                    // keeps it.
                    if (txt.getAus() == null || (txt.getAus() != null && txt.getAus().isEmpty())) {
                        content = content.replaceFirst("\n", "");
                    }
                }
                // A new pending TextView is created only when none is open, so a run of plain-text
                // items shares one view.
                if (tvTxt == null) {
                    tvTxt = initTextView();
                }
                // 判断是否有@用户
                if (content.length() > 1 && txt.getAus() != null && !txt.getAus().isEmpty()) {
                    //发现的动态@消息，获取最终的正确的文本
                    if (IMUtils.isContainsAt(txt)) {
                        // Replaces the content with the resolved @ text and writes it back into
                        // the item through setV, which changes the message model itself.
                        content = IMUtils.getAtContentByMsgDtIdToName(mv).content;
                        txt.setV(content);
                    }
                    SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                    try {
                        // 点击事件的处理
                        tvTxt.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                TextView widget = (TextView) v;
                                CharSequence text = widget.getText();
                                Spannable stext = Spannable.Factory.getInstance()
                                        .newSpannable(text);
                                int action = event.getAction();
                                if (action == MotionEvent.ACTION_UP
                                        || action == MotionEvent.ACTION_DOWN) {
                                    // Turns touch coordinates into layout coordinates: padding is
                                    // subtracted and scroll is added. For example, x 120 with left
                                    // padding 20 and scrollX 0 gives 100, which is then mapped to
                                    // a line and a character offset.
                                    int x = (int) event.getX();
                                    int y = (int) event.getY();
                                    x -= widget.getTotalPaddingLeft();
                                    y -= widget.getTotalPaddingTop();
                                    x += widget.getScrollX();
                                    y += widget.getScrollY();
                                    Layout layout = widget.getLayout();
                                    int off = layout.getOffsetForHorizontal(
                                            layout.getLineForVertical(y), x
                                    );
                                    // The spans are read from a fresh Spannable copy of the text;
                                    // an empty result means the touch is not on a link.
                                    ClickableSpan[] link = stext
                                            .getSpans(off, off, ClickableSpan.class);
                                    // Both DOWN and UP over a link are consumed by returning true.
                                    // Other actions, or touches off a link, return false so the
                                    // view's normal handling still runs.
                                    if (link.length != 0) {
                                        if (action == MotionEvent.ACTION_UP) {
                                            // 按下不超过600ms才视为点击
                                            if (System.currentTimeMillis() - pressTime < 600) {
                                                // Press at t and release at t+500 ms fires the first
                                                // span found; a release at t+700 ms fires nothing.
                                                link[0].onClick(widget);
                                            }
                                        } else if (action == MotionEvent.ACTION_DOWN) {
                                            pressTime = System.currentTimeMillis();
                                        }
                                        return true;
                                    }
                                }
                                return false;
                            }
                        });
                        // 处理所有的@ 用户
                        // 将 AtLink对象加入列表 和 设置渲染@效果
                        List<AtLink> atLinkList = new ArrayList<>();
                        for (Aus userRef : txt.getAus()) {
                            for (AtLink at : message.atLinkList) {
                                if (at.atTarget != null && at.atTarget.id.equals(userRef.getId()) && at.atTarget.cid.equals(userRef.getCid())) {
                                    atLinkList.add(at);
                                    break;
                                }
                            }
                        }
                        // The @ spans are drawn into ssb. Their colour is the preview's primary
                        // colour on light bubbles and white otherwise, and the last flag is true
                        // when the read flag visibility is GONE.
                        RenderUtils.richTxtAtLinkItem(mContext, richPreviewParam.getChatTarget(), ssb, atLinkList,

                                new LinkColorProvider() {
                                    @Override
                                    public int getLinkColor(AtLink atLink) {
                                        return isLightBubble ? richPreviewParam.getColorPrimary() : Color.WHITE;
                                    }
                                }, null, message, true, richPreviewParam.getReadFlagVisible() == View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The mention text is appended to the shared builder, so it joins the text
                    // gathered so far in the same view.
                    sb.append(ssb);
                } else {
                    SpannableStringBuilder messageTxtForSpan = IMUtils.getOnlyUserInMsgTxtForSpan(txt, content, sb, themeUtils.getColorPrimary());
                    // sb is replaced by the returned builder, so later items and the final flush
                    // use that builder.
                    sb = messageTxtForSpan;
                }

                if (txt.getAttr() != null) {
                    TxtAttri attr = txt.getAttr();
                    try {
                        // Locates this item's text by its last occurrence in the builder. For
                        // example, sb "ab cd" with content "cd" gives the range 3 to 5. If the
                        // text is not found, the index is -1 and the exception this causes is
                        // caught here.
                        int index = sb.toString().lastIndexOf(content);
                        ImageInTextUtil.drawRichRangTxtSpanData(sb, index, index + content.length(), attr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isPrevImage = false;
            } else if (img != null) {
                // Flush pending text so the image appears below it, not above it.
                if (tvTxt != null) {
                    tvTxt.setText(sb);
                    linearLayout.addView(tvTxt);
                    sb.clear();
                    tvTxt = null;
                }
                renderImageViews(linearLayout, img, imgs, isPrevImage);
                // Set after rendering, so the next image knows it directly follows this one.
                isPrevImage = true;
            }
            // Runs after every branch: on the last item any pending text is shown, but only when
            // the text is non-empty.
            if (i == mdv.size() - 1 && tvTxt != null) {
                tvTxt.setText(sb);
                if (!TextUtils.isEmpty(tvTxt.getText())) {
                    linearLayout.addView(tvTxt);
                    tvTxt = null;
                }
            }
        }
        // File rows and then entity rows are added after the whole loop, so they always sit at the
        // bottom, in item order, wherever they appear in the data.
        initMultiFileViews(mdv, linearLayout, message);
        initMultiEntityViews(mdv, linearLayout, message);
    }

    private void initMultiFileViews(ArrayList<MsgDataValue> mdv, LinearLayout linearLayout, UIMessage message) {
        for (int i = 0; i < mdv.size(); i++) {
            MsgDataValue mv = mdv.get(i);
            MsgFile file = mv.getFile();
            if (file != null) {
                // isLast is measured against all items, not just files, so a file hides its
                // divider only when it is the very last item.
                boolean isLast = i == mdv.size() - 1;
                renderFileViews(linearLayout, file, message, isLast);
            }
        }
    }

    private void initMultiEntityViews(ArrayList<MsgDataValue> mdv, LinearLayout linearLayout, UIMessage message) {
        for (int i = 0; i < mdv.size(); i++) {
            MsgDataValue mv = mdv.get(i);
            MsgEntity entity = mv.getEntity();
            if (entity != null) {
                // Like the file rows, an entity drops its divider only when it is the last item of
                // the whole list.
                boolean isLast = i == mdv.size() - 1;
                renderEntityViews(linearLayout, entity, message, isLast);
            }
        }
    }

    private void renderEntityViews(LinearLayout linearLayout, MsgEntity entity, UIMessage messageIM, boolean isLast) {
        try {
            RichEntityTxtLayout entityTxtLayout = new RichEntityTxtLayout(linearLayout.getContext());
            linearLayout.addView(entityTxtLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Defaults to the message text colour. When the bubble has a colour, light bubbles
            // keep that colour and dark bubbles get white.
            int themeColor = linearLayout.getContext().getColor(R.color.et_message_text_color);
            if (messageIM != null && messageIM.bubbleColor != 0) {
                themeColor = ContextCompat.getColor(mContext, ColorUtils.isLightColor(messageIM.bubbleColor) ? R.color.et_message_text_color : com.zalmevel.app.network.R.color.white);
            }
            entityTxtLayout.renderEntityViews(entity, messageIM)
                    .setEntityNameTextColor(themeColor)
                    .setEntityDivider(!isLast)
                    .setEntityViewClickListener(new RichEntityTxtLayout.onEntityItemClickListener() {
                        @Override
                        public void onEntityItemClick() {
                            // Click builds a one-item UIMessage: the entity sits inside a single
                            // data value with messageType 8, and it copies the source string, id
                            // and weaOaId from the real message. This is handed to the business
                            // service, if one is loaded.
                            UIMessage message = new UIMessage();
                            message.sourceStr = messageIM.sourceStr;
                            message.entityImType = NumberUtil.parseLong(entity.getEtype());
                            message.entityName = entity.getNm();
                            message.entityId = entity.getId();
                            message.entityModuleName = entity.getMe();
                            message.message = new Message();
                            Msg msg = new Msg();
                            ArrayList<MsgDataValue> dataValues = new ArrayList<>();
                            MsgDataValue value = new MsgDataValue();
                            value.setEntity(entity);
                            dataValues.add(value);
                            msg.setDt(dataValues);
                            message.message.setMsgO(msg);
                            message.id = messageIM.id;
                            message.weaOaId = messageIM.weaOaId;
                            message.messageType = 8;
                            if (mService != null)
                                mService.onMessageClick(entityTxtLayout, message, null);
                        }

                        @Override
                        public boolean onEntityLongClick() {
                            // Returning false leaves long presses on entity rows unhandled.
                            return false;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void renderFileViews(LinearLayout linearLayout, MsgFile file, UIMessage message, boolean isLast) {
        try {
            // Preview availability is judged on a UIMessage that IMUtils derives for this one
            // file.
            boolean isShowFilePreview = IMUtils.isFileSupportPreview(IMUtils.getUIMessageInMsgFile(message, file));
            boolean isShowFileSave = isShowFileSave(file);
            // The status is computed knowing whether any action, preview or save, will be offered
            // for the file.
            int fileStatus = IMUtils.getFileStatus(message, file.getId(), isShowFilePreview || isShowFileSave);
            RichFileTxtLayout fileTxtLayout = new RichFileTxtLayout(linearLayout.getContext());
            linearLayout.addView(fileTxtLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int themeColor = ImThemeUtils.getPrimaryColor(mContext);
            int fileNameColor = linearLayout.getContext().getColor(R.color.et_message_text_color);
            // Multi-assistant messages and messages without a bubble colour both use the default
            // text colour. Only a set bubble colour switches between the default colour and white,
            // depending on its lightness.
            if (IMUtils.isMultiAsstMessage(message)) {
                fileNameColor = linearLayout.getContext().getColor(R.color.et_message_text_color);
            } else if (message != null && message.bubbleColor != 0) {
                fileNameColor = ContextCompat.getColor(mContext, ColorUtils.isLightColor(message.bubbleColor) ? R.color.et_message_text_color : com.zalmevel.app.network.R.color.white);
            } else {
                fileNameColor = linearLayout.getContext().getColor(R.color.et_message_text_color);
            }
            // Icon and name both come from the file name. Operate buttons use the theme primary
            // colour, and the divider is hidden on the last item.
            fileTxtLayout.setFileIcon(file.getNm())
                    .setFileName(file.getNm())
                    .setFileNameTextColor(fileNameColor)
                    .setFileStatus(fileStatus)
                    .setOperateButtonTxtColor(themeColor)
                    .setFileDivider(!isLast)
                    .setShowFilePreview(isShowFilePreview)
                    .setShowFileSave(isShowFileSave)
                    .setFileViewClickListener(new RichFileTxtLayout.onFileItemClickListener() {
                        @Override
                        public void onFileItemClick(View view) {
                            // File row taps, previews and saves each pass the file-specific
                            // UIMessage to the service, and do nothing when no service is loaded.
                            if (mService != null)
                                mService.onMessageClick(fileTxtLayout, IMUtils.getUIMessageInMsgFile(message, file), null);
                        }

                        @Override
                        public boolean onFileItemLongClick(View view) {
                            return false;
                        }

                        @Override
                        public void onFilePreviewClick(View view) {
                            if (mService != null)
                                mService.toPreviewFile(view, IMUtils.getUIMessageInMsgFile(message, file));
                        }

                        @Override
                        public void onFileOperateDocClick(View view) {

                        }

                        @Override
                        public void onFileSaveClick(View view) {
                            if (mService != null)
                                mService.onFileDownloadClick(view, IMUtils.getUIMessageInMsgFile(message, file));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save is offered only when a service exists and it enables downloading. When both a type
     * limit and a file name are present, the limit is split on commas, for example "pdf,docx" into
     * two suffixes, and FileUtils.checkSuffix must accept the name. An empty limit or name allows
     * saving.
     */
    private boolean isShowFileSave(MsgFile file) {
        if (mService == null || !mService.isFileInfoDownloadFile()) return false;

        String typeLimit = mService.getFileInfoDownloadTypeLimit();
        if (!TextUtils.isEmpty(typeLimit) && !TextUtils.isEmpty(file.getNm())) {
            String[] typeSplit;
            if (typeLimit.contains(",")) {
                typeSplit = typeLimit.split(",");
            } else {
                typeSplit = new String[]{typeLimit};
            }

            if (!FileUtils.checkSuffix(file.getNm(), typeSplit)) return false;
        }
        return true;
    }

    private MessageTextView initTextView() {
        // Created with llRichContent's context, so llRichContent must already be bound from the
        // layout.
        MessageTextView tvTxt = new MessageTextView(llRichContent.getContext());
        // Same 16 sp times MACRO size as the plain TextView, so both modes show text at one size.
        tvTxt.setTextSize((16f * MACRO));
        LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textViewLp.setMargins(0, 0, 0, 0);
        tvTxt.setLayoutParams(textViewLp);

        if (message != null && message.bubbleColor != 0) {
            tvTxt.setTextColor(ContextCompat.getColor(mContext, R.color.et_message_text_color));
        } else {
            tvTxt.setTextColor(llRichContent.getContext().getColor(R.color.et_message_text_color));
        }
        return tvTxt;
    }

    /**
     * Adds one image row: a FrameLayout holding the rounded image and a hidden permission-error
     * overlay on top of it. The row is sized by getImageParams, and its bitmap is loaded with
     * Glide.
     */
    private void renderImageViews(LinearLayout linearLayout, MsgImg img, Map<String, String> imgs, boolean isUpImg) {
        Context context = linearLayout.getContext();
        FrameLayout frameLayout = new FrameLayout(context);
        RoundedImageView image = new RoundedImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        frameLayout.addView(image, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        View errorPermissionView = LayoutInflater.from(context).inflate(R.layout.img_error_permission_layout,
                frameLayout, false);
        errorPermissionView.setVisibility(View.GONE);
        errorPermissionView.setBackgroundColor(Color.parseColor("#f3f3f3"));
        // The overlay is clipped to a rounded rectangle with the message corner radius, so its
        // grey fill keeps rounded corners.
        final float cornerRadius = context.getResources().getDimension(R.dimen.et_message_corner);
        errorPermissionView.setClipToOutline(true);
        errorPermissionView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        frameLayout.addView(errorPermissionView,
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.addView(frameLayout, getImageParams(isUpImg, img));
        String medid = img.getSrc();
        // The click handler receives the chat target from the preview parameter, so this method
        // expects rich mode.
        setImageViewClick(image, richPreviewParam.getChatTarget(), medid);
        // Builds the "small" image URL for this media id, using parameters taken from the message.
        String url = ImUrlUtils.getIMUrl("small", medid, WeaverIMClient.getParamsFromMsg(message), true);
        RequestOptions options = new RequestOptions().placeholder(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_big)
                .error(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .fitCenter();
        // A local path for the same src, when present and non-empty, replaces the network URL.
        String localPath = imgs.get(img.getSrc());
        if (!TextUtils.isEmpty(localPath))
            url = localPath;
        try {
            GlideApp.with((linearLayout.getContext()))
                    .asBitmap()
                    .apply(options)
                    .load(url)
                    .listener(new RequestListener<Bitmap>() {

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // When ErrorResponseFilter recognises the failure, the overlay is
                            // shown, and returning true stops Glide from setting the error
                            // drawable. Any other failure hides the overlay and lets Glide show
                            // its error image.
                            if (e != null && ErrorResponseFilter.GlideErrorHandler(e)) {
                                errorPermissionView.setVisibility(View.VISIBLE);
                                return true;
                            } else {
                                errorPermissionView.setVisibility(View.GONE);
                                return false;
                            }
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // A successful load hides any overlay from an earlier failure, and
                            // returning false lets Glide set the bitmap itself.
                            errorPermissionView.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setImageViewClick(ImageView image, ChatTarget chatTarget, String medid) {
        // Taps on images the message marks as having no permission do nothing. Otherwise the
        // land-mode service, when loaded, opens the image preview from the current top activity.
        image.setOnClickListener(v -> {
            try {
                if (message != null && message.isNoPermissionImg(medid)) {
                    return;
                }
                IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
                if (service != null) {
                    service.previewImageClick(ActivityUtils.getTopActivity(), chatTarget, medid, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Width is the preview's image width, and height keeps the image's aspect ratio. For example,
     * h "300" and w "600" with width 800 gives a height of 400.
     */
    private LinearLayout.LayoutParams getImageParams(boolean isUpImg, MsgImg img) {
        LinearLayout.LayoutParams imgParms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Bottom stays 10; the top margin set here is overwritten below, to 10 after another image
        // and 0 otherwise.
        imgParms.setMargins(0, 10, 0, 10);
        imgParms.width = richPreviewParam.getImageWidth();
        imgParms.height = (int) ((richPreviewParam.getImageWidth() *
                NumberUtil.parseFloat(img.getH(), 50) / NumberUtil.parseFloat(img.getW(), 100)));
        if (isUpImg) {
            imgParms.topMargin = 10;
        } else {
            imgParms.topMargin = 0;
        }
        return imgParms;
    }

    @Override
    public void onClick(View view) {
        exit();
    }

    /**
     * finish comes from the base fragment. When the host is a BaseUIActivity in activity launch
     * mode, the close animation is disabled: API 34 and higher use overrideActivityTransition, and
     * older versions use overridePendingTransition with zero animations.
     */
    public void exit() {
        finish();
        if (getActivity() instanceof BaseUIActivity && ((BaseUIActivity) getActivity()).isActivityLaunchMode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                getActivity().overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, 0, 0);
            } else {
                getActivity().overridePendingTransition(0, 0);
            }
        }
    }
}
