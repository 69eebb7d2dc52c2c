/*
 * Declares a batch insert of FollowCommonVo objects and a lookup of several of them from one id
 * String.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.FollowCommonVo;

import java.util.ArrayList;

public abstract interface IFollowCommonService
{
  public abstract void insertFollowCommonList(ArrayList<FollowCommonVo> paramArrayList);

  public abstract ArrayList<FollowCommonVo> loadFollowCommonVosByIds(String paramString);
}
