package com.zalmevel.teams.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.screens.LaidOut;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The attachment list in download mode, scrolled as a finger does, and a row's download button tapped. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentAdapterTest {

    /** A row drawn in a recycled view, below the first screenful, hands its own attachment to the download. */
    @Test
    public void downloadOfScrolledRowActsOnItsAttachment() {
        ArrayList<Attachment> attachments = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            Attachment attachment = new Attachment();
            attachment.setId("a" + i);
            attachment.setName("file-" + i + ".txt");
            attachment.setSize(1024);
            attachment.setUploadTime("");
            attachments.add(attachment);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        View[] tapped = new View[1];
        AttachmentAdapter adapter = new AttachmentAdapter(activity, attachments, 200, true, v -> tapped[0] = v);
        list.setAdapter(adapter);
        View root = LaidOut.screen(activity);
        int firstScreenful = list.getChildCount();
        LaidOut.dragUp(root);
        LaidOut.dragUp(root);
        LaidOut.screen(activity);

        View row = list.getChildAt(1);
        int position = list.getPositionForView(row);
        assertTrue("the list scrolled past its first screenful", position >= firstScreenful);
        LaidOut.touch(root, row.findViewById(R.id.bt_download));
        assertNotNull(tapped[0]);
        assertEquals("file-" + position + ".txt", adapter.getItem((Integer) tapped[0].getTag()).getName());
    }
}
