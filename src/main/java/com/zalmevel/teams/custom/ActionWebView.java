/*
 * Replaces the text-selection menu of a com.tencent.smtt WebView with caller-supplied actions, and
 * runs JavaScript on the page. When a selection mode starts, the menu is rebuilt from the action
 * list, and the system paste item is the only one kept. Choosing an action runs a script that
 * reads the page selection and hands it back through the JSInterface bridge to the listener, so
 * linkJSInterface must be called first for actions to report back. callJs and quickCallJs run
 * scripts from the main thread, posting there first when called from another thread.
 */
package com.zalmevel.teams.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
@SuppressLint("SetJavaScriptEnabled")
public class ActionWebView extends WebView {
    /**
     * Actions shown in the selection menu, in this order. setActionList stores the caller's list
     * itself, so later changes to that list show up in the next menu.
     */
    private List<ActionMenu> mActionList = new ArrayList<>();
    /**
     * Open selection mode, kept so releaseAction can finish it after an action is chosen.
     */
    private ActionMode mActionMode;
    private ActionSelectListener mActionSelectListener;
    /**
     * Bound to the main looper so safeCallJs can hand script calls to the UI thread.
     */
    private Handler mHandler;

    public ActionWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler(Looper.getMainLooper());
    }

    public ActionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler(Looper.getMainLooper());
    }

    public ActionWebView(Context context) {
        super(context);
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Both overloads let the superclass build the mode and its menu first, then pass it through
     * resolveActionMode, which rewrites the items.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        ActionMode actionMode = super.startActionMode(callback);
        actionMode = resolveActionMode(actionMode);
        return actionMode;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        ActionMode actionMode = super.startActionMode(callback, type);
        actionMode = resolveActionMode(actionMode);
        return actionMode;
    }

    /**
     * Finds the paste item by matching titles against the action_menu_paste string, clears the
     * menu, then adds one item per mActionList entry with group 0 and order 0. Click listeners go
     * on every item present at that point, so only the custom actions get them. Paste is re-added
     * afterwards with its original group, id, order and title, and gets no listener from here. A
     * null mode is stored and returned as is.
     */
    private ActionMode resolveActionMode(ActionMode actionMode) {
        if (actionMode != null) {
            Menu menu = actionMode.getMenu();
            this.mActionMode = actionMode;
            MenuItem pasteItem = null;
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                String pasteString = getContext().getResources().getString(R.string.action_menu_paste);
                if (pasteString.equals(item.getTitle())) {
                    pasteItem = item;
                    break;
                }
            }
            menu.clear();
            for (int i = 0; i < mActionList.size(); i++) {
                ActionMenu action = mActionList.get(i);
                menu.add(0, action.id, 0, action.title);
            }
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // The selection script is dispatched before the mode is finished; its
                        // result arrives later through the bridge.
                        getSelectedData(menuItem);
                        releaseAction();
                        return true;
                    }
                });
            }

            if (pasteItem != null) {
                menu.add(pasteItem.getGroupId(), pasteItem.getItemId(), pasteItem.getOrder(), pasteItem.getTitle());
            }
        }
        this.mActionMode = actionMode;
        return actionMode;
    }

    /**
     * With no open mode this does nothing; otherwise it finishes the mode and drops the reference.
     */
    private void releaseAction() {
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
    }


    /**
     * Builds a self-invoking script that reads the selection with whichever of
     * window.getSelection, document.getSelection or document.selection exists, then calls
     * JSInterface.callback with the text and the item id. API 19 and up run it with
     * evaluateJavascript; older versions load it as a javascript: URL.
     */
    @SuppressLint("NewApi")
    private void getSelectedData(MenuItem menuItem) {
        String webViewUrl = "javascript:" +
                "(function getSelectedText() {" +
                "var txt;" +
                "var title = \"" + menuItem.getTitle().toString() + "\";" +
                "var menuItemId = " + menuItem.getItemId() + ";" +
                "if (window.getSelection) {txt = window.getSelection().toString();} else if (window.document.getSelection) {txt = window.document.getSelection().toString();} else if (window.document.selection) {txt = window.document.selection.createRange().text;}" +
                "JSInterface.callback(txt, menuItemId);" +
                "})()";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(webViewUrl, null);
        } else {
            loadUrl(webViewUrl);
        }
    }

    /**
     * Registers the bridge under the name JSInterface, which is the name the selection script
     * calls. Without it, chosen actions never reach the listener.
     */
    public void linkJSInterface() {
        this.addJavascriptInterface(new ActionSelectInterface(this), "JSInterface");
    }

    /**
     * Builds javascript:method(args) with the arguments joined by concat. A null or empty params
     * array gives method(), so quickCallJs("init", cb) runs javascript:init(). The method name is
     * inserted as given.
     */
    public void quickCallJs(String method, ValueCallback<String> callback, String... params) {
        StringBuilder call = new StringBuilder();
        call.append("javascript:");
        call.append(method);
        if (params != null && params.length > 0) {
            call.append("(");
            String concatString = concat(params);
            call.append(concatString);
            call.append(")");
        } else {
            call.append("()");
        }
        callJs(call.toString(), callback);
    }


    /**
     * Off the main thread, this posts itself to the main looper and returns at once, so the
     * callback runs later. On the main thread, API 19 and up use evaluateJavascript; older
     * versions use loadUrl, which never invokes the callback.
     */
    public void callJs(final String js, final ValueCallback<String> callback) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            safeCallJs(js, callback);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.evaluateJavascript(js, callback);
        } else {
            this.loadUrl(js);

        }
    }

    private void safeCallJs(final String js, final ValueCallback<String> callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActionWebView.this.callJs(js, callback);
            }
        });
    }

    /**
     * Joins parameters with " , ". A value that Utility.isJson accepts is inserted raw; any other
     * value becomes a quoted JSON string via JSONObject.quote. For example, a rejected value abc
     * becomes "abc" in the call, with quotes and newlines escaped.
     */
    private String concat(String... params) {
        StringBuilder paramsJson = new StringBuilder();
        for (int i = 0; i < params.length; i++) {
            String param = params[i];
            if (!Utility.isJson(param)) {
                paramsJson.append(JSONObject.quote(String.valueOf(param)));
            } else {
                paramsJson.append(param);
            }
            if (i != params.length - 1) {
                paramsJson.append(" , ");
            }
        }
        return paramsJson.toString();
    }

    /**
     * Text starting with [ must parse as a JSONArray, and any other text as a JSONObject; null or
     * empty text gives false. [1,2] and {"a":1} are true, while abc and [x are false. " [1]" with
     * a leading space is tried as an object and fails.
     */
    static boolean isJson(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        boolean json = true;
        try {
            if (content.startsWith("[")) {
                new JSONArray(content);
            } else {
                new JSONObject(content);
            }
        } catch (JSONException e) {
            json = false;
        }

        return json;
    }


    public void setActionList(List<ActionMenu> actionList) {
        this.mActionList = actionList;
    }

    public void setActionSelectListener(ActionSelectListener actionSelectListener) {
        this.mActionSelectListener = actionSelectListener;
    }

    public void dismissAction() {
        releaseAction();
    }

    /**
     * Receives the chosen action id and the selected text; it is called from the page bridge, not
     * directly from the menu click.
     */
    public interface ActionSelectListener {
        void onClick(@IdRes int menuId, String selectedText);
    }

    /**
     * Pairs a menu item id with a title string resource; resolveActionMode passes both to
     * Menu.add.
     */
    public static class ActionMenu {
        @IdRes
        private int id;

        @StringRes
        private int title;

        public ActionMenu(int id, int title) {
            this.id = id;
            this.title = title;
        }
    }

    /**
     * Exposed to page script as JSInterface. Its callback forwards to the outer listener and drops
     * the result when no listener is set.
     */
    private class ActionSelectInterface {
        ActionWebView mContext;

        /**
         * Instantiate the interface and set the context
         */
        ActionSelectInterface(ActionWebView c) {
            mContext = c;
        }

        @JavascriptInterface
        public void callback(String selectedText, int menuId) {
            if (mActionSelectListener != null) {
                mActionSelectListener.onClick(menuId, selectedText);
            }
        }
    }
}
