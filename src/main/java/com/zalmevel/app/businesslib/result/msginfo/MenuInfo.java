/*
 * Serializable holder for two int menu settings, hdMenuApp and quickMenuApp, both reading 0 until
 * set because neither field has an initializer.
 */
package com.zalmevel.app.businesslib.result.msginfo;

import java.io.Serializable;

public class MenuInfo implements Serializable {
    private static final long serialVersionUID = -823715721973243842L;

    private int hdMenuApp;
    private int quickMenuApp;

    public int getHdMenuApp() {
        return hdMenuApp;
    }

    public void setHdMenuApp(int hdMenuApp) {
        this.hdMenuApp = hdMenuApp;
    }

    public int getQuickMenuApp() {
        return quickMenuApp;
    }

    public void setQuickMenuApp(int quickMenuApp) {
        this.quickMenuApp = quickMenuApp;
    }
}
