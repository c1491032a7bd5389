/*
 * Renders each JobGroup as a list_item row with a title, a "more" button, and a nested horizontal
 * RecyclerView. A JobCardAdapter inside that nested list shows the group's items. Each bind builds
 * a fresh card adapter and layout manager, so a recycled row always shows the cards of the group
 * at its new position. The "more" button only shows a short toast naming the group.
 */
package app.jobs.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drametia.sarvina.R;

import java.util.ArrayList;

public class JobGroupAdapter extends RecyclerView.Adapter<JobGroupAdapter.GroupViewHolder> {

    public static class GroupViewHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public RecyclerView itemsView;
        public Button moreButton;

        public GroupViewHolder(View itemView){
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.itemTitle);
            itemsView = (RecyclerView) itemView.findViewById(R.id.recycler_view_list);
            moreButton = (Button) itemView.findViewById(R.id.btnMore);
        }
    }

    public ArrayList<JobGroup> groups;
    /**
     * Passed to each nested JobCardAdapter and LinearLayoutManager. JobsFragment supplies
     * G.appContext here.
     */
    public Context context;

    public JobGroupAdapter(Context context, ArrayList<JobGroup> groups){
        this.groups = groups;
        this.context = context;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i){
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item, null);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder viewHolder, int position){
        // Final so the button listener below can put it in the toast.
        final String title = groups.get(position).getTitle();
        final ArrayList<JobItem> items = groups.get(position).getItems();

        viewHolder.titleView.setText(title);

        // A new adapter on every bind. When items is null the nested list is just empty, because
        // JobCardAdapter counts null as zero.
        JobCardAdapter adapter = new JobCardAdapter(context, items);
        // Tells the nested list that its own size does not depend on its content, so changes to
        // its items do not force the parent row to lay out again.
        viewHolder.itemsView.setHasFixedSize(true);
        // Horizontal and not reversed, so cards scroll sideways in list order.
        viewHolder.itemsView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        viewHolder.itemsView.setAdapter(adapter);

        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(view.getContext(), "click event on more, "+title, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public int getItemCount(){
        // A null groups list gives zero rows.
        return (groups != null ? groups.size() : 0);
    }
}
