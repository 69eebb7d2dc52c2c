package com.zalmevel.teams.custom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 图片模糊(高斯模糊)实现
 */

public class StackBlurUtil {

	/**
	 * Blurs only on API 17 and up; on older devices the bitmap comes back unchanged. On the blur
	 * path the result is copied into the same bitmap, so the caller's input is modified in place.
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, Activity context) { 
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
		Bitmap bitmap = sentBitmap;

        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);

        //Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4 (rs));

        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation allOut = Allocation.createTyped(rs, allIn.getType());

        //Perform the Renderscript
        blurScript.setInput(allIn);
        // ScriptIntrinsicBlur only accepts a radius above 0 and up to 25.
        blurScript.setRadius(radius);
        blurScript.forEach(allOut);

        //Copy the blurred result from the out Allocation back into the bitmap
        allOut.copyTo(bitmap);

        //After finishing everything, we destroy the Renderscript.
        rs.destroy();

        return bitmap;
    }
		return sentBitmap;
	}
		
}
