/*
 * Bundles one publish action: a PublishBean, two lists of PublishThumbBean, a video flag and a
 * VideoDataModel. The full constructor assigns each through its setter. The empty constructor
 * leaves every reference null and the flag false, ready for setter calls. Both lists are stored by
 * reference, so later changes the sender makes to them are visible to any receiver.
 */
package com.galrinix.aftt.events;

import com.galrinix.aftt.bean.PublishBean;
import com.galrinix.aftt.bean.PublishThumbBean;
import com.galrinix.aftt.model.VideoDataModel;

import java.util.List;

/**
 * 发布事件，里面含有是否是视频，图片
 *
 */
public class DoBackstagePublishEvent {
	private PublishBean bean;
	private List<PublishThumbBean> thums;
	private List<PublishThumbBean> uploadThums;
	//是否是发布的是否是视频
	private boolean isVideo;
	/**
	 * Nothing here ties videoInfo to isVideo; either can be set without the other.
	 */
	private VideoDataModel videoInfo;

	public DoBackstagePublishEvent() {}

	public DoBackstagePublishEvent(PublishBean bean, List<PublishThumbBean> thums, List<PublishThumbBean> uploadThums,
			boolean isVideo, VideoDataModel videoInfo) {
		this.setBean(bean);
		this.setThums(thums);
		this.setUploadThums(uploadThums);
		this.setIsVideo(isVideo);
		this.setVideoInfo(videoInfo);
	}

	public PublishBean getBean() {
		return bean;
	}

	public boolean getIsVideo() {
		return isVideo;
	}

	public List<PublishThumbBean> getThums() {
		return thums;
	}

	public List<PublishThumbBean> getUploadThums() {
		return uploadThums;
	}

	public VideoDataModel getVideoInfo() {
		return videoInfo;
	}

	public void setBean(PublishBean bean) {
		this.bean = bean;
	}

	public void setIsVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}

	public void setThums(List<PublishThumbBean> thums) {
		this.thums = thums;
	}

	public void setUploadThums(List<PublishThumbBean> uploadThums) {
		this.uploadThums = uploadThums;
	}

	public void setVideoInfo(VideoDataModel videoInfo) {
		this.videoInfo = videoInfo;
	}

}
