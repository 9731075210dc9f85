/*
 * Shows the user's favourite products in a two-column staggered grid with a loading footer.
 * onCreate loads the stored favourite ids, builds the toolbar and list, then asks Volley for the
 * products with those ids. In the response, the "favorites" array is appended to itemsList and
 * "shops" becomes storeMap. refreshList then passes both, plus a freshly reloaded favMap, to the
 * adapter. onResume refreshes again, so favourites changed on other screens show up when the user
 * returns.
 */
package quarirex.dotapp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.fenrevio.app.headerfooterrecyclerview.ExStaggeredGridLayoutManager;
import com.fenrevio.app.headerfooterrecyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.fenrevio.app.headerfooterrecyclerview.HeaderSpanSizeLookup;
import com.fenrevio.app.headerfooterrecyclerview.RecyclerViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import quarirex.dotapp.adapters.ItemsAdapter;
import quarirex.dotapp.objects.ProductItem;
import quarirex.dotapp.objects.StoreObject;

public class FavoriteActivity extends BaseActivity{

    RecyclerView recyclerView;
    Toolbar toolbar;
    TextView mTitle;


    /**
     * ##ids## is replaced by the comma-joined favourite ids in modifyLink.
     */
    String favURL = "https://shop.example/api/v1/favorites?ids=##ids##";
    ItemsAdapter itemsAdapter;
    /**
     * True from the moment a request is sent until its success or error listener runs.
     */
    boolean loadingNow = true;
    /**
     * Set once the server answers "No products found".
     */
    boolean reachedEnd = false;
    ProgressBar loading_spinner;
    ProgressBar loading_spinner_bottom;
    /**
     * Stays null until a response with a "shops" object arrives, so the adapter is first built
     * without stores.
     */
    HashMap storeMap;
    ArrayList itemsList = new ArrayList();
    int pageNumber = 1;
    RequestQueue queue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        // The queue must exist before requestVolley runs, and it is stopped in onDestroy.
        queue = Volley.newRequestQueue(this);
        // Favourites are loaded before initForm hands favMap to the adapter and before the request
        // URL is built from them.
        fillFavMap();
        initToolbar();
        initForm();
        requestVolley(false);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Clearing the built-in title keeps its text from showing beside the custom toolbar_title
        // view.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        prepareToolbar(toolbar);

        if (getSupportActionBar() != null) {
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


    private void prepareToolbar(Toolbar toolbar) {
        mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Favorites");
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "helvetica1.otf");
        mTitle.setTypeface(custom_font);
    }

    private void initForm() {

        //initial setup
        recyclerView = (RecyclerView) findViewById(R.id.list);
        loading_spinner = (ProgressBar) findViewById(R.id.loading_spinner);

        itemsAdapter = new ItemsAdapter(itemsList, storeMap,this, favMap);


        recyclerView.setHasFixedSize(true);
        // The item adapter is wrapped so that a footer view can sit below the products.
        HeaderAndFooterRecyclerViewAdapter adapter = new HeaderAndFooterRecyclerViewAdapter(itemsAdapter);

        recyclerView.setAdapter(adapter);

        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_view, null);
        loading_spinner_bottom = (ProgressBar) footerView.findViewById(R.id.loading_spinner_bottom);

        ExStaggeredGridLayoutManager staggeredGridLayoutManager = new ExStaggeredGridLayoutManager(2, ExStaggeredGridLayoutManager.VERTICAL);

        // Passing the span count (2) makes header and footer positions fill the whole row, while
        // each product takes one column.
        staggeredGridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter(),
                staggeredGridLayoutManager.getSpanCount()));

        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        // The footer carries loading_spinner_bottom, which both request listeners hide.
        RecyclerViewUtils.setFooterView(recyclerView, footerView);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }


    // Find the last visible item
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        // Returns the largest of the given positions: [4, 7] gives 7, and an empty array gives 0.
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }


    private void requestVolley(final boolean emptyEverything) {


        // The ids are read from favMap at this moment, so the URL reflects the favourites loaded
        // so far.
        String url = modifyLink();
        //mark as loading until response is processed

        loadingNow = true;
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // display response


                        Log.d("Response", response.toString());
                        // Both spinners are hidden whether or not the body reports an error.
                        loading_spinner_bottom.setVisibility(View.GONE);
                        loading_spinner.setVisibility(View.GONE);
                        // loadingNow is cleared here and in the error listener.
                        loadingNow = false;


                        String error_message = "";
                        try {

                            // A response without "error_msg" throws here and leaves error_message
                            // empty, which is treated as success.
                            error_message = response.getString("error_msg");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Any other message is ignored: no items are added and reachedEnd stays
                        // false.
                        if (error_message.isEmpty()) {
                            jsonToArray(response);

                        }else if(error_message.equalsIgnoreCase("No products found")){
                            reachedEnd = true;
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure ends loading the same way but only shows a
                        // toast, and the list is left unchanged.
                        loading_spinner_bottom.setVisibility(View.GONE);
                        loading_spinner.setVisibility(View.GONE);
                        loadingNow = false;
                        Toast.makeText(FavoriteActivity.this, "Could not load. Check your connection.", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // add it to the RequestQueue
        queue.add(getRequest);
    }




    public void jsonToArray(JSONObject json){
        //items
        Gson gson = new Gson();
        try {
            // If "favorites" is missing, the outer catch skips everything, including refreshList.
            JSONArray tmpJson = json.getJSONArray("favorites");

            // Parse JSON
            Type productListType = new TypeToken<ArrayList<ProductItem>>(){}.getType();
            ArrayList<ProductItem> itemsListtmp = gson.fromJson(tmpJson.toString(), productListType);
            // Results are appended, so a second successful request adds to the existing list
            // instead of replacing it.
            itemsList.addAll(itemsListtmp);


            //adding stores
            try {
                // A missing or malformed "shops" object is only logged. storeMap keeps its earlier
                // value and the list is still refreshed.
                JSONObject tmpjsonObject = json.getJSONObject("shops");

                // parse json into a map
                Type storeMapType = new TypeToken<HashMap<String, StoreObject>>() {
                }.getType();
                storeMap = gson.fromJson(tmpjsonObject.toString(), storeMapType);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }


            refreshList();

        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    private void  refreshList(){
        // Reloads favourites from preferences, so ids added or removed on other screens are picked
        // up.
        fillFavMap();
        itemsAdapter.setFavmap(favMap);
        itemsAdapter.notifyDataSetChanged();
        itemsAdapter.setStoreMap(storeMap);
    }


    private String modifyLink() {
        String link;
        // Ids 3 and 7 give "...?ids=3,7", and with no favourites the parameter is empty. The
        // pattern has no regex metacharacters, so replaceAll acts as a plain replace here.
        link = favURL.replaceAll("##ids##", mapToString());
        return link;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so queued requests are not processed while the
        // activity goes away.
        queue.stop();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // itemsAdapter already exists here, because onCreate runs initForm before the first
        // onResume.
        refreshList();
        super.onResume();
    }
}
