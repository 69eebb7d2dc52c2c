package com.zalmevel.teams.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.zalmevel.teams.logic.DomainManage;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.MainlineLink;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.Task;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The items linked to a project, as kept on the device, that an employee may see. */
@RunWith(RobolectricTestRunner.class)
public class DomainDaoTest {

    /** A linked task the employee has no share entry for is not listed, not even as an empty item. */
    @Test
    public void linkedItemsListOnlyTheVisibleOnes() {
        Context app = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        TaskDao.getInstance(app).insertTask(gson.fromJson("{id:'3001',name:'Draft the plan',module:'task'}", Task.class));
        ShareEntryDao.getInstance(app).insertShareEntry(gson.fromJson(
                "{id:'5001',entityId:'3001',module:'task',shareType:'primary',sid:'2001'}", ShareEntry.class));
        MainLineDao mainlines = MainLineDao.getInstance(app);
        for (String target : new String[] {"3001", "3002"}) {
            MainlineLink link = new MainlineLink();
            link.setMainline("4001");
            link.setTargetId(target);
            link.setModule(Module.task);
            mainlines.insertMainlineLink(link);
        }

        ArrayList<DomainEntity> linked = DomainManage.getInstance(app).loadDomainEntitiesByMainline("4001", "2001", Module.task);
        assertEquals(1, linked.size());
        assertEquals("3001", linked.get(0).getId());
    }
}
