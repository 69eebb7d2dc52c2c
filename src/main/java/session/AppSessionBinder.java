package session;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the app's session to the signing service: keeps the bound session id, and hands the
 * outcome ({"code", "message"}; 0 is success) to the next step.
 */
public class AppSessionBinder {

	/** The step run after binding, with the outcome as JSON text. */
	public interface DoNext {
		void todo(String response);
	}

	private static final String PREFS = "app_session_binder";
	private static final String KEY_SESSION = "session_id";

	private final Context context;
	public DoNext doNext;

	public AppSessionBinder(Context context, DoNext doNext) {
		this.context = context.getApplicationContext();
		this.doNext = doNext;
	}

	public void saveSession(String sessionId) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		prefs.edit().putString(KEY_SESSION, sessionId).apply();
	}

	public String buildResponse(int code, String message) {
		JSONObject object = new JSONObject();
		try {
			object.put("code", code);
			object.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
}
