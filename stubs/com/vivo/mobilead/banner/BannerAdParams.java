// Stand-in for the vivo ad SDK (an ad service), which can't be had here.
// Every slot shows the same placeholder, which never changes, so nothing is kept.
package com.vivo.mobilead.banner;

public class BannerAdParams {
    public static class Builder {
        public Builder(String posId) {
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            return this;
        }

        public BannerAdParams build() {
            return new BannerAdParams();
        }
    }
}
