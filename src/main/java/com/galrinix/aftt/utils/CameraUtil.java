/*
 * Launches camera, crop and gallery activities for result with request codes 0, 1 and 2, and keeps
 * the last photo's name and path in static fields shared by all callers. takePhoto with a request
 * code makes a random .jpg name under DCIM/Camera, stores it in photoName and photoFilePath, and
 * passes that file as EXTRA_OUTPUT, so the caller can read getPhotoFilePath() in onActivityResult.
 * The one-argument takePhoto writes to a fixed path instead and leaves those fields unchanged.
 * takeCropPhotoIntent gives the crop activity the same uri as data and as EXTRA_OUTPUT.
 */
package com.galrinix.aftt.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.lib.icrop.CropImageActivity;
import com.galrinix.aftt.album2.ui.AlbumActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Suppresses the lint warning raised by the hard-coded /sdcard path below.
 */
@SuppressLint("SdCardPath")
public abstract class CameraUtil {
    private static final String logTag = CameraUtil.class.getName();

    /**
     * Callers compare these codes in onActivityResult to tell which activity returned.
     */
    public static final int INTENT_TAKE_PHOTO = 0;

    public static final int INTENT_CROP_PHOTO = 1;

    public static final int INTENT_SELECT_PHOTOS_FROM_GALLERY = 2;

    // 保存裁切照片的品论地址
    public static final String SAVE_TAKE_PHOTO_FILE_PATH = "/sdcard/tmp";
    /****
     * 插件SD 卡路径，目录为canal_img
     */
    public static final String PREVIEW_IMG_PATH = Environment.getExternalStorageDirectory() + File.separator + "canal_img";
    /**
     * Holds the name from the last takePhoto call that had a request code, or null before one.
     */
    public static String photoName;
    /**
     * Public and mutable; setPhotoFilePath and takePhoto build their paths from its current value.
     */
    public static String mPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "DCIM"
            + File.separator + "Camera";
    /**
     * 保存拍照图片路径
     */
    private static String photoFilePath;

    /**
     * 创建裁切图片的意图
     *
     * @param context 需要用到的上下文
     * @param uri     要操作哪一个图片的 URI
     */
    private static Intent createCropIntent(Context context, Uri uri) {
        // Requests a square crop of at most 750 by 750 and passes the same uri as output.
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.setDataAndType(uri, "image/*");
        Bundle bundle = new Bundle();
        bundle.putInt("aspect_x", 1); // 横向比例
        bundle.putInt("aspect_y", 1); // 纵向比例
        bundle.putInt("max_x", 750); // 横向最大宽度
        bundle.putInt("max_y", 750); // 纵向最大高度
        bundle.putParcelable(MediaStore.EXTRA_OUTPUT, uri); // 将返回的值存放到bundle里
        intent.putExtras(bundle);

        return intent;
    }

    private static boolean isSdCardMounted() {
        // Only the MEDIA_MOUNTED state counts, so read-only storage is treated as absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private static String generatePhotoFileName() {
        // The 32 hex digits of a random UUID, dashes removed, plus ".jpg" give a 36-character
        // name.
        String fileName = UUID.randomUUID().toString().replaceAll("-", "");
        return fileName + ".jpg";
    }

    /**
     * Null until setPhotoFilePath or takePhoto with a request code has run.
     */
    public static String getPhotoFilePath() {
        return photoFilePath;
    }

    /**
     * 检测设备是否为已知拍照有问题的设备
     */
    public static boolean hasImageCaptureBug() {

        // list of known devices that have the bug
        ArrayList<String> devices = new ArrayList<String>();
        devices.add("android-devphone1/dream_devphone/dream");
        devices.add("generic/sdk/generic");
        devices.add("vodafone/vfpioneer/sapphire");
        devices.add("tmobile/kila/dream");
        devices.add("verizon/voles/sholes");
        devices.add("google_ion/google_ion/sapphire");

        // Matches the exact string "BRAND/PRODUCT/DEVICE" built from the running device.
        return devices.contains(android.os.Build.BRAND + "/" + android.os.Build.PRODUCT + "/"
                + android.os.Build.DEVICE);

    }

    public static void selectAPhotoFromGallery(FragmentActivity fa) {
        // 选取一个本地图片
        if (fa == null || fa.isFinishing()) {
            return;
        }
        // Single selection, with the album's cancel button hidden.
        Intent i = new Intent(fa, AlbumActivity.class);
        // 参数选填项
        i.putExtra("enable_cancel_button", false);
        i.putExtra("isMulitSelected", false);// 是否多选
        // Single and multi selection return with the same request code and differ only by the
        // extra.
        fa.startActivityForResult(i, INTENT_SELECT_PHOTOS_FROM_GALLERY);
    }

    public static void selectPhotosFromGallery(FragmentActivity fa) {
        // 多选
        if (fa == null || fa.isFinishing()) {
            return;
        }

        Intent i = new Intent(fa, AlbumActivity.class);
        // 参数选填项
        i.putExtra("enable_cancel_button", false);
        i.putExtra("isMulitSelected", true);// 是否多选
        fa.startActivityForResult(i, INTENT_SELECT_PHOTOS_FROM_GALLERY);

    }

    /**
     * Only builds and stores the path; no directory or file is created here.
     */
    public static String setPhotoFilePath(String fileName) {
        photoFilePath = mPhotoPath + File.separator + fileName;
        return photoFilePath;
    }

    /**
     * 执行裁切图片的意图 (这里其实是取到裁切好的文件)
     *
     * @param fa FragmentActivity
     * @param uri 照片文件
     */
    public static void takeCropPhotoIntent(FragmentActivity fa, Uri uri) {
        if (fa == null || fa.isFinishing()) {
            return;
        }
        if (uri == null) {
            return;
        }
        // A finishing activity or a null uri returns before anything is started.
        Intent intent = createCropIntent(fa, uri);
        fa.startActivityForResult(intent, INTENT_CROP_PHOTO);
    }

    /**
     * 生成产生图片的意图
     *
     * @param fa 需要使用的拍照Activtiy
     */
    public static void takePhoto(FragmentActivity fa) {
        if (fa == null || fa.isFinishing()) {
            return;
        }
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // "/sdcard/tmp" is used as the output file itself, so each call targets the same file.
        it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SAVE_TAKE_PHOTO_FILE_PATH)));
        fa.startActivityForResult(it, INTENT_TAKE_PHOTO);
    }

    public static void takePhoto(FragmentActivity fa, int requestCode) {
        // Without mounted storage no activity starts and the stored name and path keep their old
        // values.
        if (isSdCardMounted()) {
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            photoName = generatePhotoFileName();
            Log.e(logTag, "photoName == "+photoName);
            File dir = new File(mPhotoPath);
            // Creates DCIM/Camera when missing; the other branch only logs.
            if (!dir.exists()) {
                dir.mkdirs();
            } else {
                Log.v(logTag, "照片已存在");
            }
            // Set before launching so getPhotoFilePath names the same file passed as EXTRA_OUTPUT.
            setPhotoFilePath(photoName);
            it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoPath, photoName)));
            fa.startActivityForResult(it, requestCode);
        } else {
            Toast.makeText(fa, "sd卡不存在!", Toast.LENGTH_LONG).show();
        }
    }
}
