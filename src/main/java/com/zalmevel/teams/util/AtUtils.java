/*
 * Inserts mention spans for users, departments, groups and an optional whole-audience tag into a
 * CloudEditText at the caret. The full overload loads each kind of target by id through
 * EmployeeManage. It then handles users, departments, groups and the all-members tag in that
 * order, placing "@name" plus a tab for each through addSpan, with a map holding start, end and a
 * CommentAtUser. A flag carried between the stages lets only the first item of the first non-empty
 * stage remove the character before the caret when isDelete is set. The two shorter overloads fill
 * in defaults.
 */
package com.zalmevel.teams.util;

import android.content.Context;
import android.text.TextUtils;

import com.lordedor.view.CloudEditText;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.CommentAtUser;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.OrgGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtUtils {
	
	/**
	 * Defaults to isAllMember false and a null allMemberid, and through the next overload to
	 * isDelete true, so the character before the caret is removed.
	 */
	public static void insertAtUsers(Context context,
			List<String> userIds,List<String> deptsIds,List<String> groupIds , boolean hasAtAll,
			CloudEditText mcetComment) {
		insertAtUsers(context, userIds, deptsIds, groupIds, hasAtAll, mcetComment,false,null);
	}
	
	/**
	 * Keeps isDelete true; only the three id lists, the field and the all-members choice vary.
	 */
	public static void insertAtUsers(Context context,
			List<String> userIds,List<String> deptsIds,List<String> groupIds , boolean hasAtAll,
			CloudEditText mcetComment,boolean isAllMember,String allMemberid) {
		insertAtUsers(context, userIds, deptsIds, groupIds, hasAtAll, mcetComment, isAllMember, allMemberid, true);
	}

	public static void insertAtUsers(Context context, List<String> userIds,
			List<String> deptsIds, List<String> groupIds, boolean hasAtAll,
			CloudEditText mcetComment, boolean isAllMember,String allMemberid, boolean isDelete) {
		// atemp stays true while no earlier stage has inserted anything; the stage that sees it
		// true lets its first item remove the character before the caret.
		boolean atemp = false;
		EmployeeManage employeeManage = EmployeeManage.getInstance(context);
		List<EmployeeInfo> employees = employeeManage.loadUserByIds(userIds);
		String users = "";
		// A value of -1 means the field has no selection, and the caret is then taken as the end
		// of the text.
		int cursorPos = mcetComment.getSelectionStart();
		if (cursorPos == -1) { // 处于未获得焦点状态
			cursorPos = mcetComment.getText().length(); // 光标移动到文本尾部
		}
		if (employees != null) {
			for (EmployeeInfo employeeInfo : employees) {
				if (TextUtils.isEmpty(users)) {
					 // With isDelete the caret needs a character before it, since
					 // delete(cursorPos-1, cursorPos) runs on it; the span then begins where that
					 // character was.
					 if(isDelete)
						 mcetComment.getEditableText().delete(cursorPos-1, cursorPos);
					users = "@" + employeeInfo.getName() + "\t" ;
					Map<String, Object> valueMap = new HashMap<String, Object>();
					valueMap.put("start", isDelete?cursorPos-1:cursorPos);
					// end covers the '@' and the name but not the tab. Example: caret 10, a
					// 3-character name and isDelete give a removal at 9, start 9 and end 13.
					valueMap.put("end", (isDelete?cursorPos:cursorPos+1) +  employeeInfo.getName().length());
					CommentAtUser atUser = new CommentAtUser();
					atUser.setUserId(employeeInfo.getId());
					atUser.setUserName(employeeInfo.getName());
					atUser.setAtType(Constants.Atuser);
					valueMap.put("matuser", atUser);
					mcetComment.addSpan("@" + employeeInfo.getName() +"\t", employeeInfo.getId(),valueMap,isDelete?cursorPos-1:cursorPos,Constants.Atuser);
					// Advances past the whole inserted "@name\t", which is the name length plus 2,
					// with one taken back for the removed character. In the example above the
					// position moves from 10 to 14, or from 10 to 15 without isDelete.
					cursorPos += employeeInfo.getName().length() + (isDelete?1:2);
				} else {
					// Later items go straight in at the running position with no removal; users is
					// only kept to tell whether anything was inserted.
					users += "@" + employeeInfo.getName() + "\t";
					Map<String, Object> valueMap = new HashMap<String, Object>();
					valueMap.put("start", cursorPos);
					valueMap.put("end", cursorPos + 1 + employeeInfo.getName().length());
					CommentAtUser atUser = new CommentAtUser();
					atUser.setUserId(employeeInfo.getId());
					atUser.setUserName(employeeInfo.getName());
					atUser.setAtType(Constants.Atuser);
					valueMap.put("matuser", atUser);
					mcetComment.addSpan("@" + employeeInfo.getName() +"\t", employeeInfo.getId(),valueMap,cursorPos,Constants.Atuser);
					cursorPos += employeeInfo.getName().length() + 2;
				}
			}
		}
		
		// True only when no user was inserted, so departments then take over the removal.
		atemp = TextUtils.isEmpty(users);
		
		String depts = "";
		List<Department> dts = employeeManage.loadDepartmentsByIds(deptsIds);
		// The position is read from the field again rather than taken from the running total, so
		// departments start wherever the selection now lies.
		cursorPos = mcetComment.getSelectionStart();
		if (cursorPos == -1) { // 处于未获得焦点状态
			cursorPos = mcetComment.getText().length(); // 光标移动到文本尾部
		}
		if (dts != null) {
			for (Department department : dts) {
				// The first department removes the character only when no user came before it;
				// otherwise every department takes the plain branch.
				if (TextUtils.isEmpty(depts)
						&& atemp) {
					 if(isDelete)
						 mcetComment.getEditableText().delete(cursorPos-1, cursorPos);
					depts = "@" + department.getName() + "\t" ;
					Map<String, Object> valueMap = new HashMap<String, Object>();
					valueMap.put("start", isDelete?cursorPos-1:cursorPos);
					valueMap.put("end", (isDelete?cursorPos:cursorPos+1)+department.getName().length());
					CommentAtUser atUser = new CommentAtUser();
					atUser.setUserId(department.getId());
					atUser.setUserName(department.getName());
					atUser.setAtType(Constants.Atdepartment);
					valueMap.put("matuser", atUser);
					mcetComment.addSpan("@" + department.getName() +"\t", department.getId(),valueMap,isDelete?cursorPos-1:cursorPos,
							Constants.Atdepartment);
					cursorPos += department.getName().length() + (isDelete?1:2);
				} else {
					depts += "@" + department.getName() + "\t" ;
					Map<String, Object> valueMap = new HashMap<String, Object>();
					valueMap.put("start", cursorPos);
					valueMap.put("end", cursorPos + 1 + department.getName().length());
					CommentAtUser atUser = new CommentAtUser();
					atUser.setUserId(department.getId());
					atUser.setUserName(department.getName());
					atUser.setAtType(Constants.Atdepartment);
					valueMap.put("matuser", atUser);
					mcetComment.addSpan("@" + department.getName() +"\t", department.getId(),valueMap,cursorPos,
							Constants.Atdepartment);
					cursorPos += department.getName().length() + 2;
				}
			}
		} 
		
		// Groups may remove the character only when neither users nor departments were inserted.
		atemp = TextUtils.isEmpty(users) && TextUtils.isEmpty(depts) ;
		
		String groupStr = "";
		List<OrgGroup> orgGroups = employeeManage.loadOrgGroupByIds(groupIds);
		cursorPos = mcetComment.getSelectionStart();
		if (cursorPos == -1) { // 处于未获得焦点状态
			cursorPos = mcetComment.getText().length(); // 光标移动到文本尾部
		}
		if (orgGroups != null) {
			for (OrgGroup orgGroup : orgGroups) {
				if (TextUtils.isEmpty(groupStr)
						&& atemp) {
					 if(isDelete)
						 mcetComment.getEditableText().delete(cursorPos-1, cursorPos);
					 	groupStr = "@" +  orgGroup.getName() + "\t";
						Map<String, Object> valueMap = new HashMap<String, Object>();
						valueMap.put("start", isDelete?cursorPos-1:cursorPos);
						valueMap.put("end", (isDelete?cursorPos:cursorPos+1) +  orgGroup.getName().length());
						CommentAtUser atUser = new CommentAtUser();
						atUser.setUserId(orgGroup.getId());
						atUser.setUserName(orgGroup.getName());
						atUser.setAtType(Constants.Atgroup);
						valueMap.put("matuser", atUser);
						mcetComment.addSpan("@" +  orgGroup.getName() +"\t",  orgGroup.getId(),valueMap,isDelete?cursorPos-1:cursorPos,Constants.Atgroup);
						cursorPos += orgGroup.getName().length() + (isDelete?1:2);
				} else {
					groupStr += "@" +  orgGroup.getName() + "\t";
					Map<String, Object> valueMap = new HashMap<String, Object>();
					valueMap.put("start", cursorPos);
					valueMap.put("end", cursorPos + 1 + orgGroup.getName().length());
					CommentAtUser atUser = new CommentAtUser();
					atUser.setUserId(orgGroup.getId());
					atUser.setUserName(orgGroup.getName());
					atUser.setAtType(Constants.Atgroup);
					valueMap.put("matuser", atUser);
					mcetComment.addSpan("@" +  orgGroup.getName() +"\t",  orgGroup.getId(),valueMap,cursorPos,Constants.Atgroup);
					cursorPos += orgGroup.getName().length() + 2;
				}
			}
		}
		// Same as atemp && groupStr being empty: true only when no earlier stage inserted
		// anything.
		if(atemp && TextUtils.isEmpty(groupStr)){
			atemp = true;
		} else {
			atemp = false;
		}
		// The tag text comes from a string resource chosen by isAllMember; the tag id is
		// allMemberid in that case and the fixed "99" otherwise.
		String mark = isAllMember?context.getString(R.string.all_members):context.getString(R.string.matter_member);
    	if (hasAtAll) {
			cursorPos = mcetComment.getSelectionStart();
			if (cursorPos == -1) { // 处于未获得焦点状态
				cursorPos = mcetComment.getText().length(); // 光标移动到文本尾部
			}
			// The tag removes the character before the caret only when nothing else was inserted.
			if(atemp){
				if(isDelete)
					mcetComment.getEditableText().delete(cursorPos-1, cursorPos);
				Map<String, Object> valueMap = new HashMap<String, Object>();
				valueMap.put("start", isDelete?cursorPos-1:cursorPos);
				valueMap.put("end", (isDelete?cursorPos:cursorPos+1) +  mark.length());
				CommentAtUser atUser = new CommentAtUser();
				atUser.setUserId(isAllMember?allMemberid:"99");
				atUser.setUserName(mark);
				atUser.setAtType(Constants.AttargetMember);
				valueMap.put("matuser", atUser);
				mcetComment.addSpan("@" +  mark +"\t",  isAllMember?allMemberid:"99",valueMap,isDelete?cursorPos-1:cursorPos,Constants.AttargetMember);
			}else{
				Map<String, Object> valueMap = new HashMap<String, Object>();
				valueMap.put("start", cursorPos);
				valueMap.put("end", cursorPos + 1 + mark.length());
				CommentAtUser atUser = new CommentAtUser();
				atUser.setUserId(isAllMember?allMemberid:"99");
				atUser.setUserName(mark);
				atUser.setAtType(Constants.AttargetMember);
				valueMap.put("matuser", atUser);
				mcetComment.addSpan("@" +  mark +"\t",  isAllMember?allMemberid:"99",valueMap,cursorPos,Constants.AttargetMember);
			}
    	}  	

	}

}
