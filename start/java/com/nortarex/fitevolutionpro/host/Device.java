package com.nortarex.fitevolutionpro.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The phone's side under Robolectric: its free storage and network as the host's shadows report them, and the
 * system's download service, which Robolectric's DownloadManager lacks (it only records requests): each request
 * the app enqueued is fetched with its headers to its destination, marked successful (or failed, with no file,
 * when the server answers with an error) and announced with ACTION_DOWNLOAD_COMPLETE, once the network the
 * request allows is there. A download the app removes is stopped and
 * its file deleted; one not yet complete is announced with ACTION_DOWNLOAD_COMPLETE too, as Android's download
 * provider does (DownloadService below, named in robolectric.properties).
 */
public final class Device {

    private static final java.util.Set<Long> served = new java.util.HashSet<>();
    private static final java.util.Set<Long> removed = new java.util.LinkedHashSet<>();
    private static final java.util.Map<Long, Long> waitingSince = new java.util.HashMap<>();
    private static long highestServed = 0;

    private Device() {
    }

    /** A phone as the app expects one: 1 GiB free on both storages, on Wi-Fi. */
    public static void phone(Application app) {
        storage(1L << 30);
        network(app, ConnectivityManager.TYPE_WIFI);
        served.clear();
        removed.clear();
        waitingSince.clear();
        highestServed = 0;
    }

    /** Free bytes on the internal and the external storage. */
    public static void storage(long freeBytes) {
        int blocks = (int) (freeBytes / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks * 2, blocks, blocks);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks * 2, blocks, blocks);
    }

    /** The active network: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE. */
    public static void network(Application app, int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** How many downloads the service has completed since the phone was set up. */
    public static int downloadsServed() {
        return served.size();
    }

    /**
     * The download service's turn: announces the downloads removed since the last turn, then fetches up to four
     * waiting requests that the network allows (a removal waits for the turn under way).
     */
    public static synchronized void serveDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(dm);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        int allowedNow = active != null && active.getType() == ConnectivityManager.TYPE_WIFI
                ? DownloadManager.Request.NETWORK_WIFI : DownloadManager.Request.NETWORK_MOBILE;
        for (long id : removed) {
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        removed.clear();
        int turn = 0;
        for (long id = 0; id <= highestServed + 1000 && turn < 4; id++) {
            DownloadManager.Request request = served.contains(id) ? null : shadow.getRequest(id);
            if (request == null) {
                continue;
            }
            ShadowDownloadManager.ShadowRequest r = shadowOf(request);
            if ((r.getAllowedNetworkTypes() & allowedNow) == 0) {
                continue;   // waits for its network, as the system does
            }
            // a download takes a while: none completes within 50 ms of its request
            waitingSince.putIfAbsent(id, System.currentTimeMillis());
            if (System.currentTimeMillis() - waitingSince.get(id) < 50) {
                continue;
            }
            try {
                fetch(r);
                r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (IOException refused) {   // the server's error: the download fails, its file deleted
                new File(r.getDestination().getPath()).delete();
                r.setStatus(DownloadManager.STATUS_FAILED);
            }
            served.add(id);
            highestServed = Math.max(highestServed, id);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            turn++;
        }
    }

    /** DownloadManager.remove as the system's download service does it. */
    @Implements(DownloadManager.class)
    public static class DownloadService extends ShadowDownloadManager {

        @Implementation
        @Override
        protected int remove(long... ids) {
            synchronized (Device.class) {
                for (long id : ids) {
                    DownloadManager.Request request = getRequest(id);
                    if (request == null) {
                        continue;
                    }
                    // stopped if it was running, its file deleted, partial or complete
                    new File(shadowOf(request).getDestination().getPath()).delete();
                    if (!served.contains(id)) {
                        removed.add(id);
                    }
                }
                return super.remove(ids);
            }
        }
    }

    private static void fetch(ShadowDownloadManager.ShadowRequest r) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(r.getUri().toString()).openConnection();
        for (Pair<String, String> header : r.getRequestHeaders()) {
            c.setRequestProperty(header.first, header.second);
        }
        File destination = new File(r.getDestination().getPath());
        destination.getParentFile().mkdirs();
        try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        r.setTotalSize(destination.length());
        r.setBytesSoFar(destination.length());
    }
}
