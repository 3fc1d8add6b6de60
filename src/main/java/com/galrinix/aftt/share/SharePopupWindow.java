/*
 * Builds a bottom-anchored, full-width popup with eight share targets and a cancel item. The
 * constructor inflates the layout, fills each target's shared label and icon sub-views and sends
 * all clicks to onClick. Each share target only shows a toast with its own label and leaves the
 * popup open; cancel dismisses it. show places the popup at the bottom of the window that holds
 * the given view.
 */
package com.galrinix.aftt.share;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galrinix.aftt.R;
import com.galrinix.aftt.base.BaseApplication;

/**
 * 分享界面
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * Each share target is an item view holding the same two child ids, so its label and icon are
	 * looked up inside that item rather than in the whole layout.
	 */
	public SharePopupWindow(Activity context) {
		//Inflate View
		View view = context.getLayoutInflater().inflate(R.layout.popwindow_share_view, null);
		setContentView(view);

		//Set popwindow
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// A background drawable is set along with focusable and outside-touchable so that a touch
		// outside the popup or the back key dismisses it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);

		//朋友分享
		View viewZoneFriend = view.findViewById(R.id.share_friend);
		// The label and icon ids repeat across items; the search is scoped to this item, so it
		// finds this item's own children.
		TextView textFriend = (TextView) viewZoneFriend.findViewById(R.id.popwindow_view_zone_item_content);
		textFriend.setText(R.string.share_friend);
		ImageView imageFriend = (ImageView) viewZoneFriend.findViewById(R.id.popwindow_view_zone_item_image);
		imageFriend.setImageResource(R.drawable.share_friend);
		viewZoneFriend.setOnClickListener(this);

		//朋友圈分享
		View viewZoneFriendCircle = view.findViewById(R.id.share_friend_circle);
		TextView textFriendCircle = (TextView) viewZoneFriendCircle.findViewById(R.id.popwindow_view_zone_item_content);
		textFriendCircle.setText(R.string.share_friend_circle);
		ImageView imageFriendCircle = (ImageView) viewZoneFriendCircle.findViewById(R.id.popwindow_view_zone_item_image);
		imageFriendCircle.setImageResource(R.drawable.share_friend_circle);
		viewZoneFriendCircle.setOnClickListener(this);


		//QQ分享
		View viewZoneQQ = view.findViewById(R.id.share_qq);
		TextView textQQ = (TextView) viewZoneQQ.findViewById(R.id.popwindow_view_zone_item_content);
		textQQ.setText(R.string.share_qq);
		ImageView imageQQ = (ImageView) viewZoneQQ.findViewById(R.id.popwindow_view_zone_item_image);
		imageQQ.setImageResource(R.drawable.share_qq);
		viewZoneQQ.setOnClickListener(this);



		//Sina分享
		View viewZoneSina = view.findViewById(R.id.share_sina);
		TextView textSina = (TextView) viewZoneSina.findViewById(R.id.popwindow_view_zone_item_content);
		textSina.setText(R.string.share_sina);
		ImageView imageSina = (ImageView) viewZoneSina.findViewById(R.id.popwindow_view_zone_item_image);
		imageSina.setImageResource(R.drawable.share_sina);
		viewZoneSina.setOnClickListener(this);

		//来往分享
		View viewZoneLaiwang = view.findViewById(R.id.share_laiwang);
		TextView textLaiwang = (TextView) viewZoneLaiwang.findViewById(R.id.popwindow_view_zone_item_content);
		textLaiwang.setText(R.string.share_laiwang);
		ImageView imageLaiwang = (ImageView) viewZoneLaiwang.findViewById(R.id.popwindow_view_zone_item_image);
		imageLaiwang.setImageResource(R.drawable.share_laiwang);
		viewZoneLaiwang.setOnClickListener(this);


		//复制链接
		View viewZoneCopy = view.findViewById(R.id.share_copy);
		TextView textCopy = (TextView) viewZoneCopy.findViewById(R.id.popwindow_view_zone_item_content);
		textCopy.setText(R.string.share_copy);
		ImageView imageCopy = (ImageView) viewZoneCopy.findViewById(R.id.popwindow_view_zone_item_image);
		imageCopy.setImageResource(R.drawable.share_copy);
		viewZoneCopy.setOnClickListener(this);

		//短信
		View viewZoneMessage = view.findViewById(R.id.share_message);
		TextView textMessage = (TextView) viewZoneMessage.findViewById(R.id.popwindow_view_zone_item_content);
		textMessage.setText(R.string.share_message);
		ImageView imageMessage = (ImageView) viewZoneMessage.findViewById(R.id.popwindow_view_zone_item_image);
		imageMessage.setImageResource(R.drawable.share_message);
		viewZoneMessage.setOnClickListener(this);

		//二维码
		View viewZoneBarcode = view.findViewById(R.id.share_barcode);
		TextView textBarcode = (TextView) viewZoneBarcode.findViewById(R.id.popwindow_view_zone_item_content);
		textBarcode.setText(R.string.share_barcode);
		ImageView imageBarcode = (ImageView) viewZoneBarcode.findViewById(R.id.popwindow_view_zone_item_image);
		imageBarcode.setImageResource(R.drawable.share_barcode);
		viewZoneBarcode.setOnClickListener(this);
		//取消
		View cancelView = view.findViewById(R.id.share_cancel);
		// Cancel has no label or icon to fill, so only its click listener is set.
		cancelView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Each share target only shows a long toast with its own label text, and the popup stays
		// open; cancel is the only item that calls dismiss.
		switch (v.getId()) {
			//朋友
			case R.id.share_friend:
				Toast.makeText(BaseApplication.getApplication(), R.string.share_friend, Toast.LENGTH_LONG).show();
				break;
			case R.id.share_friend_circle:
				Toast.makeText(BaseApplication.getApplication(), R.string.share_friend_circle, Toast.LENGTH_LONG).show();
				break;
			case R.id.share_qq:
				Toast.makeText(BaseApplication.getApplication(), R.string.share_qq, Toast.LENGTH_LONG).show();
				break;
			case R.id.share_sina:
				Toast.makeText(BaseApplication.getApplication(), R.string.share_sina, Toast.LENGTH_LONG).show();
				break;
			case R.id.share_laiwang:
				Toast.makeText(BaseApplication.getApplication(), R.string.share_laiwang, Toast.LENGTH_LONG).show();
				break;
			case R.id.share_copy:
				Toast.makeText(BaseApplication.getApplication(), R.string.share_copy, Toast.LENGTH_LONG).show();
				break;
			case R.id.share_message:
				Toast.makeText(BaseApplication.getApplication(), R.string.share_message, Toast.LENGTH_LONG).show();
				break;
			case R.id.share_barcode:
				Toast.makeText(BaseApplication.getApplication(), R.string.share_barcode, Toast.LENGTH_LONG).show();
				break;
			case R.id.share_cancel:
				dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * The view only supplies the window to attach to; the popup sits at the bottom with zero
	 * offsets at the full width set in the constructor.
	 */
	public void show(View fragment) {
		showAtLocation(fragment, Gravity.BOTTOM, 0, 0);
	}
}
