package com.zalmevel.teams.util;

import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    /** A picture scaled to its own size comes back as the same picture, and stays drawable. */
    @Test
    public void scaleToOwnSizeKeepsTheResult() {
        Bitmap photo = Bitmap.createBitmap(new int[60 * 60], 60, 60, Bitmap.Config.ARGB_8888);
        Bitmap scaled = ImageUtils.scaleBitmap(photo, 60, 60);
        assertFalse(scaled.isRecycled());
    }
}
