package com.zalmevel.app.imkit.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundViewDelegate;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.model.ExtendSKV;
import com.zalmevel.app.imlib.model.MessageOperationMenu;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.SKVUser;
import com.zalmevel.app.imlib.model.SysDataValue;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.selecttextlibrary.MenuItem;
import com.zalmevel.app.selecttextlibrary.NotifyPopStateChange;
import com.zalmevel.app.selecttextlibrary.OnSelectListener;
import com.zalmevel.app.selecttextlibrary.SelectableTextHelper;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.PopMenuEmojiViewClickListener;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.StringUtil;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatRecordAdapter extends BaseAdapter<UIMessage, BaseViewHolder> {

    private int mInputPosY;
    private View mTextView;
    private SelectableTextHelper mSelectableTextHelper;
    private PopupMenuAdapter mPopupMenuAdapter;

    private UIMessage uiMessage;

    private Map<Integer, MessageOperationMenu> menuItemMap;
    private ChatTarget ori_chatTarget;
    private Handler handler = null;

    private int[] menuNames;
    private final Runnable mShowSelectViewRunnable;
    private boolean isOpenAutoTTs = false;
    private IGetBusinessKitService mBusinessService;
    private ChatRecordAdapterListener mListener;

    public interface ChatRecordAdapterListener {
        void onMessageClick(View view, UIMessage item);

        void onFileDownloadClick(View view, UIMessage item);

        void onFilePreviewClick(View view, UIMessage item);

        void onRichImageViewClick(Activity activity, UIMessage item, List<ImageInfo> imageList, int imagePosition, int delayTime);

        void onGifImageClick(View view, MsgImg msgImg, UIMessage item);

        void onWholeMessageViewClick(View view, UIMessage item);

        void onUpFetch();

        void voiceTTsResult(UIMessage item);
    }

    private void setContent(UIMessage item, CharSequence text, TextView tv_content, TextView tv_create) {
        if (item.message == null || item.message.getMsgO() == null) {
            tv_content.setText(text);
            tv_content.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return;
        }
        SysDataValue sysDataValue = item.message.getMsgO().getSys();
        // A non-empty template key means a dynamic card; its template text is used before the
        // plain message text.
        if (sysDataValue != null && sysDataValue.getFmt() != null
                && !TextUtils.isEmpty(sysDataValue.getFmt().getTs())) {//有动态卡片
            String templateText = StringUtil.unescapeHtml4(ImMultiLanguageMemoryCache.getId18nTemplate(sysDataValue.getFmt().getTs()));
            Map<String, String> msgFomartMap = getFmtAllKvs(item);
            // Span rendering needs both the dyp block and a non-empty value map; otherwise
            // placeholders are replaced as plain text below.
            if (sysDataValue.getFmt().getDyp() != null && msgFomartMap != null && !msgFomartMap.isEmpty()) {//有多动态数据块渲染
                if (TextUtils.isEmpty(templateText)) { //数据下来不成功，数据可能出错。采用兜底方案。
                    tv_content.setText(text);
                    tv_content.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
                } else {//正常情况走这里
                    SpannableStringBuilder spannableString = renderDypDataSpan(item, tv_create,
                            templateText, sysDataValue.getFmt().getDyp());
                    tv_content.setVisibility(TextUtils.isEmpty(spannableString.toString()) ? View.GONE : View.VISIBLE);
                    tv_content.setText(spannableString);
                }
            } else {
                if (msgFomartMap != null) {
                    // Each key is replaced at every occurrence, in map iteration order; e.g. "K1
                    // of K2" with {K1: "report", K2: "team"} becomes "report of team".
                    for (Map.Entry<String, String> entry : msgFomartMap.entrySet()) {
                        if (entry != null) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            if (templateText != null) {
                                templateText = templateText.replace(key, value);
                            }
                        }
                    }
                }
                // An empty or missing template falls back to the caller's text, and visibility
                // follows the text actually shown.
                tv_content.setText(TextUtils.isEmpty(templateText) ? text : templateText);
                tv_content.setVisibility(TextUtils.isEmpty(tv_content.getText().toString()) ? View.GONE : View.VISIBLE);
            }
        } else if (item.message.getMsgO().getDt() != null && !item.message.getMsgO().getDt().isEmpty()) {
            // Only the first data block's text is used.
            MsgTxt txt = item.message.getMsgO().getDt().get(0).getTxt();
            if (txt != null) {
                String txtVal = IMUtils.getMsgTxtContent(txt, false);
                tv_content.setText(TextUtils.isEmpty(txtVal) ? text : txtVal);
                tv_content.setVisibility(TextUtils.isEmpty(tv_content.getText().toString()) ? View.GONE : View.VISIBLE);
            } else {
                tv_content.setText(text);
                tv_content.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            }
        } else {
            tv_content.setText(text);
            tv_content.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * True only when there is an entity name, sys data and an et block whose source is not "im"; a
     * missing et block counts as a chat message.
     */
    private boolean showModuleInfo(UIMessage item) {
        if (TextUtils.isEmpty(item.entityName)) {//条目名称为空，不显示从哪里来的
            return false;
        }
        if (item.message == null || item.message.getMsgO() == null) { //无message，不显示从哪里来的
            return false;
        }
        SysDataValue sysDataValue = item.message.getMsgO().getSys();
        if (sysDataValue == null) {//没有系统数据，不显示从哪里来的
            return false;
        }
        if (sysDataValue.getEt() != null && !"im".equals(sysDataValue.getEt().getMe())) {//来源于其它业务系统，可显示从哪里来的
            return true;
        } else {//来源于聊天，不显示从哪里来的
            return false;
        }
    }

    private void setTitle(UIMessage uiMessage, TextView tv_title, String title, LinearLayout ll_title) {
        if (uiMessage.message == null || uiMessage.message.getMsgO() == null) {
            ll_title.setVisibility(View.GONE);
            return;
        }
        // Shown first because recycled rows may have it hidden; every empty path below hides it
        // again.
        ll_title.setVisibility(View.VISIBLE);
        SysDataValue sysDataValue = uiMessage.message.getMsgO().getSys();
        String value;
        if (sysDataValue != null) {//有动态卡片标识，走动态卡片模版
            if (sysDataValue.getFmt() != null && !TextUtils.isEmpty(sysDataValue.getFmt().getTt())) {
                String titleString = ImMultiLanguageMemoryCache.getId18nTemplate(sysDataValue.getFmt().getTt());
                Map<String, String> valueMap = getFmtAllKvs(uiMessage);
                if (valueMap != null) {
                    Iterator<Map.Entry<String, String>> iterator = valueMap.entrySet().iterator();
                    Map<String, ExtendSKV> skvMap = sysDataValue.getFmt().getDyp() != null ? sysDataValue.getFmt().getDyp().skv : null;
                    //这里数据需要根据类型进行特殊处理
                    while (iterator.hasNext()) {
                        try {
                            Map.Entry<String, String> entry = iterator.next();
                            String key = entry.getKey();
                            value = entry.getValue();
                            // Type "1" values are rewritten as user names based on the sender,
                            // type "4" as date-times; other types are inserted as given.
                            if (skvMap != null && skvMap.get(key) != null) {
                                ExtendSKV extendSKV = skvMap.get(key);
                                if ("1".equals(extendSKV.t)) {//用户名称显示
                                    SKVUser user = extendSKV.u;
                                    value = IMUtils.resetCreator(uiMessage.sender, user, value);
                                } else if ("4".equals(extendSKV.t)) {//日期时间显示
                                    value = IMUtils.resetTime(extendSKV.d, value);
                                }
                            }
                            if (titleString != null) {
                                titleString = titleString.replace(key, value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Unescaping runs after replacement, so inserted values are unescaped as well; an
                // empty result falls back to the title argument.
                String ti_str = StringUtil.unescapeHtml4(titleString);
                tv_title.setText(TextUtils.isEmpty(ti_str) ? StringUtil.unescapeHtml4(title) : ti_str);
                if (TextUtils.isEmpty(tv_title.getText().toString())) {
                    ll_title.setVisibility(View.GONE);
                }
            } else if (sysDataValue.getEt() != null && !TextUtils.isEmpty(sysDataValue.getEt().getNm())) {
                String ti_str = StringUtil.unescapeHtml4(sysDataValue.getEt().getNm());
                tv_title.setText(ti_str);
                if (TextUtils.isEmpty(ti_str)) {
                    ll_title.setVisibility(View.GONE);
                }
            } else {
                if (uiMessage.message.getMsgO().getDt() != null && uiMessage.message.getMsgO().getDt().get(0) != null) {
                    MsgDataValue dataValue = uiMessage.message.getMsgO().getDt().get(0);
                    if (dataValue.getEntity() != null && !TextUtils.isEmpty(dataValue.getEntity().getNm())) {
                        String ti_str = StringUtil.unescapeHtml4(dataValue.getEntity().getNm());
                        tv_title.setText(ti_str);
                        if (TextUtils.isEmpty(ti_str)) {
                            ll_title.setVisibility(View.GONE);
                        }
                    } else {
                        ll_title.setVisibility(View.GONE);
                    }
                } else {
                    ll_title.setVisibility(View.GONE);
                }
            }
        } else {
            if (uiMessage.message.getMsgO().getDt() != null && uiMessage.message.getMsgO().getDt().get(0) != null) {
                MsgDataValue dataValue = uiMessage.message.getMsgO().getDt().get(0);
                if (dataValue.getEntity() != null && !TextUtils.isEmpty(dataValue.getEntity().getNm())) {
                    String ti_str = StringUtil.unescapeHtml4(dataValue.getEntity().getNm());
                    tv_title.setText(ti_str);
                    if (TextUtils.isEmpty(ti_str)) {
                        ll_title.setVisibility(View.GONE);
                    }
                } else {
                    ll_title.setVisibility(View.GONE);
                }
            } else {
                ll_title.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示系统消息来源模块信息
     */
    private void renderModuleInfo(final UIMessage item, View top_line_view, TextView entityNameTV, ImageView goImageView,
                                  RelativeLayout operationLayout, ImageView entityIcon) {
        top_line_view.setVisibility(View.VISIBLE);
        operationLayout.setVisibility(View.VISIBLE);
        entityNameTV.setVisibility(View.VISIBLE);
        showModuleIcon(item, entityIcon);
        // Without an entity type, a name is looked up from the numeric entityImType converted to a
        // string.
        entityNameTV.setText(item.entityType == null
                ? IMUtils.getEntityTypeName("" + item.entityImType)
                : item.entityType);

        //是否显示跳转箭头
        if (isShowArrowIconPerssion(item)) {
            if (goImageView != null) {
                goImageView.setVisibility(View.VISIBLE);
            }
        } else {
            if (goImageView != null) {
                goImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示模块icon
     */
    private void showModuleIcon(UIMessage item, ImageView entityIcon) {
        entityIcon.setVisibility(View.VISIBLE);
        // The default icon is set first so a recycled view never keeps the previous row's icon.
        entityIcon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_default_entity);
        if (item.entityIcon == null) {
            UISysMsgType sysMsgType = ResourceCache.getSysType(item.entityImType);
            if (sysMsgType != null) {
                GlideApp.with(mContext)
                        .load(NewAPIConst.getPhotoUrl(sysMsgType.image, WeaverIMClient.getParamsFromMsg(item)))
                        .placeholder(com.zalmevel.app.imlib.R.drawable.et_ic_default_entity)
                        .error(com.zalmevel.app.imlib.R.drawable.et_ic_default_entity)
                        .into(entityIcon);

                // The URL is cached on the item so later binds skip the ResourceCache lookup; if
                // no type is found the icon stays default and the lookup repeats on the next bind.
                item.entityIcon = Uri.parse(NewAPIConst.getPhotoUrl(sysMsgType.image, WeaverIMClient.getParamsFromMsg(item)));
            }
        } else {
            GlideApp.with(mContext)
                    .load(item.entityIcon)
                    .placeholder(com.zalmevel.app.imlib.R.drawable.et_ic_default_entity)
                    .error(com.zalmevel.app.imlib.R.drawable.et_ic_default_entity)
                    .into(entityIcon);
        }
    }

    /**
     * 获取圆形背景
     *
     * @param isShape 为false时使用白色，否则使用color
     */
    private GradientDrawable getGradientDrawable(int color, boolean isShape) {
        // Returns null if building the drawable throws.
        GradientDrawable shapeDrawable = null;
        try {
            shapeDrawable = new GradientDrawable();
            shapeDrawable.setShape(GradientDrawable.OVAL);
            shapeDrawable.setColor(!isShape ? Color.WHITE : color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shapeDrawable;
    }


    /**
     * 是否显示跳转ICON权限
     */
    private boolean isShowArrowIconPerssion(UIMessage uiMessage) {
        // The arrow is shown by default when any data is missing; only ht equal to "0" hides it.
        if (uiMessage.message == null || uiMessage.message.getMsgO() == null || uiMessage.message.getMsgO().getSys() == null) {
            return true;
        }
        if (uiMessage.message.getMsgO().getSys().getEt() == null) {
            return true;
        }
        return !"0".equals(uiMessage.message.getMsgO().getSys().getEt().getHt());
    }

    /**
     * 给气泡设置颜色
     */
    protected void tintBubbleView(UIMessage item, RoundViewDelegate delegate) {
        if (delegate == null) {
            return;
        }
        try {
            // A color value of 0 counts as unset, so a fully transparent color falls back to
            // white.
            if (item != null && item.bubbleColor != 0) {
                delegate.setBackgroundColor(item.bubbleColor);
            } else {
                delegate.setBackgroundColor(Color.WHITE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化复制准备
     */
    public void initSelectHelper() {
        mSelectableTextHelper = new SelectableTextHelper.Builder(handler).setCursorHandleColor(ImThemeUtils.getPrimaryColor(mContext))
                .setCursorHandleSizeInDp(8)
                .setSelectedColor(ImThemeUtils.getPrimaryColor(mContext))
                .setScrollShow(true)
                .setmMagnifierShow(true)
                .build();

        mSelectableTextHelper.setSelectListener(new OnSelectListener() {
            @Override
            public int initPos() {
                // Sender ownership is set on every selection start, so uiMessage must already
                // point at the message being selected.
                mSelectableTextHelper.setIsLoginSenderMessage(uiMessage.sender.isLoginUser());
                return mInputPosY;
            }

            @Override
            public void onTextSelected(CharSequence content) {
                if (!TextUtils.isEmpty(content)) {
                    uiMessage.selectString = content.toString();
                }
            }

            @Override
            public void onSelectPartWindowPop() {
                //半选
                menuItemMap.clear();
                updateMenusData((LinearLayout) mTextView.getParent(), uiMessage, false);
            }

            @Override
            public void onSelectAllWindowPop() {
                //全选
                updateMenusData((LinearLayout) mTextView.getParent(), uiMessage, true);
            }

            @Override
            public void onScrolling() {
                removeShowSelectView();
            }
        });

        // EventBus rejects a second register of the same subscriber, so repeated init calls are
        // guarded; destroy() undoes this.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setPopupMenuAdapter(PopupMenuAdapter popupMenuAdapter) {
        mPopupMenuAdapter = popupMenuAdapter;
    }

    private void updateMenusData(View textLayout, UIMessage item, boolean isAllSelect) {
        // Items are dropped first so repeated popups do not stack menu entries.
        mSelectableTextHelper.clear();
        if (isAllSelect) {// 全选
            final List<MessageOperationMenu> menus = mPopupMenuAdapter.createContextMenu(textLayout, item);
            for (MessageOperationMenu menu : menus) {
                MenuItem menuItem = new MenuItem();
                menuItem.setName(menu.getName());
                menuItem.setNameId18n(menu.getNameI18n());
                menuItem.setResId(menu.getLocalIcon());
                menuItem.setUri(menu.getIconUri());
                menuItem.setOnlyShow(menu.isOnlyShow());
                // Nothing is filtered in this branch, so the helper's position matches the menus
                // list directly.
                mSelectableTextHelper.addItem(menuItem, index -> {
                    menus.get(index).onSelected(item);
                    IMUtils.markMsgBottomMenuStatus(menu, item);
                });
            }
        } else {// 半选
            final List<MessageOperationMenu> menus = mPopupMenuAdapter.createContextMenu(textLayout, item);
            if (!IMUtils.isRangeImageTypeText(item)) {//此时新增浮窗全选文本
                // Inserted at position 0 so "select all" is always the first entry; it is not
                // offered for ranged image-type text.
                menus.add(0, new MessageOperationMenu(LanguageUtil.getTextFromId("57202", "全选"),
                        com.zalmevel.app.imkit.R.drawable.chatmenu_selectall, 0xFFFFFF9C, 0) {
                    @Override
                    public void onSelected(UIMessage msg) {
                        selectAll();
                    }
                });
            }
            // index counts only menus that pass the filter, so it stays aligned with the order in
            // which items are added to the helper.
            int index = 0;
            for (MessageOperationMenu menu : menus) {
                //过滤menuNames中的菜单
                if (!isContain(menu.getFunc())) {
                    MenuItem menuItem = new MenuItem();
                    menuItem.setName(menu.getName());
                    menuItem.setNameId18n(menu.getNameI18n());
                    menuItem.setResId(menu.getLocalIcon());
                    menuItem.setUri(menu.getIconUri());
                    menuItem.setOnlyShow(menu.isOnlyShow());
                    menuItemMap.put(index, menu);
                    // The helper reports the position among the items actually added, so the
                    // lookup goes through menuItemMap (dense keys 0..n-1 over the kept menus)
                    // rather than menus.get(i), whose positions include the filtered-out entries.
                    mSelectableTextHelper.addItem(menuItem, i -> {
                        menuItemMap.get(i).onSelected(item);
                        IMUtils.markMsgBottomMenuStatus(menu, item);
                    });
                    index++;
                }
            }
        }

        // 消息发送成功且开启表情回复时，显示表情栏
        if (uiMessage.status.isSuccess() && AppCacheUtils.get("KEY_IS_SHOW_EMOJI_REPLY", Boolean.valueOf(false)).booleanValue()) {
            mSelectableTextHelper.setPopMenuEmojiView(new PopMenuEmojiViewClickListener() {
                @Override
                public void onExpandClick(boolean isExpand) {
                    mSelectableTextHelper.adjustExpand(isExpand);
                }

                @Override
                public void onEmojiClick(String emojiData) {

                }
            });
        }
    }

    private void selectAll() {
        if (mSelectableTextHelper != null) {
            mSelectableTextHelper.selectAll();
        }
    }

    /**
     * 菜单功能是否在menuNames中
     */
    private boolean isContain(int type) {
        // True means the menu's function is listed in menuNames and is left out of the
        // partial-select menu.
        for (int ii : menuNames) {
            if (ii == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * 移除展示气泡
     */
    private void removeShowSelectView() {
        handler.removeCallbacks(mShowSelectViewRunnable);
    }

    @Override
    public void destroy() {
        super.destroy();
        try {
            if (handler != null) {
                // A null token removes every pending callback and message, including the delayed
                // select-view runnable.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSelector(NotifyPopStateChange event) {
        if (mSelectableTextHelper == null) {
            return;
        }
        String type = event.getType();
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // Event types other than these two are ignored.
        switch (type) {
            case "dismissAllPop":
                mSelectableTextHelper.destroy();
                break;
            case "dismissAllPopDelayed":
                postReset(160);
                break;
        }
    }

    /**
     * 延时重置气泡
     */
    private void postReset(int time) {
        // Removing first keeps at most one pending run, so a burst of delayed-dismiss events
        // restarts the 160 ms wait instead of queuing runs.
        handler.removeCallbacks(mShowSelectViewRunnable);
        handler.postDelayed(mShowSelectViewRunnable, time);
    }

    /**
     * 显示或隐藏翻译文本
     *
     * @param trStatus       翻译状态，0或1时显示文本，其它隐藏
     * @param trTxt          翻译内容
     */
    private void translateMsg(TextView tvTxtTranslate, int trStatus, String trTxt) {
        // States 0 and 1 both show the text; any other value hides the view.
        if (trStatus == 0) {
            tvTxtTranslate.setVisibility(View.VISIBLE);
            tvTxtTranslate.setText(trTxt);
        } else if (trStatus == 1) {//显示翻译结果
            tvTxtTranslate.setVisibility(View.VISIBLE);
            tvTxtTranslate.setText(trTxt);
        } else {//隐藏
            tvTxtTranslate.setVisibility(View.GONE);
        }
    }

    /**
     * 处理消息的翻译和语音转文字结果
     */
    private synchronized void handleTranslateMsg(UIMessage localMessage) {
        // Only message types 1 and 3 carry translatable or recognizable content; all others return
        // at once.
        if (localMessage.messageType != 1 && localMessage.messageType != 3) {
            return;
        }
        if (!localMessage.status.isSuccess() || mBusinessService == null || ori_chatTarget == null) {
            return;
        }
        // States 1 and 2 mean a result already exists, so nothing is asked for again.
        if (localMessage.translation_state == 1 || localMessage.translation_state == 2) {//已经识别
            return;
        }
        boolean isGroup = ori_chatTarget.getConversationType() == ConversationType.GROUP;
        String translation_str = "";
        boolean translate = false;
        // Only type 1 can come out of the text path; voice messages keep type 0 and read the
        // recognized text from the first data block.
        int type = 0;//0表示语音消息，1表示文本消息翻译
        if (localMessage.messageType == 1) {
            // Group chats are keyed by the group id as a string, single chats by the peer uid;
            // arr[0] is the text and arr[1] a "true"/"false" flag.
            String[] arr = mBusinessService.getTranslationContent(mContext, localMessage.id,
                    isGroup ? "" + ori_chatTarget.getGroupId() : ori_chatTarget.getUid(),
                    isGroup, true);
            translation_str = String.valueOf(arr[0]);
            translate = Boolean.parseBoolean(arr[1]);
            type = 1;
        } else {
            if (localMessage.message != null && localMessage.message.getMsgO() != null
                    && localMessage.message.getMsgO().getDt() != null
                    && localMessage.message.getMsgO().getDt().get(0) != null
                    && localMessage.message.getMsgO().getDt().get(0).getVideo() != null) {
                translation_str = localMessage.message.getMsgO().getDt().get(0).getVideo().getV();
            }
        }
        // Recognized voice text with auto speech-to-text on is marked done and flagged with the
        // red dot.
        if (isOpenAutoTTs && type == 0 && !TextUtils.isEmpty(translation_str)) { //打开语音转文字开关，显示红点
            localMessage.translation_state = 1;
            localMessage.voiceRed = true;
            localMessage.translation_str = translation_str;
        } else if (!TextUtils.isEmpty(translation_str) && translate && type == 1) {//翻译成功
            localMessage.translation_state = 1;
            localMessage.translation_str = translation_str;
        } else if (isOpenAutoTTs && TextUtils.isEmpty(translation_str) && type == 0) {//走自动语音识别
            if (mListener != null) {
                localMessage.voiceRed = true;
                mListener.voiceTTsResult(localMessage);
            }
        }
    }
}
