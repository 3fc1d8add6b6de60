/*
 * Static Android IO helpers open streams from assets, files, raw resources, byte arrays and
 * content URIs, then copy, compare or read them as text, lines or bytes. Copying runs through
 * copy(InputStream, OutputStream, long), which copyAndClose, saveUriContent2File and streamToBytes
 * build on. The close helpers print IOExceptions instead of rethrowing them, and no state is
 * shared beyond the buffer size constant.
 */
package com.galrinix.aftt.album2.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * General IO stream manipulation utilities.
 */
public class IOUtils {
    /**
     * Size of the buffer used when copying streams.
     */
    public static final int IO_BUFFER_SIZE = 8 * 1024;

    public IOUtils() {
    }

    /**
     * A null stream is ignored, and a failed close is only printed, so a caller's finally block
     * never throws from here.
     */
    public static void closeStream(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only streams that aren't already buffered get wrapped, and both are then read one byte at a
     * time; both are consumed and neither is closed.
     */
    public static boolean contentEquals(InputStream input1, InputStream input2) throws IOException {
        InputStream bufferedInput1 = input1;
        if (!(input1 instanceof BufferedInputStream)) {
            bufferedInput1 = new BufferedInputStream(input1);
        }
        InputStream bufferedInput2 = input2;
        if (!(input2 instanceof BufferedInputStream)) {
            bufferedInput2 = new BufferedInputStream(input2);
        }
        int ch = bufferedInput1.read();

        while (ch != -1) {
            int ch2 = bufferedInput2.read();
            if (ch != ch2) {
                return false;
            }
            ch = bufferedInput1.read();
        }
        // Once input1 ends, input2 must also be at its end, so "ab" against "abc" returns false
        // here.
        return bufferedInput2.read() == -1;
    }

    public static void copy(InputStream input, OutputStream output) throws IOException {
        copy(input, output, -1);
    }

    public static void copy(InputStream input, OutputStream output, long size) throws IOException {
        byte[] buffer = new byte[IO_BUFFER_SIZE];
        int n = -1;
        // A negative size copies until the input reports end of stream.
        if (size < 0) {


            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
        } else {
            long total = size;// 需要读取流的总字节数
            int hasReadLen = 0; // 读取长度
            // With size 10000 and 8192-byte reads, the first pass writes 8192 and leaves 1808, and
            // the second writes just 1808 and stops. Bytes read past the limit are consumed but
            // not written. A size of 0 still reads one buffer and writes nothing. An input that
            // ends early gives fewer bytes without an error.
            while ((hasReadLen = input.read(buffer)) != -1) {
                if (total > hasReadLen) {
                    output.write(buffer, 0, hasReadLen);
                    total -= hasReadLen;
                } else {
                    output.write(buffer, 0, (int) total);
                    break;
                }
            }
        }
        // The flush runs for both the limited and the unlimited copy.
        output.flush();
    }

    /**
     * Both streams are closed on every path; false means copy threw an IOException.
     */
    public static boolean copyAndClose(InputStream input, OutputStream output) {
        try {
            copy(input, output);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeStream(input);
            closeStream(output);
        }
    }

    public static void flushCloseStream(OutputStream output) {
        try {
            if (output != null) {
                // Flushes before closing; the stream is closed even if flush fails.
                output.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(output);
        }
    }

    public static void flushCloseWriter(Writer output) {
        try {
            if (output != null) {
                output.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(output);
        }
    }

    public static InputStream getInputStreamFromAsset(AssetManager am, String fileName) throws IOException {
        return am.open(fileName);
    }

    public static InputStream getInputStreamFromByteArray(byte[] data, int offset, int length) {
        return new ByteArrayInputStream(data, offset, length);
    }

    public static InputStream getInputStreamFromFile(String path) throws FileNotFoundException {
        return new FileInputStream(path);
    }

    public static InputStream getInputStreamFromResource(Resources resources, int resId) {
        return resources.openRawResource(resId);
    }

    /**
     * Scanner(InputStream) decodes with the platform default charset and turns IO errors into a
     * stored exception, so that exception is checked afterwards and rethrown unchecked; an empty
     * stream gives "".
     */
    public static final String readFully(InputStream input) {
        StringBuilder str_body = new StringBuilder();
        Scanner sc = new Scanner(input);
        // The \A delimiter makes the whole stream a single token, so line terminators are kept.
        sc.useDelimiter("\\A");
        if (sc.hasNext()) {
            str_body.append(sc.next());
        }
        if (sc.ioException() != null) {
            throw new RuntimeException(sc.ioException());
        }
        return str_body.toString();
    }

    public static List<String> readLines(InputStream input) throws IOException {
        // InputStreamReader also uses the platform default charset here.
        return readLines(new InputStreamReader(input));
    }

    /**
     * Lines come back without their terminators, and the reader is left open.
     */
    public static List<String> readLines(Reader input) throws IOException {
        BufferedReader reader = new BufferedReader(input);
        List<String> list = new ArrayList();
        String line = reader.readLine();
        while (line != null) {
            list.add(line);
            line = reader.readLine();
        }
        return list;
    }

    /**
     * Returns false when the source can't be opened or the copy fails.
     */
    public static boolean saveUriContent2File(Context context, Uri uri, String path) {
        // If the destination can't be opened, the inner catch closes the already opened input
        // before rethrowing to the outer catch, which returns false. Append mode false truncates
        // an existing file.
        try {
            InputStream input = context.getContentResolver().openInputStream(uri);
            OutputStream output;
            try {
                output = new FileOutputStream(path, false);
            } catch (FileNotFoundException e) {
                closeStream(input);
                throw e;
            }
            return copyAndClose(input, output);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static byte[] streamToBytes(InputStream input) throws IOException {
        return streamToBytes(input, -1);
    }

    public static byte[] streamToBytes(InputStream input, int length) throws IOException {
        // a negative length means "read everything", so fall back to the default buffer size
        ByteArrayOutputStream output = new ByteArrayOutputStream(Math.min(length < 0 ? IO_BUFFER_SIZE : length, IO_BUFFER_SIZE));
        // The copy stops after length bytes. Initial capacity is capped at IO_BUFFER_SIZE, so a
        // length of 100000 starts at 8192 and grows as needed.
        copy(input, output, length);
        return output.toByteArray();
    }

    public static char[] toCharArray(InputStream input) {
        // Decoding goes through readFully, so the default charset applies.
        return readFully(input).toCharArray();
    }

    public static void writeByte2OutputStream(byte[] buffer, OutputStream output) throws IOException {
        // A null buffer writes nothing and leaves the stream untouched.
        if (buffer != null) {
            output.write(buffer);
        }
    }

}
