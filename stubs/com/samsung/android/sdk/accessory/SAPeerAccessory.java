// Stand-in for the Samsung Accessory SDK (not served): only the members this project calls.
package com.samsung.android.sdk.accessory;

/** The remote device (watch) a peer agent runs on. */
public class SAPeerAccessory {
    private final String mName;
    private final long mAccessoryId;

    public SAPeerAccessory(String name, long accessoryId) {
        mName = name;
        mAccessoryId = accessoryId;
    }

    public String getName() {
        return mName;
    }

    public long getAccessoryId() {
        return mAccessoryId;
    }
}
