/*
 * The main screen: hosts the four tab fragments (home, find, products and the personal tab) in one
 * container, switching between them with the bottom tab bar. The stored tab-four flag is true only
 * while the personal tab shows, since the personal tab's counters read it. Tapping the tab that
 * already shows refreshes it (MainFragmentEvent("s") for home, FindFragmentEvent for find). It is
 * the subscriber for the events nothing else takes: a relogin opens the login screen, saved custom
 * columns bring the home tab back, and a main type chosen with no cached skin fetches that type's
 * skin. A deep link (aftaction://open/id=N&type=goods|product|business|user) starts it; the home
 * feed reads it from this activity's intent.
 */
package com.galrinix.aftt;

import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.GoodsTypeApi;
import com.galrinix.aftt.api.PublishApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.SkinApi;
import com.galrinix.aftt.bean.GoodsTypeBean;
import com.galrinix.aftt.bean.PublishBean;
import com.galrinix.aftt.bean.PublishThumbBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.CallbackFailEvent;
import com.galrinix.aftt.events.DoBackstagePublishEvent;
import com.galrinix.aftt.events.FindFragmentEvent;
import com.galrinix.aftt.events.GoodsTypeEvent;
import com.galrinix.aftt.events.MainFragmentEvent;
import com.galrinix.aftt.events.PublishGoodsEvent;
import com.galrinix.aftt.events.ReLoginEvent;
import com.galrinix.aftt.events.RefreshCustomGoodstypeEvent;
import com.galrinix.aftt.events.RefreshPublishEvent;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.events.SkinDownEvent;
import com.galrinix.aftt.fragment.findfragment.MainFindFragment;
import com.galrinix.aftt.fragment.main.MainFragment;
import com.galrinix.aftt.fragment.personal.UserCenterFragment;
import com.galrinix.aftt.fragment.product.MainProductsFragment;
import com.galrinix.aftt.http.AndroidHttpClient;
import com.galrinix.aftt.location.GeoBean;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.model.SkinMainModel;
import com.galrinix.aftt.oss.OssInit;
import com.galrinix.aftt.oss.PutObjectSamples;
import com.galrinix.aftt.utils.FileCach;
import com.loopj.android.http.BinaryHttpResponseHandler;

