package com.lordedor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.ContextThemeWrapper;

import com.lordedor.keybroad.KeyBoardUtily;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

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

    @Test
    public void atBlockAddedBeforeLayoutShowsItsName() {
        CloudEditText edit = new CloudEditText(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        edit.addSpan("@Li Wei\t", "42", new HashMap<String, Object>(), 0, Constants.Atuser);

        ImageSpan[] blocks = edit.getText().getSpans(0, edit.length(), ImageSpan.class);
        assertEquals(1, blocks.length);
        assertTrue(blocks[0].getDrawable().getBounds().width() > 1);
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
