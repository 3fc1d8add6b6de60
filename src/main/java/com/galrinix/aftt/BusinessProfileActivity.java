/*
 * Lets a logged-in merchant view and edit their business profile (address, description, mobile,
 * QQ, WeChat, notice and logo) and save it to the server. onCreate binds the views and starts
 * LoadBusinessTask. That task reads the business from the local database, shows it, snapshots
 * every original value, then fetches a fresh copy over the network for display. Each edit dialog
 * writes into both its TextView and the shared business bean, and hasUnsavedChanges compares that
 * bean with the snapshots to decide whether leaving needs a confirmation. Saving either uploads a
 * picked photo to OSS first and then calls save2 with the resulting URL, or calls save2 directly;
 * on success the local database is updated, a BusinessInfoUpdatedEvent is posted and the activity
 * finishes.
 */
package com.galrinix.aftt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.lib.icrop.CropUtil;
import com.galrinix.aftt.api.BusinessApi;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.BusinessInfoUpdatedEvent;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.oss.OssInit;
import com.galrinix.aftt.oss.PutObjectSamples;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.BaseUIOption;
import com.galrinix.aftt.utils.CameraUtil;
import com.galrinix.aftt.widget.ContainsEmojiEditText;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.widget.OnEditDialogListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Implements OnClickListener itself, so every clickable row and button goes through the single
 * onClick switch keyed by view id.
 */
public class BusinessProfileActivity extends BaseActivity implements View.OnClickListener {
    private ImageView btnGoBack;
    private ImageView ivSkinNav;
    private RelativeLayout rlTop;
    private TextView tvTitle;
    private Button btnSave;
    private TextView tvNickName;
    private ImageView ivBusinessHead;
    private TextView tvBusinessLocation;
    private TextView tvBusinessDesc;
    private TextView tvBusinessMobile;
    private TextView tvBusinessQq;
    private TextView tvBusinessWechat;
    private TextView tvBusinessNotice;
    /**
     * Working copy of the profile: null until LoadBusinessTask finishes, then changed in place by
     * the edit dialogs and the gallery result, and sent as it stands by save2.
     */
    private BusinessBean business;
    /**
     * Each dialog field is non-null only while its dialog exists; dismiss listeners reset it to
     * null, so the next call builds a fresh dialog.
     */
    private AlertDialog editDialog;
    private AlertDialog photoChooserDialog;
    private AlertDialog exitDialog;
    /**
     * Snapshots taken in applyLoadedBusiness from the locally loaded bean; hasUnsavedChanges
     * compares the working copy against these.
     */
    private String originalName;          //商家名字
    private String originalLogoUrl;     //头像URL
    private long originalBusTypeId;    //商家类型
    private String originalGalleryUrl;
    private String originalAddress;   //商家地址
    private String originalKeywords;
    private String originalNotice;     //商家公告
    private String originalSimpleDesc;  //商家描述
    private String originalQq;
    private String originalMobile;
    private String originalWechat;
    /**
     * Set when a camera or gallery photo was picked; a non-null value on its own makes
     * hasUnsavedChanges return true.
     */
    private File photoFile;
    /**
     * Filesystem path of the photo to upload; a non-empty value makes saveProfile take the
     * upload-first branch.
     */
    private String localPhotoPath;
    /**
     * OSS object key of the current upload, chosen in saveProfile and read again in
     * handleUploadSuccess to build logoUrl.
     */
    private String photoObjectKey = "";
    /**
     * Public URL of the uploaded logo, null until an upload succeeds; passed to save2 in both save
     * branches.
     */
    private String logoUrl;


