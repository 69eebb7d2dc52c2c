package com.zalmevel.teams.imkit.listener;

import android.content.Context;

import com.zalmevel.teams.domain.AtTarget;

/**
 * Registered once through WeaverIM.registerMessageContentListener; message views hand it the
 * clicks on links and @ mentions inside a message.
 */
public interface MessageContentListener {

    void onUrlClick(Context context, String url);

    void onAtTargetClick(Context context, AtTarget target);
}
