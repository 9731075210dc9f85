/*
 * Checks how screens are left: Back on the product list first closes the open filter drawer and
 * only then finishes the activity, and the toolbar's up arrow finishes each of four screens.
 */
package quarirex.dotapp;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import org.junit.Test;

import quarirex.dotapp.objects.ProductItem;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NavigationTest extends MallTest {

    @Test
    public void backClosesTheOpenDrawerFirstThenTheScreen() throws Exception {
        ItemsListActivity list = launch(ItemsListActivity.class, intent(ItemsListActivity.class).putExtra("type", "products"));
        DrawerLayout drawer = list.findViewById(R.id.drawer_layout);
        list.tv_filter.performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        list.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        // The first Back only closed the drawer, so the activity is still running.
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void upArrowClosesEachScreen() throws Exception {
        final ItemsListActivity list = launch(ItemsListActivity.class, intent(ItemsListActivity.class).putExtra("type", "products"));
        // The list's first product is needed to build the product page's intent below.
        waitUntil(() -> list.itemsList.size() >= 10);
        ProductItem product = (ProductItem) list.itemsList.get(0);
        Activity[] screens = {
                list,
                launch(FavoriteActivity.class, intent(FavoriteActivity.class)),
                launch(SubGategoriesActivity.class, intent(SubGategoriesActivity.class).putExtra("categoryName", "Shoes")),
                launch(ProductDetailsActivity.class, intent(ProductDetailsActivity.class)
                        .putExtra("productItem", product).putExtra("featured", product.getFeatured_img()))};
        for (Activity screen : screens) {
            up(screen);
            // The screen's class name is the assertion message, so a failure names the screen
            // whose arrow did not close it.
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }
}
