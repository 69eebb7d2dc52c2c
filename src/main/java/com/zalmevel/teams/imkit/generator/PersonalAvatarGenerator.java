package com.zalmevel.teams.imkit.generator;

import android.graphics.Bitmap;

/**
 * Makes the avatar of a person who has no picture from his name.
 */
public interface PersonalAvatarGenerator {

    Bitmap generate(String name);
}
