package com.zalmevel.app.schedulekit.custom.view.editGroup;

/**
 * 分组颜色选择的一个色块
 */
public class ColorItemVo {

    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
