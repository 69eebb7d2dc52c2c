package com.zalmevel.teams.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalmevel.teams.model.OpenSea;

import java.util.List;

/**
 * Asks which open sea (customer pool) to use: a list of their names; the chosen one goes to the
 * listener.
 */
public class OpenSeaListDialog {

	public interface OnItemSelected {
		void onSelectedOpenSea(OpenSea openSea);
	}

	public void show(Context context, final List<OpenSea> openSeas, final OnItemSelected listener) {
		if (openSeas == null || openSeas.isEmpty()) {
			return;
		}
		String[] names = new String[openSeas.size()];
		for (int i = 0; i < openSeas.size(); i++) {
			names[i] = openSeas.get(i).getName();
		}
		new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.onSelectedOpenSea(openSeas.get(which));
				}
			}
		}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
