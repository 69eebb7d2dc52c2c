/*
 * Holds one person's activity counters across mainlines, tasks, customers, documents and
 * workflows, together with a login flag, an employee and a blog, and renders them as a localized
 * summary. Callers fill the counters through the setters and then call effectContent, which reads
 * them only through the getters. Each render reloads fifteen format patterns from resources into
 * the content fields. It then joins the formatted counts with commas and line breaks and leaves
 * out most zero counts.
 */
package com.zalmevel.teams.model;

import android.content.Context;
import android.content.res.Resources;

import com.zalmevel.teams.R;

/**
 * Subordnate_效能 vo
 * 
 */
public class SubordnateEffect extends DomainEntity {

	private String userId;
	private EmployeeInfo employee;
	private int newMainline;
	private int newTask;
	private int newCustomer;
	private int newDocument;
	private int newWorkflow;
	private int commentMainline;
	private int commentTask;
	private int commentCustomer;
	private int commentDocument;
	private int commentWorkflow;
	private int operateWorkflow;
	private int finishedTask;
	private int closeMainline;
	private int todoTask;
	private int openMainline;
	private int delayTask;
	private int delayMainline;

	private Blog blog;
	/**
	 * When false, effectContent ignores every counter and returns only the not-logged-in text.
	 */
	private boolean isLogin;

	/**
	 * Format patterns are loaded anew on each effectContent call that has a non-null context, and
	 * they hold nothing useful before that call. Each pattern gets its count as a String, so its
	 * placeholder must accept a string, such as %s. String.format throws
	 * IllegalFormatConversionException when %d meets a String.
	 */
	private String openMainliinecontent;
	private String delayMainlinecontent;
	private String closeMainlinecontent;
	private String commentMainlinecontent;
	private String todoTaskcontent;
	private String delayTaskcontent;
	private String finishedTaskcontent;
	private String newTaskcontent;
	private String commentTaskcontent;
	private String newDocumentcontent;
	private String commentDocumentcontent;
	private String newCustomercontent;
	private String commentCustomercontent;
	private String newworkflowcontent;
	private String opreateWorkflowcontent;

	/**
	 * @return employee
	 */
	public EmployeeInfo getEmployee() {
		return employee;
	}

	/**
	 * @param employee
	 */
	public void setEmployee(EmployeeInfo employee) {
		this.employee = employee;
	}

	/**
	 * @return blog
	 */
	public Blog getBlog() {
		return blog;
	}

	/**
	 * @param blog
	 */
	public void setBlog(Blog blog) {
		this.blog = blog;
	}

	/**
	 * @return userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return newMainline
	 */
	public int getNewMainline() {
		return newMainline;
	}

	/**
	 * @param newMainline
	 */
	public void setNewMainline(int newMainline) {
		this.newMainline = newMainline;
	}

	/**
	 * @return 获取新任务
	 */
	public int getNewTask() {
		return newTask;
	}

	public void setNewTask(int newTask) {
		this.newTask = newTask;
	}

	/**
	 * @return newCustomer
	 */
	public int getNewCustomer() {
		return newCustomer;
	}

	/**
	 * @param newCustomer
	 */
	public void setNewCustomer(int newCustomer) {
		this.newCustomer = newCustomer;
	}

	/**
	 * @return newDocument
	 */
	public int getNewDocument() {
		return newDocument;
	}

	/**
	 * @param newDocument
	 */
	public void setNewDocument(int newDocument) {
		this.newDocument = newDocument;
	}

	/**
	 * @return newWorkflow
	 */
	public int getNewWorkflow() {
		return newWorkflow;
	}

	/**
	 * @param newWorkflow
	 */
	public void setNewWorkflow(int newWorkflow) {
		this.newWorkflow = newWorkflow;
	}

	/**
	 * @return commentMainline
	 */
	public int getCommentMainline() {
		return commentMainline;
	}

	/**
	 * @param commentMainline
	 */
	public void setCommentMainline(int commentMainline) {
		this.commentMainline = commentMainline;
	}

	/**
	 * @return commentTask
	 */
	public int getCommentTask() {
		return commentTask;
	}

	/**
	 * @param commentTask
	 */
	public void setCommentTask(int commentTask) {
		this.commentTask = commentTask;
	}

