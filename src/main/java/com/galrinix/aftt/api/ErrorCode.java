/*
 * Holds shared numeric error codes; the one value here marks data that could not be parsed.
 */
package com.galrinix.aftt.api;

public final class ErrorCode {
    //数据解析异常
    public static final int ERROR_DATA_PARSER = -1;
}
