/*
 * Stand-in for the EaseUI kit's base activity (Easemob/Hyphenate IM), which can't be had here: a
 * plain support FragmentActivity.
 */
package com.hyphenate.easeui.ui;

import android.support.v4.app.FragmentActivity;

public class EaseBaseActivity extends FragmentActivity {
}
