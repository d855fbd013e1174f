/*
 * Fetches the top-up agents once per creation with a GET to Topup/getagents.php, turns each record
 * into a User and appends it to agents, which the TopupAdapter draws and the click handler indexes
 * by row position. Each record fills only the User fields the adapter shows; the rest stay empty
 * or zero. A chat tap passes the room id and the agent's uid, photo and name as extras to
 * TopupChatActivity.
 */
package com.velvavan.live.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.velvavan.live.Adapter.TopupAdapter;
import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.Modal.User;
import com.velvavan.live.R;
import com.velvavan.live.Services.MySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The offline recharge screen the coin store and the profile tab open: the top-up agents, each
 * with its payment method and flag. Tapping an agent's chat icon opens the top-up chat with them.
 */
public class OfflineRechargeActivity extends AppCompatActivity {
    RecyclerView recyler;
    ArrayList<User> agents;
    TopupAdapter topupAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_recharge);
        recyler = (RecyclerView) findViewById(R.id.recyler);
        agents = new ArrayList<>();
        topupAdapter = new TopupAdapter(this, agents, new ItemClickListener1() {
            @Override
            public void onPositionClicked(View view, int position) {
                // The row position indexes agents directly, so rows must stay in the list's order.
                User agent = agents.get(position);
                // A new room id as the match deck makes one: "rmd" + the other's uid + our own.
                startActivity(new Intent(OfflineRechargeActivity.this, TopupChatActivity.class)
                        .putExtra("roomid", "rmd" + agent.getFirebaseid() + FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .putExtra("userimg", agent.getPhoto()).putExtra("sendid", agent.getFirebaseid())
                        .putExtra("username", agent.getFirstname()));
            }

            // Long presses on an agent are ignored.
            @Override
            public void onLongClicked(int position) {
            }
        });
        recyler.setLayoutManager(new LinearLayoutManager(this));
        recyler.setAdapter(topupAdapter);
        // A rotation re-creates the screen with a new empty list, so the agents are fetched again.
        getlist();
    }

    private void getlist() {
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "Topup/getagents.php";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "error" key throws JSONException and shows the "Json" toast;
                    // "error": true shows "No Data Found" and leaves the list empty.
                    if (!jsonObject.getBoolean("error")) {
                        // The rows sit one level down: {"records": {"records": [ ... ]}}.
                        JSONArray jsonArray = jsonObject.getJSONObject("records").getJSONArray("records");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject agent = jsonArray.getJSONObject(i);
                            // TopupAdapter shows dob as the payment method and thumb as the flag code.
                            agents.add(new User(agent.getString("id"), agent.getString("firstname"), "",
                                    agent.getString("image"), agent.getString("country"), "", "",
                                    agent.getString("method"), 0, "", "agent", agent.getString("country"), "",
                                    agent.getString("uid"), 0, 0));
                        }
                        // One refresh after all rows are appended, not one per row.
                        topupAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(OfflineRechargeActivity.this, "No Data Found ", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(OfflineRechargeActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; nothing is shown on screen and the list stays empty.
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        });
        // 20 s timeout and one retry; Volley grows the timeout by the multiplier, so the retry
        // waits 20000 + 20000 × 1.0 = 40000 ms, about a minute in all.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }
}
