// Stand-in for the HN union ad SDK (not the real SDK): only the members this app calls.
package com.hn.union.ad.sdk.platform;

public interface IHNCustomListener {
    void onSuccess(String data);

    void onFail(String message);
}
