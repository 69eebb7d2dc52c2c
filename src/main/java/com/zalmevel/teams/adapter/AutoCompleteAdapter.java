/*
 * Suggests completions for a text field from a Cursor. When the user types, the
 * IAutoCompleteListener is asked for rows matching the text. Each row binds the single from column
 * into the to view, and a chosen row is turned back into text from that same column. With no text
 * or no listener set, the query returns null.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

import com.zalmevel.teams.custom.IAutoCompleteListener;

public class AutoCompleteAdapter extends SimpleCursorAdapter {
	private Context context;
	private String queryField;
	private com.zalmevel.teams.model.Module module;
	private IAutoCompleteListener autoCompleteListener;

	public AutoCompleteAdapter(Context ctx, int layout, Cursor c, String from,
			int to, com.zalmevel.teams.model.Module module) {
		super(ctx, layout, c, new String[] { from }, new int[] { to });
		context = ctx;
		queryField = from;
		this.module = module;
	}
	
	public void setAutoCompleteListener(IAutoCompleteListener autoCompleteListener) {
		this.autoCompleteListener = autoCompleteListener;
	}

	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		String filter = null;
		if (constraint != null) {
			filter = constraint.toString();
		}

		return filter == null || autoCompleteListener == null ? null : autoCompleteListener.querySuggestionsByContent(filter);
	}

	public CharSequence convertToString(Cursor cursor) {
		// Reads the column named at construction, so the query's cursor must include that column.
		return cursor.getString(cursor.getColumnIndex(queryField));
	}

}
