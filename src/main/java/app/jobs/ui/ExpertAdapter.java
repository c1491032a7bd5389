/*
 * Binds a list of Expert objects into travel_recycle_row rows. Each row shows the expert's name
 * and description, a photo that Picasso loads from a URL built from the id, an online or offline
 * icon, and a star image chosen from the stars string. RecyclerView calls onCreateViewHolder to
 * inflate a row and look up its views once per holder, then calls onBindViewHolder for each
 * position to fill them. getItemCount sizes the list from items, which the adapter keeps as the
 * caller passed it, without copying. A tap on a row emits "ap_Expert_info_Req" with that expert's
 * id over G.socketClient.
 */
package app.jobs.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drametia.sarvina.G;
import com.drametia.sarvina.R;

import java.util.List;

import com.squareup.picasso.Picasso;

public class ExpertAdapter extends RecyclerView.Adapter<ExpertAdapter.ExpertViewHolder> {
    public static class ExpertViewHolder extends RecyclerView.ViewHolder{
        public TextView nameView;
        public TextView descView;
        public ImageView photoView;
        public ImageView onlineView;
        public ImageView starsView;

        public ExpertViewHolder(View itemView){
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.experts_name);
            descView = (TextView) itemView.findViewById(R.id.experts_desc);
            photoView = (ImageView) itemView.findViewById(R.id.experts_img);
            onlineView = (ImageView) itemView.findViewById(R.id.experts_online);
            starsView = (ImageView) itemView.findViewById(R.id.experts_satis);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }
    }

    /**
     * Kept exactly as passed. getItemCount and onBindViewHolder read it directly, so it must be
     * non-null before the RecyclerView asks for rows.
     */
    public List<Expert> items;

    public ExpertAdapter(List<Expert> items){
        this.items = items;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    public void onBindViewHolder(final ExpertViewHolder holder, final int i) {
        Expert expert = items.get(i);
        // Captured as final so the click listener created below can send it after this method
        // returns.
        final String id = expert.getId();
        final String name = expert.getName();
        final String desc = expert.getDescription();

        holder.nameView.setText(name);
        holder.descView.setText(desc);

        // For example, id "7" gives ".../ap/images/experts/7.png?" followed by G.imageCacheKey.
        String purl = "https://host.example/ap/images/experts/" + expert.getId() + ".png?" + G.imageCacheKey;
        Picasso.with(G.appContext).load(purl).into(holder.photoView);

        // "1" selects the onl drawable and "0" selects the ofl drawable; any other value sets no
        // image here.
        if(expert.getOnline().equals("1")){
            holder.onlineView.setImageResource(R.drawable.onl);
        }
        if(expert.getOnline().equals("0")){
            holder.onlineView.setImageResource(R.drawable.ofl);
        }

        // Each of "1" to "5" picks its matching drawable, so "3" gives star3. Anything else, such
        // as "0" or "4.5", matches no branch and sets nothing.
        if(expert.getStars().equals("1")){
            holder.starsView.setImageResource(R.drawable.star1);
        }
        if(expert.getStars().equals("2")){
            holder.starsView.setImageResource(R.drawable.star2);
        }
        if(expert.getStars().equals("3")){
            holder.starsView.setImageResource(R.drawable.star3);
        }
        if(expert.getStars().equals("4")){
            holder.starsView.setImageResource(R.drawable.star4);
        }
        if(expert.getStars().equals("5")){
            holder.starsView.setImageResource(R.drawable.star5);
        }

        // Set on every bind, replacing the holder's earlier listener, so a recycled row sends the
        // id of the expert it now shows. An item with id "7" emits "ap_Expert_info_Req" with "7".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.socketClient.emit("ap_Expert_info_Req", id);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ExpertViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false so the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params for the row's root attributes.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.travel_recycle_row,viewGroup,false);
        viewGroup.getContext();
        return new ExpertViewHolder(v);
    }
}
