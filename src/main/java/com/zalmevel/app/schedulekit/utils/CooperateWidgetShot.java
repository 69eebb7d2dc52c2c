package com.zalmevel.app.schedulekit.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.ICooperateService;
import com.zalmevel.app.util.file.AppFileUtils;

import java.io.File;

/**
 * @ClassName: CooperateWidgetShot
 */
public class CooperateWidgetShot {

    /**
     * 将ViewGroup的所有子View绘制成一张长图
     */
    public static Bitmap getBitmapByView(ViewGroup scroll){
        // Returns null when scroll is null.
        Bitmap bitmap = null;
        if (scroll != null) {
            // Sums the heights of all children, so off-screen content fits in the bitmap. With no
            // children the height is 0, and no bitmap is created, so null is returned.
            int h =0;
            for (int i = 0; i < scroll.getChildCount(); i++) {
                h+= scroll.getChildAt(i).getHeight();
                // RGB_565 has no alpha channel, so transparent areas would come out black. The
                // white background stays on the views after capture.
                scroll.getChildAt(i).setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            if (h > 0) {
                bitmap = Bitmap.createBitmap(scroll.getWidth(),h, Bitmap.Config.RGB_565);
                final Canvas canvas = new Canvas(bitmap);
                scroll.draw(canvas);
            }
        }
        return bitmap;
    }

    /**
     * 保存图片
     */
    public static File savePic(Bitmap bitmap,long id){
        // The name is derived from the id, for example id 42 gives share_42.jpg.
        String bitmapName = "share_"+id+".jpg";
        ICooperateService iCooperateService = EmobileServiceLoader.load(ICooperateService.class);
        // Returns null when no ICooperateService implementation can be loaded.
        if(iCooperateService!=null){
            return  iCooperateService.convertBitmap2File(bitmap, AppFileUtils.getCooperateAttachmentDirPath(), bitmapName);
        }
        return null;
    }
}
