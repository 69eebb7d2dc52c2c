/*
 * Connects the mainline screens to a local database DAO and to the remote REST endpoints. Each
 * public network method builds a JSON object or form map and sends it through the Retrofit
 * MainlineService on the io scheduler. The JSONObject reply comes back on the Android main thread,
 * where it is parsed and broadcast to every registered IMainlineManageCallback. Many handlers also
 * write the result into the local store through the IMainlineService methods, which simply forward
 * to mainLineDao. Listeners must be registered before a request starts, and many handlers end with
 * onApiFinished so that listeners know the request is over. getInstance hands out one shared
 * instance and rebuilds it whenever isNeedReSetup reports true.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.android.async.AsyncTask;
import com.litesuits.android.async.Log;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.BusinessDao;
import com.zalmevel.teams.db.MainLineDao;
import com.zalmevel.teams.db.TmsNoticeDao;
import com.zalmevel.teams.db.impl.IMainlineService;
import com.zalmevel.teams.logic.impl.IMainlineManageCallback;
import com.zalmevel.teams.logic.service.CommonService;
import com.zalmevel.teams.logic.service.MainlineService;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.AdvanceSearchCommonConditionVo;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.BiaogeEntity;
import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.model.Competitor;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.Contract;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.LeftMenuVo;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Mainline.MainlineProperty;
import com.zalmevel.teams.model.Mainline.MainlineStatus;
import com.zalmevel.teams.model.MainlineAdvConditionParam;
import com.zalmevel.teams.model.MainlineCategory;
import com.zalmevel.teams.model.MainlineCategoryParam;
import com.zalmevel.teams.model.MainlineConditionParam;
import com.zalmevel.teams.model.MainlineFieldPermissionVo;
import com.zalmevel.teams.model.MainlineLink;
import com.zalmevel.teams.model.MainlineLinkMenuVo;
import com.zalmevel.teams.model.MainlineUiFieldVo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.NewReminderMessage;
import com.zalmevel.teams.model.Production;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.Stage;
import com.zalmevel.teams.model.TagetListStatisticsParam;
import com.zalmevel.teams.model.TargetConditionVo;
import com.zalmevel.teams.model.TargetCopyParam;
import com.zalmevel.teams.model.TargetDefaultType;
import com.zalmevel.teams.model.TargetDynamic;
import com.zalmevel.teams.model.TargetItemDataModel;
import com.zalmevel.teams.model.TargetTemplateVo;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.TaskForm;
import com.zalmevel.teams.model.UnFinishParams;
import com.zalmevel.teams.model.UnFinishThingsVo;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.net.CreateFailedException;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.util.GsonUtil;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 系统目标管理类
 */
public class MainlineManage extends BaseManage implements IMainlineService {
	/**
	 * Holds the shared instance returned by getInstance. The lint suppression is there because a
	 * static field keeps a Context-bearing manager alive for the life of the process.
	 */
	@SuppressLint("StaticFieldLeak")
	private static MainlineManage mainlineManage;
	/**
	 * Typed as the same interface this class implements, so every local persistence override below
	 * passes its arguments straight to this DAO and returns whatever the DAO returns.
	 */
	private IMainlineService mainLineDao;
	/**
	 * Created in the constructor. Handlers use it to keep the local watch (follow) records in step
	 * with the watched flag the server sends.
	 */
	private WatchingManage mWatchingManage;
	/**
	 * Stays null until a handler first needs share-entry storage, then is fetched with
	 * EmployeeManage.getInstance(mContext). The other manager fields below that the constructor
	 * does not set are filled in the same lazy way.
	 */
	private EmployeeManage mEmployeeManage;
	private TaskManage mTaskManage;
	private CustomerManage mCustomerManage;
	private DocumentManage mDocumentManage;
	private WorkflowManage mWorkflowManage;
	private AttachmentManage mAttachmentManage;
	/**
	 * Created in the constructor. It stores sale-chance records that arrive with a mainline's
	 * linked domain list.
	 */
	private BusinessManage mBusinessManage;
    private TagManage mTagManage;
	/**
	 * Every network result is broadcast to all entries in this list. A listener therefore uses the
	 * callbackId it passed in to recognise the answer to its own request. The list is created once
	 * per instance and is never null.
	 */
	private List<IMainlineManageCallback> iMainlineManageCallbacks;

	/**
	 * Retrofit interface used by every network call here. Each call passes the full URL, built
	 * from APIConst's host for a module plus a relative path.
	 */
	private MainlineService mMainlineService;
	private CommonService mCommonService;
	/**
	 * Shared Gson instance used by some parsers. Many handlers build a fresh Gson instead, and
	 * either way the result is the same.
	 */
	private Gson mGson;

	public MainlineManage(Context context) {
		super(context);

		// The application context is passed to the DAO and the other managers so that they do not
		// keep the caller's Activity alive after it closes.
		Context context1 = context.getApplicationContext();
		mainLineDao = MainLineDao.getInstance(context1);
		mWatchingManage = WatchingManage.getInstance(context1);
		mBusinessManage = BusinessManage.getInstance(context1);
		mMainlineService = RetrofitHelper.createApi(MainlineService.class);
		mCommonService = RetrofitHelper.createApi(CommonService.class);
		iMainlineManageCallbacks = new ArrayList<IMainlineManageCallback>();
		mGson = new Gson();
	}

	/**
	 * Uses double-checked creation. The first test runs without the lock for speed, and the second
	 * runs under the class lock so that two racing callers cannot both build an instance. When
	 * isNeedReSetup forces a rebuild, the new instance starts with an empty listener list, so
	 * callbacks registered on the old one stop receiving events.
	 */
	public static MainlineManage getInstance(Context context) {
		if (mainlineManage == null || mainlineManage.isNeedReSetup()) {
			synchronized (MainlineManage.class) {
				if (mainlineManage == null || mainlineManage.isNeedReSetup()) {
					mainlineManage = new MainlineManage(context);
				}
			}
		}
		return mainlineManage;
	}

	/**
	 * The contains check stops duplicates, so a listener registered twice still receives each
	 * broadcast only once.
	 */
	public void regMainlineManageListener(IMainlineManageCallback iMainlineManageCallback) {
		if (!iMainlineManageCallbacks.contains(iMainlineManageCallback))
			iMainlineManageCallbacks.add(iMainlineManageCallback);
	}

	/**
	 * Removing a listener that was never registered does nothing.
	 */
	public void unRegMainlineManageListener(IMainlineManageCallback iMainlineManageCallback) {
		if (iMainlineManageCallbacks.contains(iMainlineManageCallback))
			iMainlineManageCallbacks.remove(iMainlineManageCallback);
	}

	/**
	 * This method and the overrides that follow, down to the link helpers, forward unchanged to
	 * mainLineDao and add no logic of their own.
	 */
	@Override
	public long insertMainline(Mainline mainline) {
		return mainLineDao.insertMainline(mainline);
	}

	@Override
	public void insertMainline(ArrayList<Mainline> mainline) {
		mainLineDao.insertMainline(mainline);
	}

	@Override
	public int updateMainline(Mainline mainline) {
		return mainLineDao.updateMainline(mainline);
	}

	@Override
	public int deleteMainline(String id) {
		return mainLineDao.deleteMainline(id);
	}

	@Override
	public int getMainlineCount() {
		return mainLineDao.getMainlineCount();
	}

	@Override
	public boolean existMainline(String id) {
		return mainLineDao.existMainline(id);
	}

	@Override
	public ArrayList<Mainline> loadAllMainline() {
		return mainLineDao.loadAllMainline();
	}

	@Override
	public ArrayList<Mainline> loadAllMainline(int offset, int maxResult) {
		return mainLineDao.loadAllMainline(offset, maxResult);
	}

	@Override
	public ArrayList<Mainline> loadMainlinesByIds(String id) {
		return mainLineDao.loadMainlinesByIds(id);
	}

	@Override
	public ArrayList<Mainline> loadMainlinesByTargetId(String targetId) {
		return mainLineDao.loadMainlinesByTargetId(targetId);
	}

	/**
	 * Deletes every stored link for this target, whichever mainline it points at. The two-argument
	 * overload further down removes only a single pair.
	 */
	@Override
	public int deleteMainlineLinkByTargetId(String targetId) {
		return mainLineDao.deleteMainlineLinkByTargetId(targetId);
	}

	@Override
	public void insertMainlineLink(ArrayList<MainlineLink> mainlineLink) {
		mainLineDao.insertMainlineLink(mainlineLink);

	}

	@Override
	public long insertMainlineLink(MainlineLink mainlineLink) {
		return mainLineDao.insertMainlineLink(mainlineLink);
	}

	@Override
	public int deleteMainlineLinkByTargetId(String targetId, String mainlineId) {
		return mainLineDao.deleteMainlineLinkByTargetId(targetId, mainlineId);
	}

	/**
	 * Replaces a target's set of mainline links. All existing links for the target are removed
	 * first, so mainlines missing from the new list lose their link. A null or empty list leaves
	 * the target with no links. The mainlines themselves are saved too, and null entries are
	 * skipped. Example: target T linked to A and B, new list [B, C]: both old links are deleted,
	 * then links T-B and T-C are inserted.
	 */
	void updateMainlineLinkforTarget(String targetId, ArrayList<Mainline> mainlines, Module module) {
		deleteMainlineLinkByTargetId(targetId);
		if (mainlines != null && mainlines.size() > 0) {
			insertMainline(mainlines);
			ArrayList<MainlineLink> mainlineLinks = new ArrayList<MainlineLink>();
			for (Mainline mainline : mainlines) {
				if (mainline == null) {
					continue;
				}
				MainlineLink mainlineLink = new MainlineLink();
				mainlineLink.setMainline(mainline.getId());
				mainlineLink.setTargetId(targetId);
				mainlineLink.setModule(module);
				mainlineLinks.add(mainlineLink);
			}
			insertMainlineLink(mainlineLinks);
		}
	}

