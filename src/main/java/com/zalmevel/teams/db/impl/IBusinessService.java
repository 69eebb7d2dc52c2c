/*
 * Declares storage for BusinessVo records: single or bulk insert, existence check, load by id, and
 * loads of all mainline records or of those for one user.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.BusinessVo;

import java.util.ArrayList;

public interface IBusinessService {
	public long insertBusiness(BusinessVo businessVo);
	public void insertBusiness(ArrayList<BusinessVo> businesss);
	public boolean existBusiness(String id);
	public BusinessVo loadBusinessById(String id);
	public ArrayList<BusinessVo> loadAllMainline();
	public ArrayList<BusinessVo> loadAllMainlineByUserId(String userId);
}
