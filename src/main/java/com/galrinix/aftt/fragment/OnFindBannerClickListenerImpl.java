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
import com.galrinix.aftt.model.FindBannerModer;
import com.galrinix.aftt.utils.BaseUIOption;
import com.umeng.analytics.MobclickAgent;

public class OnFindBannerClickListenerImpl implements View.OnClickListener {
    private final Fragment fragment;

    /**
     * Holds the id and role parsed from an action link; role "u" means a user and anything else is
     * treated as a business by openHomepage.
     */
    private static class LinkAction
    {
        private long id;
        private String role;

        public LinkAction(String action)
        {
            // Parses key=value pairs, e.g. "uid=42&action=homepage" gives id 42 and role "u";
            // pairs without exactly one "=" are skipped.
            String[] actions = action.split("&");
            for(String s:actions)
            {
                String[] values = s.split("=");

                if(values.length==2)
                {
                    if(values[0].equals("role"))
                        this.role = values[1];
                    else if((values[0].equals("uid")||values[0].equals("business_id")))
                    {
                        if(values[1].matches("[0-9]*$"))
                        {
                            this.id = Long.parseLong(values[1]);
                            // An explicit role= pair wins only when it comes before the id pair,
                            // because this fallback runs only while role is still unset.
                            if(this.role == null)
                                this.role = values[0].equals("uid")?"u":"b";
                        }
                    }
                }

            }
        }

        /**
         * Builds the action directly for the single-pair links handled in onClick, with no string
         * parsing.
         */
        public LinkAction(long id,boolean isBusiness)
        {
            this.id = id;
            this.role = isBusiness?"b":"u";
        }

        public String getRole()
        {
            return this.role;
        }
        public long getId()
        {
            return this.id;
        }
    }

    public OnFindBannerClickListenerImpl(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        if (BaseUIOption.isProcessing()) {
            return;
        }

        if (!(v.getTag() instanceof FindBannerModer)) {
            return;
        }
        // The analytics event is sent before the link is checked, so taps on banners with empty or
        // unrecognised links are still counted.
        MobclickAgent.onEvent(fragment.getContext(), "Ad_Click_001");

        String link = ((FindBannerModer) v.getTag()).getLink();
        if (TextUtils.isEmpty(link)) {
            return;
        }

        if(link.startsWith("http"))
        {
            //Web action
            Intent i = new Intent(BaseApplication.getApplication(),WebviewActivity.class);
            // The intent is built from the application context, so it is started with
            // FLAG_ACTIVITY_NEW_TASK.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("ARG_URL",link);
            fragment.startActivity(i);
        }
        else if(link.startsWith("AftAction")||link.startsWith("aftAction")||link.startsWith("aftaction")||link.startsWith("AFTACTION"))
        {
            String action = link.substring("AftAction://".length());
            if(action.contains("&"))
            {
                //"role=b&business_id=id&action=homepage"
                //"uid=id&action=homepage&id=11"
                String[] actions = action.split("&");
                for(String s:actions)
                {
                    String[] values = s.split("=");

                    // openHomepage runs once for each pair whose value is "homepage", and each
                    // time the whole action string is parsed again.
                    if((values.length==2)&&(values[1].equals("homepage")))
                    {
                        openHomepage(new LinkAction(action));
                    }
                }
            }
            else
            {
                // Without "&" only a bare "business_id=" or "uid=" link is accepted; a business_id
                // prefix sets the business role.
                if(!(action.startsWith("business_id")||action.startsWith("uid")))
                    return;
                //"business_id=id"
                //"uid=id"
                String[] actions = action.split("=");
                if(actions.length==2)
                {
                    if(actions[1].matches("[0-9]*$"))
                        this.openHomepage(new LinkAction(Long.parseLong(actions[1]),action.startsWith("business_id")));
                }
            }
        }
    }

    private void openHomepage(LinkAction linkAction)
    {
        Intent i = new Intent(BaseApplication.getApplication(),
                HomepageActivity.class);
        HomepageExtras extras = new HomepageExtras();
        extras.setUid(linkAction.getId());

        String role = linkAction.getRole();
        // A null role also takes this branch, so the id is sent as a business unless the role is
        // exactly "u".
        if(!"u".equals(role))
        {
            extras.setBusinessBean(new BusinessBean(linkAction.getId()));
        }
        else
        {
            extras.setUserBean(new UserBean(linkAction.getId()));
        }

        i.putExtra("EXTRAS", extras);

        fragment.startActivity(i);
    }
}
