package com.galrinix.aftt.account;

import android.view.View;

import com.galrinix.aftt.utils.Md5Util;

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
        return com.galrinix.aftt.Accounts.register(b, phone, name, Md5Util.MD5(password), 1)
                .getAsJsonObject("user").get("uid").getAsLong();
    }

    /**
     * Taps a view after the app's global 300 ms double-tap window (BaseUIOption, wall clock) has
     * passed, as a person's taps would.
     */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(310);
        view.performClick();
    }
}
