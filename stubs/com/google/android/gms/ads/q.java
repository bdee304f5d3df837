// Stand-in for the ad service's request configuration: the content rating its ads keep to.
package com.google.android.gms.ads;

public class q {
    public final String contentRating;

    q(String contentRating) { this.contentRating = contentRating; }

    /** A builder that starts from this configuration. */
    public a_2 e() { return new a_2(contentRating); }

    public static class a_2 {
        private String contentRating;

        a_2(String contentRating) { this.contentRating = contentRating; }

        public a_2 b(String contentRating) { this.contentRating = contentRating; return this; }

        public q a() { return new q(contentRating); }
    }
}
