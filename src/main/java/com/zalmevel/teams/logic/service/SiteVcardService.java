/*
 * Declares one multipart upload to an absolute URL, which overrides the configured base URL; the
 * raw response body comes back as a String rather than JSON.
 */
package com.zalmevel.teams.logic.service;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface SiteVcardService {
	
	@Multipart
	@POST("http://bcr1.intsig.net/BCRService/BCR_VCF2") 
	Observable<String> networkingVcard(@Query("PIN")String pin,@Query("company")String company,
			@Query("user")String user,@Query("pass")String pass,@Query("lang")String lang,@Part MultipartBody.Part part) ;
}
