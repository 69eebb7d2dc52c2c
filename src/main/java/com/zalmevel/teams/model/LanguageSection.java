/*
 * Section-list row for languages: either a titled header or a row holding one LanguageEntity.
 */
package com.zalmevel.teams.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class LanguageSection extends SectionEntity<LanguageEntity> {

	public LanguageSection(boolean isHeader, String header) {
		super(isHeader, header);
	}

	public LanguageSection(LanguageEntity t) {
		super(t);
	}


}
