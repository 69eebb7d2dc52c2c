package com.zalmevel.app.imkit.model;

/**
 * A photo or video of the device (path, name, time added, size, length): the item of
 * com.zalmevel.teams.imkit.model.
 */
public class ImageItem extends com.zalmevel.teams.imkit.model.ImageItem {
}
