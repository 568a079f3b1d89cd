// Stand-in for the Samsung Accessory SDK (not served): the accessory (watch) side the SDK reaches over its
// link. Not an SDK class: the stand-in watch extends it, and the start or a test pairs one with pair().
package com.samsung.android.sdk.accessory;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * The paired accessory. With none paired (the default) findPeerAgents answers PEER_AGENT_NOT_FOUND.
 * Everything crossing the link is posted on the main looper, never delivered inside the sending call.
 */
public abstract class PairedAccessory {
    private static PairedAccessory sPaired = null;
    /** The phone's agents as the accessory framework knows them: the last one created of each class. */
    private static final Map<String, SAAgent> sAgents = new HashMap<String, SAAgent>();

    private final SAPeerAccessory mAccessory;
    private final SAPeerAgent mPeerAgent;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    protected PairedAccessory(String name, long accessoryId) {
        mAccessory = new SAPeerAccessory(name, accessoryId);
        mPeerAgent = new SAPeerAgent(mAccessory);
    }

    public static void pair(PairedAccessory accessory) {
        sPaired = accessory;
    }

    public static void unpair() {
        sPaired = null;
    }

    static PairedAccessory paired() {
        return sPaired;
    }

    static void agentCreated(SAAgent agent) {
        sAgents.put(agent.getClass().getName(), agent);
    }

    static void agentDestroyed(SAAgent agent) {
        if (sAgents.get(agent.getClass().getName()) == agent) {
            sAgents.remove(agent.getClass().getName());
        }
    }

    SAPeerAgent peerAgent() {
        return mPeerAgent;
    }

    void post(Runnable r) {
        mHandler.post(r);
    }

    /** The accessory asks the phone's agent of that class for a connection; false when no such agent runs. */
    protected boolean requestConnection(String agentClassName) {
        final SAAgent agent = sAgents.get(agentClassName);
        if (agent == null || sPaired != this) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                agent.onServiceConnectionRequested(mPeerAgent);
            }
        });
        return true;
    }

    /** A connection to one of the phone's agents came up. */
    protected void onConnected(Link link) {
    }

    /** Bytes an app socket sent over the link. */
    protected abstract void onReceive(Link link, byte[] data);

    /** The phone closed the link. */
    protected void onClosed(Link link) {
    }

    /** One service connection, seen from the accessory. */
    public static final class Link {
        private final PairedAccessory mOwner;
        private final SASocket mSocket;
        private final String mAgentClassName;

        Link(PairedAccessory owner, SASocket socket, String agentClassName) {
            mOwner = owner;
            mSocket = socket;
            mAgentClassName = agentClassName;
        }

        public String agentClassName() {
            return mAgentClassName;
        }

        public boolean isOpen() {
            return mSocket.isConnected();
        }

        /** Sends bytes to the phone: the app socket's onReceive gets them on the agent's channel. */
        public void send(final byte[] data) {
            mOwner.post(new Runnable() {
                @Override
                public void run() {
                    if (mSocket.isConnected()) {
                        mSocket.onReceive(SAAgent.SERVICE_CHANNEL_ID, data);
                    }
                }
            });
        }

        /** The link drops (out of range, watch off): the app socket is told through onServiceConnectionLost. */
        public void lose(final int reason) {
            mOwner.post(new Runnable() {
                @Override
                public void run() {
                    if (mSocket.isConnected()) {
                        mSocket.detach();
                        mSocket.onServiceConnectionLost(reason);
                    }
                }
            });
        }
    }
}
