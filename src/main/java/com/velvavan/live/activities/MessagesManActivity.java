/*
 * Lists the signed-in user's chat friends from the Firebase node friends/<uid> and lets the user
 * open a chat or delete conversations. The friends ArrayList is shared with the adapter, and
 * getlistoffrnds refills it on every resume and on swipe-to-refresh. A long press enters selection
 * mode by adding a position to selectedpositions and flagging that item deleteable. While
 * selectedpositions is non-empty, taps toggle selection instead of opening chats. deletemsgs,
 * after the user confirms, removes flagged items from both the database and the list, then leaves
 * selection mode.
 */
package com.velvavan.live.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velvavan.live.Adapter.FriendsListAdapter;
import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.ChatFriend;
import com.velvavan.live.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MessagesManActivity extends AppCompatActivity {
RecyclerView recyclerView;
DatabaseReference databaseReference;
ArrayList<ChatFriend> friends;
FriendsListAdapter friendsListAdapter;
SwipeRefreshLayout swipeRefreshLayout;
    ImageView imgdel;
    /**
     * Selection mode is on exactly while this holds at least one position; the tap handler checks
     * its size to choose between toggling and opening a chat.
     */
    ArrayList<Integer> selectedpositions=new ArrayList<>();
    /**
     * Set by the tap handler just before openchat() runs, so it must be assigned before each call.
     */
    int clickedposition;
    public void gotosupport(View view) {
        startActivity(new Intent(MessagesManActivity.this,CustomerCareActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages_man);
        databaseReference= FirebaseDatabase.getInstance().getReference();
        friends=new ArrayList<>();
        recyclerView=findViewById(R.id.recycleListFriend);
        imgdel=findViewById(R.id.del);
        imgdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletemsgs();
            }
        });
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new LinearLayoutManager(MessagesManActivity.this));
        friendsListAdapter=new FriendsListAdapter(MessagesManActivity.this, friends, new ItemClickListener1() {
            @Override
            public void onPositionClicked(View view, int position) {
if (friends.size()>0){
    boolean isadded=true;

    if (selectedpositions.size()>0){
        // in selection mode a tap toggles the item's selection
        for (int i=0;i<selectedpositions.size();i++){
            // The stored Integer is unboxed here, so this compares values. remove(i) with an int
            // argument removes by index, not by value.
            if (selectedpositions.get(i)==position){
                selectedpositions.remove(i);
                friends.get(position).deleteable=false;
                friendsListAdapter.notifyDataSetChanged();
                isadded=false;
            }
        }
        // A tapped position not already in the list is selected, so a tap in selection mode adds
        // or removes exactly that item.
        if (isadded){
            selectedpositions.add(position);
            friends.get(position).deleteable=true;
            friendsListAdapter.notifyDataSetChanged();
        }
        // Deselecting the last item hides the delete icon, and later taps open chats again.
        if (selectedpositions.size()<=0){
            imgdel.setVisibility(View.GONE);
        }

    }else {

        // A friend entry without a roomid child does not open a chat.
        if (friends.get(position).Roomid!=null){

            // openchat() reads the position from this field rather than from a parameter.
            clickedposition=position;
            openchat();
        }

    }


}
            }

            @Override
            public void onLongClicked(int position) {
                imgdel.setVisibility(View.VISIBLE);
                // A long press works whether or not selection mode is already on, and it always
                // shows the delete icon.
                selectedpositions.add(position);
                friends.get(position).deleteable=true;
                friendsListAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(friendsListAdapter);

       swipeRefreshLayout=findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getlistoffrnds();
            }
        });

    }
    public void deletemsgs(){
        AlertDialog.Builder builder = new AlertDialog.Builder(MessagesManActivity.this);
        builder.setTitle("Confirmation");

        builder.setMessage("Are you sure you want to delete");



        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The loop scans the deleteable flags rather than selectedpositions. After a
                // removal, i is set to -1 so the loop's increment restarts it at 0. For example,
                // with flags at 1 and 2, removing index 1 shifts the other flagged item to 1, and
                // the restarted scan finds it.
                for (int i=0;i<friends.size();i++){

                    if (friends.get(i).deleteable){
                        // The database node is removed asynchronously, but the item leaves the
                        // local list at once, whatever the outcome of the write.
                        databaseReference.child("friends").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(friends.get(i).userid).removeValue();
                        friends.remove(i);
                        friendsListAdapter.notifyDataSetChanged();
                        // rescan from the start after removing an item
                        i=-1;
                    }
                }
                // Clearing here ends selection mode, so the next tap opens a chat.
                selectedpositions.clear();
                imgdel.setVisibility(View.GONE);
            }
        });



        // Choosing No leaves both the selection and the delete icon as they were.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
