// Stand-in for the vivo ad SDK (an ad service), which can't be had here.
package com.vivo.mobilead.unified.base;

public class VivoAdError {
    private final String errorMsg;

    public VivoAdError(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return errorMsg;
    }
}
