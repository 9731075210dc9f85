/*
 * Shows product rows with an image, title, price and heart toggle, and opens
 * ProductDetailsActivity with a shared-element image transition on tap. Two maps back each row:
 * storeMap, keyed by the product's shop id as a String, supplies the store passed to the detail
 * screen, and favmap, keyed by product id as a String, decides whether the heart is filled.
 * Tapping the heart swaps the icon, asks the hosting BaseActivity to add or remove the favourite,
 * and edits favmap so later binds agree. setStoreMap and setFavmap swap either map without
 * refreshing rows already on screen.
 */
package quarirex.dotapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import quarirex.dotapp.BaseActivity;
import quarirex.dotapp.ProductDetailsActivity;
import quarirex.dotapp.R;
import quarirex.dotapp.objects.ProductItem;
import quarirex.dotapp.objects.StoreObject;

public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ViewHolder> {

    private ArrayList items;
    private int itemLayout;
    private Context mContext;
    /**
     * Keys are shop ids turned into Strings; a missing key makes the "storeObject" extra null.
     */
    Map<String, StoreObject> storeMap;
    /**
     * Only key presence matters: a non-null value marks a favourite.
     */
    Map favmap;

    /**
     * favmap is stored by reference, so heart toggles write into the caller's map.
     */
    public ItemsAdapter(ArrayList items, Map<String, StoreObject> storeMap, Context mContext,HashMap favmap) {
        this.items = items;
        this.storeMap = storeMap;
        this.mContext = mContext;
        this.favmap=favmap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final ProductItem productItem = (ProductItem) items.get(position);

        // The placeholder shows while the image loads, and centerCrop fills the image view.
        Glide.with(mContext).load(productItem.getFeatured_img())
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.img_placeholder))
                .into(holder.img_product);
        holder.tv_description.setText(productItem.getTitle());
        holder.tv_price.setText(productItem.getProduct_price());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                // putExtra accepts the product only because ProductItem is Parcelable or
                // Serializable.
                intent.putExtra("productItem", productItem);
                intent.putExtra("featured",productItem.getFeatured_img());

                // Concatenating with an empty string gives storeMap's String key, e.g. a shop id
                // of 7 looks up "7".
                intent.putExtra("storeObject",storeMap.get(""+productItem.getShop_id()));
                // The transition name must match the one on the detail screen's image so the
                // animation pairs the two views.
                String transitionName = mContext.getString(R.string.transition_string);

                // Shared-element transition of the product image into the details screen
                ActivityOptionsCompat options = ActivityOptionsCompat
                        .makeSceneTransitionAnimation((AppCompatActivity)mContext,
                                holder.img_product,
                                transitionName);
                // options.toBundle() carries the scene transition to the new activity; the cast
                // above needs mContext to be an AppCompatActivity, or the tap throws
                // ClassCastException.
                ActivityCompat.startActivity(mContext, intent, options.toBundle());
            }
        });

        // The heart is set on every bind because a recycled holder still shows the previous row's
        // drawable.
        if(favmap.get(""+productItem.getId())==null) {
            holder.ic_heart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_empty_heart));
        }else{
            holder.ic_heart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_filled_heart));
        }
        holder.ic_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // favmap is read at tap time, not bind time, so repeated taps alternate; the
               // BaseActivity casts need the hosting context to be that activity.
               if(favmap.get(""+productItem.getId())==null) {
                   holder.ic_heart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_filled_heart));
                   ((BaseActivity)mContext).addToFav(productItem.getId());
                   // The empty string is only a presence marker, since the checks test for null.
                   favmap.put(""+productItem.getId(),"");
               }else{
                   holder.ic_heart.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_empty_heart));
                   ((BaseActivity)mContext).removeFromFav(productItem.getId());
                   favmap.remove(""+productItem.getId());
               }
            }
        });




    }

    /**
     * Click handlers read this field when tapped, so they use the new map at once, while already
     * bound rows keep their views until rebound.
     */
    public void setStoreMap(Map<String, StoreObject> storeMap)
    {
        this.storeMap=storeMap;
    }

    /**
     * Heart icons on screen keep their drawable until rebound, but taps consult the new map
     * immediately.
     */
    public void setFavmap(Map favmap)
    {
        this.favmap=favmap;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Caches the four views found once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_description, tv_price;
        ImageView img_product , ic_heart;

        public ViewHolder(View itemView) {
            super(itemView);
            img_product = (ImageView)itemView.findViewById(R.id.img_product);
            ic_heart = (ImageView)itemView.findViewById(R.id.ic_heart);
            tv_description = (TextView)itemView.findViewById(R.id.tv_description);
            tv_price = (TextView)itemView.findViewById(R.id.tv_price);

        }
    }
}
