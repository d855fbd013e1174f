/*
 * Loads the signed-in user's stream history once, through the shared Volley queue, and appends
 * each record to the list the adapter shows. It then sets the count and total time. Each tab hands
 * the adapter a start and end in milliseconds as filter text and refreshes the totals once
 * filtering completes. So the totals always describe the rows on screen. Data goes from the
 * response into streams, through the adapter's filter, and back into the two labels as count and
 * seconds.
 */
package com.velvavan.live.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;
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
import com.velvavan.live.Adapter.LiveHistoryAdapter;
import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.Modal.Livesingle;
import com.velvavan.live.R;
import com.velvavan.live.Services.MySingleton;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host's live analytics, opened from the profile tab: the past streams with their count and
 * total time. Today and this month narrow the list through the adapter's date filter, with the
 * windows GiftinganaliticsActivity uses.
 */
public class AnalyticsActivity extends AppCompatActivity {
    ProgressBar progressBar;
    TextView txttotal, txttotaltime, txtmonth, txttoday;
    RecyclerView recyler;
    /**
     * Filled only by getlist and empty at first, so the list and totals show nothing until the
     * response arrives.
     */
    ArrayList<Livesingle> streams;
    LiveHistoryAdapter liveHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analytics);
        progressBar = findViewById(R.id.progressbar);
        txttotal = findViewById(R.id.txttotal);
        txttotaltime = findViewById(R.id.txttotaltime);
        txtmonth = findViewById(R.id.txtmonth);
        txttoday = findViewById(R.id.txttoday);
        recyler = findViewById(R.id.recyler);
        streams = new ArrayList<>();
        // Both click callbacks are empty, so the rows here do not react to taps.
        liveHistoryAdapter = new LiveHistoryAdapter(this, streams, new ItemClickListener1() {
            @Override
            public void onPositionClicked(View v, int position) {
            }

            @Override
            public void onLongClicked(int position) {
            }
        });
        recyler.setLayoutManager(new LinearLayoutManager(this));
        recyler.setAdapter(liveHistoryAdapter);

        txtmonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window runs from the first of this month at midnight until now.
                choose(txtmonth, txttoday, 1);
            }
        });

        txttoday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window runs from midnight today until now.
                choose(txttoday, txtmonth, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            }
        });

        // Runs once per creation; a recreated screen loads again into a new, empty list.
        getlist();
    }

    /**
     * Marks the chosen tab as GiftinganaliticsActivity does (pinkback1 with white text, the other
     * editbackgray with black) and narrows the list through the adapter's "startMillis,endMillis"
     * filter to the streams begun since midnight on the given day of this month.
     */
    void choose(TextView chosen, TextView other, int day) {
        chosen.setBackgroundResource(R.drawable.pinkback1);
        other.setBackgroundResource(R.drawable.editbackgray);
        chosen.setTextColor(Color.WHITE);
        other.setTextColor(Color.BLACK);
        Calendar calendar = Calendar.getInstance();
        // Read before the calendar is moved, so the window ends at this moment.
        long end = calendar.getTimeInMillis();
        // Keeps the year and month, sets the day and zeroes the hours, minutes and seconds.
        // Milliseconds are not reset. At 14:30:12.345 on the 20th, "this month" starts at
        // 00:00:00.345 on the 1st.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), day, 0, 0, 0);
        // The filter text is two millisecond values joined by a comma, such as "1000,5000". The
        // filter runs off the main thread and calls back on it. The totals are read only then,
        // because the adapter's count is out of date until the result is published.
        liveHistoryAdapter.getFilter().filter(calendar.getTimeInMillis() + "," + end, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                showtotals();
            }
        });
    }

    /** The shown streams' count and their time added up, as hours:minutes:seconds. */
    void showtotals() {
        // The summed seconds of the streams now shown, as the adapter adds them up.
        long seconds = liveHistoryAdapter.gettime();
        txttotal.setText("Total Lives   : " + liveHistoryAdapter.getcount());
        // For example, 3725 seconds gives 1 hour, 125 / 60 = 2 minutes and 5 seconds, shown as
        // 01:02:05. Hours are not capped, so 90000 seconds shows 25:00:00.
        txttotaltime.setText(String.format("Total Time   : %02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60));
    }

    public void getlist() {
        progressBar.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        // Built on the base URL, so the address follows the live.baseurl setting; the uid selects
        // whose streams come back.
        String url = Constants.getBaseURL() + "Singlelive/getsingleuserstreams.php?uid=" + FirebaseAuth.getInstance().getCurrentUser().getUid();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hidden before parsing, so the spinner stops whatever the outcome.
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // When error is true, nothing is added and only a toast appears.
                    if (!jsonObject.getBoolean("error")) {
                        // The records sit one level down, under records and then records again.
                        JSONArray jsonArray = jsonObject.getJSONObject("records").getJSONArray("records");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject userview = jsonArray.getJSONObject(i);
                            // A record missing any of these keys throws, which jumps to the catch
                            // and skips the later records and the refresh.
                            streams.add(new Livesingle(userview.getString("id"),
                                    userview.getString("uid"),
                                    userview.getString("title"),
                                    userview.getString("starttime"),
                                    userview.getString("endtime"),
                                    userview.getString("status"),
                                    userview.getString("earning"),
                                    userview.getString("streamid"),
                                    userview.getString("thumb"),
                                    userview.getString("loc")));
                        }
                        // Nothing is cleared first, so the new rows are appended to whatever
                        // streams already holds.
                        liveHistoryAdapter.notifyDataSetChanged();
                        // The first totals cover every loaded stream, since no filter has run yet.
                        showtotals();
                    } else {
                        Toast.makeText(AnalyticsActivity.this, "No Data Found ", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parsing failure only shows a toast with its message.
                    Toast.makeText(AnalyticsActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // A network failure is only logged, so the list stays empty and the user sees no
                // message.
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        });
        // Sets a 20-second first timeout and one retry. Volley grows the timeout by the
        // multiplier, so the retry waits 40 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        // Volley delivers the listeners' callbacks on the main thread, so they can update views
        // directly.
        requestQueue.add(stringRequest);
    }
}
