/*
 * Orders ChatImage items by local time, newest first.
 */
package com.zalmevel.teams.common;

import com.zalmevel.teams.model.ChatImage;

import java.util.Comparator;

public class YMDComparator implements Comparator<ChatImage> {
    @Override
    public int compare(ChatImage sl, ChatImage sr) {
        // Times 200 and 100 give -1, so 200 sorts ahead.
        return sl.getLocalTime() > sr.getLocalTime() ? -1 : (sl.getLocalTime() < sr.getLocalTime() ? 1 : 0);
    }
}
