package com.zalmevel.teams.multipimage;

import java.io.Serializable;

/**
 * A picture of the album or of a form's image field: where it is (thumbnail and full path),
 * whether it is picked and whether the original (not compressed) is wanted, and the form data it
 * belongs to.
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
	public boolean isOriginal = false;

	private String formId;
	private String objId;
	private String name;
	private String selectionId;
	private boolean iDefOption;

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSelectionId() {
		return selectionId;
	}

	public void setSelectionId(String selectionId) {
		this.selectionId = selectionId;
	}

	public boolean isiDefOption() {
		return iDefOption;
	}

	public void setiDefOption(boolean iDefOption) {
		this.iDefOption = iDefOption;
	}
}
