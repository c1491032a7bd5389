package app.shop.cart;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.drametia.sarvina.R;

import java.text.DecimalFormat;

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
        adapter.setTotalPrice(Float.parseFloat(String.valueOf(holder.countText.getText())));

        float p=adapter.getTotalPrice();
        // amount = count × quantity, truncated to an int. For example, 2.0 × 1500 gives 3000,
        // which is then formatted as "3,000".
        int amount=(int)(p* Integer.parseInt(adapter.getItems().get(adapter.getItemViewType(position)).getQuantity()));
        String amounts=String.valueOf(amount);

        if (amounts.length() > 0) {
            Double d = Double.parseDouble(amounts);
            // This formatted total appears in the message and is later saved as the order's note.
            adapter.setSelectedTitle(new DecimalFormat("#,###").format(d));
        }

        // Construct a message to display in the dialog
        String mgs="مقدار "+adapter.getTotalPrice()+adapter.getItems().get(adapter.getItemViewType(position)).getBrand()+" به مبلغ "+
                adapter.getSelectedTitle()+
                " ریال به سبد خرید شما افزوده شود؟";

        // Show the confirmation dialog
        c.i.a.a.b_2.b_3 dialog = new c.i.a.a.b_2.b_3((Activity) adapter.context);
        dialog.d("سبد خرید");
        dialog.a(Color.parseColor("#FFC107"));
        dialog.a(mgs);
        dialog.b("نه!!");
        dialog.c(Color.parseColor("#4CAF50"));
        dialog.c("بله");
        dialog.b(Color.parseColor("#FF4081"));
        dialog.a(c.i.a.a.a_2.POP);
        dialog.a(true);
        dialog.a(R.drawable.ic_star_border_black_24dp, c.i.a.a.d_2.Visible);
        // AddToCartCallback does the actual cart update; the other callback below does nothing.
        dialog.b(new AddToCartCallback(this));
        dialog.a(new c.i.a.a.c_2() {
            @Override
            public void a() {
                // Nothing to do for this button
            }
        });
        dialog.a();
    }
}
