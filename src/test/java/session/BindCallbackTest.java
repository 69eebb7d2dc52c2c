package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.qiyuesuo.sdk.mobilecert.net.model.mobielcert.BaseResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Binding the app session to the signing service: saved only on code 0, every failure reported as 102. */
@RunWith(RobolectricTestRunner.class)
public class BindCallbackTest {

    @Test
    public void savesSessionOnlyWhenServerAccepts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final List<JSONObject> outcomes = new ArrayList<>();
        AppSessionBinder binder = new AppSessionBinder(app, response -> {
            try {
                outcomes.add(new JSONObject(response));
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        });

        new BindCallback(binder, "s-1").onSuccess(response(500, "session expired"));
        new BindCallback(binder, "s-2").onError(-1, new java.io.IOException("timeout"));
        assertNull(app.getSharedPreferences("app_session_binder", Context.MODE_PRIVATE).getString("session_id", null));
        assertEquals(102, outcomes.get(0).getInt("code"));
        assertEquals(true, outcomes.get(0).getString("message").contains("session expired"));
        assertEquals(102, outcomes.get(1).getInt("code"));
        assertEquals(true, outcomes.get(1).getString("message").contains("timeout"));

        new BindCallback(binder, "s-3").onSuccess(response(0, "ok"));
        assertEquals("s-3", app.getSharedPreferences("app_session_binder", Context.MODE_PRIVATE).getString("session_id", null));
        assertEquals(0, outcomes.get(2).getInt("code"));
    }

    private static BaseResponse response(int code, String message) {
        BaseResponse response = new BaseResponse();
        response.code = code;
        response.message = message;
        return response;
    }
}
