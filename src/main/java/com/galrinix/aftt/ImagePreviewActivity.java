/*
 * Shows a goods item's images in a swipeable pager, with a "current/total" counter, the goods
 * description, and buttons to download one image, download them all, or open the goods detail
 * screen. onCreate runs initViews before loadGoods, so the views and the empty images list exist
 * before any request goes out. For a product, images arrive in pages from ProductApi.getDetail.
 * loadGoods asks for the first page, and the pager listener asks for later ones as the user nears
 * the end. detailCallback appends each page and advances nextPageIndex. Otherwise the images come
 * whole from the intent and paging is switched off.
 */
package com.galrinix.aftt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.ProductApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.widget.ProductImagesView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity implements View.OnClickListener {

    // intent extra 常量
    public static final String EXTRA_FEED_POSITION = "EXTRA_FEED_POSITION";
    public static final String EXTRA_FEED_GOODS = "EXTRA_FEED_GOODS";


    /**
     * Holds every image URL received from paged requests. Only product mode fills it, so in the
     * other mode it stays empty and hasMorePages keeps paging off.
     */
    private List<String> images;

    private ProductImagesView imagesView;

    private TextView goodsDescText;
    private TextView indexText;
    private TextView downloadButton;
    private TextView batchDownloadButton;

    private FeedGoodsModel feedGoods;

    /**
     * Zero-based pager index that is restored after a page of images arrives; the counter shows it
     * plus one. initViews passes its starting value of 1 to setOffscreenPageLimit, because
     * loadGoods has not run yet.
     */
    private int currentPosition = 1;
    private int imageCount;

    /**
     * One-based page number for the next getDetail request. It goes up by one after each
     * successful page.
     */
    private int nextPageIndex = 1;
    private int pageSize = 10;

    /**
     * loading stops a second request from starting while one is in flight. hasMorePages turns
     * false once a page comes back short, or when the images come from the intent.
     */
    private boolean loading = false;
    private boolean hasMorePages = true;

    private RequestCallback<FeedGoodsModel> detailCallback =
            new RequestCallback<FeedGoodsModel>() {
                @Override
                public void onSuccess(FeedGoodsModel res) {
                    super.onSuccess(res);
                    if (res != null) {

                        if (images != null) {
                            images.addAll(res.getImages());
                        }

                        // A page with fewer than 10 images is taken as the last one, which matches
                        // pageSize's starting value. Example: a page of 7 images stops all further
                        // requests.
                        if (res.getImages().size() < 10)
                            hasMorePages = false;

                        feedGoods.setImages(images);
                        imageCount = feedGoods.getImages().size();
                        indexText.setText(currentPosition + 1 + "/" + imageCount);

                        // nextPageIndex still holds the number of the page just received, so a
                        // value of 1 means the pager is built from scratch. Later pages are only
                        // appended, so the existing pages stay in place.
                        if (nextPageIndex == 1) {
                            imagesView.showImages(getSupportFragmentManager(), feedGoods.getImages());
                        } else {
                            imagesView.addImages(res.getImages());
                        }
                        // Re-selects the position saved when the request started, so appending
                        // images does not move the user.
                        imagesView.setCurrentItem(currentPosition);
                        loading = false;
                        nextPageIndex++;
                        closeProcessingDialog();
                    }
                }

                @Override
                public void onException(String errorMessage) {
                    super.onException(errorMessage);
                    showToast(errorMessage);
                    loading = false;
                    closeProcessingDialog();
                }

                @Override
                public void onAPIException(ErrorBean error) {
                    super.onAPIException(error);
                    if (error != null) {
                        showToast(error.getMessage());
                    }
                    loading = false;
                    closeProcessingDialog();
                }

                @Override
                public void allTaskFinish() {
                    closeProcessingDialog();
                    loading = false;
                }
            };


    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_detail).setOnClickListener(this);
        imagesView = (ProductImagesView) findViewById(R.id.product_images_view);
        goodsDescText = (TextView) findViewById(R.id.tv_goods_dsc);
        indexText = (TextView) findViewById(R.id.tv_image_index);
        downloadButton = (TextView) findViewById(R.id.btn_download);
        batchDownloadButton = (TextView) findViewById(R.id.btn_batch_download);
        downloadButton.setOnClickListener(this);
        batchDownloadButton.setOnClickListener(this);
        findViewById(R.id.bottom).setOnClickListener(this);
        images = new ArrayList<>();

        imagesView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (indexText != null) {
                    indexText.setText(position + 1 + "/" + imageCount);
                }

                // Requests the next page once the selected page is within the last two loaded
                // images. Example: with 10 images loaded, position 8 (greater than 7) starts a
                // request and position 7 does not.
                if (!loading && hasMorePages && (position > images.size() - 3)) {
                    loading = true;
                    currentPosition = position;
                    new ProductApi(SPConfig.getAccessToken()).getDetail(feedGoods.getGoods()
                            .getGoods_id(), nextPageIndex, pageSize, detailCallback);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        imagesView.setOffscreenPageLimit(currentPosition);
    }

    /**
     * 装载商品
     */
    private void loadGoods() {
        // Without the goods extra, the screen shows an error and closes.
        feedGoods = (FeedGoodsModel) getIntent().getSerializableExtra(EXTRA_FEED_GOODS);
        if (feedGoods != null) {
            GoodsBean goods = feedGoods.getGoods();
            if (goods != null) {
                // Falls back to the goods name when the description is null or empty.
                if (goods.getGoods_desc() != null && !goods.getGoods_desc().isEmpty()) {
                    goodsDescText.setText(goods.getGoods_desc());
                } else {
                    goodsDescText.setText(goods.getGoods_name());
                }
            }
            // Product mode starts at position 0 and shows the processing dialog until the first
            // page's callback closes it.
            if (feedGoods.is_product()) {
                // 动态加载,分页
                currentPosition = 0;

                showProcessingDialog();
                new ProductApi(SPConfig.getAccessToken()).getDetail(goods.getGoods_id(), nextPageIndex, pageSize, detailCallback);
            } else {
                // Non-product mode opens at the position passed by the caller, defaulting to 0. A
                // null or empty image list leaves the pager and counter untouched.
                currentPosition = getIntent().getIntExtra(EXTRA_FEED_POSITION, 0);
                hasMorePages = false;
                List<String> images = feedGoods.getImages();
                if (images != null && !images.isEmpty()) {
                    imageCount = images.size();
                    indexText.setText(currentPosition + 1 + "/" + imageCount);
                    imagesView.showImages(getSupportFragmentManager(), images);
                    imagesView.setCurrentItem(currentPosition);
                }
            }
        } else {
            showToast(R.string.error_goods_not_found);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores every click while the processing dialog is showing, for example during the first
        // page load.
        if (isProcessing()) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Both download actions log an analytics event first and then need a logged-in access
            // token; without one, a login prompt is shown.
            case R.id.btn_download:
                MobclickAgent.onEvent(this, "ImgPre_download", FileCach.getMobmap());
                if (SPConfig.getAccessToken().isLogin()) {
                    if (imagesView != null)
                        imagesView.download();
                } else {
                    showToast("请先登录");
                }
                break;

            case R.id.btn_batch_download:
                MobclickAgent.onEvent(this, "ImgPre_batchDownload", FileCach.getMobmap());
                if (SPConfig.getAccessToken().isLogin()) {
                    Intent intent = new Intent(BaseApplication.getApplication(), BatchDownloadActivity.class);
                    // The batch screen receives the full image list from feedGoods, and the
                    // description text shown on screen as its name.
                    intent.putStringArrayListExtra("BATCHDOWNLOAIMAGES", (ArrayList<String>) feedGoods.getImages());
                    intent.putExtra("BATCHDOWNLOADNAME", goodsDescText.getText().toString());
                    startActivity(intent);
                } else {
                    showToast("请先登录");
                }
                break;

            // The detail link and the bottom bar do the same thing: each opens GoodsDetailActivity
            // with the same goods object and then closes this preview.
            case R.id.tv_detail:
                Intent detailIntent = new Intent(BaseApplication.getApplication(),GoodsDetailActivity.class);
                detailIntent.putExtra("EXTRA_GOODS",feedGoods);
                startActivity(detailIntent);
                finish();
                break;
            case R.id.bottom:
                Intent bnIntent = new Intent(ImagePreviewActivity.this,GoodsDetailActivity.class);
                bnIntent.putExtra("EXTRA_GOODS",feedGoods);
                startActivity(bnIntent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        initViews();
        loadGoods();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Umeng pause and resume calls pair up to measure time spent on this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
