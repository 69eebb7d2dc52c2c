package com.zalmevel.app.util.bean;

/**
 * An image picked for download in a multi-select download.
 */
public class DownItem {
}
