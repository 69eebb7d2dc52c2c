// Stand-in for the QQ open SDK (no served artifact): the callback of sign-in, user-info and share calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
