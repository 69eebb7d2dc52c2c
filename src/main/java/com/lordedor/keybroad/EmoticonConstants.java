/*
 * Codes that choose how a tapped emoticon is handled, held as public static ints that are not
 * final.
 */
package com.lordedor.keybroad;

public class EmoticonConstants {
    //表情点击  1:文本转换   2:显示大图
    public static int EMOTICON_CLICK_TEXT=1;
    public static int EMOTICON_CLICK_BIGIMAGE=2;
}
