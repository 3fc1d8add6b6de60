/*
 * Keeps app settings and session data in Android SharedPreferences through static getters and
 * setters. Every method gets its preferences from BaseApplication.getApplication(), so that
 * application object must exist before any call. Most values share the others file; login, expiry,
 * video, column, close-time and configuration data each use their own file, and the page and
 * last-id helpers use the caller's string as both file name and key. Most writers commit
 * synchronously, while the publish-type writers use apply. Getters return a default when nothing
 * is stored, so only the goods-type and geo getters can return null.
 */
package com.galrinix.aftt.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.GoodsTypeBean;
import com.galrinix.aftt.location.GeoBean;
import com.galrinix.aftt.location.LocationUtil;
import com.galrinix.aftt.model.ExpireTimeModel;
import com.galrinix.aftt.model.VideoDataModel;

/**
 * Holds no fields, so all state lives in the preference files, and callers in the same process see
 * each other's writes once a commit or apply returns.
 */
public abstract class SPConfig {

    //保存登录后返回的用户信息
    public static void saveAccessToken(AccessToken token) {
        // A null token writes nothing, so any earlier login data stays in place.
        if (token != null) {
            // The uid, role and token string go through one editor and one commit, so they are
            // stored together under the keys getAccessToken reads back.
            BaseApplication.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit()
                    .putLong("tokenUid", token.getuId())
                    .putInt("roleType", token.getRoleType())
                    .putString("tokenString", token.getAccessToken()).commit();
        }
    }

    //获取保存的用户信息
    public static AccessToken getAccessToken() {

        // Always returns a new object, never null; with nothing saved it carries uid 0, an empty
        // token string and ROLE_TYPE_USER, so callers must test those values to detect a
        // logged-out state.
        AccessToken token = new AccessToken();
        SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        token.setuId(sp.getLong("tokenUid", 0));
        token.setAccessToken(sp.getString("tokenString", ""));
        token.setRoleType(sp.getInt("roleType", AccessToken.ROLE_TYPE_USER));
        return token;
    }

    //退出清除保存的Token.
    public static void logout() {
        // Clears every key in the loginInfo file, not only the three that saveAccessToken writes;
        // getAccessToken then returns its defaults.
        BaseApplication.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * 判断标签是否已选中
     */
    public static boolean isFindLines(int flag) {
        boolean ret = false;
        SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE);
        // Flag 0 reads busiFindLines and flag 1 reads proFindLines; any other flag falls back to
        // busiFindLines, and both keys default to true.
        switch (flag) {
            case 0:
                ret = sp.getBoolean("busiFindLines", true);
                break;
            case 1:
                ret = sp.getBoolean("proFindLines", true);
                break;
            default:
                ret = sp.getBoolean("busiFindLines", true);
        }
        return ret;
    }

