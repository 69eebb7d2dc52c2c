package com.zalmevel.app.imkit.generator;

import android.graphics.Bitmap;

/**
 * Makes the avatar of a person who has no picture from his name, in the given background and
 * text colours (the app version's avatar settings).
 */
public interface PersonalAvatarGenerator {

    Bitmap generate(String name, int bgColor, String textColor);
}
