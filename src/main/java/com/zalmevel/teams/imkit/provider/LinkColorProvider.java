package com.zalmevel.teams.imkit.provider;

import com.zalmevel.teams.domain.AtLink;

/**
 * Gives the colour of an @ link in a message.
 */
public interface LinkColorProvider {

    int getLinkColor(AtLink atLink);
}
