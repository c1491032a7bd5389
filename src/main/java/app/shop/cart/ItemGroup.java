/*
 * Pairs a group title with its list of GroupItem cards. setItems keeps the given list itself, so
 * later additions to that list show in the group.
 */
package app.shop.cart;

import java.util.ArrayList;

public class ItemGroup {

    public String title;
    public ArrayList<GroupItem> items;

    public ArrayList<GroupItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<GroupItem> items) {
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
