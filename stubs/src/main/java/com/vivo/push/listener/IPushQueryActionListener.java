// Stand-in for vivo push (com.vivo.push.*, no served artifact): the result of a registration-id query.
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String regId);

    void onFail(Integer errState);
}
