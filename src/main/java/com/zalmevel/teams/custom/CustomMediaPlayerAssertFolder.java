package com.zalmevel.teams.custom;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * The video player's media engine, which also plays videos bundled in the app's assets (an
 * address "assets://name"); any other address is played as usual.
 */
public class CustomMediaPlayerAssertFolder extends JZMediaSystem {

	private static final String ASSETS = "assets://";

	public CustomMediaPlayerAssertFolder() {
		super(null);
	}

	public CustomMediaPlayerAssertFolder(Jzvd jzvd) {
		super(jzvd);
	}

	@Override
	public void prepare() {
		Object url = jzvd == null || jzvd.jzDataSource == null ? null : jzvd.jzDataSource.getCurrentUrl();
		if (url == null || !url.toString().startsWith(ASSETS)) {
			super.prepare();
			return;
		}
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			AssetFileDescriptor fd = jzvd.getContext().getAssets()
					.openFd(url.toString().substring(ASSETS.length()));
			mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			if (SAVED_SURFACE != null) {
				mediaPlayer.setSurface(new android.view.Surface(SAVED_SURFACE));
			}
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
