package quarirex.dotapp.objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One product as the server sends it. Gson fills the fields from the JSON keys of the same names,
 * and intents carry the whole item to the product page.
 */
public class ProductItem implements Serializable {
    int id, shop_id;
    String title, product_description, product_price, featured_img;
    ArrayList<String> product_images, product_colors, product_sizes;

    public int getId() {
        return id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public String getTitle() {
        return title;
    }

    public String getProduct_description() {
        return product_description;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getFeatured_img() {
        return featured_img;
    }

    /**
     * The product page puts the featured image in front of these, so the list must stay mutable.
     */
    public ArrayList<String> getProduct_images() {
        return product_images;
    }

    public ArrayList<String> getProduct_colors() {
        return product_colors;
    }

    public ArrayList<String> getProduct_sizes() {
        return product_sizes;
    }
}
