// Stand-in for the SDK aggregator (the host that loads this plug-in): the game's exit callback.
package com.myapp.sdkproxy;

public interface OnExitListener {
    void onExitConfirm();
}
