/*
 * Hosts an image picker built from fragments. BucketFragment lists folders in album_content, and
 * tapping a folder pushes an ImageFragment over it on the back stack. Intent extras choose the
 * mode, and multi-select wins over replace. In multi-select mode, picks go into the shared
 * AlbumData with a SelectorFragment in album_selector, and onActionPuzzle returns every URI and
 * path. In replace and single modes, one tapped image is returned through showResult. Thumbnails
 * load through one SDImageFetcher whose work is paused, flushed and closed along with the activity
 * lifecycle.
 */
package com.galrinix.aftt.album2.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.album2.provider.ImageInfo;
import com.galrinix.aftt.album2.util.ImageCache;
import com.galrinix.aftt.album2.util.SDImageFetcher;
import com.galrinix.aftt.album2.util.Util;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.base.BaseImageCacheActivity;

import java.util.ArrayList;

public class AlbumActivity extends BaseImageCacheActivity implements BucketFragment.OnBucketItemClickListener, ImageFragment.OnImageItemClickListener, SelectorFragment.OnSelectorClickListener {
	
	public static final String EXTRA_INITIALIZE_DATA = "initialize_album_data";
	public static final String EXTRA_ENABLE_CANCEL = "enable_cancel_button";
	
	public static final String MULITSELECTED = "isMulitSelected";
	public static final String REPLACE = "isReplace";
	public static final String REPLACE_ID = "isReplaceId";
	public static final String PICTURE_LIMITE = "PICTURE_LIMITE";
	public static final String BACK_ENABLE = "back_enable";
	public static final String ALBUM_PICK_IMAGES_DATA_URI = "album_pick_image_data_uri";
	public static final String ALBUM_PICK_IMAGES_DATA_PATH = "album_pick_image_data_path";
	/**
	 * Result code set when the user backs out of the folder list with no fragment left on the back
	 * stack.
	 */
	public static int RESULT_FINISH_AND_BACK = 48;
	
	/* 选照片状态 */
	private int albumState = 0;
	private boolean isMulitSelected = false;
	private boolean isReplace = false;
	private boolean pictureLimit = false;
	private boolean backEnable = true;
	
	private BucketFragment bucketFragment = null;
	private ImageFragment imageFragment = null;
	private SelectorFragment selectorFragment = null;
	private FragmentTransaction fragmentTransaction;
	private AlbumData albumData = new AlbumData();
	
	/**
	 * Guards against a second result and finish from repeated taps on the finish action; cleared
	 * in onPause is not done, it is re-armed in onResume.
	 */
	private boolean canFinish = true; 
	
	private SDImageFetcher imageFetcher;
	private ImageCache.ImageCacheParams imageCacheParams;
	protected int mImageThumbSize;
	/**
	 * Returns one picked image as the result data URI. The caller's REPLACE_ID is echoed back only
	 * when the starting intent carried one, so the caller knows which slot to swap.
	 */
	private void showResult(ImageInfo imageInfo) {
    	Intent data = new Intent();
    	data.setData(imageInfo.getImageUri());
    	int replaceId = getIntent().getIntExtra(REPLACE_ID, -1);
    	if (replaceId != -1) {
    		data.putExtra(REPLACE_ID, replaceId);
    	}
    	this.setResult(RESULT_OK, data);
    	removeFragments();
    	this.finish();
	}
	
	private boolean unusedFlag = false;
	
