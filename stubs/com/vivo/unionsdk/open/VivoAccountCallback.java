// Stand-in for the vivo union SDK (sign-in and billing service), which can't be had here.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String openid, String username, String authtoken);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
