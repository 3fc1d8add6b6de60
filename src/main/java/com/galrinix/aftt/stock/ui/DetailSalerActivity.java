/*
 * Shows one merchant's details and an auto-sliding gallery of that merchant's products. After
 * onCreate builds the frame, loadData asks MerchantApi for the merchant and the product list named
 * by the salerid extra, then shows a loading dialog. On what 1, productHandler receives a
 * ProductInfo, fills the text views and passes the list through galleryHandler to showGallery.
 * showGallery builds the adapter and starts a chain on slideHandler that moves one item every 4
 * seconds. Tapping an item and destroying the activity stop the chain, and onRestart starts it
 * again.
 */
package com.galrinix.aftt.stock.ui;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrinix.aftt.R;
import com.galrinix.aftt.stock.adapter.ImageAdapter;
import com.galrinix.aftt.stock.api.MerchantApi;
import com.galrinix.aftt.stock.been.MerchantBeen;
import com.galrinix.aftt.stock.been.ProductBeen;
import com.galrinix.aftt.stock.been.ProductInfo;
import com.galrinix.aftt.stock.view.MyGallery;

import java.util.ArrayList;

public class DetailSalerActivity extends BaseActivity implements OnClickListener{

	private String iconUrl = "";
	private ArrayList<ProductBeen> productList;
	private MyGallery gallery;
	private ImageAdapter adapter; 
	
		
	private void loadData() {
		
		title.setText("商家详情");
		Bundle data = getIntent().getExtras();
		// The launching intent must carry extras, or getExtras returns null and this line throws.
		// A missing iconUrl key leaves null here, which makes showSalerInfo throw when the
		// merchant has no icon of its own.
		iconUrl = data.getString("iconUrl");
		MerchantApi.getInstance(this).getSalerInfoAndListProduct(data.getString("salerid"),10,this, productHandler);
		showLoading(this, true);
	}
	
	private Handler productHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			
			// Any other what is shown as a toast of obj, so a failure message needs a non-null
			// obj; the loading dialog is dismissed in both cases.
			if(msg.what == 1){
				
				ProductInfo info = (ProductInfo) msg.obj;
				productList = info.getProductList();
				MerchantBeen sbeen = info.getBeen();
				showSalerInfo(sbeen);
				// The product list goes through a second message, so the gallery is built in a
				// later turn of the main loop, after the merchant text is set.
				galleryHandler.obtainMessage(1, productList).sendToTarget();
				
			}else{
				showToast(msg.obj.toString());
			}
			dissmissLoading();
		}
	};
	
	@SuppressLint("InflateParams") private void showSalerInfo(MerchantBeen been){
		((TextView) findViewById(R.id.salerName)).setText(been.getName());
		((TextView) findViewById(R.id.linkName)).setText("联系："+been.getLinkName());
		((TextView) findViewById(R.id.linkPhone)).setText("电话："+been.getLinkPhone());
		((TextView) findViewById(R.id.photoUrl)).setText(been.getPhotoUrl());
		((TextView) findViewById(R.id.buyerKnow)).setText(been.getBuyerKnow());
		((TextView) findViewById(R.id.salerNotice)).setText(been.getSalerNotice());
		((TextView) findViewById(R.id.photoUrl)).setOnClickListener(this);
		((TextView) findViewById(R.id.photoUrl)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); //下划线
		// The icon comes first from the merchant's own address, then from the iconUrl extra, then
		// from a placeholder; for example, an empty merchant icon with a non-empty extra loads the
		// extra.
		if(!been.getIconUrl().equals("")){
			ImageLoader.getInstance().displayImage(been.getIconUrl(), (ImageView)findViewById(R.id.iconUrl));
		}else if (!iconUrl.equals("")) {
			ImageLoader.getInstance().displayImage(iconUrl, (ImageView)findViewById(R.id.iconUrl));
		}else {
			((ImageView)findViewById(R.id.iconUrl)).setImageResource(R.drawable.ic_noupload);
		}
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler galleryHandler = new Handler(Looper.getMainLooper()){
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			showGallery((ArrayList<ProductBeen>) msg.obj);
		};
	};
	
	private void showGallery(ArrayList<ProductBeen> list) {
		
		gallery = (MyGallery) findViewById(R.id.gallery);
		adapter = new ImageAdapter(this, list);
		gallery.setAdapter(adapter);
		// Runs loadWaiter once on a background thread; it clears firstLoad and slideThread only if
		// the adapter already has items.
		slideThread = new Thread(loadWaiter);
		slideThread.start();
		
		gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//跳转到原图
				ProductBeen been = (ProductBeen) adapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putString("url", been.getBigImageUrl());
				jumpActivityWithoutFinish(PreviewPicture.class, bundle);
				// Sliding stops while the preview is open, and onRestart resumes it when the user
				// returns.
				staupRefresh();
			}
		});
		startSlide();
	}
	

	private boolean firstLoad = true;
	Runnable loadWaiter = new Runnable() {
		@Override
		public void run() {
			if (adapter.getCount()>0 && firstLoad) {
				firstLoad = false;
				slideThread = null;
				System.out.println("+++++++++++++++++++++++++++++++++++");
			}
		}
	};
	
	public void startSlide() {
		// Any queued slide is removed first so only one chain runs; the first step comes after 4 s.
		if (slideHandler != null) {
			slideHandler.removeCallbacks(slideRunnable);
			slideHandler.postDelayed(slideRunnable, 4000);
		}
	}
	
	public void staupRefresh() {
		if (slideHandler != null)
			slideHandler.removeCallbacks(slideRunnable);
	}
	

	private Thread slideThread;
	/**
	 * Created while the activity is constructed, so it posts to the main thread, where
	 * slideRunnable can update views.
	 */
	private final Handler slideHandler = new Handler();
	int currentItem = 0;
	
	/**
	 * Reposts itself every 4 seconds, so the chain runs until removeCallbacks stops it; with 3
	 * items, for example, currentItem goes 1, 2, 0, 1.
	 */
	private final Runnable slideRunnable = new Runnable() {
		@Override
		public void run() {
			// Steps forward and wraps to 0 after the last item.
				currentItem++;
			if (currentItem >= adapter.getCount())
				currentItem = 0;
				gallery.setSelection(currentItem);
				gallery.slide(1);
				System.out.println("currentItem == " + currentItem);
				slideHandler.postDelayed(this, 4000);
		}
	};
	
	/**
	 * For non-negative input this equals position % 2, so 5 gives 1 and 1 gives 1; negative values
	 * come back unchanged.
	 */
	public int checkPosition(int position) {
		if (position>=2)
			return  position %2;
		else 
			return position;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photoUrl:
			String url = ((TextView) findViewById(R.id.photoUrl)).getText().toString();
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			jumpActivityWithoutFinish(WebAccessActivity.class, bundle);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailsarel);
		// loadData must come after setContentView, which sets the title field that loadData writes
		// to.
		loadData();
	}

	@Override
	protected void onRestart() {
		// Restarts sliding once the gallery has been filled; a queued slide is replaced.
		if (adapter != null)
			startSlide();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the queued step keeps the chain from touching the gallery after the activity is
		// destroyed.
		staupRefresh();
	}
}
