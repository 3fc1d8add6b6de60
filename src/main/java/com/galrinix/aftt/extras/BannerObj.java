package com.galrinix.aftt.extras;

/**
 * The target of an app-action banner link, parsed from its "k=v&k=v" part (the text after
 * "AftAction://"), for example "role=b&business_id=7&action=homepage".
 * <p>
 * Pairs are read in order, so a later pair overrides an earlier one, and pairs that do not split
 * into exactly a key and a value are ignored. "action" and "role" are kept as given and stay null
 * when absent. "uid" and "business_id" set the id when the value is all digits; the id stays 0
 * otherwise. An empty value matches the digit pattern and makes parseLong throw, as in the other
 * link parsers.
 */
public class BannerObj {
    private String action;
    private String role;
    private long id;

    public BannerObj(String link) {
        String[] pairs = link.split("&");
        for (String pair : pairs) {
            String[] kv = pair.split("=");
            if (kv.length != 2) {
                continue;
            }
            String k = kv[0];
            String v = kv[1];
            if (k.equals("action")) {
                action = v;
            } else if (k.equals("role")) {
                role = v;
            } else if (k.equals("uid") || k.equals("business_id")) {
                if (v.matches("[0-9]*$")) {
                    id = Long.parseLong(v);
                }
            }
        }
    }

    public String getAction() {
        return action;
    }

    public String getRole() {
        return role;
    }

    public Long getId() {
        return id;
    }

}
