/*
 * Connects document and folder screens to the backend: each request method calls a Retrofit
 * DocumentService on the IO scheduler and delivers the reply on the Android main thread. There the
 * JSON is parsed with Gson, the parsed documents, folders, attachments or share data are often
 * stored locally, and the registered IDocumentManageCallback listeners are told. Callback-style
 * methods hand the caller's callbackId back so listeners can match replies, while methods
 * returning an Observable do nothing until subscribed. Listeners must be registered before a
 * request starts. Local reads and writes delegate to DocumentDao, and permission queries fill an
 * in-memory folder-permission map.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.AttachmentDao;
import com.zalmevel.teams.db.DocumentDao;
import com.zalmevel.teams.db.impl.IDocumentService;
import com.zalmevel.teams.logic.impl.IDocumentManageCallback;
import com.zalmevel.teams.logic.service.DocumentService;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.DocumentCreateAuthSetting;
import com.zalmevel.teams.model.DocumentDeleteLinkVo;
import com.zalmevel.teams.model.DocumentDownloadSetting;
import com.zalmevel.teams.model.DocumentForm;
import com.zalmevel.teams.model.DocumentShareOutVo;
import com.zalmevel.teams.model.DocumentStatus;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Folder;
import com.zalmevel.teams.model.FolderPermission;
import com.zalmevel.teams.model.FolderType;
import com.zalmevel.teams.model.GetFolderListResult;
import com.zalmevel.teams.model.LeftMenuVo;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.NoteDocument;
import com.zalmevel.teams.model.OrgGroup;
import com.zalmevel.teams.model.SearchCondition;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.net.CreateFailedException;
import com.zalmevel.teams.net.ProgressRequestBody;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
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
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Process-wide manager for documents and folders; the IDocumentService methods near the end pass
 * straight through to DocumentDao, and everything else talks to the server.
 */
public class DocumentManage extends BaseManage implements IDocumentService {
	/**
	 * The single shared instance; getInstance replaces it whenever isNeedReSetup reports true, so
	 * callers should fetch it through getInstance rather than keep a reference across a re-setup.
	 */
	@SuppressLint("StaticFieldLeak")
    private static DocumentManage documentManage = null;

	/**
	 * Local store for documents and folders; every IDocumentService storage method in this class
	 * delegates to it.
	 */
	private DocumentDao documentDao;

	/**
	 * Listeners that receive every result, error and finished signal. The loops iterate this list
	 * directly on the main thread, so a listener must not register or unregister from inside one
	 * of its callbacks, or the iteration would throw ConcurrentModificationException.
	 */
	private ArrayList<IDocumentManageCallback> idocumentManagecallbacks = new ArrayList<>();

	/**
	 * Client built by RetrofitHelper.createApi; it serves the list, edit, note, share-link,
	 * download-setting and view-config calls.
	 */
	private DocumentService mDocumentService;
	/**
	 * Second client built by createDocApi; folder deletion, document details, create-permission
	 * reads and saves, default share, batch share, left menus, folder and document queries and the
	 * permission queries go through it.
	 */
	private DocumentService mDocumentServiceNew;
	/**
	 * Kept apart from the listener list: only getNoteList reports to it.
	 */
	private IDocumentManageCallback mWidgetCallback;
	private AttachmentManage attachmentManage;
	private EmployeeManage employeeManage;
	private RelevanceManage revelanceManage;
	private TagManage tagManage;

	/**
	 * The argument is swapped for the application context after super() so that the DAO and the
	 * sibling managers fetched below are bound to the application rather than to the caller.
	 */
	public DocumentManage(Context context) {
		super(context);
		context = context.getApplicationContext();
		documentDao = DocumentDao.getInstance(context);
		mDocumentService = RetrofitHelper.createApi(DocumentService.class);
		mDocumentServiceNew = RetrofitHelper.createDocApi(DocumentService.class);
		attachmentManage = AttachmentManage.getInstance(context);
		employeeManage = EmployeeManage.getInstance(context);
		revelanceManage = RelevanceManage.getInstance(context);
		tagManage = TagManage.getInstance(context);
	}

    /**
     * Double-checked creation: the outer check skips locking in the common case, and the inner
     * check, made under the class lock, keeps two threads from both building a new instance when
     * it is missing or needs re-setup.
     */
    public static DocumentManage getInstance(Context context) {
        if (documentManage == null || documentManage.isNeedReSetup()) {
            synchronized (DocumentManage.class) {
                if (null == documentManage || documentManage.isNeedReSetup()) {
                    documentManage = new DocumentManage(context);
                }
            }
        }
        return documentManage;
    }

	/**
	 * The list allows duplicates, so registering the same listener twice makes it receive each
	 * callback twice.
	 */
	public void regDocumentManageListener(IDocumentManageCallback idm) {
		idocumentManagecallbacks.add(idm);
	}
	/**
	 * Replaces any earlier widget callback; passing null stops note list delivery to the widget.
	 */
	public void setWidgetCallback(IDocumentManageCallback idmc){
		mWidgetCallback = idmc;
	}

	/**
	 * Removes only the first matching registration, so a listener added twice must be removed
	 * twice.
	 */
	public void unRegDocumentManageListener(IDocumentManageCallback idm) {
		idocumentManagecallbacks.remove(idm);
	}

	/**
	 * Reads a page straight from DocumentDao with an empty folder type and returns it in a new
	 * list the caller may change freely.
	 */
	public ArrayList<EDocument> getDocumentListFromDB(String uid, String folderId,
			int state, int pageNo, String filter) {
		ArrayList<EDocument> ret = new ArrayList<>();
		ret.addAll(getAllDocument(uid, "", folderId, state, pageNo, filter));
		return ret;
	}

