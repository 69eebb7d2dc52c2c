package com.zalmevel.app.imlib.model;

/**
 * An expression (sticker) image.
 */
public class ExpImage {

    public String src;
    public int width;
    public int hight;
}
