/*
 * Declares storage for customers, customer properties and contacts, and extends
 * IAutoCompleteListener so one implementation also serves that listener role. Customers and
 * contacts each have single and bulk inserts, updates and loads; customers also have logical and
 * physical deletes, a restore, loads by filter, by mainline or unread by chief, and bulk clears.
 * Properties are inserted, updated, deleted and loaded all or by CustomerPropertyType.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.custom.IAutoCompleteListener;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.CustomerPropertyType;
import com.zalmevel.teams.model.CustomerPropery;

import java.util.ArrayList;
import java.util.List;

public interface ICustomerService extends IAutoCompleteListener{
	public long insertCustomer(Customer customer);
	public void insertCustomer(ArrayList<Customer> customers);
	
	public long insertCustomerProperty(CustomerPropery customerPropery);
	public void insertCustomerProperty(ArrayList<CustomerPropery> customerPropertys);
	/**
	 * Removal comes in two kinds, physical and logical, each by customer id; restoreDeleteCustomer
	 * also takes only an id.
	 */
	public int deletePhysicalCustomer(String id);
	public int deleteLogicCustomer(String id);
	public int restoreDeleteCustomer(String id);
	
	public int updateCustomer(Customer customer);
	public int updateCustomerProperty(CustomerPropery customer);
	public int deleteCustomerProperty(CustomerPropery customer);
	/**
	 * Takes the customers and the ids as two separate lists.
	 */
	public void updateCustomer(List<Customer> customers, List<String> ids);
	
	public Customer loadCustomer(String id);
	public boolean isExistCustomer(String id);
	public ArrayList<Customer> loadAllUnreadCustomer(String chiefId, int start, int end);
	/**
	 * filterType is a Constants.LoadDataType and the time bounds are Strings.
	 */
	public ArrayList<Customer> loadCustomers(String userId,String searchKey,
			Constants.LoadDataType filterType,String startTime,String endTime);
	public ArrayList<Customer> loadCustomersByMainline(String mainlineId);
	public CustomerPropery loadCustomerPropery(String id);
	public ArrayList<CustomerPropery> loadCustomerProperies();
	public ArrayList<CustomerPropery> loadCustomerProperies(CustomerPropertyType type);
	
	public Contact loadContact(String id);
	public ArrayList<Contact> loadAllContactsByUserId(String userId);
	/**
	 * The overload without a user id returns contacts without a user filter argument.
	 */
	public ArrayList<Contact> loadAllContactsByUserId();
	
	public ArrayList<Contact> loadContacts(String customerId);
	/**
	 * Here filterType is an int, not the Constants.LoadDataType enum used by loadCustomers.
	 */
	public List<Contact> loadFilteredContacts(int filterType,String searchKey,String searchValue);
	public long insertContact(Contact contact);
	public void insertContact(ArrayList<Contact> contacts);
	public int updateContact(Contact contact);
	public int deleteContact(String id);
	/**
	 * Both clear methods take their ids as one String rather than as a collection.
	 */
	public int clearCustomer(String ids);
	public int clearContact(String idString);
	
	
}
