/*
 * Declares a callback that receives a string tag when a JavaScript function is called.
 */
package com.zalmevel.teams.voice;

public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
