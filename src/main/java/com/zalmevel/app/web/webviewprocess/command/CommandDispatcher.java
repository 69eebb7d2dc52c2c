package com.zalmevel.app.web.webviewprocess.command;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands a call that a web page makes through the JS bridge to the command of that name. The
 * commands of all modules are found with java.util.ServiceLoader (META-INF/services under
 * WebProCommand and MainProCommand), so the web module does not depend on the modules that hold
 * them. A WebProCommand gets the page's activity and root view; a MainProCommand only the data.
 */
public class CommandDispatcher {

    private static final String TAG = "CommandDispatcher";

    private static volatile CommandDispatcher sInstance;

    private final Map<String, WebProCommand> mWebCommands = new ConcurrentHashMap<>();
    private final Map<String, MainProCommand> mMainCommands = new ConcurrentHashMap<>();

    private CommandDispatcher() {
        for (WebProCommand command : load(WebProCommand.class)) {
            mWebCommands.put(command.name(), command);
        }
        for (MainProCommand command : load(MainProCommand.class)) {
            mMainCommands.put(command.name(), command);
        }
    }

    public static CommandDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (CommandDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new CommandDispatcher();
                }
            }
        }
        return sInstance;
    }

    private static <T> java.util.List<T> load(Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        Iterator<T> it = ServiceLoader.load(type, CommandDispatcher.class.getClassLoader()).iterator();
        while (true) {
            try {
                if (!it.hasNext()) {
                    break;
                }
                found.add(it.next());
            } catch (ServiceConfigurationError e) {
                // a registered command that is not in this build
                AppLog.e(TAG, "command not loaded: " + e.getMessage());
            }
        }
        return found;
    }

    /** True when a command of this name is registered. */
    public boolean hasCommand(String name) {
        return name != null && (mWebCommands.containsKey(name) || mMainCommands.containsKey(name));
    }

    /**
     * Runs the command that the page called by name.
     *
     * @param params the page's data as JSON text, may be empty
     * @return false when no command has this name (the page is then answered with an error)
     */
    public boolean exec(FragmentActivity activity, View rootView, String name, String params, CallBackFunction callBack) {
        CallBackFunction function = callBack != null ? callBack : data -> {
        };
        WebProCommand webCommand = name == null ? null : mWebCommands.get(name);
        MainProCommand mainCommand = name == null ? null : mMainCommands.get(name);
        if (webCommand == null && mainCommand == null) {
            function.onCallBack(AppJsonUtils.getErrorObject(AppJsonUtils.CODE_ERROR, "unsupported api: " + name).toString());
            return false;
        }
        try {
            JSONObject data = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
            if (webCommand != null) {
                webCommand.execute(activity, rootView, data, function);
            } else {
                mainCommand.execute(data, function);
            }
        } catch (Exception e) {
            AppLog.e(TAG, name + ": " + e);
            function.onCallBack(AppJsonUtils.getErrorObject(AppJsonUtils.CODE_ERROR, e.getMessage()).toString());
        }
        return true;
    }
}
