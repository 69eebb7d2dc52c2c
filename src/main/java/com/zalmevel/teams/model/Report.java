/*
 * Models a periodic work report and the value types around it: text sections with cached copies,
 * the period covered, sharing, attachments, relevances and lists of linked entries. Each linked
 * entry is a ReportDomain that wraps a ReportEntity, which ties an entity id and module to a
 * report creator, year, ReportType and serial number and is marked plan or extra. A ReportDomain
 * can be copied into a ContactRemind. getShareUserIDs pulls user ids out of the share entries.
 * ReportSetting pairs a ReportType with a config name and an on/off status.
 */
package com.zalmevel.teams.model;

import java.util.ArrayList;
import java.util.List;

public class Report extends DomainEntity {
	private static final long serialVersionUID = -2217314491637984166L;

	/**
	 * Kind of a ReportEntity, read through getType and setType; plan and extra are its only
	 * values.
	 */
	public static enum ReportEntityType {
		plan,
		extra;
	}

	/**
	 * Link record between a report and one entity. entityId and entityModule name the entity,
	 * while reportCreator, reportYear, reportType and reportSerialNumber name the report it sits
	 * under.
	 */
	public static class ReportEntity implements java.io.Serializable {
		private boolean delete;
		private long createTime;
		private long reportCreator;
		private String entityId;
		private String id;
		private Module entityModule;
		private ReportEntityType type;
		private int reportYear;
		private ReportType reportType;
		private int reportSerialNumber;
		/**
		 * An int with no bounds applied in this class; it stays 0 until setTargetProgress runs.
		 */
		private int targetProgress;

		public String getEntityId() {
			return entityId;
		}

		public void setEntityId(String entityId) {
			this.entityId = entityId;
		}

		public Module getEntityModule() {
			return entityModule;
		}

		public void setEntityModule(Module entityModule) {
			this.entityModule = entityModule;
		}

