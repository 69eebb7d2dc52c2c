/*
 * Connects scan results to the dialog by registering it as the sole observer at construction. It
 * forwards each found device through Observable and reports dismissal to the event listener with
 * code 1.
 */
package com.mividex.esbtscanner.ui;

import com.mividex.esbtscanner.EsDeviceInfo;

import java.util.Observable;

class DeviceScanNotifier extends Observable {
	private EsUIScanner.EventListener listener;
	private	DeviceListDialog dialog;


	public DeviceScanNotifier(DeviceListDialog dialog, EsUIScanner.EventListener listener) {
		this.listener = listener;
		this.dialog = dialog;
		addObserver(dialog);
	}
	
	void notifyDismissed() {
		if (listener != null) {
			listener.onEvent(1, dialog.isShowing());
		}
	}
	
	void notifyDeviceFound(EsDeviceInfo info) {
		// Without setChanged, notifyObservers sends nothing.
		setChanged();
		notifyObservers(info);
	}
}
