/*
 * Turns a tapped banner's link into navigation, after logging an analytics click event. Links
 * starting with "http" open in the in-app web view. Links with the AftAction scheme, in any of
 * four letter cases, are parsed into an AdTarget whose id and type decide whether HomepageActivity
 * shows a business or a user. A single key=value pair goes through the two-argument AdTarget
 * constructor. An &-joined list must hold an entry whose value is "homepage", and the whole list
 * is then parsed by the string constructor. Empty links and links of any other form do nothing.
 */
package com.galrinix.aftt.utils;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.galrinix.aftt.HomepageActivity;
import com.galrinix.aftt.WebviewActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.model.BannerModel;
import com.umeng.analytics.MobclickAgent;

public class CarouselAdUtils {

    public static void setBannerData(BannerModel bannerModel, Fragment fragment) {
        MobclickAgent.onEvent(fragment.getContext(), "Ad_Click_001");
        String link = bannerModel.getLink();
        Log.e("link", "--------------------------------------------" + link);
        if (!TextUtils.isEmpty(link)) {
            // startsWith("http") also accepts https links.
            if (link.startsWith("http")) {
                Intent intent = new Intent(BaseApplication.getApplication(), WebviewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ARG_URL", link);
                fragment.startActivity(intent);
            } else if (link.startsWith("AftAction") || link.startsWith("aftAction") || link.startsWith("aftaction") || link.startsWith("AFTACTION")) {
                link = link.substring("AftAction://".length());
                if (!link.contains("&")) {
                    if (link.startsWith("business_id") || link.startsWith("uid")) {
                        String[] arr = link.split("=");
                        // Exactly one '=' is expected; "uid=42" splits into ["uid", "42"].
                        if (arr.length == 2) {
                            String id = arr[1];
                            // matches() tests the whole id, so a value such as "42a" is skipped
                            // and nothing opens.
                            if (id.matches("[0-9]*$")) {
                                // Type becomes "b" or "uid", so startHomepage takes the branch
                                // matching the link key.
                                AdTarget adTarget = new AdTarget(Long.parseLong(id), link.startsWith("business_id"));
                                startHomepage(adTarget, fragment);
                            }
                        }
                    }

                } else {
                    String[] arr = link.split("&");
                    for (String s : arr) {
                        String[] entry = s.split("=");
                        // For "role=uid&uid=42&page=homepage" the third entry matches, and the
                        // whole string, not just that entry, is handed to AdTarget.
                        if (entry.length == 2 && entry[1].equals("homepage")) {
                            startHomepage(new AdTarget(link), fragment);
                        }
                    }
                }
            }
        }
    }

    /**
     * The same id goes into HomepageExtras as the uid and also into a BusinessBean or UserBean,
     * and the activity is then started through the fragment.
     */
    private static void startHomepage(AdTarget adTarget, Fragment fragment) {
        Intent intent = new Intent(BaseApplication.getApplication(), HomepageActivity.class);
        HomepageExtras extras = new HomepageExtras();
        extras.setUid(adTarget.getId());
        // A target built from a link with no "role" entry has a null type and takes the business branch.
        if (!"uid".equals(adTarget.getType())) {
            extras.setBusinessBean(new BusinessBean(adTarget.getId()));
        } else {
            extras.setUserBean(new UserBean(adTarget.getId()));
        }
        intent.putExtra("EXTRAS", extras);
        fragment.startActivity(intent);
    }

    /**
     * Pairs a numeric id with a type string that startHomepage compares against "uid".
     */
    private static class AdTarget {
        private String type;
        private long id;

        public AdTarget(long id, boolean isBusiness) {
            this.id = id;
            type = isBusiness ? "b" : "uid";
        }

        /**
         * Scans every key=value entry: "role" sets the type, and a digit-only uid or business_id
         * sets the id. When several keys match, the last one wins, and with no id entry the id
         * stays 0.
         */
        public AdTarget(String link) {
            String[] entries = link.split("&");
            for (String entry : entries) {
                String[] es = entry.split("=");
                if (es.length == 2) {
                    String k = es[0];
                    String v = es[1];

                    if (k.equals("role")) {
                        type = v;
                    } else if ((k.equals("uid") || k.equals("business_id")) && v.matches("[0-9]*$")) {
                        id = Long.parseLong(v);
                    }
                }
            }
        }

        public String getType() {
            return type;
        }

        public long getId() {
            return id;
        }
    }
}