	/**
	 * Fetches a document page and, on a reply with page.result, tags each document with the
	 * document module, syncs its watch state, stores documents and their files in the background,
	 * and hands the list to every listener through OnGetDocumentListSuccess. A network failure is
	 * only printed, so listeners then get neither a list nor onApiFinished.
	 */
	public void getDocumentList(final SearchParam searchParams) {
		mDocumentService.getDocumentList(searchParams).subscribeOn(Schedulers.io())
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
								// Sent before parsing, so listeners leave their loading state even
								// when the reply holds no page or fails to parse.
								onApiFinished();
								try {
									// A reply without page or page.result ends here with no list
									// callback.
									if (jsonObject.has("page")) {
										JSONObject pageObj = jsonObject.getJSONObject("page");
										if (pageObj.has("result")) {
											JSONArray results = pageObj.getJSONArray("result");
											Type listType = new TypeToken<ArrayList<EDocument>>() {
											}.getType();
											final ArrayList<EDocument> docs = new Gson().fromJson(results.toString(), listType);
											final ArrayList<Attachment> attachments = new ArrayList<>();
											for (int i = 0; i < docs.size(); i++) {
												final EDocument document = docs.get(i);
												document.setModule(Module.document);
												// Only documents that carry a file contribute an
												// attachment, so the attachment list can be shorter
												// than the document list.
												if (document.getDocFile() != null) {
													attachments.add(docs.get(i).getDocFile());
												}
												// One background task per document compares the
												// server's watched flag with the local watch record
												// and inserts or deletes the record so both agree.
												AsyncTask.execute(new Runnable() {
													@Override
													public void run() {
														//异步添加或者删除关注
														if (document.isWatched() && !WatchingManage.getInstance(mContext).isFollowedByUser(getLoginUserId(),document.getId(), Module.document)) {
															WatchingManage.getInstance(mContext).insertWatch(getLoginUserId(), document.getId(), Module.document);

														} else if (!document.isWatched() && WatchingManage.getInstance(mContext).isFollowedByUser(getLoginUserId(),document.getId(), Module.document)) {
															WatchingManage.getInstance(mContext).deleteWatch(getLoginUserId(), document.getId(), Module.document);
														}
													}
												});
											}
											// The database write runs on a background thread while
											// the listeners below are called at once, so a
											// listener that reads the database immediately may not
											// find these documents yet.
											AsyncTask.execute(new Runnable() {
												@Override
												public void run() {
													insertDocument(docs);
													attachmentManage.insertAttachment(attachments);
												}
											});
											if (idocumentManagecallbacks != null) {
												for (IDocumentManageCallback callback : idocumentManagecallbacks) {
													callback.OnGetDocumentListSuccess(docs);
												}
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
	 * Same parsing and background storage as getDocumentList, returned as an Observable without
	 * the watch-state sync and without listener calls. Because map comes after observeOn, the JSON
	 * is parsed on the main thread. It emits null when the reply has no page.result or parsing
	 * throws, so subscribers must handle a null list.
	 */
	public Observable<ArrayList<EDocument>> rxDocumentList(SearchParam param) {
		return mDocumentService.getDocumentList(param).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Func1<JSONObject, ArrayList<EDocument>>() {
					@Override
					public ArrayList<EDocument> call(JSONObject jsonObject) {
						ArrayList<EDocument> docs = null;
						try {
							if (jsonObject.has("page")) {
								JSONObject pageObj = jsonObject.getJSONObject("page");
								if (pageObj.has("result")) {
									JSONArray results = pageObj.getJSONArray("result");
									Type listType = new TypeToken<ArrayList<EDocument>>() {
									}.getType();
									docs = new Gson().fromJson(results.toString(), listType);
									// Effectively final alias so the Runnable below can capture
									// the parsed list.
									final ArrayList<EDocument> finalDocs = docs;
									final ArrayList<Attachment> attachments = new ArrayList<>();
									for (int i = 0; i < docs.size(); i++) {
										final EDocument document = docs.get(i);
										document.setModule(Module.document);
										if (document.getDocFile() != null) {
											attachments.add(docs.get(i).getDocFile());
										}
									}
									// Storage runs in the background and the list is emitted right
									// after, possibly before it reaches the database.
									AsyncTask.execute(new Runnable() {
										@Override
										public void run() {
											insertDocument(finalDocs);
											attachmentManage.insertAttachment(attachments);
										}
									});
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return docs;
					}
				});
	}

	/**
	 * Stores a page of documents for one list filter and reports it with paging information. The
	 * reply must hold currentDate and page.result; if either is missing the JSONException is
	 * caught, nothing is stored and no list callback fires, but onApiFinished still runs. A null
	 * reply skips straight to onApiFinished. All database work here runs on the calling thread.
	 */
	private void documentListCallback(long callbackId, JSONObject json, SearchParam param, int pageNo) {
		if (json != null) {
			try {
				// hasDown defaults to true when the reply omits it, so a listener keeps offering
				// more pages unless the server says otherwise.
				boolean hasDown = json.has("hasDown") ? json.getBoolean("hasDown") : true;
				long currentDate = json.getLong("currentDate");
				JSONArray results = json.getJSONObject("page").getJSONArray("result");
				Type listType = new TypeToken<ArrayList<EDocument>>() {
				}.getType();
				ArrayList<EDocument> docs = new Gson().fromJson(results.toString(), listType);
				AttachmentManage attachmentInstance = AttachmentManage.getInstance(mContext);
				ArrayList<Attachment> attachments = new ArrayList<>();
				for (int i = 0; i < docs.size(); i++) {
					// Adds the file of every document, null or not, unlike getDocumentList, which
					// skips documents without a file.
					attachments.add(docs.get(i).getDocFile());
					docs.get(i).setModule(Module.document);
				}
				// param.getFilte() must not be null; its type selects both the saved timestamp key
				// and the filtertype written onto each document.
				Constants.LoadDataType filterType = param.getFilte().getType();
				// Stores the server's currentDate, not the device clock, as the last update time
				// for this filter.
				saveLastUpdateTime(currentDate, filterType);
				// Existing document share entries for this user are cleared through
				// deleteShareEntryByOwnerIdAndType before one belongs entry per returned document
				// is inserted below.
				employeeManage.deleteShareEntryByOwnerIdAndType(param.getUserId(), Module.document);
				ArrayList<ShareEntry> shareEntries = new ArrayList<>();
				// Each entry gets a fresh generateID() as its own id and links the document to the
				// requesting user with share type belongs; a page of 3 documents yields 3 entries
				// with the same sid and 3 different entity ids.
				for (int i = 0; i < docs.size(); i++) {
					ShareEntry entry = new ShareEntry();
					entry.setId(String.valueOf(generateID()));
					entry.setEntityId(docs.get(i).getId());
					entry.setEntryType(Module.user);
					entry.setModule(Module.document);
					entry.setShareType(ShareEntry.ShareType.belongs);
					entry.setSid(param.getUserId());
					shareEntries.add(entry);
					docs.get(i).setFiltertype(filterType.toString());
				}
				employeeManage.insertShareEntry(shareEntries);
				if (filterType == Constants.LoadDataType.mineCreate || filterType == Constants.LoadDataType.mineManager) {
					for (int i = 0; i < docs.size(); i++) {
						docs.get(i).setFiltertype(filterType.toString());
					}
				}
				insertDocument(docs);
				attachmentInstance.insertAttachment(attachments);
				if (idocumentManagecallbacks != null) {
					for (IDocumentManageCallback callback : idocumentManagecallbacks) {
						callback.OnGetDocumentListSuccess(callbackId, param.getUserId(), docs, pageNo, hasDown);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Runs on both the success path and the parse-failure path.
		onApiFinished();
	}

	/**
	 * Maps the filter type to its own SharedPreferences key so each list view keeps a separate
	 * last-update time; for example LoadDataType.unRead writes the time under
	 * DOCUMENT_UNREAD_UPDATETIME.
	 */
	private void saveLastUpdateTime(long time, Constants.LoadDataType filterType) {
		String cachName = null;
		if (filterType == Constants.LoadDataType.mine) {
			cachName = "DOCUMENT_MINE_UPDATETIME";

		} else if (filterType == Constants.LoadDataType.all) {
			cachName = "DOCUMENT_ALL_UPDATETIME";

		} else if (filterType == Constants.LoadDataType.mineCreate) {
			cachName = "DOCUMENT_MINECREATE_UPDATETIME";

		} else if (filterType == Constants.LoadDataType.mineManager) {
			cachName = "DOCUMENT_MINEMANAGER_UPDATETIME";

		} else if (filterType == Constants.LoadDataType.newComment) {
			cachName = "DOCUMENT_NEWCOMMENT_UPDATETIME";

		} else if (filterType == Constants.LoadDataType.shareToMe) {
			cachName = "DOCUMENT_SHARETOME_UPDATETIME";

		} else if (filterType == Constants.LoadDataType.subordinates) {
			cachName = "DOCUMENT_SUBORDINATES_UPDATETIME";

		} else if (filterType == Constants.LoadDataType.unRead) {
			cachName = "DOCUMENT_UNREAD_UPDATETIME";

		} else if (filterType == Constants.LoadDataType.watched) {
			cachName = "DOCUMENT_WATCHED_UPDATETIME";
		} else {
			// Filter types without a key store nothing.
			return;
		}

		SharedPreferencesUtil.saveData(mContext, cachName, time);

	}

	/**
	 * Loads the complete folder list, adds it to the local store and reports it through
	 * OnGetAllFolderListsuccess; stored folders missing from the reply are not removed here. A
	 * reply without folders is reported through onApiError with request id -1, network failures
	 * are only printed, and onApiFinished is not sent on any path.
	 */
	public void getAllFolderList(final Long callbackId) {
		mDocumentService.getAllFolderList().subscribeOn(Schedulers.io())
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
					public void onNext(JSONObject json) {
						if (json.has("folders")) {
							try {
								JSONArray jsonList = json.getJSONArray("folders");
								Type listType = new TypeToken<ArrayList<Folder>>() {
								}.getType();
								ArrayList<Folder> folderList = new Gson().fromJson(jsonList.toString(), listType);
								insertFolder(folderList);
								if (idocumentManagecallbacks != null) {
									for (IDocumentManageCallback callback : idocumentManagecallbacks) {
										callback.OnGetAllFolderListsuccess(callbackId, folderList);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ActionMessage actionMessage = new ActionMessage();
								// A folders field that is not an array lands here and is reported
								// with the JSON error text.
								actionMessage.setMessage(mContext.getResources().getString(R.string.jsonerror));
								onApiError(-1, actionMessage);
							}
						} else {
							String errorMsg;
							try {
								// toString followed by reparsing reads actionMsg whether the
								// server sent it as a nested object or as a JSON string; if
								// actionMsg is absent or has no message, the JSON error text is
								// used instead.
								JSONObject resultObj = new JSONObject(json.get("actionMsg").toString());
								errorMsg = resultObj.getString("message");
							} catch (JSONException e1) {
								e1.printStackTrace();
								errorMsg = mContext.getResources().getString(R.string.jsonerror);
							}
							ActionMessage actionMessage = new ActionMessage();
							actionMessage.setMessage(errorMsg);
							onApiError(-1, actionMessage);
						}
					}
				});
	}

	/**
	 * Loads the child folders of a folder, or the top-level list for a user when folder is null,
	 * and emits them with the create permissions. The map runs on the main thread because it
	 * follows observeOn.
	 */
	public Observable<GetFolderListResult> rxFolderList(final Folder folder, final String userId) {
		Observable<JSONObject> apiObservable;
		// Without a folder only the user id is sent; with one, a body like
		// {"folder":{"id":...,"type":...},"userId":...} is posted, with userId left out when
		// empty.
		if(folder == null) {
			apiObservable = mDocumentService.getFolderList(userId);
		}else {
			JSONObject sendobj = new JSONObject();
			try {
				JSONObject parent = new JSONObject();
				parent.put("id", folder.getId());
				parent.put("type", folder.getType());
				sendobj.put("folder", parent);

				if (!TextUtils.isEmpty(userId)) {
					sendobj.put("userId", userId);
				}
			}catch (JSONException e){
				e.printStackTrace();
			}
			apiObservable = mDocumentService.getFolderListByFolder(sendobj);
		}
		return apiObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.map(new Func1<JSONObject, GetFolderListResult>() {
					@Override
					public GetFolderListResult call(JSONObject json) {
						GetFolderListResult result = new GetFolderListResult();
						ArrayList<Folder> ret = new ArrayList<>();
						try {
							// Create permissions are read only for a specific folder and default
							// to true when a flag is missing; for example
							// {"folders":[],"allowCreateFolder":false} yields allowCreateDocument
							// true and allowCreateFolder false. For the top-level list these
							// fields are not set here.
							if (folder != null) {
								boolean allowCreateDoc = true;
								boolean allowCreateFolder = true;
								if (json.has("allowCreateDocument")) {
									allowCreateDoc = json.getBoolean("allowCreateDocument");
								}
								if (json.has("allowCreateFolder")) {
									allowCreateFolder = json.getBoolean("allowCreateFolder");
								}
								result.allowCreateDocument = allowCreateDoc;
								result.allowCreateFolder = allowCreateFolder;
							}
							if (json.has("folders")) {
								JSONArray jsonList = json.getJSONArray("folders");
								Type listType = new TypeToken<ArrayList<Folder>>() {
								}.getType();
								ret = new Gson().fromJson(jsonList.toString(), listType);
								// The cached children of this parent are deleted before the fresh
								// list is inserted, so folders removed on the server disappear
								// locally; a reply without folders leaves the cache untouched and
								// emits an empty list.
								deleteFolderByParent(folder, userId);
								insertFolder(ret);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						result.folderList = ret;
						return result;
					}
				});

	}

	/**
	 * Renames a folder on the server and stores the returned folder. The body is
	 * {"folder":...,"parent":...} built from Gson copies, with parent left out when absent and an
	 * empty body when folder is null. Listeners get OnUpdateFolderName on success and onApiError
	 * otherwise; onApiFinished is sent only when building the body fails.
	 */
	public void updateFolderName(final long callbackId, Folder folder) {
		JSONObject sendobj;
		try {
			sendobj = new JSONObject();
			Gson gson = new Gson();
			if (folder != null) {
				JSONObject f = new JSONObject(gson.toJson(folder));
				sendobj.put("folder", f);
				if (folder.getParent() != null) {
					JSONObject parent = new JSONObject(
							gson.toJson(folder.getParent()));
					sendobj.put("parent", parent);
				}
			}
		} catch (JSONException e) {
			onApiFinished();
			e.printStackTrace();
			return;
		}
		mDocumentService.updateFolderName(sendobj).subscribeOn(Schedulers.io())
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
						// A message field means the rename was refused: "hasExit" becomes the
						// duplicate-folder text and any other message the unknown-error text.
						if (jsonObject.has("message")) {
							String errorMsg = mContext.getResources().getString(R.string.unknowerror);
							try {
								String message = jsonObject.getString("message");
								if (message.equals("hasExit")) {
									errorMsg = mContext.getResources().getString(
											R.string.exist_this_folder);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								errorMsg = mContext.getResources().getString(R.string.jsonerror);
							}
							ActionMessage actionMessage = new ActionMessage();
							actionMessage.setMessage(errorMsg);
							onApiError(-1, actionMessage);
						} else if (jsonObject.has("folder")) {
							try {
								JSONObject json = jsonObject.getJSONObject("folder");
								Gson gson = new Gson();
								Folder folder = gson.fromJson(json.toString(), Folder.class);
								// A returned folder without an id is not stored, but listeners are
								// still told of the rename.
								if (folder != null && folder.getId() != null) {
									insertFolder(folder);
								}
								if (idocumentManagecallbacks != null) {
									for (IDocumentManageCallback callback : idocumentManagecallbacks) {
										callback.OnUpdateFolderName(callbackId, folder);
									}
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
								ActionMessage a = new ActionMessage();
								a.setMessage(mContext.getResources().getString(R.string.jsonerror));
								onApiError(-1, a);
							}
						} else {
							String errorMsg;
							try {
								JSONObject resultObj = new JSONObject(jsonObject.get("actionMsg").toString());
								errorMsg = resultObj.getString("message");
							} catch (JSONException e1) {
								e1.printStackTrace();
								errorMsg = mContext.getResources().getString(R.string.jsonerror);
							}
							ActionMessage actionMessage = new ActionMessage();
							actionMessage.setMessage(errorMsg);
							onApiError(-1, actionMessage);
						}
					}
				});
	}

	/**
	 * Deletes a folder through the second client, adding thoroughDeleted only when a thorough
	 * delete is asked for. The reply decides the outcome: success, a refusal because the folder
	 * still holds documents or subfolders, or a count passed to onThoroughDeleteFolder. If
	 * building the body fails, onApiFinished is sent and no request is made.
	 */
	public void deleteFolder(final long callbackId, @NonNull final Folder folder, boolean thoroughDelete) {
		JSONObject sendObj;
		try {
			sendObj = new JSONObject();
			sendObj.put("foldersId", folder.getId());
			if(thoroughDelete){
				sendObj.put("thoroughDeleted", true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onApiFinished();
			return;
		}
		mDocumentServiceNew.deleteFolder(sendObj).subscribeOn(Schedulers.io())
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
						if (jsonObject.has("foldersId")) {
							try {
								// foldersId without message is success; the local row is removed
								// only when the echoed id matches, yet every listener gets
								// OnDeleteFolder in both cases.
								if (!jsonObject.has("message")) {
									String fdid = jsonObject.getString("foldersId");
									if (fdid.equals(folder.getId())) {
										deleteFolder(folder);
									}
									if (idocumentManagecallbacks != null) {
										for (IDocumentManageCallback callback : idocumentManagecallbacks) {
											callback.OnDeleteFolder(callbackId, folder);
										}
									}
								} else {
									String errorMsg;

									String message = jsonObject.getString("message");
									if("hasDocuments".equals(message)) {
										errorMsg = mContext.getString(R.string.the_folder_include_document_can_not_delete);
									} else if("hasFolders".equals(message)){
										errorMsg = mContext.getString(R.string.the_folder_include_folder_can_not_delete);
									}else{
										// A numeric message is treated as a count and passed on
										// instead of an error; a message of "3" calls
										// onThoroughDeleteFolder with 3, and the return skips
										// onApiError.
										if(!TextUtils.isEmpty(message) && Utility.isNumerEX(message)){
										    int inCount = Integer.parseInt(message);
                                            if (idocumentManagecallbacks != null) {
                                                for (IDocumentManageCallback callback : idocumentManagecallbacks) {
                                                    callback.onThoroughDeleteFolder(callbackId, folder, inCount);
                                                }
                                            }
											return;
										}else {
											errorMsg = mContext.getString(R.string.unknowerror);
										}
									}
									ActionMessage actionMessage = new ActionMessage();
									actionMessage.setMessage(errorMsg);
									onApiError(-1, actionMessage);
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
								ActionMessage actionMessage = new ActionMessage();
								actionMessage.setMessage(mContext.getResources().getString(R.string.jsonerror));
								onApiError(-1, actionMessage);
							}
						} else {
							// A reply without foldersId is a server-side failure whose text is
							// read from actionMsg.
							String errorMsg;
							try {
								JSONObject resultObj = new JSONObject(jsonObject.get("actionMsg").toString());
								errorMsg = resultObj.getString("message");
							} catch (JSONException e1) {
								e1.printStackTrace();
								errorMsg = mContext.getResources().getString(R.string.jsonerror);
							}
							ActionMessage actionMessage = new ActionMessage();
							actionMessage.setMessage(errorMsg);
							onApiError(-1, actionMessage);
						}
					}
				});

	}

	/**
	 * Creates a folder named folderName under parentfolder and emits the stored result. The new
	 * folder takes its parent's type, or privy when there is no parent, and the parent is sent
	 * only if it has an id. A refusal shows a message and then fails the stream with
	 * CreateFailedException, as does a reply without folder or one that fails to parse, so
	 * subscribers see all of these in onError.
	 */
	public Observable<Folder> createFolder(String folderName, Folder parentfolder) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			Folder folder = new Folder();
			folder.setName(folderName);
			folder.setType(parentfolder == null ? FolderType.privy : parentfolder.getType());
			Gson gson = new Gson();
			JSONObject f = new JSONObject(gson.toJson(folder));
			json.put("folder", f);
			if (parentfolder != null && parentfolder.getId() != null) {
				JSONObject ph = new JSONObject(gson.toJson(parentfolder));
				json.put("parent", ph);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// map follows observeOn, so showMessage and insertFolder run on the main thread.
		return mDocumentService.createFolder(json).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Func1<JSONObject, Folder>() {
					@Override
					public Folder call(JSONObject jsonObject) {
						// "hasExit" maps to the duplicate-folder text; any other message, or an
						// unreadable one, shows the unknown-error text.
						if (jsonObject.has("message")) {
							String errorMsg = mContext.getResources().getString(R.string.unknowerror);
							try {
								String message = jsonObject.getString("message");
								if (message.equals("hasExit")) {
									errorMsg = mContext.getResources().getString(R.string.exist_this_folder);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							showMessage(errorMsg);
						} else if (jsonObject.has("folder")) {
							try {
								Gson gson = new Gson();
								Folder folder = gson.fromJson(jsonObject.get("folder").toString(), Folder.class);
								if (folder != null && folder.getId() != null) {
									insertFolder(folder);
								}
								// A parsed folder without an id is returned but not stored.
								return folder;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						throw new CreateFailedException();
					}
				});
	}

	/**
	 * Moves folder into targetfolder with the body {"folder": target folder, "foldersId": moved
	 * id}; a reply counts as success only if it has both foldersId and folders. If building the
	 * body fails, onApiFinished is sent and no request is made.
	 */
	public void moveFolder(final long callbackId, @NonNull final Folder targetfolder, @NonNull final Folder folder) {
		JSONObject json;
		try {
			json = new JSONObject();
			Gson gson = new Gson();
			JSONObject f = new JSONObject(gson.toJson(targetfolder));
			json.put("folder", f);
			json.put("foldersId", folder.getId());
		} catch (JSONException e) {
			onApiFinished();
			e.printStackTrace();
			return;
		}
		mDocumentService.moveFolder(json).subscribeOn(Schedulers.io())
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
						if (jsonObject.has("foldersId")&&jsonObject.has("folders")) {
							try {
								JSONArray jsonList = jsonObject.getJSONArray("folders");
								Type listType = new TypeToken<ArrayList<Folder>>() {}.getType();
								ArrayList<Folder> folderList = new Gson().fromJson(jsonList.toString(), listType);
								// The moved folder's old row is deleted and the returned folders
								// inserted before the id check, so the local store is rewritten
								// even when the echoed id does not match.
								deleteFolder(folder);
								insertFolder(folderList);
								String fdid = jsonObject.getString("foldersId");
								if (fdid.equals(folder.getId())) {

									// Broadcast for other screens, carrying the destination folder
									// under EXTRA_FOLDER.
									Intent intent = new Intent("com.zalmevel.teams.movefolder");
									intent.putExtra("EXTRA_FOLDER", targetfolder);
									mContext.sendBroadcast(intent);

									if (idocumentManagecallbacks != null) {
										for (IDocumentManageCallback callback : idocumentManagecallbacks) {
											// Each listener gets the moved folder freshly reloaded
											// from the database, which after the insert above
											// holds the server's copy if the reply included it,
											// and may be null otherwise.
											Folder movedFolder = loadFolderById(folder.getId());
											callback.OnRemoveFolderSuccess(callbackId, targetfolder, movedFolder);
										}
									}
								} else {
									ActionMessage actionMessage = new ActionMessage();
									actionMessage.setMessage(mContext.getResources().getString(R.string.unknowerror));
									onApiError(-1, actionMessage);
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
								ActionMessage actionMessage = new ActionMessage();
								actionMessage.setMessage(mContext.getResources().getString(R.string.jsonerror));
								onApiError(-1, actionMessage);
							}
						} else {
							String errorMsg;
							try {
								JSONObject resultObj = new JSONObject(jsonObject.get("actionMsg").toString());
								errorMsg = resultObj.getString("message");
							} catch (JSONException e1) {
								e1.printStackTrace();
								errorMsg = mContext.getResources().getString(R.string.jsonerror);
							}
							ActionMessage actionMessage = new ActionMessage();
							actionMessage.setMessage(errorMsg);
							onApiError(-1, actionMessage);
						}
					}
				});
	}

	/**
	 * Moves one document into folder; a null parent is replaced by a placeholder parent of type
	 * all. Listeners get OnRemoveDocumentSuccess with the folder from the reply, and the local
	 * document row is not changed here.
	 */
	public void moveDocument(final long callbackId, Folder folder, Folder parent,
			final EDocument document) {
		JSONObject sendobj;
		try {
			sendobj = new JSONObject();
			Gson gson = new Gson();
			JSONObject f = new JSONObject(gson.toJson(folder));
			sendobj.put("folder", f);
			if (parent != null) {
				JSONObject parentobj = new JSONObject(gson.toJson(parent));
				sendobj.put("parent", parentobj);
			} else {
				Folder temp = new Folder();
				temp.setType(FolderType.all);
				JSONObject parentobj = new JSONObject(gson.toJson(temp));
				sendobj.put("parent", parentobj);
			}
			// The sids value is the id followed by ",_,", for example "42,_,", and the reply must
			// echo exactly that string to count as success.
			sendobj.put("sids", document.getId() + ",_,");
		} catch (JSONException e) {
			onApiFinished();
			e.printStackTrace();
			return;
		}
		mDocumentService.moveDocument(sendobj).subscribeOn(Schedulers.io())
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
						if (jsonObject.has("sids")) {
							try {
								String sid = jsonObject.getString("sids");
								if (sid.equals(document.getId() + ",_,")) {
									Gson gson = new Gson();
									Folder f = gson.fromJson(jsonObject.getJSONObject("folder").toString(), Folder.class);

									if (idocumentManagecallbacks != null) {
										for (IDocumentManageCallback callback : idocumentManagecallbacks) {
											callback.OnRemoveDocumentSuccess(callbackId, f, document);
										}
									}
								} else {
									ActionMessage actionMessage = new ActionMessage();
									actionMessage.setMessage(mContext.getResources().getString(R.string.unknowerror));
									onApiError(-1, actionMessage);
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
								ActionMessage actionMessage = new ActionMessage();
								actionMessage.setMessage(mContext.getResources().getString(R.string.jsonerror));
								onApiError(-1, actionMessage);
							}
						} else {
							String errorMsg;
							try {
								JSONObject resultObj = new JSONObject(jsonObject.get("actionMsg").toString());
								errorMsg = resultObj.getString("message");
							} catch (JSONException e1) {
								e1.printStackTrace();
								errorMsg = mContext.getResources().getString(R.string.jsonerror);
							}
							ActionMessage actionMessage = new ActionMessage();
							actionMessage.setMessage(errorMsg);
							onApiError(-1, actionMessage);
						}
					}
				});
	}

	/**
	 * Every error path in this class reports through here with request id -1, so listeners cannot
	 * match an error to a callbackId.
	 */
	private void onApiError(int requestId, ActionMessage actionMessage) {
		if (idocumentManagecallbacks != null) {
			for (IDocumentManageCallback callback : idocumentManagecallbacks) {
				callback.onApiError(requestId, actionMessage);
			}
		}
	}

	/**
	 * Asks the server for the lock state of a document and reports the edit user and checked flag
	 * from resultMap. Each listener is called with its own getCallbackId() rather than the calback
	 * argument. A reply without resultMap gives no state callback; onApiFinished follows any
	 * reply, though not a network failure.
	 */
	public void onLockDocument(String id, final long calback) {
		mDocumentService.onLockDocument(id, 900).subscribeOn(Schedulers.io())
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
					public void onNext(JSONObject result) {
						if (result != null) {
							Gson gson = new Gson();
							JSONObject restree = null;
							try {
								restree = result.getJSONObject("resultMap");
								LogUtil.i("Status", restree.toString());
								DocumentStatus status = gson.fromJson(restree.toString(), DocumentStatus.class);
                                if (idocumentManagecallbacks != null) {
                                    for (IDocumentManageCallback callback : idocumentManagecallbacks) {
                                        callback.OnGetDocumentState(callback.getCallbackId(), status.getEditUser(), status.isChecked());
                                    }
                                }
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						onApiFinished();
					}
				});
	}

	/**
	 * Sends the unlock request; the reply is ignored apart from signalling onApiFinished.
	 */
	public void resolveDocumentLock(String id) {
		mDocumentService.resolveDocumentLock(id).subscribeOn(Schedulers.io())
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
					public void onNext(JSONObject result) {
						onApiFinished();
					}
				});
	}

	/**
	 * Loads full document details, stores them with their tags, attachment, relevances and share
	 * entries on a background thread, and reports the parsed document to listeners at once.
	 * Passing both modifyTime and module selects the incremental request variant.
	 */
	public void getDocumentInfo(final String fileId, final long callbackId, String modifyTime, Module module) {
		Observable<JSONObject> apiObservable;
		if(!TextUtils.isEmpty(modifyTime) && module != null){
			apiObservable = mDocumentServiceNew.getDocumentInfo(fileId, modifyTime, module);
		}else{
			apiObservable = mDocumentServiceNew.getDocumentInfo(fileId);
		}
		apiObservable.subscribeOn(Schedulers.io())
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
					public void onNext(JSONObject result) {
						try {
							if (result != null) {
								Gson gson = new Gson();
								// A permission message is reported through onApiPermissionError,
								// yet parsing continues; the reply must still hold document with
								// mainlines and tags arrays, or the JSONException skips the
								// success callback.
								if (result.has("actionMsg")) {
									isApiHasActionMessage(fileId, result, callbackId);

								}
								JSONObject restree = result.getJSONObject("document");
								JSONArray mainlinearray = restree.getJSONArray("mainlines");
								JSONArray tagArray = restree.getJSONArray("tags");
								final EDocument documentinfo = gson.fromJson(restree.toString(), EDocument.class);

								// The form is optional and attached to the document only when
								// present.
								if(result.has("form")){
									restree = result.getJSONObject("form");
									DocumentForm form = new Gson().fromJson(restree.toString(), DocumentForm.class);
									documentinfo.setDocumentForm(form);
								}

								Type listType = new TypeToken<ArrayList<Mainline>>() {}.getType();
								final ArrayList<Mainline> mainlineArray = new Gson().fromJson(mainlinearray.toString(), listType);
								Type tagType = new TypeToken<ArrayList<Tag>>() {}.getType();
								final ArrayList<Tag> tagInDocument = new Gson().fromJson(tagArray.toString(), tagType);

								documentinfo.setMainlines(mainlineArray);
								documentinfo.setTags(tagInDocument);
								documentinfo.setModule(Module.document);
								Thread thread = new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										// Storage replaces rather than merges: relevances for
										// fileId are deleted before the new ones are inserted, and
										// the participants, sharer, creater and primary share
										// entries are deleted before the reply's entries are
										// inserted. A failure is printed and leaves the later
										// steps undone.
										insertDocument(documentinfo);
										tagManage.updateTagLinkForTarget(documentinfo.getId(),tagInDocument,Module.document);

										AttachmentDao.getInstance(mContext).updateAttachment(documentinfo.getDocFile());

										//更新相关项中的数据
										revelanceManage.deleteRelevanceByObjectId(fileId);
										revelanceManage.insertRelevance(documentinfo.getRelevances());

										//删除成员对象
										employeeManage.deleteShareEntryByTargetIdAndType(documentinfo.getId(),ShareEntry.ShareType.participants);
										employeeManage.deleteShareEntryByTargetIdAndType(documentinfo.getId(),ShareEntry.ShareType.sharer);
										employeeManage.deleteShareEntryByTargetIdAndType(documentinfo.getId(),ShareEntry.ShareType.creater);
										employeeManage.deleteShareEntryByTargetIdAndType(documentinfo.getId(),ShareEntry.ShareType.primary);

										//插入最新的成员对象
										employeeManage.insertShareEntry(documentinfo.getShareEntrys());
									} catch (Exception e) {
										e.printStackTrace();
									} finally {
										Thread.currentThread().interrupt();
									}
								}
							});

							thread.start();
								// Listeners are notified right after the thread starts, not after
								// storage finishes.
								if (idocumentManagecallbacks != null) {
									for (IDocumentManageCallback callback : idocumentManagecallbacks) {
										callback.OnGetDocumentinfosuccess(documentinfo, callbackId);
									}
								}
							} else {
								// With no reply body, the cached copy from the database is
								// reported, which may be null.
								EDocument document = getDocument(fileId);
								if (idocumentManagecallbacks != null) {
									for (IDocumentManageCallback callback : idocumentManagecallbacks) {
										callback.OnGetDocumentinfosuccess(document, callbackId);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						onApiFinished();
					}
				});
	}

	/**
	 * Reports the summary of a document version, or an empty string when the reply has no
	 * documentVersion, through OnGetVersionDocumentContent; onApiFinished is not sent.
	 */
	public void getCheckDocumentVersionContent(String id) {
		mDocumentService.getCheckDocumentVersionContent(id).subscribeOn(Schedulers.io())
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
					public void onNext(JSONObject result) {
						if (result != null && result.has("documentVersion")) {
							String documentVersionContent = result.optJSONObject("documentVersion").optString("summary");
                            if (idocumentManagecallbacks != null) {
                                for (IDocumentManageCallback callback : idocumentManagecallbacks) {
                                    callback.OnGetVersionDocumentContent(documentVersionContent);
                                }
                            }
						} else {
                            if (idocumentManagecallbacks != null) {
                                for (IDocumentManageCallback callback : idocumentManagecallbacks) {
                                    callback.OnGetVersionDocumentContent("");
                                }
                            }
						}
					}
				});
	}

	public void getDocumentinfoFromDB(String fileId, long callBack) {
		EDocument documentinfo = getDocument(fileId);
        // Nothing is reported when the document is not cached.
        if (idocumentManagecallbacks != null && documentinfo != null) {
			for (IDocumentManageCallback callback : idocumentManagecallbacks) {
				callback.OnGetDocumentinfosuccess(documentinfo, callBack);
			}
		}
	}

	/**
	 * Transfers a document to a new owner, updates the stored document and its file from the
	 * reply, and then notifies listeners with OnChangeownerSuccess; a reply without document gives
	 * no callback but still sends onApiFinished.
	 */
	public void changeFileManager(String fileId, String ownerId, final long callBackId) {
		mDocumentService.changeFileManager(fileId, ownerId).subscribeOn(Schedulers.io())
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
					public void onNext(JSONObject result) {
						if (result != null) {
							try {
								JSONObject restree = result.getJSONObject("document");
								Gson gson = new Gson();
								final EDocument document = gson.fromJson(restree.toString(), EDocument.class);
								// The document is updated rather than inserted, so it is expected
								// to be cached already.
								updateDocument(document);
								AttachmentDao.getInstance(mContext).updateAttachment(document.getDocFile());

								if (idocumentManagecallbacks != null) {
									for (IDocumentManageCallback callback : idocumentManagecallbacks) {
										callback.OnChangeownerSuccess(document, callBackId);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						onApiFinished();
					}
				});
	}

	/**
	 * Creates an HTML document from a name, an optional folder id and type, and an optional
	 * mainline id, sent as form fields. On success the document is stored and listeners receive it
	 * together with a share parameter built from the reply.
	 */
	public void createDocument(final String name, Folder parentfolder, String mainlineId, final long callbackId) {
		final Map<String, Object> map = new HashMap<>();
		map.put("document.name", name);
		if (parentfolder != null) {
			if(!TextUtils.isEmpty(parentfolder.getId())) {
				map.put("folderId", parentfolder.getId()+"");
			}
			if(parentfolder.getType() != null){
				map.put("folderType", parentfolder.getType().name());
			}
		}
		if (!TextUtils.isEmpty(mainlineId)) {
			map.put("mainlineId", mainlineId);
		}
		mDocumentService.createDocument(map).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// A failed request is kept as a draft: the same field map and name are
						// passed to addRequestToDBAsDraft with this endpoint path.
						onApiFinished();
						showMessage(R.string.commit_faild_and_save_to_draft);
						e.printStackTrace();
						addRequestToDBAsDraft("app/km/document/htmlCreate.json", map, Module.document, "", name);
					}

					@Override
					public void onNext(JSONObject result) {
						if (result != null) {
							try {
								if (result.has("document")) {

									JSONObject restree = result.getJSONObject("document");
									Gson gson = new Gson();
									EDocument document = gson.fromJson(restree.toString(), EDocument.class);
									insertDocument(document);

									String sids = result.optString("sids");
									BatchShareParam param = null;
									// param stays null when the reply has no sids, so listeners
									// must accept a null share parameter.
									if (!TextUtils.isEmpty(sids) && document != null) {
										param = new BatchShareParam();
										// sids holds a JSON string whose USER, DEPARTMENT, GROUP
										// and ALL values become the share targets for the new
										// document; optString turns absent keys into empty
										// strings.
										JSONObject json = new JSONObject(sids);
										param.setDepartmentIds(json.optString("DEPARTMENT"));
										param.setEntityIds(document.getId());
										param.setEntryType(json.optString("ALL"));
										param.setGroupIds(json.optString("GROUP"));
										param.setModule(Module.document.name());
										param.setShareType(ShareEntry.ShareType.sharer.name());
										param.setSids(json.optString("USER"));
									}

									if (idocumentManagecallbacks != null) {
										for (IDocumentManageCallback callback : idocumentManagecallbacks) {
											callback.onHtmlCreateDocumentSuccess(document, param, callbackId);
										}
									}
								} else if (!isApiSuccess(result)) {
									// The exception leaves onNext and RxJava delivers it to
									// onError above, so a refused create is also saved as a draft
									// and onApiFinished comes from there instead of below.
									throw new CreateFailedException();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						onApiFinished();
					}
				});
	}

	/**
	 * Uploads a local file as a new document with a client-generated document id, reporting
	 * progress by broadcast. On success the document and its file are stored and listeners get
	 * OnCreateDocumentSuccess with the upload position and the server id; on failure they get
	 * onCreateDocumentFailed. onApiFinished is not sent either way.
	 */
	public void createDocument(final File file, String folderid, final int postion, Folder parentfolder, final String mainlineId) {
		final Map<String, Object> m = new HashMap<>();
		m.put("data", file);

		m.put("filename", file.getName());
        m.put("document.id", generateID());
		if (parentfolder != null) {
			if(!TextUtils.isEmpty(parentfolder.getId())) {
				m.put("folderId", parentfolder.getId()+"");
			}
			if(parentfolder.getType() != null){
				m.put("folderType", parentfolder.getType().name());
			}
		}
		if (!TextUtils.isEmpty(mainlineId)) {
			m.put("mainlineId", mainlineId);
		}
		MultipartBody.Part fpart = Utility.formatUploadFileBody("data", file,
                ProgressRequestBody.create(MediaType.parse("multipart/form-data"),
                        file, new ProgressRequestBody.UploadCallback() {
                    @Override
                    public void onProgressUpdate(long bytesWritten, long contentLength) {
                        // Each progress step broadcasts the list position with bytes written and
                        // total size, so an upload list can update the matching row.
                        Intent it = new Intent();
                        it.putExtra("index", postion);
                        it.putExtra("bytesWritten", bytesWritten);
                        it.putExtra("totalSize", contentLength);
                        it.setAction("com.zalmevel.teams.updataprogress");
                        mContext.sendBroadcast(it);
                    }
                }));
		mDocumentService.createDocument(m, fpart).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

						if (idocumentManagecallbacks != null) {
							for (IDocumentManageCallback callback : idocumentManagecallbacks) {
								callback.onCreateDocumentFailed(file, postion);
							}
						}
					}

					@Override
					public void onNext(JSONObject result) {
						// Image files are handed to FileUtils.deleteCarmerImage as soon as any
						// reply arrives, before the reply is parsed.
						if (file != null && file.exists() && !TextUtils.isEmpty(file.getAbsolutePath())
								&& !TextUtils.isEmpty(file.getName()) && FileUtils.isImage(file.getName())) {
							FileUtils.deleteCarmerImage(mContext,file.getAbsolutePath());
						}
						try {
							JSONObject restree = result.getJSONObject("document");
							Gson gson = new Gson();
							EDocument document = gson.fromJson(restree.toString(), EDocument.class);
							insertDocument(document);
							AttachmentDao.getInstance(mContext).insertAttachment(document.getDocFile());

							// Only uploads with a mainline broadcast the new document id and
							// module.
							if(!TextUtils.isEmpty(mainlineId)){
								Intent intent = new Intent("com.zalmevel.teams.target.create.items");
								intent.putExtra("TASK_ID", document.getId());
								intent.putExtra("MODULE", Module.document.name());
								mContext.sendBroadcast(intent);
							}
							if (idocumentManagecallbacks != null) {
								for (IDocumentManageCallback callback : idocumentManagecallbacks) {
									callback.OnCreateDocumentSuccess(file, postion, document.getId());
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Deletes a document on the server; only listeners are told, and the local row is left as is.
	 */
	public void deleteDocument(String fileid, final long callbackid) {
		OperatingDocument(fileid, "DELETE", null, null, callbackid);
	}

	/**
	 * Each edit wrapper names the document field to change: summary for content, name for the
	 * title and formData for a form binding.
	 */
	public void amendDoucemntContent(String fileid, String contenvalue, final long callback) {
		OperatingDocument(fileid, "PUT", contenvalue, "summary",callback);

	}

	public void amendDocuementTitle(String fileid, String titlevalue, final long callback) {
		OperatingDocument(fileid, "PUT", titlevalue, "name",callback);
	}

	public void bindFormData(String fileid, String formDataPersistId, long callback){
		OperatingDocument(fileid, "PUT", formDataPersistId, "formData",callback);
	}

	/**
	 * Sends one edit or delete as a form. For a title change the fields are id, filed "name",
	 * document.name with the new value, createNewVersion true and _method "PUT"; a delete carries
	 * no field values. DELETE replies report OnDeleteDocumentsuccess with the id and PUT replies
	 * report the returned document; neither updates the local store or sends onApiFinished.
	 */
	private void OperatingDocument(final String documentId, final String oPeratingType,
			String contentValue, String filed, final long callback) {
		Map<String, Object> param = new HashMap<>();
		param.put("id", documentId);
		if (filed != null) {
			param.put("filed", filed);
			param.put("document." + filed, contentValue);
		}
		// createNewVersion is sent as true for every edit and delete routed through here.
		param.put("createNewVersion", true);
		param.put("_method", oPeratingType);
		filterNullValue(param);
		mDocumentService.OperatingDocument(documentId, param).subscribeOn(Schedulers.io())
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
					public void onNext(JSONObject result) {
						if (result != null) {
							if (oPeratingType.equals("DELETE")) {
								for (IDocumentManageCallback callbacks : idocumentManagecallbacks) {
									callbacks.OnDeleteDocumentsuccess(documentId, callback);
								}
							} else if (oPeratingType.equals("PUT")) {
								// A PUT reply without document gives no callback.
								try {
									JSONObject restree = result.getJSONObject("document");
									Gson gson = new Gson();
									EDocument document = gson.fromJson(restree.toString(), EDocument.class);
									for (IDocumentManageCallback callbacks : idocumentManagecallbacks) {
										callbacks.OnUpdateDocumentSuccess(document, callback);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
	}

	/**
	 * Reports whether a document may be shared. The answer is true unless the reply carries a
	 * documentSetting object, in which case property decides; optBoolean accepts true, false or
	 * their string forms and gives false when property is missing, so {"documentSetting":{}}
	 * reports false.
	 */
	public void getDocumentSharePermission(String documentId, final long callBackId) {
		mDocumentService.getDocumentSharePermission(documentId).subscribeOn(Schedulers.io())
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
					public void onNext(JSONObject result) {
						boolean isShare = true;
						if (result != null && result.has("documentSetting")) {
							JSONObject setting = result.optJSONObject("documentSetting");
							if (setting != null) {
								isShare = setting.optBoolean("property");
							}
						}

						for (IDocumentManageCallback idocumentManageCallback : idocumentManagecallbacks) {
							idocumentManageCallback.onReturnDocumentPermission(callBackId, isShare);
						}

					}
				});
	}

	/**
	 * Asks for an external share link of kind "document"; listeners get onCreateShareLinkSuccess
	 * with a DocumentShareOutVo when shareOut is present and onCreateShareLinkFaile for any other
	 * reply. A network failure is only printed.
	 */
	public void createShareOutLink(String moduleId,String module) {
		mDocumentService.createShareOutLink("document", moduleId, module).subscribeOn(Schedulers.io())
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
					public void onNext(JSONObject result) {
						if (result != null) {
							if (result.has("shareOut")) {
								DocumentShareOutVo shareOutVo = new DocumentShareOutVo(result.optJSONObject("shareOut"));
								for (IDocumentManageCallback callback : idocumentManagecallbacks) {
									callback.onCreateShareLinkSuccess(shareOutVo);
								}
							} else {
								for (IDocumentManageCallback callback : idocumentManagecallbacks) {
									callback.onCreateShareLinkFaile();
								}
							}
						} else {
							for (IDocumentManageCallback callback : idocumentManagecallbacks) {
								callback.onCreateShareLinkFaile();
							}
						}
					}
				});
	}

	/**
	 * Removes the external share link with "DELETE" as the method value; success and failure are
	 * reported the same way as for creation.
	 */
	public void deleteShareOutLink(String moduleId) {
		mDocumentService.deleteShareOutLink("document", moduleId, "DELETE").subscribeOn(Schedulers.io())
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
					public void onNext(JSONObject result) {
						if (result != null) {
							if (result.has("shareOut")) {
								DocumentDeleteLinkVo deleteLinkVo = new DocumentDeleteLinkVo(result.optJSONObject("shareOut"));
								for (IDocumentManageCallback callback : idocumentManagecallbacks) {
									callback.onDeleteShareLinkSuccess(deleteLinkVo);
								}
							} else {
								for (IDocumentManageCallback callback : idocumentManagecallbacks) {
									callback.onDeleteShareLinkFaile();
								}
							}
						} else {
							for (IDocumentManageCallback callback : idocumentManagecallbacks) {
								callback.onDeleteShareLinkFaile();
							}
						}
					}
				});
	}

	/**
	 * Fetches who may create documents in a folder; company folders are addressed by the literal
	 * id "company", and folder must not be null. Here map comes before subscribeOn and observeOn,
	 * so parsing runs on the IO thread. The Observable emits null when the reply cannot be parsed.
	 */
	public Observable<DocumentCreateAuthSetting> getCreateDocAuth(Folder folder) {
		return mDocumentServiceNew.getCreateDocAuth(folder.getType() == FolderType.company ? "company" : folder.getId())
				.map(new Func1<JSONObject, DocumentCreateAuthSetting>() {
					@Override
					public DocumentCreateAuthSetting call(
							JSONObject jsonObject) {
						try {
							return resolveCreateAuthSetting(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return null;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Same as getCreateDocAuth, for the right to create subfolders.
	 */
	public Observable<DocumentCreateAuthSetting> getCreateFolderAuth(Folder folder) {
		return mDocumentServiceNew.getCreateFolderAuth(folder.getType() == FolderType.company ? "company" : folder.getId())
				.map(new Func1<JSONObject, DocumentCreateAuthSetting>() {
					@Override
					public DocumentCreateAuthSetting call(
							JSONObject jsonObject) {
						try {
							return resolveCreateAuthSetting(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return null;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Builds a DocumentCreateAuthSetting from the reply. documentSetting.property is itself a JSON
	 * string holding comma-separated USER, DEPARTMENT and GROUP ids plus an ALL marker; a missing
	 * key throws JSONException to the caller.
	 */
	private DocumentCreateAuthSetting resolveCreateAuthSetting(JSONObject jsonObject) throws JSONException {
		DocumentCreateAuthSetting setting = new DocumentCreateAuthSetting();
		if (jsonObject.has("documentSetting")) {
			JSONObject documentSetting = jsonObject.getJSONObject("documentSetting");
			JSONObject settingObj = new JSONObject(documentSetting.getString("property"));
			// split keeps one empty element for an empty input, which remove("") then discards: ""
			// gives no ids and "a,b" gives a and b.
			setting.userIds.addAll(Arrays.asList(settingObj.getString("USER").split(",")));
			setting.userIds.remove("");
			setting.deptIds.addAll(Arrays.asList(settingObj.getString("DEPARTMENT").split(",")));
			setting.deptIds.remove("");
			setting.groupIds.addAll(Arrays.asList(settingObj.getString("GROUP").split(",")));
			setting.groupIds.remove("");
			// Only the exact value "all" selects everyone.
			setting.selectAll = "all".equals(settingObj.getString("ALL"));
		}
		// Both flags are false when the reply omits them.
		setting.syncSubfolder =  jsonObject.has("synChildren") && jsonObject.getBoolean("synChildren");
		setting.retainOriginAuth = jsonObject.has("keepOldShare") && jsonObject.getBoolean("keepOldShare");
		return setting;
	}

	/**
	 * Fetches the download rule for a folder; an empty folder id addresses the company level, so
	 * this check uses the id rather than the folder type. The map runs on the IO thread, and a
	 * failed reply emits a setting with nothing filled in here.
	 */
	public Observable<DocumentDownloadSetting> getFolderDownloadSetting(Folder folder) {
		return mDocumentService.getFolderDownloadSetting(TextUtils.isEmpty(folder.getId()) ? "company" : folder.getId())
				.subscribeOn(Schedulers.io())
				.map(new Func1<JSONObject, DocumentDownloadSetting>() {
					@Override
					public DocumentDownloadSetting call(JSONObject jsonObject) {
						DocumentDownloadSetting setting = new DocumentDownloadSetting();
						try {
							if (isApiSuccess(jsonObject)) {
								String property;
								JSONObject obj;
								if(jsonObject.has("documentSetting") &&
										(obj = jsonObject.getJSONObject("documentSetting"))
												.has("property")){
									property = obj.getString("property");
								}
								else {
									// With no documentSetting.property the folder allows
									// downloads.
									property = "true";
								}
								// "true" allows everyone, "false" allows no one, and any other
								// value means only the listed people.
								if("true".equals(property)){
									setting.setAllowType(DocumentDownloadSetting.AllowType.allow);
								}else if("false".equals(property)){
									setting.setAllowType(DocumentDownloadSetting.AllowType.disallow);
								}else{
									setting.setAllowType(DocumentDownloadSetting.AllowType.allowPeople);
								}
								Gson gson = new Gson();
								List<EmployeeInfo> peopleList = null;
								List<Department> deptList = null;
								List<OrgGroup> groupList = null;
								if(jsonObject.has("employees")){
									Type listType = new TypeToken<ArrayList<EmployeeInfo>>() {}.getType();
									peopleList = gson.fromJson(jsonObject.getJSONArray("employees").toString(), listType);
								}
								if(jsonObject.has("departments")){
									Type listType = new TypeToken<ArrayList<Department>>() {}.getType();
									deptList = gson.fromJson(jsonObject.getJSONArray("departments").toString(), listType);
								}
								if(jsonObject.has("groups")){
									Type listType = new TypeToken<ArrayList<OrgGroup>>() {}.getType();
									groupList = gson.fromJson(jsonObject.getJSONArray("groups").toString(), listType);
								}

								// Missing lists become empty lists so the setting never carries
								// null lists.
								if(peopleList == null){
									peopleList = new ArrayList<>();
								}
								if(deptList == null){
									deptList = new ArrayList<>();
								}
								if(groupList == null){
									groupList = new ArrayList<>();
								}
								boolean selectAll = jsonObject.has("all") && "all".equals(jsonObject.getString("all"));
								setting.setAllowPeopleList(peopleList);
								setting.setAllowDeptList(deptList);
								setting.setAllowGroupList(groupList);
								setting.setAllowAll(selectAll);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return setting;
					}
				})
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Saves who may create documents, or subfolders when isFolder is true, in a folder. The lists
	 * are joined into the same property string resolveCreateAuthSetting reads back: users [u1,u2],
	 * no departments, group g and selectAll false give
	 * {"USER":"u1,u2","DEPARTMENT":"","GROUP":"g","ALL":""}. The Observable emits the server's
	 * success flag, or false when it cannot be read.
	 */
	public Observable<Boolean> saveDocumentCreateSetting(Folder parent,
														 boolean isFolder,
														 boolean syncSubfolder,
														 boolean retainOriginAuth,
														 List<String> userIds,
														 List<String> deptIds,
														 List<String> groupIds,
														 boolean selectAll) {
		Map<String, Object> map = new HashMap<>();
		// Company folders are addressed by "company", matching getCreateDocAuth.
		map.put("folder.id", parent.getType() == FolderType.company ? "company" : parent.getId());
		map.put("synChildren", syncSubfolder);
		map.put("keepOldShare", retainOriginAuth);
		JSONObject selectValue = new JSONObject();
		try {
			selectValue.put("USER", TextUtils.join(",", userIds));
			selectValue.put("DEPARTMENT", TextUtils.join(",", deptIds));
			selectValue.put("GROUP", TextUtils.join(",", groupIds));
			selectValue.put("ALL", selectAll ? "all" : "");
		}catch (Exception e){
			e.printStackTrace();
		}
		map.put("documentSetting.property", selectValue.toString());
		Observable<JSONObject> apiObservable = isFolder
				? mDocumentServiceNew.saveFolderCreateSetting(map) : mDocumentServiceNew.saveDocumentCreateSetting(map);
		return apiObservable.map(new Func1<JSONObject, Boolean>() {
			@Override
			public Boolean call(JSONObject jsonObject) {
				try {
					return isApiSuccess(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Stores value as the folder's download mode; an empty folder id addresses the company level,
	 * matching getFolderDownloadSetting. Emits the success flag, or false when it cannot be read.
	 */
	public Observable<Boolean> saveFolderDownloadSettingType(Folder parent, final String value) {
		return mDocumentService.saveFolderDownloadSettingType(value, TextUtils.isEmpty(parent.getId()) ? "company" : parent.getId())
				.map(
						new Func1<JSONObject, Boolean>() {
							@Override
							public Boolean call(JSONObject jsonObject) {
								try {
									return isApiSuccess(jsonObject);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								return false;
							}
						}
				).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Saves the people allowed to download from a folder, using the same USER, DEPARTMENT, GROUP
	 * and ALL property shape as the create settings. Here map follows observeOn, so the success
	 * check runs on the main thread.
	 */
	public Observable<Boolean> saveFolderDownloadAllowedUsers(Folder parent,
																					 List<String> userIds,
																					 List<String> deptIds,
																					 List<String> groupIds,
																					 boolean selectAll) {
		Map<String, Object> map = new HashMap<>();
		JSONObject selectValue = new JSONObject();
		try {
			selectValue.put("USER", TextUtils.join(",", userIds));
			selectValue.put("DEPARTMENT", TextUtils.join(",", deptIds));
			selectValue.put("GROUP", TextUtils.join(",", groupIds));
			selectValue.put("ALL", selectAll ? "all" : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("folder.id", TextUtils.isEmpty(parent.getId()) ? "company" : parent.getId());
		map.put("documentSetting.property", selectValue.toString());
		filterNullValue(map);
		return mDocumentService.saveFolderDownloadAllowedUsers(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(
						new Func1<JSONObject, Boolean>() {
			@Override
			public Boolean call(JSONObject jsonObject) {
				try {
					return isApiSuccess(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
	}

	/**
	 * Loads the custom fields usable in advanced document search. On each reply listeners receive
	 * a list after onApiFinished has been sent, empty when the server reported failure or
	 * docFreeList was missing.
	 */
	public void getDocumentAdvancedSearchConditions() {
		mDocumentService.getDocumentAdvancedSearchConditions()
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
					public void onNext(JSONObject json) {
						onApiFinished();
						List<SearchCondition> list = null;
						try {
							if(isApiSuccess(json)) {
								Gson gson = new Gson();
								JSONArray jsonList = json.getJSONArray("docFreeList");
								Type listType = new TypeToken<ArrayList<SearchCondition>>() {
								}.getType();
								list = gson.fromJson(jsonList.toString(), listType);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(list == null){
							list = new ArrayList<>();
						}
						if(idocumentManagecallbacks != null && !idocumentManagecallbacks.isEmpty()){
							for(IDocumentManageCallback callback: idocumentManagecallbacks){
								callback.onGetDocumentAdvancedSearchConditions(list);
							}
						}
					}
				});
	}

	/**
	 * Loads the user's notes in a single request for page 1 with up to 1000 items, converts each
	 * NoteDocument into an EDocument, and delivers the list only to the widget callback;
	 * registered listeners get just onApiFinished.
	 */
	public void getNoteList() {
		SearchParam param = new SearchParam();
		param.setPageNo(String.valueOf(1));
		param.setPageSize(String.valueOf(1000));
		mDocumentService.getNoteList(param)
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
					public void onNext(JSONObject json) {
						onApiFinished();
						ArrayList<EDocument> result = new ArrayList<>();
						boolean parsed = false;
						try {
							if(isApiSuccess(json) && json.has("page")){
								JSONObject pageObj = json.getJSONObject("page");
								if(pageObj.has("result")) {
									JSONArray results = pageObj.getJSONArray("result");
									Type listType = new TypeToken<ArrayList<NoteDocument>>() {
									}.getType();
									List<NoteDocument> noteDocList = new Gson().fromJson(results.toString(), listType);
									for (NoteDocument noteDocument : noteDocList) {
										result.add(NoteDocument.transformNoteDocument(noteDocument));
									}
									parsed = true;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The cache is reset only when a list was parsed from a successful
						// response; an empty parsed list still clears it.
						if (parsed) {
							documentDao.resetMyNotesDocument(result);
						}
						// The widget gets a list on every reply, empty when parsing failed.
						if(mWidgetCallback!=null){
							mWidgetCallback.onGetNoteListSuccess(result);
						}
					}
				});
	}

	/**
	 * Creates a note with a file sent as the multipart part "data". The Observable emits the
	 * created document, or null when the server reports failure or sends no document; parsing runs
	 * on the IO thread.
	 */
	public Observable<EDocument> createNote(String title, String content, File file) {
		MultipartBody.Part part = Utility.formatUploadFileBody("data", file, RequestBody.create(MediaType.parse("multipart/form-data"), file));
		return mDocumentService.createNote(title, content, part)
				.subscribeOn(Schedulers.io())
				.map(new Func1<JSONObject, EDocument>() {
					@Override
					public EDocument call(JSONObject json) {
						try {
							if(isApiSuccess(json)){
								return json.has("document") ? new Gson().fromJson(json.getJSONObject("document").toString(), EDocument.class) : null;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return null;
					}
				}).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Text-only variant of createNote with the same null rules.
	 */
	public Observable<EDocument> createNote(String title, String content) {
		return mDocumentService.createNote(title, content).subscribeOn(Schedulers.io()).map(new Func1<JSONObject, EDocument>() {
			@Override
			public EDocument call(JSONObject json) {
				try {
					if (isApiSuccess(json)) {
						return json.has("document") ? new Gson().fromJson(json.getJSONObject("document").toString(), EDocument.class) : null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		}).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Loads one note and reports it through onGetNoteDetailSuccess only when the reply is
	 * successful and holds a document; onApiFinished follows any reply.
	 */
	public void getNoteDetail(String documentId) {
		mDocumentService.getNoteDetail(documentId)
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
					public void onNext(JSONObject json) {
						try {
							if(json != null && isApiSuccess(json) && json.has("document")){
								EDocument document = new Gson().fromJson(json.getJSONObject("document").toString(), EDocument.class);
								if(idocumentManagecallbacks != null && !idocumentManagecallbacks.isEmpty()){
									for(IDocumentManageCallback callback: idocumentManagecallbacks){
										callback.onGetNoteDetailSuccess(document);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						onApiFinished();
					}
				});
	}

	/**
	 * Pins a document, or removes the pin when action is "cancel", by choosing the endpoint path.
	 * The reply body is not inspected: every reply reaches listeners as the do_top_success text,
	 * and network failures are only printed.
	 */
	public void doTopDocument(String documentId, String action) {
		String url = "cancel".equals(action)?"/app/documenttop/topDelete.json":"app/documenttop/topOne.json";
		mDocumentService.doTopDocument(url,documentId)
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
					public void onNext(JSONObject json) {
						if(idocumentManagecallbacks != null && !idocumentManagecallbacks.isEmpty()){
							for(IDocumentManageCallback callback: idocumentManagecallbacks){
								callback.onDoTopOrCancelTopSuccess(mContext.getResources().getString(R.string.do_top_success));
							}
						}
					}
				});
	}

	/**
	 * Tells each listener that a request has finished so it can stop showing progress.
	 */
	private void onApiFinished() {
		if (idocumentManagecallbacks != null) {
			for (IDocumentManageCallback callback : idocumentManagecallbacks) {
				callback.onApiFinished();
			}
		}
	}
	
	@Override
	public boolean isExists(String documentid) {

		return documentDao.isExists(documentid);
	}

	@Override
	public void insertDocument(EDocument document) {
		documentDao.insertDocument(document);
	}

	@Override
	public void insertDocument(ArrayList<EDocument> documents) {
		documentDao.insertDocument(documents);
	}

	/**
	 * Ids are joined with commas for the DAO; ["a","b"] becomes "a,b".
	 */
	public List<EDocument> loadDocumentByIds(List<String> ids) {
		return documentDao.loadDocumentsByIds(TextUtils.join(",", ids));
	}

	@Override
	public void updateDocument(EDocument documents) {
		documentDao.updateDocument(documents);

	}

	@Override
	public void updateDocument(ArrayList<EDocument> documents) {

	}

	/**
	 * Soft delete: the document is flagged deleted and written back through updateDocument rather
	 * than removed.
	 */
	@Override
	public void deleteDocument(EDocument document) {
		document.setDeleted(true);
		this.updateDocument(document);
	}

	@Override
	public EDocument getDocument(String documentid) {

		return documentDao.getDocument(documentid);
	}

	@Override
	public void clearDocument(String ownerid) {

	}

	@Override
	public ArrayList<EDocument> getAllDocument(String ownerid, String folderType, String folderId,
			int state, int pageSize, String filter) {
		return documentDao.getAllDocument(ownerid, folderType, folderId,  state, pageSize, filter);

	}
	
	/**
	 * Reports the actionMsg object, parsed as an ActionMessage, to every listener through
	 * onApiPermissionError, then returns the base class's verdict. Here actionMsg must be a JSON
	 * object; a string value makes getJSONObject throw.
	 */
	@Override
	protected boolean isApiHasActionMessage(String requestId,
			JSONObject json, long callback) throws JSONException {
		if (json.has("actionMsg")) {
			JSONObject resultObj = json.getJSONObject("actionMsg");

			Gson gson = new Gson();
			ActionMessage message = gson.fromJson(resultObj.toString(),
					ActionMessage.class);
			if (idocumentManagecallbacks != null) {
				for (IDocumentManageCallback callbacks : idocumentManagecallbacks) {
					callbacks.onApiPermissionError(requestId, message);
				}
			}
		}
		return super.isApiHasActionMessage(requestId, json);
	}

	@Override
	public void updateDocument(List<EDocument> documents, List<String> doucmentIds) {
		documentDao.updateDocument(documents, doucmentIds);
	}

	@Override
	public ArrayList<EDocument> getAllUnreadDocuments(String ownerid, int pageSize, int pageNo) {
		return documentDao.getAllUnreadDocuments(ownerid, pageSize, pageNo);
	}
	@Override
	public ArrayList<EDocument> loadDocumentsByMainline(String mainlineId) {
		return documentDao.loadDocumentsByMainline(mainlineId);
	}

	@Override
	public boolean isExistsFolder(String folderId) {

		return documentDao.isExistsFolder(folderId);
	}

	/**
	 * Used for every folder list and single folder taken from a reply in this class.
	 */
	@Override
	public void insertFolder(Folder folder) {
		documentDao.insertFolder(folder);
	}

	@Override
	public void insertFolder(ArrayList<Folder> folders) {
		documentDao.insertFolder(folders);
	}

	@Override
	public void updateFolder(Folder folder) {
		documentDao.updateFolder(folder);
	}

	@Override
	public void updateFolder(ArrayList<Folder> folder) {

	}

	@Override
	public void deleteFolder(Folder folder) {
		documentDao.deleteFolder(folder);
	}

    /**
     * Loads the attachments of a document. The reply lists documents under docs, and only the
     * attachments of the entry whose id matches this document are collected; docs [A, B] with
     * document B yields B's attachments. Listeners and onApiFinished are reached only when the
     * reply has docs, the latter in finally even if parsing fails.
     */
    public void getAttachmentsByDocumentIds(final EDocument document,final long callbackId) {
        mDocumentService.getAttachmentsByDocumentIds(document.getId())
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
                    public void onNext(JSONObject json) {
                        if(json != null && json.has("docs")){
                            try {
                                Gson gson = new Gson();
                                JSONArray jsonArray = json.getJSONArray("docs");
                                Type listType = new TypeToken<ArrayList<EDocument>>() {}.getType();
                                List<EDocument> documents = gson.fromJson(jsonArray.toString(), listType);
                                List<Attachment> attachmentList = new ArrayList<>();
                                if(documents != null && !documents.isEmpty()){
                                    for(EDocument doc: documents){
                                        // Each returned doc must have an id, or the comparison
                                        // throws and listeners are skipped.
                                        if(doc.getId().equals(document.getId())){
                                            if(doc.getAttachments() != null) {
                                                attachmentList.addAll(doc.getAttachments());
                                            }
                                        }
                                    }
                                }
                                if(idocumentManagecallbacks != null){
                                    for(IDocumentManageCallback callback: idocumentManagecallbacks){
                                        callback.OnGetAttachmentsByDocumentId(attachmentList,callbackId,document);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            finally {
                                onApiFinished();
                            }
                        }
                    }
                });
    }

    /**
     * Observable form of getAttachmentsByDocumentIds with the same id filter; it emits an empty
     * list for a reply without docs or one that fails to parse, and the filter runs on the main
     * thread.
     */
    public Observable<ArrayList<Attachment>> rxAttachmentsByDocumentId(final String documentId) {
        return mDocumentService.getAttachmentsByDocumentIds(documentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JSONObject, ArrayList<Attachment>>() {
                    @Override
                    public ArrayList<Attachment> call(JSONObject json) {
                        ArrayList<Attachment> attachmentList = new ArrayList<>();
                        if(json != null && json.has("docs")){
                            try {
                                Gson gson = new Gson();
                                JSONArray jsonArray = json.getJSONArray("docs");
                                Type listType = new TypeToken<ArrayList<EDocument>>() {}.getType();
                                List<EDocument> documents = gson.fromJson(jsonArray.toString(), listType);
                                if(documents != null && !documents.isEmpty()){
                                    for(EDocument doc: documents){
                                        if(doc.getId().equals(documentId)){
                                            if(doc.getAttachments() != null) {
                                                attachmentList.addAll(doc.getAttachments());
                                            }
                                        }
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        return attachmentList;
                    }
                });
    }

    @Override
	public Folder loadFolderById(String folderid) {

		return documentDao.loadFolderById(folderid);
	}

	@Override
	public List<Folder> getAllFolder() {
		
		return documentDao.getAllFolder();
	}

	@Override
	public ArrayList<Folder> getAllFolder(Folder parentFolder, String userId) {

		return documentDao.getAllFolder(parentFolder, userId);
	}

	/**
	 * Called before refreshed children are inserted so stale children of this parent do not
	 * survive.
	 */
	@Override
	public void deleteFolderByParent(Folder parentFolder, String userId) {

		documentDao.deleteFolderByParent(parentFolder, userId);

	}

	@Override
	public ArrayList<EDocument> getAllFolderDocuments(String ownerid, String folderType,
			int pageSize, int pageNo, String filter, String folderId) {


            return documentDao.getAllFolderDocuments(ownerid, folderType, pageSize, pageNo, filter, folderId);

	}

	@Override
	public ArrayList<EDocument> getAllAttachDocuments(String folderType, String attachId,
			int pageSize, int pageNo, String filter) {

            return documentDao.getAllAttachDocuments(folderType, attachId, pageSize, pageNo, filter);

	}

	@Override
	public ArrayList<EDocument> getAllNotesDocuments(String folderType, String ownerId, int pageSize,
			int pageSize1, String filter) {

        return documentDao.getAllNotesDocuments(folderType, ownerId, pageSize, pageSize1, filter);
	}

	@Override
	public ArrayList<EDocument> getAllGenDocuments(String folderType, String ownerId, int pageSize, int pageSize1,
			String filter) {

        return documentDao.getAllGenDocuments(folderType, ownerId, pageSize, pageSize1, filter);
	}

	@Override
	public ArrayList<EDocument> getAllCompanyDocuments(String folderType, String ownerId, int pageSize, int pageSize1,
			String filter){

        return documentDao.getAllCompanyDocuments(folderType, ownerId, pageSize, pageSize1, filter);
	}

	/**
	 * Reads the saved document list view setting under the config key doclistview.view and reports
	 * its configValue, an empty string when absent, through onReturnViewConfig. A reply without
	 * config gives no callback.
	 */
	public void queryDocListView(final long callBackId){
		Map<String, Object> param = new HashMap<>();
		param.put("configKey", "doclistview.view");
		mDocumentService.queryDocListView(param)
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
					public void onNext(JSONObject json) {
						if(json != null){
							try {
								JSONObject config = json.optJSONObject("config");
								if(config != null) {
									String viewString = config.optString("configValue");
									if (idocumentManagecallbacks != null && !idocumentManagecallbacks.isEmpty()) {
										for (IDocumentManageCallback callback : idocumentManagecallbacks) {
											callback.onReturnViewConfig(callBackId, viewString);
										}
									}
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Saves listViewStr under the same config key queryDocListView reads; the reply only triggers
	 * onApiFinished.
	 */
	public void updateDocListView(String listViewStr){
		mDocumentService.updateDocListView("doclistview.view", listViewStr)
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
						onApiFinished();
					}
				});
	}

	/**
	 * Reads a folder's default share targets and reports them as a BatchShareParam for the
	 * document module and sharer type, with entity ids left unset. An empty property or a missing
	 * documentSetting ends without any callback.
	 */
	public void getDocumentDefaultShare(final long callbackId, String folderId){
		mDocumentServiceNew.getDocumentDefaultShare(folderId)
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
					public void onNext(JSONObject json) {
						if(json != null){
							try {
								JSONObject documentSetting = json.optJSONObject("documentSetting");
								if(documentSetting != null) {
									String property = documentSetting.optString("property");
									if(TextUtils.isEmpty(property)){
										return;
									}
									BatchShareParam param = new BatchShareParam();
									JSONObject propertyJson = new JSONObject(property);
									param.setDepartmentIds(propertyJson.optString("DEPARTMENT"));

									param.setEntryType(propertyJson.optString("ALL"));
									param.setGroupIds(propertyJson.optString("GROUP"));
									param.setModule(Module.document.name());
									param.setShareType(ShareEntry.ShareType.sharer.name());
									param.setSids(propertyJson.optString("USER"));

									if (idocumentManagecallbacks != null && !idocumentManagecallbacks.isEmpty()) {
										for (IDocumentManageCallback callback : idocumentManagecallbacks) {
											callback.onReturnDocumentDefaultShare(callbackId, param);
										}
									}
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Sends a batch share built by serializing param with Gson into a JSONObject; if that fails
	 * the request carries a null body. The reply only triggers onApiFinished.
	 */
	public void batchShare(BatchShareParam param){
		JSONObject jsonObject = null;
		Gson gson = new Gson();
		try {
			jsonObject = new JSONObject(gson.toJson(param));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mDocumentServiceNew.batchShare(jsonObject)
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
						onApiFinished();
					}
				});
	}

	/**
	 * Loads the left menu entries for a module object and reports them both as an ordered list and
	 * as a map keyed by target id. A null module sends nothing, and an empty or missing leftMenus
	 * array gives no callback.
	 */
	public void queryLeftMenu(final long callBackId, Module module, String moduleId){
		if(module == null){
			return;
		}
		mDocumentServiceNew.queryLeftMenu(module.name(), moduleId)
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
					public void onNext(JSONObject json) {
						if(json != null){
							try {
								JSONArray jsonArray = json.optJSONArray("leftMenus");
								if(jsonArray != null && jsonArray.length() > 0){
									ArrayList<LeftMenuVo> leftmenuList = new ArrayList<>();
									Map<String,LeftMenuVo> leftMenuMap = new HashMap<String,LeftMenuVo>();
									Gson gson = new Gson();
									for(int i=0;i<jsonArray.length();i++){
										JSONObject jsonObject = jsonArray.optJSONObject(i);
										if(jsonObject != null){
											LeftMenuVo leftmenu = gson.fromJson(jsonObject.toString(), LeftMenuVo.class);
											if(leftmenu != null){
												// Entries sharing a target id all stay in the list,
												// but the map keeps only the last of them.
												leftMenuMap.put(leftmenu.getTargetId(),leftmenu);
												leftmenuList.add(leftmenu);
											}
										}
									}
									if (idocumentManagecallbacks != null && !idocumentManagecallbacks.isEmpty()) {
										for (IDocumentManageCallback callback : idocumentManagecallbacks) {
											callback.onReturnDocumentLeftMenus(callBackId,leftmenuList,leftMenuMap);
										}
									}
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Refreshes the subfolders of folder by posting {"folder":{"id":...}}, or an empty body when
	 * folder is null. A reply with folders replaces the cached children and reaches listeners
	 * through onQueryFolderById.
	 */
	public void queryFolderById(final long callbackId, final Folder folder, final String userId){
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject folderObj = new JSONObject();
			if(folder != null) {
				folderObj.put("id", folder.getId());
				jsonObject.put("folder", folderObj);
			}
		}catch (JSONException e){
			e.printStackTrace();
		}

		mDocumentServiceNew.queryFolderById(jsonObject)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
						// onQueryFolderCallback fires on completion and on error, so listeners get
						// one end signal, after onQueryFolderById when that was sent.
						if (idocumentManagecallbacks != null && !idocumentManagecallbacks.isEmpty()) {
							for (IDocumentManageCallback callback : idocumentManagecallbacks) {
								callback.onQueryFolderCallback(callbackId);
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						if (idocumentManagecallbacks != null && !idocumentManagecallbacks.isEmpty()) {
							for (IDocumentManageCallback callback : idocumentManagecallbacks) {
								callback.onQueryFolderCallback(callbackId);
							}
						}
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						if(jsonObject != null) {
							ArrayList<Folder> ret;
							JSONArray jsonList;
							Gson gson = new Gson();
							if( (jsonList = jsonObject.optJSONArray("folders")) != null) {
								Type listType = new TypeToken<ArrayList<Folder>>() {
								}.getType();
								ret = gson.fromJson(jsonList.toString(), listType);
								// The cache for this parent and user is cleared before insertion
								// so stale children do not survive.
								deleteFolderByParent(folder, userId);
								insertFolder(ret);
								if (idocumentManagecallbacks != null && !idocumentManagecallbacks.isEmpty()) {
									for (IDocumentManageCallback callback : idocumentManagecallbacks) {
										callback.onQueryFolderById(callbackId,ret);
									}
								}
							}
						}
					}
				});
	}

	/**
	 * Runs a document search from a SearchParam serialized with Gson. A null param or failed
	 * serialization returns silently, with no end signal. Results are handled like
	 * getDocumentList: module tagging, watch-state sync, background storage and an immediate
	 * onQueryDocumentBySearchParam call.
	 */
	public void queryDocumentBySearchParam(final long callbackId, final SearchParam param){
		if(param == null){
			return;
		}
		Gson gson = new Gson();
		String paramJsonString = gson.toJson(param);
		JSONObject jsonObject = null;
		if(!TextUtils.isEmpty(paramJsonString)) {
			try {
				jsonObject = new JSONObject(paramJsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(jsonObject == null){
			return;
		}
		mDocumentServiceNew.getDocumentBySearchParam(jsonObject)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
						// The end signal follows both completion and error.
						if (idocumentManagecallbacks != null && !idocumentManagecallbacks.isEmpty()) {
							for (IDocumentManageCallback callback : idocumentManagecallbacks) {
								callback.onQueryDocumentCallback(callbackId);
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						if (idocumentManagecallbacks != null && !idocumentManagecallbacks.isEmpty()) {
							for (IDocumentManageCallback callback : idocumentManagecallbacks) {
								callback.onQueryDocumentCallback(callbackId);
							}
						}
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						if(jsonObject != null){
							JSONObject jsonObj = jsonObject.optJSONObject("page");
							if(jsonObj != null){
								JSONArray results  = jsonObj.optJSONArray("result");
								Type listType = new TypeToken<ArrayList<EDocument>>() {}.getType();
								final ArrayList<EDocument> docs = new Gson().fromJson(results.toString(), listType);
								final ArrayList<Attachment> attachments = new ArrayList<>();
								if(docs != null) {
									for (int i = 0; i < docs.size(); i++) {
										final EDocument document = docs.get(i);
										document.setModule(Module.document);
										if (document.getDocFile() != null) {
											attachments.add(docs.get(i).getDocFile());
										}
										AsyncTask.execute(new Runnable() {
											@Override
											public void run() {
												//异步添加或者删除关注
												if (document.isWatched() && !WatchingManage.getInstance(mContext).isFollowedByUser(getLoginUserId(),document.getId(), Module.document)) {
													WatchingManage.getInstance(mContext).insertWatch(getLoginUserId(), document.getId(), Module.document);

												} else if (!document.isWatched() && WatchingManage.getInstance(mContext).isFollowedByUser(getLoginUserId(),document.getId(), Module.document)) {
													WatchingManage.getInstance(mContext).deleteWatch(getLoginUserId(), document.getId(), Module.document);
												}
											}
										});
									}
									AsyncTask.execute(new Runnable() {
										@Override
										public void run() {
											insertDocument(docs);
											if(attachmentManage!=null) {
												attachmentManage.insertAttachment(attachments);
											}
										}
									});
									// Listeners get the list before the background storage above
									// has necessarily finished.
									if (idocumentManagecallbacks != null && !idocumentManagecallbacks.isEmpty()) {
										for (IDocumentManageCallback callback : idocumentManagecallbacks) {
											callback.onQueryDocumentBySearchParam(callbackId,docs);
										}
									}
								}
							}
						}
					}
				});
	}

	/**
	 * Loads permissions for every child folder of folderId and caches them by folder id; an empty
	 * id sends nothing. Listeners receive no data directly, only onQueryPermissionCallback tagged
	 * "document_permission_child_folder", and read the cache through getDocumentPermission
	 * afterwards.
	 */
	public void queryAllPermissionByParentFolderId(final long callbackId, String folderId){
		if(TextUtils.isEmpty(folderId)){
			return;
		}
		mDocumentServiceNew.queryAllPermissionByParentFolderId(folderId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
						// The map is filled in onNext, so on success the cache is already updated
						// when this end signal arrives.
						if (idocumentManagecallbacks != null && !idocumentManagecallbacks.isEmpty()) {
							for (IDocumentManageCallback callback : idocumentManagecallbacks) {
								callback.onQueryPermissionCallback(callbackId,"document_permission_child_folder");
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						if (idocumentManagecallbacks != null && !idocumentManagecallbacks.isEmpty()) {
							for (IDocumentManageCallback callback : idocumentManagecallbacks) {
								callback.onQueryPermissionCallback(callbackId,"document_permission_child_folder");
							}
						}
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try {
							if (jsonObject != null) {
								// resultMap is keyed by folder id with one permission object per
								// key; the key is copied into each parsed FolderPermission so it
								// knows its folder.
								JSONObject jsonObj = jsonObject.optJSONObject("resultMap");
								if (jsonObj != null) {
							        List<FolderPermission> folderPermissionList = new ArrayList<>();
									Gson gson = new Gson();
									Iterator<String> keys = jsonObj.keys();
									if(keys != null){
										while (keys.hasNext()){
											String folderId = keys.next();
											if(!TextUtils.isEmpty(folderId)){
												JSONObject jsonObject2 = jsonObj.optJSONObject(folderId);
												if(jsonObject2 != null){
													FolderPermission permission = gson.fromJson(jsonObject2.toString(), FolderPermission.class);
													if(permission != null){
														permission.setFolderId(folderId);
													}
													folderPermissionList.add(permission);
													// A later entry for the same folder replaces the
													// earlier one, and this class never removes entries,
													// so the cache grows across queries.
													mFolderPermissionMap.put(folderId,permission);
												}
											}
										}
									}
								}
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Loads permissions for the listed folders, narrowed to the given types, joining each list
	 * with commas into folderIdStr and typeStr; a null folder list sends an empty body. Results go
	 * into the same cache as the child-folder query, and listeners get the end signal tagged
	 * "document_permission_specified_folder".
	 */
	public void querySpecifiedPermission(final long callbackId, List<String> folderIds, List<String> types){
		JSONObject jsonObject = new JSONObject();

		if(folderIds != null){
			try {
				jsonObject.put("folderIdStr", TextUtils.join(",", folderIds));
				if(types != null){
					jsonObject.put("typeStr",TextUtils.join(",",types));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mDocumentServiceNew.querySpecifiedPermission(jsonObject)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
						if (idocumentManagecallbacks != null && !idocumentManagecallbacks.isEmpty()) {
							for (IDocumentManageCallback callback : idocumentManagecallbacks) {
								callback.onQueryPermissionCallback(callbackId,"document_permission_specified_folder");
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						if (idocumentManagecallbacks != null && !idocumentManagecallbacks.isEmpty()) {
							for (IDocumentManageCallback callback : idocumentManagecallbacks) {
								callback.onQueryPermissionCallback(callbackId,"document_permission_specified_folder");
							}
						}
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try {
							if (jsonObject != null) {
								JSONObject jsonObj = jsonObject.optJSONObject("resultMap");
								if (jsonObj != null) {
									List<FolderPermission> folderPermissionList = new ArrayList<>();
									Gson gson = new Gson();
									Iterator<String> keys = jsonObj.keys();
									if(keys != null){
										while (keys.hasNext()){
											String folderId = keys.next();
											if(!TextUtils.isEmpty(folderId)){
												JSONObject jsonObject2 = jsonObj.optJSONObject(folderId);
												if(jsonObject2 != null){
													FolderPermission permission = gson.fromJson(jsonObject2.toString(), FolderPermission.class);
													if(permission != null){
														permission.setFolderId(folderId);
													}
													folderPermissionList.add(permission);
													mFolderPermissionMap.put(folderId,permission);
												}
											}
										}
									}
								}
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Cache shared by both permission queries, written only from their onNext handlers on the main
	 * thread.
	 */
	private Map<String,FolderPermission> mFolderPermissionMap = new HashMap<String,FolderPermission>();

	/**
	 * Returns the live map rather than a copy, so changes a caller makes affect later lookups.
	 */
	public Map<String,FolderPermission> getDocumentPermissionMap(){
		return mFolderPermissionMap;
	}

	/**
	 * Empty or unknown ids give null, so callers must handle a folder whose permissions are not
	 * loaded yet.
	 */
	public FolderPermission getDocumentPermission(String folderId){
		if(!TextUtils.isEmpty(folderId)){
			return mFolderPermissionMap.get(folderId);
		}
		return null;
	}
}
