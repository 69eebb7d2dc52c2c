/*
 * Shows where a chat-derived item came from and lets the user jump back to that chat. Callers pass
 * an OfficeSourceDomain to setOfficeSourceDomain, which parses its conversation JSON into a
 * ConversationDomain and fills in the quoted content and a source caption for single or group
 * chats. A click on the root row hides the soft keyboard, builds a locate JSON from the same
 * stored domain, and hands it with the context to an ICooperateService obtained from
 * EmobileServiceLoader. The domain field is the only state shared between display and click, so a
 * click uses whatever domain was set last.
 */
package com.zalmevel.app.schedulekit.custom.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulelib.domain.ConversationDomain;
import com.zalmevel.app.schedulelib.domain.CooperateModule;
import com.zalmevel.app.schedulelib.domain.OfficeSourceDomain;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.ICooperateService;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;

import org.json.JSONException;
import org.json.JSONObject;

//聊天来源展示与定位
public class SourceAndLocateView extends LinearLayout {

    /**
     * Clickable container whose click starts the locate flow; initOfficeSourceDomain sets its
     * visibility.
     */
    private LinearLayout llRoot;
    private TextView tvOriginalContent;
    private TextView tvSourceName;

    /**
     * Last domain given to setOfficeSourceDomain; it is read both when rendering and when the
     * locate JSON is built on click.
     */
    private OfficeSourceDomain officeSourceDomain;
    /**
     * Stays null if init returned early, and initOfficeSourceDomain treats that as a sign that the
     * child views were never looked up.
     */
    private Context context;

    public SourceAndLocateView(Context context) {
        this(context, null);
    }

    public SourceAndLocateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SourceAndLocateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Stores the domain and re-renders at once; passing null leaves the texts shown so far
     * unchanged.
     */
    public void setOfficeSourceDomain(OfficeSourceDomain officeSourceDomain) {
        this.officeSourceDomain = officeSourceDomain;
        initOfficeSourceDomain();
    }

    private void init(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.coop_layout_source_and_locate, this, true);
        llRoot = findViewById(R.id.ll_root);
        tvOriginalContent = findViewById(R.id.tv_original_content);
        tvSourceName = findViewById(R.id.tv_source_name);
        // The JSON is built at click time rather than when the domain is set, so it reflects the
        // latest domain; if the loader yields no service, the click only hides the keyboard.
        RxBindingUtils.setViewClicks(llRoot, view -> {
            //关闭键盘
            KeyboardUtils.hideSoftInput(getRootView());
            //跳转来源定位
            String sourceLocateJSONString = wrapSourceLocateJSONString();
            final ICooperateService cooperateService =
                    EmobileServiceLoader.load(ICooperateService.class);
            if (cooperateService != null) {
                cooperateService.sourceAndLocate(context, sourceLocateJSONString);
            }
        });
    }

    private void initOfficeSourceDomain() {
        // Rendering needs a domain, a context (which shows the views exist) and a chat module;
        // otherwise nothing is touched and the row keeps its layout-defined visibility.
        if (officeSourceDomain != null
                && context != null
                && CooperateModule.isChat(officeSourceDomain.getModule())) {
            llRoot.setVisibility(VISIBLE);
            String conversation = officeSourceDomain.getConversation();
            if (!TextUtils.isEmpty(conversation)) {
                ConversationDomain conversationDomain =
                        GsonUtil.getObject(conversation, ConversationDomain.class);
                if (conversationDomain != null) {
                    tvOriginalContent.setText(conversationDomain.getOriginalContent());
                    // Only one caption branch applies: single chat uses the single-chat title and
                    // group chat uses the group title, each inserted into a localized format with
                    // one %s; an empty title leaves the caption text unchanged.
                    if (CooperateModule.isSingleChat(officeSourceDomain.getModule())) {
                        if (!TextUtils.isEmpty(conversationDomain.getSingleChatTitle())) {
                            tvSourceName.setText(String.format(LanguageUtil.getTextFromId("96770","来自和 [%s] 的聊天"),
                                    conversationDomain.getSingleChatTitle()));
                        }
                    } else if (CooperateModule.isGroupChat(officeSourceDomain.getModule())) {
                        if (!TextUtils.isEmpty(conversationDomain.getGroupChatTitle())) {
                            tvSourceName.setText(String.format(LanguageUtil.getTextFromId("96771","来自聊天 [%s]"),
                                    conversationDomain.getGroupChatTitle()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the payload for sourceAndLocate by repeating the parse that rendering does; if the
     * module is not a chat, the conversation is empty, or parsing gives null, the result is the
     * empty object {}.
     */
    private String wrapSourceLocateJSONString() {
        JSONObject target = new JSONObject();
        try {
            if (officeSourceDomain != null && CooperateModule.isChat(officeSourceDomain.getModule())) {
                String conversation = officeSourceDomain.getConversation();
                if (!TextUtils.isEmpty(conversation)) {
                    ConversationDomain conversationDomain = GsonUtil.getObject(conversation, ConversationDomain.class);
                    if (conversationDomain != null) {

                        if (conversationDomain.getMessageIds() != null
                                && !conversationDomain.getMessageIds().isEmpty()) {
                            // Only the first message id is sent; for example, ids [m1, m2] produce
                            // message_id m1.
                            target.put("message_id", conversationDomain.getMessageIds().get(0));
                        }

                        if (CooperateModule.isSingleChat(officeSourceDomain.getModule())) {

                            target.put("chat_type", "singleChat");

                            String teamId = conversationDomain.getSingleChatTeamId();
                            String userId = conversationDomain.getSingleChatUserId();

                            // Empty ids are left out rather than sent as empty strings.
                            if (!TextUtils.isEmpty(teamId)) {
                                target.put("cid", teamId);
                            }

                            if (!TextUtils.isEmpty(userId)) {
                                target.put("uid", userId);
                            }

                        } else if (CooperateModule.isGroupChat(officeSourceDomain.getModule())) {

                            target.put("chat_type", "groupChat");

                            String groupType = conversationDomain.getGroupChatType();
                            String groupId = conversationDomain.getGroupChatId();

                            // Group type and id are sent as numbers, but only when the strings are
                            // all digits; for example, group_id "42" becomes 42, while "-5" or
                            // "g42" is omitted because of the minus sign or letter.
                            if (!TextUtils.isEmpty(groupType) && TextUtils.isDigitsOnly(groupType)) {
                                target.put("group_type", Integer.parseInt(groupType));
                            }

                            if (!TextUtils.isEmpty(groupId) && TextUtils.isDigitsOnly(groupId)) {
                                target.put("group_id", Long.parseLong(groupId));
                            }

                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error stops any further puts, but the method still returns whatever keys were
            // added before it.
            e.printStackTrace();
        }
        return target.toString();
    }
}
