/*
 * Shows a two-column, endlessly paged grid of products fetched as JSON from a storefront API, with
 * a right-hand drawer that filters by price range, colors and sizes, plus a toolbar search. Every
 * load goes through requestVolley, which rebuilds the query pieces from the filter fields, fills a
 * URL template and queues a GET on the shared Volley queue; ProductsResponseListener appends the
 * parsed products and ProductsErrorListener restores the UI. The first load is started from
 * onCreateOptionsMenu because requestVolley changes the menu items, so the menu must exist before
 * any request. The filter dialogs only update fields and drawer labels. A fresh first page is
 * requested by the apply button, by a clear when a filter was touched, by a submitted or closed
 * search, or by retry, while scrolling near the end asks for the next page.
 */
package quarirex.dotapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import quarirex.dotapp.adapters.ItemsAdapter;
import quarirex.dotapp.crystalrangeseekbar.CrystalRangeSeekbar;
import quarirex.dotapp.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import quarirex.dotapp.objects.ProductItem;
import quarirex.dotapp.objects.StoreObject;

public class ItemsListActivity extends BaseActivity {
    /**
     * Bounds of the price seekbar and also the unfiltered state: when lowPrice and highPrice equal
     * these, prepareSearchFilter sends no price filter.
     */
    public static int HIGH_PRICE = 999;
    public static int LOW_PRICE = 1;
    Button btn_drawer_filter;
    Button btn_retry;
    MenuItem close_search;
    DrawerLayout drawer;
    RelativeLayout error_view;
    ItemsAdapter itemsAdapter;
    JSONArray jsonList;
    LinearLayout ln_drawer_color;
    LinearLayout ln_drawer_size;
    LinearLayout ln_filter_drawer;
    LinearLayout ln_price;
    ProgressBar loading_spinner;
    ProgressBar loading_spinner_bottom;
    ProgressBar loading_spinner_drawer;
    TextView mTitle;
    MenuItem myActionMenuItem;
    RecyclerView recyclerView;
    SearchView searchView;
    Toolbar toolbar;
    TextView tv_drawer_clear;
    TextView tv_drawer_color;
    TextView tv_drawer_price;
    TextView tv_drawer_size;
    TextView tv_filter;
    TextView tv_final_filters;
    /**
     * Products shown so far across all loaded pages; the adapter was built on this same list
     * object, so it is cleared and appended in place rather than replaced.
     */
    ArrayList<ProductItem> itemsList = new ArrayList();
    /**
     * True between onPause and onResume; while true, jsonToArray still appends items but skips
     * refreshing the adapter.
     */
    boolean paused = false;
    /**
     * Set once the server answers "No products found" for a page; it stops the scroll listener
     * from asking for more until a reset load clears it.
     */
    boolean reachedEnd = false;
    /**
     * 1-based page of the current request; advanced by the scroll listener and stepped back by the
     * error listener when a later page fails.
     */
    int pageNumber = 1;
    String categoryName = "";
    String titleName = "";
    String type = "";
    String allProductsLink = "https://storefront.example/api/v1/##type##/##categoryName##?page=##pageNumber####finalSearch##";
    /**
     * Request URL template; modifyLink fills the ##...## placeholders, and its "&page" becomes
     * "?page" when there is no query string to open the query.
     */
    String allProductsLinkWithSearch = "https://storefront.example/api/v1/filterby/##finalSearch##&page=##pageNumber##&shop_id=##shop_id##";
    String categoriesProductsLink = "https://storefront.example/api/v1/category/##category-name##";
    String currentLink = "";
    /**
     * Shops keyed by shop id as text, handed to the adapter alongside the products.
     */
    HashMap<String, StoreObject> storeMap = new HashMap();
    String searchFilter = "";
    /**
     * Overwritten by prepareSearchFilter before every request, so this starting value is not what
     * gets sent.
     */
    String priceRangeFilter = ("price=between&price_v1=" + LOW_PRICE + "&price_v2=" + HIGH_PRICE);
    String sizeRangeFilter = "";
    String colorSearchFilter = "";
    /**
     * Selected price range, held as long because the seekbar's Number values are read with
     * longValue().
     */
    long lowPrice = LOW_PRICE;
    long highPrice = HIGH_PRICE;
    /**
     * Query-string part of the URL joined from the four filter pieces; empty means no search and
     * no filters.
     */
    String finalSearch = "";
    /**
     * True from the moment a request is queued until either listener runs, so the scroll listener
     * cannot queue a second page at the same time.
     */
    boolean loadingNow = false;
    /**
     * Raw text of the active search, kept apart from searchFilter so that clearing the filters
     * does not drop it.
     */
    String searchValue = "";
    /**
     * Record that a dialog's OK or Clear was pressed since the last clear all, so clearAllFilters
     * knows whether a reload is needed.
     */
    boolean filteredByPrice = false;
    boolean filteredBySize = false;
    boolean filteredByColor = false;
    String[] colors = new String[]{"Black", "White", "Red", "Blue", "Green", "Yellow", "Purple", "Brown", "Pink", "Cyan"};
    String colorListString = "";
    /**
     * Index-aligned with colors and handed to the multi-choice dialog, which shows these same
     * entries; final keeps the array reference fixed while its contents change.
     */
    final boolean[] checkedColors = new boolean[]{false, false, false, false, false, false, false, false, false, false};
    String[] sizes = new String[]{"Small", "Medium", "Large", "XLarge", "XXLarge"};
    String sizeListString = "";
    /**
     * Index-aligned with sizes, used the same way as checkedColors.
     */
    final boolean[] checkedSizes = new boolean[]{false, false, false, false, false};
    /**
     * Set by every request so that the first near-end scroll event afterwards only clears it
     * instead of loading another page.
     */
    boolean skipFirstScroll = true;
    RequestQueue queue;

