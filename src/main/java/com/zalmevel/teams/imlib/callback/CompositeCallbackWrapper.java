package com.zalmevel.teams.imlib.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the wrappers of the requests a screen starts, so that all can be canceled at once when
 * the screen goes away.
 */
public class CompositeCallbackWrapper {

    private final List<CallbackWrapper> wrappers = new ArrayList<>();

    public synchronized void add(CallbackWrapper wrapper) {
        if (wrapper != null) {
            wrappers.add(wrapper);
        }
    }

    public synchronized void cancelAll() {
        for (CallbackWrapper wrapper : wrappers) {
            wrapper.cancel();
        }
        wrappers.clear();
    }
}
