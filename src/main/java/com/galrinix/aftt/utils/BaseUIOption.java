/*
 * Debounces repeated actions through one static timestamp: isProcessing returns true while under
 * 300 ms, or the given window, have passed since the last accepted call, and otherwise records the
 * current time and returns false. A rejected call leaves the timestamp unchanged.
 */
package com.galrinix.aftt.utils;

public class BaseUIOption {
	 //点击按钮时处理时间
    private static long lastActionTime = 0L;
    
	/**
     * 是否处于处理状态
     */
    public synchronized static boolean isProcessing() {
        return isProcessing(300);
    }
    
    public synchronized static boolean isProcessing(long elapsed) {
        long dt = System.currentTimeMillis() - lastActionTime;
                // A difference of 0 or less, as in the same millisecond or after the clock moved
                // back, counts as not processing.
                if (dt < elapsed && dt >0) {
                    return true;
                }
        lastActionTime = System.currentTimeMillis();
        return false;
    }
}
