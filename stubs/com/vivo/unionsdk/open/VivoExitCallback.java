// Stand-in for the vivo union SDK (sign-in and billing service), which can't be had here.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
