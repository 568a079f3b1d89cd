// Stand-in for the Samsung Accessory SDK (not served): only the members this project calls.
package com.samsung.android.sdk.accessory;

/** A matching service agent on a paired accessory. */
public class SAPeerAgent {
    private final SAPeerAccessory mAccessory;

    public SAPeerAgent(SAPeerAccessory accessory) {
        mAccessory = accessory;
    }

    public SAPeerAccessory getAccessory() {
        return mAccessory;
    }
}
