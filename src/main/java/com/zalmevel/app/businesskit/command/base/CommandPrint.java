/*
 * Handles the "print" web bridge command. Type 1 prints the current web view, type 2 downloads an
 * image and prints it scaled to the page, and type 3 downloads a PDF and prints it through a
 * custom document adapter. execute saves the activity, a temporary context from BaseActivity and
 * the web view found in rootView into fields, and the print helpers read these later, including
 * from the download completion callback. No path calls the page callback, so the page never
 * receives a result.
 */
package com.zalmevel.app.businesskit.command.base;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.print.PrintHelper;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.file.download.FileDownLoadManager;
import com.zalmevel.app.util.file.download.FileDownloadlistener;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.adapter.MyPrintPdfAdapter;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;

/**
 * 打印文件
 */

public class CommandPrint implements WebProCommand {

    private FragmentActivity mActivity;
    /**
     * Set only when the activity is a BaseActivity; while it is null, every print helper returns
     * without printing.
     */
    private Context mContext;
    private CustomWebView mCustomView;

    @Override
    public String name() {
        return "print";
    }

    @Override
    public void execute(FragmentActivity activity, View rootView, JSONObject jsonObject, CallBackFunction function) {
        try {
            final int type = jsonObject.optInt("type"); // 1打印当前页面，2打印图片，3打印文件
            final String url = jsonObject.optString("url"); // type等于2、3时候，url为图片或者pdf的下载链接
            // Silently rejects a type of zero or less, a missing url for any type other than 1, or
            // a null root view. For example, type 4 with a url passes this check and ends at the
            // unsupported-type toast.
            if (type <= 0 || (type != 1 && TextUtils.isEmpty(url)) || rootView == null) {
                return;
            }
            mActivity = activity;
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;
                if (baseActivity != null) {
                    mContext = baseActivity.getTempContext();
                }
            }
            mCustomView = rootView.findViewById(R.id.webview);
            if (type == 1) {
                //打印这个页面
                printWebView();
            } else if (type == 2 || type == 3) {
                String fileName;
                if (type == 2) {
                    // Timestamped names keep each download separate, and the extension matches the
                    // print path chosen for the type.
                    fileName = System.currentTimeMillis() + ".png";
                } else {
                    fileName = System.currentTimeMillis() + ".pdf";
                }
                // The download is started from the current activity. On completion, a non-empty
                // path is printed according to the type, while progress and errors are ignored.
                FileDownLoadManager.create(AppActivityManager.getInstance().getCurrentActivity()).openFileDownLoad()
                        .setFileName(fileName).downLoadUrl(url)
                        .forResult(new FileDownloadlistener() {
                            @Override
                            public void progress(long contentLength, long progress) {
                            }

                            @Override
                            public void completed(String path) {
                                if (!TextUtils.isEmpty(path)) {
                                    if (type == 2) {
                                        printImage(path);
                                    } else if (type == 3) {
                                        printPdf(path);
                                    }
                                }
                            }

                            @Override
                            public void error(Throwable throwable) {
                            }
                        }, false);
            } else {
                // Reached for any type above 3 that passed the checks above.
                AppToast.toastShort(activity, activity.getResources().getString(R.string.print_type_not_support));
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印图片
     */
    private void printImage(String path) {
        try {
            if (mContext == null) {
                return;
            }
            PrintHelper printHelper = new PrintHelper(mContext);
            // SCALE_MODE_FIT scales the whole image into the printable area without cropping.
            // BitmapFactory.decodeFile returns null if the file cannot be decoded.
            printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            printHelper.printBitmap("printImage", BitmapFactory.decodeFile(path));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印pdf
     */
    private void printPdf(String path) {
        try {
            if (mContext == null) {
                return;
            }
            // The print job uses the saved context's PrintManager, and the adapter reads the
            // downloaded file from its path.
            PrintManager printManager = (PrintManager) mContext.getSystemService(Context.PRINT_SERVICE);
            MyPrintPdfAdapter pri = new MyPrintPdfAdapter(path);
            printManager.print("printPdf", pri, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印当前网页
     */
    private void printWebView() {
        // Prints only when both the web view and the context were found; otherwise nothing
        // happens.
        if (mCustomView != null && mContext != null) {
            final PrintManager mgr = (PrintManager) mContext
                    .getSystemService(Context.PRINT_SERVICE);
            final PrintDocumentAdapter adapter = mCustomView
                    .createPrintDocumentAdapter();
            mgr.print("printWebview", adapter, null);
        }
    }
}
