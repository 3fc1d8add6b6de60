package com.galrinix.aftt;

import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.model.LoginResultModel;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import javax.imageio.ImageIO;

import backend.Backend;

/** Publishing tests' fixture: a user signed in as LoginActivity leaves one, and photos made here. */
final class PublishFixture {

    /** Registers the phone at the stand-in and stores the login the way LoginActivity does. */
    static LoginResultModel signIn(Backend b, String phone) throws Exception {
        return signIn(b, phone, false);
    }

    static LoginResultModel signIn(Backend b, String phone, boolean business) throws Exception {
        post(b, "/sms/get", "phone=" + phone + "&action=regist", null);
        String code = b.first("sms", "phone", phone).get("code").getAsString();
        LoginResultModel login = new Gson().fromJson(post(b, "/regist", "phone=" + phone + "&name=u" + phone
                + "&password=e10adc3949ba59abbe56e057f20f883e&role=" + (business ? 2 : 1) + "&smsCode=" + code, null),
                LoginResultModel.class);
        AccessToken token = new AccessToken();
        token.setAccessToken(login.getAccessToken());
        if (business) {
            final long id = login.getBusiness().getId();
            DBHelper.getInstance().insertBusiness(login.getBusiness());
            Stand.waitUntil(() -> DBHelper.getInstance().getBusiness(id) != null);
            token.setRoleType(1);
            token.setuId(id);
        } else {
            DBHelper.getInstance().insertUser(login.getUser());
            token.setRoleType(0);
            token.setuId(login.getUser().getUid());
        }
        SPConfig.saveAccessToken(token);
        return login;
    }

    static String post(Backend b, String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(b.base + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("app-token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** A plain PNG of one colour, or (qr not null) a QR code holding that text. */
    static String photo(String name, int rgb, String qr) throws Exception {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        BitMatrix matrix = qr == null ? null : new QRCodeWriter().encode(qr, BarcodeFormat.QR_CODE, 240, 240);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, matrix == null ? rgb : matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        File file = File.createTempFile(name, ".png");
        ImageIO.write(image, "png", file);
        return file.getPath();
    }
}
