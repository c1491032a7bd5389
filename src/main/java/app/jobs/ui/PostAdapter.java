/*
 * Shows Trip objects in recycler_post rows with the title, date, status, and the from and to
 * places behind fixed labels. A date is parsed with the yyyy/MM/dd pattern and reformatted by
 * DateFormatter. Text that fails to parse is shown as received. getItemViewType returns the
 * position, which gives every row its own view type.
 */
package app.jobs.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drametia.sarvina.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {
    public static class PostViewHolder extends RecyclerView.ViewHolder{
        public TextView statusView;
        public TextView sourceView;
        public TextView typeView;
        public TextView dateView;
        public TextView destinationView;
        public PostViewHolder(View itemView){
            super(itemView);
            statusView = (TextView) itemView.findViewById(R.id.post_Status);
            dateView = (TextView) itemView.findViewById(R.id.post_date);
            typeView = (TextView) itemView.findViewById(R.id.post_ltype);
            sourceView = (TextView) itemView.findViewById(R.id.post_saddr);
            destinationView = (TextView) itemView.findViewById(R.id.post_daddr);
        }
    }

    /**
     * Replaced by the constructor's list; getItemCount and onBindViewHolder read that list
     * directly.
     */
    public List<Trip> items = new ArrayList<>();

    public PostAdapter(List<Trip> items, Context context){
        this.items = items;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    public void onBindViewHolder(final PostViewHolder holder, final int position) {
        Trip trip = items.get(position);

        int type = getItemViewType(position);
        final String title = trip.getTitle();
        String date = trip.getDate();
        // Labels are added here, so the views receive the complete text.
        final String from = "از: " + trip.getFrom();
        final String to = "به: " + trip.getTo();
        final String status = trip.getStatus();

        // If the date does not parse with this pattern, the exception is swallowed and the
        // original text stays. If it parses, DateFormatter's output replaces it.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        try {
            Date parsedDate = dateFormat.parse(date);
            date = DateFormatter.format(parsedDate);
        }catch (Exception e){}

        // Fields map to views as follows: title to statusView, date to dateView, status to
        // typeView, from to sourceView, to to destinationView.
        holder.statusView.setText(title);
        holder.dateView.setText(date);
        holder.typeView.setText(status);
        holder.sourceView.setText(from);
        holder.destinationView.setText(to);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView pools holders by view type. Since every position has its own type, a holder
        // is reused only for the same position, and every other position inflates a new one.
        return position;
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false so the RecyclerView adds the row itself, using the parent for
        // layout params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_post,viewGroup,false);
        viewGroup.getContext();
        return new PostViewHolder(v);
    }

}
