/*
 * Lists the subcategories of one top-level category named by the launching intent in a vertical
 * RecyclerView, each entry with an image URL and a label. onCreate reads the "categoryName" extra
 * and sets up the toolbar with the category as a custom-font title. initForm then fills the list
 * from the fixed tables in fillList and attaches the adapter. Only Clothing, shoes and
 * Accessories, matched ignoring case, have entries; any other name leaves the list empty. The
 * action bar's up arrow closes the screen through onOptionsItemSelected.
 */
package quarirex.dotapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.ArrayList;

import quarirex.dotapp.adapters.SubCatAdapter;
import quarirex.dotapp.objects.SubCategoryItem;

public class SubGategoriesActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    SubCatAdapter subCatAdapter;
    /**
     * Raw list of SubCategoryItem objects, filled once by fillList before the adapter is created.
     */
    ArrayList subCatlist = new ArrayList();
    TextView mTitle;
    /**
     * Stays empty text when the intent has no extras; empty text matches no table in fillList, so
     * the list stays empty.
     */
    String category = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_gategories);
        Intent i = getIntent();
        Bundle extra = i.getExtras();
        if (extra != null) {
            category = extra.getString("categoryName");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Blanks the built-in title so that only the custom title view shows the category.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Must come after the extra is read, because it copies category into the title.
        prepareToolbar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initForm();
    }
    /**
     * Shows the category in the toolbar's own toolbar_title view, using a font loaded from the
     * app's assets.
     */
    private void prepareToolbar(Toolbar toolbar) {
         mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
         mTitle.setText(category);
        // createFromAsset loads the font by this exact file name, so the file must be present in
        // assets.
        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "helvetica1.otf");
        mTitle.setTypeface(custom_font);
    }

    private void initForm() {
        // Fills the list before the adapter is built, so the adapter sees every entry without a
        // change notification.
        fillList();
        recyclerView = (RecyclerView) findViewById(R.id.list);
        // Tells the RecyclerView that changes to its items do not alter its own size.
        recyclerView.setHasFixedSize(true);
        // The adapter receives the category name as well as the list and this activity.
        subCatAdapter = new SubCatAdapter(subCatlist, this, category);
        recyclerView.setAdapter(subCatAdapter);
        // Lays out the entries in one vertical column, in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Uses the default animations for added, removed and moved items.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Chooses one fixed table by category name, ignoring case, so "clothing" and "CLOTHING" both
     * take the first branch. Each table begins with a "See all" entry, so that entry is always at
     * position 0.
     */
    private void fillList() {
        if (category.equalsIgnoreCase("Clothing")) {
            // Clothing has 17 entries: "See all", then 16 garment kinds, in display order.
            subCatlist.add(new SubCategoryItem("https://www.myelixir.store/wp-content/uploads/2017/08/Lily-Rosie-Girl-Fashion-Boho-Print-Women-Sleeveless-Maxi-Long-Elegant-Dress-Backless-Femme-Summer-Beach-500x500.png", "See all"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/clothing/coats-jackets.png", "Coats & Jackets"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/clothing/dresses.png", "Dresses"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/clothing/hoodies-sweatshirts.png", "hoodies & Sweatshirts"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/clothing/jeans.png", "Jeans"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/clothing/jumpers-cardigans.png", "Jumpers & Cardigans"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/clothing/jumpsuits-playsuits.png", "Jumpsuits & Playsuits"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/clothing/lingerie-nightwear.png", "Lingerie & Nightwear"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/clothing/loungewear.png", "Loungewear"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/clothing/shorts.png", "Shorts"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/clothing/skirts.png", "Skirts"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/clothing/socks-tights.png", "Sock & Tights"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/clothing/suits-separates.png", "Suits & Separates"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/clothing/swimwear-beachwear.png", "Swimwear & Beachwear"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/clothing/tops.png", "Tops"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/clothing/trousers-leggings.png", "Trousers & Leggings"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/clothing/sports-bra.png", "Sports bra"));
        } else if (category.equalsIgnoreCase("shoes")) {
            // Shoes has 9 entries: "See all", then 8 shoe types.
            subCatlist.add(new SubCategoryItem("https://static.daraz.pk/cms/2017/W5/womens-fashion-cluster/Womens_06.png", "See all"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/shoes/ballet-pumps.png", "Ballet pumps"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/shoes/boots.png", "Boots"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/shoes/espadrilles.png", "Espadrilles"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/shoes/flat-shoes.png", "Flat shoes"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/shoes/heels.png", "Heels"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/shoes/sandals.png", "Sandals"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/shoes/slippers.png", "Slippers"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/shoes/trainers.png", "Trainers"));
        } else if (category.equalsIgnoreCase("Accessories")) {
            // Accessories has 9 entries: "See all", then 8 accessory types.
            subCatlist.add(new SubCategoryItem("https://www.tyndellphotographic.com/assets/images/slides/xbags.png.pagespeed.ic.F4SFAC6KSv.png", "See all"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/accessories/bags-purses.png", "Bags & Purses"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/accessories/belts.png", "Belts"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/accessories/capes.png", "Capes"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/accessories/gloves.png", "Gloves"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/accessories/hair-accessories.png", "Hair accessories"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/accessories/hats.png", "Hats"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/accessories/scarves.png", "Scarves"));
            subCatlist.add(new SubCategoryItem("https://mall.example/wp-content/uploads/subcategories/accessories/sunglasses.png", "Sunglasses"));
        }
    }
    /**
     * Handles the up arrow that onCreate enables by closing this screen; any other item goes to
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean returnValue = false;
        int itemID = item.getItemId();
        if (itemID == android.R.id.home)
        {
            finish();
            // Returning true tells the framework the selection was consumed.
            returnValue = true;
        }
        else
        {
            returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }
}
