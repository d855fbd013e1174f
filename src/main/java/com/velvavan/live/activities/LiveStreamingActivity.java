/*
 * Runs the host side of a live broadcast. onCreate binds the views, starts the Agora engine as
 * broadcaster on channel streamID_1, registers the stream with the backend through creatstream
 * (which fills stmid), and attaches Firebase Realtime Database listeners for calls, comments,
 * viewers, gifts, star points and an admin block flag. Gifts, VIP entries and level-up joins are
 * queued in lists and shown one at a time: each animation posts a delayed callback that removes
 * the head of its list and starts the next entry. totalbeams collects gift value, is reported to
 * the server every 30 seconds and again by endlive, and end() clears the stream's database nodes,
 * leaves the channel and stops the timers before onDestroy removes every stored listener.
 */
package com.velvavan.live.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.OnDisconnect;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.velvavan.live.Adapter.Callwaitingadapter;
import com.velvavan.live.Adapter.CommentAdapter;
import com.velvavan.live.Adapter.GiftingAdapter;
import com.velvavan.live.Adapter.ViewerAdapter;
import com.velvavan.live.Adapter.Viewerslistadapter;
import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.Call;
import com.velvavan.live.Modal.CallRequest;
import com.velvavan.live.Modal.Comment;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.Modal.Gift;
import com.velvavan.live.Modal.GiftModal;
import com.velvavan.live.Modal.Gifting;
import com.velvavan.live.Modal.User;
import com.velvavan.live.Modal.Viewer;
import com.velvavan.live.R;
import com.velvavan.live.Services.MySingleton;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.BeautyOptions;
import io.agora.rtc2.video.VideoCanvas;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * All mutable state here is read and written on the main thread: Firebase and Volley deliver their
 * callbacks there, and both Timer tasks switch to it with runOnUiThread before they touch lists,
 * adapters or views.
 */
public class LiveStreamingActivity extends AppCompatActivity {

    /**
     * Queue for animforsuperadmin, which shows the head entry's comment text as a "Verified"
     * banner for 5 seconds, removes index 0 and calls itself again while entries remain.
     */
    ArrayList<Comment> admins;
    /**
     * Viewers returned by fetchrebots, shuffled and then walked in order by startboting through
     * rebotindex.
     */
    ArrayList<Viewer> rebots;
    /**
     * Entries already written under Viewers/streamID_1 by startboting, oldest first, so the oldest
     * one is removed first; each entry's photo field is overwritten with its push key.
     */
    ArrayList<Viewer> rebotspush;
    /**
     * Next position in rebots for startboting; once it reaches the list size, the following tick
     * sets it back to 0 and adds nobody, so the walk restarts one tick later.
     */
    int rebotindex = 0;
    /**
     * Tick counter for bot leaves: it starts at 1 and each tick adds 1, and a leave happens when
     * it reaches 3, after which it is set back to 1. Trace: tick one gives 2 (no leave), tick two
     * gives 3 (leave, reset), tick three gives 2, tick four gives 3 (leave), so one leave every
     * two ticks.
     */
    int leaveticks = 1;


    /**
     * Both permissions are requested together by checkSelfPermission whenever the single
     * permission it checks is missing.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            "android.permission.RECORD_AUDIO", "android.permission.CAMERA"};

    private static final int PERMISSION_REQ_ID = 22;

    /**
     * Non-cancelable dialog shown by endlive; the success path, the JSON failure path and the
     * network error path each dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Shared by the star dialog, the reply dialog and the call-option dialog; their buttons
     * dismiss whatever this field holds at click time, so it must be set by create() before
     * show().
     */
    AlertDialog alertDialog;
    /**
     * Random uid this client joined the channel with, recorded by setChannelProfile and sent to
     * the backend as loc.
     */
    int agorauid = 0;
    /**
     * Toggle state for the mute button: true after the first click turns audio off, false again
     * after the next click.
     */
    boolean mutemic = false;
    CircleImageView callerimg;
    DatabaseReference myRef;
    SVGAImageView svgaimg;
    CardView cardcaller;
    ProgressBar progressbarwaiting, progressbargifting, progressbarviewers;
    LottieAnimationView lottielevel;
    RecyclerView recylerwaiting, recylergifting, recylerviewerslist;
    ImageView callermgbg, closepage, switchcamera, closebroad, close, closeviewerlist, closewaitinglist, closegiftingclose, closefilters;
    Callwaitingadapter callwaitingadapter;
    GiftingAdapter giftingAdapter;
    Viewerslistadapter usersAdapter;
    LinearLayout lrnfilters, lrnloading, levelanimation, animatedlayout;
    LinearLayout lrnlevels;
    TextView txtcallername, txtverified, txtdimonds, txtdimondsend, txtgems, txtgemsend, txtfans, txtfansend, uniqueid,
            viewername, txtviewerscount, txtlevelname, txtlevelno, txtfilrt1, txtfilrt2, txtfilter3, txtfilter4, beanmsend,
            txtadmintype;
    EditText txtcmnt;
    ImageView imgnonefilter, call, btnendcall, mute, sendcmnt, viewershow, option, btnfilters, btncall;
    Button btnonfilter;
    TextView txtstar;
    TextView talntcoins;
    TextView btnautofilter, btnbrightness, btnsmothnewss, btnfollow, btnkick, btncallguest, txttalentname, btnblockmsg, txtblock;

    RelativeLayout lrnstar, animationView, callerpreview, lrngifts, lrnviewers, lrnend, lrnwaiting;

    RelativeLayout lrnsingleuser, rladmintype, rlcallervip, rlcallervip1, luxuryanimatedlayout;
    CircleImageView viewerimg;
    ImageView userimg, btnsharelive;
    CircleImageView senderimg;
    TextView sendername;
    ImageView talentimg;
    LottieAnimationView lottieAnimationView, lottigift;
    CircleImageView imgsuper, imgluxury;
    private FrameLayout mLocalContainer;
    private SurfaceView mLocalView;
    SeekBar starseekbar;
    TextView txtsupername, txtluxuryname;
    SVGAImageView simplegift1;
    ArrayList<Comment> levelanimationslist;
    ArrayList<Gift> giftslist, luxrygiftslist;
    GifImageView simplegift;
    RecyclerView recyclerView;
    ArrayList<Comment> comments;
    ArrayList<Viewer> viewerslist;
    ViewerAdapter viewerAdapter;
    CommentAdapter commentAdapter;
    RecyclerView viewers;
    TextView viewercoin;
    SVGAParser parser;
    TextView txtcount;
    /**
     * selectedvieweruid starts as "sd" and is replaced by getuserdata. stmid is the backend id of
     * this stream: it stays null until creatstream's reply arrives and then goes into the update,
     * end, call-request and share strings. streamID_1 is both the channel name and the key under
     * every per-stream database node.
     */
    String selectedvieweruid = "sd", stmid, streamID_1;
    /**
     * True from the moment usercall/streamID_1 appears until it is removed or the end-call button
     * is pressed.
     */
    Boolean isoncall = false;
    /**
     * Uid of the current caller, taken from the Call record when usercall/streamID_1 appears.
     */
    String caller = "";
    /**
     * Queue for animforsuper: VIP and special-type viewers wait here while a banner is on screen.
     */
    ArrayList<Viewer> superviewers = new ArrayList<>();
    /**
     * Uid of the viewer shown in the profile panel; kick, block, mute, follow and call-guest all
     * act on this value, and getuserdata sets it before its request is sent.
     */
    String singleuseruid = "";
    String singleuserimg = "";
    long maxuser = 1;
    /**
     * Running coin total shown on talntcoins. It starts at Constants.user's coin value in
     * onCreate, each gift handler adds to it and copies it back into Constants.user, and it is
     * sent as earn by updatelive and endlive.
     */
    long totalbeams = 0;
    Handler handler;
    Timer clocktimer;
    TimerTask clocktask;
    RtcEngine mRtcEngine;
    /**
     * Intent extra "token" passed to creatstream; it must be read before initializeEngine, because
     * setChannelProfile calls creatstream straight away.
     */
    String token;
    // the database listeners this screen registers, each with its reference, removed in onDestroy
    Query callsRef, adminBlockRef, commentsRef, starRef, viewersRef, giftsRef, luxuryRef;
    /**
     * The listener objects returned by the add calls are kept because removeEventListener needs
     * the same reference and listener pair; onDestroy passes each one back.
     */
    ChildEventListener callsListener, viewersListener;
    ValueEventListener adminBlockListener, commentsListener, starListener, giftsListener, luxuryListener;
    /**
     * Created by startboting; end() cancels it only when it exists.
     */
    Timer rebottimer;
    /**
     * Backend path that send() posts the go-live notification to, built from the same base URL as
     * every other request here.
     */
    private final String FCM_API = Constants.getBaseURL() + "fcm/send";
    /**
     * Value of the Content-Type header that send() adds to the notification request.
     */
    private final String contentType = "application/json";

    /**
     * Rows of the viewers panel; getviewerslist clears and refills it on every response.
     */
    ArrayList<User> users = new ArrayList<>();
    /**
     * Rows of the call-waiting panel. Accept and reject use the adapter position as an index into
     * this list, and getlist clears and refills it.
     */
    ArrayList<CallRequest> callRequests = new ArrayList<>();
    /**
     * One row per gift sender with that sender's total kept as a numeric string; getgiftinglist
     * rebuilds it and sorts it highest first.
     */
    ArrayList<Gifting> giftings = new ArrayList<Gifting>();
    /**
     * Catalogue filled by inigiftlist; checkfromlist finds an entry by exact name to get its coin
     * value and animation asset.
     */
    ArrayList<GiftModal> PremiumGifts = new ArrayList<GiftModal>();

