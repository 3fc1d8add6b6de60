package com.galrinix.aftt.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

@SuppressLint("SdCardPath")
public class BitmapUtil {
	/**
	 * Create and save thumbnail image
	 * 
	 * @param cr
	 *            the content resolver object associated with a content provider
	 * @param bitmap
	 *            The original image source
	 * @param id
	 *            The original image ID
	 * @return The desired thumbnail
	 */
	private static final Bitmap saveThumbnail(ContentResolver cr, Bitmap bitmap, long id, float width, float height,
			int kind) {
		// Scales each axis separately, so the aspect ratio is not kept; a 400x200 source with a
		// 50x50 target scales by 0.125 and 0.25.
		Matrix matrix = new Matrix();
		matrix.setScale(width / bitmap.getWidth(), height / bitmap.getHeight());
		Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		ContentValues values = new ContentValues(4);
		values.put(Images.Thumbnails.KIND, kind);
		values.put(Images.Thumbnails.IMAGE_ID, (int) id);
		values.put(Images.Thumbnails.HEIGHT, bm.getHeight());
		values.put(Images.Thumbnails.WIDTH, bm.getWidth());

		Uri url = cr.insert(Images.Thumbnails.EXTERNAL_CONTENT_URI, values);

		try {
			OutputStream thumbOut = cr.openOutputStream(url);
			bm.compress(CompressFormat.JPEG, 100, thumbOut);
			thumbOut.close();
			return bm;
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException ex) {
			return null;
		}
	}

	/**
	 * 设置bitmap压缩大小
	 */
	private static byte[] compressToLimit(Bitmap bitmap) {

		byte[] bitmapBuff = null;
		if (bitmap != null && !bitmap.isRecycled()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			// The first pass at 100 repeats the initial encode, then quality drops by 10 per pass;
			// nothing stops the loop once quality goes below zero.
			int compressTime = 100;
			// 超过100KB时逐步降低质量重新压缩
			while (out.toByteArray().length / 1024 > 100) {
				out.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, compressTime, out);
				compressTime -= 10;
			}
			bitmapBuff = out.toByteArray();
		}

		return bitmapBuff;
	}

	/**
	 * 主要用于生成二进制图片
	 */
	public static byte[] toJpegBytes(String file) {

		// getSmallBitmap returns null if the file cannot be decoded; null is returned in that case.
		Bitmap bm = getSmallBitmap(file);
		if (bm == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		byte[] b = baos.toByteArray();

		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return b;
	}

	/**
	 * Picks the smaller rounded ratio so the decoded image stays at least about the requested
	 * size; 3000x2000 with 800x800 gives ratios 4 and 3, so 3.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 图片原始尺寸
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 图片压缩， 返回压缩后图片的byte[]
	 * 
	 * @param file
	 *            原始图片文件
	 */
	public static byte[] compressBitmap(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		String imgFilePath = file.getAbsolutePath();
		int reqHeight = 800;
		int reqWidth = 800;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight and returns no bitmap; the second
		// decode must reset this flag to get pixels.
		options.inJustDecodeBounds = true; // 注意这个配置！！！
		BitmapFactory.decodeFile(imgFilePath, options);
		// 在options设置inJustDecodeBounds为true，获取图片参数时，options返回时会设置outWidth和outHeight
		options.inJustDecodeBounds = false; // 注意这个配置！！！
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight); // 注意这个配置！！！
		Bitmap bm = BitmapFactory.decodeFile(imgFilePath, options);
		return compressToLimit(bm);
	}

	public static Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, 480, 800);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);

	}

	/**
	 * Inserts an image into the media store, populating the meta data
	 * with DATE_ADDED and DATE_TAKEN, and saves a micro thumbnail for it.
	 */
	public static final String insertImage(ContentResolver cr, Bitmap source, String title, String description) {
		ContentValues values = new ContentValues();
		values.put(Images.Media.TITLE, title);
		values.put(Images.Media.DISPLAY_NAME, title);
		values.put(Images.Media.DESCRIPTION, description);
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		values.put(Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());

		Uri url = null;
		String stringUrl = null; /* value to be returned */

		try {
			url = cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
			if (source != null) {
				OutputStream imageOut = cr.openOutputStream(url);
				try {
					// Stored at JPEG quality 50, lower than the other encodes here.
					source.compress(Bitmap.CompressFormat.JPEG, 50, imageOut);
				} finally {
					if (imageOut != null)
						imageOut.close();
				}

				long id = ContentUris.parseId(url);
				// Wait until MINI_KIND thumbnail is generated.
				Bitmap miniThumb = Images.Thumbnails.getThumbnail(cr, id, Images.Thumbnails.MINI_KIND, null);

				// Builds a 50x50 micro thumbnail from the mini thumbnail; this is skipped
				// if no mini thumbnail was produced.
				if (miniThumb != null) {
					saveThumbnail(cr, miniThumb, id, 50F, 50F, Images.Thumbnails.MICRO_KIND);
				}
			} else {
				if (url != null) {
					cr.delete(url, null, null);
					url = null;
				}
			}
		} catch (Exception e) {
			if (url != null) {
				cr.delete(url, null, null);
				url = null;
			}
		}

		if (url != null) {
			stringUrl = url.toString();
		}

		return stringUrl;
	}
}
