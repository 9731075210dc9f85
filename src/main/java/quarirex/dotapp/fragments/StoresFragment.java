/*
 * Fetches a sorted list of shops from a JSON endpoint with Volley and shows it in a vertical
 * RecyclerView through StoreAdapter. shopList is handed to the adapter in initForm, later filled
 * in place by jsonToArray, and then the adapter is notified. The list lives in the fragment rather
 * than the view, so a recreated view reuses shops already loaded and skips the request. A failed
 * request shows error_view only when nothing has loaded yet, and its retry button sends the
 * request again.
 */
package quarirex.dotapp.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import quarirex.dotapp.R;
import quarirex.dotapp.adapters.StoreAdapter;
import quarirex.dotapp.objects.StoreObject;

public class StoresFragment extends Fragment {
    View rootView;
    RecyclerView recyclerView;
    ProgressBar loading_spinner;

    /**
     * Shared with storeAdapter and changed only in place, so the adapter sees new shops without
     * being replaced.
     */
    ArrayList shopList = new ArrayList();
    StoreAdapter storeAdapter;

    TextView tv_top_brands;

    RelativeLayout error_view;
    Button btn_retry;
    RequestQueue queue;

    public static StoresFragment newInstance(String text) {
        StoresFragment f = new StoresFragment();
        Bundle b = new Bundle();
        b.putString("category", text);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.stores_fragment_layout, container, false);

        initForm();

        // The request is sent only on the first view creation or after every earlier attempt has
        // failed to add shops.
        if (shopList.isEmpty()) requestVolley();

        return rootView;
    }

    private void initForm() {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);

        loading_spinner = (ProgressBar) rootView.findViewById(R.id.loading_spinner);

        recyclerView.setHasFixedSize(true);

        // The adapter starts out bound to a list that may still be empty; notifyDataSetChanged
        // makes it redraw once data arrives.
        storeAdapter = new StoreAdapter(shopList, getActivity());
        recyclerView.setAdapter(storeAdapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        tv_top_brands = (TextView) rootView.findViewById(R.id.tv_top_brands);
        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "helvetica1.otf");
        tv_top_brands.setTypeface(custom_font);

        error_view = (RelativeLayout) rootView.findViewById(R.id.error_view);
        btn_retry = (Button) rootView.findViewById(R.id.btn_retry);

        // Retry hides the error and sends the request again through the same queue.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestVolley();
                error_view.setVisibility(View.GONE);
            }
        });
    }

    private void requestVolley() {

        String url = "https://mall.example/api/v1/sorted-shops";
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
                        // Parsing runs before the spinner is hidden, so the rows and the spinner
                        // change together.
                        jsonToArray(response);
                        loading_spinner.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading_spinner.setVisibility(View.GONE);
                        // When shops are already listed, a failure keeps them and shows no error.
                        if (shopList.size() == 0)
                            error_view.setVisibility(View.VISIBLE);
                    }
                }
        );
        queue.add(getRequest);
    }

    @Override
    public void onDestroy() {
        // queue is still null if no request was ever sent, for example when onCreateView never
        // ran.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    public void jsonToArray(JSONObject json) {
        Gson gson = new Gson();
        try {
            JSONArray tmpjsonArray = json.getJSONArray("shops");


            // A TypeToken keeps the generic ArrayList<StoreObject> type so Gson builds StoreObject
            // elements.
            Type storeListType = new TypeToken<ArrayList<StoreObject>>() {
            }.getType();
            // addAll appends to the shops already held instead of replacing them. A missing
            // "shops" key throws before this line and leaves the list and adapter unchanged.
            shopList.addAll(gson.fromJson(tmpjsonArray.toString(), storeListType));
            refreshList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshList() {
        // The whole data set is reported as changed, so every row is rebound.
        storeAdapter.notifyDataSetChanged();
    }

}
