/*
 * Defines the entries of a chat input menu, pairing each entry with a drawable icon id and a
 * string label id from the app's generated R class. The enum only stores these ids, and callers
 * resolve them through Android resources. The DrawableRes and StringRes annotations let lint check
 * that the ints are passed where drawable and string resources are expected.
 */
package com.zalmevel.teams.model.enumeration;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

public enum WechatMenuItem{

    camera(R.drawable.ic_wechat_camera, R.string.wechat_camera),
    picture(R.drawable.ic_wechat_pic, R.string.wechat_picture),
    fileUpload(R.drawable.ic_wechat_file, R.string.wechat_file),
    speaker(R.drawable.ic_wechat_voice, R.string.wechat_speaker),
    task(R.drawable.ic_wechat_tank, R.string.wechat_task),
    customer(R.drawable.ic_wechat_customer, R.string.wechat_customer),
    mainline(R.drawable.ic_wechat_target, R.string.wechat_mainline),
    workflow(R.drawable.ic_wechat_workflow, R.string.wechat_workflow),
    document(R.drawable.ic_wechat_document, R.string.wechat_document),
    doodle(R.drawable.ic_wechat_doodle, R.string.wechat_doodle),
    handwrite(R.drawable.ic_wechat_finger, R.string.wechat_handwrite),
    location(R.drawable.ic_wechat_location, R.string.wechat_location),
    anonymous(R.drawable.ic_wechat_anonymous, R.string.wechat_anonymous),
    /**
     * anonymous and withdrawAnonymous share one icon and differ only in their label. Code that
     * must tell them apart has to compare the constants or the label ids, not the image ids.
     */
    withdrawAnonymous(R.drawable.ic_wechat_anonymous,R.string.wechat_withdrawanonymous);

    @DrawableRes
    private int itemImage;
    @StringRes
    private int itemName;

    WechatMenuItem(@DrawableRes int itemImage, @StringRes int itemName) {
        this.itemImage = itemImage;
        this.itemName = itemName;
    }

    @DrawableRes
    public int getItemImage() {
        return itemImage;
    }

    @StringRes
    public int getItemName() {
        return itemName;
    }
}
