/*
 * Shows a splash screen that reveals a button after four seconds. Tapping the button asks the
 * server either for the signed-in Firebase user's record or, with no user, whether this device is
 * blocked, and then shows a block card or moves on. onCreate requests ad consent, preloads an
 * interstitial, stores the device's ANDROID_ID in uniid and reads a "urls" value from Firebase
 * into Constants.coinurl. getuserdata and checkdeviceblock share one Volley queue. On success they
 * call showInterstitial, which waits two seconds behind a progress dialog, shows the ad if one has
 * loaded, and then calls show(type) to open the next screen. Type 1 leads to login or the privacy
 * policy depending on a stored "agree" flag, and type 2 leads to the main screen once the user
 * record is in Constants.
 */
package com.velvavan.live.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.Modal.User;
import com.velvavan.live.R;
import com.velvavan.live.Services.MySingleton;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    /**
     * onCreate replaces this with the installed package's versionName; the literal stays only if
     * that lookup throws NameNotFoundException.
     */
    String version = "1.0.9";
    /**
     * Opened with ACTION_VIEW when btnupdate is tapped, so whatever app handles the link takes
     * over.
     */
    String appurl="http://play.google.com/store/apps/details?id=com.velvavan.live";
    Button btncontact;
    Button btnupdate;
    LinearLayout lrnprogress;
    Button btnget;
    CircleImageView circleImageView;
    TextView txtusername,txtid;
    /**
     * Sent as the id / deviceid query value in both server requests; onCreate sets it to the
     * device's ANDROID_ID.
     */
    String uniid="00";
    /**
     * Card made visible when the server reports the account or the device as blocked; txtreason
     * and the user fields inside it are filled at the same time.
     */
    CardView lrnblock;
    CardView lrnupdate;
    TextView txtreason;
    /**
     * Stays null until a load succeeds, and is reset to null when loading fails or once the ad is
     * shown, so showInterstitial falls back to plain navigation whenever no ad is ready.
     */
    com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
    /**
     * Created in onCreate and set non-cancelable, so the user can't back out of the two-second
     * wait before the ad.
     */
    ProgressDialog progressDialog;
    /**
     * Makes the view visible, then animates it from one view-height below its place back to rest
     * over 500 ms; fillAfter keeps it at the end position. A view not yet laid out has height 0,
     * so it appears without moving.
     */
    public void slideUp(View child) {
        child.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                child.getHeight(),
                0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        child.startAnimation(animate);
    }

    /**
     * Only request code 1011 is handled: any result other than RESULT_OK closes the splash. Every
     * other request code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==1011) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        }

    }


    /**
     * Loads asynchronously with the ad unit id from R.string.intersial. onCreate may call this
     * twice, directly and again after the consent form is dismissed, and each completed load
     * overwrites mInterstitialAd.
     */
    private void initAndLoadInterstitialAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.intersial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Hooks the ad's full-screen callbacks so that navigation continues with show(type) whether
     * the ad is dismissed or fails to display. Clearing the reference on show stops the same ad
     * from being reused.
     */
    public void interstitialAdListener(int  type) {
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.

                show(type);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                show(type);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                mInterstitialAd = null;

            }
        });
    }
    /**
     * The timer runs 2000 ms with 1000 ms ticks that do nothing, which gives a pending ad load a
     * last chance to finish. onFinish dismisses the dialog and then either shows the ad or
     * navigates directly.
     */
    private void showInterstitial(int type) {
        progressDialog.show();
        new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(SplashActivity.this);
                    interstitialAdListener(type);
                } else {
                    show(type);
                }
            }
        }.start();

    }
    /**
     * Type 1 reads "agree" from the "manolive" preferences, defaulting to false, so a user who
     * never agreed goes to PrivacypolicyActivity and one who did goes to LoginSelectionActivity.
     * Type 2 opens NewMainActivity. Each branch finishes the splash so Back doesn't return to it,
     * and any other type does nothing.
     */
    void show(int type){
        switch (type){
            case 1:
                SharedPreferences sharedPreferences = getSharedPreferences("manolive", Context.MODE_PRIVATE);
                if (sharedPreferences.getBoolean("agree", false)) {
                    startActivity(new Intent(SplashActivity.this, LoginSelectionActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                } else {
                    startActivity(new Intent(SplashActivity.this, PrivacypolicyActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                }

                break;
            case 2:
                startActivity(new Intent(SplashActivity.this, NewMainActivity.class));
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The consent update runs asynchronously. On success the consent form is shown only if
        // required, and ads are loaded after it closes if canRequestAds allows. A failed update is
        // ignored.
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                SplashActivity.this,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(@Nullable FormError formError) {
                                        if (consentInformation.canRequestAds()) {
                                            initAndLoadInterstitialAds();
                                        }
                                    }
                                }
                        );
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
                    }
                });


        // Checked right away using consent saved from an earlier session, so a returning user who
        // already consented starts loading the ad without waiting for the update above.
        if (consentInformation.canRequestAds()) {
            initAndLoadInterstitialAds();
        }
        // Initialises Firebase before the database read further down and before the button's
        // FirebaseAuth calls.
        FirebaseApp.initializeApp(this);

        progressDialog=new ProgressDialog(SplashActivity.this);
        progressDialog.setTitle("Loading Ad");
        progressDialog.setMessage("Please Wait Loading ad");
        progressDialog.setCancelable(false);
        lrnupdate=findViewById(R.id.lrnupdate);
        btnupdate=findViewById(R.id.btnupdate);
        lrnprogress=findViewById(R.id.lrnprogress);
        btnget=findViewById(R.id.btnget);
        circleImageView=findViewById(R.id.userimg);
        txtusername=findViewById(R.id.txtusername);
        txtid=findViewById(R.id.txtid);
        btncontact=findViewById(R.id.btncontactus);
        // Device id sent with both server requests; it is the value the server's device block
        // check is keyed on.
        uniid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {

        }


        btncontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        btnupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appurl)));
            }
        });
        txtreason=findViewById(R.id.txtreason);
        lrnblock=findViewById(R.id.lrnblock);
        // Signed-in users are looked up by uid, and anyone else only gets the device block check.
        // The button is hidden and the progress shown first so it can't be tapped again while a
        // request is in flight.
        btnget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrnprogress.setVisibility(View.VISIBLE);
                btnget.setVisibility(View.GONE);
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    getuserdata(FirebaseAuth.getInstance().getCurrentUser().getUid());
                } else {
                    checkdeviceblock();
                }
            }
        });
        // Starting state: progress shown, button hidden. After 4000 ms the handler swaps them, so
        // nothing is requested until the user taps.
        lrnprogress.setVisibility(View.VISIBLE);
        btnget.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lrnprogress.setVisibility(View.GONE);
                btnget.setVisibility(View.VISIBLE);
                btnget.setEnabled(true);
            }
        },4000);



        // One-time read of the "urls" node; toString of the whole value goes into
        // Constants.coinurl. A cancelled read is ignored.
        FirebaseDatabase.getInstance().getReference().child("urls").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Constants.coinurl =snapshot.getValue().toString();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }




    /**
     * The GET carries the uid and uniid. With "error" false, a records.type of "block" fills the
     * block card from status, thumb (the logo if loading fails), firstname and lastname. Any other
     * type copies the app ids and token URLs from the top level, builds Constants.user and goes on
     * with showInterstitial(2). With "error" true, the message "Device Block" shows the card, and
     * any other message, or unparsable JSON, calls show(1) without an ad.
     */
    private void getuserdata(String uid) {

        RequestQueue queue = MySingleton.getInstance(this).getRequestQueue();
        String URL = Constants.getBaseURL()+"User/getsplashsingle.php?uid="+uid+"&id="+uniid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if (!jsonObject.getBoolean("error")){
                        JSONObject data=jsonObject.getJSONObject("records");
                        if (data.getString("type").equals("block")){
                            txtreason.setText(""+data.getString("status"));
                            lrnblock.setVisibility(View.VISIBLE);
                            Picasso.get().load(data.getString("thumb")).error(R.drawable.logo).into(circleImageView);
                            txtusername.setText(data.getString("firstname"));
                            txtid.setText(data.getString("lastname"));

                        }else {
                            Constants.liveappid=jsonObject.getString("appid");
                            Constants.callappid=jsonObject.getString("callappid");
                            Constants.livetokenurl=jsonObject.getString("token");
                            Constants.calltokenurl=jsonObject.getString("calltoken");

                            Constants.Stream_TYPE=data.getString("status");
                            // The User takes coin as a string parsed to long, plus the current
                            // Firebase uid, and level and limit read as numbers.
                            Constants.user = new User(data.getString("id"), data.getString("firstname"), data.getString("lastname"), data.getString("image"), data.getString("thumb"), data.getString("email"), data.getString("gender"), data.getString("age"), Long.parseLong(data.getString("coin")), data.getString("uniqid"),
                                    data.getString("type"), data.getString("country"),
                                    data.getString("onlinestatus"), FirebaseAuth.getInstance().getCurrentUser().getUid(),
                                    data.getLong("level"),data.getLong("limit"));

                            showInterstitial(2);
                        }

                    }
                    else {
                        if (jsonObject.getString("message").equals("Device Block")){
                            lrnblock.setVisibility(View.VISIBLE);
                            txtreason.setText("Your Device has been Block");
                        }else {
                            show(1);
                        }

                    }
                } catch (JSONException e) {
                    show(1);
                }
            }
        }, new Response.ErrorListener() {
            // A request that fails after its retries falls back to show(1), which itself picks
            // login or privacy policy from the "agree" flag.
            @Override
            public void onErrorResponse(VolleyError error) {
                SharedPreferences sharedPreferences = getSharedPreferences("manolive", Context.MODE_PRIVATE);
                if (sharedPreferences.getBoolean("agree",false)) {
                    show(1);
                }else {
                    show(1);
                }
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("uid",uid);
                return params;
            }
        };
        // 20-second initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);

    }

    /**
     * Here "error" false means the device was found blocked, so the card shows fixed texts.
     * "error" true, unparsable JSON or a network failure all continue with showInterstitial(1).
     */
    private void checkdeviceblock() {

        RequestQueue queue = MySingleton.getInstance(this).getRequestQueue();
        String URL = Constants.getBaseURL()+"Block/checkblockdevice.php?deviceid="+uniid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if (!jsonObject.getBoolean("error")){
                        txtreason.setText("Your Device Block From Admin");
                        lrnblock.setVisibility(View.VISIBLE);
                        txtusername.setText("Block");
                        txtid.setText("Device Blocked");
                    }
                    else {
                        showInterstitial(1);
                    }
                } catch (JSONException e) {
                    showInterstitial(1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showInterstitial(1);
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                return params;
            }
        };
        // Same 20-second timeout and default retries as the user lookup.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
