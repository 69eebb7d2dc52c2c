/*
 * Holds watermark settings: content text, a list of watermark strings, a refresh time,
 * transparency and angle. transparency starts at 100 and angle at 30, while refresh_time starts at
 * 0 and content and waterList stay null until set. It has no explicit serialVersionUID, so Java
 * derives one from the class shape.
 */
package com.zalmevel.app.businesslib.result.msginfo;

import java.io.Serializable;
import java.util.List;

public class WaterData implements Serializable {
    ///内容
    private String content;
    ///水印列表
    private List<String> waterList;
    ///刷新时间
    private int refresh_time;
    private int transparency = 100;
    ///角度,默认30度
    private int angle = 30;

    public void setWaterList(List<String> waterList) {
        this.waterList = waterList;
    }

    /**
     * Returns the stored list reference itself, so changes to it affect this object.
     */
    public List<String> getWaterList() {
        return waterList;
    }

    public void setRefresh_time(int refresh_time) {
        this.refresh_time = refresh_time;
    }

    public int getRefresh_time() {
        return refresh_time;
    }

    public int getTransparency() {
        return transparency;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
