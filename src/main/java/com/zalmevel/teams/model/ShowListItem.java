/*
 * Holds one row of a content list. It has one slot for each kind of record: task, flow request,
 * customer, document, mainline, schedule, tag, module, follow-up, form report and domain entity.
 * It also holds unread info, a page total and a due date. Every field has a plain getter and
 * setter. Nothing here checks how many slots are filled, so the kind of a row shows only in which
 * slot is non-null.
 */
package com.zalmevel.teams.model;

/**
 * @desc 内容列表项展示
 */
public class ShowListItem {
    private Task mTask;
    private FlowRequest mFlowRequest;
    private Customer mCustomer;
    private EDocument mEDocument;
    private Mainline mMainline;
    private Schedule mSchedule;
    private Tag mTag;
    private DomainEntity domainEntity;
    private Module mModule;
    private FollowCommonVo mFollowCommonVo;
    /**
     * Stored as given; the class never computes it or checks it against anything.
     */
    private int totaltpage;
    private FormDataReport mFormDataReport;
    private UnreadItem unreadItem;
    /**
     * Protected rather than private, so subclasses and classes in this package can write it
     * without the setter; it reads 0 until set.
     */
    protected long baseEntityDueDate;

    public long getBaseEntityDueDate() {
        return baseEntityDueDate;
    }

    public void setBaseEntityDueDate(long baseEntityDueDate) {
        this.baseEntityDueDate = baseEntityDueDate;
    }

    public ShowListItem() {
        super();
    }


    public DomainEntity getDomainEntity() {
        return domainEntity;
    }

    public void setDomainEntity(DomainEntity domainEntity) {
        this.domainEntity = domainEntity;
    }

    public UnreadItem getUnreadItem() {
        return unreadItem;
    }

    public void setUnreadItem(UnreadItem unreadItem) {
        this.unreadItem = unreadItem;
    }

    public int getTotaltpage() {
        return totaltpage;
    }

    public void setTotaltpage(int totaltpage) {
        this.totaltpage = totaltpage;
    }

    /**
     * Most accessors keep the field's m prefix in their names (getmTask), but the follow-up pair
     * drops it, so search for both forms when renaming.
     */
    public Task getmTask() {
        return mTask;
    }

    public void setmTask(Task mTask) {
        this.mTask = mTask;
    }

    public FlowRequest getmFlowRequest() {
        return mFlowRequest;
    }

    public void setmFlowRequest(FlowRequest mFlowRequest) {
        this.mFlowRequest = mFlowRequest;
    }

    public Customer getmCustomer() {
        return mCustomer;
    }

    public void setmCustomer(Customer mCustomer) {
        this.mCustomer = mCustomer;
    }

    public EDocument getmEDocument() {
        return mEDocument;
    }

    public void setmEDocument(EDocument mEDocument) {
        this.mEDocument = mEDocument;
    }

    public Mainline getmMainline() {
        return mMainline;
    }

    public void setmMainline(Mainline mMainline) {
        this.mMainline = mMainline;
    }

    public Schedule getmSchedule() {
        return mSchedule;
    }

    public void setmSchedule(Schedule mSchedule) {
        this.mSchedule = mSchedule;
    }

    public Tag getmTag() {
        return mTag;
    }

    public void setmTag(Tag mTag) {
        this.mTag = mTag;
    }

    public Module getmModule() {
        return mModule;
    }

    public void setmModule(Module mModule) {
        this.mModule = mModule;
    }

    /**
     * This pair drops the m prefix that the field name and the other accessors keep.
     */
    public FollowCommonVo getFollowCommonVo() {
        return mFollowCommonVo;
    }

    public void setFollowCommonVo(FollowCommonVo mFollowCommonVo) {
        this.mFollowCommonVo = mFollowCommonVo;
    }

    public FormDataReport getmFormDataReport() {
        return mFormDataReport;
    }

    public void setmFormDataReport(FormDataReport mFormDataReport) {
        this.mFormDataReport = mFormDataReport;
    }


}
