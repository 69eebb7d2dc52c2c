/*
 * Turns tasks into display rows for a batch-edit list. The static transformTaskList walks a task
 * list and builds one bean per task. It copies the task's id and name, uses the manager's name as
 * content and the manager avatar's getP3() value as icon, and formats the create time through
 * Utility.getDateDisplay. Beans can also be built directly with either constructor.
 */
package com.zalmevel.teams.model;

import com.zalmevel.teams.common.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BatchEditBean implements Serializable {

    /**
     * The five-argument constructor leaves manage null. Use the six-argument form when the
     * responsible employee is known.
     */
    public BatchEditBean(String id,String title,String icon,String content,String date){
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.content = content;
        this.date = date;
    }

    public BatchEditBean(String id,String title,String icon,String content,String date,EmployeeInfo manage){
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.content = content;
        this.date = date;
        this.manage = manage;
    }

    /**
     * 任务id
     */
    private String id;
    /**
     * 标题
     */
    private String title;
    /**
     * 图片地址
     */
    private String icon;
    /**
     * 内容
     */
    private String content;
    /**
     * 创建时间
     */
    private String date;
    /**
     * 负责人
     */
    private EmployeeInfo manage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * list must be non-null, since a null list throws NullPointerException at the for-each. The
     * result is a new ArrayList in the input's order, and it is empty for an empty input.
     */
    public static ArrayList<BatchEditBean> transformTaskList(List<Task> list){
        ArrayList<BatchEditBean> batchEditBeans = new ArrayList<BatchEditBean>();
        for(Task task:list){
            EmployeeInfo user = task.getManager();
            // A task with no manager yields empty content and icon strings rather than null,
            // though manage is then null.
            String content = user == null?"":user.getName();
            String image = "";
            if(user!= null) {
                Avatar avatar = user.getAvatar();
                // A manager without an avatar keeps the empty icon string set above.
                if (avatar != null)
                    image = avatar.getP3();
            }
            batchEditBeans.add(new BatchEditBean(task.getId(),task.getName(),image,content,Utility.getDateDisplay(task.getCreateTime()),user));
        }
        return batchEditBeans;
    }

    public EmployeeInfo getManage() {
        return manage;
    }

    public void setManage(EmployeeInfo manage) {
        this.manage = manage;
    }
}
