/*
 * Shows the signed-in account's liked goods in a pull-to-refresh list whose rows can be swiped to
 * reveal an unlike action. Pages come from LikeApi.likes, 20 at a time, keyed by mLastItemId. A
 * refresh or first load passes 0, and each non-empty page moves the cursor to the goods id of its
 * last item. LikesCallback appends pages to goodsList and hands that list to the adapter, while
 * MainHandler turns delayed messages into the list's start-loading (1) and refresh-complete (0)
 * calls. Skin changes arrive through EventBus between registration in onCreate and unregistration
 * in onDestroy.
 */
package com.galrinix.aftt.like;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrinix.aftt.GoodsDetailActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.adapter.CommonAdapter;
import com.galrinix.aftt.adapter.ViewHolder;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.LikeApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.CallbackFailEvent;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.oss.OssInit;
import com.galrinix.aftt.swipe.PullToRefreshBase;
import com.galrinix.aftt.swipe.PullToRefreshMenuView;
import com.galrinix.aftt.swipe.SwipeMenu;
import com.galrinix.aftt.swipe.SwipeMenuCreator;
import com.galrinix.aftt.swipe.SwipeMenuItem;
import com.galrinix.aftt.swipe.SwipeMenuListView;
import com.galrinix.aftt.swipe.Utils;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.ScrollListenerUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Tapping a row opens GoodsDetailActivity with that row's model, and the btn_received button opens
 * GetLikeActivity.
 */
