// Stand-in for the vivo union SDK (sign-in and billing service), which can't be had here.
package com.vivo.unionsdk.open;

import java.util.Map;

/**
 * One payment request: the account that pays, the signed parameters and their signature.
 */
public class VivoPayInfo {
    private final String openId;
    private final Map<String, String> params;
    private final String vivoSignature;

    public VivoPayInfo(String openId, Map<String, String> params, String vivoSignature) {
        this.openId = openId;
        this.params = params;
        this.vivoSignature = vivoSignature;
    }

    public String getOpenId() {
        return openId;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getVivoSignature() {
        return vivoSignature;
    }
}
