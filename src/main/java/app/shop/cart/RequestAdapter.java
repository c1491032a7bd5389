/*
 * Each row shows one RequestItem: its tracking code, its date beside its store, the items text,
 * the total in rials and the state text. Only rows in state 0 show a cancel button. A tap leaves
 * the list untouched; it records the code in G and sends it over G.socketClient, so any change to
 * the rows waits for the server's reply.
 */
package app.shop.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drametia.sarvina.G;
import com.drametia.sarvina.R;

import java.util.List;

/**
 * Binds the customer's purchases. A purchase not yet sent offers its cancel: the tap keeps its code
 * in G.cancelledOrderCode, which Activity_Requests waits for in the "giiiocnlrs" reply, and emits "giiiocnl".
 */
public class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.RequestViewHolder> {

    /**
     * Held by reference, not copied, so changes to this list show up only after the adapter is
     * notified.
     */
    public List<RequestItem> items;
    public Context context;

    public RequestAdapter(List<RequestItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RequestViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new RequestViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.request_row, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RequestViewHolder holder, int i) {
        final RequestItem item = items.get(i);
        holder.codeView.setText("کد رهگیری: " + item.code);
        holder.dateView.setText(item.date + "  " + item.store);
        holder.itemsView.setText(item.items);
        holder.totalView.setText(item.total + " ریال");
        holder.stateView.setText(item.stateText);
        // Set on every bind because holders are recycled. Without it, a holder last used for a
        // state 0 row would keep its button visible on a sent or cancelled one.
        holder.cancelButton.setVisibility(item.getState() == 0 ? View.VISIBLE : View.GONE);
        // A fresh listener is attached on each bind and captures this row's item, so a recycled
        // holder never cancels the purchase it showed before.
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the emit, so the code is already in G when the reply comes back.
                G.cancelledOrderCode = item.getCode();
                G.socketClient.emit("giiiocnl", item.getCode());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class RequestViewHolder extends RecyclerView.ViewHolder {
        public TextView codeView;
        public TextView dateView;
        public TextView itemsView;
        public TextView totalView;
        public TextView stateView;
        public Button cancelButton;

        public RequestViewHolder(View itemView) {
            super(itemView);
            codeView = itemView.findViewById(R.id.req_code);
            dateView = itemView.findViewById(R.id.req_date);
            itemsView = itemView.findViewById(R.id.req_items);
            totalView = itemView.findViewById(R.id.req_total);
            stateView = itemView.findViewById(R.id.req_state);
            cancelButton = itemView.findViewById(R.id.req_cancel);
        }
    }
}
