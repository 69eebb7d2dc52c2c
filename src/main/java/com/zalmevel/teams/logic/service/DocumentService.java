/*
 * Declares the Retrofit endpoints for a document and knowledge module: folder operations, document
 * search and creation, notes, share-out links, per-folder creation, download and share settings,
 * edit locks and version views. Requests are built from annotations and answered as a JSONObject
 * through an RxJava 1 Observable, and nothing is stored here. Three body styles are mixed. @Body
 * methods hand a SearchParam or JSONObject to the registered converter, which must be able to
 * serialize those types. Form-encoded methods send fields, and multipart methods upload one file
 * part next to query or query-map parameters. Some paths are shared by two methods, such as
 * search.json and queryFolder.json, which differ only in the declared body type.
 */
package com.zalmevel.teams.logic.service;

import com.zalmevel.teams.model.SearchParam;

import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 文档相关的接口
 * 
 */
public interface DocumentService {

	/**
	 * 查询知识目录
	 */
	@GET("app/km/moduleleftmenu.json")
	Observable<JSONObject> queryLeftMenu(@Query("module") String module, @Query("employeeId") String employeeId);

	/**
	 * 获取文档列表
	 */
	@POST("app/documents/search.json")
	Observable<JSONObject> getDocumentList(@Body SearchParam param);

	/**
	 * 操作文档
	 * 
	 * @param doc_id
	 *            document id
	 */
	@FormUrlEncoded
	@POST("app/km/document/{id}.json")
	Observable<JSONObject> OperatingDocument(@Path("id") String doc_id,
			@FieldMap Map<String, Object> map);

	/**
	 * 获取文件详细信息
	 */
	@GET("app/km/document/{fileId}.json")
	Observable<JSONObject> getDocumentInfo(@Path("fileId") String fileId);

	/**
	 * Overload of getDocumentInfo that hits the same document path and adds objectId and
	 * objectModule to the query string. objectModule is a model type turned into text by
	 * Retrofit's string conversion, which is toString() unless a converter factory supplies
	 * another. Retrofit skips null query values, so passing null for both sends exactly the
	 * request of the one-argument overload. fileId goes into the path, is URL-encoded there, and
	 * must not be null or Retrofit throws IllegalArgumentException.
	 */
	@GET("app/km/document/{fileId}.json")
	Observable<JSONObject> getDocumentInfo(@Path("fileId") String fileId, @Query("objectId") String objectId,
										   @Query("objectModule") com.zalmevel.teams.model.Module objectModule);

	/**
	 * 新建文件夹
	 */
	@POST("app/folders/create.json")
	Observable<JSONObject> createFolder(@Body JSONObject jsonObject);

	/**
	 * Moves a folder by posting a JSONObject as the raw request body, so the request carries
	 * whatever shape the caller built. Moving documents goes through moveDocument on a separate
	 * documents path with the same body style. The body is serialized by the converter registered
	 * with Retrofit, which must accept JSONObject or the call fails before anything is sent.
	 */
	@POST("app/folders/move.json")
	Observable<JSONObject> moveFolder(@Body JSONObject jsonObject);

	/**
	 * 获取所有文件夹
	 */
	@GET("app/folders/getAll.json")
	Observable<JSONObject> getAllFolderList();

	/**
	 * 新建文档
	 * 
	 * @param params
	 *            参数
	 * @param multipartBody
	 *            上传文件
	 */
	@Multipart
	@POST("app/km/document.json")
	Observable<JSONObject> createDocument(
			@QueryMap Map<String, Object> params, @Part MultipartBody.Part multipartBody);

	/**
	 * 新建文档
	 * 
	 * @param params
	 *            参数
	 */
	@GET("app/km/document/htmlCreate.json")
	Observable<JSONObject> createDocument(@QueryMap Map<String, Object> params);
	
	/**
	 * Shares items in bulk through a path outside the app/ prefix used by most other document
	 * calls. Because it has no leading slash, it still resolves relative to the base URL. The
	 * method adds no parameters of its own, so everything the server needs must already be inside
	 * the JSONObject body handed to the converter.
	 */
	@POST("common/share/shareAll.common")
	Observable<JSONObject> batchShare(@Body JSONObject jsonObject);

