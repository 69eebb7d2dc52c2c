package com.zalmevel.teams.imkit.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.zalmevel.teams.domain.AtLink;
import com.zalmevel.teams.imkit.provider.LinkColorProvider;

import java.util.List;

/**
 * Colours the parts of a message text that the message marks as links.
 */
public class RenderUtils {

    /**
     * Colours each @ link of the text with the colour the provider gives it; links that fall
     * outside the text are skipped.
     */
    public static void renderReadableAtLink(Context context, SpannableString text, List<AtLink> atLinks, LinkColorProvider provider) {
        if (text == null || atLinks == null || provider == null) {
            return;
        }
        for (AtLink atLink : atLinks) {
            if (atLink == null || atLink.start < 0 || atLink.end > text.length() || atLink.start >= atLink.end) {
                continue;
            }
            text.setSpan(new ForegroundColorSpan(provider.getLinkColor(atLink)), atLink.start, atLink.end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
