package com.zalmevel.app.util.edit;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;

import org.json.JSONObject;

/**
 * An office app that edits a local file (filePath and the app's key in the bundle) and hands the
 * outcome back as JSON.
 */
public interface EidtFileApi {
    void editFile(Activity activity, Bundle bundle, ActivityResultCallback<JSONObject> callback);
}
