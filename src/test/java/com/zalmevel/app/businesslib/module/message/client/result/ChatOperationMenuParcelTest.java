package com.zalmevel.app.businesslib.module.message.client.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A chat menu handed to another screen (in an Intent's extras) arrives with its submenus. */
@RunWith(RobolectricTestRunner.class)
public class ChatOperationMenuParcelTest {

    @Test
    public void menuKeepsItsSubmenusAcrossAParcel() {
        ChatOperationMenu child = new ChatOperationMenu();
        child.setName("Leave request");
        ChatOperationMenu menu = new ChatOperationMenu();
        menu.setName("Forms");
        menu.setMenuSign("forms");
        menu.setSingleDetail(new ArrayList<>(Arrays.asList("u1", "u2")));
        menu.setChildren(new ArrayList<>(Arrays.asList(child)));
        Bundle extras = new Bundle();
        extras.putParcelable("menu", menu);

        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(extras);
        parcel.setDataPosition(0);
        Bundle received = parcel.readBundle(ChatOperationMenu.class.getClassLoader());
        parcel.recycle();
        ChatOperationMenu got = received.getParcelable("menu");

        assertEquals("Forms", got.getName());
        assertNotNull("submenus lost", got.getChildren());
        assertEquals(1, got.getChildren().size());
        assertEquals("Leave request", got.getChildren().get(0).getName());
        assertEquals("forms", got.getMenuSign());
        assertEquals(Arrays.asList("u1", "u2"), got.getSingleDetail());
    }
}
