/*
 * Lists Cashout records in a RecyclerView, one row per entry, showing an invoice label, a status,
 * a diamond count and a formatted date. onCreateViewHolder inflates each row and the nested holder
 * finds its views. onBindViewHolder reads the entry at the bound position from the caller's list.
 * Only the status text is wired for clicks, so a tap on it reaches the ItemClickListener1 with
 * that view and the row position.
 */
package com.velvavan.live.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.Cashout;
import com.velvavan.live.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CashoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ItemClickListener1 itemClickListener1;
    ArrayList<Cashout> cashouts;
    PlacesViewHolder placesViewHolder = null;


    public CashoutAdapter(Context context, ArrayList<Cashout> cashouts,
                          ItemClickListener1 itemClickListener1) {
        this.context = context;
        this.cashouts = cashouts;
        this.itemClickListener1 = itemClickListener1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cashoutsingle, parent, false);
        return new PlacesViewHolder(view, itemClickListener1);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        placesViewHolder = (PlacesViewHolder) holder;
        // The label is the fixed prefix followed by the entry's id, so id 42 gives "Invoice tw42".
        placesViewHolder.txtinvoice.setText("Invoice tw" + cashouts.get(position).getId());

        placesViewHolder.txtstatus.setText(cashouts.get(position).getStatus());
        // Appending a space turns the diamond value into text before it reaches setText.
        placesViewHolder.txtdimonds.setText(cashouts.get(position).getDimonds() + " ");


        // time is stored in seconds
        Calendar calendar1 = Calendar.getInstance();
        // Multiplying by 1000L keeps the arithmetic in long, so 90 s becomes 90000 ms without int
        // overflow for large second counts.
        calendar1.setTimeInMillis(cashouts.get(position).getTime() * 1000L);
        // Formats as the full month name, the day without a leading zero and a four-digit year,
        // using the device's default locale and time zone.
        SimpleDateFormat format1 = new SimpleDateFormat("MMMM d, yyyy");
        String strDate1 = format1.format(calendar1.getTime());
        placesViewHolder.txtdate.setText(strDate1 + "");



    }

    @Override
    public int getItemCount() {
        return cashouts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A per-position view type means a holder is only reused for the same position.
        return position;
    }

    public static class PlacesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView txtinvoice;
        TextView txtdimonds;
        TextView txtstatus;
        TextView txtdate;
        View view;
        ItemClickListener1 itemClickListener1;


        public PlacesViewHolder(View itemView, ItemClickListener1 itemClickListener1) {
            super(itemView);
            this.itemClickListener1 = itemClickListener1;
            this.view = itemView;
            txtdimonds = itemView.findViewById(R.id.headingdiamondsidone);
            txtstatus = view.findViewById(R.id.txtstatus);
            txtdate = view.findViewById(R.id.dateidone);
            txtinvoice = view.findViewById(R.id.invoiceidone);

            // Only the status TextView gets a listener, so that TextView is the view handed to
            // onPositionClicked.
            txtstatus.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            itemClickListener1.onPositionClicked(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            itemClickListener1.onLongClicked(getAdapterPosition());

            return false;
        }
    }

}
