/*
 * Binds a list of category entries into rows that show a title in a decorative font and a
 * Glide-loaded image, and turns a tap into navigation. The list position picks the destination:
 * the first row opens ItemsListActivity with "ALL" extras, and every other row opens the
 * sub-category screen for that row's title. The list and Context come in once through the
 * constructor and are read on every bind, so the order of the list carries meaning.
 */
package quarirex.dotapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import quarirex.dotapp.ItemsListActivity;
import quarirex.dotapp.R;
import quarirex.dotapp.SubGategoriesActivity;
import quarirex.dotapp.objects.CategoryItem;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {

    /**
     * Elements are cast to CategoryItem in onBindViewHolder, so any other element type fails with
     * ClassCastException when its row is bound.
     */
    private ArrayList items;
    private int itemLayout;
    private Context mContext;

    public CategoriesAdapter(ArrayList items, Context mContext) {
        this.items = items;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The false argument leaves attaching to RecyclerView, while passing parent still lets the
        // row root's layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final CategoryItem categoryItem = (CategoryItem) items.get(position);

        // The Typeface is created from the bundled font on each bind; createFromAsset throws if
        // the asset name does not match a file in assets.
        Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), "CinzelDecorative-Regular.otf");
        holder.tv_title.setTypeface(custom_font);
        holder.tv_title.setText(categoryItem.getTitle());

        // DiskCacheStrategy.ALL keeps both the downloaded original and the resized result on disk,
        // so a category image is not fetched again after its first load.
        Glide.with(mContext).load(categoryItem.getImgURL()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.img_cat);

        holder.btn_ripple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // Row 0 is treated as the ALL entry by position alone, whatever its title says;
               // other rows pass their own title as both category and screen title, with type
               // "category".
               if(position==0){//ALL

                   Intent i = new Intent(mContext, ItemsListActivity.class);
                   i.putExtra("categoryName", "ALL");
                   i.putExtra("titleName", "ALL");
                   i.putExtra("type", "products");
                   mContext.startActivity(i);

               }else{//others
                   Intent i = new Intent(mContext, SubGategoriesActivity.class);
                   i.putExtra("categoryName", categoryItem.getTitle());
                   i.putExtra("titleName", categoryItem.getTitle());
                   i.putExtra("type", "category");
                   mContext.startActivity(i);

               }

            }
        });


    }


    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return items.size();
    }


    /**
     * Holds the three views looked up once per inflated row, so binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        MaterialRippleLayout btn_ripple;
        ImageView img_cat;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_title = (TextView)itemView.findViewById(R.id.tv_title);
            img_cat = (ImageView)itemView.findViewById(R.id.img_cat);
            btn_ripple = (MaterialRippleLayout)itemView.findViewById(R.id.btn_ripple);
        }
    }
}