		public long getCreateTime() {
			return createTime;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public ReportEntityType getType() {
			return type;
		}

		public void setType(ReportEntityType type) {
			this.type = type;
		}

		public long getReportCreator() {
			return reportCreator;
		}

		public void setReportCreator(long reportCreator) {
			this.reportCreator = reportCreator;
		}

		public int getReportYear() {
			return reportYear;
		}

		public void setReportYear(int reportYear) {
			this.reportYear = reportYear;
		}

		public Report.ReportType getReportType() {
			return reportType;
		}

		public void setReportType(Report.ReportType reportType) {
			this.reportType = reportType;
		}

		public int getReportSerialNumber() {
			return reportSerialNumber;
		}

		public void setReportSerialNumber(int reportSerialNumber) {
			this.reportSerialNumber = reportSerialNumber;
		}

		public boolean isDelete() {
			return delete;
		}

		public void setDelete(boolean delete) {
			this.delete = delete;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public int getTargetProgress() {
			return targetProgress;
		}

		public void setTargetProgress(int targetProgress) {
			this.targetProgress = targetProgress;
		}
	}

	/**
	 * One linked entry as shown in a report. It adds title, people, customer, status and progress
	 * to the DomainEntity base and keeps its link record in reportEntity.
	 */
	public static class ReportDomain extends DomainEntity {
		/**
		 * Stored as a double, unlike ReportEntity.targetProgress, which is an int.
		 */
		private double progress;

		private String remindName;

		private String title;

		private EmployeeInfo creater;

		private Customer customer;

		private EmployeeInfo manager;

		private long contactTime;

		private String status;

		private ReportEntity reportEntity;

		public double getProgress() {
			return progress;
		}

		public void setProgress(double progress) {
			this.progress = progress;
		}

		public String getRemindName() {
			return remindName;
		}

		public void setRemindName(String remindName) {
			this.remindName = remindName;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public EmployeeInfo getCreater() {
			return creater;
		}

		public void setCreater(EmployeeInfo creater) {
			this.creater = creater;
		}

		public Customer getCustomer() {
			return customer;
		}

		public void setCustomer(Customer customer) {
			this.customer = customer;
		}

		public EmployeeInfo getManager() {
			return manager;
		}

		public void setManager(EmployeeInfo manager) {
			this.manager = manager;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public long getContactTime() {
			return contactTime;
		}

		public void setContactTime(long contactTime) {
			this.contactTime = contactTime;
		}

		public ReportEntity getReportEntity() {
			return reportEntity;
		}

		public void setReportEntity(ReportEntity reportEntity) {
			this.reportEntity = reportEntity;
		}

		/**
		 * Module is compared by reference and id by equals, both inherited from DomainEntity.
		 * Title, status, reportEntity and the other fields are ignored, so the same entity listed
		 * twice with different display data counts as one.
		 */
		@Override
        public boolean equals(Object o) {
			if (o != null && o instanceof ReportDomain) {
				ReportDomain reportDomain = (ReportDomain) o;
				// 模块和ID都相同才视为同一条
				return reportDomain.getModule() == this.module && this.id.equals(reportDomain.getId());
			}
			return false;
		}

		/**
		 * Builds a new ContactRemind from the entry's id, remind name, customer, manager and
		 * contact time. Title, progress, status, creator and reportEntity are not carried over,
		 * and the source entry is only read.
		 */
		public static ContactRemind convert2ContactRemind(ReportDomain reportDomain) {
			ContactRemind contactRemind = new ContactRemind();
			contactRemind.setId(reportDomain.getId());
			contactRemind.setRemindName(reportDomain.getRemindName());
			contactRemind.setCustomer(reportDomain.getCustomer());
			contactRemind.setManager(reportDomain.getManager());
			contactRemind.setContactTime(reportDomain.getContactTime());
			return contactRemind;
		}
	}

	/**
	 * Length of a report period. ReportCalendar moves by week, month and season; for year and
	 * halfYear its previous, current and next leave the date unchanged.
	 */
	public static enum ReportType {
		year, halfYear, season, month, week;

		/**
		 * Returns the constant's own name; for example, halfYear gives the string halfYear.
		 */
		public String getName() {
			return name();
		}
	}

	/**
	 * Pairs one ReportType with a config name and an on/off status flag.
	 */
	public static class ReportSetting {
		private ReportType type;
		private String configName;
		private boolean status;

		public ReportType getType() {
			return type;
		}

		public void setType(ReportType type) {
			this.type = type;
		}

		public String getConfigName() {
			return configName;
		}

		public void setConfigName(String configName) {
			this.configName = configName;
		}

		public boolean isStatus() {
			return status;
		}

		public void setStatus(boolean status) {
			this.status = status;
		}
	}

	private long postTime;
	private String summary;
	private String content;
	private String plan;
	/**
	 * Together with year and type, this places the report in a period. ReportCalendar works with
	 * the same triple of year, serial number and ReportType.
	 */
	private int serialNumber;
	private boolean read;
	private ArrayList<Attachment> attachments;

	private long lastUpdateTime;
	private long lastCommentTime;
	private int year;
	private ReportType type;
	/**
	 * Raw share records. getShareUserIDs reads only this list, never the shares list below.
	 */
	private ArrayList<ShareEntry> shareEntrys;
	private ArrayList<EmployeeInfo> shares;

	/**
	 * Each text section (summary, content and plan) has its own cache entity, set and read
	 * independently of the matching string field.
	 */
	private CacheContentEntity summaryCacheContentEntity;
	private CacheContentEntity contentCacheContentEntity;
	private CacheContentEntity planCacheContentEntity;

	/**
	 * Linked entries are held in three separate ReportDomain lists, each null until its setter
	 * runs.
	 */
	private List<ReportDomain> planEntitys;
	private List<ReportDomain> extraEntitys;
	private List<ReportDomain> nextEntitys;

	private String formId;
	private String formDataId;
	private String formLayoutId;

	private ArrayList<Relevance> relevances;
	private ArrayList<Mainline> mainlines;

	public Report() {
	}

	public long getPostTime() {
		return postTime;
	}

	public void setPostTime(long postTime) {
		this.postTime = postTime;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPlan() {
		return plan;
	}

	public void setPlan(String plan) {
		this.plan = plan;
	}

	public int getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public ArrayList<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(ArrayList<Attachment> attachments) {
		this.attachments = attachments;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public long getLastCommentTime() {
		return lastCommentTime;
	}

	public void setLastCommentTime(long lastCommentTime) {
		this.lastCommentTime = lastCommentTime;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public ReportType getType() {
		return type;
	}

	public void setType(ReportType type) {
		this.type = type;
	}

	public ArrayList<ShareEntry> getShareEntrys() {
		return shareEntrys;
	}

	public void setShareEntrys(ArrayList<ShareEntry> shareEntrys) {
		this.shareEntrys = shareEntrys;
	}

	public ArrayList<EmployeeInfo> getShares() {
		return shares;
	}

	public void setShares(ArrayList<EmployeeInfo> shares) {
		this.shares = shares;
	}

	/**
	 * Builds a fresh list on each call, so changes to the result never reach the report. Only
	 * entries whose share type is sharer and whose entry type is Module.user add their sid, in
	 * list order and with duplicates kept. For example, two such entries plus one entry of another
	 * module give two ids.
	 */
	public ArrayList<String> getShareUserIDs() {
		ArrayList<String> shareUsersIDs = new ArrayList<String>();
		// A null list gives an empty result rather than null.
		if (getShareEntrys() == null) {
			return shareUsersIDs;
		}

		for (ShareEntry shareEntry : getShareEntrys()) {
			if (shareEntry.getShareType() == ShareEntry.ShareType.sharer
					&& shareEntry.getEntryType() == Module.user) {
				shareUsersIDs.add(shareEntry.getSid());
			}
		}

		return shareUsersIDs;
	}

	public CacheContentEntity getSummaryCacheContentEntity() {
		return summaryCacheContentEntity;
	}

	public void setSummaryCacheContentEntity(
			CacheContentEntity summaryCacheContentEntity) {
		this.summaryCacheContentEntity = summaryCacheContentEntity;
	}

	public CacheContentEntity getContentCacheContentEntity() {
		return contentCacheContentEntity;
	}

	public void setContentCacheContentEntity(
			CacheContentEntity contentCacheContentEntity) {
		this.contentCacheContentEntity = contentCacheContentEntity;
	}

	public CacheContentEntity getPlanCacheContentEntity() {
		return planCacheContentEntity;
	}

	public void setPlanCacheContentEntity(CacheContentEntity planCacheContentEntity) {
		this.planCacheContentEntity = planCacheContentEntity;
	}

	public List<ReportDomain> getPlanEntitys() {
		return planEntitys;
	}

	public void setPlanEntitys(List<ReportDomain> planEntitys) {
		this.planEntitys = planEntitys;
	}

	public List<ReportDomain> getExtraEntitys() {
		return extraEntitys;
	}

	public void setExtraEntitys(List<ReportDomain> extraEntitys) {
		this.extraEntitys = extraEntitys;
	}

	public List<ReportDomain> getNextEntitys() {
		return nextEntitys;
	}

	public void setNextEntitys(List<ReportDomain> nextEntitys) {
		this.nextEntitys = nextEntitys;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getFormDataId() {
		return formDataId;
	}

	public void setFormDataId(String formDataId) {
		this.formDataId = formDataId;
	}

	public String getFormLayoutId() {
		return formLayoutId;
	}

	public void setFormLayoutId(String formLayoutId) {
		this.formLayoutId = formLayoutId;
	}

	public ArrayList<Relevance> getRelevances() {
		return relevances;
	}

	public void setRelevances(ArrayList<Relevance> relevances) {
		this.relevances = relevances;
	}

	public ArrayList<Mainline> getMainlines() {
		return mainlines;
	}

	public void setMainlines(ArrayList<Mainline> mainlines) {
		this.mainlines = mainlines;
	}
}