	/**
	 * 删除文件夹
	 */
	@POST("app/folders/delete.json")
	Observable<JSONObject> deleteFolder(@Body JSONObject jsonObject);

	/**
	 * 移动文档
	 */
	@POST("app/documents/move.json")
	Observable<JSONObject> moveDocument(@Body JSONObject jsonObject);

	/**
	 * 修改文件夹名称
	 */
	@POST("app/folders/updateName.json")
	Observable<JSONObject> updateFolderName(@Body JSONObject jsonObject);

	/**
	 * 分享出去的外部链接 URL
	 * 
	 * @param targetId
	 *            document id
	 */
	@FormUrlEncoded
	@POST("app/shareout/queryShareout.json")
	Observable<JSONObject> createShareOutLink(
			@Field("shareOut.module") String module,
			@Field("shareOut.targetId") String targetId,
			@Field("shareOut.type") String type);

	/**
	 * 删除通过url分享的外部链接
	 * 
	 * @param targetId
	 *            document id
	 */
	@FormUrlEncoded
	@POST("app/shareout/deleteBytarget.json")
	Observable<JSONObject> deleteShareOutLink(
			@Field("shareOut.module") String module,
			@Field("shareOut.targetId") String targetId,
			@Field("_method") String method);

	/**
	 * 查询权限
	 */
	@POST("app/folderpermission/querySpecifiedPermission.json")
	Observable<JSONObject> querySpecifiedPermission(
			@Body JSONObject jsonObject);

	/**
	 * 加为置顶
	 * 
	 * @param documentId
	 *            document id
	 */

	@FormUrlEncoded
	@POST
	Observable<JSONObject> doTopDocument(@Url String url,
			@Field("documentTop.docId") String documentId);

	/**
	 * 获取附件列表主要是是否值shareAttId
	 */
	@GET("app/km/document/getAttsByIds.json")
	Observable<JSONObject> getAttachmentsByDocumentIds(
			@Query("ids") String ids);

	/**
	 * 查看文档版本内容
	 */
	@GET("app/km/documentversion/showVersion.json")
	Observable<JSONObject> getCheckDocumentVersionContent(
			@Query("id") String id);

	/**
	 * 获取文件夹可以新建的文档
	 */
	@FormUrlEncoded
	@POST("app/km/documentsetting/getDefaultNewCreate.json")
	Observable<JSONObject> getCreateDocAuth(
			@Field("folder.id") String documentId);

	/**
	 * 获取文件夹可以新建的文件夹
	 */
	@FormUrlEncoded
	@POST("app/km/documentsetting/getDefaultNewCreateFolder.json")
	Observable<JSONObject> getCreateFolderAuth(
			@Field("folder.id") String documentId);

	/**
	 * 文档的默认分享权限和对象
	 */
	@FormUrlEncoded
	@POST("app/km/documentsetting/getDefaultShare.json")
	Observable<JSONObject> getDocumentDefaultShare(
			@Field("folder.id") String documentId);

	/**
	 * 文档分享权限设置(可以分享的人)
	 */
	@FormUrlEncoded
	@POST("km/documentsetting/getDocumentSharePremisstion.json")
	Observable<JSONObject> getDocumentSharePermission(
			@Field("document.id") String documentId);

	/**
	 * 获取文件夹允许下载的对象
	 */
	@FormUrlEncoded
	@POST("app/km/documentsetting/getDownload.json")
	Observable<JSONObject> getFolderDownloadSetting(
			@Field("folder.id") String documentId);

	/**
	 * 获取用户可新建的文件夹列表
	 */
	@GET("app/folders/queryList.json")
	Observable<JSONObject> getFolderList(@Query("userId") String userId);

	/**
	 * 根据文件夹id获取文件夹路径
	 */
	@POST("app/folders/queryFolder.json")
	Observable<JSONObject> queryFolderById(@Body JSONObject jsonObject);

	/**
	 * 获取表单中高级查询的字段
	 */
	@GET("app/km/document/getFormFields.json")
	Observable<JSONObject> getDocumentAdvancedSearchConditions();

