/*
 * Handles comments on goods: creating and replying, cursor-paged listing, popular and single
 * lookups, deleting, liking and unliking, and the user's received and sent comment feeds. Each
 * method builds RequestParams and passes them, with the caller's typed callback, to BaseAPI's get
 * or post. The methods keep no state of their own.
 */
package com.galrinix.aftt.api;

import com.loopj.android.http.RequestParams;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.model.CreateModel;
import com.galrinix.aftt.model.FeedGoodsModel;

public class CommentApi extends BaseAPI {

    public CommentApi(AccessToken token){
        super(token);
    }
    // 发表点评
    public void create(long goodsId, String content,
                       long replyCommentId, RequestCallback<CreateModel> callback) {
        RequestParams params = new RequestParams();
        // -1 means "absent" for both ids. A reply can pass goodsId -1 so that only replyCommentId
        // is sent, and a new top-level comment can pass replyCommentId -1.
        if (goodsId != -1)
            params.put("goodsId", goodsId);
        if (replyCommentId != -1)
            params.put("replyCommentId", replyCommentId);

        params.put("content", content);
        super.post("/comment/create", params, callback);


    }

    // 评论列表，goodsId,lastCommentId,pageCount

    public void list(long goodsId, long mainCommentId, int pageCount,
                     RequestCallback<CreateModel> callback) {
        RequestParams params = new RequestParams();
        params.put("goodsId", goodsId);
        // mainCommentId is sent as the lastCommentId cursor, with pageCount giving the size of the
        // batch that follows it.
        params.put("lastCommentId", mainCommentId);
        params.put("pageCount", pageCount);

        super.get("/comment/list", params, callback);
    }

    // 热门回复
    public void getPopular(long goodsId, RequestCallback<CreateModel> callback) {
        RequestParams params = new RequestParams();
        params.put("goodsId", goodsId);
        // This call is sent as a POST even though it only reads.
        super.post("/comment/getPopular", params, callback);
    }

    // 评论详情，根据id取值
    public void getById(long commentId, RequestCallback<CreateModel> callback) {
        RequestParams params = new RequestParams();
        params.put("id", commentId);
        super.get("/comment/getById", params, callback);
    }

    // 删除评论
    public void destory(long commentId, RequestCallback<CommonBean> callback) {
        RequestParams params = new RequestParams();
        params.put("id", commentId);
        // Deletion goes out as a GET with the comment id, unlike like and unlike, which use POST.
        super.get("/comment/destory", params, callback);
    }

    // 点赞
    public void like(long commentId, RequestCallback<CommonBean> callback) {
        RequestParams params = new RequestParams();
        params.put("id", commentId);
        super.post("/comment/like", params, callback);
    }

    // 取消赞
    public void unlike(long commentId, RequestCallback<CommonBean> callback) {
        RequestParams params = new RequestParams();
        params.put("id", commentId);
        super.post("/comment/unlike", params, callback);
    }

    // 收到的评论,pageCount,lastCommentId
    public void received(long commentId, int pageCount,
                         RequestCallback<FeedGoodsModel> callback) {
        RequestParams params = new RequestParams();
        params.put("pageCount", pageCount);
        // The feed is paged by cursor: commentId is the last comment already shown, and pageCount
        // bounds the batch.
        params.put("lastCommentId", commentId);


        super.get("/comment/received", params, callback);
    }

    // 我发出的评论,pageCount,lastCommentId
    public void sent(long commentId, int pageCount,
                     RequestCallback<FeedGoodsModel> callback) {
        RequestParams params = new RequestParams();
        params.put("pageCount", pageCount);
        params.put("lastCommentId", commentId);
        // Uses the same cursor fields as received, for the comments the user wrote.
        super.get("/comment/sent", params, callback);
    }
}
