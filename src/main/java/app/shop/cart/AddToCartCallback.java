package app.shop.cart;

import com.drametia.sarvina.G;
import c.i.a.a.FancyAlertDialogListener;

/**
 * Runs when the add-to-cart dialog is confirmed. The adapter's count must still hold the count that
 * AddToCartClickListener parsed just before the dialog opened.
 */
public class AddToCartCallback implements FancyAlertDialogListener {
    public final AddToCartClickListener clickListener;

    public AddToCartCallback(AddToCartClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick() {
        float count=clickListener.adapter.getCount();

        // Same calculation as in the click listener. The cast truncates, e.g. 2.0 × 1500 = 3000,
        // and 1.5 × 1999 = 2998.5 becomes 2998.
        int amount=(int)(count* Integer.parseInt(clickListener.adapter.getItems().get(clickListener.adapter.getItemViewType(clickListener.position)).getUnitPrice()));
G.cartTotal+=amount;
        // The arguments map by position to OrderItem's code, unitPrice, value, title, totalText, amount,
        // unit, imageName, minCount, maxCount and step, in that order.
        G.cartItems.add(new OrderItem(clickListener.adapter.getItems().get(clickListener.adapter.getItemViewType(clickListener.position)).getCode(),
                Integer.parseInt(clickListener.adapter.getItems().get(clickListener.adapter.getItemViewType(clickListener.position)).getUnitPrice()),
                String.valueOf(clickListener.holder.countText.getText()),
                clickListener.adapter.getItems().get(clickListener.adapter.getItemViewType(clickListener.position)).getTitle(),
                clickListener.adapter.getTotalText(),
                amount,
                clickListener.adapter.getItems().get(clickListener.adapter.getItemViewType(clickListener.position)).getUnit(),
                clickListener.adapter.getItems().get(clickListener.adapter.getItemViewType(clickListener.position)).getImageName(),
                clickListener.adapter.getItems().get(clickListener.adapter.getItemViewType(clickListener.position)).getMinCount(),
                clickListener.adapter.getItems().get(clickListener.adapter.getItemViewType(clickListener.position)).getMaxCount(),
                clickListener.adapter.getItems().get(clickListener.adapter.getItemViewType(clickListener.position)).getStep()));

    }
}
