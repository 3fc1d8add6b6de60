/*
 * Manages the app's files under external storage: it serializes lists to and from a cache folder
 * and deletes cached files by name, prefix or age, or once enough time has passed since a time
 * stored in SPConfig. It also copies streams into files and extracts zip archives, rejecting any
 * entry whose canonical path leaves the target folder. Other helpers build statistics maps from
 * the stored access token and apply skins. changeSkinMethod decodes images from a skin folder,
 * falls back to bundled drawables, and reads a text color from that folder's skincolor.xml through
 * xmlPullParseXML. Emptying the cache folder also clears paging keys in SPConfig through
 * clearSpFileCach.
 */
package com.galrinix.aftt.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.album2.util.ResourcesUtils;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.config.SPConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FileCach {

    public static long ImRfTime=10*1000 ;
    /**
     * Cache folder used by read, write, delete, deleteFiles and deleteFilter; names are appended
     * directly, so the path keeps its trailing slash.
     */
    public static String ExPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/anfutong/fileCach/";
    /**
     * Root for getFileCount and deleteWithFilePath; relative paths are appended without adding a
     * separator.
     */
    public static String baseFilePath = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/anfutong/";
    public static String videoCache = "VideoCache/";
    public static String videoRecord = "video/";
    public static String skinPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/anfutong/skins/";
    /**
     * Unlike the other folder paths this one has no trailing slash, so a separator must be added
     * before appending a name.
     */
    public static String unZipPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/anfutong/.unzipskins";
    public static String xmlpath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Download/";
    /**
     * Tag names looked up in skincolor.xml by xmlPullParseXML; changeSkinMethod reads the
     * skinCgCol tag.
     */
    public static String skinCgCol="changed";
    public static String skinSlCol="selected";
    public static String skinUnslCol="unselect";


    /**
     * Multiplied by 1000 in deleteFilesIfExpired, so it is compared as milliseconds.
     */
    private static int cacheTimeoutSeconds=1;

    /**
     * 读取list，如果要读取对象，需要强制转换
     */
    @SuppressWarnings("unchecked")
    public static List<?> read(String filename) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        // Returns null when the file is missing, the stream is unreadable or the class is unknown;
        // a stored object that is not a List throws an uncaught ClassCastException.
        try {
            fis = new FileInputStream(ExPath + filename);
            ois = new ObjectInputStream(fis);
            List<?> list = (List<?>) ois.readObject();
            return list;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The object stream is closed when it was created; otherwise only the raw file stream,
            // opened before a failed header read, is closed.
            if (ois != null) {
                try {
                    ois.close();
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 写入list
     */
    public static void write(List<?> list, String filename) {
        // Creates the cache folder on first use so the FileOutputStream below can open its file.
        File file = new File(ExPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(ExPath + filename);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(list);
            oos.flush();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing oos also closes fos, so fos is closed directly only when the object stream
            // was never built.
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除文件
     *
     * @param fileName
     */
    public static void delete(String fileName) {
        // The result of delete is ignored, so a missing file is a silent no-op.
        File file = new File(ExPath + fileName);
        file.delete();
    }

    /**
     * 删除文件，或删除目录下的所有文件
     *
     * @param fileName
     */
    public static void deleteFiles(String fileName) {
        File file = new File(ExPath + fileName);
        // Only direct children are deleted; a non-empty subfolder stays because File.delete fails
        // on it. Emptying the folder also resets the paging keys in SPConfig.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                f.delete();
            }
            FileCach.clearSpFileCach();
        } else if (file.isFile()) {
            file.delete();
        }

    }

    /**
     * 如果超过时间，删除缓存文件
     *
     * @param fileName
     */
    public static void deleteFilesIfExpired(String fileName) {
        // Example: stored time 5000 ms ago, threshold 1 * 1000 = 1000 ms; 5000 > 1000, so the
        // files are deleted.
        long oldTime=SPConfig.getCloseTime();
        long currentTime = getCurrentTime();
        if (currentTime - oldTime > cacheTimeoutSeconds * 1000) {
            deleteFiles(fileName);
        }
    }

    /**
     * 删除指定路径的文件
     *
     * @param relativePath
     */
    public static void deleteWithFilePath(String relativePath, boolean deleteAll) {
        File file = new File(FileCach.baseFilePath + relativePath);
        if (file.exists()) {
            // The cutoff lies 24 hours (86,400,000 ms) before now; with deleteAll false only files
            // last modified before it are removed.
            long cutoffTime = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    // With deleteAll true every direct child is removed regardless of age.
                    if (!deleteAll) {
                        if (files[i].lastModified() < cutoffTime) {
                            files[i].delete();
                        } else {
                            continue;
                        }
                    } else {
                        files[i].delete();
                    }
                }
            } else if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 根据前缀删除文件
     */
    public static void deleteFilter(String flags) {
        File[] files = new File(ExPath).listFiles();
        // listFiles returns null for a missing or unreadable folder; matching is case-sensitive,
        // and an empty prefix matches every file.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.getName().startsWith(flags)) {
                f.delete();
            }
        }
    }

    /**
     * 获取某一文件夹下的文件数量
     */
    public static int getFileCount(String path) {
        File file = new File(baseFilePath + path);
        // Counts direct children, subfolders included; a path that is not a directory gives 0.
        if (file.isDirectory()) {
            File[] files = file.listFiles();

            return files.length;
        }
        return 0;

    }

    public static int getFileFilterNum(String prefix) {
        int num = 0;
        // Same folder as ExPath. Example: files "a1", "a2", "b1" with prefix "a" give 2.
        File[] files = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/anfutong/fileCach/").listFiles();
        if (files == null) {
            return num;
        }
        for (File f : files) {
            if (f.getName().startsWith(prefix)) {
                num++;
            }
        }
        return num;

    }

    /**
     * 将输入流写入SD卡中
     *
     * @param path
     * @param is
     * @return
     */
    public static File write2SDFromInput(String path, InputStream is) {
        File file = null;
        OutputStream os = null;
        try {
            // Creates missing parent folders, then copies in 2048-byte chunks until read returns
            // -1. The input stream is left open for the caller, and on an I/O failure the File is
            // still returned, possibly partly written.
            file = new File(path);
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file.createNewFile();
            os = new FileOutputStream(file);
            byte[] buff = new byte[2048];
            int len;
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    public void unZipFile(File zipFile, String folderPath) throws IOException {
        // The target folder is created first so isInsideDir has an existing base to resolve.
        File desDir = new File(folderPath);
        if (!desDir.exists()) {
            desDir.mkdirs();
        }
        Log.e("tag", "-----------------进入解压缩方法");
        ZipFile zf = new ZipFile(zipFile);
        try {
            if (zf.entries().hasMoreElements()) {
            }
            for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                InputStream in = zf.getInputStream(entry);
                OutputStream out = null;
                try {
                    String str = folderPath + File.separator + entry.getName();
                    // The whole path's characters are turned into bytes as ISO-8859-1 and decoded
                    // again as GB2312 before the File is built.
                    str = new String(str.getBytes("8859_1"), "GB2312");
                    File desFile = new File(str);
                    // An entry resolving outside desDir aborts the whole extraction with
                    // IOException; files written for earlier entries remain.
                    if (!isInsideDir(desDir, desFile)) {
                        in.close();
                        throw new IOException("Zip entry is outside the target folder: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        desFile.mkdirs();
                        continue;
                    }
                    // An existing file is reused; FileOutputStream truncates it before writing.
                    if (!desFile.exists()) {
                        File fileParentDir = desFile.getParentFile();
                        if (!fileParentDir.exists()) {
                            fileParentDir.mkdirs();
                        }
                        desFile.createNewFile();
                    }
                    out = new FileOutputStream(desFile);
                    byte buffer[] = new byte[1024];
                    int realLength;
                    // Copying stops when read returns 0 or -1.
                    while ((realLength = in.read(buffer)) > 0) {
                        out.write(buffer, 0, realLength);
                    }
                } finally {
                    if (out != null) {
                        out.close();
                    }
                    in.close();
                }
            }
        } finally {
            zf.close();
        }
    }

    /**
     * 将ZIP文件解压到相应路径
     */
    public static void unzip(String zipPath, String targetPath)
            throws IOException {
        int BUFFER = 1024; // 缓冲区大小
        File file;
        // Reads entries sequentially in archive order through ZipInputStream, unlike unZipFile's
        // random access through ZipFile.
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));

        ZipEntry entry;

        int count;

        int index = 0;

        byte[] data = new byte[BUFFER];



        try {
            while ((entry = zis.getNextEntry()) != null) {

                String name = entry.getName();
                Log.e("ContentValues", "unzipping file: " + name);

                // Creates directories if the entry is a directory
                if (entry.isDirectory()) {
                    Log.e("ContentValues", name + "is a folder");
                    // Directory entry names end with "/", which is dropped here, e.g. "skin/img/"
                    // becomes "skin/img".
                    String pathDir = name.substring(0, name.length() - 1);
                    File dirFile = new File(targetPath + File.separator + pathDir);
                    if (!isInsideDir(new File(targetPath), dirFile)) {
                        zis.close();
                        throw new IOException("Zip entry is outside the target folder: " + name);
                    }
                    dirFile.mkdirs();
                    if (index == 0)
                        dirFile.toString();
                    index = index + 1;
                    Log.e("ContentValues", "mkdir " + targetPath + File.separator + pathDir);
                    continue;
                } else {
                    Log.e("ContentValues", name + "is a normal file");
                    file = new File(targetPath + File.separator + name);
                    if (!isInsideDir(new File(targetPath), file)) {
                        zis.close();
                        throw new IOException("Zip entry is outside the target folder: " + name);
                    }
                    // Parent folders are created because an archive can list a file before its
                    // directory entry or without one.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }

                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // read returns -1 at the end of the current entry, not the archive, so this
                    // loop copies exactly one entry before getNextEntry advances.
                    while ((count = zis.read(data)) != -1) {

                        fos.write(data, 0, count);

                        fos.flush();
                    }
                } finally {
                    fos.close();
                }
            }
        } finally {
            zis.close();
        }

    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. Example: base /sd/skins and
     * file /sd/skins/../x resolve to /sd/x, which fails. Appending the separator stops /sd/skins2
     * from matching /sd/skins, and the base itself is accepted.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * 获取统计用的map
     * @param channelName
     * @return
     */
    public static HashMap<String, String> getMobStatistics(String channelName) {
		HashMap<String, String> map = new HashMap<String, String>();
		// A logged-in token picks the first role label for ROLE_TYPE_USER and the second for any
		// other role. The fixed click text and channelName follow under key "type"; no token or a
		// logged-out one uses the guest label.
		if (SPConfig.getAccessToken()!=null&&SPConfig.getAccessToken().isLogin()) {
			map.put("type", (SPConfig.getAccessToken().getRoleType() == AccessToken.ROLE_TYPE_USER ? "用户":"商家")+"点击"+channelName);
		}else{
			map.put("type", "游客点击"+channelName);
		}
		return map;
	}

    public static HashMap<String, String> getMobmap() {
        HashMap<String, String> map = new HashMap<String, String>();
        if (SPConfig.getAccessToken()!=null&&SPConfig.getAccessToken().isLogin()) {
            // Same role choice as getMobStatistics, but only the role label is stored, under key
            // "person".
            map.put("person", (SPConfig.getAccessToken().getRoleType() == AccessToken.ROLE_TYPE_USER? "用户" : "商家"));
        }else{
            map.put("person", "游客");
        }
        return map;
    }

	public static boolean isRefreshDue() {
		long oldTime=SPConfig.getCountTime();
		long newTime = getCurrentTime();
		// True only when more than 10 minutes (600,000 ms) have passed since SPConfig's count
		// time; exactly 600,000 gives false.
		if(newTime-oldTime>10 * 60 * 1000 )
			return true;
		return false;
	}

    public static void clearSpFileCach() {
        // Removes the page number and last-id keys for the three lists: all, buy and sell.
        SPConfig.clearLastId("allpage");
        SPConfig.clearLastId("allLastId");
        SPConfig.clearLastId("buypage");
        SPConfig.clearLastId("buyLastId");
        SPConfig.clearLastId("sellpage");
        SPConfig.clearLastId("sellLastId");
    }

    /**
     * 根据图片路径改变皮肤
     * @param url
     * @param relativeLayout
     * @param imageView
     * @param imageshow
     * @param tv
     */
    public static String changeSkinMethod(String url, RelativeLayout relativeLayout, ImageView imageView, ImageView imageshow,TextView tv) {
        // A url starting with "local" selects the bundled skin; any other url is a folder holding
        // navigation_bg.png, back.png and skincolor.xml.
        if (url.startsWith("local")) {
            if (imageView != null) {
                imageView.setBackgroundColor(ResourcesUtils.getResources().getColor(R.color.color_transparent));
            }
            relativeLayout.setBackground(ResourcesUtils.getResources().getDrawable(R.drawable.default_skin_nav));
        } else {
            // decodeFile returns null for a missing image, and the BitmapDrawable then draws
            // nothing.
            Bitmap navBitmap=BitmapFactory.decodeFile(url+"/navigation_bg.png");
            // Without imageView the navigation image goes on the layout; with one, the layout
            // turns transparent and the image goes on imageView.
            if(imageView==null)
                relativeLayout.setBackground(new BitmapDrawable(navBitmap));
            else {
                relativeLayout.setBackgroundColor(ResourcesUtils.getResources().getColor(R.color.color_transparent));
                imageView.setBackground(new BitmapDrawable(navBitmap));
            }
        }
        if(imageshow!=null) {
            imgIsExistChangeSkin( imageshow, url + "/back.png", R.drawable.ic_goback_black);
        }
        // For "local" urls xmlPullParseXML returns its default "#252525". Color.parseColor throws
        // IllegalArgumentException when the XML text is not a valid color.
        String skinCgCol=xmlPullParseXML(url+"/skincolor.xml",FileCach.skinCgCol);
        if(tv!=null)
        tv.setTextColor(Color.parseColor(skinCgCol));
        return skinCgCol;
    }

    /**
     * 判断是否含有自定义皮肤，如果不含有，加载默认皮肤
     * @param imageView
     */
    public static void imgIsExistChangeSkin(ImageView imageView,String path,int id){
        //判断图片是否存在
        File backfile = new File(path);
        //变换图片大小
        Bitmap backBitmap= BitmapUtil.getSmallBitmap(path);
        // The bitmap is decoded before the existence check; when the file is missing, the drawable
        // with the given id is used instead.
        if(backfile.exists()){
            imageView.setBackground(new BitmapDrawable(backBitmap));
        }
        else {
            imageView.setBackground(ResourcesUtils.getResources().getDrawable(id));
        }
    }

    public static String xmlPullParseXML(String filepath, String type ) {
		// Default returned when the path is empty or starts with "local", the file is missing, or
		// parsing fails before a match.
		String color="#252525";
		if(TextUtils.isEmpty(filepath)||filepath.startsWith("local"))
			return color;
        // 获取XmlPullParser的实例
        XmlPullParser xmlPullParser = null;
        FileInputStream fis = null;
        try {
            xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            // 设置输入流
            fis = new FileInputStream(new File(filepath));
            xmlPullParser.setInput(fis, "UTF-8");

            int eventType = xmlPullParser.getEventType();
            // Each start tag named type replaces color with its text, so the last matching tag
            // wins. Example: <changed>#FF0000</changed> yields "#FF0000"; nextText throws on child
            // elements, keeping the earlier value.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                switch (eventType) {
                    // 开始元素事件
                    case XmlPullParser.START_TAG:
                        if(type.equals(nodeName)){
                            color=xmlPullParser.nextText();
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return color;
    }
}
