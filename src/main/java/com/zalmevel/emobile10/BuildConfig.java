package com.zalmevel.emobile10;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "com.zalmevel.teams";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "playstore64";

  public static final int VERSION_CODE = 492;

  public static final String VERSION_NAME = "4.0.241.20260629";

  public static final String channel_name = "playstore";

  public static final String iflytek_id = "YOUR_IFLYTEK_APP_ID";

  public static final String qq_id = "YOUR_QQ_APP_ID";

  public static final String weibo_key = "YOUR_WEIBO_APP_KEY";

  public static final String weixin_id = "YOUR_WEIXIN_APP_ID";

  public static final String xiao_mi_id = "YOUR_XIAOMI_APP_ID";

  public static final String xiao_mi_key = "YOUR_XIAOMI_APP_KEY";
}
