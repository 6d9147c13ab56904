// Stand-in for the vivo ad SDK (an ad service), which can't be had here.
// Every slot shows the same placeholder, so the slot id is not kept.
package com.vivo.mobilead.unified.base;

public class AdParams {
    public static class Builder {
        public Builder(String posId) {
        }

        public AdParams build() {
            return new AdParams();
        }
    }
}
