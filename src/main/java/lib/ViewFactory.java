/*
 * Inflates the banner layout without a parent, so its root must be an ImageView, then starts an
 * asynchronous load of url into it, passing the default banner drawable for both image arguments.
 */
package lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.utils.AsyImageLoader;

public class ViewFactory {
	public static ImageView getImageView(Context context, String url) {
		ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(
				R.layout.view_banner, null);
		AsyImageLoader.getInstance().loadImage(url, imageView,
				R.drawable.ic_banner_defult, R.drawable.ic_banner_defult);
		return imageView;
	}
}
