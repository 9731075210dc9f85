/*
 * Lists stores as rows with a circular shop image and name, and opens ItemsListActivity for the
 * tapped store. The click sends the shop id as "categoryName", the shop name as "titleName", the
 * whole StoreObject as "storeObject", and type "shop", using the same extra keys the category
 * adapters send.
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
import quarirex.dotapp.objects.StoreObject;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.ViewHolder> {

    /**
     * Elements are cast to StoreObject when bound, so other types fail with ClassCastException.
     */
    private ArrayList items;
    private int itemLayout;
    private Context mContext;

    public StoreAdapter(ArrayList items, Context mContext) {
        this.items = items;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same store_row layout is inflated by SubCatAdapter, so both holders look up the same
        // view ids.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final StoreObject storeObject = (StoreObject) items.get(position);

        // Caching both original and resized images on disk avoids refetching a shop image after
        // its first load.
        Glide.with(mContext).load(storeObject.getShop_img()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.profile_image);
        holder.tv_shop_title.setText(storeObject.getShop_name());

        holder.btn_ripple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, ItemsListActivity.class);
                // The empty-string prefix sends the id as a String; a null name on the next line
                // would arrive as the text "null".
                i.putExtra("categoryName", ""+storeObject.getShop_id());
                i.putExtra("titleName", ""+storeObject.getShop_name());
                // putExtra accepts the store only because StoreObject is Parcelable or
                // Serializable.
                i.putExtra("storeObject",storeObject);
                i.putExtra("type", "shop");
                mContext.startActivity(i);
            }
        });



    }


    @Override
    public int getItemCount() {
        // An empty store list shows no rows.
        return items.size();
    }


    /**
     * Caches the image, title and ripple views found once per inflated row.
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
