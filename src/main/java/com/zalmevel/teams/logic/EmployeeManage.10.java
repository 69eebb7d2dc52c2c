package com.zalmevel.teams.logic;
import android.text.TextUtils;
import com.zalmevel.teams.common.ContactsRetrieve;
import com.zalmevel.teams.db.ChannelDao;
import com.zalmevel.teams.db.EmployeeDao;
import com.zalmevel.teams.db.impl.IDepartmentService;
import com.zalmevel.teams.db.impl.IEmployeeService;
import com.zalmevel.teams.db.impl.IOrgGroupService;
import com.zalmevel.teams.db.impl.IShareEntryService;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.logic.service.EmployeeService;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.OrdinateVo;
import com.zalmevel.teams.model.OrgGroup;
import com.zalmevel.teams.model.SelectPositionVo;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.PinyinUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EmployeeManage extends BaseManage implements
		IEmployeeService, IShareEntryService, IOrgGroupService {

	private EmployeeDao employeeService;

	private IDepartmentService departmentService;

	private IOrgGroupService orgGroupService;

	private EmployeeService mEmployeeService;

	private ArrayList<String> mSubDeparmentIds = new ArrayList<String>();

	private List<IEmployeeManageCallback> employeeManageCallbacks = new ArrayList<IEmployeeManageCallback>();

	/**
	 * Appends to mSubDeparmentIds the ids of every descendant of id, depth first, without id
	 * itself. It never clears the list, so results from earlier calls stay in it. Parent links
	 * must not form a cycle, or the recursion never ends.
	 */
	public void getSubDeparmentIds(String id, ArrayList<Department> departments) {
		if (departments != null && departments.size() > 0) {
			for (int i = 0; i < departments.size(); i++) {
				Department department = departments.get(i);
				if (department != null
						&& !TextUtils.isEmpty(id)
						&& !TextUtils.isEmpty(department.getParentId())
						&& id.equals(department.getParentId())) {
					mSubDeparmentIds.add(department.getId());
					getSubDeparmentIds(department.getId(), departments);
				}
			}
		}
	}

	/**
	 * Returns users of the given departments and their sub-departments. A null or empty id list
	 * gives an empty list without touching the database.
	 */
	public ArrayList<EmployeeInfo> loadAllUsersByDeparmentIds(
			ArrayList<String> deparmentIds) {
		ArrayList<EmployeeInfo> temp = new ArrayList<EmployeeInfo>();
		if (deparmentIds == null || deparmentIds.size() == 0)
			return temp;
		ArrayList<String> subDeparmentIds = new ArrayList<String>();
		// All departments are loaded once and reused for every id, rather than queried once per
		// id.
		ArrayList<Department> departments = loadAllDepartment();
		for (int i = 0; i < deparmentIds.size(); i++) {
			ArrayList<String> departmentIds = loadSubDeparmentIdsById(
					deparmentIds.get(i), departments);
			if (departmentIds != null && departmentIds.size() > 0) {
				subDeparmentIds.addAll(departmentIds);
			}
		}
		// Sub-trees of nested input ids overlap, so ids are made unique before querying. The
		// HashSet does not keep their order.
		HashSet<String> deparmentSet = new HashSet<String>(subDeparmentIds);
		subDeparmentIds.clear();
		subDeparmentIds.addAll(deparmentSet);
		ArrayList<EmployeeInfo> users = employeeService.loadUsersByDepartmentIds(
				subDeparmentIds, false);
		if (users != null && users.size() > 0) {
			temp.addAll(users);
		}
		// Also adds users returned by loadUsersByPartDeparment, with one query per department id.
		for (int i = 0; i < subDeparmentIds.size(); i++) {
			ArrayList<EmployeeInfo> departmentUsers = employeeService
					.loadUsersByPartDeparment(subDeparmentIds.get(i));
			if (departmentUsers != null && departmentUsers.size() > 0) {
				temp.addAll(departmentUsers);
			}
		}

		// Users found by both queries appear twice until here. This step relies on EmployeeInfo
		// equality, and the final order is not stable.
		HashSet<EmployeeInfo> hashSet = new HashSet<EmployeeInfo>(temp);
		temp.clear();
		temp.addAll(hashSet);
		return temp;
	}

	/**
	 * 加载指标部门下的用户
	 * 
	 * @param departmentIds
	 * @param isAll
	 */
	public Observable<List<EmployeeInfo>> rxUsersByDepartmentIds(
			final ArrayList<String> departmentIds, final boolean isAll) {
		// No scheduler is set, so the query runs on the thread that subscribes.
		return Observable.create(new Observable.OnSubscribe<List<EmployeeInfo>>() {
			@Override
			public void call(Subscriber<? super List<EmployeeInfo>> subscriber) {
				try {
					subscriber.onNext(employeeService.loadUsersByDepartmentIds(
							departmentIds, isAll));
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}

			}
		});
	}

	public int deleteDepartmentsByIds(ArrayList<String> ids) {
		return departmentService.deleteDepartmentsByIds(ids);
	}

	public void insertDepartment(Department department) {
		departmentService.insertDepartment(department);
	}

	@Override
	public long insertOrgGroup(OrgGroup group) {

		return orgGroupService.insertOrgGroup(group);
	}

	@Override
	public void insertOrgGroups(ArrayList<OrgGroup> orgGroups) {
		orgGroupService.insertOrgGroups(orgGroups);

	}

	@Override
	public int deleteOrgGroup(String groupId) {

		return orgGroupService.deleteOrgGroup(groupId);
	}

	@Override
	public int deleteAllOrgGroups() {

		return orgGroupService.deleteAllOrgGroups();
	}

	@Override
	public int updateOrgGroup(OrgGroup group) {

		return orgGroupService.updateOrgGroup(group);
	}

	@Override
	public OrgGroup loadOrgGroup(String orgId) {

		return orgGroupService.loadOrgGroup(orgId);
	}

	@Override
	public List<OrgGroup> loadOrgGroupByIds(List<String> orgIds) {

		return orgGroupService.loadOrgGroupByIds(orgIds);
	}

	@Override
	public ArrayList<OrgGroup> loadAllOrgGroups() {
		return orgGroupService.loadAllOrgGroups();
	}

	@Override
	public long insertOrgGroupRef(String orgRefId, String userId,
			String orgGroupId) {

		return orgGroupService.insertOrgGroupRef(orgRefId, userId, orgGroupId);
	}

	@Override
	public int deleteOrgGroupRefs(String orgRefId) {
		return orgGroupService.deleteOrgGroupRefs(orgRefId);
	}

	@Override
	public ArrayList<EmployeeInfo> loadUsersByOrgGroupId(String orgRefId,
			boolean isAll) {
		return employeeService.loadUsersByOrgGroupId(orgRefId, isAll);
	}

	@Override
	public ArrayList<EmployeeInfo> loadUsersByPartDeparment(
			String departmentId) {
		return employeeService.loadUsersByPartDeparment(departmentId);
	}

	public Observable<List<EmployeeInfo>> rxUsersByOrgGroupId(
			final String orgGroupId, final boolean isAll) {
		// No scheduler is set, so the query runs on the thread that subscribes.
		return Observable.create(new Observable.OnSubscribe<List<EmployeeInfo>>() {

			@Override
			public void call(Subscriber<? super List<EmployeeInfo>> subscriber) {
				try {
					subscriber.onNext(employeeService.loadUsersByOrgGroupId(
							orgGroupId, isAll));
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}

			}
		});
	}

	@Override
	public int getNormalUserCount() {

		return employeeService.getNormalUserCount();
	}

	@Override
	public int deleteOrgGroupRefs(String orgId, String userId) {
		return orgGroupService.deleteOrgGroupRefs(orgId, userId);
	}

	/**
	 * Loads on the io scheduler and delivers on the Android main thread.
	 */
	public Observable<ArrayList<EmployeeInfo>> rxLoadMemberList(
			final ArrayList<String> selectedIds, final boolean isAll,
			final boolean isFromDepartment, final ArrayList<String> deparmentIds,
			final boolean isFromOrgGroup, final OrgGroup orgGroup) {
		return Observable.create(
				new Observable.OnSubscribe<ArrayList<EmployeeInfo>>() {
					@Override
					public void call(
							Subscriber<? super ArrayList<EmployeeInfo>> subscriber) {
						try {
							ArrayList<EmployeeInfo> result;
							// Explicit ids win over every flag. After them the department flag is
							// checked before the org-group flag, and with neither set all users
							// are loaded.
							if (selectedIds != null && selectedIds.size() > 0) {
								result = loadUserByIds(selectedIds);
							} else {
								if (isFromDepartment) {
									result = loadUsersByDepartmentIds(
											deparmentIds, isAll);
								} else if (isFromOrgGroup) {
									// A null orgGroup still runs the query, with an empty id.
									String orgId = "";
									if (orgGroup != null) {
										orgId = orgGroup.getId();
									}
									result = loadUsersByOrgGroupId(orgId, isAll);
								} else {
									result = loadAllUsers(isAll);
								}
							}
							subscriber.onNext(result);
							subscriber.onCompleted();
						} catch (Exception e) {
							subscriber.onError(e);
						}
					}
				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 加载组织架构数据,部门/职位/标签/联系人
	 *
	 * @param type 1 部门, 4 职位, 3 标签, 2 联系人
	 * @param folderId
	 */
	public Observable<ArrayList<Object>> rxLoadDataByType(final int type,
			final String folderId) {
		return Observable.create(
				new Observable.OnSubscribe<ArrayList<Object>>() {
					@Override
					public void call(Subscriber<? super ArrayList<Object>> subscriber) {
						try {
							ArrayList<Object> result = new ArrayList<Object>();
							// Type codes: 1 departments, 4 positions, 3 org groups, 2 users. Any
							// other value emits an empty list.
							if (type == 1) {
								ArrayList<Department> originData = loadDepartments();
								if (originData != null && originData.size() > 0) {
									result.addAll(originData);
								}
							} else if (type == 4) {
								ArrayList<Department> originData = loadPositions();
								if (originData != null && originData.size() > 0) {
									result.addAll(originData);
								}
							} else if (type == 3) {
								ArrayList<OrgGroup> originData = loadAllOrgGroups();
								if (originData != null && originData.size() > 0) {
									result.addAll(originData);
								}
							} else if (type == 2) {
								ArrayList<EmployeeInfo> originData = null;
								// An empty folderId means all users, loaded with isAll false.
								// Otherwise only that channel's users are loaded.
								if (TextUtils.isEmpty(folderId)) {
									originData = loadAllUsers(false);
								} else {
									originData = 	ChannelDao.getInstance(mContext).loadChannelUsers(folderId);
								}
								if (originData != null && originData.size() > 0) {
									result.addAll(originData);
								}
							}
							subscriber.onNext(result);
						} catch (Exception e) {
							subscriber.onError(e);
						}
						subscriber.onCompleted();
					}
				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());

	}

	public void getGradeList() {
		// Errors are only printed, so callbacks hear nothing when the request itself fails.
		mEmployeeService.getGradeList(getLoginUserId())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable throwable) {
						throwable.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						SelectPositionVo vo = new SelectPositionVo(jsonObject);
						// Callbacks are told only when at least one is registered, and
						// onApiFinished runs only in that case.
						if (employeeManageCallbacks != null
								&& !employeeManageCallbacks.isEmpty()) {
							// A response whose list is null or empty counts as failure.
							if (vo.getList() == null || vo.getList().size() == 0) {
								for (IEmployeeManageCallback callback : employeeManageCallbacks) {
									callback.OnGetGradeFailed();
								}
							} else {
								for (IEmployeeManageCallback callback : employeeManageCallbacks) {
									callback.OnGetGradeSuccess(vo);
								}
							}
							onApiFinished();
						}
					}
				});
	}

	/**
	 * callBackType is passed back unchanged to onSetOrdinateSuccess, so callers can tell which
	 * request answered.
	 */
	public void setOrdinate(final long callBackType,String token,String accessories_id){
		mEmployeeService.setOrdinate(token, accessories_id)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable throwable) {
						throwable.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						// A null response is reported as failure. Any non-null one is parsed into
						// an OrdinateVo and reported as success.
						if (jsonObject != null){
							LogUtil.i("ordinate",jsonObject + "");
							OrdinateVo ordinateVo = new OrdinateVo(jsonObject);
							if (employeeManageCallbacks != null ){
								for (IEmployeeManageCallback callback : employeeManageCallbacks) {
									callback.onSetOrdinateSuccess(ordinateVo,callBackType);
								}
							}
						}else {
							if (employeeManageCallbacks != null ){
								for (IEmployeeManageCallback callback : employeeManageCallbacks) {
									callback.onSetOrdinateFaile();
								}
							}
						}
					}
				});
	}

	public void deleteOrdinates(String token,String ordinate_id){
		mEmployeeService.deleteOrdinates(token,ordinate_id)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable throwable) {
						throwable.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						if (jsonObject != null){
							// Success requires a non-empty "sids" value. A response with no "sids"
							// key notifies no callback at all.
							if (jsonObject.has("sids")){
								String sid = jsonObject.optString("sids");
								if (!TextUtils.isEmpty(sid)){
									if (employeeManageCallbacks != null){
										for (IEmployeeManageCallback callback : employeeManageCallbacks) {
											callback.onDeleteOrdinateSuccess();
										}
									}

								}else {
									if (employeeManageCallbacks != null){
										for (IEmployeeManageCallback callback : employeeManageCallbacks) {
											callback.onDeleteOrdinateFaile();
										}
									}
								}
							}
						}else {
							if (employeeManageCallbacks != null){
								for (IEmployeeManageCallback callback : employeeManageCallbacks) {
									callback.onDeleteOrdinateFaile();
								}
							}
						}
					}
				});
	}

	public Observable<ArrayList<ContactsRetrieve.ContactEntity>> rxLoadSystemContacts() {

		return Observable.create(new Observable.OnSubscribe<ArrayList<ContactsRetrieve.ContactEntity>>() {

			@Override
			public void call(Subscriber<? super ArrayList<ContactsRetrieve.ContactEntity>> subscriber) {
				try {
					List<ContactsRetrieve.ContactEntity> contactEntityList = ContactsRetrieve.getAllSystemContacts(mContext,false);
					ArrayList<ContactsRetrieve.ContactEntity> contactEntities = new ArrayList<>();

					if (contactEntityList != null){
						for (ContactsRetrieve.ContactEntity entity : contactEntityList){
							// Contacts with an empty name are dropped before sorting.
							if (!TextUtils.isEmpty(entity.getUserName())){
								String pinYin = PinyinUtils.getPingYin(entity.getUserName());
								// The group letter is the upper-cased first letter of the name's
								// pinyin. Anything outside A–Z, such as a leading digit, goes
								// under "#". An empty pinyin makes substring throw, and the whole
								// load then ends in onError.
								String sortString = pinYin.substring(0, 1).toUpperCase();
								if (sortString.matches("[A-Z]")) {
									entity.setSortLetters(sortString);
								} else {
									entity.setSortLetters("#");
								}
								contactEntities.add(entity);
							}
						}
					}
					sort(contactEntities);
					subscriber.onNext(contactEntities);
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}


	/**
	 * Sorts by group letter: "@" first, "#" last, other letters alphabetically. Each contact must
	 * already have sort letters set.
	 */
	private void sort(List<ContactsRetrieve.ContactEntity> list) {
		Collections.sort(list, new Comparator<ContactsRetrieve.ContactEntity>() {

			@Override
			public int compare(ContactsRetrieve.ContactEntity lhs, ContactsRetrieve.ContactEntity rhs) {
				if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
					return -1;
				} else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
					return 1;
				} else {
					return lhs.getSortLetters().compareTo(rhs.getSortLetters());
				}
			}

		});
	}
}
