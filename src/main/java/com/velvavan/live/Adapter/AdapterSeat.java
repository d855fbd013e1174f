/*
 * Shows the audio room's ten seats, each kept current by its own database listener. Each listener
 * decodes its seat node into the fixed array and redraws only that row. The screen passes the
 * voice uids now talking through indicateSpeaking, which rebinds every row so the rings follow it.
 * A tap on a row goes back to the screen as the seat position. The row count is always ten,
 * whatever the database holds.
 */
package com.velvavan.live.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.velvavan.live.Modal.Viewer1;
import com.velvavan.live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio room's seats, seat 0 the host's. Each seat shows whoever is stored under
 * Audiance/{stream}/seat{n}, read here, with a ring while their voice uid is speaking.
 */
public class AdapterSeat extends RecyclerView.Adapter<AdapterSeat.SeatHolder> {
    public interface OnSeatClickListener {
        void onSeatClick(int pos);
    }

    /**
     * Both the row count and the array size, so only nodes seat0 to seat9 are watched.
     */
    private static final int SEATS = 10;
    /**
     * Filled as snapshots arrive, so each seat stays null, and is drawn empty, until its first
     * snapshot.
     */
    private final Viewer1[] seats = new Viewer1[SEATS];
    private final OnSeatClickListener listener;
    /**
     * Checked with contains against each occupant's int uid, so the entries must be Integer
     * values; it is empty until the screen first reports speakers.
     */
    private List<Integer> speaking = new ArrayList<>();

    public AdapterSeat(Context context, OnSeatClickListener listener, String streamId) {
        this.listener = listener;
        DatabaseReference room = FirebaseDatabase.getInstance().getReference().child("Audiance").child(streamId);
        for (int i = 0; i < SEATS; i++) {
            final int pos = i;
            room.child("seat" + i).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // A missing node reads as null and so as an empty seat; any other node is
                    // mapped onto Viewer1's fields.
                    seats[pos] = snapshot.getValue() == null ? null : snapshot.getValue(Viewer1.class);
                    // Only the changed row rebinds; a change under seat3 redraws position 3.
                    notifyItemChanged(pos);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });
        }
    }

    /** Rings the seats whose voice uids are in the list, and no others. */
    public void indicateSpeaking(List<Integer> uids) {
        // Replaces the previous list as a whole, so a uid missing from the new list loses its ring
        // when its row rebinds.
        speaking = uids;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SeatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SeatHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.singleseat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SeatHolder holder, int position) {
        Viewer1 seat = seats[position];
        if (seat == null) {
            // An empty seat gets the stock microphone icon, its seat number as the label and no
            // ring.
            holder.img.setImageResource(android.R.drawable.ic_btn_speak_now);
            holder.name.setText(String.valueOf(position));
            holder.ring.setVisibility(View.INVISIBLE);
        } else {
            Picasso.get().load(seat.getPhoto()).error(R.drawable.talkweereplaceloading).into(holder.img);
            holder.name.setText(seat.getName());
            // For example, with speaking [12, 40], an occupant whose uid is 40 gets a ring and the
            // others don't.
            holder.ring.setVisibility(speaking.contains(seat.getUid()) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return SEATS;
    }

    class SeatHolder extends RecyclerView.ViewHolder {
        final ImageView img;
        final View ring;
        final TextView name;

        SeatHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.seatimg);
            ring = itemView.findViewById(R.id.seatring);
            name = itemView.findViewById(R.id.seatname);
            // getAdapterPosition returns -1 (NO_POSITION) while the row is being laid out again,
            // and that value is passed on unchanged.
            itemView.setOnClickListener(v -> listener.onSeatClick(getAdapterPosition()));
        }
    }
}
