/*
 * Process-wide store for passing objects between screens: one screen saves an object under a
 * string key and a later one reads it back by that key. Values are held through weak references,
 * so getData returns null once the object has no other strong reference and has been collected, as
 * it does for an unknown key.
 */
package com.zalmevel.teams.custom;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description : 页面间数据传递 </p> 
 */
public class CustomDataHolder {
	
	private Map<String, WeakReference<Object>> map;
	
	public static final String CONTROL_SHOW_DATATABLE_OBJECTS = "CONTROL_SHOW_DATATABLE_OBJECTS";
	public static final String SELECT_RELATE_DOCUMENT_NAME = "SELECT_RELATE_DOCUMENT_NAME";
	public static final String SELECT_FORM_COMMON_VO = "SELECT_FORM_COMMON_VO";
	public static final String SELECT_DEPARMENT_DATA = "SELECT_DEPARMENT_DATA";

	private static CustomDataHolder instance;
	public static CustomDataHolder getInstance(){
		if(instance == null){
			synchronized(CustomDataHolder.class){
				if(instance == null){
					instance = new CustomDataHolder();
				}
			}
		}
		return instance;
	}
	
	public CustomDataHolder(){
		map = new HashMap<String, WeakReference<Object>>();
	}
	
	public void saveData(String key ,Object data){
		// Saving under an existing key replaces the earlier reference.
		map.put(key , new WeakReference<>(data));
	}
	
	public Object getData(String key){
		if(map!=null){
			WeakReference<Object> ref = map.get(key);
			if(ref!=null){
				return ref.get();
			}
		}
		return null;
	}
}
