/*
 * Shows a swipeable gallery of stock items' large images, with the selected item's number, name
 * and colour above a row of per-size quantities. onCreate calls initViews first, which registers
 * with EventBus and installs the page listener, and then loadData, which reads the list and start
 * index from the Intent and fills the pager. Each page change redraws the text and size row from
 * stockList, and near the end of the list it posts a StockMoreEvent asking for more items. A
 * matching delivery event appends to stockList and to the pager, keeping stockList, imageCount and
 * the page count in step.
 */
package com.galrinix.aftt.stock.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.bean.SizeBean;
import com.galrinix.aftt.events.StockMoreEvent;
import com.galrinix.aftt.model.StockModel;
import com.galrinix.aftt.widget.ProductImagesView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 取货Detail
 */
public class StockDetaiActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the serialized List of StockModel that loadData reads; the pager gets
	 * one page per list entry, in list order.
	 */
	public static final String EXTRA_STOCK_GOODS = "EXTRA_STOCK_GOODS";
	/**
	 * Intent extra key for the zero-based index of the item shown first; loadData falls back to 0
	 * when it is absent.
	 */
	public static final String EXTRA_STOCK_POSITION = "EXTRA_STOCK_POSITION";

	private ProductImagesView imagesView;
	private TextView nameText;

	private LinearLayout sizeLayout;
	private TextView indexText;
	private ImageButton downloadButton;
	private int imageCount;// 获得的图片数量

	/**
	 * Index of the page on screen; loadData replaces the initial 1 with the Intent index, and
	 * onPageSelected keeps it current.
	 */
	private int currentPosition=1;
	private List<StockModel> stockList;
	/**
	 * Lets only one more-items request be outstanding: onPageSelected clears it when posting, and
	 * onEventMainThread sets it again when a delivery arrives.
	 */
	private boolean canLoadMore=true;

	private void initViews() {
		// Registration is undone in onDestroy.
		EventBus.getDefault().register(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		imagesView = (ProductImagesView) findViewById(R.id.product_images_view);
		indexText = (TextView) findViewById(R.id.tv_image_index);
		downloadButton = (ImageButton) findViewById(R.id.btn_download);
		downloadButton.setOnClickListener(this);
		nameText=(TextView) findViewById(R.id.name);
		sizeLayout=(LinearLayout) findViewById(R.id.layout);
		imagesView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (indexText != null) {
					// The label is one-based, so position 0 of 12 images reads 1/12.
					indexText.setText((position + 1) + "/" + imageCount);
				}
				
				
				// Asks for more once the selection is within six of the end: with 20 items,
				// selecting position 14 posts the request and closes the gate.
				if(position>=stockList.size()-6&&canLoadMore){
					EventBus.getDefault().post(new StockMoreEvent(false));
					canLoadMore=false;
				}
				
				currentPosition=position;
				StockModel  m= stockList.get(position);
				// Number and name in black, then the colour name in blue, separated by two
				// non-breaking spaces; loadData builds the same markup.
				nameText.setText(Html.fromHtml("<font color=\"#000000\">"+m.getProductNo()+"</font>&nbsp&nbsp"
						+"<font color=\"#000000\">"+m.getProductName()+"</font>&nbsp&nbsp<font "
						+ "color=\"#5CACEE\">"+m.getColorName()+"</font>"));
				
				List<SizeBean> lists=  m.getSizeList();
				// Old rows are cleared first, so the sizes of the previous item do not stay next
				// to the new ones.
				sizeLayout.removeAllViews();
				for(int i=0;i<lists.size();i++){
					SizeBean bean=lists.get(i);
					View view=View.inflate(StockDetaiActivity.this, R.layout.size_item_layout, null);
    				((TextView) view.findViewById(R.id.size)).setText(bean.getName());
    				// A quantity of 0 leaves the cell blank instead of showing 0.
    				if(bean.getQuality()==0){
    					((TextView) view.findViewById(R.id.quilte)).setText("");
    				}else{
    					((TextView) view.findViewById(R.id.quilte)).setText(""+bean.getQuality());
    				}
    				if(i==0){
    					((LinearLayout) view.findViewById(R.id.l)).setVisibility(View.GONE);
    				}else{
    					((LinearLayout) view.findViewById(R.id.l)).setVisibility(View.GONE);
    				}
    				sizeLayout.addView(view);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// This runs before loadData, so currentPosition still holds its initial 1 here.
		imagesView.setOffscreenPageLimit(currentPosition);
	}

	private void loadData() {
		// An unchecked cast of the extra; the order of this list fixes the page order and the
		// indexes used by onPageSelected.
		stockList = (List<StockModel>) getIntent().getSerializableExtra(EXTRA_STOCK_GOODS);
		currentPosition = getIntent().getIntExtra(EXTRA_STOCK_POSITION, 0);
		StockModel  m= stockList.get(currentPosition);
		
		nameText.setText(Html.fromHtml("<font color=\"#000000\">"+m.getProductNo()+"</font>&nbsp&nbsp<font "
				+ "color=\"#000000\">"+m.getProductName()+"</font>&nbsp&nbsp<font color=\"#5CACEE\">"
						+ ""+m.getColorName()+"</font>"));
		
		List<SizeBean> lists=  m.getSizeList();
		sizeLayout.removeAllViews();
		for(int i=0;i<lists.size();i++){
			SizeBean bean=lists.get(i);
			View view=View.inflate(StockDetaiActivity.this, R.layout.size_item_layout, null);
			((TextView) view.findViewById(R.id.size)).setText(bean.getName());
			if(bean.getQuality()==0){
				((TextView) view.findViewById(R.id.quilte)).setText("");
			}else{
				((TextView) view.findViewById(R.id.quilte)).setText(""+bean.getQuality());
			}
			if(i==0){
				((LinearLayout) view.findViewById(R.id.l)).setVisibility(View.GONE);
			}else{
				((LinearLayout) view.findViewById(R.id.l)).setVisibility(View.GONE);
			}
			sizeLayout.addView(view);
		}
		
		if (stockList != null) {
			List<String> imageUrls = null;
			// One image URL per model, in list order, so page i shows stockList item i.
			for (StockModel model : stockList) {
				if (imageUrls == null) {
					imageUrls = new ArrayList<String>();
				}
				imageUrls.add(model.getBigImageUrl());
			}
			if (imageUrls != null && !imageUrls.isEmpty()) {
				imageCount = imageUrls.size();
				indexText.setText((currentPosition + 1) + "/" + imageCount);
				imagesView.showImages(getSupportFragmentManager(), imageUrls);
				// Jumps to the start item after the images are set; from then on, onPageSelected
				// keeps the text in step as the user swipes.
				imagesView.setCurrentItem(currentPosition);
			}
		} else {
			showToast(R.string.error_goods_not_found);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while the base activity reports that work is in progress.
		if (isProcessing()) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_download:
			if (imagesView != null) {
				imagesView.download();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stockdetail);
		initViews();
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	
	
	public void onEventMainThread(StockMoreEvent event) {
		// Only events flagged as a delivery and carrying a list are taken; this also reopens the
		// load-more gate.
		if (event.isdelivery()&&event.getList()!=null) {
			stockList.addAll(event.getList());
			canLoadMore=true;
			// imageCount counts old and new items together, so the index label keeps the right
			// total.
			imageCount=stockList.size();
			List<String> imageUrls = null;
			for (StockModel model : event.getList()) {
				if (imageUrls == null) {
					imageUrls = new ArrayList<String>();
				}
				imageUrls.add(model.getBigImageUrl());
			}
			if (imageUrls != null && !imageUrls.isEmpty()) {
				indexText.setText((currentPosition + 1) + "/" + imageCount);
				// Only the new URLs are passed, and they become pages after the existing ones.
				imagesView.addImages(imageUrls);
			}
		}
	}
	
	
	
	
}
