package com.zalmevel.teams.model;

import android.support.annotation.StringRes;
import com.zalmevel.teams.R;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EmployeeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String status;
    private String name;
    private String username;
    private Avatar avatar;
    private List<Department> simpleDepartments;
    private List<Department> partTimeDeparmentList;
    private Department department;
    private Grade grade;
    private Department position;
    private EmployeeInfo superior;
    private String jobNum;
    private String pinyin;
    private String logogram;
    private String email;
    private String mobile;
    private String telephone;
    private String sex;
    private String hiredate;
    private List<Department> otherPostion;
    private List<EmployeeInfo> assistantEntrys;
    private ArrayList<EmployeeInfo> openAccess;
    private List<EmployeeInfo> shareEntrys;
    private String account;
    private String password;
    private String rank;
    private long lastLoginTime;
    private int loginCount;
    private int fansCount;
    private int commentMeCount;
    private int myCommentCount;
    private int followCount;
    private int blogCount;
    private int flowCount;
    private int favCount;
    private int saleChanceCount;
    private int reportCount;
    private int contractCount;
    private int productionCount;
    private int documentCount;
    private int mainlineCount;
    private int subordinateCount;
    private int taskCount;
    private int customerCount;
    private int clueCount;
    private int competitorCount;
    private String relation;
    private boolean admin;
    private boolean invisible;
    private String superiorId;
    private EmployeeInfo assistant;
    private String message;
    private String sortLetters;
    private boolean checkAttend;
    private Customer customer;
    private String bindingEmail;
    private String bindingMobile;
    private String tenantName;

    /**
     * The section letter of a pinyin (or name) string: its first letter in upper case, or "#" when
     * it does not start with a letter.
     */
    public static String getPinyinIndex(String pinyin) {
        if (pinyin == null || pinyin.length() == 0) {
            return "#";
        }
        char c = Character.toUpperCase(pinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    public boolean hasAvatar() {
        return avatar != null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Avatar getAvatar() {
        return avatar;
    }

    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
    }

    public List<Department> getSimpleDepartments() {
        return simpleDepartments;
    }

    public List<Department> getPartTimeDeparmentList() {
        return partTimeDeparmentList;
    }

    public void setPartTimeDeparmentList(List<Department> partTimeDeparmentList) {
        this.partTimeDeparmentList = partTimeDeparmentList;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public Grade getGrade() {
        return grade;
    }

    public void setGrade(Grade grade) {
        this.grade = grade;
    }

    public Department getPosition() {
        return position;
    }

    public void setPosition(Department position) {
        this.position = position;
    }

    public EmployeeInfo getSuperior() {
        return superior;
    }

    public void setSuperior(EmployeeInfo superior) {
        this.superior = superior;
    }

    public String getJobNum() {
        return jobNum;
    }

    public void setJobNum(String jobNum) {
        this.jobNum = jobNum;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getLogogram() {
        return logogram;
    }

    public void setLogogram(String logogram) {
        this.logogram = logogram;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHiredate() {
        return hiredate;
    }

    public void setHiredate(String hiredate) {
        this.hiredate = hiredate;
    }

    public List<Department> getOtherPostion() {
        return otherPostion;
    }

    public void setOtherPostion(List<Department> otherPostion) {
        this.otherPostion = otherPostion;
    }

    public List<EmployeeInfo> getAssistantEntrys() {
        return assistantEntrys;
    }

    public void setAssistantEntrys(List<EmployeeInfo> assistantEntrys) {
        this.assistantEntrys = assistantEntrys;
    }

    public ArrayList<EmployeeInfo> getOpenAccess() {
        return openAccess;
    }

    public void setOpenAccess(ArrayList<EmployeeInfo> openAccess) {
        this.openAccess = openAccess;
    }

    public List<EmployeeInfo> getShareEntrys() {
        return shareEntrys;
    }

    public void setShareEntrys(List<EmployeeInfo> shareEntrys) {
        this.shareEntrys = shareEntrys;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getCommentMeCount() {
        return commentMeCount;
    }

    public void setCommentMeCount(int commentMeCount) {
        this.commentMeCount = commentMeCount;
    }

    public int getMyCommentCount() {
        return myCommentCount;
    }

    public void setMyCommentCount(int myCommentCount) {
        this.myCommentCount = myCommentCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getBlogCount() {
        return blogCount;
    }

    public void setBlogCount(int blogCount) {
        this.blogCount = blogCount;
    }

    public int getFlowCount() {
        return flowCount;
    }

    public void setFlowCount(int flowCount) {
        this.flowCount = flowCount;
    }

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public int getSaleChanceCount() {
        return saleChanceCount;
    }

    public void setSaleChanceCount(int saleChanceCount) {
        this.saleChanceCount = saleChanceCount;
    }

    public int getReportCount() {
        return reportCount;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    public int getContractCount() {
        return contractCount;
    }

    public void setContractCount(int contractCount) {
        this.contractCount = contractCount;
    }

    public int getProductionCount() {
        return productionCount;
    }

    public void setProductionCount(int productionCount) {
        this.productionCount = productionCount;
    }

    public int getDocumentCount() {
        return documentCount;
    }

    public void setDocumentCount(int documentCount) {
        this.documentCount = documentCount;
    }

    public int getMainlineCount() {
        return mainlineCount;
    }

    public void setMainlineCount(int mainlineCount) {
        this.mainlineCount = mainlineCount;
    }

    public int getSubordinateCount() {
        return subordinateCount;
    }

    public void setSubordinateCount(int subordinateCount) {
        this.subordinateCount = subordinateCount;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public int getCustomerCount() {
        return customerCount;
    }

    public void setCustomerCount(int customerCount) {
        this.customerCount = customerCount;
    }

    public int getClueCount() {
        return clueCount;
    }

    public void setClueCount(int clueCount) {
        this.clueCount = clueCount;
    }

    public int getCompetitorCount() {
        return competitorCount;
    }

    public void setCompetitorCount(int competitorCount) {
        this.competitorCount = competitorCount;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public String getSuperiorId() {
        return superiorId;
    }

    public void setSuperiorId(String superiorId) {
        this.superiorId = superiorId;
    }

    public EmployeeInfo getAssistant() {
        return assistant;
    }

    public void setAssistant(EmployeeInfo assistant) {
        this.assistant = assistant;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isCheckAttend() {
        return checkAttend;
    }

    public void setCheckAttend(boolean checkAttend) {
        this.checkAttend = checkAttend;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setBindingEmail(String bindingEmail) {
        this.bindingEmail = bindingEmail;
    }

    public void setBindingMobile(String bindingMobile) {
        this.bindingMobile = bindingMobile;
    }

    public String getTenantName() {
        return tenantName;
    }

    public enum EmployeeStatus {
        invited(R.string.employee_status_invited),
        normal(R.string.employee_status_normal),
        unavailable(R.string.employee_status_unavailable),
        locked(R.string.employee_status_locked);

        @StringRes
        private final int displayName;

        EmployeeStatus(@StringRes int displayName) {
            this.displayName = displayName;
        }

        @StringRes
        public int getDisplayName() {
            return displayName;
        }
    }
}
