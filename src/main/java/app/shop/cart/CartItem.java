package app.shop.cart;

/**
 * Raw product data for one cart row. Numeric values are kept as text and parsed where they are
 * used, so each must hold a valid number of the kind used there.
 */
public class CartItem {
    public String id;
    public String title;
    public String price;
    public String oldPrice;
    public String imageName;
    public String type;
    public String maxQuantity;
    /**
     * Parsed with Integer.parseInt when an item is added to the cart, so it must be a whole
     * number.
     */
    public String quantity;
    public String category;
    public String increment;
    public String unit;
    public String brand;
    /**
     * Compared with "0" when binding; must not be null.
     */
    public String availability;
    /**
     * Only some of these arguments are stored. Values are read positionally, so the argument order
     * matters to every caller.
     */
    public CartItem(int id, String availability, String afterAvailability, String beforeTitle, String title, String afterTitle, String beforeQuantity, String quantity, String increment, String category, String brand, String oldPrice, String ImageName, String price, String maxQuantity, String unit, String beforeType, String type) {
        this.type = type;
        this.maxQuantity = maxQuantity;
        this.unit=unit;
        this.category= category;
        this.price = price;
        this.oldPrice = oldPrice; // Initialize the oldPrice variable
        this.imageName = ImageName;
        this.brand=brand;
        this.availability=availability;
        this.title = title;
        this.quantity = quantity;
        this.increment = increment;
    }

    public String getId() {
        return id;
    }

    public String getAvailability() {
        return availability;
    }

    public String getIncrement() {
        return increment;
    }

    public String getQuantity() {
        return quantity;
    }
    public String getCategory() {
        return category;
    }
    public String getImageName() {
        return imageName;
    }

    public String getMaxQuantity() {
        return maxQuantity;
    }

    public String getPrice() {
        return price;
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

    public String getUnit() {
        return unit;
    }
    public String getBrand() {
        return brand;
    }

}
