/*
 * Holds a target view, a user name, a caller's bitmap list and an optional bitmap name and size
 * for a Universal Image Loader request. All four ImageLoadingListener callbacks here are empty,
 * and the fields are protected so subclasses can read them.
 */
package com.zalmevel.teams.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.zalmevel.teams.custom.circularavatar.CircularImageView;

import java.util.ArrayList;

public class HardRefSimpleImageLoadingListener implements ImageLoadingListener {
    protected View tagView;
    protected String userName;
    /**
     * The constructors store the list reference they are given, so every listener built from one
     * list shares it.
     */
    protected ArrayList<Bitmap> bitmaps;
    /**
     * Null unless one of the two constructors that take bmpName is used.
     */
    protected String bmpName;
    /**
     * Stays 0 unless a constructor with a size argument is used.
     */
    protected int numSize = 0;

    public HardRefSimpleImageLoadingListener(View tagView, String userName, ArrayList<Bitmap> bitmaps, int size) {
        this.tagView = tagView;
        this.userName = userName;
        this.bitmaps = bitmaps;
        this.numSize = size;
    }

    public HardRefSimpleImageLoadingListener(View tagView, String userName, ArrayList<Bitmap> bitmaps) {
        this.tagView = tagView;
        this.userName = userName;
        this.bitmaps = bitmaps;
    }

    /**
     * The CircularImageView form has no user name, so userName is set to an empty string rather
     * than left null.
     */
    public HardRefSimpleImageLoadingListener(CircularImageView tagView, ArrayList<Bitmap> bitmaps) {
        this.tagView = tagView;
        this.userName = "";
        this.bitmaps = bitmaps;
    }

    public HardRefSimpleImageLoadingListener(View tagView, String bmpName, String userName, ArrayList<Bitmap> bitmaps, int size) {
        this.tagView = tagView;
        this.userName = userName;
        this.bitmaps = bitmaps;
        this.numSize = size;
        this.bmpName = bmpName;
    }

    public HardRefSimpleImageLoadingListener(View tagView, String bmpName, String userName, ArrayList<Bitmap> bitmaps) {
        this.tagView = tagView;
        this.userName = userName;
        this.bitmaps = bitmaps;
        this.bmpName = bmpName;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
    }

}