public class UserLikeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the activity only through a weak reference; requestRefresh and every LikesCallback
     * post to this one instance.
     */
    private final MainHandler handler = new MainHandler( this );
    protected PullToRefreshMenuView mListView;
    private SwipeMenuListView listView;
    private CommonAdapter<FeedGoodsModel> adapter;
    private View footerView;
    /**
     * Backing list for the adapter; it stays null until the first non-empty page arrives, when
     * LikesCallback creates it and passes it in with setItems.
     */
    private List<FeedGoodsModel> goodsList;
    private ImageView goBackButton;
    private ImageView skinNavView;
    private RelativeLayout topBar;
    private TextView titleView;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Registered before the views exist so onEventMainThread can receive SkinChangeEvent;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView( R.layout.activity_userlike );
        initViews();
    }

    private void initViews() {
        goBackButton = ( ImageView ) this.findViewById( R.id.iv_goback );
        skinNavView = ( ImageView ) this.findViewById( R.id.iv_skin_nav );
        topBar = ( RelativeLayout ) this.findViewById( R.id.top_bar );
        titleView = ( TextView ) this.findViewById( R.id.tv_title );
        // The stored token decides whose avatar is drawn on every row: its role type picks the
        // user or business table, and its uId is the lookup key.
        AccessToken accessToken = SPConfig.getAccessToken();
        footerView = View.inflate( BaseApplication.getApplication(), R.layout.abs_feed_goods_foot_view, null );
        // Hidden until a page comes back empty; LikesCallback then attaches it as the end-of-list
        // footer.
        footerView.setVisibility( View.GONE );
        long getuId = accessToken.getuId();
        // Stays null for any role other than the two handled, or when the database has no row for
        // the id; the circle loader then gets null along with the default logo drawable.
        String headegurl = null;
        switch ( accessToken.getRoleType() ) {
            case AccessToken.ROLE_TYPE_USER:
                UserBean userBean = DBHelper.getInstance().getUser( getuId );
                if ( userBean != null ) {
                    headegurl = userBean.getLogo_url();
                }
                break;
            case AccessToken.ROLE_TYPE_BUSINESS:
                BusinessBean businessBean = DBHelper.getInstance().getBusiness( getuId );
                if ( businessBean != null ) {
                    headegurl = businessBean.getLogo_img_url();
                }
                break;
        }
        findViewById( R.id.iv_goback ).setOnClickListener( this );
        findViewById( R.id.btn_received ).setOnClickListener( this );
        mListView = ( PullToRefreshMenuView ) findViewById( R.id.pull_to_refresh_list );
        // Pull-up loading starts enabled; LikesCallback turns it off after an empty page and back
        // on after a non-empty one.
        mListView.setPullLoadEnabled( true );
        // Copied into a final local so the anonymous adapter can read it inside bindItem; every
        // row therefore shows the same avatar, fixed when the adapter is built.
        final String finalHeadeurl = headegurl;
        adapter = new CommonAdapter( this, goodsList, R.layout.item_userlike_layout ) {
            public void bindItem( ViewHolder helper, final FeedGoodsModel item, int pos ) {
                helper.setText( R.id.tv_title, Html.fromHtml( "<font color = #ffb21d> 我</font>  <font color = #666666>赞了这篇内容" ) );
                String url = null;
                // Only the first thumbnail is used; a null or empty list gives an empty url, which
                // goes to the loader unchanged.
                if ( item.getThumbs() != null && item.getThumbs().size() > 0 ) {
                    url = item.getThumbs().get( 0 );
                } else {
                    url = "";
                }
                // URLs with these prefixes are rewritten: the last path segment is taken as the
                // object name, resized to 200 by 200 through ImageService and turned back into a
                // full URL by OssInit. For example, a thumbnail ending in /a/b.jpg yields the name
                // b.jpg. Other URLs load as they are.
                if ( null != url && ( url.startsWith( "http://testaftt" ) || url.startsWith( "http://aftt" ) ) ) {
                    String[] split = url.split( "\\/" );
                    String s = split[ split.length - 1 ];
                    String imgurl = OssInit.getImageUrl( ImageService.resize( s, 200, 200 ) );
                    AsyImageLoader.getInstance().loadImage( imgurl, ( ImageView ) helper.getView( R.id.iv_head_pic ), R.drawable.ic_loading, R.drawable.ic_loading );
                } else {
                    AsyImageLoader.getInstance().loadImage( url, ( ImageView ) helper.getView( R.id.iv_head_pic ), R.drawable.ic_loading, R.drawable.ic_loading );
                }
                // The same rewrite for the avatar, but at 50 by 50 and drawn as a circle with the
                // default logo as placeholder.
                if ( null != finalHeadeurl && ( finalHeadeurl.startsWith( "http://testaftt" ) || finalHeadeurl.startsWith( "http://aftt" ) ) ) {
                    String[] split = finalHeadeurl.split( "\\/" );
                    String s = split[ split.length - 1 ];
                    String imgurl = OssInit.getImageUrl( ImageService.resize( s, 50, 50 ) );
                    AsyImageLoader.getInstance().loadCircleImage( imgurl, ( ImageView ) helper.getView( R.id.iv_user_head ), R.drawable.ic_default_logo );
                } else {
                    AsyImageLoader.getInstance().loadCircleImage( finalHeadeurl, ( ImageView ) helper.getView( R.id.iv_user_head ), R.drawable.ic_default_logo );
                }
                // A row whose model has no goods shows an empty description instead of failing.
                helper.setText( R.id.tv_content, item.getGoods() != null ? item.getGoods().getGoods_desc() : "" );
                helper.setOnClickListener( R.id.rl_item, new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        // The whole FeedGoodsModel is sent as the EXTRA_GOODS extra.
                        startActivity( new Intent( UserLikeActivity.this, GoodsDetailActivity.class ).putExtra( "EXTRA_GOODS", item ) );
                    }
                } );
            }

            @Override
            public void convert( ViewHolder viewHolder, Object o, int pos ) {
                // CommonAdapter is used raw, so convert receives Object and casts it to
                // FeedGoodsModel before delegating to bindItem.
                bindItem( viewHolder, ( FeedGoodsModel ) o, pos );
            }
        };
        listView = mListView.getRefreshableView();
        listView.setAdapter( adapter );
        ImageButton imageButton = ( ImageButton ) findViewById( R.id.toTop );
        ScrollListenerUtils.LVScrollListener( listView, imageButton, this );
        mListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh( PullToRefreshBase<SwipeMenuListView> refreshView ) {
                // Without network the indicator is closed at once so the pull header does not stay
                // in its refreshing state.
                if ( !NetUtils.canNetworking() ) {
                    showNoNetwork();
                    mListView.onRefreshComplete();
                    return;
                }
                // Resetting the cursor matters beyond the request id: LikesCallback clears
                // goodsList only when mLastItemId is 0, so a refresh replaces rows instead of
                // appending to them.
                mLastItemId = 0;
                loadLikes( true );
            }

            @Override
            public void onPullUpToRefresh( PullToRefreshBase<SwipeMenuListView> refreshView ) {
                if ( !NetUtils.canNetworking() ) {
                    showNoNetwork();
                    mListView.onRefreshComplete();
                    return;
                }
                // Uses the cursor left by the last non-empty page, so the request continues after
                // that goods id.
                loadLikes( false );

            }
        } );
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create( SwipeMenu menu ) {
                SwipeMenuItem item = new SwipeMenuItem(
                        getApplicationContext() );

                // set item background
                item.setBackground( new ColorDrawable( getResources().getColor( R.color.color_f4f4f4 ) ) );
                // set item width
                item.setWidth( Utils.dip2px( UserLikeActivity.this, 90 ) );
                // set item title
                item.setTitle( "取消赞" );
                // set item title fontsize
                item.setTitleSize( 14 );
                item.setTitleColor( getResources().getColor( R.color.color_ffb21d ) );
                // Zero for the bottom, right and left slots, so only the top icon is drawn above
                // the title.
                item.setDrawableBooton( 0 );
                item.setDrawableRight( 0 );
                item.setDrawableLeft( 0 );
                item.setDrawableTop( R.drawable.ic_cancel_zam );
                // add to menu
                menu.addMenuItem( item );
            }
        };

        listView.setMenuCreator( creator );
        listView.setOnMenuItemClickListener( new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick( final int position, SwipeMenu menu, int index ) {
                // The position is used only when it lies within the adapter's current count.
                if ( adapter != null && position < adapter.getCount() ) {
                    final FeedGoodsModel goodsModel = adapter.getItem( position );
                    GoodsBean goodsBean = goodsModel.getGoods();
                    // A row without goods has no id to unlike, so no request is sent and no dialog
                    // is shown.
                    if ( goodsBean != null ) {
                        showProcessingDialog();
                         // Each tap builds a LikeApi with the current token; allTaskFinish closes
                         // the dialog opened just above.
                         new LikeApi( SPConfig.getAccessToken() ).unlike( goodsBean.getGoods_id(), new RequestCallback<CommonBean>() {
                            @Override
                            public void allTaskFinish() {
                                closeProcessingDialog();
                            }

                            @Override
                            public void onAPIException( ErrorBean errorBean ) {
                                showToast( errorBean.getMessage() );
                            }

                            @Override
                            public void onException( String msg ) {
                                showToast( msg );
                            }

                            @Override
                            public void onSuccess( CommonBean result ) {
                                if ( result.getResult() ) {
                                    showToast( "取消赞成功" );
                                    // The row is found again by identity rather than by the swiped
                                    // position, because a refresh or page load may have cleared or
                                    // extended goodsList while the request was out; if the model
                                    // is no longer present, nothing is removed.
                                    int current = -1;
                                    for ( int i = 0; i < adapter.getCount(); i++ ) {
                                        if ( adapter.getItem( i ) == goodsModel ) {
                                            current = i;
                                            break;
                                        }
                                    }
                                    if ( current >= 0 ) {
                                        adapter.removeSelect( current );
                                    }
                                } else {
                                    showToast( "取消赞失败" );
                                }
                            }
                        } );

                    }
                }

                // Returns false for every tap, whether or not a request was sent.
                return false;
            }
        } );
        listView.setOnSwipeListener( new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart( int position ) {
                // Pull-to-refresh is switched off while a row is being swiped and restored in
                // onSwipeEnd, so the swipe gesture and the pull gesture do not both act.
                mListView.setPullRefreshEnabled( false );
                // swipe start
            }

            @Override
            public void onSwipeEnd( int position ) {
                mListView.setPullRefreshEnabled( true );
                // swipe end
            }
        } );
        // The first load goes through the handler after a short delay rather than calling
        // loadLikes directly.
        requestRefresh();
        // Applies a saved skin at startup; later changes arrive through onEventMainThread.
        if ( !TextUtils.isEmpty( SPConfig.getSkinPath() ) ) {
            changeSkin( SPConfig.getSkinPath() );
        }
    }

    private void changeSkin( String skinPath ) {
        FileCach.changeSkinMethod( skinPath, topBar, skinNavView, goBackButton, titleView );
    }

    private void loadLikes( boolean isRefresh ) {
        // A refresh always asks from id 0; otherwise the cursor from the last page is sent. The
        // page size is fixed at 20.
        long id = isRefresh ? 0 : mLastItemId;
        LikeApi likeApi = new LikeApi( SPConfig.getAccessToken() );
        // A new LikesCallback is created per request, each holding the activity weakly.
        likeApi.likes( id, 20, new LikesCallback( this ) );
    }

    private void requestRefresh() {
        if ( NetUtils.canNetworking() ) {
            // Message 1 after 300 ms makes MainHandler call startLoading; the cursor is zeroed
            // first so the resulting page replaces goodsList.
            mListView.setScrollLoadEnabled( true );
            mLastItemId = 0;
            handler.sendMessageDelayed( handler.obtainMessage( 1 ), 300 );
        } else {
            // Without network nothing is scheduled and scroll loading is not enabled.
            showNoNetwork();
        }
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.iv_goback:
                finish();
                break;
            case R.id.btn_received: // what others sent to this account
                startActivity(new Intent(this, GetLikeActivity.class));
                break;
        }

    }

    /**
     * Called by EventBus on the main thread for each SkinChangeEvent posted while this activity is
     * registered.
     */
    public void onEventMainThread( SkinChangeEvent event ) {
        changeSkin( event.getSkinUrl() );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call so the analytics session covers only the time this screen
        // is in front.
        MobclickAgent.onPause( this );
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume( this );
    }

    /**
     * Acts only while the activity is still referenced and not finishing. Message 0 ends the
     * refresh indicator and 1 starts loading; other codes are ignored.
     */
    private static final class MainHandler extends Handler {

        private final WeakReference<UserLikeActivity> activityRef;

        public MainHandler( UserLikeActivity activity ) {
            activityRef = new WeakReference<UserLikeActivity>( activity );
        }

        @Override
        public void handleMessage( Message msg ) {
            if ( activityRef != null && activityRef.get() != null ) {
                UserLikeActivity activity = activityRef.get();
                if ( !activity.isFinishing() ) {
                    switch ( msg.what ) {
                        case 0:
                            activity.mListView.onRefreshComplete();
                            break;
                        case 1:
                            activity.mListView.startLoading();
                            break;
                    }
                }
            }
        }
    }

    /**
     * An inner, non-static class, so besides activityRef it reads handler, adapter, goodsList and
     * footerView straight from the enclosing activity.
     */
    private final class LikesCallback extends RequestCallback<FeedGoodsModel> {
        private final WeakReference<UserLikeActivity> activityRef;

        public LikesCallback( UserLikeActivity activity ) {
            activityRef = new WeakReference<UserLikeActivity>( activity );
        }

        @Override
        public void allTaskFinish() {
            if ( activityRef != null && activityRef.get() != null && handler != null ) {
                // Refresh-complete is posted 100 ms later through MainHandler, which checks again
                // that the activity is not finishing.
                handler.sendMessageDelayed( handler.obtainMessage( 0 ), 100 );
            }
        }

        @Override
        public void onAPIException( ErrorBean errorBean ) {
            if ( activityRef != null && activityRef.get() != null ) {
                activityRef.get().showToast( errorBean.getMessage() );
                // Failures post a CallbackFailEvent on the default bus.
                EventBus.getDefault().post( new CallbackFailEvent() );
            }
        }

        @Override
        public void onException( String msg ) {
            super.onException( msg );
            if ( activityRef != null && activityRef.get() != null ) {
                Toast.makeText( activityRef.get(), "加载失败", Toast.LENGTH_SHORT ).show();
            }
            // Unlike onAPIException, this event is posted even when the activity reference has
            // been cleared.
            EventBus.getDefault().post( new CallbackFailEvent() );
        }

        @Override
        public void onSuccess( List<FeedGoodsModel> result ) {
            super.onSuccess( result );
            UserLikeActivity activity = activityRef.get();

            // An empty page marks the end: pull-up is disabled and the footer is shown. Removing
            // before adding keeps a single copy when several empty pages arrive. A non-empty page
            // re-enables pull-up and drops the footer.
            if ( result.size() == 0 ) {
                activity.mListView.setPullLoadEnabled( false );
                footerView.setVisibility( View.VISIBLE );
                activity.listView.removeFooterView( footerView );
                activity.listView.addFooterView( footerView );
            } else {
                activity.mListView.setPullLoadEnabled( true );
                activity.listView.removeFooterView( footerView );
            }

            // Rows are merged only for a live, non-finishing activity and a non-empty page.
            if ( activity != null && !activity.isFinishing() && result != null && !result.isEmpty() && result.size() > 0 ) {
                // The last item's goods id becomes the next cursor; a page ending with goods id
                // 512 makes the next pull-up call likes(512, 20, ...). If that item has no goods,
                // the cursor keeps its old value.
                GoodsBean goodsBean = result.get( result.size() - 1 ).getGoods();
                if ( goodsList == null ) {
                    goodsList = new ArrayList<FeedGoodsModel>();
                }
                // Cursor 0 marks a refresh or first load, so existing rows are dropped before
                // appending; the check reads mLastItemId before it is updated below.
                if ( mLastItemId == 0 ) {
                    goodsList.clear();
                }
                if ( goodsBean != null ) {
                    activity.mLastItemId = goodsBean.getGoods_id();
                }
                goodsList.addAll( result );
                // The adapter is handed the same goodsList object on every page, now holding all
                // rows loaded so far.
                adapter.setItems( goodsList );
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no SkinChangeEvent reaches this activity after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
