/*
 * Stand-in for the ad service's request (com.google.android.gms.ads). No request ever leaves the
 * device: the ad service is not rebuilt.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
