/*
 * Holds one store category as three strings, taken in the order title, image name, code.
 * StoreAdapter2 displays the first two.
 */
package app.shop.cart;

public class StoreCategory {
    public String title;
    public String code;
    public String imageName;
    public StoreCategory(String title, String imageName,String code) {
        this.title = title;
        this.imageName=imageName;
        this.code=code;
    }

    public String getImageName() {
        return imageName;
    }

    public String getTitle() {
        return title;
    }

}
