package com.zalmevel.teams.imkit.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.domain.UIMessage;

/**
 * Renders a kind of message of its own in the message list: it claims the messages it renders,
 * names their item type and layout, and binds them.
 */
public interface CustomMessageProvider {

    int getItemType();

    int getLayout();

    boolean render(UIMessage message);

    void render(Context context, BaseViewHolder helper, UIMessage message);
}
