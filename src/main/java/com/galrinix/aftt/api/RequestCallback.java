/*
 * Callback contract for the API calls: only allTaskFinish must be implemented, and the other hooks
 * are no-ops to override as needed.
 */
package com.galrinix.aftt.api;

import java.util.List;

public abstract class RequestCallback<T> {
	public void onSuccess(T obj) {
		
	}
	public void onSuccess(List<T> obj) {
		
	}
	public abstract void allTaskFinish();
	public void onException(String message) {
		
	}
	public void onDataParsedException(String exceptionName, String exceptionMsg) {
		
	}
	public void onAPIException(ErrorBean errorBean) {
		
	}
}
