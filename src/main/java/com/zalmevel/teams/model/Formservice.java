/*
 * Describes one upload for a form field: the field it belongs to, a local id and path, the
 * tragetId and tragetName, the upload kind, the orginPath, and extra details such as user name,
 * position, image size and document type. Every member is a plain accessor pair that stores values
 * without checks or conversion.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class Formservice implements Serializable
{
	
    /**
     * Fixed so that serialized instances stay readable as long as the class keeps a compatible
     * shape.
     */
    private static final long serialVersionUID = -9137431560382770727L;
    
    private String fieldId;
	
	private String locaId;
	
	private String tragetId;
	
	private String tragetName;
	
	private String locaPath;
	
	/**
	 * One of the two FormUploadType constants; null until setType is called.
	 */
	private FormUploadType type;
	
	private String orginPath;
	private String userName;
	private String position;
	
	private String mImageSizeForH5;	//取决于图片上传的
	private String mDocTypeForH5;	//文档类型
	
	public String getLocaId() {
		return locaId;
	}
	public void setLocaId(String locaId) {
		this.locaId = locaId;
	}
	public String getTragetId() {
		return tragetId;
	}
	public void setTragetId(String tragetId) {
		this.tragetId = tragetId;
	}
	public String getTragetName() {
		return tragetName;
	}
	public void setTragetName(String tragetName) {
		this.tragetName = tragetName;
	}
	public String getLocaPath() {
		return locaPath;
	}
	public void setLocaPath(String locaPath) {
		this.locaPath = locaPath;
	}
	public String getFieldId() {
		return fieldId;
	}
	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}
	public FormUploadType getType() {
		return type;
	}
	public void setType(FormUploadType type) {
		this.type = type;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getOrginPath() {
		return orginPath;
	}
	public void setOrginPath(String orginPath) {
		this.orginPath = orginPath;
	}
	/**
	 * The accessors for the two H5 fields drop the m prefix of their backing fields.
	 */
	public String getImageSizeForH5() {
		return mImageSizeForH5;
	}
	public void setImageSizeForH5(String mImageSizeForH5) {
		this.mImageSizeForH5 = mImageSizeForH5;
	}
	public String getDocTypeForH5() {
		return mDocTypeForH5;
	}
	public void setDocTypeForH5(String mDocTypeForH5) {
		this.mDocTypeForH5 = mDocTypeForH5;
	}


}
