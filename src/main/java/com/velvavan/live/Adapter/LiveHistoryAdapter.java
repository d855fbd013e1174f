/*
 * Lists past live streams with a thumbnail, title, duration, start date and end date, and can
 * narrow the list to streams that started inside a time window. The start and end of each
 * Livesingle are epoch seconds stored as strings: the duration comes from their difference, and
 * they are multiplied by 1000 to build dates. Two lists work together. Rows and counts read
 * streams, the Filter reads filtrstreams as the full source, and publishing a result replaces only
 * streams. getcount and gettime also read streams, so after filtering they describe the narrowed
 * set.
 */
package com.velvavan.live.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.Livesingle;
import com.velvavan.live.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LiveHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    Context context;
    public static  class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ItemClickListener1 itemClickListener1;
        View view;
        CircleImageView ivThumb;
        TextView txttitle,txttime,txtdate,txtenddate;

public PlacesViewHolder(View view, ItemClickListener1 itemClickListener) {
            super(view);
            this.itemClickListener1 = itemClickListener;
            this.view = view;
 ivThumb = view.findViewById(R.id.img);
 txttime = view.findViewById(R.id.txttime);
 txttitle = view.findViewById(R.id.txttitle);
            txtdate = view.findViewById(R.id.txtdate);
            txtenddate = view.findViewById(R.id.txtenddate);
            view.setOnClickListener(this);

        }
@Override
public void onClick(View view) {

            itemClickListener1.onPositionClicked(view, getAdapterPosition());
        }
}
    ;
    PlacesViewHolder placesViewHolder = null;
    /**
     * streams is what is shown; filtrstreams is the source the filter
     * reads. The constructor points both at the caller's list, and filtering swaps only the shown
     * list.
     */
    ArrayList<Livesingle> streams = new ArrayList<>();
    ArrayList<Livesingle> filtrstreams = new ArrayList<>();
    ItemClickListener1 itemClickListener1;

    public LiveHistoryAdapter(Context context, ArrayList<Livesingle> streams, ItemClickListener1 itemClickListener1) {
        this.context = context;
        this.streams = new ArrayList<>();
        this.streams = streams;
        this.filtrstreams = streams;
        this.itemClickListener1 = itemClickListener1;
    }
/**
 * Gives the same number as getItemCount, so after filtering it counts only the matching streams.
 */
public int getcount(){
return streams.size();
}
/**
 * Adds up end minus start, in seconds, over the streams now shown; streams of 3600 and 1800
 * seconds give 5400. A non-numeric start or end throws NumberFormatException, and an empty list
 * gives 0.
 */
public long gettime(){
long difference=0;
    for ( int i=0;i<streams.size();i++){

         difference = difference +Long.parseLong(streams.get(i).getEnd())-Long.parseLong(streams.get(i).getStart());
    }

return difference;
}
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.livehistoryrow, parent, false);
        return new PlacesViewHolder(view, itemClickListener1);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        placesViewHolder = (PlacesViewHolder) holder;
        Picasso.get().load(streams.get(position).getImg()).placeholder(R.drawable.talkweereplaceloading).error(R.drawable.talkweereplaceloading).into(placesViewHolder.ivThumb);
        placesViewHolder.txttitle.setText(streams.get(position).getTitle());
        // Splits seconds into hours, minutes and seconds: 3725 gives 1 hour with 125 left over,
        // which is 2 minutes and 5 seconds, shown as "Duration 01:02:05". %02d pads short values
        // but does not cap long ones, so 100 hours or more print three digits.
        long difference = Long.parseLong(streams.get(position).getEnd())-Long.parseLong(streams.get(position).getStart());
        long hours = difference / ( 3600);
        long remaining = difference % (3600);
        long minutes = remaining / 60;
        long seconds = remaining % 60;
        String format = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        placesViewHolder.txttime.setText("Duration "+format);
        // SimpleDateFormat uses the device's default time zone and locale, so the same stamp can
        // fall on a different calendar date in different zones.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // Multiplying by 1000 turns seconds into the milliseconds that Date expects.
        String startdate = sdf.format(new Date(Long.parseLong(streams.get(position).getStart())*1000));
        String enddate = sdf.format(new Date(Long.parseLong(streams.get(position).getEnd())*1000));
        placesViewHolder.txtdate.setText(startdate);
        placesViewHolder.txtenddate.setText(enddate);
    }


    @Override
    public int getItemCount() {
        return streams.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {

                // Filter runs performFiltering on a worker thread and then publishResults on the
                // main thread, so only publishResults touches the adapter's state the UI reads.
                return new Filter() {
                    @SuppressWarnings("unchecked")
                    @Override
                    protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                            // Only the shown list is replaced, so filtrstreams stays the full
                            // source and the next filter starts from every stream again.
                            streams = (ArrayList<Livesingle>) results.values;
                        notifyDataSetChanged();

                    }

                    @Override
                    protected FilterResults performFiltering(CharSequence constraint) {
                        Filter.FilterResults results = new Filter.FilterResults();
                        ArrayList<Livesingle> filteredArray = new ArrayList<Livesingle>();
                        // When filtrstreams is null
                        if (filtrstreams == null) {
                            filtrstreams = streams;
                        }
                        // A null or empty constraint hands back the full source, which undoes any
                        // earlier filter.
                        if ((constraint == null) || (constraint.length() == 0)) {
                            results.count = filtrstreams.size();
                            results.values = filtrstreams;
                        } else {
                            // The constraint must be "start,end" in epoch milliseconds, for
                            // example "1000000,2000000". A missing comma throws
                            // ArrayIndexOutOfBoundsException, and non-digit text throws
                            // NumberFormatException.
                            Long startdate=Long.parseLong(constraint.toString().split(",")[0]);
                            Long enddate=Long.parseLong(constraint.toString().split(",")[1]);
                            for (int i = 0; i < filtrstreams.size(); i++) {
                                Long date = Long.parseLong(filtrstreams.get(i).getStart())*1000;
                                // Both bounds are exclusive. A start of 1500 seconds becomes
                                // 1500000 ms and is kept for the window above, but a stream
                                // starting exactly on either bound is left out.
                                if(date>startdate&&date<enddate){
                                filteredArray.add(filtrstreams.get(i));  }

                            }
                            results.count=filteredArray.size();
                            results.values = filteredArray;
                        }
                        return results;
                    }


        };
    }
}
