/*
 * Stand-in for the Pangle GroMore mediation ad SDK (com.bytedance.msdk), which is not served.
 * Plain stand-in: no ad is ever loaded; a splash ad load reports a failure, so the app goes on.
 */
package com.bytedance.msdk.api.v2.slot;

/** What splash ad is asked for. */
public class GMAdSlotSplash {
    private int width;
    private int height;
    private boolean preLoad;
    private boolean muted;
    private float volume;
    private int timeOut;

    public static class Builder {
        private final GMAdSlotSplash slot = new GMAdSlotSplash();

        public Builder setImageAdSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public Builder setSplashPreLoad(boolean preLoad) {
            slot.preLoad = preLoad;
            return this;
        }

        public Builder setMuted(boolean muted) {
            slot.muted = muted;
            return this;
        }

        public Builder setVolume(float volume) {
            slot.volume = volume;
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            slot.timeOut = timeOut;
            return this;
        }

        public GMAdSlotSplash build() {
            return slot;
        }
    }
}
