/*
 * Declares storing, listing and deleting Remaind objects, one at a time or all together; none of
 * its methods returns a count or an id.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.Remaind;

import java.util.ArrayList;

public abstract interface IRemaindService
{
  public abstract void insertRemaind(Remaind paramRemaind);

  public abstract void deleteRemaind(String paramString);

  public abstract ArrayList<Remaind> getRemaindsFormDB();

  public abstract void inserRemainds(ArrayList<Remaind> paramArrayList);

  public abstract void deleteAllRemaind();
}
