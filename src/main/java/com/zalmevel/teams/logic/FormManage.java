/*
 * Loads, caches and submits dynamic forms. Public methods call form endpoints through a Retrofit
 * FormService on the IO scheduler, or in one case through a raw HTTP call on the IM client's
 * executor. The JSON replies are parsed on the main thread into Form, FormData, FormLayout and
 * Flowform objects. Results go to every registered IFormManageCallback, tagged with the caller's
 * callBackId, and many paths end with onApiFinished. Replies are also cached through seven DAOs,
 * and the IForm*Service interfaces are implemented by plain delegation to those same DAOs.
 * Submissions share getReduceFormData, which turns a FormData into the reduced JSON that the
 * create, save and field-save endpoints accept.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.db.FormDao;
import com.zalmevel.teams.db.FormDataDao;
import com.zalmevel.teams.db.FormDataDetailDao;
import com.zalmevel.teams.db.FormDataOptionDao;
import com.zalmevel.teams.db.FormFieldDao;
import com.zalmevel.teams.db.FormLayoutDao;
import com.zalmevel.teams.db.FormViewDao;
import com.zalmevel.teams.db.impl.IFormDataDetailService;
import com.zalmevel.teams.db.impl.IFormDataOptionService;
import com.zalmevel.teams.db.impl.IFormDataService;
import com.zalmevel.teams.db.impl.IFormFieldService;
import com.zalmevel.teams.db.impl.IFormLayoutService;
import com.zalmevel.teams.db.impl.IFormService;
import com.zalmevel.teams.db.impl.IFormViewService;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.logic.impl.IFormManageCallback;
import com.zalmevel.teams.logic.service.FormService;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Atlink;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.CustomerCrmRelFormVo;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.QueryCustomerParams;
import com.zalmevel.teams.model.QueryDataDetailParam;
import com.zalmevel.teams.model.QueryMultiFormSpinnerVo;
import com.zalmevel.teams.model.SignatureImageVo;
import com.zalmevel.teams.model.WorkflowSaveToDraftParam;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormDataText;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormLayout;
import com.zalmevel.teams.model.form.FormText;
import com.zalmevel.teams.model.form.FormView;
import com.zalmevel.teams.model.form.GetFormLayout;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.net.CreateFailedException;
import com.zalmevel.teams.net.HttpService;
import com.zalmevel.teams.net.ProgressRequestBody;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Process-wide manager that is obtained through getInstance. Its shared state is the listener
 * list, the DAO handles, the Retrofit service, the last field-save body in mTempString and the
 * lazily opened upload error log. Callers register a listener first, then start a request with a
 * callBackId of their own. They match the callBackId echoed in each callback to tell concurrent
 * requests apart.
 */
