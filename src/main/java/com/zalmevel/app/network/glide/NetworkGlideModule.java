package com.zalmevel.app.network.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module; Glide's annotation processor (com.github.bumptech.glide:compiler) makes
 * the GlideApp, GlideRequests and GlideRequest classes of this package from it.
 */
@GlideModule
public final class NetworkGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
