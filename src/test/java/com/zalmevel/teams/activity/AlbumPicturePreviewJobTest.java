package com.zalmevel.teams.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;

import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.multipimage.ImageItem;
import com.zalmevel.teams.screens.Album;
import com.zalmevel.teams.screens.LaidOut;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A picture of the phone's album in the full-screen preview that the picture picker's album grid opens. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPicturePreviewJobTest extends BackendTestCase {

    /** The preview opened as the album's grid opens it still shows the picture after the phone is turned. */
    @Test
    public void previewFromTheAlbumsGridOutlivesTurningThePhone() throws Exception {
        loginDemo();
        File picture = Album.jpeg(app, "beach.jpg", Color.BLUE);
        ImageItem item = new ImageItem();
        item.imagePath = picture.getAbsolutePath();
        item.thumbnailPath = item.imagePath;
        // the grid hands its pictures over in the shared list, and the touched one's index
        ArrayList<ImageItem> pictures = new ArrayList<>();
        pictures.add(item);
        Constants.mTempImageItemArrayList = pictures;
        Intent opened = new Intent(app, MultiplelocalPicActivity.class).putExtra("is_from_image_grid_fragment", true)
                .putExtra("EXTRA_ATTACHMENT_INDEX", 0);
        ActivityController<MultiplelocalPicActivity> preview = Robolectric.buildActivity(MultiplelocalPicActivity.class, opened).setup();
        String upload = app.getString(R.string.str_document_upload) + "(0)";
        assertTrue(LaidOut.shows(LaidOut.screen(preview.get()), upload));

        // turned with the phone, the screen is made anew
        preview.recreate();
        assertTrue(LaidOut.shows(LaidOut.screen(preview.get()), upload));
    }
}
