package app.shop.cart;

/**
 * Plain holder for one product row. Every field, price and rating included, is kept as text and is
 * never parsed here.
 */
public class ProductDetails {

    public String title;
    public String subtitle;
    public String code;
    public String price;
    public String unit;
    public String rating;

    public ProductDetails() {
    }

    /**
     * Only title, subtitle, code, price, unit and rating are stored; the other two arguments are
     * ignored.
     */
    public ProductDetails(String title, String subtitle, String date_of_completions, String description, String code, String price, String unit, String rating) {

        this.title = title;
        this.subtitle = subtitle;
        this.code = code;
        this.price = price;
        this.unit = unit;
        this.rating = rating;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getRating() {
        return rating;
    }

    public String getUnit() {
        return unit;
    }

    public String getPrice() {
        return price;
    }

    public String getCode() {
        return code;
    }

}