    class NavigationClickListener implements View.OnClickListener {
        NavigationClickListener() {
        }

        /**
         * The toolbar's up arrow behaves like the back button.
         */
        public void onClick(View v) {
            ItemsListActivity.this.goback();
        }
    }

    class CloseSearchClickListener implements MenuItem.OnMenuItemClickListener {
        CloseSearchClickListener() {
        }

        /**
         * Dropping the search term and making a reset load brings back the unsearched results for
         * the same category and filters.
         */
        public boolean onMenuItemClick(MenuItem menuItem) {
            ItemsListActivity.this.searchValue = "";
            ItemsListActivity.this.requestVolley(true);
            if (!ItemsListActivity.this.searchView.isIconified()) {
                ItemsListActivity.this.searchView.setIconified(true);
            }
            ItemsListActivity.this.myActionMenuItem.collapseActionView();
            ItemsListActivity.this.mTitle.setText("ALL");
            return false;
        }
    }

    class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
        SearchExpandListener() {
        }

        /**
         * Any expansion of the search item is collapsed again at once; returning true lets both
         * changes go ahead.
         */
        public boolean onMenuItemActionExpand(MenuItem menuItem) {
            menuItem.collapseActionView();
            return true;
        }

        public boolean onMenuItemActionCollapse(MenuItem menuItem) {
            return true;
        }
    }

    class ProductsResponseListener implements Response.Listener<JSONObject> {
        ProductsResponseListener() {
        }

        /**
         * Undoes every UI change requestVolley made for loading, whatever the payload holds:
         * spinners hidden, drawer content and menu items shown again, clear enabled again.
         */
        public void onResponse(JSONObject response) {
            ItemsListActivity.this.tv_final_filters.setVisibility(View.VISIBLE);
            Log.d("Response", response.toString());
            ItemsListActivity.this.loading_spinner_bottom.setVisibility(View.GONE);
            ItemsListActivity.this.loading_spinner.setVisibility(View.GONE);
            ItemsListActivity.this.loadingNow = false;
            ItemsListActivity.this.loading_spinner_drawer.setVisibility(View.GONE);
            ItemsListActivity.this.ln_filter_drawer.setVisibility(View.VISIBLE);
            if (ItemsListActivity.this.searchValue.isEmpty()) {
                // The close-search item is shown only while a search term is active.
                ItemsListActivity.this.myActionMenuItem.setVisible(true);
            } else {
                ItemsListActivity.this.close_search.setVisible(true);
                ItemsListActivity.this.myActionMenuItem.setVisible(true);
            }
            ItemsListActivity.this.tv_drawer_clear.setEnabled(true);
            String error_message = "";
            // A payload without "error_msg" makes getString throw, leaving error_message empty,
            // which is then treated as success.
            try {
                error_message = response.getString("error_msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (error_message.isEmpty()) {
                ItemsListActivity.this.jsonToArray(response);
            } else if (error_message.equalsIgnoreCase("No products found")) {
                ItemsListActivity.this.reachedEnd = true;
            }
        }
    }

    class ProductsErrorListener implements Response.ErrorListener {
        ProductsErrorListener() {
        }

        /**
         * Same UI restore as on success; the error view with its retry button appears only when
         * nothing has been loaded yet, so a failed later page leaves the grid in place.
         */
        public void onErrorResponse(VolleyError error) {
            ItemsListActivity.this.loadingNow = false;
            ItemsListActivity.this.loading_spinner.setVisibility(View.GONE);
            ItemsListActivity.this.loading_spinner_bottom.setVisibility(View.GONE);
            ItemsListActivity.this.loading_spinner_drawer.setVisibility(View.GONE);
            ItemsListActivity.this.ln_filter_drawer.setVisibility(View.VISIBLE);
            if (ItemsListActivity.this.searchValue.isEmpty()) {
                ItemsListActivity.this.myActionMenuItem.setVisible(true);
            } else {
                ItemsListActivity.this.close_search.setVisible(true);
                ItemsListActivity.this.myActionMenuItem.setVisible(true);
            }
            ItemsListActivity.this.tv_drawer_clear.setEnabled(true);
            if (ItemsListActivity.this.itemsList.size() == 0) {
                ItemsListActivity.this.error_view.setVisibility(View.VISIBLE);
            }
            // The scroll listener increments pageNumber before requesting, so stepping back here
            // makes the next near-end scroll ask for the failed page again; page 1 is never
            // decremented.
            if (ItemsListActivity.this.pageNumber > 1) {
                ItemsListActivity.this.pageNumber--;
            }
        }
    }

    // Loads the next page once the list is scrolled close to its end.
    class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        final ExStaggeredGridLayoutManager layoutManager;

        LoadMoreScrollListener(ExStaggeredGridLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int totalItemCount = this.layoutManager.getItemCount();
            // findLastVisibleItemPositions gives one position per column, and the furthest one
            // plus a margin of 10 is compared with the item count. With 40 items and a last
            // visible position of 31, 41 > 40 so a load may start; at 29 it would not.
            if (ItemsListActivity.this.getLastVisibleItem(this.layoutManager.findLastVisibleItemPositions(null)) + 10 > totalItemCount) {
                // A page is requested only when more pages may exist, no request is in flight and
                // the first near-end event after the last request has already been used up.
                if (!(ItemsListActivity.this.reachedEnd || ItemsListActivity.this.loadingNow || ItemsListActivity.this.skipFirstScroll)) {
                    ItemsListActivity.this.pageNumber = ItemsListActivity.this.pageNumber + 1;
                    ItemsListActivity.this.loading_spinner_bottom.setVisibility(View.VISIBLE);
                    ItemsListActivity.this.requestVolley(false);
                }
                // Cleared on every near-end event, even while a request is still loading.
                ItemsListActivity.this.skipFirstScroll = false;
            }
        }
    }

    class ClearFiltersClickListener implements View.OnClickListener {
        ClearFiltersClickListener() {
        }

        /**
         * The dialogs' check arrays are reset first, since clearAllFilters only empties the
         * strings built from them.
         */
        public void onClick(View view) {
            Arrays.fill(ItemsListActivity.this.checkedColors, false);
            Arrays.fill(ItemsListActivity.this.checkedSizes, false);
            ItemsListActivity.this.clearAllFilters();
            ItemsListActivity.this.updateDrawerFilters();
            ItemsListActivity.this.updateFinalFilter();
            ItemsListActivity.this.drawer.closeDrawer(Gravity.RIGHT);
        }
    }

    class ApplyFilterClickListener implements View.OnClickListener {
        ApplyFilterClickListener() {
        }

        public void onClick(View view) {
            // requestVolley rebuilds finalSearch from the current filter fields, and the header
            // text then reflects those same fields.
            ItemsListActivity.this.requestVolley(true);
            ItemsListActivity.this.updateFinalFilter();
            ItemsListActivity.this.drawer.closeDrawer(Gravity.RIGHT);
        }
    }

    class OpenFilterClickListener implements View.OnClickListener {
        OpenFilterClickListener() {
        }

        public void onClick(View view) {
            ItemsListActivity.this.drawer.openDrawer(Gravity.RIGHT);
        }
    }

    class PriceClickListener implements View.OnClickListener {
        PriceClickListener() {
        }

        public void onClick(View view) {
            ItemsListActivity.this.seekbarDialog();
        }
    }

    /**
     * initForm runs first because it looks up the views that updateDrawerFilters writes to, and
     * the adapter it builds shares storeMap, so the shop that retrieveData adds shows up there
     * too. initToolbar must follow retrieveData, which sets titleName for the title. The header
     * line of active filters stays hidden until the first response arrives.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.right_to_left_drawer);
        this.queue = Volley.newRequestQueue(this);
        fillFavMap();
        initForm();
        retrieveData();
        initToolbar();
        updateDrawerFilters();
        this.tv_final_filters.setVisibility(View.GONE);
    }

    private void initToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Emptied so that only the custom title view filled in prepareToolbar shows text.
        this.toolbar.setTitle("");
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        prepareToolbar(this.toolbar);
        this.toolbar.setNavigationOnClickListener(new NavigationClickListener());
    }

    private void prepareToolbar(Toolbar toolbar) {
        this.mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        this.mTitle.setText(this.titleName);
        this.mTitle.setTypeface(Typeface.createFromAsset(getAssets(), "helvetica1.otf"));
    }

    /**
     * Builds the two-column staggered grid inside a header/footer wrapper: the header holds the
     * text of the applied filters and the footer holds the spinner shown while a further page
     * loads. The adapter shares itemsList with this activity, so later changes to it need only a
     * notify.
     */
    private void initForm() {
        this.tv_filter = (TextView) findViewById(R.id.tv_filter);
        this.drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.recyclerView = (RecyclerView) findViewById(R.id.list);
        this.loading_spinner = (ProgressBar) findViewById(R.id.loading_spinner);
        this.error_view = (RelativeLayout) findViewById(R.id.error_view);
        this.btn_retry = (Button) findViewById(R.id.btn_retry);
        this.itemsAdapter = new ItemsAdapter(this.itemsList, this.storeMap, this, this.favMap);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(new HeaderAndFooterRecyclerViewAdapter(this.itemsAdapter));
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_view, null);
        this.tv_final_filters = (TextView) headerView.findViewById(R.id.tv_final_filters);
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_view, null);
        this.loading_spinner_bottom = (ProgressBar) footerView.findViewById(R.id.loading_spinner_bottom);
        this.loading_spinner_drawer = (ProgressBar) this.drawer.findViewById(R.id.loading_spinner_drawer);
        this.ln_filter_drawer = (LinearLayout) this.drawer.findViewById(R.id.ln_filter_drawer);
        ExStaggeredGridLayoutManager staggeredGridLayoutManager = new ExStaggeredGridLayoutManager(2, ExStaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) this.recyclerView.getAdapter(), staggeredGridLayoutManager.getSpanCount()));
        this.recyclerView.setLayoutManager(staggeredGridLayoutManager);
        RecyclerViewUtils.setFooterView(this.recyclerView, footerView);
        RecyclerViewUtils.setHeaderView(this.recyclerView, headerView);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The scroll listener takes the same layout manager to read the item count and the last
        // visible positions.
        this.recyclerView.addOnScrollListener(new LoadMoreScrollListener(staggeredGridLayoutManager));
        this.ln_price = (LinearLayout) this.drawer.findViewById(R.id.ln_price);
        this.ln_drawer_color = (LinearLayout) this.drawer.findViewById(R.id.ln_drawer_color);
        this.ln_drawer_size = (LinearLayout) this.drawer.findViewById(R.id.ln_drawer_size);
        this.tv_drawer_price = (TextView) this.drawer.findViewById(R.id.tv_drawer_price);
        this.tv_drawer_clear = (TextView) this.drawer.findViewById(R.id.tv_drawer_clear);
        this.tv_drawer_color = (TextView) this.drawer.findViewById(R.id.tv_drawer_color);
        this.tv_drawer_size = (TextView) this.drawer.findViewById(R.id.tv_drawer_size);
        this.btn_drawer_filter = (Button) this.drawer.findViewById(R.id.btn_drawer_filter);
        this.tv_drawer_clear.setOnClickListener(new ClearFiltersClickListener());
        this.btn_drawer_filter.setOnClickListener(new ApplyFilterClickListener());
        this.tv_filter.setOnClickListener(new OpenFilterClickListener());
        this.ln_price.setOnClickListener(new PriceClickListener());
        this.ln_drawer_color.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ItemsListActivity.this.colorDialog();
            }
        });
        this.ln_drawer_size.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ItemsListActivity.this.sizeDialog();
            }
        });
        this.btn_retry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Retry acts only while the grid is empty, the only case in which the error view
                // is made visible.
                if (ItemsListActivity.this.itemsList.isEmpty()) {
                    ItemsListActivity.this.requestVolley(true);
                    ItemsListActivity.this.error_view.setVisibility(View.GONE);
                }
            }
        });
        updateFinalFilter();
    }

    /**
     * Returns the largest entry, for example 7 from {5, 7}; an empty array gives 0.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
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

    /**
     * The search and close-search items found here are used by requestVolley and both listeners,
     * so the first load is requested only at the end of this method, after both exist. It is not a
     * reset load, since the list is still empty and pageNumber is still 1 at this point.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        this.myActionMenuItem = menu.findItem(R.id.action_search);
        this.close_search = menu.findItem(R.id.close_search);
        this.close_search.setOnMenuItemClickListener(new CloseSearchClickListener());
        this.searchView = (SearchView) this.myActionMenuItem.getActionView();
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                ItemsListActivity.this.searchValue = query;
                ItemsListActivity.this.requestVolley(true);
                if (!ItemsListActivity.this.searchView.isIconified()) {
                    ItemsListActivity.this.searchView.setIconified(true);
                }
                // The submitted text is put back into the field without a second submit, since
                // false is passed.
                ItemsListActivity.this.searchView.setQuery(ItemsListActivity.this.searchValue, false);
                ItemsListActivity.this.myActionMenuItem.collapseActionView();
                // The title shows the term in quotes, so red shoe becomes "red shoe".
                ItemsListActivity.this.mTitle.setText("\"" + ItemsListActivity.this.searchValue + "\"");
                return false;
            }

            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        MenuItemCompat.setOnActionExpandListener(this.myActionMenuItem, new SearchExpandListener());
        requestVolley(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * With emptyEverything true the grid is emptied and paging restarts at page 1 with reachedEnd
     * cleared; with false the response is appended to the existing list. Either way the filter
     * strings are rebuilt first, and the search items, drawer content and clear action stay hidden
     * or disabled until a listener runs.
     */
    private void requestVolley(boolean emptyEverything) {
        prepareSearchFilter();
        if (emptyEverything) {
            this.itemsList.clear();
            this.itemsAdapter.notifyDataSetChanged();
            this.pageNumber = 1;
            this.reachedEnd = false;
            this.loading_spinner.setVisibility(View.VISIBLE);
        }
        this.loading_spinner_drawer.setVisibility(View.VISIBLE);
        this.ln_filter_drawer.setVisibility(View.GONE);
        this.myActionMenuItem.setVisible(false);
        this.close_search.setVisible(false);
        this.tv_drawer_clear.setEnabled(false);
        this.skipFirstScroll = true;
        this.loadingNow = true;
        // Spaces of the search term were stored as "@@" so they survive the space-to-dash replacement.
        String url = modifyLink().replaceAll(" & ", "-").replaceAll("&&&", "&").replace("&&", "&").replaceAll(" ", "-").replaceAll("@@", " ");
        // Each request gets fresh listeners; the JSON body is null for this GET.
        this.queue.add(new JsonObjectRequest(Request.Method.GET, url, null, new ProductsResponseListener(), new ProductsErrorListener()));
    }

    /**
     * Appends the "products" array to itemsList. The "shops" object is read only while storeMap is
     * empty, so an activity opened with a storeObject already holds one entry and never reads it;
     * a missing or malformed shops part leaves the map as it was. A response without "products"
     * adds nothing and refreshes nothing.
     */
    public void jsonToArray(JSONObject json) {
        Gson gson = new Gson();
        try {
            JSONArray tmpJson = json.getJSONArray("products");
            Type productListType = new TypeToken<ArrayList<ProductItem>>() {
            }.getType();
            this.itemsList.addAll(gson.fromJson(tmpJson.toString(), productListType));
            try {
                if (this.storeMap.isEmpty()) {
                    JSONObject tmpjsonObject = json.getJSONObject("shops");
                    Type storeMapType = new TypeToken<HashMap<String, StoreObject>>() {
                    }.getType();
                    // This replaces the map object, so the adapter only sees it after refreshList
                    // passes it on.
                    this.storeMap = gson.fromJson(tmpjsonObject.toString(), storeMapType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // While paused the new items sit in itemsList unannounced; the notifyDataSetChanged in
            // onResume shows them.
            if (!this.paused) {
                refreshList();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * currentLink is allProductsLinkWithSearch in either case. Traced with empty finalSearch, page
     * 2, type "category" and categoryName "shoes": "&page" becomes "?page", the search placeholder
     * empties, the shop part is removed and "&category=shoes" is appended, giving
     * .../filterby/?page=2&category=shoes.
     */
    private String modifyLink() {
        String currentLink;
        String tmpLink;
        if (this.finalSearch.isEmpty()) {
            currentLink = this.allProductsLinkWithSearch;
        } else {
            currentLink = this.allProductsLinkWithSearch;
        }
        tmpLink = currentLink.replaceAll("##type##", this.type);
        // With no query string the template's "&page" must open the query, so it becomes "?page";
        // otherwise the "?" goes before finalSearch instead, so the URL has exactly one "?".
        if (this.finalSearch.isEmpty()) {
            tmpLink = tmpLink.replaceAll("&page", "?page");
        }
        tmpLink = tmpLink.replaceAll("##pageNumber##", "" + this.pageNumber);
        if (this.finalSearch.isEmpty()) {
            tmpLink = tmpLink.replaceAll("##finalSearch##", this.finalSearch);
        } else {
            tmpLink = tmpLink.replace("##finalSearch##", "?" + this.finalSearch);
        }
        // For shops categoryName carries the shop id, so "12" gives &shop_id=12, and no category
        // parameter is added.
        if (this.type.equalsIgnoreCase("shop")) {
            tmpLink = tmpLink.replaceAll("##shop_id##", this.categoryName);
        } else {
            tmpLink = tmpLink.replaceAll("&shop_id=##shop_id##", "");
            // An empty category, which is also what "ALL" was turned into, adds no category
            // parameter.
            if (!this.categoryName.isEmpty()) {
                tmpLink = tmpLink.replaceAll("##categoryName##", this.categoryName);
                tmpLink = tmpLink + "&category=" + this.categoryName;
            }
        }
        return tmpLink;
    }

    /**
     * Reads the launch extras; absent or literal "null" strings become empty, and a category of
     * "ALL" in any case means no category filter. A passed storeObject seeds storeMap under its
     * shop id as text.
     */
    private void retrieveData() {
        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        if (bundle != null) {
            StoreObject storeObject = (StoreObject) bundle.getSerializable("storeObject");
            if (storeObject != null) {
                this.storeMap.put("" + storeObject.getShop_id(), storeObject);
            }
            this.type = NullToEmpty(bundle.getString("type"));
            this.titleName = NullToEmpty(bundle.getString("titleName"));
            this.categoryName = NullToEmpty(bundle.getString("categoryName"));
            if (this.categoryName.equalsIgnoreCase("ALL")) {
                this.categoryName = "";
            }
            this.searchValue = bundle.getString("searchValue", "");
        }
    }

    /**
     * notifyDataSetChanged redraws from the shared itemsList, and setStoreMap hands over the shop
     * map, which jsonToArray may have replaced.
     */
    private void refreshList() {
        this.itemsAdapter.notifyDataSetChanged();
        this.itemsAdapter.setStoreMap(this.storeMap);
    }

    /**
     * Turns the filter fields into four query pieces, each empty when unused: search text, price
     * range, size_in and color_in lists. The price piece is sent only when the range differs from
     * LOW_PRICE to HIGH_PRICE; 20 to 300 gives price=between&price_v1=20&price_v2=300.
     */
    private void prepareSearchFilter() {
        if (this.searchValue.isEmpty()) {
            this.searchFilter = this.searchValue;
        } else {
            // Uri.encode leaves spaces unencoded because " " is passed as allowed, then each one
            // becomes "@@", so "red shoe" gives search=red@@shoe.
            this.searchFilter = "search=" + Uri.encode(this.searchValue, " ");
            this.searchFilter = this.searchFilter.replaceAll(" ", "@@");
        }
        if (this.lowPrice == LOW_PRICE && this.highPrice == HIGH_PRICE) {
            this.priceRangeFilter = "";
        } else {
            this.priceRangeFilter = "price=between&price_v1=" + this.lowPrice + "&price_v2=" + this.highPrice;
        }
        if (this.sizeListString.isEmpty()) {
            this.sizeRangeFilter = this.sizeListString;
        } else {
            this.sizeRangeFilter = "size_in=" + this.sizeListString;
        }
        if (this.colorListString.isEmpty()) {
            this.colorSearchFilter = this.colorListString;
        } else {
            this.colorSearchFilter = "color_in=" + this.colorListString;
        }
        prepareFinalSearchFilter();
    }

    /**
     * Joins the pieces with "&" once the result is non-empty, even when the next piece is empty,
     * so runs of "&" appear: search=x with no price or size and color_in=Red gives
     * search=x&&&color_in=Red, which requestVolley's cleanup turns into search=x&color_in=Red.
     */
    private void prepareFinalSearchFilter() {
        this.finalSearch = this.searchFilter;
        this.finalSearch += this.finalSearch.isEmpty() ? this.priceRangeFilter : "&" + this.priceRangeFilter;
        this.finalSearch += this.finalSearch.isEmpty() ? this.sizeRangeFilter : "&" + this.sizeRangeFilter;
        this.finalSearch += this.finalSearch.isEmpty() ? this.colorSearchFilter : "&" + this.colorSearchFilter;
    }

    private void prepareALLFilters() {
        prepareFinalSearchFilter();
    }

    /**
     * Resets every filter field and reloads only when a dialog marked a filter since the last
     * clear. searchValue is left as it is, so prepareSearchFilter rebuilds the search piece and a
     * text search survives the clear.
     */
    private void clearAllFilters() {
        this.highPrice = HIGH_PRICE;
        this.lowPrice = LOW_PRICE;
        this.searchFilter = "";
        this.priceRangeFilter = "";
        this.sizeRangeFilter = "";
        this.colorSearchFilter = "";
        this.colorListString = "";
        this.sizeListString = "";
        this.finalSearch = "";
        updateDrawerFilters();
        if (this.filteredByPrice || this.filteredBySize || this.filteredByColor) {
            requestVolley(true);
        }
        // Collapses the search action view if it is open.
        MenuItemCompat.collapseActionView(this.myActionMenuItem);
        this.filteredByPrice = false;
        this.filteredBySize = false;
        this.filteredByColor = false;
    }

    /**
     * Drawer labels such as "(20-300)$" and "(Red,Cyan)", with "()" when no color or size is
     * chosen.
     */
    private void updateDrawerFilters() {
        this.tv_drawer_price.setText("(" + this.lowPrice + "-" + this.highPrice + ")$");
        this.tv_drawer_color.setText("(" + this.colorListString + ")");
        this.tv_drawer_size.setText("(" + this.sizeListString + ")");
    }

    /**
     * Header text of the applied filters, where an empty list shows as "ALL  "; the defaults with
     * Small checked give Price :1 to 999,Colors : ALL  ,Sizes : Small inside quote marks.
     */
    private void updateFinalFilter() {
        String tmpColor;
        if (this.colorListString.isEmpty()) {
            tmpColor = "ALL  ";
        } else {
            tmpColor = this.colorListString;
        }
        String s = this.sizeListString.isEmpty() ? "ALL  " : this.sizeListString;
        this.tv_final_filters.setText("\"Price :" + this.lowPrice + " to " + this.highPrice + ",Colors : " + tmpColor + ",Sizes : " + s + " \"");
    }

    /**
     * Price dialog over the LOW_PRICE to HIGH_PRICE scale, starting at the current range. It can
     * only be left through its buttons; both set filteredByPrice and update the drawer label, and
     * neither requests data, which waits for the apply button.
     */
    private void seekbarDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_seek_bar, null);
        dialogBuilder.setView(dialogView);
        final TextView tvMin = (TextView) dialogView.findViewById(R.id.textMin1);
        final TextView tvMax = (TextView) dialogView.findViewById(R.id.textMax1);
        final CrystalRangeSeekbar price_seekbar = (CrystalRangeSeekbar) dialogView.findViewById(R.id.price_seekbar);
        price_seekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            public void valueChanged(Number minValue, Number maxValue) {
                tvMin.setText(String.valueOf(minValue));
                tvMax.setText(String.valueOf(maxValue));
            }
        });
        price_seekbar.setMaxValue(HIGH_PRICE);
        price_seekbar.setMinValue(LOW_PRICE);
        dialogBuilder.setCancelable(false);
        price_seekbar.setMinStartValue(this.lowPrice).setMaxStartValue(this.highPrice).apply();
        dialogBuilder.setTitle("Price Range");
        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ItemsListActivity.this.highPrice = price_seekbar.getSelectedMaxValue().longValue();
                ItemsListActivity.this.lowPrice = price_seekbar.getSelectedMinValue().longValue();
                ItemsListActivity.this.filteredByPrice = true;
                ItemsListActivity.this.updateDrawerFilters();
            }
        });
        dialogBuilder.setNegativeButton("Clear", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ItemsListActivity.this.highPrice = ItemsListActivity.HIGH_PRICE;
                ItemsListActivity.this.lowPrice = ItemsListActivity.LOW_PRICE;
                ItemsListActivity.this.filteredByPrice = true;
                ItemsListActivity.this.updateDrawerFilters();
            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }

    /**
     * The dialog is given checkedColors itself and its listener writes each toggle into it, so the
     * checks shown next time are those left when the dialog closed. OK rebuilds colorListString in
     * the array's order, so Red and Cyan checked gives "Red,Cyan".
     */
    private void colorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMultiChoiceItems(this.colors, this.checkedColors, new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                ItemsListActivity.this.checkedColors[which] = isChecked;
            }
        });
        builder.setCancelable(false);
        builder.setTitle("Your preferred colors?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ItemsListActivity.this.filteredByColor = true;
                ItemsListActivity.this.colorListString = "";
                for (int i = 0; i < ItemsListActivity.this.checkedColors.length; i++) {
                    if (ItemsListActivity.this.checkedColors[i]) {
                        if (ItemsListActivity.this.colorListString.isEmpty()) {
                            ItemsListActivity.this.colorListString = ItemsListActivity.this.colors[i];
                        } else {
                            ItemsListActivity.this.colorListString += "," + ItemsListActivity.this.colors[i];
                        }
                    }
                }
                ItemsListActivity.this.updateDrawerFilters();
            }
        });
        builder.setNegativeButton("Clear", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Like the price dialog's Clear, the flag stays set so a later clear all still
                // reloads.
                ItemsListActivity.this.filteredByColor = true;
                Arrays.fill(ItemsListActivity.this.checkedColors, false);
                ItemsListActivity.this.colorSearchFilter = "";
                ItemsListActivity.this.colorListString = "";
                ItemsListActivity.this.updateDrawerFilters();
            }
        });
        builder.create().show();
    }

    /**
     * Same pattern as colorDialog over sizes and checkedSizes, so Small and XLarge checked gives
     * "Small,XLarge".
     */
    private void sizeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMultiChoiceItems(this.sizes, this.checkedSizes, new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                ItemsListActivity.this.checkedSizes[which] = isChecked;
            }
        });
        builder.setCancelable(false);
        builder.setTitle("Your preferred size?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ItemsListActivity.this.filteredBySize = true;
                ItemsListActivity.this.sizeListString = "";
                for (int i = 0; i < ItemsListActivity.this.checkedSizes.length; i++) {
                    if (ItemsListActivity.this.checkedSizes[i]) {
                        if (ItemsListActivity.this.sizeListString.isEmpty()) {
                            ItemsListActivity.this.sizeListString = ItemsListActivity.this.sizes[i];
                        } else {
                            ItemsListActivity.this.sizeListString += "," + ItemsListActivity.this.sizes[i];
                        }
                    }
                }
                ItemsListActivity.this.updateDrawerFilters();
            }
        });
        builder.setNegativeButton("Clear", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The flag is set here too, so a later clear all still reloads.
                ItemsListActivity.this.filteredBySize = true;
                Arrays.fill(ItemsListActivity.this.checkedSizes, false);
                ItemsListActivity.this.sizeRangeFilter = "";
                ItemsListActivity.this.sizeListString = "";
                ItemsListActivity.this.updateDrawerFilters();
            }
        });
        builder.create().show();
    }

    /**
     * Stops the request queue's dispatching when the activity is destroyed.
     */
    public void onDestroy() {
        this.queue.stop();
        super.onDestroy();
    }

    public void onPause() {
        this.paused = true;
        super.onPause();
    }

    /**
     * Favorites are reloaded through fillFavMap and handed to the adapter each time the activity
     * returns, and the notify also shows any page appended while paused.
     */
    public void onResume() {
        this.paused = false;
        fillFavMap();
        this.itemsAdapter.setFavmap(this.favMap);
        this.itemsAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Back goes through goback, so an open filter drawer is closed first.
     */
    public void onBackPressed() {
        goback();
    }

    /**
     * Gravity.RIGHT is the edge where the filter drawer sits. An open drawer is closed before
     * the activity can finish.
     */
    private void goback() {
        if (this.drawer.isDrawerOpen(Gravity.RIGHT)) {
            this.drawer.closeDrawer(Gravity.RIGHT);
            return;
        }
        finish();
    }

    /**
     * Treats both null and the text "null" in any case as empty, so "NULL" gives "".
     */
    private String NullToEmpty(String s) {
        if (s == null || s.equalsIgnoreCase("null")) {
            return "";
        }
        return s;
    }
}
