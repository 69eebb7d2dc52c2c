/*
 * Declares storage for OrgGroup records in ORG_GROUP and their member links in ORGGROUP_REF_USER,
 * where each link row holds a group id, user id and user name. Groups have the usual insert,
 * update, load, delete and delete-all. Membership links are added one at a time and removed by one
 * or by two Strings.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.OrgGroup;

import java.util.ArrayList;
import java.util.List;

public abstract interface IOrgGroupService
{
  public static final String TABLE_ORG_GROUP = "ORG_GROUP";
  public static final String FIELD_ID = "ID";
  public static final String FIELD_NAME = "NAME";
  public static final String FIELD_CREATETIME = "CREATETIME";
  public static final String FIELD_CREATOR_ID = "CREATORID";
  public static final String FIELD_COUNT = "COUNT";
  public static final String FIELD_ISPRIVATE = "ISPRIVATE";
  public static final String TABLE_ORGGROUP_REF_USER = "ORGGROUP_REF_USER";
  public static final String FIELD_REF_GROUP_ID = "ORGGROUPID";
  public static final String FIELD_REF_GROUP_USERID = "USERID";
  public static final String FIELD_REF_GROUP_USERNAME = "USERNAME";

  public abstract long insertOrgGroup(OrgGroup paramOrgGroup);

  public abstract void insertOrgGroups(ArrayList<OrgGroup> paramArrayList);

  public abstract int updateOrgGroup(OrgGroup paramOrgGroup);

  public abstract OrgGroup loadOrgGroup(String paramString);

  public abstract int deleteOrgGroup(String paramString);

  public abstract ArrayList<OrgGroup> loadAllOrgGroups();

  public abstract int deleteAllOrgGroups();

  /**
   * Takes three Strings with no type to tell them apart, so swapped arguments still compile.
   */
  public abstract long insertOrgGroupRef(String paramString1, String paramString2, String paramString3);

  public abstract int deleteOrgGroupRefs(String paramString1, String paramString2);

  public abstract int deleteOrgGroupRefs(String paramString);

  /**
   * The only method here that takes and returns a List rather than a String or an ArrayList.
   */
  public abstract List<OrgGroup> loadOrgGroupByIds(List<String> paramList);
}
