/*
 * Lets the logged-in user view and edit their profile. A background task reads the cached user
 * from the local database and shows it, records each field's starting value, then asks the server
 * for fresh data, which is shown but not stored. The edit dialogs and the picture picker change
 * the views, the `user` object and the picked image path. Saving either uploads the picked image
 * to OSS first and then calls `save2` with its URL, or calls `save2` at once. On success it
 * updates the database, posts an event and finishes. Leaving compares current fields against the
 * starting values to decide whether to ask for confirmation.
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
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
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.lib.icrop.CropUtil;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.UserApi;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.events.UserInfoUpdatedEvent;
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
 * Handles its own clicks. Every field below is touched only from the UI thread except where the
 * OSS and API callbacks reach `avatarUrl`, `user` and the dialogs.
 */
public class UserProfileActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Copy read from the local database by UserLoadTask. Edit dialogs mutate it in place and save2
   * sends it. It is null when not logged in or when no row exists, and then edits only change the
   * views.
   */
  private UserBean user;

  private ImageView backView;
  private ImageView headImage;
  private TextView titleView;
  private TextView nickNameText;
  private TextView qqText;
  private TextView wechatText;
  private TextView descText;
  private Button saveButton;
  private ImageView skinNavView;
  private RelativeLayout topLayout;

  /**
   * Set when a picture is picked. While non-null, hasUnsavedChanges reports a change without
   * looking at any text field.
   */
  private File selectedHeadFile;
  private AlertDialog photoChoiceDialog;
  private AlertDialog editDialog;
  private AlertDialog exitDialog;
  /**
   * Path of the picked image; a non-empty value makes saveProfile take the upload branch. Nothing
   * in this class clears it again.
   */
  private String localHeadPicPath;

  // 初始字段数据值
  private String initialLogoUrl;
  /**
   * Snapshot taken once in applyLocalUser and compared field by field in hasUnsavedChanges.
   */
  private String initialNickName;
  private String initialWechat;
  private String initialQq;
  private String initialMobile;
  private String initialPrimaryDesc;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
    setContentView(R.layout.activity_user_profile);
    // Views must be bound before initData, because applySkin and showUser write straight into
    // these fields.
    bindViews();
    initData();
  }

  private void initData() {
    // Reads the database off the main thread; the result is applied on the main thread in
    // onPostExecute.
    new UserLoadTask().execute();
    if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
      applySkin(SPConfig.getSkinPath());
    }
  }

  /**
   * Silently does nothing without a network or when uid is not positive. The server result is only
   * displayed: `user` and the starting values keep the database version, so later edits and saves
   * start from that copy.
   */
  private void loadUserInfo(long uid) {
    if (NetUtils.canNetworking()) {
      if (uid > 0) {
        new UserApi().getUserInfo(uid, new RequestCallback<UserBean>() {

          @Override
          public void onSuccess(UserBean userBean) {
            onUserInfoLoaded(userBean);
          }

          @Override
          public void allTaskFinish() {
          }

          public void onUserInfoLoaded(UserBean userBean) {
            showUser(userBean);
          }
        });
      }
    }
  }

  /**
   * Wrapped in runOnUiThread because it is called both from onPostExecute and from a network
   * callback. A null bean leaves the views untouched.
   */
  private void showUser(final UserBean userBean) {
    if (userBean != null) {
      runOnUiThread(new Runnable() {

        @Override
        public void run() {
          String logoUrl = userBean.getLogo_url();
          if (logoUrl != null) {
            // Keeps only the last path segment, e.g. "a/b/x.jpg" gives "x.jpg", which is then
            // resized to 50 by 50 and turned into a full URL. A URL with no slash is used whole.
            String[] arr = logoUrl.split("\\/");
            String fileName = arr[arr.length - 1];
            String finalUrl = ImageService.resize(fileName, 50, 50);
            AsyImageLoader.getInstance().loadCircleImage(OssInit.getImageUrl(finalUrl), headImage);
          } else {
            headImage.setImageResource(R.drawable.ic_default_logo);
          }
          if (nickNameText != null) {
            nickNameText.setText(userBean.getNick_name());
          }
          if (qqText != null) {
            qqText.setText(userBean.getQq());
          }
          if (wechatText != null) {
            wechatText.setText(userBean.getWechat());
          }
          if (descText != null) {
            descText.setText(userBean.getPrimary_desc());
          }
        }
      });
    }
  }

  /**
   * Runs queryLocalUser in the background and applyLocalUser on the main thread.
   */
  private final class UserLoadTask extends AsyncTask<Void, Void, UserBean> {

    @Override
    protected UserBean doInBackground(Void... params) {
      return queryLocalUser(params);
    }

    @Override
    protected void onPostExecute(UserBean result) {
      applyLocalUser(result);
    }

    protected UserBean queryLocalUser(Void... params) {
      AccessToken accessToken = SPConfig.getAccessToken();
      UserBean u = null;
      // Only a logged-in token leads to a database lookup; otherwise null is returned and the
      // screen stays empty.
      if (accessToken.isLogin()) {
        u = DBHelper.getInstance().getUser(accessToken.getuId());
      }
      return u;
    }

    /**
     * Stores the user and captures the starting values before any edit is possible, so later edits
     * show up as differences. It then starts the server refresh with the same uid.
     */
    protected void applyLocalUser(UserBean result) {
      user = result;
      showUser(result);
      if (result != null) {
        initialPrimaryDesc = result.getPrimary_desc();
        initialLogoUrl = result.getLogo_url();
        initialMobile = result.getMobile();
        initialNickName = result.getNick_name();
        initialQq = result.getQq();
        initialWechat = result.getWechat();
        loadUserInfo(result.getUid());
      }
    }
  }

  /**
   * 皮肤改变
   * 
   * @param skinUrl
   *          皮肤url地址
   */
  private void applySkin(String skinUrl) {
    // The helper restyles the top bar views and returns a colour string for the save button.
    // Color.parseColor throws IllegalArgumentException if that string cannot be parsed.
    String color = FileCach.changeSkinMethod(skinUrl, topLayout, skinNavView, backView, titleView);
    saveButton.setTextColor(Color.parseColor(color));
  }

  /**
   * The dialog is reused while editDialog is non-null. The dismiss listener clears it, so the next
   * call builds a fresh dialog with the new text, title, limit and listener. These parameters only
   * take effect when a dialog is built.
   */
  private void showEditDialog(String text, int titleResid, int maxLength, boolean numberOnly,
      final OnEditDialogListener dialogListener, DialogInterface.OnClickListener cancelListener) {
    if (editDialog == null) {
      final View view = View.inflate(BaseApplication.getApplication(), R.layout.dialog_edittext,
          null);
      final EditText editText = (EditText) view.findViewById(R.id.ed_dialog);
      // Caps typed length: callers pass 100 for QQ and WeChat and 500 for the description.
      InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
      editText.setFilters(filters);
      showKeyboard(editText);
      if (numberOnly) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
      }
      if (text != null) {
        editText.setText(text);
        Editable etable = editText.getText();
        // Puts the cursor after the prefilled text, e.g. at position 5 for "12345".
        Selection.setSelection(etable, text.length());
      }
      AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
      // A title id of zero or less leaves the dialog without a title.
      if (titleResid > 0) {
        builder.setTitle(titleResid);
      }

      builder.setView(view);

      builder.setCancelable(true);
      builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          // 发送编辑的内容
          if (editText != null && dialogListener != null) {
            // Sends the text even when empty; the listeners store it as is.
            dialogListener.onTextEditDone(editText.getText().toString());
          }
        }
      });
      builder.setNegativeButton(R.string.cancel, cancelListener);
      editDialog = builder.create();
      editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
          editDialog = null;
        }
      });
    }
    // Prevents showing the same dialog twice when the row is tapped again.
    if (!editDialog.isShowing()) {
      editDialog.show();
    }
  }

  private void bindViews() {
    backView = (ImageView) findViewById(R.id.btn_go_back);
    skinNavView = (ImageView) findViewById(R.id.iv_skin_nav);
    topLayout = (RelativeLayout) findViewById(R.id.rl_top);
    titleView = (TextView) findViewById(R.id.tv_title);
    saveButton = (Button) findViewById(R.id.btn_save);
    // Save, back and the four edit rows all route to onClick below.
    findViewById(R.id.btn_save).setOnClickListener(this);
    findViewById(R.id.btn_go_back).setOnClickListener(this);
    findViewById(R.id.item_click_change_head_pic).setOnClickListener(this);
    findViewById(R.id.group_edit_qq).setOnClickListener(this);
    findViewById(R.id.group_edit_wechat).setOnClickListener(this);
    findViewById(R.id.group_edit_desc).setOnClickListener(this);
    headImage = (ImageView) findViewById(R.id.iv_user_head);
    nickNameText = (TextView) findViewById(R.id.tv_user_name);
    qqText = (TextView) findViewById(R.id.tv_user_qq);
    wechatText = (TextView) findViewById(R.id.tv_user_wechat);
    descText = (TextView) findViewById(R.id.tv_user_desc);
  }

  /**
   * Stays "" until an upload succeeds, so save2 receives "" when no new picture was chosen in this
   * session.
   */
  private String avatarUrl = "";

  /**
   * Two paths: with a picked image, upload first and save from uploadCallback; without one, save
   * at once. The processing dialog stays up until allTaskFinish or an upload failure closes it.
   * The emoji check on the description runs before either path.
   */
  private void saveProfile() {
    if (NetUtils.canNetworking()) {
      String fulldesc = descText.getText().toString();
      if (!TextUtils.isEmpty(fulldesc)) {
        if (ContainsEmojiEditText.containsEmoji(fulldesc)) {
          showToast("不支持输入Emoji表情符号,请修改后重新保存");
          return;
        }
      }
      showProcessingDialog();
      if (localHeadPicPath != null && !TextUtils.isEmpty(localHeadPicPath)) {
        // The object key is the current millisecond count plus ".jpg". It is kept in a field
        // because the success callback needs it to build the URL.
        uploadObjectKey = System.currentTimeMillis() + ".jpg";
        PutObjectSamples ossLoader = new PutObjectSamples(
            OssInit.getOSSClient(getApplicationContext()), OssInit.bucket, uploadObjectKey,
            localHeadPicPath);
        // Asynchronous. Control returns here at once and the rest of the save happens in
        // uploadCallback.
        ossLoader.putObjectFromByteArray(uploadCallback, null);
      } else {
        new UserApi().save2(user, avatarUrl, new RequestCallback<UserBean>() {

          @Override
          public void onSuccess(UserBean userBean) {
            handleSavedUser(userBean);
          }

          // Runs after success or failure alike, so the processing dialog is closed on both
          // outcomes.
          @Override
          public void allTaskFinish() {
            closeProcessingDialog();
          }

          // A null result does nothing: the activity stays open and nothing is stored.
          public void handleSavedUser(UserBean u) {
            if (u != null) {
              DBHelper.getInstance().updateUserInfo(u);
              // Other screens listening for UserInfoUpdatedEvent get the saved user; the database
              // is updated first, so anything that reloads from it sees the new values.
              EventBus.getDefault().post(new UserInfoUpdatedEvent(u));
              finishAfterUpdate();
            }
          }

          @Override
          public void onAPIException(ErrorBean error) {
            if (error != null) {
              if (!TextUtils.isEmpty(error.getMessage())) {
                showToast(error.getMessage());
              }
            }
          }
        });
      }
    } else {
      showNoNetwork();
    }
  }

  /**
   * Posts to the UI thread because it is reached from API callbacks. The isFinishing check stops a
   * second toast or finish if it runs twice.
   */
  private void finishAfterUpdate() {
    runOnUiThread(new Runnable() {

      @Override
      public void run() {
        if (!isFinishing()) {
          showToast(R.string.update_user_succeed);
          finish();
        }
      }
    });
  }

  private String uploadObjectKey = "";

  /**
   * OSS calls onSuccess and onFailure, which just delegate to the two named methods.
   */
  OSSCompletedCallback<PutObjectRequest, PutObjectResult> uploadCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

    public void onUploadFailed(PutObjectRequest arg0, ClientException arg1, ServiceException arg2) {
      showToast("保存失败");
      closeProcessingDialog();
    }

    public void onUploadSucceeded(PutObjectRequest arg0, PutObjectResult arg1) {
      // Builds the public URL from the same key used for the upload.
      avatarUrl = OssInit.getPictreUrl(uploadObjectKey);
      System.out.println("url == " + avatarUrl);
      // Gives the callback thread a Looper, and Looper.loop below then runs that thread's message
      // queue. Looper.prepare throws if the thread already has a Looper.
      Looper.prepare();
      final Looper uploadLooper = Looper.myLooper();
      new UserApi().save2(user, avatarUrl, new RequestCallback<UserBean>() {

        @Override
        public void onSuccess(UserBean userBean) {
          handleSavedUser(userBean);
        }

        @Override
        public void allTaskFinish() {
          closeProcessingDialog();
          uploadLooper.quit();
        }

        public void handleSavedUser(UserBean userBean) {
          if (userBean != null) {
            DBHelper.getInstance().updateUserInfo(userBean);
            EventBus.getDefault().post(new UserInfoUpdatedEvent(userBean));
            finishAfterUpdate();
          }
        }

        @Override
        public void onAPIException(ErrorBean error) {
          if (error != null) {
            if (!TextUtils.isEmpty(error.getMessage())) {
              showToast(error.getMessage());
            }
          }
        }
      });

      Looper.loop();
    }

    @Override
    public void onFailure(PutObjectRequest request, ClientException clientException,
        ServiceException serviceException) {
      onUploadFailed(request, clientException, serviceException);
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
      onUploadSucceeded(request, result);
    }
  };

  /**
   * Only one chooser exists at a time; the dismiss listener resets the field. Item index 0 starts
   * the camera with request code 0, which onActivityResult matches, and index 1 opens the gallery.
   */
  private void showHeadPicChoice() {
    if (photoChoiceDialog == null && !isFinishing()) {
      AlertDialog.Builder builderSingle = new AlertDialog.Builder(UserProfileActivity.this);

      String[] types = BaseApplication.getApplication().getResources()
          .getStringArray(R.array.get_photos_ways);
      builderSingle.setItems(types, new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          switch (which) {
          case 0:
            CameraUtil.takePhoto(UserProfileActivity.this, CameraUtil.INTENT_TAKE_PHOTO);
            break;
          case 1:
            CameraUtil.selectAPhotoFromGallery(UserProfileActivity.this);
            break;

          default:
            break;
          }
        }
      });
      // Failures while creating or showing the dialog are printed instead of crashing the screen.
      try {
        photoChoiceDialog = builderSingle.create();
        photoChoiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

          @Override
          public void onDismiss(DialogInterface dialog) {
            photoChoiceDialog = null;
          }
        });
        photoChoiceDialog.show();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * True at once if a picture was picked. Otherwise each current field is compared with its
   * starting value. A null current value counts as unchanged, and a null user gives false.
   * Example: initialQq "123" and edited QQ "456" return true.
   */
  private boolean hasUnsavedChanges() {
    boolean hasChanged = true;
    if (selectedHeadFile == null) {
      hasChanged = false;
      if (user != null) {
        String userLogoUrl = user.getLogo_url();
        if (userLogoUrl != null) {
          if (!userLogoUrl.equals(initialLogoUrl)) {
            return true;
          }
        }
        String userNickName = user.getNick_name();
        if (userNickName != null) {
          if (!userNickName.equals(initialNickName)) {
            return true;
          }
        }
        String userPrimaryDesc = user.getPrimary_desc();
        if (userPrimaryDesc != null) {
          if (!userPrimaryDesc.equals(initialPrimaryDesc)) {
            return true;
          }
        }
        String wechat = user.getWechat();
        if (wechat != null) {
          if (!wechat.equals(initialWechat)) {
            return true;
          }
        }
        String qq = user.getQq();
        if (qq != null) {
          if (!qq.equals(initialQq)) {
            return true;
          }
        }
        // Mobile is compared too, although no dialog here edits it.
        String mobile = user.getMobile();
        if (mobile != null) {
          if (!mobile.equals(initialMobile)) {
            return true;
          }
        }
      }
    }
    return hasChanged;
  }

  /**
   * Built once and reused until dismissed. Positive discards edits by finishing; the null negative
   * listener only closes the dialog.
   */
  private void showExitConfirm() {
    if (exitDialog == null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(R.string.edit_exit_alert);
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
    // Cancelled or failed picks leave the current picture and state unchanged.
    if (resultCode == RESULT_OK) {
      if (requestCode == CameraUtil.INTENT_TAKE_PHOTO) {
        // Cleared first so a camera result without a path and name leaves no earlier file marked
        // as picked.
        selectedHeadFile = null;
        String path = CameraUtil.mPhotoPath;
        String name = CameraUtil.photoName;
        if (path != null && name != null) {
          // The file name is rebuilt from the static fields CameraUtil filled when taking the
          // photo; the same path is used for the preview and for the upload.
          String filePath = path + File.separator + name;
          localHeadPicPath = filePath;
          selectedHeadFile = new File(filePath);
          AsyImageLoader.getInstance().loadCircleImage("file://" + filePath, headImage);
        }

      } else if (requestCode == CameraUtil.INTENT_SELECT_PHOTOS_FROM_GALLERY) {
        // Gallery picks resolve the path two ways: the DATA column gives the path to upload, and
        // CropUtil gives the file used for the preview and the change flag. If that file is
        // missing, the upload path is still set.
        Uri imageSelectedUri = data.getData();
        if (imageSelectedUri != null) {
          Cursor cursor = this.managedQuery(imageSelectedUri,
              new String[] { MediaStore.Images.Media.DATA }, null, null, null);
          if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            localHeadPicPath = cursor.getString(column_index);// 查询真实路径
          }
          File chooseFile = CropUtil.getFromMediaUri(this, getContentResolver(),
              imageSelectedUri);
          if (chooseFile != null && chooseFile.exists()) {
            selectedHeadFile = chooseFile;
            AsyImageLoader.getInstance().loadCircleImage("file://" + chooseFile.getPath(),
                headImage);
          }

        }
      }
    }
  }

  @Override
  public void onClick(View v) {
    // Clicks are ignored while BaseUIOption reports that work is in progress.
    if (!BaseUIOption.isProcessing()) {
      switch (v.getId()) {
      case R.id.item_click_change_head_pic:
        showHeadPicChoice();
        break;
      case R.id.btn_go_back:
        boolean hasChanges = hasUnsavedChanges();
        if (hasChanges) {
          showExitConfirm();
        } else {
          finish();
        }
        break;
      case R.id.btn_save:
        saveProfile();
        break;
      case R.id.group_edit_qq:
        // QQ accepts digits only, up to 100 characters.
        showEditDialog(qqText.getText().toString(), R.string.label_qq, 100, true,
            new OnEditDialogListener() {

              @Override
              public void onTextEditDone(String text) {
                if (qqText != null) {
                  qqText.setText(text);
                }
                // The text is written into both the view and `user`, so hasUnsavedChanges and
                // save2 both see it.
                if (text != null) {
                  if (user != null) {
                    user.setQq(text);
                  }
                }
              }
            }, null);
        break;
      case R.id.group_edit_wechat:
        showEditDialog(wechatText.getText().toString(), R.string.label_wechat, 100, false,
            new OnEditDialogListener() {

              @Override
              public void onTextEditDone(String text) {
                if (wechatText != null) {
                  wechatText.setText(text);
                }
                if (text != null) {
                  if (user != null) {
                    user.setWechat(text);
                  }
                }
              }
            }, null);
        break;
      case R.id.group_edit_desc:
        showEditDialog(descText.getText().toString(), R.string.label_profile_desc, 500, false,
            new OnEditDialogListener() {

              @Override
              public void onTextEditDone(String text) {
                if (descText != null) {
                  descText.setText(text);
                }
                if (text != null) {
                  if (user != null) {
                    user.setPrimary_desc(text);
                  }
                }
              }
            }, null);
        break;
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The hardware back key follows the same rule as the on-screen back button; returning true
    // consumes the key.
    if (keyCode == KeyEvent.KEYCODE_BACK && hasUnsavedChanges()) {
      showExitConfirm();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // MobclickAgent page statistics need onPause and onResume calls in pairs.
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this); // 页面统计
  }

  /**
   * EventBus delivers methods named onEventMainThread on the main thread, so applySkin can touch
   * views directly.
   */
  public void onEventMainThread(SkinChangeEvent event) {
    applySkin(event.getSkinUrl());
  }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
