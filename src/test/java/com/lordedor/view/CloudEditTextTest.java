package com.lordedor.view;

import static org.junit.Assert.assertEquals;

import android.text.Editable;
import android.view.ContextThemeWrapper;

import com.lordedor.keybroad.KeyBoardUtily;
import com.zalmevel.teams.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sj.keyboard.widget.EmoticonSpan;

/** The comment box with the emoticon keyboard's filter: ":name:" tokens typed or set become emoticons. */
@RunWith(RobolectricTestRunner.class)
public class CloudEditTextTest {

    @Test
    public void showsKnownEmoticonTokensAsImages() {
        CloudEditText edit = new CloudEditText(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        KeyBoardUtily.initEmoticonsEditText(edit);

        edit.setText("ok :smile::nosuch: :sweat_smile:");
        Editable text = edit.getText();
        EmoticonSpan[] spans = text.getSpans(0, text.length(), EmoticonSpan.class);
        assertEquals(2, spans.length);
        assertEquals("[3, 10, 19, 32]", ranges(text, spans));

        text.append(" :joy:");
        spans = text.getSpans(0, text.length(), EmoticonSpan.class);
        assertEquals("[3, 10, 19, 32, 33, 38]", ranges(text, spans));
    }

    private static String ranges(Editable text, EmoticonSpan[] spans) {
        java.util.List<Integer> bounds = new java.util.ArrayList<>();
        for (EmoticonSpan span : spans) {
            bounds.add(text.getSpanStart(span));
            bounds.add(text.getSpanEnd(span));
        }
        java.util.Collections.sort(bounds);
        return bounds.toString();
    }
}
