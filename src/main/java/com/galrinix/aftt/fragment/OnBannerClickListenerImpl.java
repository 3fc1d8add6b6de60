/*
 * Handles clicks on banner views whose tag is a BannerModel and sends each click either to a web
 * page or to a homepage. Links starting with "http" open in WebviewActivity. Links with the action
 * prefix, in any of four casings, are parsed into a LinkTarget, and openHomepage turns that into
 * extras for HomepageActivity holding either a business or a user. Clicks are ignored while
 * BaseUIOption reports processing.
 */
package com.galrinix.aftt.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.galrinix.aftt.HomepageActivity;
import com.galrinix.aftt.WebviewActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.model.BannerModel;
import com.galrinix.aftt.utils.BaseUIOption;
import com.umeng.analytics.MobclickAgent;

public class OnBannerClickListenerImpl implements View.OnClickListener {
    private final Fragment fragment;

    public OnBannerClickListenerImpl(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * When the URL form finds no usable pair, id stays 0 and type stays null.
     */
    private static class LinkTarget {
        private long id;
        private String type;

        /**
         * Used for the single-parameter form; type is "b" for business,
         * otherwise "uid".
         */
        public LinkTarget(long id, boolean isBusiness) {
            this.id = id;
            this.type = isBusiness ? "b" : "uid";
        }

        /**
         * Parses "k=v&k=v" pairs; pairs not split into exactly two parts are ignored, and if no
         * role is given, type follows the id key as in the single-parameter form.
         */
        public LinkTarget(String url) {
            String[] args = url.split("&");
            for (String arg : args) {
                String[] kv = arg.split("=");
                if (kv.length != 2) continue;
                String k = kv[0], v = kv[1];
                // "role" always assigns, so it overrides a type already taken from an id key,
                // while id keys set type only while it is still null. For example, "uid=5&role=b"
                // gives type "b" with id 5.
                if (k.equals("role"))
                    type = v;
                else if (k.equals("uid") || k.equals("business_id")) {
                    if (type == null)
                        type = k.equals("uid") ? "uid" : "b";
                    // Only all-digit values are parsed, so "abc" leaves id at 0. A digit string
                    // beyond the range of long makes parseLong throw NumberFormatException.
                    if (v.matches("[0-9]*$"))
                        id = Long.parseLong(v);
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

    /**
     * The id goes to setUid for both kinds. The Intent is built on the application context and
     * started through the fragment.
     */
    private void openHomepage(LinkTarget linkTarget) {
        Intent intent = new Intent(BaseApplication.getApplication(), HomepageActivity.class);
        HomepageExtras homepageExtras = new HomepageExtras();
        homepageExtras.setUid(linkTarget.getId());
        // Any type except "uid" is treated as a business, including null.
        if (!"uid".equals(linkTarget.getType())) {
            BusinessBean businessBean = new BusinessBean(linkTarget.getId());
            homepageExtras.setBusinessBean(businessBean);
        } else {
            UserBean userBean = new UserBean(linkTarget.getId());
            homepageExtras.setUserBean(userBean);
        }
        intent.putExtra("EXTRAS", homepageExtras);
        fragment.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (BaseUIOption.isProcessing())
            return;
        if (!(v.getTag() instanceof BannerModel))
            return;
        // The analytics event is recorded before the link is checked, so every click on a
        // BannerModel tag is counted, even one with an empty link.
        MobclickAgent.onEvent(fragment.getActivity(), "Ad_Click_001");
        String link = ((BannerModel) v.getTag()).getLink();
        if (!TextUtils.isEmpty(link)) {
            if (link.startsWith("http")) {
                Intent intent = new Intent(BaseApplication.getApplication(), WebviewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ARG_URL", link);
                fragment.startActivity(intent);
            } else if (link.startsWith("AftAction") || link.startsWith("aftAction") || link.startsWith("aftaction") || link.startsWith("AFTACTION")) {
                // strip the "AftAction://" scheme prefix
                link = link.substring("AftAction://".length());
                if (!link.contains("&")) {
                    if (link.startsWith("business_id") || link.startsWith("uid")) {
                        String ids[] = link.split("=");
                        if (ids.length == 2) {
                            String id = ids[1];
                            if (id.matches("[0-9]*$")) {
                                openHomepage(new LinkTarget(Long.parseLong(id), link.startsWith("business_id")));
                            }
                        }
                    }
                } else {
                    // With "&", a homepage opens only for a pair whose value is "homepage", and
                    // LinkTarget parses the whole string. Each such pair opens it once, so
                    // "page=homepage&uid=7" opens user 7 a single time.
                    String[] array = link.split("&");
                    for (String arg : array) {
                        String kv[] = arg.split("=");
                        if (kv.length == 2) {
                            if (kv[1].equals("homepage")) {
                                openHomepage(new LinkTarget(link));
                            }
                        }
                    }
                }
            }
        }
    }
}
