/*
 * Shows a swipeable stack of user cards fetched page by page from the server, and lets the
 * signed-in user skip, like (friend-request), report, or open a profile or chat for the card on
 * top. onCreateView builds the views, configures the card stack and starts the first getlist call.
 * The stack's onCardAppeared callback records the top card in selected and requests the next page
 * of 30 as the user nears the end. getlist filters server results against Constants.matchfilter
 * into mainLiveTalents, which the adapter displays directly, so every change to that list is
 * followed by an adapter notification. Liking posts a notification record through setfriendrequest
 * and then a topic message through send; both read the signed-in user from the static
 * Constants.user.
 */
package com.velvavan.live.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velvavan.live.Adapter.CardviewAdapter;
import com.velvavan.live.Interface.ItemClickListener1;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.Modal.User;
import com.velvavan.live.R;
import com.velvavan.live.Services.MySingleton;
import com.velvavan.live.activities.ChatActivity;
import com.velvavan.live.activities.SingleProfileActivity;
import com.velvavan.live.activities.SplashActivity;
import com.squareup.picasso.Picasso;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.StackFrom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchFragment extends Fragment {
    /**
     * Copied from the fragment arguments in onCreate.
     */
    private String mParam1;
    private String mParam2;
    LottieAnimationView likeButton;
    CardView cardview;
    TextView txt, txtid, txtname, txtage;
    ImageView imgmainuser, imgfollow, imgclose, imguser, btnclosedad;
    LinearLayout inbox;
    LinearLayout lrncontrols;
    /**
     * Paging offset sent as the count query parameter; it starts at 0 and grows by 30 each time
     * onCardAppeared reaches the prefetch position.
     */
    int count = 0;
    RelativeLayout rlsingle;
    FrameLayout frameLayout;
    AlertDialog alertDialog;
    CardviewAdapter cardviewAdapter;
    /**
     * mainLiveTalents is the same list object the card adapter displays, so indices into it match
     * card positions; mainLiveTalents1 is merged into it when the list is still empty after a
     * fetch.
     */
    ArrayList<User> mainLiveTalents, mainLiveTalents1;
    CardStackLayoutManager cardStackLayoutManager;
    CardStackView cardStackView;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Endpoint for the push-message request built in send, formed from the shared base URL.
     */
    private final String FCM_API = Constants.getBaseURL() + "fcm/send";
    private final String contentType = "application/json";
    InterstitialAd mInterstitialAd, mInterstitialAd1;
    private AdView mAdView;
    SharedPreferences sharedPreferences;
    /**
     * Adapter position of the card on top, set in onCardAppeared; the button handlers check
     * mainLiveTalents.size() > selected before reading this index.
     */
    int selected = 0;
    /**
     * When false, the skip and like handlers leave the ad placeholder hidden.
     */
    boolean isadload = false;

    public MatchFragment() {
    }

    /**
     * The strings go into the argument bundle under param1 and param2, so they are restored with
     * the fragment; onCreate reads them back.
     */
    public static MatchFragment newInstance(String param1, String param2) {
        MatchFragment fragment = new MatchFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }

        // The lists are allocated once per fragment instance; onCreateView clears them rather than
        // replacing them, so the adapter and this fragment keep sharing the same list objects.
        mainLiveTalents = new ArrayList<>();
        mainLiveTalents1 = new ArrayList<>();
    }

    /**
     * Fetches one page of users at offset count and appends those that pass the match filter to
     * mainLiveTalents, then notifies the adapter. The request is asynchronous, so the list changes
     * only later, when Volley delivers the response on the main thread. If the page contains the
     * signed-in user's own record and Constants.user is still null, that record fills it.
     */
    public void getlist() {

        ArrayList<User> templist = new ArrayList<>();
        // The size before this page is recorded so the response can tell a first load (0) from a
        // follow-up page. For example, with 25 cards present and 7 new matches, the adapter is
        // told of 7 items inserted at position 25.
        int countbefore = mainLiveTalents.size();
        RequestQueue requestQueue = MySingleton.getInstance(getActivity()).getRequestQueue();
        // The signed-in uid and the paging offset both go in the query string; this line needs a
        // signed-in Firebase user.
        String url = Constants.getBaseURL() + "User/getallusers.php?uid=" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "&count=" + count;
        StringRequest getLivetalentRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {
                    JSONObject obj = new JSONObject(response);
                    // records is read before error is checked, so a response without that object
                    // throws JSONException and is dropped by the catch below, leaving the list
                    // unchanged.
                    boolean error = obj.getBoolean("error");
                    JSONObject records = obj.getJSONObject("records");
                    if (!error) {

                        // The user array sits one level down, under a second records key inside
                        // the records object.
                        JSONArray users = records.getJSONArray("records");
                        Log.e("values", users.length() + " ************");
                        for (int i = 0; i < users.length(); i++) {


                            JSONObject jsonObject = users.getJSONObject(i);

                            // The signed-in user's own entry never becomes a card; it only seeds
                            // Constants.user the first time.
                            if (jsonObject.getString("uid").equals(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                                if (Constants.user == null) {
                                    Constants.user = new User(jsonObject.getString("id"), jsonObject.getString("firstname"), jsonObject.getString("lastname"), jsonObject.getString("image"), jsonObject.getString("thumb"), jsonObject.getString("email"), jsonObject.getString("gender"), jsonObject.getString("age"), Long.parseLong(jsonObject.getString("coin")), jsonObject.getString("uniqid"), jsonObject.getString("type"), jsonObject.getString("country"), jsonObject.getString("onlinestatus"), FirebaseAuth.getInstance().getCurrentUser().getUid(), jsonObject.getLong("level"), jsonObject.getLong("limit"));
                                }
                            } else {
                                // Users flagged isfriend are skipped and never shown as cards.
                                if (jsonObject.getBoolean("isfriend")) {

                                } else {
                                    User user = new User(jsonObject.getString("id"), jsonObject.getString("firstname"), jsonObject.getString("lastname"), jsonObject.getString("image"), jsonObject.getString("thumb"), jsonObject.getString("email"), jsonObject.getString("gender"), jsonObject.getString("age"), Long.parseLong(jsonObject.getString("coin")), jsonObject.getString("picscount"), jsonObject.getString("type"), jsonObject.getString("country"), jsonObject.getString("onlinestatus"), jsonObject.getString("uid"), jsonObject.getBoolean("isfriend"));

                                    // A user is kept when the filter gender is "both" or equals
                                    // the user's gender, and the filter country is "global" or
                                    // equals the user's country. For example, gender f with
                                    // country global keeps every female user, while both with a
                                    // specific country keeps users of any gender from that country
                                    // only.
                                    if (Constants.matchfilter.getGender().equals("both")) {
                                        if (Constants.matchfilter.getCountry().equals("global")) {
                                            mainLiveTalents.add(user);
                                            continue;
                                        }
                                    }

                                    if (Constants.matchfilter.getGender().equals("both") && Constants.matchfilter.getCountry().equals(user.getCountry())) {
                                        mainLiveTalents.add(user);
                                    } else {
                                        if (Constants.matchfilter.getGender().equals(user.getGender()) && Constants.matchfilter.getCountry().equals("global")) {

                                            mainLiveTalents.add(user);

                                        } else if (Constants.matchfilter.getGender().equals(user.getGender()) && Constants.matchfilter.getCountry().equals(user.getCountry())) {
                                            mainLiveTalents.add(user);

                                        }

                                    }


                                }
                            }
                        }


                        if (mainLiveTalents.size() > 0) {
                            // Appends the whole of mainLiveTalents, including entries from earlier
                            // pages, to the shared Constants.users list.
                            Constants.users.addAll(mainLiveTalents);

                            // Only the first load is shuffled and, under the both filter,
                            // interleaved by gender. Later pages are appended in the order
                            // received, so existing card positions do not move and selected stays
                            // on the same user.
                            if (countbefore <= 0) {

                                Collections.shuffle(mainLiveTalents);

                                if (Constants.matchfilter.getGender().equals("both")) {
                                    arrangelist();
                                }

                                // A full refresh follows the reorder because any position may have
                                // changed.
                                cardviewAdapter.notifyDataSetChanged();
                            } else {
                                // When a later page adds no matches, this reports an inserted
                                // range of zero items.
                                cardviewAdapter.notifyItemRangeInserted(countbefore, mainLiveTalents.size() - countbefore);

                            }
                            // Swaps the loading shimmer and placeholder card for the swipe
                            // controls once the list has data.
                            lrncontrols.setVisibility(View.VISIBLE);
                            mShimmerViewContainer.stopShimmerAnimation();
                            mShimmerViewContainer.setVisibility(View.GONE);
                            cardview.setVisibility(View.GONE);

                        } else {

                            // Reached only when nothing has matched so far, including earlier
                            // pages. The fallback list is merged in and the loading views are
                            // hidden either way.
                            mainLiveTalents.addAll(mainLiveTalents1);
                            Constants.users.addAll(mainLiveTalents);

                            if (Constants.matchfilter.getGender().equals("both")) {
                                arrangelist();
                            }
                            lrncontrols.setVisibility(View.VISIBLE);
                            mShimmerViewContainer.stopShimmerAnimation();
                            mShimmerViewContainer.setVisibility(View.GONE);
                            cardview.setVisibility(View.GONE);

                        }
                    }
                } catch (JSONException e) {


                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The own record normally arrives inside the list response, so when that request
                // fails, Constants.user is loaded on its own instead.
                if (Constants.user == null) {
                    getuserdata(FirebaseAuth.getInstance().getCurrentUser().getUid());
                }

                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {


                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // Volley adds timeout × multiplier on each retry, so with the default single retry the
        // attempts time out after 20 s and then 40 s.
        getLivetalentRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                1.0f));

        requestQueue.add(getLivetalentRequest);

    }

    // Interleaves female users with the others, starting with a female one.
    public void arrangelist() {

        // Splits the current list by the gender code f, keeping the original order within each
        // group.
        ArrayList<User> fmale = new ArrayList<>();
        ArrayList<User> others = new ArrayList<>();

        for (int i = 0; i < mainLiveTalents.size(); i++) {
            if (mainLiveTalents.get(i).getGender().equals("f")) {
                fmale.add(mainLiveTalents.get(i));
            } else {
                others.add(mainLiveTalents.get(i));
            }
        }

        // total is taken before the list is cleared so the rebuild loop runs once per original
        // entry.
        int total=mainLiveTalents.size();

        mainLiveTalents.clear();


        int j=0,fm=0;

        // Even slots take the next female user and odd slots the next other user, each falling
        // back to the other group when its own runs out. For example, F1, F2 and O1 to O4 become
        // F1, O1, F2, O2, O3, O4. Each pass adds exactly one user, because fm + j equals i at the
        // start of every pass and the two groups together hold total users.
        for (int i = 0; i < total; i++) {
            if (i % 2 == 0) {

                if (fm < fmale.size()) {
                    mainLiveTalents.add(fmale.get(fm));
                    fm++;
                } else if (j < others.size()) {
                    mainLiveTalents.add(others.get(j));
                    j++;
                }

            } else {

                if (j < others.size()) {
                    mainLiveTalents.add(others.get(j));
                    j++;
                } else if (fm < fmale.size()) {
                    mainLiveTalents.add(fmale.get(fm));
                    fm++;
                }

            }

        }

    }

    /**
     * Fallback that loads only the signed-in user's record into Constants.user, then marks the
     * user online under Onlineusers/<uid> in the Realtime Database. It does nothing when the
     * fragment is detached, because the request queue needs the activity.
     */
    private void getuserdata(String uid) {
        if (getActivity() != null) {

            RequestQueue requestQueue = MySingleton.getInstance(getActivity()).getRequestQueue();
            String url = Constants.getBaseURL() + "User/getsingleuser.php?uid="+uid;
            StringRequest getLivetalentRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {


                    try {
                        JSONObject obj = new JSONObject(response);
                        boolean error = obj.getBoolean("error");
                        JSONObject records = obj.getJSONObject("records");
                        if (!error) {

                            JSONObject jsonObject = records;
                            // Here records is the user object itself, not an array.
                            Constants.user = new User(jsonObject.getString("id"), jsonObject.getString("firstname"), jsonObject.getString("lastname"), jsonObject.getString("image"), jsonObject.getString("thumb"), jsonObject.getString("email"), jsonObject.getString("gender"), jsonObject.getString("age"), Long.parseLong(jsonObject.getString("coin")), jsonObject.getString("uniqid"), jsonObject.getString("type"), jsonObject.getString("country"), jsonObject.getString("onlinestatus"), FirebaseAuth.getInstance().getCurrentUser().getUid(), jsonObject.getLong("level"), jsonObject.getLong("limit"));

                            // The online flag is written only after Constants.user is built, so a
                            // parse failure leaves both unchanged.
                            FirebaseDatabase.getInstance().getReference().child("Onlineusers").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue("true");

                        }
                    } catch (JSONException e) {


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


                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", uid);
                    return params;
                }
            };
            getLivetalentRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    1.0f));

            requestQueue.add(getLivetalentRequest);
        }
    }

    /**
     * Fills the single-profile name, age and photo views from the card at selected; selected must
     * be a valid index into mainLiveTalents.
     */
    public void setsinglevalue() {
        txtname.setText(mainLiveTalents.get(selected).getUsername());
        txtage.setText(mainLiveTalents.get(selected).getDob() + " Year Old");
        Picasso.get().load(mainLiveTalents.get(selected).getPhoto()).placeholder(R.drawable.talkweereplaceloading).error(R.drawable.talkweereplaceloading).into(imguser);
    }

    /**
     * Pauses the footer banner while the fragment is not in the foreground; onResume resumes it
     * and onDestroy releases it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    /**
     * Requests a banner with a default AdRequest; mAdView must already be bound, which is why
     * onCreateView calls this right after findViewById.
     */
    private void initFooterAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    /**
     * Inflates the layout, wires the buttons, sets up the card stack and adapter over
     * mainLiveTalents, shows the loading shimmer and starts the first fetch. The button handlers
     * act on the card at selected and first check mainLiveTalents.size() > selected, because the
     * list is empty until the first page arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_match, container, false);


        frameLayout = view.findViewById(R.id.fl_adplaceholder);
        mAdView = view.findViewById(R.id.footerAdView);
        initFooterAd();
        // getActivity() is non-null during onCreateView, so opening the private preferences file
        // cannot fail on a missing activity here.
        sharedPreferences = getActivity().getSharedPreferences("manolive", Context.MODE_PRIVATE);


        lrncontrols = view.findViewById(R.id.lrncontrols);
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        cardview = view.findViewById(R.id.cardview);
        likeButton = view.findViewById(R.id.lottianimation);

        btnclosedad = view.findViewById(R.id.closead);
        // Hides both the ad container and its close button; the skip and like handlers can show
        // them again.
        btnclosedad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout.setVisibility(View.GONE);
                btnclosedad.setVisibility(View.GONE);
            }
        });
        imgfollow = view.findViewById(R.id.followsingle);
        imgclose = view.findViewById(R.id.close);
        inbox = view.findViewById(R.id.sayhi);

        imgfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainLiveTalents.size() > selected) {
                    showInterstitial(true);
                }
            }
        });

        imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainLiveTalents.size() > selected) {

                    // Skipping on positions 0, 4, 8 and so on reveals the ad placeholder when
                    // isadload is true.
                    if (selected % 4 == 0) {
                        if (isadload) {
                            frameLayout.setVisibility(View.VISIBLE);
                            btnclosedad.setVisibility(View.VISIBLE);
                        }
                    }

                    // Animates the top card off the stack; the onCardAppeared call for the next
                    // card then updates selected.
                    cardStackView.swipe();
                }
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // imgfollow stays disabled until a setfriendrequest response or error re-enables
                // it.
                imgfollow.setEnabled(false);
                likeButton.playAnimation();
                // Each tap creates its own MediaPlayer, and the completion listener releases it,
                // so overlapping taps each play and free their own instance.
                MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.click_sound);
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();

                if (mainLiveTalents.size() > selected) {
                    // The swipe to the next card happens in setfriendrequest's callbacks, so the
                    // current card stays until the server answers.
                    setfriendrequest(mainLiveTalents.get(selected).getFirebaseid());

                    if (selected % 4 == 0) {
                        if (isadload) {
                            frameLayout.setVisibility(View.VISIBLE);
                            btnclosedad.setVisibility(View.VISIBLE);
                        }
                    }

                }



            }
        });
        txtname = view.findViewById(R.id.txtname);
        txtage = view.findViewById(R.id.txtage);
        imguser = view.findViewById(R.id.imgmainuser);


        cardStackView = view.findViewById(R.id.recyler);
        cardStackLayoutManager = new CardStackLayoutManager(getActivity(), new CardStackListener() {
            @Override
            public void onCardDragging(Direction direction, float ratio) {

            }

            @Override
            public void onCardSwiped(Direction direction) {

            }

            @Override
            public void onCardRewound() {

            }

            @Override
            public void onCardCanceled() {

            }

            @Override
            public void onCardAppeared(View view, int position) {

                // Load the next page a few cards before the end of the stack
                int index = mainLiveTalents.size()-3;

                // The prefetch point moves with the list size. Under 10 cards it is the third from
                // last, from 10 to 20 the fifth from last, and above 20 the eighth from last; with
                // 30 cards, the fetch starts when position 22 appears. A list shorter than 3 gives
                // a negative index that no position matches.
                if(mainLiveTalents.size()>20){
                    index = mainLiveTalents.size()-8;
                }else{
                    if(mainLiveTalents.size()>=10){
                        index = mainLiveTalents.size()-5;
                    }

                }



                // count advances by 30 before getlist reads it, so each fetch asks for the next
                // offset. Once the new page is appended, the index moves further out and can
                // trigger again.
                if (position == index) {
                    count += 30;
                    getlist();
                }

                // Updated last, after any fetch has been queued, so the button handlers always act
                // on the card now on top.
                selected = position;
            }

            @Override
            public void onCardDisappeared(View view, int position) {

            }
        });
        // Cards swipe in any direction and stack from the top with three visible, each offset by a
        // translation interval of 12 and scaled by 0.9 relative to the card above.
        cardStackLayoutManager.setDirections(Direction.FREEDOM);
        cardStackLayoutManager.setStackFrom(StackFrom.Top);
        cardStackLayoutManager.setVisibleCount(3);
        cardStackLayoutManager.setTranslationInterval(12.0f);
        cardStackLayoutManager.setScaleInterval(0.9f);
        cardStackView.setLayoutManager(cardStackLayoutManager);
        // The adapter is handed mainLiveTalents itself, which is why getlist and arrangelist must
        // notify it after every change.
        cardviewAdapter = new CardviewAdapter(getActivity(), mainLiveTalents, new ItemClickListener1() {
            @Override
            public void onPositionClicked(View view, int position) {
                // The user goes to SingleProfileActivity through the static
                // Constants.singleruserview rather than through intent extras.
                Constants.singleruserview = mainLiveTalents.get(selected);
                startActivity(new Intent(getActivity(), SingleProfileActivity.class));
            }

            @Override
            public void onLongClicked(int position) {

            }
        });
        cardStackView.setAdapter(cardviewAdapter);

        // Loading state: the shimmer and placeholder card are visible and the controls hidden,
        // until getlist's response swaps them.
        cardview.setVisibility(View.VISIBLE);
        lrncontrols.setVisibility(View.GONE);
        mShimmerViewContainer.startShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        // Clearing makes getlist record a starting size of 0, so its response is treated as a
        // first load and reordered.
        mainLiveTalents.clear();
        mainLiveTalents1.clear();

        getlist();

        view.findViewById(R.id.imgreport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mainLiveTalents.size() > selected) {
                    reportdialog();
                }
            }
        });


        return view;
    }

    /**
     * Builds a dialog with a cancel row and three reason rows; each reason row calls report with a
     * fixed reason string and then dismisses. alertDialog is kept in a field because the click
     * listeners are created before the dialog exists.
     */
    public void reportdialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        final View view = getLayoutInflater().inflate(R.layout.reportdialog, null);

        TextView txtcancel = view.findViewById(R.id.txtcancel);
        LinearLayout lrnlang = view.findViewById(R.id.lrnlang);
        LinearLayout lrnbeh = view.findViewById(R.id.lrnbeh);
        LinearLayout lrnfake = view.findViewById(R.id.lrnfake);

        txtcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        lrnlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report("Improper Language");
                alertDialog.dismiss();
            }
        });
        lrnbeh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report("Nudity Improper Behaviours");
                alertDialog.dismiss();
            }
        });
        lrnfake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report("Fake Account");
                alertDialog.dismiss();
            }
        });
        alert.setView(view);

        alertDialog = alert.create();
        // A transparent window background leaves only the inflated layout's own shape visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Reports the card at selected with the given reason in the query string, and Uri.encode
     * escapes the spaces in the reason. selected is read when the URL is built, so the report
     * targets the card on top when the reason is tapped. The response is only logged and parsed;
     * nothing is shown to the user.
     */
    private void report(String reason) {
        RequestQueue requestQueue = MySingleton.getInstance(getActivity()).getRequestQueue();

        String url = Constants.getBaseURL() + "User/report.php?uid=" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "&user=" + mainLiveTalents.get(selected).getFirebaseid() + "&reason=" + Uri.encode(reason);

        StringRequest reportrequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error = jsonObject.getBoolean("error");
                } catch (JSONException e) {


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
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };

        requestQueue.add(reportrequest);
    }

    /**
     * With fromfrnd true, opens a chat with the card at selected after one read of friends/<own
     * uid>; when no one is signed in, it goes to SplashActivity instead. With fromfrnd false, it
     * opens that user's profile through Constants.singleruserview.
     */
    public void show(boolean fromfrnd) {


        if (fromfrnd) {


            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                FirebaseDatabase.getInstance().getReference().child("friends/" + FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // An existing friends entry for this user reuses its stored roomid. If the
                        // entry exists but has no roomid, nothing is opened.
                        if (dataSnapshot.hasChild(mainLiveTalents.get(selected).getFirebaseid())) {

                            if (dataSnapshot.child(mainLiveTalents.get(selected).getFirebaseid()).child("roomid").getValue() != null) {


                                startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("roomid", dataSnapshot.child(mainLiveTalents.get(selected).getFirebaseid()).child("roomid").getValue().toString()).putExtra("userimg", mainLiveTalents.get(selected).getThumb()).putExtra("sendid", mainLiveTalents.get(selected).getFirebaseid()).putExtra("username", mainLiveTalents.get(selected).getFirstname()).putExtra("fromfrnd", false));

                            }

                        } else {


                            // With no friends entry, a room id is formed as rmd, then the other
                            // user's uid, then the signed-in uid; for example, uids A and B give
                            // rmdAB.
                            startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("roomid", "rmd" + mainLiveTalents.get(selected).getFirebaseid() + FirebaseAuth.getInstance().getCurrentUser().getUid()).putExtra("userimg", mainLiveTalents.get(selected).getThumb()).putExtra("sendid", mainLiveTalents.get(selected).getFirebaseid()).putExtra("username", mainLiveTalents.get(selected).getFirstname()));


                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            } else {
                startActivity(new Intent(getActivity(), SplashActivity.class));
            }


        } else {
            Constants.singleruserview = mainLiveTalents.get(selected);
            startActivity(new Intent(getActivity(), SingleProfileActivity.class));
        }


    }


    /**
     * Forwards straight to show with the same flag; the imgfollow handler goes through here.
     */
    private void showInterstitial(boolean frmfrnd) {
        show(frmfrnd);
    }

    /**
     * Resumes the banner that onPause paused.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Shows whether the card at pos is a friend. Friends get the like animation and a tick icon;
     * everyone else gets a paused animation and the add-friend icon. pos must be a valid index
     * into mainLiveTalents.
     */
    public void chechkbutton(int pos) {

        if (mainLiveTalents.get(pos).getIsfriend()) {
            likeButton.playAnimation();
            imgfollow.setImageResource(R.drawable.ic_ok_tick);
        } else {
            likeButton.pauseAnimation();
            imgfollow.setImageResource(R.drawable.addfriend_inmatch);
        }

    }

    /**
     * Posts a friend-request notification record for uid, with the sender's uid, first name and
     * thumb as form fields. On success it also sends the push message through send. On a
     * server-reported error or a network error it still re-enables imgfollow and swipes on; when
     * the response cannot be parsed, it only re-enables the button.
     */
    public void setfriendrequest(String uid) {
        RequestQueue requestQueue = MySingleton.getInstance(getActivity()).getRequestQueue();

        String url = Constants.getBaseURL() + "Notification/createnotification.php";
        StringRequest getrequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {
                    JSONObject obj = new JSONObject(response);
                    boolean error = obj.getBoolean("error");
                    if (!error) {
                        send(uid);

                        imgfollow.setEnabled(true);
                        cardStackView.swipe();

                    } else {
                        imgfollow.setEnabled(true);
                        cardStackView.swipe();
                    }
                } catch (JSONException e) {
                    imgfollow.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                imgfollow.setEnabled(true);
                cardStackView.swipe();
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("senderuid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                params.put("receiveruid", uid);
                // getParams runs when the request is sent, so Constants.user must already be set
                // by then; getlist or getuserdata fills it.
                params.put("name", Constants.user.getFirstname());
                params.put("thumb", Constants.user.getThumb());

                return params;
            }
        };

        getrequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                1.0f));
        requestQueue.add(getrequest);
    }


    /**
     * Pushes a data message to the topic request<uid> through FCM_API, carrying the sender's
     * username, uid and thumb plus a fixed text; for uid abc the topic is /topics/requestabc. It
     * runs only after the server accepted the request record, and failures here are only logged.
     */
    public void send(String uid) {

        String Username = Constants.user.getUsername();


        String topic = "/topics/" + "request" + uid;


        JSONObject notification = new JSONObject();
        JSONObject notifcationBody = new JSONObject();
        try {
            notifcationBody.put("title", Username);
            notifcationBody.put("userid", FirebaseAuth.getInstance().getCurrentUser().getUid());
            notifcationBody.put("thumb", Constants.user.getThumb());
            notifcationBody.put("broadid", "Send You Friend Request");
            notifcationBody.put("msg", "Send You Friend Request");


            notification.put("to", topic);
            notification.put("data", notifcationBody);

        } catch (JSONException e) {

            Log.e("notification error ", "onCreate: " + e.getMessage());

        }




        // Volley's JsonObjectRequest sends a POST when it is given a non-null body, so
        // notification goes out as the JSON request body.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(FCM_API, notification,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i("notification response", "onResponse: " + response.toString());

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (error != null) {
                            Log.i("notification error", "onErrorResponse: Didn't work");
                        }

                    }
                }) {


            // Only the content type header is set here; the JSON body is what tells the endpoint
            // the topic and data.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", contentType);
                return params;
            }
        };
        // Queued through the shared MySingleton helper, like the fragment's other requests.
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);


    }


}
