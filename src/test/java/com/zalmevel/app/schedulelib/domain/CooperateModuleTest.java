package com.zalmevel.app.schedulelib.domain;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The source module of an arrangement or memo: only the chat modules count as chat, any other module is simply not one. */
@RunWith(RobolectricTestRunner.class)
public class CooperateModuleTest {

    @Test
    public void otherModulesAreNotChats() {
        assertFalse(CooperateModule.isChat("matter"));
        assertFalse(CooperateModule.isSingleChat("matter"));
        assertFalse(CooperateModule.isGroupChat("matter"));
        assertTrue(CooperateModule.isChat("groupChat"));
        assertTrue(CooperateModule.isSingleChat("singleChat"));
    }
}
