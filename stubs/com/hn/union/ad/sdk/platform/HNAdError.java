// Stand-in for the HN union ad SDK (not the real SDK): only the members this app calls.
package com.hn.union.ad.sdk.platform;

public class HNAdError {
    private final String message;

    public HNAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "HNAdError: " + message;
    }
}
