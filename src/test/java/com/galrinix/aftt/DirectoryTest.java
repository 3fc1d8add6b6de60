/*
 * Checks the business directory screens against the backend, with Accounts.subscriberRule as a
 * rule around each test. The first test walks from the business type list to a type's business
 * list and on to a homepage through the intents each tap starts; the second hosts BusinessFragment
 * in a bare FragmentActivity and taps its search box. Both wait with Accounts.until until a
 * business registered under a unique name appears among the list's texts.
 */
package com.galrinix.aftt;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The business type list loads the types and, opened as the directory, a tap opens that type's businesses, a row its homepage. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {
    @Rule
    public final TestRule subscribers = Accounts.subscriberRule();

    @Test
    public void typeTapOpensItsBusinessListAndARowItsHomepage() throws Exception {
        Stand.backend();
        BusinessTypeListActivity activity = Robolectric.buildActivity(BusinessTypeListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        // The backend serves three business types; waiting for all three means the list has
        // loaded.
        Accounts.until(() -> list.getAdapter().getCount() == 3);
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusinessListActivity.class.getName(), next.getComponent().getClassName());
        // The started business list carries the first type's bean, whose id is checked against the
        // backend's first type.
        assertEquals(34L, ((com.galrinix.aftt.bean.BusinessTypeBean) next.getSerializableExtra(BusinessListActivity.EXTRA_BUSINESS_TYPE_BEAN)).getId().longValue());

        // Registering the business after the type list has loaded still lets the business list,
        // built next, find it; the modulo keeps the name short.
        String name = Accounts.register(Stand.backend(), "Kiosk" + System.nanoTime() % 100000, true).getBusiness().getName();
        BusinessListActivity businesses = Robolectric.buildActivity(BusinessListActivity.class, next).setup().get();
        View rows = businesses.findViewById(R.id.pull_to_refresh_list);
        Accounts.until(() -> Accounts.texts(rows).contains(name));
        ListView shown = ((com.handmark.pulltorefresh.library.PullToRefreshListView) rows).getRefreshableView();
        // Item positions count the header views, so adding the header count lands the click on the
        // first business row.
        shadowOf(shown).performItemClick(shown.getHeaderViewsCount());
        assertEquals(HomepageActivity.class.getName(), shadowOf(businesses).getNextStartedActivity().getComponent().getClassName());
    }

    /** The directory page (fragment.business.BusinessFragment) lists businesses by page; its search box opens the business search. */
    @Test
    public void directoryPageListsBusinessesAndSearchesBusinesses() throws Exception {
        String name = Accounts.register(Stand.backend(), "Stall" + System.nanoTime() % 100000, true).getBusiness().getName();
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, com.galrinix.aftt.fragment.business.BusinessFragment.newInstance()).commitNow();
        View list = host.findViewById(R.id.business_expand_listview);
        Accounts.until(() -> Accounts.texts(list).contains(name));
        Thread.sleep(310);
        host.findViewById(R.id.et_search_business).performClick();
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is told which search it is through the "tag_search_tag" extra,
        // expected to be 2 here.
        assertEquals(2, search.getIntExtra("tag_search_tag", 0));
    }
}
