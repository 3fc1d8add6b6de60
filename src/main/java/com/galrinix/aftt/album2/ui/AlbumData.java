/*
 * Keeps the picker's shared state in two parts. One is the ordered list of selected image URIs
 * that the activity returns. The other is a registry of views keyed by URI, kept as a list that
 * may repeat a URI plus a map from URI to view. initData seeds the selection from URIs whose files
 * still exist. The count methods and allowAdded let callers enforce the limit of
 * MAX_PUZZLE_IMAGE_COUNT.
 */
package com.galrinix.aftt.album2.ui;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.galrinix.aftt.album2.provider.ImageProvider;
import com.galrinix.aftt.base.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlbumData {
		
	/**
	 * Serves both as the initial list capacity and as the cap checked by allowAdded; add itself
	 * does not enforce it.
	 */
	public static int MAX_PUZZLE_IMAGE_COUNT = 10;
	private ArrayList<Uri> dataUris = new ArrayList<Uri>(MAX_PUZZLE_IMAGE_COUNT);
	private Map<Uri, View> viewMap = new HashMap<Uri, View>(MAX_PUZZLE_IMAGE_COUNT);
	private ArrayList<Uri> viewUris = new ArrayList<Uri>(MAX_PUZZLE_IMAGE_COUNT);
	
	/**
	 * Replaces the whole selection and keeps only URIs that resolve to a path of an existing file.
	 */
	public void initData(ArrayList<Uri> datas){
		dataUris.clear();
		
		for(Uri uri : datas){
			String imagePath = ImageProvider.getImagePath(BaseApplication.getApplication(), uri);
			if(imagePath != null && new File(imagePath).exists()){
				dataUris.add(uri);	
			}
		}
		
	}
	
	public void clear(){
		dataUris.clear();
	}
	
	public int getIndex(Uri uri){
		return dataUris.indexOf(uri);
	}
	
	/**
	 * Indices at or past the current count are ignored.
	 */
	public void remove(int index){
		if (index < getImageCount()) {
			dataUris.remove(index);
		}		
	}
	
	public void remove(Uri uri){
		dataUris.remove(uri);
	}
	
	public boolean isSelected(Uri uri){
		return dataUris.contains(uri);
	}
	
	public void add(Uri imageData){
		dataUris.add(imageData);
	}
	
	/**
	 * Returns the backing list itself, so changes a caller makes to it change the selection.
	 */
	public ArrayList<Uri> getAllDataUri(){
		return dataUris;
	}
	
	/**
	 * URIs whose path resolves to null or empty are skipped, so positions in this list may not
	 * match positions in the URI list.
	 */
	public ArrayList<String> getAllDataPath(){
		ArrayList<String> datasPath = null;
		if(dataUris != null){
			datasPath = new ArrayList<String>();
			for(Uri uri : dataUris){
				String imagePath = ImageProvider.getImagePath(BaseApplication.getApplication(), uri);
				if(!TextUtils.isEmpty(imagePath)){
					datasPath.add(imagePath);	
				}
			}
		}
		return datasPath;
	}

	public int getImageCount(){
		return dataUris.size();
	}
	public int getMaxImageCount(){
		return MAX_PUZZLE_IMAGE_COUNT;
	}
	
	public int getMinImageCount(){
		return  1; 
	}
	
	public boolean allowAdded(){
		return getImageCount() < MAX_PUZZLE_IMAGE_COUNT;
	}
	
	public Uri getData(int index){
		return dataUris.get(index);
	}
	
	public void addView(Uri uri,View view){
		viewUris.add(uri);
		viewMap.put(uri, view);
	}
	
	public boolean isContains(Uri uri){
		return viewUris.contains(uri);
	}
	
	public View getView(Uri uri){
		return viewMap.get(uri);
	}
	
	/**
	 * A URI may be registered several times. While more than one entry remains, only the first
	 * list entry is dropped and the map keeps the view. For example, with [a, b, a], removeView(a)
	 * gives [b, a] with a still mapped, and a second call gives [b] and unmaps a.
	 */
	public void removeView(Uri uri){
		int repeat = 0;
		for(int i=0;i<viewUris.size();i++){
			if(viewUris.get(i).equals(uri)){
				repeat++;
			}
		}
		
		if(repeat > 1){
			for(int i=0;i<viewUris.size();i++){
				if(viewUris.get(i).equals(uri)){
					viewUris.remove(i);
					break;
				}
			}
			return;
		}

		
		viewUris.remove(uri);
		viewMap.remove(uri);
	}
	
	public void removeAllView(){
		viewMap.clear();
		viewUris.clear();
	}
	
}
