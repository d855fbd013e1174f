/*
 * Shows the signed-in user's profile screen and sends its rows and buttons to other screens.
 * Profile data is kept in the shared Constants.user. onResume draws it when it is set; otherwise
 * getuserdata fetches it from the server, stores it and fills part of the view. VIP expiry and the
 * friend count come from separate server calls on the shared Volley queue, and the VIP end is
 * cached in Constants.vipendtime. Views are bound in onCreateView, so onResume and the network
 * callbacks depend on that having run first.
 */
package com.velvavan.live.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.Modal.User;
import com.velvavan.live.R;
import com.velvavan.live.activities.AlbumActivity;
import com.velvavan.live.activities.AnalyticsActivity;
import com.velvavan.live.activities.BlockActivity;
import com.velvavan.live.activities.CashoutActivity;
import com.velvavan.live.activities.CustomerCareActivity;
import com.velvavan.live.activities.EarnwithusformActivity;
import com.velvavan.live.activities.EditProfileActivity;
import com.velvavan.live.activities.GiftinganaliticsActivity;
import com.velvavan.live.activities.LiveStreaminInfoActivity;
import com.velvavan.live.activities.LoginSelectionActivity;
import com.velvavan.live.activities.MessagesManActivity;
import com.velvavan.live.activities.OfflineRechargeActivity;
import com.velvavan.live.activities.PeopleAddActivity;
import com.velvavan.live.activities.PrivacypolicyActivity;
import com.velvavan.live.activities.StoreActivity;
import com.velvavan.live.activities.VipPriviligesActivity;
import com.velvavan.live.activities.WalletActivity;
import com.velvavan.live.Services.MySingleton;
import com.opensource.svgaplayer.SVGAImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose view fields are bound once in onCreateView and then written by onResume and by
 * three network callbacks. Volley delivers responses on the main thread, so those callbacks can
 * set views directly.
 */
public class ProfileFragment extends Fragment {

    /**
     * Keys under which newInstance stores its two strings in the argument bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set only by the load callback in initAndLoadInterstitialAds. It is cleared when a load fails
     * or after the ad has been shown, and it is null until the first load completes.
     */
    InterstitialAd mInterstitialAd;
    TextView txtgotoearn, txtgolive, txtusername, txtdimonds, txtid, txtfriendscount, txtvipstore, txtviptime, txtlevel, txtlevel1, txtlimit, txtstartaudio;
    private AdView mAdView;
    CircleImageView userimg;
    /**
     * Created again on each getuserdata call. It cannot be cancelled, so it blocks the screen
     * until the success, JSON-failure or network-error handler dismisses it.
     */
    ProgressDialog progressDialog;
    SVGAImageView svgaImageView;
    ProgressBar simple2ProgressBar;
    ImageView settings, taj;
    LinearLayout lrnanalitical, lrngiftanalitical, lrnwallet, lrnsubcribe, lrnrate, lrnshare, lrnlogout, lrnsupport, lrnofflinerecharge, policy, lrnmsgs, lrnblock, lrncashout, lrnstore, lrnalbum;

    /**
     * Puts both strings in the fragment's arguments, which the framework restores when it
     * recreates the fragment. Constructor parameters would be lost at that point.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Opens the people screen; the followers row calls this from onCreateView.
     */
    public void gotopeople() {
        startActivity(new Intent(getActivity(), PeopleAddActivity.class));
    }

    public void gotosupport() {
        startActivity(new Intent(getActivity(), CustomerCareActivity.class));
    }

    public void subcribe() {
        startActivity(new Intent(getActivity(), VipPriviligesActivity.class));
    }

