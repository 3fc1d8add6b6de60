/*
 * One monitor guards the allowLoad gate and the row range. Each loadImage thread checks the gate,
 * waits while loading is blocked, and then downloads outside the monitor, so downloads run in
 * parallel. The range is checked only for requests that had to wait. A request made while loading
 * is allowed always goes ahead.
 */
package com.galrinix.aftt.stock.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 列表行图片加载：每张图在自己的线程上下载，结果在主线程回调。
 * lock()后新的请求等待；unlock()后只加载setLoadLimit给出的可见行范围内的等待请求。
 */
public class SyncImageLoader {

	/**
	 * Guards allowLoad and both limits, and is also the object used for wait and notifyAll.
	 */
	private final Object lock = new Object();
	/**
	 * Posts every listener call to the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean allowLoad = true;
	private int startLoadLimit = 0;
	private int stopLoadLimit = 0;

	public interface OnImageLoadListener {
		void onImageLoad(Integer t, Drawable drawable);

		void onError(Integer t);
	}

	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		synchronized (lock) {
			this.startLoadLimit = startLoadLimit;
			this.stopLoadLimit = stopLoadLimit;
		}
	}

	public void lock() {
		synchronized (lock) {
			allowLoad = false;
		}
	}

	public void unlock() {
		synchronized (lock) {
			allowLoad = true;
			// Wakes every waiting request thread; each one then checks its row against the current
			// limits.
			lock.notifyAll();
		}
	}

	public void loadImage(final Integer t, final String imageUrl, final OnImageLoadListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					if (!allowLoad) {
						while (!allowLoad) {
							try {
								lock.wait();
							} catch (InterruptedException e) {
								// An interrupted wait ends the thread, and the listener is never
								// called.
								return;
							}
						}
						// 滚动期间的请求，只加载停下后仍可见的行
						if (t < startLoadLimit || t > stopLoadLimit) {
							// The range is inclusive. With limits 5..12, row 4 is dropped and rows
							// 5 and 12 load. A dropped row gets no callback.
							return;
						}
					}
				}
				// Runs outside the synchronized block, so a slow download does not hold up other
				// requests.
				download(t, imageUrl, listener);
			}
		}).start();
	}

	private void download(final Integer t, String imageUrl, final OnImageLoadListener listener) {
		Drawable drawable = null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(imageUrl).openConnection();
			InputStream in = connection.getInputStream();
			try {
				drawable = Drawable.createFromStream(in, imageUrl);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// A failed connection or a stream that cannot be decoded leaves this null, and that is
		// reported through onError.
		final Drawable result = drawable;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (result != null) {
					listener.onImageLoad(t, result);
				} else {
					listener.onError(t);
				}
			}
		});
	}
}
