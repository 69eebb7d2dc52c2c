package com.zalmevel.app.util.btnFloatDialog;

/**
 * A button of a floating action dialog: its type (what it does) and its label.
 */
public class WebButton {

    private final int buttonType;
    private final String name;

    public WebButton(int buttonType, String name) {
        this.buttonType = buttonType;
        this.name = name;
    }

    public int getButtonType() {
        return buttonType;
    }

    public String getName() {
        return name;
    }
}
