/*
 * Declares task storage that also serves autocomplete through IAutoCompleteListener. It covers
 * single and list insert, update, delete and lookup. Tasks are listed by creator, owner,
 * participant, due-date range, parent or mainline, and for a calendar or for several users in a
 * time range. For sync, removeLocalTaskParent clears temporary parent ids, and updateTask(List,
 * List) writes server tasks back locally.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.custom.IAutoCompleteListener;
import com.zalmevel.teams.model.Task;

import java.util.ArrayList;
import java.util.List;

public interface ITaskService extends IAutoCompleteListener {

    public boolean existTask(String taskId);

    public long insertTask(Task nTask);

    public void insertTask(ArrayList<Task> tasks);

    public int deleteTask(String taskId);

    public int updateTask(Task task);

    public Task loadTask(String taskId);

    public ArrayList<Task> loadMyCreateTask(String id);

    public ArrayList<Task> loadMineTask(String userId);

    /**
     * 获取我的任务列表
     * **/
    public ArrayList<Task> loadMineTaskForCalendar(String id);
    /**
     * Returns unread tasks for one area, paged by offset and maxRow.
     */
    public ArrayList<Task> getAllUnreadTask(String area, int offset, int maxRow);

    /**
     * 获取我参与的任务列表
     **/
    public ArrayList<Task> loadMyParticipantsTask(String userId);

    public ArrayList<Task> loadTasksByDueDate(String sDate, String eDate);

    public int getSubTasksCountByParent(String id);

    public ArrayList<Task> loadSubTasksByParent(String id);

    public int clearTasks(String userId);
    /**用来获取我负责的任务列表*/
    public ArrayList<Task> loadMyPrimaryTask(String userId);

    public ArrayList<Task> loadMineTask(String userId, String userName, boolean flag);

    /**需要同步的任务，用来去除临时父id*/
    public int removeLocalTaskParent(List<String> localIds);

    /**本地与服务器同步之后更新本地的数据*/
    public void updateTask(List<Task> remoteTasks, List<String> masterRelation);

    public ArrayList<Task> loadTasksByMainline(String id);

    /**
     * Takes user ids and a time range as longs and returns a List of Long, while
     * loadMultiUserTasks takes the same arguments and returns the tasks.
     */
    public List<Long> loadMultiUserTasksHasData(List<String> ids, long sTime, long lTime);

    public List<Task> loadMultiUserTasks(List<String> ids, long sTime, long lTime);

}
