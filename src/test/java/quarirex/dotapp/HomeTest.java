package quarirex.dotapp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import quarirex.dotapp.fragments.HomeFragment;
import quarirex.dotapp.objects.ProductItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeTest extends MallTest {

    @Test
    public void dealsFillTwoARowWithTheOddLastAlone() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        final LinearLayout promos = page(main, HomeFragment.class).findViewById(R.id.ln_promos);
        // Rows are added only once Volley's reply is handled on the main looper, so the test waits
        // for the first one.
        waitUntil(() -> promos.getChildCount() > 0);

        // seven deals of the day: three pairs and one alone
        assertEquals(4, promos.getChildCount());
        View first = promos.getChildAt(0);
        assertEquals("120", ((TextView) first.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("Wool Coat", ((TextView) first.findViewById(R.id.tv_description)).getText().toString());
        assertEquals("45", ((TextView) first.findViewById(R.id.tv_price2)).getText().toString());
        assertEquals("Summer Dress", ((TextView) first.findViewById(R.id.tv_description2)).getText().toString());
        assertTrue(shown(first.findViewById(R.id.ln_second)));
        // The lone last row keeps its second slot INVISIBLE, checked exactly because shown() would
        // also be false for GONE.
        assertEquals(View.INVISIBLE, promos.getChildAt(3).findViewById(R.id.ln_second).getVisibility());

        page(main, HomeFragment.class).findViewById(R.id.img_top_deal).performClick();
        ProductDetailsActivity details = (ProductDetailsActivity) follow(main);
        assertEquals(1, details.productItem.getId());
        assertEquals("Atelier Nord", details.storeObject.getShop_name());
    }

    @Test
    public void serverDownShowsErrorAndRetryLoads() throws Exception {
        mallDown();
        MainActivity main = launch(MainActivity.class, null);
        View home = page(main, HomeFragment.class);
        final View error = home.findViewById(R.id.error_view);
        final LinearLayout promos = home.findViewById(R.id.ln_promos);
        waitUntil(() -> shown(error));
        assertFalse(shown(home.findViewById(R.id.ln_home)));

        mallUp();
        home.findViewById(R.id.btn_retry).performClick();
        waitUntil(() -> promos.getChildCount() == 4);
        assertFalse(shown(error));
        assertTrue(shown(home.findViewById(R.id.ln_home)));
    }

    /**
     * Home's view made again, as a pager does with a page it let go, holds each deal once, and
     * its hearts are repainted when the launcher comes back.
     */
    @Test
    public void aRemadeViewBuildsEachDealOnce() throws Exception {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = launcher.get();
        waitUntil(() -> ((LinearLayout) page(main, HomeFragment.class).findViewById(R.id.ln_promos)).getChildCount() == 4);
        // Detaching and then attaching with commitNow destroys the fragment's view and builds a
        // new one at once, while the fragment object stays the same.
        main.getSupportFragmentManager().beginTransaction().detach(main.homeFragment).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(main.homeFragment).commitNow();
        // ln_promos is looked up in the new view; four rows rather than eight show that the deals
        // were not added twice.
        final LinearLayout promos = page(main, HomeFragment.class).findViewById(R.id.ln_promos);
        waitUntil(() -> promos.getChildCount() > 0);
        assertEquals(4, promos.getChildCount());
        // Pausing and resuming runs the launcher's onResume, which refreshes the hearts in the
        // remade view; no heart was set here, so the last deal's heart stays empty.
        launcher.pause().resume();
        assertFalse(filled((ImageView) promos.getChildAt(3).findViewById(R.id.ic_heart)));
    }

    @Test
    public void dealsWithNoTopDealStillFillTheirRows() throws Exception {
        mallDown();
        MainActivity main = launch(MainActivity.class, null);
        main.homeFragment.jsonToArray(new JSONObject().put("deals_of_day", new JSONArray().put(new JSONObject().put("id", 5)))
                .put("top_deals", new JSONArray()).put("shops", new JSONObject()));
        // One deal, an empty top_deals and no shops still yield one row, checked at once because
        // jsonToArray is called directly.
        assertEquals(1, ((LinearLayout) page(main, HomeFragment.class).findViewById(R.id.ln_promos)).getChildCount());
    }

    /**
     * A heart set on Home shows in the product grid, one taken off there and one set on the
     * product page show on Home when the launcher comes back.
     */
    @Test
    public void favouritesAreTheSameOnEveryScreen() throws Exception {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = launcher.get();
        final LinearLayout promos = page(main, HomeFragment.class).findViewById(R.id.ln_promos);
        waitUntil(() -> promos.getChildCount() > 0);
        ImageView woolCoat = promos.getChildAt(0).findViewById(R.id.ic_heart);
        ImageView summerDress = promos.getChildAt(0).findViewById(R.id.ic_heart2);
        woolCoat.performClick();
        assertTrue(filled(woolCoat));
        // Favorites are saved with the product id as a quoted key, so product 1 shows as "1".
        assertTrue(favorites().contains("\"1\""));
        // The launcher is paused and stopped as when another screen covers it, and both heart
        // views are kept for the checks after it comes back.
        launcher.pause().stop();

        final ItemsListActivity grid = launch(ItemsListActivity.class, intent(ItemsListActivity.class).putExtra("type", "products"));
        waitUntil(() -> grid.itemsList.size() == 10);
        RecyclerView list = grid.findViewById(R.id.list);
        // The grid has one row ahead of its items, so row 1 shows itemsList index 0, which is
        // product 1, the one whose heart Home set.
        ImageView gridHeart = row(list, 1).findViewById(R.id.ic_heart);
        assertEquals(1, ((ProductItem) grid.itemsList.get(0)).getId());
        assertTrue(filled(gridHeart));
        gridHeart.performClick();
        assertFalse(filled(gridHeart));
        assertFalse(favorites().contains("\"1\""));

        // Row 3 is itemsList index 2, product 3, the Summer Dress.
        row(list, 3).performClick();
        ProductDetailsActivity details = (ProductDetailsActivity) follow(grid);
        assertEquals(3, details.productItem.getId());
        details.findViewById(R.id.img_fav).performClick();
        assertTrue(filled((ImageView) details.findViewById(R.id.img_fav)));

        // Restarting and resuming runs onResume, so Home repaints from the saved favorites: the
        // coat's heart was taken off in the grid, and the dress's was set on the product page.
        launcher.restart().resume();
        assertFalse(filled(woolCoat));
        assertTrue(filled(summerDress));
    }
}
