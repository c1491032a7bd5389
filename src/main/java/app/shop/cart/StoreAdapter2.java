/*
 * Shows store categories as cards, each with a title and an image that Picasso loads. A tap on a
 * card passes that card's current StoreCategory to the listener given at construction. Each holder
 * remembers the item from its latest bind, so a recycled card reports the category it now displays
 * rather than an earlier one.
 */
package app.shop.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.drametia.sarvina.G;
import com.drametia.sarvina.R;

import java.util.ArrayList;

public class StoreAdapter2 extends RecyclerView.Adapter<StoreAdapter2.StoreViewHolder> {

    /**
     * The list passed in is held by reference, not copied, and getItemCount reads its size on each
     * call.
     */
    public ArrayList<StoreCategory> items;
    public Context context;
    /**
     * May be null, in which case taps do nothing.
     */
    public OnStoreItemClickListener listener;

    public interface OnStoreItemClickListener {
        void onItemClick(StoreCategory item);
    }

    public StoreAdapter2(Context context, ArrayList<StoreCategory> items, OnStoreItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public StoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params with attachToRoot false, because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(
                R.layout.store_list_single_card, parent, false);
        return new StoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StoreViewHolder holder, int position) {
        StoreCategory item = items.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class StoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;
        public ImageView imageView;
        public StoreCategory  item;

        public StoreViewHolder(@NonNull View v) {
            super(v);
            // Registered once per holder rather than per bind, which works because onClick reads
            // item at tap time.
            v.setOnClickListener(this);

            titleView = v.findViewById(R.id.textView);
            imageView = v.findViewById(R.id.imageView);
        }

        public void bind(StoreCategory item) {
            this.item=item;
            titleView.setText(item.getTitle());
            // G.imageCacheKey is appended as a query string, so a change in it gives the image a
            // different URL.
            String imageUrl = "http://store.example/img/StType/"+item.getImageName()+".jpg?"+G.imageCacheKey;
            Picasso.with(G.appContext)
                    .load(imageUrl)
                    .into(imageView);
        }

        @Override
        public void onClick(View view) {
            // Guards against a null listener.
            if (listener!=null) {
                listener.onItemClick(item);
            }
        }
    }
}
