package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.zalmevel.teams.R;
import com.zalmevel.teams.screens.LaidOut;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Dictation into a form (BaseRecognizerActivity): the pieces the recognition dialog hands back
 * (where the speech engine would deliver them) are appended to the typed title once the last one
 * arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateDocumentDictationTest {

    @Test
    public void dictatedTextIsAppendedToTitle() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CreateDocumentActivity activity = Robolectric.buildActivity(CreateDocumentActivity.class).setup().get();
        EditText title = activity.findViewById(R.id.tv_new_document_title);
        title.setText("季度");
        LaidOut.touch(LaidOut.screen(activity), activity.findViewById(R.id.iv_document_audio));

        Field field = RecognizerDialog.class.getDeclaredField("listener");
        field.setAccessible(true);
        RecognizerDialogListener listener = (RecognizerDialogListener) field.get(activity.recognizerDialog);
        listener.onResult(result("总结"), false);
        assertEquals("季度", title.getText().toString());
        listener.onResult(result("报告。"), true);
        assertEquals("季度总结报告。", title.getText().toString());
        assertEquals(title.getText().length(), title.getSelectionEnd());
    }

    private static RecognizerResult result(String text) throws Exception {
        JSONArray words = new JSONArray();
        for (int i = 0; i < text.length(); i++) {
            words.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", text.substring(i, i + 1)))));
        }
        return new RecognizerResult(new JSONObject().put("ws", words).toString());
    }
}
