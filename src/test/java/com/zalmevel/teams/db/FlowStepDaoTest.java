package com.zalmevel.teams.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.model.FlowStep;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Workflow steps kept in the local database and read back. */
@RunWith(RobolectricTestRunner.class)
public class FlowStepDaoTest {

    /** A step saved with its next step is loaded with that next step, so the chain of steps can be followed. */
    @Test
    public void loadedStepKeepsItsNextStep() {
        Context app = RuntimeEnvironment.getApplication();
        FlowStepDao dao = FlowStepDao.getInstance(app);
        // the steps as the server sends them: each names the step after it
        ArrayList<FlowStep> steps = new Gson().fromJson("[{id:'101',title:'Ask',type:'start',flowSequenceId:'q1',"
                + "nextStep:{id:'102'}},{id:'102',title:'Done',type:'end',flowSequenceId:'q1'}]",
                new TypeToken<ArrayList<FlowStep>>() {}.getType());
        dao.insertFlowStep(steps);

        FlowStep loaded = dao.loadFlowStep("101");
        assertNotNull("the step's next step is lost", loaded.getNextStep());
        assertEquals("102", loaded.getNextStep().getId());
    }
}
