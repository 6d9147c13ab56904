// Stand-in for the vivo ad SDK (an ad service), which can't be had here.
package com.vivo.mobilead.interstitial;

public class InterstitialAdParams {
    private final String posId;

    private InterstitialAdParams(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }

    public static class Builder {
        private final String posId;

        public Builder(String posId) {
            this.posId = posId;
        }

        public InterstitialAdParams build() {
            return new InterstitialAdParams(posId);
        }
    }
}
