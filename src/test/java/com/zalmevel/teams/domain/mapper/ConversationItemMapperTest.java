package com.zalmevel.teams.domain.mapper;

import static org.junit.Assert.assertEquals;

import com.zalmevel.teams.db.SessionEntity;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Conversations stored in the local database and read back. */
@RunWith(RobolectricTestRunner.class)
public class ConversationItemMapperTest {

    /** A group chat of a task keeps the task's id when stored and loaded again. */
    @Test
    public void groupChatKeepsItsTask() {
        ConversationItem item = new ConversationItem();
        item.id = "s1";
        item.sessionType = 2;
        item.title = "Print the handbook";
        item.chatTarget = ChatTarget.getGroupMsgTarget("g9", 1, "t5");
        ConversationItemMapper mapper = new ConversationItemMapper();

        List<SessionEntity> stored = mapper.transformConversationItemList(Collections.singletonList(item));
        ConversationItem loaded = mapper.transformSessionEntityList(stored).get(0);

        assertEquals("g9", loaded.chatTarget.getGroupId());
        assertEquals("t5", loaded.chatTarget.getEntityId());
    }
}
