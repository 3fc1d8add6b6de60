/*
 * Reads the external image store through the content resolver to build the album's data.
 * initBucket walks every distinct bucket id and calls getBucketInfo for each one. It drops empty
 * and hidden folders, then reorders the rest so camera and app folders come first. initData lists
 * one folder's images, newest first. Both queries keep only PNG, JPEG, JPG, BMP and GIF MIME
 * types. Any query error is printed and swallowed, so callers get partial results instead of an
 * exception.
 */
package com.galrinix.aftt.album2.provider;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.text.TextUtils;

import com.galrinix.aftt.album2.util.ContentResolverUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ImageProvider {
	
	/**
	 * Returns null for a null id. Otherwise returns a BucketInfo whose count is the number of
	 * matching images, so an empty folder yields a count of 0 rather than null.
	 */
	private static BucketInfo getBucketInfo(Context context, String bucketID) {
		if(null == bucketID){
			return null;
		}
		Cursor cursor = null;
		BucketInfo bucketInfo = null;
		try{
			Uri uri = Images.Media.EXTERNAL_CONTENT_URI;
			final String[] projection = new String[] {
					Images.ImageColumns.BUCKET_DISPLAY_NAME,
					Images.ImageColumns.DATA };
			// The five MIME placeholders are bound, in order, to the five type strings after the
			// bucket id in selectionArgs.
			final String selection = Images.Media.BUCKET_ID + "=? and mime_type in (?,?,?,?,?)";
			final String[] selectionArgs = new String[]{
				bucketID,"image/png","image/jpeg","image/jpg","image/bmp","image/gif"	
			};
			// Newest-first order by id makes the first row the cover image used for the name and
			// picture path below.
			final String sortOrder = Images.Media._ID + " DESC";
			
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
			
			bucketInfo = new BucketInfo();

			bucketInfo.setDirID(bucketID);
			// The count is read before moveToFirst, so it is set even when there are no rows, and
			// in that case the name and path stay null.
			bucketInfo.setDirItemNum(cursor.getCount());
			
			if(cursor.moveToFirst()){
				bucketInfo.setDirName(cursor.getString(cursor.getColumnIndex(Images.ImageColumns.BUCKET_DISPLAY_NAME)));
				bucketInfo.setPicPath(cursor.getString(cursor.getColumnIndex(Images.ImageColumns.DATA)));
				bucketInfo.setLastModified(-1);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return bucketInfo;
	}
	
	/**
	 * A folder counts as hidden when any path segment starts with a dot; for example
	 * "/sdcard/.thumbs/a.jpg" contains "/." and returns true, while an empty or null path returns
	 * false.
	 */
	private static boolean isHiddenPath(String path){
		if(!TextUtils.isEmpty(path)){
			if(path.contains("/.")){
				return  true;
			}
		}
		return false;
	}
	
    /**
     * 查询所有图片文件夹，组装分组界面的数据源，并按文件夹优先级排序
     */
    public static List<BucketInfo> initBucket(Context context) {
    	List<BucketInfo> mGruopList = new ArrayList<BucketInfo>();
        BucketInfo mediaBucket = null;
        Cursor cursor = null;
        
    	try{
        	Uri uri = Images.Media.EXTERNAL_CONTENT_URI;
			
			// Putting DISTINCT inside the projection makes the query return one row per bucket id,
			// sorted ascending, and the loop below reads that column by name.
			final String[] projection = new String[] {
	        		"DISTINCT bucket_id"};
			final String sortOrder = Images.Media.BUCKET_ID + " ASC";
			
			cursor = context.getContentResolver().query(uri, projection, null, null, sortOrder);
			// With no cursor or no rows the method returns null, not an empty list, so callers
			// must handle both.
			if(cursor == null || (cursor != null && !cursor.moveToFirst())){
				if(cursor != null){
					cursor.close();
				}
	            return null;
			}
			String buckeID = "";
			cursor.moveToFirst();
	        while(!cursor.isAfterLast()){
	        	buckeID = cursor.getString(cursor.getColumnIndex(Images.ImageColumns.BUCKET_ID));
	        	mediaBucket = getBucketInfo(context, buckeID);
	        	if(null != mediaBucket && !mGruopList.contains(mediaBucket.getDirID())){
	        		// Folders that would appear empty in the grid, or whose cover path lies under
	        		// a dot-directory, are skipped.
	        		if(mediaBucket.getDirItemNum() > 0 && !isHiddenPath(mediaBucket.getPicPath())){
	        			mGruopList.add(mediaBucket);
	        		}
	        	}
	            cursor.moveToNext();
	        }
	        
	        // The LinkedHashSet keeps the first position a folder receives, and BucketInfo has no
	        // equals override, so membership is by identity. For example, [Screenshots, Camera,
	        // DCIM, MTXX] becomes [Camera, MTXX, DCIM, Screenshots]. A single folder is left as
	        // is.
	        if(mGruopList.size() > 1){
	        	/**重新装载文件夹**/
	        	//新建一个LinkedHashSet，元素不重复并且保证添加顺序
	        	LinkedHashSet<BucketInfo> linkSet = new LinkedHashSet<BucketInfo>();
	        	/**100MEDIA和Camera文件夹优先级最高**/
	        	//符合条件的存入linkSet
	        	for(int i =0;i<mGruopList.size();i++){
	        		// A null folder name here matches no priority group and is placed with the
	        		// remaining folders.
	        		String name = mGruopList.get(i).getDirName();
	        		if("100MEDIA".equalsIgnoreCase(name)||"Camera".equalsIgnoreCase(name)){
	        			linkSet.add(mGruopList.get(i));
	        		}
	        	}
	        	/** MTXX文件夹 **/ 
	        	for(int i=0; i<mGruopList.size(); i++) { 
	        		if("MTXX".equals(mGruopList.get(i).getDirName())){
	        			linkSet.add(mGruopList.get(i)); 
	        		} 
	        	}
	        	
	        	//符合条件的存入linkSet
	        	for(int i =0;i<mGruopList.size();i++){
	        		String name = mGruopList.get(i).getDirName();
	        		if("DCIM".equalsIgnoreCase(name)||"MTTT".equals(name) || "MTXJ".equals(name)|| "MYXJ".equals(name) || "MTGIF".equals(name)){
	        			linkSet.add(mGruopList.get(i));
	        		}
	        	}
	        	//剩余的存入linkSet
	        	for(int i =0;i<mGruopList.size();i++){
	        		// Everything not matched by a priority group keeps its original ascending-id
	        		// order after the priority folders.
	        		if(!linkSet.contains(mGruopList.get(i))){
	        			linkSet.add(mGruopList.get(i));
	        		}
	        	}
	        	//清空mGruopList
	        	mGruopList.clear();
	        	//将linkSet全部添加到mGruopList,此时的mGruopList中的元素已重新按照规则排序
	        	mGruopList.addAll(linkSet);
	        }
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
    		if(cursor != null){
    			cursor.close();
    		}
    	}
    	
        return mGruopList;
    }
    
    /**
     * Returns null for a null id, and an empty list when the folder has no matching images. If the
     * query fails part-way, it returns whatever was collected before the error.
     */
    public static List<ImageInfo> initData(Context context, String bucketID) {
    	if(null == bucketID){
    		return null;
    	}
    	Cursor cursor = null;
    	List<ImageInfo> mGroupFileList = null;
    	try{
	        mGroupFileList = new ArrayList<ImageInfo>();
	        Uri uri = Images.Media.EXTERNAL_CONTENT_URI;
	        
	        final String[] projection = new String[] {
					Images.ImageColumns._ID,
					Images.ImageColumns.DATA };
			final String selection = Images.Media.BUCKET_ID + "=? and mime_type in (?,?,?,?,?)";
			final String[] selectionArgs = new String[]{
				bucketID,"image/png","image/jpeg","image/jpg","image/bmp","image/gif"
			};
			final String sortOrder = Images.Media._ID + " DESC";
			
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
			cursor.moveToFirst();
			
	        ImageInfo imageInfo = null;
	        while(!cursor.isAfterLast()){
	        	imageInfo = new ImageInfo();
	        	// Each item's URI is the images collection URI with the row id appended, for
	        	// example id 42 gives ".../images/media/42".
	        	imageInfo.setImageUri(ContentUris.withAppendedId(uri, cursor.getLong(cursor.getColumnIndex(Images.ImageColumns._ID))));
	        	imageInfo.setImagePath(cursor.getString(cursor.getColumnIndex(Images.ImageColumns.DATA)));
	        	mGroupFileList.add(imageInfo);
	        	cursor.moveToNext();
	        }
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
    		if(cursor != null){
    			cursor.close();
    		}
    	}    	
    	
        return mGroupFileList;
    }
    
    /**
     * Delegates URI-to-path resolution to ContentResolverUtil. AlbumData relies on this both to
     * filter its initial selection and to build the returned path list.
     */
    public static String getImagePath(Context context, Uri imgUri) {
        return ContentResolverUtil.getRealPathFromUri(context, imgUri);
    }
}
