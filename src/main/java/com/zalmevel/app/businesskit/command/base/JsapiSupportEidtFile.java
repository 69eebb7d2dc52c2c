/*
 * Handles the page's getFileFormatCanSign call by listing the file extensions that the editing
 * back ends from EidtFileFactory can handle, and replying with them under formatList.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesslib.api.EidtFileFactory;
import com.zalmevel.app.util.edit.EidtFileApi;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取支持p编辑的文件和文件格式
 */
public class JsapiSupportEidtFile implements WebProCommand {


    @Override
    public String name() {
        return "getFileFormatCanSign";
    }


    @Override
    public void execute(FragmentActivity activity, View rootView, JSONObject jsondata, CallBackFunction function) {

        try {
            JSONObject object = new JSONObject();
            JSONArray formatList = new JSONArray();

            // 判断是否支持书写金山和永中文档, 增加  pdf
            EidtFileApi eidtFileApi = EidtFileFactory.getEditFileByWps();
            EidtFileApi eidtFileYongZhongApi = EidtFileFactory.getEditFileByYongZhong();
            EidtFileApi wellsignSDKOPdf = EidtFileFactory.getEditFileByWellsignSDKOPdf();

            // Either of the first two back ends adds the six office extensions plus pdf and PDF.
            if (eidtFileApi != null || eidtFileYongZhongApi != null) {
                formatList.put("doc");
                formatList.put("docx");
                formatList.put("ppt");
                formatList.put("pptx");
                formatList.put("xls");
                formatList.put("xlsx");

                formatList.put("pdf");
                formatList.put("PDF");
            }


            // wps is listed only for the back end from getEditFileByWps.
            if (eidtFileApi != null) {
                formatList.put("wps");
            }

            // pdf and PDF are appended again here, so when an office back end and this one are
            // both present they appear twice; for example, 8 + 2 = 10 entries without wps.
            if (wellsignSDKOPdf != null) {

                formatList.put("pdf");
                formatList.put("PDF");

            }


            object.put("formatList", formatList);
            // errCode 0 is sent even when the list is empty.
            object.put("errCode", 0);

            object.put("errMsg", "");

            object.put("clientType", "Android");

            function.onCallBack(object.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}
