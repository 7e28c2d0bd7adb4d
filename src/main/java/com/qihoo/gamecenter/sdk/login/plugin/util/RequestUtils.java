package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the game-center's servers: the params go as query parameters, with the DES key
 * under which the server encrypts its answer (DES, then Base64).
 */
public class RequestUtils {
    public static final String DES_KEY = "des_key";
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static class Param {
        public final String name;
        public final String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public static String createNonce() {
        return Long.toHexString(random.nextLong());
    }

    public static String createDesKey() {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    /**
     * The url with the common params, the signed params and the params, each name once; a
     * param without value is left out.
     */
    public static String buildUrl(String url, List<Param> comParams, List<Param> signParams, List<Param> params, String desKey) {
        Map<String, String> query = new LinkedHashMap<String, String>();
        for (List<Param> list : Arrays.asList(comParams, signParams, params)) {
            for (Param param : list) {
                if (param.value != null) {
                    query.put(param.name, param.value);
                }
            }
        }
        query.put(DES_KEY, desKey);
        StringBuilder builder = new StringBuilder(url);
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (builder.charAt(builder.length() - 1) != '?') {
                builder.append('&');
            }
            builder.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        return builder.toString();
    }

    /**
     * The DES-decrypted text of a Base64 answer; null for null or for what does not decrypt.
     */
    public static String decrypt(String response, String desKey) {
        if (response == null || desKey == null) {
            return null;
        }
        try {
            return new String(desCipher(Cipher.DECRYPT_MODE, desKey).doFinal(Base64.getDecoder().decode(response.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The wire's cipher under the request's key: DES/ECB/PKCS5Padding.
     */
    public static Cipher desCipher(int mode, String desKey) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(desKey.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }

    public static String buildResult(int errno, String errmsg) {
        try {
            return new JSONObject().put("errno", errno).put("errmsg", errmsg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
