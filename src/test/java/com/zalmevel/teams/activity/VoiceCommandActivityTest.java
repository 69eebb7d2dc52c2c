package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * Voice commands: the recognised sentence (handed to the screen's recognizer listener, where the
 * speech engine would) is resolved by the parser chain; "create task ..." asks for confirmation and
 * "确定" opens the task form with the spoken title.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandActivityTest {

    @Test
    public void confirmedCreateTaskCommandOpensTaskForm() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        VoiceCommandActivity activity = Robolectric.buildActivity(VoiceCommandActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        speak(activity, "新建任务整理周报");
        assertNull(shadowOf(activity).getNextStartedActivity());
        speak(activity, "确定");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateTaskActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("整理周报", started.getStringExtra("TASK_TITLE"));
    }

    @Test
    public void scheduleAtElevenInChineseNumeralsStartsAtEleven() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        VoiceCommandActivity activity = Robolectric.buildActivity(VoiceCommandActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        speak(activity, "明天上午十一点开会");
        speak(activity, "确定");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScheduleCreatandDetailActivity.class.getName(), started.getComponent().getClassName());
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(started.getLongExtra("EXTRA_AGENDA_CREATE_STARTDATE", 0));
        assertEquals(11, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, start.get(Calendar.MINUTE));
    }

    private static void speak(VoiceCommandActivity activity, String sentence) throws Exception {
        JSONArray words = new JSONArray();
        for (int i = 0; i < sentence.length(); i++) {
            words.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", sentence.substring(i, i + 1)))));
        }
        Field field = VoiceCommandActivity.class.getDeclaredField("mRecognizerListener");
        field.setAccessible(true);
        RecognizerListener listener = (RecognizerListener) field.get(activity);
        listener.onBeginOfSpeech();
        listener.onResult(new RecognizerResult(new JSONObject().put("ws", words).toString()), true);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