    /**
     * Scheduled in onCreate with a 30-second delay and period. The task runs on the Timer thread,
     * so it posts updatelive to the UI thread, where viewerslist and totalbeams are otherwise
     * changed.
     */
    Timer timer = new Timer();
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updatelive();
                }
            });
        }
    };

    /**
     * Reports progress with a GET to updatetime carrying earn, stream id and current viewer count.
     * The reply is only parsed; a body that is not JSON shows a toast, and a network error is
     * logged.
     */
    private void updatelive() {
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        // Depends on creatstream having stored stmid; the first run comes 30 seconds after
        // onCreate, which leaves that request time to finish. The viewer count includes every
        // entry currently under Viewers/streamID_1.
        String url = Constants.getBaseURL() + "Singlelive/updatetime.php?" +
                "earn=" + totalbeams + "&id=" + stmid + "&viewers=" + viewerslist.size();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean error = jsonObject.getBoolean("error");
                    } catch (JSONException ex) {
                        Toast.makeText(LiveStreamingActivity.this, "Json" + ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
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
            // 20-second initial timeout with Volley's default retry count and backoff multiplier;
            // every request here uses this policy except fetchrebots, which uses 5 seconds.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
    }

    /**
     * Shortens a count for display. The floor of log10 gives the digit count minus one, dividing
     * by 3 picks the suffix, and the number is divided by 1000 to that power. Example: 15342 gives
     * log10 about 4.19, so value 4 and base 1; 15342 / 1000 = 15.342, which formats as "15.3k".
     * 2500000 gives value 6 and base 2, so "2.5M".
     */
    public String prettyCount(Number number) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = number.longValue();
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        // Below 1000 (value under 3) the number is printed whole with grouping, for example 999
        // stays "999", so suffix slot 0 is never used by the first branch.
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.0").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0").format(numValue);
        }
    }

    long staramnt = 0;

    TextView viewersendcount;
    TextView totaltime;

    long count = 0;

    /**
     * Click handler named from the layout for the filter level views. Each view maps to a level
     * from 0 to 1, and issmothness, set by the smoothness and brightness tabs, decides whether
     * that level goes to smoothnessLevel or lighteningLevel. A new BeautyOptions is built on each
     * click, so the other field takes a new object's value, not the one set by an earlier click.
     */
    public void setbeauty(View view) {

        BeautyOptions beautyOptions = new BeautyOptions();
        switch (view.getId()) {
            // The none view sets only the selected kind of effect to 0; effects stay enabled
            // because true is passed again.
            case R.id.imgflrtrnone:
                if (issmothness) {
                    beautyOptions.smoothnessLevel = 0;
                } else {
                    beautyOptions.lighteningLevel = 0;
                }
                mRtcEngine.setBeautyEffectOptions(true, beautyOptions);
                break;
            case R.id.txtfltr1:
                if (issmothness) {
                    beautyOptions.smoothnessLevel = 0.2f;
                } else {
                    beautyOptions.lighteningLevel = 0.2f;
                }
                mRtcEngine.setBeautyEffectOptions(true, beautyOptions);
                break;
            case R.id.txtfltr2:
                if (issmothness) {
                    beautyOptions.smoothnessLevel = 0.4f;
                } else {
                    beautyOptions.lighteningLevel = 0.4f;
                }
                mRtcEngine.setBeautyEffectOptions(true, beautyOptions);
                break;
            case R.id.txtfltr3:
                if (issmothness) {
                    beautyOptions.smoothnessLevel = 0.6f;
                } else {
                    beautyOptions.lighteningLevel = 0.6f;
                }
                mRtcEngine.setBeautyEffectOptions(true, beautyOptions);
                break;
            case R.id.txtfltr4:
                if (issmothness) {
                    beautyOptions.smoothnessLevel = 0.8f;
                } else {
                    beautyOptions.lighteningLevel = 0.8f;
                }
                mRtcEngine.setBeautyEffectOptions(true, beautyOptions);
                break;
            case R.id.txtfltr5:
                if (issmothness) {
                    beautyOptions.smoothnessLevel = 1f;
                } else {
                    beautyOptions.lighteningLevel = 1f;
                }
                mRtcEngine.setBeautyEffectOptions(true, beautyOptions);
                break;
        }
    }

    /**
     * Order matters here: views are bound after setContentView; myRef and streamID_1 must exist
     * before any listener is attached; the token extra is read before initializeEngine, because
     * joining the channel also calls creatstream.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_streaming);
        // SVGA parser reused for luxury gift animations in showluxury and showlocalgift and for
        // the VIP frame in getuserdata.
        parser = new SVGAParser(this);
        handler = new Handler();
        // Keeps the display awake for the whole broadcast.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The caller passes a content URI string for a cover image, or "a" for none; creatstream
        // reads this when it builds its parameters.
        imgpath = getIntent().getStringExtra("imgpath");
        title = getIntent().getStringExtra("title");
        FirebaseApp.initializeApp(this);
        myRef = FirebaseDatabase.getInstance().getReference();
        // The stream key comes from the signed-in user's uid, so a host always uses the same key;
        // usercall, livecomments, Viewers, gifts and star all use it as a child name. A signed-in
        // user is required here.
        streamID_1 = "streammanolivelive" + FirebaseAuth.getInstance().getCurrentUser().getUid();
        callRequests = new ArrayList<>();
        // The premium catalogue is filled before the gift listeners are attached, so checkfromlist
        // can resolve names from the first gift on.
        inigiftlist();
        txtverified = findViewById(R.id.txtverified);
        svgaimg = findViewById(R.id.svgaimg);
        txtlevelname = findViewById(R.id.txtlevelname);
        txtlevelno = findViewById(R.id.txtlevelno);
        levelanimation = findViewById(R.id.levelanimation);
        lottielevel = findViewById(R.id.lottielevel);
        rlcallervip = findViewById(R.id.rlcallervip);
        rlcallervip1 = findViewById(R.id.rlcallervip1);
        lrnlevels = findViewById(R.id.lrnlevel);
        btnonfilter = findViewById(R.id.btnauto);
        lrnfilters = findViewById(R.id.lrnfilters);
        imgnonefilter = findViewById(R.id.imgflrtrnone);
        btnautofilter = findViewById(R.id.txtauto);
        btnsmothnewss = findViewById(R.id.txtsmoth);
        btnbrightness = findViewById(R.id.txtbrigthness);
        closefilters = findViewById(R.id.closefilters);
        btnfilters = findViewById(R.id.btnfilters);
        progressbarwaiting = findViewById(R.id.progressbarwaiting);
        txtcount = findViewById(R.id.txtcountdown);
        lrnloading = findViewById(R.id.lrnloading);
        progressbargifting = findViewById(R.id.progiftingprogress);
        closegiftingclose = findViewById(R.id.closegifting);
        lrngifts = findViewById(R.id.lrngifts);
        recylergifting = findViewById(R.id.recylergifting);
        lrnstar = findViewById(R.id.lrnstar);
        recylerwaiting = findViewById(R.id.recylerwaiting);
        viewershow = findViewById(R.id.viewershow);
        progressbarviewers = findViewById(R.id.progressbarviewers);
        recylerviewerslist = findViewById(R.id.recylerviewerslist);
        closeviewerlist = findViewById(R.id.closeviewers);
        closewaitinglist = findViewById(R.id.closewaitinglist);
        lrnviewers = findViewById(R.id.lrnviewers);
        lrnwaiting = findViewById(R.id.lrnwaiting);
        call = findViewById(R.id.call);
        lrnend = findViewById(R.id.lrnend);
        btncallguest = findViewById(R.id.btncallguest);
        txtadmintype = findViewById(R.id.txtadmintype);
        rladmintype = findViewById(R.id.admintype);
        closepage = findViewById(R.id.closepage);
        callermgbg = findViewById(R.id.imgcallerbg);
        switchcamera = findViewById(R.id.switchcamera);
        lottieAnimationView = findViewById(R.id.lottielayout);
        txtsupername = findViewById(R.id.txtsupername);
        starseekbar = findViewById(R.id.ageseekbar);
        // Disabled so the host cannot drag it; it only shows the progress the star amount listener
        // sets.
        starseekbar.setEnabled(false);
        txtstar = findViewById(R.id.txtstar);
        btnsharelive = findViewById(R.id.btnsharelive);
        imgsuper = findViewById(R.id.superuserimg);
        imgluxury = findViewById(R.id.luxuryuserimg);
        txtluxuryname = findViewById(R.id.txtluxuryname);
        animationView = findViewById(R.id.premim);
        levelanimationslist = new ArrayList<Comment>();
        giftslist = new ArrayList<Gift>();
        luxrygiftslist = new ArrayList<Gift>();
        talntcoins = findViewById(R.id.talntcoins);
        simplegift = findViewById(R.id.img);
        simplegift1 = findViewById(R.id.imgsimplegift);
        lottigift = findViewById(R.id.lottigift);
        txtblock = findViewById(R.id.txtblock);
        sendername = findViewById(R.id.sendername);
        senderimg = findViewById(R.id.senderimg);
        animatedlayout = findViewById(R.id.animatedlayout);
        luxuryanimatedlayout = findViewById(R.id.premim1);
        viewercoin = findViewById(R.id.coin);
        viewercoin = findViewById(R.id.coin);

        txtfans = findViewById(R.id.txtsinglefans);
        txtdimonds = findViewById(R.id.txtsingledimonds);
        txtgems = findViewById(R.id.txtsinglegems);
        uniqueid = findViewById(R.id.uniqueid);

        lrnsingleuser = findViewById(R.id.reltivesingle);
        viewerimg = findViewById(R.id.viewerimg);
        close = findViewById(R.id.close);
        option = findViewById(R.id.option);
        viewername = findViewById(R.id.singlename);
        btnfollow = findViewById(R.id.btnfollow);
        btnblockmsg = findViewById(R.id.btnblockmsg);
        btnkick = findViewById(R.id.btnmessage);
        txtdimondsend = findViewById(R.id.txtdimond);
        txtgemsend = findViewById(R.id.txtcoin);
        beanmsend = findViewById(R.id.beanmsend);
        viewersendcount = findViewById(R.id.newfans);
        beanmsend = findViewById(R.id.beanmsend);
        totaltime = findViewById(R.id.time);
        txtfansend = findViewById(R.id.txtfan);
        userimg = findViewById(R.id.userimg);
        // Host avatar with a fallback drawable when the thumb fails to load.
        Picasso.get().load(Constants.user.getThumb()).error(R.drawable.talkweereplaceloading).into(userimg);
        txtgemsend.setText("" + Constants.user.getCoin());
        txtdimondsend.setText("" + Constants.user.getCoin());
        // Earnings start from the user's current coin value, so the earn sent by updatelive and
        // endlive is that value plus the gifts received since.
        totalbeams = Constants.user.getCoin();
        // Closing the profile panel only hides it; singleuseruid keeps the last viewer until
        // another one is opened.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lrnsingleuser.setVisibility(View.GONE);
            }
        });
        closefilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lrnfilters.setVisibility(View.GONE);
            }
        });
        // The auto tab shows the on/off button and hides the level row used by setbeauty; the
        // other two tabs do the opposite.
        btnautofilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnonfilter.setVisibility(View.VISIBLE);
                lrnlevels.setVisibility(View.GONE);
                btnautofilter.setSelected(true);
                btnbrightness.setSelected(false);
                btnsmothnewss.setSelected(false);
            }
        });
        // Toggles the automatic filter: when off it applies smoothness 0.7 and lightening 0.8 and
        // relabels the button, when on it sets both to 0. isautoon records which state was applied
        // last.
        btnonfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BeautyOptions beautyOptions = new BeautyOptions();
                if (isautoon) {
                    beautyOptions.smoothnessLevel = 0;
                    beautyOptions.lighteningLevel = 0;
                    mRtcEngine.setBeautyEffectOptions(true, beautyOptions);
                    btnonfilter.setText("Turn on Auto");
                    btnonfilter.setBackgroundResource(R.drawable.pinkback1);
                    isautoon = false;
                } else {
                    beautyOptions.smoothnessLevel = 0.7f;
                    beautyOptions.lighteningLevel = 0.8f;
                    mRtcEngine.setBeautyEffectOptions(true, beautyOptions);
                    btnonfilter.setText("Auto Filters is on");
                    btnonfilter.setBackgroundColor(Color.GRAY);
                    isautoon = true;
                }
            }
        });
        // Selecting smoothness makes later setbeauty clicks set smoothnessLevel.
        btnsmothnewss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnsmothnewss.setSelected(true);
                btnbrightness.setSelected(false);
                btnautofilter.setSelected(false);
                btnonfilter.setVisibility(View.GONE);
                lrnlevels.setVisibility(View.VISIBLE);
                issmothness = true;
            }
        });
        // Selecting brightness makes later setbeauty clicks set lighteningLevel.
        btnbrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnbrightness.setSelected(true);
                btnsmothnewss.setSelected(false);
                btnautofilter.setSelected(false);
                btnonfilter.setVisibility(View.GONE);
                lrnlevels.setVisibility(View.VISIBLE);
                issmothness = false;
            }
        });
        btnfilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lrnfilters.setVisibility(View.VISIBLE);
            }
        });
        // Builds a star dialog using the same tiers as the star amount listener: under 500, 1000
        // and 6000, then 144000, then steps of 100000 up to 844000. Example: staramnt 750 takes
        // the second branch, so the bar max is 1000, progress 750 and the text "750/1000". From
        // 844000 on, the bar keeps its defaults and only the completion text appears.
        lrnstar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LiveStreamingActivity.this);
                builder.setTitle("Star Detail");
                builder.setMessage("");
                LinearLayout lrndata = new LinearLayout(LiveStreamingActivity.this);
                lrndata.setOrientation(LinearLayout.VERTICAL);
                final TextView txtmsg = new TextView(LiveStreamingActivity.this);
                final SeekBar seekBar = new SeekBar(LiveStreamingActivity.this);
                if (staramnt < 500) {
                    txtmsg.setText(staramnt + "/1000");
                    seekBar.setMax(500);
                    seekBar.setProgress((int) (staramnt));
                } else if (staramnt < 1000) {
                    txtmsg.setText(staramnt + "/1000");
                    seekBar.setMax(1000);
                    seekBar.setProgress((int) (staramnt));
                } else if (staramnt < 6000) {
                    txtmsg.setText(staramnt + "/6000");
                    seekBar.setMax(6000);
                    seekBar.setProgress((int) (staramnt));
                } else if (staramnt < 144000) {
                    txtmsg.setText(staramnt + "/144000");
                    seekBar.setMax(144000);
                    seekBar.setProgress((int) (staramnt));
                } else if (staramnt < 244000) {
                    txtmsg.setText(staramnt + "/244000");
                    seekBar.setMax(244000);
                    seekBar.setProgress((int) (staramnt));
                } else if (staramnt < 344000) {
                    txtmsg.setText(staramnt + "/344000");
                    seekBar.setMax(344000);
                    seekBar.setProgress((int) (staramnt));
                } else if (staramnt < 444000) {
                    txtmsg.setText(staramnt + "/444000");
                    seekBar.setMax(444000);
                    seekBar.setProgress((int) (staramnt));
                } else if (staramnt < 544000) {
                    txtmsg.setText(staramnt + "/544000");
                    seekBar.setMax(544000);
                    seekBar.setProgress((int) (staramnt));
                } else if (staramnt < 644000) {
                    txtmsg.setText(staramnt + "/644000");
                    seekBar.setMax(644000);
                    seekBar.setProgress((int) (staramnt));
                } else if (staramnt < 744000) {
                    txtmsg.setText(staramnt + "/744000");
                    seekBar.setMax(744000);
                    seekBar.setProgress((int) (staramnt));
                } else if (staramnt < 844000) {
                    txtmsg.setText(staramnt + "/844000");
                    seekBar.setMax(844000);
                    seekBar.setProgress((int) (staramnt));
                } else {
                    txtmsg.setText("completed 10 star broad");
                }
                txtmsg.setPadding(10, 10, 10, 10);
                lrndata.addView(seekBar);
                lrndata.addView(txtmsg);
                builder.setView(lrndata);
                // add a button
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int id) {
                        // Works on the field because create() assigns alertDialog before the
                        // dialog can be clicked.
                        alertDialog.dismiss();
                    }
                });
                // create and show the alert dialog
                alertDialog = builder.create();
                alertDialog.show();
            }
        });
        callerpreview = findViewById(R.id.callerpreview);
        cardcaller = findViewById(R.id.cardcaller);
        txtcallername = findViewById(R.id.txtcallername);
        btnendcall = findViewById(R.id.btnendcall);
        mute = findViewById(R.id.mute);
        talentimg = findViewById(R.id.talentimg);
        callerimg = findViewById(R.id.imgcaller);
        txttalentname = findViewById(R.id.talentname);
        txtviewerscount = findViewById(R.id.talentviewers);
        closebroad = findViewById(R.id.closebroad);
        talntcoins.setText("" + prettyCount(Constants.user.getCoin()));
        txttalentname.setText(Constants.user.getFirstname());
        Picasso.get().load(Constants.user.getThumb()).error(R.drawable.call).into(talentimg);
        recylerwaiting.setLayoutManager(new LinearLayoutManager(this));
        // Accept writes the request's call type under callaccept/<requester's firebase id>, hides
        // the panel and then calls removerequest; reject only calls removerequest. removerequest
        // builds its URL from callRequests.get(position) right away, and the entry leaves the list
        // only after the server confirms.
        callwaitingadapter = new Callwaitingadapter(this, callRequests, true, new ItemClickListener1() {

            @Override
            public void onPositionClicked(View view, int position) {
                if (view.getId() == R.id.txtaccept) {
                    myRef.child("callaccept").child(callRequests.get(position)
                            .getUser().getFirebaseid()).setValue(callRequests.get(position).getCalltype());
                    lrnwaiting.setVisibility(View.GONE);
                    removerequest(position);
                } else if (view.getId() == R.id.txtreject) {
                    removerequest(position);
                }
            }

            @Override
            public void onLongClicked(int position) {

            }
        });
        recylerwaiting.setAdapter(callwaitingadapter);

        recylerviewerslist.setLayoutManager(new LinearLayoutManager(this));
        usersAdapter = new Viewerslistadapter(this, users, new ItemClickListener1() {
            @Override
            public void onPositionClicked(View view, int position) {
            }

            @Override
            public void onLongClicked(int position) {

            }
        });
        recylerviewerslist.setAdapter(usersAdapter);
        recylergifting.setLayoutManager(new LinearLayoutManager(this));
        giftingAdapter = new GiftingAdapter(this, giftings, new ItemClickListener1() {
            @Override
            public void onPositionClicked(View view, int position) {
            }

            @Override
            public void onLongClicked(int position) {

            }
        });
        recylergifting.setAdapter(giftingAdapter);

        // Listens to every child of usercall but acts only on the child keyed by streamID_1. A
        // type of "0" keeps the caller preview hidden; any other type is parsed as the caller's
        // Agora uid and bound to a remote video view, so a type that is not numeric throws at
        // parseInt.
        callsRef = myRef.child("usercall");
        callsListener = callsRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                if (dataSnapshot.getKey().equals(streamID_1)) {
                    Call call = dataSnapshot.getValue(Call.class);
                    cardcaller.setVisibility(View.VISIBLE);
                    txtcallername.setText(call.getName());
                    Picasso.get().load(call.getImg()).error(R.drawable.addimage).into(callerimg);
                    Picasso.get().load(call.getImg()).error(R.drawable.addimage).into(callermgbg);
                    caller = call.getUid();
                    // The VIP badges show for caller types starting with "pro" or "basic" and are
                    // hidden only when the call entry is removed.
                    if (call.getUserType() != null) {
                        if (call.getUserType().startsWith("pro") || call.getUserType().startsWith("basic")) {
                            rlcallervip.setVisibility(View.VISIBLE);
                            rlcallervip1.setVisibility(View.VISIBLE);
                        }
                    }
                    if (call.getType().equals("0")) {
                        callerpreview.setVisibility(View.GONE);
                    } else {
                        setupRemoteVideo(Integer.parseInt(call.getType()));
                        callerpreview.setVisibility(View.VISIBLE);
                    }
                    // The flag is set after the UI is filled, so it stays false if reading the
                    // Call record throws first.
                    isoncall = true;
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                // Removing usercall/streamID_1 from anywhere (end-call button, end(), another
                // client) comes through here and resets the caller UI and isoncall.
                if (dataSnapshot.getKey().equals(streamID_1)) {
                    Call call = dataSnapshot.getValue(Call.class);
                    rlcallervip.setVisibility(View.GONE);
                    rlcallervip1.setVisibility(View.GONE);
                    cardcaller.setVisibility(View.GONE);
                    isoncall = false;
                    callerpreview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // Writes "k" under KickOut/<host uid>/<viewer uid>; end() later removes the whole
        // KickOut/<host uid> branch.
        btnkick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myRef.child("KickOut").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(singleuseruid).setValue("k");
            }
        });

        closegiftingclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lrngifts.setVisibility(View.GONE);
            }
        });
        // Tapping the coin total opens the gifting panel and reloads its data each time.
        talntcoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lrngifts.setVisibility(View.VISIBLE);
                getgiftinglist();
            }
        });
        // Invites the viewer in the profile panel by writing "0" to callaccept/<uid>, the same
        // node and value the call-option dialog's second action writes.
        btncallguest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lrnsingleuser.setVisibility(View.GONE);
                myRef.child("callaccept").child(singleuseruid).setValue("0");
                Toast.makeText(LiveStreamingActivity.this, "wait for user acceptance", Toast.LENGTH_SHORT).show();
            }
        });

        // Shows the spinner before the request; getlist hides it on both response and error.
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressbarwaiting.setVisibility(View.VISIBLE);
                getlist();
                lrnwaiting.setVisibility(View.VISIBLE);
            }
        });

        closeviewerlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lrnviewers.setVisibility(View.GONE);
            }
        });
        closewaitinglist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lrnwaiting.setVisibility(View.GONE);
            }
        });


        // Finishes the activity directly, while closebroad and the back button go through end()
        // first.
        closepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { finish();
            }
        });

        // Permanent block: writes "k" under Blocked/<host uid>/<viewer uid>, sends the block to
        // the server through uploadblock, and shows the confirmation toast before the server has
        // replied.
        txtblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LiveStreamingActivity.this);
                builder.setTitle("Confirm");
                builder.setMessage("Are you sure you want Permanent block this account");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        myRef.child("Blocked").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(singleuseruid).setValue("k");
                        String url = Constants.getBaseURL() + "Block/blockuser.php?uid=" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "&buid=" + singleuseruid;
                        uploadblock(url);
                        Toast.makeText(LiveStreamingActivity.this, "this user is block now", Toast.LENGTH_SHORT).show();
                        lrnsingleuser.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Mute toggle for one viewer: reads mute/<host uid>/<viewer uid> once, removes it when
        // present (commenting allowed again) and writes "m" when absent. A single read means the
        // toggle follows the state at click time.
        btnblockmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myRef.child("mute").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(singleuseruid).
                        addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.getValue() != null) {
                                    myRef.child("mute").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(singleuseruid).removeValue();
                                    Toast.makeText(LiveStreamingActivity.this, "Commenting is unblock now", Toast.LENGTH_SHORT).show();
                                } else {
                                    myRef.child("mute").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(singleuseruid).setValue("m");
                                    Toast.makeText(LiveStreamingActivity.this, "Commenting is block now", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
            }
        });
        // Sends a request only while the label reads "Follow"; setfriendrequest does not change
        // the label, so a second tap sends another request.
        btnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (btnfollow.getText().equals("Follow")) {
                    setfriendrequest(singleuseruid);
                }
            }
        });
        // The share text puts a 7-character string from getRandomString directly in front of
        // stmid, so stmid must already be set for the link to carry the stream id.
        btnsharelive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sharedlink = "You are invited by " + Constants.user.getUsername() +
                        " to join his live streaming on Vigo Live Stream join by using this link " +
                        "https://live-share.example/?id=" + getRandomString(7)+ "" + stmid;
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Vigo Live Stream");
                sendIntent.putExtra(Intent.EXTRA_TEXT, sharedlink);
                startActivity(Intent.createChooser(sendIntent, "Share Vigo Live Stream"));
            }
        });
        // Removing usercall/streamID_1 triggers the calls listener's onChildRemoved, which hides
        // the caller card and preview.
        btnendcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myRef.child("usercall").child(streamID_1).removeValue();
                isoncall = false;
            }
        });
        // Confirmed exit calls end(false), which clears the stream data and finishes only after
        // endlive's response.
        closebroad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LiveStreamingActivity.this);
                builder.setTitle("Confirm");
                builder.setMessage("Are you sure you want to exit?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        end(false);
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Muting turns off three things at once: remote audio playback, the audio module and local
        // capture. Unmuting turns local capture back on, unmutes remote streams and re-enables the
        // audio module.
        mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mutemic) {
                    mutemic = true;
                    mute.setImageResource(R.drawable.muted);
                    mRtcEngine.muteAllRemoteAudioStreams(true);
                    mRtcEngine.disableAudio();
                    mRtcEngine.enableLocalAudio(false);
                } else {
                    mutemic = false;
                    mute.setImageResource(R.drawable.mute);
                    mRtcEngine.enableLocalAudio(true);
                    mRtcEngine.muteAllRemoteAudioStreams(false);
                    mRtcEngine.enableAudio();

                }
            }
        });

        // The panel opens only when someone is watching, because getviewerslist reads index 0
        // without a check.
        viewershow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewerslist.size() > 0) {
                    progressbarviewers.setVisibility(View.VISIBLE);
                    lrnviewers.setVisibility(View.VISIBLE);
                    getviewerslist();
                }
            }
        });
        viewers = findViewById(R.id.usersrecyler);
        recyclerView = findViewById(R.id.recylrcmnt);
        txtcmnt = findViewById(R.id.editcmnt);
        sendcmnt = findViewById(R.id.btnsend);
        comments = new ArrayList<>();
        admins = new ArrayList<>();
        viewerslist = new ArrayList<>();
        // Local welcome line at index 0 of comments; it is never written to the database, and the
        // comment click handler treats position 0 as this line.
        Comment comm = new Comment();
        token = getIntent().getStringExtra("token");
        // Starting the engine joins the channel and calls creatstream, so token has to be set
        // first.
        initializeEngine();
        comm.setComment("Great to see you here.");
        comm.setLevel("1");
        comm.setName("Vigo Live Streaming");
        comments.add(comm);
        // Position 0 is the local welcome line and only shows a toast; any other position opens
        // the reply/view dialog for that comment.
        commentAdapter = new CommentAdapter(this, comments, new ItemClickListener1() {
            @Override
            public void onPositionClicked(View view, int po) {
                if (po == 0) {
                    Toast.makeText(LiveStreamingActivity.this, "This is auto Generated Text for every live", Toast.LENGTH_SHORT).show();
                } else {
                    showreplydialog(po);
                }
            }

            @Override
            public void onLongClicked(int position) {

            }
        });
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(commentAdapter);
        viewers.hasFixedSize();
        viewers.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Tapping an avatar in the horizontal strip opens the profile panel for that viewer's id.
        viewerAdapter = new ViewerAdapter(this, viewerslist, new ItemClickListener1() {
            @Override
            public void onPositionClicked(View view, int po) {
                // get single user
                getsingleuser(viewerslist.get(po).getId());
            }

            @Override
            public void onLongClicked(int position) {

            }
        });
        viewers.setAdapter(viewerAdapter);

        // Any non-null value at byadminblock/<host uid>, including one already there when the
        // listener attaches, ends the stream with b=true, which sends the app back to
        // SplashActivity with a cleared task.
        adminBlockRef = myRef.child("byadminblock").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        adminBlockListener = adminBlockRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    end(true);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // orderByKey with limitToLast(1) makes each snapshot hold at most the newest comment. Push
        // keys sort by creation time, so every new push arrives as a one-child snapshot and is
        // appended; on attach, the newest existing comment is appended once as well.
        commentsRef = myRef.child("livecomments").child(streamID_1).orderByKey().limitToLast(1);
        commentsListener = commentsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot c : dataSnapshot.getChildren()) {
                    Comment comment = c.getValue(Comment.class);
                    comments.add(comment);
                    // Levels are strings like "12@type", where the part before "@" is the level
                    // number. Only "Joined This live Stream" messages whose level part is not "1"
                    // are queued for the level animation, so bot joins, which use "1@...", never
                    // are.
                    if (comment.getLevel().split("@")[0] != null) {
                        if (comment.getComment().equals("Joined This live Stream") && !comment.getLevel().split("@")[0].equals("1")) {
                            levelanimationslist.add(comment);
                        }
                    }
                }
                commentAdapter.notifyDataSetChanged();
                recyclerView.smoothScrollToPosition(comments.size());
                // A new animation starts only when none is showing; a running one picks up later
                // entries itself when its timer removes the head.
                if (levelanimation.getVisibility() == View.GONE && levelanimationslist.size() > 0)
                    showlevelanimation();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // Host comments are pushed under livecomments/streamID_1 like any viewer comment and come
        // back through the comments listener; their level "Host" has no "@", so they never reach
        // showlevelanimation.
        sendcmnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(txtcmnt.getText().toString())) {
                    Comment comment = new Comment();
                    comment.setName(Constants.user.getUsername());
                    comment.setLevel("Host");
                    comment.setComment(txtcmnt.getText().toString());
                    comment.setId(FirebaseAuth.getInstance().getCurrentUser().getUid());
                    myRef.child("livecomments").child(streamID_1).push().setValue(comment);
                    txtcmnt.setText("");
                }
            }
        });
        // Gift listeners are attached after the comment listener and before the star nodes are
        // read.
        giftslistner();
        // One-time daily reset of the star amount: if the stored date differs from today in
        // day-of-year or year, the date is set to now and the amount to "0"; if no date exists,
        // both are created. The year is compared too because day numbers repeat every year. Values
        // are stored as strings.
        myRef.child("star").child(streamID_1).child("date").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    Calendar calendar = Calendar.getInstance();
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTimeInMillis(Long.parseLong(dataSnapshot.getValue().toString()));
                    int today = calendar.get(Calendar.DAY_OF_YEAR);
                    int storedday = calendar1.get(Calendar.DAY_OF_YEAR);
                    // reset the daily star amount when the stored date is not today
                    if (today != storedday || calendar.get(Calendar.YEAR) != calendar1.get(Calendar.YEAR)) {
                        myRef.child("star").child(streamID_1).child("date").setValue("" + Calendar.getInstance().getTimeInMillis());
                        myRef.child("star").child(streamID_1).child("amnt").setValue("0");
                    }
                } else {
                    myRef.child("star").child(streamID_1).child("date").setValue("" + Calendar.getInstance().getTimeInMillis());
                    myRef.child("star").child(streamID_1).child("amnt").setValue("0");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // Maps the stored amount to a star number and bar scale. Example: 7000 fails the first
        // three tests and passes "< 144000", so the star shows "3", the bar max is 144000 and
        // progress 7000. Amounts of 844000 and above match no branch and leave the previous
        // display unchanged; staramnt is updated in every case.
        starRef = myRef.child("star").child(streamID_1).child("amnt");
        starListener = starRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    long amnt = Long.parseLong(dataSnapshot.getValue().toString());
                    staramnt = amnt;
                    if (amnt < 500) {
                        txtstar.setText("0");
                        starseekbar.setMax(500);
                        starseekbar.setProgress((int) (amnt));
                    } else if (amnt < 1000) {
                        txtstar.setText("1");
                        starseekbar.setMax(1000);
                        starseekbar.setProgress((int) (amnt));
                    } else if (amnt < 6000) {
                        txtstar.setText("2");
                        starseekbar.setMax(6000);
                        starseekbar.setProgress((int) (amnt));
                    } else if (amnt < 144000) {
                        txtstar.setText("3");
                        starseekbar.setMax(144000);
                        starseekbar.setProgress((int) (amnt));
                    } else if (amnt < 244000) {
                        txtstar.setText("4");
                        starseekbar.setMax(244000);
                        starseekbar.setProgress((int) (amnt));
                    } else if (amnt < 344000) {
                        txtstar.setText("5");
                        starseekbar.setMax(344000);
                        starseekbar.setProgress((int) (amnt));
                    } else if (amnt < 444000) {
                        txtstar.setText("6");
                        starseekbar.setMax(444000);
                        starseekbar.setProgress((int) (amnt));
                    } else if (amnt < 544000) {
                        txtstar.setText("7");
                        starseekbar.setMax(544000);
                        starseekbar.setProgress((int) (amnt));
                    } else if (amnt < 644000) {
                        txtstar.setText("8");
                        starseekbar.setMax(644000);
                        starseekbar.setProgress((int) (amnt));
                    } else if (amnt < 744000) {
                        txtstar.setText("9");
                        starseekbar.setMax(744000);
                        starseekbar.setProgress((int) (amnt));
                    } else if (amnt < 844000) {
                        txtstar.setText("10");
                        starseekbar.setMax(844000);
                        starseekbar.setProgress((int) (amnt));
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        viewersRef = myRef.child("Viewers").child(streamID_1);
        // Keeps viewerslist in step with Viewers/streamID_1. A viewer whose id is already listed
        // is not added again. New viewers whose type starts with "pro" or "basic" are queued for
        // the entry banner.
        viewersListener = viewersRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                Viewer viewer = dataSnapshot.getValue(Viewer.class);
                boolean found = false;
                for (int i = 0; i < viewerslist.size(); i++) {
                    if (viewerslist.get(i).getId().equals(viewer.getId())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    viewerslist.add(viewer);
                    if (viewer.getType() != null) {
                        if (viewer.getType().startsWith("pro") || viewer.getType().startsWith("basic")) {
                            superviewers.add(new Viewer(viewer.getId(), viewer.getPhoto(), viewer.getType(), viewer.getName()));
                            // Starts the banner only when it is hidden; otherwise animforsuper's
                            // own timer reaches the queued viewer later.
                            if (animationView.getVisibility() == View.GONE)
                                animforsuper(viewer);
                        }
                    }
                    viewerAdapter.notifyDataSetChanged();
                }
                txtviewerscount.setText("" + viewerslist.size());
                if (viewer.getType() != null) {
                    // Types other than basic, pro, user, host and block are queued for the banner
                    // too, and this check runs whether or not the viewer was already listed.
                    if (!viewer.getType().startsWith("basic") && !viewer.getType().startsWith("pro")&& !viewer.getType().equals("user")&& !viewer.getType().equals("host")&& !viewer.getType().equals("block")) {
                        superviewers.add(new Viewer(viewer.getId(), viewer.getPhoto(), viewer.getType(), viewer.getName()));
                        if (animationView.getVisibility() == View.GONE)
                            animforsuper(viewer);
                    }
                }
                if (maxuser > viewerslist.size()) {
                    maxuser = viewerslist.size();
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {


            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                Viewer viewer1 = dataSnapshot.getValue(Viewer.class);
                for (int i = 0; i < viewerslist.size(); i++) {
                    if (viewerslist.get(i).getId().equals(viewer1.getId())) {
                        viewerslist.remove(i);
                        break;
                    }
                }
                viewerAdapter.notifyDataSetChanged();
                txtviewerscount.setText("" + viewerslist.size());
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {


            }
        });
        switchcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // leaveChannel sets mRtcEngine to null, so camera switching after end() is skipped
                // rather than calling a released engine.
                if (mRtcEngine != null) {
                    mRtcEngine.switchCamera();
                }
            }
        });
        /*
         * Send Startup notification
         * */
        send(getIntent().getStringExtra("title"));
        // First progress report 30 seconds after start, then one every 30 seconds until end() or
        // onDestroy cancels the timer.
        timer.schedule(timerTask, 30000, 30000);
    }

    /**
     * Registers the stream with the backend by POST. A reply with error false stores its id in
     * stmid, which later requests depend on; an error reply or malformed JSON only shows a toast,
     * so stmid then stays null.
     */
    public void creatstream(String token, int uid) {
Log.e("test",""+uid);
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "Singlelive/createlivestream.php";
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("test1",""+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error = jsonObject.getBoolean("error");
                    if (!error) {
                        stmid = jsonObject.getString("id");
                    } else {
                        Toast.makeText(LiveStreamingActivity.this, "Error While Uploading Server Issue", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(LiveStreamingActivity.this, "Some ISsue", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("test2",""+error.getNetworkTimeMs());
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
            // Volley calls getParams when it builds the request body, so the bitmap decode and
            // Base64 encoding happen then, not during creatstream.
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                // "a" means no custom cover: img "2" and the user's thumb URL are sent. Otherwise
                // the image at the URI is sent as a Base64 JPEG with img "1", and an IOException
                // while loading it falls back to the thumb with img "2".
                if (!imgpath.equals("a")) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(LiveStreamingActivity.this.getContentResolver(), Uri.parse(imgpath));
                        imgpath = encodeTobase64(bitmap);
                        params.put("photo", imgpath);
                        params.put("img", "1");
                    } catch (IOException e) {
                        params.put("img", "2");
                        params.put("photo", Constants.user.getThumb());
                    }
                } else {
                    params.put("img", "2");
                    params.put("photo", Constants.user.getThumb());
                }

                params.put("title", title);
                params.put("token", token);
                // loc carries the Agora uid this client joined with.
                params.put("loc", uid + "");
                params.put("uid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                // Built the same way as streamID_1, so the backend and the database use the same
                // stream key.
                params.put("stream", "streammanolivelive" + FirebaseAuth.getInstance().getCurrentUser().getUid());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Compresses at JPEG quality 100 and Base64-encodes with Android's DEFAULT flags, which wrap
     * lines in the output.
     */
    public String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        Log.e("LOOK", imageEncoded);
        return imageEncoded;
    }

    /**
     * Each entry is display name, preview drawable, coin value (500 for all) and Lottie asset.
     * checkfromlist compares names exactly, so a gift name sent by a viewer must match one of
     * these strings to count. Several entries share the same asset.
     */
    public void inigiftlist() {
        PremiumGifts.add(new GiftModal("Angry Bird", R.drawable.angrybird, 500, "angrybird.json"));
        PremiumGifts.add(new GiftModal("Apple Juice", R.drawable.applejuice, 500, "applejuice.json"));
        PremiumGifts.add(new GiftModal("Avocado", R.drawable.avocado, 500, "avocado.json"));
        PremiumGifts.add(new GiftModal("Badoo", R.drawable.badoo, 500, "badoo.json"));
        PremiumGifts.add(new GiftModal("Banana", R.drawable.banana, 500, "banana.json"));
        PremiumGifts.add(new GiftModal("Premium Bird", R.drawable.bird, 500, "birdnew.json"));
        PremiumGifts.add(new GiftModal("Crazy Egg", R.drawable.crazyegg, 500, "crazyegg.json"));
        PremiumGifts.add(new GiftModal("Crow", R.drawable.crow, 500, "crow.json"));
        PremiumGifts.add(new GiftModal("Cute Cat", R.drawable.cutecat, 500, "cutecat.json"));
        PremiumGifts.add(new GiftModal("Tiger", R.drawable.tiger, 500, "cutetiger.json"));
        PremiumGifts.add(new GiftModal("Cycle", R.drawable.cycle, 500, "cycle.json"));
        PremiumGifts.add(new GiftModal("Dinner", R.drawable.dinner, 500, "cycle.json"));
        PremiumGifts.add(new GiftModal("Dog Kiss", R.drawable.dogkiss, 500, "dogkiss.json"));
        PremiumGifts.add(new GiftModal("Doll kiss", R.drawable.dollcake, 500, "dollcake.json"));
        PremiumGifts.add(new GiftModal("Dolphin", R.drawable.dolphin, 500, "dolphin.json"));
        PremiumGifts.add(new GiftModal("For You", R.drawable.foru, 500, "foru.json"));
        PremiumGifts.add(new GiftModal("Fruit Pot", R.drawable.fruitpot, 500, "fruitpot.json"));
        PremiumGifts.add(new GiftModal("Good Day", R.drawable.goodday, 500, "goodday.json"));
        PremiumGifts.add(new GiftModal("Halloween", R.drawable.halloween, 500, "halloween.json"));
        PremiumGifts.add(new GiftModal("Heart Beat", R.drawable.heartbeat, 500, "heartbeat.json"));
        PremiumGifts.add(new GiftModal("IceCream", R.drawable.icecream, 500, "cycle.json"));
        PremiumGifts.add(new GiftModal("Kishu", R.drawable.kishu, 500, "kishu.json"));
        PremiumGifts.add(new GiftModal("Lemon", R.drawable.lemon, 500, "lemon.json"));
        PremiumGifts.add(new GiftModal("Lipstick", R.drawable.lipstick, 500, "lipstick.json"));
        PremiumGifts.add(new GiftModal("Lion", R.drawable.lionframe, 500, "loin.json"));
        PremiumGifts.add(new GiftModal("Love Sheep", R.drawable.kisssheep, 500, "lovesheep.json"));
        PremiumGifts.add(new GiftModal("Bird Kiss", R.drawable.dogkiss1, 500, "lovebirds.json"));
        PremiumGifts.add(new GiftModal("Lovly", R.drawable.lovely, 500, "lovestruck.json"));
        PremiumGifts.add(new GiftModal("Mango", R.drawable.mango, 500, "mango.json"));
        PremiumGifts.add(new GiftModal("Monkey", R.drawable.monkey, 500, "monkey.json"));

        PremiumGifts.add(new GiftModal("Ullo", R.drawable.ullo, 500, "ollu.json"));
        PremiumGifts.add(new GiftModal("Peas", R.drawable.peas, 500, "peas.json"));
        PremiumGifts.add(new GiftModal("Pushpa", R.drawable.pushpa, 500, "pushpa.json"));
        PremiumGifts.add(new GiftModal("Spiderman", R.drawable.spiderman, 500, "spiderman.json"));
        PremiumGifts.add(new GiftModal("Tom", R.drawable.tom, 500, "tom.json"));
        PremiumGifts.add(new GiftModal("Uncle g", R.drawable.uncleg, 500, "uncleg.json"));
        PremiumGifts.add(new GiftModal("Uncle Majboor", R.drawable.unclemajboor, 500, "unclemajboor.json"));
        PremiumGifts.add(new GiftModal("Yoyo", R.drawable.yoyo, 500, "yoyo.json"));
    }

    private void joinChannel(String channelName) {

        mRtcEngine.joinChannel("", "testchannel", "Extra Optional Data", 0);
    }

    /**
     * Turns on video, creates an Agora renderer SurfaceView, lays it over other surfaces with
     * setZOrderMediaOverlay and binds it as the local preview with uid 0 and hidden (cropping)
     * render mode.
     */
    private void setupLocalVideo() {
        // Enable the video module.
        mRtcEngine.enableVideo();
        FrameLayout container = findViewById(R.id.local_video_view_container);
        // Call CreateRendererView to create a SurfaceView object and add it as a child to the FrameLayout.
        SurfaceView surfaceView = RtcEngine.CreateRendererView(getBaseContext());
        surfaceView.setZOrderMediaOverlay(true);
        container.addView(surfaceView);
        // Pass the SurfaceView object to Agora so that it renders the local video.
        VideoCanvas videoCanvas = new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, 0);
        mRtcEngine.setupLocalVideo(videoCanvas);
    }

    /**
     * Adds a new renderer SurfaceView to the caller preview and binds it to the given remote uid;
     * every call adds another view to the container.
     */
    private void setupRemoteVideo(int uid) {
        Log.e("setupremote", "remote call " + uid);
        RelativeLayout container = findViewById(R.id.callerpreview);
        // Call CreateRendererView to create a SurfaceView object and add it as a child to the RelativeLayout.
        SurfaceView surfaceView = RtcEngine.CreateRendererView(getBaseContext());
        container.addView(surfaceView);
        // Pass the SurfaceView object to Agora so that it renders the remote video.
        mRtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
    }

    /**
     * Setting the field to null lets the null checks elsewhere skip work; the native engine itself
     * is released by RtcEngine.destroy in onDestroy.
     */
    private void leaveChannel() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            mRtcEngine = null;
        }
    }

    /**
     * Sends a friend request notification by POST with sender uid, receiver uid, name and thumb.
     * Error false shows "Request send"; an error with message "Request Pending" shows that
     * message; any other error message shows nothing.
     */
    public void setfriendrequest(String receiveruid) {
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "Notification/createnotification.php";
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error = jsonObject.getBoolean("error");
                    if (!error) {
                        Toast.makeText(LiveStreamingActivity.this, "Request send", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.getString("message").equals("Request Pending")) {
                        Toast.makeText(LiveStreamingActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(LiveStreamingActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                params.put("senderuid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                params.put("receiveruid", receiveruid);
                params.put("name", Constants.user.getFirstname());
                params.put("thumb", Constants.user.getThumb());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the block by GET to the given URL. Any reply also clears the viewers panel list and
     * hides its spinner, so the block is followed by an empty viewers panel until it is reloaded;
     * a network error hides the waiting-list spinner.
     */
    private void uploadblock(String url) {

        RequestQueue requestQueue;
        requestQueue = MySingleton.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                users.clear();
                usersAdapter.notifyDataSetChanged();
                progressbarviewers.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error = jsonObject.getBoolean("error");
                    if (error) {
                        Toast.makeText(LiveStreamingActivity.this, "Error While Uploading Server Issue", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Toast.makeText(LiveStreamingActivity.this, "Json" + ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbarwaiting.setVisibility(View.GONE);
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    public void showreplydialog(int po) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LiveStreamingActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.commentclickdialog, null);
        Button btnreply = dialogView.findViewById(R.id.btnreply);
        Button btnview = dialogView.findViewById(R.id.btnview);
        btnreply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtcmnt.setText("@" + comments.get(po).getName().replace(" ", "_"));
                if (txtcmnt.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(txtcmnt, InputMethodManager.SHOW_IMPLICIT);
                    txtcmnt.setSelection(txtcmnt.getText().length());
                }
                alertDialog.dismiss();
            }

        });
        btnview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getsingleuser(comments.get(po).getId());
                alertDialog.dismiss();
            }
        });
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * 36 characters in total: the ten digits followed by the lowercase letters.
     */
    private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";

    /**
     * Draws each character uniformly from the allowed characters with a new java.util.Random; a
     * size of 0 gives an empty string.
     */
    private static String getRandomString(final int sizeOfRandomString) {
        final Random random = new Random();
        final StringBuilder sb = new StringBuilder(sizeOfRandomString);
        for (int i = 0; i < sizeOfRandomString; ++i) {
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        }
        return sb.toString();
    }

    /**
     * Needs at least one viewer. Ids are joined with commas, for example ids a, b and c give
     * "a,b,c". The reply's records.records array replaces users in full, and the spinner is hidden
     * on both success and network error.
     */
    public void getviewerslist() {
        String viewersids = viewerslist.get(0).getId();
        for (int i = 1; i < viewerslist.size(); i++) {
            viewersids = viewersids + "," + viewerslist.get(i).getId();
        }
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "User/getviewers.php?uid=" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "&vi=" + viewersids;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                users.clear();
                progressbarviewers.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error = jsonObject.getBoolean("error");
                    if (!error) {
                        JSONArray jsonArray = jsonObject.getJSONObject("records").getJSONArray("records");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jb = jsonArray.getJSONObject(i);
                            User user = new User(jb.getString("id"), jb.getString("firstname"), jb.getString("lastname"),
                                    jb.getString("image"), jb.getString("thumb"),
                                    jb.getString("email"), jb.getString("gender"), jb.getString("age"),
                                    Long.parseLong(jb.getString("coin")), jb.getString("uniqid"), jb.getString("type"),
                                    jb.getString("country"), jb.getString("onlinestatus"), jb.getString("uid"), jb.getLong("level"), jb.getLong("limit"));

                            users.add(user);
                        }
                        usersAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(LiveStreamingActivity.this, "Error While Uploading Server Issue", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Toast.makeText(LiveStreamingActivity.this, "Json" + ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbarviewers.setVisibility(View.GONE);
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the gifting leaderboard from the host's received gifts. Each record is worth 20 when
     * its gift name starts with "crystal", 10 when it starts with "emoji", else 0, and records are
     * merged by sender uid. Example: one sender's "crystalstar" and "emojiwow" give a row worth 20
     * + 10 = 30.
     */
    public void getgiftinglist() {
        progressbargifting.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "Gifting/getreceivergifting.php?uid=" + FirebaseAuth.getInstance().getCurrentUser().getUid();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                giftings.clear();
                progressbargifting.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error = jsonObject.getBoolean("error");
                    if (!error) {
                        JSONArray jsonArray = jsonObject.getJSONObject("records").getJSONArray("records");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String giftid = jsonArray.getJSONObject(i).getString("giftid");
                            String name = jsonArray.getJSONObject(i).getString("name");
                            String thumb = jsonArray.getJSONObject(i).getString("thumb");
                            String level = jsonArray.getJSONObject(i).getString("level");
                            String gift = jsonArray.getJSONObject(i).getString("gift");
                            String time = jsonArray.getJSONObject(i).getString("time");
                            String bigliveid = jsonArray.getJSONObject(i).getString("bigliveid");
                            String onlinestatus = "" + jsonArray.getJSONObject(i).getDouble("onlinestatus");
                            String sender = jsonArray.getJSONObject(i).getString("uid");
                            long gitcoin = 0;
                            if (gift.startsWith("crystal")) {
                                gitcoin = 20;
                            } else if (gift.startsWith("emoji")) {
                                gitcoin = 10;
                            } else {

                                gitcoin = 0;
                            }
                            boolean isfound = false;
                            int position = 0;
                            for (int j = 0; j < giftings.size(); j++) {
                                if (giftings.get(j).getUid().equals(sender)) {
                                    isfound = true;
                                    position = j;
                                    break;
                                }
                            }
                            // An existing sender row keeps its first record's details and only its
                            // total grows; a new sender gets a row seeded with this record's
                            // value.
                            if (isfound) {
                                giftings.get(position).setGift(""
                                        + (Long.parseLong(giftings.get(position).getGift()) + gitcoin));
                            } else {
                                giftings.add(new Gifting(giftid, name, thumb, level, sender, bigliveid, ""
                                        + gitcoin, time, onlinestatus
                                ));
                            }
                        }
                        // Sorts by total, highest first, by comparing the second row to the first;
                        // totals are parsed as int, so each must be a whole number.
                        Collections.sort(giftings, new Comparator<Gifting>() {
                            @Override
                            public int compare(Gifting u1, Gifting u2) {
                                return Integer.valueOf(Integer.parseInt(u2.getGift())).compareTo(Integer.parseInt(u1.getGift()));
                            }
                        });
                        giftingAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(LiveStreamingActivity.this, "Error While getting data Server Issue", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Toast.makeText(LiveStreamingActivity.this, "Json" + ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbargifting.setVisibility(View.GONE);
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    public void fansclick(View v) {
        Log.e("fans", "Fans click");
    }


    /**
     * Deletes a call request on the server by its id, then removes it from the list by the same
     * index once the server reports success; on an error reply the list is kept and a toast is
     * shown.
     */
    private void removerequest(int id) {
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "CallRquest/removecallrequest.php?id=" + callRequests.get(id).getId();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error = jsonObject.getBoolean("error");
                    if (!error) {
                        callRequests.remove(id);
                        callwaitingadapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(LiveStreamingActivity.this, "Error While Uploading Server Issue", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Toast.makeText(LiveStreamingActivity.this, "Json" + ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbarwaiting.setVisibility(View.GONE);
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Call options for the viewer in the profile panel: the first action writes "1" and the second
     * "0" to callaccept/<singleuseruid>; cancel only dismisses.
     */
    public void dialogecalloption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LiveStreamingActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.calloptionsdialoge, null);
        TextView txtcancel = dialogView.findViewById(R.id.txtcancel);
        LinearLayout lrndel = dialogView.findViewById(R.id.lrndel);
        LinearLayout lrnreport = dialogView.findViewById(R.id.lrnreport);
        CircleImageView imgcall = dialogView.findViewById(R.id.liveimg);
        txtcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        lrndel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myRef.child("callaccept").child(singleuseruid).setValue("1");
                alertDialog.dismiss();
            }
        });
        lrnreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myRef.child("callaccept").child(singleuseruid).setValue("0");
                alertDialog.dismiss();
            }
        });
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Loads pending call requests for this stream by stmid. The list is cleared first; each record
     * becomes a CallRequest holding its id, call type and a User parsed from the same JSON object.
     */
    public void getlist() {
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "CallRquest/getcallrequests.php?id=" + stmid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callRequests.clear();
                progressbarwaiting.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error = jsonObject.getBoolean("error");
                    if (!error) {
                        JSONArray jsonArray = jsonObject.getJSONObject("records").getJSONArray("records");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jb = jsonArray.getJSONObject(i);
                            String id = jsonArray.getJSONObject(i).getString("id");
                            String calltype = jsonArray.getJSONObject(i).getString("calltype");
                            User user = new User(jb.getString("id"), jb.getString("firstname"), jb.getString("lastname"),
                                    jb.getString("image"), jb.getString("thumb"),
                                    jb.getString("email"), jb.getString("gender"), jb.getString("age"),
                                    Long.parseLong(jb.getString("coin")), jb.getString("uniqid"), jb.getString("type"),
                                    jb.getString("country"), jb.getString("onlinestatus"), jb.getString("uid"), jb.getLong("level"), jb.getLong("limit"));
                            callRequests.add(new CallRequest(id, calltype, user));
                            callwaitingadapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(LiveStreamingActivity.this, "Error While Uploading Server Issue", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Toast.makeText(LiveStreamingActivity.this, "Json" + ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbarwaiting.setVisibility(View.GONE);
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Moves the view horizontally from one parent width to the left to one parent width to the
     * right over 5 seconds, speeding up as it goes. setFillAfter keeps it at the end position,
     * off-screen to the right, until it is hidden.
     */
    Animation getinmation() {
        Animation animation1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        animation1.setDuration(5000);
        animation1.setFillAfter(true);
        animation1.setInterpolator(new AccelerateInterpolator());
        return animation1;
    }

    /**
     * Shows a luxury gift banner for 6 seconds with the sender field loaded as the avatar image
     * and the sender name scrolling. Callers must pass the head of luxrygiftslist, because the
     * timer removes index 0 and then shows the new head, if any.
     */
    private void animforluxury(Gift gift) {
        Log.e("animation", "super user entery");
        luxuryanimatedlayout.setVisibility(View.VISIBLE);
        Picasso.get().load(gift.getSender()).error(R.drawable.talkweereplaceloading).into(imgluxury);
        txtluxuryname.setText(gift.getSendername());
        txtluxuryname.setSelected(true);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                luxuryanimatedlayout.setVisibility(View.GONE);
                luxrygiftslist.remove(0);
                if (luxrygiftslist.size() > 0)
                    animforluxury(luxrygiftslist.get(0));
            }
        }, 6000);
    }

    /**
     * Entry banner for a VIP or special-type viewer: "pro" and "basic" types get their own slide
     * animation, any other type gets the admin tag animation and " Verified <type>" after the
     * name. After 5 seconds the banner is hidden and the head of superviewers is removed, so
     * callers must pass that head.
     */
    private void animforsuper(Viewer viewer) {
        Log.e("animation", "super user entery");
        animationView.setVisibility(View.VISIBLE);
        animationView.startAnimation(getinmation());
        String name = "";
        if (viewer.getType().startsWith("pro")) {
            lottieAnimationView.setAnimation("provipslide.json");
        } else if (viewer.getType().startsWith("basic")) {
            lottieAnimationView.setAnimation("basicvipslide.json");
        } else {
            lottieAnimationView.setAnimation("admintags.json");
            // The name gets a leading space from viewer.getName() + name only in this branch; the
            // VIP branches keep name empty.
            name = "Verified " + viewer.getType();
        }
        lottieAnimationView.playAnimation();
        Picasso.get().load(viewer.getPhoto()).error(R.drawable.talkweereplaceloading).into(imgsuper);
        txtsupername.setText(viewer.getName() + name);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                lottieAnimationView.cancelAnimation();
                animationView.setVisibility(View.GONE);
                superviewers.remove(0);
                if (superviewers.size() > 0)
                    animforsuper(superviewers.get(0));
            }
        }, 5000);  //5000 Duration
    }

    /**
     * Same chaining as animforsuper: the comment text is shown after "Verified ", and after 5
     * seconds the head of admins is removed and the next one is shown.
     */
    private void animforsuperadmin(Comment comment) {
        Log.e("animation", "super user entery");
        rladmintype.setVisibility(View.VISIBLE);
        rladmintype.startAnimation(getinmation());
        txtadmintype.setText("Verified " + comment.getComment());
        new Handler().postDelayed(new Runnable() {
            public void run() {
                rladmintype.setVisibility(View.GONE);
                admins.remove(0);
                if (admins.size() > 0)
                    animforsuperadmin(admins.get(0));
            }
        }, 5000);  //5000 Duration
    }

    /**
     * POSTs to the given URL and on success flips the follow label between "Follow" and
     * "Following"; an error reply shows a toast and leaves the label as is.
     */
    public void uploadfollow(String url) {
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error = jsonObject.getBoolean("error");
                    if (!error) {
                        if (btnfollow.getText().equals("Follow"))
                            btnfollow.setText("Following");
                        else
                            btnfollow.setText("Follow");
                    } else {
                        Toast.makeText(LiveStreamingActivity.this, "Error While Uploading Server Issue", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LiveStreamingActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Shows the profile panel at once; getuserdata fills it when its reply arrives, so the
     * previous viewer's data shows until then.
     */
    public void getsingleuser(String uid) {
        lrnsingleuser.setVisibility(View.VISIBLE);
        getuserdata(uid);
    }

    /**
     * Attaches two gift listeners. The per-stream one queues the newest entry of each snapshot,
     * including the newest existing entry on attach, and starts showing gifts when the gift layout
     * is hidden. Entries without a gift name or sender are skipped.
     */
    public void giftslistner() {
        giftsRef = myRef.child("gifts").child(streamID_1).orderByKey().limitToLast(1);
        giftsListener = giftsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    for (DataSnapshot c : dataSnapshot.getChildren()) {
                        Gift gift = c.getValue(Gift.class);
                        if (gift.getGift() != null && gift.getSender() != null) {
                            giftslist.add(new Gift(gift.getGift(), gift.getSender(), gift.getSendername()));
                            Log.e("gift list", gift.getSender() + gift.getGift());
                        }
                    }
                    if (animatedlayout.getVisibility() == View.GONE && giftslist.size() > 0) {
                        giftsend(giftslist.get(0).getGift(), giftslist.get(0).getSender(), giftslist.get(0).getSendername());
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // Listens to the newest entry of the shared luxurygifts node, not a per-stream child. The
        // first snapshot is skipped through isluxnotfirst, so an entry that exists at attach is
        // not replayed; later ones are queued for animforluxury.
        luxuryRef = myRef.child("luxurygifts").orderByKey().limitToLast(1);
        luxuryListener = luxuryRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    if (isluxnotfirst) {
                        for (DataSnapshot c : dataSnapshot.getChildren()) {
                            Gift gift = c.getValue(Gift.class);
                            if (gift.getGift() != null && gift.getSender() != null) {
                                luxrygiftslist.add(new Gift(gift.getGift(), gift.getSender(), gift.getSendername()));
                                Log.e("gift list", gift.getSender() + gift.getGift());
                            }
                        }
                        if (luxuryanimatedlayout.getVisibility() == View.GONE && luxrygiftslist.size() > 0) {
                            animforluxury(luxrygiftslist.get(0));
                        }
                    } else {
                        isluxnotfirst = true;
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Sends a go-live notification as a data message to a topic, with title, host uid, thumb,
     * stream key and a fixed message, through the backend's send path. If building the JSON fails,
     * the request still goes out with whatever mainObj holds. A network error shows a toast.
     */
    public void send(String livetitle) {

        JSONObject mainObj = new JSONObject();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", livetitle);
            jsonObject.put("userid", FirebaseAuth.getInstance().getCurrentUser().getUid());
            jsonObject.put("thumb", Constants.user.getThumb());
            jsonObject.put("broadid", streamID_1);
            jsonObject.put("msg", "I am Live join me now");
            mainObj.put("to", "/topics/" + "randomnotification");
            mainObj.put("data", jsonObject);
        } catch (JSONException e) {
            Log.e("data", "onCreate: " + e.getMessage());

        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(FCM_API, mainObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.i("fddd", "onResponse: " + response.toString());


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Toast.makeText(LiveStreamingActivity.this, "Request error" +error.getMessage(), Toast.LENGTH_LONG).show();
                }
                Log.i("ffg", "onErrorResponse: Didn't work");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", contentType);
                return params;
            }
        };
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }



    /**
     * Shows an SVGA gift from assets: decoding finishes in a callback, while the view is made
     * visible and the amount is added at once. Example: 10000 added to a total of 2500 makes
     * totalbeams 12500, stores it as the user's coin, raises the user's limit by 10000 and shows
     * "12.5k".
     */
    void showluxury(String gifturl, long amnt) {
        parser.decodeFromAssets(gifturl, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                simplegift1.setImageDrawable(drawable);
                simplegift1.startAnimation();
            }

            @Override
            public void onError() {

            }
        }, null);
        simplegift1.setVisibility(View.VISIBLE);
        lottigift.setVisibility(View.GONE);
        simplegift.setVisibility(View.GONE);
        totalbeams += amnt;
        Constants.user.setCoin(totalbeams);
        Constants.user.setLimit(Constants.user.getLimit() + amnt);
        talntcoins.setText("" + prettyCount(totalbeams));
    }

    /**
     * Finds a premium gift by exact name, credits its coin value the same way as showluxury and
     * returns its Lottie asset. Example: "Banana" adds 500 and returns "banana.json". An unknown
     * name credits nothing and returns an empty string.
     */
    String checkfromlist(String name) {
        for (int i = 0; i < PremiumGifts.size(); i++) {
            if (PremiumGifts.get(i).getName().equals(name)) {
                totalbeams += PremiumGifts.get(i).getCoin();
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + PremiumGifts.get(i).getCoin());
                talntcoins.setText("" + prettyCount(totalbeams));
                return PremiumGifts.get(i).getGifturl();
            }
        }
        return "";
    }

    /**
     * Plays one gift and schedules the next. counter is how long the gift layout stays visible,
     * 3000 ms unless a case sets another value. When it runs out, the layout is hidden, the head
     * of giftslist is removed and giftsend is called for the new head, so callers must pass the
     * head.
     */
    public void showlocalgift(String giftname) {
        int counter = 3000;
        animatedlayout.setVisibility(View.VISIBLE);
        simplegift1.setVisibility(View.GONE);
        // Every gift whose name starts with "crystal" is worth 20 here, before the switch; the
        // crystal cases below only change the image, and "crystalkiss" changes nothing.
        if (giftname.startsWith("crystal")) {
            totalbeams += 20;
            Constants.user.setCoin(totalbeams);
            Constants.user.setLimit(Constants.user.getLimit() + 20);
        }
        talntcoins.setText("" + prettyCount(totalbeams));
        ContextWrapper cw1 = new ContextWrapper(this);
        switch (giftname) {
            // Most luxury names go through showluxury with a fixed amount and asset; only counter
            // differs between them, and cases that leave counter alone keep the 3000 ms default.
            case "lux1p3brownbox":

                showluxury("angel.svga", 10000);
                counter = 11000;
                break;
            case "lux1p2purpalbox":
                showluxury("angel.svga", 10000);
                counter = 10000;
                break;
            case "lux1p1angel":
                showluxury("angel.svga", 10000);
                counter = 4000;
                break;
            // Does the same as showluxury("angel.svga", 10000), written out inline, then keeps the
            // layout visible for 17 seconds.
            case "lux550pro_gem":
                parser.decodeFromAssets("angel.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        simplegift1.setImageDrawable(drawable);
                        simplegift1.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                }, null);
                simplegift1.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                simplegift.setVisibility(View.GONE);
                totalbeams = totalbeams + 10000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 10000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 17000;
                break;
            case "lux500love_gem":
                showluxury("angel.svga", 10000);
                counter = 17000;
                break;
            case "lux150fireworks":
                showluxury("angel.svga", 10000);
                counter = 5000;
                break;
            case "lux100rocket_doll":

                showluxury("angel.svga", 5000);
                break;
            case "lux200blue_gem":
                parser.decodeFromAssets("angel.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        simplegift1.setImageDrawable(drawable);
                        simplegift1.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                }, null);
                simplegift1.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                simplegift.setVisibility(View.GONE);
                totalbeams = totalbeams + 5000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 5000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 17000;
                break;
            case "lux250king_gem":
                parser.decodeFromAssets("angel.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        simplegift1.setImageDrawable(drawable);
                        simplegift1.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                }, null);
                simplegift1.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                simplegift.setVisibility(View.GONE);
                totalbeams = totalbeams + 5000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 5000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 17000;
                break;
            // Uses the "Love.svga" asset and credits 300000; the layout stays up for 10 seconds.
            case "lux300dragon":
                parser.decodeFromAssets("Love.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        simplegift1.setImageDrawable(drawable);
                        simplegift1.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                }, null);
                simplegift1.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                simplegift.setVisibility(View.GONE);
                totalbeams = totalbeams + 300000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 300000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 10000;
                break;
            // Lottie gift: plays the named asset, credits the fixed amount to totalbeams and
            // Constants.user, and swaps the still image for the Lottie view; counter stays at 3000
            // ms.
            case "sparrow":
                lottigift.setAnimation("bird.json");
                lottigift.playAnimation();
                totalbeams += 230;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 230);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setVisibility(View.GONE);
                lottigift.setVisibility(View.VISIBLE);
                break;
            case "lux350love":
                parser.decodeFromAssets("Love.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        simplegift1.setImageDrawable(drawable);
                        simplegift1.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                }, null);
                simplegift1.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                simplegift.setVisibility(View.GONE);
                totalbeams = totalbeams + 200000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 200000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 12000;
                break;

            case "loveicon":
                lottigift.setAnimation("loveicon.json");
                lottigift.playAnimation();
                totalbeams += 80;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 80);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setVisibility(View.GONE);
                lottigift.setVisibility(View.VISIBLE);
                break;
            case "gift":
                lottigift.setAnimation("gift.json");
                lottigift.playAnimation();
                totalbeams += 100;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 100);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setVisibility(View.GONE);
                lottigift.setVisibility(View.VISIBLE);
                break;
            case "money":
                lottigift.setAnimation("coins.json");
                lottigift.playAnimation();
                totalbeams += 130;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 130);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setVisibility(View.GONE);
                lottigift.setVisibility(View.VISIBLE);
                break;
            case "cap":
                lottigift.setAnimation("rabitcap.json");
                lottigift.playAnimation();
                totalbeams += 150;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 150);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setVisibility(View.GONE);
                lottigift.setVisibility(View.VISIBLE);
                break;
            case "rose":
                lottigift.setAnimation("rose.json");
                lottigift.playAnimation();
                totalbeams += 210;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 210);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setVisibility(View.GONE);
                lottigift.setVisibility(View.VISIBLE);
                break;
            case "treasure":
                lottigift.setAnimation("magichest.json");
                lottigift.playAnimation();
                totalbeams += 160;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 160);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setVisibility(View.GONE);
                lottigift.setVisibility(View.VISIBLE);
                break;
            case "hbd":
                lottigift.setAnimation("birthdaycelebration.json");
                lottigift.playAnimation();
                totalbeams += 110;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 110);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setVisibility(View.GONE);
                lottigift.setVisibility(View.VISIBLE);
                break;
            case "lips":
                lottigift.setAnimation("kiss.json");
                lottigift.playAnimation();
                totalbeams += 120;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 120);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setVisibility(View.GONE);
                lottigift.setVisibility(View.VISIBLE);
                break;
            case "birdheart":
                lottigift.setAnimation("flyingheart.json");
                lottigift.playAnimation();
                totalbeams += 210;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 210);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setVisibility(View.GONE);
                lottigift.setVisibility(View.VISIBLE);
                break;
            case "burgur":
                lottigift.setAnimation("deliciousburgur.json");
                lottigift.playAnimation();
                totalbeams += 200;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 200);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setVisibility(View.GONE);
                lottigift.setVisibility(View.VISIBLE);
                break;
            case "tuktuk":
                lottigift.setAnimation("rickshaw.json");
                lottigift.playAnimation();
                totalbeams += 170;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 170);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setVisibility(View.GONE);
                lottigift.setVisibility(View.VISIBLE);
                break;
            case "dog":
                lottigift.setAnimation("dog.json");
                lottigift.playAnimation();
                totalbeams += 230;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 230);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setVisibility(View.GONE);
                lottigift.setVisibility(View.VISIBLE);
                break;
            case "butterfly":
                lottigift.setAnimation("butterfly.json");
                lottigift.playAnimation();
                totalbeams += 140;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 140);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setVisibility(View.GONE);
                lottigift.setVisibility(View.VISIBLE);
                break;
            // Emoji gifts show a still image in simplegift and credit their own amounts, here
            // 8000; several emoji names share the same image.
            case "emojiwow":
                totalbeams += 8000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 8000);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setImageResource(R.drawable.shockimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                break;
            case "emojichill":
                totalbeams += 7000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 7000);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setImageResource(R.drawable.shockimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                break;
            case "emojishock":
                totalbeams += 6000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 6000);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setImageResource(R.drawable.shockimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                break;
            case "emojisacrd":
                totalbeams += 5000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 5000);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setImageResource(R.drawable.shockimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                break;
            case "emojiangry":
                totalbeams += 1000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 1000);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setImageResource(R.drawable.angryimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                break;
            case "emojisad":
                totalbeams += 4000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 4000);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setImageResource(R.drawable.angryimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                break;
            case "emojiblast":
                totalbeams += 3000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 3000);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setImageResource(R.drawable.blastimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                break;
            case "emojigrin":
                totalbeams += 2000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 2000);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setImageResource(R.drawable.grinimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                break;
            // Crystal gifts only set the still image; their value was already added before the
            // switch.
            case "crystalgold":
                simplegift.setImageResource(R.drawable.goldimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                break;
            case "crystalparty":
                simplegift.setImageResource(R.drawable.partyimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                break;
            case "crystalflower":
                simplegift.setImageResource(R.drawable.flowerimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                break;
            case "crystalcar":
                simplegift.setImageResource(R.drawable.carimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                break;
            case "crystalrocket":
                simplegift.setImageResource(R.drawable.rocketimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                break;
            case "crystalstar":
                simplegift.setImageResource(R.drawable.starimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                break;
            case "crystalkiss":
                break;
            case "crystalheadphone":
                simplegift.setImageResource(R.drawable.soundimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                break;
            // GIF gifts load a file by name from the app's internal files directory with Glide and
            // credit a fixed amount, here 40000, for 10 seconds; a missing file only leaves the
            // view empty.
            case "doll":
                File file11 = new File(cw1.getFilesDir().getPath(), "doll.gif");
                Glide.with(getApplicationContext()).load(file11).into(simplegift1);
                simplegift1.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                simplegift.setVisibility(View.GONE);
                totalbeams += 40000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 40000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 10000;
                break;
            case "car":
                File file1 = new File(cw1.getFilesDir().getPath(), "car.gif");
                Glide.with(getApplicationContext()).load(file1).into(simplegift1);
                simplegift1.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                simplegift.setVisibility(View.GONE);
                totalbeams += 20000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 20000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 10000;
                break;
            case "jet":
                File file = new File(cw1.getFilesDir().getPath(), "jet.gif");
                Glide.with(getApplicationContext()).load(file).into(simplegift1);
                simplegift1.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                simplegift.setVisibility(View.GONE);
                totalbeams += 25000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 25000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 10000;
                break;
            case "shark":
                File file111 = new File(cw1.getFilesDir().getPath(), "shark.gif");
                Glide.with(getApplicationContext()).load(file111).into(simplegift1);
                simplegift1.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                simplegift.setVisibility(View.GONE);
                totalbeams += 15000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 15000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 10000;
                break;
            case "dragon":
                File file12 = new File(cw1.getFilesDir().getPath(), "dragon.gif");
                Glide.with(getApplicationContext()).load(file12).into(simplegift1);
                simplegift1.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                simplegift.setVisibility(View.GONE);
                totalbeams += 30000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 30000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 10000;
                break;
            case "ashoka":
                File file13 = new File(cw1.getFilesDir().getPath(), "ashoka.gif");
                Glide.with(getApplicationContext()).load(file13).into(simplegift1);
                simplegift1.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                simplegift.setVisibility(View.GONE);
                totalbeams += 10000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 10000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 10000;
                break;
            case "lux450lion":
                parser.decodeFromAssets("Love.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        simplegift1.setImageDrawable(drawable);
                        simplegift1.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                }, null);
                simplegift1.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                simplegift.setVisibility(View.GONE);
                totalbeams = totalbeams + 450000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 450000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 11000;
                break;
            case "lux700spacefly":
                parser.decodeFromAssets("angel.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        simplegift1.setImageDrawable(drawable);
                        simplegift1.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                }, null);
                simplegift1.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                simplegift.setVisibility(View.GONE);
                totalbeams = totalbeams + 10000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 10000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 13000;
                break;
            case "lux400cruise":
                showluxury("angel.svga", 200000);
                counter = 12000;
                break;
            case "lux3mdferari":
                showluxury("angel.svga", 10000);
                counter = 4000;
                break;
            case "lux7mdprado":
                showluxury("angel.svga", 10000);
                break;
            case "lux5mdmaserati":
                showluxury("angel.svga", 10000);
                break;
            case "lux4mdlamborgini":
                showluxury("angel.svga", 10000);
                break;
            case "lux2mdblueavendator":
                showluxury("blue_avendtador.svga", 10000);
                counter = 12000;
                break;
            case "lux1p9avendator":
                showluxury("angel.svga", 10000);
                counter = 15000;
                break;
            case "lux2p5flyingbike":
                showluxury("angel.svga", 10000);
                counter = 6000;
                break;
            case "lux1p5redgembox":
                showluxury("angel.svga", 10000);
                counter = 11000;
                break;
            case "lux1p7flowers":
                showluxury("angel.svga", 10000);
                counter = 4000;
                break;
            case "lux1p8audi":
                showluxury("angel.svga", 10000);
                counter = 5000;
                break;
            case "lux1mdcommander":
                showluxury("angel.svga", 10000);
                counter = 13000;
                break;
            case "lux1p6porche":
                showluxury("posche.svga", 10000);
                break;
            case "lux800wingking":
                showluxury("wingking.svga", 10000);
                counter = 13000;
                break;
            case "lux750moon_shot":
                parser.decodeFromAssets("Moon_Shot.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        simplegift1.setImageDrawable(drawable);
                        simplegift1.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                }, null);
                simplegift1.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                simplegift.setVisibility(View.GONE);
                totalbeams = totalbeams + 10000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 10000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 13000;
                break;
            case "lux650fly_rocket":
                showluxury("angel.svga", 10000);
                counter = 13000;
                break;
            case "lux600royal_gem":
                parser.decodeFromAssets("angel.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        simplegift1.setImageDrawable(drawable);
                        simplegift1.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                }, null);
                simplegift1.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                simplegift.setVisibility(View.GONE);
                totalbeams = totalbeams + 10000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 10000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 17000;
                break;
            // Any other name is treated as a premium catalogue gift: checkfromlist credits its
            // value and returns the Lottie asset to play.
            default:
                lottigift.setAnimation(checkfromlist(giftname));
                lottigift.playAnimation();
                simplegift.setVisibility(View.GONE);
                lottigift.setVisibility(View.VISIBLE);
                break;
        }
        // A new Handler on the main looper times the display; all three gift queues chain
        // themselves this way.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                animatedlayout.setVisibility(View.GONE);
                giftslist.remove(0);
                if (giftslist.size() > 0)
                    giftsend(giftslist.get(0).getGift(), giftslist.get(0).getSender(), giftslist.get(0).getSendername());
            }
        }, counter);
    }

    /**
     * Shows a level badge for the head of levelanimationslist when its level string contains "@".
     * The number before "@" picks the animation by range; for example "45@x" gives 45, which fails
     * every test up to "< 50" and plays level5.json. Levels of 1000 and above match no range but
     * still keep the layout up for the 2 seconds.
     */
    public void showlevelanimation() {
        if (levelanimationslist.get(0).getLevel().contains("@")) {
            levelanimation.setVisibility(View.VISIBLE);
            int level = Integer.parseInt(levelanimationslist.get(0).getLevel().split("@")[0]);
            txtlevelname.setText(levelanimationslist.get(0).getName());
            txtlevelno.setText("Lv " + level);
            if (level < 10) {
                lottielevel.setAnimation("level1.json");
                lottielevel.playAnimation();
            } else if (level < 20) {
                lottielevel.setAnimation("level2.json");
                lottielevel.playAnimation();
            } else if (level < 30) {
                lottielevel.setAnimation("level3.json");
                lottielevel.playAnimation();
            } else if (level < 40) {
                lottielevel.setAnimation("level4.json");
                lottielevel.playAnimation();
            } else if (level < 50) {
                lottielevel.setAnimation("level5.json");
                lottielevel.playAnimation();
            } else if (level < 60) {
                lottielevel.setAnimation("levelad1.json");
                lottielevel.playAnimation();
            } else if (level < 70) {
                lottielevel.setAnimation("levelad2.json");
                lottielevel.playAnimation();
            } else if (level < 80) {
                lottielevel.setAnimation("levelad3.json");
                lottielevel.playAnimation();
            } else if (level < 90) {
                lottielevel.setAnimation("levelad4.json");
                lottielevel.playAnimation();
            } else if (level < 100) {
                lottielevel.setAnimation("levelad5.json");
                lottielevel.playAnimation();
            } else if (level < 120) {
                lottielevel.setAnimation("levelad6.json");
                lottielevel.playAnimation();
            } else if (level < 130) {
                lottielevel.setAnimation("levelad7.json");
                lottielevel.playAnimation();
            } else if (level < 140) {
                lottielevel.setAnimation("levelad8.json");
                lottielevel.playAnimation();
            } else if (level < 150) {
                lottielevel.setAnimation("levelad9.json");
                lottielevel.playAnimation();
            } else if (level < 160) {
                lottielevel.setAnimation("levelad10.json");
                lottielevel.playAnimation();
            } else if (level < 170) {
                lottielevel.setAnimation("leveladvance1.json");
                lottielevel.playAnimation();
            } else if (level < 180) {
                lottielevel.setAnimation("leveladvance2.json");
                lottielevel.playAnimation();
            } else if (level < 200) {
                lottielevel.setAnimation("leveladvance3.json");
                lottielevel.playAnimation();
            } else if (level < 220) {
                lottielevel.setAnimation("levelcmnd1.json");
                lottielevel.playAnimation();
            } else if (level < 250) {
                lottielevel.setAnimation("levelcmnd2.json");
                lottielevel.playAnimation();
            } else if (level < 280) {
                lottielevel.setAnimation("levelcmnd3.json");
                lottielevel.playAnimation();
            } else if (level < 320) {
                lottielevel.setAnimation("levelelitecmnd2.json");
                lottielevel.playAnimation();
            } else if (level < 360) {
                lottielevel.setAnimation("levelelitecmnd3.json");
                lottielevel.playAnimation();
            } else if (level < 1000) {
                lottielevel.setAnimation("levelmasterglobal.json");
                lottielevel.playAnimation();
            }
            // After 2 seconds any running animation is cancelled, the badge is hidden, the head is
            // removed and the next entry is shown.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (lottielevel.isAnimating())
                        lottielevel.cancelAnimation();
                    levelanimation.setVisibility(View.GONE);
                    levelanimationslist.remove(0);
                    if (levelanimationslist.size() > 0) {
                        showlevelanimation();
                    }
                }
            }, 2000);
        }
    }

    /**
     * Maps gift names to raw sounds: several cute gifts share one rose sound, and the rest have
     * their own. A new MediaPlayer is created on each call.
     */
    private void playgiftsound(String type) {
        MediaPlayer mp = null;
        switch (type) {
            case "sparrow":
                mp = MediaPlayer.create(this, R.raw.bluebird);
                break;
            case "loveicon":
            case "dog":
            case "rose":
            case "birdheart":
            case "hbd":
            case "butterfly":
            case "burgur":
                mp = MediaPlayer.create(this, R.raw.rosesound);
                break;
            case "tuktuk":
                mp = MediaPlayer.create(this, R.raw.rickshawsound);
                break;
            case "gift":
                mp = MediaPlayer.create(this, R.raw.giftboxsound);
                break;
            case "lips":
                mp = MediaPlayer.create(this, R.raw.lipssound);
                break;
            case "money":
                mp = MediaPlayer.create(this, R.raw.coinssound);
                break;
            case "cap":
                mp = MediaPlayer.create(this, R.raw.capsound);
                break;
            case "treasure":
                mp = MediaPlayer.create(this, R.raw.treasuresound);
                break;
            default:
                break;
        }
        mp.start();
    }

    /**
     * Entry point for showing a gift: the sender avatar shows only for the gift name "Topper", and
     * the sender argument is the avatar image URL that Picasso loads.
     */
    public void giftsend(String gift, String sender, String sendername) {
        if (gift.equals("Topper")) {
            senderimg.setVisibility(View.VISIBLE);
        } else {
            senderimg.setVisibility(View.GONE);
        }
        this.sendername.setText(sendername);
        Picasso.get().load(sender).error(R.drawable.talkweereplaceloading).into(senderimg);
        showlocalgift(gift);
    }

    /**
     * Sets singleuseruid before the request, so the panel's actions target this uid even before
     * its data arrives. The reply's records object fills name, avatar, coins, fans, id and a
     * "Verified" label when admintype is not empty; basic and pro users get an animated frame,
     * with the host frame when the type ends with "host".
     */
    private void getuserdata(String uid) {
        singleuseruid = uid;
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "User/getsingleuser.php?uid=" + uid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error = jsonObject.getBoolean("error");
                    JSONObject jsonObject1 = jsonObject.getJSONObject("records");
                    if (!error) {

                        User user = new User(jsonObject1.getString("id"), jsonObject1.getString("firstname"), jsonObject1.getString("lastname"),
                                jsonObject1.getString("image"), jsonObject1.getString("thumb"),
                                jsonObject1.getString("email"), jsonObject1.getString("gender"), jsonObject1.getString("age"),
                                Long.parseLong(jsonObject1.getString("coin")), jsonObject1.getString("uniqid"), jsonObject1.getString("type"),
                                jsonObject1.getString("country"), jsonObject1.getString("onlinestatus"), uid, jsonObject1.getLong("level"), jsonObject1.getLong("limit"));
                        txtdimonds.setText("--");
                        viewername.setText(user.getUsername());
                        Picasso.get().load(user.getPhoto()).error(R.drawable.talkweereplaceloading).into(viewerimg);
                        txtgems.setText("" + prettyCount(user.getCoin()));
                        if (jsonObject1.has("fanscount")) {
                            txtfans.setText(jsonObject1.getString("fanscount"));
                        }
                        uniqueid.setText("ID: " + user.getUniqid());
                        singleuserimg = user.getThumb();
                        selectedvieweruid = user.getFirebaseid();
                        if (!jsonObject1.getString("admintype").equals("")) {
                            txtverified.setText("Verified " + jsonObject1.getString("admintype"));
                            txtverified.setVisibility(View.VISIBLE);
                        } else {
                            txtverified.setVisibility(View.GONE);
                        }
                        // Choice of frame, for example a type starting with "pro" and ending with
                        // "host" gets hostview.svga, and a "basic" type without that ending gets
                        // vipframe.svga.
                        if (user.getType().startsWith("basic") || user.getType().startsWith("pro")) {
                            svgaimg.setVisibility(View.VISIBLE);
                            if (user.getType().endsWith("host")) {
                                parser.decodeFromAssets("hostview.svga", new SVGAParser.ParseCompletion() {
                                    @Override
                                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                                        SVGADrawable drawable = new SVGADrawable(videoItem);
                                        svgaimg.setImageDrawable(drawable);
                                        svgaimg.startAnimation();
                                    }

                                    @Override
                                    public void onError() {

                                    }
                                }, null);
                            } else {
                                parser.decodeFromAssets("vipframe.svga", new SVGAParser.ParseCompletion() {
                                    @Override
                                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                                        SVGADrawable drawable = new SVGADrawable(videoItem);
                                        svgaimg.setImageDrawable(drawable);
                                        svgaimg.startAnimation();
                                    }

                                    @Override
                                    public void onError() {

                                    }
                                }, null);
                            }
                        } else {
                            svgaimg.setVisibility(View.GONE);
                        }
                        // The follow label follows the server's friend flag, which decides whether
                        // btnfollow sends a request.
                        if (user.getIsfriend()) {
                            btnfollow.setText("Following");
                        } else {
                            btnfollow.setText("Follow");
                        }

                    } else {
                        Toast.makeText(LiveStreamingActivity.this, "No Data Found Against this user", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Toast.makeText(LiveStreamingActivity.this, "Json" + ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Back closes the open panel in a fixed order: profile, waiting list, viewers, gifts. Only
     * when none is open does it ask to end the stream.
     */
    @Override
    public void onBackPressed() {
        if (lrnsingleuser.getVisibility() == View.VISIBLE) {
            lrnsingleuser.setVisibility(View.GONE);
        } else if (lrnwaiting.getVisibility() == View.VISIBLE) {
            lrnwaiting.setVisibility(View.GONE);
        } else if (lrnviewers.getVisibility() == View.VISIBLE) {
            lrnviewers.setVisibility(View.GONE);
        } else if (lrngifts.getVisibility() == View.VISIBLE) {
            lrngifts.setVisibility(View.GONE);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(LiveStreamingActivity.this);
            builder.setTitle("Confirm");
            builder.setMessage("Are you sure you want to exit?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    end(false);
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Reports the final earnings with a GET carrying earn, stream id and host uid, behind a dialog
     * the user cannot cancel. Any JSON reply dismisses it: b true restarts at SplashActivity with
     * NEW_TASK and CLEAR_TASK, which empties the back stack, and b false finishes this screen. A
     * malformed reply or a network error dismisses the dialog and leaves the screen open.
     */
    public void endlive(boolean b) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Ending Live....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "Singlelive/endlive.php?earn=" + totalbeams +
                "&id=" + stmid + "&uid=" + FirebaseAuth.getInstance().getCurrentUser().getUid();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error = jsonObject.getBoolean("error");
                    progressDialog.dismiss();
                    if (b) {
                        Intent i = new Intent(LiveStreamingActivity.this, SplashActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else {
                        finish();
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(LiveStreamingActivity.this, "Json" + ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Shuts the stream down: clears KickOut and mute for this host and the stream's call,
     * comments, viewers and gift nodes, leaves the channel, then sends endlive, which finishes or
     * restarts when it replies. Both timers are cancelled, and onDestroy cancels timer again
     * later.
     */
    public void end(boolean b) {
        myRef.child("KickOut").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).removeValue();
        myRef.child("mute").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).removeValue();
        myRef.child("usercall").child(streamID_1).removeValue();
        myRef.child("livecomments").child(streamID_1).removeValue();
        myRef.child("Viewers").child(streamID_1).removeValue();
        myRef.child("gifts").child(streamID_1).removeValue();
        myRef.child("luxurygifts").child(streamID_1).removeValue();
        leaveChannel();
        endlive(b);
        if (rebottimer != null) {
            rebottimer.cancel();
            rebottimer.purge();
        }
        if(timer!=null){
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * Sets up the engine as a live broadcaster, starts the local preview, joins streamID_1 with a
     * null token and a random uid, and registers the stream with the backend using that uid.
     * Removal of UserLives, comments, viewers and gifts is armed with onDisconnect, so the
     * database server removes them if this client drops without calling end().
     */
    private void setChannelProfile() {
        mRtcEngine.setChannelProfile(io.agora.rtc2.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        mRtcEngine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
        /*Setup local video configuration*/
        setupLocalVideo1();
        int UID = (new Random()).nextInt();
        mRtcEngine.joinChannel(null, streamID_1, "Extra Optional Data", UID);
        creatstream(token, UID);
        lrnloading.setVisibility(View.GONE);
        agorauid = UID;
        OnDisconnect userlivedisconnect = myRef.child("UserLives").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).onDisconnect();
        OnDisconnect commentsdisconnect = myRef.child("livecomments").child(streamID_1).onDisconnect();
        OnDisconnect viewersdisconnect = myRef.child("Viewers").child(streamID_1).onDisconnect();
        OnDisconnect giftsdisconnect = myRef.child("gifts").child(streamID_1).onDisconnect();
        userlivedisconnect.removeValue();
        commentsdisconnect.removeValue();
        viewersdisconnect.removeValue();
        giftsdisconnect.removeValue();
    }

    /**
     * Same as setupLocalVideo, except that the container and SurfaceView are kept in fields.
     */
    private void setupLocalVideo1() {
        // Enable the video module.
        mRtcEngine.enableVideo();
        mLocalContainer = findViewById(R.id.local_video_view_container);
        // Call CreateRendererView to create a SurfaceView object and add it as a child to the FrameLayout.
        mLocalView = RtcEngine.CreateRendererView(getBaseContext());
        mLocalView.setZOrderMediaOverlay(true);
        mLocalContainer.addView(mLocalView);
        // Pass the SurfaceView object to Agora so that it renders the local video.
        mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
    }


    /**
     * Cancels the progress timer and releases all seven stored listeners with their references,
     * then destroys the engine. Each ref and listener field must have been assigned in onCreate
     * before this runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        timer.purge();
        timer = null;
        callsRef.removeEventListener(callsListener);
        adminBlockRef.removeEventListener(adminBlockListener);
        commentsRef.removeEventListener(commentsListener);
        starRef.removeEventListener(starListener);
        viewersRef.removeEventListener(viewersListener);
        giftsRef.removeEventListener(giftsListener);
        luxuryRef.removeEventListener(luxuryListener);
        RtcEngine.destroy();
    }

    /**
     * When the permission is missing, asks for both requested permissions and returns false, so
     * the caller has to wait for the permission result; otherwise returns true.
     */
    private boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Creates the engine with the app id and the handler below, then joins at once through
     * setChannelProfile. Any exception is only logged, and the loading layout then stays visible
     * because only a completed setChannelProfile hides it.
     */
    private void initializeEngine() {
        try {
            mRtcEngine = RtcEngine.create(getBaseContext(), Constants.liveappid, mRtcEventHandler);
            setChannelProfile();
        } catch (Exception e) {
            Log.e("agora error", Log.getStackTraceString(e));
        }
    }

    /**
     * Loads viewer records for startboting from the backend with a 5-second timeout. Each record
     * becomes a Viewer from uid, thumb, type and first name; the list is shuffled and the bot
     * timer starts. An error reply shows a toast and starts nothing.
     */
    public void fetchrebots() {
        rebots = new ArrayList<>();
        rebotspush = new ArrayList<>();
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "User/getrebotsusers.php?uid=" + FirebaseAuth.getInstance().getCurrentUser().getUid();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error = jsonObject.getBoolean("error");
                    if (!error) {
                        JSONArray jsonArray = jsonObject.getJSONObject("records").getJSONArray("records");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jb = jsonArray.getJSONObject(i);
                            rebots.add(new Viewer(jb.getString("uid"), jb.getString("thumb"), jb.getString("type"), jb.getString("firstname")));
                        }
                        Collections.shuffle(rebots);
                        startboting();
                    } else {
                        Toast.makeText(LiveStreamingActivity.this, "No Record Found For this user", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    Toast.makeText(LiveStreamingActivity.this, "Json" + ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Every 15 seconds after a 5-second delay, on the UI thread, one entry from rebots gets a
     * "Joined This live Stream" comment and a pushed entry under Viewers/streamID_1. Every second
     * tick the oldest pushed entry gets a "Left This live Stream" comment and its node is removed
     * by the push key stored in its photo field.
     */
    public void startboting() {
        rebottimer = new Timer();
        rebottimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        leaveticks = leaveticks + 1;
                        if (rebotindex < rebots.size()) {
                            Comment comment = new Comment();
                            comment.setName(rebots.get(rebotindex).getName());
                            comment.setLevel("1@" + rebots.get(rebotindex).getType());
                            comment.setComment("Joined This live Stream");
                            comment.setId(rebots.get(rebotindex).getId());
                            myRef.child("livecomments").child(streamID_1).push().setValue(comment);
                            // push().getKey() creates the key locally, so the same key can be
                            // written now and removed later without waiting for the server.
                            String id = myRef.child("Viewers").child(streamID_1).push().getKey();
                            myRef.child("Viewers").child(streamID_1).child(id).setValue(rebots.get(rebotindex));
                            Viewer viewer = rebots.get(rebotindex);
                            // the push key is kept in the photo field so the entry can be removed later
                            viewer.setPhoto(id);
                            rebotspush.add(viewer);
                            rebotindex = rebotindex + 1;
                        } else {
                            rebotindex = 0;
                        }

                        if (leaveticks >= 3) {
                            leaveticks = 1;
                            if (rebotspush.size() > 0) {
                                Comment comment = new Comment();
                                comment.setName(rebotspush.get(0).getName());
                                comment.setLevel("1@" + rebotspush.get(0).getType());
                                comment.setComment("Left This live Stream");
                                comment.setId(rebotspush.get(0).getId());
                                myRef.child("livecomments").child(streamID_1).push().setValue(comment);
                                myRef.child("Viewers").child(streamID_1).child(rebotspush.get(0).getPhoto()).removeValue();
                                rebotspush.remove(0);
                            }
                        }
                    }
                });
            }
        }, 5000, 15000);
    }

    /**
     * Agora calls these on its own thread, not the UI thread. Join, user and error events are only
     * logged.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(String s, int i, int i1) {
            Log.e("join", "agora join" + i);
        }

        @Override
        public void onUserJoined(int i, int i1) {
            Log.e("joined", "agora join" + i1);
        }

        @Override
        public void onUserOffline(int i, int i1) {
            Log.e("offline", "agora join" + i1);
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            Log.e("connection", "agora join");
            // the engine calls back on its own thread; end() shows a dialog, so it runs on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    end(false);
                }
            });
            // These removals run on the engine thread right after end() is posted, so they can
            // happen before end() runs; end() removes the same nodes again.
            myRef.child("gifts").child(streamID_1).removeValue();
            myRef.child("livecomments").child(streamID_1).removeValue();
            myRef.child("Viewers").child(streamID_1).removeValue();
        }

        @Override
        public void onConnectionBanned() {
            super.onConnectionBanned();
            Log.e("bann", "agora join");
        }

        @Override
        public void onError(int i) {
            super.onError(i);
            Log.e("eror", "agora error" + i);
        }
    };

    boolean isnotfirst = false;
    /**
     * Default "a" means no custom cover image; onCreate replaces it with the intent extra.
     */
    String imgpath = "a";
    String title = "";
    /**
     * True by default, so filter levels apply to smoothness until the brightness tab is chosen.
     */
    boolean issmothness = true;
    /**
     * Last state the auto filter button applied: false means the next click turns it on.
     */
    boolean isautoon = false;
    /**
     * False until the first luxury snapshot has arrived and been skipped; after that every
     * snapshot is queued.
     */
    boolean isluxnotfirst = false;
}
