/*
 * Declares storage for Attachment records: single or bulk insert, delete by target id or by
 * reference id, update, existence check, counts, and loads of all, of a range, by ids or by
 * reference id.
 */
package com.zalmevel.teams.db.impl;

import android.annotation.SuppressLint;

import com.zalmevel.teams.model.Attachment;

import java.util.ArrayList;

public interface IAttachmentService {
	public long insertAttachment(Attachment value);
	public void insertAttachment(ArrayList<Attachment> values);
	public int deleteAttachment(String targetId);
	public int deleteAttachmentByRefId(String refId);
	public int updateAttachment(Attachment value);
	public boolean existAttachment(String targetId);
	@SuppressLint("DefaultLocale")
	public ArrayList<Attachment> loadAllAttachment(int startIndex, int endIndex);
	public ArrayList<Attachment> loadAllAttachment();
	public int loadAttachmentCount();
	@SuppressLint("DefaultLocale")
	public ArrayList<Attachment> loadAttachmentsByIds(String ids);
	public ArrayList<Attachment> loadAttachmentsByRefId(String refId);

}
