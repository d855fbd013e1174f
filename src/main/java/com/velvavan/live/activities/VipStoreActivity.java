/*
 * Offers the six VIP packages through click methods bound in the layout, with no coin check and no
 * agency code. Each handler passes a fixed key to checkvip, which sends a GET to the createvip
 * endpoint. On success it stores that key as the user's type and the returned start and end times
 * in Constants.
 */
package com.velvavan.live.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipStoreActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_store);
    }

    /**
     * Referenced by name from the layout's onClick. The string is the package key sent to the
     * server and later stored as the type.
     */
    public void basicmonthly(View view) {
        checkvip("basicmonthly");
    }

    public void basicthreemonth(View view) {
        checkvip("basicthreemonth");
    }

    public void basicsixmonth(View view) {
        checkvip("basicsixmonth");
    }

    public void promonthly(View view) {
        checkvip("promonthly");
    }

    public void prothreemonth(View view) {
        checkvip("prothreemonth");
    }

    public void prosixmonth(View view) {
        checkvip("prosixmonth");
    }

    /**
     * Unlike the privileges screen, there is no host suffix, no agencyid parameter and no progress
     * dialog. The key goes into the URL and onto the user exactly as given.
     */
    public void checkvip(final String id){
        RequestQueue queue = MySingleton.getInstance(VipStoreActivity.this).getRequestQueue();
        String url = Constants.getBaseURL()+"Vip/createvip.php?uid=" + FirebaseAuth.getInstance().getCurrentUser().getUid()+"&name="+id;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A success response missing start or end throws after the type is already
                    // set, and the catch shows the JSON message.
                    if (!jsonObject.getBoolean("error")) {
                        Toast.makeText(VipStoreActivity.this, "You Successfully Purchase Vip ", Toast.LENGTH_SHORT).show();
                        Constants.user.setType(id);
                        Constants.vipstarttime=jsonObject.getLong("start");
                        Constants.vipendtime=jsonObject.getLong("end");
                    } else {
                        Toast.makeText(VipStoreActivity.this, "No Data Found ", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(VipStoreActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure shows a retry toast and logs the message, which becomes the
                // text null when absent.
                Toast.makeText(VipStoreActivity.this, "Network Error, Try Again", Toast.LENGTH_SHORT).show();
                if (error != null) {
                    Log.e("error", error.getLocalizedMessage() + "");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
