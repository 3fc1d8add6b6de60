package com.galrinix.aftt.account;

import android.view.View;

import com.galrinix.aftt.utils.Md5Util;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

/** Test fixture: accounts made at the stand-in through its own /sms/get and /regist, and taps. */
final class Accounts {
    private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 1000000));

    /** A new valid phone number no account has yet. */
    static String phone() {
        return String.format("138%08d", next.incrementAndGet() % 100000000);
    }

    /** Registers a user with the password hashed as the app sends it; returns the account id. */
    static long user(Backend b, String phone, String name, String password) throws Exception {
        call(b, "/sms/get?action=regist&phone=" + phone);
        String code = b.first("sms", "phone", phone).get("code").getAsString();
        JsonObject r = call(b, "/regist?role=1&phone=" + phone + "&name=" + URLEncoder.encode(name, "UTF-8")
                + "&smsCode=" + code + "&password=" + Md5Util.MD5(password));
        return r.getAsJsonObject("user").get("uid").getAsLong();
    }

    /**
     * Taps a view after the app's global 300 ms double-tap window (BaseUIOption, wall clock) has
     * passed, as a person's taps would.
     */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(310);
        view.performClick();
    }

    private static JsonObject call(Backend b, String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(b.base + pathAndQuery).openConnection();
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
