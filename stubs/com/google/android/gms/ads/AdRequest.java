// Stand-in for the ad service's ad request, written for this app's host; it requests nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public final String maxAdContentRating;

    AdRequest(String maxAdContentRating) { this.maxAdContentRating = maxAdContentRating; }

    /** Builds an ad request. */
    public static class Builder {
        private String maxAdContentRating;

        public Builder setMaxAdContentRating(String maxAdContentRating) {
            this.maxAdContentRating = maxAdContentRating;
            return this;
        }

        public AdRequest build() { return new AdRequest(maxAdContentRating); }
    }
}
