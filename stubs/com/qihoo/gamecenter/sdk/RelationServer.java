/*
 * Stand-in for the game-center's relation server, a game's server that is not rebuilt here: a
 * small HTTP server on loopback that answers /11/sinaweibo/gettoken in the wire form of
 * RequestUtils, encrypted with the request's DES key. A run points the JVM's http.proxyHost and
 * http.proxyPort at it, so the URL in the code stays.
 * - no access token: an errno other than 0 with an errmsg;
 * - otherwise errno 0, the status registered for the token (-11 by default; 1 is bound) and a
 *   bindurl.
 */
package com.qihoo.gamecenter.sdk;

import com.qihoo.gamecenter.sdk.login.plugin.util.RequestUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class RelationServer {
    private final HttpServer server;
    private final Map<String, Integer> statuses = new ConcurrentHashMap<String, Integer>();

    public RelationServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/11/sinaweibo/gettoken", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void register(String accessToken, int status) {
        statuses.put(accessToken, status);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String key = query.get(RequestUtils.DES_KEY);
        String token = query.get("access_token");
        byte[] body;
        int code = 200;
        try {
            String text;
            if (token == null) {
                text = RequestUtils.buildResult(4010201, "access token missing");
            } else {
                JSONObject data = new JSONObject()
                        .put("status", statuses.getOrDefault(token, -11))
                        .put("bindurl", "http://relation.gamebox.360.cn/11/sinaweibo/bind?access_token=" + token);
                text = new JSONObject().put("errno", 0).put("data", data).toString();
            }
            body = Base64.getEncoder().encode(RequestUtils.desCipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            code = 400;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
