/*
 * Mutable public holder of user, department and group IDs plus three flags for authorizing new
 * files or folders. The lists start empty.
 */
package com.zalmevel.teams.model;

import java.util.ArrayList;

/**
 * 新建文件、文件夹的授权信息
 */
public class DocumentCreateAuthSetting {

  public ArrayList<String> userIds = new ArrayList<>();
  public ArrayList<String> deptIds = new ArrayList<>();
  public ArrayList<String> groupIds = new ArrayList<>();
  public boolean retainOriginAuth;
  public boolean syncSubfolder;
  public boolean selectAll;
}
