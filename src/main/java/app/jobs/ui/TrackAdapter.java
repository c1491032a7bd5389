/*
 * Shows TrackItem entries in recycler_137 rows. Each row has a status, a reformatted date, a unit,
 * an operator line, the answer when it is longer than five characters, and up to four photos that
 * Picasso loads from uploadedFiles URLs. Each photo that is present gets a tap listener that loads
 * the same image again into an image_alert dialog with a close button. Binding sets the answer
 * view and every photo view in both branches, so reused holders never keep content from the item
 * they showed before.
 */
package app.jobs.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drametia.sarvina.G;
import com.drametia.sarvina.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import androidx.appcompat.app.AlertDialog;
import com.squareup.picasso.Picasso;

public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.TrackViewHolder>   {
    /**
     * Holds the nine views of a row, looked up once when the holder is created so binding need not
     * search the layout.
     */
    public static class TrackViewHolder extends RecyclerView.ViewHolder{
        public TextView dateView;
        public TextView unitView;
        public TextView answerView;
        public TextView statusView;
        public TextView operatorView;
        public ImageView photoView1;
        public ImageView photoView2;
        public ImageView photoView3;
        public ImageView photoView4;

        public TrackViewHolder(View itemView){
            super(itemView);
            answerView = (TextView) itemView.findViewById(R.id.track137_Ans);
            statusView = (TextView) itemView.findViewById(R.id.track137_Status);
            dateView = (TextView) itemView.findViewById(R.id.track137_Date);
            operatorView = (TextView) itemView.findViewById(R.id.track137_Operator);
            unitView = (TextView) itemView.findViewById(R.id.track137_Unit);
            photoView1 = (ImageView) itemView.findViewById(R.id.rpic_1);
            photoView2 = (ImageView) itemView.findViewById(R.id.rpic_2);
            photoView3 = (ImageView) itemView.findViewById(R.id.rpic_3);
            photoView4 = (ImageView) itemView.findViewById(R.id.rpic_4);
        }
    }

    public List<TrackItem> items = new ArrayList<>();
    /**
     * Used only when a photo is tapped, to build the AlertDialog and inflate its layout.
     * androidx.appcompat's AlertDialog needs a context whose theme is an AppCompat theme.
     */
    public Context context;

    public TrackAdapter(List<TrackItem> items, Context context){
        this.items = items;
        this.context = context;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    public void onBindViewHolder(final TrackViewHolder holder, final int i) {
        TrackItem track = items.get(i);

        // Status and the four photo strings are final so the tap listeners below can capture them.
        final String status = track.getStatus();
        String date = track.getDate();
        // The label is added before the check below, so that check compares the whole string.
        String operator = "مسوول رسیدگی: " + track.getOperator();
        String unit = track.getUnit();
        final String photo1 = track.getPhoto1();
        final String photo2 = track.getPhoto2();
        final String photo3 = track.getPhoto3();
        final String photo4 = track.getPhoto4();

        // A date that fails to parse keeps its original text because the catch is empty; a parsed
        // date is replaced by DateFormatter's output.
        SimpleDateFormat fDate = new SimpleDateFormat("yyyy/MM/dd");
        try {
            Date parsedDate = fDate.parse(date);
            date = DateFormatter.format(parsedDate);
        }catch (Exception e){}

        // The literal text "null" in the unit is shown as an empty field.
        if (unit.equals("null")){unit = "";}
        // Matches both an operator given as the text "null" and an actual null, because
        // concatenating null yields the same "null" text. Either way the operator line is left
        // empty.
        if (operator.equals("مسوول رسیدگی: null")){operator = "";}

        // Answers of five characters or fewer are not shown; a reused row hides the answer of the
        // item it showed before.
        if (track.getAnswer().length() > 5)
        {holder.answerView.setVisibility(View.VISIBLE); holder.answerView.setText(track.getAnswer());}
        else {holder.answerView.setVisibility(View.GONE);}

        holder.statusView.setText(status);
        holder.dateView.setText(date);
        holder.unitView.setText(unit);
        holder.operatorView.setText(operator);


        // "N" marks a missing photo; a tap on a photo opens it in a dialog. A reused row clears a
        // missing photo's view: loading no path cancels its earlier load and empties it.
        if (!photo1.equals("N")) {
            String purl = "https://host.example/uploadedFiles/" + photo1 + ".jpg";
            Picasso.with(G.appContext).load(purl).into(holder.photoView1);
            holder.photoView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built at tap time from the stored context, so a dialog is created only when
                    // the user taps.
                    AlertDialog.Builder imgalert = new AlertDialog.Builder(context);
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.image_alert,null);
                    // Rebuilt from the captured photo1 and identical to the row's URL, so Picasso
                    // can serve the image from its cache.
                    String purl = "https://host.example/uploadedFiles/" + photo1 + ".jpg";
                    Picasso.with(G.appContext).load(purl).into((ImageView) dialogView.findViewById(R.id.dialogimage_alert));
                    imgalert.setView(dialogView);
                    // The handler is empty. AlertDialog dismisses itself after any button click,
                    // so this button only closes the dialog.
                    imgalert.setNeutralButton("بستن!",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {}
                    });
                    imgalert.show();
                }
            });
        } else {
            Picasso.with(G.appContext).load((String) null).into(holder.photoView1);
            // Removes any listener left from an earlier bind, so tapping an empty view opens no
            // dialog showing another item's photo.
            holder.photoView1.setOnClickListener(null);
        }
        // Repeats the photo1 steps for photo2. Each listener captures its own photo string, so the
        // four taps open different images.
        if (!photo2.equals("N")) {
            String purl = "https://host.example/uploadedFiles/" + photo2 + ".jpg";
            Picasso.with(G.appContext).load(purl).into(holder.photoView2);
            holder.photoView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder imgalert = new AlertDialog.Builder(context);
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.image_alert,null);
                    String purl = "https://host.example/uploadedFiles/" + photo2 + ".jpg";
                    Picasso.with(G.appContext).load(purl).into((ImageView) dialogView.findViewById(R.id.dialogimage_alert));
                    imgalert.setView(dialogView);
                    imgalert.setNeutralButton("بستن!",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {}
                    });
                    imgalert.show();
                }
            });
        } else {
            // Clears the view and its listener exactly as in the photo1 case.
            Picasso.with(G.appContext).load((String) null).into(holder.photoView2);
            holder.photoView2.setOnClickListener(null);
        }
        // The same steps for the third photo view.
        if (!photo3.equals("N")) {
            String purl = "https://host.example/uploadedFiles/" + photo3 + ".jpg";
            Picasso.with(G.appContext).load(purl).into(holder.photoView3);
            holder.photoView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder imgalert = new AlertDialog.Builder(context);
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.image_alert,null);
                    String purl = "https://host.example/uploadedFiles/" + photo3 + ".jpg";
                    Picasso.with(G.appContext).load(purl).into((ImageView) dialogView.findViewById(R.id.dialogimage_alert));
                    imgalert.setView(dialogView);
                    imgalert.setNeutralButton("بستن!",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {}
                    });
                    imgalert.show();
                }
            });
        } else {
            Picasso.with(G.appContext).load((String) null).into(holder.photoView3);
            holder.photoView3.setOnClickListener(null);
        }
        // The same steps for the fourth photo view.
        if (!photo4.equals("N")) {
            String purl = "https://host.example/uploadedFiles/" + photo4 + ".jpg";
            Picasso.with(G.appContext).load(purl).into(holder.photoView4);
            holder.photoView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder imgalert = new AlertDialog.Builder(context);
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.image_alert,null);
                    String purl = "https://host.example/uploadedFiles/" + photo4 + ".jpg";
                    Picasso.with(G.appContext).load(purl).into((ImageView) dialogView.findViewById(R.id.dialogimage_alert));
                    imgalert.setView(dialogView);
                    imgalert.setNeutralButton("بستن!",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {}
                    });
                    imgalert.show();
                }
            });
        } else {
            Picasso.with(G.appContext).load((String) null).into(holder.photoView4);
            holder.photoView4.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        // Read from items directly, so items must be non-null once the adapter is attached.
        return items.size();
    }

    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false so the RecyclerView attaches the row and applies the parent's
        // layout params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_137,viewGroup,false);
        viewGroup.getContext();
        return new TrackViewHolder(v);
    }
}
