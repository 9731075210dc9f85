/*
 * Robolectric tests for the products list activity. They cover the paging grid with its header and
 * footer rows, the error view and retry, search, the filter drawer with its price seekbar and
 * colour and size dialogs, and the query link the activity builds. Most tests begin from all(),
 * which returns a list already loaded with the ALL category. They read results through ids(), in
 * the list's order. Loading runs asynchronously, so each check first waits for the wanted item
 * count and for loadingNow to be false before it asserts. The drag and choose helpers drive the
 * seekbar and the list dialogs the same way a finger would.
 */
package quarirex.dotapp;

import android.content.DialogInterface;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import quarirex.dotapp.crystalrangeseekbar.CrystalRangeSeekbar;
import quarirex.dotapp.objects.ProductItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProductListTest extends MallTest {

    /**
     * The common starting point for most tests: products with category and title ALL. It returns
     * only once at least ten items are in and no load is running, so callers can read itemsList
     * without racing the first page.
     */
    static ItemsListActivity all() throws Exception {
        final ItemsListActivity activity = launch(ItemsListActivity.class, intent(ItemsListActivity.class)
                .putExtra("type", "products").putExtra("categoryName", "ALL").putExtra("titleName", "ALL"));
        waitUntil(() -> activity.itemsList.size() >= 10 && !activity.loadingNow);
        return activity;
    }

    /**
     * Product ids in list order. Every item must be a ProductItem, or the cast throws
     * ClassCastException.
     */
    static List<Integer> ids(ItemsListActivity activity) {
        List<Integer> ids = new ArrayList<>();
        for (Object item : activity.itemsList) {
            ids.add(((ProductItem) item).getId());
        }
        return ids;
    }

    /**
     * Works only for a child of a StaggeredGridLayoutManager, since the layout params are cast to
     * that manager's type.
     */
    static boolean fullSpan(View view) {
        return ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).isFullSpan();
    }

    @Test
    public void gridPagesToTheEndWithHeaderAndFooterFullWidth() throws Exception {
        final ItemsListActivity activity = all();
        final RecyclerView grid = activity.findViewById(R.id.list);
        // Row 0 is the header, so the first two products sit at rows 1 and 2.
        View header = row(grid, 0), first = row(grid, 1), second = row(grid, 2);
        assertTrue(fullSpan(header));
        assertEquals(grid.getWidth(), header.getWidth());
        // The same top, and the second starting at or right of the first one's right edge, show
        // that the two products share a line in separate columns.
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() >= first.getRight());
        assertFalse(fullSpan(first));

        // The scroll sits inside the condition, so each check first moves the grid another 3000
        // pixels down. This scrolling drives the loading of later pages until 25 items are in and
        // idle.
        waitUntil(() -> {
            grid.scrollBy(0, 3000);
            return activity.itemsList.size() == 25 && !activity.loadingNow;
        });
        // A second scroll loop then runs until the activity flags the end of the list.
        waitUntil(() -> {
            grid.scrollBy(0, 3000);
            return activity.reachedEnd;
        });
        // A set of the 25 ids that still holds 25 shows that no product came twice across pages.
        assertEquals(25, new HashSet<>(ids(activity)).size());
        // The grid has 27 rows: the header, the 25 products and the footer. The next lines show
        // that the footer is loading_spinner_bottom and spans the full width.
        assertEquals(27, count(grid));
        assertTrue(fullSpan(row(grid, 26)));
        assertEquals(activity.loading_spinner_bottom, row(grid, 26));

        // Leather Boots, of the second page, opens with its shop
        row(grid, 1 + ids(activity).indexOf(12)).performClick();
        ProductDetailsActivity boots = (ProductDetailsActivity) follow(activity);
        assertEquals("Contact Now (Step Ahead)", ((TextView) boots.findViewById(R.id.btn_order)).getText().toString());
    }

    @Test
    public void serverDownOnAnEmptyListShowsErrorAndRetryLoads() throws Exception {
        // The server is taken down before launch, so the very first load fails.
        mallDown();
        final ItemsListActivity activity = launch(ItemsListActivity.class, intent(ItemsListActivity.class).putExtra("type", "products"));
        waitUntil(() -> shown(activity.error_view));
        // With the error shown on an empty list, the drawer's clear stays enabled and its spinner
        // stays hidden.
        assertTrue(activity.tv_drawer_clear.isEnabled());
        assertFalse(shown(activity.loading_spinner_drawer));
        mallUp();
        // After mallUp, retry must load a first page of exactly ten items and hide the error
        // again.
        activity.btn_retry.performClick();
        waitUntil(() -> activity.itemsList.size() == 10);
        assertFalse(shown(activity.error_view));
    }

    @Test
    public void searchOfTwoWordsReloadsAndCloseSearchDropsThem() throws Exception {
        final ItemsListActivity activity = all();
        // Passing true submits the query, which starts a reload. The two words must match only
        // product 21, and the title shows the query in quotes.
        activity.searchView.setQuery("red hat", true);
        waitUntil(() -> !activity.loadingNow);
        assertEquals("[21]", ids(activity).toString());
        assertEquals("\"red hat\"", activity.mTitle.getText().toString());
        assertTrue(activity.close_search.isVisible());

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.close_search, 0);
        waitUntil(() -> activity.itemsList.size() >= 10 && !activity.loadingNow);
        assertEquals("ALL", activity.mTitle.getText().toString());
        assertEquals(1, (int) ids(activity).get(0));
    }

    /**
     * Presses, moves and releases at the bar's vertical middle, with event times of 0, 5 and 10
     * ms. The x values are in the bar's own coordinates, so 0 and getWidth() are its two ends.
     */
    static void drag(CrystalRangeSeekbar bar, float fromX, float toX) {
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, toX, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, bar.getHeight() / 2f, 0));
    }

    /**
     * Works on the newest dialog, which must be an AlertDialog with a list. It clicks the row at
     * position, passing position also as the id, then confirms with the positive button and
     * settles.
     */
    static void choose(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        choices.performItemClick(choices.getAdapter().getView(position, null, choices), position, position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void filtersPriceColorsAndSizesThenClear() throws Exception {
        final ItemsListActivity activity = all();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The filter label opens the right-hand drawer; slide runs before the open check.
        activity.tv_filter.performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));

        activity.ln_price.performClick();
        settle();
        AlertDialog price = (AlertDialog) ShadowDialog.getLatestDialog();
        CrystalRangeSeekbar bar = price.findViewById(R.id.price_seekbar);
        TextView min = price.findViewById(R.id.textMin1), max = price.findViewById(R.id.textMax1);
        // The price dialog opens on the full 1 to 999 range.
        assertEquals("1", min.getText().toString());
        assertEquals("999", max.getText().toString());
        float width = bar.getWidth();
        // The lower thumb moves from the left end to 6.6 percent of the width, and the upper one
        // from the right end to 18 percent. The checks use ranges rather than exact values, and
        // the two labels must echo whatever values were reached.
        drag(bar, 0, width * 0.066f);
        drag(bar, width, width * 0.18f);
        long low = (Long) bar.getSelectedMinValue(), high = (Long) bar.getSelectedMaxValue();
        assertTrue(low > 1 && low < 40 && high > 89 && high < 200);
        assertEquals("" + low, min.getText().toString());
        assertEquals("" + high, max.getText().toString());
        // the lower thumb stops at the upper one, and leaves it again leftwards
        drag(bar, width * 0.066f, width);
        assertEquals(high, (long) (Long) bar.getSelectedMinValue());
        // This touch starts at 18 percent, where both thumbs now meet. The asserts show that the
        // lower thumb is the one that moves, while the upper one keeps its value.
        drag(bar, width * 0.18f, width * 0.066f);
        assertEquals(low, (long) (Long) bar.getSelectedMinValue());
        assertEquals(high, (long) (Long) bar.getSelectedMaxValue());
        // Confirming writes the chosen range into the drawer in the form (low-high)$.
        price.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("(" + low + "-" + high + ")$", activity.tv_drawer_price.getText().toString());

        activity.ln_drawer_color.performClick();
        // Choice 2 of the colour list is Red and choice 1 of the size list is Medium, as the next
        // asserts check.
        choose(2);
        activity.ln_drawer_size.performClick();
        choose(1);
        assertEquals("(Red)", activity.tv_drawer_color.getText().toString());
        assertEquals("(Medium)", activity.tv_drawer_size.getText().toString());

        // Applying the filters closes the drawer and reloads the list with all three filters.
        activity.btn_drawer_filter.performClick();
        slide(drawer);
        waitUntil(() -> !activity.loadingNow);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        Set<Integer> found = new HashSet<>(ids(activity));
        // A HashSet of these small Integers iterates in ascending order: each hash equals its
        // value, and 3, 9 and 13 land in buckets of the same numbers. That keeps the printed copy
        // stable.
        assertEquals("[3, 9, 13]", new ArrayList<>(found).toString());
        // The summary text is compared exactly, quotes and spaces included.
        assertEquals("\"Price :" + low + " to " + high + ",Colors : Red,Sizes : Medium \"", activity.tv_final_filters.getText().toString());

        // Clear all resets price, colour and size and reloads the full list. The summary then
        // names ALL, with its own trailing spaces.
        activity.tv_drawer_clear.performClick();
        waitUntil(() -> activity.itemsList.size() >= 10 && !activity.loadingNow);
        assertEquals("(1-999)$", activity.tv_drawer_price.getText().toString());
        assertEquals("()", activity.tv_drawer_color.getText().toString());
        assertEquals("\"Price :1 to 999,Colors : ALL  ,Sizes : ALL   \"", activity.tv_final_filters.getText().toString());
    }

    /**
     * A colour (Red), then a size (XXLarge), sent, cleared in its own dialog, and then clear all
     * brings back the whole list.
     */
    @Test
    public void clearInTheColorOrSizeDialogThenClearAllLoadsEverything() throws Exception {
        final ItemsListActivity activity = all();
        View[] groups = {activity.ln_drawer_color, activity.ln_drawer_size};
        // Position 2 of the colour list and position 4 of the size list. Each pass filters by one
        // of them, so fewer than ten products come back.
        int[] choices = {2, 4};
        for (int i = 0; i < groups.length; i++) {
            groups[i].performClick();
            choose(choices[i]);
            activity.btn_drawer_filter.performClick();
            waitUntil(() -> !activity.loadingNow);
            assertTrue(activity.itemsList.size() < 10);
            // Reopening the same group's dialog and pressing its negative button comes before
            // clear all. Each pass must end on the full list, starting with product 1, before the
            // next pass begins.
            groups[i].performClick();
            settle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            settle();
            activity.tv_drawer_clear.performClick();
            waitUntil(() -> activity.itemsList.size() >= 10 && !activity.loadingNow);
            assertEquals(1, (int) ids(activity).get(0));
        }
    }

    /**
     * Builds the activity's query link from its current fields, running prepareSearchFilter first
     * and then modifyLink. Both are found with getDeclaredMethod and opened with setAccessible so
     * that invoke can call them from here. The common base address is cut off, so the asserts see
     * only the query part.
     */
    static String link(ItemsListActivity activity) throws Exception {
        Method prepare = ItemsListActivity.class.getDeclaredMethod("prepareSearchFilter");
        Method modify = ItemsListActivity.class.getDeclaredMethod("modifyLink");
        prepare.setAccessible(true);
        modify.setAccessible(true);
        prepare.invoke(activity);
        return ((String) modify.invoke(activity)).replace("https://storefront.example/api/v1/filterby/", "");
    }

    /**
     * The link for a shop, a category, and every filter, and the full price range left out.
     */
    @Test
    public void linkCarriesPageShopCategoryAndFilters() throws Exception {
        ItemsListActivity activity = all();
        // The fields are set directly after all(). For a shop, categoryName carries the shop id.
        activity.type = "shop";
        activity.categoryName = "12";
        assertEquals("?page=1&shop_id=12", link(activity));

        activity.type = "category";
        activity.categoryName = "Coats & Jackets";
        activity.pageNumber = 2;
        // For a category, the name goes into the link as it is, spaces and ampersand included.
        assertEquals("?page=2&category=Coats & Jackets", link(activity));

        activity.searchValue = "red hat";
        activity.lowPrice = 10;
        activity.highPrice = 50;
        activity.sizeListString = "Small,Large";
        // The search words are joined with @@, and the price and size parts come ahead of page and
        // category.
        assertEquals("?search=red@@hat&price=between&price_v1=10&price_v2=50&size_in=Small,Large&&page=2&category=Coats & Jackets", link(activity));

        // A price back at 1 to 999 leaves the price part out, and an empty search and empty sizes
        // leave theirs out too, so only the colour part stays.
        activity.searchValue = "";
        activity.lowPrice = 1;
        activity.highPrice = 999;
        activity.sizeListString = "";
        activity.colorListString = "Red";
        assertEquals("?color_in=Red&page=2&category=Coats & Jackets", link(activity));

        activity.searchValue = "hat & scarf $5";
        // Within the search words, & and $ become %26 and %24, their percent codes, while the
        // category keeps its raw &.
        assertEquals("?search=hat@@%26@@scarf@@%245&&&color_in=Red&page=2&category=Coats & Jackets", link(activity));
    }
}
