/*
 * A single no-argument callback for a gallery click.
 */
package com.zalmevel.teams.imkit.listener;

public interface OnGalleryClick {

	public void onGalleryClick();
}
