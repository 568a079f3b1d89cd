// Stand-in for the Samsung Accessory SDK (not served): only the members this project calls.
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/** SDK entry point. The stand-in is always "supported": initialize succeeds. */
public class SA {
    public SA() {
    }

    public void initialize(Context context) throws SsdkUnsupportedException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }
}
