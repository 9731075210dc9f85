/*
 * Holds a category's title and image address, set in the constructor and read through two getters.
 */
package quarirex.dotapp.objects;

public class CategoryItem {
    String title, imgURL;

    public CategoryItem(String title, String imgURL) {
        this.title = title;
        this.imgURL = imgURL;
    }

    public String getTitle() {
        return title;
    }

    public String getImgURL() {
        return imgURL;
    }
}
