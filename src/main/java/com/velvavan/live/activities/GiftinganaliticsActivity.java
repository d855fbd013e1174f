/*
 * Fetches the signed-in user's received gifts for a time window from the server and shows their
 * summed value. onCreate builds the base URL once and wires three tabs. The today and month tabs
 * restyle themselves, set the shared month flag and call getlist with a window that ends now, and
 * onResume rebuilds the same window from that flag. getlist turns the millisecond bounds into
 * seconds and sends a GET through the shared Volley queue. Its response listener maps each gift
 * name to a fixed value and writes the sum into txttotal.
 */
package com.velvavan.live.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.R;
import com.velvavan.live.Services.MySingleton;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the signed-in user's total gift value for a time window. The chosen window (today's at
 * first) loads on every resume, and the month tab reloads with a longer window.
 */
public class GiftinganaliticsActivity extends AppCompatActivity {
    ProgressBar progressBar;
    /**
     * Holds the endpoint with the uid already in the query and a trailing '&', so getlist only
     * appends start and end. It is empty until onCreate runs, so getlist must not be called before
     * that.
     */
    String url="";
    TextView txttotal;
    android.widget.LinearLayout lrncal;
    TextView txtdate, txtmonth, txttoday;
    /**
     * Set true by the month tab and false by the today tab. onResume reads it to pick the window's
     * first day: 1 when true, otherwise today's day of the month.
     */
    boolean month;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giftinganalitics);
        // getCurrentUser() must be non-null here, because getUid() is called on it directly.
        url = Constants.getBaseURL() + "Gifting/getsinglegifting.php?uid=" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "&";
        progressBar=findViewById(R.id.progressbar);
        txttotal=findViewById(R.id.txttotal);
        lrncal=findViewById(R.id.lrncal);
        txtdate = findViewById(R.id.txtdate);
        txtmonth = findViewById(R.id.txtmonth);
        txttoday = findViewById(R.id.txttoday);

        txtdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtdate.setBackgroundResource(R.drawable.pinkback1);
                txttoday.setBackgroundResource(R.drawable.editbackgray);
                txtmonth.setBackgroundResource(R.drawable.editbackgray);
                txtdate.setTextColor(Color.WHITE);
                txtmonth.setTextColor(Color.BLACK);
                txttoday.setTextColor(Color.BLACK);



            }
        });

        txtmonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtdate.setBackgroundResource(R.drawable.editbackgray);
                txttoday.setBackgroundResource(R.drawable.editbackgray);
                txtmonth.setBackgroundResource(R.drawable.pinkback1);
                txtmonth.setTextColor(Color.WHITE);
                txttoday.setTextColor(Color.BLACK);
                txtdate.setTextColor(Color.BLACK);
                // Stored so that a later onResume rebuilds the month window instead of today's.
                month = true;
                Calendar calendar = Calendar.getInstance();
                // The window runs from the first of this month at midnight until now.
                long end = calendar.getTimeInMillis();
                // Calendar.set with six fields leaves the millisecond field as it was, so start
                // keeps the current milliseconds. getlist divides by 1000, which drops them: if
                // now is 37 ms past a second, start is midnight plus 37 ms and is sent as the same
                // whole second as midnight.
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
                long start = calendar.getTimeInMillis();
                getlist(start, end);


            }
        });

        txttoday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing today also resets the date tab's label.
                txtdate.setText("Select Date");
                txtdate.setBackgroundResource(R.drawable.editbackgray);
                txttoday.setBackgroundResource(R.drawable.pinkback1);
                txttoday.setTextColor(Color.WHITE);
                txtmonth.setTextColor(Color.BLACK);
                txtdate.setTextColor(Color.BLACK);
                txtmonth.setBackgroundResource(R.drawable.editbackgray);
                // Cleared so that onResume goes back to today's window.
                month = false;
                Calendar calendar = Calendar.getInstance();
                // The window runs from midnight today until now.
                long end = calendar.getTimeInMillis();
                // Uses today's day of the month, so start is today's midnight; the leftover
                // milliseconds vanish in getlist's division, as with the month tab.
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                long start = calendar.getTimeInMillis();
                getlist(start, end);

            }
        });



    }

    @Override
    public void onResume() {
        super.onResume();
        // This is the same window as the chosen tab (today or the month), so the figure is
        // refreshed every time the screen comes back.
        Calendar calendar = Calendar.getInstance();
        long end = calendar.getTimeInMillis();
        // month picks the day field, 1 for the month window and today's day otherwise; hour,
        // minute and second are zeroed either way.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), month ? 1 : calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        long start = calendar.getTimeInMillis();
        getlist(start, end);
    }



    /**
     * Shows the progress bar, requests the gift records between start and end (given in
     * milliseconds), and on a reply sums their values into txttotal. Both listeners hide the bar
     * again.
     */
    public void getlist(long start, long end) {
        progressBar.setVisibility(View.VISIBLE);

        // Each call uses the app's one request queue.
        RequestQueue queue = MySingleton.getInstance(GiftinganaliticsActivity.this).getRequestQueue();
        // The bounds go to the server in whole seconds, so a start of 86,400,500 ms is sent as
        // 86400.
        String url1 = url + "start=" + (start / 1000) + "&end=" + (end / 1000);
        Log.e("url", url1);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url1,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("values", response);
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean error = jsonObject.getBoolean("error");
                            // records is read before error is checked, so a reply without a
                            // records object goes to the catch block and shows the toast even when
                            // error is true.
                            JSONObject records = jsonObject.getJSONObject("records");

                            // When error is true, the bar is hidden but txttotal keeps its
                            // previous text.
                            if (!error) {

                                // The gift list sits one level down, under records inside records.
                                JSONArray jsonArray = records.getJSONArray("records");

                                long total= 0L;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String type= object.getString("gift");
                                    long value=0;
                                    // Prefix rules come first: 20 for names starting with crystal
                                    // and 10 for names starting with emoji. A name matched by
                                    // neither the prefixes nor the switch stays at 0.
                                    if(type.startsWith("crystal")){
                                        value=20;
                                    }
                                    else if(type.startsWith("emoji")){
                                        value=10;
                                    }
                                    // Exact names then set the value, replacing any prefix result.
                                    // The labelled break leaves only the switch, so the loop goes
                                    // on; for example, rose, emoji3 and cap give 210 + 10 + 150 =
                                    // 370.
                                    sum: switch (type){
                                        case "hearts":
                                            value=500;
                                            break sum;
                                        case "flower":
                                            value=200;
                                            break sum;
                                        case "burgur":
                                            value=200;
                                            break sum;
                                        case "butterfly":
                                            value=140;
                                            break sum;
                                        case "birdheart":
                                            value=210;
                                            break sum;
                                        case "cap":
                                            value=150;
                                            break sum;
                                        case "dog":
                                            value=230;
                                            break sum;
                                        case "gift":
                                            value=100;
                                            break sum;
                                        case "hbd":
                                            value=110;
                                            break sum;
                                        case "lips":
                                            value=120;
                                            break sum;
                                        case "loveicon":
                                            value=80;
                                            break sum;
                                        case "rose":
                                            value=210;
                                            break sum;
                                        case "sparrow":
                                            value=230;
                                            break sum;
                                        case "tuktuk":
                                            value=170;
                                            break sum;
                                        case "treasure":
                                            value=160;
                                            break sum;
                                        case "money":

                                            value=130;
                                            break sum;

                                    }
                                    // total is a long and each gift adds at most 500, so the sum
                                    // cannot overflow for any array length an int index can reach.
                                    total=total+value;
                                }

                                // An empty records array still writes a total of 0.
                                txttotal.setText("Total Gifts   : "+total);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A missing key or a malformed body lands here, and the parser's
                            // message is shown after the fixed text.
                            Toast.makeText(GiftinganaliticsActivity.this, "No Data Found " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure hides the progress bar and says so; the shown total stays as
                // it was.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(GiftinganaliticsActivity.this, "Network Error, Try Again", Toast.LENGTH_SHORT).show();
                if (error != null) {
                    Log.e("error","" + error.getLocalizedMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // For this GET the parameters already travel in url1's query string, so the map
                // stays empty.
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };

        // Each attempt waits up to 20 seconds, with one retry and a backoff multiplier of 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        queue.add(stringRequest);
    }
}
