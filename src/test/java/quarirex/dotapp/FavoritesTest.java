/*
 * Checks that the favorites screen loads the products whose ids are saved as favorites, and that
 * it hides its spinner and shows a message when the server is down.
 */
package quarirex.dotapp;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FavoritesTest extends MallTest {

    @Test
    public void favoritesPageListsTheFavouriteProducts() throws Exception {
        // Favorites are kept as a JSON map from product id to true, written before launch so the
        // screen reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("favorites", 0).edit()
                .putString("hashString", "{\"21\":true,\"3\":true}").commit();
        final FavoriteActivity favorites = launch(FavoriteActivity.class, intent(FavoriteActivity.class));
        waitUntil(() -> favorites.itemsList.size() == 2);
        RecyclerView grid = favorites.findViewById(R.id.list);
        assertEquals("Summer Dress", ((TextView) row(grid, 0).findViewById(R.id.tv_description)).getText().toString());
        assertEquals("Red Hat", ((TextView) row(grid, 1).findViewById(R.id.tv_description)).getText().toString());
        // Equal tops mean the two cards sit side by side in one grid row.
        assertEquals(row(grid, 0).getTop(), row(grid, 1).getTop());
    }

    @Test
    public void serverDownHidesTheSpinnerAndSaysSo() throws Exception {
        mallDown();
        final FavoriteActivity favorites = launch(FavoriteActivity.class, intent(FavoriteActivity.class));
        waitUntil(() -> !favorites.loadingNow);
        assertFalse(shown(favorites.loading_spinner));
        assertEquals("Could not load. Check your connection.", ShadowToast.getTextOfLatestToast());
    }
}
