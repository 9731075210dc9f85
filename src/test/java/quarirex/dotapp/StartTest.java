/*
 * Starts the app from whatever activity the launcher intent names and checks the three pager tabs.
 * It waits for the home, categories and stores pages to fill in, writes a PNG of the whole screen,
 * and finally opens favourites from the toolbar. The screenshot path comes from the screenshot
 * system property, with a default under target.
 */
package quarirex.dotapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import quarirex.dotapp.fragments.CategoriesFragment;
import quarirex.dotapp.fragments.HomeFragment;
import quarirex.dotapp.fragments.StoresFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher that the manifest names, in its host, with the mall stand-in. The
 * README's start command runs this and looks at the screenshot it writes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends MallTest {

    @Test
    public void launcherShowsThreePagesWithDealsAndOpensFavorites() throws Exception {
        // The class comes from this package's launch intent rather than being named here, so the
        // cast to MainActivity checks that the launcher is that activity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final MainActivity main = (MainActivity) launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);

        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals("Home", pager.getAdapter().getPageTitle(0));
        assertEquals("Categories", pager.getAdapter().getPageTitle(1));
        assertEquals("Stores", pager.getAdapter().getPageTitle(2));
        final LinearLayout promos = page(main, HomeFragment.class).findViewById(R.id.ln_promos);
        final RecyclerView shops = page(main, StoresFragment.class).findViewById(R.id.list);
        final ImageView topDeal = page(main, HomeFragment.class).findViewById(R.id.img_top_deal);
        // Waits for the asynchronous content: at least one promo view, at least one shop row and a
        // bitmap in the top-deal image.
        waitUntil(() -> promos.getChildCount() > 0 && count(shops) > 0 && topDeal.getDrawable() instanceof BitmapDrawable);
        // Four category rows are expected once the rest has loaded.
        assertEquals(4, count((RecyclerView) page(main, CategoriesFragment.class).findViewById(R.id.list)));
        settle();

        View screen = main.getWindow().getDecorView();
        // The drawing goes into an ARGB_8888 bitmap the size of the whole window's decor view.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // a first frame starts the deal images' cross-fade, which a second later has ended
        screen.draw(new Canvas(shot));
        settle();
        screen.draw(new Canvas(shot));
        // -Dscreenshot overrides the output path, and getAbsoluteFile makes the printed path
        // usable from any directory.
        File png = new File(System.getProperty("screenshot", "target/dotapp-start.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the start: " + png);
        // A non-empty file shows that the compress call wrote the image.
        assertTrue(png.length() > 0);

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_favorites, 0);
        // The favourites menu item must start FavoriteActivity; getNextStartedActivity returns the
        // intent that Robolectric recorded.
        assertEquals(FavoriteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