    /**
     * Starts the local load asynchronously, then applies any stored skin at once, since the skin
     * does not depend on the business data.
     */
    private void loadInitialData() {
        new LoadBusinessTask().execute();

        if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
            applySkin(SPConfig.getSkinPath());
        }
    }

    /**
     * 请求最新商家数据，请求结束后若有数据则刷新显示
     *
     * @param id 商家id
     */
    private void loadDetail(long id) {
        // Without a network nothing is requested and the local copy stays on screen.
        if (NetUtils.canNetworking()) {
            BusinessApi businessApi = new BusinessApi(SPConfig.getAccessToken());
            businessApi.getDetail(id, new RequestCallback<BusinessBean>() {
                // onSuccess only stores the result here and allTaskFinish displays it, so a
                // request that yields no bean leaves the display unchanged.
                private BusinessBean loadedBusiness = null;

                public void handleBusiness(BusinessBean business) {
                    loadedBusiness = business;
                }

                @Override
                public void allTaskFinish() {
                    // The fetched bean is only displayed; the business field and the original
                    // snapshots keep the local values, so later edits and change checks still work
                    // on the local copy.
                    if (loadedBusiness != null) {
                        showBusiness(loadedBusiness);
                    }
                }

                @Override
                public void onSuccess(BusinessBean o) {
                    handleBusiness(o);
                }
            });
        }
    }

    private void showBusiness(BusinessBean business) {
        if (business != null) {
            String logoImageUrl = business.getLogo_img_url();
            if (logoImageUrl != null) {
                // Only the last path segment is kept, e.g. a/b/logo.png gives logo.png, which is
                // resized to 100x100 and turned back into a full image URL for the circular head
                // image.
                String[] split = logoImageUrl.split("\\/");
                String fileName = split[split.length - 1];
                String middleUrl = ImageService.resize(fileName, 100, 100);
                middleUrl = OssInit.getImageUrl(middleUrl);
                AsyImageLoader.getInstance().loadCircleImage(middleUrl, ivBusinessHead);
            } else {
                // A business without a logo URL shows the bundled default logo.
                ivBusinessHead.setImageResource(R.drawable.ic_default_logo);
            }
            // The null checks cover a call made before bindViews; a null bean field clears the
            // text.
            if (tvNickName != null) {
                tvNickName.setText(business.getName());
            }

            if (tvBusinessLocation != null) {
                tvBusinessLocation.setText(business.getAddress());
            }

            if (tvBusinessDesc != null) {
                tvBusinessDesc.setText(business.getSimple_desc());
            }

            if (tvBusinessQq != null) {
                tvBusinessQq.setText(business.getQq());
            }

            if (tvBusinessWechat != null) {
                tvBusinessWechat.setText(business.getWechat());
            }

            if (tvBusinessMobile != null) {
                tvBusinessMobile.setText(business.getMobile());
            }

            if (tvBusinessNotice != null) {
                tvBusinessNotice.setText(business.getNotice());
            }
        }
    }

    private void applySkin(String skinPath) {
        // changeSkinMethod restyles the header views and returns a color string; Color.parseColor
        // throws IllegalArgumentException if that string is not a valid color.
        String skin = FileCach.changeSkinMethod(skinPath, rlTop, ivSkinNav, btnGoBack, tvTitle);
        btnSave.setTextColor(Color.parseColor(skin));
    }

    /**
     * Builds an edit dialog once and reuses it while it exists; because the dismiss listener
     * clears editDialog, every opening after a dismiss rebuilds it with the new arguments.
     * maxLimit caps the typed length, digit switches to a number keypad, listener receives the
     * trimmed text on the positive button, and cancel may be null to just close the dialog.
     */
    private void showEditDialog(String hint, String inputText, int title, int maxLimit, boolean digit, final OnEditDialogListener listener, DialogInterface.OnClickListener cancel) {
        if (editDialog == null) {
            View v = View.inflate(BaseApplication.getApplication(), R.layout.dialog_edittext, null);
            final EditText editText = (EditText) v.findViewById(R.id.ed_dialog);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLimit)});
            //自动打开键盘
            showKeyboard(editText);

            if (digit) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            // Prefilled text puts the cursor at its end, e.g. "abc" gives position 3.
            if (inputText != null) {
                editText.setText(inputText);
                editText.setSelection(inputText.length());
            }

            if (hint != null) {
                editText.setHint(hint);
                editText.setSelection(editText.getText().length());
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
            // A title of 0 or below means no title; every caller here passes a string resource id.
            if (title > 0) {
                builder.setTitle(title);
            }
            builder.setView(v);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (editText != null && listener != null) {
                        listener.onTextEditDone(editText.getText().toString().trim());
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, cancel);

            editDialog = builder.create();
            editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    editDialog = null;
                }
            });
        }

        // Keeps the same dialog from being shown twice when a row is tapped again while it is
        // already open.
        if (!editDialog.isShowing()) {
            editDialog.show();
        }
    }

    private void bindViews() {
        btnGoBack = (ImageView) findViewById(R.id.btn_go_back);
        ivSkinNav = (ImageView) findViewById(R.id.iv_skin_nav);
        rlTop = (RelativeLayout) findViewById(R.id.rl_top);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnSave = (Button) findViewById(R.id.btn_save);
        // Back and every edit row report to onClick; the ids set here must match the cases of its
        // switch.
        findViewById(R.id.btn_go_back).setOnClickListener(this);
        tvNickName = (TextView) findViewById(R.id.tv_nick_name);
        tvBusinessLocation = (TextView) findViewById(R.id.tv_business_location);
        tvBusinessDesc = (TextView) findViewById(R.id.tv_business_desc);
        tvBusinessMobile = (TextView) findViewById(R.id.tv_business_mobile);
        tvBusinessQq = (TextView) findViewById(R.id.tv_business_qq);
        tvBusinessWechat = (TextView) findViewById(R.id.tv_business_wechat);
        ivBusinessHead = (ImageView) findViewById(R.id.iv_business_head);
        tvBusinessNotice = (TextView) findViewById(R.id.tv_business_notice);

        findViewById(R.id.group_edit_location).setOnClickListener(this);
        findViewById(R.id.group_eidt_detail).setOnClickListener(this);
        findViewById(R.id.group_edit_mobile).setOnClickListener(this);
        findViewById(R.id.group_edit_qq).setOnClickListener(this);
        findViewById(R.id.group_edit_wechat).setOnClickListener(this);
        findViewById(R.id.group_edit_notice).setOnClickListener(this);
        findViewById(R.id.item_click_change_head_pic).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    private void notifyUpdatedAndFinish() {
        // Posted to the UI thread because it is also reached from the upload callback thread; the
        // isFinishing check stops a second call from toasting and finishing again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    showToast(R.string.update_business_succeed);
                    finish();
                }
            }
        });
    }

    //保存基本资料参数
    private void saveProfile() {
        // Offline saves stop here with a notice and leave all edits in place.
        if (!NetUtils.canNetworking()) {
            showNoNetwork();
            return;
        }
            //检测表情符号
            String addressTX = tvBusinessLocation.getText().toString();
            if (!TextUtils.isEmpty(addressTX) && ContainsEmojiEditText.containsEmoji(addressTX)) {
                showToast("不支持输入Emoji表情符号,请修改后重新保存");
                return;
            }

            String noticeTX = tvBusinessNotice.getText().toString();
            if (!TextUtils.isEmpty(noticeTX) && ContainsEmojiEditText.containsEmoji(noticeTX)) {
                showToast("不支持输入Emoji表情符号,请修改后重新保存");
                return;
            }

            String descTX = tvBusinessDesc.getText().toString();
            if (!TextUtils.isEmpty(descTX) && ContainsEmojiEditText.containsEmoji(descTX)) {
                showToast("不支持输入Emoji表情符号,请修改后重新保存");
                return;
            }

            // The processing dialog is closed in allTaskFinish, whatever the outcome of the
            // request, or in handleUploadFailure when the photo upload fails.
            showProcessingDialog();
        // A pending photo is uploaded first, under a key made of the current time in milliseconds
        // plus .png, e.g. 1234567890123.png; uploadCallback then performs the save2 request.
        if (localPhotoPath != null && !TextUtils.isEmpty(localPhotoPath)) {
            photoObjectKey = System.currentTimeMillis() + ".png";
            PutObjectSamples putObjectSamples = new PutObjectSamples(OssInit.getOSSClient(getApplicationContext()), OssInit.bucket, photoObjectKey, localPhotoPath);
            putObjectSamples.putObjectFromByteArray(uploadCallback, null);
        } else {            //直接进行请求接口
            BusinessApi businessApi = new BusinessApi(SPConfig.getAccessToken());
            // Sends the edited bean together with logoUrl, which stays null unless an earlier
            // upload in this activity succeeded.
            businessApi.save2(business, logoUrl, new RequestCallback<BusinessBean>() {
                public void handleBusiness(BusinessBean business) {
                    // Only a non-null response is stored, broadcast and closes the page; otherwise
                    // the page stays open for another try.
                    if (business != null) {
                        //保存到本地数据库
                        DBHelper.getInstance().updateBusinessInfo(business);
                        EventBus.getDefault().post(new BusinessInfoUpdatedEvent(business));
                        notifyUpdatedAndFinish();
                    }
                }

                @Override
                public void allTaskFinish() {
                    closeProcessingDialog();
                }

                @Override
                public void onAPIException(ErrorBean ex) {
                    // Server-side errors are shown as a toast with the message from ErrorBean.
                    if (ex != null) {
                        showToast(ex.getMessage());
                    }
                }

                @Override
                public void onSuccess(BusinessBean o) {
                    handleBusiness(o);
                }
            });
        }
    }

    //更改头像
    private void showPhotoChooser() {
        // Only one chooser is shown at a time, and none once the activity is finishing.
        if (photoChooserDialog == null && !isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String[] photos = BaseApplication.getApplication().getResources().getStringArray(R.array.get_photos_ways);
            builder.setItems(photos, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Item 0 opens the camera with request code 0 and item 1 opens the gallery;
                    // both results come back through onActivityResult.
                    switch (which) {
                        case 0:
                            CameraUtil.takePhoto(BusinessProfileActivity.this, CameraUtil.INTENT_TAKE_PHOTO);
                            break;
                        case 1:
                            CameraUtil.selectAPhotoFromGallery(BusinessProfileActivity.this);
                            break;
                        default:
                            break;
                    }
                }
            });
            // Any exception while creating or showing the chooser is printed and otherwise
            // ignored.
            try {
                photoChooserDialog = builder.create();
                photoChooserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        photoChooserDialog = null;
                    }
                });
                photoChooserDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when a photo was picked, or when any non-null field of the working copy differs
     * from its snapshot; e.g. a name "Shop" edited to "Shop 2" gives true. A field that has become
     * null never counts as a change, and with no business loaded the result is false.
     */
    private boolean hasUnsavedChanges() {
        boolean hadEdit = false;
        if (photoFile == null) {
            if (business != null) {
                String newName = business.getName();
                if (newName != null && !newName.equals(originalName)) {   //商家名字
                    hadEdit = true;
                }
                // The type id is a primitive long, so it is compared by value rather than with
                // equals.
                if (business.getBus_type_id() != originalBusTypeId) {      //商家类型
                    hadEdit = true;
                }
                String LogoImgUrl = business.getLogo_img_url();//头像Url
                // This also becomes true after a gallery pick, which writes the local file path
                // into the logo URL.
                if (LogoImgUrl != null && !LogoImgUrl.equals(originalLogoUrl)) {
                    hadEdit = true;
                }
                String newNotice = business.getNotice();        //商家公告
                if (newNotice != null && !newNotice.equals(originalNotice)) {
                    hadEdit = true;
                }
                String newSimpleDesc = business.getSimple_desc();   //商家描述
                if (newSimpleDesc != null && !newSimpleDesc.equals(originalSimpleDesc)) {
                    hadEdit = true;
                }
                String newWechat = business.getWechat();        //微信号
                if (newWechat != null && !newWechat.equals(originalWechat)) {
                    hadEdit = true;
                }
                String newQq = business.getQq();               //qq号码
                if (newQq != null && !newQq.equals(originalQq)) {
                    hadEdit = true;
                }
                String newMobile = business.getMobile();      //手机
                if (newMobile != null && !newMobile.equals(originalMobile)) {
                    hadEdit = true;
                }
                String newAddress = business.getAddress();     //商家地址
                if (newAddress != null && !newAddress.equals(originalAddress)) {
                    hadEdit = true;
                }
                String newGalleryUrl = business.getGallery_url();//相册
                if (newGalleryUrl != null && !newGalleryUrl.equals(originalGalleryUrl)) {
                    hadEdit = true;
                }
                String newKeywords = business.getKeywords();         //关键字
                if (newKeywords != null && !newKeywords.equals(originalKeywords)) {
                    hadEdit = true;
                }
            }
        } else {
            hadEdit = true;
        }
        return hadEdit;
    }


    private void confirmDiscard() {
        if (exitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.edit_exit_alert);
            // The positive button leaves without saving; the negative button only closes the
            // dialog and keeps the edits.
            builder.setPositiveButton(R.string.give_up_edit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton(R.string.go_on_edit, null);
            exitDialog = builder.create();
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    exitDialog = null;
                }
            });
        }
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CameraUtil.INTENT_TAKE_PHOTO://拍照更换头像
                // Cleared first, so that if CameraUtil holds no path the previous photo no longer
                // counts as a change.
                photoFile = null;
                // The path and name of the last capture are read from CameraUtil's static fields
                // and joined with the platform separator.
                String tempPhotoPath = CameraUtil.mPhotoPath, tempPhotoName = CameraUtil.photoName;
                if (tempPhotoPath != null && tempPhotoName != null) {
                    String localFilePath = tempPhotoPath + File.separator + tempPhotoName;
                    localPhotoPath = localFilePath;
                    photoFile = new File(localFilePath);
                    AsyImageLoader.getInstance().loadCircleImage("file://" + localFilePath, ivBusinessHead);
                }
                break;
            case CameraUtil.INTENT_SELECT_PHOTOS_FROM_GALLERY:
                // Gallery results are handled under request code 2.
                Uri uri = data.getData();
                if (uri != null) {
                    //是否选择，没选择就不会继续
                    File selectedFile = CropUtil.getFromMediaUri(BusinessProfileActivity.this, getContentResolver(), uri);
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // managedQuery ties the cursor to the activity lifecycle; the DATA column of
                    // the first row, if there is one, gives the file path stored in localPhotoPath.
                    Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                    String img_path = null;
                    if (actualimagecursor != null && actualimagecursor.moveToFirst()) {
                        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        img_path = actualimagecursor.getString(actual_image_column_index);
                    }
                    localPhotoPath = img_path;
                    if (!(img_path == null || TextUtils.isEmpty(img_path))) {
                        Log.d("PickPicture", img_path);
                    }

                    // Only an existing file updates the logo URL and photoFile, which marks the
                    // profile as changed.
                    if (selectedFile != null && selectedFile.exists()) {
                        if (business != null) {
                            business.setLogo_img_url(selectedFile.getPath());
                        }
                        photoFile = selectedFile;
                        AsyImageLoader.getInstance().loadCircleImage("file://" + selectedFile.getPath(), ivBusinessHead);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while BaseUIOption reports work in progress.
        if (BaseUIOption.isProcessing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_save:
                saveProfile();//保存资料
                break;
            case R.id.item_click_change_head_pic:
                showPhotoChooser();
                break;
            case R.id.btn_go_back:
                // Back with edits asks first; without edits it closes directly.
                if (hasUnsavedChanges()) {
                    confirmDiscard();  //是否离开基本资料页面
                } else {
                    finish();
                }
                break;
            case R.id.group_edit_location:
                // Each edit row opens the shared dialog prefilled from its TextView, with its own
                // limit: location 100 characters, description 500, mobile and QQ 100 with a number
                // keypad, WeChat 100, notice 250. The result goes to the TextView and, when it
                // differs, into the business bean.
                showEditDialog("", tvBusinessLocation.getText().toString(), R.string.label_business_location, 100, false, new OnEditDialogListener() {
                    @Override
                    public void onTextEditDone(String text) {
                        if (tvBusinessLocation != null) {
                            tvBusinessLocation.setText(text);
                        }
                        // The bean is only touched when it is loaded and the text differs, so
                        // confirming unchanged text leaves hasUnsavedChanges unaffected.
                        if (text != null && business != null && !text.equals(business.getAddress())) {
                            business.setAddress(text);
                        }
                    }
                }, null);
                break;
            case R.id.group_eidt_detail:
                showEditDialog("", tvBusinessDesc.getText().toString(), R.string.label_business_desc, 500, false, new OnEditDialogListener() {
                    @Override
                    public void onTextEditDone(String text) {
                        if (tvBusinessDesc != null) {
                            tvBusinessDesc.setText(text);
                        }
                        if (text != null && business != null && !text.equals(business.getSimple_desc())) {
                            business.setSimple_desc(text);
                        }
                    }
                }, null);
                break;
            case R.id.group_edit_mobile:
                showEditDialog("", tvBusinessMobile.getText().toString(), R.string.label_mobile, 100, true, new OnEditDialogListener() {
                    @Override
                    public void onTextEditDone(String text) {
                        if (tvBusinessMobile != null) {
                            tvBusinessMobile.setText(text);
                        }
                        if (text != null && business != null && !text.equals(business.getMobile())) {
                            business.setMobile(text);
                        }
                    }
                }, null);
                break;
            case R.id.group_edit_qq:
                showEditDialog("", tvBusinessQq.getText().toString(), R.string.label_qq, 100, true, new OnEditDialogListener() {
                    @Override
                    public void onTextEditDone(String text) {
                        if (tvBusinessQq != null) {
                            tvBusinessQq.setText(text);
                        }
                        if (text != null && business != null && !text.equals(business.getQq())) {
                            business.setQq(text);
                        }

                    }
                }, null);
                break;
            case R.id.group_edit_wechat:
                showEditDialog("", tvBusinessWechat.getText().toString(), R.string.label_wechat, 100, false, new OnEditDialogListener() {
                    @Override
                    public void onTextEditDone(String text) {
                        if (tvBusinessWechat != null) {
                            tvBusinessWechat.setText(text);
                        }
                        if (text != null && business != null && !text.equals(business.getWechat())) {
                            business.setWechat(text);
                        }
                    }
                }, null);
                break;
            case R.id.group_edit_notice:
                showEditDialog("", tvBusinessNotice.getText().toString(), R.string.label_business_notice, 250, false, new OnEditDialogListener() {
                    @Override
                    public void onTextEditDone(String text) {
                        if (tvBusinessNotice != null) {
                            tvBusinessNotice.setText(text);
                        }
                        if (text != null && business != null && !text.equals(business.getNotice())) {
                            business.setNotice(text);
                        }
                    }
                }, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_business_profile);
        // Views must be bound before loading, since both the load and the skin step write into
        // them.
        bindViews();
        loadInitialData();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SkinChangeEvent event) {

        applySkin(event.getSkinUrl());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed when there are unsaved edits, so the activity then closes only
        // through the confirmation dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && hasUnsavedChanges()) {
            confirmDiscard();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause and resume are paired with the activity lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Completion callback for the logo upload; it casts the generic request and result to the
     * put-object types and hands them to the methods below.
     */
    OSSCompletedCallback uploadCallback = new OSSCompletedCallback() {
        @Override
        public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
            handleUploadFailure((PutObjectRequest) request, clientException, serviceException);
        }

        @Override
        public void onSuccess(OSSRequest request, OSSResult result) {
            handleUploadSuccess((PutObjectRequest) request, (PutObjectResult) result);
        }

        public void handleUploadFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            // Shows a failure toast and closes the processing dialog; the edits and the picked
            // photo remain, so the user can save again.
            showToast("保存失败");
            closeProcessingDialog();
        }

        public void handleUploadSuccess(PutObjectRequest request, PutObjectResult result) {
            // Builds the public URL from the key chosen in saveProfile.
            logoUrl = OssInit.getPictreUrl(photoObjectKey);
            System.out.println("url == " + logoUrl);

            // The request is posted to the UI thread so the request callbacks, which show toasts
            // and dialogs, run there as in the direct branch of saveProfile.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
            BusinessApi businessApi = new BusinessApi(SPConfig.getAccessToken());
            // Same save and success handling as the direct branch of saveProfile, now carrying the
            // uploaded logo URL.
            businessApi.save2(business, logoUrl, new RequestCallback<BusinessBean>() {
                public void handleBusiness(BusinessBean business) {
                    if (business != null) {
                        //保存到本地数据库
                        DBHelper.getInstance().updateBusinessInfo(business);
                        EventBus.getDefault().post(new BusinessInfoUpdatedEvent(business));
                        notifyUpdatedAndFinish();
                    }
                }

                @Override
                public void allTaskFinish() {
                    closeProcessingDialog();
                }

                @Override
                public void onAPIException(ErrorBean ex) {
                    if (ex != null) {
                        showToast(ex.getMessage());
                    }
                }

                @Override
                public void onSuccess(BusinessBean o) {
                    handleBusiness(o);
                }
            });
                }
            });
        }
    };

    /**
     * Reads the stored business off the UI thread and applies it on the UI thread; the two steps
     * live in separate methods called from doInBackground and onPostExecute.
     */
    private final class LoadBusinessTask extends AsyncTask<Void, Void, BusinessBean> {

        protected BusinessBean queryLocalBusiness(Void... voids) {
            BusinessBean business = null;
            AccessToken at = SPConfig.getAccessToken();
            // A user who is not logged in yields null.
            if (at.isLogin()) {
                business = DBHelper.getInstance().getBusiness(at.getuId());
            }
            return business;
        }

        protected void applyLoadedBusiness(BusinessBean loaded) {
            // Runs on the UI thread; with a null result the business field becomes null and no
            // snapshots or network refresh happen.
            business = loaded;
            showBusiness(loaded);
            if (loaded != null) {
                originalName = loaded.getName();
                originalAddress = loaded.getAddress();
                originalSimpleDesc = loaded.getSimple_desc();
                originalGalleryUrl = loaded.getGallery_url();
                originalKeywords = loaded.getKeywords();
                originalMobile = loaded.getMobile();
                originalNotice = loaded.getNotice();
                originalQq = loaded.getQq();
                originalWechat = loaded.getWechat();
                originalBusTypeId = loaded.getBus_type_id();
                originalLogoUrl = loaded.getLogo_img_url();
                // The network refresh starts only after the snapshots are taken, and it only
                // updates the display, so it cannot change what counts as an edit.
                loadDetail(loaded.getId());
            }
        }

        @Override
        protected BusinessBean doInBackground(Void[] params) {
            return queryLocalBusiness(params);
        }

        @Override
        protected void onPostExecute(BusinessBean business) {
            applyLoadedBusiness(business);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
