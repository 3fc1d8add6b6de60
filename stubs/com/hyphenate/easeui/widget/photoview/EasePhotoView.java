/*
 * Stand-in for the EaseUI kit's zoomable photo view (Easemob/Hyphenate IM), which can't be had
 * here: a plain ImageView, without pinch zoom.
 */
package com.hyphenate.easeui.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EasePhotoView extends ImageView {

    public EasePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
