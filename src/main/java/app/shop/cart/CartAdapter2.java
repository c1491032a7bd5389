package app.shop.cart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.drametia.sarvina.G;
import com.drametia.sarvina.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Adapter for product rows. All rows share the single count field, and every bind and button
 * press overwrites it, so it holds whichever row touched it last.
 */
public class CartAdapter2 extends RecyclerView.Adapter<CartAdapter2.CartViewHolder> {

    public Float count;
    public List<CartItem> items = new ArrayList<>();
    public Context context;

    public PrettyDialog dialog;
    public String totalText=null;
    public CartAdapter2(List<CartItem> items, Context context, List<Integer> selectedItems) {
         // Starts at zero until the first row is bound.
         count = Float.parseFloat("0");
        this.items = items;
        this.context = context;
    }

    /**
     * Returns the value it stores.
     */
    Float setCount(Float p){
        count=p;

        return p;
    }
    List<CartItem> getItems(){
        return items;
    }
    void showMessage(String message){
        showDialog(message);
    }
    Float getCount(){
        return count;
    }
    String setTotalText(String s){
        totalText=s;
        return s;
    }
    String getTotalText(){
        return totalText;
    }
    public static class CartViewHolder extends RecyclerView.ViewHolder {

        public ImageView infoButton;
        public TextView oldPriceText;
        public TextView unitText;
        public ImageView addButton;
        public TextView titleText;
        public TextView priceText;
        public TextView countText;
        public Button incrementButton;
        public Button decrementButton;
        public ImageView productImage;
        public ImageView newBadge;
        public ImageView bestsellerBadge;

        public CartViewHolder(View v) {
            super(v);

            infoButton = (ImageView) v.findViewById(R.id.prod_info);
            oldPriceText = (TextView) v.findViewById(R.id.experte_prco2);
            productImage = (ImageView) v.findViewById(R.id.experts_img2);
            priceText = (TextView) v.findViewById(R.id.experte_prc2);
            unitText = (TextView) v.findViewById(R.id.DUnit2);
            addButton = (ImageView) v.findViewById(R.id.experts_name2);
            titleText = (TextView) v.findViewById(R.id.experts_satis2);
            countText = (TextView) v.findViewById(R.id.cart_value2);
            incrementButton= (Button) v.findViewById(R.id.cart_incr2);
            decrementButton = (Button) v.findViewById(R.id.cart_decr2);
            newBadge = (ImageView) v.findViewById(R.id.new_badge2);
            bestsellerBadge = (ImageView) v.findViewById(R.id.best_badge2);

        }
    }

    @NonNull
    @Override
    public CartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutIdForListItem=R.layout.store_recycle_rown;
        if(G.storeCategory!=3)
        {
            // every fetch state uses the same row layout
        }


        View v = LayoutInflater.from(parent.getContext()).inflate(layoutIdForListItem, parent, false);
        return new CartViewHolder(v);
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public void onBindViewHolder(final CartViewHolder holder, final int position) {
        // getItemViewType returns the position, so this is items.get(position). It also gives
        // every row its own view type, so a holder is only ever reused for the same position.
        CartItem cItem = items.get(getItemViewType(position));
        cItem.getId();

        // getCode() must not be null. Items whose code is "0" get no text, image
        // or listeners bound at all.
        if(!cItem.getCode().equals("0")){
        // Rows whose type contains "Normal" hide the info button. For any other row, tapping it
        // shows the type text in a dialog.
        if(cItem.getType().contains("Normal"))
        {
            holder.infoButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String typeText=items.get(getItemViewType(position)).getType();
                    showMessage(typeText);
                }
            });
        }

            // The unit price is what is shown as the price. It is grouped and rounded to a
            // whole number, e.g. "1500000" becomes "1,500,000 ریال ". An empty value leaves the
            // old text, and a non-numeric one throws NumberFormatException.
            String formatted=cItem.getUnitPrice();
            if (formatted.length() > 0) {
                Double d = Double.parseDouble(formatted);
                formatted = new DecimalFormat("#,###").format(d) + " ریال ";

                holder.priceText.setText(formatted);

            }

            formatted=cItem.getOldPrice();
            if (formatted.length() > 0) {
                Double d = Double.parseDouble(formatted);
                formatted = new DecimalFormat("#,###").format(d) + " ریال ";
                holder.oldPriceText.setText(formatted);
                // Keeps any existing paint flags and adds the strike-through.
                holder.oldPriceText.setPaintFlags(holder.oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            }

        // newFlag and bestSellerFlag must parse as integers. A value of 1 shows the matching badge,
        // and any other value leaves it as it was.
        if(Integer.parseInt(String.valueOf(cItem.getNewFlag()))==1)
        {
            holder.newBadge.setVisibility(View.VISIBLE);

        }
        if (Integer.parseInt(String.valueOf(cItem.getBestSellerFlag())) == 1) {
            holder.bestsellerBadge.setVisibility(View.VISIBLE);
        }

            // The minCount field is the starting count, and it is also the lowest count the decrement
            // button allows.
            holder.countText.setText(cItem.getMinCount());
            count=Float.parseFloat(cItem.getMinCount());
            holder.unitText.setText(cItem.getUnit());

        holder.titleText.setText(cItem.getTitle());
        // G.imageCacheKey is appended as a query string, so a change in it gives the image a different
        // URL.
        String imageUrl = "https://cdn.example/images/tourism/" + cItem.getImageName() + ".png?" + G.imageCacheKey;
        Picasso.with(G.appContext)
                .load(imageUrl)
                .into(holder.productImage);
        holder.addButton.setOnClickListener(new AddToCartClickListener(this, holder, position));

        // Adds one unit step only if the result stays within maxCount. With max 10 and step 2,
        // a count of 8 goes to 10, but 9 stays at 9. The new text comes from
        // String.valueOf(float), e.g. "10.0".
        holder.incrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float maxCount = Float.parseFloat(items.get(getItemViewType(position)).getMaxCount());
                float step = Float.parseFloat(items.get(getItemViewType(position)).getStep());
                // The count is read back from the TextView, so its text must always parse as a
                // float.
                setCount(Float.parseFloat(String.valueOf(holder.countText.getText())));
                if (getCount() <= maxCount - step) {
                    setCount(getCount() + step);
                    holder.countText.setText(String.valueOf(getCount()));
                }
            }
        });
        // Subtracts one unit step only if the result stays at or above the item's minCount. With
        // minCount 1 and step 1, a count of 2 goes to 1, and 1 stays at 1.
        holder.decrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float minCount = Float.parseFloat(items.get(getItemViewType(position)).getMinCount());
                float step = Float.parseFloat(items.get(getItemViewType(position)).getStep());
                setCount(Float.parseFloat(String.valueOf(holder.countText.getText())));
                if (getCount() >= minCount+step) {
                    setCount(getCount() - step);
                    holder.countText.setText(String.valueOf(getCount()));
                }
            }
        });
        }


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
    /**
     * context must be an Activity for this cast to work. The dialog is stored in the field before
     * show() so that its button callback can dismiss it.
     */
    public final void showDialog(String message){
        PrettyDialog pDialog = new PrettyDialog((Activity) context);
        pDialog.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_green, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                });
        pDialog.setTitle(message);
        pDialog.setTitleColor(R.color.pdlg_color_blue);
        pDialog.setAnimationEnabled(true);
        pDialog.setMessageColor(R.color.pdlg_color_gray);

        Typeface cFont = Typeface.createFromAsset(context.getResources().getAssets(), "iran_sans_bold.ttf");
        pDialog.setTypeface(cFont);

        dialog = pDialog;
        pDialog.show();

    }


}
