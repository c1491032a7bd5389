/*
 * Holds one purchase. state is an int so the adapter can compare it with 0, while total and date
 * stay strings shown as given. The constructor copies its ten arguments in order, with no checks.
 */
package app.shop.cart;

/**
 * One purchase of the customer, as the "sdfsdfsd" reply lists it: code, date, store, items, total,
 * address, phone, state (0 registered and not yet sent, 1 sent, 2 delivered, 3 cancelled), state text
 * and note.
 */
public class RequestItem {
    public String code;
    public String date;
    public String store;
    public String items;
    public String total;
    public String address;
    public String phone;
    /**
     * Only the value 0 makes RequestAdapter offer the cancel button.
     */
    public int state;
    public String stateText;
    public String note;
    public RequestItem(String code, String date, String store, String items, String total, String address,
                       String phone, int state, String stateText, String note){
        this.code = code;
        this.date = date;
        this.store = store;
        this.items = items;
        this.total = total;
        this.address = address;
        this.phone = phone;
        this.state = state;
        this.stateText = stateText;
        this.note = note;
    }
    public String getCode() { return code; }
    public int getState() { return state; }
}
