/*
 * Previews a document named by a server file id and file name inside this fragment. The extension
 * picks a numeric type, and getData chooses a path from that type and from whether a copy already
 * sits in the download folder. The paths are: show it at once, offer a DownloadManager download
 * through a dialog, or fetch it through FileManage, whose success callback runs showPreview.
 * showPreview shows images in a PhotoView, text as generated HTML, PDFs in a PDFView and HTML in
 * the WebView. It sends office files online to an embedded web viewer and offline to an external
 * app, and hands media and APK files to other apps by intent. A broadcast receiver registered
 * between onResume and onPause watches DownloadManager completions.
 */
package com.zalmevel.teams.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.joanzapata.pdfview.PDFView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.AnimateFirstDisplayListener;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.model.DisplayInfo;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.xmlpull.v1.XmlPullParserFactory;

import uk.co.senab.photoview.PhotoView;

public class DocumentPreviewFragment extends BaseFragment {
	protected View mContentView;
	private PDFView mDocView;
	private WebView webview;

	private PhotoView mPhotoView;

	private FrameLayout framelayout;
	private TextView notice_tv;

	private final int TAP_PAGE_MARGIN = 5;
	private String file_Name = "", savePath="";
	private String fileId = "";
	private int fileType = -1;
	public static final String JSESSIONID = "jsessionid";
	
	private static final String TAG = DocumentPreviewFragment.class.getSimpleName();

	/**
	 * Stores the id and name under the "LOADID" and "FILENAME" keys, which onCreate reads back
	 * into fileId and file_Name.
	 */
	public static DocumentPreviewFragment newInstance(String loadfile_id,
			String file_name) {
		DocumentPreviewFragment fragment = new DocumentPreviewFragment();
		Bundle args = new Bundle();
		args.putString("LOADID", loadfile_id);
		args.putString("FILENAME", file_name);
		fragment.setArguments(args);
		return fragment;
	}

