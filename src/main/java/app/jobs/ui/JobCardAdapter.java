/*
 * Shows JobItem entries as cards of list_single_card. Each card has a title, a code, and an image
 * that Picasso loads from a URL built from the code. Each holder gets one click listener in its
 * constructor. That listener emits "ap_experts_req" with whatever text the code view holds at tap
 * time, so the code on screen is the value sent.
 */
package app.jobs.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drametia.sarvina.G;
import com.drametia.sarvina.R;

import java.util.ArrayList;

import com.squareup.picasso.Picasso;

public class JobCardAdapter extends RecyclerView.Adapter<JobCardAdapter.JobCardViewHolder> {

    public static class JobCardViewHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public TextView codeView;
        public ImageView imageView;

        public JobCardViewHolder(View itemView){
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            codeView = (TextView) itemView.findViewById(R.id.tvCode);
            imageView = (ImageView) itemView.findViewById(R.id.itemImage);

            // Requesting the experts of a job; the reply opens the experts list
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the code from the view at tap time rather than capturing it, so this
                    // single listener stays correct each time the card is rebound to another item.
                    G.socketClient.emit("ap_experts_req", codeView.getText());
                }
            });

        }
    }

    /**
     * May be null; getItemCount then reports zero cards.
     */
    public ArrayList<JobItem> items;

    public JobCardAdapter(Context context, ArrayList<JobItem> items){
        this.items = items;
    }

    @Override
    public JobCardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so layout_ attributes on the card's root element are not
        // applied from a parent.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_single_card, null);
        return new JobCardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(JobCardViewHolder viewHolder, int i) {
        JobItem item = items.get(i);

        // The same code fills the code view, which the click handler sends, and it also names the
        // image file below.
        String code = item.getCode();
        viewHolder.titleView.setText(item.getTitle());
        viewHolder.codeView.setText(code);

        // For example, code "12" with G.imageCacheKey "x" gives ".../ap/images/jobs/12.jpg?x". The
        // query part changes whenever G.imageCacheKey does.
        String purl = "https://host.example/ap/images/jobs/" + item.getCode() + ".jpg?" + G.imageCacheKey;
        Picasso.with(G.appContext).load(purl).into(viewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        // Returns zero when items is null, so a group without an item list shows an empty strip
        // instead of failing.
        return (items != null ? items.size() : 0);
    }
}
