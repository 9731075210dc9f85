/*
 * Shows sub-category rows in the store row layout with a circular image and the item's
 * description, and opens ItemsListActivity with type "category" on tap. The parent category name
 * given to the constructor is the fallback: a row whose text reads "see all" in any letter case
 * sends that parent category instead of its own text. The destination comes from the text
 * currently in the row's TextView, which onBindViewHolder fills from the description.
 */
package quarirex.dotapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import quarirex.dotapp.ItemsListActivity;
import quarirex.dotapp.R;
import quarirex.dotapp.objects.SubCategoryItem;

public class SubCatAdapter extends RecyclerView.Adapter<SubCatAdapter.ViewHolder> {

    private ArrayList items;
    private int itemLayout;
    private Context mContext;
    /**
     * Parent category name, sent as both category and title for the "see all" row.
     */
    private String category;

    public SubCatAdapter(ArrayList items, Context mContext, String category) {
        this.items = items;
        this.mContext = mContext;
        this.category = category;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // store_row supplies the circular image, title and ripple views this holder looks up, as
        // in StoreAdapter.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final SubCategoryItem subCategoryItem = (SubCategoryItem) items.get(position);

        Glide.with(mContext).load(subCategoryItem.getImg_url()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.profile_image);
        // This text is what the click handler later compares and sends, so the description also
        // serves as the category key.
        holder.tv_shop_title.setText(subCategoryItem.getDescription());

        holder.btn_ripple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(mContext, ItemsListActivity.class);
                // The comparison ignores case, so "See All" and "SEE ALL" both pick the parent
                // category; any other text is sent as its own category.
                if(holder.tv_shop_title.getText().toString().equalsIgnoreCase("see all")){
                    i.putExtra("categoryName", category);
                    i.putExtra("titleName",category);
                    i.putExtra("type", "category");

                }else{
                    // For ordinary rows the displayed description is the category filter, and the
                    // description also becomes the screen title.
                    i.putExtra("categoryName", holder.tv_shop_title.getText().toString());
                    i.putExtra("titleName", subCategoryItem.getDescription());
                    i.putExtra("type", "category");

                }
                mContext.startActivity(i);

            }
        });


    }


    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return items.size();
    }


    /**
     * Caches the views found once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_shop_title;
        MaterialRippleLayout btn_ripple;
        CircleImageView profile_image;

        public ViewHolder(View itemView) {
            super(itemView);
            profile_image = (CircleImageView)itemView.findViewById(R.id.profile_image);
            tv_shop_title = (TextView)itemView.findViewById(R.id.tv_shop_title);
            btn_ripple = (MaterialRippleLayout)itemView.findViewById(R.id.btn_ripple);
        }
    }
}