	/**
	 * Fetches the fields that can be used in an advanced search for the given user. They are
	 * delivered through onQueryMainlineFormField as a list of TargetConditionVo.
	 */
	public void findSearchField(final long callBackId, String user) {
		mMainlineService.findSearchField(APIConst.getCommonHost(Module.mainline) + "formdatastat/findAdvSearchField.json", user).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				// A null reply is ignored entirely: no callback fires and onApiFinished is not
				// called.
				if (jsonObject != null){
					try {
						// The override of isApiHasActionMessage tells listeners about any
						// actionMsg before it returns. When it returns true, the request ends here
						// with only onApiFinished, and no field list is sent.
						if (isApiHasActionMessage("",jsonObject)){
							onApiFinished();
							return;
						}
						ArrayList<TargetConditionVo> list = null;
						if (jsonObject.has("formFields")){
							JSONArray jsonArray = jsonObject.optJSONArray("formFields");
							Type type = new TypeToken<ArrayList<TargetConditionVo>>(){}.getType();
							list = new Gson().fromJson(jsonArray.toString(),type);
						}
						// When the "formFields" key is missing, Gson's result stays null.
						// Replacing it with an empty list means listeners always receive a
						// non-null list.
						if (list == null){
							list = new ArrayList<>();
						}
						if (iMainlineManageCallbacks != null){
							for (IMainlineManageCallback  callback : iMainlineManageCallbacks){
								callback.onQueryMainlineFormField(callBackId,list);
							}
						}
						onApiFinished();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * 获取目标表单信息
	 * @param callBackId
	 */
	public void getMainlineFormType(final long callBackId) {
		// Loads the form links available to mainlines. The "formLinks" array is parsed into
		// TaskForm objects and delivered through onQueryMainlineFormSuccess, using an empty list
		// when the key is missing.
		mMainlineService.getMainlineFormType(APIConst.getCommonHost(Module.mainline) + "mainline-form.json").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}
			@Override
			public void onCompleted() {
			}
			@Override
			public void onNext(JSONObject jsonObject) {
				if (jsonObject != null){
					try {
						if (isApiHasActionMessage("",jsonObject)){
							onApiFinished();
							return;
						}
						ArrayList<TaskForm> list = null;
						if (jsonObject.has("formLinks")){
							JSONArray jsonArray = jsonObject.optJSONArray("formLinks");
							Type type = new TypeToken<ArrayList<TaskForm>>(){}.getType();
							list = new Gson().fromJson(jsonArray.toString(),type);
						}
						if (list == null){
							list = new ArrayList<TaskForm>();
						}
						if (iMainlineManageCallbacks != null){
							for (IMainlineManageCallback  callback : iMainlineManageCallbacks){
								callback.onQueryMainlineFormSuccess(callBackId,list);
							}
						}

						onApiFinished();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 另存为新模版
	 * @param callBackId
	 * @param mainlineId
	 * @param mainlineName
	 * @param groupId
	 */
	public void convertToTemplate(final long callBackId,String mainlineId,String mainlineName,String groupId) {
		// Sends a request to turn an existing mainline into a reusable template. The body holds
		// mainlineId and name, plus filter.categoryId when a group is given. A null or empty
		// groupId, or the "others" pseudo-category that queryTargetTemplate uses for uncategorised
		// templates, leaves the filter out.
		JSONObject jParam = null;
		try {
			jParam = new JSONObject();
			if(!TextUtils.isEmpty(groupId)&&!groupId.equals("others")){
				JSONObject jSubParam=new JSONObject();
				jSubParam.put("categoryId",groupId);
				jParam.put("filter",jSubParam);
			}
			jParam.put("mainlineId",mainlineId);
			jParam.put("name",mainlineName);
			// Logs the full request body.
			Log.i("convertToTemplate","params"+jParam.toString());
		}  catch (Exception e) {
			e.printStackTrace();
		}
		mMainlineService.convertTargetTemplate(APIConst.getCommonHost(Module.mainline) + "app/mainlinetemplate/uploadToTemplate.json", jParam).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				// On success this handler only fires convertTemplateSuccess. An actionMsg reply is
				// routed to onApiFinished instead.
				try {
					if (isApiHasActionMessage("",jsonObject)){
						onApiFinished();
						return;
					}
					if (iMainlineManageCallbacks != null){
						for (IMainlineManageCallback callback : iMainlineManageCallbacks){
							callback.convertTemplateSuccess(callBackId);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
	/**
	 * 通过目标类型获取表单Id
	 * @param callbackId
	 * @param targetId
	 * @param groupId
	 */
	public void queryMainlineFormByCategory(final long callbackId, String targetId, String groupId) {
		// Asks which form link belongs to a mainline and group. Both ids travel inside a "filter"
		// object.
		JSONObject jParam = null;
		try {
			jParam = new JSONObject();
			JSONObject jFilter = new JSONObject();
			jFilter.put("mainlineId",targetId);
			jFilter.put("mainlineGroupId", groupId);
			jParam.put("filter", jFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mMainlineService.queryMainlineFormByCategoryId(APIConst.getCommonHost(Module.mainline) + "app/mainline-form/queryMainlineFormLink.json", jParam).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				// taskForm stays null when the reply has no "mainlineFormLink" object. Listeners
				// are still called, so a null form means that no form is linked.
				TaskForm taskForm = null;
				try {
					if (jsonObject != null && jsonObject.has("mainlineFormLink")) {
						JSONObject formLinkJson = jsonObject.optJSONObject("mainlineFormLink");
						if (formLinkJson != null) {
							taskForm = mGson.fromJson(formLinkJson.toString(), TaskForm.class);
						}
					}
					if (iMainlineManageCallbacks != null) {
						for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
							callback.onReturnMainlineTypeForm(callbackId, taskForm);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 获取所有 目标模版
	 * @param callbackId
	 */
	public void queryTargetTemplate(final long callbackId, String params) {
		// Loads all template categories and their templates, passing the fixed token "start"
		// together with the caller's params.
		mMainlineService.queryTargetTemplate(APIConst.getCommonHost(Module.mainline) + "app/mainlinecategory/queryCategoryInfos.json", "start",params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onError(Throwable e) {

				e.printStackTrace();
			}

			@Override
			public void onCompleted() {

			}

			@Override
			public void onNext(JSONObject jsonObject) {
				try {
					// Two results are built: the ordered category list, and a map from category id
					// to that category's templates.
					ArrayList<MainlineCategory> categoryList = new ArrayList<>();
					Map<String,ArrayList<TargetTemplateVo>> templates = new HashMap<>();
					if (jsonObject != null && jsonObject.has("categorys")){
						JSONArray jsonArray = jsonObject.optJSONArray("categorys");
						if (jsonArray != null && jsonArray.length() > 0){
							for (int i=0; i<jsonArray.length();i++){
								JSONObject item = jsonArray.optJSONObject(i);
								if (item != null){
									// Each element of "categorys" is parsed twice: once as a
									// MainlineCategory from the whole object, and again through
									// its nested "templates" array.
									MainlineCategory targetCatory = mGson.fromJson(item.toString(), MainlineCategory.class);
									if (targetCatory != null){
										categoryList.add(targetCatory);
									}
									ArrayList<TargetTemplateVo> modelArrayList = new ArrayList<>();
									if (item.has("templates")){
										JSONArray itemSub = item.optJSONArray("templates");

										if (itemSub != null && itemSub.length() > 0){
											for (int j=0;j<itemSub.length();j++){
												JSONObject templateItem = itemSub.optJSONObject(j);
												if (item != null){
													TargetTemplateVo targetTemplateVo= mGson.fromJson(templateItem.toString(),TargetTemplateVo.class);
													if (targetTemplateVo != null){
														// A template with no category is given a synthetic
														// "others" category with a localised name, so the UI
														// can always group it under some heading.
														if (targetTemplateVo.getCategory() == null){
															MainlineCategory category = new MainlineCategory();
															category.setId("others");
															category.setName(mContext.getResources().getString(R.string.applist_other));
															targetTemplateVo.setCategory(category);
														}
														modelArrayList.add(targetTemplateVo);
													}
												}
											}

										}
									}

									// A category with an empty id is keyed as "others".
									// HashMap.put replaces any earlier entry, so if two categories
									// share an id, the later one's template list wins. Example:
									// two id-less categories both map to "others", and only the
									// second one's templates remain.
									if (TextUtils.isEmpty(targetCatory.getId())){
										targetCatory.setId("others");
									}
									templates.put(targetCatory.getId(),modelArrayList);
								}
							}
						}
					}

					if (iMainlineManageCallbacks != null){
						for (IMainlineManageCallback callback : iMainlineManageCallbacks){
							callback.onReturnTargetTemplate(callbackId,categoryList,templates);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 获取所有关联菜单数据
	 * @param callBackId
	 * @param mainlineId
	 */
	public void queryMainlineLinkMenuConfig(final long callBackId, String mainlineId) {
		// Loads the link-menu configuration for one mainline. The request goes to the task
		// module's host, not the mainline host. When "configList" is missing, no callback fires at
		// all.
		Map<String,Object> map = new HashMap<>();
		map.put("mainlineId",mainlineId);
		mMainlineService.queryMainlineLinkMenuConfig(APIConst.getCommonHost(Module.task) + "app/mainlinelinkmenuconfig/queryByMainlineId.json", map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onCompleted() {

			}

			@Override
			public void onNext(JSONObject jsonObject) {
				try {
					if (jsonObject != null && jsonObject.has("configList")){
						JSONArray jsonArray = jsonObject.optJSONArray("configList");
						Type type = new TypeToken<ArrayList<MainlineLinkMenuVo>>(){}.getType();
						ArrayList<MainlineLinkMenuVo> list = new Gson().fromJson(jsonArray.toString(),type);
						if (iMainlineManageCallbacks != null){
							for (IMainlineManageCallback callback : iMainlineManageCallbacks){
								callback.onQueryMainlineLinkMenuList(callBackId,list);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 获取全部菜单模块
	 * @param callBackId
	 * @param module
	 */
	public void queryLeftMenu(final long callBackId, Module module) {
		// Loads every left-menu entry for a module. Entries are returned both as an ordered list
		// and as a map keyed by targetId. When two entries share a targetId, both stay in the list
		// but only the later one stays in the map.
		Map<String,Object> map = new HashMap<>();
		map.put("module",module);
		mMainlineService.queryLeftMenu(APIConst.getCommonHost(Module.task) + "app/moduleleftmenu/queryAllLeftMenus.json", map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				try {
					ArrayList<LeftMenuVo> LeftMenuVoList = new ArrayList<>();
					Map<String,LeftMenuVo> menuVoMap = new HashMap<>();
					if (jsonObject != null && jsonObject.has("leftMenus")){
						JSONArray jsonArray = jsonObject.optJSONArray("leftMenus");
						if (jsonArray != null && jsonArray.length() > 0){
							for (int i=0; i<jsonArray.length(); i++){
								JSONObject o = jsonArray.optJSONObject(i);
								LeftMenuVo menuVo = mGson.fromJson(o.toString(), LeftMenuVo.class);
								if (menuVo != null){
									menuVoMap.put(menuVo.getTargetId(),menuVo);
									LeftMenuVoList.add(menuVo);
								}
							}
						}
					}
					if (iMainlineManageCallbacks != null){
						for (IMainlineManageCallback callback : iMainlineManageCallbacks){
							callback.onReturnMainlineLeftMenus(callBackId,LeftMenuVoList,menuVoMap);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 查询目标统计列表
	 * @param callbackId
	 * @param param
	 */
	public void queryMainlineStatisticsList(final long callbackId, TagetListStatisticsParam param) {
		// A null param returns at once, without a request and without onApiFinished.
		if (param == null)
			return;
		JSONObject jParam = null;
		try {
			jParam = new JSONObject();
			// An empty filter is sent as an empty string rather than left out, so the body always
			// contains ifDelayed, ifFinished, groupId and keywords.
			if (!TextUtils.isEmpty(param.getIfDelayed())){
				jParam.put("ifDelayed",param.getIfDelayed());
			}else {
				jParam.put("ifDelayed","");
			}
			if (!TextUtils.isEmpty(param.getIfFinished())){
				jParam.put("ifFinished",param.getIfFinished());
			}else {
				jParam.put("ifFinished","");
			}

			// keywords and type sit inside the nested "mainlineFilter" object, while groupId,
			// paging and userId are top-level keys.
			JSONObject jsonObject = new JSONObject();
			if (!TextUtils.isEmpty(param.getKeywords())){
				jsonObject.put("keywords",param.getKeywords());
			}else {
				jsonObject.put("keywords","");
			}
			if (!TextUtils.isEmpty(param.getGroupId())){
				jParam.put("groupId",param.getGroupId());
			}else{
				jParam.put("groupId","");
			}
			jsonObject.put("type",param.getType());
			jParam.put("mainlineFilter",jsonObject);
			// The sort order is always the server's "default" property. Nothing from the param
			// changes it.
			JSONObject jOrder = new JSONObject();
			jOrder.put("property","default");
			jParam.put("order",jOrder);
			jParam.put("pageNo", param.getPageNo());
			jParam.put("pageSize", param.getPageSize());
			jParam.put("userId", param.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMainlineService.queryMainlineStatisticsList(APIConst.getCommonHost(Module.mainline) + "app/mainline/mainlineReport.json", jParam).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				if (jsonObject != null){
					try {
						// An actionMsg with a non-zero code is reported as a failure. An actionMsg
						// whose code is 0 produces neither a success nor a failure callback.
						if (jsonObject.has("actionMsg")) {
							JSONObject actionMsgJson = jsonObject.optJSONObject("actionMsg");
							ActionMessage actionMessage = new Gson().fromJson(actionMsgJson.toString(), ActionMessage.class);
							if (actionMessage != null && actionMessage.getCode() != 0) {
								if (iMainlineManageCallbacks != null){
									for (IMainlineManageCallback callback : iMainlineManageCallbacks){
										callback.onReturnMainlineStatisticsListFaile(callbackId,actionMessage);
									}
								}
							}
						}else {
							// Both lists start empty, so listeners get empty lists rather than
							// null when "page.result" or "mainlineGroups" is absent. A key that is
							// present but holds a non-array value would instead make optJSONArray
							// return null, and this code then throws, which the catch logs.
							ArrayList<Mainline> mainlineArrayList = new ArrayList<>();
							ArrayList<MainlineCategory> categoryArrayList = new ArrayList<>();
							JSONObject pageJson = jsonObject.optJSONObject("page");
							if (pageJson != null && pageJson.has("result")){
								JSONArray jsonArray = pageJson.optJSONArray("result");
								Type type = new TypeToken<ArrayList<Mainline>>(){}.getType();
								mainlineArrayList =  mGson.fromJson(jsonArray.toString(),type);
							}

							// Copies both delayed-task maps key by key through optString, so
							// numeric counts arrive as strings. Example: {"m1":3} becomes "m1" ->
							// "3". Each map is filled only when its key exists.
							Map<String,String> countDelayedTaskFinished = new HashMap<>();
							Map<String,String> countDelayedTaskNoFinished = new HashMap<>();
							if (jsonObject.has("countDelayedTask")){
								JSONObject json = jsonObject.optJSONObject("countDelayedTask");
								if (json.has("mapContainFinished")){
									JSONObject json1 = json.optJSONObject("mapContainFinished");
									Iterator<String> it = json1.keys();
									while (it.hasNext()) {
										String key = it.next();
										String value = json1.optString(key);
										countDelayedTaskFinished.put(key,value);
									}
								}
								if (json.has("mapNoFinished")){
									JSONObject json1 = json.optJSONObject("mapNoFinished");
									Iterator<String> it = json1.keys();
									while (it.hasNext()) {
										String key = it.next();
										String value = json1.optString(key);
										countDelayedTaskNoFinished.put(key,value);
									}
								}
							}
							if (jsonObject.has("mainlineGroups")){
								JSONArray jsonArray = jsonObject.optJSONArray("mainlineGroups");
								Type type = new TypeToken<ArrayList<MainlineCategory>>(){}.getType();
								categoryArrayList =  mGson.fromJson(jsonArray.toString(),type);
							}
							if (iMainlineManageCallbacks != null){
								for (IMainlineManageCallback callback : iMainlineManageCallbacks){
									callback.onReturnMainlineStatisticsListSuccess(callbackId,mainlineArrayList,categoryArrayList,countDelayedTaskFinished,countDelayedTaskNoFinished);
								}
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 查询目标人员统计列表
	 * @param callbackId
	 * @param param
	 */
	public void queryMainlinePeopleStatisticsList(final long callbackId, TagetListStatisticsParam param) {
		// Requests per-member statistics. The body holds the chosen employee ids as a JSON array
		// (empty when none are given) plus paging and userId.
		if (param == null)
			return;
		JSONObject jParam = null;
		try {
			jParam = new JSONObject();
			JSONArray jsonArray1 = new JSONArray();
			if(param.getEmpIds() != null && param.getEmpIds().size() > 0){
				for (int i=0; i<param.getEmpIds().size(); i++){
					jsonArray1.put(param.getEmpIds().get(i));
				}
			}
			jParam.put("empIds",jsonArray1);
			jParam.put("pageNo", param.getPageNo());
			jParam.put("pageSize", param.getPageSize());
			jParam.put("userId", param.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMainlineService.queryMainlinePeopleStatisticsList(APIConst.getCommonHost(Module.mainline) + "app/mainline/memberReport.json", jParam).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				if (jsonObject != null){
					try {
						if (jsonObject.has("actionMsg")) {
							JSONObject actionMsgJson = jsonObject.optJSONObject("actionMsg");
							ActionMessage actionMessage = new Gson().fromJson(actionMsgJson.toString(), ActionMessage.class);
							if (actionMessage != null && actionMessage.getCode() != 0) {
								if (iMainlineManageCallbacks != null){
									for (IMainlineManageCallback callback : iMainlineManageCallbacks){
										callback.onReturnMainlineStatisticsListFaile(callbackId,actionMessage);
									}
								}
							}
						}else {
							// "memberReportResult" is an object keyed by employee id. Each entry
							// becomes a flat map that holds "empId" plus every field of that entry
							// turned into a string. Example: {"e1":{"total":5}} becomes
							// {empId:"e1", total:"5"}. A field that is itself named empId would
							// overwrite the key.
							ArrayList<Map<String,String>> mapKeysList = new ArrayList<>();
							ArrayList<String> empIds = new ArrayList<>();
							if (jsonObject.has("memberReportResult")){
								JSONObject jsonObject1 = jsonObject.optJSONObject("memberReportResult");
								Iterator<String> it = jsonObject1.keys();
								while (it.hasNext()) {
									String key = it.next();
									JSONObject json1 = jsonObject1.optJSONObject(key);
									Iterator<String> it1 = json1.keys();
									Map<String,String> map = new HashMap<>();
									map.put("empId",key);
									while (it1.hasNext()){
										String key1 = it1.next();
										String value = json1.optString(key1);
										map.put(key1,value);
									}
									mapKeysList.add(map);
								}
							}
							if (jsonObject.has("empIds")){
								JSONArray jsonArray = jsonObject.optJSONArray("empIds");
								if (jsonArray != null && jsonArray.length() > 0){
									for (int i=0; i<jsonArray.length();i++){
										empIds.add(jsonArray.optString(i));
									}
								}
							}
							if (iMainlineManageCallbacks != null){
								for (IMainlineManageCallback callback : iMainlineManageCallbacks){
									callback.onReturnMainlineStatisticsPeopleListSuccess(callbackId,mapKeysList);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Loads one saved advanced-search condition together with its form. An empty id returns
	 * without a request. Either part may be missing from the reply, and a missing part is
	 * delivered as null.
	 */
	public void queryConditonById(final long callBackId, String id) {
		if (TextUtils.isEmpty(id))
			return;
		mMainlineService.queryAdvConditionById(APIConst.getCommonHost(Module.mainline) + "app/mainline/queryAdvConditionById.json",id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				if (jsonObject != null){
					try {
						TaskForm taskForm = null;
						if (jsonObject.has("mainlineForm")){
							JSONObject formJson = jsonObject.optJSONObject("mainlineForm");
							if (formJson != null){
								taskForm = mGson.fromJson(formJson.toString(),TaskForm.class);
							}
						}
						AdvanceSearchCommonConditionVo advanceSearchCommonConditionVo = null;
						if (jsonObject.has("advCondition")){
							JSONObject advConditionJson = jsonObject.optJSONObject("advCondition");
							if (advConditionJson != null){
								advanceSearchCommonConditionVo = mGson.fromJson(advConditionJson.toString(), AdvanceSearchCommonConditionVo.class);
							}
						}
						if (iMainlineManageCallbacks != null){
							for (IMainlineManageCallback callback : iMainlineManageCallbacks){
								callback.onQueryAdvConditionById(callBackId,taskForm,advanceSearchCommonConditionVo);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Checks whether a saved condition name is already taken for a source type. Both values are
	 * required. The request body is the Gson serialisation of the param objects, so its keys
	 * follow their field names.
	 */
	public void existAdvCondition(final long callBackId, String name,  String sourceType) {
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(sourceType))
			return;
		MainlineAdvConditionParam mainlineAdvConditionParam=new MainlineAdvConditionParam();
		MainlineConditionParam mainlineConditionParam = new MainlineConditionParam();
		mainlineAdvConditionParam.setName(name);
		mainlineAdvConditionParam.setSourceType(sourceType);
		mainlineConditionParam.setAdvCondition(mainlineAdvConditionParam);

		Gson gson=new Gson();
		JSONObject jParam = null;
		try {
			jParam = new JSONObject(gson.toJson(mainlineConditionParam));
		}catch (Exception e){
			e.printStackTrace();
		}
		mMainlineService.existsAdvCondition(APIConst.getCommonHost(Module.mainline) + "app/mainline/existsAdvCondition.json",jParam).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				if (jsonObject != null){
					try {
						if (jsonObject.has("actionMsg")) {
							JSONObject actionMsgJson = jsonObject.optJSONObject("actionMsg");
							ActionMessage actionMessage = new Gson().fromJson(actionMsgJson.toString(), ActionMessage.class);
							if (actionMessage != null && actionMessage.getCode() != 0) {
								if (iMainlineManageCallbacks != null){
									for (IMainlineManageCallback callback : iMainlineManageCallbacks){
										callback.onExistAdvConditonFaile(callBackId);
									}
								}
							}
						}else {
							// The defaults are false and an empty id. They are replaced only when
							// the reply carries "existsName" or an "advCondition" object.
							boolean isExists = false;
							String id = "";
							if (jsonObject.has("advCondition")){
								JSONObject jsonObject1 = jsonObject.optJSONObject("advCondition");
								id = jsonObject1.optString("id");
							}
							if (jsonObject.has("existsName")){
								isExists = jsonObject.optBoolean("existsName");
							}
							if (iMainlineManageCallbacks != null){
								for (IMainlineManageCallback callback : iMainlineManageCallbacks){
									callback.onExistAdvConditonSuccess(callBackId,isExists,id);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Saves a named advanced-search condition. formLinkId is set only when the TaskForm has an id,
	 * and content only when it is non-empty, so Gson leaves the unset fields out.
	 */
	public void saveAdvCondition(final long callBackId, String name, String sourceType, String content, TaskForm taskForm) {
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(sourceType)||TextUtils.isEmpty(name) || TextUtils.isEmpty(sourceType))
			return;
		Gson gson=new Gson();

		MainlineAdvConditionParam mainlineAdvConditionParam=new MainlineAdvConditionParam();
		MainlineConditionParam mainlineConditionParam = new MainlineConditionParam();
		mainlineAdvConditionParam.setName(name);
		mainlineAdvConditionParam.setSourceType(sourceType);

		if (taskForm != null && !TextUtils.isEmpty(taskForm.getId())){
			mainlineAdvConditionParam.setFormLinkId(taskForm.getId());
		}

		if (!TextUtils.isEmpty(content)){
			mainlineAdvConditionParam.setContent(content);
		}
		mainlineConditionParam.setAdvCondition(mainlineAdvConditionParam);

		JSONObject jParam = null;
		try {
			jParam = new JSONObject(gson.toJson(mainlineConditionParam));
		}catch (Exception e){
			e.printStackTrace();
		}
		mMainlineService.saveAdvCondition(APIConst.getCommonHost(Module.mainline) + "app/mainline/saveAdvCondition.json",jParam).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				if (jsonObject != null){
					try {
						if (jsonObject.has("actionMsg")) {
							JSONObject actionMsgJson = jsonObject.optJSONObject("actionMsg");
							ActionMessage actionMessage = new Gson().fromJson(actionMsgJson.toString(), ActionMessage.class);
							if (actionMessage != null && actionMessage.getCode() != 0) {
								if (iMainlineManageCallbacks != null){
									for (IMainlineManageCallback callback : iMainlineManageCallbacks){
										callback.onSaveAdvConditonFaile(callBackId);
									}
								}
							}
						}else {
							if (iMainlineManageCallbacks != null){
								for (IMainlineManageCallback callback : iMainlineManageCallbacks){
									callback.onSaveAdvConditonSuccess(callBackId);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Deletes a saved condition by id. An empty id returns without a request.
	 */
	public void deleteAdvCondition(final long callBackId, String id) {
		if (TextUtils.isEmpty(id))
			return;
		Map<String,Object> map = new HashMap<>();
		map.put("advConditionId",id);
		mMainlineService.deleteAdvCondition(APIConst.getCommonHost(Module.mainline) + "app/mainline/deleteAdvConditionById.json",map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				if (jsonObject != null){
					try {
						if (jsonObject.has("actionMsg")) {
							JSONObject actionMsgJson = jsonObject.optJSONObject("actionMsg");
							ActionMessage actionMessage = new Gson().fromJson(actionMsgJson.toString(), ActionMessage.class);
							if (actionMessage != null && actionMessage.getCode() != 0) {
								if (iMainlineManageCallbacks != null){
									for (IMainlineManageCallback callback : iMainlineManageCallbacks){
										callback.onDeleteAdvConditonFaile(callBackId);
									}
								}
							}
						}else {
							if (iMainlineManageCallbacks != null){
								for (IMainlineManageCallback callback : iMainlineManageCallbacks){
									callback.onDeleteAdvConditonSuccess(callBackId);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Lists the saved conditions for one source type. An empty sourceType returns without a
	 * request.
	 */
	public void queryAdvCondition(final long callBackId, String sourceType) {
		if (TextUtils.isEmpty(sourceType))
			return;
		MainlineAdvConditionParam mainlineAdvConditionParam=new MainlineAdvConditionParam();
		MainlineConditionParam mainlineConditionParam = new MainlineConditionParam();
		mainlineAdvConditionParam.setSourceType(sourceType);
		mainlineConditionParam.setAdvCondition(mainlineAdvConditionParam);

		Gson gson=new Gson();
		JSONObject jParam = null;
		try {
			jParam = new JSONObject(gson.toJson(mainlineConditionParam));
		}catch (Exception e){
			e.printStackTrace();
		}

		mMainlineService.queryAdvCondition(APIConst.getCommonHost(Module.mainline) + "app/mainline/queryAdvConditions.json",jParam).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				if (jsonObject != null){
					try {
						if (jsonObject.has("actionMsg")) {
							JSONObject actionMsgJson = jsonObject.optJSONObject("actionMsg");
							ActionMessage actionMessage = new Gson().fromJson(actionMsgJson.toString(), ActionMessage.class);
							if (actionMessage != null && actionMessage.getCode() != 0) {
								if (iMainlineManageCallbacks != null){
									for (IMainlineManageCallback callback : iMainlineManageCallbacks){
										callback.onQueryConiditionFaile(callBackId);
									}
								}
							}
						}else {
							ArrayList<AdvanceSearchCommonConditionVo> list = new ArrayList<>();
							if (jsonObject.has("advConditions")){
								JSONArray jsonArray= jsonObject.optJSONArray("advConditions");
								if (jsonArray != null && jsonArray.length() > 0){
									for (int i=0; i<jsonArray.length(); i++){
										JSONObject jsonObject1 = jsonArray.optJSONObject(i);
										if (jsonObject1 != null){
											// Builds each condition by hand instead of through
											// Gson, copying only content, name, id and sourceType.
											// Missing keys become empty strings through optString.
											AdvanceSearchCommonConditionVo vo = new AdvanceSearchCommonConditionVo();
											vo.setContent(jsonObject1.optString("content"));
											vo.setName(jsonObject1.optString("name"));
											vo.setId(jsonObject1.optString("id"));
											vo.setSourceType(jsonObject1.optString("sourceType"));
											list.add(vo);
										}
									}
								}
							}
							if (iMainlineManageCallbacks != null){
								for (IMainlineManageCallback callback : iMainlineManageCallbacks){
									callback.onQueryConditionSuccess(callBackId,list);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Posts the given params to the mainline search endpoint and turns the reply into the summary
	 * rows used by the unfinished-items view.
	 */
	public void getUnFinishMainline(final long callbackId, UnFinishParams unFinishParams) {
		Gson gson = new Gson();
		JSONObject json = null;
		try {
			json = new JSONObject(gson.toJson(unFinishParams));
		} catch (Exception e) {
			e.printStackTrace();
		}

		mMainlineService.getUnFinishMainline(APIConst.getCommonHost(Module.mainline) + "app/mainline/search.json", json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealGetUnFinishMainlineResult(callbackId, jsonObject);
			}
		});
	}

	/**
	 * Converts each search result into an UnFinishThingsVo. A null array element still adds an
	 * empty row, so the list length always equals the array length.
	 */
	private void dealGetUnFinishMainlineResult(final long callbackId, JSONObject jsonObject) {
		try {
			ArrayList<UnFinishThingsVo> unFinishThingsVoList = new ArrayList<>();
			if (jsonObject != null) {
				if (jsonObject.has("page")) {
					JSONObject jsonObject1 = jsonObject.optJSONObject("page");
					if (jsonObject1 != null) {
						if (jsonObject1.has("result")) {
							JSONArray jsonArray = jsonObject1.optJSONArray("result");
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item = jsonArray.optJSONObject(i);
									UnFinishThingsVo unFinishThingsVo = new UnFinishThingsVo();
									if (item != null) {
										if (item.has("id")) {
											unFinishThingsVo.setId(item.optString("id"));
										}
										unFinishThingsVo.setWatched(item.optBoolean("watched"));
										if (item.has("name")) {
											unFinishThingsVo.setTitle(item.optString("name"));
										}
										// The display name comes from manager.username when a
										// manager object exists, and otherwise from
										// creator.username. When a manager exists without a
										// username, the creator is not tried.
										if (item.has("manager")) {
											JSONObject jC = item.optJSONObject("manager");
											if (jC.has("username")){
												unFinishThingsVo.setName(jC.optString("username"));
											}
										} else if (item.has("creator")){
											JSONObject jC = item.optJSONObject("creator");
											if (jC.has("username")){
												unFinishThingsVo.setName(jC.optString("username"));
											}
										}
										// The time range is set only when both ends are present.
										// It is formatted as "start - end" with
										// Utility.getDateDisplayForEn.
										if (item.has("startTime") && item.has("endTime")) {
											unFinishThingsVo.setTimeStr(Utility.getDateDisplayForEn(item.optLong("startTime")) + " - " + Utility.getDateDisplayForEn(item.optLong("endTime")));
										}
									}
									unFinishThingsVoList.add(unFinishThingsVo);
								}
							}
						}
					}
				}
			}
			if (iMainlineManageCallbacks != null){
				for (IMainlineManageCallback  callback : iMainlineManageCallbacks){
					callback.onGetUnFinishedMainline(callbackId,unFinishThingsVoList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据过滤条件获取列表
	 */
	public void getMainlineListByFilter(final long callbackId, final String userId,
	                                    final SearchParam searchParam) {
		// Sends the serialised SearchParam to the mainline search endpoint.
		// dealGetMainlineListByFilterResult then delivers the page and refreshes the local cache.
		Gson gson = new Gson();
		if (searchParam == null) {
			onApiFinished();
		}
        JSONObject json = null;
        // When the Gson output cannot be parsed back into a JSONObject, the request is dropped and
        // listeners get onApiFinished.
        try {
            json = new JSONObject(gson.toJson(searchParam));

        } catch (JSONException e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }
		mMainlineService.getMainlineListByFilter(APIConst.getCommonHost(Module.mainline)
				+ "app/mainline/search.json", json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealGetMainlineListByFilterResult(userId, searchParam, callbackId, jsonObject);
			}
		});
	}

	/**
	 * Renames a mainline group. The body is {group:{name, id}}.
	 */
	public void updateGroupName(final long callBackId, String newName,String groupId) {
		JSONObject jParam = null;
		try {
			jParam = new JSONObject();
			JSONObject subJsonObject = new JSONObject();
			subJsonObject.put("name",newName);
			subJsonObject.put("id",groupId);
			jParam.put("group",subJsonObject);
		}   catch (Exception e){
			e.printStackTrace();
		}
		mMainlineService.updateMainlineGroupName(APIConst.getCommonHost(Module.mainline)+"app/mainlinegroup/updateGroupName.json",jParam).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				if (jsonObject != null){
					try {
						if (isApiHasActionMessage("",jsonObject)){
							onApiFinished();
							return;
						}else {
							if (iMainlineManageCallbacks != null){
								for (IMainlineManageCallback callback : iMainlineManageCallbacks){
									callback.onUpdateGroupNameSuccess(callBackId);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 添加目标分组
	 * @param callbackId
	 * @param name
	 */
	public void addMainlineGroup(final long callbackId, String name) {
		// Creates a mainline group named name. Listeners receive only the callbackId and must
		// reload to see the new group.
		mMainlineService.addMainlineGroup(APIConst.getCommonHost(Module.mainline)+"app/mainlinegroup/createGroup.json",name).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				if (jsonObject != null) {
					try {
						if (isApiHasActionMessage("",jsonObject)){
							onApiFinished();
							return;
						}
						if (iMainlineManageCallbacks != null) {
							for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
								callback.onAddMainlineGroupSuccess(callbackId);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * 删除目标分组
	 * @param callbackId
	 * @param id
	 */
	public void deleteMainlineGroup(final long callbackId, String id) {
		// Deletes the group with the given id. As with creation, success carries no data.
		mMainlineService.deleteMainlineGroup(APIConst.getCommonHost(Module.mainline)+"app/mainlinegroup/deleteGroup.json",id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				if (jsonObject != null) {
					try {
						if (isApiHasActionMessage("",jsonObject)){
							onApiFinished();
							return;
						}
						if (iMainlineManageCallbacks != null ) {
							for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
								callback.onDeleteMainlineGroupSuccess(callbackId);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * 查询目标分组信息
	 * @param callbackId
	 */
	public void queryMainlineGroups(final long callbackId) {
		// Requests page 1 with a page size of 500, so only the first 500 groups are ever returned.
		mMainlineService.queryMainlineGroups(APIConst.getCommonHost(Module.mainline)+"app/mainlinegroup/queryGroups.json",1,500).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				if (jsonObject != null){
					try {
						ArrayList<MainlineCategory> list  = new ArrayList<>();
						JSONObject jPage = jsonObject.optJSONObject("page");
						if (jPage != null){
							JSONArray jArray = jPage.optJSONArray("result");
							if (jArray != null && jArray.length() > 0){
								for (int i=0; i<jArray.length(); i++){
									JSONObject item = jArray.optJSONObject(i);
									// Group rows are built by hand. A row with no id gets "0", the
									// same placeholder that the filtered list assigns to mainlines
									// with an empty groupId, so those mainlines fall into that
									// group.
									MainlineCategory taskGroup = new MainlineCategory();
									if (item.has("name")){
										taskGroup.setName(item.optString("name"));
									}
									if (item.has("id")){
										taskGroup.setId(item.optString("id"));
									} else {
										taskGroup.setId("0");
									}
									if (item.has("sort")){
										taskGroup.setSort(item.optString("sort"));
									}
									list.add(taskGroup);
								}
							}
						}
						if (iMainlineManageCallbacks != null){
							for (IMainlineManageCallback callback : iMainlineManageCallbacks){
								callback.onQueryMainlineCategorys(callbackId,list);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Delivers one page of filtered mainlines and then refreshes the local cache on a background
	 * thread. A missing "page", "result" or "totalCount" makes the get* calls throw. That is
	 * caught and logged, and only onApiFinished follows.
	 */
	private void dealGetMainlineListByFilterResult(String userId, final SearchParam searchParam, final long callbackId, JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
                if (isApiHasActionMessage("",jsonObject)){
                                onApiFinished();
                    return;
                }
				int totalCount = 0;
				JSONObject pageJson = jsonObject.getJSONObject("page");
				JSONArray resultArray = pageJson.getJSONArray("result");
				totalCount = pageJson.getInt("totalCount");
				// Stores the total count and the raw result JSON in SharedPreferences under fixed
				// keys, so the latest list can be read back without the database.
				SharedPreferencesUtil.saveData(mContext,"EXTRA_TOTALTARGETCOUNT",totalCount);
				SharedPreferencesUtil.saveData(mContext,"EXTRA_TOTALTARGETLIST",resultArray.toString());
				final ArrayList<Mainline> resultList = GsonUtil.getObjects(resultArray.toString(),
						Mainline.class);

				if (resultList != null && resultList.size() > 0){
					for (int i = 0 ; i < resultList.size(); i++){
						Mainline mainline = resultList.get(i);
						// Mainlines with an empty groupId are given "0" so that they match the
						// placeholder group id used by queryMainlineGroups.
						if (mainline != null && TextUtils.isEmpty(mainline.getGroupId())){
							mainline.setGroupId("0");
						}
					}
				}

				if (iMainlineManageCallbacks != null){
					for (IMainlineManageCallback callback : iMainlineManageCallbacks){
						// The keywords from the request are handed back with the list, so a
						// listener can check that a reply belongs to the current search text.
						callback.onGetMainlineListSuccess(callbackId,searchParam.getFilte() != null ? searchParam.getFilte().getKeywords() : null ,resultList,totalCount);
					}
				}
				// The cache is rewritten after listeners already have the list, so the UI never
				// waits on database writes. The filter type picks the share type recorded for the
				// user. Only the "mine" type first clears the user's existing mainline share
				// entries. The thread then deletes every stored mainline and inserts this page, so
				// the local table holds only the latest result.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (searchParam.getFilte().getType() == Constants.LoadDataType.mine){
							if (mEmployeeManage == null){
								mEmployeeManage = EmployeeManage.getInstance(mContext);
							}
							mEmployeeManage.deleteShareEntryByOwnerIdAndType(userId, Module.mainline);
							setMainlineShareEntryData(resultList, userId,
									ShareEntry.ShareType.belongs);
						} else if (searchParam.getFilte().getType() == Constants.LoadDataType.mineCreate) {
							setMainlineShareEntryData(resultList, userId,
									ShareEntry.ShareType.creater);
						} else if (searchParam.getFilte().getType() == Constants.LoadDataType.mineManager) {
							setMainlineShareEntryData(resultList, userId,
									ShareEntry.ShareType.primary);
						} else if (searchParam.getFilte().getType() == Constants.LoadDataType.mineParticipants) {
							setMainlineShareEntryData(resultList, userId,
									ShareEntry.ShareType.participants);
						}

						// Watch records are added only when the list belongs to the logged-in
						// user. Mainlines that are no longer watched are not removed here.
						if (SharedPreferencesUtil.getLoginUserId(mContext)
								.equals(userId)) {
							if (mEmployeeManage == null) {
								mEmployeeManage = EmployeeManage
										.getInstance(mContext);
							}

							WatchingManage watchingManage = WatchingManage
									.getInstance(mContext);
							for (Mainline t : resultList) {
								if (t.isWatched()) {
									watchingManage
											.insertWatch(
													userId,
													t.getId(),
													Module.mainline);
								}
							}
						}
						// 清除原有数据
						mainlineManage.deleteAllMainline();
						// 保存目标
						mainlineManage.insertMainline(resultList);


					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 * Saves the mainlines, then records one share entry per mainline that links employee empid to
	 * it with the given share type. Each entry gets a fresh id from generateID. Example: three
	 * mainlines with type creater produce three entries, all with sid = empid.
	 */
	private void setMainlineShareEntryData(ArrayList<Mainline> mainlines,
			String empid, ShareEntry.ShareType shareType) {
		insertMainline(mainlines);
		ArrayList<ShareEntry> entryDatas = new ArrayList<ShareEntry>();
		for (Mainline m : mainlines) {
			ShareEntry entry = new ShareEntry();
			entry.setId(String.valueOf(generateID()));
			entry.setEntityId(m.getId());
			entry.setEntryType(Module.user);
			entry.setModule(Module.mainline);
			entry.setShareType(shareType);
			entry.setSid(empid);
			entryDatas.add(entry);
		}
		if (mEmployeeManage == null) {
			mEmployeeManage = EmployeeManage.getInstance(mContext);
		}
		mEmployeeManage.insertShareEntry(entryDatas);
	}

	/**
	 * 查询目标详情
	 */
	public void getMainlineInfo(final String mainlineId, final long callbackId) {
		// Loads one mainline's details from a path built from its id. dealGetMainlineInfoResult
		// does the parsing and the local sync.
		mMainlineService.getMainlineInfo(String.format(APIConst.getCommonHost(Module.mainline)+"app/mainline/%s.json",mainlineId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealGetMainlineInfoResult(mainlineId, callbackId, jsonObject);
			}
		});
	}

	/**
	 * Rebuilds the local copy of a single mainline from the detail reply, then notifies listeners.
	 * The order matters: the stored row, watch state, tags, attachments and share entries are all
	 * written before the callback, so a listener that reads the database sees fresh data. When an
	 * actionMsg is present, the method returns without calling onApiFinished.
	 */
	private void dealGetMainlineInfoResult(String mainlineId, long callbackId,
			JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
                if (isApiHasActionMessage(mainlineId,jsonObject)){
                    return;
                }
				JSONObject mianlineJson = jsonObject.getJSONObject("mainline");
				Gson mGson = new Gson();
				Mainline mainline = mGson.fromJson(mianlineJson.toString(), Mainline.class);
				// UI fields are attached only when the array is non-empty. Field permissions are
				// attached whenever the array exists, even when it is empty.
				if (jsonObject.has("mainlineUiFields")){
					JSONArray jsonArray = jsonObject.optJSONArray("mainlineUiFields");
					if (jsonArray != null && jsonArray.length() > 0){
						Type type = new TypeToken<ArrayList<MainlineUiFieldVo>>(){}.getType();
						ArrayList<MainlineUiFieldVo> list = mGson.fromJson(jsonArray.toString(),type);
						if (list != null && list.size() > 0){
							mainline.setMainlineUiFields(list);
						}
					}
				}
				if (jsonObject.has("fieldAuthoritys")){
					JSONArray jsonArray = jsonObject.optJSONArray("fieldAuthoritys");
					if (jsonArray != null){
						Type type = new TypeToken<ArrayList<MainlineFieldPermissionVo>>(){}.getType();
						ArrayList<MainlineFieldPermissionVo> list = mGson.fromJson(jsonArray.toString(),type);
						if (mainline != null){
							mainline.setFieldAuthoritys(list);
						}
					}
				}
				// Deleting and then inserting replaces the stored row completely, so fields the
				// server dropped do not survive as they would with a partial update.
				deleteMainline(mainline.getId());
				insertMainline(mainline);
				String userId = SharedPreferencesUtil.getLoginUserId(mContext);
				// The local watch record is changed only when it disagrees with the server flag,
				// in whichever direction is needed.
				if (mainline.isWatched() != mWatchingManage.isFollowedByUser(mainline.getId(),
						userId, Module.mainline)) {
					if (mainline.isWatched()) {
						mWatchingManage.insertWatch(userId,
								mainline.getId(), Module.mainline);
					} else {
						mWatchingManage.deleteWatch(userId,
								mainline.getId(), Module.mainline);
					}
				}
				if (mainline.getTags() != null) {
					if (mTagManage == null) {
						mTagManage = TagManage.getInstance(mContext);
					}
					mTagManage.updateTagLinkForTarget(mainline.getId(),
							mainline.getTags(), Module.mainline);
				}
				// 保存附件信息
				if (mainline.getAttachments() != null
						&& mainline.getAttachments().size() > 0) {
					if (mAttachmentManage == null) {
						mAttachmentManage = AttachmentManage
								.getInstance(mContext);
					}
					mAttachmentManage.insertAttachment(mainline
							.getAttachments());
				}
				// 刷新目标协助人、创建人、共享人数据

				if (mEmployeeManage == null) {
					mEmployeeManage = EmployeeManage.getInstance(mContext);
				}
				mEmployeeManage.deleteShareEntryByTargetIdAndType(mainline.getId(),
						ShareEntry.ShareType.primary);
				mEmployeeManage.deleteShareEntryByTargetIdAndType(mainline.getId(),
						ShareEntry.ShareType.participants);
				mEmployeeManage.deleteShareEntryByTargetIdAndType(mainline.getId(),
						ShareEntry.ShareType.sharer);
				mEmployeeManage.deleteShareEntryByTargetIdAndType(mainline.getId(),
						ShareEntry.ShareType.creater);
				mEmployeeManage.insertShareEntry(mainline.getShareEntrys());
				if (iMainlineManageCallbacks != null){
					for (IMainlineManageCallback callback : iMainlineManageCallbacks){
						callback.onGetMainlineInfoById(mainline,callbackId);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 * Sends a mainline move to another group, using the JSON form of the param. The result is
	 * always reported through onMainlineModifyState: true when there is no actionMsg or its code
	 * is 0, and false for a non-zero code or any exception while handling the reply.
	 */
	public void updateMainLineCategory(final long callBackId, MainlineCategoryParam mainlineCategoryParam) {
		Gson gson = new Gson();
		String params = gson.toJson(mainlineCategoryParam);
		JSONObject jParam = null;
		try {
			jParam = new JSONObject(params);
		} catch (Exception e) {
			e.printStackTrace();
            onApiFinished();
            return;
		}

		mMainlineService.updateMainlineCategory(APIConst.getCommonHost(Module.mainline)+"app/mainlinegroup/updateMainlineToOther.json",jParam).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();

			}

			@Override
			public void onNext(JSONObject jsonObject) {
				try {
					if (jsonObject.has("actionMsg")) {
						JSONObject actionMsgJson = jsonObject.optJSONObject("actionMsg");
						ActionMessage actionMessage = new Gson().fromJson(actionMsgJson.toString(), ActionMessage.class);
						if (actionMessage != null && actionMessage.getCode() != 0) {
							for (IMainlineManageCallback callback : iMainlineManageCallbacks){
								callback.onMainlineModifyState(callBackId,false);
							}
						} else {
							for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
								callback.onMainlineModifyState(callBackId, true);
							}
						}
					} else {
				        for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
				            callback.onMainlineModifyState(callBackId, true);
                        }
                    }
                } catch (Exception e) {
				    e.printStackTrace();
                    for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
                        callback.onMainlineModifyState(callBackId, false);
                    }
                }
			}
		});
	}

	/**
	 * 修改目标logo
	 */
	public void modifyMainlineInfoLogo(final Mainline mainline, final File file) {
		// Uploads a new logo image for an existing mainline as a multipart part named "data". A
		// null mainline ends straight away with onApiFinished.
		if (mainline == null) {
			onApiFinished();
			return;
		}
		MultipartBody.Part body = Utility.formatUploadFileBody("data", file,
				RequestBody.create(MediaType.parse("multipart/form-data"), file));

		mMainlineService.modifyMainlineInfoLogo(String.format(APIConst.getCommonHost(Module.mainline)
				+"app/mainline/appcut/%s.json",mainline.getId()),body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {
				// onApiFinished runs from onCompleted here, not from onNext, so listeners get it
				// after the success callback.
				onApiFinished();
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
					callback.onModifyMainlineLogoFailed(mainline.getId(),
							file);
				}
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				// A missing "fileObj" or "mainline" object throws JSONException, which is reported
				// as a logo failure. In the catch block, mainline refers to the method's
				// parameter, because the parsed local variable of the same name is out of scope
				// there.
				try {
					Gson gson = new Gson();
					Attachment attachment = gson.fromJson(
							jsonObject.getJSONObject("fileObj").toString(),
							Attachment.class);
					String attachmentId = "";
					if (attachment != null) {
						attachmentId = attachment.getId();
					}
					Mainline mainline = gson.fromJson(
							jsonObject.getJSONObject("mainline").toString(),
							Mainline.class);
					String mainIcon = "";
					if (mainline != null) {
						mainIcon = mainline.getIcon();
					}
					for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
						callback.onModifyMainlineLogoSuccess(
								attachmentId, mainIcon,
								mainline.getId());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
						callback.onModifyMainlineLogoFailed(mainline.getId(),
								file);
					}
				}
			}
		});

	}

	/**
	 * 修改目标属性
	 */
	public void modifyMainlineInfo(final Mainline mainline,
			final MainlineProperty proper) {
		// Sends one property change. propertyName names the property, and its new value is stored
		// under that property's display name. Example: for status with a null status, the value
		// sent is "open". Times are formatted with Utility.getDateDisplay. The "_method" field
		// asks the server to handle the form post as a PUT.
		Map<String, Object> params = new HashMap<>();
		params.put("propertyName", proper.name());
		if (proper == MainlineProperty.name) {
			params.put(MainlineProperty.name.getDisplayName(),
					mainline.getName());
		} else if (proper == MainlineProperty.description) {
			params.put(MainlineProperty.description.getDisplayName(),
					mainline.getContent());
		} else if (proper == MainlineProperty.status) {
			params.put(MainlineProperty.status.getDisplayName(),
					mainline.getStatus() != null ? mainline.getStatus().name()
							: MainlineStatus.open.name());
		} else if (proper == MainlineProperty.startTime) {
			params.put(MainlineProperty.startTime.getDisplayName(),
					Utility.getDateDisplay(mainline.getStartTime()));
		} else if (proper == MainlineProperty.endTime) {
			params.put(MainlineProperty.endTime.getDisplayName(),
					Utility.getDateDisplay(mainline.getEndTime()));
		} else if (proper == MainlineProperty.icon) {
			params.put(MainlineProperty.icon.getDisplayName(),
					mainline.getIcon());
		}
		if (proper == MainlineProperty.locked) {
			params.put(MainlineProperty.locked.getDisplayName(),
					mainline.isLocked());
		}
		params.put("_method", "PUT");
		filterNullValue(params);
		mMainlineService.modifyMainlineInfo(String.format(APIConst.getCommonHost(Module.mainline)
				+ "app/mainline/%s.json", mainline.getId()), params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealModifyMainlineInfoResult(mainline.getId(), jsonObject);
			}
		});
	}

	/**
	 * Writes the server's version of the mainline over the local row with updateMainline and
	 * passes it to listeners. An actionMsg returns early without onApiFinished.
	 */
	private void dealModifyMainlineInfoResult(String mainlineId,
			JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
                if (isApiHasActionMessage(mainlineId,jsonObject)){
                    return;
                }
				JSONObject mianlineJson = jsonObject.getJSONObject("mainline");
				Gson gson = new Gson();
				Mainline mainline = gson.fromJson(mianlineJson.toString(), Mainline.class);
				updateMainline(mainline);
				if (iMainlineManageCallbacks != null) {
					for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
						callback.onModifyMainlineInfoSuccess(mainline);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 * 修改负责人
	 */
	public void modifyMainlineManager(final Mainline mainline) {
		// Sends the mainline id and its new manager's id. getManager() must be non-null, because
		// its id is read while the request is being built.
		mMainlineService.modifyMainlineManager(APIConst.getCommonHost(Module.mainline)
				+ "app/mainline/updateManager.json", mainline.getId()
                , mainline.getManager().getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealModifyMainlineManagerResult(mainline.getId(), jsonObject);
			}

		});
	}

	private void dealModifyMainlineManagerResult(String mainlineId,
			JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				if (isApiHasActionMessage(mainlineId,jsonObject)){
					return;
				}
				JSONObject mianlineJson = jsonObject.getJSONObject("mainline");
				Gson gson = new Gson();
				Mainline mainline = gson.fromJson(mianlineJson.toString(), Mainline.class);
				updateMainline(mainline);
				if (iMainlineManageCallbacks != null) {
					for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
						callback.onModifyMainlineManagerSuccess(mainline);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 * Deletes a mainline on the server, passing "DELETE" as the method override. After a reply
	 * with no actionMsg, listeners are told first, and then the local row and its notices are
	 * removed.
	 */
	public void destroyMainline(final String mainlineId, final long callbackId) {
		mMainlineService.destroyMainline(String.format(APIConst.getCommonHost(Module.mainline)
				+ "app/mainline/%s.json", mainlineId),"DELETE").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				try {
					if (isApiHasActionMessage("",jsonObject)){
						return;
					}
					if (iMainlineManageCallbacks != null){
						for (IMainlineManageCallback callback : iMainlineManageCallbacks){
							callback.onDeleteMainlineSuccess(callbackId);
						}
					}
					dealDestroyMainlineResult(mainlineId, jsonObject);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Removes the local mainline row and any TmsNotice entries stored under the same id, as long
	 * as a reply arrived.
	 */
	private void dealDestroyMainlineResult(String mainlineId,
			JSONObject jsonObject) {
		if (jsonObject != null) {
			deleteMainline(mainlineId);
			TmsNoticeDao.getInstance(mContext).delete(mainlineId);
		}
		onApiFinished();
	}

	/**
	 * Creates a mainline through form fields prefixed with "mainline.". A start or end time of 0
	 * or -1 counts as unset and is left out. A missing icon falls back to a default image path.
	 * The map is final so that the error handler can save the same request as a draft.
	 */
	public void createMainline(final long callbackId, final Mainline mainline) {
		if (mainline == null) {
			onApiFinished();
			return;
		}
		final Map<String, Object> datas = new HashMap<>();
		datas.put("mainline.id", mainline.getId());
		datas.put("mainline.name", mainline.getName());
		if (!TextUtils.isEmpty(mainline.getContent())) {
			datas.put("mainline.description", mainline.getContent());
		}
		if (mainline.getStartTime() != 0
				&& mainline.getStartTime() != -1) {
			datas.put("mainline.startTime", mainline.getStartTime());
		}
		if (mainline.getEndTime() != 0
				&& mainline.getEndTime() != -1) {
			datas.put("mainline.endTime", mainline.getEndTime());
		}
		if (TextUtils.isEmpty(mainline.getIcon())) {
			datas.put("mainline.icon", "/static/img/icon/goal/1.png");
		} else {
			datas.put("mainline.icon", mainline.getIcon());
		}
		if (mainline.getManager() != null) {
			datas.put("mainline.manager.id", mainline.getManager().getId());
		}
		if (!TextUtils.isEmpty(mainline.getTemplateId())){
			datas.put("mainline.templateId", mainline.getTemplateId());
		}
		filterNullValue(datas);
		mMainlineService.createMainline(APIConst.getCommonHost(Module.mainline)
				+ "app/mainline.json", datas).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			// A network failure ends the request, shows a message, and stores the request in the
			// database as a draft, keyed by the mainline's id and name, so it can be sent again
			// later.
			@Override
			public void onError(Throwable e) {
				onApiFinished();
				showMessage(R.string.commit_faild_and_save_to_draft);
				e.printStackTrace();
				String url = "app/mainline.json";
				addRequestToDBAsDraft(url, datas, Module.mainline,
						mainline.getId(), mainline.getName());
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealCreateMainlineResult(callbackId, jsonObject);
			}
		});
	}

	private void dealCreateMainlineResult(long callbackId, JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
                if (isApiHasActionMessage("",jsonObject)){
                    return;
                }
				// A reply that isApiSuccess rejects, or one without a "mainline" object, throws
				// CreateFailedException and does not save or report a mainline.
				if (!isApiSuccess(jsonObject) || !jsonObject.has("mainline")) {
					throw new CreateFailedException();
				}
				JSONObject mainlineJson = jsonObject
						.getJSONObject("mainline");
				Gson gson = new Gson();
				Mainline mainline = gson.fromJson(mainlineJson.toString(),Mainline.class);
				insertMainline(mainline);
				if (iMainlineManageCallbacks != null){
					for (IMainlineManageCallback callback : iMainlineManageCallbacks){
						callback.onCreateMainlineSuccess(callbackId,mainline);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 * Removes the link between one mainline and one target through a path that carries both ids.
	 */
	public void unlinkMainline(final String mainlineId, final String targetId) {
		mMainlineService.unlinkMainline(String.format(APIConst.getCommonHost(Module.mainline)
				+ "app/mainline/unlink/%s/%s.json", mainlineId,
				targetId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealUnlinkMainlineResult(mainlineId, targetId, jsonObject);
			}
		});
	}

	/**
	 * Any non-null reply removes just this mainline-target pair locally and notifies listeners. No
	 * actionMsg check is made first.
	 */
	private void dealUnlinkMainlineResult(String mainlineId, String targetId,
			JSONObject jsonObject) {
		if (jsonObject != null) {
			deleteMainlineLinkByTargetId(targetId, mainlineId);
			if (iMainlineManageCallbacks != null) {
				for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
					callback.onUnlinkMainlineSuccess(mainlineId, targetId);
				}
			}
		}
		onApiFinished();
	}

	/**
	 * Sets the full list of mainlines linked to a target. The ids are sent as a comma-joined
	 * string, for example [a,b] becomes "a,b". An empty or null list leaves the "ids" key out. The
	 * module is sent by its enum name.
	 */
	public void editLinkMainline(List<String> mainlines, final String targetId, final Module module) {

		Map<String,Object> map = new HashMap<>();
		  if (mainlines != null && mainlines.size() > 0){
			  map.put("ids", TextUtils.join(",", mainlines));
		  }
		map.put("targetId",targetId);
		map.put("module",module.name());
		filterNullValue(map);
		mMainlineService.editLinkMainline(APIConst.getCommonHost(Module.mainline)+"app/mainline/link.json",map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealEditLinkMainlineResult(targetId, module, jsonObject);
			}
		});
	}

	/**
	 * Replaces the target's local links with the server's "mainlines" list, in the same way as
	 * updateMainlineLinkforTarget, and saves those mainlines. When the key is absent, nothing
	 * changes locally and no success callback fires.
	 */
	private void dealEditLinkMainlineResult(String targetId, Module module,
			JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				if (isApiHasActionMessage(targetId,jsonObject)){
					return;
				}
				if (jsonObject.has("mainlines")) {
					JSONArray mainlineArray = jsonObject
							.getJSONArray("mainlines");
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<Mainline>>() {
					}.getType();
					ArrayList<Mainline> mainlines = gson.fromJson(
							mainlineArray.toString(), type);
					deleteMainlineLinkByTargetId(targetId);
					ArrayList<MainlineLink> mainlineLinks = new ArrayList<MainlineLink>();
					if (mainlines != null && mainlines.size() > 0) {
						for (Mainline mainline : mainlines) {
							MainlineLink mainlineLink = new MainlineLink();
							mainlineLink.setMainline(mainline.getId());
							mainlineLink.setTargetId(targetId);
							mainlineLink.setModule(module);
							mainlineLinks.add(mainlineLink);
						}
					}
					insertMainline(mainlines);
					insertMainlineLink(mainlineLinks);
					if (iMainlineManageCallbacks != null) {
						for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
							callback.onEditLinkMainlineSuccess(targetId,
									mainlines);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 * 查询关联任务
	 */
	public void queryMainlineLinkTask(final long callbackId, String mainlineId,
			String direction, String property) {
		// Requests the tasks linked to a mainline. direction defaults to "DESC" and property to
		// "default" when they are empty.
		JSONObject json = null;
		try {
			json = new JSONObject();
			JSONObject order = new JSONObject();
			if (!TextUtils.isEmpty(direction)) {
				order.put("direction", direction);
			} else {
				order.put("direction", "DESC");
			}
			if (!TextUtils.isEmpty(property)) {
				order.put("property", property);
			} else {
				order.put("property", "default");
			}
			json.put("order", order);
			json.put("id", mainlineId);
		}catch (Exception e){
			onApiFinished();
			return;
		}
		mMainlineService.queryMainlinLinkTask(APIConst.getCommonHost(Module.mainline)
				+ "app/mainline/linkTask.json", json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				if (jsonObject != null){
					try {
						// onApiFinished fires before the task list is delivered. When "domains" is
						// absent, neither callback fires.
						JSONArray jsonArray = jsonObject.optJSONArray("domains");
						if (jsonArray != null){
							Type type = new TypeToken<ArrayList<Task>>(){}.getType();
							ArrayList<Task> list = new Gson().fromJson(jsonArray.toString(),type);
							onApiFinished();
							if (iMainlineManageCallbacks != null){
								for (IMainlineManageCallback callback : iMainlineManageCallbacks){
									callback.onQueryMainlineLinkTask(callbackId,list);
								}
							}
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Lists the linked records of one module for a mainline. The order defaults to DESC by
	 * "default" and the SearchParam's non-empty order values replace those defaults.
	 * marketActivity is sent in lower case, and every other module by its exact enum name.
	 */
	public void getTargetLinkNew(final long callbackId, String mainlineId, SearchParam searchParam, final Module module) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("id",mainlineId);
			JSONObject order = new JSONObject();
			order.put("direction","DESC");
			order.put("property", "default");
			if (searchParam != null && searchParam.getOrder() != null){
				if (!TextUtils.isEmpty(searchParam.getOrder().getProperty())){
					order.put("property",searchParam.getOrder().getProperty());
				}
				if (!TextUtils.isEmpty((searchParam.getOrder().getDirection()))){
					order.put("direction",searchParam.getOrder().getDirection());
				}
			}
			json.put("order",order);
			if (module == Module.marketActivity){
				json.put("module",module.name().toLowerCase());
			} else {
				json.put("module",module.name());
			}
		}catch (Exception e){
			onApiFinished();
			return;
		}
		mMainlineService.getMainlineLinkNew(APIConst.getCommonHost(Module.mainline)
				+ "app/mainline/linkDomain.json", json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				try {
					ArrayList<TargetItemDataModel> list = new ArrayList<>();
					if (jsonObject != null && jsonObject.has("domains")) {
						JSONArray jsonArray = jsonObject.optJSONArray("domains");
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject1 = jsonArray.optJSONObject(i);
								TargetItemDataModel targetItemDataModel = new TargetItemDataModel();
								// Email records carry their title under "theme", so that field
								// becomes the item name. Every other module uses "name".
								if (module == Module.email) {
									targetItemDataModel.setName(jsonObject1.optString("theme"));
									targetItemDataModel.setId(jsonObject1.optString("id"));
									targetItemDataModel.setModule(module.name());
								}else {
									targetItemDataModel.setName(jsonObject1.optString("name"));
									targetItemDataModel.setId(jsonObject1.optString("id"));
									targetItemDataModel.setModule(module.name());
								}
								list.add(targetItemDataModel);
							}
						}
					}
					if (iMainlineManageCallbacks != null){
						for (IMainlineManageCallback  callback : iMainlineManageCallbacks){
							callback.onGetMainlineLinkDominsSuccess(callbackId,list);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 根据查询条件查询获取模块集合
	 */
	public void getDomainEntityListByFilter(final long callbackId, final String mainlineId,
											final SearchParam searchParam) {
		// Tidies the caller's filter before sending it, and this changes the caller's SearchParam.
		// A date of "0" and any empty list are set to null, which Gson leaves out by default, so
		// the server does not receive empty constraints. The sort is always forced to DESC by
		// "default".
		SearchParam.SearchParamFilter searchParamFilter = searchParam.getFilte();
		if ("0".equals(searchParamFilter.getTaskGtDate())){
			searchParamFilter.setTaskGtDate(null);
		}
		if ("0".equals(searchParamFilter.getTaskLtDate())){
			searchParamFilter.setTaskLtDate(null);
		}
		if (searchParamFilter.getCreators() != null && searchParamFilter.getCreators().isEmpty()){
			searchParamFilter.setCreators(null);
		}
		if (searchParamFilter.getManagers() != null && searchParamFilter.getManagers().isEmpty()){
			searchParamFilter.setManagers(null);
		}
		if (searchParamFilter.getPrimarys() != null && searchParamFilter.getPrimarys().isEmpty()){
			searchParamFilter.setPrimarys(null);
		}
		if (searchParamFilter.getTags() != null && searchParamFilter.getTags().isEmpty()){
			searchParamFilter.setTags(null);
		}
		searchParamFilter.setDirection("DESC");
		searchParamFilter.setProperty("default");
		Gson gson = new Gson();

		JSONObject json = null;
		try {
			json = new JSONObject(gson.toJson(searchParam));
		} catch (Exception e) {
			onApiFinished();
			return;
		}
		mMainlineService.getDomainEntityListByFilter(String.format(APIConst.getCommonHost(Module.mainline)
				+ "app/mainline/%s.json", mainlineId), json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealGetDomainEntityListByFilterResult(mainlineId, searchParam, callbackId, jsonObject);
			}
		});
	}

	/**
	 * Parses the linked records of one module, refreshes that module's local cache, rebuilds the
	 * stored mainline links for the module, and notifies listeners. Several modules skip the link
	 * rebuild. They deliver their list through a dedicated callback and return early.
	 */
	private void dealGetDomainEntityListByFilterResult(String mainlineId,
			SearchParam searchParam, long callbackId, JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				ArrayList<Task> tasks = new ArrayList<Task>();
				ArrayList<Customer> customers = new ArrayList<Customer>();
				ArrayList<EDocument> documents = new ArrayList<EDocument>();
				ArrayList<Stage> stages = new ArrayList<Stage>();
				ArrayList<FlowRequest> flowRequests = new ArrayList<FlowRequest>();
				ArrayList<BusinessVo> businessVoArrayList = new ArrayList<>();
				ArrayList<Schedule> schedules = new ArrayList<>();
				// For tasks, stages and tasks come back separately. A non-empty stage list
				// replaces this mainline's stored stages, and each task nested in a stage is
				// tagged with that stage before it is collected. Loose "tasks" are then appended
				// without a stage.
				if (searchParam.getModule() == Module.task) {
					if (jsonObject.has("stages")) {
						JSONArray jsonArray = jsonObject.getJSONArray("stages");

						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<Stage>>() {
						}.getType();

						stages = gson.fromJson(jsonArray.toString(), type);
						if (stages != null && stages.size() > 0) {
							deleteStages(mainlineId);
							insertStages(stages);
							for (Stage stage : stages) {
								if (stage.getTasks() != null
										&& stage.getTasks().size() > 0) {
									for (int i = 0; i < stage.getTasks().size(); i++) {
										Task task = stage.getTasks().get(i);
										task.setStages(stage);
										tasks.add(task);
									}
								}
							}

						}
					}

					if (jsonObject.has("tasks")) {
						JSONArray jsonArray = jsonObject.getJSONArray("tasks");

						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<Task>>() {
						}.getType();

						ArrayList<Task> ts = gson.fromJson(jsonArray.toString(), type);
						if (ts != null && ts.size() > 0) {
							tasks.addAll(ts);
						}

					}
				} else {
					if (jsonObject.has("domains")) {
						if (searchParam.getModule() == Module.customer) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("domains");
							Gson gson = new Gson();
							Type type = new TypeToken<ArrayList<Customer>>() {
							}.getType();
							customers = gson.fromJson(jsonArray.toString(),
									type);
						} else if (searchParam.getModule() == Module.formdatareport) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("domains");
							Gson gson = new Gson();
							Type type = new TypeToken<ArrayList<TargetItemDataModel>>() {
							}.getType();
							ArrayList<TargetItemDataModel> list = null;
							list = gson.fromJson(jsonArray.toString(), type);
							if (iMainlineManageCallbacks != null) {
								for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
									callback.onGetModuleDataSuccess(callbackId, list);
								}
							}
							onApiFinished();
							return;
						}else if (searchParam.getModule() == Module.saleChance){
								JSONArray jsonArray = jsonObject.getJSONArray("domains");
								Gson gson = new Gson();
								Type type = new TypeToken<ArrayList<BusinessVo>>() {
								}.getType();
								businessVoArrayList = gson.fromJson(jsonArray.toString(),type);
								mBusinessManage.insertBusiness(businessVoArrayList);
						}
						else if (searchParam.getModule() == Module.contract){
							JSONArray jsonArray = jsonObject.getJSONArray("domains");
							Gson gson = new Gson();
							Type type = new TypeToken<ArrayList<Contract>>() {
							}.getType();
							ArrayList<Contract> list = null;
							list = gson.fromJson(jsonArray.toString(),type);
							if (list == null){
								list = new ArrayList<Contract>();
							}
							if (iMainlineManageCallbacks != null){
								for (IMainlineManageCallback callback : iMainlineManageCallbacks){
									callback.onGetMainlineContractSuccess(callbackId,list);
								}
							}
							onApiFinished();
							return;
						}else if (searchParam.getModule() == Module.production){
							JSONArray jsonArray = jsonObject.getJSONArray("domains");
							Gson gson = new Gson();
							Type type = new TypeToken<ArrayList<Production>>(){}.getType();
							ArrayList<Production> list = null;
							list = gson.fromJson(jsonArray.toString(),type);
							if (list == null){
								list = new ArrayList<Production>();
							}
							if (iMainlineManageCallbacks != null){
								for (IMainlineManageCallback callback : iMainlineManageCallbacks){
									callback.onGetMainlineProductionSuccess(callbackId,list);
								}
							}
							onApiFinished();
							return;
						}else if (searchParam.getModule() == Module.competitor){
							JSONArray jsonArray = jsonObject.getJSONArray("domains");
							Gson gson = new Gson();
							Type type = new TypeToken<ArrayList<Competitor>>(){}.getType();
							ArrayList<Competitor> list = null;
							list = gson.fromJson(jsonArray.toString(),type);
							if (list == null){
								list = new ArrayList<Competitor>();
							}
							if (iMainlineManageCallbacks != null){
								for (IMainlineManageCallback callback : iMainlineManageCallbacks){
									callback.onGetMainlineCompetitorSuccess(callbackId,list);
								}
							}
							onApiFinished();
							return;
						}else if (searchParam.getModule() == Module.contact){
							JSONArray jsonArray = jsonObject.getJSONArray("domains");
							Gson gson = new Gson();
							Type type = new TypeToken<ArrayList<Contact>>(){}.getType();
							ArrayList<Contact> list = null;
							list = gson.fromJson(jsonArray.toString(),type);
							if (list == null){
								list = new ArrayList<Contact>();
							}
							if (iMainlineManageCallbacks != null){
								for (IMainlineManageCallback callback : iMainlineManageCallbacks){
									callback.onGetMainlineContactSuccess(callbackId,list);
								}
							}
							onApiFinished();
							return;
						}else if(searchParam.getModule() == Module.biaoge){
							JSONArray jsonArray = jsonObject.getJSONArray("domains");
							Gson gson = new Gson();
							Type type = new TypeToken<ArrayList<BiaogeEntity>>(){}.getType();
							ArrayList<BiaogeEntity> list = null;
							list = gson.fromJson(jsonArray.toString(),type);
							if (list == null){
								list = new ArrayList<BiaogeEntity>();
							}
							if (iMainlineManageCallbacks != null){
								for (IMainlineManageCallback callback : iMainlineManageCallbacks){
									callback.onGetMainlineBiaogeSuccess(callbackId,list);
								}
							}
							onApiFinished();
							return;
						}else if (searchParam.getModule() == Module.calendar){
							// Calendar entries are parsed one by one, so that each real start and
							// end can be set from the integer startDate and endDate fields.
							JSONArray jsonArray = jsonObject.optJSONArray("domains");
							Gson gson = new Gson();
							if (jsonArray != null && jsonArray.length() > 0){
								for (int i = 0; i<jsonArray.length(); i++){
									JSONObject scheduleJson = jsonArray.optJSONObject(i);
									Schedule schedule = gson.fromJson(scheduleJson.toString(), Schedule.class);
									schedule.setRealStart(scheduleJson.optInt("startDate"));
									schedule.setRealEnd(scheduleJson.optInt("endDate"));
									schedules.add(schedule);
								}
							}
						}else if (searchParam.getModule() == Module.document) {
							JSONArray jsonArray = jsonObject.getJSONArray("domains");
							Gson gson = new Gson();
							Type type = new TypeToken<ArrayList<EDocument>>() {
							}.getType();
							documents = gson.fromJson(jsonArray.toString(), type);
						} else if (searchParam.getModule() == Module.workflow) {
							JSONArray jsonArray = jsonObject.getJSONArray("domains");
							Gson gson = new Gson();
							Type type = new TypeToken<ArrayList<FlowRequest>>() {
							}.getType();
							flowRequests = gson.fromJson(jsonArray.toString(),
									type);
						}
					}
				}
				// Builds one link per collected record for the module that applies. Task links
				// also carry the stage id, or an empty string when the task has no stage. Each
				// record cache is refreshed with the same six order keys.
				ArrayList<MainlineLink> mainlineLinks = new ArrayList<MainlineLink>();
				if (tasks.size() > 0) {
					List<String> orderKeys = new ArrayList<String>();
					orderKeys.add("NAME");
					orderKeys.add("CREATOR");
					orderKeys.add("CREATE_TIME");
					orderKeys.add("ORDER_TIME");
					orderKeys.add("UNREAD");
					orderKeys.add("NEW_COMMENT");
					if (mTaskManage == null) {
						mTaskManage = TaskManage.getInstance(mContext);
					}
					mTaskManage.updateTask(tasks,orderKeys);
					for (Task t : tasks) {
						MainlineLink mainLink = new MainlineLink();
						mainLink.setMainline(mainlineId);
						mainLink.setModule(Module.task);
						mainLink.setTargetId(t.getId());
						mainLink.setTargetName(t.getName());
						String stageId = "";
						if(t.getStages() != null){
							stageId = t.getStages().getId();
						}
						mainLink.setStagesId(stageId);
						mainlineLinks.add(mainLink);
					}
				}
				if (customers != null && customers.size() > 0) {
					List<String> orderKeys = new ArrayList<String>();
					orderKeys.add("NAME");
					orderKeys.add("CREATOR");
					orderKeys.add("CREATE_TIME");
					orderKeys.add("ORDER_TIME");
					orderKeys.add("UNREAD");
					orderKeys.add("NEW_COMMENT");
					if (mCustomerManage == null) {
						mCustomerManage = CustomerManage
								.getInstance(mContext);
					}
					mCustomerManage.updateCustomer(customers, orderKeys);
					for (Customer t : customers) {
						MainlineLink mainLink = new MainlineLink();
						mainLink.setMainline(mainlineId);
						mainLink.setModule(Module.customer);
						mainLink.setTargetId(t.getId());
						mainLink.setTargetName(t.getName());
						mainlineLinks.add(mainLink);
					}
				}

				if (businessVoArrayList != null && businessVoArrayList.size()>0){
					// Sale chances are written again here through BusinessDao before their links
					// are built.
					BusinessDao.getInstance(mContext).insertBusiness(businessVoArrayList);
					for (BusinessVo businessVo : businessVoArrayList){
						MainlineLink mainLink = new MainlineLink();
						mainLink.setMainline(mainlineId);
						mainLink.setModule(Module.saleChance);
						mainLink.setTargetId(businessVo.getId());
						mainLink.setTargetName(businessVo.getName());
						mainlineLinks.add(mainLink);
					}
				}

				if (schedules != null && schedules.size()>0){
					for (Schedule schedule : schedules){
						MainlineLink mainLink = new MainlineLink();
						mainLink.setMainline(mainlineId);
						mainLink.setModule(Module.calendar);
						mainLink.setTargetId(schedule.getId());
						mainLink.setTargetName(schedule.getName());
						mainlineLinks.add(mainLink);
					}
				}

				if (documents != null && documents.size() > 0) {
					List<String> orderKeys = new ArrayList<String>();
					orderKeys.add("NAME");
					orderKeys.add("CREATOR");
					orderKeys.add("CREATE_TIME");
					orderKeys.add("ORDER_TIME");
					orderKeys.add("UNREAD");
					orderKeys.add("NEW_COMMENT");
					if (mDocumentManage == null) {
						mDocumentManage = DocumentManage.getInstance(mContext);
					}
					mDocumentManage.updateDocument(documents, orderKeys);
					for (EDocument t : documents) {
						MainlineLink mainLink = new MainlineLink();
						mainLink.setMainline(mainlineId);
						mainLink.setModule(Module.document);
						mainLink.setTargetId(t.getId());
						mainLink.setTargetName(t.getName());
						mainlineLinks.add(mainLink);
					}
				}
				if (flowRequests != null && flowRequests.size() > 0) {
					List<String> orderKeys = new ArrayList<String>();
					orderKeys.add("NAME");
					orderKeys.add("CREATOR");
					orderKeys.add("CREATE_TIME");
					orderKeys.add("ORDER_TIME");
					orderKeys.add("UNREAD");
					orderKeys.add("NEW_COMMENT");
					if (mWorkflowManage == null) {
						mWorkflowManage = WorkflowManage
								.getInstance(mContext);
					}
					mWorkflowManage.updateFlowRequest(flowRequests,orderKeys);
					for (FlowRequest t : flowRequests) {
						MainlineLink mainLink = new MainlineLink();
						mainLink.setMainline(mainlineId);
						mainLink.setModule(Module.workflow);
						mainLink.setTargetId(t.getId());
						mainLink.setTargetName(t.getName());
						mainlineLinks.add(mainLink);
					}
				}
				// Deletes this mainline's links for the requested module and then inserts the
				// fresh set, so the stored links mirror the server for that module. A module with
				// no branch above ends up with no links at all.
				deleteMainlineLinkByModuleAndMainlineId(mainlineId, searchParam.getModule());
				insertMainlineLink(mainlineLinks);
				if (iMainlineManageCallbacks != null) {
					for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
						callback.onGetModuleInfosByMainlineSuccess(callbackId, stages, tasks,
								customers, documents, flowRequests,businessVoArrayList,schedules,searchParam.getModule());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 * 上传目标logo
	 */
	public void uploadMainlineLogo(final long callbackId, final File file) {
		// Uploads a logo image before any mainline exists. Success returns the new attachment id
		// together with the original file, and onApiFinished fires from onCompleted.
		MultipartBody.Part body = Utility.formatUploadFileBody("data", file,
				RequestBody.create(MediaType.parse("multipart/form-data"), file));

		mMainlineService.uploadMainlineLogo(APIConst.getCommonHost(Module.mainline)
				+ "app/mainline/upload.json", body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {
				onApiFinished();
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
					callback.onUploadMainlineLogoFailed(callbackId,
							file);
				}
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				try {
					Gson gson = new Gson();
					Attachment attachment = gson.fromJson(
							jsonObject.getJSONObject("fileObj").toString(),
							Attachment.class);
					String attachmentId = "";
					if (attachment != null) {
						attachmentId = attachment.getId();
					}
					for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
						callback.onUploadMainLineLogoSuccess(callbackId,file,attachmentId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
						callback.onUploadMainlineLogoFailed(callbackId,
								file);
					}
				}

			}
		});
	}


	/**
	 * Creates a stage, sending its name and owning mainline id. dealCreateStageResult saves the
	 * stage and reports the outcome.
	 */
	public void createStage(final long callbackId, final Stage stage) {
		mMainlineService.createStage(APIConst.getCommonHost(Module.mainline)
				+ "app/stage.json", stage.getName(), stage.getMainlineId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealCreateStageResult(callbackId, jsonObject);
			}
		});

	}

	/**
	 * A "message" object in the reply means failure, and its JSON text is passed to listeners. A
	 * null reply fails with an empty message. A reply with neither "message" nor "stage" gives no
	 * callback but still calls onApiFinished.
	 */
	private void dealCreateStageResult(long callbackId, JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				if (jsonObject.has("message")) {
					JSONObject messageJson = jsonObject
							.getJSONObject("message");
					String message = messageJson.toString();
					if (iMainlineManageCallbacks != null) {
						for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
							callback.onCreateStageFailed(callbackId, message);
						}
					}
				} else {
					if (jsonObject.has("stage")) {
						JSONObject stageJson = jsonObject.getJSONObject("stage");
						Gson gson = new Gson();
						Stage stage = gson.fromJson(stageJson.toString(),
								Stage.class);
						insertStage(stage);
						if (iMainlineManageCallbacks != null) {
							for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
								callback.onCreateStageSuccess(callbackId,stage);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if (iMainlineManageCallbacks != null) {
				for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
					callback.onCreateStageFailed(callbackId, "");
				}
			}
		}
		onApiFinished();
	}

	/**
	 * Deletes a stage, passing "delete" as the method override along with the mainline id.
	 */
	public void destroyStage(final String stageId, final String mainlineId) {
		mMainlineService.destroyStage(String.format(APIConst.getCommonHost(Module.mainline)
				+ "app/stage/%s.json", stageId), mainlineId,"delete").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealDestroyStageResult(stageId, jsonObject);
			}
		});
	}

	/**
	 * A server "message" is shown to the user, but the stage is still deleted locally whenever a
	 * reply arrives.
	 */
	private void dealDestroyStageResult(String stageId, JSONObject jsonObject) {
		if (jsonObject != null) {
			if (jsonObject.has("message")) {
				try {
					JSONObject messageJson = jsonObject.getJSONObject("message");
					showMessage(messageJson.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			deleteStage(stageId);
		}
		onApiFinished();
	}

	/**
	 * Renames a stage, sending "_method" = "PUT". mainlineId is included only when the stage has
	 * one.
	 */
	public void modifyStage(final long callbackId, Stage stage) {
		Map<String, Object> params = new HashMap<>();
		params.put("stage.name", stage.getName());
		params.put("stage.id", stage.getId());
		if(!TextUtils.isEmpty(stage.getMainlineId())){
			params.put("mainlineId", stage.getMainlineId());
		}
		params.put("_method", "PUT");
		filterNullValue(params);
		mMainlineService.modifyStage(String.format(APIConst.getCommonHost(Module.mainline)
				+ "app/stage/%s.json", stage.getId()), params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealModifyStageResult(callbackId, jsonObject);
			}
		});
	}

	/**
	 * Updates the local stage only when the reply carries a "stage" object, and then notifies
	 * listeners with it.
	 */
	private void dealModifyStageResult(long callbackId, JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				if (jsonObject.has("stage")) {
					JSONObject stageJson = jsonObject.getJSONObject("stage");
					Gson gson = new Gson();
					Stage stage = gson.fromJson(stageJson.toString(),
							Stage.class);
					updateStage(stage);
					if (iMainlineManageCallbacks != null) {
						for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
							callback.onUpdateStageSuccess(callbackId,stage);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		onApiFinished();

	}

	/**
	 * Moves a task into another stage of a mainline on the server.
	 */
	public void switchTaskStage(final String mainlineId, final String targetId, final String stageId) {
		mMainlineService.switchTaskStage(APIConst.getCommonHost(Module.mainline) + "app/mainline/switchTaskToStage.json", mainlineId,
				targetId, stageId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealSwitchTaskStageResult(mainlineId, targetId, stageId, jsonObject);
			}
		});
	}

	/**
	 * The local link update runs on a background AsyncTask. onSwichTaskSuccess fires straight
	 * away, without waiting for that write.
	 */
	private void dealSwitchTaskStageResult(String mainlineId, String targetId,
			String stageId, JSONObject jsonObject) {
		if (jsonObject != null) {
			final MainlineLink mainlineLink = new MainlineLink();
			mainlineLink.setMainline(mainlineId);
			mainlineLink.setModule(Module.task);
			mainlineLink.setStagesId(stageId);
			mainlineLink.setTargetId(targetId);
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					try {
						updateStageFroMainlineLink(mainlineLink);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						Thread.currentThread().interrupt();
					}
				}
			});
			if (iMainlineManageCallbacks != null){
				for (IMainlineManageCallback callback : iMainlineManageCallbacks){
					callback.onSwichTaskSuccess();
				}
			}
		}
		onApiFinished();
	}

	/**
	 * Sends the new sort value of every stage in one request. A null or empty list returns without
	 * a request and without onApiFinished.
	 */
	public void StageSortSwitch(long callbackId, List<Stage> stages, String mainlineId) {
		if (stages == null || stages.size() < 1)
			return;

		JSONObject json = new JSONObject();
		try {
			json.put("mainlineId", mainlineId);
			JSONArray jArray = new JSONArray();

			for (Stage stage : stages) {
				JSONObject iJson = new JSONObject();
				iJson.put("id", stage.getId());
				iJson.put("sort", stage.getSort());
				jArray.put(iJson);
			}

			json.putOpt("stages", jArray);
		} catch (JSONException e) {
			e.printStackTrace();
			onApiFinished();
			return;
		}

		mMainlineService.StageSortSwitch(APIConst.getCommonHost(Module.mainline)
                +"app/stage/switchStageSort.json",json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				// A "message" key in the reply means the sort failed, and a toast is shown.
				// Nothing is stored locally in either case.
				if (jsonObject != null && jsonObject.has("message")) {
					showMessage(R.string.sort_faild);
				}
				onApiFinished();
			}
        });
    }

	/**
	 * Marks a mainline as read on the server, then sets the local read flag as long as a reply
	 * arrived.
	 */
	public void makeMainlineRead(final String mainlineId) {
		mMainlineService.makeMainlineRead(APIConst.getCommonHost(Module.mainline)
				+ "app/mainline/readed.json", mainlineId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
                
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                if (jsonObject != null) {
                    updateMainlineIsRead(true, mainlineId);
                }
                onApiFinished();
            }
		});
	}

	/**
	 * Loads the activity feed for a mainline from the general host, not the mainline host.
	 * Non-positive paging values fall back to defaults. Example: pageNo 0 and pageSize -1 are sent
	 * as "1" and "1000". An empty mainlineId returns with onApiFinished only.
	 */
	public void getTargetDynamicList(final long callbackId, String mainlineId, int pageNo, int pageSize) {
		Map<String, Object> param = new HashMap<String, Object>();
		if (TextUtils.isEmpty(mainlineId)) {
			onApiFinished();
			return;
		}
        param.put("mainlineId", mainlineId);
        if (pageSize <= 0) {
            param.put("pageSize", String.valueOf(1000));
        } else {
            param.put("pageSize", String.valueOf(pageSize));
        }
        if (pageNo <= 0) {
            param.put("pageNo", "1");
        } else {
            param.put("pageNo", String.valueOf(pageNo));
        }
		mMainlineService.getTargetDynamicList(APIConst.getHost(mContext)
				+"app/blog/mainlineLinkBlogs.json", param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealGetTargetDynamicListResult(callbackId, jsonObject);
			}
		});
	}

	/**
	 * A missing "result" inside "page" throws. That is logged, and onApiFinished still runs.
	 */
	private void dealGetTargetDynamicListResult(long callbackId,
			JSONObject jsonObject) {
		try {
			if (jsonObject != null && jsonObject.has("page")) {
				JSONObject pageJson = jsonObject.getJSONObject("page");
				JSONArray resultArray = pageJson.getJSONArray("result");
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<TargetDynamic>>() {
				}.getType();
				ArrayList<TargetDynamic> datas = gson.fromJson(resultArray.toString(), type);
				if (iMainlineManageCallbacks != null) {
					for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
						callback.onGetTargetDynamicListSuccess(callbackId,datas);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		onApiFinished();
	}

	/**
	 * Tells every listener that a request has ended. Many handlers call it after their result
	 * callback so that listeners can hide progress indicators.
	 */
	private void onApiFinished() {
		if (iMainlineManageCallbacks != null){
			for (IMainlineManageCallback callback : iMainlineManageCallbacks) {
				callback.onApiFinished();
			}
		}

	}

	/**
	 * Sets a reminder on any entity. The current session id is sent along with the entity, module
	 * name, remind time, type and group.
	 */
	public void addReminder(String entityId, Module module,
			String entityRemindTime, String entityRemindType, String remindedGroup) {
		Map<String,Object> params = new HashMap<>();
		params.put("jsessionid",SharedPreferencesUtil.getSessionId(mContext));
		params.put("entityId",entityId);
		params.put("module",module.name());
		params.put("entityRemindTime",entityRemindTime);
		params.put("entityRemindType",entityRemindType);
		params.put("remindedGroup",remindedGroup);
		filterNullValue(params);
		mMainlineService.addReminder(APIConst.getCommonHost(Module.mainline)
				+ "app/entityremind/setRemind.json", params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealAddReminderResult(jsonObject);
			}
        });
	}

	/**
	 * Copies the reply into a NewReminderMessage, including the actionMsg code and message.
	 * onAddReminderSuccess fires even when that code is non-zero, so listeners must check the code
	 * themselves.
	 */
	private void dealAddReminderResult(JSONObject jsonObject) {
		if (jsonObject != null) {
			NewReminderMessage newReminderMessage = new NewReminderMessage();
			if (jsonObject.has("actionMsg")){
				JSONObject actionJson = jsonObject.optJSONObject("actionMsg");
				newReminderMessage.setCode(actionJson.optInt("code"));
				newReminderMessage.setMessage(actionJson.optString("message"));
			}
			if (jsonObject.has("timestamp")){
				newReminderMessage.setTimestamp(jsonObject.optLong("timestamp"));
			}
			if (jsonObject.has("entityRemindTime")){
				newReminderMessage.setEntityRemindTime(jsonObject.optString("entityRemindTime"));
			}
			if (jsonObject.has("entityRemindType")){
				newReminderMessage.setEntityRemindType(jsonObject.optString("entityRemindType"));
			}
			if (jsonObject.has("entityId")){
				newReminderMessage.setEntityId(jsonObject.optString("entityId"));
			}
			if (jsonObject.has("entityRemindId")){
				newReminderMessage.setEntityRemindId(jsonObject.optString("entityRemindId"));
			}
			if (iMainlineManageCallbacks != null){
				for (IMainlineManageCallback callback : iMainlineManageCallbacks){
					callback.onAddReminderSuccess(newReminderMessage);
				}
			}
		}
	}

	/**
	 * Cancels the reminder for an entity. The module is sent by its enum name.
	 */
	public void CancelReminder(String entityId, Module module) {
		mMainlineService.CancelReminder(APIConst.getCommonHost(Module.mainline)
                + "app/entityremind/cancelRemind.json", entityId, module.name()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealCancelReminderResult(jsonObject);
			}
        });
	}

	/**
	 * Only the actionMsg fields and the timestamp are copied. The success callback fires for any
	 * non-null reply.
	 */
	private void dealCancelReminderResult(JSONObject jsonObject) {
		if (jsonObject != null) {
			NewReminderMessage newReminderMessage = new NewReminderMessage();
			if (jsonObject.has("actionMsg")){
				JSONObject actionJson = jsonObject.optJSONObject("actionMsg");
				newReminderMessage.setCode(actionJson.optInt("code"));
				newReminderMessage.setMessage(actionJson.optString("message"));
			}
			if (jsonObject.has("timestamp")){
				newReminderMessage.setTimestamp(jsonObject.optLong("timestamp"));
			}
			if (iMainlineManageCallbacks != null){
				for (IMainlineManageCallback callback : iMainlineManageCallbacks){
					callback.onCancelReminderSuccess(newReminderMessage);
				}
			}
		}
	}

	/**
	 * Copies a mainline by posting the JSON form of TargetCopyParam to the same endpoint that
	 * createMainline uses.
	 */
	public void copyMainLine(final long callbackId, TargetCopyParam targetCopyParam) {
		Gson gson = new Gson();
		String params = gson.toJson(targetCopyParam);
		JSONObject jParam = null;
		try {
			jParam = new JSONObject(params);
		} catch (Exception e) {
			e.printStackTrace();
			onApiFinished();
			return;
		}
		mMainlineService.copyMainLine(APIConst.getCommonHost(Module.mainline)
                + "app/mainline.json", jParam).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealCopyMainLineResult(jsonObject, callbackId);
			}
        });
	}

	/**
	 * Success requires a "mainline" object with a non-empty id, and that new id is passed on.
	 * Every other outcome, including a null reply, is reported as a failure.
	 */
	private void dealCopyMainLineResult(JSONObject jsonObject, long callbackId) {
		if (jsonObject != null){
			LogUtil.i("mainline:","json:"+jsonObject.toString());
			if (jsonObject.has("mainline")){
				JSONObject mianlineJson = jsonObject.optJSONObject("mainline");
				String mainlineId = mianlineJson.optString("id");
				if (!TextUtils.isEmpty(mainlineId)){
					if (iMainlineManageCallbacks != null){
						for (IMainlineManageCallback callback : iMainlineManageCallbacks){
							callback.onCopyMainLineSuccess(callbackId,mainlineId);
						}
					}
				}else {
					if (iMainlineManageCallbacks != null){
						for (IMainlineManageCallback callback : iMainlineManageCallbacks){
							callback.onCopyMainLineFaile(callbackId);
						}
					}
				}
			}else {
				if (iMainlineManageCallbacks != null){
					for (IMainlineManageCallback callback : iMainlineManageCallbacks){
						callback.onCopyMainLineFaile(callbackId);
					}
				}
			}
		}else {
			if (iMainlineManageCallbacks != null){
				for (IMainlineManageCallback callback : iMainlineManageCallbacks){
					callback.onCopyMainLineFaile(callbackId);
				}
			}
		}
	}

	/**
	 * Updates which records of a module are linked to a mainline. Each id in deleteIds is unlinked
	 * through its own request. When ids is empty, the method stops after those unlinks. The
	 * remaining ids are joined with a trailing comma, for example [a,b] becomes "a,b,". The
	 * stageId value depends on the module. For task it is the stage's id, so stage must be
	 * non-null. Modules that the switch does not name send "".
	 */
	public void saveRelevance(String mainlineId, List<String> ids, List<String> deleteIds, Module module, Stage stage) {
		if (deleteIds.size() > 0){
			for(String str : deleteIds){
				unlinkMainline(mainlineId,str);
			}
		}
		if (ids.size() <= 0)
			return;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", mainlineId);
		StringBuilder strBuld = new StringBuilder();
		for (String str : ids) {
			strBuld.append(str);
			strBuld.append(",");
		}
		params.put("ids", strBuld);
		String stageId = "";
		switch (module) {
			case customer:
				stageId = "j_search_result";
				break;
			case document:
				stageId = "relevance-document";
				break;
			case task:
				stageId = stage.getId();
				break;
			case workflow:
				stageId = "relevance-workflow";
				break;
			case workreport:
				stageId = "relevance-workreport";
				break;
			case kpiFlow:
				stageId = "relevance-kpiFlow";
				break;
			case email:
				stageId = "j_search_result";
				break;
			case clue:
				stageId = "relevance-clue";
				break;
			case marketActivity:
				stageId = "j_search_result";
				break;
		}
		params.put("stageId", stageId);
		// marketActivity is sent in lower case. Every other module is sent by its getName().
		if (module == Module.marketActivity){
			params.put("module",module.getName().toLowerCase());
		}else {
			params.put("module",module.getName());
		}


		filterNullValue(params);
		mMainlineService.saveRelevance(APIConst.getCommonHost(Module.mainline)
                + "app/mainline/saveRelevanceTask.json", params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealSaveRelevanceResult(mainlineId, ids, module, stage, jsonObject);
			}
        });
	}

	/**
	 * Only task, customer, workflow and document store the new links locally, and task also
	 * updates the stage. Listeners are told of success for any module whenever "relevanceTaskList"
	 * is present.
	 */
	private void dealSaveRelevanceResult(String mainlineId, List<String> ids,
			Module module, Stage stage, JSONObject jsonObject) {
		try {
			if (jsonObject != null && jsonObject.has("relevanceTaskList")) {
				String jsonResult = jsonObject.getJSONArray(
						"relevanceTaskList").toString();
				switch (module) {
				case task:
					insertMainlineLink(getMainlineLinkList(jsonResult, mainlineId, module, ids));
					updateStage(stage);
					break;
				case customer:
					insertMainlineLink(getMainlineLinkList(jsonResult, mainlineId, module, ids));
					break;
				case workflow:
					insertMainlineLink(getMainlineLinkList(jsonResult, mainlineId, module, ids));

					break;
				case document:
					insertMainlineLink(getMainlineLinkList(jsonResult, mainlineId, module, ids));

					break;

				default:
					break;
				}
				if (iMainlineManageCallbacks != null){
					for (IMainlineManageCallback callback : iMainlineManageCallbacks){
						callback.onSaveRelevanceTaskSuccess();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		onApiFinished();
	}

	/**
	 * Links calendar entries to a mainline. The ids are sent with a trailing comma, for example
	 * [x] becomes "x,".
	 */
	public void saveCalendarRelevance(String mainlineId,List<String> ids ) {
		StringBuilder strBuld = new StringBuilder();
		for (String str : ids) {
			strBuld.append(str);
			strBuld.append(",");
		}

		mMainlineService.saveCalendarRelevance(APIConst.getCommonHost(Module.mainline)
                + "mainline/linkAgenda.json", strBuld.toString(), mainlineId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealSaveCalendarRelevanceResult(jsonObject);
			}
		});
	}

	/**
	 * An actionMsg ends the request without onApiFinished. Otherwise listeners get the same
	 * success callback used by saveRelevance.
	 */
	private void dealSaveCalendarRelevanceResult(JSONObject jsonObject) {
		if (jsonObject != null){
			try {
				if (isApiHasActionMessage(null,jsonObject)){
					return;
				}
				if (iMainlineManageCallbacks != null){
					for (IMainlineManageCallback callback : iMainlineManageCallbacks){
						callback.onSaveRelevanceTaskSuccess();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 * Keeps only the returned records whose id was in the request, so unrelated entries in the
	 * reply are not linked. Example: the reply holds a, b and c, ids are [a, c], and two links are
	 * built.
	 */
	private ArrayList<MainlineLink> getMainlineLinkList(String jsonResult, String mainlineId, Module module, List<String> ids){
		ArrayList<MainlineLink> mainlineLinks = new ArrayList<MainlineLink>();
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<DomainEntity>>() {
		}.getType();
		ArrayList<DomainEntity> results = gson.fromJson(jsonResult,type);
		for (DomainEntity domainEntity : results) {
			if(!ids.contains(domainEntity.getId())){
				continue;
			}
			MainlineLink mainlineLink = new MainlineLink();
			mainlineLink.setMainline(mainlineId);
			mainlineLink.setTargetId(domainEntity.getId());
			mainlineLink.setModule(module);
			mainlineLinks.add(mainlineLink);
		}
		return mainlineLinks;
	}

    @Override
    public Mainline loadMainline(String id) {
        return mainLineDao.loadMainline(id);
    }

    @Override
    public int deleteMainlineLinkByModuleAndMainlineId(String mainlineId, Module module) {
        return mainLineDao.deleteMainlineLinkByModuleAndMainlineId(mainlineId, module);
    }

    @Override
    public int deleteAllMainline() {
        return mainLineDao.deleteAllMainline();
    }

    /**
     * Every reply that carries an actionMsg sends onApiPermissionError to all listeners, with the
     * given id, whatever its code. The true or false answer itself comes from the base class.
     */
    @Override
    protected boolean isApiHasActionMessage(String id, JSONObject jsonObject)
            throws JSONException {
        if (jsonObject.has("actionMsg")){
            JSONObject actionJson = jsonObject.getJSONObject("actionMsg");
            Gson gson = new Gson();
            ActionMessage actionMessage = gson.fromJson(actionJson.toString(),ActionMessage.class);
            if (iMainlineManageCallbacks != null){
                for (IMainlineManageCallback callback : iMainlineManageCallbacks){
                    callback.onApiPermissionError(id,actionMessage);
                }
            }
        }
        return super.isApiHasActionMessage(id, jsonObject);
    }

    @Override
	public int deleteMainlineByFilter(SearchParam mSearchParams) {
		return mainLineDao.deleteMainlineByFilter(mSearchParams);
	}

    @Override
    public ArrayList<Mainline> loadAllMainlineByFilter(String userIds, SearchParam searchParams) {
        return mainLineDao.loadAllMainlineByFilter(userIds, searchParams);
    }

	/**
	 * Wraps the DAO's filtered query in an Observable. The query runs on the io scheduler and the
	 * result is delivered on the main thread. Any exception from the DAO goes to onError, not to
	 * the caller.
	 */
	public Observable<ArrayList<Mainline>> rxLoadAllMainline(final String userId, final SearchParam searchParams) {
		return Observable.create(new Observable.OnSubscribe<ArrayList<Mainline>>() {
			@Override
			public void call(Subscriber<? super ArrayList<Mainline>> subscriber) {

				try {
					subscriber.onNext(mainLineDao.loadAllMainlineByFilter(userId,searchParams));
					subscriber.onCompleted();
				}catch (Exception e){
					subscriber.onError(e);
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * The stage methods that follow forward unchanged to mainLineDao, just like the mainline
	 * methods above.
	 */
	@Override
	public long insertStage(Stage stage) {
		return mainLineDao.insertStage(stage);
	}

	@Override
	public void insertStages(ArrayList<Stage> stages) {
		mainLineDao.insertStages(stages);
	}

	@Override
	public int deleteStage(String id) {
		return mainLineDao.deleteStage(id);
	}

	@Override
	public int deleteStages(String mainlineId) {
		return mainLineDao.deleteStages(mainlineId);
	}

	@Override
	public int updateStage(Stage stage) {
		return mainLineDao.updateStage(stage);
	}

	@Override
	public ArrayList<Stage> getStagesByMainline(
			String mainlineId) {
		return mainLineDao.getStagesByMainline(mainlineId);
	}

	@Override
	public Stage loadStage(String stageId) {
		return mainLineDao.loadStage(stageId);
	}

	@Override
	public ArrayList<Stage> loadStages(
			String mainlineId) {
		return mainLineDao.loadStages(mainlineId);
	}

	/**
	 * Rewrites the stored stage of one task link. switchTaskStage calls it from a background task.
	 */
	@Override
	public int updateStageFroMainlineLink(MainlineLink mainlineLink) {
		return mainLineDao.updateStageFroMainlineLink(mainlineLink);
	}

	@Override
	public ArrayList<Mainline> loadAllMainlineByUser(String loginUserId) {
		return mainLineDao.loadAllMainlineByUser(loginUserId);
	}

    @Override
    public int updateMainlineIsRead(boolean isRead, String mainlineId) {
        return mainLineDao.updateMainlineIsRead(isRead, mainlineId);
    }

	@Override
	public long updateOrInsertTargetSelectType(String userId, TargetDefaultType defaultType) {
		return mainLineDao.updateOrInsertTargetSelectType(userId, defaultType);
	}

	@Override
	public TargetDefaultType loadTargetDefaultTypeByUserId(String userId) {
		return mainLineDao.loadTargetDefaultTypeByUserId(userId);
	}
}
