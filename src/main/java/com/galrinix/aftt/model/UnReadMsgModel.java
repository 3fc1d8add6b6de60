package com.galrinix.aftt.model;

import java.io.Serializable;

/**
 * Reply of /commons/getUnReadMsgCounts (UnReadMsgApi): the account's unread chat messages and
 * unread system messages.
 */
public class UnReadMsgModel implements Serializable {
    private long imCount;
    private long sysMsgCount;

    public long getImCount() {
        return imCount;
    }

    public void setImCount(long imCount) {
        this.imCount = imCount;
    }

    public long getSysMsgCount() {
        return sysMsgCount;
    }

    public void setSysMsgCount(long sysMsgCount) {
        this.sysMsgCount = sysMsgCount;
    }
}
