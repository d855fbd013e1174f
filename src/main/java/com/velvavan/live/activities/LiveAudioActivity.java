/*
 * Runs the host side of an audio live room. It joins the voice channel as broadcaster, registers
 * the stream with the app server, takes seat zero for the host, and then reacts to Realtime
 * Database nodes keyed by streamID_1 for comments, viewers, seat requests and gifts. Each feed
 * appends to an in-memory queue whose head is shown by a timed animation; that animation removes
 * the head and starts the next. Gift handlers add to totalbeams, which a 30-second heartbeat
 * reports to the server. end() clears the room's nodes and reports the final total, and onDestroy
 * detaches every listener and timer.
 */
package com.velvavan.live.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.velvavan.live.Adapter.AdapterSeat;
import com.velvavan.live.Adapter.CommentAdapter;
import com.velvavan.live.Adapter.GiftingAdapter;
import com.velvavan.live.Adapter.ViewerAdapter;
import com.velvavan.live.Adapter.Viewerslistadapter;
import com.velvavan.live.Interface.AGEventHandler;
import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.Comment;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.Modal.Gift;
import com.velvavan.live.Modal.GiftModal;
import com.velvavan.live.Modal.Gifting;
import com.velvavan.live.Modal.User;
import com.velvavan.live.Modal.Viewer;
import com.velvavan.live.Modal.Viewer1;
import com.velvavan.live.R;
import com.velvavan.live.Services.MySingleton;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtc2.IRtcEngineEventHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Host screen that also acts as the voice engine's event handler and the seat grid's click
 * listener. Most of the work is shared through fields. Database listeners fill the lists, timed
 * animation chains drain them from index 0, and totalbeams collects every gift value so updatelive
 * and endlive can report it. Timer tasks always hop to the main thread before they touch this
 * state.
 */
public class LiveAudioActivity extends BaseActivity  implements AGEventHandler, AdapterSeat.OnSeatClickListener {
    /**
     * Seat key held by the host, set to "seat0" in joinroom. onSeatClick compares against it, so
     * tapping the host's own tile never opens the remove-from-seat dialog.
     */
    String hostseat;
    EditText txtcmnt;
    TextView uniqueid,txtdimondsend;
    /**
     * Drives the on-screen elapsed clock. clocktask is scheduled every 1000 ms only after
     * creatstream succeeds, and end or onDestroy cancel it.
     */
    Timer clocktimer;
    TimerTask clocktask;
    /**
     * Created in onCreate on the main thread, so runnables posted from clocktask's timer thread
     * run where views may be changed.
     */
    Handler handler;
    TextView txtgems,txtdimonds;
    TextView txtfans,txtfansend;
    TextView txtgemsend;
    /**
     * Holds the most recently built popup from CheckSeats or showreplydialog. Their button
     * callbacks dismiss through this field rather than a local, so it must point at the dialog
     * whose buttons were pressed.
     */
    AlertDialog alertDialog;
    ImageView sendcmnt,closepage,option,talentimg,closebroad,closewaitinglist,viewershow;
    ImageView close,userimg,button,button1,btnmute;
    /**
     * Alphabet for getRandomString: ten digits plus the 26 lowercase letters, giving 36 equally
     * likely choices per position.
     */
    private static final String ALLOWED_CHARACTERS ="0123456789qwertyuiopasdfghjklzxcvbnm";
    /**
     * Root of the Realtime Database. Room-scoped nodes sit under a segment equal to streamID_1,
     * while moderation nodes (KickOut, Blocked, mute, byadminblock) sit under the host's auth uid.
     */
    DatabaseReference myRef;
    RecyclerView recyclerView,viewers;
    TextView viewername,txttalentname;
    TextView btnfollow,btnblockmsg,btnkick,viewercoin,txtblock;
    TextView beanmsend;
    TextView viewersendcount,txtviewerscount,txtadmintype,txtverified, txtcount;
    TextView totaltime,talntcoins;
    RelativeLayout lrnstar,lrnsingleuser,lrngifts;
    ArrayList<Comment> admins;
    int agorauid = 0;
    LinearLayout lrnloading;
    Viewerslistadapter usersAdapter;
    ProgressBar progressbargifting;
    ImageView closegiftingclose,mute;
    /**
     * selectedvieweruid is replaced by the Firebase id of each profile loaded in getuserdata; it
     * starts as a fixed placeholder string.
     */
    String type,selectedvieweruid="sd";
    RecyclerView recylerviewerslist,recylergifting;
    TextView txtlevelname,txtstar,txtluxuryname,txtsupername, txtlevelno;
    /**
     * send() posts its notification JSON to this path on the app server's base URL, declaring the
     * JSON content type in getHeaders.
     */
    private final String FCM_API = Constants.getBaseURL() + "fcm/send";
    GiftingAdapter giftingAdapter;
    private final String contentType = "application/json";
    RelativeLayout lrnviewers,lrnend,animationView, rladmintype,luxuryanimatedlayout;
    CommentAdapter commentAdapter;
    SVGAImageView svgaimg;
    LinearLayout animatedlayout;
    /**
     * Full profiles of the current viewers, refilled by getviewerslist for the viewer list panel.
     * uploadblock also clears it when the block request returns.
     */
    ArrayList<User> users = new ArrayList<>();
    TextView sendername;
    SeekBar starseekbar;
    ImageView btnsharelive, closeviewerlist;
    LinearLayout levelanimation, lrnlevels;
    ViewerAdapter viewerAdapter;
    LottieAnimationView lottieAnimationView,lottigift,lottielevel;
    GifImageView simplegift;
    SVGAImageView simplegift1;
    String run;
    CircleImageView senderimg,viewerimg,imgsuper,imgluxury;
    ProgressDialog progressDialog;
    /**
     * streamID_1 is "audiomanolivelive" followed by the host uid, and it serves as both the voice
     * channel name and the database key for this room. stmid is the server's stream id and stays
     * null until creatstream's success response. updatelive, endlive and the share text append it
     * to what they send.
     */
    String stmid,streamID_1,SeatsName,Clickedseat;
    ProgressBar progressbarviewers;
    /**
     * viewerslist mirrors the Viewersmulti children, with one entry per distinct id. superviewers
     * is a queue of VIP or staff arrivals; animforsuper removes index 0 when each banner ends.
     */
    ArrayList<Viewer> viewerslist, superviewers = new ArrayList<>();
    /**
     * comments backs the chat list, and index 0 is a local greeting, so chat clicks treat position
     * 0 specially. levelanimationslist queues join messages from users above level 1 for
     * showlevelanimation.
     */
    ArrayList<Comment> comments,levelanimationslist;
    /**
     * Queues of gifts waiting to be animated: giftslist for this room's gifts and luxrygiftslist
     * for the luxury feed. In each queue, index 0 is the item on screen, and it is removed when
     * its timer ends.
     */
    ArrayList<Gift> giftslist,luxrygiftslist;
    /**
     * singleuseruid is the viewer that kick, block, comment mute and follow act on; getuserdata
     * and CheckSeats set it. singleuserimg keeps that viewer's thumbnail.
     */
    String singleuseruid="",singleuserimg = "";
    /**
     * totalbeams starts at the host's coin balance in onCreate, and every gift handler adds its
     * value. The earn figure sent by updatelive and endlive is therefore the starting balance plus
     * gifts received. Example: a balance of 1000 plus one "sparrow" (230) reports earn=1230.
     */
    long maxuser = 1,totalbeams = 0;
    /**
     * Token extra from the launching intent, forwarded by creatstream to the server as the token
     * form field.
     */
    String token;
    // the database listeners this screen registers, each with its reference, removed in onDestroy
    Query seatsRef, adminBlockRef, commentsRef, viewersRef, callRequestsRef, giftsRef, luxuryRef;
    ChildEventListener seatsListener, viewersListener;
    ValueEventListener adminBlockListener, commentsListener, callRequestsListener, giftsListener, luxuryListener;

    /**
     * One SVGA parser is shared by every asset decode in this class. Decodes complete through
     * callbacks, so a drawable is attached after its view has already been made visible.
     */
    SVGAParser parser;
    /**
     * Per-sender gifting totals for the gifters panel, rebuilt from scratch by getgiftinglist
     * every time the panel opens.
     */
    ArrayList<Gifting> giftings = new ArrayList<>();
    /**
     * Catalog filled by inigiftlist and searched by display name in checkfromlist, for any gift
     * name that the switch in showlocalgift does not list.
     */
    ArrayList<GiftModal> PremiumGifts = new ArrayList<>();
    AdapterSeat adapterSeat;
    boolean flag;
    /**
     * count is the number of seconds since the stream was created, advanced by clocktask on the
     * main thread.
     */
    long staramnt = 0, count = 0;
    boolean isnotfirst = false;
    boolean hasEnteredRoom = true;
    /**
     * Stays false until the luxury listener has received its first snapshot, which is ignored so
     * the last luxury gift already stored is not replayed when the host enters.
     */
    boolean isluxnotfirst = false;


   /**
    * Heartbeat timer, scheduled in creatstream with a 30000 ms delay and period and cancelled by
    * end and onDestroy.
    */
   Timer timer = new Timer();
   /**
    * Timer tasks run on the timer's own thread. The task therefore posts to the main thread before
    * updatelive reads viewerslist, which only the main-thread database callbacks change.
    */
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
     * Heartbeat sent every 30 seconds, with all of its data in the query string. Example:
     * totalbeams 1230, stmid "57" and three entries in viewerslist give
     * updatetime.php?earn=1230&id=57&viewers=3. Network failures are only logged. A reply that is
     * not JSON, or has no boolean error field, produces a toast.
     */
    private void updatelive() {
        // Reuses the app-wide request queue from MySingleton instead of creating one per call.
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL()+"Singlelive/updatetime.php?earn="+ totalbeams+"&id="+stmid+"&viewers="+viewerslist.size();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            boolean error = jsonResponse.getBoolean("error");
                        } catch (JSONException e) {
                            Toast.makeText(LiveAudioActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
            // No form fields are added; the heartbeat's data travels entirely in the URL.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                return params;
            }
        };

