/*
 * Holds two ProductItem lists, deals of the day and top deals, each read and replaced through its
 * own getter and setter.
 */
package quarirex.dotapp.objects;

import java.util.ArrayList;

public class DealItem {
    /**
     * Both stay null until set, and the getters return the stored list itself.
     */
    ArrayList<ProductItem> deals_of_day, top_deals;

    public DealItem() {
    }

    public ArrayList<ProductItem> getTop_deals() {
        return top_deals;
    }

    public void setTop_deals(ArrayList<ProductItem> top_deals) {
        this.top_deals = top_deals;
    }

    public ArrayList<ProductItem> getDeals_of_day() {
        return deals_of_day;
    }

    public void setDeals_of_day(ArrayList<ProductItem> deals_of_day) {
        this.deals_of_day = deals_of_day;
    }
}
