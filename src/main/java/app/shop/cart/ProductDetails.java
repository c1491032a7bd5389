package app.shop.cart;

/**
 * Plain holder for one store row. Every field, the opening times included, is kept as text and is
 * never parsed here.
 */
public class ProductDetails {

    public String title;
    public String id;
    public String closeTime;
    public String morningCloseTime;
    public String openTime;
    public String eveningOpenTime;

    public ProductDetails() {
    }

    /**
     * Only title, id, closeTime, morningCloseTime, openTime and eveningOpenTime are stored; the
     * other two arguments are ignored.
     */
    public ProductDetails(String title, String id, String city, String category, String closeTime, String morningCloseTime, String openTime, String eveningOpenTime) {

        this.title = title;
        this.id = id;
        this.closeTime = closeTime;
        this.morningCloseTime = morningCloseTime;
        this.openTime = openTime;
        this.eveningOpenTime = eveningOpenTime;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getEveningOpenTime() {
        return eveningOpenTime;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getMorningCloseTime() {
        return morningCloseTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

}
