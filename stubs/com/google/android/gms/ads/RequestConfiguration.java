// Stand-in for the ad service's request configuration: the content rating its ads keep to.
package com.google.android.gms.ads;

public class RequestConfiguration {
    /**
     * A public field here; the SDK class exposes getMaxAdContentRating() instead.
     */
    public final String maxAdContentRating;

    RequestConfiguration(String maxAdContentRating) { this.maxAdContentRating = maxAdContentRating; }

    /** A builder that starts from this configuration. */
    public Builder toBuilder() { return new Builder(maxAdContentRating); }

    public static class Builder {
        private String maxAdContentRating;

        Builder(String maxAdContentRating) { this.maxAdContentRating = maxAdContentRating; }

        public Builder setMaxAdContentRating(String maxAdContentRating) {
            this.maxAdContentRating = maxAdContentRating;
            return this;
        }

        public RequestConfiguration build() { return new RequestConfiguration(maxAdContentRating); }
    }
}
