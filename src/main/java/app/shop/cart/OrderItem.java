package app.shop.cart;

/**
 * One confirmed cart line. amount is the integer total from count × quantity, and value is the
 * count as it was shown on screen.
 */
public class OrderItem {
    public String code;
    public int amount;
    public String title;
    public int quantity;
    public String note;
    public String value;
    public String unit;
    public String imageName;
    public String category;
    public String brand;
    public String price;
    /**
     * Fields are filled by position, so the argument order must match AddToCartCallback exactly.
     */
    public OrderItem(String Code, int Quantity, String Value,
                     String Title, String Note, int Amount,
                     String Unit, String Brand, String Category, String ImageName, String Price) {
        this.code = Code;
        this.amount = Amount;
        this.value = Value;
        this.title = Title;
        this.quantity = Quantity;
        this.note = Note;
        this.unit = Unit;
        this.imageName = ImageName;
        this.category=Category;
        this.brand=Brand;
        this.price=Price;
    }

    public String getCode() {
        return code;
    }

    /**
     * Only amount, note and value can change after construction.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getBrand() {
        return brand;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getImageName() {
        return imageName;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getNote() {
        return note;
    }

    public int getAmount() {
        return amount;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }


}
