/*
 * Shows one row per ItemGroup, each with its title and a horizontal list of that group's cards.
 * Every bind builds a fresh CardAdapter and LinearLayoutManager for the nested list, so no adapter
 * state carries over between groups when a row is reused.
 */
package app.shop.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drametia.sarvina.R;

import java.util.ArrayList;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {

    public ArrayList<ItemGroup> groups;
    public Context context;

    public GroupAdapter(Context context, ArrayList<ItemGroup> groups) {
        this.groups = groups;
        this.context = context;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Null parent, as in CardAdapter, so the XML root's layout parameters are not used.
        final View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, null);
        return new GroupViewHolder(vi);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder vh, int position) {

        String title = groups.get(position).getTitle();
        ArrayList<GroupItem> items = groups.get(position).getItems();

        vh.titleText.setText(title);
        // The nested adapter gets the group's own list rather than a copy, together with the
        // context stored here.
        CardAdapter cardAdapter = new CardAdapter(context, items);
        vh.itemList.setHasFixedSize(true);
        vh.itemList.setLayoutManager(new LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false)
        );
        vh.itemList.setAdapter(cardAdapter);
    }

    @Override
    public int getItemCount() {
        // A null groups list gives no rows.
        return (groups != null) ? groups.size() : 0;
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public RecyclerView itemList;

        public GroupViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.itemTitle);
            itemList = (RecyclerView) view.findViewById(R.id.recycler_view_list);
        }
    }
}
