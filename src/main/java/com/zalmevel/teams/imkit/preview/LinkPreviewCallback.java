package com.zalmevel.teams.imkit.preview;

/**
 * Told before a link's page is fetched and with what was found on it (isNull when nothing).
 */
public interface LinkPreviewCallback {

    void onPre();

    void onPos(SourceContent sourceContent, boolean isNull);
}
