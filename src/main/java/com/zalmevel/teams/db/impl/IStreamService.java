/*
 * Declares single and list stream inserts and loading of streams for one user id.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.Stream;

import java.util.ArrayList;

public interface IStreamService {

	void insertStream(ArrayList<Stream> streams);

	ArrayList<Stream> loadStreams(String userId);

	long insertStream(Stream stream);

}
