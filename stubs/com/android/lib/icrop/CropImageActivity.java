/*
 * Stand-in for the icrop image-crop library's crop screen, which can't be had here. It shows no
 * crop UI and ignores the aspect and size extras: the image it is given (the intent's data) is
 * copied to MediaStore.EXTRA_OUTPUT when that is another Uri, and the output Uri comes back with
 * RESULT_OK, as the data and as the EXTRA_OUTPUT extra. A failed copy returns RESULT_CANCELED.
 */
package com.android.lib.icrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getData();
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (!output.equals(source)) {
            try {
                copy(getContentResolver(), source, output);
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        }
        Intent result = new Intent();
        result.setData(output);
        result.putExtra(MediaStore.EXTRA_OUTPUT, output);
        setResult(RESULT_OK, result);
        finish();
    }

    private static void copy(ContentResolver resolver, Uri from, Uri to) throws IOException {
        InputStream in = resolver.openInputStream(from);
        if (in == null) {
            throw new IOException("cannot open " + from);
        }
        try {
            OutputStream out = resolver.openOutputStream(to);
            if (out == null) {
                throw new IOException("cannot open " + to);
            }
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
