/*
 * Handles the page's savePicBase64ToLocal call by writing base64Data to a file under
 * FilePathType.JsApiDownloadPath and replying with its absolute path. Before writing, the
 * destination is checked to stay inside that folder, and the written file must exist and be
 * non-empty. With saveToAlbum "1" the image is also saved to the album. Calls with only blobData
 * get no reply; calls with neither get an error reply.
 */
package com.zalmevel.app.businesskit.command.base;

import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ImageUtils;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.FilePathType;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class JsapiSavePicBase64ToLocal implements WebProCommand {

    /**
     * 获取command的名称
     * 
     * @return
     */
    @Override
    public String name() {
        return "savePicBase64ToLocal";
    }

    /**
     * 执行command　命令
     * 
     * @param activity activity 没有null值
     * @param rootView fragment 的根布局
     * @param jsondata 调用传入的数据
     * @param function 回调的方法
     */
    @Override
    public void execute(FragmentActivity activity, View rootView, JSONObject jsondata, CallBackFunction function)
            throws Exception {


        String base64Data  = Utils.getDataFromJson(jsondata, "base64Data");
        String fileName  = Utils.getDataFromJson(jsondata, "fileName");
        String blobData  = Utils.getDataFromJson(jsondata, "blobData");
        String saveToAlbum  = Utils.getDataFromJson(jsondata, "saveToAlbum");
        String galleryPath  = Utils.getDataFromJson(jsondata, "data");



        String dstFileName="";
        if( StringUtil.isNotEmpty(base64Data)){
            String filePath= FilePathType.JsApiDownloadPath;
            File fileFolder= new File(filePath);
            if( !fileFolder.exists() ){
                fileFolder.mkdirs();
            }


            if( StringUtil.isEmpty(fileName) ){
                fileName= StringUtil.getUid()+".png";
            }

            File dstFile = new File(filePath, fileName);

            // Names that resolve outside the folder, such as "../x.png", are rejected with the
            // same error as a failed write.
            if( !isInsideFolder(fileFolder, dstFile) ){
                JSONObject jsonObject = AppJsonUtils.getErrorObject( "保存文件失败" );
                function.onCallBack(jsonObject.toString());
                return;
            }

            dstFileName= dstFile.getAbsolutePath() ;

            File resultFile= AppFileUtils.base64ToFile(dstFileName,base64Data);

            // A null, missing or zero-length result counts as a failed write.
            if( resultFile==null || !resultFile.exists() || resultFile.length()<=0 ){
                JSONObject jsonObject = AppJsonUtils.getErrorObject( "保存文件失败" );
                function.onCallBack(jsonObject.toString());
                return;
            }

            // The album copy is decoded from the saved file and re-encoded as JPEG at quality 90,
            // whatever the source format. The reply still points at the saved file.
            if( saveToAlbum.equals("1") ){
                Bitmap bitmap = ImageUtils.getBitmap(resultFile);
                ImageUtils.save2Album(bitmap,Bitmap.CompressFormat.JPEG , 90);
            }


            JSONObject jsonObject = AppJsonUtils.getSuccessObject();
            jsonObject.put("successFile",resultFile.getAbsolutePath());

            function.onCallBack(jsonObject.toString());

        }else if( StringUtil.isNotEmpty(blobData) ){
            // blob data is accepted but not handled
        }else {
            JSONObject jsonObject = AppJsonUtils.getErrorObject( "文件数据为空" );
            function.onCallBack(jsonObject.toString());
        }


    }

    /**
     * Compares canonical paths, so ".." parts and symbolic links are resolved first. The separator
     * is appended to the base so a folder "/d/dl" does not accept "/d/dl2/x.png". An IOException
     * from resolving a path propagates out of execute.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

}