public void openchat(){

    // The unread count is reset only in the in-memory item so the badge clears now; the database
    // value is not touched here.
    friends.get(clickedposition).unreadcount="0";
    friendsListAdapter.notifyDataSetChanged();
    startActivity(new Intent(MessagesManActivity.this, ChatActivity.class)
            .putExtra("roomid", friends.get(clickedposition).Roomid)
            .putExtra("username",friends.get(clickedposition).name)
            .putExtra("userimg",friends.get(clickedposition).photo)
            .putExtra("sendid", friends.get(clickedposition).userid)
            .putExtra("fromfrnd",true));
}


    public void getlistoffrnds(){
        // A single read, not a live listener, so the list changes only on resume, on refresh or
        // after a local delete. It assumes a signed-in user.
        databaseReference.child("friends").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
            // The list is emptied only when the answer is here, and then filled again.
            if (friends.size()>0){
                friends.clear();
            }

            // Each child's key is the friend's userid; any child field that is missing leaves the
            // matching ChatFriend field at its default.
            for (DataSnapshot dataSnapshot1:dataSnapshot.getChildren()){
                ChatFriend chatFriend=new ChatFriend();
                chatFriend.userid=dataSnapshot1.getKey();
                if (dataSnapshot1.hasChild("lastmsg")){
                    chatFriend.lastmsg=dataSnapshot1.child("lastmsg").getValue().toString();

                }
                if (dataSnapshot1.hasChild("roomid")){
                    chatFriend.Roomid=dataSnapshot1.child("roomid").getValue().toString();

                }
                if (dataSnapshot1.hasChild("unreadcount")){
                    chatFriend.unreadcount=dataSnapshot1.child("unreadcount").getValue().toString();

                }

                if (dataSnapshot1.hasChild("lastmsgdate")){
                    chatFriend.lastmsgdate=dataSnapshot1.child("lastmsgdate").getValue().toString();

                }
                if (dataSnapshot1.hasChild("username")){
                    chatFriend.name=dataSnapshot1.child("username").getValue().toString();

                }
                if (dataSnapshot1.hasChild("photo")){
                    chatFriend.photo=dataSnapshot1.child("photo").getValue().toString();

                }
                // The sort runs after each child is added. The adapter refresh runs once after
                // the loop, also when there are no friends.
                friends.add(chatFriend);
                // friends with more unread messages come first
                Collections.sort(friends, new Comparator<ChatFriend>() {
                    @Override
                    public int compare(ChatFriend lhs, ChatFriend rhs) {
                        // Sorts by unread count, highest first: lhs "5", rhs "2" gives 2 - 5 = -3,
                        // so lhs comes first. Counts that are null or not all digits compare as
                        // equal, and since Collections.sort is stable those entries keep their
                        // relative order.
                        if (lhs.unreadcount!=null && rhs.unreadcount!=null){
                            if (rhs.unreadcount.matches("[0-9]+") && lhs.unreadcount.matches("[0-9]+")){
                                return  Integer.parseInt(rhs.unreadcount)-Integer.parseInt(lhs.unreadcount);
                            }else {
                                return 0;
                            }

                        }else {
                            return 0;
                        }

                    }
                });
            }
            // Refreshing once after the loop also shows an empty list when the node has no
            // children.
            friendsListAdapter.notifyDataSetChanged();
            // Stops the swipe spinner whether the refresh came from a swipe or from onResume.
            swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                swipeRefreshLayout.setRefreshing(false);
                // On failure the spinner stops, the error text is shown, and the current list is
                // kept.
                Toast.makeText(MessagesManActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    public void finishthis(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
// Runs after onCreate and again on each return from ChatActivity, so the unread counts reset by
// openchat are replaced by the stored values.
getlistoffrnds();
    }
}
