/*
 * Records one confirmed cart line, which AddToCartCallback builds and adds to G.cartItems. It
 * copies the product's code, price, limits, unit and image name, together with the computed amount
 * and the formatted total.
 */
package app.shop.cart;

/**
 * One confirmed cart line. amount is the integer total from count × unit price, and value is the
 * count as it was shown on screen.
 */
public class OrderItem {
    public String code;
    /**
     * The total is truncated toward zero when it is computed. For example, 2.5 × 999 = 2497.5 is
     * stored as 2497.
     */
    public int amount;
    public String title;
    /**
     * An int already parsed from CartItem's text price.
     */
    public int unitPrice;
    /**
     * Grouped text such as "3,000", taken from the adapter's shared totalText at the moment the
     * dialog is confirmed.
     */
    public String totalText;
    /**
     * The raw count text. It reads "10.0" after an increment press and the item's minCount text if
     * no button was pressed.
     */
    public String value;
    public String unit;
    /**
     * maxCount, minCount and step stay unparsed text here.
     */
    public String maxCount;
    public String minCount;
    public String imageName;
    public String step;
    public OrderItem(String code, int unitPrice, String value,
                     String title, String totalText, int amount,
                     String unit, String imageName, String minCount, String maxCount, String step) {
        this.code = code;
        this.amount = amount;
        this.value = value;
        this.title = title;
        this.unitPrice = unitPrice;
        this.totalText = totalText;
        this.unit = unit;
        this.maxCount = maxCount;
        this.minCount=minCount;
        this.imageName=imageName;
        this.step=step;
    }

    public String getCode() {
        return code;
    }

    /**
     * Only amount, totalText and value can change after construction.
     */
    public void setAmount(int amount) {
        // Setting one of amount, totalText and value does not update the other two.
        this.amount = amount;
    }

    public void setTotalText(String totalText) {
        this.totalText = totalText;
    }

    public String getImageName() {
        return imageName;
    }

    public void setValue(String value) {
        this.value = value;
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

    public String getStep() {
        return step;
    }

    public String getTotalText() {
        return totalText;
    }

    public int getAmount() {
        return amount;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }


}
