package com.zalmevel.teams.model;

import android.widget.ImageView;

/**
 * 拖动项信息
 */
public class DragItemInfo {
    /**
     * 拖动时显示的图片视图
     */
    public ImageView dragImgView;
    /**
     * 拖动项的数据对象
     */
    public Object obj;
}
