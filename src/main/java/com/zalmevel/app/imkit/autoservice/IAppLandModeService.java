package com.zalmevel.app.imkit.autoservice;

import android.app.Activity;

import com.zalmevel.app.imkit.model.RichPreviewParam;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;

/**
 * What the app (loaded through EmobileServiceLoader) opens for the IM kit, as a screen or in the
 * landscape pane: person cards, web pages and the text preview of a message.
 */
public interface IAppLandModeService {

    boolean isActivityMode(Activity activity);

    void startPersonCardView(Activity activity, String cid, String uid);

    void startWebView(Activity activity, String url);

    void startTextPreView(Activity activity, ChatTarget chatTarget, UIMessage message);

    void startTextPreView(Activity activity, UIMessage message);

    void startRichPreview(Activity activity, RichPreviewParam param);

    /** The topic groups related to a message, to choose where a reply is also sent (AssociatedRelInfoEvent). */
    void startAssociatedTopicGroupList(Activity activity, ChatTarget chatTarget, UIMessage message, boolean isReply);
}
