package quarirex.dotapp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

import quarirex.dotapp.fragments.CategoriesFragment;
import quarirex.dotapp.objects.ProductItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CategoriesTest extends MallTest {

    /**
     * Reads a TextView's text from the row at a position; row scrolls that row into view first.
     */
    static String title(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void allOpensEveryProductAndTheOthersTheirSubCategories() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        RecyclerView list = page(main, CategoriesFragment.class).findViewById(R.id.list);
        assertEquals(4, count(list));
        String[] names = {"All", "Clothing", "Shoes", "Accessories"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], title(list, i, R.id.tv_title));
        }

        tap(row(list, 0));
        // follow launches the product list the first tap asked for; "All" carries the products
        // type with an empty category name.
        final ItemsListActivity all = (ItemsListActivity) follow(main);
        assertEquals("products", all.type);
        assertEquals("", all.categoryName);
        waitUntil(() -> all.itemsList.size() == 10);

        tap(row(list, 2));
        // follow already took the first started intent, so the intent read here comes from the
        // Shoes tap, and it is checked without being launched.
        Intent shoes = shadowOf(main).getNextStartedActivity();
        assertEquals(SubGategoriesActivity.class.getName(), shoes.getComponent().getClassName());
        assertEquals("Shoes", shoes.getStringExtra("categoryName"));
    }

    @Test
    public void subCategoriesOpenTheirCategoryOrThemselves() throws Exception {
        int[] sizes = {17, 9, 9};
        String[] categories = {"Clothing", "Shoes", "Accessories"};
        for (int i = 0; i < categories.length; i++) {
            SubGategoriesActivity sub = launch(SubGategoriesActivity.class, intent(SubGategoriesActivity.class).putExtra("categoryName", categories[i]));
            assertEquals(sizes[i], count((RecyclerView) sub.findViewById(R.id.list)));
        }

        SubGategoriesActivity clothing = launch(SubGategoriesActivity.class, intent(SubGategoriesActivity.class).putExtra("categoryName", "Clothing"));
        RecyclerView list = clothing.findViewById(R.id.list);
        // Row 0 is the "See all" entry; for Clothing, the ten products it lists all have ids of 11
        // or less.
        assertEquals("See all", title(list, 0, R.id.tv_shop_title));
        tap(row(list, 0));
        final ItemsListActivity seeAll = (ItemsListActivity) follow(clothing);
        waitUntil(() -> seeAll.itemsList.size() == 10);
        for (Object item : seeAll.itemsList) {
            assertEquals(true, ((ProductItem) item).getId() <= 11);
        }

        assertEquals("Coats & Jackets", title(list, 1, R.id.tv_shop_title));
        tap(row(list, 1));
        final ItemsListActivity coats = (ItemsListActivity) follow(clothing);
        assertEquals("Coats & Jackets", coats.mTitle.getText().toString());
        // Stopping at the end of the list as well keeps a short list from running into the
        // timeout, so the next line reports the real size.
        waitUntil(() -> coats.reachedEnd || coats.itemsList.size() == 2);
        assertEquals(2, coats.itemsList.size());
        assertEquals(2, ((ProductItem) coats.itemsList.get(1)).getId());
    }
}
