/*
 * Shows a pull-to-refresh list of feed goods entries and leaves the fetching to subclasses.
 * Subclasses implement getOnlineData and hand results back through updateAdapterList. A pull-down
 * resets the paging fields and asks for fresh data, and a pull-up asks for the next page.
 * FeedAdapter.setItems posts both the list change and the end-of-list mode switch to the
 * fragment's handler. The adapter owns a LinkedList of headlines, which the fragment's helper
 * methods and EventBus handlers edit in place before notifying the list. Each row binds user or
 * business info, a thumbnail gallery or video cover, tag chips read from the local database, and
 * collect, like and comment actions that call remote APIs and then update the row.
 */
package com.galrinix.aftt.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrinix.aftt.GoodsDetailActivity;
import com.galrinix.aftt.HomepageActivity;
import com.galrinix.aftt.ImagePreviewActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.SearchActivity;
import com.galrinix.aftt.api.CollectApi;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.LikeApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.FeedGoodsTagBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.CallbackFailEvent;
import com.galrinix.aftt.events.CommentCountEvent;
import com.galrinix.aftt.events.RefreshAttentionBusinessEvent;
import com.galrinix.aftt.events.RefreshGoodsEvent;
import com.galrinix.aftt.events.RefreshProductEvent;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.fixedheadscroll.ScrollableHelper;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.model.BannerModel;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.model.HeadlineModel;
import com.galrinix.aftt.model.SifterTagModel;
import com.galrinix.aftt.model.VisitCountModel;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.BaseUIOption;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.ScrollListenerUtils;
import com.galrinix.aftt.utils.TimeRule;
import com.galrinix.aftt.videoRecord.NormalPlayerActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 抽象的动态列表基类
 *
 */
public abstract class AbsFeedListFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {

    /**
     * The list's mode acts as the paging switch: BOTH allows pull-up loading of the next page, and
     * PULL_FROM_START allows only pull-down refresh once a load comes back empty.
     */
    protected PullToRefreshListView mListView;
    private FeedAdapter feedAdapter;
    private View rootView;
    protected long mLastPublishTime = 0L; // 下拉刷新时重置为0
    /**
     * Set back to 1, together with mLastPublishTime, just before getOnlineData(true) runs on a
     * pull-down. The shown code never increments it.
     */
    protected int page = 1;
    private View loginView;
    private View noDataView;
    private ImageView noDataImage;
    protected boolean show_publish;
    protected int publishType;
    private View loginButton;
    private View homeNoDataView;
    private View homeNoNetView;
    /**
     * Used as the key of a string extra when the comment count opens GoodsDetailActivity. The
     * value put under it is the same literal.
     */
    private String replyAllTag = "repalyAll";
    /**
     * Created with the fragment, so it exists before any view. It carries the runnables posted by
     * setItems and the delayed refresh messages from setRefreshing and setRefreshComplete. It
     * holds the fragment only through a weak reference.
     */
    protected final FragmentHandler mHandler = new FragmentHandler(this);
    protected boolean is_refresh = false;
    /**
     * When false, getView hides both the buy and the sale icon on every row. initViews sets it
     * back to true each time the views are built.
     */
    protected boolean show_publish_type = true;
    protected boolean is_check_refresh = true;


    /**
     * 获取列表数据并执行UI更新
     *
     * @param hasLoadCheckCallback 下拉刷新时为true，上拉加载更多时为false
     */
    protected abstract void getOnlineData(boolean hasLoadCheckCallback);