    /**
     * Fetches the record for uid, builds Constants.user from it and fills the id, coins, avatar,
     * name, type markers and host rows. Level, limit and VIP text are not set here. onResume fills
     * them only when Constants.user is already set, so they appear on the next resume. Example: a
     * type starting with pro and ending with host shows the tajpro view and all three host rows.
     */
    private void getuserdata(String uid) {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Getting Ready wait a second....");
        progressDialog.setCancelable(false);

        final RequestQueue queue = MySingleton.getInstance(getActivity()).getRequestQueue();
        // The uid travels in the query string of a GET.
        String url = Constants.getBaseURL() + "User/getsingleuser.php?uid=" + uid;
        // Shown before the request is queued, so every response path below has to dismiss it.
        progressDialog.show();
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject mainJson = new JSONObject(response);
                            boolean error = mainJson.getBoolean("error");
                            // "records" is read only once "error" is false, so an error answer
                            // without that object still reaches the no-data toast.
                            if (!error) {
                                JSONObject resultJson = mainJson.getJSONObject("records");
                                // The last id field is the Firebase uid of the signed-in user, not
                                // a server value, so a signed-in user is required here. coin
                                // arrives as a string and is parsed to long, while level and limit
                                // are read with getLong.
                                Constants.user = new User(resultJson.getString("id"),
                                        resultJson.getString("firstname"),
                                        resultJson.getString("lastname"),
                                        resultJson.getString("image"),
                                        resultJson.getString("thumb"),
                                        resultJson.getString("email"),
                                        resultJson.getString("gender"),
                                        resultJson.getString("age"),
                                        Long.parseLong(resultJson.getString("coin")),
                                        resultJson.getString("uniqid"),
                                        resultJson.getString("type"),
                                        resultJson.getString("country"),
                                        resultJson.getString("onlinestatus"),
                                        FirebaseAuth.getInstance().getCurrentUser().getUid(),
                                        resultJson.getLong("level"),
                                        resultJson.getLong("limit")
                                );

                                // Writes the string "true" under Onlineusers/<uid> in the Realtime
                                // Database to mark this user online.
                                DatabaseReference dref = FirebaseDatabase.getInstance().getReference().child("Onlineusers").child(FirebaseAuth.getInstance()
                                        .getCurrentUser().getUid());
                                dref.setValue("true");
                                txtid.setText(Constants.user.getUniqid());
                                // The type is checked by prefix: pro reveals the tajpro SVGA view
                                // and basic reveals the taj image. Any other prefix reveals
                                // neither.
                                if (Constants.user.getType().startsWith("pro")) {
                                    svgaImageView.setVisibility(View.VISIBLE);
                                } else if (Constants.user.getType().startsWith("basic")) {
                                    taj.setVisibility(View.VISIBLE);
                                }
                                // Shows the raw count, while onResume formats it through
                                // prettyCount. For 1500 coins this shows 1500, and a later resume
                                // shows 1.5k.
                                txtdimonds.setText("" + Constants.user.getCoin());
                                // Both Picasso caches are skipped, so the thumbnail is fetched
                                // fresh each time. The same drawable is used as placeholder and as
                                // error image.
                                Picasso.get().load(Constants.user.getThumb())
                                        .placeholder(R.drawable.talkweereplaceloading)
                                        .networkPolicy(NetworkPolicy.NO_CACHE)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .error(R.drawable.talkweereplaceloading)
                                        .into(userimg);
                                txtusername.setText(Constants.user.getFirstname());

                                // Host rows depend on the suffix, separately from the prefix check
                                // above, so one type can turn on both.
                                if(Constants.user.getType().endsWith("host")){
                                    lrncashout.setVisibility(View.VISIBLE);
                                    lrnanalitical.setVisibility(View.VISIBLE);
                                    lrngiftanalitical.setVisibility(View.VISIBLE);
                                }

                            } else {
                                Toast.makeText(getActivity(), "No Data Found Against this user", Toast.LENGTH_SHORT).show();
                            }
                            // Runs after either branch. A JSONException skips this line, and the
                            // catch block dismisses the dialog instead.
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), "Report error " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // A network or HTTP failure is only logged. Constants.user stays null, so the next
                // onResume tries the fetch again.
                if (e != null) {
                    Log.e("error", String.valueOf(e.getLocalizedMessage()));
                }
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                return params;
            }
        };
        // 20 second initial timeout per attempt, with the library's default retry count and
        // backoff multiplier. checkvip and getlist use the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000 /*20 seconds*/,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES /* max retries */,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
