package com.zalmevel.app.imkit.provider;

import com.zalmevel.app.imlib.domain.AtLink;

/**
 * Gives the colour of an @ link in a message.
 */
public interface LinkColorProvider {

    int getLinkColor(AtLink atLink);
}
