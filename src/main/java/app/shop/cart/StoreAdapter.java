/*
 * Lists stores with their name, working hours and a picture. Tapping a store stores its id in
 * G.storeId and opens Store_Main. The list lives in a static field, so every instance and
 * getStores see the list from the most recently built adapter. The hours text is chosen per store
 * from four times. The picture URL is built from the store id and G.imageCacheKey.
 */
package app.shop.cart;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.drametia.sarvina.G;
import com.drametia.sarvina.R;
import com.drametia.store.Store_Main;

import java.util.ArrayList;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreViewHolder> {

    /**
     * Static, so constructing a new StoreAdapter replaces the list for every existing instance.
     * The click handlers read it at click time, not at bind time.
     */
    public static ArrayList<ProductDetails> stores;
    public Context context;

    public StoreAdapter(ArrayList<ProductDetails> stores, Context context) {
        this.stores = stores;
        this.context = context;
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with a null parent, as in the other adapters here, so the XML root's layout
        // parameters are not applied.
        final View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_stores, null);
        return (new StoreAdapter.StoreViewHolder(vi));
    }

    @Override
    public void onBindViewHolder(StoreViewHolder vh, final int position) {

        ProductDetails store = stores.get(position);
        String hours;
        // Equal getMorningCloseTime and getEveningOpenTime mean a single span from getOpenTime to
        // getCloseTime. Otherwise there are two spans, getOpenTime–getMorningCloseTime in the morning
        // and getEveningOpenTime–getCloseTime in the evening; for example 8, 12, 16, 20 gives 8–12 and
        // 16–20. getMorningCloseTime must not be null.
        if (store.getMorningCloseTime().equals(store.getEveningOpenTime())) {
            hours = "ساعت کاری: از " + store.getOpenTime() + " تا " + store.getCloseTime();
        } else {
            hours = "ساعت کاری: صبح ها از " + store.getOpenTime() + " تا " + store.getMorningCloseTime()
                    + " و عصرها از " +
                    store.getEveningOpenTime() + " تا " + store.getCloseTime();
        }
        vh.nameText.setText(store.getTitle());
        vh.timeText.setText(hours);

        int height = 0;
        int width = 0;
        String width_px = "";
        DisplayMetrics metrics = new DisplayMetrics();
        metrics = context.getResources().getDisplayMetrics();
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        width_px = String.valueOf(width);

        String baseUrl = "https://cdn-one.example/Stores/";
        String suffix = ".jpg?";
        StringBuilder stringBuilder = new StringBuilder();

        // The image is named by the store's id, and the query is G.imageCacheKey.
        stringBuilder
                .append(baseUrl)
                .append(store.getId())
                .append(suffix)
                .append(G.imageCacheKey);
        String path = stringBuilder.toString();

        // The placeholder is set before loading, so a recycled row shows it rather than the
        // previous store's picture while Picasso fetches.
        vh.pictureView.setImageResource(R.drawable.nophotol);

        Picasso.with(context)
                .load(path)
                .into(vh.pictureView);
        // Both clicks set G.storeId to the store's id before starting Store_Main.
        // GroupFragment and CardAdapter later send that value as an encrypted field.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the store in the static list at click time, using the position captured
                // when the row was bound.
                G.storeId = stores.get(position).getId();
                Intent i = new Intent(v.getContext(), Store_Main.class);

                v.getContext().startActivity(i);
            }
        });
        // The name has its own listener doing the same thing, so a tap on the name also opens the
        // store.
        vh.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.storeId = stores.get(position).getId();
                Intent i = new Intent(v.getContext(), Store_Main.class);

                v.getContext().startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {

        // A null static list gives no rows.
        return (stores != null) ? stores.size() : 0;
    }

    public static class StoreViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView timeText;
        public ImageView pictureView;

        public StoreViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.Store_Name);
            timeText = (TextView) view.findViewById(R.id.Store_Time);
            pictureView = (ImageView) view.findViewById(R.id.Store_Pic);

            // Sets the placeholder once when the holder is created; onBindViewHolder sets it again
            // before each load.
            pictureView.setImageResource(R.drawable.nophotol);
        }
    }

    /**
     * Static, raw-typed access to the list shared by all instances.
     */
    public static ArrayList getStores() {
        return stores;
    }
}
