// Stand-in for the ad service's ad request, written for this app's host; it requests nothing.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class e {
    public final List<String> keywords;

    e(List<String> keywords) { this.keywords = keywords; }

    /** Builds an ad request. */
    public static class a_2 {
        private final List<String> keywords = new ArrayList<>();

        public a_2 i(String keyword) { keywords.add(keyword); return this; }

        public e d() { return new e(new ArrayList<>(keywords)); }
    }
}