    /**
     * Passing true shows the home empty state and hides the generic no-data view, so the two never
     * appear together. Passing false hides both. The null checks allow calls before initViews has
     * found the views.
     */
    protected void HomeNoData(boolean First) {
        if (First) {
            if (homeNoDataView != null) {
                homeNoDataView.setVisibility(View.VISIBLE);
            }
            if (noDataView != null) {
                noDataView.setVisibility(View.GONE);
            }
        } else {
            if (homeNoDataView != null) {
                homeNoDataView.setVisibility(View.GONE);
            }
            if (noDataView != null) {
                noDataView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passing true only reveals the no-network overlay and leaves the list as it is. Passing false
     * hides the overlay and makes the list visible again, but only when the overlay view exists.
     */
    protected void NETWORK(boolean First) {
        if (First) {
            if (homeNoNetView != null) {
                homeNoNetView.setVisibility(View.VISIBLE);
            }
        } else {
            if (homeNoNetView != null) {
                homeNoNetView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * views初始化完成之后调用，用于添加额外的工作
     */
    protected abstract void initCreateViewComplete(View rootView);

    /**
     * The inflated root is kept across view recreation. A View can have only one parent, and
     * adding it again while still attached makes Android throw, so it is first detached from its
     * old container. initViews runs only on the first inflation, which keeps the adapter and
     * listeners from being created twice.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null != rootView) {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (null != p) {
                p.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.abs_list_fragment_goods, container, false);
            initViews();
        }
        return rootView;
    }

    /**
     * Finds every view once, attaches a fresh FeedAdapter and starts in PULL_FROM_START. Pull-up
     * stays off until setItems receives a non-empty page and switches to BOTH. The adapter is set
     * before initCreateViewComplete runs, so subclasses receive a list that already has its
     * adapter.
     */
    private void initViews() {
        loginView = rootView.findViewById(R.id.havenot_login_view);
        noDataImage = (ImageView) rootView.findViewById(R.id.iv_nodata);
        show_publish = false;
        show_publish_type = true;
        loginButton = rootView.findViewById(R.id.btn_login);
        noDataView = rootView.findViewById(R.id.nodata);
        homeNoDataView = rootView.findViewById(R.id.home_nodata);
        homeNoNetView = rootView.findViewById(R.id.home_no_net);
        mListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_list);
        ImageButton toTop = (ImageButton) rootView.findViewById(R.id.toTop);
        // Links the back-to-top button to list scrolling. setItems repeats this hookup after any
        // refresh that leaves more than two headlines.
        ScrollListenerUtils.PRLScrollListener(mListView, toTop, null, getActivity());
        feedAdapter = new FeedAdapter(this);
        mListView.setAdapter(feedAdapter);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        loginButton.setOnClickListener(loginClickListener);
        initCreateViewComplete(rootView);
        homeNoNetView.setOnClickListener(retryClickListener);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
                // Offline pull-down: shows the no-network overlay, posts CallbackFailEvent for
                // other subscribers, and still ends the refresh so the spinner stops.
                if (!NetUtils.canNetworking()) {
                    NETWORK(true);
                    EventBus.getDefault().post(new CallbackFailEvent());
                    setRefreshComplete();
                } else {
                    // Resetting both paging fields first means getOnlineData(true) starts again
                    // from the first page.
                    mLastPublishTime = 0L;
                    page = 1;
                    getOnlineData(true);
                }
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
                // Offline pull-up shows the overlay and ends the refresh, but unlike pull-down it
                // posts no CallbackFailEvent.
                if (!NetUtils.canNetworking()) {
                    NETWORK(true);
                    setRefreshComplete();
                } else {
                    getOnlineData(false);
                }
            }
        });

    }





    /**
     * Tapping the no-network overlay starts a manual refresh through setRefreshing.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            setRefreshing();

        }
    };

    /**
     * Does nothing until initViews has created the adapter. With append false the whole list is
     * replaced, and with append true the data goes on the end. The change itself runs later,
     * inside a runnable posted to mHandler.
     */
    protected void updateAdapterList(List<FeedGoodsModel> datas, boolean append, boolean isEnd) {
        if (null == feedAdapter) {
            return;
        }
        feedAdapter.setItems(datas, append, isEnd);

    }


    /**
     * 监听动态评论数量更新事件
     */
    public void onEventMainThread(CommentCountEvent event) {
        // Writes the event's count as an absolute value onto every entry with that goods id. It
        // does not add to the old count.
        feedAdapter.updateCommentCount(event.getGoodsId(), event.getCommentCount());
    }

    /**
     * 监听关注状态更新事件
     */
    public void onEventMainThread(RefreshAttentionBusinessEvent event) {
        // Uses the business bean's id when the event carries one, and the user's uid otherwise.
        // is_add is passed through as the state, where 0 marks the owner as followed. Skipped
        // while the activity is finishing or before the adapter exists.
        if (!getActivity().isFinishing() && feedAdapter != null) {
            if (event.getBean() != null) {
                feedAdapter.updateFollowState(event.getBean().getId(), event.getIs_add());
            } else if (event.getUserBean() != null) {
                feedAdapter.updateFollowState(event.getUserBean().getUid(), event.getIs_add());
            }
        }
    }

    public void onEventMainThread(VisitCountModel event) {
        // Adds one to the view count of each entry whose goods id matches the event.
        feedAdapter.incrementViewCount(event.getGoods_id());
    }


    /**
     * Opens the login screen from the not-logged-in overlay. Ignored when the fragment has no live
     * activity.
     */
    private final View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() == null || getActivity().isFinishing()) return;
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            startActivity(loginIntent);
        }
    };

    /**
     * Hides the no-data view so the login prompt and the empty state never overlap.
     */
    public void showUnloginView() {
        if (loginView != null) {
            loginView.setVisibility(View.VISIBLE);
        }
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides only the login prompt and leaves the no-data view as it was.
     */
    public void hideUnloginView() {
        if (loginView != null) {
            loginView.setVisibility(View.GONE);
        }
    }


    /**
     * Switches the mode back to PULL_FROM_START and, after 300 ms, sends message 1, which makes
     * the handler call mListView.setRefreshing(). Nothing happens before the views exist.
     */
    protected void setRefreshing() {
        if (mListView != null) {
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 300);
        }
    }

    /**
     * Sends message 0 after 100 ms. The handler then calls onRefreshComplete on the list. mHandler
     * is a final field set at construction, so this check always passes.
     */
    protected void setRefreshComplete() {
        if (mHandler != null) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(0), 100);
        }
    }


    /**
     * Swaps in the given image resource before showing the empty view. It needs both views, so
     * nothing happens if either is missing.
     */
    protected void showNoData(int img) {
        if (noDataView != null && noDataImage != null) {
            noDataImage.setImageResource(img);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    protected void showNoData() {
        if (noDataView != null) {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideNoData() {
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
    }


    /**
     * View holder for type-1 (banner) rows, cached on the row view's tag.
     */
    private static final class BannerHolder {
        public ImageView bannerImage;
    }


    /**
     * Horizontal thumbnail strip inside each goods row. One instance belongs to each row holder
     * and is reused as rows recycle, and getView rebinds it through setGoods2. The fragment is
     * held through the shared weak reference, so cell clicks check it is still alive before
     * starting an activity.
     */
    private static final class GalleryAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private WeakReference<AbsFeedListFragment> fragmentRef;
        private List<String> thumbUrls;
        private FeedGoodsModel goods;

        public GalleryAdapter(WeakReference<AbsFeedListFragment> fragmentRef) {
            this.fragmentRef = fragmentRef;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }


        @Override
        public int getItemCount() {
            // Zero cells until setGoods2 has supplied a non-empty thumb list.
            return thumbUrls != null ? thumbUrls.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ImageItemHolder) holder, position);
        }

        /**
         * Each inflated cell sends its clicks to this adapter's own onClick.
         */
        public ImageItemHolder createHolder(ViewGroup parent, int type) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item_image_view, parent, false);
            view.setOnClickListener(this);
            return new ImageItemHolder(view);
        }

        /**
         * Stores the post on the cell and uses the position as the view id, which onClick reads
         * back as the tapped index. The bounds check guards against a position outside the current
         * thumb list.
         */
        public void bindItem(ImageItemHolder holder, int position) {
            if (thumbUrls != null && position < thumbUrls.size()) {
                holder.itemView.setTag(goods);
                holder.itemView.setId(position);
                String imgUrl = thumbUrls.get(position);
                // 如果是视频，需要显示上播放标志
                if (null != goods.getVideos() && goods.getVideos().size() > 0) {
                    holder.playIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.playIcon.setVisibility(View.GONE);
                }
                // Alibaba OSS images are resized to a square whose side comes from
                // SPConfig.getPicType(). The literal "src" is the marker getView appends after
                // five images, and it shows the all-pictures drawable. Any other URL loads
                // unchanged.
                if (imgUrl != null && AsyImageLoader.isAliOSSImage(imgUrl)) {
                    int imgSize = SPConfig.getPicType();
                    String imgThumbUrl = ImageService.resize(imgUrl, imgSize, imgSize);
                    AsyImageLoader.getInstance().loadImage(imgThumbUrl, holder.galleryImage,
                            R.drawable.ic_loading, R.drawable.ic_loading);
                } else if (imgUrl != null && imgUrl.equals("src")) {
                    holder.galleryImage.setImageResource(R.drawable.ic_main_all_pic);
                } else {
                    AsyImageLoader.getInstance().loadImage(imgUrl, holder.galleryImage, R.drawable.ic_loading, R.drawable.ic_loading);
                }
            }
        }

        /**
         * Video posts open the player with the first video and the first image as cover. Other
         * posts open ImagePreviewActivity with the post and the tapped index taken from the view
         * id. For example, tapping the third cell sends EXTRA_FEED_POSITION 2.
         */
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof FeedGoodsModel) {
                if (fragmentRef == null) return;
                final AbsFeedListFragment fragment = fragmentRef.get();
                if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing())
                    return;
                FeedGoodsModel tagGoods = (FeedGoodsModel) v.getTag();
                if (null != tagGoods.getVideos() && tagGoods.getVideos().size() > 0) {
                    Intent intent = new Intent(fragment.getActivity(), NormalPlayerActivity.class);
                    intent.putExtra("video_path", tagGoods.getVideos().get(0));
                    intent.putExtra("video_img", tagGoods.getImages().get(0));
                    fragment.getActivity().startActivity(intent);

                } else {
                    Intent intent = new Intent(fragment.getActivity(), ImagePreviewActivity.class);
                    intent.putExtra("EXTRA_FEED_GOODS", tagGoods);
                    intent.putExtra("EXTRA_FEED_POSITION", v.getId());
                    fragment.getActivity().startActivity(intent);
                }
            }
        }


        /**
         * A null goods item leaves the previous thumbs in place. A goods item with no thumbs
         * drops the list, and the removal is notified first while the old size is still known.
         */
        public void setGoods2(FeedGoodsModel goods) {
            this.goods = goods;
            if (goods != null) {
                List<String> aliThumbUrls = goods.getThumbs();
                if (aliThumbUrls != null && !aliThumbUrls.isEmpty()) {
                    thumbUrls = aliThumbUrls;
                    notifyDataSetChanged();
                } else {
                    if (thumbUrls != null) {
                        notifyItemRangeRemoved(0, thumbUrls.size());
                        thumbUrls = null;
                    }
                }
            }

        }


    }

    /**
     * Looks up the image and play-icon views once per cell, so binding does not search the layout
     * again.
     */
    private static final class ImageItemHolder extends RecyclerView.ViewHolder {
        public ImageView galleryImage;
        public ImageView playIcon;

        public ImageItemHolder(View itemView) {
            super(itemView);
            galleryImage = (ImageView) itemView.findViewById(R.id.iv_gallery);
            playIcon = (ImageView) itemView.findViewById(R.id.img_play);
        }
    }


    /**
     * 根据动态ID删除动态
     *
     * @param goodsId       动态ID
     */
    protected final void deleteItemByGoodsId(long goodsId) {
        // Only the first entry whose goods id matches is removed.
        if (feedAdapter != null) {
            feedAdapter.removeByGoodsId(goodsId);
        }
    }

    /**
     * 根据动态所属的用户ID来删除该用户的所有动态
     *
     * @param ownerId 用户ID
     */
    protected final void deleteInvalidUserGoods(long ownerId) {
        // Once at least one entry of that owner is removed, the mode goes to BOTH so a pull-up can
        // load more rows to refill the list.
        if (feedAdapter != null && feedAdapter.removeByOwnerId(ownerId)) {
            if (mListView != null) {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
    }

    /**
     * Puts the entry at the top. If nothing has loaded yet, the adapter creates the list first.
     */
    protected void addSingleItem(FeedGoodsModel goods) {
        if (feedAdapter != null) {
            feedAdapter.addItemFirst(goods);
        }
    }


    /**
     * Works only on the main thread, and calls from any other thread are dropped without error. It
     * swaps in the GoodsBean of the entry with the matching goods id.
     */
    protected void updateCollect(FeedGoodsModel updateModel) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (feedAdapter != null) {
                feedAdapter.replaceGoods(updateModel);
            }
        }
    }

    /**
     * Same main-thread rule as updateCollect. The matching entry is moved to the top and replaced
     * by updateModel.
     */
    protected void updateItem(FeedGoodsModel updateModel) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (feedAdapter != null) {
                feedAdapter.refreshItem(updateModel);
            }
        }
    }


    /**
     * Renames and re-avatars every entry whose user uid or business id equals userId. A userId of
     * zero or less is ignored.
     */
    protected final void updateMineInfo(String nickName, String avatarUrl, long userId) {
        if (feedAdapter != null) {
            feedAdapter.updateUserInfo2(nickName, avatarUrl, userId);
        }
    }



    /*
    * 动态列表的adapter
    * */
    private final class FeedAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * Weak so the adapter, the click listeners and the gallery adapters created from it do not
         * keep the fragment alive on their own.
         */
        private WeakReference<AbsFeedListFragment> fragmentRef;
        /**
         * Backing list for the ListView, with index i being row i. It stays null until the first
         * load or insert. Both the adapter and the fragment's helper methods mutate it.
         */
        private LinkedList<HeadlineModel> headlines;
        /**
         * One extras object reused for every homepage click. The listener resets both beans each
         * time.
         */
        private HomepageExtras extras = new HomepageExtras();
        /**
         * Inflated once with the application context. setItems adds it under the list only when a
         * load-more returns nothing, and removes it before each update.
         */
        private final View footerView = View.inflate(BaseApplication.getApplication(), R.layout.abs_feed_goods_foot_view, null);
        /**
         * Routes a click by the type of the view's tag. getView sets a UserBean or BusinessBean on
         * the avatar and name, and both open HomepageActivity. Tag chips carry a FeedGoodsTagBean
         * under the key R.id.tv_tags, and those open SearchActivity with that tag.
         */
        private final View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof UserBean) {
                    if (fragmentRef == null)
                        return;
                    AbsFeedListFragment fragment = fragmentRef.get();
                    if (fragment == null || fragment.getActivity() == null
                            || fragment.getActivity().isFinishing())
                        return;
                    UserBean userBean = (UserBean) v.getTag();
                    Intent intent = new Intent(BaseApplication.getApplication(), HomepageActivity.class);
                    if (extras == null) {
                        extras = new HomepageExtras();
                    }
                    // Clears the business bean because extras is shared across clicks. Without
                    // this, a user click after a business click would still carry the old
                    // business.
                    extras.setUserBean(userBean);
                    extras.setBusinessBean(null);
                    intent.putExtra("EXTRAS", extras);
                    fragment.startActivity(intent);
                } else if (v.getTag() instanceof BusinessBean) {
                    if (fragmentRef == null)
                        return;
                    AbsFeedListFragment fragment = fragmentRef.get();
                    if (fragment == null || fragment.getActivity() == null
                            || fragment.getActivity().isFinishing())
                        return;
                    BusinessBean bean = (BusinessBean) v.getTag();
                    Intent intent = new Intent(BaseApplication.getApplication(), HomepageActivity.class);
                    if (extras == null) {
                        extras = new HomepageExtras();
                    }
                    // Clears the user bean for the same reason before setting the business.
                    extras.setUserBean(null);
                    extras.setBusinessBean(bean);
                    intent.putExtra("EXTRAS", extras);
                    fragment.startActivity(intent);
                } else if (v.getTag(R.id.tv_tags) instanceof FeedGoodsTagBean) {
                    FeedGoodsTagBean tagBean = (FeedGoodsTagBean) v.getTag(R.id.tv_tags);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tag_search_key", tagBean);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(fragmentRef.get().getActivity(), SearchActivity.class);
                    fragmentRef.get().getActivity().startActivity(intent);
                }
            }
        };


        public FeedAdapter(AbsFeedListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Every entry with that goods id gets +1. The list is notified even when nothing matched.
         */
        public void incrementViewCount(long goodsId) {
            if (headlines == null) {
                return;
            }
            for (HeadlineModel headlineModel : headlines) {
                if (headlineModel instanceof FeedGoodsModel) {
                    FeedGoodsModel bigGoodsModel = (FeedGoodsModel) headlineModel;
                    if (bigGoodsModel.getGoods().getGoods_id() == goodsId) {
                        bigGoodsModel.getGoods().setView_count(bigGoodsModel.getGoods().getView_count() + 1);
                    }
                }

            }
            notifyDataSetChanged();

        }


        /**
         * Writes the count onto every entry with that goods id, then redraws.
         */
        public void updateCommentCount(long goodsId, int commentCount) {
            if (headlines == null) {
                return;
            }
            for (HeadlineModel headlineModel : headlines) {
                if (headlineModel instanceof FeedGoodsModel) {
                    FeedGoodsModel bigGoodsModel = (FeedGoodsModel) headlineModel;
                    if (bigGoodsModel.getGoods().getGoods_id() == goodsId) {
                        bigGoodsModel.getGoods().setComment_count(commentCount);
                    }
                }

            }
            notifyDataSetChanged();


        }

        /**
         * Copies the liked flag onto every entry with the same goods id, so duplicate rows of one
         * post agree. The like callbacks call it after a successful request.
         */
        public void updateLikeStatus(GoodsBean updateGoods){
            for (HeadlineModel headlineModel : headlines){
                if (headlineModel instanceof FeedGoodsModel){
                    FeedGoodsModel hf = (FeedGoodsModel) headlineModel;
                    if (hf.getGoods().getGoods_id() == updateGoods.getGoods_id()){
                        hf.getGoods().setIsLiked(updateGoods.getIsLiked());

                    }
                }
            }notifyDataSetChanged();
        }


        // 新增第一条
        public synchronized void addItemFirst(FeedGoodsModel feedGoods) {
            if (feedGoods != null) {
                notifyDataSetInvalidated();
                if (headlines == null) {
                    headlines = new LinkedList<>();
                }
                headlines.addFirst(feedGoods);
                notifyDataSetChanged();
            }

        }


        /**
         * index follows the iterator's position so getItemViewType can be asked about the element
         * next() returns. The user is checked first, and the business only when the user does not
         * match.
         */
        public void updateUserInfo2(String nickName, String avatarUrl, long userId) {
            if (userId <= 0 || headlines == null)
                return;
            notifyDataSetInvalidated();
            Iterator<HeadlineModel> iterator = headlines.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                if (getItemViewType(index) == 0) {
                    FeedGoodsModel feedGoodsModel = (FeedGoodsModel) iterator.next();

                    UserBean userBean = feedGoodsModel.getUser();
                    if (userBean != null && userBean.getUid() == userId) {
                        userBean.setNick_name(nickName);
                        userBean.setLogo_url(avatarUrl);
                    } else {
                        BusinessBean businessBean = feedGoodsModel.getBusiness();
                        if (businessBean != null && businessBean.getId() == userId) {
                            businessBean.setName(nickName);
                            businessBean.setLogo_img_url(avatarUrl);
                        }
                    }
                }
                index++;
            }
            notifyDataSetChanged();
        }


        /**
         * Both runnables go to the fragment's handler, so they run in order on its thread. The
         * first ends the refresh animation, and the second edits the list and sets the paging
         * mode.
         */
        public synchronized void setItems(final List<FeedGoodsModel> data, final boolean append, final boolean isEnd) {
            final AbsFeedListFragment fragment = fragmentRef.get();
            fragment.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    fragment.mListView.onRefreshComplete();
                }
            });
            fragment.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Replace mode clears the list even when data is empty, which leaves an empty
                    // list rather than the old rows.
                    if (!append) {
                        notifyDataSetInvalidated();
                        if (headlines != null) {
                            headlines.clear();
                        } else {
                            headlines = new LinkedList<>();
                        }
                        if (data != null && !data.isEmpty()) {
                            headlines.addAll(data);
                        }
                        notifyDataSetChanged();
                    } else {
                        // In append mode an empty page leaves the list and its notifications
                        // untouched.
                        if (data != null && !data.isEmpty()) {
                            notifyDataSetInvalidated();
                            if (headlines == null) {
                                headlines = new LinkedList<>();
                            }
                            headlines.addAll(data);
                            notifyDataSetChanged();
                        }
                    }
                    // After a refresh that leaves more than two headlines, the back-to-top scroll
                    // hookup is attached again.
                    if (headlines.size() > 2 && !append) {
                        ImageButton toTop = (ImageButton) rootView.findViewById(R.id.toTop);
                        ScrollListenerUtils.PRLScrollListener(mListView, toTop, null, getActivity());
                    }
                    // Removing the footer first keeps at most one copy attached. The end of the
                    // data is detected from this page's size alone. A load-more returning 0 items
                    // gives PULL_FROM_START with the footer shown. A refresh returning 0 gives
                    // PULL_FROM_START without the footer. Any non-empty page gives BOTH.
                    int size = data == null ? 0 : data.size();
                    if (null != footerView) {
                        fragment.mListView.getRefreshableView().removeFooterView(footerView);
                    }
                    if (size < 1) { // 判断是否已是最后一页。
                        fragment.mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        if (append && null != footerView) {
                            fragment.mListView.getRefreshableView().addFooterView(footerView);
                        }
                    } else {
                        fragment.mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            });
        }

        /**
         * 更新关注或取消关注状态
         */
        public void updateFollowState(long businessId, int state) {
            if (headlines == null) {
                return;
            }
            for (HeadlineModel hl : headlines) {
                FeedGoodsModel bm = (FeedGoodsModel) hl;
                BusinessBean bb = bm.getBusiness();
                UserBean ub = bm.getUser();
                // The business is checked first, and the user only when the entry has no business.
                // A state of 0 sets followed to true, and any other value sets it to false.
                if (bb != null) {
                    if (bb.getId() == businessId) {
                        bb.setFollowed(state == 0);
                    }
                } else {
                    if (ub != null && ub.getUid() == businessId) {
                        ub.setIsFollowed(state == 0);
                    }

                }
            }
            notifyDataSetChanged();
        }

        /**
         * Removes every entry whose user uid or business id equals userId. It marks the data
         * invalid once, before the first removal, and notifies once at the end. It returns whether
         * anything was removed.
         */
        public synchronized boolean removeByOwnerId(final long userId) {
            boolean updated = false;
            if (headlines != null && !headlines.isEmpty()) {
                int index = 0;
                for (Iterator<HeadlineModel> iterator = headlines.iterator(); iterator.hasNext(); ) {
                    if (getItemViewType(index) == 0) {
                        FeedGoodsModel headlineModel = (FeedGoodsModel) iterator.next();

                        UserBean userBean = headlineModel.getUser();
                        if (userBean != null && userBean.getUid() == userId) {
                            if (!updated) {
                                updated = true;
                                notifyDataSetInvalidated();
                            }
                            iterator.remove();
                            // After a removal the next element moves down one slot, so the
                            // decrement here and the increment below leave index where it was.
                            // Example: in [A,B,C], B is removed at index 1, index goes 1→0→1, and
                            // C is now at index 1.
                            index--;
                        } else {
                            BusinessBean businessBean = headlineModel.getBusiness();
                            if (businessBean != null && businessBean.getId() == userId) {
                                if (!updated) {
                                    updated = true;
                                    notifyDataSetInvalidated();
                                }
                                iterator.remove();
                                index--;
                            }
                        }
                    }
                    index++;
                }
                if (updated) {
                    notifyDataSetChanged();
                }
            }
            return updated;
        }

        /**
         * Locks on the list object itself rather than the adapter. It removes only the first entry
         * with that goods id and then stops.
         */
        public void removeByGoodsId(long goodsId) {
            if (headlines != null) {
                synchronized (headlines) {
                    Iterator<HeadlineModel> iterator = headlines.iterator();
                    // for each headline
                    while (iterator.hasNext()) {
                        FeedGoodsModel headlineModel = (FeedGoodsModel) iterator.next();
                        GoodsBean goods = headlineModel.getGoods();
                        if (goods != null && goods.getGoods_id() == goodsId) {
                            notifyDataSetInvalidated();
                            iterator.remove();
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Keeps the existing FeedGoodsModel wrapper and swaps only its GoodsBean for the one in
         * model. A null model is ignored.
         */
        public synchronized void replaceGoods(FeedGoodsModel model) {
            if (headlines == null) {
                return;
            }
            if (model != null) {
                notifyDataSetInvalidated();
                GoodsBean goodsModel = model.getGoods();
                long goodsId = goodsModel.getGoods_id();
                for (HeadlineModel headlineModel : headlines) {
                    if (getItemViewType(0) == 0) {
                        FeedGoodsModel feedModel = (FeedGoodsModel) headlineModel;
                        GoodsBean fmodels = feedModel.getGoods();
                        if (fmodels.getGoods_id() == goodsId) {
                            ((FeedGoodsModel) headlineModel).setGoods(goodsModel);
                            break;
                        }
                    }

                }
                notifyDataSetChanged();
            }
        }

        /**
         * Must cover both values getItemViewType returns: 0 for goods and 1 for banners.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }


        /**
         * A BannerModel gives type 1 and anything else gives type 0. It reads headlines directly,
         * so it may only be called with a position below getCount.
         */
        @Override
        public int getItemViewType(int position) {
            if (headlines.get(position) instanceof BannerModel) {
                return 1;
            }
            return 0;
        }

        /**
         * A missing goods or a goods id of 0 or less is ignored. If a matching goods row is found,
         * it is removed and updateModel goes to the head. Example: [X(5), Y(7)] updated with id 7
         * becomes [new7, X]. With no match in a non-empty list nothing is inserted. With an empty
         * list the model is simply added.
         */
        public synchronized void refreshItem(FeedGoodsModel Updatemodel) {
            if (Updatemodel != null) {
                GoodsBean goods = Updatemodel.getGoods();
                long updateGoodsId = goods != null ? goods.getGoods_id() : 0;
                if (updateGoodsId > 0) {
                    notifyDataSetInvalidated();
                    if (headlines == null) {
                        headlines = new LinkedList<>();
                    }
                    if (!headlines.isEmpty()) {
                        final int count = headlines.size();
                        int index = 0;
                        boolean deleted = false;
                        for (; index < count; index++) {
                            if (getItemViewType(index) != 0) {
                                continue;
                            }
                            FeedGoodsModel feedModel = (FeedGoodsModel) headlines.get(index);
                            if (feedModel != null) {
                                GoodsBean goodsBean = feedModel.getGoods();
                                if (goodsBean != null && goodsBean.getGoods_id() == updateGoodsId) {
                                    headlines.remove(index);
                                    deleted = true;
                                    break;
                                }
                            }
                        }
                        if (deleted) {
                            headlines.addFirst(Updatemodel);
                        }
                    } else {
                        headlines.addFirst(Updatemodel);
                    }
                    notifyDataSetChanged();
                }
            }
        }


        @Override
        public int getCount() {
            // Zero rows before the first load.
            return headlines != null ? headlines.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for positions past the end instead of throwing.
            if (headlines != null && !headlines.isEmpty()) {
                return position < headlines.size() ? headlines.get(position) : null;
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }


        /**
         * Inflates and binds one of two layouts according to getItemViewType, reusing convertView
         * and its cached holder when the list supplies one.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 1) { // 广告栏
                BannerHolder holder;
                // A banner row inflates its layout once and caches the holder on the row's tag.
                if (convertView == null) {
                    holder = new BannerHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_feed_banner, parent, false);
                    holder.bannerImage = (ImageView) convertView.findViewById(R.id.iv_banner);
                    convertView.setTag(holder);
                } else {
                    holder = (BannerHolder) convertView.getTag();
                }

                BannerModel bannerModel = (BannerModel) headlines.get(position);
                if (holder.bannerImage != null) {
                }
            } else if (getItemViewType(position) == 0) { // 动态
                GoodsItemHolder holder;
                // Views are found, the gallery adapter is created and the avatar, name and row
                // listeners are attached only when a row is first inflated. Afterwards each bind
                // passes the current item to those listeners through view tags.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_feed_goods, parent, false);
                    holder = new GoodsItemHolder();
                    holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_user_head);
                    holder.nameText = (TextView) convertView.findViewById(R.id.tv_user_name);
                    holder.timeText = (TextView) convertView.findViewById(R.id.tv_publish_time);
                    holder.priceText = (TextView) convertView.findViewById(R.id.tv_sale_price);
                    holder.videoPlayIcon = (ImageView) convertView.findViewById(R.id.img_play);
                    holder.videoImage = (ImageView) convertView.findViewById(R.id.img_video);
                    holder.galleryView = (RecyclerView) convertView.findViewById(R.id.rv_gallery);
                    // Horizontal list of thumbnails inside the row.
                    holder.galleryView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
                    holder.galleryAdapter = new GalleryAdapter(fragmentRef);
                    holder.galleryView.setAdapter(holder.galleryAdapter);
                    holder.galleryView.setHasFixedSize(true);
                    holder.descText = (TextView) convertView.findViewById(R.id.tv_goods_desc);
                    holder.locationText = (TextView) convertView.findViewById(R.id.tv_geo_location);
                    holder.buyIcon = (ImageView) convertView.findViewById(R.id.iv_publish_type_buy);
                    holder.saleIcon = (ImageView) convertView.findViewById(R.id.iv_publish_type_sale);
                    holder.linkText = (TextView) convertView.findViewById(R.id.link);
                    holder.collectCountText = (TextView) convertView.findViewById(R.id.tv_collect_count);
                    holder.commentCountText = (TextView) convertView.findViewById(R.id.tv_comment_count);
                    holder.likeCountText = (TextView) convertView.findViewById(R.id.tv_like_count);
                    holder.viewCountText = (TextView) convertView.findViewById(R.id.tv_view_count);
                    holder.sifterLayout = (RelativeLayout) convertView.findViewById(R.id.rl_sifter);
                    holder.sifterIcon5 = (ImageView) convertView.findViewById(R.id.show1);
                    holder.sifterIcon4 = (ImageView) convertView.findViewById(R.id.show2);
                    holder.sifterIcon3 = (ImageView) convertView.findViewById(R.id.show3);
                    holder.sifterIcon2 = (ImageView) convertView.findViewById(R.id.show4);
                    holder.sifterIcon1 = (ImageView) convertView.findViewById(R.id.show5);
                    holder.tagContainer = (LinearLayout) convertView.findViewById(R.id.ll_label_group);
                    holder.avatarImage.setOnClickListener(itemClickListener);
                    holder.nameText.setOnClickListener(itemClickListener);
                    convertView.setOnClickListener(this);
                    convertView.setTag(holder);
                } else {
                    holder = (GoodsItemHolder) convertView.getTag();
                }
                final FeedGoodsModel feedModel = (FeedGoodsModel) getItem(position);
                if (feedModel != null) {
                    // The row carries its model under the key R.id.tv_user_name, which
                    // FeedAdapter.onClick reads to open the detail screen.
                    convertView.setTag(R.id.tv_user_name, feedModel);
                    BusinessBean businessModel = feedModel.getBusiness();
                    // Replaced on every bind so the listener captures the row's current feedModel.
                    holder.videoImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent0 = new Intent(fragmentRef.get().getActivity(), NormalPlayerActivity.class);
                            intent0.putExtra("video_path", feedModel.getVideos().get(0));
                            intent0.putExtra("video_img", feedModel.getImages().get(0));
                            fragmentRef.get().startActivity(intent0);
                        }
                    });

                    // 更新头像和名字
                    if (businessModel == null) {
                        UserBean userModel = feedModel.getUser();
                        if (userModel != null ) {
                            // 更新头像和名字
                            holder.avatarImage.setTag(userModel);
                            holder.nameText.setTag(userModel);
                            userModel.getUid();
                            holder.nameText.setText(userModel.getNick_name());
                            final String logo_url = userModel.getLogo_url();
                            // OSS avatars are resized to 50x50 before being loaded as a circle.
                            // Other URLs load unchanged, and an empty URL shows the default logo.
                            if (!TextUtils.isEmpty(logo_url)) {
                                if (AsyImageLoader.isAliOSSImage(logo_url)) {
                                    String avatarUrl = ImageService.resize(logo_url, 50, 50);
                                    AsyImageLoader.getInstance().loadCircleImage(avatarUrl, holder.avatarImage, R.drawable.ic_default_logo);
                                } else {
                                    AsyImageLoader.getInstance().loadCircleImage(userModel.getLogo_url(), holder.avatarImage, R.drawable.ic_default_logo);
                                }
                            } else {
                                holder.avatarImage.setImageResource(R.drawable.ic_default_logo);
                            }
                        }
                    } else {
                        holder.avatarImage.setTag(businessModel);
                        holder.nameText.setTag(businessModel);
                        businessModel.getId();
                        holder.nameText.setText(businessModel.getName());
                        final String logo_img_url = businessModel.getLogo_img_url();
                        if (!TextUtils.isEmpty(logo_img_url)) {
                            if (AsyImageLoader.isAliOSSImage(logo_img_url)) {
                                String avatarUrl = ImageService.resize(logo_img_url, 50, 50);
                                AsyImageLoader.getInstance().loadCircleImage(avatarUrl, holder.avatarImage, R.drawable.ic_default_logo);
                            } else {
                                AsyImageLoader.getInstance().loadCircleImage(businessModel.getLogo_img_url(), holder.avatarImage);
                            }
                        } else {
                            holder.avatarImage.setImageResource(R.drawable.ic_default_logo);
                        }

                    }
                    // Video posts hide the gallery and show a single cover loaded from the first
                    // thumb.
                    if (null != feedModel.getVideos() && feedModel.getVideos().size() > 0) {
                        holder.galleryView.setVisibility(View.GONE);
                        holder.videoImage.setVisibility(View.VISIBLE);
                        holder.videoPlayIcon.setVisibility(View.VISIBLE);
                        AsyImageLoader.getInstance().loadImage(feedModel.getThumbs().get(0), holder.videoImage);
                    } else {
                        holder.galleryView.setVisibility(View.VISIBLE);
                        holder.videoImage.setVisibility(View.GONE);
                        holder.videoPlayIcon.setVisibility(View.GONE);
                    }
                    // With more than five images, the thumbs are rewritten to the first five image
                    // URLs plus the "src" marker. Example: 8 images give 6 cells, and the last
                    // shows the all-pictures drawable. Posts with five or fewer images keep their
                    // own thumbs.
                    List<String> gongnengimg = new ArrayList<String>();
                    if (feedModel != null && feedModel.getImages() != null && feedModel.getImages().size() > 5) {
                        for (int i = 0; i < 5; i++) {
                            gongnengimg.add(feedModel.getImages().get(i));
                        }
                        gongnengimg.add("src");
                        feedModel.setThumbs(gongnengimg);
                    }
                    // Rebinds the recycled row's gallery to this post.
                    holder.galleryAdapter.setGoods2(feedModel);

                    // 更新标题内容、评论数量、收藏数量、发布时间
                    // 以及更新评论和收藏的点击监听事件
                    final GoodsBean goodsModel = feedModel.getGoods();
                    if (goodsModel != null) {
                        // All five icons are hidden first, so a recycled row does not keep extra
                        // icons. Then count 1 to 5 shows that many icons, filling sifterIcon1
                        // upward with the tags in order.
                        List<SifterTagModel> goodsSifters = goodsModel.getGoodsSifters();
                        int countSifters = 0;
                        if (goodsSifters != null && goodsSifters.size() > 0) {
                            holder.sifterLayout.setVisibility(View.VISIBLE);
                            holder.sifterIcon1.setVisibility(View.GONE);
                            holder.sifterIcon2.setVisibility(View.GONE);
                            holder.sifterIcon3.setVisibility(View.GONE);
                            holder.sifterIcon4.setVisibility(View.GONE);
                            holder.sifterIcon5.setVisibility(View.GONE);
                            countSifters = goodsSifters.size();
                            switch (countSifters) {
                                case 1:
                                    holder.sifterIcon1.setVisibility(View.VISIBLE);
                                    AsyImageLoader.getInstance().loadImage(goodsSifters.get(0).getIcon_url(), holder.sifterIcon1);
                                    break;
                                case 2:
                                    holder.sifterIcon1.setVisibility(View.VISIBLE);
                                    holder.sifterIcon2.setVisibility(View.VISIBLE);
                                    AsyImageLoader.getInstance().loadImage(goodsSifters.get(0).getIcon_url(), holder.sifterIcon1);
                                    AsyImageLoader.getInstance().loadImage(goodsSifters.get(1).getIcon_url(), holder.sifterIcon2);
                                    break;
                                case 3:
                                    holder.sifterIcon1.setVisibility(View.VISIBLE);
                                    holder.sifterIcon2.setVisibility(View.VISIBLE);
                                    holder.sifterIcon3.setVisibility(View.VISIBLE);
                                    AsyImageLoader.getInstance().loadImage(goodsSifters.get(0).getIcon_url(), holder.sifterIcon1);
                                    AsyImageLoader.getInstance().loadImage(goodsSifters.get(1).getIcon_url(), holder.sifterIcon2);
                                    AsyImageLoader.getInstance().loadImage(goodsSifters.get(2).getIcon_url(), holder.sifterIcon3);
                                    break;
                                case 4:
                                    holder.sifterIcon1.setVisibility(View.VISIBLE);
                                    holder.sifterIcon2.setVisibility(View.VISIBLE);
                                    holder.sifterIcon3.setVisibility(View.VISIBLE);
                                    holder.sifterIcon4.setVisibility(View.VISIBLE);
                                    AsyImageLoader.getInstance().loadImage(goodsSifters.get(0).getIcon_url(), holder.sifterIcon1);
                                    AsyImageLoader.getInstance().loadImage(goodsSifters.get(1).getIcon_url(), holder.sifterIcon2);
                                    AsyImageLoader.getInstance().loadImage(goodsSifters.get(2).getIcon_url(), holder.sifterIcon3);
                                    AsyImageLoader.getInstance().loadImage(goodsSifters.get(3).getIcon_url(), holder.sifterIcon4);
                                    break;
                                case 5:
                                    holder.sifterIcon1.setVisibility(View.VISIBLE);
                                    holder.sifterIcon2.setVisibility(View.VISIBLE);
                                    holder.sifterIcon3.setVisibility(View.VISIBLE);
                                    holder.sifterIcon4.setVisibility(View.VISIBLE);
                                    holder.sifterIcon5.setVisibility(View.VISIBLE);
                                    AsyImageLoader.getInstance().loadImage(goodsSifters.get(0).getIcon_url(), holder.sifterIcon1);
                                    AsyImageLoader.getInstance().loadImage(goodsSifters.get(1).getIcon_url(), holder.sifterIcon2);
                                    AsyImageLoader.getInstance().loadImage(goodsSifters.get(2).getIcon_url(), holder.sifterIcon3);
                                    AsyImageLoader.getInstance().loadImage(goodsSifters.get(3).getIcon_url(), holder.sifterIcon4);
                                    AsyImageLoader.getInstance().loadImage(goodsSifters.get(4).getIcon_url(), holder.sifterIcon5);
                                    break;
                            }
                        } else {
                            holder.sifterLayout.setVisibility(View.GONE);
                        }
                        // Products always show the plain date. For other posts older than
                        // 7*24*60*60*1000 = 604,800,000 ms, the date is followed by the weekday.
                        // Newer posts use TimeRule's general format.
                        if (feedModel.is_product()) {
                            holder.timeText.setText(TimeRule.getDateByLong(goodsModel.getPublish_time()));
                        } else {
                            if (TimeRule.getdiffer(goodsModel.getPublish_time()) > 7 * 24 * 60 * 60 * 1000) {
                                holder.timeText.setText(TimeRule.getDateByLong(goodsModel.getPublish_time()) + "  " + TimeRule.getWeek(goodsModel.getPublish_time()));
                            } else {
                                holder.timeText.setText(TimeRule.getGeneralTimeFormat(goodsModel.getPublish_time()));
                            }
                        }
                        // The counts are shown as plain numbers by concatenating them with an
                        // empty string.
                        holder.collectCountText.setText(goodsModel.getCollect_count() + "");
                        holder.commentCountText.setText(goodsModel.getComment_count() + "");
                        holder.viewCountText.setText(goodsModel.getView_count() + "");
                        holder.likeCountText.setText(goodsModel.getLike_count() + "");

                        /**
                         * 设置地理位置
                         */
                        String addressModel = goodsModel.getAddress();
                        // An empty address hides the location line, so a recycled row does not
                        // show the previous post's place.
                        if (!TextUtils.isEmpty(addressModel)) {
                            holder.locationText.setText(addressModel);
                            holder.locationText.setVisibility(View.VISIBLE);
                        } else {
                            holder.locationText.setVisibility(View.GONE);
                        }

                        /**
                         * 买卖类型
                         */
                        int publishTypeValue = goodsModel.getPublish_type();
                        // A publish type of 1 shows only the buy icon and 2 only the sale icon.
                        // Any other value shows both. Both are hidden when show_publish_type is
                        // off, and products clear them again further down.
                        if (show_publish_type) {
                            if (publishTypeValue == 1) {
                                holder.buyIcon.setVisibility(View.VISIBLE);
                                holder.saleIcon.setVisibility(View.GONE);
                            } else if (publishTypeValue == 2) {
                                holder.buyIcon.setVisibility(View.GONE);
                                holder.saleIcon.setVisibility(View.VISIBLE);
                            } else {
                                holder.buyIcon.setVisibility(View.VISIBLE);
                                holder.saleIcon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.buyIcon.setVisibility(View.GONE);
                            holder.saleIcon.setVisibility(View.GONE);
                        }

                        String titleTextValue = goodsModel.getGoods_name();
                        String contentTextValue = goodsModel.getGoods_desc();
                        // A null description becomes empty, so the title is shown in its place.
                        if (contentTextValue == null) {
                            contentTextValue = "";
                        }
                        // 更新产品介绍
                        if (contentTextValue == null || contentTextValue.isEmpty()) {
                            holder.descText.setText(titleTextValue);
                        } else {
                            holder.descText.setText(contentTextValue);
                        }

                        /**
                         * 产品售价
                         */
                        int salePriceValue = goodsModel.getSale_price() == null ? 0 : goodsModel.getSale_price();
                        if (salePriceValue > 0) {
                            holder.priceText.setText(BaseApplication.getApplication().getString(
                                    R.string.price_style, String.valueOf(salePriceValue)));
                        } else {
                            holder.priceText.setText(null);
                        }

                        /**
                         * 商品链接
                         */

                        final String link_url = goodsModel.getLink_url();
                        if (link_url == null || TextUtils.isEmpty(link_url)) {
                            holder.linkText.setVisibility(View.GONE);
                        } else {
                            holder.linkText.setVisibility(View.GONE);
                        }

                        /**
                         * 产品不显示买卖标签
                         */
                        if (feedModel.is_product()) {
                            holder.buyIcon.setVisibility(View.GONE);
                            holder.saleIcon.setVisibility(View.GONE);
                        }
                        holder.linkText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent1 = new Intent();
                                intent1.setAction("android.intent.action.VIEW");
                                Uri content_url = null;
                                if (!link_url.startsWith("http://")) {
                                    content_url = Uri.parse("http://" + link_url);
                                } else {
                                    content_url = Uri.parse(link_url);

                                }

                                intent1.setData(content_url);
                                fragmentRef.get().startActivity(intent1);
                            }
                        });

                        /**
                         * 更新收藏图标
                         */
                        boolean is_collected = goodsModel.getIs_collected();
                        // Yellow icon when collected, gray when not. It is set on every bind
                        // because rows are recycled.
                        if (is_collected) {
                            holder.collectCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collection_yellow, 0, 0, 0);
                        } else {
                            holder.collectCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collection_gray, 0, 0, 0);
                        }

                        /**
                        * 点赞图标
                        * */
                        boolean is_like = goodsModel.getIsLiked();
                        // Yellow icon when liked, gray when not, for the same recycling reason.
                        if (is_like){
                            holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_goods_detail_zam_yellow, 0, 0, 0);
                        }else {
                            holder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_goods_detail_zam_gray, 0, 0, 0);

                        }

                        /**
                         * 商品标签
                         * */
                        final List<FeedGoodsTagBean> tags = DBHelper.getInstance().listTagsDataByGoodsId(goodsModel.getGoods_id());
                        Log.e("tag", "getView: tags.size() == " + tags.size());
                        holder.tagContainer.removeAllViews();
                        if (tags.size() == 0) {
                            TextView textView = new TextView(fragmentRef.get().getActivity());
                            holder.tagContainer.addView(textView);
                            holder.tagContainer.setVisibility(View.GONE);
                        } else {
                            holder.tagContainer.setVisibility(View.VISIBLE);
                            for (int i = 0; i < tags.size(); i++) {
                                View view = View.inflate(fragmentRef.get().getActivity(), R.layout.main_tag_item_layout, null);
                                final FeedGoodsTagBean tagBean = tags.get(i);
                                TextView tagButton = (TextView) view.findViewById(R.id.tv_tags);
                                // Backgrounds alternate by index: chips 0, 1 and 2 get bg1, bg2
                                // and bg1.
                                if (i % 2 == 0) {
                                    tagButton.setBackgroundResource(R.drawable.item_lable_bg1);

                                }
                                if (i % 2 != 0) {
                                    tagButton.setBackgroundResource(R.drawable.item_lable_bg2);

                                }
                                tagButton.setText(tagBean.getTag_name());

                                tagButton.setTop(20);
                                tagButton.setBottom(20);
                                view.setRight(15);
                                tagButton.setTextSize(10);
                                tagButton.setTextColor(getResources().getColor(R.color.white));
                                tagButton.setPadding(30, 5, 30, 5);
                                // The chip stores its tag bean under R.id.tv_tags, which is the
                                // key itemClickListener checks to open the search screen.
                                tagButton.setOnClickListener(itemClickListener);
                                tagButton.setTag(R.id.tv_tags, tagBean);
                                holder.tagContainer.addView(view);

                            }
                        }

                        /**
                         * 点击收藏触发的回调
                         */
                        final GoodsItemHolder goodsHolder = holder;
                        holder.collectCountText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A user who is not logged in gets a toast and the login screen
                                // instead of an API call.
                                if (!SPConfig.getAccessToken().isLogin()) {
                                    showToast("请登录帐号");
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                    return;
                                }
                                CollectApi collectApi = new CollectApi();
                                // The type sent to CollectApi is 1 for products and 0 for other
                                // posts.
                                int type = 0;
                                if (feedModel.is_product()) {
                                    type = 1;
                                }
                                // An already collected post is removed from collections, and any
                                // other post is added.
                                if (goodsModel.getIs_collected()) {
                                    collectApi.deleteCollect(goodsModel.getGoods_id(), type, new RequestCallback<CommonBean>() {
                                        // On success the count goes down by one, the flag is
                                        // cleared, and RefreshProductEvent is posted for products
                                        // or RefreshGoodsEvent otherwise. The local profile's
                                        // collect count is lowered too, unless
                                        // SPConfig.isTabSelectFour() is true. The user row is used
                                        // first, and the business row only when no user row exists
                                        // for that uid.
                                        public void onCollectDone(CommonBean result) {
                                            if (getActivity() == null || getActivity().isFinishing()) {
                                                return;
                                            }
                                            // 更新指定位置的收藏状态
                                            goodsModel.setCollect_count(goodsModel.getCollect_count() - 1);
                                            goodsModel.setIs_collected(false);
                                            if (feedModel.is_product()) {
                                                EventBus.getDefault().post(new RefreshProductEvent(feedModel));
                                            } else {
                                                EventBus.getDefault().post(new RefreshGoodsEvent(true, feedModel, false));
                                            }
                                            final long uid = SPConfig.getAccessToken().getuId();
                                            UserBean mUser = DBHelper.getInstance().getUser(uid);
                                            BusinessBean mBusiness = null;
                                            if (mUser == null) {
                                                mBusiness = DBHelper.getInstance().getBusiness(uid);
                                            }
                                            if (!SPConfig.isTabSelectFour()) {
                                                if (mUser != null) {
                                                    // The stored profile count is only lowered while it
                                                    // is above zero, so it never goes negative.
                                                    if (mUser.getCollectCount() > 0) {
                                                        mUser.setCollectCount(mUser.getCollectCount() - 1);
                                                    }
                                                    DBHelper.getInstance().updateUserInfo(mUser);
                                                } else if (mBusiness != null) {
                                                    if (mBusiness.getCollectCount() > 0) {
                                                        mBusiness.setCollectCount(mBusiness.getCollectCount() - 1);
                                                    }
                                                    DBHelper.getInstance().updateBusinessInfo(mBusiness);
                                                }
                                            }
                                            final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.button_scale);
                                            goodsHolder.collectCountText.startAnimation(animation);
                                            // Saves the changed post to the local database, then
                                            // animates the icon and turns it gray.
                                            DBHelper.getInstance().updatatFeedGoods(feedModel);
                                            goodsHolder.collectCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collection_gray, 0, 0, 0);
                                        }

                                        @Override
                                        public void onSuccess(CommonBean result) {
                                            // onCollectDone is a plain helper, and only onSuccess
                                            // calls it.
                                            onCollectDone(result);
                                        }

                                        @Override

                                        public void onAPIException(ErrorBean error) {
                                            // Errors are toasted only while the activity is still
                                            // alive.
                                            if (getActivity() == null || getActivity().isFinishing()) {
                                                return;
                                            }
                                            showToast(error.getMessage());
                                        }

                                        @Override
                                        public void onException(String msg) {
                                            if (getActivity() == null || getActivity().isFinishing()) {
                                                return;
                                            }
                                            showToast(msg);
                                        }

                                        @Override
                                        public void allTaskFinish() {

                                        }
                                    });
                                } else {
                                    collectApi.addCollect(goodsModel.getGoods_id(), type, new RequestCallback<CommonBean>() {
                                        // Mirror of the remove path: the count goes up by one, the
                                        // flag is set, the same events are posted, and the icon
                                        // turns yellow.
                                        public void onCollectDone(CommonBean result) {
                                            if (getActivity() == null || getActivity().isFinishing()) {
                                                return;
                                            }
                                            // 更新指定位置的收藏状态

                                            goodsModel.setCollect_count(goodsModel.getCollect_count() + 1);
                                            goodsModel.setIs_collected(true);
                                            if (feedModel.is_product()) {
                                                EventBus.getDefault().post(new RefreshProductEvent(feedModel));
                                            } else {
                                                EventBus.getDefault().post(new RefreshGoodsEvent(true, feedModel, false));
                                            }
                                            final long uid = SPConfig.getAccessToken().getuId();
                                            UserBean mUser = DBHelper.getInstance().getUser(uid);
                                            BusinessBean mBusiness = null;
                                            if (mUser == null) {
                                                mBusiness = DBHelper.getInstance().getBusiness(uid);
                                            }
                                            if (!SPConfig.isTabSelectFour()) {
                                                if (mUser != null) {
                                                    // On adding, the stored profile count is raised with
                                                    // no upper check.
                                                    mUser.setCollectCount(mUser.getCollectCount() + 1);
                                                    DBHelper.getInstance().updateUserInfo(mUser);
                                                } else if (mBusiness != null) {
                                                    mBusiness.setCollectCount(mBusiness.getCollectCount() + 1);
                                                    DBHelper.getInstance().updateBusinessInfo(mBusiness);
                                                }
                                            }

                                            final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.button_scale);
                                            goodsHolder.collectCountText.startAnimation(animation);
                                            DBHelper.getInstance().updatatFeedGoods(feedModel);
                                            goodsHolder.collectCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collection_yellow, 0, 0, 0);
                                        }

                                        @Override
                                        public void onSuccess(CommonBean result) {
                                            onCollectDone(result);
                                        }

                                        @Override
                                        public void onAPIException(ErrorBean error) {
                                            if (getActivity() == null || getActivity().isFinishing()) {
                                                return;
                                            }
                                            showToast(error.getMessage());
                                        }

                                        @Override
                                        public void onException(String msg) {
                                            if (getActivity() == null || getActivity().isFinishing()) {
                                                return;
                                            }
                                            showToast(msg);
                                        }

                                        @Override
                                        public void allTaskFinish() {

                                        }
                                    });
                                }

                            }
                        });
                        /**
                         * 点赞功能
                         * */

                        holder.likeCountText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!SPConfig.getAccessToken().isLogin()) {
                                    showToast("请登录帐号");
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                    return;
                                }else {
                                    // The liked flag picks between the unlike and the like
                                    // request. Both are sent with the current access token.
                                    if (goodsModel.getIsLiked()){
                                        LikeApi likeApi = new LikeApi(SPConfig.getAccessToken());
                                        likeApi.unlike(goodsModel.getGoods_id(), new RequestCallback<CommonBean>() {
                                            @Override
                                            public void onSuccess(CommonBean result) {
                                                onLikeDone(result);
                                            }

                                            @Override
                                            public void onException(String msg) {
                                                if (getActivity() == null || getActivity().isFinishing()) {
                                                    return;
                                                }
                                                showToast(msg);
                                            }

                                            @Override
                                            public void onAPIException(ErrorBean error) {
                                                if (getActivity() == null || getActivity().isFinishing()) {
                                                    return;
                                                }
                                                showToast(error.getMessage());
                                            }

                                            @Override
                                            public void allTaskFinish() {

                                            }

                                            // Flips the flag and moves the count down by one,
                                            // animates the icon and turns it gray.
                                            // updateLikeStatus then spreads the new flag to other
                                            // entries with the same goods id.
                                            public void onLikeDone(CommonBean result) {
                                                goodsModel.setIsLiked(false);
                                                goodsModel.setLike_count(goodsModel.getLike_count() - 1);
                                                final Animation animation = AnimationUtils.loadAnimation(goodsHolder.likeCountText.getContext(), R.anim.button_scale);
                                                goodsHolder.likeCountText.startAnimation(animation);
                                                goodsHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_goods_detail_zam_gray, 0, 0, 0);
                                                updateLikeStatus(goodsModel);




                                            }
                                        });

                                    }else {
                                        LikeApi  likeApi = new LikeApi(SPConfig.getAccessToken());
                                        likeApi.like(goodsModel.getGoods_id(), new RequestCallback<CommonBean>() {
                                            @Override
                                            public void onSuccess(CommonBean result) {
                                                onLikeDone(result);
                                            }

                                            @Override
                                            public void onException(String msg) {
                                                if (getActivity() == null || getActivity().isFinishing()) {
                                                    return;
                                                }
                                                showToast(msg);
                                            }

                                            @Override
                                            public void onAPIException(ErrorBean error) {
                                                if (getActivity() == null || getActivity().isFinishing()) {
                                                    return;
                                                }
                                                showToast(error.getMessage());
                                            }

                                            @Override
                                            public void allTaskFinish() {

                                            }

                                            // Sets the flag and raises the count by one, animates
                                            // the icon, turns it yellow and spreads the flag
                                            // through updateLikeStatus.
                                            public void onLikeDone(CommonBean result) {
                                                goodsModel.setIsLiked(true);
                                                goodsModel.setLike_count(goodsModel.getLike_count() + 1);
                                                final Animation animation = AnimationUtils.loadAnimation(goodsHolder.likeCountText.getContext(), R.anim.button_scale);
                                                goodsHolder.likeCountText.startAnimation(animation);
                                                goodsHolder.likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_goods_detail_zam_yellow, 0, 0, 0);
                                                updateLikeStatus(goodsModel);
                                            }
                                        });
                                    }
                                    // Posted right after the request is sent, before any response,
                                    // so it carries feedModel as it stands at that moment.
                                    EventBus.getDefault().post(new RefreshGoodsEvent(true, feedModel, false));

                                }

                            }
                        });

                        // 设置评论按钮的tag和监听事件
                        holder.commentCountText.setTag(R.id.tv_comment_count, feedModel);
                        holder.commentCountText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (!(v.getTag(R.id.tv_comment_count) instanceof FeedGoodsModel))
                                    return;
                                FeedGoodsModel tag = (FeedGoodsModel) v.getTag(R.id.tv_comment_count);
                                if (tag != null) {
                                    Intent intent = new Intent(BaseApplication.getApplication(), GoodsDetailActivity.class);
                                    intent.putExtra("EXTRA_GOODS", tag);
                                    // EXTRA_HAVE_COMMENT is 1 when the post already has comments
                                    // and 2 when it has none.
                                    if (goodsModel.getComment_count() > 0) {
                                        intent.putExtra("EXTRA_HAVE_COMMENT", 1);
                                    } else {
                                        intent.putExtra("EXTRA_HAVE_COMMENT", 2);
                                    }
                                    intent.putExtra(replyAllTag, "repalyAll");
                                    fragmentRef.get().startActivity(intent);
                                }
                            }
                        });
                    }

                }
            }
            return convertView;


        }

        /**
         * Row click handler. It does nothing while BaseUIOption.isProcessing() is true or the
         * fragment is gone. It logs an analytics event, then opens GoodsDetailActivity with the
         * row's model.
         */
        @Override
        public void onClick(View v) {
            if (BaseUIOption.isProcessing() || fragmentRef == null || fragmentRef.get() == null)
                return;
            AbsFeedListFragment fragment = fragmentRef.get();
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()
                    || !(v.getTag(R.id.tv_user_name) instanceof FeedGoodsModel))
                return;
            FeedGoodsModel tag = (FeedGoodsModel) v.getTag(R.id.tv_user_name);
            if (tag != null) {
                MobclickAgent.onEvent(getActivity(), "HomePage_to_goodsDet", FileCach.getMobmap());
                Intent intent = new Intent(BaseApplication.getApplication(), GoodsDetailActivity.class);
                intent.putExtra("EXTRA_GOODS", tag);
                fragment.startActivity(intent);
            }

        }
    }

    /**
     * Caches a goods row's views. sifterIcon1 to sifterIcon5 are bound to the layout ids show5
     * down to show1, so the first tag icon appears in show5.
     */
    private static final class GoodsItemHolder {
        public ImageView avatarImage;
        public TextView nameText;
        public TextView timeText;
        public TextView priceText;
        public ImageView videoPlayIcon;
        public ImageView videoImage;
        public RecyclerView galleryView;
        public GalleryAdapter galleryAdapter;
        public TextView descText;
        public ImageView buyIcon;
        public ImageView saleIcon;
        public TextView collectCountText;
        public TextView likeCountText;

        public TextView commentCountText;
        public TextView locationText;
        public TextView viewCountText;
        public ImageView sifterIcon5;
        public ImageView sifterIcon4;
        public ImageView sifterIcon3;
        public ImageView sifterIcon2;
        public ImageView sifterIcon1;
        public RelativeLayout sifterLayout;
        public TextView linkText;
        public LinearLayout tagContainer;
    }


    /**
     * What 0 ends the list's refresh and what 1 starts a manual refresh. Other values are ignored.
     * A message that arrives after the fragment has been collected is dropped.
     */
    private static final class FragmentHandler extends Handler {
        private final WeakReference<AbsFeedListFragment> fragmentRef;

        public FragmentHandler(AbsFeedListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                AbsFeedListFragment fragment = fragmentRef.get();

                switch (msg.what) {
                    case 0:
                        if (fragment.mListView != null) {
                            fragment.mListView.onRefreshComplete();
                        }
                        break;
                    case 1:  // 设置成手动刷新状态
                        if (fragment.mListView != null) {
                            fragment.mListView.setRefreshing();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