	/**
	 * Posts to the UI thread because fragment and result calls must run there. It finishes only
	 * when at least getMinImageCount (1) images are selected, canFinish is set and isProcessing()
	 * is false.
	 */
	@Override
	public synchronized void onActionPuzzle() {	
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(albumData.getImageCount() >= albumData.getMinImageCount()){
					if(canFinish && !isProcessing()){
						canFinish = false;
						
						Intent data = new Intent();	
						// The URI list and the path list travel as separate extras. Paths that
						// fail to resolve are left out, so the two lists can differ in length.
						data.putParcelableArrayListExtra(ALBUM_PICK_IMAGES_DATA_URI, albumData.getAllDataUri());
						data.putStringArrayListExtra(ALBUM_PICK_IMAGES_DATA_PATH, albumData.getAllDataPath());
						setResult(RESULT_OK, data);
						finish();
						System.gc();
					}
				}else if(albumData.getImageCount()==0){
				}
			}
		});
	}
	/**
	 * 移除相册中的Fragment
	 */
	void removeFragments(){
		// Removes both album fragments in one transaction before finishing, and does nothing when
		// neither was created.
		if(null == bucketFragment && null == imageFragment){
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if(null != bucketFragment){
			transaction.remove(bucketFragment);
		}
		if(null != imageFragment){
			transaction.remove(imageFragment);
		}
		transaction.commit();
	}
	
	public AlbumData getAlbumData(){
		return albumData;
	}

	@Override
	public void loadImage(Object data, ImageView imageView) {
		// The string concatenation turns any data object into the fetcher's key, and a null
		// becomes "null".
		imageFetcher.loadImage(""+data, imageView,null );
	}
	
	@Override
	public void onBucketItemClick(String buckitId, String name, String dir) {
		try {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			imageFragment = ImageFragment.newInstance(buckitId, name, dir);
			transaction.add(R.id.album_content, imageFragment, "ImageFragment");
			// Adding to the back stack lets Back pop the image grid and show the hidden folder
			// list again.
			transaction.addToBackStack(null);
			if (null != bucketFragment) {
				transaction.hide(bucketFragment);
			}
			transaction.commit();
		} catch (Exception e) {
			
		}
	}

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_main);
		
		isMulitSelected = getIntent().getBooleanExtra(MULITSELECTED, false);
		isReplace = getIntent().getBooleanExtra(REPLACE, false);
		backEnable = getIntent().getBooleanExtra(BACK_ENABLE, true);
		pictureLimit = getIntent().getBooleanExtra(PICTURE_LIMITE, false);
		
		imageCacheParams =new ImageCache.ImageCacheParams(this, "thumbs");
		
		imageCacheParams.setMemCacheSizePercent(0.3f);
		mImageThumbSize =  getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		imageFetcher=new SDImageFetcher(BaseApplication.getApplication(), mImageThumbSize);
		imageFetcher.addImageCache(getSupportFragmentManager(), imageCacheParams); 
		
		// The tag check keeps a recreated activity from adding a second folder list on top of the
		// one the fragment manager restores.
		if (null == getSupportFragmentManager().findFragmentByTag("AlbumActivity")) {
			bucketFragment = new BucketFragment();
			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.add(R.id.album_content, bucketFragment,
					"AlbumActivity");				
			fragmentTransaction.commit();
		}
		
		ArrayList<Uri> datas = getIntent().getParcelableArrayListExtra(EXTRA_INITIALIZE_DATA);
		if(datas == null){
			datas = new ArrayList<Uri>();
		}
		
		// In multi-select mode the starting URIs become the current selection. AlbumData.initData
		// drops any whose file no longer exists.
		if(isMulitSelected){
			albumData.initData(datas);
			selectorFragment = (SelectorFragment) getSupportFragmentManager()
					.findFragmentById(R.id.album_selector);
			if (null == selectorFragment) {
				selectorFragment = new SelectorFragment();
				fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				fragmentTransaction.add(R.id.album_selector,selectorFragment,
						"AlbumActivity");				
				fragmentTransaction.commit();
			}
		}else if(isReplace){
			albumData.initData(datas);
			int replaceIndex = getIntent().getIntExtra(REPLACE_ID, -1);
			if(replaceIndex != -1){
				// Drops the image being replaced from the preloaded list. The index applies after
				// initData has filtered out missing files.
				albumData.remove(replaceIndex);
			}else{
				// Replace mode without a REPLACE_ID has nothing to replace, so the picker closes
				// right away with no result set.
				removeFragments();
				finish();
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		// The selection is kept across configuration changes and cleared only when the activity is
		// really finishing.
		if(isFinishing()){
			albumData.clear();
		}
		bucketFragment = null;
		imageFragment = null;
		imageFetcher.closeCache();
		super.onDestroy();
	}
	

	@Override
	public boolean onImageItemClick(ImageInfo imageInfo) {

		// Only multi-select consumes the click, returning true; the other modes may finish the
		// activity with a result and then return false.
		if(isMulitSelected){
			selectorFragment.toAddOrRemoveView(imageInfo);
			return true;
		}else if(isReplace){
			if (Util.checkImage(imageInfo.getImagePath())) {
				showResult(imageInfo);
			}
    	} else {	
    		// With pictureLimit, the image must pass Util.checkImage as well as exist on disk
    		// before it is returned; otherwise existence alone is enough.
    		if(pictureLimit){
    			if (Util.checkImage(imageInfo.getImagePath())) {
    				if(Util.isFileExists(imageInfo.getImagePath())){
	    				showResult(imageInfo);
    				}
    			}	

    		}  else {
    			if(Util.isFileExists(imageInfo.getImagePath())){
				showResult(imageInfo);
    			}
    		}
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = super.onKeyDown(keyCode, event);
		// Runs after super has handled the key, for any key code, so a Back that empties the back
		// stack marks the result as RESULT_FINISH_AND_BACK when backEnable is set.
		if (backEnable && getSupportFragmentManager().getBackStackEntryCount() == 0) {
			setResult(RESULT_FINISH_AND_BACK, null);
		}
		return flag;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Tells pending loads to stop early and writes the cache out while the activity is not
		// visible; onResume clears the early-exit flag.
		imageFetcher.setExitTasksEarly(true);
		imageFetcher.flushCache();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-arms the single-finish guard each time the activity returns to the foreground.
		canFinish = true;
		imageFetcher.setExitTasksEarly(false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("album_state", albumState);
	}

	@Override
	public void onSelectorItemClick(Uri uri) {
		// Asks the open image grid to refresh the item for a URI changed in the selector; nothing
		// happens when no folder is open.
		if(imageFragment != null && uri != null){
	    	imageFragment.invalidate(uri);
    	}
	}

	@Override
	public void pauseWork() {
		imageFetcher.setPauseWork(true);
	}

	@Override
	public void resumeWork() {
		imageFetcher.setPauseWork(false);
	}
}
