package app.shop.cart;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.drametia.sarvina.R;

import java.text.DecimalFormat;
import c.i.a.a.Animation;
import c.i.a.a.FancyAlertDialog;
import c.i.a.a.FancyAlertDialogListener;
import c.i.a.a.Icon;

/**
 * Holds the adapter, holder and position from bind time. A click therefore always refers to that
 * position, even after the list changes.
 */
public class AddToCartClickListener implements View.OnClickListener {
    public final CartAdapter2 adapter;
    public final CartAdapter2.CartViewHolder holder;
    public final int position;

    public AddToCartClickListener(CartAdapter2 adapter, CartAdapter2.CartViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Stores the current count in the adapter so that AddToCartCallback multiplies the same
        // value.
        adapter.setCount(Float.parseFloat(String.valueOf(holder.countText.getText())));

        float count=adapter.getCount();
        // amount = count × unit price, truncated to an int. For example, 2.0 × 1500 gives 3000,
        // which is then formatted as "3,000".
        int amount=(int)(count* Integer.parseInt(adapter.getItems().get(adapter.getItemViewType(position)).getUnitPrice()));
        String amountText=String.valueOf(amount);

        if (amountText.length() > 0) {
            Double d = Double.parseDouble(amountText);
            // This formatted total appears in the message and is later saved as the order's total text.
            adapter.setTotalText(new DecimalFormat("#,###").format(d));
        }

        // Construct a message to display in the dialog
        String message="مقدار "+adapter.getCount()+adapter.getItems().get(adapter.getItemViewType(position)).getUnit()+" به مبلغ "+
                adapter.getTotalText()+
                " ریال به سبد خرید شما افزوده شود؟";

        // Show the confirmation dialog
        FancyAlertDialog.Builder dialog = new FancyAlertDialog.Builder((Activity) adapter.context);
        dialog.setTitle("سبد خرید");
        dialog.setBackgroundColor(Color.parseColor("#FFC107"));
        dialog.setMessage(message);
        dialog.setNegativeBtnText("نه!!");
        dialog.setPositiveBtnBackground(Color.parseColor("#4CAF50"));
        dialog.setPositiveBtnText("بله");
        dialog.setNegativeBtnBackground(Color.parseColor("#FF4081"));
        dialog.setAnimation(Animation.POP);
        dialog.setCancellable(true);
        dialog.setIcon(R.drawable.ic_star_border_black_24dp, Icon.Visible);
        // AddToCartCallback does the actual cart update; the other callback below does nothing.
        dialog.onPositiveClicked(new AddToCartCallback(this));
        dialog.onNegativeClicked(new FancyAlertDialogListener() {
            @Override
            public void onClick() {
                // Nothing to do for this button
            }
        });
        dialog.build();
    }
}
