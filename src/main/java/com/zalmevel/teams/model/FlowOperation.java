/*
 * Serializable record of one operator's action on a flow step. It holds the operator, when the
 * item was created, read and acted on, and the tenant, path and request it belongs to. It also
 * keeps the target, the operator rule, a form field and the signature text. The merge flag and
 * step name serve node merging, and canEdit says whether the step may still be edited. All state
 * is set through plain setters; nothing here computes or checks it.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class FlowOperation implements Serializable {
	/**
	 * Fixed serial version, so stored instances stay readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 9178486096722607835L;
    private String id;
    private String flowStepId;
    private EmployeeInfo operator;
    /**
     * The three times are longs and stay 0 until their setters are called, so 0 marks a time that
     * was never set.
     */
    private long createTime;
    private long readTime;
    private long operateTime;
    private String tenantKey;
    /**
     * Package-private, unlike the other fields, so classes in this package can read it directly as
     * well as through getFlowPath.
     */
    FlowPath flowPath;

    private String flowRequestId;

	private String targetName;
	private String targetId;
	private String operatorRule;
	public String getOperatorRule() {
		return operatorRule;
	}

	public void setOperatorRule(String operatorRule) {
		this.operatorRule = operatorRule;
	}

	/**
	 * 是否已经合并
	 */
	private boolean merge;
	/**
	 * 流程节点名称（用于节点合并）
	 */
	private String stepName;

	/**
	 * 流程是否可以编辑操作
	 */
	private boolean canEdit;
	/**
	 * 表单字段信息 
	 */
	private FlowOperatorFormField formField;
	/**
	 * 签字意见
	 */
	private String fieldTitle;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getStepName() {
		return stepName;
	}
	public void setStepName(String stepName) {
		this.stepName = stepName;
	}
	public String getFlowStepId() {
        return flowStepId;
    }
    public void setFlowStepId(String flowStepId) {
        this.flowStepId = flowStepId;
    }
    public EmployeeInfo getOperator() {
        return operator;
    }
    public void setOperator(EmployeeInfo operator) {
        this.operator = operator;
    }
    public long getCreateTime() {
        return createTime;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public long getReadTime() {
        return readTime;
    }
    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }
    public long getOperateTime() {
        return operateTime;
    }
    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }
    public String getTenantKey() {
        return tenantKey;
    }
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
    
    public FlowPath getFlowPath() {
        return flowPath;
    }
    public void setFlowPath(FlowPath flowPath) {
        this.flowPath = flowPath;
    }
	public String getFlowRequestId() {
		return flowRequestId;
	}
	public void setFlowRequestId(String flowRequestId) {
		this.flowRequestId = flowRequestId;
	}
	@Override
	public String toString() {
		// Prints only the id, step id, operator, the three times and the tenant key. It leaves out
		// the request id, target, rule, merge flag, step name, edit flag and form fields. So two
		// operations that differ only in those fields print the same text.
		return "FlowOperation [id=" + id + ", flowStepId=" + flowStepId + ", operator=" + operator + ", createTime="
				+ createTime + ", readTime=" + readTime + ", operateTime=" + operateTime + ", tenantKey=" + tenantKey
				+ "]";
	}
	public boolean isCanEdit() {
		return canEdit;
	}
	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}
	public boolean isMerge() {
		return merge;
	}
	public void setMerge(boolean merge) {
		this.merge = merge;
	}
	public FlowOperatorFormField getFormField() {
		return formField;
	}
	public void setFormField(FlowOperatorFormField formField) {
		this.formField = formField;
	}
	public String getFieldTitle() {
		return fieldTitle;
	}
	public void setFieldTitle(String fieldTitle) {
		this.fieldTitle = fieldTitle;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	/**
	 * Static accessor that returns the fixed serial version constant declared above.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
