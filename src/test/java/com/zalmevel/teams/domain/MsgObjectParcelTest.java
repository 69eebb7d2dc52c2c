package com.zalmevel.teams.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An outgoing message passed through a parcel, as in an intent or a bundle, comes back whole. */
@RunWith(RobolectricTestRunner.class)
public class MsgObjectParcelTest {

    /** A chat record keeps its title, the chat it comes from, its records and its id. */
    @Test
    public void chatRecordKeepsItsContent() {
        List<UIChatRecord> records = new ArrayList<>();
        records.add(new UIChatRecord("Ann", 1, "See you at nine"));
        MsgObject sent = MsgObject.getChatRecordObject("Chat with Ann",
                ChatTarget.getSingleMsgTarget("c1", "u7"), records, "r42");

        Parcel parcel = Parcel.obtain();
        MsgObject got;
        try {
            parcel.writeParcelable(sent, 0);
            parcel.setDataPosition(0);
            got = parcel.readParcelable(MsgObject.class.getClassLoader());
        } finally {
            parcel.recycle();
        }

        assertEquals(MsgType.CHAT_RECORD, got.getMsgType());
        assertEquals("Chat with Ann", got.chatRecordTitle);
        assertNotNull("the chat of the record is lost", got.chatRecordTarget);
        assertEquals("u7", got.chatRecordTarget.getrUid());
        assertEquals(1, got.chatRecordList.size());
        assertEquals("See you at nine", got.chatRecordList.get(0).content);
        assertEquals("r42", got.chatRecordId);
    }
}
