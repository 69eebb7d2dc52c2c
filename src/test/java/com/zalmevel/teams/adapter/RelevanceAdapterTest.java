package com.zalmevel.teams.adapter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.screens.LaidOut;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The relevance list filled under the all filter. */
@RunWith(RobolectricTestRunner.class)
public class RelevanceAdapterTest {

    private static Relevance relevance(String id, Module module, String name) {
        Relevance relevance = new Relevance();
        relevance.setObjectId("doc-1");
        relevance.setTargetId(id);
        relevance.setTargetModule(module);
        relevance.setTargetName(name);
        return relevance;
    }

    /** Relevances of a task and a customer added under All both show, each flagged with its module. */
    @Test
    public void allFilterShowsEveryModule() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        RelevanceAdapter adapter = new RelevanceAdapter(activity, false);
        list.setAdapter(adapter);
        ArrayList<Relevance> found = new ArrayList<>();
        found.add(relevance("t1", Module.task, "Print the handbook"));
        found.add(relevance("c1", Module.customer, "Sunrise Trading"));
        adapter.addRelevences(found, Module.all);

        View root = LaidOut.screen(activity);
        assertTrue(LaidOut.shows(root, "Print the handbook"));
        assertTrue(LaidOut.shows(root, "[" + activity.getString(Module.task.getDisplayName()) + "]"));
        assertTrue(LaidOut.shows(root, "Sunrise Trading"));
        assertTrue(LaidOut.shows(root, "[" + activity.getString(Module.customer.getDisplayName()) + "]"));
    }
}
