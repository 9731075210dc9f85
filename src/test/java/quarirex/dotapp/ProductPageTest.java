/*
 * Opens shop 3's list, taps its first product and checks the resulting details page. The checks
 * cover the pager images, the texts and spinners, and the favourite heart toggling on and off.
 * They also cover the contact button, which starts a WhatsApp chat only once the package manager
 * has an activity that can take the intent.
 */
package quarirex.dotapp;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductPageTest extends MallTest {

    @Test
    public void productPageFromTheGridShowsItAndContactsTheShop() throws Exception {
        final ItemsListActivity shop = launch(ItemsListActivity.class, intent(ItemsListActivity.class)
                .putExtra("type", "shop").putExtra("categoryName", "3"));
        waitUntil(() -> shop.itemsList.size() == 6);
        // Row 0 is the header, so row 1 is the shop's first product.
        row((RecyclerView) shop.findViewById(R.id.list), 1).performClick();
        ProductDetailsActivity page = (ProductDetailsActivity) follow(shop);

        ViewPager pager = page.findViewById(R.id.viewpager);
        // The pager has two pages, and the first holds its image address in its arguments under
        // imageURL.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("https://mall.example/img/p18.png",
                ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getArguments().getString("imageURL"));
        assertEquals("Leather Bag", ((TextView) page.findViewById(R.id.tv_description)).getText().toString());
        assertEquals("150", ((TextView) page.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("Black", ((Spinner) page.findViewById(R.id.spn_color)).getAdapter().getItem(1));
        assertEquals(1, ((Spinner) page.findViewById(R.id.spn_size)).getAdapter().getCount());
        Button contact = page.findViewById(R.id.btn_order);
        assertEquals("Contact Now (Velvet Box)", contact.getText().toString());

        ImageView heart = page.findViewById(R.id.img_fav);
        heart.performClick();
        // Each tap toggles both the filled heart and the quoted id 18 in favorites(), so the
        // second tap must undo both.
        assertTrue(filled(heart) && favorites().contains("\"18\""));
        heart.performClick();
        assertFalse(filled(heart) || favorites().contains("\"18\""));

        // without WhatsApp the tap does nothing
        contact.performClick();
        assertNull(shadowOf(page).getNextStartedActivity());

        // Registers a com.whatsapp.Chat activity that takes VIEW intents with an https address in
        // the default category, so the same tap now resolves and starts an intent.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName chat = new ComponentName("com.whatsapp", "com.whatsapp.Chat");
        packages.addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(chat, filter);
        contact.performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        // The started intent targets that package and carries the shop's number in the phone query
        // parameter of its address.
        assertEquals("com.whatsapp", started.getPackage());
        assertEquals("96171000003", started.getData().getQueryParameter("phone"));
    }
}
