// Stand-in for the old Sina Weibo SDK (com.sina.weibo.sdk, no served artifact): base of shared media.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
}