	/**
	 * @return commentCustomer
	 */
	public int getCommentCustomer() {
		return commentCustomer;
	}

	/**
	 * @param commentCustomer
	 */
	public void setCommentCustomer(int commentCustomer) {
		this.commentCustomer = commentCustomer;
	}

	/**
	 * @return commentDocument
	 */
	public int getCommentDocument() {
		return commentDocument;
	}

	/**
	 * @param commentDocument
	 */
	public void setCommentDocument(int commentDocument) {
		this.commentDocument = commentDocument;
	}

	/**
	 * @return commentWorkflow
	 */
	public int getCommentWorkflow() {
		return commentWorkflow;
	}

	/**
	 * @param commentWorkflow
	 */
	public void setCommentWorkflow(int commentWorkflow) {
		this.commentWorkflow = commentWorkflow;
	}

	/**
	 * @return operateWorkflow
	 */
	public int getOperateWorkflow() {
		return operateWorkflow;
	}

	/**
	 * @param operateWorkflow
	 */
	public void setOperateWorkflow(int operateWorkflow) {
		this.operateWorkflow = operateWorkflow;
	}

	/**
	 * @return finishedTask
	 */
	public int getFinishedTask() {
		return finishedTask;
	}

	/**
	 * @param finishedTask
	 */
	public void setFinishedTask(int finishedTask) {
		this.finishedTask = finishedTask;
	}

	/**
	 * @return closeMainline
	 */
	public int getCloseMainline() {
		return closeMainline;
	}

	/**
	 * @param closeMainline
	 */
	public void setCloseMainline(int closeMainline) {
		this.closeMainline = closeMainline;
	}

	/**
	 * @return todoTask
	 */
	public int getTodoTask() {
		return todoTask;
	}

	/**
	 * @param todoTask
	 */
	public void setTodoTask(int todoTask) {
		this.todoTask = todoTask;
	}

	/**
	 * @return openMainline
	 */
	public int getOpenMainline() {
		return openMainline;
	}

	/**
	 * @param openMainline
	 */
	public void setOpenMainline(int openMainline) {
		this.openMainline = openMainline;
	}

	/**
	 * @return delayTask
	 */
	public int getDelayTask() {
		return delayTask;
	}

	/**
	 * @param delayTask
	 */
	public void setDelayTask(int delayTask) {
		this.delayTask = delayTask;
	}

	/**
	 * @return delayMainline
	 */
	public int getDelayMainline() {
		return delayMainline;
	}

	/**
	 * @param delayMainline
	 */
	public void setDelayMainline(int delayMainline) {
		this.delayMainline = delayMainline;
	}

	/**
	 * @return isLogin
	 */
	public boolean isLogin() {
		return isLogin;
	}