	public DocumentPreviewFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			fileId = getArguments().getString("LOADID");
			file_Name = getArguments().getString("FILENAME");
		}
		imageLoader = ImageLoader.getInstance();
		options = Utility.getImageDisplayOption();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The fragment keeps its inflated view across view re-creation, so this flag keeps init
		// and getData from running twice on the same view.
		if (!isContentViewLoaded) {
			setHomeAsBackImage();
			setDropDownTitleTypeView(false);
			init();
			getData();
			isContentViewLoaded = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;
		// A view can have only one parent, and adding it to a new container while still attached
		// throws IllegalStateException, so the cached view is detached first.
		if (mContentView != null) {
			if (mContentView.getParent() != null) {
				((ViewGroup) mContentView.getParent())
						.removeView(mContentView);
			}
			v = mContentView;
		} else {
			mContentView = inflater.inflate(R.layout.activity_documentpreview,
					null);
			v = mContentView;
		}
		return v;
	}
	@Override
	public void onResume() {
		super.onResume();
		// 下载的广播接受者
		mContext.registerReceiver(
				downloadReceiver,
				new IntentFilter(
						DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	@Override
	public void onPause() {
		super.onPause();
		mContext.unregisterReceiver(downloadReceiver);
	}
	@Override
	public void onDestroy() {
		LogUtil.d(TAG,"onDestroy");
		// Cancels any pending image load before the bitmap is recycled below, so the loader does
		// not touch the view afterwards.
		if (mPhotoView != null) {
			imageLoader.cancelDisplayTask(mPhotoView);
		}
		if(mPhotoView !=null && mPhotoView.getDrawable() instanceof BitmapDrawable){
			Bitmap bitmap = ((BitmapDrawable) mPhotoView.getDrawable()).getBitmap();
			bitmap.recycle();
		}
		showProgressDialog(false);
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Hides the shared right-hand menu item while a preview is shown.
		MenuItem menuItem = menu.findItem(R.id.menu_right);
		if (menuItem != null) {
			menuItem.setVisible(false);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private ImageLoadingListener animateFirstListener;
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Configures the WebView for zoomable, wide-viewport pages and registers fileManageCallback
	 * with the FileManage singleton. getData relies on that callback for downloads, so init must
	 * run before getData.
	 */
	private void init() {
		framelayout = (FrameLayout) mContentView.findViewById(R.id.framelayout);
		webview = (WebView) mContentView.findViewById(R.id.documentpreview);
		webview.getSettings().setJavaScriptEnabled(true);// 如果要让JavaScript能够生效，mWebView必须setting.setJavaScriptEnabled(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setSupportZoom(true);

		webview.getSettings().setUseWideViewPort(true);// 设置此属性，可任意比例缩放
		webview.getSettings().setBuiltInZoomControls(true);// 设置WebView支持缩放

		webview.getSettings().setDefaultFontSize(25);
		notice_tv = (TextView) mContentView.findViewById(R.id.web_nootice);
		// The alpha is on a 0–255 scale, so 35 leaves the notice background mostly transparent.
		notice_tv.getBackground().setAlpha(35);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				webview.getSettings().setTextZoom(25);
			} else {
				webview.getSettings().setTextSize(
						WebSettings.TextSize.LARGER);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		fileMange = FileManage.getInstance(mContext);
		fileMange.regFileManageListener(fileManageCallback);
	}
	private FileManage fileMange;
	
	/**
	 * The four branches cover the exists/supported combinations. A supported file with no local
	 * copy falls to the last branch.
	 */
	private void getData() {
		savePath = FileUtils.getHtmlpath() + File.separator;
		fileType = judegmentFileType(file_Name);
		showProgressDialog(true);
		File file = new File(FileUtils.getDownload() + File.separator
				+ file_Name);
		// 优先判断本地存在此文件并且是支持的类型对文件进行浏览
		if (file.exists() && fileType != -1) {
			showPreview(fileType);
		} else if (!file.exists() && fileType == -1) {
			String msg = "不支持的文件类型";
			showDownloadDialog(msg);
		} else if (file.exists() && fileType == -1) {
			String msg = "不支持的文件类型,文件已存在是否重新下载";
			showDownloadDialog(msg);
		} else {
			// Types 6 to 11 are the office formats, which showPreview can open through the online
			// viewer without a local copy when there is a connection. Any other missing file is
			// fetched by id, unless the id is empty.
			if(fileType < 12 && fileType > 5 && Utility.isConnnection(mContext)) {
				showPreview(fileType);
			}else if(!fileId.equals("")){
				fileMange.download(fileId);
			}
		}

	}

	private void showDownloadDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("无法预览");
		builder.setMessage(msg);

		builder.setPositiveButton(getString(R.string.documentdownload),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						// Builds a host-relative path; documentDownload adds the host and session
						// id.
						String url = String.format("base/download/%s", fileId);
						documentDownload(url);
					}
				});

		builder.setNegativeButton(getString(R.string.ignore),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Queues a DownloadManager request for the file into the download folder and keeps its id in
	 * downloadId for queryDownloadStatus.
	 */
	private void documentDownload(String url) {
		String fileName = FileUtils.getDownload() + File.separator
				+ file_Name;
		File f=new File(fileName);
		// The session id travels as a query parameter so the download request is made with the
		// current login session. The log line below prints the URL without it.
		String RequestURL=url+"?"+JSESSIONID+"="+SharedPreferencesUtil.getSessionId(mContext);
		String host=APIConst.getHost(mContext);
		RequestURL=host+RequestURL;
		LogUtil.i("zp_download", "url-->"+host+url);
		downloadManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(RequestURL);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// 设置允许使用的网络类型，这里是移动网络和wifi都可以
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		request.setAllowedOverRoaming(true);

		request.setShowRunningNotification(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		}
		request.setVisibleInDownloadsUi(true);
		// Takes the text after the last dot, lowercased, so "Report.PDF" looks up "pdf". With no
		// dot, lastIndexOf gives -1 and the whole name is used.
		String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				file_Name.substring(file_Name.lastIndexOf(".") + 1).toLowerCase());
		request.setMimeType(mimeString);
		
		String destinationPath=FileUtils.getDownload();
		   File mFileTemp = new File(destinationPath);
		
		   // Creates the download folder if needed so the file destination below can be written.
		   if (!mFileTemp.exists()) {
		    if (mFileTemp.mkdirs()){
		     System.out.println("已经创建文件存储目录");
		    }
		    else{
		     System.out.println("未创建文件存储目录");
		    }
		   }
		File destinationFile=new File(destinationPath+File.separator+file_Name);
		// 设置下载文件保存的路径和文件名

		request.setTitle(file_Name);
		// If setting a file URI destination throws, the request falls back to the app's external
		// files directory with the same name.
		try {
			request.setDestinationUri(Uri.fromFile(destinationFile));
			downloadId = downloadManager.enqueue(request);
		} catch (Exception e) {
			request.setDestinationInExternalFilesDir(mContext, destinationPath+File.separator, file_Name);
			downloadId = downloadManager.enqueue(request);
		}

	}

	private DownloadManager downloadManager;
	private long downloadId = -1;

	/**
	 * Looks up the status of the download stored in downloadId and only logs it. Paused and
	 * pending fall through to the running case's break. downloadManager stays null until
	 * documentDownload has run, and then nothing is queried.
	 */
	private void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);

		if (downloadManager != null) {
			Cursor cursor = downloadManager.query(query);

			if (cursor.moveToFirst()) {
				int status = cursor.getInt(cursor
						.getColumnIndex(DownloadManager.COLUMN_STATUS));
				switch (status) {
				case DownloadManager.STATUS_PAUSED:
					LogUtil.v("download", "STATUS_PAUSED");
				case DownloadManager.STATUS_PENDING:
					LogUtil.v("download", "STATUS_PENDING");
				case DownloadManager.STATUS_RUNNING:
					// 正在下载，不做任何事情
					LogUtil.v("download", "STATUS_RUNNING");
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					LogUtil.v("download", "下载完成");
					break;
				case DownloadManager.STATUS_FAILED:
					LogUtil.v("download", "STATUS_FAILED");
					break;
				}
			}
			cursor.close();

		}
	}

	private String htmlPath = "";
	/**
	 * Fires for every DownloadManager completion on the device. It logs the broadcast's id, but
	 * the status it queries is always that of this fragment's downloadId.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.v("intent", intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0) + "");
			queryDownloadStatus();
		}
	};
	/**
	 * Reacts to FileManage downloads started in getData. Success previews the file using the
	 * fileType set in getData, and both error and API finish close the progress dialog.
	 */
	BaseFileManegeCallback fileManageCallback = new BaseFileManegeCallback() {

		public void onDownloadSuccess(String fileId, String localPath) {
			super.onDownloadSuccess(fileId, localPath);
			showPreview(fileType);
 
		};
		
		public void onDownloadError(String fileId) {
			super.onDownloadError(fileId);	
			Toast.makeText(mContext, "文件下载出错！", Toast.LENGTH_LONG).show();
			showProgressDialog(false);
		};
		
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		};
		
	};
	/**
	 * Expects getData to have set savePath and fileType first. A copy cached under the file id in
	 * the documents folder is copied to the download folder when only the former exists, so every
	 * branch below reads downloadpath.
	 */
	private void showPreview(int fileType) {
		String filePath = FileUtils.getDocumentsPath()+File.separator+fileId;
		String downloadpath =  FileUtils.getDownload() + File.separator + file_Name;
		// Cuts at the first dot, so "a.b.txt" gives "a". That base name forms the generated HTML
		// file name in the txt branch.
		String filename = file_Name.substring(0, file_Name.indexOf("."));
		
		if(FileUtils.isFileExists(filePath) && !FileUtils.isFileExists(downloadpath)){
			File file = new File(filePath);
			File downloadFile = new File(downloadpath);
			FileUtils.copyfile(file, downloadFile, true);	
		}
		htmlPath = savePath + filename + ".html";
		webview.setVisibility(View.VISIBLE);
		switch (fileType) {

		case 0:// img
		case 1:
		case 2:
		case 3:
		

			mPhotoView = new PhotoView(mContext);
			mPhotoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			webview.setVisibility(View.GONE);
			framelayout.addView(mPhotoView);
			// This listener closes the progress dialog opened on the next line once the image
			// finishes loading.
			animateFirstListener = new MyAnimateFirstDisplayListener();
			showProgressDialog(true);
			imageLoader.displayImage("file://" + downloadpath, mPhotoView,
					options, animateFirstListener);
			break;

		case 4:// txt
		case 5:

			// TxtToHtml writes exactly to htmlPath, because both join savePath, the base name and
			// ".html".
			TxtToHtml(filename, downloadpath);
			webview.loadUrl("file://" + htmlPath);
			showProgressDialog(false);
			break;
		case 6:// doc
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			if (!Utility.isConnnection(mContext)) {
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.addCategory("android.intent.category.DEFAULT");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				Uri uri = Uri.fromFile(new File(downloadpath));

				String[] officeTypes = { "application/msword",
						"application/vnd.openxmlformats-officedocument.wordprocessingml.document",
						"application/vnd.ms-powerpoint",
						"application/vnd.openxmlformats-officedocument.presentationml.presentation",
						"application/vnd.ms-excel",
						"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" };
				// The array follows the extension order in judegmentFileType from index 6. For
				// example, ".docx" is type 7, 7 - 6 = 1, which is the wordprocessingml MIME type.
				intent.setDataAndType(uri, officeTypes[fileType - 6]);

				try {

					startActivity(intent);
				} catch (Exception e) {
					showMessage("未找到相应的应用程序!");
				}
			} else {
				try {
					// With a connection, the file's server URL with session id is URL-encoded into
					// the viewer's url parameter. embedded=true is appended, and the result loads
					// in an iframe sized to the screen in pixels.
					String server = "https://docs.google.com/viewer?url=";
					String url = String.format("base/download/%s", fileId);
					url += "?" + JSESSIONID + "="
							+ SharedPreferencesUtil.getSessionId(mContext);
					String host = APIConst.getHost(mContext);
					url = host + url;
					url = server + Uri.encode(url);
					DisplayInfo info = Utility.getDisplayInfo(mContext);
					
					url+="&embedded=true";
					String html="<html> <head><title>IntSig BCR Test </title></head><body>"
							+ "<iframe src=\""+url+"\" width=\""+info.getWidthPixel()+"\" height=\""+info.getHeightPixel()+"\" style=\"border: none;\"></iframe> </body> </html>";
					webview.setWebViewClient(new WebViewClient() { 
					});
					webview.setWebChromeClient(new WebChromeClient() {
						public void onProgressChanged(WebView view,
								int newProgress) {
							super.onProgressChanged(view, newProgress);
							// Keeps the notice and progress dialog up until the page reaches 99
							// percent. The dismissal after this branch runs right away, and this
							// callback reopens the dialog as progress arrives.
							if (newProgress < 99) {
								notice_tv.setVisibility(View.VISIBLE);
								showProgressDialog(true);
							} else {
								notice_tv.setVisibility(View.GONE);
								showProgressDialog(false);
							}
						}
					});
					webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			showProgressDialog(false);
			break;
		case 12:// pdf
			webview.setVisibility(View.GONE);
			LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
			// Each PDF preview inflates a new PDFView and adds it over the hidden WebView.
			PDFView mDocView = (PDFView) layoutInflater.inflate(R.layout.view_pdf, null);
			mDocView.fromFile(new File(downloadpath)).load();
			framelayout.addView(mDocView);

			showProgressDialog(false);
			break;
		case 13://mp3
		case 14://mp4
		case 15://amr
			Intent audioIntent = new Intent(Intent.ACTION_VIEW);

			audioIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			audioIntent.putExtra("oneshot", 0);
			audioIntent.putExtra("configchange", 0);
			Uri audioUri = Uri.fromFile(new File(downloadpath));
			audioIntent.setDataAndType(audioUri, "video/*");
			try {
				startActivity(audioIntent);
			} catch (Exception e) {
				showMessage("未找到相应的应用程序!");
			}
			showProgressDialog(false);
			break;
		case 16://html
			
			webview.loadUrl("file://" + downloadpath);
			showProgressDialog(false);
			break;
		case 17://html
			webview.loadUrl("file://" + downloadpath);
			showProgressDialog(false);
			break;
		case 18:// apk
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory("android.intent.category.DEFAULT");
			// The APK branch checks for the local file, because an install intent needs the actual
			// file.
			if (FileUtils.isFileExists(downloadpath)) {
				Uri uri = Uri.fromFile(new File(downloadpath));
				intent.setDataAndType(uri,
						"application/vnd.android.package-archive");

				try {

					startActivity(intent);
				} catch (Exception e) {

					showMessage("未找到相关应用！");
				}
			} else {
				showMessage("文件未下载，请下载文件！");
			}

			break;

		default:

			break;
		}
	}

	/**
	 * 将内容以utf-8编码写入文件
	 * 
	 * @param content
	 * @param savePath
	 */
	public void writeFile(String content, String savePath) {
		// Writes content to savePath as UTF-8, creating the file first if it is absent. The writer
		// is closed before the stream it wraps.
		FileOutputStream fos = null;
		BufferedWriter bw = null;

		try {
			File file = new File(savePath);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			fos = new FileOutputStream(file);
			bw = new BufferedWriter(new OutputStreamWriter(fos, "utf-8"));
			bw.write(content);

		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Returns the index of the first suffix in the table that the lowercased name ends with, or -1
	 * if none matches. For example, "Notes.TXT" becomes "notes.txt", which matches ".txt" at index
	 * 4. The case numbers in showPreview follow this table order.
	 */
	@SuppressLint("DefaultLocale")
	private int judegmentFileType(String fileName) {

		String[] fileTpye = { ".jpg", ".JPG",".png", ".PNG", ".txt", ".log", ".doc", ".docx", ".ppt",
				".pptx", ".xls", ".xlsx", ".pdf", ".mp3", ".mp4", ".amr",
				".html",".HTML", ".apk" };
		int type = -1;
		for (int i = 0; i < fileTpye.length; i++) {
			if (fileName.toLowerCase().endsWith(fileTpye[i])) {
				type = i;
				break;
			}
		}
		return type;
	}

	/**
	 * Reads the text file with the platform default charset and keeps line breaks as "\n". It
	 * HTML-escapes the text, wraps it in a 20px div and writes a full page to savePath plus the
	 * base name plus ".html". If the source cannot be opened, it returns without writing anything.
	 */
	private void TxtToHtml(String filename, String downloadpath) {
		String head = "<!DOCTYPE html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/><title>无标题文档</title></head><body>";
		String txtTagBegin = "<div style=\"font-size:20px\">";
		String txtTagEnd = "</div>";
		String foot = "</body></html>";
		InputStream is = null;
		try {
			is = new FileInputStream(downloadpath);
		} catch (FileNotFoundException e1) {

			e1.printStackTrace();
			return;
		}
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader reader = new BufferedReader(isr);
		String line;
		StringBuffer sb = new StringBuffer("");

		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
		// 文本内容需转义后再嵌入html
		String text = TextUtils.htmlEncode(sb.toString());
		mHtmlItem = txtTagBegin + text + txtTagEnd;
		String content = head + mHtmlItem + foot;

		// Creates the HTML folder if missing so the FileOutputStream below can create the file.
		if (!FileUtils.isFileExists(FileUtils.getHtmlpath())) {
			FileUtils.createSDDir(FileUtils.getHtmlpath());
		}
		FileOutputStream fos = null;
		File file = new File(savePath + filename + ".html");

		try {
			fos = new FileOutputStream(file);
			fos.write(content.getBytes());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the progress dialog that the image branch of showPreview opens, once the image has
	 * loaded.
	 */
	private class MyAnimateFirstDisplayListener extends
			AnimateFirstDisplayListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			showProgressDialog(false);
		}
	}
	/**
	 * Holds the escaped text wrapped in its div from the last TxtToHtml call.
	 */
	private String mHtmlItem = "";
	private static final int SEARCH_PROGRESS_DELAY = 200;
	XmlPullParserFactory pullFactory;
	private static final String mHtmlHead = "<!DOCTYPE html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/><title>无标题文档</title></head><body>";
	private static final String mHtmlEnd = "</body></html>";

}
