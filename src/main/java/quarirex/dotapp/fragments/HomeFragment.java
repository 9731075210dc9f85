/*
 * Loads the home screen's deals from a JSON endpoint with Volley. Gson turns "deals_of_day",
 * "top_deals" and "shops" into two product lists and a store map, and the view is then built by
 * hand: the first top deal goes in img_top_deal and the other deals go two per inflated row in
 * ln_promos. favMap is filled by fillFavMap before the request, is read when rows are built, and
 * is changed by the heart icons, which also call addToFav or removeFromFav. heartViewsList keeps
 * the hearts in deal order so refreshList can repaint them later, and tapping a product image
 * opens ProductDetailsActivity with a shared-element transition.
 */
package quarirex.dotapp.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import quarirex.dotapp.BaseFragment;
import quarirex.dotapp.ProductDetailsActivity;
import quarirex.dotapp.R;
import quarirex.dotapp.objects.ProductItem;
import quarirex.dotapp.objects.StoreObject;

public class HomeFragment extends BaseFragment {

    View rootView;
    ImageView img_top_deal;
    LinearLayout ln_promos, ln_home;
    RecyclerView recyclerView;
    /**
     * Deals of the day in server order; a row view's tag is an index into this list.
     */
    ArrayList dealsList = new ArrayList();
    /**
     * Only element 0 of this list is shown, as the top deal.
     */
    ArrayList topDealsList = new ArrayList();
    HashMap clonedMap = new HashMap();
    TextView tv_top_deals, tv_custom_of_the_day;
    /**
     * Hearts are added in deal order, so entry i belongs to dealsList.get(i); refreshList relies
     * on this.
     */
    ArrayList<ImageView> heartViewsList = new ArrayList();
    /**
     * Shops keyed by the JSON object's keys, which openItemDetails matches against a product's
     * shop id as a string.
     */
    Map<String, StoreObject> storeMap;
    /**
     * Holds whichever deal fillLinear is binding at the moment and is reused for both halves of a
     * row, so the click handlers look the deal up again by tag instead of reading this field.
     */
    ProductItem tmpProduct;

    RelativeLayout error_view;
    Button btn_retry;

    ProgressBar loading_spinner;
    RequestQueue queue;

    /**
     * The "category" argument is stored but not read anywhere in this class.
     */
    public static HomeFragment newInstance(String text) {
        HomeFragment f = new HomeFragment();
        Bundle b = new Bundle();
        b.putString("category", text);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.home_fragment_layout, container, false);
        // favMap must be loaded before the response arrives so that fillLinear can draw filled
        // hearts for favourites.
        fillFavMap();
        // initForm must run before requestVolley, which shows loading_spinner and, on failure,
        // error_view.
        initForm();
        requestVolley();

