/*
 * Shows one product passed in through the launching intent: a swipeable image pager with the
 * featured image first, the title, the price, colour and size spinners, a heart toggle for
 * favourites, and an order button that opens a WhatsApp chat with the store. onCreate reads the
 * extras, then runs four steps in order. initForm looks up the views and wires the clicks,
 * initToolbar sets up back navigation, prepareViewPager hands the image list to the pager adapter,
 * and fillForm writes the product values into the views. Favourite state lives in favMap, which
 * fillFavMap loads before any view is filled and which is keyed by the product id as text.
 */
package quarirex.dotapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONObject;

import quarirex.dotapp.fragments.SlideImagesFragment;
import quarirex.dotapp.objects.ProductItem;
import quarirex.dotapp.objects.StoreObject;

public class ProductDetailsActivity extends BaseActivity {

    /**
     * Product shown on this screen, read from the "productItem" extra and used by every later
     * setup step.
     */
    ProductItem productItem;
    Toolbar toolbar;

    ImageView img_fav;
    TextView tv_description,tv_price;
    Spinner spn_color,spn_size;
    Button btn_order;
    ViewPager pager;
    /**
     * Pages of the image pager; prepareViewPager replaces it with the product's own image list, so
     * the adapter reads that list directly.
     */
    ArrayList imageList=new ArrayList();
    String whatsappLink="https://api.whatsapp.com/send?phone=##phone_number##&text=##text##";
    /**
     * Starts as an empty store so the order button has a store object even without extras; when
     * extras exist it is replaced by the "storeObject" extra, which is null if that key is absent,
     * hence the null checks wherever it is used.
     */
    StoreObject storeObject=new StoreObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        // Loads favourites before fillForm checks them, so the heart icon shows the saved state on
        // first display.
        fillFavMap();
        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        if(bundle != null)
        {
            productItem = (ProductItem) bundle.getSerializable("productItem");
            storeObject = (StoreObject) bundle.getSerializable("storeObject");
            String featuredIMG=bundle.getString("featured");
            // Inserts the featured image at index 0 of the product's own image list, so it becomes
            // the first pager page; for example, a product with three images ends up with four
            // pages, the featured one first.
            productItem.getProduct_images().add(0,featuredIMG);

        }

        // initForm must run first, because the later steps use the views it looks up.
        initForm();
        initToolbar();
        prepareViewPager();
        fillForm();
    }
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if(getSupportActionBar() !=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initForm(){
        pager = (ViewPager)findViewById(R.id.viewpager);
        tv_description=(TextView)findViewById(R.id.tv_description);
        tv_price=(TextView)findViewById(R.id.tv_price);
        spn_color=(Spinner)findViewById(R.id.spn_color);
        spn_size=(Spinner)findViewById(R.id.spn_size);
        btn_order=(Button)findViewById(R.id.btn_order);
        img_fav = (ImageView)findViewById(R.id.img_fav);
        btn_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the chat when the store extra was missing, since the chat link needs the
                // store's number.
                if(storeObject !=null){
                    sendMessageToWhatsAppContact("");
                }

            }
        });
        img_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles favourite state. An entry under the id as text means the product is a
                // favourite, so it is removed and the heart is emptied; otherwise the product is
                // added and the heart is filled.
                if(favMap.get(""+productItem.getId()) != null)
                {
                    removeFromFav(productItem.getId());
                    img_fav.setImageDrawable(getResources().getDrawable(R.drawable.ic_empty_heart));
                }else{
                    addToFav(productItem.getId());
                    img_fav.setImageDrawable(getResources().getDrawable(R.drawable.ic_filled_heart));
                }
            }
        });
    }
    private void prepareViewPager() {

        // Shares the list that onCreate prepended the featured image to, so page 0 is the featured
        // image.
        imageList = productItem.getProduct_images();
        pager.setAdapter(new ImagesPagerAdapter(getSupportFragmentManager()));
        pager.setCurrentItem(0);

    }
    /**
     * Builds one SlideImagesFragment per image URL; the page count follows the size of imageList.
     */
    private class ImagesPagerAdapter extends FragmentPagerAdapter {
        public ImagesPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int pos) {
            // Converts the entry to a string because imageList is a raw list.
            return SlideImagesFragment.newInstance(""+imageList.get(pos));
        }
        // this counts total number of pages
        @Override
        public int getCount() {
            return imageList.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Every page gets an empty title.
            return "" ;
        }
    }
    /**
     * Copies the product and store values into the views. It runs after initForm and fillFavMap,
     * which provide the views and the favourite data it reads.
     */
    private void fillForm(){
        try {
            tv_description.setText(productItem.getTitle());
            tv_price.setText(productItem.getProduct_price());
            if(storeObject !=null){
                // The label names the store; a shop named Alpha gives "Contact Now (Alpha)".
                btn_order.setText("Contact Now ("+storeObject.getShop_name()+")");
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, productItem.getProduct_colors());
            // Uses the same spinner_item layout for the closed spinner and its drop-down list.
            adapter.setDropDownViewResource(R.layout.spinner_item);
            spn_color.setAdapter(adapter);

            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.spinner_item, productItem.getProduct_sizes());
            adapter1.setDropDownViewResource(R.layout.spinner_item);
            spn_size.setAdapter(adapter1);

            // Only ever sets the filled heart; for a product that is not a favourite, the icon is
            // left as the layout gives it.
            if (favMap.get(""+productItem.getId()) != null) {
                img_fav.setImageDrawable(getResources().getDrawable(R.drawable.ic_filled_heart));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
    private void whatsappRequest(){
        String url=whatsappLink.replaceAll("##phone_number##","96170000000");
        url=url.replaceAll("##text##","testingdata");
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Response", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Opens a WhatsApp chat with the store's primary number, with the product's featured image URL
     * as the message text. It does this by sending a VIEW intent limited to the WhatsApp package.
     */
    private void sendMessageToWhatsAppContact(String number){
        PackageManager packageManager = getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);

        try {
            String url="https://api.whatsapp.com/send?phone="+storeObject.getPrimary_nb()+"&text="+productItem.getFeatured_img();
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));
            // Starts the chat only when an installed activity can handle the intent; otherwise the
            // tap does nothing.
            if (i.resolveActivity(packageManager) != null) {
                startActivity(i);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
