/*
 * Keeps ImageUrlCacheDao in step with Fresco load results for a single URL. When the load fails
 * and useCache is set, the cache entry for the URL is deleted. When the final image is set and
 * useCache is not set, the URL is inserted or updated. Database work runs as a Runnable on
 * AsyncTask's default executor, off the calling thread.
 */
package com.zalmevel.teams.custom.fresco;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.db.ImageUrlCacheDao;

class CustomControllerListener extends BaseControllerListener<ImageInfo> {  
	  
    public static final String TAG = "CustomControllerListener";  
    private Uri uri;
    private boolean useCache;
    private ImageUrlCacheDao dao;
    
    /**
     * The URL is parsed once, and that Uri is reused by both callbacks. The DAO comes from the
     * application-wide instance.
     */
    CustomControllerListener(String imageUrl , boolean isCache) {  
        uri = Uri.parse(imageUrl);  
        useCache = isCache;
        dao = ImageUrlCacheDao.getInstance(ETeamsApplication.getInstance());
    }    
    @Override  
    /** 
     * 失败图片删除
     */  
    public void onFailure(String id, Throwable throwable) {  
    	AsyncTask.execute(new Runnable() {
    		
    		@Override
    		public void run() {
    			// Only entries for loads marked as cache-backed are deleted on failure.
    			if (useCache) {
    				dao.deleteImageUrlCache(uri);
				}
    		}
    	});
    }  
  
    @Override  
    public void onFinalImageSet(String id, ImageInfo image, Animatable animatable) {  
    	// Success is recorded only for loads not marked as cache-backed.
    	if(!useCache){
    		AsyncTask.execute(new Runnable() {
    			
    			@Override
    			public void run() {
    				dao.insertOrUpdateCache(uri);
    				
    			}
    		});
    	}
    }  
}
