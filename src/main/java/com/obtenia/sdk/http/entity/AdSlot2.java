/*
 * Describes one ad slot for a request, filled through the nested Builder, while only slotId has a
 * getter here. Every Builder setter writes straight into the one AdSlot2 the Builder creates up
 * front, and build() returns that same object.
 */
package com.obtenia.sdk.http.entity;

import java.util.Map;

/**
 * v3 广告位
 */
public class AdSlot2 {

    private String slotId;
    private int adFormat;
    /**
     * The boxed Integer fields stay null when their setters are never called, whereas adFormat and
     * creativeType fall back to 0.
     */
    private Integer width;
    private Integer height;
    private Integer creativeTypeLimit;
    private int creativeType;
    private Integer videoType;
    private Map<String, Object> ext;

    public String getSlotId() {
        return slotId;
    }

    public static class Builder {

        /**
         * Because build() returns this object itself, setters called after build() still change
         * the slot already handed out, and two build() calls give the same instance.
         */
        private final AdSlot2 target = new AdSlot2();

        public Builder setSlotId(String slotId) {
            target.slotId = slotId;
            return this;
        }

        public Builder setAdFormat(int adFormat) {
            target.adFormat = adFormat;
            return this;
        }

        public Builder setWidth(Integer width) {
            target.width = width;
            return this;
        }

        public Builder setHeight(Integer height) {
            target.height = height;
            return this;
        }

        public Builder setCreativeTypeLimit(Integer creativeTypeLimit) {
            target.creativeTypeLimit = creativeTypeLimit;
            return this;
        }

        public Builder setCreativeType(int creativeType) {
            target.creativeType = creativeType;
            return this;
        }

        public Builder setVideoType(Integer videoType) {
            target.videoType = videoType;
            return this;
        }

        public Builder setExt(Map<String, Object> ext) {
            target.ext = ext;
            return this;
        }

        public AdSlot2 build() {
            return target;
        }
    }
}
