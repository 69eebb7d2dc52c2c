package com.zalmevel.teams.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.zalmevel.teams.common.SystemUtils;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.generator.PersonalAvatarGenerator;
import com.zalmevel.teams.imkit.generator.impl.DefaultPersonalAvatarGenerator;
import com.zalmevel.teams.imkit.listener.MessageContentListener;
import com.zalmevel.teams.imkit.provider.CustomMessageProvider;
import com.zalmevel.teams.imkit.provider.ProgressDrawableProvider;
import com.zalmevel.teams.imkit.utils.DensityUtils;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WeaverIM {
    /**
     * Public and mutable; `registerCustomMessageProvider` appends to it in call order and never
     * removes entries.
     */
    public static List<CustomMessageProvider> customMessageProviderList = new ArrayList<>();
    /**
     * Assigned only by `initSDK`, and only in the main process, so it stays null elsewhere or
     * before `init`.
     */
    private static PersonalAvatarGenerator defaultPersonalAvatarGenerator;
    /**
     * Override set by `registerDefaultPersonalAvatarGenerator`; when non-null it takes precedence
     * over the built-in generator.
     */
    private static PersonalAvatarGenerator personalAvatarGenerator;
    /**
     * Null until a pattern is registered, in which case `getUrlPattern` returns
     * `defaultUrlPattern`.
     */
    private static Pattern urlPattern;
    private static Pattern defaultUrlPattern;
    private static MessageContentListener messageContentListener;
    private static ProgressDrawableProvider progressDrawableProvider;

    private static final String TAG = "WeaverIM";


    /**
     * Private so the only instance is the one created in `SingletonHolder`.
     */
    private WeaverIM() {

    }

    /**
     * The client library is initialised in every process, but density setup and the default avatar
     * generator are created only when the current process name equals the package name, which is
     * the app's main process.
     */
    private void initSDK(Context context) {
        WeaverIMClient.init(context);
        String processName = SystemUtils.getCurrentProcessName(context);
        if (context.getPackageName().equals(processName)) {
            DensityUtils.init(context);
            defaultPersonalAvatarGenerator = new DefaultPersonalAvatarGenerator();
        }
    }

    /**
     * Entry point for SDK setup; it must run before `getPersonalAvatarGenerator` can return the
     * built-in default.
     */
    public static void init(Context context) {
        SingletonHolder.sWeaverIM.initSDK(context);
    }

    /**
     * Runs only in the main process. It initialises `WeaverContext` and then Fresco: with the
     * default setup when `imageLoadConfig` is null, otherwise with an OkHttp-backed pipeline whose
     * interceptor adds the configured headers to every image request.
     */
    public static void initImageLoadConfig(Context context, final ImageLoadConfig imageLoadConfig) {
        String processName = SystemUtils.getCurrentProcessName(context);
        if (context.getPackageName().equals(processName)) {
            WeaverContext.init(context);
            if (imageLoadConfig == null) {
                Fresco.initialize(context);
            } else {
                ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(context, new OkHttpClient.Builder()
                        .addInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(@NonNull Chain chain) throws IOException {
                                // Copies the outgoing request so headers can be added without
                                // altering the original `chain.request()`.
                                Request.Builder builder = chain.request().newBuilder();
                                // `getHeaders` is called for each request rather than once at
                                // setup; a null result sends the request unchanged.
                                Headers headers = imageLoadConfig.getHeaders();
                                if (headers != null) {
                                    for (String name : headers.names()) {
                                        // `names()` yields each distinct name once and `get`
                                        // returns that name's last value, so one value per name is
                                        // added on top of any headers the request already has.
                                        builder.addHeader(name, headers.get(name));
                                    }
                                }
                                return chain.proceed(builder.build());
                            }
                        })
                        .build())
                        .build();
                Fresco.initialize(context, config);
            }
        }
    }

    /**
     * Returns the lazily created singleton; only instance methods such as
     * `setGroupMemberNameVisible` need it.
     */
    public static WeaverIM getInstance() {
        return SingletonHolder.sWeaverIM;
    }

    /**
     * Replaces the pattern returned by `getUrlPattern`; passing null restores the built-in
     * default.
     */
    public static void registerUrlPattern(Pattern pattern) {
        urlPattern = pattern;
    }

    /**
     * Domain suffixes joined into one regex alternation by the static block below; repeated
     * entries only repeat alternatives and do not change what matches.
     */
    private final static String[] URL_EXTS = {"top", "com.cn", "com", "net", "org", "edu", "gov", "int",
            "mil", "cn", "tel", "biz", "cc", "tv", "info", "name", "hk", "mobi", "asia", "cd", "travel", "pro",
            "museum", "coop", "aero", "ad", "ae", "af", "ag", "ai", "al", "am", "an", "ao", "aq", "ar", "as", "at",
            "au", "aw", "az", "ba", "bb", "bd", "be", "bf", "bg", "bh", "bi", "bj", "bm", "bn", "bo", "br", "bs", "bt",
            "bv", "bw", "by", "bz", "ca", "cc", "cf", "cg", "ch", "ci", "ck", "cl", "cm", "cn", "co", "cq", "cr", "cu",
            "cv", "cx", "cy", "cz", "de", "dj", "dk", "dm", "do", "dz", "ec", "ee", "eg", "eh", "es", "et", "ev", "fi", "fj",
            "fk", "fm", "fo", "fr", "ga", "gb", "gd", "ge", "gf", "gh", "gi", "gl", "gm", "gn", "gp", "gr", "gt", "gu",
            "gw", "gy", "hk", "hm", "hn", "hr", "ht", "hu", "id", "ie", "il", "im", "in", "io", "iq", "ir", "is", "it",
            "jm", "jo", "jp", "ke", "kg", "kh", "ki", "km", "kn", "kp", "kr", "kw", "ky", "kz", "la", "lb", "lc", "li",
            "lk", "lr", "ls", "lt", "lu", "lv", "ly", "ma", "mc", "md", "mg", "mh", "ml", "mm", "mn", "mo", "mp", "mq",
            "mr", "ms", "mt", "mv", "mw", "mx", "my", "mz", "na", "nc", "ne", "nf", "ng", "ni", "nl", "no", "np", "nr",
            "nt", "nu", "nz", "om", "qa", "pa", "pe", "pf", "pg", "ph", "pk", "pl", "pm", "pn", "pr", "pt", "pw", "py",
            "re", "ro", "ru", "rw", "sa", "sb", "sc", "sd", "se", "sg", "sh", "si", "sj", "sk", "sl", "sm", "sn", "so",
            "sr", "st", "su", "sy", "sz", "tc", "td", "tf", "tg", "th", "tj", "tk", "tm", "tn", "to", "tp", "tr", "tt",
            "tv", "tw", "tz", "ua", "ug", "uk", "us", "uy", "va", "vc", "ve", "vg", "vn", "vu", "wf", "ws", "ye", "yu",
            "za", "zm", "zr", "zw"
    };

    // Builds the default URL pattern from the alternation of known domain suffixes.
    static {
        // Example with just `{"top", "com"}`: the loop builds `(top|com|`, `deleteCharAt` drops
        // the trailing bar, and the closing parenthesis gives `(top|com)`.
        StringBuilder defaultExtString = new StringBuilder();
        defaultExtString.append("(");
        for (String URL_EXT : URL_EXTS) {
            defaultExtString.append(URL_EXT).append("|");
        }
        defaultExtString.deleteCharAt(defaultExtString.length() - 1);
        defaultExtString.append(")");
        defaultUrlPattern = Pattern.compile("((https?|s?ftp|irc[6s]?|git|afp|telnet|smb)://)?((localhost)|(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})|(www\\.|[a-zA-Z\\.\\-]+\\.)?[a-zA-Z0-9\\-]+\\." + defaultExtString.toString() + ")(:[0-9]{1,5})?((/[a-zA-Z0-9\\./\\*,:;\\?'\\+&*|%\\$#=~_\\-]*)|([^\\u4e00-\\u9fa5\\s0-9a-zA-Z\\./\\*\\?,;'\\+&*|%\\$#=~_\\-]*))");
    }

    /**
     * Callers always get a usable pattern because the static default is built at class load.
     */
    public static Pattern getUrlPattern() {
        return urlPattern == null ? defaultUrlPattern : urlPattern;
    }

    /**
     * Only one listener is held; a later registration replaces the earlier one.
     */
    public static void registerMessageContentListener(MessageContentListener listener) {
        messageContentListener = listener;
    }

    /**
     * May return null when no listener has been registered.
     */
    public static MessageContentListener getMessageContentListener() {
        return messageContentListener;
    }

    /**
     * Sets the override field, not the built-in default; passing null makes
     * `getPersonalAvatarGenerator` fall back to the generator created in `initSDK`.
     */
    public static void registerDefaultPersonalAvatarGenerator(PersonalAvatarGenerator generator) {
        personalAvatarGenerator = generator;
    }

    public static PersonalAvatarGenerator getPersonalAvatarGenerator() {
        // Returns null when nothing is registered and `init` has not created the default in this
        // process.
        return personalAvatarGenerator == null ? defaultPersonalAvatarGenerator : personalAvatarGenerator;
    }

    public static void registerProgressDrawableProvider(ProgressDrawableProvider provider) {
        progressDrawableProvider = provider;
    }

    /**
     * No fallback exists here, so the result is null until a provider is registered.
     */
    public static ProgressDrawableProvider getProgressDrawableProvider() {
        return progressDrawableProvider;
    }

    /**
     * Instance method, reached through `getInstance()`, that stores the per-group flag in shared
     * preferences keyed by `groupId`.
     */
    public void setGroupMemberNameVisible(String groupId, boolean visible) {
        SharedPreferencesUtil.saveGroupMemberNameVisible(groupId, visible);
    }


    /**
     * Fetches group info asynchronously, passing 0 as the first argument, and returns the client's
     * wrapper for that request; the broadcast is sent only from the success callback.
     */
    public static CallbackWrapper refreshGroupMark(final String groupId) {
        return WeaverIMClient.getInstance().getGroupInfo(0, groupId, new ResultCallback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                // The target is rebuilt from the freshly fetched `mask`, so receivers get the
                // current value rather than whatever the caller held.
                ChatTarget target = ChatTarget.getGroupMsgTarget(groupId, groupInfo.mask);
                Intent intent = new Intent("com.zalmevel.teams.ACTION_GROUP_INFO_CHANGED");
                intent.putExtra("com.zalmevel.teams.EXTRA_CHAT_TARGET", target);
                // Attribute code 1 marks this as the mask refresh; `setConversationTopStatus` uses
                // code 2 on the same action.
                intent.putExtra("EXTRA_GROUP_INFO_CHANGED_ATTR", 1);
                WeaverIMClient.getContext().sendBroadcast(intent);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {

            }
        });
    }

    /**
     * Broadcasts the new top status with attribute code 2 before the client request is made, then
     * returns the wrapper from that request.
     */
    public static CallbackWrapper setConversationTopStatus(ChatTarget chatTarget, boolean status) {
        Intent intent = new Intent("com.zalmevel.teams.ACTION_GROUP_INFO_CHANGED");
        intent.putExtra("com.zalmevel.teams.EXTRA_CHAT_TARGET", chatTarget);
        intent.putExtra("EXTRA_GROUP_INFO_CHANGED_ATTR", 2);
        intent.putExtra("EXTRA_GROUP_INFO_CHANGED_VALUE", status);
        WeaverIMClient.getContext().sendBroadcast(intent);
        return WeaverIMClient.getInstance().setConversationTopStatus(chatTarget, status);
    }

    public static void broadcastMessageSend(Context context, ChatTarget chatTarget, UIMessage uiMessage) {
        Intent intent = new Intent("com.zalmevel.teams.ACTION_SEND_MESSAGE");
        intent.putExtra("com.zalmevel.teams.EXTRA_UI_MESSAGE", uiMessage);
        intent.putExtra("com.zalmevel.teams.EXTRA_CHAT_TARGET", chatTarget);
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void startConversationList(Context context) {
        context.startActivity(startConversationListIntent(context));
    }

    public static Intent startConversationListIntent(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        if (WeaverIMClient.getInstance() == null) {
            throw new ExceptionInInitializerError("SDK not init");
        }
        Uri uri = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation_list")
                .build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static void startOtherTeamMsgFragment(Context context) {
        context.startActivity(startOtherTeamMsgFragmentIntent(context));
    }

    public static Intent startOtherTeamMsgFragmentIntent(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        if (WeaverIMClient.getInstance() == null) {
            throw new ExceptionInInitializerError("SDK not init");
        }
        Uri uri = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("sub_conversation_list")
                .appendQueryParameter("type", "other_team").build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }


    public static void startCustomConsultCollection(Context context) {
        context.startActivity(startCustomConsultCollectionIntent(context));
    }

    /**
     * Same guards and path as the other-team list, but with `type=custom_consult`.
     */
    public static Intent startCustomConsultCollectionIntent(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        if (WeaverIMClient.getInstance() == null) {
            throw new ExceptionInInitializerError("SDK not init");
        }
        Uri uri = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("sub_conversation_list")
                .appendQueryParameter("type", "custom_consult").build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }


    /**
     * Convenience overload with no prefilled content.
     */
    public static Intent startConversationIntent(Context context, ChatTarget conversation) {
        return startConversationIntent(context, conversation, null);
    }

    public static void startConversation(Context context, ChatTarget conversation) {
        startConversation(context, conversation, null);
    }

    /**
     * The intent is passed to `startActivity` as returned, without a null check.
     */
    public static void startConversation(Context context, ChatTarget conversation, CharSequence content) {
        context.startActivity(startConversationIntent(context, conversation, content));
    }

    /**
     * Picks the route from the conversation type. For a group the URI is `conversation/<type
     * value>?content=..&type=<groupType>&group=<groupId>`. Private and helper chats carry `cid`
     * and `uid` instead of `type` and `group`. System chats use `sys_msg_list?group=<sysGroupId>`.
     * Any other type returns null.
     */
    public static Intent startConversationIntent(Context context, ChatTarget conversation, CharSequence content) {
        Uri.Builder uriBuilder = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon();
        if (conversation.getConversationType() == ConversationType.PRIVATE || conversation.getConversationType() == ConversationType.GROUP
                || conversation.getConversationType() == ConversationType.HELPER) {
            uriBuilder.appendPath("conversation")
                    .appendPath(String.valueOf(conversation.getConversationType().getValue()));
            // Content is added only when non-empty and only on the conversation route; the system
            // route drops it.
            if (!TextUtils.isEmpty(content)) {
                uriBuilder.appendQueryParameter("content", content.toString());
            }
            // The outer condition already limits the type to private, group or helper, so the
            // `else if` below is reached only for private or helper.
            if (conversation.getConversationType() == ConversationType.GROUP) {
                uriBuilder.appendQueryParameter("type", String.valueOf(conversation.getGroupType()))
                        .appendQueryParameter("group", String.valueOf(conversation.getGroupId()));
            } else if (conversation.getConversationType() == ConversationType.PRIVATE||conversation.getConversationType() == ConversationType.HELPER) {
                uriBuilder.appendQueryParameter("cid", String.valueOf(conversation.getrCid()))
                        .appendQueryParameter("uid", String.valueOf(conversation.getrUid()));
            }
        } else if (conversation.getConversationType() == ConversationType.SYSTEM) {
            uriBuilder.appendPath("sys_msg_list")
                    .appendQueryParameter("group", String.valueOf(conversation.getSysGroupId()));
        } else {
            // Types other than private, group, helper and system have no route.
            return null;
        }
        return new Intent(Intent.ACTION_VIEW, uriBuilder.build());
    }

    public static void jumpConversationByMsgId(Context context, ChatTarget conversation, String msgId) {
        context.startActivity(jumpConversationByMsgIdIntent(context, conversation, msgId));
    }

    /**
     * Uses the same routes as `startConversationIntent` but without content, and appends `msg_id`
     * to both the conversation and system routes so the screen can jump to that message.
     */
    public static Intent jumpConversationByMsgIdIntent(Context context, ChatTarget conversation, String msgId) {
        Uri.Builder uriBuilder = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon();
        if (conversation.getConversationType() == ConversationType.PRIVATE || conversation.getConversationType() == ConversationType.GROUP
                || conversation.getConversationType() == ConversationType.HELPER) {
            uriBuilder.appendPath("conversation")
                    .appendPath(String.valueOf(conversation.getConversationType().getValue()));
            if (conversation.getConversationType() == ConversationType.GROUP) {
                uriBuilder.appendQueryParameter("type", String.valueOf(conversation.getGroupType()))
                        .appendQueryParameter("group", String.valueOf(conversation.getGroupId()));
            } else if (conversation.getConversationType() == ConversationType.PRIVATE||conversation.getConversationType() == ConversationType.HELPER) {
                uriBuilder.appendQueryParameter("cid", String.valueOf(conversation.getrCid()))
                        .appendQueryParameter("uid", String.valueOf(conversation.getrUid()));
            }
        } else if (conversation.getConversationType() == ConversationType.SYSTEM) {
            uriBuilder.appendPath("sys_msg_list")
                    .appendQueryParameter("group", String.valueOf(conversation.getSysGroupId()));
        } else {
            return null;
        }
        uriBuilder.appendQueryParameter("msg_id", msgId);
        return new Intent(Intent.ACTION_VIEW, uriBuilder.build());
    }

    /**
     * Builds `chat_record_msg/<type value>` with group or `cid`/`uid` parameters plus `msg_id`.
     * Unlike the conversation routes there is no system branch, so system targets return null.
     */
    public static Intent startChatRecordMsgIntent(Context context, ChatTarget chatTarget, String msgId) {
        Uri.Builder uriBuilder = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon();
        if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.GROUP
                || chatTarget.getConversationType() == ConversationType.HELPER) {
            uriBuilder.appendPath("chat_record_msg")
                    .appendPath(String.valueOf(chatTarget.getConversationType().getValue()));
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                uriBuilder.appendQueryParameter("type", String.valueOf(chatTarget.getGroupType()))
                        .appendQueryParameter("group", String.valueOf(chatTarget.getGroupId()));
            } else if (chatTarget.getConversationType() == ConversationType.PRIVATE||chatTarget.getConversationType() == ConversationType.HELPER) {
                uriBuilder.appendQueryParameter("cid", String.valueOf(chatTarget.getrCid()))
                        .appendQueryParameter("uid", String.valueOf(chatTarget.getrUid()));
            }
        } else {
            return null;
        }
        uriBuilder.appendQueryParameter("msg_id", msgId);
        return new Intent(Intent.ACTION_VIEW, uriBuilder.build());
    }

    /**
     * Skips starting anything when the builder returned null for an unsupported type.
     */
    public static void startChatRecordMsg(Context context, ChatTarget chatTarget, String msgId) {
        Intent intent = startChatRecordMsgIntent(context, chatTarget, msgId);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void startGroupInfo(Context context, int groupType, String groupId) {
        context.startActivity(startGroupInfoIntent(context, groupType, groupId));
    }

    /**
     * Builds `group_info?type=<groupType>&group_id=<groupId>`; `Uri.Builder` encodes the query
     * values.
     */
    public static Intent startGroupInfoIntent(Context context, int groupType, String groupId) {
        Uri uri = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("group_info")
                .appendQueryParameter("type", String.valueOf(groupType))
                .appendQueryParameter("group_id", groupId)
                .build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Takes `groupId` before `groupType`, which is the reverse of `startGroupInfo`, so the
     * argument order matters when switching between the two.
     */
    public static void startGroupMemberList(Context context, String groupId, int groupType) {
        context.startActivity(startGroupMemberListIntent(context, groupId, groupType));
    }

    public static Intent startGroupMemberListIntent(Context context, String groupId, int groupType) {
        Uri uri = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("group_member")
                .appendQueryParameter("type", String.valueOf(groupType))
                .appendQueryParameter("group_id", groupId)
                .build();
        return new Intent(Intent.ACTION_VIEW, uri);

    }

    public static void startSingleChatInfo(Context context, String cid, String uid) {
        context.startActivity(startSingleChatInfoIntent(context, cid, uid));
    }

    /**
     * Builds `chat_info?cid=<cid>&uid=<uid>` directly from strings, without a `ChatTarget`.
     */
    public static Intent startSingleChatInfoIntent(Context context, String cid, String uid) {
        Uri uri = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("chat_info")
                .appendQueryParameter("cid", cid)
                .appendQueryParameter("uid", uid)
                .build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Starts nothing for conversation types with no history route.
     */
    public static void startChatHistory(Context context, ChatTarget chatTarget) {
        Intent intent = startChatHistoryIntent(context, chatTarget);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Defaults to `index=-1` and an empty `msg_id`, which means no preselected message.
     */
    public static Intent startChatHistoryIntent(Context context, ChatTarget chatTarget) {
        return startChatHistoryIntent(context, chatTarget, -1, "");
    }

    public static void startChatHistory(Context context, ChatTarget chatTarget, int select, String msgId) {
        Intent intent = startChatHistoryIntent(context, chatTarget, select, msgId);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * For supported types, `index` and `msg_id` are always appended after the target parameters.
     * For example, a private chat with the defaults becomes `chat_history/<type
     * value>?cid=..&uid=..&index=-1&msg_id=`. System and other types return null.
     */
    public static Intent startChatHistoryIntent(Context context, ChatTarget chatTarget, int select, String msgId) {
        Uri.Builder uriBuilder = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon();
        if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.GROUP
                || chatTarget.getConversationType() == ConversationType.HELPER) {
            uriBuilder.appendPath("chat_history")
                    .appendPath(String.valueOf(chatTarget.getConversationType().getValue()));
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                uriBuilder.appendQueryParameter("type", String.valueOf(chatTarget.getGroupType()))
                        .appendQueryParameter("group", String.valueOf(chatTarget.getGroupId()));
            } else if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER) {
                uriBuilder.appendQueryParameter("cid", String.valueOf(chatTarget.getrCid()))
                        .appendQueryParameter("uid", String.valueOf(chatTarget.getrUid()));
            }
        } else {
            return null;
        }
        uriBuilder.appendQueryParameter("index", "" + select).appendQueryParameter("msg_id", msgId);
        return new Intent(Intent.ACTION_VIEW, uriBuilder.build());
    }

    public static void startGroupMsgReadStatus(Context context, int groupType, String groupId, String msgId) {
        context.startActivity(startGroupMsgReadStatusIntent(context, groupType, groupId, msgId));
    }

    /**
     * Builds `group_msg_read_status` with `group_type`, `group_id` and `msg_id`; no
     * conversation-type check is made.
     */
    public static Intent startGroupMsgReadStatusIntent(Context context, int groupType, String groupId, String msgId) {
        Uri.Builder uriBuilder = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon();
        uriBuilder.appendPath("group_msg_read_status")
                .appendQueryParameter("group_type", "" + groupType)
                .appendQueryParameter("group_id", groupId).
                appendQueryParameter("msg_id", msgId);
        return new Intent(Intent.ACTION_VIEW, uriBuilder.build());
    }


    /**
     * Opens the search screen with an empty keyword.
     */
    public static void startSearchChatHistory(Context context, ChatTarget chatTarget) {
        context.startActivity(startSearchChatHistoryIntent(context, chatTarget, ""));
    }

    public static void startSearchChatHistory(Context context, ChatTarget chatTarget, String keyWord) {
        context.startActivity(startSearchChatHistoryIntent(context, chatTarget, keyWord));
    }

    /**
     * Same type routing as chat history, on `search_chat_history`. The `keyword` parameter is
     * always appended, even when empty, and unsupported types return null.
     */
    public static Intent startSearchChatHistoryIntent(Context context, ChatTarget chatTarget, String keyWord) {
        Uri.Builder uriBuilder = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon();
        if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.GROUP
                || chatTarget.getConversationType() == ConversationType.HELPER) {
            uriBuilder.appendPath("search_chat_history")
                    .appendPath(String.valueOf(chatTarget.getConversationType().getValue()));
            if (chatTarget.getConversationType() == ConversationType.GROUP) {
                uriBuilder.appendQueryParameter("type", String.valueOf(chatTarget.getGroupType()))
                        .appendQueryParameter("group", String.valueOf(chatTarget.getGroupId()));
            } else if (chatTarget.getConversationType() == ConversationType.PRIVATE||chatTarget.getConversationType() == ConversationType.HELPER) {
                uriBuilder.appendQueryParameter("cid", String.valueOf(chatTarget.getrCid()))
                        .appendQueryParameter("uid", String.valueOf(chatTarget.getrUid()));
            }
        } else {
            return null;
        }
        uriBuilder.appendQueryParameter("keyword", keyWord);
        return new Intent(Intent.ACTION_VIEW, uriBuilder.build());
    }

    /**
     * Appends without any duplicate check, so registering the same provider twice leaves two
     * entries, and the list keeps registration order.
     */
    public static void registerCustomMessageProvider(CustomMessageProvider provider) {
        customMessageProviderList.add(provider);
    }

    public static void startOtherLoginClient(Context context, int client) {
        context.startActivity(startOtherLoginClientIntent(context, client));
    }

    /**
     * Builds `other_login_client?type=<client>`.
     */
    public static Intent startOtherLoginClientIntent(Context context, int client) {
        Uri.Builder uriBuilder = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon();
        uriBuilder.appendPath("other_login_client")
                .appendQueryParameter("type", "" + client);
        return new Intent(Intent.ACTION_VIEW, uriBuilder.build());
    }

    /**
     * Builds and starts the intent in one step, with no separate intent builder. `uc` is sent as
     * the `keyword` parameter alongside the numeric `type`.
     */
    public static void startSearchImType(Context context, String uc, int type) {
        Uri.Builder uriBuilder = Uri.parse("weaver://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("search_im_type")
                .appendQueryParameter("keyword", uc)
                .appendQueryParameter("type", "" + type);
        Intent intent = new Intent(Intent.ACTION_VIEW, uriBuilder.build());
        context.startActivity(intent);
    }

    /**
     * Holder class: the JVM creates `sWeaverIM` on first access to this class, and class
     * initialisation makes that creation happen only once across threads.
     */
    static class SingletonHolder {
        static WeaverIM sWeaverIM = new WeaverIM();
    }

}
