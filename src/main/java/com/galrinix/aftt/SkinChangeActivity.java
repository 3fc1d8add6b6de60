/*
 * Lets the user pick a skin from a grid or switch on automatic skins, and applies the chosen skin
 * to this screen's header views. The grid starts with a local default entry, then the server list
 * is appended and handed to the adapter once the request finishes. Tapping a remote skin checks a
 * cached list of downloaded skins, and either reuses an up-to-date copy or downloads and unzips
 * the archive. Every selection is saved through SPConfig and announced with a SkinChangeEvent,
 * which this activity also receives to restyle itself.
 */
package com.galrinix.aftt;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.SkinApi;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.http.AndroidHttpClient;
import com.galrinix.aftt.model.SkinMainModel;
import com.galrinix.aftt.model.SkinThumbModel;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.FileCach;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SkinChangeActivity extends BaseActivity implements
        View.OnClickListener {

    private GridView skinGrid;
    private RelativeLayout topLayout;
    private ImageView navImage, goBackButton;
    private SkinAdapter skinAdapter;
    /**
     * Backing list for the grid: the default entry added in initViews plus every skin the server
     * returns. The adapter holds this same list object, not a copy.
     */
    private List<SkinMainModel> skinModels;
    private CheckBox autoSkinCheck;
    /**
     * Name of the cache file that FileCach reads and writes the downloaded-skin list under.
     */
    private String hadSkinFileName = "hadskin.txt";
    private TextView titleView;
    /**
     * Local path of the downloaded archive and of the folder it unpacks into. Both are set in the
     * tap handler just before downloadSkin runs, and downloadSkin copies them when it is called.
     */
    private String skinZipPath;
    private String skinDirPath;
    /**
     * Downloaded-skin list, read from the cache file on each remote-skin tap; downloadSkin adds to
     * it and writes it back.
     */
    private List<SkinMainModel> skinList;

    /**
     * Only allocates the list; the views are bound later in initViews, after setContentView.
     */
    public SkinChangeActivity() {
        skinModels = new ArrayList<>();
    }

    /**
     * Returns the text after the last slash, so a URL ending in /blue.zip gives blue.zip; a string
     * without slashes comes back whole.
     */
    private String getFileName(String fileStr) {
        String[] files = fileStr.split("/");
        return files[files.length - 1];
    }

    private void initViews() {
        // Built-in default entry. Its empty bag URL makes the tap handler treat it as the local
        // skin, and id -5 matches the id saved for it, so its selection icon shows.
        SkinMainModel sm = new SkinMainModel();
        sm.setSkin_name("默认皮肤");
        sm.setBag_url("");
        sm.setId(-5);
        skinModels.add(sm);
        autoSkinCheck = (CheckBox) findViewById(R.id.cb_selected);
        skinGrid = (GridView) findViewById(R.id.gridview);
        navImage = (ImageView) findViewById(R.id.iv_skin_nav);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        titleView = (TextView) findViewById(R.id.tv_title);
        goBackButton = (ImageView) findViewById(R.id.btn_go_back);
        goBackButton.setOnClickListener(this);
        // Restores the auto-skin switch. While it is on, the grid is hidden so no manual choice
        // can be made.
        if (SPConfig.getIsAutoSkin()) {
            autoSkinCheck.setChecked(true);
            skinGrid.setVisibility(View.INVISIBLE);
        } else {
            autoSkinCheck.setChecked(false);
            skinGrid.setVisibility(View.VISIBLE);
        }
        autoSkinCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Persists the switch immediately and toggles the grid, so the saved flag
                        // and the grid visibility stay in step.
                        if (isChecked) {
                            SPConfig.saveAutoSkin(true);
                            skinGrid.setVisibility(View.INVISIBLE);
                        } else {
                            SPConfig.saveAutoSkin(false);
                            skinGrid.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Downloads the archive at s's bag URL, stores it at skinZipPath and unzips it, then records s
     * as downloaded. When hads, an older cached entry for the same skin, is given, s is inserted
     * at hads's index, ahead of it; otherwise s is appended. After that the skin is saved as
     * current, a SkinChangeEvent carrying skinDirPath is posted, and the list is rewritten to the
     * cache file.
     */
    private void downloadSkin(final SkinMainModel s, final SkinMainModel hads) {
        final String zipPath = skinZipPath;
        final String dirPath = skinDirPath;
        AndroidHttpClient.getHttpClient().downloadHttp(s.getBag_url(), new BinaryHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // On failure nothing is saved or posted, so the previously selected skin stays
                // active.
                showToast("设置失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                InputStream inputStream = new ByteArrayInputStream(responseBody);
                if (inputStream != null) {
                    // On an unzip error nothing is recorded, so the previously selected skin
                    // stays active.
                    FileCach.write2SDFromInput(zipPath, inputStream);
                    try {
                        FileCach.unzip(zipPath, FileCach.unZipPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("设置失败");
                        return;
                    }
                }
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (hads != null) {
                    int hadindex = skinList.indexOf(hads);
                    skinList.add(hadindex, s);
                } else {
                    skinList.add(s);
                }
                SPConfig.saveSkinInfo(s.getId(), s.getVersion(), dirPath);
                // This activity is registered with EventBus, so it also restyles itself through
                // onEventMainThread.
                EventBus.getDefault().post(new SkinChangeEvent(dirPath));
                FileCach.write(skinList, hadSkinFileName);
            }
        });
    }

    /**
     * The adapter is attached empty. The default entry and the server skins reach it only in
     * allTaskFinish, after onSuccess has appended them to skinModels.
     */
    private void loadSkins() {
        skinAdapter = new SkinAdapter(this);
        skinGrid.setAdapter(skinAdapter);
        SkinApi skinApi = new SkinApi(null);
        skinApi.getSkins(-1, new RequestCallback<SkinMainModel>() {

            @Override
            public void allTaskFinish() {
                skinAdapter.setSkins(skinModels);
            }

            @Override
            public void onSuccess(List<SkinMainModel> ms) {
                super.onSuccess(ms);
                // A null or empty result leaves just the default entry in the grid.
                if (ms != null && ms.size() > 0) {
                    skinModels.addAll(ms);
                }
            }
        });
        // Applies the saved skin path right away, without waiting for the skin request to finish.
        if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
            changeSkin(SPConfig.getSkinPath());
        }
    }

    /**
     * Passes the header layout, nav image, back button and title to FileCach.changeSkinMethod
     * together with the skin path.
     */
    private void changeSkin(String filePath) {
        FileCach.changeSkinMethod(filePath, topLayout, navImage, goBackButton,
                titleView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_change);
        // Registers before any tap can post a SkinChangeEvent, so this screen is restyled by its
        // own selections; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initViews();
        loadSkins();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each SkinChangeEvent, including the ones this
     * screen posts. The event's path, either a skin folder or "local", goes to changeSkin.
     */
    public void onEventMainThread(SkinChangeEvent event) {
        changeSkin(event.getSkinUrl());
    }

    /**
     * Grid adapter over a list it does not copy. Rows appear only after setSkins is called, since
     * getCount reports 0 while the list is null.
     */
    private class SkinAdapter extends BaseAdapter {

        private List<SkinMainModel> skins;
        private Context context;

        public SkinAdapter(Context context) {
            this.context = context;
        }

        public void setSkins(List<SkinMainModel> ss) {
            this.skins = ss;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return skins == null ? 0 : skins.size();
        }

        @Override
        public Object getItem(int position) {
            return skins.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Uses the view-holder pattern: a new row is inflated and its views cached in the tag,
         * while recycled rows reuse that tag.
         */
        @SuppressWarnings("deprecation")
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            final SkinMainModel s = skins.get(pos);
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(context,
                        R.layout.item_skin_layout, null);
                vh.skinImage = (ImageView) convertView.findViewById(R.id.iv_skin);
                vh.nameView = (TextView) convertView.findViewById(R.id.skin_name);
                vh.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            if (s != null) {
                vh.nameView.setText(s.getSkin_name());
                // Only a skin's first image is used as its thumbnail. A thumb URL that does not
                // start with http, or a skin with no images, shows the bundled default thumbnail.
                if (s.getImagesList() != null && s.getImagesList().size() > 0) {
                    SkinThumbModel skinThumbModel = s.getImagesList().get(0);
                    if (skinThumbModel.getThumb_url().startsWith("http")) {
                        AsyImageLoader.getInstance().loadImage(
                                skinThumbModel.getThumb_url(), vh.skinImage, R.drawable.ic_loading);
                    } else {
                        vh.skinImage.setImageDrawable(getDrawable(R.drawable.thumb_skin_default));
                    }
                } else {
                    vh.skinImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.thumb_skin_default));
                }
                // The check mark compares against the id saved in SPConfig, so after a selection
                // notifyDataSetChanged moves it to the new skin.
                if (s.getId() == SPConfig.getSkinId()) {
                    vh.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    vh.selectedIcon.setVisibility(View.GONE);
                }
                // Final copy so the click listener can reach this row's views.
                final ViewHolder holderCopy = vh;
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // No bag URL means the built-in default. The handler saves id and version
                        // -5 with path "local" and broadcasts it, with no download needed.
                        if (TextUtils.isEmpty(s.getBag_url())) {
                            SPConfig.saveSkinInfo(-5, -5, "local");
                            EventBus.getDefault().post(
                                    new SkinChangeEvent("local"));
                            showToast("设置成功");
                            holderCopy.selectedIcon
                                    .setVisibility(View.VISIBLE);
                            notifyDataSetChanged();
                        } else {
                            // Reloads the downloaded list from the cache file on every tap,
                            // starting empty if nothing has been stored.
                            skinList = (List<SkinMainModel>) FileCach
                                    .read(hadSkinFileName);
                            if (skinList == null) {
                                skinList = new ArrayList<SkinMainModel>();
                            }
                            String fileName = getFileName(s.getBag_url());
                            // Drops the last four characters, the archive extension, so blue.zip
                            // gives blue, which names the unzip folder.
                            String skinFileName = fileName.substring(0,
                                    fileName.length() - 4);
                            skinZipPath = FileCach.skinPath + fileName;
                            skinDirPath = FileCach.unZipPath + "/"
                                    + skinFileName;
                            // Searches the downloaded list by id. The first match decides and
                            // stops the loop, and isDownLoad is left true only when no entry
                            // matches.
                            if (skinList != null && skinList.size() > 0) {
                                boolean isDownLoad = true;
                                for (SkinMainModel sm : skinList) {
                                    if (sm.getId() == s.getId()) {
                                        isDownLoad = false;
                                        // If the cached version is not lower, for example cached 3
                                        // and server 3, the existing folder is reused and the skin
                                        // is applied at once without any network call.
                                        if (sm.getVersion() < s.getVersion()) {
                                            // Newer version available: replace the cached entry
                                            downloadSkin(s, sm);
                                        } else {
                                            SPConfig.saveSkinInfo(s.getId(),
                                                    s.getVersion(), skinDirPath);
                                            EventBus.getDefault().post(
                                                    new SkinChangeEvent(
                                                            skinDirPath));
                                            showToast("设置成功");
                                            holderCopy.selectedIcon
                                                    .setVisibility(View.VISIBLE);
                                            notifyDataSetChanged();
                                        }
                                        break;
                                    } else {
                                        isDownLoad = true;
                                        continue;
                                    }
                                }
                                if (isDownLoad) {
                                    downloadSkin(s, null);
                                }
                            } else {
                                // Empty cache: nothing has been downloaded yet, so the skin is
                                // always fetched.
                                downloadSkin(s, null);
                            }
                        }
                    }
                });
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView skinImage;
            private TextView nameView;
            private ImageView selectedIcon;
        }
    }
}