        return rootView;
    }

    private void initForm() {
        ln_promos = (LinearLayout) rootView.findViewById(R.id.ln_promos);
        ln_home = (LinearLayout) rootView.findViewById(R.id.ln_home);
        img_top_deal = (ImageView) rootView.findViewById(R.id.img_top_deal);
        loading_spinner = (ProgressBar) rootView.findViewById(R.id.loading_spinner);
        tv_top_deals = (TextView) rootView.findViewById(R.id.tv_top_deals);
        tv_custom_of_the_day = (TextView) rootView.findViewById(R.id.tv_custom_of_the_day);
        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "helvetica1.otf");
        tv_top_deals.setTypeface(custom_font);
        tv_custom_of_the_day.setTypeface(custom_font);

        error_view = (RelativeLayout) rootView.findViewById(R.id.error_view);
        btn_retry = (Button) rootView.findViewById(R.id.btn_retry);

        // The content stays hidden until a response arrives; on failure only error_view is shown.
        ln_home.setVisibility(View.GONE);

        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the same request again through the existing queue and hides the error
                // while it loads.
                requestVolley();
                error_view.setVisibility(View.GONE);
            }
        });
    }

    private void requestVolley() {
        String url = "https://mall.example/api/v1/deals";

        loading_spinner.setVisibility(View.VISIBLE);

        // One request queue serves every call, including each retry, until onDestroy stops it.
        if (queue == null) {
            queue = Volley.newRequestQueue(getActivity());
        }

        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Response", response.toString());

                        // The content is shown before parsing, so a response without the expected
                        // keys leaves an empty but visible screen.
                        loading_spinner.setVisibility(View.GONE);
                        ln_home.setVisibility(View.VISIBLE);
                        jsonToArray(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading_spinner.setVisibility(View.GONE);

                        // If the lists already hold data from an earlier load, a failure keeps
                        // that content and shows no error.
                        if (dealsList.size() == 0 && topDealsList.size() == 0)
                            error_view.setVisibility(View.VISIBLE);
                    }
                }
        );
        queue.add(getRequest);
    }


    /**
     * Results replace the earlier lists and hearts, as a recreated view loads and builds its rows
     * again. A missing "deals_of_day", "top_deals" or "shops" key throws JSONException, which is
     * only printed, so ln_home stays visible but empty.
     */
    public void jsonToArray(JSONObject json) {
        Gson gson = new Gson();
        try {
            JSONArray deals_of_dayJson = json.getJSONArray("deals_of_day");
            JSONArray top_dealsJson = json.getJSONArray("top_deals");

            // A TypeToken keeps the generic ArrayList<ProductItem> type, which erasure would
            // otherwise drop, so Gson builds ProductItem elements rather than maps.
            Type productListType = new TypeToken<ArrayList<ProductItem>>() {
            }.getType();

            // Clearing happens only after both arrays have been fetched, so a missing array key
            // leaves the previous lists untouched; a missing "shops" key is reached after the
            // clear.
            dealsList.clear();
            topDealsList.clear();
            heartViewsList.clear();
            dealsList.addAll(gson.fromJson(deals_of_dayJson.toString(), productListType));
            topDealsList.addAll(gson.fromJson(top_dealsJson.toString(), productListType));

            JSONObject tmpjsonObject = json.getJSONObject("shops");

            Type storeMapType = new TypeToken<HashMap<String, StoreObject>>() {
            }.getType();

            // Gson maps each key of the "shops" object to a StoreObject, keeping the key as it
            // appears in the JSON.
            storeMap = gson.fromJson(tmpjsonObject.toString(), storeMapType);


            try {
                // storeMap is assigned before fillLinear runs, so every click handler it attaches
                // can read storeMap; any failure while building rows is printed here instead of
                // reaching the Volley callback.
                fillLinear();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    private void fillLinear() {

        // With "top_deals" empty the top deal is left out and the deal rows are still built. The
        // item is final so the click listener below can capture it.
        if (!topDealsList.isEmpty()) {
            final ProductItem topProductitem = (ProductItem) topDealsList.get(0);

            try {
                // A failed image load is only printed, and the click listener below is still
                // attached.
                Glide.with(getActivity())
                        .load(topProductitem.getFeatured_img())
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(img_top_deal);
            } catch (Exception e) {
                e.printStackTrace();
            }


            img_top_deal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openItemDetails(img_top_deal, topProductitem);
                }
            });
        }

        // Each inflated row holds two deals side by side
        for (int i = 0; i < dealsList.size(); i += 2) {
            LayoutInflater inflater = null;
            try {
                inflater = LayoutInflater.from(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

            View inflatedLayout = null;
            try {
                // The row is inflated without a parent and is only attached by addView at the end
                // of the loop.
                inflatedLayout = inflater.inflate(R.layout.item_row_double, null, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            tmpProduct = (ProductItem) dealsList.get(i);
            final ImageView img_product = (ImageView) inflatedLayout.findViewById(R.id.img_product);

            final ImageView ic_heart = (ImageView) inflatedLayout.findViewById(R.id.ic_heart);
            final TextView tv_price = (TextView) inflatedLayout.findViewById(R.id.tv_price);

            // Both tags hold the deal's index so the click handlers can fetch the deal from
            // dealsList when tapped.
            tv_price.setTag(i);
            ic_heart.setTag(i);

            // This heart is added before ic_heart2, which keeps heartViewsList in the same order
            // as dealsList.
            heartViewsList.add(ic_heart);

            // favMap keys are product ids turned into strings; a deal counts as a favourite only
            // if its key is present, whatever value it maps to.
            if (favMap.get("" + tmpProduct.getId()) != null) {
                ic_heart.setImageDrawable(getResources().getDrawable(R.drawable.ic_filled_heart));
            }
            ic_heart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The boxed tag is turned back into an int through a string; for example, tag
                    // 3 becomes "3" and then 3.
                    int pos = Integer.parseInt("" + ic_heart.getTag());

                    final ProductItem tmpItem = (ProductItem) dealsList.get(pos);

                    // The tap toggles the favourite: the icon, the addToFav or removeFromFav call,
                    // and the favMap entry all change together, so the next tap reverses it.
                    if (favMap.get("" + tmpItem.getId()) == null) {
                        ic_heart.setImageDrawable(getResources().getDrawable(R.drawable.ic_filled_heart));

                        addToFav(tmpItem.getId());

                        favMap.put("" + tmpItem.getId(), "");
                    } else {
                        ic_heart.setImageDrawable(getResources().getDrawable(R.drawable.ic_empty_heart));

                        removeFromFav(tmpItem.getId());

                        favMap.remove("" + tmpItem.getId());
                    }

                }
            });
            final TextView tv_description = (TextView) inflatedLayout.findViewById(R.id.tv_description);

            // The placeholder shows until the image loads, after which the image cross-fades in.
            Glide.with(getActivity())
                    .load(tmpProduct.getFeatured_img())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.img_placeholder)
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(img_product);

            tv_price.setText("" + tmpProduct.getProduct_price());
            tv_description.setText(tmpProduct.getTitle());
            img_product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int pos = Integer.parseInt("" + tv_price.getTag());

                    ProductItem productItem = (ProductItem) dealsList.get(pos);

                    openItemDetails(img_product, productItem);
                }
            });

            // When i + 1 equals the size, deal i is the last, unpaired deal. INVISIBLE rather than
            // GONE keeps the empty half's space in the row.
            if (i + 1 == dealsList.size()) {
                LinearLayout ln_second = (LinearLayout) inflatedLayout.findViewById(R.id.ln_second);
                ln_second.setVisibility(View.INVISIBLE);
            } else {
                // tmpProduct now points to the second deal of the row.
                tmpProduct = (ProductItem) dealsList.get(i + 1);
                final ImageView img_product2 = (ImageView) inflatedLayout.findViewById(R.id.img_product2);

                final ImageView ic_heart2 = (ImageView) inflatedLayout.findViewById(R.id.ic_heart2);
                final TextView tv_price2 = (TextView) inflatedLayout.findViewById(R.id.tv_price2);
                final TextView tv_description2 = (TextView) inflatedLayout.findViewById(R.id.tv_description2);

                heartViewsList.add(ic_heart2);

                if (favMap.get("" + tmpProduct.getId()) != null) {
                    ic_heart2.setImageDrawable(getResources().getDrawable(R.drawable.ic_filled_heart));
                }
                ic_heart2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ic_heart2's tag is only set further down, but it is read at tap time,
                        // when it already holds i + 1.
                        int pos = Integer.parseInt("" + ic_heart2.getTag());

                        final ProductItem tmpItem = (ProductItem) dealsList.get(pos);

                        if (favMap.get("" + tmpItem.getId()) == null) {
                            ic_heart2.setImageDrawable(getResources().getDrawable(R.drawable.ic_filled_heart));

                            addToFav(tmpItem.getId());

                            favMap.put("" + tmpItem.getId(), "");
                        } else {
                            ic_heart2.setImageDrawable(getResources().getDrawable(R.drawable.ic_empty_heart));

                            removeFromFav(tmpItem.getId());

                            favMap.remove("" + tmpItem.getId());
                        }

                    }
                });

                Glide.with(getActivity())
                        .load(tmpProduct.getFeatured_img())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.img_placeholder)
                        )
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(img_product2);

                tv_price2.setText("" + tmpProduct.getProduct_price());

                // These tags are set after the listeners are created; the listeners read them only
                // at click time.
                tv_price2.setTag(i + 1);
                ic_heart2.setTag(i + 1);
                tv_description2.setText(tmpProduct.getTitle());
                img_product2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = Integer.parseInt("" + tv_price2.getTag());

                        ProductItem productItem = (ProductItem) dealsList.get(pos);

                        openItemDetails(img_product2, productItem);
                    }
                });
            }

            // Appends the finished row below any rows already in ln_promos.
            ln_promos.addView(inflatedLayout);


        }
    }


    /**
     * Reloads the favourites and repaints every heart, matching heart i with deal i.
     */
    public void refreshList() {
        // Clearing first means the map afterwards holds only what fillFavMap loads.
        favMap.clear();

        fillFavMap();

        ProductItem productItem;

        for (int i = 0; i < heartViewsList.size(); i++) {
            productItem = (ProductItem) dealsList.get(i);

            if (favMap.get("" + productItem.getId()) == null) {
                heartViewsList.get(i).setImageDrawable(getResources().getDrawable(R.drawable.ic_empty_heart));
            } else {
                heartViewsList.get(i).setImageDrawable(getResources().getDrawable(R.drawable.ic_filled_heart));
            }
        }
    }

    @Override
    public void onDestroy() {
        // queue is still null if onCreateView never sent a request.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    /**
     * Opens the details screen with the product, its image URL and its shop. The tapped image and
     * the transition name from resources pair up for the shared-element animation.
     */
    private void openItemDetails(ImageView imageView, ProductItem productItem) {

        Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);

        String transitionName = getActivity().getString(R.string.transition_string);
        intent.putExtra("productItem", productItem);
        intent.putExtra("featured", productItem.getFeatured_img());
        // The shop is looked up by its id as a string; if the id has no entry in storeMap, the
        // extra is null.
        intent.putExtra("storeObject", storeMap.get("" + productItem.getShop_id()));

        // getActivity() is cast, so the host must be an AppCompatActivity.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((AppCompatActivity) getActivity(), imageView, transitionName);
        ActivityCompat.startActivity(getActivity(), intent, options.toBundle());

    }
}
