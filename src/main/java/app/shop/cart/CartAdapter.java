package app.shop.cart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.drametia.sarvina.G;
import com.drametia.sarvina.R;

import app.jobs.ui.ServiceInitializer;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;

/**
 * Adapter for cart rows. Each row edits one OrderItem and keeps the cart total in G.cartTotal.
 * After every change the new total goes out as a string extra on an Intent handed to
 * LocalBroadcastManager.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {

    public List<OrderItem> items;
    /**
     * count and lineTotal are scratch values shared by every row's click handlers. Each handler
     * re-reads count from its own row's text first, so a value left by another row is never used.
     */
    public Float count;
    public int lineTotal;
    public Context context;
    public AppCompatActivity activity;

    /**
     * The context argument is not kept. context is taken from the parent in onCreateViewHolder, so
     * it stays null until the first row is created.
     */
    public CartAdapter(List<OrderItem> items, Context context, AppCompatActivity activity) {
        this.count = Float.parseFloat("0");
        this.lineTotal = 0;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public CartAdapter.CartViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        final View row = LayoutInflater.from(vg.getContext()).inflate(R.layout.shopping__cart, vg, false);
        context = vg.getContext();
        return new CartAdapter.CartViewHolder(row);
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public void onBindViewHolder(final CartViewHolder vh, final int position) {

        final OrderItem item = items.get(position);
        String code_img = item.getCode();
        vh.nameText.setText(item.getTitle());
        vh.priceText.setText(items.get(position).getTotalText() + " ریال");
        vh.valueText.setText(item.getValue());
        vh.unitText.setText(item.getUnit());
        StringBuilder stringBuilder = new StringBuilder();
        // nextInt(99901) + 100 gives 100..100000, so the URL ends in something like ".png?4521"
        // and differs on almost every bind.
        stringBuilder
                .append("https://cdn-one.example/")
                .append("ap")
                .append("/images/")
                .append("tourism")
                .append("/")
                .append(code_img)
                .append(".png?")
                .append(new Random().nextInt(99901) + 100);
        String path = stringBuilder.toString();

        ServiceInitializer.init(G.appContext);
        Picasso.with(G.appContext)
                .invalidate(path);

        RequestCreator builder = Picasso.with(G.appContext)
                .load(path);
        builder.memoryPolicy(MemoryPolicy.NO_CACHE);
        builder.into(vh.productImage);

        // Upper bound. The step (getStep) is added only while value <= limit (getMaxCount) -
        // step. With limit 10 and step 2, 8 becomes 10 but 9 stays 9, so the value never passes
        // the limit.
        vh.increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both fields and the row text must parse as floats; otherwise
                // NumberFormatException leaves the click.
                float maxCount = Float.parseFloat(getItems().get(position).getMaxCount());
                float step = Float.parseFloat(getItems().get(position).getStep());
                setCount(Float.valueOf(Float.parseFloat(String.valueOf(vh.valueText.getText()))));
                if (getCount() <= (maxCount - step)) {
                    setCount(Float.valueOf(getCount().floatValue() + step));
                    vh.valueText
                            .setText(String.valueOf(getCount()));
                }
                // The line total is the count times the unit price, truncated to int. For
                // example, 2.5 * 3000 gives 7500. This runs even when the step was refused.
                setLineTotal((int) (getCount().floatValue() * getItems().get(position).getUnitPrice()));
                // Swap the old line total out of the running total and the new one in, so
                // G.cartTotal stays the sum of all lines.
                G.cartTotal -= getItems().get(position).getAmount();
                getItems().get(position).setAmount(getLineTotal());
                G.cartTotal = G.cartTotal + getLineTotal();
                getItems().get(position).setValue(String.valueOf(getCount()));
                String money = String.valueOf(getLineTotal());
                if (money.length() > 0) {
                    // "#,###" groups thousands, so 1234567 is shown as "1,234,567" (the separator
                    // follows the default locale).
                    DecimalFormat formatter = new DecimalFormat("#,###");
                    String moneyAr = formatter.format(Double.parseDouble(money));
                    vh.priceText.setText(moneyAr);
                    getItems().get(position).setTotalText(String.valueOf(moneyAr));
                }
                vh.valueText
                        .setText(String.valueOf(getCount()));
                // The action and extra key must match the receiver of this Intent.
                Intent intent = new Intent("p098687");
                intent.putExtra("79hgt7", String.valueOf(G.cartTotal));
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        });

        // Lower bound, taken from getMinCount. The step is removed only while value >= limit +
        // step, so the value never drops below the limit. At the limit nothing is updated or sent.
        vh.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                float minCount = Float.parseFloat(getItems().get(position).getMinCount());
                float step = Float.parseFloat(getItems().get(position).getStep());
                setCount(Float.valueOf(Float.parseFloat(String.valueOf(vh.valueText.getText()))));
                if (getCount() >= (minCount + step)) {
                    setCount(Float.valueOf(getCount().floatValue() - step));
                    vh.valueText
                            .setText(String.valueOf(getCount()));
                    setLineTotal((int) (getCount().floatValue() * getItems().get(position).getUnitPrice()));
                    G.cartTotal -= getItems().get(position).getAmount();
                    getItems().get(position).setAmount(getLineTotal());
                    String money = String.valueOf(getLineTotal());
                    if (money.length() > 0) {
                        // The price text is refreshed only while the count is above zero.
                        if (getCount() > 0) {
                            DecimalFormat formatter = new DecimalFormat("#,###");
                            String moneyAr = formatter.format(Double.parseDouble(money));
                            vh.priceText.setText(moneyAr);
                            getItems().get(position).setTotalText(String.valueOf(moneyAr));
                        }
                    }
                    G.cartTotal = G.cartTotal + getLineTotal();
                    getItems().get(position).setValue(String.valueOf(getCount()));

                    vh.valueText.setText(String.valueOf(getCount()));
                    Intent intent = new Intent("p098687");
                    intent.putExtra("79hgt7", String.valueOf(G.cartTotal));
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
            }
        });
        // Removes the row, then closes the activity when G.cartItems is empty; otherwise it
        // sends the new total.
        vh.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                removeItem(position);
                if (G.cartItems.size() == 0) {
                    getActivity().finish();
                } else {
                    Intent intent = new Intent("p098687");
                    intent.putExtra("79hgt7", String.valueOf(G.cartTotal));
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final void removeItem(int index) {
        // The line total must be taken off before the item is removed, because the index no longer
        // points to it afterwards.
        G.cartTotal -= getItems().get(index).getAmount();
        items.remove(index);
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, items.size());
        String money = String.valueOf(G.cartTotal);
        if (money.length() > 0) {
            DecimalFormat formatter = new DecimalFormat("#,###");
            String moneyAr = formatter.format(Double.parseDouble(money));
        }
    }

    private void setLineTotal(int lineTotal) {
        this.lineTotal = lineTotal;
    }

    /**
     * Looks up the row's views once per holder.
     */
    public static class CartViewHolder extends RecyclerView.ViewHolder {

        public TextView unitText;
        public ImageView productImage;
        public TextView nameText;
        public TextView valueText;
        public TextView priceText;

        public ImageView deleteImage;
        public Button increaseButton;
        public Button decreaseButton;


        public CartViewHolder(View vi) {
            super(vi);
            unitText = (TextView) vi.findViewById(R.id.cartunit);
            productImage = (ImageView) vi.findViewById(R.id.caret_img);
            deleteImage = (ImageView) vi.findViewById(R.id.delimg);
            nameText = (TextView) vi.findViewById(R.id.cart_name);
            valueText = (TextView) vi.findViewById(R.id.cart_value);
            priceText = (TextView) vi.findViewById(R.id.cart_price);
            increaseButton = (Button) vi.findViewById(R.id.cart_incr);
            decreaseButton = (Button) vi.findViewById(R.id.cart_decr);
        }
    }

    private AppCompatActivity getActivity() {
        return activity;
    }

    private List<OrderItem> getItems() {
        return items;
    }

    private Float getCount() {
        return count;
    }

    private Float setCount(Float value) {
        count = value;
        return value;
    }

    private Context getContext() {
        return context;
    }

    private int getLineTotal() {
        return lineTotal;
    }

}
