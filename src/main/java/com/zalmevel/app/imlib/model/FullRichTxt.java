package com.zalmevel.app.imlib.model;

/**
 * One piece of a rich-text message: a text range or an image range.
 */
public class FullRichTxt {

    public RangeTxt rTxt;
    public RangeImg rImg;
}
