/*
 * A full-screen image viewer that loads the picture named by the url extra with the shared
 * ImageLoader, falls back to a placeholder, and closes when the image is tapped.
 */
package com.galrinix.aftt.stock.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrinix.aftt.R;

public class PreviewPicture extends BaseActivity {

	private void loadPicture() {
		Bundle bundle = getIntent().getExtras();
		String url = bundle.getString("url");
		titleBar.setVisibility(View.GONE);
		ImageView imageView = (ImageView) findViewById(R.id.picture);
		// A null or empty url shows the bundled placeholder instead of calling the loader.
		if (url == null || url.equals("")) {
			imageView.setImageResource(R.drawable.ic_noupload);
		} else {
			ImageLoader.getInstance().displayImage(url, imageView);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		loadPicture();
	}
}
