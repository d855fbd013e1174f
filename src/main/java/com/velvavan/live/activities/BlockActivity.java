/*
 * Lists the signed-in user's blocked accounts and lets them unblock one by tapping its row.
 * onCreate wires a BlockAdapter to the shared users list, then calls getlist. getlist fetches the
 * list from the backend with Volley and fills users in place. A row click goes through the
 * listener into unblock, which asks the server to lift the block. Only after the server reports
 * success does it drop the entry from users and delete the matching Blocked node in Firebase
 * Realtime Database. Both requests are keyed on the current Firebase user's uid, so a signed-in
 * user must exist when this screen runs.
 */
package com.velvavan.live.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.velvavan.live.Adapter.BlockAdapter;
import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.Modal.User;
import com.velvavan.live.R;
import com.velvavan.live.Services.MySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockActivity extends AppCompatActivity {
    SwipeRefreshLayout swip;
    RecyclerView recyler;
    /**
     * This is the same list instance handed to BlockAdapter. The methods change it in place and
     * then call notifyDataSetChanged, so assigning a new list here would detach it from what the
     * adapter shows.
     */
    ArrayList<User> users;
    BlockAdapter blockAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block);
        swip=findViewById(R.id.swip) ;
        recyler=findViewById(R.id.recyler);
        users=new ArrayList<>();
        // Only short clicks do anything: a click at a position unblocks that row, and long clicks
        // are ignored.
        blockAdapter=new BlockAdapter(this, users, new ItemClickListener1() {
            @Override
            public void onPositionClicked(View view, int position) {
                unblock(position);
            }

            @Override
            public void onLongClicked(int position) {
            }
        });
        recyler.setLayoutManager(new LinearLayoutManager(this));
        recyler.setAdapter(blockAdapter);
        // Called after the adapter is attached, so the rows land in an already-wired RecyclerView
        // when the reply arrives.
        getlist();
    }
    /**
     * Takes a View so it can be used as a layout onClick handler; it just closes the screen.
     */
    public void finishthis(View view) {
        finish();
    }

    private void unblock(int position) {

        // The User is captured now so that, when the reply arrives, the removal targets this entry
        // rather than whatever sits at position by then.
        final User blocked = users.get(position);
        final String blockedUid = users.get(position).getFirebaseid();
        // Both ids travel as query parameters on a GET: uid is the current user and buid is the
        // account being unblocked.
        String url = Constants.getBaseURL()+"Block/unblockuser.php?uid="+ FirebaseAuth.getInstance().getCurrentUser().getUid()+"&buid="+blockedUid;
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error=jsonObject.getBoolean("error");
                    if(error){
                        Toast.makeText(BlockActivity.this, "Error While updating Server Issue", Toast.LENGTH_SHORT).show();

                    }else {
                        // The server is updated first, then the local list, then the Firebase node
                        // at Blocked/currentUid/blockedUid. An error reply therefore changes
                        // nothing locally or in Firebase.
                        users.remove(blocked);
                        blockAdapter.notifyDataSetChanged();
                        FirebaseDatabase.getInstance().getReference().child("Blocked").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(blockedUid).removeValue();


                        Toast.makeText(BlockActivity.this, "Unblock Successfully", Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(BlockActivity.this, "Json"+e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; the row stays in the list and the user sees no
                // message.
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {

        };
        // Sets a 20000 ms timeout, one retry and a backoff multiplier of 1.0. Volley waits 20000
        // ms, then retries once with the timeout grown to 40000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(stringRequest);



    }


    private void getlist() {
        // Clearing first means a repeated call rebuilds the list instead of appending duplicate
        // rows.
        users.clear();
        swip.setRefreshing(true);
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL()+"Block/getblockedusers.php?uid="+FirebaseAuth.getInstance().getCurrentUser().getUid();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Turned off before parsing, so the spinner stops even when the JSONException
                // handler runs.
                swip.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error=jsonObject.getBoolean("error");
                    // records is read before error is checked. A reply without that object lands
                    // in the JSONException handler instead of showing the "No Data" toast.
                    JSONObject records=jsonObject.getJSONObject("records");
                    if(!error){
                        // The payload nests the array as records.records. Each element maps field
                        // by field onto the User constructor: coin is parsed from a string, while
                        // level and limit are read directly as longs.
                        for(int i=0;i<records.getJSONArray("records").length();i++){
                            JSONObject userview= records.getJSONArray("records").getJSONObject(i);
                            User user=new User(userview.getString("id"),userview.getString("firstname"),userview.getString("lastname"),
                                    userview.getString("image"),userview.getString("thumb"),userview.getString("email"),userview.getString("gender"),
                                    userview.getString("age"),Long.parseLong(userview.getString("coin")),userview.getString("uniqid"),userview.getString("type"),
                                    userview.getString("country"),userview.getString("onlinestatus"),
                                    userview.getString("uid"),
                                    userview.getLong("level"),userview.getLong("limit")
                            );
                            users.add(user);
                        }
                        blockAdapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(BlockActivity.this, "No Data Found Against this user", Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(BlockActivity.this, "Json"+e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
                // Also cleared on failure, so the spinner does not stay on after a timeout or
                // network error.
                swip.setRefreshing(false);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(stringRequest);



    }
}
