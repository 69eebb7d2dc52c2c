/*
 * Returns folders plus two permission flags that both default to true.
 */
package com.zalmevel.teams.model;

import java.util.List;

public class GetFolderListResult
{
	public List<Folder> folderList;
	public boolean allowCreateFolder = true;
	public boolean allowCreateDocument = true;

}
