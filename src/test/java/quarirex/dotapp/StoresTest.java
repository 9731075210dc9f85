/*
 * Checks the stores tab of the main activity in two ways. First, four shops are listed in name
 * order and a tap opens that shop's products. Second, a failed first load shows an error view that
 * a retry clears.
 */
package quarirex.dotapp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import quarirex.dotapp.fragments.StoresFragment;
import quarirex.dotapp.objects.ProductItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class StoresTest extends MallTest {

    @Test
    public void shopsListedByNameAndATapOpensTheShopsProducts() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        final RecyclerView list = page(main, StoresFragment.class).findViewById(R.id.list);
        waitUntil(() -> count(list) == 4);
        // The names are expected in alphabetical order from row 0 on, so this list has no header
        // row.
        String[] names = {"Atelier Nord", "Step Ahead", "Urban Threads", "Velvet Box"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) row(list, i).findViewById(R.id.tv_shop_title)).getText().toString());
        }

        // Row 3 is Velvet Box. Its list opens titled with the shop's name and holds six products,
        // each with shop_id 3.
        tap(row(list, 3));
        final ItemsListActivity shop = (ItemsListActivity) follow(main);
        assertEquals("Velvet Box", shop.mTitle.getText().toString());
        waitUntil(() -> shop.itemsList.size() == 6);
        for (Object item : shop.itemsList) {
            assertEquals(3, ((ProductItem) item).getShop_id());
        }
    }

    @Test
    public void serverDownShowsErrorAndRetryLoads() throws Exception {
        // Taking the server down before launch makes the stores page's first load fail.
        mallDown();
        MainActivity main = launch(MainActivity.class, null);
        View stores = page(main, StoresFragment.class);
        final View error = stores.findViewById(R.id.error_view);
        final RecyclerView list = stores.findViewById(R.id.list);
        waitUntil(() -> shown(error));

        mallUp();
        stores.findViewById(R.id.btn_retry).performClick();
        waitUntil(() -> count(list) == 4);
        assertFalse(shown(error));
    }
}
