package com.zalmevel.app.util.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Keeps a PopupWindow out of screenshots and screen recordings: its WindowManager is wrapped so
 * that the window is added with FLAG_SECURE. Call it before the popup is shown.
 */
public class PopNoRecordProxy {

    private static final PopNoRecordProxy INSTANCE = new PopNoRecordProxy();

    public static PopNoRecordProxy instance() {
        return INSTANCE;
    }

    public void noScreenRecord(PopupWindow popupWindow) {
        if (popupWindow == null) {
            return;
        }
        try {
            Field field = PopupWindow.class.getDeclaredField("mWindowManager");
            field.setAccessible(true);
            final WindowManager windowManager = (WindowManager) field.get(popupWindow);
            if (windowManager == null || Proxy.isProxyClass(windowManager.getClass())) {
                return;
            }
            Object proxy = Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                    new Class<?>[]{WindowManager.class}, (p, method, args) -> {
                        if ("addView".equals(method.getName()) && args != null && args.length == 2
                                && args[1] instanceof WindowManager.LayoutParams) {
                            ((WindowManager.LayoutParams) args[1]).flags |= WindowManager.LayoutParams.FLAG_SECURE;
                        }
                        try {
                            return method.invoke(windowManager, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    });
            field.set(popupWindow, proxy);
        } catch (NoSuchFieldException | IllegalAccessException | RuntimeException e) {
            // the window then shows without the flag
        }
    }
}
