/*
 * A lazily created singleton Observable for debug listening. HttpListenerImpl pushes error
 * messages through notifyToObservers, and nothing is broadcast while no observer is registered.
 */
package com.yt.http;

import com.yt.log.LogUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * 用于调试模式下进行数据的即时监听，主要是异常的监听<br>
 * <p>
 * 处理被观察对象，由单例模式实现
 * 
 */
public final class HttpObservable extends Observable {
	private static HttpObservable instance = null;

	private HttpObservable() {
	}

	public static final HttpObservable getInstance() {
		if (instance == null) {
			instance = new HttpObservable();
		}
		return instance;
	}

	public final void addObservable(Observer observer) {
		// A null observer is ignored, so it is never registered.
		if (observer != null) {
			LogUtil.e("HttpObservable", "myObserable add a new observer");
			addObserver(observer);
		}
	}

	public final void notifyToObservers(String content) {
		if (countObservers() == 0) {
			return;
		} else {
			// java.util.Observable delivers nothing unless the changed flag is set first.
			setChanged();
			LogUtil.e("HttpObservable", "notify Content :\n" + content);
			notifyObservers(content);
			clearChanged();
		}
	}
}
