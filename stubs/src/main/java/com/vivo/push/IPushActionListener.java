// Stand-in for vivo push (com.vivo.push.*, no served artifact): the result of turning push on or off.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
