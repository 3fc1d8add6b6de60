/*
 * Tests SearchActivity's goods, product and business pages and its keyword history against the
 * test backend. setUp picks a word, registers a user and a business named with it, publishes three
 * titles holding the word and one without, and saves the user's token. Each test opens the
 * activity through open, types and taps through search, then finds a page's root with page and
 * polls its text with texts. Likes, collects and follows are then checked in the backend's
 * records, and history reads the keywords stored in the local database.
 */
package com.galrinix.aftt;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrinix.aftt.bean.FeedGoodsTagBean;
import com.galrinix.aftt.bean.IMUserBean;
import com.galrinix.aftt.bean.SearchHistoryBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.RefreshProductEvent;
import com.galrinix.aftt.fragment.search.SearchBusinessFragment;
import com.galrinix.aftt.fragment.search.SearchGoodsTypesListFragment;
import com.galrinix.aftt.fragment.search.SearchProductFragment;
import com.galrinix.aftt.im.CustomChatActivity;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import backend.Backend;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search by keyword; the goods, products and businesses pages, the keyword history and the
 * keyword checks. The stand-in holds two goods, one product and one business with the word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SearchActivityTest {
    private Backend backend;
    private String word;
    private long uid;
    private long shopId;
    private long blueId;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        // nextInt(9000) gives 0 to 8999, so the suffix runs from 1000 to 9999, for example kt4821;
        // it keeps this run's titles apart from goods published by earlier tests.
        word = "kt" + (1000 + new Random().nextInt(9000));
        JsonObject user = account(1, "u" + word);
        // The business's name holds the word, so the business page can find it.
        JsonObject shop = account(2, word + " shop");
        uid = user.getAsJsonObject("user").get("uid").getAsLong();
        shopId = shop.getAsJsonObject("business").get("id").getAsLong();
        // Two titles with the word belong to the user and one to the business; the last title
        // lacks the word, so it must never appear.
        post(user, word + " red kettle");
        // blueId is kept because the like and collect taps below are checked against this goods.
        blueId = post(user, "blue " + word + " kettle");
        post(shop, word + " deluxe");
        post(user, "unrelated teapot");
        // Saving the user's token signs the app in as that user, so likes, collects and follows
        // are recorded under uid.
        SPConfig.saveAccessToken(Accounts.token(user));
        SPConfig.saveMainType(34, "Digital", 34);
    }

    @Test
    public void goodsPageShowsTheGoodsAndLikesAndCollectsFromARow() throws Exception {
        SearchActivity activity = open(new Intent());
        search(activity, word);
        View page = page(activity, SearchGoodsTypesListFragment.class);
        // The goods page holds only the user's goods with the word; the business's goods and the
        // unrelated title stay out.
        Stand.waitUntil(() -> texts(page).contains(word + " red kettle"));
        assertTrue(texts(page).contains("blue " + word + " kettle"));
        assertFalse(texts(page).contains(word + " deluxe"));
        assertFalse(texts(page).contains("unrelated teapot"));

        // findViewById returns the first match in the page, and the wait below shows that it is
        // the row of blueId.
        page.findViewById(R.id.tv_like_count).performClick();
        page.findViewById(R.id.tv_collect_count).performClick();
        Stand.waitUntil(() -> backend.first("likes", "uid", uid, "goods_id", blueId) != null
                && backend.first("collects", "uid", uid, "goods_id", blueId) != null);
        // Once both records exist, pending work and 100 ms are run so that the row shows its new
        // like count of 1.
        Stand.settle();
        Stand.advance(100);
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_like_count)).getText().toString());
    }

    @Test
    public void productPageShowsTheProductAndChatsWithItsOwner() throws Exception {
        // The find tab opens search on the product page (tag_search_tag 1).
        SearchActivity activity = open(new Intent().putExtra(SearchActivity.TAG_SEARCH_TAG, 1));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_search_content);
        // TAG_SEARCH_TAG 1 puts the pager on index 1 before any search.
        assertEquals(1, pager.getCurrentItem());
        search(activity, word);
        View page = page(activity, SearchProductFragment.class);
        Stand.waitUntil(() -> texts(page).contains(word + " deluxe"));
        // The product page lists the business's goods and not the user's.
        assertFalse(texts(page).contains(word + " red kettle"));

        page.findViewById(R.id.collect).performClick();
        // The chat starts after the tap returns, so the test waits for a started intent before
        // taking it.
        Stand.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat target's aft_uid is the business id, not the business account's user uid.
        assertEquals(shopId, ((IMUserBean) chat.getSerializableExtra(CustomChatActivity.ExtraTarget)).getAft_uid());
    }

    /** A collect made elsewhere (e.g. the detail screen) reaches the product page before any search. */
    @Test
    public void collectEventBeforeAnySearchFailsNoSubscriber() throws Exception {
        open(new Intent().putExtra(SearchActivity.TAG_SEARCH_TAG, 1));
        FeedGoodsModel model = GoodsStand.feed(blueId, SPConfig.getAccessToken());
        model.getGoods().setIs_collected(true);
        Failures failures = new Failures();
        // With Failures registered, an exception thrown by any subscriber of the event arrives as
        // a SubscriberExceptionEvent and is collected.
        EventBus.getDefault().register(failures);
        try {
            EventBus.getDefault().post(new RefreshProductEvent(model));
        } finally {
            // Unregistering in finally keeps Failures off the default bus, which later tests
            // share, even when post throws.
            EventBus.getDefault().unregister(failures);
        }
        // The message lists the causes, so a failure shows what the subscriber threw.
        assertTrue(failures.causes.toString(), failures.causes.isEmpty());
    }

    /** EventBus catches a subscriber's exception and reports it as this event. */
    public static class Failures {
        final List<Throwable> causes = new ArrayList<>();

        /**
         * EventBus 2 finds this handler by its public onEvent name, which is also why the class is
         * public.
         */
        public void onEvent(SubscriberExceptionEvent event) {
            causes.add(event.throwable);
        }
    }

    @Test
    public void businessPageShowsTheBusinessAndFollowsIt() throws Exception {
        SearchActivity activity = open(new Intent());
        activity.findViewById(R.id.tv_search_business).performClick();
        // The business tab moves the pager to index 2 before searching.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_search_content)).getCurrentItem());
        search(activity, word);
        View page = page(activity, SearchBusinessFragment.class);
        Stand.waitUntil(() -> texts(page).contains(word + " shop"));

        page.findViewById(R.id.btn_attention_contact).performClick();
        Stand.waitUntil(() -> backend.first("attentions", "uid", uid, "attention_id", shopId) != null);
        Stand.settle();
        Stand.advance(100);
        // After the follow is stored and pending work has run, the button shows the followed
        // label.
        assertEquals("已关注", ((TextView) page.findViewById(R.id.btn_attention_contact)).getText().toString());
    }

    @Test
    public void historyShowsEarlierWordsSearchesATappedOneAndClears() throws Exception {
        SearchActivity first = open(new Intent());
        EditText input = (EditText) first.findViewById(R.id.et_search_keyword);
        input.setText(word);
        // The keyboard's send action, rather than the button, stores the word; the first activity
        // is then finished so the second starts afresh.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Stand.waitUntil(() -> history().contains(word));
        first.finish();

        SearchActivity again = open(new Intent());
        ListView history = (ListView) again.findViewById(R.id.history_list);
        // With an empty input the new activity shows the stored words.
        assertEquals(View.VISIBLE, history.getVisibility());
        assertTrue(texts(history).contains(word));
        // The clicked position is the word's index in the stored list, so this relies on the list
        // showing the keywords in stored order.
        shadowOf(history).performItemClick(history().indexOf(word));
        Stand.advance(1000);
        // Tapping a history item hides the list, fills the input with the word and runs the
        // search.
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(word, ((EditText) again.findViewById(R.id.et_search_keyword)).getText().toString());
        View page = page(again, SearchGoodsTypesListFragment.class);
        Stand.waitUntil(() -> texts(page).contains(word + " red kettle"));

        ((EditText) again.findViewById(R.id.et_search_keyword)).setText("");
        // Emptying the input brings the history list back.
        assertEquals(View.VISIBLE, history.getVisibility());
        // The list's last child is taken as its clear entry: tapping it hides the list and empties
        // the store.
        history.getChildAt(history.getChildCount() - 1).performClick();
        assertEquals(View.GONE, history.getVisibility());
        Stand.waitUntil(() -> history().isEmpty());
    }

    @Test
    public void tagFromTheIntentIsSearchedAtOnce() throws Exception {
        FeedGoodsTagBean tag = new FeedGoodsTagBean();
        tag.setTag_name(word);
        // A tag passed under TAG_SEARCH_KEY is searched with no typing or tap; advancing 1000 ms
        // lets that search run.
        SearchActivity activity = open(new Intent().putExtra(SearchActivity.TAG_SEARCH_KEY, tag));
        Stand.advance(1000);
        View page = page(activity, SearchGoodsTypesListFragment.class);
        Stand.waitUntil(() -> texts(page).contains(word + " red kettle"));
    }

    @Test
    public void emptyOrLongKeywordSearchesNothing() throws Exception {
        SearchActivity activity = open(new Intent());
        EditText input = (EditText) activity.findViewById(R.id.et_search_keyword);
        // Spaces alone count as an empty keyword and set an error on the input.
        search(activity, "  ");
        assertEquals("请输入关键字", input.getError().toString());
        // abcdefghij has ten characters and is refused with a toast, so keywords of ten or more
        // characters are never searched.
        search(activity, "abcdefghij");
        assertEquals("搜索关键字不能多于10位数", ShadowToast.getTextOfLatestToast());
        Stand.settle();
        // Settling first lets any store of the refused word happen before the history is checked.
        assertFalse(history().contains("abcdefghij"));
        assertFalse(texts(page(activity, SearchGoodsTypesListFragment.class)).contains(word + " red kettle"));
    }

    private SearchActivity open(Intent intent) throws Exception {
        // setClass fills in the component, so each test's intent only needs its extras.
        intent.setClass(RuntimeEnvironment.getApplication(), SearchActivity.class);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Typing or tapping starts only once the search button is enabled.
        Stand.waitUntil(() -> activity.findViewById(R.id.btn_search).isEnabled());
        return activity;
    }

    private static void search(SearchActivity activity, String keyword) throws Exception {
        ((TextView) activity.findViewById(R.id.et_search_keyword)).setText(keyword);
        activity.findViewById(R.id.btn_search).performClick();
        // Advancing the clock 1000 ms runs the delayed tasks posted by the click.
        Stand.advance(1000);
    }

    /** The stored keywords, oldest first (the store outlives a test). */
    private static List<String> history() {
        List<String> out = new ArrayList<>();
        for (SearchHistoryBean bean : DBHelper.getInstance().listHistoryRecorders()) {
            out.add(bean.getKeyword());
        }
        return out;
    }

    /**
     * Returns the root view of the first attached fragment of the type, or null when there is
     * none.
     */
    private static View page(SearchActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Gathers the text of every TextView under the view, depth first; EditText and Button views
     * count too, since they extend TextView.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** A new account of the role (1 user, 2 business), signed in. */
    private JsonObject account(int role, String name) throws Exception {
        // The phone is 139 plus eight digits from 10000000 to 99999998, so two accounts rarely
        // share one.
        return Accounts.register(backend, "139" + (10000000 + new Random().nextInt(89999999)), name, "pw", role);
    }

    /** Publishes goods of the Phones type under the title; returns their id. */
    private long post(JsonObject login, String title) throws Exception {
        // The token comes from the registration's accessToken, and the id field of the
        // /publish/create response is returned.
        return Accounts.call(backend, "/publish/create", login.get("accessToken").getAsString(), "title", title, "typeId", "3401")
                .get("id").getAsLong();
    }
}