	/**
	 * @param isLogin
	 */
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	/**
	 * @desc:昨日效能内容
	 */
	public String effectContent(Context context) {
		// A null context gives an empty string rather than an exception, because resources cannot
		// be read without it.
		if (context == null)
			return "";
		Resources resources = context.getResources();
		openMainliinecontent = resources.getString(R.string.format_manage_join_mainline);
		delayMainlinecontent = resources.getString(R.string.format_mainline_delay);
		closeMainlinecontent = resources.getString(R.string.format_close_mailine);
		commentMainlinecontent = resources.getString(R.string.format_feedback_progress);
		todoTaskcontent = resources.getString(R.string.format_unfinish_task);
		delayTaskcontent = resources.getString(R.string.format_task_delay);
		finishedTaskcontent = resources.getString(R.string.format_finish_task);
		newTaskcontent = resources.getString(R.string.format_add_task);
		commentTaskcontent = resources.getString(R.string.format_task_feedback_progress);
		newDocumentcontent = resources.getString(R.string.format_upload_document);
		commentDocumentcontent = resources.getString(R.string.format_document_feedback_progress);
		newCustomercontent = resources.getString(R.string.format_create_customer);
		commentCustomercontent = resources.getString(R.string.format_customer_feedback);
		newworkflowcontent = resources.getString(R.string.format_commit_work_flow);
		opreateWorkflowcontent = resources.getString(R.string.format_handle_work_flow);

		String result = "";
		// When the person is not logged in, the whole result is the single no-login resource text.
		if (!isLogin) {
			result = resources.getString(R.string.yesterday_no_login);
		} else {
			result += "";
			// The first output line covers mainlines. Open and delayed counts are written even
			// when zero, so this line is never skipped.
			result += String.format(openMainliinecontent, "" + getOpenMainline());
			// Each separator is added only when result already holds text, so a part never starts
			// with a stray comma.
			result += (result.equals("") ? "" : ",");
			result += String.format(delayMainlinecontent, "" + getDelayMainline());
			// Closed and commented mainline counts join the first line only when they are
			// non-zero.
			if (getCloseMainline() != 0) {
				result += (result.equals("") ? "" : ",");
				result += String.format(closeMainlinecontent, "" + getCloseMainline());
			}
			if (getCommentMainline() != 0) {
				result += (result.equals("") ? "" : ",");
				result += String.format(commentMainlinecontent, "" + getCommentMainline());
			}
			// ",\n" ends the mainline line and starts the task line, where unfinished and delayed
			// counts are always written.
			result += (result.equals("") ? "" : ",\n");
			result += String.format(todoTaskcontent, "" + getTodoTask());
			result += (result.equals("") ? "" : ",");
			result += String.format(delayTaskcontent, "" + getDelayTask());
			// The finished, new and commented task counts follow in that order, each only when it
			// is non-zero.
			if (getFinishedTask() != 0) {
				result += (result.equals("") ? "" : ",");
				result += String.format(finishedTaskcontent, "" + getFinishedTask());
			}
			if (getNewTask() != 0) {
				result += (result.equals("") ? "" : ",");
				result += String.format(newTaskcontent, "" + getNewTask());
			}
			if (getCommentTask() != 0) {
				result += (result.equals("") ? "" : ",");
				result += String.format(commentTaskcontent, "" + getCommentTask());
			}
			// The document, customer and workflow groups each start a new line prefixed with the
			// str_yesterday text. Each group appears only when at least one of its two counts is
			// non-zero.
			if (getNewDocument() != 0 || getCommentDocument() != 0) {
				result += (result.equals("") ? "" : ",\n" + resources.getString(R.string.str_yesterday));
				// sresult joins the pair. With newDocument 2 and commentDocument 0 it is just the
				// new-document text. With 0 and 3, the empty start suppresses the comma and only
				// the comment text remains. With both non-zero, a comma joins them.
				String sresult = getNewDocument() != 0 ? String.format(newDocumentcontent, "" + getNewDocument())
						: "";
				sresult += (sresult.equals("") || getCommentDocument() == 0 ? "" : ",")
						+ (getCommentDocument() != 0 ? String.format(commentDocumentcontent, ""
								+ getCommentDocument()) : "");
				result += sresult;
			}
			// Same pairing as the document group, for created customers and customer feedback.
			if (getNewCustomer() != 0 || getCommentCustomer() != 0) {
				result += (result.equals("") ? "" : ",\n" + resources.getString(R.string.str_yesterday));
				String sresult = getNewCustomer() != 0 ? String.format(newCustomercontent, "" + getNewCustomer())
						: "";
				sresult += (sresult.equals("") || getCommentCustomer() == 0 ? "" : ",")
						+ (getCommentCustomer() != 0 ? String.format(commentCustomercontent, ""
								+ getCommentCustomer()) : "");
				result += sresult;
			}
			// Same pairing, for submitted and handled workflows. A closing full stop is added only
			// after the handled-workflow part, so it is absent when operateWorkflow is zero.
			if (getNewWorkflow() != 0 || getOperateWorkflow() != 0) {
				result += (result.equals("") ? "" : ",\n" + resources.getString(R.string.str_yesterday));
				String sresult = getNewWorkflow() != 0 ? String.format(newworkflowcontent, "" + getNewWorkflow())
						: "";
				sresult += (sresult.equals("") || getOperateWorkflow() == 0 ? "" : ",")
						+ (getOperateWorkflow() != 0 ? String.format(opreateWorkflowcontent, ""
								+ getOperateWorkflow())
								+ "。" : "");
				result += sresult;
			}

		}
		return result;
	}

	/**
	 * The summary built with the application's resources.
	 */
	public String effectContent() {
		// Passes the ETeamsApplication instance as the context, so the result equals
		// effectContent(Context) called with it. If that instance is null, the result is an empty
		// string.
		return effectContent(com.zalmevel.teams.application.ETeamsApplication.getInstance());
	}
}
