package com.zalmevel.app.network.utils;

import com.zalmevel.app.network.request.RequestCall;

import java.util.Map;

/**
 * The running upload requests, by message id and step, so that an upload can be cancelled.
 */
public class UploadConstant {

    public static Map<String, RequestCall> mCancelRequestMap;
}
