/*
 * Supplies autocomplete suggestions as a Cursor for typed content.
 */
package com.zalmevel.teams.custom;

import android.database.Cursor;

/**
 * Description:自动列表接口
 */
public interface IAutoCompleteListener {
    Cursor querySuggestionsByContent(String strContent);
}
