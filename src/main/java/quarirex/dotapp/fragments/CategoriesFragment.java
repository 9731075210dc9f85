/*
 * Shows a fixed list of four shop categories in a vertical RecyclerView through CategoriesAdapter.
 * Each category is a name paired with an image URL. onCreateView inflates the layout first, then
 * fillCategoryList builds the list and wires up the view, so rootView must be set before the list
 * is filled.
 */
package quarirex.dotapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import quarirex.dotapp.R;
import quarirex.dotapp.adapters.CategoriesAdapter;
import quarirex.dotapp.objects.CategoryItem;

public class CategoriesFragment extends Fragment {

    View rootView;
    RecyclerView recyclerView;

    /**
     * Stores the text under the "category" argument key; nothing in this class reads that argument
     * back.
     */
    public static CategoriesFragment newInstance(String text) {

        CategoriesFragment f = new CategoriesFragment();
        Bundle b = new Bundle();
        b.putString("category", text);

        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.category_fragment_layout, container, false);

        // fillCategoryList looks up R.id.list inside rootView, so it has to run after the inflate
        // above.
        fillCategoryList();

        return rootView;
    }

    private void fillCategoryList() {

        // Items are added in display order, with "All" first.
        ArrayList catList = new ArrayList();

        CategoryItem categoryItem = new CategoryItem("All", "https://mall.example/wp-content/uploads/actions-images/action-all.png");
        catList.add(categoryItem);
        categoryItem = new CategoryItem("Clothing", "https://mall.example/wp-content/uploads/actions-images/action-clothing.png");
        catList.add(categoryItem);
        categoryItem = new CategoryItem("Shoes", "https://mall.example/wp-content/uploads/actions-images/action-shoes.png");
        catList.add(categoryItem);
        categoryItem = new CategoryItem("Accessories", "https://mall.example/wp-content/uploads/actions-images/action-accessories.png");
        catList.add(categoryItem);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        // The item count is fixed, so RecyclerView can skip measuring itself again when its
        // contents change.
        recyclerView.setHasFixedSize(true);

        CategoriesAdapter catAdapter = new CategoriesAdapter(catList, getActivity());
        recyclerView.setAdapter(catAdapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


    }

}
