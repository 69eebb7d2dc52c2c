/*
 * Callbacks the chat keyboard uses for its actions, for photo selection, and for a finished
 * recording with its path and time.
 */
package com.lordedor.keybroad;

import java.util.List;

public interface KeyboardListenter {

	void doShake();
	
	void doCamera();
	
	void doDooble();
	
	void doSpeech();

	void getPhoto();
	/**
	 * 选取的照片文件列表
	 * @param files
	 */
	void onPhotoSelect(List<String> files);
	
	void finishedRecord(String path, long time);
	
}
