// Stand-in for iFlytek MSC (com.iflytek.cloud, no served artifact): engine start-up callback.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
