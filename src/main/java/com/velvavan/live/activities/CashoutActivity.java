/*
 * Shows the user's streaming time for the current month, their coin balance and their cashout
 * request history, and lets them request or cancel a cashout. Each time the screen resumes,
 * getlist sums this month's stream durations and cashouthistory reloads the request list, both
 * through Volley GETs keyed on the current Firebase uid. The balance lives in the shared
 * Constants.user object: addcashout sends the whole balance to the server and zeroes it locally,
 * while removecashout deletes one request and adds its amount back. The cashouts list is shared
 * with CashoutAdapter and only changes in place, followed by notifyDataSetChanged.
 */
package com.velvavan.live.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.velvavan.live.Adapter.CashoutAdapter;
import com.velvavan.live.Modal.Livesingle;
import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.Cashout;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.R;
import com.velvavan.live.Services.MySingleton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashoutActivity extends AppCompatActivity {
    SwipeRefreshLayout swip;
    TextView txthours,txtdimonds;
    CashoutAdapter cashoutAdapter;
    Button btncashout;
    ProgressBar progressdimonds,progresstime;
    RecyclerView recyler;
    /**
     * Backing list of the adapter, rebuilt by cashouthistory and trimmed by removecashout. It must
     * stay the same instance the adapter holds.
     */
    ArrayList<Cashout> cashouts;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashout);
        swip=findViewById(R.id.swip) ;
        txthours=findViewById(R.id.txtprogresstime);
        txtdimonds=findViewById(R.id.txtprogressdimond);
        btncashout=findViewById(R.id.btncashout);
        progressdimonds=findViewById(R.id.progressBardimond);
        progresstime=findViewById(R.id.progressBartime);
        recyler=findViewById(R.id.recyler);
        cashouts=new ArrayList<>();
        recyler.hasFixedSize();
        recyler.setLayoutManager(new LinearLayoutManager(this));
        cashoutAdapter=new CashoutAdapter(this, cashouts, new ItemClickListener1() {
            @Override
            public void onPositionClicked(final View view, final int position) {
                // Only a tap on a row's status text opens the remove confirmation; taps elsewhere
                // in the row do nothing.
                if(view.getId()==R.id.txtstatus) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CashoutActivity.this);
                    builder.setTitle("Confirm");
                    builder.setMessage("Are you sure you want Remove Cashout Request");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // position is fixed when the row is tapped, so removecashout reads
                            // whatever entry sits at that index when YES is pressed.
                            removecashout(position);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();


                }


            }

            @Override
            public void onLongClicked(int position) {

            }
        });
        recyler.setAdapter(cashoutAdapter);
        btncashout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CashoutActivity.this);
                builder.setTitle("Confirm");
                // The prompt shows the raw balance from Constants.user, and pressing YES requests
                // a cashout of that full amount.
                builder.setMessage("Are you sure you want Cashout "+Constants.user.getCoin()+" from wallet");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        addcashout();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // The threshold is strict: a balance of exactly 100000 does not enable the button. This
        // check only ever enables it and never disables it.
        if(Constants.user.getCoin()>100000){
            btncashout.setEnabled(true);
        }

    }

    /**
     * Takes a View so it can be used as a layout onClick handler; it just closes the screen.
     */
    public void finsishthis(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both refreshes run on every resume, so returning to the screen reloads the stats and the
        // history. They share one spinner, which the first reply to arrive turns off.
        getlist();
        cashouthistory();

    }

    public void getlist() {

        swip.setRefreshing(true);
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL()+"Singlelive/getsingleuserstreams.php?uid="+FirebaseAuth.getInstance().getCurrentUser().getUid();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                swip.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error=jsonObject.getBoolean("error");
                    JSONObject records=jsonObject.getJSONObject("records");
                    if(!error){
                        JSONArray jsonArray=records.getJSONArray("records");
                        Calendar cal = Calendar.getInstance();
                        // Moves the calendar to midnight on the first day of the current month, in
                        // the device time zone. The milliseconds field keeps its current value,
                        // but dividing by 1000 discards it, giving a Unix timestamp in seconds.
                        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1, 0, 0, 0);
                        long currentdate=cal.getTimeInMillis()/1000;
                        long totalscnds=0;
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject record= jsonArray.getJSONObject(i);
                            Livesingle livesinglestream=new Livesingle(record.getString("id"),
                                    record.getString("uid"),
                                    record.getString("title"),
                                    record.getString("starttime"),
                                    record.getString("endtime"),
                                    record.getString("status"),
                                    record.getString("earning"),
                                    record.getString("streamid"),
                                    record.getString("thumb"),
                                    record.getString("loc")
                            );
                            // A stream counts if it ended on or after the month start. Its whole
                            // end-minus-start duration is added even if it began in the previous
                            // month; for example, start 1000 and end 8200 add 7200 seconds.
                            if(Long.parseLong(livesinglestream.getEnd())>=(currentdate))
                            {
                            long end=Long.parseLong(livesinglestream.getEnd());
                            long start=Long.parseLong(livesinglestream.getStart());
                            long scnds=end-start;
                            totalscnds+=scnds;
                            }

                        }
                        final long finalTotalscnds = totalscnds;
                        // new Handler() binds to the looper of the thread running this callback,
                        // which is the main thread for Volley responses. The labels and bars are
                        // therefore updated there 500 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Splits seconds into hours and minutes. For 5430 seconds, h is 1
                                // and m is (5430 % 3600) / 60 = 30, shown as "01:30"; leftover
                                // seconds are dropped.
                                long h = finalTotalscnds /3600;
                                long m = (finalTotalscnds % 3600) / 60;
                                String sTime =
                                        String.format("%02d:%02d", h,m);
                                txthours.setText(sTime);

                                txtdimonds.setText(prettyCount(Constants.user.getCoin()));

                                // The time bar moves in whole hours, so less than an hour of
                                // streaming shows as 0.
                                progresstime.setProgress((int) h);

                                // The balance is cast to int for the bar, and a ProgressBar clamps
                                // any value above its maximum.
                                progressdimonds.setProgress((int) Constants.user.getCoin());

                            }
                        }, 500);







                    }else {
                        Toast.makeText(CashoutActivity.this, "No Data Found ", Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(CashoutActivity.this, "Jsonaa"+e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swip.setRefreshing(false);
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // Same retry policy as every request on this screen: a 20000 ms timeout and one retry
        // whose timeout grows to 40000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(stringRequest);



    }

    public void cashouthistory() {
        swip.setRefreshing(true);
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL()+"Cashout/getmyrequests.php?uid="+FirebaseAuth.getInstance().getCurrentUser().getUid();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                swip.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error=jsonObject.getBoolean("error");
                    JSONObject records=jsonObject.getJSONObject("records");
                    if(!error){
                        JSONArray jsonArray=records.getJSONArray("records");
                        // The list is cleared only once a successful reply reaches this point. An
                        // error reply or a parse failure keeps the previous history on screen.
                        cashouts.clear();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject record= jsonArray.getJSONObject(i);
                            // Each request carries an id, a diamonds amount kept as a string, a
                            // time read as a long, and a status string.
                            Cashout cashout=new Cashout(record.getString("id"),
                                    record.getString("dimonds"),
                                    record.getLong("time"),
                                    record.getString("status")
                            );
                            cashouts.add(cashout);

                        }
                        cashoutAdapter.notifyDataSetChanged();

                    }else {
                        Toast.makeText(CashoutActivity.this, "No Data Found ", Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(CashoutActivity.this, "Jsonaa"+e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swip.setRefreshing(false);
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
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

    /**
     * Converts a number to a nicer, more readable representation.
     * Examples:
     * 1,000 => 1.0k
     * 1,200 => 1.2k
     * 1,000,000 => 1.0M
     * 1,230,000 => 1.2M
     * 1,000,000,000 => 1.0B
     *
     * @param number number to convert.
     * @return pretty string with the abbreviated number.
     */
    public String prettyCount(Number number) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = number.longValue();
        // value is the number of digits minus one, and base picks the suffix. For 1,230,000: value
        // is 6, base is 2, and 1230000 / 10^6 = 1.23, formatted as "1.2M". For zero, log10 gives
        // negative infinity, which casts to Integer.MIN_VALUE; for a negative number it gives NaN,
        // which casts to 0. Both of those fall through to the plain branch.
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        // Numbers below 1000 (value under 3) are printed with grouping, so 999 stays "999". base
        // must also stay inside the suffix array, which ends at 'E'.
        if (value >= 3 && base < suffix.length) {
            // "#0.0" keeps one decimal: 12345 gives base 1 and 12.345, shown as "12.3k".
            return new DecimalFormat("#0.0").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0").format(numValue);
        }
    }

    public void addcashout() {
        swip.setRefreshing(true);
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        // The amount sent is the whole local balance, read at the moment the request is built.
        String url = Constants.getBaseURL()+"Cashout/createcashout.php?uid="+FirebaseAuth.getInstance().getCurrentUser().getUid()+"&dimonds="+Constants.user.getCoin();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                swip.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error=jsonObject.getBoolean("error");

                    if(!error){
                        // Local state is zeroed only after the server confirms. The history then
                        // reloads so the new request appears in the list.
                        Constants.user.setCoin(0L);
                        txtdimonds.setText("");
                        progressdimonds.setProgress(0);
                        btncashout.setEnabled(false);
                        cashouthistory();



                    }else {
                        Toast.makeText(CashoutActivity.this, "Processing failed", Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(CashoutActivity.this, "Jsonaa"+e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swip.setRefreshing(false);
                // Unlike the other requests on this screen, a network failure here is shown to the
                // user with a toast. The balance and the button are left untouched.
                Toast.makeText(CashoutActivity.this, "Network Error, Try Again", Toast.LENGTH_SHORT).show();
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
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

    public void removecashout(final int position) {
        swip.setRefreshing(true);
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        // The Cashout is captured before sending, so the refund and the removal use this entry
        // even if the list changes before the reply.
        final Cashout cashout = cashouts.get(position);
        // Only the request id is sent; no uid goes with it.
        String url = Constants.getBaseURL()+"Cashout/remove.php?id="+cashout.getId();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                swip.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error=jsonObject.getBoolean("error");

                    if(!error){
                        // Adds the request's diamonds, parsed from its string, back onto the
                        // shared balance. For example, a balance of 0 plus a request of 150000
                        // gives 150000, which re-enables the button below.
                        Constants.user.setCoin(Constants.user.getCoin()+Long.parseLong(cashout.getDimonds()));
                        txtdimonds.setText(prettyCount(Constants.user.getCoin()));
                        progressdimonds.setProgress((int) Constants.user.getCoin());
                        // Unlike onCreate, this line both enables and disables the button, using
                        // the same strict greater-than-100000 rule.
                        btncashout.setEnabled(Constants.user.getCoin()>100000);
                        cashouts.remove(cashout);
                        cashoutAdapter.notifyDataSetChanged();




                    }else {
                        Toast.makeText(CashoutActivity.this, "Processing failed", Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(CashoutActivity.this, "Jsonaa"+e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the request stays in the list and the balance is
                // unchanged.
                swip.setRefreshing(false);
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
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
