// Stand-in for the SDK aggregator (the host that loads this plug-in): the game's pay callbacks.
package com.myapp.sdkproxy;

public interface OnPayListener {
    void onPaySuccess();

    void onPayCanceled();

    void onPayFailure(int code, String message);
}