public class FormManage extends BaseManage implements IFormService,
		IFormLayoutService, IFormDataService, IFormDataDetailService,
		IFormDataOptionService, IFormFieldService,
		IFormViewService {
	/**
	 * Name of the append-only text file that both upload paths write into when a request fails
	 * with a message and a cause.
	 */
	private final String ATTENDANCE_FILE = "uploadImage.log";
	private FormDao formDao;
	private FormDataDao formDataDao;
	private FormDataDetailDao formDataDetailDao;
	private FormDataOptionDao formDataOptionDao;
	private FormLayoutDao formLayoutDao;
	private FormViewDao formViewDao;
	private FormFieldDao formFieldDao;
	private FormService mFormService;
	/**
	 * Single shared instance. The DAOs are fetched with the application context rather than an
	 * Activity context, so keeping this instance in a static does not pin a screen.
	 */
	@SuppressLint("StaticFieldLeak")
	private static FormManage formManage;
	/**
	 * Iterating a CopyOnWriteArrayList uses a snapshot, so a listener may register or unregister
	 * from inside a callback without breaking the fan-out loops below. The synchronized blocks
	 * only make contains-then-add and contains-then-remove atomic.
	 */
	private final List<IFormManageCallback> formManageCallbacks = new CopyOnWriteArrayList<IFormManageCallback>();
	/**
	 * Created lazily by the first failed upload and then reused by upload and uploadForH5. The
	 * path is built from external storage plus two fixed folders.
	 */
	private File mImageUploadlogDir;
	private File mImageUpLoadFile;

	/**
	 * The Retrofit API is created once per instance. Six DAOs are looked up with the application
	 * context derived here. formFieldDao is looked up with mContext, which the base-class
	 * constructor sets.
	 */
	public FormManage(Context context) {
		super(context);
		context = context.getApplicationContext();
		mFormService = RetrofitHelper.createApi(FormService.class);

		formDao = FormDao.getInstance(context);
		formDataDao = FormDataDao.getInstance(context);
		formDataDetailDao = FormDataDetailDao.getInstance(context);
		formDataOptionDao = FormDataOptionDao.getInstance(context);
		formLayoutDao = FormLayoutDao.getInstance(context);
		formViewDao = FormViewDao.getInstance(context);
		formFieldDao = FormFieldDao.getInstance(mContext);
	}

	/**
	 * Double-checked creation. A new instance is built when none exists or when the inherited
	 * isNeedReSetup reports that the current one must be rebuilt. Callers should fetch the
	 * instance each time rather than keep one, because a rebuild replaces it. A rebuilt instance
	 * starts with an empty listener list.
	 */
	public static FormManage getInstance(Context ctx) {
		if (formManage == null || formManage.isNeedReSetup()) {
			synchronized (FormManage.class) {
				if (formManage == null || formManage.isNeedReSetup()) {
					formManage = new FormManage(ctx);
				}
			}
		}
		return formManage;
	}

	/**
	 * Adding the same listener twice is ignored, so each registered listener receives each event
	 * at most once. Pair every registration with unRegFlowManageListener, because the list holds
	 * strong references for the singleton's lifetime.
	 */
	public void regFlowManageListener(IFormManageCallback commonCallback) {
		synchronized (formManageCallbacks) {
			if (!formManageCallbacks.contains(commonCallback)) {
				formManageCallbacks.add(commonCallback);
			}
		}
	}

	/**
	 * Removing a listener that was never registered does nothing.
	 */
	public void unRegFlowManageListener(IFormManageCallback commonCallback) {
		synchronized (formManageCallbacks) {
			if (formManageCallbacks.contains(commonCallback)) {
				formManageCallbacks.remove(commonCallback);
			}
		}
	}

	/**
	 * Builds a WHERE clause with the id quoted and escaped for SQLite. For example, formId 12
	 * gives FORM_ID='12' and O'B gives FORM_ID='O''B'. A null id becomes the literal 'null'
	 * through String.valueOf.
	 */
	private static String formIdWhere(String formId) {
		return "FORM_ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(formId));
	}

	/**
	 * Signals listeners that a request cycle is over, independent of success or failure. Not every
	 * path reaches it: early returns after action messages and some null-response branches skip
	 * it.
	 */
	private void onApiFinished() {
		for (IFormManageCallback callBack : formManageCallbacks) {
			if (callBack != null) {
				callBack.onApiFinished();
			}
		}
	}

	/**
	 * The shortest overload sends no layout, callBackId 0, isSimple false and an empty createBy.
	 * With callBackId 0, listeners get the argument-less getFormlayoutSuccessed signal instead of
	 * the Flowform.
	 */
	public void getFormData(String id) {
		getFormData(id, null);
	}
	public void getFormData(final String formDataId, final FormLayout layout,
			final long callBackId) {
		getFormData(formDataId, layout, callBackId, false);
	}
	public void getFormData(final String formDataId, final FormLayout layout,
			final long callBackId, final boolean isSimple) {
		getFormData(formDataId, layout, callBackId, isSimple, "");
	}
	/**
	 * Every getFormData overload ends here. The request is always sent with Module.workflow. Only
	 * onNext does any work, so a network error is printed and no listener or onApiFinished is
	 * called.
	 */
	public void getFormData(final String formDataId, final FormLayout layout,
			final long callBackId, final boolean isSimple,final String createBy) {
		// isSimple chooses the lighter flow-submit endpoint. Both endpoints return the same shape,
		// which is parsed by dealGetFormDataResult.
		String url = isSimple ? "formapp/app/freeform/findFlowSubmitSimpleFormdata.json"
				: "formapp/app/freeform/findFormData.json";
		mFormService.getFormData(url, formDataId, Module.workflow,createBy)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dealGetFormDataResult(formDataId, layout, callBackId,
								jsonObject);
					}

					@Override
					public void onCompleted() {
					}
				});
	}

	/**
	 * Turns a form-data reply into a Flowform. The form, formData, formLayout and
	 * fieldReads/fieldWrites objects are read in that order. When copyFormLayout is null,
	 * listeners are notified first and everything is then cached off the main thread. A missing
	 * form or formData object makes toString throw inside the try, so only onApiFinished runs.
	 */
	private void dealGetFormDataResult(final String formDataId, final FormLayout copyFormLayout,
			final long callBackId, JSONObject response) {
		if (response != null) {
			try {
				Flowform flowform = new Flowform();
				Gson gson = new Gson();
				JSONObject formObj = response.optJSONObject("form");
				final Form form = gson.fromJson(formObj.toString(), Form.class);
				JSONObject formData = response.optJSONObject("formData");
				final FormData formDatadata = gson
						.fromJson(formData.toString(), FormData.class);
				// The server's update timestamp is carried on the Flowform. getReduceFormData
				// later sends it back as updateTimeStamp.
				if (formDatadata != null && !TextUtils.isEmpty(formDatadata.getUpdateTimeStamp())) {
					flowform.setUpdateTimeStamp(formDatadata.getUpdateTimeStamp());
				}
				// When the caller passes a layout, it is attached to the parsed data. The whole
				// block guarded by copyFormLayout == null is then skipped, so no listener receives
				// this data and nothing is cached; only onApiFinished runs.
				if (copyFormLayout != null) {
					formDatadata.setFormLayout(copyFormLayout);
				}
				final ArrayList<FormDataDetail> dataDetails = formDatadata.getDataDetails();
				final ArrayList<FormView> formViews = new ArrayList<FormView>();

				// Sub-forms embedded in details are collected as FormView rows, with the parent
				// form set so they can be cached against it.
				for (FormDataDetail data : dataDetails) {
					if (data.getSubForm() != null) {
						FormView formView = data.getSubForm();
						formView.setParentForm(form);
						formViews.add(formView);
					}
				}

				final ArrayList<FormDataOption> formDataOptions = new ArrayList<FormDataOption>();
				final ArrayList<FormField> formFields = new ArrayList<FormField>();
				// Each option is linked back to its owning detail before caching, and each
				// detail's field is collected. A detail whose field is null adds a null entry to
				// formFields.
				for (FormDataDetail formDataDetail : dataDetails) {
					if (formDataDetail.getDataOptions() != null) {
						for (FormDataOption option : formDataDetail
								.getDataOptions()) {
							option.setFormDataDetail(formDataDetail);
							formDataOptions.add(option);
						}
					}
					formFields.add(formDataDetail.getField());
				}

				if (copyFormLayout == null) {
					// 表单布局
					JSONObject layout = response.getJSONObject("formLayout");
					final FormLayout formLayout = gson.fromJson(
							layout.toString(), FormLayout.class);
					JSONObject fieldRead = layout.optJSONObject("fieldReads");
					JSONObject fieldWrite = layout.optJSONObject("fieldWrites");
					if (fieldRead != null)
						formLayout.setFieldReadString(fieldRead.toString());
					if (fieldWrite != null)
						formLayout.setFieldWriteString(fieldWrite.toString());

					// Each key of fieldReads becomes its own single-entry map. For example,
					// {"f1":true,"f2":false} gives [{f1=true},{f2=false}]. A non-boolean value
					// reads as false through optBoolean.
					List<Map<String, Boolean>> fieldReadMapList = new ArrayList<Map<String, Boolean>>();
					if (fieldRead != null) {
						for (Iterator<?> it = fieldRead.keys(); it.hasNext();) {
							Map<String, Boolean> fieldMap = new HashMap<String, Boolean>();
							String key = (String) it.next();
							fieldMap.put(key, fieldRead.optBoolean(key));
							fieldReadMapList.add(fieldMap);
						}
						flowform.setFieldReadMapList(fieldReadMapList);
					}

					if (fieldWrite != null) {
						try {
							List<Map<String, Boolean>> fieldWriteMapList = new ArrayList<Map<String, Boolean>>();
							for (Iterator<?> it = fieldWrite.keys(); it
									.hasNext();) {
								Map<String, Boolean> fieldWriteMap = new HashMap<String, Boolean>();
								String key = (String) it.next();
								fieldWriteMap.put(key,
										fieldWrite.optBoolean(key));
								fieldWriteMapList.add(fieldWriteMap);
							}
							flowform.setFieldWriteMapList(fieldWriteMapList);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					flowform.setFormlayoutId(formLayout.getId());

					// layoutDetail is a JSON string that holds a layoutDetail array.
					// parseLayoutStyle applies the style part of the raw layout JSON. The read map
					// list is passed to GetFormLayout first so it can resolve read-only widgets
					// while building the widget list and the invisible-widget list. A parse
					// failure here leaves formfeildList unset and skips the TextArea step.
					try {
						JSONObject layoutJson = new JSONObject(
								formLayout.getLayoutDetail());
						if (layoutJson.has("layoutDetail")) {
							JSONArray layoutArray
									= layoutJson.optJSONArray("layoutDetail");
							GetFormLayout test = new GetFormLayout();
							test.setFieldReadList(flowform.getFieldReadMapList());
							GetFormLayout getFormLayout = WidgetUtils.parseLayoutStyle(layout, test);
							flowform.setFormfeildList(getFormLayout.getFormLayout(layoutArray));
							flowform.setInVisiableObjectList(getFormLayout
									.getInvisiableList());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					flowform.setFormDataDetails(dataDetails);
					// For every TextArea widget, the first detail with the same field id has its
					// content moved into a FormDataText and its plain content cleared.
					// getReduceFormData then sends it under dataText. Details without a field or
					// field id are skipped.
					if (flowform.getFormfeildList() != null && flowform.getFormfeildList().size() > 0) {
						// 将textarea区分出来
						for (Object widget : flowform.getFormfeildList()) {
							if (widget instanceof FormText) {
								if (((FormText) widget).getComponentKey()
										.equals(ComponentKeyEnum.TextArea.name())) {
									// 返回结果中同名的fieldId
									String fieldId = ((FormText) widget).getFieldId();
									for (FormDataDetail data : flowform.getFormDataDetails()) {
										if (data != null && data.getField() != null
												&& !TextUtils.isEmpty(data.getField().getId()) &&
												data.getField().getId().equals(fieldId)) {
											FormDataText dataText = new FormDataText();
											dataText.setContent(data.getContent());
											data.setDataText(dataText);
											data.setContent(null);
											break;
										}
									}
								}
							}
						}
					}
					flowform.setFormdataId(formDataId);
					flowform.setFrom(form);

					// callBackId 0 selects the argument-less success signal, so those callers
					// learn of completion but must read the result from the cache. Any other id
					// delivers the Flowform together with the id.
					if (callBackId == 0) {
						for (IFormManageCallback callBack : formManageCallbacks) {
							if (callBack != null)
								callBack.getFormlayoutSuccessed();
						}
					} else {
						for (IFormManageCallback callBack : formManageCallbacks) {
							if (callBack != null)
								callBack.getFormlayoutSuccessed(flowform,
										callBackId);
						}
					}

					// The DB writes run on AsyncTask's background executor after listeners have
					// already been called. A listener that reads the cache right away may
					// therefore see the previous data.
					AsyncTask.execute(new Runnable() {

						@Override
						public void run() {
							if (form != null)
								insertForm(form);
							insertFormData(formDatadata);

							// The old detail rows for this form data are deleted before the new
							// ones are inserted, so removed fields do not linger. The delete is
							// skipped when the data has no id.
							if (!TextUtils.isEmpty(formDatadata.getId())) {
								deleteFormDataDetailsbyFormDataId(formDatadata
										.getId());
							}

							if (dataDetails.size() > 0) {
								insertFormDataDetails(dataDetails);
							}

							insertFormViews(formViews);
							insertFormFields(formFields);
							insertFormDataOptions(formDataOptions);
							insertFormLayout(formLayout);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This runs after any parse failure too, since the try swallows exceptions. It does not
		// wait for the background cache write.
		onApiFinished();
	}

	/**
	 * 查询电子签名
	 */
	public void queryElectronicSignature(final long callBackId) {
		mFormService.queryElectronicSignature()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dealQueryElectronicSignatureResult(callBackId,
								jsonObject);
					}

					@Override
					public void onCompleted() {
					}
				});
	}

	/**
	 * A reply with a signature object produces a SignatureImageVo. Its id is taken from
	 * signatureImage, its file id from imageFile.imageUrl when present, and its JSON from
	 * signatureJson. A reply without a signature object reports null to every listener. A null
	 * reply reports nothing.
	 */
	private void dealQueryElectronicSignatureResult(final long callBackId,
			JSONObject response) {
		if (response != null) {
			try {
				JSONObject signatureJson = response
						.optJSONObject("signature");
				if (signatureJson != null) {
					SignatureImageVo vo = new SignatureImageVo();
					vo.setId(signatureJson.optString("signatureImage"));
					// imageFile is optional, so a signature without an uploaded image still
					// reaches listeners, with no file id.
					if (response.has("imageFile")) {
						JSONObject imageFile = response.optJSONObject("imageFile");
						if (imageFile != null) {
							vo.setFileId(imageFile.optString("imageUrl"));
						}
					}
					vo.setSignatureJson(signatureJson
							.optString("signatureJson"));
					for (IFormManageCallback callback : formManageCallbacks) {
						if (callback != null) {
							callback.queryElectronicSignature(callBackId, vo);
						}
					}
				} else {
					for (IFormManageCallback callback : formManageCallbacks) {
						if (callback != null) {
							callback.queryElectronicSignature(callBackId, null);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存电子签名
	 */
	public void saveElectronicSignature(final long callBackId,
			SignatureImageVo imageVo) {
		// The body is {"signature":{client, version, signatureImage?, signatureJson?}}. Empty id
		// or JSON values are left out, and a null imageVo sends an empty signature object.
		JSONObject signatureObj = new JSONObject();
		try {
			JSONObject signatureJson = new JSONObject();
			if (imageVo != null) {
				signatureJson.put("client", "Android");
				signatureJson.put("version",
						Utility.getVersion(mContext));
				if (!TextUtils.isEmpty(imageVo.getId())) {
					signatureJson.put("signatureImage", imageVo.getId());
				}
				if (!TextUtils.isEmpty(imageVo.getSignatureJson())) {
					signatureJson.put("signatureJson",
							imageVo.getSignatureJson());
				}
			}
			signatureObj.put("signature", signatureJson);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mFormService.saveElectronicSignature(signatureObj)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dealSaveElectronicSignatureResult(callBackId,
								jsonObject);
					}
				});
	}

	/**
	 * Success requires both a non-empty id and a non-empty signatureImage in the returned
	 * signature. A reply missing the signature object returns with no callback at all. A null
	 * reply reports false. No branch calls onApiFinished.
	 */
	private void dealSaveElectronicSignatureResult(final long callBackId,
			JSONObject response) {
		try {
			if (response != null) {
				JSONObject signatureJson = response
						.optJSONObject("signature");
				if (signatureJson == null) {
					return;
				}
				// For example, {"signature":{"id":"7","signatureImage":""}} counts as failure,
				// because the image id is empty.
				if (!TextUtils.isEmpty(signatureJson.optString("id"))
						&& !TextUtils.isEmpty(signatureJson
								.optString("signatureImage"))) {// 保存成功
					for (IFormManageCallback callback : formManageCallbacks) {
						if (callback != null) {
							callback.onReturnSaveSignatureResult(callBackId,
									true);
						}
					}
				} else {
					for (IFormManageCallback callback : formManageCallbacks) {
						if (callback != null) {
							callback.onReturnSaveSignatureResult(callBackId,
									false);
						}
					}
				}
			} else {
				for (IFormManageCallback callback : formManageCallbacks) {
					if (callback != null) {
						callback.onReturnSaveSignatureResult(callBackId, false);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getFormData(String id, FormLayout layout) {
		getFormData(id, layout, 0);
	}

	/**
	 * Passes flag -1, which makes dealGetFreeFormDataResult use the two-argument success callback.
	 */
	public void getFreeFormData(String formId, long callBackId, Module module,
			String formDataId) {
		getFreeFormData(formId, callBackId, module, formDataId, -1);
	}

	/**
	 * Builds the query map. The argument formId is sent as dataId and formDataId is sent as
	 * layoutId; empty values are left out. module is always sent. Errors are printed only.
	 */
	public void getFreeFormData(final String formId, final long callBackId,
			Module module, String formDataId, final int flag) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(formId)) {
			map.put("dataId", formId);
		}

		if (!TextUtils.isEmpty(formDataId)) {
			map.put("layoutId", formDataId);
		}

		map.put("module", module);
		mFormService.getFreeFormData(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dealGetFreeFormDataResult(flag, callBackId, jsonObject);
					}

					@Override
					public void onCompleted() {
					}
				});
	}

	/**
	 * The free-form path caches synchronously on the main thread, in this order: form, data,
	 * details (after deleting old ones), sub-form views, fields, options, and the layout with its
	 * read/write strings. It then builds the Flowform and notifies listeners. Only JSONException
	 * is caught, so any other exception leaves before onApiFinished.
	 */
	private void dealGetFreeFormDataResult(final int flag, final long callBackId,
			JSONObject response) {
		if (response != null) {
			try {
				Gson gson = new Gson();
				JSONObject formObj = response.getJSONObject("form");
				Form form = gson.fromJson(formObj.toString(), Form.class);
				insertForm(form);
				JSONObject formData = response.getJSONObject("formData");
				FormData formDatadata = gson.fromJson(formData.toString(),
						FormData.class);
				insertFormData(formDatadata);

				// 删除再插入
				ArrayList<FormDataDetail> dataDetails = formDatadata
						.getDataDetails();
				// Delete-then-insert keeps the cached detail rows equal to the server's list for
				// this form data id.
				deleteFormDataDetailsbyFormDataId(formDatadata.getId());
				insertFormDataDetails(dataDetails);

				ArrayList<FormView> formViews = new ArrayList<FormView>();

				for (FormDataDetail data : dataDetails) {
					if (data.getSubForm() != null) {
						FormView formView = data.getSubForm();
						formView.setParentForm(form);
						formViews.add(formView);
					}
				}
				insertFormViews(formViews);

				ArrayList<FormDataOption> formDataOptions = new ArrayList<FormDataOption>();
				ArrayList<FormField> formFields = new ArrayList<FormField>();
				for (FormDataDetail formDataDetail : dataDetails) {
					if (formDataDetail.getDataOptions() != null) {
						for (FormDataOption option : formDataDetail
								.getDataOptions()) {
							option.setFormDataDetail(formDataDetail);
							formDataOptions.add(option);
						}
					}
					formFields.add(formDataDetail.getField());
				}

				insertFormFields(formFields);

				insertFormDataOptions(formDataOptions);
				// 表单布局
				JSONObject layout = response.getJSONObject("formLayout");
				FormLayout formLayout = gson.fromJson(layout.toString(),
						FormLayout.class);

				JSONObject fieldRead = layout.optJSONObject("fieldReads");
				JSONObject fieldWrite = layout.optJSONObject("fieldWrites");

				if (fieldRead != null)
					formLayout.setFieldReadString(fieldRead.toString());
				if (fieldWrite != null)
					formLayout.setFieldWriteString(fieldWrite.toString());

				insertFormLayout(formLayout);

				Flowform flowform = new Flowform();
				flowform.setFormdataId(formDatadata.getId());
				flowform.setFormDataDetails(dataDetails);
				flowform.setFrom(form);
				// The widget list is only built when the layout has a layoutDetail string. Without
				// one, listeners get a Flowform with details but no widgets, and the TextArea step
				// below does nothing.
				if (formLayout != null && formLayout.getLayoutDetail() != null) {
					try {
						flowform.setFormlayoutId(formLayout.getId());
						JSONObject layoutMap = new JSONObject(
								formLayout.getLayoutDetail());
						JSONArray formLayoutArray = layoutMap
								.getJSONArray("layoutDetail");
						GetFormLayout getFormLayout = new GetFormLayout();
						GetFormLayout test = WidgetUtils.parseLayoutStyle(layout,
								getFormLayout);
						test.setFieldReadList(formLayout.getFieldReadMapList());
						flowform.setFieldWriteMapList(formLayout.getFieldWriteMapList());
						flowform.setFieldReadMapList(formLayout.getFieldReadMapList());
						flowform.setFormfeildList(test
								.getFormLayout(formLayoutArray));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Unlike the getFormData path, plain content is kept here, and a FormDataText is
				// only created when the detail has none. The match assumes every detail has a
				// field, since getField() is not null-checked.
				if (flowform.getFormfeildList() != null && flowform.getFormfeildList().size() > 0) {
					// 将textarea区分出来
					for (Object widget : flowform.getFormfeildList()) {
						if (widget instanceof FormText) {
							if (((FormText) widget).getComponentKey().equals(
									ComponentKeyEnum.TextArea.name())) {
								// 返回结果中同名的fieldId
								String fieldId = ((FormText) widget).getFieldId();
								for (FormDataDetail data : flowform
										.getFormDataDetails()) {
									if (data.getField().getId() != null && data.getField().getId()
											.equals(fieldId)) {
										if (data.getDataText() == null) {
											FormDataText dataText = new FormDataText();
											dataText.setContent(data.getContent());
											data.setDataText(dataText);
										}
										break;
									}
								}
							}
						}
					}
				}

				// Any flag other than -1 is passed through to the three-argument callback so the
				// caller can tell which request of several this answers.
				if (flag != -1) {
					for (IFormManageCallback callBack : formManageCallbacks) {
						if (callBack != null)
							callBack.getFormlayoutSuccessed(flowform,
									callBackId, flag);
					}
				} else {
					for (IFormManageCallback callBack : formManageCallbacks) {
						if (callBack != null)
							callBack.getFormlayoutSuccessed(flowform,
									callBackId);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 * The logs only echo vocationId. The request sends the begin/end dates, the user and
	 * vocationId, and the reply's workingTime string goes back to listeners with the caller's
	 * fieldId so the right widget can be filled.
	 */
	public void reCalculateTime(final long callBackId,String beginDate,String endDate,String calcUserId,final String fieldId,String vocationId) {
		if (!TextUtils.isEmpty(vocationId)) {
			Log.i("reCalculateTime", "vocationId:"+vocationId);
		}else{
			Log.i("reCalculateTime", "vocationId:null");
		}
		mFormService.reCalculateTime(beginDate, endDate, calcUserId,vocationId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						if (jsonObject != null) {
							try {
								String workingTime = jsonObject.optString("workingTime");
								// An empty or missing workingTime ends the reply silently: no
								// listener call, and onApiFinished is not used on this path.
								if (TextUtils.isEmpty(workingTime)) {
									return;
								}
								Log.i("reCalculateTime", "timeValue:"+workingTime);
								for (IFormManageCallback callBack : formManageCallbacks) {
									if (callBack != null)
										callBack.onReCalculateDiffValue(callBackId, workingTime,
												fieldId);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onCompleted() {
					}
				});
	}

	/**
	 * Asks the server whether content is already used in the field. Empty content returns at once
	 * with no request and no callback. view, fieldId and detail are not sent; they are only handed
	 * back in onCheckUnique so the caller can mark the right widget.
	 */
	public void checkUnique(long callBackId, View view, String fieldId,
			String formDataId, FormDataDetail detail, String content,
			Module module) {
		if (TextUtils.isEmpty(content)) {
			return;
		}

		// The body is
		// {"dataDetail":{"formData":{"id"}?,"content","formField":{"id"}},"module":name}. The
		// formData reference is sent only for an existing record, so that record can be told apart
		// from the one that holds the value.
		JSONObject obj = new JSONObject();
		try {
			JSONObject dataJsonObject = new JSONObject();

			JSONObject fieldJsonObject = new JSONObject();
			fieldJsonObject.put("id", fieldId);

			if (!TextUtils.isEmpty(formDataId)) {
				JSONObject formDataId_ = new JSONObject();
				formDataId_.put("id", formDataId);
				dataJsonObject.put("formData", formDataId_);
			}

			dataJsonObject.put("content", content);
			dataJsonObject.put("formField", fieldJsonObject);
			obj.put("dataDetail", dataJsonObject);
			obj.put("module", module.name());
		} catch (Exception e) {
			e.printStackTrace();
		}

		mFormService.checkUnique(obj).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dealCheckUniqueResult(view, fieldId, detail, callBackId,
								jsonObject);
					}

					@Override
					public void onCompleted() {
					}
				});
	}

	/**
	 * An actionMsg key in the reply means the value is taken. With a non-empty message, listeners
	 * get that message and false. A reply without actionMsg means unique: an empty message and
	 * true. If actionMsg exists but its message is empty, no listener is called.
	 */
	private void dealCheckUniqueResult(View view, String fieldId,
			FormDataDetail detail, long callBackId, JSONObject response) {
		if (response != null) {
			try {
				if (response.has("actionMsg")) {
					JSONObject message = response.optJSONObject("actionMsg");
					if (message != null
							&& !TextUtils.isEmpty(message.optString("message"))) {
						String messageStr = message.optString("message");
						// When the reply names who filled the value, that name and a localized
						// suffix are appended in brackets. For example, message Duplicate and
						// operator A give Duplicate【A + suffix】.
						if (response.has("dataDetail")) {
							JSONObject dataDetail = response.optJSONObject("dataDetail");
							if (dataDetail != null) {
								JSONObject operator = dataDetail.optJSONObject("operator");
								if (operator != null) {
									String operatorName = operator.optString("name");
									if (!TextUtils.isEmpty(operatorName)) {
										if (!TextUtils.isEmpty(messageStr)) {
											messageStr += "【" + operatorName + mContext.getResources().
													getString(R.string.workflow_widget_has_fill) + "】";
										}
									}
								}
							}
						}
						for (IFormManageCallback callBack : formManageCallbacks) {
							if (callBack != null)
								callBack.onCheckUnique(callBackId, messageStr,
										false, view, fieldId, detail);
						}
					}
				} else {
					for (IFormManageCallback callBack : formManageCallbacks) {
						if (callBack != null)
							callBack.onCheckUnique(callBackId, "", true, view,
									fieldId, detail);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void checkUnique(long callBackId, View view, String fieldId,
			FormDataDetail detail, String content, Module module) {
		checkUnique(callBackId, view, fieldId, null, detail, content, module);
	}

	/**
	 * Prefers a blocking HTTP call on the IM client's executor. The reply is posted to the main
	 * thread through MainHandler and parsed there, so dealGetFormLayoutResult always runs on the
	 * main thread. Without that executor, or if submitting throws, it falls back to the Retrofit
	 * version.
	 */
	public void getFormLayout(final Form form, final long callBackId) {
		if (WeaverIMClient.getInstance() != null
				&& WeaverIMClient.getInstance().getExecutorService() != null) {
			try {
				WeaverIMClient
						.getInstance()
						.getExecutorService()
						.submit(new Runnable() {

							@Override
							public void run() {
								// A null form or an empty id makes the task do nothing, so no
								// listener and no onApiFinished are called for that request.
								if (form != null
										&& !TextUtils.isEmpty(form.getId())) {
									final long start = System.currentTimeMillis();
									final String result = HttpService
											.process(APIConst
													.getHost(mContext)
													+ "app/form/findPreviewFrom.json?formId="
													+ form.getId()
													+ "&client=android"
													+ "&version="
													+ Utility
															.getVersion(mContext)
													+ "&jsessionid="
													+ SharedPreferencesUtil
															.getSessionId(mContext));
									// The elapsed time from request start to reply is logged in
									// milliseconds. A reply that is not valid JSON throws here and
									// is only printed.
									MainHandler.post(new Runnable() {
										@Override
										public void run() {
											try {
												Log.i("getFormLayout", "请求时间:"+String.valueOf(System.currentTimeMillis() - start));
												JSONObject response = new JSONObject(result);
												dealGetFormLayoutResult(
														callBackId, response);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				// The fallback runs only when submit itself throws, for example when the executor
				// rejects the task. A failure inside the task never reaches this catch.
				getFormLayoutNew(form, callBackId);
			}
		} else {
			getFormLayoutNew(form, callBackId);
		}
	}

	/**
	 * Retrofit version of the layout request. It needs a non-null form, because form.getId() is
	 * read before the call is made.
	 */
	private void getFormLayoutNew(Form form, final long callBackId) {
		mFormService.getFormLayout(form.getId()).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dealGetFormLayoutResult(callBackId, jsonObject);
					}

					@Override
					public void onCompleted() {
					}
				});
	}

	/**
	 * Only non-empty parentId, templateId and detailsLevel values from param are sent. A null
	 * param sends an empty map. level is not sent; it is echoed back so a cascading spinner knows
	 * which level to fill.
	 */
	public void queryDataDetailByDetails(final long callBackId,
			QueryDataDetailParam param,final int level) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (param != null) {
			if (!TextUtils.isEmpty(param.getParentId())) {
				map.put("parentId", param.getParentId());
			}
			if (!TextUtils.isEmpty(param.getTemplateId())) {
				map.put("templateId", param.getTemplateId());
			}
			if (!TextUtils.isEmpty(param.getDetailsLevel())) {
				map.put("detailsLevel", param.getDetailsLevel());
			}
		}
		mFormService.queryDataDetailByIds(map).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						if (jsonObject != null) {
							try {
								JSONArray templateArray = jsonObject.optJSONArray("templateDetailsList");
								ArrayList<QueryMultiFormSpinnerVo> vos = new ArrayList<QueryMultiFormSpinnerVo>();
								// Each templateDetailsList entry becomes one spinner item. An
								// empty or missing array still reaches listeners as an empty list,
								// which lets the caller clear the spinner.
								if (templateArray != null && templateArray.length() > 0) {
									for (int i = 0;i < templateArray.length();i++) {
										JSONObject templateObject = templateArray.optJSONObject(i);
										QueryMultiFormSpinnerVo vo = new QueryMultiFormSpinnerVo();
										vo.setCreateTime(templateObject.optLong("createTime"));
										vo.setId(templateObject.optString("id"));
										vo.setName(templateObject.optString("name"));
										vo.setOrder(templateObject.optString("order"));
										vo.setTemplateId(templateObject.
												optString("templateId"));
										vos.add(vo);
									}
								}
								for (IFormManageCallback callBack : formManageCallbacks) {
									if (callBack != null)
										callBack.onReturnMultiSpinnerData(callBackId, vos,level);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onCompleted() {
					}
				});
	}
	
	/**
	 * An action message ends the call with onGetFormLayoutFaile and returns without onApiFinished.
	 * Otherwise the layout is tied to its form and replaces any cached layout for that form id.
	 * The styled copy is cached and returned together with the form.
	 */
	private void dealGetFormLayoutResult(long callBackId, JSONObject response) {
		if (response != null) {
			try {
				// isApiHasActionMessage is inherited from the base class. When it is true, no form
				// or layout is parsed or cached.
				if (isApiHasActionMessage("", response)) {
					JSONObject actionMsgj = response
							.optJSONObject("actionMsg");
					if (actionMsgj != null) {
						Gson gson=new Gson();
						ActionMessage formActionMessage = gson.fromJson(actionMsgj.toString(), ActionMessage.class);
						if (formActionMessage != null) {
							for (IFormManageCallback callBack : formManageCallbacks) {
								if (callBack != null)
									callBack.onGetFormLayoutFaile(callBackId, formActionMessage);
							}
						}
					}
					
					return;
				}

				Gson gson = new Gson();
				JSONObject formObj = response.getJSONObject("form");
				Form form = gson.fromJson(formObj.toString(), Form.class);
				// 表单布局
				JSONObject layout = response.getJSONObject("formLayout");
				FormLayout formlayout = gson.fromJson(layout.toString(),
						FormLayout.class);
				if (formlayout.getForm() == null) {
					formlayout.setForm(form);
				}
				// Rows are deleted before the insert so that each refresh leaves only the newest
				// layout for this form id. The delete needs form to be non-null, and a reply
				// without form throws earlier.
				deleteFormLayouts(formIdWhere(form.getId()));
				JSONObject fieldRead = layout.optJSONObject("fieldReads");
				JSONObject fieldWrite = layout.optJSONObject("fieldWrites");
				if (fieldRead != null)
					formlayout.setFieldReadString(fieldRead.toString());
				if (fieldWrite != null)
					formlayout.setFieldWriteString(fieldWrite.toString());

				// Style parsing runs before the insert, so the cached row is the one
				// parseFormLayoutStyle returned.
				FormLayout layout_ = WidgetUtils.parseFormLayoutStyle(layout,formlayout);

				insertFormLayout(layout_);
				// This path sends listeners an empty widget list. Widgets are built later from the
				// returned layout.
				ArrayList<Object> formViews = new ArrayList<Object>();
				
				for (IFormManageCallback callBack : formManageCallbacks) {
					if (callBack != null)
						callBack.getFormLayoutOnlySuccessed(formViews,callBackId,form,layout_);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 * Turns chat messages into one request. Type 1 sends its text, types 2 and 4 send the file id
	 * as image or file, and any other type is skipped. For example, [text hi, type 3, image f9]
	 * gives two simpleReports entries. The logged-in user's id and msgSource app are added.
	 * Subscribers get true only when map.message equals success.
	 */
	public Observable<Boolean> messageConvertToNeed(List<UIMessage> messages){
		JSONObject param = new JSONObject();
		JSONArray simpleReports = new JSONArray();
		try {
			for (UIMessage message : messages) {
				JSONObject simpleReportItem = new JSONObject();
				JSONArray fieldValueList = new JSONArray();
				// 1: 文本, 2: 图片, 4: 文件
				if (message.messageType == 1) {
					simpleReportItem.put("fieldType", "text");
					fieldValueList.put(message.content);
				} else if (message.messageType == 2) {
					simpleReportItem.put("fieldType", "image");
					fieldValueList.put(message.fileId);
				} else if (message.messageType == 4) {
					simpleReportItem.put("fieldType", "file");
					fieldValueList.put(message.fileId);
				} else {
					// Skipped messages add nothing, so an all-unsupported list still sends an
					// empty simpleReports array.
					continue;
				}
				simpleReportItem.put("fieldValue", fieldValueList);
				simpleReports.put(simpleReportItem);
			}
			param.put("simpleReports", simpleReports);
			JSONObject user = new JSONObject();
			user.put("id", SharedPreferencesUtil.getLoginUserId(mContext));
			param.put("user", user);
			param.put("msgSource", "app");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The mapping runs on the IO scheduler and the Boolean is delivered on the main thread. A
		// null or odd reply maps to false, because the exception is caught.
		return mFormService.messageConvertToNeed(param)
				.subscribeOn(Schedulers.io())
				.map(new Func1<JSONObject, Boolean>() {
					@Override
					public Boolean call(JSONObject response) {
						try {
							if (response.has("map")) {
								JSONObject mapObj = response.getJSONObject("map");
								if (mapObj.has("message") && "success".equals(mapObj.getString("message"))){
									return true;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				})
				.observeOn(AndroidSchedulers.mainThread());
	}

	public void getCustomerCrmRelData(String formIds, Module module,
			final long callBackId) {
		// A trailing comma is always appended to the id list. For example, 3,8 is sent as 3,8,
		// with a final comma, and a null formIds is sent as the text null followed by a comma.
		mFormService.getCustomerCrmRelData(formIds + ",", module.name())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable throwable) {
						throwable.printStackTrace();
					}
					@Override
					public void onCompleted() {
					}
					@Override
					public void onNext(JSONObject jsonObject) {
						dealGetCustomerCrmRelDataResult(callBackId, jsonObject);
					}
				});
	}

	/**
	 * Each object in the data array is mapped to a CustomerCrmRelFormVo, and only entries with a
	 * non-null form are kept. A missing array still reports an empty list. The raw reply is logged
	 * first.
	 */
	private void dealGetCustomerCrmRelDataResult(long callBackId,
			JSONObject response) {
		if (response != null) {
			Log.i("log", response.toString());
			try {
				Gson gson = new Gson();
				ArrayList<CustomerCrmRelFormVo> vos = new ArrayList<CustomerCrmRelFormVo>();
				JSONArray dataArray = response.optJSONArray("data");
				if (dataArray != null && dataArray.length() > 0) {
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject jsonObject = dataArray.optJSONObject(i);
						if (jsonObject != null) {
							CustomerCrmRelFormVo vo = gson.fromJson(
									jsonObject.toString(),
									CustomerCrmRelFormVo.class);
							if (vo.getForm() != null) {
								vos.add(vo);
							}
						}
					}
				}
				for (IFormManageCallback callBack : formManageCallbacks) {
					if (callBack != null)
						callBack.onGetCustomerCrmRelData(callBackId, vos);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Resolves the form id bound to a target in a module. The reply's data.id reaches listeners
	 * through onGetCustomerContactFormIdSuccess, and without a data object nothing is reported.
	 */
	public void getFormByTargetId(long targetId, Module module,
			final long callBackId) {
		mFormService.getFormByTargetId(targetId, module.name())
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
						dealGetFormByTargetIdResult(callBackId, jsonObject);
					}
				});
	}

	private void dealGetFormByTargetIdResult(long callBackId,
			JSONObject response) {
		if (response != null) {
			try {
				JSONObject jsonObject = response.optJSONObject("data");
				if (jsonObject != null) {
					String formId = jsonObject.optString("id");
					for (IFormManageCallback callBack : formManageCallbacks) {
						if (callBack != null)
							callBack.onGetCustomerContactFormIdSuccess(
									callBackId, formId);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null param, or one that Gson output cannot turn back into a JSONObject, ends the call at
	 * once through onApiFinished. The reply's formDatas are collected only when their id is
	 * non-empty, and the ids are kept in the same order. The formLayout gives the widget list.
	 */
	public void queryCustomerFormDatas(final long callBackId,
			QueryCustomerParams param) {
		if (param == null) {
			onApiFinished();
			return;
		}
		JSONObject jsonObject = null;
		Gson gson = new Gson();
		try {
			String json = gson.toJson(param);
			jsonObject = new JSONObject(json);
		} catch (Exception e) {
			e.printStackTrace();
			onApiFinished();
			return;
		}
		mFormService.queryCustomerFormDatas(jsonObject)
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
						// onApiFinished runs at the end of every reply, including a null one and
						// one whose parsing throws. A network error, though, only prints.
						if (jsonObject != null) {
							try {
								Gson gson = new Gson();
								ArrayList<FormData> formDatas = new ArrayList<FormData>();
								ArrayList<String> formDataIds = new ArrayList<String>();
								ArrayList<FormDataDetail> dataDetails = new ArrayList<FormDataDetail>();
								if (jsonObject.has("formDatas")) {
									JSONArray formArray = jsonObject
											.optJSONArray("formDatas");
									if (formArray != null
											&& formArray.length() > 0) {
										for (int i = 0; i < formArray.length(); i++) {
											JSONObject data = formArray
													.optJSONObject(i);
											FormData formData = gson
													.fromJson(
															data.toString(),
															FormData.class);
											ArrayList<FormDataDetail> details = formData
													.getDataDetails();
											// Nothing is cached on this path. The collected data
											// and ids travel only inside the Flowform given to
											// listeners.
											if (formData != null
													&& !TextUtils
															.isEmpty(formData
																	.getId())) {
												formDatas.add(formData);
												formDataIds.add(formData
														.getId());
											}
											if (details != null
													&& details.size() > 0) {
												dataDetails.addAll(details);
											}
										}
									}
								}

								// A reply without formLayout makes layoutObj null, so toString
								// throws. The outer catch then skips the listeners, but
								// onApiFinished below still runs.
								JSONObject layoutObj = jsonObject
										.optJSONObject("formLayout");
								FormLayout formLayout = gson.fromJson(
										layoutObj.toString(), FormLayout.class);

								Flowform flowform = new Flowform();
								flowform.setFormDataIds(formDataIds);
								flowform.setFormDatas(formDatas);
								if (formLayout != null
										&& formLayout.getLayoutDetail() != null) {
									try {
										flowform.setFormlayoutId(formLayout
												.getId());
										JSONObject layoutMap = new JSONObject(
												formLayout.getLayoutDetail());
										JSONArray formLayoutArray = layoutMap
												.getJSONArray("layoutDetail");
										GetFormLayout getFormLayout = new GetFormLayout();
										getFormLayout.setFieldReadList(formLayout
												.getFieldReadMapList());
										flowform.setFieldWriteMapList(formLayout
												.getFieldWriteMapList());
										flowform.setFieldReadMapList(formLayout
												.getFieldReadMapList());
										flowform.setFormfeildList(getFormLayout
												.getFormLayout(formLayoutArray));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								for (IFormManageCallback callBack : formManageCallbacks) {
									if (callBack != null)
										callBack.getFormlayoutSuccessed(
												flowform, callBackId);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						onApiFinished();
					}
				});
	}
	
	/**
	 * Same request pattern as the other layout calls, but with the module name added. form must be
	 * non-null, because its id is read before the call.
	 */
	public void getCustomerFormLayout(Form form,final long callBackId,Module module) {
		mFormService.getCustomerFormLayout(form.getId(),module.name()).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dealGetCustomerFormLayoutResult(callBackId, jsonObject);
					}

					@Override
					public void onCompleted() {
					}
				});
	}
	
	/**
	 * Parses form and layout, replaces the cached layout for that form id, and builds the widget
	 * list only when layoutDetail is present. It then uses the two-argument
	 * getFormLayoutOnlySuccessed with the Flowform, unlike dealGetFormLayoutResult.
	 */
	private void dealGetCustomerFormLayoutResult(long callBackId,
			JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				Gson gson = new Gson();
				JSONObject formObj = jsonObject.getJSONObject("form");
				Form form = gson.fromJson(formObj.toString(), Form.class);
				// 表单布局
				JSONObject layout = jsonObject.getJSONObject("formLayout");
				FormLayout formlayout = gson.fromJson(layout.toString(),
						FormLayout.class);
				if (formlayout.getForm() == null) {
					formlayout.setForm(form);
				}
				// Delete-then-insert leaves the newest layout for this form id in the cache.
				deleteFormLayouts(formIdWhere(form.getId()));
				JSONObject fieldRead = layout.optJSONObject("fieldReads");
				JSONObject fieldWrite = layout.optJSONObject("fieldWrites");
				if (fieldRead != null)
					formlayout.setFieldReadString(fieldRead.toString());
				if (fieldWrite != null)
					formlayout.setFieldWriteString(fieldWrite.toString());
				
				insertFormLayout(formlayout);
				
				Flowform flowform = new Flowform();
				flowform.setFrom(form);
				if (formlayout.getLayoutDetail() != null) {
					flowform.setFormlayoutId(formlayout.getId());
					JSONObject layoutMap = new JSONObject(
							formlayout.getLayoutDetail());
					JSONArray formLayoutArray = layoutMap
							.getJSONArray("layoutDetail");
					GetFormLayout getFormLayout = new GetFormLayout();
					GetFormLayout test = WidgetUtils.parseLayoutStyle(layout, getFormLayout);
					test.setFieldReadList(formlayout.getFieldReadMapList());
					flowform.setFieldWriteMapList(formlayout.getFieldWriteMapList());
					flowform.setFieldReadMapList(formlayout.getFieldReadMapList());
					flowform.setFormfeildList(test
							.getFormLayout(formLayoutArray));
				}
				for (IFormManageCallback callBack : formManageCallbacks) {
					if (callBack != null)
						callBack.getFormLayoutOnlySuccessed(flowform,callBackId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}
	
	/**
	 * Fetches a copy of a form's layout. The caller's form object is kept and reused when the
	 * reply is handled, because this reply carries no form object.
	 */
	public void getFormLayoutCopy(Form form,final long callBackId) {
		mFormService.getFormLayoutCopy(form.getId()).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dealGetFormLayoutCopyResult(form,callBackId, jsonObject);
					}

					@Override
					public void onCompleted() {
					}
				});
	}
	/**
	 * The layout's form is set from the caller's form when the reply has none, and its cached
	 * layout is replaced. Only JSONException is caught here.
	 */
	private void dealGetFormLayoutCopyResult(Form form,long callBackId,
			JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				Gson gson = new Gson();
				JSONObject layout = jsonObject.getJSONObject("formLayout");
				FormLayout formlayout = gson.fromJson(layout.toString(),
						FormLayout.class);
				if (formlayout.getForm() == null) {
					formlayout.setForm(form);
				}
				JSONObject fieldRead = layout.optJSONObject("fieldReads");
				JSONObject fieldWrite = layout.optJSONObject("fieldWrites");
				if (fieldRead != null)
					formlayout.setFieldReadString(fieldRead.toString());
				if (fieldWrite != null)
					formlayout.setFieldWriteString(fieldWrite.toString());
				// Here the cache insert happens before parseFormLayoutStyle runs, the reverse of
				// dealGetFormLayoutResult, so the cached row is the layout as parsed from JSON.
				deleteFormLayouts(formIdWhere(form.getId()));
				insertFormLayout(formlayout);
				ArrayList<Object> formViews = new ArrayList<Object>();
				FormLayout formlayoutOut = WidgetUtils.parseFormLayoutStyle(layout, formlayout);
				for (IFormManageCallback callBack : formManageCallbacks) {
					if (callBack != null)
						callBack.getFormLayoutOnlySuccessed(formViews,callBackId,form,formlayoutOut);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}
	
	/**
	 * Submits new form data. The reduced JSON is logged to workflow log files on a new thread. On
	 * a network error the full FormData is queued as a draft through addRequestToDBAsDraft, so the
	 * submission can be retried later. A null data ends the call with onApiFinished alone.
	 */
	public void FormDataCreate(final long callBackId, final FormData data) {
		if (data == null) {
			onApiFinished();
			return;
		}
		final JSONObject mJsonObject = getReduceFormData(data);

		// When reduction fails and a context exists, a toast is shown and the method returns
		// without calling onApiFinished.
		if (mJsonObject == null) {
			if (mContext != null) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.data_parse_json_exception),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		// A submission with no details at all gets an extra log entry holding the data id and the
		// request JSON.
		if (data != null && (data.getDataDetails() == null || data.getDataDetails().size() == 0)) {
			FileUtils.writeWorkflowLog("", "formDataId", data.getId() + "\n" + mJsonObject.toString());
		}
		
		if (mJsonObject != null) {
			new Thread(new Runnable() { 
				@Override
				public void run() {
					FileUtils.writeWorkflowLog("", "formDataId", mJsonObject.toString(), "saveDataParam.log");
				}
			}).start();
		}
		
		mFormService.FormDataCreate(mJsonObject).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {

					// The error path calls onApiFinished first, then shows the
					// commit-failed-saved-to-draft message, then converts the whole FormData with
					// Gson for the draft queue. The draft needs data.getForm(), since the form
					// name labels the draft.
					@Override
					public void onError(Throwable e) {
						onApiFinished();
						showMessage(R.string.commit_faild_and_save_to_draft);
						e.printStackTrace();
						Gson gson = new Gson();
						try {
							JSONObject jsonObject = new JSONObject(gson.toJson(data));
							addRequestToDBAsDraft("app/formdata/create.json", jsonObject, Module.workflow, data.getId(), data.getForm().getName());
						} catch (Exception e1) {
							e1.printStackTrace();
						} 
						
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dealFormDataCreateResult(callBackId, jsonObject);

					}

					@Override
					public void onCompleted() {
					}
				});
	}

	/**
	 * There are three outcomes. An action message logs any message and reports failure with an
	 * empty message. isApiSuccess plus formData reports success with the parsed data. Anything
	 * else reports failure with message or actionMsg.message. A null reply calls nothing, not even
	 * onApiFinished.
	 */
	private void dealFormDataCreateResult(long callBackId, JSONObject response) {
		if (response != null) {
			try {
				// The action-message branch returns after its own onApiFinished, so the one at the
				// end of the method is not reached twice.
				if (isApiHasActionMessage("", response)) {
					if (response.has("message")) {
						String message = response.getString("message");
						if (!TextUtils.isEmpty(message)) {
							FileUtils.writeWorkflowLog("FormDataCreate", "message", message);
						}
					} else if (response.has("actionMsg")) {
						JSONObject jsonObject = response.optJSONObject("actionMsg");
						if (jsonObject != null) {
							String message = jsonObject.optString("message");
							if (!TextUtils.isEmpty(message)) {
								FileUtils.writeWorkflowLog("FormDataCreate", "message", message);
							}
						}
					}
					
					
					for (IFormManageCallback callBack : formManageCallbacks) {
						if (callBack != null)
							callBack.onFormDataCreateFailed(callBackId,"");
					}
					onApiFinished();
					return;
				}

				// isApiSuccess comes from the base class. A successful reply without a formData
				// object still falls to the failure branch.
				if (isApiSuccess(response) && response.has("formData")) {
					Gson gson = new Gson();
					FormData data = gson.fromJson(
							response.optJSONObject("formData").toString(),
							FormData.class);

					for (IFormManageCallback callBack : formManageCallbacks) {
						if (callBack != null)
							callBack.onFormDataCreateSuccess(callBackId, data);
					}
				} else {
					if (response.has("message")) {
						String message = response.getString("message");
						for (IFormManageCallback callBack : formManageCallbacks) {
							if (callBack != null)
								callBack.onFormDataCreateFailed(callBackId,message);
						}
					} else if (response.has("actionMsg")) {
						JSONObject jsonObject = response.optJSONObject("actionMsg");
						if (jsonObject != null) {
							String message = jsonObject.optString("message");
							if (!TextUtils.isEmpty(message)) {
								for (IFormManageCallback callBack : formManageCallbacks) {
									if (callBack != null)
										callBack.onFormDataCreateFailed(callBackId,message);
								}
							}
						}
					}
					// The exception is thrown only to leave the try. It is caught and printed just
					// below, and onApiFinished still follows.
					throw new CreateFailedException();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			onApiFinished();
		}
	}

	/**
	 * 保存草稿
	 */
	public void saveToDraftWorkflow(final long callBackId,
			WorkflowSaveToDraftParam param) {
		// Null lists become empty ones. Gson leaves null fields out by default, so this makes the
		// draft JSON always carry these five arrays, even when they are empty.
		if (param.getRelevances() == null) {
			param.setRelevances(new ArrayList<>());
		}
		if (param.getMainlineIds() == null) {
			param.setMainlineIds(new ArrayList<>());
		}
		if (param.getAttachmentIds() == null) {
			param.setAttachmentIds(new ArrayList<>());
		}
		if (param.getTagIds() == null) {
			param.setTagIds(new ArrayList<>());
		}
		if (param.getDftShareEntrys() == null) {
			param.setDftShareEntrys(new ArrayList<>());
		}
		try {
			JSONObject jsonObject = null;
			Gson gson = new Gson();
			// If the Gson output cannot be turned into a JSONObject, jsonObject stays null and the
			// request is still made with a null body.
			try {
				String json = gson.toJson(param);
				jsonObject = new JSONObject(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mFormService.saveToDraftWorkflow(jsonObject)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<JSONObject>() {

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
						}

						@Override
						public void onNext(JSONObject jsonObject) {
							dealSaveToDraftWorkflowResult(callBackId,
									jsonObject);

						}

						@Override
						public void onCompleted() {
						}
					});
		} catch (Exception e) {
			onApiFinished();
			e.printStackTrace();
		}
	}

	/**
	 * A reply with an action message only ends the request, without reporting success. Every other
	 * non-null reply reports onSaveToDraftSuccess. Each branch reaches onApiFinished exactly once.
	 */
	private void dealSaveToDraftWorkflowResult(long callBackId,
			JSONObject response) {
		if (response != null) {
			try {
				if (isApiHasActionMessage("", response)) {
					onApiFinished();
					return;
				}
				for (IFormManageCallback callBack : formManageCallbacks) {
					if (callBack != null)
						callBack.onSaveToDraftSuccess(callBackId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			onApiFinished();
		} else {
			onApiFinished();
		}
	}

	/**
	 * Saves form data through the custom create endpoint. Besides the module that
	 * getReduceFormData already puts inside formData for workflow, module workflow is added at the
	 * top level. The reduced JSON is logged before the module is added.
	 */
	public void FormDataSave(final long callBackId, final FormData data) {
		final JSONObject jsonObject = getReduceFormData(data);
		if (jsonObject == null) {
			if (mContext != null) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.data_parse_json_exception),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (jsonObject != null) {
			try {
				Log.i("FormDataSave", jsonObject.toString());
				jsonObject.put("module", Module.workflow.name());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mFormService.CustomFormDataCreate(jsonObject)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dealFormDataSaveResult(callBackId, jsonObject);
					}

					@Override
					public void onCompleted() {
					}
				});
	}

	/**
	 * A top-level message key means failure and is passed on as the failure reason. A formData
	 * object means success. A reply with neither reports nothing but still finishes. Nothing is
	 * cached on this path.
	 */
	private void dealFormDataSaveResult(long callBackId, JSONObject response) {
		if (response != null) {
			try {
				LogUtil.w("FormManage", response.toString());
				if (response.has("message")) {
					String message = response.getString("message");
					for (IFormManageCallback callBack : formManageCallbacks) {
						if (callBack != null)
							callBack.onFormDataSaveFailed(callBackId,message);
					}
				} else if (response.has("formData")) {
					Gson gson = new Gson();
					FormData data = gson.fromJson(
							response.optJSONObject("formData").toString(),
							FormData.class);
					for (IFormManageCallback callBack : formManageCallbacks) {
						if (callBack != null)
							callBack.onFormDataSaveSuccess(callBackId, data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			onApiFinished();
		} else {
			onApiFinished();
		}
	}

	/**
	 * The module's getName() is sent, not the enum name. type is sent only when non-empty and
	 * typeId only when 0 or more. filterNullValue, from the base class, runs before sending. For
	 * example, type "" and typeId -1 send only module, entityId and formDataId.
	 */
	public void updateCustomFormDataId(Module module,String entityId,String formDataId,final String type,final long typeId,final long callBackId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("module", module.getName());
		param.put("entityId", entityId);
		param.put("formDataId", formDataId);
		if (!TextUtils.isEmpty(type)) {
			param.put("type", type);
		}
		if (typeId > -1) {
			param.put("typeId", typeId);
		}
		filterNullValue(param);
		mFormService.updateCustomFormDataId(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Subscriber<JSONObject>() {

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealUpdateCustomFormDataIdResult(callBackId, jsonObject);
			}

			@Override
			public void onCompleted() {
			}
		});
	}
	
	/**
	 * Only actionMsg.code 0 reports success. A missing actionMsg or a non-zero code reports
	 * nothing. This path never calls onApiFinished.
	 */
	private void dealUpdateCustomFormDataIdResult(long callBackId,JSONObject response) {
		try {
			JSONObject actionMsg = response.optJSONObject("actionMsg");
			if (actionMsg == null) {
				return;
			}
			if (actionMsg.optInt("code") == 0) {
				for (IFormManageCallback callBack : formManageCallbacks) {
					if (callBack != null)
						callBack.updateFormDataIdSuccess(callBackId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The defaults "", -1 and 0 leave out both type and typeId, and success is reported under
	 * callBackId 0.
	 */
	public void updateCustomFormDataId(Module module,String entityId,String formDataId) {
		updateCustomFormDataId(module, entityId, formDataId, "", -1, 0);
	}
	
	/**
	 * 更新主线的表单id
	 */
	public void updateModuleFormDataId(String id,String formId,String formDataId,Module module) {
		// Links a form record to a mainline. mainlineId is only added when module is mainline, but
		// the request always goes to the mainline saveFormData endpoint. The reply is ignored, so
		// callers get no confirmation.
		JSONObject jsonObject = new JSONObject();
		String host = "";
		try {
			JSONObject formData = new JSONObject();
			if (module == Module.mainline) {
				formData.put("mainlineId", id);
			}
			host = APIConst.getCommonHost(Module.mainline)
					+ "app/mainline-form/saveFormData.json";
			formData.put("formId", formId);
			formData.put("formDataId", formDataId);
			jsonObject.put("formData", formData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mFormService.updateModuleFormDataId(host, jsonObject).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Subscriber<JSONObject>() {

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				//no op
			}

			@Override
			public void onCompleted() {
			}
		});
	}
	
	/**
	 * 更新任务的表单id
	 */
	public void updateTaskFormDataId(String id,String formId,String formDataId) {
		// Links a form record to a task through the task module's saveFormData endpoint. Errors
		// are printed and the reply is ignored.
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject formData = new JSONObject();
			formData.put("taskId", id);
			formData.put("formId", formId);
			formData.put("formDataId", formDataId);
			jsonObject.put("formData", formData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFormService.updateTaskFormDataId(APIConst
				.getCommonHost(Module.task) + "app/task-form/saveFormData.json", jsonObject).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Subscriber<JSONObject>() {

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				//no op
			}

			@Override
			public void onCompleted() {
			}
		});
	}
	
	/**
	 * Creates form data under a module other than workflow. id, when non-empty, is sent as
	 * subFormId at the top level. A null data ends with onApiFinished. A reduction failure with a
	 * context shows a toast and returns without onApiFinished.
	 */
	public void CustomFormDataCreate(final long callBackId, final FormData data,Module module,String id) {
		if (data == null) {
			onApiFinished();
			return;
		}
		JSONObject jsonObject = getReduceFormData(data,module,id);

		if (jsonObject == null) {
			if (mContext != null) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.data_parse_json_exception),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		mFormService.CustomFormDataCreate(jsonObject).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dealCustomFormDataCreateResult(callBackId, jsonObject);
					}

					@Override
					public void onCompleted() {
					}
				});
	}

	private void dealCustomFormDataCreateResult(long callBackId,
			JSONObject response) {
		if (response != null) {
			try {
				LogUtil.w("FormManage", response.toString());
				if (response.has("actionMsg")) {
					// With actionMsg present, the top-level "message" is used when it exists;
					// otherwise actionMsg.message is used, so a failure callback is always sent.
					JSONObject actionMsg = response.optJSONObject("actionMsg");
					String message = response.has("message") ? response.getString("message")
							: (actionMsg != null ? actionMsg.optString("message") : "");
					for (IFormManageCallback callBack : formManageCallbacks) {
						if (callBack != null)
							callBack.onFormDataCreateFailed(callBackId,message);
					}
				} else if (response.has("formData")) {
					Gson gson = new Gson();
					FormData data = gson
							.fromJson(response.getJSONObject("formData")
									.toString(), FormData.class);
					// The returned record is cached synchronously on the main thread before
					// listeners are told of success.
					insertFormData(data);
					for (IFormManageCallback callBack : formManageCallbacks) {
						if (callBack != null)
							callBack.onFormDataCreateSuccess(callBackId, data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			onApiFinished();
		} else {
			onApiFinished();
		}
	}
	
	/**
	 * JSON of the last body sent by saveFormField. A second call whose reduced JSON is exactly the
	 * same is not sent and only ends with onApiFinished. For example, two autosaves with no field
	 * change in between produce one request.
	 */
	private String mTempString = "";
	
	/**
	 * The cache entry is updated before the request is made, so a failed request still blocks a
	 * retry of the same body until something changes.
	 */
	public void saveFormField(final long callBackId, final  FormData data,Module module,String id) {
		JSONObject jsonObject = getReduceFormData(data,module,id);
		if (jsonObject == null) {
			if (mContext != null) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.data_parse_json_exception),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// The body is a JSONObject, so its text is at least {} and the isEmpty check never decides
		// the branch; the comparison with mTempString does.
		if (jsonObject != null && !TextUtils.isEmpty(jsonObject.toString())
				&& !mTempString.equals(jsonObject.toString())) {
			mTempString = jsonObject.toString();
			mFormService.saveFormField(jsonObject).subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<JSONObject>() {

				@Override
				public void onError(Throwable e) {
					e.printStackTrace();
				}

				@Override
				public void onNext(JSONObject jsonObject) {
					if (jsonObject != null) {
						for (IFormManageCallback callBack : formManageCallbacks) {
							if (callBack != null)
								callBack.onSaveFormFieldSuccess();
						}
					} 
					onApiFinished();
				}

				@Override
				public void onCompleted() {
				}
			});
		} else {
			onApiFinished();
		}
	}
	
	/**
	 * The workflow default puts module inside the formData object and adds no subFormId.
	 */
	private JSONObject getReduceFormData(FormData data) {
		return getReduceFormData(data, Module.workflow,null);
	}

	/**
	 * Builds the reduced submission {"formData":{id?, updateTimeStamp?, dataStatus, form,
	 * formLayout, dataDetails, module?}, subFormId?, module?}. data must carry a form and a
	 * layout, because their ids are read without null checks. Any exception returns null, which
	 * every caller treats as a parse failure.
	 */
	private JSONObject getReduceFormData(FormData data,Module module,String id) {
		// 提交表单json对象
		JSONObject submitJsonObject = new JSONObject();
		try {
			JSONObject formDataJsonObject = new JSONObject();
			if (!TextUtils.isEmpty(data.getId())) {
				formDataJsonObject.put("id", data.getId());
			}
			if (!TextUtils.isEmpty(data.getUpdateTimeStamp())) {
				formDataJsonObject.put("updateTimeStamp", data.getUpdateTimeStamp());
			}
			// dataStatus is always submit. Drafts go through saveToDraftWorkflow instead.
			formDataJsonObject
					.put("dataStatus", "submit");

			JSONObject formJsonObject = new JSONObject();
			formJsonObject.put("id", data.getForm().getId());
			formDataJsonObject.put("form", formJsonObject);

			JSONObject formLayoutJsonObject = new JSONObject();
			formLayoutJsonObject.put("id", data.getFormLayout().getId());
			formDataJsonObject.put("formLayout", formLayoutJsonObject);

			JSONArray dataDetailsJsonArray = new JSONArray();
			
			// data.getDataDetails() must be non-null. A null list throws, and the method returns
			// null.
			for (FormDataDetail detail : data.getDataDetails()) {
				// A detail is left out when Constants.mWidgetIsEmptyMap holds false for its field
				// id. For example, with {f1=false, f2=true}, f1 is dropped, while f2 and an
				// unmapped f3 are sent.
				if (Constants.mWidgetIsEmptyMap != null && detail != null && detail.getField() != null  
						&& !TextUtils.isEmpty(detail.getField().getId()) && Constants.mWidgetIsEmptyMap.get(detail.getField().getId()) != null
						&& !Constants.mWidgetIsEmptyMap.get(detail.getField().getId()) ) {
					continue;
				}
				JSONObject dataDetailJsonObject = new JSONObject();
				JSONObject fieldJsonObject = new JSONObject();
				if (detail != null) {
					if (!TextUtils.isEmpty(detail.getType())) {
						dataDetailJsonObject.put("type", detail.getType());
					}
					if (!TextUtils.isEmpty(detail.getStatDescribe())) {
						dataDetailJsonObject.put("statDescribe", detail.getStatDescribe());
					}
				}
				
				if (detail.getField() != null && !TextUtils.isEmpty(detail.getField().getId())) {
					fieldJsonObject.put("id", detail.getField().getId());
				}
				dataDetailJsonObject.put("formField", fieldJsonObject);

				// A non-empty dataText wins over plain content, and richContent rides along only
				// with dataText. A detail with neither sends only its field reference and any
				// other parts.
				if (detail.getDataText() != null && !TextUtils.isEmpty(detail.getDataText().getContent())) {
					JSONObject dataTextJsonObject = new JSONObject();
					dataTextJsonObject.put("content", detail.getDataText()
							.getContent());
					if (!TextUtils.isEmpty(detail.getDataText().getRichContent())) {
						dataTextJsonObject.put("richContent", detail
								.getDataText().getRichContent());
					}
					dataDetailJsonObject.put("dataText", dataTextJsonObject);
				} else if (!TextUtils.isEmpty(detail.getContent())) {
					dataDetailJsonObject.put("content", detail.getContent());
				}
				// Coordinates equal to exactly 0 are treated as unset and not sent.
				if (detail.getLatitude() != 0) {
					dataDetailJsonObject.put("latitude", detail.getLatitude());
					
				}
				if (detail.getLongitude() != 0) {
					dataDetailJsonObject.put("longitude", detail.getLongitude());
				}

				if (detail.getDataOptions() != null) {
					JSONArray dataOptionJsonArray = new JSONArray();
					for (FormDataOption option : detail.getDataOptions()) {
						JSONObject dataOptionJsonObject = new JSONObject();
						dataOptionJsonObject.put("content", option.getContent());
						dataOptionJsonObject.put("optionId",
								option.getOptionId());
						// The option type is normalized through Utility.getFormatDetailType, and
						// the raw type is used when that gives an empty string. content and
						// optionId are always written, even when null.
						if (!TextUtils.isEmpty(option.getType())) {
							String type = Utility.getFormatDetailType(option.getType());
							if (!TextUtils.isEmpty(type)) {
								dataOptionJsonObject.put("type", type);
							} else {
								dataOptionJsonObject.put("type",
										option.getType());
							}
							LogUtil.i("formDataOptionType", option.getType());
						}
						if (!TextUtils.isEmpty(option.getTargetId())) {
							dataOptionJsonObject.put("targetId",
									option.getTargetId());
						}
						dataOptionJsonArray.put(dataOptionJsonObject);
					}
					dataDetailJsonObject.put("dataOptions", dataOptionJsonArray);
				}

				// A sub-form reference and its dataIndex are sent only when the sub-form has a
				// non-empty id, so a row without an id is submitted as a plain detail.
				if (detail.getSubForm() != null) {
					JSONObject subFormJsonObject = new JSONObject();
					if (!TextUtils.isEmpty(detail.getSubForm().getId())) {
						subFormJsonObject.put("id", detail.getSubForm().getId());
						dataDetailJsonObject.put("subForm", subFormJsonObject);
						dataDetailJsonObject.put("dataIndex",
								detail.getDataIndex());
					}
				}
				dataDetailsJsonArray.put(dataDetailJsonObject);
			}
			
			formDataJsonObject
					.put("dataDetails", dataDetailsJsonArray);
			// module placement depends on its value. workflow goes inside formData, any other
			// module goes at the top level, and a null module is not sent at all.
			if (module != null && module == Module.workflow) {
				formDataJsonObject.put("module", module.getName());
			}
			submitJsonObject.put("formData", formDataJsonObject);
			if (!TextUtils.isEmpty(id)) {
				submitJsonObject.put("subFormId", id);
			}
			if (module != null && module != Module.workflow) {
				submitJsonObject.put("module", module.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		LogUtil.i("submitJsonObject",
				submitJsonObject.toString());
		return submitJsonObject;
	}

	/**
	 * Builds the join-step request: id from nextStepId, optional currentStepId, joinOperators as
	 * [{"id"}...], and autoApprove true only for workflow. The comment carries content and, when
	 * there are mentions, atLinkListStr, which holds the at-links as a JSON array string.
	 */
	public void addJoinStep(ArrayList<String> ids, String nextStepId,
			String content, ArrayList<Atlink> atLinks,boolean isWorkflow,String currentStepId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", nextStepId);
			if (!TextUtils.isEmpty(currentStepId)) {
				jsonObject.put("currentStepId", currentStepId);
			}
			JSONArray jsonArray = new JSONArray();
			// ids must be non-null. A null list throws NullPointerException, which the
			// JSONException catch does not handle.
			for (String id : ids) {
				JSONObject object = new JSONObject();
				object.put("id", id);
				jsonArray.put(object);
			}
			jsonObject.put("joinOperators", jsonArray);
			if (isWorkflow) {
				jsonObject.put("autoApprove", true);
			}
			
			JSONObject commentJsonObject = new JSONObject();
			commentJsonObject.put("content", content);
			if (atLinks != null && atLinks.size() > 0) {
				Gson gson = new Gson();
				try {
					// The caller's Atlink objects are changed in place. userName is moved into
					// atName and cleared, so Gson leaves userName out of the serialized array.
					for (int i = 0;i < atLinks.size();i++) {
						Atlink atlink = atLinks.get(i);
						atlink.setAtName(atlink.getUserName());
						atlink.setUserName(null);
					}
					JSONArray atJsonArray = new JSONArray(gson.toJson(atLinks));
					String atStr = atJsonArray.toString();
					commentJsonObject.put("atLinkListStr", atStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			jsonObject.put("comment", commentJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mFormService.addJoinStep(jsonObject).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						// Any non-null reply counts as success. The reply content is not
						// inspected, and no onApiFinished is called.
						if (jsonObject != null) {
							for (IFormManageCallback callBack : formManageCallbacks) {
								if (callBack != null)
									callBack.onSetjoinStepSuccessed();
							}
						}
					}

					@Override
					public void onCompleted() {
					}
				});
	}

	/**
	 * Generic attachment upload. isImage false means the reply is read from fileObj and the local
	 * file is kept.
	 */
	public void uploadFormFile(Formservice formservice, long callBackId) {
		upload("app/base/upload.json", formservice, false, null, callBackId);
	}

	/**
	 * Image upload for an entity. isImage true reads imageFile, fires the image callbacks and
	 * deletes the local camera file after success.
	 */
	public void uploadImage(Formservice formservice, String entityId,
			long callBackId) {
		uploadImageCommon(formservice, entityId, callBackId, true);
	}

	/**
	 * Signature images go to the image endpoint but with isImage false. The reply is read as a
	 * file and the local image is not deleted.
	 */
	public void uploadSignatureImage(Formservice formservice, String entityId,
			long callBackId) {
		uploadImageCommon(formservice, entityId, callBackId, false);
	}

	/**
	 * Shares the remote image-upload endpoint. The isUpload flag becomes upload's isImage
	 * argument.
	 */
	private void uploadImageCommon(Formservice formservice, String entityId,
			long callBackId, boolean isUpload) {
		upload("app/remote/uploadremote/uploadImage.json", formservice, isUpload, entityId,
				callBackId);
	}

	/**
	 * Upload for web-view pages. module and refId are optional, and unlike upload no tenantKey,
	 * name or form-module default is sent. Progress, success and failure go to listeners; isImage
	 * chooses the image or file variants.
	 */
	public void uploadForH5(final Formservice formservice, final boolean isImage,
			String refId, String module, final long callbackId) {
		final Map<String, Object> param = new HashMap<String, Object>();
		File file = new File(formservice.getLocaPath());
		if (!TextUtils.isEmpty(module)) {
			param.put("module", module);
		}
		if (!TextUtils.isEmpty(refId)) {
			param.put("refId", refId);
		}
		// Progress arrives from the request body as bytes sent and the total. Both are narrowed to
		// int before reaching onProgress.
		RequestBody fileBody = ProgressRequestBody.create(
				MediaType.parse("multipart/form-data"), file, 
				new ProgressRequestBody.UploadCallback() {
					@Override
					public void onProgressUpdate(long currentBytes, long contentLength) {
						for (IFormManageCallback callBack : formManageCallbacks) {
							if (callBack != null)
								callBack.onProgress(formservice,(int)currentBytes,
										(int)contentLength,callbackId);
						}
					}
		});
		MultipartBody.Part body =
				Utility.formatUploadFileBody("data", file, fileBody);
		mFormService.upload("app/base/upload.json",param, body).subscribeOn(Schedulers.io()).observeOn(
				AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// Only errors with both a cause and a non-empty message are appended to
						// the log. Listeners are told of the failure in every case.
						if (e != null && e.getCause() != null && !TextUtils.isEmpty(e.getMessage())) {
							try {
								final String path = Environment.getExternalStorageDirectory().
										getAbsolutePath() + File.separator + "eteams" + File.separator + "imageUpload";
								if (mImageUploadlogDir == null)
									mImageUploadlogDir = new File(path);
								if (!mImageUploadlogDir.exists())
									mImageUploadlogDir.mkdirs();
								if (mImageUpLoadFile == null)
									mImageUpLoadFile = new File(mImageUploadlogDir, ATTENDANCE_FILE);
								if (!mImageUpLoadFile.exists()) {
									mImageUpLoadFile.createNewFile();
								}
								FileWriter writer = new FileWriter(mImageUpLoadFile, true);
								writer.write("\n" + e.getMessage() + "\n" + e.getCause());
								writer.flush();
								writer.close();
								long length = mImageUpLoadFile.length();
								// Once the log passes 5 MB (1024*1024*5 = 5,242,880 bytes) it is
								// cleared through FileUtils.clearInfoForFile, so the file stays
								// bounded.
								if (length > 1024 * 1024 * 5) {
									FileUtils.clearInfoForFile(mImageUpLoadFile);
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
						for (IFormManageCallback callBack : formManageCallbacks) {
							if (callBack != null) {
								if (isImage) {
									callBack.onUploadImagefailured(formservice,
											callbackId);
								} else {
									callBack.onUploadFailured(formservice,
											callbackId);
								}
							}
						}

					}

					@Override
					public void onNext(JSONObject jsonObject) {
						Gson gson = new Gson();
						Attachment attachment = null;
						try {
							// Images are read from imageFile. Files are read from fileObj, and
							// imageFile is used when fileObj has no id. A reply lacking the needed
							// object throws inside the try, so neither success nor failure is
							// reported.
							JSONObject jsonObject2 = null;
							if (isImage) {
								jsonObject2 = jsonObject
										.getJSONObject("imageFile");
							}else{
								jsonObject2 = jsonObject
										.getJSONObject("fileObj");
								if (!jsonObject2.has("id")) {
									jsonObject2 = jsonObject
											.getJSONObject("imageFile");
								}
							}
							attachment = gson.fromJson(
									jsonObject2.toString(), Attachment.class);
							formservice.setTragetId(attachment.getId());
							formservice.setTragetName(attachment.getName());
							formservice.setImageSizeForH5(String.valueOf(attachment
									.getSize()));
							if (jsonObject2 != null && (jsonObject2.has("docType"))) {
								formservice.setDocTypeForH5(jsonObject2
										.optString("docType"));
							}
							for (IFormManageCallback callBack : formManageCallbacks) {
								if (callBack != null) {
									if (isImage) {
										callBack.onUploadImageSuccessed(
												formservice, callbackId);
									} else {
										callBack.onUploadSuccessed(formservice,
												callbackId);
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
	 * Builds the multipart upload. Params are module form, the optional position, userName,
	 * fieldId and refId, the tenant key and the file name, with the file sent under the part name
	 * data. The reply fills the Formservice with the server's id, name, size and optional docType
	 * before listeners are told.
	 */
	private void upload(final String url, final Formservice formservice,
			final boolean isImage, String entityId, final long callbackId) {
		final File file = new File(formservice.getLocaPath());
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("module", Module.form.name());
		if (!TextUtils.isEmpty(formservice.getPosition())) {
			param.put("position", formservice.getPosition());
			LogUtil.i("upload", "position:" + formservice.getPosition());
		}
		if (!TextUtils.isEmpty(formservice.getUserName())) {
			param.put("userName", formservice.getUserName());
			LogUtil.i("upload", "userName:" + formservice.getUserName());
		}
		if (!TextUtils.isEmpty(formservice.getFieldId())) {
			param.put("fieldId", formservice.getFieldId());
			LogUtil.i("upload", "fieldId:" + formservice.getFieldId());
		}
		if (!TextUtils.isEmpty(entityId)) {
			param.put("refId", entityId);
		}

		// The tenant key comes from shared preferences and is sent on every upload through this
		// method.
		param.put(
				"tenantKey",
				SharedPreferencesUtil.getTenanKeyStr(mContext));
		RequestBody body = ProgressRequestBody.create(MediaType.parse("multipart/form-data"), file,
				new ProgressRequestBody.UploadCallback() {
					@Override
					public void onProgressUpdate(long currentBytes, long contentLength) {
						for (IFormManageCallback callBack : formManageCallbacks) {
							if (callBack != null)
								callBack.onProgress(formservice,(int)currentBytes,
										(int)contentLength,callbackId);
						}
					}
		});
		// name is added after the progress body is built, so the map is complete before the
		// request is made.
		param.put("name", file.getName());
		MultipartBody.Part part =
				Utility.formatUploadFileBody("data", file, body);

		mFormService.upload(url, param, part).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				// The same failure logging as uploadForH5, sharing the lazily created directory
				// and file fields, so both methods append to one log.
				if (e != null && e.getCause() != null && !TextUtils.isEmpty(e.getMessage())) {
					try {
						final String path = Environment.getExternalStorageDirectory().
								getAbsolutePath() + File.separator + "eteams" + File.separator + "imageUpload";
						if (mImageUploadlogDir == null)
							mImageUploadlogDir = new File(path);
						if (!mImageUploadlogDir.exists())
							mImageUploadlogDir.mkdirs();
						if (mImageUpLoadFile == null)
							mImageUpLoadFile = new File(mImageUploadlogDir, ATTENDANCE_FILE);
						if (!mImageUpLoadFile.exists()) {
							mImageUpLoadFile.createNewFile();
						}
						FileWriter writer = new FileWriter(mImageUpLoadFile, true);
						writer.write("\n" + e.getMessage() + "\n" + e.getCause());
						writer.flush();
						writer.close();
						long length = mImageUpLoadFile.length();
						if (length > 1024 * 1024 * 5) {
							FileUtils.clearInfoForFile(mImageUpLoadFile);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				for (IFormManageCallback callBack : formManageCallbacks) {
					if (callBack != null) {
						if (isImage) {
							callBack.onUploadImagefailured(formservice,
									callbackId);
						} else {
							callBack.onUploadFailured(formservice, callbackId);
						}
					}
				}

			}

			@Override
			public void onNext(JSONObject jsonObject) {
				Gson gson = new Gson();
				Attachment attachment = null;
				try {
					JSONObject jsonObject2 = null;
					// The response key rules match uploadForH5. The server's ids are written into
					// the caller's Formservice, and listeners read them from there.
					if (isImage) {
						jsonObject2 = jsonObject.getJSONObject("imageFile");
					} else {
						jsonObject2 = jsonObject.getJSONObject("fileObj");
						if (!jsonObject2.has("id")) {
							jsonObject2 = jsonObject.getJSONObject("imageFile");
						}
					}
					attachment = gson.fromJson(jsonObject2.toString(),
							Attachment.class);
					formservice.setTragetId(attachment.getId());
					formservice.setTragetName(attachment.getName());
					formservice.setImageSizeForH5(String.valueOf(attachment
							.getSize()));
					if (jsonObject2 != null && (jsonObject2.has("docType"))) {
						formservice.setDocTypeForH5(jsonObject2
								.optString("docType"));
					}
					for (IFormManageCallback callBack : formManageCallbacks) {
						if (callBack != null) {
							if (isImage) {
								callBack.onUploadImageSuccessed(formservice,
										callbackId);
							} else {
								callBack.onUploadSuccessed(formservice,
										callbackId);
							}
						}
					}
					// Listeners run before the local image file is deleted, so they can still use
					// the original path during their callback.
					if (isImage) {
						FileUtils.deleteCarmerImage(mContext,
								file.getAbsolutePath());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Checks whether the user may open the related form by its source form id. fieldId is not
	 * sent; it is echoed back so the caller can find the widget that asked.
	 */
	public void verifyFormPermission(final FormCommonRelateVo formCommonRelateVo,
			final long callBackId,final String fieldId) {
		mFormService.verifyFormPermission(formCommonRelateVo.getSformId()).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dealVerifyFormPermissionResult(formCommonRelateVo, fieldId,
								callBackId, jsonObject);
					}

					@Override
					public void onCompleted() {
					}
				});
	}
	
	/**
	 * Looks up the blog form id for a mainline. The result is both sent to listeners and stored in
	 * shared preferences.
	 */
	public void getBlogFormId(String mainlineId) {
		mFormService.getBlogFormId(mainlineId).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dealGetBlogFormIdResult(jsonObject);
					}

					@Override
					public void onCompleted() {
					}
				});
	}
	
	/**
	 * onApiFinished runs first, before parsing. When formId is missing, an empty string is still
	 * saved, which clears the stored id, and no listener is called. A null reply throws before
	 * saving, so the stored value is kept.
	 */
	private void dealGetBlogFormIdResult(JSONObject response) {
		onApiFinished();
		try {
			String formId = "";
			if (response.has("formId")) {
				formId = response.getString("formId");
				for (IFormManageCallback callBack : formManageCallbacks) {
					if (callBack != null) {
						callBack.onGetBlogFormId(formId);
					}
				}
			}
			SharedPreferencesUtil.saveBlogFormId(mContext,formId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Permission is granted when the response contains a "permission" key whose value is not
	 * false, so {"permission": false} reports false. A null response calls no listener but still
	 * reaches onApiFinished.
	 */
	private void dealVerifyFormPermissionResult(
			final FormCommonRelateVo formCommonRelateVo, final String fieldId,
			final long callBackId, JSONObject response) {
		if (response != null) {
			try {
				// For example, "FALSE" and false both deny through equalsIgnoreCase, while 0 or
				// "no" grant, because only the text false is checked.
				if (response.has("permission") && !"false".equalsIgnoreCase(
						String.valueOf(response.opt("permission")))) {
					for (IFormManageCallback callBack : formManageCallbacks) {
						if (callBack != null) {
							callBack.onGetFormPermisson(callBackId,
									formCommonRelateVo, true, fieldId);
						}
					}

				} else {
					for (IFormManageCallback callBack : formManageCallbacks) {
						if (callBack != null) {
							callBack.onGetFormPermisson(callBackId,
									formCommonRelateVo, false, fieldId);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        onApiFinished();
	}

	/**
	 * The IForm*Service methods below delegate straight to the matching DAO, and the where strings
	 * are passed through as given; formIdWhere shows one safe way to build them. insertForm always
	 * returns 0, whatever the DAO does.
	 */
	@Override
	public long insertForm(Form form) {
		formDao.insertForm(form);
		return 0;
	}

	@Override
	public void insertForms(ArrayList<Form> forms) {
		formDao.insertForms(forms);

	}

	@Override
	public int deleteForm(String where) {
		return formDao.deleteForm(where);
	}

	@Override
	public int deleteForms(String where) {
		return formDao.deleteForms(where);
	}

	@Override
	public int updateForm(Form form) {
		return formDao.updateForm(form);
	}

	@Override
	public Form loadForm(String formId) {
		return formDao.loadForm(formId);
	}

	@Override
	public ArrayList<Form> loadForms(String where) {
		return formDao.loadForms(where);
	}

	/**
	 * Layout inserts are used by every layout-parsing path, most after deleteFormLayouts for the
	 * same form id.
	 */
	@Override
	public long insertFormLayout(FormLayout form) {
		return formLayoutDao.insertFormLayout(form);
	}

	@Override
	public void insertFormLayouts(ArrayList<FormLayout> forms) {
		formLayoutDao.insertFormLayouts(forms);
	}

	@Override
	public int deleteFormLayout(FormLayout form) {

		return formLayoutDao.deleteFormLayout(form);
	}

	@Override
	public int deleteFormLayouts(String where) {
		return formLayoutDao.deleteFormLayouts(where);
	}

	@Override
	public int updateFormLayout(FormLayout form) {
		return formLayoutDao.updateFormLayout(form);
	}

	@Override
	public FormLayout loadFormLayout(String where) {

		return formLayoutDao.loadFormLayout(where);

	}

	@Override
	public FormLayout loadFormLayous(String where) {
		return formLayoutDao.loadFormLayous(where);
	}

	/**
	 * Form data rows are cached by the getFormData, free-form and custom-create paths.
	 */
	@Override
	public long insertFormData(FormData form) {
		return formDataDao.insertFormData(form);
	}

	@Override
	public void insertFormDatas(ArrayList<FormData> forms) {
		formDataDao.insertFormDatas(forms);
	}

	@Override
	public int deleteFormData(String where) {
		return formDataDao.deleteFormData(where);
	}

	@Override
	public int deleteFormDatas(String where) {
		return formDataDao.deleteFormDatas(where);
	}

	@Override
	public int updateFormData(FormData form) {
		return formDataDao.updateFormData(form);
	}

	@Override
	public FormData loadFormData(String where) {
		return formDataDao.loadFormData(where);
	}

	@Override
	public FormData loadFormDatabyformId(String where) {
		return formDataDao.loadFormDatabyformId(where);
	}

	@Override
	public long insertFormDataDetail(FormDataDetail form) {
		return formDataDetailDao.insertFormDataDetail(form);
	}

	@Override
	public void insertFormDataDetails(ArrayList<FormDataDetail> forms) {
		formDataDetailDao.insertFormDataDetails(forms);
	}

	@Override
	public int deleteFormDataDetail(String where) {
		return formDataDetailDao.deleteFormDataDetail(where);
	}

	/**
	 * Called before inserting fresh details, so the cached details match the server's list for
	 * that form data.
	 */
	@Override
	public int deleteFormDataDetailsbyFormDataId(String where) {
		return formDataDetailDao.deleteFormDataDetailsbyFormDataId(where);
	}

	@Override
	public int updateFormDataDetail(FormDataDetail form) {
		return formDataDetailDao.updateFormDataDetail(form);
	}

	@Override
	public FormDataDetail loadFormDataDetail(String where) {
		return formDataDetailDao.loadFormDataDetail(where);
	}

	@Override
	public ArrayList<FormDataDetail> loadFormDataDetails(String where) {
		return formDataDetailDao.loadFormDataDetails(where);
	}

	@Override
	public long insertFormDataOption(FormDataOption option) {
		return formDataOptionDao.insertFormDataOption(option);
	}

	@Override
	public void insertFormDataOptions(ArrayList<FormDataOption> form) {
		formDataOptionDao.insertFormDataOptions(form);
	}

	@Override
	public int deleteFormDataOption(String where) {
		return formDataOptionDao.deleteFormDataOption(where);
	}

	@Override
	public int deleteFormDataOptions(String where) {
		return formDataOptionDao.deleteFormDataOptions(where);
	}

	@Override
	public int updateFormDataOption(FormDataOption option) {
		return formDataOptionDao.updateFormDataOption(option);
	}

	@Override
	public FormDataOption loadFormDataOption(String where) {
		return formDataOptionDao.loadFormDataOption(where);
	}

	@Override
	public ArrayList<FormDataOption> loadFormDataOptions(String where) {
		return formDataOptionDao.loadFormDataOptions(where);
	}

	@Override
	public long insertFormField(FormField field) {
		return formFieldDao.insertFormField(field);
	}

	@Override
	public void insertFormFields(ArrayList<FormField> fields) {
		formFieldDao.insertFormFields(fields);
	}

	@Override
	public int deleteFormField(String where) {
		return formFieldDao.deleteFormField(where);
	}

	@Override
	public int deleteFormFields(String where) {
		return formFieldDao.deleteFormFields(where);
	}

	@Override
	public int updateFormField(FormField field) {
		return formFieldDao.updateFormField(field);
	}

	@Override
	public FormField loadFormField(String where) {
		return formFieldDao.loadFormField(where);
	}

	@Override
	public ArrayList<FormField> loadFormFields(String where) {
		return formFieldDao.loadFormFields(where);
	}

	/**
	 * Delegates to the form DAO's bulk delete flag update, whose effect is defined in FormDao.
	 */
	@Override
	public int updateAllDelete() {
		return formDao.updateAllDelete();
	}

	/**
	 * Sub-form views collected from details are stored here, each already tied to its parent form.
	 */
	@Override
	public long insertFormView(FormView view) {
		return formViewDao.insertFormView(view);
	}

	@Override
	public void insertFormViews(ArrayList<FormView> views) {
		formViewDao.insertFormViews(views);
	}

	@Override
	public int deleteFormView(String where) {
		return formViewDao.deleteFormView(where);
	}

	@Override
	public int deleteFormViews(String where) {
		return formViewDao.deleteFormViews(where);
	}

	@Override
	public int updateFormView(FormView view) {
		return formViewDao.updateFormView(view);
	}

	@Override
	public FormView loadFormView(String where) {
		return formViewDao.loadFormView(where);
	}

	@Override
	public ArrayList<FormView> loadFormViews(String where) {
		return formViewDao.loadFormViews(where);
	}
}
