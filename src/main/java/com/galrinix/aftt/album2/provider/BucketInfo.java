/*
 * Holds the summary of one image folder (bucket): its id, display name, item count, the path of
 * one picture from it, and a last-modified value, each set and read through plain accessors.
 */
package com.galrinix.aftt.album2.provider;

public class BucketInfo {
	private String dirPath;
	private String dirName;
	/**
	 * Path of the folder's cover picture: ImageProvider fills it from the first row of a
	 * newest-first query, so it is the image with the highest id.
	 */
	private String picPath;
	private int dirItemNum;
	private String dirID;
	/**
	 * ImageProvider sets this to -1 whenever the folder has at least one matching image.
	 */
	private long lastModified;
	public String getDirID() {
		return dirID;
	}
	public int getDirItemNum() {
		return dirItemNum;
	}
	public String getDirName() {
		return dirName;
	}
	public String getDirPath() {
		return dirPath;
	}
	public long getLastModified() {
		return lastModified;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setDirID(String dirID) {
		this.dirID = dirID;
	}
	public void setDirItemNum(int dirItemNum) {
		this.dirItemNum = dirItemNum;
	}
	public void setDirName(String dirName) {
		this.dirName = dirName;
	}
	public void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}
	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	
	
}