import org.apache.http.Header;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * A tab's index is its position here (0 home, 1 find, 2 products, 3 personal), matching
     * newTab's cases and the tab-four flag written in showTab.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_find, R.id.tab_products, R.id.tab_personal};
    /**
     * Fragments are created on first show and kept afterwards; a null slot means that tab has
     * never shown.
     */
    private final Fragment[] tabs = new Fragment[TAB_IDS.length];
    /**
     * This is -1 until the first showTab, which therefore has nothing to hide.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // Registration pairs with unregister in onDestroy. EventBus delivers the onEventMainThread
        // methods below on the main thread.
        EventBus.getDefault().register(this);
        // Home opens first, which sets current to 0.
        showTab(0);
        // The home title menu starts from the main type's second types when none are stored yet.
        if (SPConfig.getMainType() != 0 && DBHelper.getInstance().listCustomGoodsTypes().isEmpty()) {
            // This runs only when a main type is stored (non-zero) and no custom types are saved;
            // the result goes out as a GoodsTypeEvent.
            new GoodsTypeApi(null).getSecondType(SPConfig.getMainType(), new RequestCallback<GoodsTypeBean>() {
                @Override
                public void onSuccess(List<GoodsTypeBean> result) {
                    // A null result posts nothing.
                    if (result != null) {
                        EventBus.getDefault().post(new GoodsTypeEvent(result));
                    }
                }

                @Override
                public void allTaskFinish() {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The loop finds the tapped view's index; a view not in TAB_IDS matches nothing.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] != v.getId()) {
                continue;
            }
            // Tapping the tab already shown posts a refresh for home or find only; products and
            // personal get nothing. In every case showTab then returns early, because index equals
            // current.
            if (i == current && i == 0) {
                EventBus.getDefault().post(new MainFragmentEvent("s"));
            } else if (i == current && i == 1) {
                EventBus.getDefault().post(new FindFragmentEvent("s"));
            }
            showTab(i);
        }
    }

    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // This is skipped on the first call, when current is -1.
        if (current >= 0) {
            transaction.hide(tabs[current]);
            findViewById(TAB_IDS[current]).setSelected(false);
        }
        // The first show adds the fragment to main_content; later shows only unhide it, so the
        // tab's views and state are kept rather than rebuilt.
        if (tabs[index] == null) {
            tabs[index] = newTab(index);
            transaction.add(R.id.main_content, tabs[index]);
        } else {
            transaction.show(tabs[index]);
        }
        // commitAllowingStateLoss lets a switch triggered by an event after onSaveInstanceState go
        // through instead of throwing IllegalStateException.
        transaction.commitAllowingStateLoss();
        findViewById(TAB_IDS[index]).setSelected(true);
        current = index;
        // The flag is written on every switch, so it is false again as soon as another tab shows.
        SPConfig.saveTabSelectFour(index == 3);
    }

    private static Fragment newTab(int index) {
        // Index 3, and any other value, falls to the default and builds the personal tab.
        switch (index) {
            case 0:
                return MainFragment.newInstance();
            case 1:
                return MainFindFragment.newInstance();
            case 2:
                return MainProductsFragment.newInstance();
            default:
                return UserCenterFragment.newInstance();
        }
    }

    /**
     * The background publish PublishActivity asks for: the new photos (or the video and its cover)
     * go to OSS, then the goods are created, or changed when the draft names a goods id
     * (republish); the photos already online are kept. The draft is dropped once the server has it.
     */
    public void onEventMainThread(final DoBackstagePublishEvent event) {
        final PublishBean bean = event.getBean();
        // Paths to upload, in order: for a video, the cover then the video file; otherwise each
        // new photo. publishUploaded relies on this order.
        final List<String> local = new ArrayList<String>();
        if (event.getIsVideo() && event.getVideoInfo() != null) {
            local.add(event.getVideoInfo().getImgPath());
            local.add(event.getVideoInfo().getVideoPath());
        } else if (event.getThums() != null) {
            for (PublishThumbBean thumb : event.getThums()) {
                local.add(thumb.getUrl());
            }
        }
        // Each upload writes only its own slot, so urls keeps the order of local whatever order
        // the uploads finish in. left counts the uploads still running and is shared by their
        // callbacks.
        final String[] urls = new String[local.size()];
        final AtomicInteger left = new AtomicInteger(local.size());
        // With nothing new to upload, the draft publishes at once and the loop below runs zero
        // times.
        if (local.isEmpty()) {
            publishUploaded(event, urls);
        }
        for (int i = 0; i < local.size(); i++) {
            final int index = i;
            final String path = local.get(i);
            final int dot = path.lastIndexOf('.');
            // The object key is uid_time_index plus the file's extension when its last dot comes
            // after its last slash. For uid 5, time 100 and index 1, /sdcard/a/p.jpg gives
            // 5_100_1.jpg, while /sdcard/a.b/p gives 5_100_1.
            final String key = bean.getUid() + "_" + bean.getTime() + "_" + i
                    + (dot > path.lastIndexOf('/') ? path.substring(dot) : "");
            new PutObjectSamples(OssInit.getOSSClient(this), OssInit.bucket, key, path).putObjectFromByteArray(
                    new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            urls[index] = OssInit.getPictreUrl(key);
                            // Only the upload that brings the count to zero publishes; with three
                            // files, left goes 3, 2, 1, 0. Once a failure has set it to -1, later
                            // successes count below zero and never publish.
                            if (left.decrementAndGet() == 0) {
                                // publishUploaded shows toasts and posts events, so it is moved to
                                // the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        publishUploaded(event, urls);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException e, ServiceException se) {
                            // Only the first failure tells; the draft stays for another try.
                            if (left.getAndSet(-1) > 0) {
                                // The toast is likewise shown from the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MainActivity.this, "发布失败，草稿已保存", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }, null);
        }
    }

    private void publishUploaded(DoBackstagePublishEvent event, String[] urls) {
        final PublishBean bean = event.getBean();
        // A goods id above zero means the draft edits existing goods; null or zero creates new
        // goods.
        final boolean republish = bean.getGoods_id() != null && bean.getGoods_id() > 0;
        List<String> images = new ArrayList<String>();
        String videos = null;
        // A video draft with both files uploaded sends the cover as the only image and the video
        // URL on its own.
        if (event.getIsVideo() && urls.length == 2) {
            images.add(urls[0]);
            videos = urls[1];
        } else {
            // Photos already online come first, then the newly uploaded ones in upload order.
            if (event.getUploadThums() != null) {
                for (PublishThumbBean thumb : event.getUploadThums()) {
                    images.add(thumb.getUrl());
                }
            }
            for (String url : urls) {
                images.add(url);
            }
        }
        // Null fields fall back to defaults: coordinates, price and type id become 0, and publish
        // type becomes -1.
        GeoBean geo = new GeoBean(bean.getLatitude() == null ? 0 : bean.getLatitude(),
                bean.getLongitude() == null ? 0 : bean.getLongitude());
        geo.setLocation(bean.getLocation());
        long typeId = bean.getGoodsTypeId() == null ? 0 : bean.getGoodsTypeId();
        int publishType = bean.getPublishType() == null ? -1 : bean.getPublishType();
        int price = bean.getPrice() == null ? 0 : bean.getPrice();
        RequestCallback<FeedGoodsModel> callback = new RequestCallback<FeedGoodsModel>() {
            @Override
            public void onSuccess(FeedGoodsModel model) {
                // A republish posts the goods id for a refresh and leaves the draft rows in place.
                // A new publish deletes the drafts saved for this uid and hands the new goods to
                // listeners.
                if (republish) {
                    EventBus.getDefault().post(new RefreshPublishEvent(bean.getGoods_id()));
                } else {
                    DBHelper.getInstance().deletePublishTempData(bean.getUid());
                    EventBus.getDefault().post(new PublishGoodsEvent(model, 0));
                }
                Toast.makeText(MainActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAPIException(ErrorBean error) {
                // A server error with an empty or missing message shows nothing.
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    Toast.makeText(MainActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void allTaskFinish() {
            }
        };
        PublishApi api = new PublishApi(SPConfig.getAccessToken());
        if (republish) {
            // Images are sent comma-joined, so [a, b] becomes "a,b" and an empty list becomes an
            // empty string.
            api.refresh2(bean.getGoods_id(), null, bean.getDesc(), geo, typeId, publishType, price, bean.getLink(),
                    TextUtils.join(",", images), videos, bean.getTagId(), callback);
        } else {
            api.publish2(null, bean.getDesc(), geo, typeId, publishType, price, bean.getLink(),
                    TextUtils.join(",", images), videos, bean.getTagId(), callback);
        }
    }

    public void onEventMainThread(ReLoginEvent event) {
        // Login opens on top; this activity stays in the back stack.
        startActivity(new Intent(this, LoginActivity.class));
    }

    public void onEventMainThread(RefreshCustomGoodstypeEvent event) {
        showTab(0);
    }

    public void onEventMainThread(CallbackFailEvent event) {
        Toast.makeText(this, R.string.load_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * MainTypeActivity applied a cached skin when it had one for the type; otherwise the type's
     * skin is asked for, downloaded, unzipped, kept in the downloaded list and applied.
     */
    public void onEventMainThread(SkinDownEvent event) {
        // A skin model in the event means the skin was cached and has already been applied.
        if (event.getSkinModel() != null) {
            return;
        }
        new SkinApi(null).getSingleSkin(event.getTypeId(), -1, event.getSkinId(), event.getSkinVs(),
                new RequestCallback<SkinMainModel>() {
                    @Override
                    public void onSuccess(SkinMainModel skin) {
                        downloadSkin(skin);
                    }

                    @Override
                    public void allTaskFinish() {
                    }
                });
    }

    private void downloadSkin(final SkinMainModel skin) {
        AndroidHttpClient.getHttpClient().downloadHttp(skin.getBag_url(), new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The file name is the text after the last slash of the bag URL, and the skin
                // folder is that name minus its last four characters. A URL ending in /blue.zip
                // gives blue.zip and unZipPath/blue.
                String fileName = skin.getBag_url().substring(skin.getBag_url().lastIndexOf('/') + 1);
                String skinDir = FileCach.unZipPath + "/" + fileName.substring(0, fileName.length() - 4);
                // The zip is written under skinPath, then unzipped into unZipPath. A failed unzip
                // returns before the skin is recorded or applied.
                FileCach.write2SDFromInput(FileCach.skinPath + fileName, new ByteArrayInputStream(responseBody));
                try {
                    FileCach.unzip(FileCach.skinPath + fileName, FileCach.unZipPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                List<SkinMainModel> had = (List<SkinMainModel>) FileCach.read("hadskin.txt");
                // Copying into a new ArrayList gives a list that can always be appended to; a
                // missing file starts an empty list.
                had = had == null ? new ArrayList<SkinMainModel>() : new ArrayList<SkinMainModel>(had);
                had.add(skin);
                FileCach.write(had, "hadskin.txt");
                // Saving the id, version and folder before posting SkinChangeEvent lets screens
                // opened later, which read the saved path, match the ones recoloured now.
                SPConfig.saveSkinInfo(skin.getId(), skin.getVersion(), skinDir);
                EventBus.getDefault().post(new SkinChangeEvent(skinDir));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}
