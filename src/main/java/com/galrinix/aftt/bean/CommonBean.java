/*
 * Wraps one nullable result flag, and its getter reports null as false.
 */
package com.galrinix.aftt.bean;

/**
 * @comment 通用bean
 */
public class CommonBean {
    private Boolean result;

    /**
     * @return 结果，为空时返回false
     */
    public Boolean getResult() {
        return result == null ? false : result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }
}
