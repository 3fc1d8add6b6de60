/*
 * Stand-in for the EaseUI kit's custom chat row provider (Easemob/Hyphenate IM), which can't be
 * had here. The chat screen stand-in draws no rows, so nothing is asked of a provider.
 */
package com.hyphenate.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
