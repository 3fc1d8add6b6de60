package com.galrinix.aftt;

import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.model.LoginResultModel;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backend.Backend;

/** Publishing tests' fixture: a user signed in as LoginActivity leaves one, and photos made here. */
final class PublishFixture {

    /** Registers the phone at the stand-in and stores the login the way LoginActivity does. */
    static LoginResultModel signIn(Backend b, String phone) throws Exception {
        return signIn(b, phone, false);
    }

    static LoginResultModel signIn(Backend b, String phone, boolean business) throws Exception {
        LoginResultModel login = new Gson().fromJson(Accounts.register(b, phone, "u" + phone,
                "e10adc3949ba59abbe56e057f20f883e", business ? 2 : 1), LoginResultModel.class);
        Accounts.signIn(login);
        if (business) {
            final long id = login.getBusiness().getId();
            Stand.waitUntil(() -> DBHelper.getInstance().getBusiness(id) != null);
        }
        return login;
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
