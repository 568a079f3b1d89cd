// Stand-in for the Samsung Accessory SDK (not served): only the members this project calls.
package com.samsung.android.sdk.accessory;

import java.io.IOException;

/**
 * One service connection to a peer agent. Apps subclass it (the class handed to the SAAgent
 * constructor) and the agent creates the instances. close() does not call back into the socket.
 */
public abstract class SASocket {
    private final String mName;
    private SAPeerAgent mPeerAgent = null;
    private boolean mConnected = false;

    protected SASocket(String name) {
        mName = name;
    }

    public abstract void onReceive(int channelId, byte[] data);

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    protected abstract void onServiceConnectionLost(int reason);

    /** Called by SAAgent once the connection to peerAgent is established. */
    void attach(SAPeerAgent peerAgent) {
        mPeerAgent = peerAgent;
        mConnected = true;
    }

    public boolean isConnected() {
        return mConnected;
    }

    SAPeerAgent getPeerAgent() {
        return mPeerAgent;
    }

    /** Sends data on the given channel. No accessory exists in the stand-in, so nothing receives it. */
    public void secureSend(int channelId, byte[] data) throws IOException {
        if (!mConnected) {
            throw new IOException(mName + ": socket is not connected");
        }
        if (data == null) {
            throw new IOException(mName + ": data is null");
        }
    }

    public void close() {
        mConnected = false;
        mPeerAgent = null;
    }
}
