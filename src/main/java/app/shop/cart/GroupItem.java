/*
 * Plain pair of a store group's code and title, set once by the constructor and exposed as fields
 * and getters.
 */
package app.shop.cart;

/**
 * One card of a store group: its code and its name.
 */
public class GroupItem {
    public String code;
    public String title;
    public GroupItem(String code, String title){
        this.code = code;
        this.title = title;
    }
    public String getCode() { return code; }
    public String getTitle() { return title; }
}