// Add the request to the RequestQueue.
        queue.add(stringRequest);

    }


    /**
     * Sends a plain-text share through the system chooser. The message starts with the name
     * currently shown in txtusername and ends with a store page address built from this app's
     * package name. Before the profile loads, that is whatever text the layout holds.
     */
    public void shareapp() {
        String shareBodyText = txtusername.getText().toString() + " invite you to join Vigo Live Stream . Download it from google play store or by click this Link " +
                "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Vigo Live Stream");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);

        startActivity(Intent.createChooser(sharingIntent, "Share Vigo Live Stream"));
    }

    /**
     * Pauses the footer banner while the fragment is not in front; onResume resumes it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    /**
     * Needs mAdView bound first; onCreateView calls this right after findViewById.
     */
    private void initFooterAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Releases the banner. The null check covers a fragment destroyed before onCreateView ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    boolean isfirst = true;

    /**
     * Binds every view, starts the interstitial and banner loads, wires the click handlers and
     * shows the friend count from the cache or the server. User data is filled in later by
     * onResume.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);


        //initialization code
        initAndLoadInterstitialAds();

        // Must be assigned before initFooterAd, which calls loadAd on this field.
        mAdView = view.findViewById(R.id.footerAdView);
        initFooterAd();

        txtstartaudio = view.findViewById(R.id.txtstartaudio);
        lrncashout = view.findViewById(R.id.lrncashouts);
        policy = view.findViewById(R.id.policy);
        svgaImageView = view.findViewById(R.id.tajpro);
        simple2ProgressBar = view.findViewById(R.id.simple2ProgressBar);
        txtvipstore = view.findViewById(R.id.txtvipstore);
        txtviptime = view.findViewById(R.id.txtviptime);
        txtlevel = view.findViewById(R.id.txtlevel);
        taj = view.findViewById(R.id.taj);
        txtlevel1 = view.findViewById(R.id.txtlevel1);
        txtlimit = view.findViewById(R.id.txtlimit);
        lrnsupport = view.findViewById(R.id.lrnsupport);
        lrnlogout = view.findViewById(R.id.logout);
        lrnshare = view.findViewById(R.id.shareapp);
        lrnrate = view.findViewById(R.id.rateus);
        settings = view.findViewById(R.id.setting);
        lrnwallet = view.findViewById(R.id.lrnwallet);
        lrnblock = view.findViewById(R.id.lrnblock);
        lrnmsgs = view.findViewById(R.id.lrnmsgs);
        lrnstore = view.findViewById(R.id.lrnstore);
        lrnalbum = view.findViewById(R.id.lrnalbum);
        txtgotoearn = view.findViewById(R.id.txtgotoearn);
        txtgolive = view.findViewById(R.id.txtgolive);
        userimg = view.findViewById(R.id.userimg);
        txtusername = view.findViewById(R.id.txtusername);
        txtid = view.findViewById(R.id.txtid);
        txtdimonds = view.findViewById(R.id.txtdimonds);
        lrnsubcribe = view.findViewById(R.id.lrnsubcribe);
        txtfriendscount = view.findViewById(R.id.txtfrndscount);
        lrnofflinerecharge = view.findViewById(R.id.lrnofflinerecharge);
        lrnanalitical = view.findViewById(R.id.lrnanalitical);
        lrngiftanalitical = view.findViewById(R.id.lrngiftanalitical);


        // The subscribe row and the VIP store text both open the VIP privileges screen.
        lrnsubcribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), VipPriviligesActivity.class));
            }
        });

        txtvipstore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), VipPriviligesActivity.class));
            }
        });

        lrnofflinerecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OfflineRechargeActivity.class));
            }
        });

        lrnanalitical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AnalyticsActivity.class));
            }
        });

        lrngiftanalitical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GiftinganaliticsActivity.class));
            }
        });

        lrnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareapp();
            }
        });

        lrnrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page for this package with ACTION_VIEW. getActivity must be
                // non-null when the row is clicked.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
            }
        });

        // The followers row is looked up directly and not kept in a field.
        view.findViewById(R.id.lrnfollowers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotopeople();
            }
        });


        // Uses the cached friend list size when it is above zero, otherwise asks the server
        // through getlist. getlist only sets the text and leaves Constants.friends as it is, so an
        // empty cache causes a new request each time the view is created.
        if (Constants.friends.size() > 0) {
            txtfriendscount.setText("" + Constants.friends.size());
        } else {
            getlist();
        }


        long currentdate = Constants.vipendtime;


        view.findViewById(R.id.lrnsupport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotosupport();
            }
        });

        // Logout. The three per-user topic names are built from the current uid, so they must be
        // unsubscribed before signOut clears the current user. The unsubscribe calls run
        // asynchronously with empty success listeners, and sign-out does not wait for them to
        // finish.
        lrnlogout.setOnClickListener(vw -> {

            // These first two topics are shared and not tied to the user id.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("brightfern")
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    });

            FirebaseMessaging.getInstance().unsubscribeFromTopic("Supportmsges")
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    });

            FirebaseMessaging.getInstance().unsubscribeFromTopic("Supportmsges" + FirebaseAuth.getInstance()
                    .getCurrentUser().getUid())
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    });

            FirebaseMessaging.getInstance().unsubscribeFromTopic("chatmsg" + FirebaseAuth.getInstance()
                    .getCurrentUser().getUid())
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    });
            FirebaseMessaging.getInstance().unsubscribeFromTopic("request" + FirebaseAuth.getInstance()
                    .getCurrentUser().getUid())
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    });

            // Clearing Constants.user makes the next onResume fetch the profile of whoever signs
            // in next, instead of showing this one.
            FirebaseAuth.getInstance().signOut();
            Constants.user = null;
            // Likewise the VIP end, which onResume reuses without asking the server once set.
            Constants.vipendtime = 0;
            // Also ends any session held by the Facebook SDK login manager.
            LoginManager.getInstance().logOut();
            Intent intent = new Intent(getActivity(), LoginSelectionActivity.class);
            // NEW_TASK with CLEAR_TASK removes the current task's back stack, so Back from the
            // login screen cannot return to this profile.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        });


        lrnmsgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MessagesManActivity.class));
            }
        });


        lrnblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BlockActivity.class));
            }
        });


        // The wallet row and the settings icon both go through showInterstitial: true opens the
        // wallet and false opens the profile editor.
        lrnwallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial(true);
            }
        });

        lrnstore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), StoreActivity.class));
            }
        });


        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PrivacypolicyActivity.class));
            }
        });

        lrncashout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CashoutActivity.class));
            }
        });

        lrnalbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AlbumActivity.class));
            }
        });


        txtstartaudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constants.Stream_TYPE must be non-null here. The value blockstreaming stops both
                // the audio and the video start buttons with a toast.
                if (Constants.Stream_TYPE.equals("blockstreaming")) {
                    Toast.makeText(getActivity(), "Your Streaming Block from Admin", Toast.LENGTH_SHORT).show();
                } else {
                    // isaudio set to true asks the stream setup screen for an audio stream; the
                    // go-live button below passes false.
                    startActivity(new Intent(getActivity(), LiveStreaminInfoActivity.class).putExtra("isaudio", true));
                }

            }
        });



        txtgolive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.Stream_TYPE.equals("blockstreaming")) {
                    Toast.makeText(getActivity(), "Your Streaming Block from Admin", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getActivity(), LiveStreaminInfoActivity.class).putExtra("isaudio", false));
                }

            }
        });

        txtgotoearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EarnwithusformActivity.class));
            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial(false);
            }
        });

        return view;
    }

    /**
     * Fetches the VIP record for the signed-in user, caches its end in Constants.vipendtime and
     * shows the time left. The end is in epoch seconds, because it is compared with the clock in
     * milliseconds divided by 1000.
     */
    public void checkvip() {

        final RequestQueue queue = MySingleton.getInstance(getActivity()).getRequestQueue();
        String url = Constants.getBaseURL() + "Vip/getmyvip.php?uid=" + FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject mainJson = new JSONObject(response);
                            boolean error = mainJson.getBoolean("error");
                            // On an error answer vipendtime keeps its old value, so while it is
                            // still 0 the next onResume asks again.
                            if (!error) {
                                Constants.vipendtime = mainJson.getLong("end");
                                Calendar mcurrentTime = Calendar.getInstance();
                                // Seconds remaining. Example: end minus now of 200000 gives 2 days
                                // (172800 s) with 27200 s left over, which is 7 hours, so the text
                                // reads Expire in 2 Days 7 hours.
                                long endtime = (long) Constants.vipendtime - mcurrentTime.getTimeInMillis() / 1000;
                                // When the VIP has already ended, the expiry text is left as it
                                // was.
                                if (endtime > 0L) {
                                    long days = endtime / 86400;
                                    long h = endtime % 86400;
                                    long hours = h / 3600;
                                    long r = h % 3600;
                                    long minutes = r / 60;
                                    long m = r % 60;
                                    long seconds = m;
                                    txtviptime.setText("Expire in " + days + " Days " + hours + " hours");
                                }
                            } else {
                                Toast.makeText(getActivity(), "No Data Found ", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if (e != null) {
                    Log.e("error", String.valueOf(e.getLocalizedMessage()));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000 /*20 seconds*/,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES /* max retries */,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
// Add the request to the RequestQueue.
        queue.add(stringRequest);

    }

    /**
     * Starts loading a new interstitial, then opens the wallet when isWallet is true and the
     * profile editor otherwise. The load finishes later and does not hold up the screen change.
     */
    public void show(boolean isWallet) {
        initAndLoadInterstitialAds();
        if (isWallet) {
            startActivity(new Intent(getActivity(), WalletActivity.class));
        } else {
            startActivity(new Intent(getActivity(), EditProfileActivity.class));
        }
    }

    /**
     * Counts the friends of the signed-in user. The answer holds an array named records inside an
     * object named records, and only the array's length is shown.
     */
    private void getlist() {
        final RequestQueue queue = MySingleton.getInstance(getActivity()).getRequestQueue();
        String url = Constants.getBaseURL() + "Friend/getfriends.php?uid=" + FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject mainJson = new JSONObject(response);
                            boolean error = mainJson.getBoolean("error");
                            if (!error) {
                                JSONObject resultJson = mainJson.getJSONObject("records");
                                txtfriendscount.setText("" + resultJson.getJSONArray("records").length());
                            } else {
                                Toast.makeText(getActivity(), "No Data Found Against this user", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if (e != null) {
                    Log.e("error", String.valueOf(e.getLocalizedMessage()));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000 /*20 seconds*/,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES /* max retries */,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
// Add the request to the RequestQueue.
        queue.add(stringRequest);
    }


    /**
     * Passes straight to show, so the screen opens whether or not an interstitial has loaded.
     */
    private void showInterstitial(boolean isWallet) {
        show(isWallet);
    }

    /**
     * Installs callbacks on the loaded interstitial. Dismissing the ad opens the chosen screen
     * through show, and once the ad has been shown the reference is cleared. mInterstitialAd must
     * be non-null when this is called.
     */
    public void interstitialAdListener(boolean isWallet) {
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                show(isWallet);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Log.d("TAG", "The ad failed to show.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                mInterstitialAd = null;
                Log.d("TAG", "The ad was shown.");
            }
        });
    }

    /**
     * Loads an interstitial with the unit id from the intersial string resource. The result
     * arrives later in the callbacks below, and getActivity must be non-null when this runs.
     */
    private void initAndLoadInterstitialAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getActivity(), getString(R.string.intersial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("TAG", "onAdLoaded");

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("TAG", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Shortens a count based on how many decimal digits it has: value is floor(log10(n)) and base
     * = value / 3 picks the suffix. Example: 1234567 gives value 6 and base 2, so 1.234567 is
     * formatted as 1.2 with suffix M. Below 1000 the else branch prints the number with grouping.
     * 0 gives log10 of -Infinity, which casts to Integer.MIN_VALUE. A negative input gives NaN,
     * which casts to 0. Both fall to the else branch.
     */
    public String prettyCount(Number number) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = number.longValue();
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        // The largest long gives value 18, so base 6 and suffix E, and the length check always
        // holds once value is at least 3. Rounding can carry up: 999999 gives base 1, and 999.999
        // is printed as 1000.0k.
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.0").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0").format(numValue);
        }
    }

    /**
     * Resumes the banner, then shows the cached user or fetches it, and shows the VIP expiry from
     * the cache or fetches it. Every view field written here must already be bound by
     * onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // getCurrentUser must be non-null here, so this fragment expects a signed-in user.
        if (Constants.user == null) {
            getuserdata(FirebaseAuth.getInstance().getCurrentUser().getUid());
        } else {

            // Same type rules as getuserdata, and additionally the store text reads Subscribed for
            // either marker.
            if (Constants.user.getType().endsWith("host")) {
                lrnanalitical.setVisibility(View.VISIBLE);
                lrngiftanalitical.setVisibility(View.VISIBLE);
                lrncashout.setVisibility(View.VISIBLE);
            }
            if (Constants.user.getType().startsWith("pro")) {
                svgaImageView.setVisibility(View.VISIBLE);
                txtvipstore.setText("Subscribed");
            } else if (Constants.user.getType().startsWith("basic")) {
                taj.setVisibility(View.VISIBLE);
                txtvipstore.setText("Subscribed");
            }

            txtlevel1.setText("Level "+Constants.user.getLevel());
            txtlevel.setText("Level " + Constants.user.getLevel());
            // Progress within the current level, at 500000 per level. The subtraction runs before
            // the string concatenation, so level 3 with limit 1200000 shows 200000/500000.
            txtlimit.setText(Constants.user.getLimit() - (Constants.user.getLevel() - 1) * 500000 + "/500000");
            // The same value, cast to int, sets the progress bar.
            simple2ProgressBar.setProgress((int) (Constants.user.getLimit() - (Constants.user.getLevel() - 1) * 500000));
            txtid.setText(Constants.user.getUniqid());
            txtdimonds.setText("" + prettyCount(Constants.user.getCoin()));

            // editprofil is a one-shot flag. Right after an edit both caches are skipped, so a
            // changed image at the same address is loaded again. The flag is then reset, and later
            // resumes use the cache.
            if (Constants.editprofil) {
                Picasso.get().load(Constants.user.getThumb())
                        .placeholder(R.drawable.talkweereplaceloading)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .error(R.drawable.talkweereplaceloading)
                        .into(userimg);
                Constants.editprofil = false;
            } else {
                Picasso.get().load(Constants.user.getThumb())
                        .placeholder(R.drawable.talkweereplaceloading)
                        .error(R.drawable.talkweereplaceloading)
                        .into(userimg);
            }

            txtusername.setText(Constants.user.getFirstname());
        }
        // 0 means no VIP end is known yet: either it was never fetched or logout cleared it.
        // Otherwise the time left is recomputed locally with the same arithmetic as checkvip,
        // without a request.
        if (Constants.vipendtime == 0) {
            checkvip();
        } else {
            Calendar mcurrentTime = Calendar.getInstance();
            long endtime = Constants.vipendtime - mcurrentTime.getTimeInMillis() / 1000;
            if (endtime > 0L) {
                long days = endtime / 86400;
                long h = endtime % 86400;
                long hours = h / 3600;
                long r = h % 3600;
                long minutes = r / 60;
                long m = r % 60;
                long seconds = m;
                txtviptime.setText("Expire in " + days + " Days " + hours + " hours");
            }
        }
    }
}
