/*
 * Carries a refresh flag, a FeedGoodsModel and a collect flag, all mutable through setters. The
 * accessors are named is_refresh() and is_collect() rather than the usual isX form.
 */
package com.galrinix.aftt.events;

import com.galrinix.aftt.model.FeedGoodsModel;

/**
 * [描述信息]专门处理，用于刷新，删除和上传产品后刷新<br/>
 *
 */
public class RefreshGoodsEvent {

    // 是否刷新列表
    private boolean is_refresh = false;

    private FeedGoodsModel feedGoodsModel;
    private boolean is_collect;

    /**
     * This form never sets is_collect, so it stays false.
     */
    public RefreshGoodsEvent(boolean is_refresh, FeedGoodsModel feedGoodsModel) {
        this.setIs_refresh(is_refresh);
        this.setFeedGoodsModel(feedGoodsModel);
    }

    /**
     * Same as the two-argument form, but also sets is_collect through its setter.
     */
    public RefreshGoodsEvent(boolean is_refresh, FeedGoodsModel feedGoodsModel, boolean is_collect) {
        this.setIs_refresh(is_refresh);
        this.setFeedGoodsModel(feedGoodsModel);
        this.setIs_collect(is_collect);
    }

    public FeedGoodsModel getFeedGoodsModel() {
        return feedGoodsModel;
    }

    public boolean is_collect() {
        return is_collect;
    }

    public boolean is_refresh() {
        return is_refresh;
    }

    public void setFeedGoodsModel(FeedGoodsModel feedGoodsModel) {
        this.feedGoodsModel = feedGoodsModel;
    }

    public void setIs_collect(boolean is_collect) {
        this.is_collect = is_collect;
    }

    public void setIs_refresh(boolean is_refresh) {
        this.is_refresh = is_refresh;
    }



}
