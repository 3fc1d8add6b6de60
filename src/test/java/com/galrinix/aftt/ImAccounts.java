package com.galrinix.aftt;

import com.galrinix.aftt.config.SPConfig;
import com.google.gson.JsonObject;

import backend.Backend;

/** Test helper: accounts made through the backend stand-in's own paths, and the app signed in as one. */
final class ImAccounts {
    private static long next = System.currentTimeMillis() % 100000000L;

    /** POSTs the form (name, value pairs) as the account of token (or none) and returns the reply. */
    static JsonObject call(Backend b, String path, String token, String... params) throws Exception {
        return Accounts.call(b, path, token, params);
    }

    /** A new account (role 1 user, 2 business) named name; returns the /regist reply (LoginResultModel). */
    static JsonObject register(Backend b, String name, int role) throws Exception {
        return Accounts.register(b, "139" + (next++), name, "e10adc3949ba59abbe56e057f20f883e", role);
    }

    static long uid(JsonObject login) {
        return Accounts.token(login).getuId();
    }

    /** Saves the token as LoginActivity does after a login. */
    static void signIn(JsonObject login) {
        SPConfig.saveAccessToken(Accounts.token(login));
    }
}
