package com.zalmevel.teams.imlib.module;

/**
 * One data value of a message: the part (text, image, file, video, voice, location, entity card,
 * link) that it carries.
 */
public class MsgDataValue {

    private MsgTxt txt;
    private MsgImg img;
    private MsgFile file;
    private MsgMedia media;
    private MsgVideo video;
    private MsgLocation location;
    private MsgEntity entity;
    private MsgTl tl;

    public MsgTxt getTxt() {
        return txt;
    }

    public void setTxt(MsgTxt txt) {
        this.txt = txt;
    }

    public MsgImg getImg() {
        return img;
    }

    public void setImg(MsgImg img) {
        this.img = img;
    }

    public MsgFile getFile() {
        return file;
    }

    public void setFile(MsgFile file) {
        this.file = file;
    }

    public MsgMedia getMedia() {
        return media;
    }

    public void setMedia(MsgMedia media) {
        this.media = media;
    }

    public MsgVideo getVideo() {
        return video;
    }

    public void setVideo(MsgVideo video) {
        this.video = video;
    }

    public MsgLocation getLocation() {
        return location;
    }

    public void setLocation(MsgLocation location) {
        this.location = location;
    }

    public MsgEntity getEntity() {
        return entity;
    }

    public void setEntity(MsgEntity entity) {
        this.entity = entity;
    }

    public MsgTl getTl() {
        return tl;
    }

    public void setTl(MsgTl tl) {
        this.tl = tl;
    }
}
