/*
 * Pairs raw bitmap bytes with a file name; the getter and setter pass the array by reference
 * without copying it.
 */
package com.galrinix.aftt.bean;

/**
 * 发布Bitmap文件资源类
 */
public class PublishBitmapFileBean {
	private byte[] bmpBytes;
	private String fileName;

	public byte[] getBmpBytes() {
		return bmpBytes;
	}

	public String getFileName() {
		return fileName;
	}

	public void setBmpBytes(byte[] bmpBytes) {
		this.bmpBytes = bmpBytes;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
