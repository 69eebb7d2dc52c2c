// Stand-in for the old Sina Weibo SDK (com.sina.weibo.sdk, no served artifact): base of share requests.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
    public String packageName;
}
