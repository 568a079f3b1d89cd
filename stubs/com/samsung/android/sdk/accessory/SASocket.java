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
    private PairedAccessory mAccessory = null;
    private PairedAccessory.Link mLink = null;

    protected SASocket(String name) {
        mName = name;
    }

    public abstract void onReceive(int channelId, byte[] data);

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    protected abstract void onServiceConnectionLost(int reason);

    /** Called by SAAgent once the connection to peerAgent (on the paired accessory) is established. */
    void attach(SAPeerAgent peerAgent, PairedAccessory accessory, PairedAccessory.Link link) {
        mPeerAgent = peerAgent;
        mAccessory = accessory;
        mLink = link;
        mConnected = true;
    }

    /** The link dropped on the accessory's side. */
    void detach() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    SAPeerAgent getPeerAgent() {
        return mPeerAgent;
    }

    /** Sends data on the given channel; the accessory receives a copy after this call returns. */
    public void secureSend(int channelId, byte[] data) throws IOException {
        if (!mConnected) {
            throw new IOException(mName + ": socket is not connected");
        }
        if (data == null) {
            throw new IOException(mName + ": data is null");
        }
        final byte[] copy = data.clone();
        final PairedAccessory accessory = mAccessory;
        final PairedAccessory.Link link = mLink;
        accessory.post(new Runnable() {
            @Override
            public void run() {
                accessory.onReceive(link, copy);
            }
        });
    }

    /** Closes the connection; the accessory learns of it, this socket is not called back. */
    public void close() {
        final boolean wasConnected = mConnected;
        final PairedAccessory accessory = mAccessory;
        final PairedAccessory.Link link = mLink;
        mConnected = false;
        mPeerAgent = null;
        if (wasConnected && accessory != null) {
            accessory.post(new Runnable() {
                @Override
                public void run() {
                    accessory.onClosed(link);
                }
            });
        }
    }
}
