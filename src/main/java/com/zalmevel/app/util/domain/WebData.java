package com.zalmevel.app.util.domain;

/**
 * The web page data that an action dialog was opened for (none for native screens).
 */
public class WebData {
}
