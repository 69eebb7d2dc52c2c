package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.db.ChatDao;
import com.zalmevel.teams.model.Chat;
import com.zalmevel.teams.model.ChatImage;
import com.zalmevel.teams.model.EmployeeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The history pictures screen of a chat. */
@RunWith(RobolectricTestRunner.class)
public class WeChatImgsJobTest extends BackendTestCase {

    /** A chat's stored picture message shows on the chat's history pictures screen. */
    @Test
    public void historyPicturesShowTheChatsPictures() throws Exception {
        loginDemo();
        EmployeeInfo colleague = new EmployeeInfo();
        colleague.setId("7001");
        Chat message = new Chat();
        message.setId("9001");
        message.setSender(colleague);
        message.setType(Chat.ChatType.IMAGE);
        message.setPostTime(System.currentTimeMillis());
        Chat.ChatImage picture = new Chat.ChatImage();
        picture.setId("501");
        picture.setName("whiteboard.jpg");
        picture.setImageUrl("base/download/img/501");
        picture.setSmallUrl("base/download/img/501/small");
        picture.setBigUrl("base/download/img/501/big");
        message.setChatImage(picture);
        ChatDao.getInstance(app).insertChatMessage(message);

        // as OpenIntentUtilty.getMoreChatImgs opens it for the chat with the colleague
        WeChatImgsActivity screen = Robolectric.buildActivity(WeChatImgsActivity.class,
                new Intent(app, WeChatImgsActivity.class).putExtra("CHAT_ID", "7001")).setup().get();
        await(() -> screen.adapter != null);
        assertEquals(1, screen.adapter.getCount());
        assertEquals("base/download/img/501/small", ((ChatImage) screen.adapter.getItem(0)).getSmallUrl());
    }
}