        // Each attempt may take up to 20000 ms before Volley retries with its default retry count
        // and backoff multiplier. Every request in this class uses the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,

                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        //adding the string request to request queue
        requestQueue.add(stringRequest);
    }
    /**
     * Shortens a count with a one-decimal suffix once it reaches 1000. Examples: 1500 becomes
     * "1.5k", 12345 becomes "12.3k" and 2500000 becomes "2.5M". Smaller values are printed whole,
     * such as 999.
     */
    public String prettyCount(Number number) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = number.longValue();
        // value is the number of digits minus one. For 0, log10 gives negative infinity and the
        // int cast yields Integer.MIN_VALUE. For negative input it gives NaN, which casts to 0.
        // Both cases fall to the whole-number branch.
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        // base picks the thousands group: 1500 has value 3 and base 1, which selects "k". A long
        // has at most 19 digits, so value is at most 18, base at most 6, and the length check
        // always passes. suffix[0] is never reached, because value >= 3 implies base >= 1.
        if (value >= 3 && base < suffix.length) {
            // Divides by 10 to the power base*3 and keeps one decimal. Example: 12345 / 1000 =
            // 12.345, formatted as "12.3" plus "k".
            return new DecimalFormat("#0.0").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            // Reached for values below 1000 and for zero or negative input; -5000 prints as
            // "-5,000" with grouping.
            return new DecimalFormat("#,##0").format(numValue);
        }
    }
    /**
     * Setup order matters. streamID_1 must exist before setNameAllSeats, the seat adapter and
     * joinroom, which are all keyed by it. imgpath and title must be read before joinroom, because
     * creatstream's form fields read them. The lists must be created before the database listeners
     * near the end are attached. The method ends by announcing the room through send.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_audio);
        parser = new SVGAParser(this);
        handler = new Handler();
        clocktimer = new Timer();
        // Counts up one second per tick and renders zero-padded time. Example: count 125 gives min
        // 2 and sec 5, shown as "02 : 05". From 3600 onward, the hours branch adds a padded hour
        // value in front.
        clocktask = new TimerTask() {
            @Override
            public void run() {

                handler.post(new Runnable() {
                    public void run() {
                        // count is changed only inside this posted runnable, so every increment
                        // happens on the main thread.
                        count++;
                        Long hr = count / 3600;
                        long min = (count % 3600) / 60;
                        long sec = count % 60;
                        String minute, second;
                        minute = "" + min;
                        second = "" + sec;
                        if (min < 10) {
                            minute = "0" + min;
                        }
                        if (sec < 10) {
                            second = "0" + sec;
                        }
                        if (hr > 0) {
                            String hours;
                            hours = "" + hr;
                            if (hr < 10) {
                                hours = "0" + hr;
                            }
                            txtcount.setText(hours + " :  : " + minute + " : " + second);
                        } else {
                            txtcount.setText(minute + " : " + second);
                        }
                    }
                });

            }
        };
        // Keeps the display on while this activity is in front, so the screen does not sleep
        // during the broadcast.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Read before joinroom runs, because creatstream's request sends the cover image and title
        // taken from these fields.
        imgpath = getIntent().getStringExtra("imgpath");
        title = getIntent().getStringExtra("title");
        FirebaseApp.initializeApp(this);
        myRef = FirebaseDatabase.getInstance().getReference();
        // Precondition: a Firebase user must be signed in, because getCurrentUser() is
        // dereferenced here and in most handlers below.
        streamID_1="audiomanolivelive" + FirebaseAuth.getInstance().getCurrentUser().getUid();


        btnmute = findViewById(R.id.btnmute);
        // Attaches the seat child listener now that streamID_1 is known; the reference is kept so
        // onDestroy can remove it.
        setNameAllSeats();
        RecyclerView seatRecycler = findViewById(R.id.seat_recycler);
        seatRecycler.setHasFixedSize(true);
        final int numberOfCol = 5;
        // Five seat tiles per row. The adapter receives this activity as its OnSeatClickListener,
        // along with the stream key.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, numberOfCol,GridLayoutManager.VERTICAL,false);
        adapterSeat = new AdapterSeat(LiveAudioActivity.this,this,streamID_1);
        seatRecycler.setLayoutManager(layoutManager);
        adapterSeat.notifyDataSetChanged();
        token = getIntent().getStringExtra("token");
        // Joins the voice channel, registers the stream with the server and writes the host into
        // seat0, all before the adapter is attached.
        joinroom();
        seatRecycler.setAdapter(adapterSeat);

        // Must run before any gift arrives, since showlocalgift's default branch looks names up in
        // PremiumGifts.
        inigiftlist();
        txtverified = findViewById(R.id.txtverified);
        svgaimg = findViewById(R.id.svgaimg);

        txtlevelname = findViewById(R.id.txtlevelname);
        txtlevelno = findViewById(R.id.txtlevelno);
        levelanimation = findViewById(R.id.levelanimation);
        lottielevel = findViewById(R.id.lottielevel);
        lrnlevels = findViewById(R.id.lrnlevel);

        txtcount = findViewById(R.id.txtcountdown);

        lrnloading = findViewById(R.id.lrnloading);
        progressbargifting = findViewById(R.id.progiftingprogress);
        closegiftingclose = findViewById(R.id.closegifting);
        lrngifts = findViewById(R.id.lrngifts);
        recylergifting = findViewById(R.id.recylergifting);
        lrnstar = findViewById(R.id.lrnstar);
        viewershow = findViewById(R.id.viewershow);
        progressbarviewers = findViewById(R.id.progressbarviewers);
        recylerviewerslist = findViewById(R.id.recylerviewerslist);
        closeviewerlist = findViewById(R.id.closeviewers);
        closewaitinglist = findViewById(R.id.closewaitinglist);
        lrnviewers = findViewById(R.id.lrnviewers);
        lrnend = findViewById(R.id.lrnend);
        txtadmintype = findViewById(R.id.txtadmintype);
        rladmintype = findViewById(R.id.admintype);
        closepage = findViewById(R.id.closepage);
        lottieAnimationView = findViewById(R.id.lottielayout);
        txtsupername = findViewById(R.id.txtsupername);
        starseekbar = findViewById(R.id.ageseekbar);
        starseekbar.setEnabled(false);
        txtstar = findViewById(R.id.txtstar);
        btnsharelive = findViewById(R.id.btnsharelive);
        imgsuper = findViewById(R.id.superuserimg);
        imgluxury = findViewById(R.id.luxuryuserimg);
        txtluxuryname = findViewById(R.id.txtluxuryname);
        animationView = findViewById(R.id.premim);
        levelanimationslist = new ArrayList<>();
        giftslist = new ArrayList<>();
        luxrygiftslist = new ArrayList<>();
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
        // The host's avatar in the summary area; a failed load shows the placeholder drawable.
        Picasso.get().load(Constants.user.getThumb()).error(R.drawable.talkweereplaceloading).into(userimg);
        // Both the gem and diamond labels show the host's coin balance at entry.
        txtgemsend.setText("" + Constants.user.getCoin());

        txtdimondsend.setText("" + Constants.user.getCoin());
        // Seeding totalbeams with the current balance keeps later additions and
        // Constants.user.setCoin in step. The in-memory balance and the reported earn figure then
        // move together.
        totalbeams = Constants.user.getCoin();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrnsingleuser.setVisibility(View.GONE);
            }
        });
        mute = findViewById(R.id.mute);

        talentimg = findViewById(R.id.talentimg);
        txttalentname = findViewById(R.id.talentname);
        txtviewerscount = findViewById(R.id.talentviewers);
        closebroad = findViewById(R.id.closebroad);
        // Shows the running total compactly, for example 25300 as "25.3k"; gift handlers refresh
        // it after each addition.
        talntcoins.setText("" + prettyCount(Constants.user.getCoin()));
        txttalentname.setText(Constants.user.getFirstname());
        Picasso.get().load(Constants.user.getThumb()).error(R.drawable.call).into(talentimg);
        recylerviewerslist.setLayoutManager(new LinearLayoutManager(this));

        // Item clicks in the viewer-profile list have no effect; the adapter only displays users.
        usersAdapter = new Viewerslistadapter(LiveAudioActivity.this, users, new ItemClickListener1() {
            @Override
            public void onPositionClicked(View view, int position) {

            }

            @Override
            public void onLongClicked(int position) {
            }
        });
        recylerviewerslist.setAdapter(usersAdapter);

        recylergifting.setLayoutManager(new LinearLayoutManager(this));

        // Ranking list of gifters. It is bound to giftings, which getgiftinglist rebuilds and
        // sorts before notifying.
        giftingAdapter = new GiftingAdapter(LiveAudioActivity.this, giftings, new ItemClickListener1() {
            @Override
            public void onPositionClicked(View view, int position) {

            }

            @Override
            public void onLongClicked(int position) {


            }
        });
        recylergifting.setAdapter(giftingAdapter);
        // Writes a "k" marker under KickOut, keyed by host uid and then the selected viewer's uid.
        // end() deletes the host's whole KickOut branch when the stream closes.
        btnkick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myRef.child("KickOut").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(singleuseruid).setValue("k");
            }
        });
        closegiftingclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrngifts.setVisibility(View.GONE);
            }
        });
        // Tapping the total opens the gifters panel and reloads its ranking every time.
        talntcoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrngifts.setVisibility(View.VISIBLE);
                getgiftinglist();
            }
        });

        closeviewerlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrnviewers.setVisibility(View.GONE);
            }
        });

        closepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // After confirmation, a permanent block does two things: it writes a marker under
        // Blocked/hostUid/viewerUid, and it reports the block to the server through uploadblock.
        // The toast and panel close happen immediately, without waiting for the server's reply.
        txtblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert=new AlertDialog.Builder(LiveAudioActivity.this);
                alert.setTitle("Confirm");
                alert.setMessage("Are you sure you want Permanent block this account");
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        myRef.child("Blocked").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(singleuseruid).setValue("k");
                        // Both ids travel in the query string; uploadblock only issues the GET and
                        // handles the reply.
                        String url= Constants.getBaseURL()+"Block/blockuser.php?uid="+FirebaseAuth.getInstance().getCurrentUser().getUid()+"&buid="+singleuseruid;
                        uploadblock(url);
                        Toast.makeText(LiveAudioActivity.this, "this user is block now", Toast.LENGTH_SHORT).show();
                        lrnsingleuser.setVisibility(View.GONE);


                        dialog.dismiss();

                    }
                });
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                    }
                });

                alert.create().show();
            }
        });

        // Toggles comment muting for the selected viewer with one read. An existing mute entry is
        // deleted; an absent one is written as "m". end() later drops the host's entire mute
        // branch.
        btnblockmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myRef.child("mute").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(singleuseruid).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getValue()!=null){
                            myRef.child("mute").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(singleuseruid).removeValue();
                            Toast.makeText(LiveAudioActivity.this, "Commenting is unblock now", Toast.LENGTH_SHORT).show();

                        }
                        else {

                            myRef.child("mute").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(singleuseruid).setValue("m");
                            Toast.makeText(LiveAudioActivity.this, "Commenting is block now", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }
        });

        // Sends a friend request only while the label reads "Follow". The label is set from the
        // profile's isfriend flag in getuserdata and is not changed here.
        btnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnfollow.getText().equals("Follow")) {
                    setfriendrequest(singleuseruid);
                }

            }
        });

        // The shared text embeds a link built from seven random characters followed by stmid. The
        // random prefix comes from getRandomString and changes with every share.
        btnsharelive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String shareBody = "You are invited by " + Constants.user.getUsername() + " to join his live streaming on Vigo Live Stream join by using this link https://live.example/?id=" + getRandomString(7) + stmid;
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Vigo Live Stream");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share Vigo Live Stream"));
            }
        });
        // Ending from the header button takes the same confirm-then-end(false) path as the back
        // button.
        closebroad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert=new AlertDialog.Builder(LiveAudioActivity.this);
                alert.setTitle("Confirm");
                alert.setMessage("Are you sure you want to exit?");
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {


                        end(false);
                        dialog.dismiss();

                    }
                });
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                    }
                });

                alert.create().show();
            }
        });
        // The size check is required: getviewerslist reads index 0 to start its comma-joined id
        // list.
        viewershow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

// adding one comment in front of everyone
        Comment comment = new Comment();
        // This greeting exists only in the local list and is never written to the database. It
        // occupies index 0, which the click handler below checks.
        comment.setComment("Great to see you here.");
        comment.setLevel("1");
        comment.setName("Vigo Live Stream");
        comments.add(comment);

        commentAdapter = new CommentAdapter(LiveAudioActivity.this, comments, new ItemClickListener1() {
            @Override
            public void onPositionClicked(View view, int position) {
                // Index 0 is the local greeting, which has no sender id to open, so it only shows
                // a notice. Every other row opens the reply and profile dialog.
                if (position == 0) {
                    Toast.makeText(LiveAudioActivity.this, "This is auto Generated Text for every live", Toast.LENGTH_SHORT).show();
                } else {
                    showreplydialog(position);
                }
            }

            @Override
            public void onLongClicked(int position) {

            }
        });

        // implementing the recyclerview
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(commentAdapter);


        viewers.hasFixedSize();
        viewers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Tapping a viewer avatar opens the profile panel and loads that viewer, which also makes
        // them the target of kick, block and mute.
        viewerAdapter = new ViewerAdapter(LiveAudioActivity.this, viewerslist, new ItemClickListener1() {
            @Override
            public void onPositionClicked(View view, int position) {
                getsingleuser(viewerslist.get(position).getId());
            }

            @Override
            public void onLongClicked(int position) {

            }
        });

        viewers.setAdapter(viewerAdapter);
        // Any value appearing under byadminblock for the host's uid ends the stream with isbyblock
        // true. endlive then restarts the app at SplashActivity instead of just finishing.
        adminBlockRef = myRef.child("byadminblock").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        adminBlockListener = adminBlockRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    end(true);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // limitToLast(1) means each delivery contains only the newest comment key. The handler
        // therefore appends one comment per change, including the last stored comment when the
        // listener first attaches.
        commentsRef = myRef.child("livecomments").child(streamID_1).orderByKey().limitToLast(1);
        commentsListener = commentsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {

                    // Each delivered child is deserialized into Comment and appended as is; the
                    // chat list grows by one per new key.
                    Comment comment = dataSnapshot.getValue(Comment.class);
                    comments.add(comment);
                    // Level strings carry the numeric level before an "@". Join messages from
                    // anyone whose level part is not "1" are queued for the level banner.
                    if (comment.getLevel().split("@")[0] != null) {
                        if (comment.getComment().equals("Joined This live Stream")) {
                            if (!comment.getLevel().split("@")[0].equals("1")) {
                                levelanimationslist.add(comment);
                            }
                        }
                    }

                }
                commentAdapter.notifyDataSetChanged();
                // Scrolling to comments.size() aims at the end of the list, so the newest message
                // is visible.
                recyclerView.smoothScrollToPosition(comments.size());

                // A banner already on screen picks up the new entry through its own 2000 ms chain.
                // A new chain starts only when the banner view is hidden.
                if (levelanimation.getVisibility() == View.GONE) {
                    if (levelanimationslist.size() > 0) {
                        showlevelanimation();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        sendcmnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored. Host comments are tagged with level "Host" and the host
                // uid and then pushed. They reach the chat list only when the comments listener
                // delivers them back.
                if (!TextUtils.isEmpty(txtcmnt.getText().toString())) {
                    Comment comment = new Comment();
                    comment.setName(Constants.user.getUsername());
                    comment.setLevel("Host");

                    comment.setComment("" + txtcmnt.getText().toString());

                    comment.setId(FirebaseAuth.getInstance().getCurrentUser().getUid());
                    // push() creates a chronologically ordered key, so the new comment becomes the
                    // last child under orderByKey. It is what the limitToLast(1) listener delivers
                    // next.
                    myRef.child("livecomments").child(streamID_1).push().setValue(comment);
                    txtcmnt.setText("");

                }
            }
        });
        // Attaches both gift listeners; the views and lists they touch were created above.
        giftslistner();
viewersRef = myRef.child("Viewersmulti").child(streamID_1);
// Child listener over the room's viewers. Existing children arrive first through onChildAdded,
// followed by each new join; removals drop the matching id.
viewersListener = viewersRef.addChildEventListener(new ChildEventListener() {
    @Override
    public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
        Viewer viewer = snapshot.getValue(Viewer.class);
        boolean founded = false;
        // Viewers are keyed by id, so a repeated add for the same id does not duplicate the row.
        // Example: with a and b present, b arriving again sets founded to true and the list stays
        // at two.
        for(int i = 0 ;i<viewerslist.size();i++){
            if(viewerslist.get(i).getId().equals(viewer.getId())){
                founded = true;
                break;
            }
        }
        if(!founded) {
            viewerslist.add(viewer);
            if (viewer.getType() != null) {
                // Pro and basic VIP types queue an entrance banner. The banner starts immediately
                // only when none is showing; otherwise animforsuper's 5000 ms chain reaches this
                // entry later.
                if (viewer.getType().startsWith("pro") || viewer.getType().startsWith("basic")) {
                    superviewers.add(new Viewer(viewer.getId(), viewer.getPhoto(), viewer.getType(), viewer.getName()));
                    if (animationView.getVisibility() == View.GONE) {
                        animforsuper(viewer);
                    }
                }

            }
            // Refreshes the avatar strip only when a new id was actually added.
            viewerAdapter.notifyDataSetChanged();

        }


        // Updated on every add, duplicate or not, from the deduplicated list.
        txtviewerscount.setText(""+viewerslist.size());
        if (viewer.getType() != null) {
            // Any other type that is not user, host or block is treated as staff and queued for
            // the banner, which labels it "Verified " plus the type. This block runs even when the
            // id was already in the list.
            if (!viewer.getType().startsWith("basic") && !viewer.getType().startsWith("pro") && !viewer.getType().equals("user") && !viewer.getType().equals("host") && !viewer.getType().equals("block")) {

                superviewers.add(new Viewer(viewer.getId(), viewer.getPhoto(), viewer.getType(), viewer.getName()));
                if (animationView.getVisibility() == View.GONE) {
                    animforsuper(viewer);
                }

            }

        }

        if (maxuser > viewerslist.size()) {
            maxuser = viewerslist.size();


        }

    }

    @Override
    public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

    }

    // Matches the removed snapshot by id, drops only the first matching entry, then refreshes the
    // avatar strip and the count.
    @Override
    public void onChildRemoved(@NonNull DataSnapshot snapshot) {
        for(int i = 0;i<viewerslist.size();i++){
            if(viewerslist.get(i).getId().equals(snapshot.getValue(Viewer.class).getId())){
                viewerslist.remove(i);
                break;
            }
        }
        viewerAdapter.notifyDataSetChanged();
        txtviewerscount.setText(""+viewerslist.size());
    }

    @Override
    public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {

    }
});
            // Seat requests under audiocallrequest are read one at a time, newest first, through
            // limitToLast(1).
            callRequestsRef = myRef.child("audiocallrequest").child(streamID_1).orderByKey().limitToLast(1);
            callRequestsListener = callRequestsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {

                    Viewer1 viewer1=dataSnapshot.getValue(Viewer1.class);
                    // The child key identifies the requester's entry and is reused as the key
                    // under audiocallaccept if the host accepts.
                    String uid=dataSnapshot.getKey();
                    showcalldailog(viewer1,uid);

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


        send(getIntent().getStringExtra("title"));
    }

    /**
     * Shows one accept/cancel dialog per seat request. The request node is deleted before the
     * dialog appears, so the listener's next delivery is the previous remaining request, if any.
     * Each pending request therefore gets its own dialog, newest first. Declining only closes the
     * dialog, because the request is already gone.
     */
    private void showcalldailog(Viewer1 viewer1,String ckey) {
        myRef.child("audiocallrequest").child(streamID_1).child(ckey).removeValue();

        AlertDialog.Builder alert = new AlertDialog.Builder(LiveAudioActivity.this);
        // The request's id field carries the requested seat number, which is used in both the
        // title and the message.
        alert.setTitle("Confirm for seat "+viewer1.getId());
        alert.setMessage(viewer1.getName()+" want to join you at seats no "+viewer1.getId());
        alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Acceptance is signalled by copying the request object to audiocallaccept under
                // the same key.
                myRef.child("audiocallaccept").child(streamID_1).child(ckey).setValue(viewer1);
                dialogInterface.dismiss();


            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        alert.create().show();

    }
    /**
     * Registers the stream with the server by form POST. On success it stores the returned id in
     * stmid and starts both timers. On a server error flag or an unparsable reply it only shows a
     * toast, leaving stmid null and the timers idle.
     */
    public void creatstream(final String token, final int uid) {
        Log.e("test", "" + uid);

        RequestQueue requestQueue = MySingleton.getInstance(LiveAudioActivity.this).getRequestQueue();
        String url = Constants.getBaseURL() + "Singlelive/createlivestream.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("test1", "" + response);
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            boolean error = jsonResponse.getBoolean("error");
                            if (!error) {
                                stmid = jsonResponse.getString("id");

                                // A TimerTask can be scheduled only once, so this success branch
                                // must run at most once per activity. The first heartbeat comes
                                // after 30 s and then every 30 s; the clock ticks every second.
                                timer.schedule(timerTask, 30000, 30000);
                                clocktimer.schedule(clocktask, 1000, 1000);
                            } else {
                                Toast.makeText(LiveAudioActivity.this, "Error While Uploading Server Issue", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(LiveAudioActivity.this, "Some ISsue", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("test2", "" + error.getNetworkTimeMs());
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
            // Built when Volley sends the request. imgpath equal to "a" means no cover was chosen,
            // so img is "2" and the host thumbnail is sent. Otherwise the URI is loaded and sent
            // as base64 JPEG with img "1", falling back to the thumbnail on IOException.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                if (!imgpath.equals("a")) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(imgpath));
                        // imgpath is replaced by the encoded text, so after this call it no longer
                        // holds the URI.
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
                // loc carries the voice engine uid passed in from joinroom; stream repeats the key
                // also held in streamID_1.
                params.put("loc", "" + uid);
                params.put("uid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                params.put("stream", "audiomanolivelive" + FirebaseAuth.getInstance().getCurrentUser().getUid());
                return params;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,

                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        //adding the string request to request queue
        requestQueue.add(stringRequest);
    }
    /**
     * These defaults apply until onCreate copies the intent extras. "a" is the no-cover-image
     * marker tested in creatstream.
     */
    String imgpath = "a";
    String title = "";
    /**
     * Compresses at JPEG quality 100, encodes with Base64.DEFAULT (which wraps output lines), then
     * logs the full string. Callers must pass a non-null bitmap.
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
     * Registers a child listener on this room's seats node and keeps it in seatsRef for removal in
     * onDestroy. Only removals read the stored value.
     */
    private void setNameAllSeats() {
        seatsRef = FirebaseDatabase.getInstance()
                .getReference()
                .child("Audiance")
                .child(streamID_1);
        seatsListener = seatsRef.addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                    }

                    @Override
                    public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                    }

                    @Override
                    public void onChildRemoved(@NonNull DataSnapshot snapshot) {
                        if(snapshot.getValue() != null) {
                            snapshot.getValue(Viewer1.class).getId();
                        }
                    }

                    @Override
                    public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * Reads the clicked seat once. An empty seat does nothing. An occupied one makes its user the
     * selected viewer and offers two actions: delete the seat node to free the seat, or open the
     * profile panel.
     */
    private void CheckSeats(String seat) {

           FirebaseDatabase.getInstance()
                   .getReference()
                   .child("Audiance")
                   .child(streamID_1)
                   .child(seat)
                   .addListenerForSingleValueEvent(new ValueEventListener() {
                       @Override
                       public void onDataChange(@NonNull DataSnapshot snapshot) {
                           if(snapshot.getValue() != null) {
                              Viewer1 viewer1=snapshot.getValue(Viewer1.class);
                              // Setting singleuseruid here makes later kick, block and mute target
                              // the seated user, even before a profile is opened.
                              singleuseruid=viewer1.getId();
                               AlertDialog.Builder builder = new AlertDialog.Builder(LiveAudioActivity.this);
                               View dialogView = getLayoutInflater().inflate(R.layout.commentclickdialog, null);
                               Button btnreply = dialogView.findViewById(R.id.btnreply);
                               Button btnviewprofile = dialogView.findViewById(R.id.btnview);
                               // The shared comment dialog layout is reused, with its first button
                               // relabelled for seat removal.
                               btnreply.setText("Remove From Seat");

                               btnreply.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {

                                       // Uses the seat parameter captured by this callback, not
                                       // Clickedseat, so the node removed is the one that was
                                       // read.
                                       myRef.child("Audiance").child(streamID_1).child(seat).removeValue();
                                       alertDialog.dismiss();
                                   }
                               });
                               btnviewprofile.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       getsingleuser(singleuseruid);
                                       alertDialog.dismiss();
                                   }
                               });

                               builder.setView(dialogView);
                               alertDialog = builder.create();
                               // A transparent window background lets the inflated layout supply
                               // its own shape.
                               alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                               alertDialog.show();

                           }
                       }

                       @Override
                       public void onCancelled(@NonNull DatabaseError error) {

                       }
                   });
    }


    /**
     * Routes hardware volume keys to the music stream.
     */
    private void setVolumeStream() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Thin wrapper that passes the client role to the worker's engine configuration before
     * joining.
     */
    private void doConfigEngine(int cRole) {
        worker().configEngine(cRole);
    }

    /**
     * Undoes joinroom: it leaves the channel named in the config and unregisters this handler, so
     * engine callbacks stop reaching the activity.
     */
    @Override
    protected void deInitUIandEvent() {
        worker().leaveChannel(config().mChannel);
        event().removeEventHandler(this);

    }

    /**
     * Startup sequence: register for engine callbacks, configure as broadcaster, join the channel
     * named streamID_1 with the configured uid, route volume keys, register the stream with the
     * server, then claim seat0 in the database. The host's seat entry stores the engine uid, the
     * same number onAudioVolumeIndication reports for the local speaker.
     */
    public void joinroom() {
        event().addEventHandler(this);
        doConfigEngine(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
        worker().joinChannel("", streamID_1, config().mUid);
        setVolumeStream();

        creatstream(token, config().mUid);
        Clickedseat = "seat"+String.valueOf(0);
        hostseat = "seat"+0;
        Viewer1 viewer1 = new Viewer1(FirebaseAuth.getInstance().getCurrentUser().getUid(),Constants.user.getPhoto(),Constants.user.getType(),Constants.user.getFirstname(),config().mUid);
        // Writing seat0 makes the host visible in the seat grid through the same Audiance node
        // that guests occupy.
        FirebaseDatabase.getInstance().getReference().child("Audiance").child(streamID_1).child(Clickedseat).setValue(viewer1);

    }

    /**
     * Clicks on any seat except the host's open the seat dialog. CheckSeats reads asynchronously,
     * so Clickedseat is already updated by the time its dialog appears.
     */
    @Override
    public void onSeatClick(int pos) {
        if(!hostseat.equals("seat"+pos)) {
            CheckSeats("seat"+pos);
            Clickedseat = "seat" + pos;
        }
    }

    /**
     * Only routes the volume keys; the channel was joined in joinroom.
     */
    @Override
    protected void initUIandEvent() {
        setVolumeStream();
    }

    /**
     * Toggles the local microphone. The flag flips, the engine mutes or unmutes the outgoing
     * stream, and the tapped ImageView switches icon. The view argument must be an ImageView,
     * because it is cast.
     */
    public void onVoiceMuteClicked(View view) {
        muteClicked = true;
        mAudioMuted = !mAudioMuted;

        rtcEngine().muteLocalAudioStream(mAudioMuted);
        ImageView iv = (ImageView) view;
        if (mAudioMuted) {

            Glide.with(this).load(R.drawable.newmic).into(iv);
        } else {
            Glide.with(this).load(R.drawable.newunmute).into(iv);
        }
    }


    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Masking with 0xFFFFFFFFL prints the uid as unsigned; for example, -1 becomes 4294967295.
        String msg = "onJoinChannelSuccess " + channel + " " + (uid & 0xFFFFFFFFL) + " " + elapsed;


    }

    /**
     * Converts a volume report into the list of uids currently talking. Entries at or below 70 are
     * skipped. Uid 0 is the local user and is replaced by config().mUid, so it matches the uid
     * stored in the host's seat. Example: {0:120, 555:40, 777:90} gives [mUid, 777]. An empty
     * report leaves the adapter untouched, while a report with nobody above 70 passes an empty
     * list.
     */
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVoidume) {

        if (speakers.length > 0) {
            List<Integer> uids = new ArrayList<>();
            for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
                if (speaker.volume <= 70)
                    continue;
                else {
                    if (speaker.uid == 0) {
                        uids.add(config().mUid);
                    } else {
                        uids.add(speaker.uid);
                    }
                }
            }
            adapterSeat.indicateSpeaking(uids);

        }

    }

    @Override
    public void onUserOffline(int uid, int reason) {
        String msg = "onUserOffline " + (uid & 0xFFFFFFFFL) + " " + reason;

    }

    @Override
    public void onAudioChangeindicator(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVoidume) {
        // Shows a short toast on every call, then reuses the same volume handling as the direct
        // callback.
        Toast.makeText(this, "sdsdsdsd", Toast.LENGTH_SHORT).show();
        LiveAudioActivity.this.onAudioVolumeIndication(speakers, totalVoidume);
    }

    Boolean muteClicked = false;
    /**
     * mAudioMuted mirrors the local mute state toggled by onVoiceMuteClicked; it starts false, so
     * the first tap mutes.
     */
    private volatile boolean mAudioMuted = false;
    private volatile int mAudioRouting = -1;

    /**
     * Posts handling to the main thread and drops it once the activity is finishing, so late
     * callbacks do not touch views being torn down.
     */
    @Override
    public void onExtraCallback(final int type, final Object... data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                doHandleExtraCallback(type, data);
            }
        });
    }

    /**
     * Payloads are positional, and the casts fix their layout for each type code; a mismatched
     * payload throws ClassCastException. Only the volume-array case reaches other code, through
     * onAudioVolumeIndication.
     */
    private void doHandleExtraCallback(int type, Object... data) {
        int peerUid;
        boolean muted;

        switch (type) {
            case 7:
                peerUid = (Integer) data[0];
                muted = (boolean) data[1];

                break;

            case 8:
                // data[0] must be the AudioVolumeInfo array. It is forwarded first, so the seat
                // highlight updates even when the early break below is taken.
                IRtcEngineEventHandler.AudioVolumeInfo[] infos = (IRtcEngineEventHandler.AudioVolumeInfo[]) data[0];
                onAudioVolumeIndication(infos, 1);

                // A single entry with uid 0 means only the local user was reported, so no remote
                // summary is built.
                if (infos.length == 1 && infos[0].uid == 0) {
                    break;
                }
                StringBuilder volumeCache = new StringBuilder();
                for (IRtcEngineEventHandler.AudioVolumeInfo each : infos) {
                    peerUid = each.uid;
                    int peerVolume = each.volume;
                    if (peerUid == 0) {
                        continue;
                    }
                    // Builds one line per remote speaker, such as "volume: 4294967295 80", with
                    // the uid printed unsigned. The trailing newline is trimmed below.
                    volumeCache.append("volume: ").append(peerUid & 0xFFFFFFFFL).append(" ").append(peerVolume).append("\n");
                }
                if (volumeCache.length() > 0) {
                    String volumeString = volumeCache.substring(0, volumeCache.length() - 1);
                    break;
                }
                break;

            case 9:
                int errorUid = (Integer) data[0];
                String errorMsg = (String) data[1];
                break;

            case 10:
                int qualityUid = (Integer) data[0];
                int quality = (Integer) data[1];
                short delay = (Short) data[2];
                short lost = (Short) data[3];
                break;

            case 13:
                int subType = (Integer) data[0];
                break;

            default:
                break;
        }
    }

    /**
     * Linear search of PremiumGifts by display name, where the first match wins. On a match it
     * adds that gift's coin value to totalbeams, mirrors it into the user's coin and limit,
     * refreshes the total and returns the Lottie asset file. With no match nothing is added and an
     * empty string is returned. Example: "Crow" adds 500 and returns "crow.json".
     */
    String checkfromlist(String url) {
        for (int i = 0; i < PremiumGifts.size(); i++) {
            if (PremiumGifts.get(i).getName().equals(url)) {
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
     * Premium catalog entries hold a display name, thumbnail resource, coin value and Lottie
     * asset, and all are worth 500. checkfromlist matches on the first field, so names must stay
     * unique for every entry to be reachable.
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

    /**
     * POSTs a friend request from the host to receiver, with the host's name and thumbnail.
     * Success shows a toast. On a server error only the "Request Pending" message is surfaced;
     * other error messages produce nothing.
     */
    public void setfriendrequest(String receiver) {
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "Notification/createnotification.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            boolean error = jsonResponse.getBoolean("error");
                            if (!error) {


                                Toast.makeText(LiveAudioActivity.this, "Request send", Toast.LENGTH_SHORT).show();
                            } else {
                                if (jsonResponse.getString("message").equals("Request Pending")) {
                                    Toast.makeText(LiveAudioActivity.this, "" + jsonResponse.getString("message"), Toast.LENGTH_SHORT).show();
                                }

                            }
                        } catch (JSONException e) {
                            Toast.makeText(LiveAudioActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("senderuid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                params.put("receiveruid", receiver);
                params.put("name", Constants.user.getFirstname());
                params.put("thumb", Constants.user.getThumb());
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,

                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        //adding the string request to request queue
        requestQueue.add(stringRequest);

    }

    /**
     * GETs a URL built by the caller. Any reply, successful or not, clears the viewer-profile list
     * and hides its spinner. Only a reply whose error flag is true, or unparsable JSON, shows a
     * toast.
     */
    private void uploadblock(String urll) {

        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urll,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        users.clear();
                        usersAdapter.notifyDataSetChanged();
                        progressbarviewers.setVisibility(View.GONE);
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            boolean error = jsonResponse.getBoolean("error");
                            if (error) {

                                Toast.makeText(LiveAudioActivity.this, "Error While Uploading Server Issue", Toast.LENGTH_SHORT).show();


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LiveAudioActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,

                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        requestQueue.add(stringRequest);


    }

    public void showreplydialog(final int po) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LiveAudioActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.commentclickdialog, null);
        Button btnreply = dialogView.findViewById(R.id.btnreply);
        Button btnviewprofile = dialogView.findViewById(R.id.btnview);
        btnreply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces become underscores so the mention stays one token; for example, "Night
                // Owl" becomes "@Night_Owl". The cursor then moves to the end of the text.
                txtcmnt.setText("@" + comments.get(po).getName().replace(" ", "_"));
                // The keyboard is requested only if the field actually took focus.
                if (txtcmnt.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(txtcmnt, InputMethodManager.SHOW_IMPLICIT);
                    txtcmnt.setSelection(txtcmnt.getText().length());
                }
                alertDialog.dismiss();
            }
        });
        btnviewprofile.setOnClickListener(new View.OnClickListener() {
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
     * Builds a string of the requested length from the 36-character alphabet, using a fresh Random
     * on each call. For 7 characters there are 36^7, about 78 billion, possible results.
     */
    private static String getRandomString(int sizeOfRandomString)
    {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(sizeOfRandomString);
        for(int i=0;i<sizeOfRandomString;++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }

    /**
     * Precondition: viewerslist must be non-empty, since index 0 seeds the list. Ids are
     * comma-joined into the query, so a, b, c gives vi=a,b,c. The reply's records object holds a
     * records array, and each element is parsed into a User and shown in the panel.
     */
    public void getviewerslist() {
        String viewersids = viewerslist.get(0).getId();
        for (int i = 1; i < viewerslist.size(); i++) {
            viewersids = viewersids + "," + viewerslist.get(i).getId();
        }
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "User/getviewers.php?uid=" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "&vi=" + viewersids;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared before parsing, so a failed reply leaves the panel empty rather
                        // than showing stale viewers.
                        users.clear();
                        progressbarviewers.setVisibility(View.GONE);
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            boolean error = jsonResponse.getBoolean("error");
                            if (!error) {
                                JSONObject jsonObject1 = jsonResponse.getJSONObject("records");
                                JSONArray jsonArray = jsonObject1.getJSONArray("records");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // coin arrives as a string and is parsed with Long.parseLong,
                                    // so it must be numeric; level and limit are read as JSON
                                    // longs.
                                    User user = new User(jsonObject.getString("id"), jsonObject.getString("firstname"), jsonObject.getString("lastname"), jsonObject.getString("image"), jsonObject.getString("thumb"), jsonObject.getString("email"), jsonObject.getString("gender"), jsonObject.getString("age"), Long.parseLong(jsonObject.getString("coin")), jsonObject.getString("uniqid"), jsonObject.getString("type"), jsonObject.getString("country"), jsonObject.getString("onlinestatus"), jsonObject.getString("uid"), jsonObject.getLong("level"), jsonObject.getLong("limit"));

                                    users.add(user);


                                }
                                usersAdapter.notifyDataSetChanged();

                            } else {

                                Toast.makeText(LiveAudioActivity.this, "Error While Uploading Server Issue", Toast.LENGTH_SHORT).show();


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LiveAudioActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,

                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);


    }

    /**
     * Rebuilds the gifters ranking for the host. Each record is scored by its gift name prefix:
     * crystal adds 20, emoji adds 10, and anything else adds 0. Scores are summed per sender uid,
     * the first record for each uid supplies the displayed name and image, and the list is sorted
     * highest first. Example: one sender's crystalgold, emojiwow and rose give 20 + 10 + 0 = 30.
     */
    public void getgiftinglist() {
        progressbargifting.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "Gifting/getreceivergifting.php?uid=" + FirebaseAuth.getInstance().getCurrentUser().getUid();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        giftings.clear();
                        progressbargifting.setVisibility(View.GONE);
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            boolean error = jsonResponse.getBoolean("error");
                            if (!error) {
                                JSONObject jsonObject1 = jsonResponse.getJSONObject("records");
                                JSONArray jsonArray = jsonObject1.getJSONArray("records");
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    String id = jsonArray.getJSONObject(i).getString("giftid");
                                    String name = jsonArray.getJSONObject(i).getString("name");
                                    String image = jsonArray.getJSONObject(i).getString("thumb");
                                    String level = jsonArray.getJSONObject(i).getString("level");
                                    String gift = jsonArray.getJSONObject(i).getString("gift");
                                    String time = jsonArray.getJSONObject(i).getString("time");
                                    String bigliveid = jsonArray.getJSONObject(i).getString("bigliveid");
                                    // onlinestatus is read as a double and stored as its text, so
                                    // 1 becomes "1.0".
                                    String onlinestatus = "" + jsonArray.getJSONObject(i).getDouble("onlinestatus");
                                    String uid = jsonArray.getJSONObject(i).getString("uid");
                                    long add = 0;
                                    if (gift.startsWith("crystal")) {
                                        add = 20;
                                    } else if (gift.startsWith("emoji")) {
                                        add = 10;
                                    }
                                    int index = -1;
                                    for (int j = 0; j < giftings.size(); j++) {
                                        if (giftings.get(j).getUid().equals(uid)) {

                                            index = j;
                                            break;
                                        }
                                    }
                                    if (index != -1) {
                                        // The running total is stored as a string on Gifting, so
                                        // it is parsed, increased and written back.
                                        long total = Long.parseLong(giftings.get(index).getGift());
                                        total = total + add;
                                        giftings.get(index).setGift(total + "");
                                    } else {
                                        // A sender seen for the first time starts with this
                                        // record's score, which may be 0.
                                        giftings.add(new Gifting(id, name, image, level, uid, bigliveid, add + "", time, onlinestatus));
                                    }


                                }
                                // Comparing c2 against c1 reverses the natural order, so larger
                                // totals come first. Totals are parsed back from their string form
                                // for each comparison.
                                Collections.sort(giftings, new Comparator<Gifting>() {
                                    @Override
                                    public int compare(Gifting c1, Gifting c2) {
                                        Integer rank1 = Integer.valueOf(c2.getGift());
                                        Integer rank2 = Integer.valueOf(c1.getGift());
                                        return rank1.compareTo(rank2);
                                    }
                                });
                                giftingAdapter.notifyDataSetChanged();

                            } else {

                                Toast.makeText(LiveAudioActivity.this, "Error While getting data Server Issue", Toast.LENGTH_SHORT).show();


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LiveAudioActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,

                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);


    }

    /**
     * Click target for the fans area; it only writes a log line.
     */
    public void fansclick(View view) {
        Log.e("fans", "Fans click");

    }

    /**
     * Builds the slide used by entry banners: it moves from one parent width left of the view's
     * position to one width right, over 5000 ms with an accelerating curve. fillAfter keeps the
     * view at the end point until it is hidden.
     */
    Animation getinmation() {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
                1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        anim.setDuration(5000);
        anim.setFillAfter(true);
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;

    }

    /**
     * Shows the head of the luxury queue for 6000 ms with the sender's photo (getSender holds an
     * image URL) and name, then removes index 0 and recurses while entries remain. Callers start
     * it only when the luxury layout is hidden, so one chain runs at a time.
     */
    private void animforluxury(Gift gift) {

        Log.e("animation", "super user entery");
        luxuryanimatedlayout.setVisibility(View.VISIBLE);
        Picasso.get().load(gift.getSender()).error(R.drawable.talkweereplaceloading).into(imgluxury);
        txtluxuryname.setText(gift.getSendername());
        // Selecting the TextView lets a marquee-configured label scroll long names.
        txtluxuryname.setSelected(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                luxuryanimatedlayout.setVisibility(View.GONE);
                luxrygiftslist.remove(0);
                if (luxrygiftslist.size() > 0) {
                    animforluxury(luxrygiftslist.get(0));
                }

            }
        }, 6000);

    }

    /**
     * Entry banner for VIP and staff viewers. It slides in, plays a Lottie chosen by type prefix
     * and shows the photo and name. After 5000 ms it hides, removes superviewers index 0 and
     * continues with the next entry. For staff types the name is followed by "Verified " and the
     * type.
     */
    private void animforsuper(Viewer viewer) {

        Log.e("animation", "super user entery");
        animationView.setVisibility(View.VISIBLE);
        animationView.startAnimation(LiveAudioActivity.this.getinmation());
        String name = "";
        if (viewer.getType().startsWith("pro")) {
            lottieAnimationView.setAnimation("provipslide.json");
            name = "";
        } else if (viewer.getType().startsWith("basic")) {
            lottieAnimationView.setAnimation("basicvipslide.json");
            name = "";
        } else {
            lottieAnimationView.setAnimation("admintags.json");
            name = "Verified " + viewer.getType();
        }
        lottieAnimationView.playAnimation();

        Picasso.get().load(viewer.getPhoto()).error(R.drawable.talkweereplaceloading).into(imgsuper);
        txtsupername.setText(viewer.getName() + name);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lottieAnimationView.cancelAnimation();
                animationView.setVisibility(View.GONE);
                // The banner shown was the head of the queue, so removing index 0 drops it and
                // exposes the next arrival.
                superviewers.remove(0);
                if (superviewers.size() > 0) {
                    animforsuper(superviewers.get(0));
                }

            }
        }, 5000);

    }

    /**
     * Same queue pattern as animforsuper, but driven by the admins list; it shows "Verified " plus
     * the comment text for 5000 ms.
     */
    private void animforsuperadmin(Comment comment) {

        Log.e("animation", "super user entery");
        rladmintype.setVisibility(View.VISIBLE);
        rladmintype.startAnimation(getinmation());

        txtadmintype.setText("Verified " + comment.getComment());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                rladmintype.setVisibility(View.GONE);
                admins.remove(0);
                if (admins.size() > 0) {
                    animforsuperadmin(admins.get(0));
                }

            }
        }, 5000);

    }

    /**
     * POSTs to a URL built by the caller. On success it flips the follow label between "Follow"
     * and "Following"; a server error leaves the label unchanged and shows a toast.
     */
    public void uploadfollow(String urll) {
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urll,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            boolean error = jsonResponse.getBoolean("error");
                            if (!error) {

                                if (btnfollow.getText().equals("Follow")) {
                                    btnfollow.setText("Following");
                                } else {
                                    btnfollow.setText("Follow");
                                }

                            } else {


                                Toast.makeText(LiveAudioActivity.this, "Error While Uploading Server Issue", Toast.LENGTH_SHORT).show();


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LiveAudioActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,

                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        //adding the string request to request queue
        requestQueue.add(stringRequest);


    }

    /**
     * Opens the profile panel right away, then fills it when getuserdata's response arrives.
     */
    public void getsingleuser(String uidd) {
        lrnsingleuser.setVisibility(View.VISIBLE);
        getuserdata(uidd);
    }

    /**
     * Two feeds share one pattern. Each delivery is the newest child (limitToLast(1)), valid
     * entries are appended to a queue, and playback starts only if its view is idle. Room gifts
     * come from gifts/streamID_1; luxury gifts come from the top-level luxurygifts node, so that
     * feed is not limited to this room.
     */
    public void giftslistner() {

        giftsRef = myRef.child("gifts").child(streamID_1).orderByKey().limitToLast(1);
        giftsListener = giftsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot != null) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        Gift gift = dataSnapshot.getValue(Gift.class);
                        // Entries without a gift name or sender image are ignored, so they never
                        // reach showlocalgift.
                        if (gift.getGift() != null && gift.getSender() != null) {
                            giftslist.add(new Gift(gift.getGift(), gift.getSender(), gift.getSendername()));
                            Log.e("gift list", gift.getSender() + gift.getGift());
                        }


                    }
                    // If a gift is already animating, the delayed runnable in showlocalgift moves
                    // on to this one when the current gift finishes.
                    if (animatedlayout.getVisibility() == View.GONE) {
                        if (giftslist.size() > 0) {
                            giftsend(giftslist.get(0).getGift(), giftslist.get(0).getSender(), giftslist.get(0).getSendername());
                        }
                    }
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        luxuryRef = myRef.child("luxurygifts").orderByKey().limitToLast(1);
        luxuryListener = luxuryRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot != null) {


                    // the first snapshot is skipped
                    if (isluxnotfirst) {
                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                            Gift gift = dataSnapshot.getValue(Gift.class);
                            if (gift.getGift() != null && gift.getSender() != null) {
                                luxrygiftslist.add(new Gift(gift.getGift(), gift.getSender(), gift.getSendername()));
                                Log.e("gift list", gift.getSender() + gift.getGift());
                            }


                        }
                        // Same idle check as the room feed; animforluxury's 6000 ms chain drains
                        // anything queued meanwhile.
                        if (luxuryanimatedlayout.getVisibility() == View.GONE) {
                            if (luxrygiftslist.size() > 0) {
                                animforluxury(luxrygiftslist.get(0));
                            }
                        }
                    } else {
                        isluxnotfirst = true;
                    }
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }

    /**
     * Builds {to, data}, where data carries the title, host uid, thumbnail, stream key and a
     * message, addressed to a topic, and posts it with a JSON content-type header. A JSONException
     * while building is only logged, and the request is still sent with whatever fields were
     * already set.
     */
    public void send(String mylivetitle) {
        JSONObject to = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            data.put("title", mylivetitle);

            data.put("userid", FirebaseAuth.getInstance().getCurrentUser().getUid());

            data.put("thumb", Constants.user.getThumb());
            data.put("broadid", streamID_1);
            data.put("msg", "Start Audio live ");
            to.put("to", "/topics/randomnotification");
            to.put("data", data);

        } catch (JSONException e) {
            Log.e("data", "onCreate: " + e.getMessage());

        }

        JsonObjectRequest request = new JsonObjectRequest(FCM_API, to, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("fddd", "onResponse: " + response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Toast.makeText(LiveAudioActivity.this, "Request error" + error.getMessage(), Toast.LENGTH_LONG).show();
                }
                Log.i("ffg", "onErrorResponse: Didn't work");

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                final String key2 = "Content-Type";
                final String value2 = "application/json";
                params.put(key2, value2);
                return params;

            }

        };

        // Queued through the application context, so the request does not hold a reference to this
        // activity.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Fills the sender banner, shows the sender image only for the gift named "Topper", then plays
     * the gift. The gift is expected to be the head of giftslist, because showlocalgift's timer
     * removes index 0.
     */
    public void giftsend(String gift, String sender, String sendername) {
        this.sendername.setText(sendername);
        Picasso.get().load(sender).error(R.drawable.talkweereplaceloading).into(senderimg);
        if (gift.equals("Topper")) {
            senderimg.setVisibility(View.VISIBLE);
        } else {
            senderimg.setVisibility(View.GONE);
        }
        showlocalgift(gift);
    }
    /**
     * Picks a sound by gift name; several small gifts share one clip. Names outside the listed
     * cases leave mp null, so callers must pass one of them.
     */
    private void playgiftsound(String file) {
        MediaPlayer mp = null;
        switch (file){
            case "birdheart":
            case "loveicon":
            case "rose":
            case "burgur":
            case "dog":
            case "hbd":
            case "butterfly":
                mp = MediaPlayer.create(LiveAudioActivity.this, R.raw.rosesound);
                break;
            case "tuktuk":
                mp = MediaPlayer.create(LiveAudioActivity.this, R.raw.rickshawsound);
                break;
            case "gift":
                mp = MediaPlayer.create(LiveAudioActivity.this, R.raw.giftboxsound);
                break;
            case "lips":
                mp = MediaPlayer.create(LiveAudioActivity.this, R.raw.lipssound);
                break;
            case "treasure":
                mp = MediaPlayer.create(LiveAudioActivity.this, R.raw.treasuresound);
                break;
            case "sparrow":
                mp = MediaPlayer.create(LiveAudioActivity.this, R.raw.bluebird);
                break;
            case "money":
                mp = MediaPlayer.create(LiveAudioActivity.this, R.raw.coinssound);
                break;
            case "cap":
                mp = MediaPlayer.create(LiveAudioActivity.this, R.raw.capsound);
                break;
        }
        mp.start();
    }
    /**
     * Shows the head of levelanimationslist when its level string contains "@". It parses the
     * number before the "@", shows the name and "Lv N", and picks a Lottie by band. Example:
     * "57@…" gives 57, which is under 60 and plays levelad1.json. After 2000 ms it hides, removes
     * index 0 and recurses while entries remain. At 1000 and above no band matches, so no new
     * animation is set.
     */
    public void showlevelanimation() {
        if (levelanimationslist.get(0).getLevel().contains("@")) {
            levelanimation.setVisibility(View.VISIBLE);

            int level = Integer.parseInt(levelanimationslist.get(0).getLevel().split("@")[0]);

            txtlevelname.setText(levelanimationslist.get(0).getName());
            txtlevelno.setText("Lv " + level);
            // Bands are checked in ascending order, so each branch covers values from the previous
            // bound up to its own. For example, 100 to 119 share one band, as do 180 to 199.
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
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cancelling before hiding stops a running Lottie from continuing while its
                    // view is invisible.
                    if (lottielevel.isAnimating()) {
                        lottielevel.cancelAnimation();
                    }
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
     * Plays one gift and credits its value. A crystal prefix adds 20 up front. Named cases set a
     * view (Lottie, image or SVGA), add their own amount and may change how long the gift stays.
     * Anything else is looked up in PremiumGifts. After counter ms the overlay hides, giftslist
     * index 0 is removed and the next queued gift starts, so giftslist must be non-empty when this
     * runs.
     */
    public void showlocalgift(String giftname) {
        animatedlayout.setVisibility(View.VISIBLE);
        // The SVGA view is hidden first, so only the cases that use it turn it back on.
        simplegift1.setVisibility(View.GONE);
        // delay before the next queued gift is shown
        int counter = 3000;

        // Crystal gifts earn exactly 20 here and add nothing in their own cases; for example,
        // crystalgold moves 1000 to 1020.
        if (giftname.startsWith("crystal")) {
            totalbeams += 20;
            Constants.user.setCoin(totalbeams);
            Constants.user.setLimit(Constants.user.getLimit() + 20);
        }
        // Refreshed for every gift, so crystal credits appear even though their cases do not
        // update the label.
        talntcoins.setText("" + prettyCount(totalbeams));

        // GIF gifts are read from the app's private files directory, so those files must already
        // have been saved there.
        ContextWrapper contextWrapper = new ContextWrapper(this);
        File ff;

        switch (giftname) {
            case "lux1p5redgembox":
                // Luxury cases delegate to showluxury, which credits 10000 and shows the SVGA. The
                // counter change here only affects how long the overlay stays before the next
                // gift.
                showluxury("angel.svga", 10000);
                counter = 11000;
                break;

            case "sparrow":
                // Lottie gifts play a bundled animation, credit a fixed amount (230 here) and keep
                // the default 3000 ms display.
                lottigift.setAnimation("bird.json");
                lottigift.playAnimation();
                totalbeams += 230;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 230);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setVisibility(View.GONE);
                lottigift.setVisibility(View.VISIBLE);
                break;

            case "lux1p6porche":
                showluxury("posche.svga", 10000);
                // Without a counter change this luxury gift keeps the default 3000 ms, shorter
                // than most other luxury cases.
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

            case "lux550pro_gem":
                // The SVGA decode finishes asynchronously. The view is made visible below, and the
                // drawable attaches when decoding completes; a failed decode sets nothing.
                parser.decodeFromAssets("angel.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoEntity) {
                        SVGADrawable drawable = new SVGADrawable(videoEntity);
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
                totalbeams += 10000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 10000);
                talntcoins.setText("" + prettyCount(totalbeams));
                // This gift stays on screen for 17000 ms before the queue advances.
                counter = 17000;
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

            case "lux450lion":
                parser.decodeFromAssets("Love.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoEntity) {
                        SVGADrawable drawable = new SVGADrawable(videoEntity);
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
                // Credits 450000 and keeps the overlay up for 11000 ms.
                totalbeams += 450000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 450000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 11000;
                break;

            case "lux2mdblueavendator":
                showluxury("blue_avendtador.svga", 10000);
                counter = 12000;
                break;

            case "lux1p9avendator":
                showluxury("angel.svga", 10000);
                counter = 15000;
                break;

            case "ashoka":
                // Loaded with Glide into simplegift1; this case credits 10000 and keeps the
                // overlay up for 10000 ms.
                ff = new File(contextWrapper.getFilesDir().getPath(), "ashoka.gif");

                Glide.with(getApplicationContext())
                        .load(ff)
                        .into(simplegift1);

                simplegift1.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                simplegift.setVisibility(View.GONE);
                totalbeams += 10000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 10000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 10000;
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

            case "dragon":

                ff = new File(contextWrapper.getFilesDir().getPath(), "dragon.gif");

                Glide.with(getApplicationContext())
                        .load(ff)
                        .into(simplegift1);

                simplegift1.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                simplegift.setVisibility(View.GONE);

                totalbeams += 30000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 30000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 10000;
                break;

            case "lux1p7flowers":
                showluxury("angel.svga", 10000);
                counter = 4000;
                break;

            case "lux5mdmaserati":
                showluxury("angel.svga", 10000);
                break;

            case "crystalgold":
                // Crystal cases only swap the static image; their 20 was already credited above
                // the switch.
                simplegift.setImageResource(R.drawable.goldimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                break;

            case "crystalkiss":
                // Shows no new image; only the 20 credited by the crystal prefix applies.
                break;

            case "crystalstar":
                simplegift.setImageResource(R.drawable.starimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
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

            case "lux800wingking":
                parser.decodeFromAssets("wingking.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoEntity) {
                        SVGADrawable drawable = new SVGADrawable(videoEntity);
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
                totalbeams += 10000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 10000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 13000;
                break;

            case "lux1mdcommander":
                parser.decodeFromAssets("angel.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoEntity) {
                        SVGADrawable drawable = new SVGADrawable(videoEntity);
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
                totalbeams += 10000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 10000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 13000;
                break;

            case "lux500love_gem":
                parser.decodeFromAssets("angel.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoEntity) {
                        SVGADrawable drawable = new SVGADrawable(videoEntity);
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
                totalbeams += 10000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 10000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 17000;
                break;

            case "lux1p3brownbox":
                showluxury("angel.svga", 10000);
                counter = 11000;
                break;

            case "lux1p2purpalbox":
                showluxury("angel.svga", 10000);
                counter = 10000;
                break;

            case "lux3mdferari":
                showluxury("angel.svga", 10000);
                counter = 4000;
                break;

            case "lux700spacefly":
                parser.decodeFromAssets("angel.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoEntity) {
                        SVGADrawable drawable = new SVGADrawable(videoEntity);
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
                totalbeams += 10000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 10000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 13000;
                break;

            case "lux150fireworks":
                parser.decodeFromAssets("angel.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoEntity) {
                        SVGADrawable drawable = new SVGADrawable(videoEntity);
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
                totalbeams += 10000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 10000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 5000;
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

            case "car":

                ff = new File(contextWrapper.getFilesDir().getPath(), "car.gif");

                Glide.with(getApplicationContext())
                        .load(ff)
                        .into(simplegift1);

                simplegift1.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                simplegift.setVisibility(View.GONE);
                totalbeams += 20000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 20000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 10000;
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

            case "jet":

                ff = new File(contextWrapper.getFilesDir().getPath(), "jet.gif");

                Glide.with(getApplicationContext())
                        .load(ff)
                        .into(simplegift1);

                simplegift1.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                simplegift.setVisibility(View.GONE);
                totalbeams += 25000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 25000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 10000;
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

            case "doll":

                ff = new File(contextWrapper.getFilesDir().getPath(), "doll.gif");

                Glide.with(getApplicationContext())
                        .load(ff)
                        .into(simplegift1);

                simplegift1.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                simplegift.setVisibility(View.GONE);
                totalbeams += 40000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 40000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 10000;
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

            case "lux400cruise":
                parser.decodeFromAssets("angel.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoEntity) {
                        SVGADrawable drawable = new SVGADrawable(videoEntity);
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
                totalbeams += 200000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 200000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 12000;
                break;

            case "lux600royal_gem":
                parser.decodeFromAssets("angel.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoEntity) {
                        SVGADrawable drawable = new SVGADrawable(videoEntity);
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
                totalbeams += 10000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 10000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 17000;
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

            case "shark":

                ff = new File(contextWrapper.getFilesDir().getPath(), "shark.gif");

                Glide.with(getApplicationContext())
                        .load(ff)
                        .into(simplegift1);

                simplegift1.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                simplegift.setVisibility(View.GONE);
                totalbeams += 15000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 15000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 10000;
                break;

            case "crystalheadphone":
                simplegift.setImageResource(R.drawable.soundimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                break;

            case "lux750moon_shot":
                parser.decodeFromAssets("Moon_Shot.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoEntity) {
                        SVGADrawable drawable = new SVGADrawable(videoEntity);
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
                totalbeams += 10000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 10000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 13000;
                break;

            case "crystalcar":
                simplegift.setImageResource(R.drawable.carimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                break;

            case "emojiangry":

                // Emoji gifts credit a larger fixed amount (1000 here) and show a static image;
                // unlike crystal gifts, they get no prefix credit.
                totalbeams += 1000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 1000);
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

            case "emojichill":

                totalbeams += 7000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 7000);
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

            case "emojishock":

                totalbeams += 6000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 6000);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setImageResource(R.drawable.shockimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                break;

            case "crystalparty":
                simplegift.setImageResource(R.drawable.partyimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                break;

            case "lux250king_gem":
                parser.decodeFromAssets("angel.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoEntity) {
                        SVGADrawable drawable = new SVGADrawable(videoEntity);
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
                totalbeams += 5000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 5000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 17000;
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

            case "emojiwow":

                totalbeams += 8000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 8000);
                talntcoins.setText("" + prettyCount(totalbeams));
                simplegift.setImageResource(R.drawable.shockimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                break;

            case "lux100rocket_doll":
                parser.decodeFromAssets("angel.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoEntity) {
                        SVGADrawable drawable = new SVGADrawable(videoEntity);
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
                totalbeams += 5000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 5000);
                talntcoins.setText("" + prettyCount(totalbeams));
                break;

            case "lux2p5flyingbike":
                showluxury("angel.svga", 10000);

                counter = 6000;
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

            case "lux650fly_rocket":
                parser.decodeFromAssets("angel.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoEntity) {
                        SVGADrawable drawable = new SVGADrawable(videoEntity);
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
                totalbeams += 10000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 10000);
                talntcoins.setText("" + prettyCount(totalbeams));

                counter = 13000;
                break;

            case "lux1p1angel":
                showluxury("angel.svga", 10000);
                counter = 4000;
                break;

            case "crystalflower":
                simplegift.setImageResource(R.drawable.flowerimg);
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

            case "lux1p8audi":
                showluxury("angel.svga", 10000);

                counter = 5000;
                break;

            case "lux350love":
                parser.decodeFromAssets("Love.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoEntity) {
                        SVGADrawable drawable = new SVGADrawable(videoEntity);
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
                totalbeams += 200000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 200000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 12000;
                break;

            case "crystalrocket":
                simplegift.setImageResource(R.drawable.rocketimg);
                simplegift.setVisibility(View.VISIBLE);
                lottigift.setVisibility(View.GONE);
                break;

            case "lux300dragon":
                parser.decodeFromAssets("Love.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoEntity) {
                        SVGADrawable drawable = new SVGADrawable(videoEntity);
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
                totalbeams += 300000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 300000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 10000;
                break;

            case "lux200blue_gem":
                parser.decodeFromAssets("angel.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoEntity) {
                        SVGADrawable drawable = new SVGADrawable(videoEntity);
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
                totalbeams += 5000;
                Constants.user.setCoin(totalbeams);
                Constants.user.setLimit(Constants.user.getLimit() + 5000);
                talntcoins.setText("" + prettyCount(totalbeams));
                counter = 17000;
                break;

            case "lux4mdlamborgini":
                showluxury("angel.svga", 10000);

                break;

            case "lux7mdprado":
                showluxury("angel.svga", 10000);

                break;

            // Names not listed fall back to the premium catalog: checkfromlist credits the value
            // and returns the Lottie file name to play.
            default:
                lottigift.setAnimation(checkfromlist(giftname));
                lottigift.playAnimation();
                simplegift.setVisibility(View.GONE);
                lottigift.setVisibility(View.VISIBLE);
                break;
        }


        // The single place that advances the gift queue. After counter ms it hides the overlay,
        // drops giftslist index 0 and plays the next head, if any. Example: a "car" gift keeps the
        // overlay up for 10000 ms before the next one starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                animatedlayout.setVisibility(View.GONE);
                giftslist.remove(0);
                if (giftslist.size() > 0) {
                    giftsend(giftslist.get(0).getGift(), giftslist.get(0).getSender(), giftslist.get(0).getSendername());
                }
            }
        }, counter);

    }

    /**
     * Shared path for luxury gifts. It decodes the SVGA asset into simplegift1, hides the other
     * two gift views, credits amnt to totalbeams and to the user's coin and limit, then refreshes
     * the label.
     */
    void showluxury(String assetName, long amnt) {
        parser.decodeFromAssets(assetName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoEntity) {
                SVGADrawable drawable = new SVGADrawable(videoEntity);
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
     * Loads one viewer's profile into the panel. singleuseruid is set before the request, so the
     * moderation buttons act on this viewer immediately. The records object is read before the
     * error flag, so a reply without it lands in the JSON-error toast rather than the no-data
     * toast. The panel gets the name, photo, coins, optional fan count, unique id, verified tag,
     * VIP frame and follow label.
     */
    private void getuserdata(String uid) {
        singleuseruid = uid;
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "User/getsingleuser.php?uid=" + uid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            boolean error = jsonResponse.getBoolean("error");
                            JSONObject jsonObject = jsonResponse.getJSONObject("records");


                            if (!error) {


                                User user = new User(jsonObject.getString("id"), jsonObject.getString("firstname"), jsonObject.getString("lastname"), jsonObject.getString("image"), jsonObject.getString("thumb"), jsonObject.getString("email"), jsonObject.getString("gender"), jsonObject.getString("age"), Long.parseLong(jsonObject.getString("coin")), jsonObject.getString("uniqid"), jsonObject.getString("type"), jsonObject.getString("country"), jsonObject.getString("onlinestatus"), uid, jsonObject.getLong("level"), jsonObject.getLong("limit"));
                                viewername.setText(user.getUsername());
                                Picasso.get().load(user.getPhoto()).error(R.drawable.talkweereplaceloading).into(viewerimg);
                                // No diamond figure comes with this reply, so a dash is shown.
                                txtdimonds.setText("--");

                                txtgems.setText("" + prettyCount(user.getCoin()));

                                if (jsonObject.has("fanscount")) {
                                    txtfans.setText(jsonObject.getString("fanscount"));
                                }
                                uniqueid.setText("ID: " + user.getUniqid());

                                singleuserimg = user.getThumb();
                                selectedvieweruid = user.getFirebaseid();
                                // An empty admintype hides the verified tag; any other text is
                                // shown after "Verified ".
                                if (!jsonObject.getString("admintype").equals("")) {
                                    txtverified.setText("Verified " + jsonObject.getString("admintype"));
                                    txtverified.setVisibility(View.VISIBLE);
                                } else {
                                    txtverified.setVisibility(View.GONE);
                                }

                                // VIP users get an animated frame. A type ending in "host" uses
                                // the host frame; other VIP types use the standard one.
                                if (user.getType().startsWith("basic") || user.getType().startsWith("pro")) {
                                    svgaimg.setVisibility(View.VISIBLE);
                                    if (user.getType().endsWith("host")) {
                                        parser.decodeFromAssets("hostview.svga", new SVGAParser.ParseCompletion() {
                                            @Override
                                            public void onComplete(SVGAVideoEntity videoEntity) {
                                                SVGADrawable drawable = new SVGADrawable(videoEntity);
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
                                            public void onComplete(SVGAVideoEntity videoEntity) {
                                                SVGADrawable drawable = new SVGADrawable(videoEntity);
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
                                if (user.getIsfriend()) {
                                    btnfollow.setText("Following");

                                } else {
                                    btnfollow.setText("Follow");
                                }

                            } else {

                                Toast.makeText(LiveAudioActivity.this, "No Data Found Against this user", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LiveAudioActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,

                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);

    }

    /**
     * Back closes the topmost overlay first, in this order: profile panel, viewer list, gifters
     * panel. Only when none is open does it ask to end the stream, following the same end(false)
     * path as the close button.
     */
    @Override
    public void onBackPressed() {
        if (lrnsingleuser.getVisibility() == View.VISIBLE) {
            lrnsingleuser.setVisibility(View.GONE);
        } else {
            if (lrnviewers.getVisibility() == View.VISIBLE) {
               lrnviewers.setVisibility(View.GONE);
            }else{
                if (lrngifts.getVisibility() == View.VISIBLE) {
                    lrngifts.setVisibility(View.GONE);
                }else {
                    AlertDialog.Builder alert=new AlertDialog.Builder(LiveAudioActivity.this);
                    alert.setTitle("Confirm");
                    alert.setMessage("Are you sure you want to exit?");
                    alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {


                            end(false);
                            dialog.dismiss();

                        }
                    });
                    alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            dialog.dismiss();
                        }
                    });

                    alert.create().show();
                 }
            }
        }

    }

    /**
     * Reports the final earn figure under a non-cancellable progress dialog, then leaves. A
     * parsable reply closes the screen: isbyblock true restarts at SplashActivity in a fresh task,
     * and false simply finishes. A JSON or network failure dismisses the dialog but keeps the
     * activity open, with a toast or a log line respectively.
     */
    public void endlive(final boolean isbyblock) {

        progressDialog = new ProgressDialog(LiveAudioActivity.this);
        progressDialog.setTitle("Ending Live....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        RequestQueue requestQueue = MySingleton.getInstance(LiveAudioActivity.this).getRequestQueue();
        // Example: totalbeams 1230 and stmid "57" produce endlive.php?earn=1230&id=57 followed by
        // the host uid.
        String url = Constants.getBaseURL() + "Singlelive/endlive.php?earn=" + totalbeams + "&id=" + stmid + "&uid=" + FirebaseAuth.getInstance().getCurrentUser().getUid();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("response", "" + response);
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            boolean error = jsonResponse.getBoolean("error");


                            progressDialog.dismiss();
                            if(isbyblock){
                               Intent intent = new Intent(LiveAudioActivity.this, SplashActivity.class);
                               // NEW_TASK together with CLEAR_TASK removes this activity and
                               // everything below it, so a blocked host cannot navigate back into
                               // the room.
                               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                               startActivity(intent);
                            }
                            else
                            finish();





                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(LiveAudioActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,

                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        //adding the string request to request queue
        requestQueue.add(stringRequest);

    }



    /**
     * Tears down the room. It clears the host's KickOut and mute branches and this stream's
     * comments, viewers, gifts, luxury gifts and seats, then reports through endlive and cancels
     * both timers. The database removals are issued first, before endlive's response can close the
     * screen.
     */
    public void end(boolean isbyblock) {

        myRef.child("KickOut").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).removeValue();
        myRef.child("mute").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).removeValue();
        myRef.child("livecomments").child(streamID_1).removeValue();
        myRef.child("Viewersmulti").child(streamID_1).removeValue();
        myRef.child("gifts").child(streamID_1).removeValue();
        myRef.child("luxurygifts").child(streamID_1).removeValue();
        // Removing the whole Audiance node frees every seat at once, including the host's seat0.
        myRef.child("Audiance").child(streamID_1).removeValue();
        endlive(isbyblock);
        // Cancel and purge stop further heartbeats and clock ticks. Cancelling an already
        // cancelled Timer has no effect, so onDestroy can repeat it.
        if(timer!=null) {
            timer.cancel();
            timer.purge();
        }
        if(clocktimer!=null){
            clocktimer.cancel();
            clocktimer.purge();
        }
    }

    /**
     * Stops both timers and detaches every database listener registered in onCreate, so no
     * callback reaches the views of a destroyed activity. This relies on onCreate having assigned
     * every reference and listener field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clocktimer.cancel();
        clocktimer.purge();
        clocktimer = null;
        timer.cancel();
        timer.purge();
        timer = null;
        seatsRef.removeEventListener(seatsListener);
        adminBlockRef.removeEventListener(adminBlockListener);
        commentsRef.removeEventListener(commentsListener);
        viewersRef.removeEventListener(viewersListener);
        callRequestsRef.removeEventListener(callRequestsListener);
        giftsRef.removeEventListener(giftsListener);
        luxuryRef.removeEventListener(luxuryListener);
    }
}
