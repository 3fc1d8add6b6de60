package com.galrinix.aftt.model;

/**
 * Whether a publish is a video, with the video file path and its cover image path. Saved and
 * restored by SPConfig.
 */
public class VideoDataModel {
	private boolean isVideo;
	private String videoPath;
	private String imgPath;
	public boolean getIsVideo() {
		return isVideo;
	}
	public String getVideoPath() {
		return videoPath;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setisVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

}
