package com.galrinix.aftt;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.config.SPConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J30: search goods, products and businesses by keyword, with the keyword history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SearchActivityTest {
    private Backend backend;
    private String word;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        backend = Stand.backend();
        word = "kt" + (1000 + new Random().nextInt(9000));
        JsonObject user = account(1, "u" + word);
        JsonObject shop = account(2, word + " shop");
        post(user, word + " red kettle");
        post(user, "blue " + word + " kettle");
        post(shop, word + " deluxe");
        post(user, "unrelated teapot");
        SPConfig.saveAccessToken(token(user));
        SPConfig.saveMainType(34, "Digital", 34);
    }

    @Test
    public void searchShowsEachPage() throws Exception {
        SearchActivity activity = open();
        search(activity, word);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_search_content);
        assertEquals(3, pager.getAdapter().getCount());
        Thread.sleep(2000); Stand.waitUntil(() -> true); Stand.advance(2000);
        System.out.println("TEXTS " + texts(pager));
        Stand.waitUntil(() -> texts(pager).contains(word + " red kettle"));
        List<String> shown = texts(pager);
        assertTrue(shown.contains("blue " + word + " kettle"));
        assertTrue(shown.contains(word + " deluxe"));
        assertTrue(shown.contains(word + " shop"));
    }

    private SearchActivity open() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Stand.waitUntil(() -> activity.findViewById(R.id.btn_search).isEnabled());
        return activity;
    }

    private static void search(SearchActivity activity, String keyword) throws Exception {
        ((TextView) activity.findViewById(R.id.et_search_keyword)).setText(keyword);
        activity.findViewById(R.id.btn_search).performClick();
        Stand.waitUntil(() -> true);
        Stand.advance(1000);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static AccessToken token(JsonObject login) {
        AccessToken token = new AccessToken();
        token.setAccessToken(login.get("accessToken").getAsString());
        token.setuId(login.getAsJsonObject("user").get("uid").getAsLong());
        return token;
    }

    /** A new account of the role (1 user, 2 business), signed in. */
    private JsonObject account(int role, String name) throws Exception {
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        call("/sms/get", null, "phone", phone, "action", "regist");
        String code = backend.first("sms", "phone", phone).get("code").getAsString();
        return call("/regist", null, "phone", phone, "name", name, "password", "pw", "smsCode", code, "role", "" + role);
    }

    private void post(JsonObject login, String title) throws Exception {
        call("/publish/create", login.get("accessToken").getAsString(), "title", title, "typeId", "3401");
    }

    private JsonObject call(String path, String token, String... pairs) throws Exception {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.base + path + query).openConnection();
        if (token != null) {
            c.setRequestProperty("app-token", token);
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