	/**
	 * 根据文件夹id获取子文件夹列表
	 */
	@POST("app/folders/queryFolder.json")
	Observable<JSONObject> getFolderListByFolder(@Body JSONObject jsonObject);

	/**
	 * 根据searchParam全局搜索文档
	 */
	@POST("app/documents/search.json")
	Observable<JSONObject> getDocumentBySearchParam(@Body JSONObject jsonObject);

	/**
	 * 文档系统个人设置列表显示
	 */
	@FormUrlEncoded
	@POST("app/base/configuration/queryConfig.json")
	Observable<JSONObject> queryDocListView(
			@FieldMap Map<String, Object> options);

	/**
	 * 文档系统个人设置列表显示
	 */
	@FormUrlEncoded
	@POST("app/base/configuration/updateConfigValue.json")
	Observable<JSONObject> updateDocListView(
			@Field("config.configKey") String key,
			@Field("config.configValue") String value);

	/**
	 * 文档设置文件夹是否可以下载
	 */
	@GET("app/km/documentsetting/saveFolderDocIsDown.json")
	Observable<JSONObject> saveFolderDownloadSettingType(
			@Query("documentSetting.property") String property,
			@Query("documentSetting.key") String key);

	/**
	 * 文档设置文件夹可以下载的人
	 */
	@FormUrlEncoded
	@POST("app/km/documentsetting/saveDefaultDownload.json")
	Observable<JSONObject> saveFolderDownloadAllowedUsers(
			@FieldMap Map<String, Object> options);

	/**
	 * 文档设置文件夹可以新建的文档
	 */
	@FormUrlEncoded
	@POST("app/km/documentsetting/saveDefaultNewCreate.json")
	Observable<JSONObject> saveDocumentCreateSetting(
			@FieldMap Map<String, Object> options);

	/**
	 * 文档设置文件夹可以新建的文件夹
	 */
	@FormUrlEncoded
	@POST("app/km/documentsetting/saveDefaultNewCreateFolder.json")
	Observable<JSONObject> saveFolderCreateSetting(
			@FieldMap Map<String, Object> options);

	/**
	 * 获取文字笔记列表
	 */
	@POST("app/documents/searchNotes")
	Observable<JSONObject> getNoteList(@Body SearchParam param);

	/**
	 * 新建笔记
	 * 
	 * @param name
	 *            笔记文件名称
	 * @param summary
	 *            笔记的内容
	 */
	@GET("app/km/document/addNote.json")
	Observable<JSONObject> createNote(
			@Query("document.name") String name,
			@Query("document.summary") String summary);

	/**
	 * 新建笔记
	 * 
	 * @param data
	 *            笔记的内容
	 */
	@Multipart
	@POST("app/km/document/addNote.json")
	Observable<JSONObject> createNote(
			@Query("document.name") String name,
			@Query("document.summary") String summary,
			@Part MultipartBody.Part data);

	/**
	 * 笔记详情
	 */
	@GET("app/km/document/showNote.json")
	Observable<JSONObject> getNoteDetail(@Query("id") String id);

	/**
	 * 删除加锁 docId
	 */
	@FormUrlEncoded
	@POST("app/km/document/clearLock.json")
	Observable<JSONObject> resolveDocumentLock(
			@Field("document.id") String docId);

	/**
	 * 修改文件负责人
	 */
	@GET("app/km/document/updateAuthor/{fileId}/{userId}.json")
	Observable<JSONObject> changeFileManager(@Path("fileId") String fileId, @Path("userId") String userId);

	/*
	* 编辑加锁
	* */
	@FormUrlEncoded
	@POST("app/km/document/checkEditLock.json")
	Observable<JSONObject> onLockDocument(@Field("document.id") String docId, @Field("editActiveTime") int duration);

	/**
	 * 根据父文件夹id查询所有权限
	 */
	@GET("app/folderpermission/queryAllByParentFolderId.json")
	Observable<JSONObject> queryAllPermissionByParentFolderId(@Query("parentFolderId") String folderId);


}
