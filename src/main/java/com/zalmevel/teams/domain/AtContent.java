package com.zalmevel.teams.domain;

import java.util.List;

/**
 * A message text with its ":@id;" marks replaced by "@name ", and the links of those marks.
 */
public class AtContent {

    public final String content;
    public final List<AtLink> atLinkList;

    public AtContent(String content, List<AtLink> atLinkList) {
        this.content = content;
        this.atLinkList = atLinkList;
    }
}
