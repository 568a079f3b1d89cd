package com.nortarex.fitevolutionpro.host;

import localserver.LocalServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Test data through the local server's own protocol: what another device or an earlier session did. */
public final class ServerCalls {

    private ServerCalls() {
    }

    public static JSONObject call(LocalServer server, String method, String path, JSONObject body, String session)
            throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (session != null) {
            c.setRequestProperty("session", session);
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    /** Creates an account as the app's sign-up does; returns its session. */
    public static String createAccount(LocalServer server, String email, String password) throws Exception {
        return call(server, "POST", "/v0/user/create",
                new JSONObject().put("email", email).put("password", password), null).getString("session");
    }

    /** Logs in as another device would; the account's earlier session ends. Returns the new session. */
    public static String login(LocalServer server, String email, String password) throws Exception {
        return call(server, "POST", "/v0/user/login",
                new JSONObject().put("email", email).put("password", password), null).getString("session");
    }
}
