// Stand-in for the vivo ad SDK (an ad service), which can't be had here.
package com.vivo.mobilead.banner;

public class BannerAdParams {
    private final String posId;
    private final int refreshIntervalSeconds;

    private BannerAdParams(String posId, int refreshIntervalSeconds) {
        this.posId = posId;
        this.refreshIntervalSeconds = refreshIntervalSeconds;
    }

    public String getPosId() {
        return posId;
    }

    public static class Builder {
        private final String posId;
        private int refreshIntervalSeconds;

        public Builder(String posId) {
            this.posId = posId;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            refreshIntervalSeconds = seconds;
            return this;
        }

        public BannerAdParams build() {
            return new BannerAdParams(posId, refreshIntervalSeconds);
        }
    }
}
