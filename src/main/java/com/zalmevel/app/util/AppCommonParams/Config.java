/*
 * Holds app-wide settings as public fields and has no methods, so any code that sees the class
 * reads and writes them directly. Static fields are shared by the whole process and keep Java
 * defaults (0, false, null) unless given an initializer, as publicCloud is; instance fields belong
 * to each Config object, and four of them start with a string default. No field is final, so every
 * value can be reassigned at any time.
 */
package com.zalmevel.app.util.AppCommonParams;

public class Config {

    public static int maxCount;//最大上传数量
    public static String no_application_badge;
    public static String disbale_navicon_colorchange;
    public static boolean and_localhrm;
    public static boolean img_to_txt;
    public static String and_safe;
    public static String and_virtual;

    public static String and_proxy;
    public static String and_network;
    public static String and_root;
    public static String and_webview_more;
    public static String and_screenshot;
    public static String record_may_virtual_android;

    /**
     * 1.压缩上传
     * 2.禁止压缩上传
     * 3.下载安装方式
     */
    public static String file_transfer;
    public static String android_weaver_face;//人脸识别
    public static String filePreview_online;//控制文件预览;为1时openfile1和其他在线则走在线预览，为2时openfile1走本地预览；
    /**
     * Instance field, not static: each Config object starts with "1" here, so it is read through
     * an object rather than through the class like the static switches.
     */
    public String and_openApp = "1";//1：跳转并直接进入工作区  2：跳转并直接进入某应用。
    public static boolean isRule;
    public boolean useOnlinePlay;
    public static String userAgent;
    public static String and_copy_security;//截屏复制等安全控制
    public static boolean wakeupValidate;//验证码唤醒开关
    public static String isMeetingVideo;//切换视频会议
    public static String appPreLoadUrl;//预加载url
    /**
     * Starts true while deployEnv starts null; nothing in this class keeps the two values in step
     * with each other.
     */
    public static boolean publicCloud = true;//区分公共云 专有云环境
    public static String deployEnv;//部署类型 0：公共云 1：专有云 2：局域网 3：支撑专有云
    public static String and_custom_check_url;//自定义服务器检测地址
    public static String and_force_relogin;

    public static String and_ignore_update_before;
    public static String and_jsapiWhite;

    public static String and_file_share;//云文档文件分享

    public static String and_ofd;//支持ofd预览
    public String and_download_silent = "1";// 提前下载

    public static String and_ssl;//检测ssl延时时间

    public static int validateType;//弱签名强验证

    public static int is_fileassist;
    public String and_system_file_picker = "1";//新旧文件选择器切换

    public static int isOpenSnapShotUpload;//闪传开关
    public String and_h5_method_support;//H5方法兼容老用户

    public int bgAVCall;//语音视频会议转入后台

    public boolean and_create_tentant_hide;//隐藏创建组织入口

    public static boolean fileChooserParams_isCapture;//拍照时是否允许拍照或者录视频
    public String forceupdate;//强制升级
    public String update_notice;//升级
    public String update_notice_delay;//升级，提前多少天开始弹框
    public boolean face_live_check;
    public String qys_domain;
    public static String allowSecondCheck; // 双重认证
    public String open_qys_threshold;
    public String openSimulatorCheck = "0";//模拟器检测开关

}
