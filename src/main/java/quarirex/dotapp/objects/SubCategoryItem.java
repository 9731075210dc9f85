/*
 * Pairs an image address with a description text, both set in the constructor and read through two
 * getters.
 */
package quarirex.dotapp.objects;

public class SubCategoryItem {
    String img_url, description;

    public SubCategoryItem(String img_url, String description) {
        this.img_url = img_url;
        this.description = description;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getDescription() {
        return description;
    }
}
