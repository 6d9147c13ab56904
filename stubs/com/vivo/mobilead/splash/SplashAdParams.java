// Stand-in for the vivo ad SDK (an ad service), which can't be had here.
package com.vivo.mobilead.splash;

public class SplashAdParams {
    final String appTitle;
    final String appDesc;

    private SplashAdParams(Builder builder) {
        appTitle = builder.appTitle;
        appDesc = builder.appDesc;
    }

    public static class Builder {
        private String appTitle = "";
        private String appDesc = "";

        public Builder(String posId) {
        }

        /**
         * The stand-in has its ad at hand, so no fetch can time out.
         */
        public Builder setFetchTimeout(int fetchTimeout) {
            return this;
        }

        public Builder setAppTitle(String appTitle) {
            this.appTitle = appTitle;
            return this;
        }

        public Builder setAppDesc(String appDesc) {
            this.appDesc = appDesc;
            return this;
        }

        /**
         * @param splashOrientation 1 portrait, 2 landscape; the placeholder fills either.
         */
        public Builder setSplashOrientation(int splashOrientation) {
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
