/*
 * Collects a title and an optional cropped cover photo before going live, shows an interstitial
 * ad, then opens the audio or video live screen. onCreate starts the ad load, fills the title and
 * picture from Constants.user, and records from the launching intent which live screen to open.
 * The live button hides itself and runs showInterstitial, which waits three seconds behind a
 * progress dialog. It then either shows the loaded ad, whose close or failure leads to
 * openlivescreen, or calls openlivescreen directly. createstream is a separate path that registers
 * the stream with the server and opens the video screen with the returned id.
 */
package com.velvavan.live.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.R;
import com.velvavan.live.Services.MySingleton;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveStreaminInfoActivity extends AppCompatActivity {
    /**
     * Shared by the ad wait in showInterstitial and by createstream, which dismisses it on every
     * outcome.
     */
    ProgressDialog progressDialog;
    /**
     * Starts non-empty, so createstream sends it as the photo with img=1 unless it has been emptied.
     */
    String imgpath="a";
    /**
     * Null until the load callback delivers an ad, and set back to null after a failed load or
     * once an ad has been shown.
     */
    InterstitialAd mInterstitialAd;
    EditText txttitle;
    Button btnlive;
    ImageView img;
    /**
     * Holds the live-screen choice made in onCreate; openlivescreen compares it against the audio
     * value.
     */
    String isaudio="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_streamin_info);
        // Started first so that the ad has the most time to load before showInterstitial checks
        // for it.
        initAndLoadInterstitialAds();
        btnlive=findViewById(R.id.btnlive);
        txttitle=findViewById(R.id.txttitle);
        img=findViewById(R.id.img);

        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Loading Ad");
        progressDialog.setMessage("Please Wait ad is loading");
        progressDialog.setCancelable(true);
        // finish() only marks the activity to close, so the rest of onCreate still runs when
        // streaming is blocked.
        if(Constants.Stream_TYPE.equals("blockstreaming")){
                finish();
        }

        if(Constants.user!=null) {
            txttitle.setText(Constants.user.getFirstname());
            Picasso.get().load(Constants.user.getThumb()).error(R.drawable.talkweereplaceloading).placeholder(R.drawable.talkweereplaceloading).into(img);

        }else {
            // Without a user profile the app restarts at the splash screen, and the two flags
            // clear this task's activities first.
            startActivity(new Intent(this,SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }

        // This choice decides which live screen openlivescreen opens.
        if(getIntent().getBooleanExtra("isaudio",false)){
            isaudio="audiomanolivelive";
        }else {
            isaudio="streammanolivelive";
        }
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a crop screen with a square frame and an output of exactly 350 by 350.
                // Its result arrives in onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setAspectRatio(1,1)
                        .setRequestedSize(350, 350, CropImageView.RequestSizeOptions.RESIZE_EXACT)
                        .start(LiveStreaminInfoActivity.this);
            }
        });


        btnlive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any title of at least one character passes, including whitespace.
                if(txttitle.getText().toString().length()>0){
                    // Hiding the button keeps a second tap from starting another ad wait and a
                    // second live screen.
                    btnlive.setVisibility(View.GONE);

                    showInterstitial();

                }else {
                    Toast.makeText(LiveStreaminInfoActivity.this, "Please Fill title", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Registers the stream by POST. On success it opens the video screen with the server's id and
     * the given token, then finishes this screen; a reply with error true only shows a toast and
     * leaves the user here.
     */
    public void createstream(String token){
        RequestQueue requestQueue= MySingleton.getInstance(this).getRequestQueue();
        String url= Constants.getBaseURL()+"Singlelive/createlivestream.php";
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonObject=new JSONObject(response);
                    boolean err=jsonObject.getBoolean("error");

                    if(err){
                        Toast.makeText(LiveStreaminInfoActivity.this, "Error While Uploading Server Issue", Toast.LENGTH_SHORT).show();
                    }else {
                        startActivity(new Intent(LiveStreaminInfoActivity.this,LiveStreamingActivity.class)
                                .putExtra("id",jsonObject.getString("id"))
                                .putExtra("token",token));
                        finish();
                    }
                    // The dialog is dismissed on every parsed reply, after the next screen has
                    // been started when there was no error.
                    progressDialog.dismiss();
                }catch (JSONException e){
                    progressDialog.dismiss();
                    Toast.makeText(LiveStreaminInfoActivity.this, "Json", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only dismisses the dialog and logs the error; the user sees no
                // message.
                progressDialog.dismiss();
                if(error!=null){
                    Log.e("error","" +error.getLocalizedMessage());
                }
            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();

                // When imgpath is empty, the profile thumbnail is sent instead with img=2, which
                // needs Constants.user to be set.
                if(imgpath.length()>0) {
                    params.put("photo", imgpath);
                    params.put("img","1");
                }else {
                    params.put("img","2");
                    params.put("photo", Constants.user.getThumb());
                }

                params.put("title",txttitle.getText().toString());
                params.put("token",token);
                params.put("uid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                // The stream name always uses the video prefix plus the uid, whatever isaudio
                // holds.
                params.put("stream","streammanolivelive"+FirebaseAuth.getInstance().getCurrentUser().getUid());


                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,1,1f));
        requestQueue.add(stringRequest);
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 and returns the bytes as Base64. The DEFAULT
     * flag wraps the text with line breaks, and the whole string is written to the log.
     */
    public String encodeTobase64(Bitmap image) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);


        byte[] b = byteArrayOutputStream.toByteArray();

        String imgString = Base64.encodeToString(b, Base64.DEFAULT);
        Log.e("LOOK", imgString);

        return imgString;
    }


    private void initAndLoadInterstitialAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from the intersial string resource. The callback may fire before or
        // after the three-second wait in showInterstitial, and only an ad loaded by then is shown.
        InterstitialAd.load(this,getString(R.string.intersial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }
    /**
     * Both dismissal and failure to show call openlivescreen, so the flow continues whether or not the
     * ad is seen.
     */
    public void interstitialAdListener() {

        // mInterstitialAd must still hold the ad when this runs; showInterstitial calls this right
        // after show().
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                openlivescreen();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                openlivescreen();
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


    private void showInterstitial() {
        progressDialog.show();
        // Waits a fixed 3000 ms with 1000 ms ticks whose callback does nothing, so the ad has time
        // to finish loading.
        new CountDownTimer(3000,1000){
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
                // If no ad arrived within the wait, the flow goes straight to the live screen.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(LiveStreaminInfoActivity.this);
                    interstitialAdListener();
                } else {
                    openlivescreen();
                }
            }
        }.start();


    }

    /**
     * Chooses LiveAudioActivity or LiveStreamingActivity from isaudio and passes an empty token,
     * the title and imgpath. It then finishes, so Back does not return here.
     */
    public void openlivescreen(){
        if(isaudio.equals("audiomanolivelive")){
            startActivity(new Intent(this,LiveAudioActivity.class)
                    .putExtra("token","")
                    .putExtra("title",txttitle.getText().toString())
                    .putExtra("imgpath",imgpath));
        }else {
            startActivity(new Intent(this,LiveStreamingActivity.class)
                    .putExtra("token","")
                    .putExtra("title",txttitle.getText().toString())
                    .putExtra("imgpath",imgpath));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // here we have to fetch result of our image cropping

        if(requestCode==CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImage.ActivityResult activityResult=CropImage.getActivityResult(data);
            // if result is ok then
            if(resultCode== Activity.RESULT_OK){
                // then fetch result image Uri
                Uri resultUri=activityResult.getUriContent();
                // read the resulting Uri as a bitmap and show it in the image view
                try {

                    // imgpath keeps the cropped image's Uri: the live screen uploads it as the
                    // cover.
                    imgpath= resultUri.toString();
                    // imgpath is assigned before the bitmap is read, so if reading throws, imgpath
                    // holds the new Uri while the image view keeps the old picture.
                    Bitmap bitmap= MediaStore.Images.Media.getBitmap(getContentResolver(),resultUri);
                    img.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }else if(resultCode==CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                // if result gives any error then
                Toast.makeText(this, "error"+activityResult.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }


}
