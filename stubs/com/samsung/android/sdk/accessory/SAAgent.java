// Stand-in for the Samsung Accessory SDK (not served): only the members this project calls.
package com.samsung.android.sdk.accessory;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of an accessory service agent. Results are always delivered through the overridable
 * callbacks, posted on the main looper (never re-entrantly from the calling method).
 *
 * findPeerAgents finds the accessory paired through PairedAccessory.pair (the stand-in watch), or
 * answers PEER_AGENT_NOT_FOUND, as the SDK does when no watch is paired. A connection creates the
 * agent's own socket class (see createSocket) and links it to the paired accessory.
 */
public abstract class SAAgent extends Service {
    /** Result of findPeerAgents when a peer was found (the app also compares it to literal 0). */
    public static final int PEER_AGENT_FOUND = 0;
    /** Result of findPeerAgents when no peer agent was found (any value other than 0). */
    public static final int PEER_AGENT_NOT_FOUND = 1;

    /** New connection; the socket passed with it is the new one (the app compares to literal 0). */
    public static final int CONNECTION_SUCCESS = 0;
    /** Already connected to that peer; no new socket is given (the app compares to literal 1029). */
    public static final int CONNECTION_ALREADY_EXIST = 1029;
    /** The peer did not answer (here: it is no longer paired). */
    public static final int CONNECTION_FAILURE_PEER_AGENT_NO_RESPONSE = 1030;

    /** The channel of the app's service profiles (index 0, the only one the app uses). */
    static final int SERVICE_CHANNEL_ID = 104;
    /** Channel ids of this agent's service profile, by index. */
    private static final int[] SERVICE_CHANNEL_IDS = {SERVICE_CHANNEL_ID};

    private final String mName;
    private final Class<? extends SASocket> mSocketClass;
    private final List<SASocket> mSockets = new ArrayList<SASocket>();
    private Handler mMainHandler = null;

    protected SAAgent(String name, Class<? extends SASocket> socketClass) {
        mName = name;
        mSocketClass = socketClass;
    }

    /** The accessory framework learns of the agent when its service is created. */
    @Override
    public void onCreate() {
        super.onCreate();
        PairedAccessory.agentCreated(this);
    }

    @Override
    public void onDestroy() {
        PairedAccessory.agentDestroyed(this);
        super.onDestroy();
    }

    // ---- requests -------------------------------------------------------------------------

    /** Looks for matching peer agents; the answer comes through onFindPeerAgentsResponse. */
    protected void findPeerAgents() {
        post(new Runnable() {
            @Override
            public void run() {
                PairedAccessory watch = PairedAccessory.paired();
                if (watch == null) {
                    onFindPeerAgentsResponse(null, PEER_AGENT_NOT_FOUND);
                } else {
                    onFindPeerAgentsResponse(new SAPeerAgent[] {watch.peerAgent()}, PEER_AGENT_FOUND);
                }
            }
        });
    }

    /** Connects to peerAgent; the answer comes through onServiceConnectionResponse. */
    protected void requestServiceConnection(final SAPeerAgent peerAgent) {
        if (peerAgent == null) {
            throw new IllegalArgumentException("peerAgent is null");
        }
        if (findConnectedSocket(peerAgent) != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    onServiceConnectionResponse(peerAgent, null, CONNECTION_ALREADY_EXIST);
                }
            });
            return;
        }
        connect(peerAgent);
    }

    /** Accepts a connection offered through onServiceConnectionRequested. */
    protected void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
        if (peerAgent == null) {
            throw new IllegalArgumentException("peerAgent is null");
        }
        connect(peerAgent);
    }

    protected int getServiceChannelId(int index) {
        if (index < 0 || index >= SERVICE_CHANNEL_IDS.length) {
            return -1;
        }
        return SERVICE_CHANNEL_IDS[index];
    }

    // ---- callbacks ------------------------------------------------------------------------

    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
    }

    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
    }

    /** Default: accept every request. */
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        acceptServiceConnectionRequest(peerAgent);
    }

    // ---- internals ------------------------------------------------------------------------

    /** Connects to the paired accessory; it learns of the link after the agent's response. */
    private void connect(final SAPeerAgent peerAgent) {
        final PairedAccessory watch = PairedAccessory.paired();
        if (watch == null || watch.peerAgent() != peerAgent) {
            post(new Runnable() {
                @Override
                public void run() {
                    onServiceConnectionResponse(peerAgent, null, CONNECTION_FAILURE_PEER_AGENT_NO_RESPONSE);
                }
            });
            return;
        }
        final SASocket socket = createSocket();
        final PairedAccessory.Link link = new PairedAccessory.Link(watch, socket, getClass().getName());
        socket.attach(peerAgent, watch, link);
        mSockets.add(socket);
        post(new Runnable() {
            @Override
            public void run() {
                onServiceConnectionResponse(peerAgent, socket, CONNECTION_SUCCESS);
                watch.onConnected(link);
            }
        });
    }

    private SASocket findConnectedSocket(SAPeerAgent peerAgent) {
        for (SASocket s : mSockets) {
            if (s.isConnected() && s.getPeerAgent() == peerAgent) {
                return s;
            }
        }
        return null;
    }

    /**
     * Instantiates the socket class given to the constructor. The app's socket classes are
     * non-static inner classes of the agent, whose (package-private, no-arg) constructor takes
     * the enclosing instance as hidden first parameter: getDeclaredConstructor(Outer.class)
     * .newInstance(this). A static or top-level socket class uses its no-arg constructor.
     */
    SASocket createSocket() {
        if (mSocketClass == null) {
            throw new IllegalStateException(mName + ": no socket class given to SAAgent");
        }
        try {
            Class<?> outer = mSocketClass.getEnclosingClass();
            boolean inner = mSocketClass.isMemberClass()
                    && !Modifier.isStatic(mSocketClass.getModifiers());
            Constructor<? extends SASocket> ctor;
            SASocket socket;
            if (inner && outer != null && outer.isInstance(this)) {
                ctor = mSocketClass.getDeclaredConstructor(outer);
                ctor.setAccessible(true);
                socket = ctor.newInstance(this);
            } else {
                ctor = mSocketClass.getDeclaredConstructor();
                ctor.setAccessible(true);
                socket = ctor.newInstance();
            }
            return socket;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(mName + ": cannot create " + mSocketClass.getName(), e);
        }
    }

    private void post(Runnable r) {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        mMainHandler.post(r);
    }
}