    /**
     * 保存标签是否已选中
     */
    public static void saveFindLines(int flag, boolean state) {
        SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE);
        // Unlike isFindLines, a flag other than 0 or 1 writes nothing, so saveFindLines(2, false)
        // is dropped while isFindLines(2) still reports the busiFindLines value.
        switch (flag) {
            case 0:
                sp.edit().putBoolean("busiFindLines", state).commit();
                break;
            case 1:
                sp.edit().putBoolean("proFindLines", state).commit();
                break;
        }
    }

    /**
     * 保存是否默认进入头条页
     */
    public static void setDefaultNotShowHeadLinePage(boolean toShow) {
        // Stores toShow under the key that isDefaultShowHeadLinePage reads, so passing true makes
        // that getter return true.
        BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).edit()
                .putBoolean("SP_KEY_DEFAULT_PAGE_HEAD_LINE", toShow).commit();
    }

    /**
     * 是否默认进入头条页
     */
    public static boolean isDefaultShowHeadLinePage() {
        // Defaults to true, so the head-line page is the default until false is saved.
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE)
                .getBoolean("SP_KEY_DEFAULT_PAGE_HEAD_LINE", true);
    }

    //保存准备图片大小
    public static void savePicType(int Type) {
        BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE)
                .edit().putInt("sp_key_pic_type", Type).commit();
    }

    //获取准备图片大小
    public static int getPicType() {
        // Returns 200 when savePicType has never run.
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE)
                .getInt("sp_key_pic_type", 200);
    }


    /**
     * The caller's string names both the preference file and the key, so each distinct iswhat gets
     * its own file holding one value.
     */
    public static void savePage(String iswhat, int page) {
        BaseApplication.getApplication().getSharedPreferences(iswhat, Context.MODE_PRIVATE)
                .edit().putInt(iswhat, page).commit();
    }

    public static int getPage(String iswhat) {
        // Returns 0 for a name that has never been saved.
        return BaseApplication.getApplication().getSharedPreferences(iswhat, Context.MODE_PRIVATE).getInt(iswhat, 0);
    }

    public static void saveLastId(String iswhat, long id) {
        // Uses the same file-and-key scheme as savePage, so one iswhat should hold either a page
        // or a last id, because SharedPreferences throws ClassCastException when getInt meets a
        // stored long or getLong meets a stored int.
        BaseApplication.getApplication().getSharedPreferences(iswhat, Context.MODE_PRIVATE)
                .edit().putLong(iswhat, id).commit();
    }

    public static long getLastId(String iswhat) {
        return BaseApplication.getApplication().getSharedPreferences(iswhat, Context.MODE_PRIVATE).getLong(iswhat, 0);
    }

    public static void clearLastId(String iswhat) {
        // Clears the whole file named iswhat, so a page saved under the same name with savePage is
        // removed as well.
        BaseApplication.getApplication().getSharedPreferences(iswhat, Context.MODE_PRIVATE).edit().clear().commit();
    }

    //保存模板 背景及修改时间
    public static void saveSkinInfo(long skinId, long skinVs, String skinPath) {
        // Id, version and path are written in one commit, so getSkinId, getSkinVs and getSkinPath
        // read a matching set.
        BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE)
                .edit().putLong("skinid", skinId).putLong("skinvs", skinVs).putString("skinpath", skinPath).commit();
    }

    //获取模板ID
    public static long getSkinId() {
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).getLong("skinid", 0);
    }

    //获取模板修改时间，用于判断是否需要替换
    public static long getSkinVs() {
        // Returns 0 when no skin info has been saved.
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).getLong("skinvs", 0);
    }

    //获取背景地址
    public static String getSkinPath() {
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).getString("skinpath", "");
    }

    //保存分类
    public static void saveMainType(long typeid, String typename, long mainType) {
        // Id, name and selection are written in one commit; the selection is a separate value that
        // getMainTypeSelected reads.
        BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE)
                .edit().putLong("maintypeid", typeid).putString("maintypename", typename)
                .putLong("maintypeselect", mainType).commit();
    }

    //获取分类
    public static long getMainType() {
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).
                getLong("maintypeid", 0);
    }

    //获取分类名称
    public static String getMainTypeName() {
        // Falls back to the fixed label 所有类目 when no name has been saved.
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).
                getString("maintypename", "所有类目");
    }

    public static long getMainTypeSelected() {
        // Defaults to -1 rather than 0, so callers can tell a selection that was never saved from
        // a saved selection of 0.
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).
                getLong("maintypeselect", -1);
    }

    //保存是否第一次加载
    public static void saveFirstLoad(boolean state) {
        // isFirstLoad reads true until this stores false; the flag sits in its own FIRSTPATH file,
        // so logout leaves it untouched.
        BaseApplication.getApplication().getSharedPreferences("FIRSTPATH", Context.MODE_PRIVATE)
                .edit().putBoolean("SP_KEY_FIRST", state).commit();
    }

    //获取是否首次加载
    public static boolean isFirstLoad() {
        return BaseApplication.getApplication().
                getSharedPreferences("FIRSTPATH", Context.MODE_PRIVATE).getBoolean("SP_KEY_FIRST", true);
    }


    //保存是否自动换肤
    public static void saveAutoSkin(boolean state) {
        BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE)
                .edit().putBoolean("autoskin", state).commit();
    }

    //获取是否自动换肤
    public static boolean getIsAutoSkin() {
        // Defaults to true, so automatic skin change is on until false is saved.
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE)
                .getBoolean("autoskin", true);
    }

    //保存是第一次切换自定义分类
    public static void saveFirstChooseType() {
        // Takes no argument and only ever stores false, so isFirstChooseType moves from its
        // default true to false once, and nothing here sets it back.
        BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).edit().putBoolean("firstchoosetype", false).commit();
    }

    //获取是第一次切换自定义分类
    public static boolean isFirstChooseType() {
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).getBoolean("firstchoosetype", true);
    }


    //服务QQ
    public static void saveServiceQQ(String qq) {
        BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE)
                .edit().putString("serviceqq", qq).commit();
    }

    //获取服务QQ
    public static String getServiceQQ() {
        // Returns an empty string when no contact has been saved.
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE)
                .getString("serviceqq", "");
    }

    //保存过滤条件
    public static void saveSifter(long typeid, String typename, long value, int index) {
        // All four filter fields go in one commit; saveSifValue later changes only the value and
        // keeps the type id, name and index.
        BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE)
                .edit().putLong("siftypeid", typeid).putString("siftypename", typename).putLong("sifvalue", value)
                .putInt("sifindex", index).commit();
    }

    //保存过滤条件
    public static void saveSifValue(long value) {
        BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE)
                .edit().putLong("sifvalue", value).commit();
    }

    //获取过滤条件值
    public static long getSifTypeId() {
        // Defaults to -1 to mark that no filter type was saved, while the value and index default
        // to 0 and the name to an empty string.
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE)
                .getLong("siftypeid", -1);
    }

    //获取过滤条件值
    public static String getSifTypeName() {
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE)
                .getString("siftypename", "");
    }

    //获取过滤条件值
    public static long getSifValue() {
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE)
                .getLong("sifvalue", 0);
    }

    //获取过滤条件值
    public static int getSifIndex() {
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE)
                .getInt("sifindex", 0);
    }

    //保存列数
    public static void saveColumn(int column) {
        // The column count lives in its own column file; getColumn returns 1 when it is unset.
        BaseApplication.getApplication().getSharedPreferences("column", Context.MODE_PRIVATE).edit().putInt("column", column).commit();
    }

    //获取列数
    public static int getColumn() {
        return BaseApplication.getApplication().getSharedPreferences("column", Context.MODE_PRIVATE).getInt("column", 1);
    }

    //保存联系用户时间
    public static void saveCounttime(long agoTime) {
        // Stored in the fileTime file under agoTime; getCountTime returns 0 when it is unset.
        BaseApplication.getApplication().getSharedPreferences("fileTime", Context.MODE_PRIVATE).edit().putLong("agoTime", agoTime).commit();
    }

    //获取联系用户时间
    public static long getCountTime() {
        return BaseApplication.getApplication().getSharedPreferences("fileTime", Context.MODE_PRIVATE).getLong("agoTime", 0);
    }

    //保存到期时间
    public static void saveExpireTime(ExpireTimeModel data) {
        // A null model writes nothing; otherwise the three time strings are written together in
        // one commit.
        if (data != null)
            BaseApplication.getApplication().getSharedPreferences("expireTime", Context.MODE_PRIVATE).edit()
                    .putString("eComeinTime", data.geteComeinTime())
                    .putString("eLicenseTime", data.geteLicenseTime())
                    .putString("eBannerExpiredTime", data.geteBannerExpiredTime())
                    .commit();
    }

    //获取到期时间
    public static ExpireTimeModel getExpireTime() {
        // Always returns a new model, and each unsaved field is an empty string rather than null.
        ExpireTimeModel model = new ExpireTimeModel();
        SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences("expireTime", Context.MODE_PRIVATE);
        model.seteComeinTime(sp.getString("eComeinTime", ""));
        model.seteLicenseTime(sp.getString("eLicenseTime", ""));
        model.seteBannerExpiredTime(sp.getString("eBannerExpiredTime", ""));
        return model;
    }

    //保存视频及封面数据
    public static void saveVideoData(VideoDataModel data) {
        // There is no null check here, so data must be non-null or the getter calls throw
        // NullPointerException.
        BaseApplication.getApplication().getSharedPreferences("videoData", Context.MODE_PRIVATE).edit()
                .putBoolean("isvideo", data.getIsVideo())
                .putString("videopath", data.getVideoPath())
                .putString("imgpath", data.getImgPath())
                .commit();
    }

    //获取视频及封面数据
    public static VideoDataModel getVideoData() {
        // Always returns a new model, with isVideo false and empty paths when nothing is saved.
        VideoDataModel model = new VideoDataModel();
        SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences("videoData", Context.MODE_PRIVATE);
        model.setisVideo(sp.getBoolean("isvideo", false));
        model.setVideoPath(sp.getString("videopath", ""));
        model.setImgPath(sp.getString("imgpath", ""));
        return model;
    }


    /**
     * 判断是否是第一次启动应用
     */
    public static boolean isFirstStartApp() {
        // Stays true until saveFirstApp stores false, and nothing here resets it.
        boolean isFirstStartApp = BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE)
                .getBoolean("SP_KEY_FIRST_START_APP", true);
        return isFirstStartApp;
    }

    /**
     * 保存已启动过应用的状态
     */
    public static void saveFirstApp() {
        BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).edit().putBoolean("SP_KEY_FIRST_START_APP", false).commit();
    }

    /**
     * 保存最近打开搜索主页面
     *
     * @param screenType 页面类型
     */
    public static void saveLastScree(int screenType) {
        BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).edit().putInt("SP_KEY_LAST_SCREEN_TYPE", screenType).commit();
    }

    /**
     * 最近打开搜索主页面
     *
     * @return 页面类型，默认为2
     */
    public static int getLastScree() {
        // Returns 2 when saveLastScree has never run.
        int lastScreen = BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE)
                .getInt("SP_KEY_LAST_SCREEN_TYPE", 2);
        return lastScreen;
    }

    /**
     * 标记头像修改
     */
    public static void saveUserPicUrl(String url) {
        // Kept in the others file, so logout does not clear it; getUserPicUrl returns an empty
        // string when unset.
        BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).edit().putString("SP_KEY_USER_PIC_URL", url).commit();
    }
    public static String getUserPicUrl() {
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).getString("SP_KEY_USER_PIC_URL", "");
    }



    /**
     * 标记网络设置
     */
    public static void saveNetType(int type) {
        BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).edit().putInt("sp_key_net_type", type).commit();
    }
    public static int getNetType() {
        // Returns 1 when saveNetType has never run.
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).getInt("sp_key_net_type", 1);
    }

    /**
     * 记录登录用户
     *
     * @param tel
     */
    public static void saveLoginName(String tel) {
        // Kept in the others file rather than loginInfo, so logout leaves the saved name in place;
        // getLoginName returns an empty string when unset.
        BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).edit().putString("SP_KEY_LOGIN_NAME", tel).commit();
    }

    public static String getLoginName() {
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).getString("SP_KEY_LOGIN_NAME", "");
    }


    public static String getLoginPassWork() {
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).getString("sp_key_login_pass_work", "");
    }

    /**
     * 记录登录用户,密码
     *
     * @param word
     */
    public static void saveLoginPassWork(String word) {
        // Also kept in the others file, so logout does not remove it; getLoginPassWork returns an
        // empty string when unset.
        BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).edit().putString("sp_key_login_pass_work", word).commit();
    }

    /**
     * 首次安装判断：是否首次曝光
     */
    public static boolean isFirstExpose() {
        // Stays true until saveFirtExpose stores false.
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).getBoolean("SP_KEY_FIRST_EXPOSE", true);
    }
    public static void saveFirtExpose() {
        BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).edit().putBoolean("SP_KEY_FIRST_EXPOSE", false).commit();
    }

    /**
     * 获取最后一次选择的发布货物类型，没有时返回null
     */
    public static GoodsTypeBean getLastChoosedPublishGoodsType() {
        GoodsTypeBean ret = null;
        SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE);
        long typeId = sp.getLong("SP_KEY_LAST_PUBLISH_GOODS_TYPE_ID", 0L);
        // Only a positive id counts as a saved type, so an id of 0 or less gives null; the name is
        // read with a null default and may still be null.
        if (typeId > 0) {
            ret = new GoodsTypeBean();
            ret.setType_id(typeId);
            ret.setType_name(sp.getString("SP_KEY_LAST_PUBLISH_GOODS_TYPE_NAME", null));
        }
        return ret;
    }
    public static void savePublishGoodsType(GoodsTypeBean info) {
        if (info != null) {
            SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE);
            // A null bean writes nothing; apply updates the in-memory values at once and writes to
            // disk in the background, so a read right after sees the new type.
            sp.edit().putLong("SP_KEY_LAST_PUBLISH_GOODS_TYPE_ID", info.getType_id())
                    .putString("SP_KEY_LAST_PUBLISH_GOODS_TYPE_NAME", info.getType_name())
                    .apply();
        }
    }

    /**
     * 保存当前经纬度，存为 "lat,lng"
     */
    public static void saveLongitudeAndLatitude(double lng, double lat) {
        SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE);
        // The old pair is removed first in its own commit, so an invalid location leaves no
        // coordinates rather than stale ones.
        sp.edit().remove("SP_KEY_GEO_LAT_LNG").commit();
        if (LocationUtil.isLocationValid(lat, lng)) {
            // Latitude is stored first: for lng 116.4 and lat 39.9 the string is 39.9,116.4.
            sp.edit().putString("SP_KEY_GEO_LAT_LNG", lat + "," + lng).commit();
        }
    }

    public static GeoBean getLongitudeAndLatitude() {
        GeoBean ret = null;
        SharedPreferences sp = BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE);
        String latlng = sp.getString("SP_KEY_GEO_LAT_LNG", null);
        // Returns null when nothing is saved; the first part is passed to GeoBean first and the
        // second part second, in the stored latitude-then-longitude order, and Double.valueOf
        // throws NumberFormatException on a part that is not a number.
        if (latlng != null && latlng.contains(",")) {
            String splites[] = latlng.split(",");
            ret = new GeoBean(Double.valueOf(splites[0]), Double.valueOf(splites[1]));
        }

        return ret;
    }



    /**
     * 保存当前城市 GeoBean
     */
    public static void saveGeoBean(GeoBean info) {
        Context context = BaseApplication.getApplication();
        // Returns without writing anything when the application context or the bean is null.
        if (context == null || info == null) {
            return;
        }
        String city = "";
        String province = "";
        String area = "";
        if (info.getCity() != null) {
            // String.replace removes every 市 from the city, and below every 省 from the province; a
            // null name is stored as an empty part.
            city = info.getCity().replace("市", "");
        }
        if (info.getProvince() != null) {
            province = info.getProvince().replace("省", "");
        }
        String location = info.getLocation();
        // The area is the text between the first 市 and the next 区 after it. For A省B市C区D路, 市 is at
        // index 3, so cityIndex is 4; 区 is found at 5, so the area is C. If no 区 follows, indexOf
        // gives -1, and a 区 right after 市 gives an empty range; both leave the area empty.
        if (location != null && location.contains("市") && location.contains("区")) {
            int cityIndex = location.indexOf("市") + 1;
            int areaIndex = location.indexOf("区", cityIndex);
            if (areaIndex > cityIndex && areaIndex <= location.length()) {
                area = location.substring(cityIndex, areaIndex);
            }
        }
        // Stored as province,city,area; getGeoBean needs exactly three comma-separated parts, so a
        // comma inside any name makes the saved value unreadable there.
        context.getSharedPreferences("others", Context.MODE_PRIVATE).edit().putString("SP_KEY_GEO_BEAN",
                province + "," + city + "," + area).commit();

        // Coordinates go to a separate key through saveLongitudeAndLatitude, which clears them
        // when LocationUtil rejects them, so names can stay stored without coordinates.
        saveLongitudeAndLatitude(info.getLongitude(), info.getLatitude());

    }
    public static GeoBean getGeoBean() {
        GeoBean ret = null;
        Context context = BaseApplication.getApplication();
        String value = context.getSharedPreferences("others", Context.MODE_PRIVATE).getString("SP_KEY_GEO_BEAN", null);
        if (!TextUtils.isEmpty(value) && value.contains(",")) {
            // The -1 limit keeps empty trailing parts, so P,C, still splits into three with an
            // empty area; any other part count returns null.
            String[] splits = value.split(",", -1);
            if (splits.length == 3) {
                // Coordinates are optional: when none are saved, a no-argument GeoBean is built
                // and only the three names are set.
                GeoBean geo = getLongitudeAndLatitude();
                if(geo != null){
                    ret = new GeoBean(geo.getLatitude(), geo.getLongitude());
                } else {
                    ret = new GeoBean();
                }
                ret.setProvince(splits[0]);
                ret.setCity(splits[1]);
                ret.setArea(splits[2]);
            }
        }
        return ret;
    }

    /**
     * 记录是否已经显示过第一个Tab——标签页导航(首页引导)
     */
    public static void saveHomeGuide() {
        // Only ever stores true; isHomeGuide defaults to false, so it stays false until this runs
        // once.
        BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).edit().putBoolean("SP_KEY_HOME_GUIDE", true).commit();
    }
    public static boolean isHomeGuide() {
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE)
                .getBoolean("SP_KEY_HOME_GUIDE", false);
    }

    /**
     * 记录是否已经显示过发布页(发布引导)
     */
    public static void savePublishGuide() {
        // Only ever stores true; isPublishGuide defaults to false until this runs.
        BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).edit().putBoolean("SP_KEY_PUBLISH_GUIDE", true).commit();
    }
    public static boolean isPublishGuide() {
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE)
                .getBoolean("SP_KEY_PUBLISH_GUIDE", false);
    }

    /**
     * 是否第四项标签已选择状态
     */
    public static void saveTabSelectFour(boolean isSelected) {
        // isTabSelectFour returns false until a value has been saved.
        BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE).edit().putBoolean("SP_KEY_TAB_FOUR", isSelected).commit();
    }
    public static boolean isTabSelectFour() {
        return BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE)
                .getBoolean("SP_KEY_TAB_FOUR", false);
    }

    public static boolean getDefaultpageconfigure() {
        // Stays false until setDefaultpageconfigure stores true in the CONFIGURE_INFO file;
        // nothing here resets it.
        return BaseApplication.getApplication().getSharedPreferences("CONFIGURE_INFO", Context.MODE_PRIVATE).getBoolean("SP_KEY_DEFAULT_PAGE_CONFIGURE", false);
    }

    public static void setDefaultpageconfigure() {
        BaseApplication.getApplication().getSharedPreferences("CONFIGURE_INFO", Context.MODE_PRIVATE).edit().putBoolean("SP_KEY_DEFAULT_PAGE_CONFIGURE", true).commit();
    }
    //关闭应用程序的时间
    public static void saveCloseTime(long time) {
        BaseApplication.getApplication().getSharedPreferences("CloseTime", Context.MODE_PRIVATE)
                .edit().putLong("CloseTime", time).commit();
    }

    //获取关闭应用程序的时间
    public static long getCloseTime() {
        // Returns 30000000 when no close time has been saved.
        return BaseApplication.getApplication().getSharedPreferences("CloseTime", Context.MODE_PRIVATE).getLong("CloseTime", 30000000L);
    }

    public static String getPicturePath() {
        // Returns an empty string when no path has been saved.
        return BaseApplication.getApplication().getSharedPreferences("CONFIGURE_INFO", Context.MODE_PRIVATE).getString("SP_KEY_DOWN_PATH", "");
    }


    public static void savePicturePath(String path) {
        BaseApplication.getApplication().getSharedPreferences("CONFIGURE_INFO", Context.MODE_PRIVATE)
                .edit().putString("SP_KEY_DOWN_PATH", path).commit();
    }
    /**
     * 是否发布货源购入勾选
     */
    public static boolean isLastPublishTypeBuyChecked() {
        return BaseApplication.getApplication().getSharedPreferences("others",
                Context.MODE_PRIVATE).getBoolean("SP_KEY_PUBLISH_TYPE_BUY", false);
    }

    public static void savePublishTypeBuyState(boolean checked) {
        // apply updates memory at once and writes to disk in the background, so
        // isLastPublishTypeBuyChecked sees the new state right away.
        BaseApplication.getApplication().getSharedPreferences("others", Context.MODE_PRIVATE)
                .edit().putBoolean("SP_KEY_PUBLISH_TYPE_BUY", checked).apply();
    }

    /**
     * 是否发布货源销出勾选
     */
    public static boolean isLastPublishTypeSellChecked() {
        return BaseApplication.getApplication().getSharedPreferences("others",
                Context.MODE_PRIVATE).getBoolean("SP_KEY_PUBLISH_TYPE_SELL", false);
    }
    public static void savePublishTypeSellState(boolean checked) {
        // Written with apply like the buy state; isLastPublishTypeSellChecked defaults to false
        // when nothing is saved.
        BaseApplication.getApplication().getSharedPreferences("others",
                Context.MODE_PRIVATE).edit().putBoolean("SP_KEY_PUBLISH_TYPE_SELL", checked).apply();
    }

}
