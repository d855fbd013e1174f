/*
 * Shows the VIP tiers and lets the user spend coins on one. The basic and pro buttons swap the
 * displayed prices and set the shared basiccheck flag. Continue replaces the privilege list with
 * the package cards. Tapping a card checks Constants.user's coin balance against the price for the
 * selected tier. purchasecoins then asks for an optional agency code and calls verifypurchase,
 * which sends a GET to the createvip endpoint. On success it writes the new user type and the VIP
 * start and end times into Constants.
 */
package com.velvavan.live.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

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
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipPriviligesActivity extends AppCompatActivity {
    CircleImageView imguser;
    TextView txtusername;
    LinearLayout lrnmembershipcard,lrnvideoframe;
    CardView oneyear,sixmonth,onemonth;
    LinearLayout lrnpackges,cardpro;
    TextView txtonemonth,txtoneyear,txtsixmonth;
    ScrollView scrolprivilig;
    Button btncontinue,btnbasic, btnpro;
    /**
     * Purchase key as sent to the server. It is kept in a field so the response listener can copy
     * it into the user's type, and verifypurchase overwrites it on every call.
     */
    String newid;
    /**
     * True while the basic tier is selected, and the three package cards read it to pick the basic
     * or pro key and coin threshold. It starts true, so cards use basic keys until pro is tapped.
     */
    boolean basiccheck=true;
    /**
     * Sent as agencyid with every purchase. purchasecoins replaces it only when the dialog field
     * is non-empty, and a replaced value stays for later purchases made on this screen.
     */
    String agencycode="marlow";
    /**
     * Created anew in each verifypurchase call and dismissed by both the success and error
     * listeners.
     */
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_priviliges);
        imguser=findViewById(R.id.imguser);
        txtusername=findViewById(R.id.txtusername);
        lrnmembershipcard=findViewById(R.id.lrnmembershipcard);
        lrnvideoframe=findViewById(R.id.lrnvideoframe);
        oneyear=findViewById(R.id.cardoneyear);
        sixmonth=findViewById(R.id.cardsixmonth);
        onemonth=findViewById(R.id.cardonemonth);
        lrnpackges=findViewById(R.id.lrnpackges);
        txtonemonth=findViewById(R.id.txtonemonth);
        txtoneyear=findViewById(R.id.txtoneyear);
        txtsixmonth=findViewById(R.id.txtsixmonth);
        scrolprivilig=findViewById(R.id.scrolprevilg);
        cardpro=findViewById(R.id.cardpro);
        btnbasic=findViewById(R.id.btnbasic);
        btnpro=findViewById(R.id.btnpro);
        btncontinue=findViewById(R.id.btncontinue);

        // Name and avatar are filled only when a user is loaded. Picasso shows the same drawable
        // while loading and on failure.
        if(Constants.user!=null){
            txtusername.setText(Constants.user.getFirstname());
            Picasso.get().load(Constants.user.getThumb()).error(R.drawable.talkweereplaceloading).placeholder(R.drawable.talkweereplaceloading).into(imguser);
        }
        // Basic tier hides cardpro with GONE, which frees its space. The membership card and video
        // frame use INVISIBLE, which keeps their space, so the layout does not shift between
        // tiers.
        btnbasic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnpro.setBackgroundResource(R.drawable.whiteback);
                btnbasic.setBackgroundResource(R.drawable.purpalstrok);
                cardpro.setVisibility(View.GONE);
                lrnmembershipcard.setVisibility(View.INVISIBLE);
                lrnvideoframe.setVisibility(View.INVISIBLE);
                basiccheck=true;
                txtonemonth.setText("10k");
                txtsixmonth.setText("50k");
                txtoneyear.setText("100k");
            }
        });
        // Pro mirrors the basic handler with doubled prices and shows the pro-only views.
        btnpro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnbasic.setBackgroundResource(R.drawable.whiteback);
                btnpro.setBackgroundResource(R.drawable.purpalstrok);
                cardpro.setVisibility(View.VISIBLE);
                lrnmembershipcard.setVisibility(View.VISIBLE);
                lrnvideoframe.setVisibility(View.VISIBLE);
                basiccheck=false;
                txtonemonth.setText("20k");
                txtsixmonth.setText("100k");
                txtoneyear.setText("200k");
            }
        });
        // One-way step: it shows the package cards and hides both the privilege list and this
        // button, and nothing in this class shows them again.
        btncontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lrnpackges.setVisibility(View.VISIBLE);
                scrolprivilig.setVisibility(View.GONE);
                btncontinue.setVisibility(View.GONE);
            }
        });
        // The balance check is strict. For example, a balance of exactly 10000 coins does not
        // qualify for basic monthly and shows the low-coin toast, while 10001 proceeds to the
        // agency-code dialog.
        onemonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(basiccheck){
                    //basic
                    if(Constants.user.getCoin()>10000){
                        purchasecoins("basicmonthly");
                    }
                    else {
                        Toast.makeText(VipPriviligesActivity.this, "Low Coin Need to purchase first", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    //pro
                    if(Constants.user.getCoin()>20000){
                        purchasecoins("promonthly");
                    }
                    else {
                        Toast.makeText(VipPriviligesActivity.this, "Low Coin Need to purchase first", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // This card sends the basicthreemonth or prothreemonth key, with strict thresholds of
        // 50000 and 100000 coins.
        sixmonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(basiccheck){
                    //basic
                    if(Constants.user.getCoin()>50000){
                        purchasecoins("basicthreemonth");
                    }
                    else {
                        Toast.makeText(VipPriviligesActivity.this, "Low Coin Need to purchase first", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    //pro
                    if(Constants.user.getCoin()>100000){
                        purchasecoins("prothreemonth");
                    }
                    else {
                        Toast.makeText(VipPriviligesActivity.this, "Low Coin Need to purchase first", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // This card sends the basicsixmonth or prosixmonth key, with strict thresholds of 100000
        // and 200000 coins.
        oneyear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(basiccheck){
                    //basic
                    if(Constants.user.getCoin()>100000){
                        purchasecoins("basicsixmonth");
                    }
                    else {
                        Toast.makeText(VipPriviligesActivity.this, "Low Coin Need to purchase first", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    //pro
                    if(Constants.user.getCoin()>200000){
                        purchasecoins("prosixmonth");
                    }
                    else {
                        Toast.makeText(VipPriviligesActivity.this, "Low Coin Need to purchase first", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    /**
     * Asks for an optional agency code before buying. Only the Continue button starts the request,
     * so dismissing the dialog buys nothing. The key is passed through unchanged to
     * verifypurchase.
     */
    void purchasecoins(String key){
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(VipPriviligesActivity.this);
        builder.setTitle("Reference Code");
        builder.setMessage("If You Have Agency Code  (Optional)");
        final EditText input = new EditText(VipPriviligesActivity.this);
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        input.setHint("Enter Agency Code");
        builder.setView(input);
        // Set up the buttons
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty field keeps the current agencycode rather than clearing it.
                if(input.getText().toString().length()>0){
                    agencycode=input.getText().toString();
                }
                verifypurchase(key);
            }
        });
        builder.show();
    }
    public void finsishthis(View view) {
        finish();
    }

    public void verifypurchase(String newid){
        progressDialog=new ProgressDialog(VipPriviligesActivity.this);
        // Not cancelable, so the screen stays blocked until one of the listeners dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please Wait Vip Processing.....");
        progressDialog.show();
        this.newid=newid;
        // Hosts get their own key: promonthly becomes promonthlyhost, for example. That suffixed
        // value is what the success handler stores as the user's type.
        if(Constants.user.getType().equals("host")){
            this.newid=this.newid+"host";
        }
        RequestQueue queue = MySingleton.getInstance(VipPriviligesActivity.this).getRequestQueue();
        // All data goes in the query string: uid, the possibly suffixed key and the URI-encoded
        // agency code.
        String url = Constants.getBaseURL()+"Vip/createvip.php?uid=" + FirebaseAuth.getInstance().getCurrentUser().getUid()+"&name="+this.newid+"&agencyid="+Uri.encode(agencycode);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A response whose error field is false must also carry start and end as
                    // longs. If start is missing, getLong throws after the success toast and
                    // setType have already run, and the catch then shows the JSON message.
                    if (!jsonObject.getBoolean("error")) {
                        Toast.makeText(VipPriviligesActivity.this, "You Successfully Purchase Vip ", Toast.LENGTH_SHORT).show();
                        Constants.user.setType(VipPriviligesActivity.this.newid);
                        Constants.vipstarttime=jsonObject.getLong("start");
                        Constants.vipendtime=jsonObject.getLong("end");
                    } else {
                        // A server-reported error leaves the user type and the VIP times
                        // untouched.
                        Toast.makeText(VipPriviligesActivity.this, "No Data Found ", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(VipPriviligesActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only dismisses the dialog and logs the message. Concatenating
                // the empty string turns a null message into the text null.
                progressDialog.dismiss();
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
        // Each attempt may take 20000 ms, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
