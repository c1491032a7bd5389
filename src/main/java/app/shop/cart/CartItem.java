/*
 * Holds one product row as text fields. CartAdapter2 parses them when it binds a row and when its
 * buttons are pressed, and AddToCartCallback copies them into an OrderItem once the user confirms.
 */
package app.shop.cart;

public class CartItem {
    public String id;
    public String title;
    /**
     * minCount, maxCount and step are read with Float.parseFloat, so both "1" and "0.5" are
     * accepted, but empty text throws.
     */
    public String minCount;
    public String oldPrice;
    public String imageName;
    public String type;
    public String maxCount;
    /**
     * Must be whole-number text, because the add-to-cart path reads it with Integer.parseInt, so
     * "1500.5" fails there even though the price display parses it as a double.
     */
    public String unitPrice;
    /**
     * Both flags are parsed as integers, and only a value of 1 shows the badge.
     */
    public String newFlag;
    public String bestSellerFlag;
    public String step;
    public String unit;
    /**
     * A code of "0" makes CartAdapter2 bind nothing for the row.
     */
    public String code;
    /**
     * Only the twelve values assigned below are kept. The int id and the before/after arguments
     * are not stored.
     */
    public CartItem(int id, String code, String afterCode, String beforeTitle, String title, String afterTitle, String beforeUnitPrice, String unitPrice, String bestSellerFlag, String newFlag, String unit, String oldPrice, String imageName, String minCount, String maxCount, String step, String beforeType, String type) {
        this.type = type;
        this.maxCount = maxCount;
        this.step=step;
        this.newFlag= newFlag;
        this.minCount = minCount;
        this.oldPrice = oldPrice; // Initialize the oldPrice variable
        this.imageName = imageName;
        this.unit=unit;
        this.code=code;
        this.title = title;
        this.unitPrice = unitPrice;
        this.bestSellerFlag = bestSellerFlag;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getBestSellerFlag() {
        return bestSellerFlag;
    }

    public String getUnitPrice() {
        return unitPrice;
    }
    public String getNewFlag() {
        return newFlag;
    }
    public String getImageName() {
        return imageName;
    }

    public String getMaxCount() {
        return maxCount;
    }

    public String getMinCount() {
        return minCount;
    }

    public String getTitle() {
        return title;
    }

    public String getOldPrice() { // Getter for the oldPrice variable
        return oldPrice;
    }

    public String getType() {
        return type;
    }

    public String getStep() {
        return step;
    }
    public String getUnit() {
        return unit;
    }

}
