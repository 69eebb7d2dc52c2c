/*
 * Declares local placard storage: single and list inserts, deletion by id, and a paged read by
 * offset and limit.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.Placard;

import java.util.ArrayList;

public interface IplacardService {

    public void deleteLocalPlacard(String id);

    public void insertPlacard(ArrayList<Placard> placards);

    public void insertPlacard(Placard placards);

    ArrayList<Placard> getLocalPlacards(int offset, int limit);

}
