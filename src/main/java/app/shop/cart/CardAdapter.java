/*
 * Shows the cards of one group: each row gets a GroupItem's title and code plus a picture named by
 * that code, which Picasso loads. Tapping a row encrypts the code shown in that row together with
 * G.storeId and G.storeCategory, then emits them over G.socketClient. The adapter keeps the list
 * it was given and reads it on each bind, so changes to that list appear only after the adapter is
 * notified.
 */
package app.shop.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.drametia.sarvina.G;
import com.drametia.sarvina.R;

import java.util.ArrayList;

import app.jobs.ui.AesEncryptor;
import org.json.JSONObject;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder. A null list gives zero rows, but binding
     * still needs each index to be in range.
     */
    public ArrayList<GroupItem> cards;
    public Context context;

    public CardAdapter(Context context, ArrayList<GroupItem> cards) {
        this.cards = cards;
        this.context = context;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with a null parent, so the layout root's own layout parameters are not applied
        // against the RecyclerView.
        final View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_list_card, null);
        return new CardViewHolder(vi);
    }

    @Override
    public void onBindViewHolder(CardViewHolder vh, int position) {

        GroupItem card = cards.get(position);
        String code_img = card.getCode();
        vh.titleText.setText(card.getTitle());
        // codeText must be set on every bind, because the click listener reads the code back from
        // this view.
        vh.codeText.setText(code_img);

        StringBuilder stringBuilder = new StringBuilder();
        // The query is G.imageCacheKey, so the image URL changes only when that value does.
        stringBuilder
                .append("https://cdn-two.example/")
                .append("trip")
                .append("/images/")
                .append("groups")
                .append("/")
                .append(card.getCode())
                .append(".jpg?").append(G.imageCacheKey);
        String path = stringBuilder.toString();


        // Picasso loads asynchronously and drops a target's earlier pending request when the
        // holder is reused, so a recycled row does not end up with an older card's picture.
        Picasso.with(context)
                .load(path)
                .into(vh.pictureView);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty row of cards instead of an exception.
        return (cards != null) ? cards.size() : 0;
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView codeText;
        public ImageView pictureView;

        public CardViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tvTitle);
            codeText = (TextView) view.findViewById(R.id.tvCode);
            pictureView = (ImageView) view.findViewById(R.id.itemImage);
            // The listener is set once per holder and reads the code from codeText at click time,
            // so it follows whichever card is bound. The fields are d0 = code, d1 = G.storeId,
            // d2 = G.storeCategory, with d1 and d2 in the opposite order to GroupFragment. Any
            // exception is only logged and nothing is sent.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    JSONObject request = new JSONObject();
                    try {
                        AesEncryptor encryptor = new AesEncryptor();

                        // String.valueOf turns the view's CharSequence into the text that is
                        // encrypted. All three fields use the same key.
                        String codeCrypt = encryptor.encrypt(String.valueOf(codeText.getText()), "CARD_ENCRYPTION_KEY_PLACEHOLDER");
                        String storeCrypt = encryptor.encrypt(G.storeId, "CARD_ENCRYPTION_KEY_PLACEHOLDER");
                        String categoryCrypt = encryptor.encrypt(String.valueOf(G.storeCategory), "CARD_ENCRYPTION_KEY_PLACEHOLDER");

                        request.put("d0", (Object) codeCrypt);
                        request.put("d1", (Object) storeCrypt);
                        request.put("d2", (Object) categoryCrypt);
                        // The request goes out only when all three encryptions and puts succeed,
                        // because any exception jumps past this emit.
                        G.socketClient.emit("v8g7878878New1", request);

                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            });
        }
    }
}
