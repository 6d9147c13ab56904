// Stand-in for the vivo ad SDK (an ad service), which can't be had here.
// Every slot shows the same placeholder, so the slot id is not kept.
package com.vivo.mobilead.video;

public class VideoAdParams {
    public static class Builder {
        public Builder(String posId) {
        }

        public VideoAdParams build() {
            return new VideoAdParams();
        }
    }
}
