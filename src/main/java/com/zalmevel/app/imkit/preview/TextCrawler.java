package com.zalmevel.app.imkit.preview;

/**
 * Fetches link previews in the background: the crawler of com.zalmevel.teams.imkit.preview.
 */
public class TextCrawler extends com.zalmevel.teams.imkit.preview.TextCrawler {
}
