/*
 * Three outcomes DistributionHttpClient sorts each POST result into.
 */
package com.galrinix.aftt.stock.api;

import com.yt.http.core.HttpResult;

public interface TokenValidatedCallBack {

     void onTokenValidSuccessful(HttpResult result);

     void onAuthTokenInvalid();

     void onException(int code, String message);
}
