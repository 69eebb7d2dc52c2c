package com.zalmevel.teams.teamshare.Module;

import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.ChatImage;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.EmployeeInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条工作动态/团队分享（服务器 workDynaPage.result 中的一项，由Gson解析）
 */
public class TeamShare implements Serializable, Comparable<TeamShare> {

	private String id;

	private String title;

	private String content;

	private String type;

	private com.zalmevel.teams.model.Module module;

	private String refId;

	private EmployeeInfo creator;

	private EmployeeInfo refCreator;

	private long createTime;

	private long blogTime;

	private String groupTime;

	private String client;

	private String userData;

	private String formData;

	private ArrayList<ChatImage> imageFiles;

	private ArrayList<Attachment> attachments;

	private ArrayList<Comment> comments;

	private ArrayList<Praise> praisePage;

	private int praiseCount;

	private int commentCount;

	private boolean hasPraise;

	private boolean hasGranted;

	/** 以下为列表显示用的本地状态 */
	private boolean expandState;

	private boolean hasExpand;

	private boolean hasUpIndicator = true;

	private boolean hasDownIndicator = true;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public com.zalmevel.teams.model.Module getModule() {
		return module;
	}

	public void setModule(com.zalmevel.teams.model.Module module) {
		this.module = module;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public EmployeeInfo getCreator() {
		return creator;
	}

	public void setCreator(EmployeeInfo creator) {
		this.creator = creator;
	}

	public EmployeeInfo getRefCreator() {
		return refCreator;
	}

	public void setRefCreator(EmployeeInfo refCreator) {
		this.refCreator = refCreator;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getBlogTime() {
		return blogTime;
	}

	public void setBlogTime(long blogTime) {
		this.blogTime = blogTime;
	}

	public String getGroupTime() {
		return groupTime;
	}

	public void setGroupTime(String groupTime) {
		this.groupTime = groupTime;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}

	public String getFormData() {
		return formData;
	}

	public void setFormData(String formData) {
		this.formData = formData;
	}

	public ArrayList<ChatImage> getImageFiles() {
		return imageFiles;
	}

	public void setImageFiles(ArrayList<ChatImage> imageFiles) {
		this.imageFiles = imageFiles;
	}

	public ArrayList<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(ArrayList<Attachment> attachments) {
		this.attachments = attachments;
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}

	public ArrayList<Praise> getPraisePage() {
		return praisePage;
	}

	public void setPraisePage(ArrayList<Praise> praisePage) {
		this.praisePage = praisePage;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public boolean isHasPraise() {
		return hasPraise;
	}

	public void setHasPraise(boolean hasPraise) {
		this.hasPraise = hasPraise;
	}

	public boolean isHasGranted() {
		return hasGranted;
	}

	public void setHasGranted(boolean hasGranted) {
		this.hasGranted = hasGranted;
	}

	public boolean isExpandState() {
		return expandState;
	}

	public void setExpandState(boolean expandState) {
		this.expandState = expandState;
	}

	public boolean isHasExpand() {
		return hasExpand;
	}

	public void setHasExpand(boolean hasExpand) {
		this.hasExpand = hasExpand;
	}

	public boolean isHasUpIndicator() {
		return hasUpIndicator;
	}

	public void setHasUpIndicator(boolean hasUpIndicator) {
		this.hasUpIndicator = hasUpIndicator;
	}

	public boolean isHasDownIndicator() {
		return hasDownIndicator;
	}

	public void setHasDownIndicator(boolean hasDownIndicator) {
		this.hasDownIndicator = hasDownIndicator;
	}

	/**
	 * 新的在前：按创建时间倒序
	 */
	@Override
	public int compareTo(TeamShare another) {
		return Long.compare(another.createTime, createTime);
	}

	/**
	 * 过滤服务器返回的分享数据：去掉空项；没有列表时返回null
	 */
	public static ArrayList<TeamShare> filterTeamShares(ArrayList<TeamShare> teamShares) {
		if (teamShares == null) {
			return null;
		}
		ArrayList<TeamShare> result = new ArrayList<>();
		for (TeamShare teamShare : teamShares) {
			if (teamShare != null) {
				result.add(teamShare);
			}
		}
		return result;
	}
}
