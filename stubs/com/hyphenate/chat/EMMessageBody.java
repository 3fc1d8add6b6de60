/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's message body base class, which can't be had here.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
