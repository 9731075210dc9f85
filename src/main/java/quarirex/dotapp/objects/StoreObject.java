package quarirex.dotapp.objects;

import java.io.Serializable;

/**
 * One shop as the server sends it, filled by Gson from the JSON keys of the same names.
 */
public class StoreObject implements Serializable {
    int shop_id;
    String shop_name, shop_img, primary_nb;

    public int getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_img() {
        return shop_img;
    }

    public String getPrimary_nb() {
        return primary_nb;
    }
}
