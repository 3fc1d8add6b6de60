package com.galrinix.aftt;

import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.config.SPConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backend.Backend;

/** Test helper: accounts made through the backend stand-in's own paths, and the app signed in as one. */
final class ImAccounts {
    private static long next = System.currentTimeMillis() % 100000000L;

    /** POSTs the form (name, value pairs) as the account of token (or none) and returns the reply. */
    static JsonObject call(Backend b, String path, String token, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(b.base + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("app-token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A new account (role 1 user, 2 business) named name; returns the /regist reply (LoginResultModel). */
    static JsonObject register(Backend b, String name, int role) throws Exception {
        String phone = "139" + (next++);
        call(b, "/sms/get", null, "phone", phone, "action", "regist");
        String code = b.first("sms", "phone", phone).get("code").getAsString();
        return call(b, "/regist", null, "phone", phone, "name", name, "password", "e10adc3949ba59abbe56e057f20f883e",
                "smsCode", code, "role", String.valueOf(role));
    }

    static long uid(JsonObject login) {
        return login.has("business") ? login.getAsJsonObject("business").get("id").getAsLong()
                : login.getAsJsonObject("user").get("uid").getAsLong();
    }

    /** Saves the token as LoginActivity does after a login. */
    static void signIn(JsonObject login) {
        AccessToken token = new AccessToken();
        token.setAccessToken(login.get("accessToken").getAsString());
        token.setuId(uid(login));
        token.setRoleType(login.has("business") ? 1 : 0);
        SPConfig.saveAccessToken(token);
    }
}
