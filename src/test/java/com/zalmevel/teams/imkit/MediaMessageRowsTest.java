package com.zalmevel.teams.imkit;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imkit.fragment.ConversationFragment;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Image and voice messages on the chat screen as WeaverIM opens it (WeaverIM.startConversation):
 * a picture picked in the keyboard's photo strip and a recorded voice clip are sent through the
 * chat's own send path and show as rows, the picture as an image and the clip with its duration.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaMessageRowsTest extends ImJoinTestCase {

    @Test
    public void imageAndVoiceShowAsRows() throws Exception {
        loginDemo();
        User me = imLoginAs(SharedPreferencesUtil.getLoginUserId(app));
        ChatTarget target = ChatTarget.getSingleMsgTarget(me.getCid(), "u2");
        File picture = new File(app.getFilesDir(), "photo.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        File clip = new File(app.getFilesDir(), "voice.amr");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
        }

        ActivityController<WeaverLinkActivity> controller = Robolectric.buildActivity(WeaverLinkActivity.class,
                WeaverIM.startConversationIntent(app, target)).setup();
        try {
            ConversationFragment chat = (ConversationFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
            // the photo strip's send (FuncListener.onMediaSend) and the record button's end (RecordListener)
            chat.onMediaSend(Collections.singletonList(picture.getPath()));
            chat.onFinishRecord(clip.getPath(), 3000);

            RecyclerView list = controller.get().findViewById(R.id.et_message_list);
            String duration = app.getString(R.string.et_voice_duration, 3);
            await(() -> {
                laidOut(list);
                boolean image = false;
                boolean voice = false;
                for (int i = 0; i < list.getChildCount(); i++) {
                    View row = list.getChildAt(i);
                    View img = row.findViewById(R.id.et_img_content);
                    image |= img != null && img.isShown() && img.getWidth() > 0 && img.getHeight() > 0;
                    TextView length = row.findViewById(R.id.et_tv_duration);
                    voice |= length != null && length.isShown() && duration.contentEquals(length.getText());
                }
                return image && voice;
            });
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** The chat's receiver, which clears the shown history or adds sent messages, takes only the app's own broadcasts. */
    @Test
    public void chatReceiverIsNotExported() throws Exception {
        loginDemo();
        User me = imLoginAs(SharedPreferencesUtil.getLoginUserId(app));
        ActivityController<WeaverLinkActivity> controller = Robolectric.buildActivity(WeaverLinkActivity.class,
                WeaverIM.startConversationIntent(app, ChatTarget.getSingleMsgTarget(me.getCid(), "u2"))).setup();
        try {
            org.robolectric.shadows.ShadowApplication.Wrapper receiver = org.robolectric.Shadows.shadowOf(app)
                    .getRegisteredReceivers().stream()
                    .filter(w -> w.intentFilter.hasAction("com.zalmevel.teams.ACTION_CLEAR_CHAT_HISTORY")).findFirst().get();
            assertEquals(android.content.Context.RECEIVER_NOT_EXPORTED,
                    receiver.flags & android.content.Context.RECEIVER_NOT_EXPORTED);
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
