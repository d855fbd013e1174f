/*
 * Runs a one-to-one chat screen on Firebase Realtime Database. Each message is pushed twice under
 * topupsmsg/<roomId>, once in each participant's branch, and a per-pair summary node
 * topups/<owner>/<peer> holds the last message, unread count, delivery state, name and photo.
 * onCreate reads the room, peer id, name and image from the launching Intent and wires the
 * recorder, cropper and send controls. getuserimg then makes sure the local profile is loaded
 * before getmessages reads the history once and getnewmessages follows the newest item. Photos and
 * voice clips are first uploaded as Base64 over Volley, and the returned URL in imgurl is what
 * sendmsg posts; every send also pushes a topic notification to the peer.
 */
package com.velvavan.live.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;
import com.devlomi.record_view.OnRecordListener;
import com.devlomi.record_view.RecordButton;
import com.devlomi.record_view.RecordView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.velvavan.live.Adapter.MessageAdapter;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.Modal.KeyboardUtils;
import com.velvavan.live.Modal.Message;
import com.velvavan.live.Modal.Messagenew;
import com.velvavan.live.Modal.User;
import com.velvavan.live.R;
import com.velvavan.live.Services.MySingleton;
import com.rygelouv.audiosensei.player.AudioSenseiListObserver;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the send button and Handler.Callback, so a Handler built on this
 * activity hands its messages to handleMessage.
 */
public class TopupChatActivity extends AppCompatActivity implements View.OnClickListener, Handler.Callback {
    DatabaseReference databaseReference;
    /**
     * Rows shown by messageAdapter. The adapter shares this very list, so it is always changed in
     * place and followed by notifyDataSetChanged, never replaced.
     */
    ArrayList<Messagenew> messages;
    private ImageView btnSend;
    LinearLayout lrntop;
    TextView name;
    private EditText editWriteMessage;
    private RecyclerView recyclerChat;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * alertDialog holds the options dialog built by dailogoptions; delchat and delrequest dismiss
     * it, so they can only run after that dialog has been created.
     */
    AlertDialog alertDialog, alertDialog1;
    CircleImageView imgsender;
    String userimg;
    int msg = 0;
    /**
     * sendid is the peer's uid from the Intent and builds both summary paths, topups/<me>/<sendid>
     * and topups/<sendid>/<me>.
     */
    String type, sendid;
    private Handler handler;
    /**
     * Set by the photo cancel button and checked by sendmsg. An upload response that lands after a
     * cancel can refill imgurl, and this flag makes the next send drop that URL.
     */
    boolean photocancelled;
    TextView seen;
    /**
     * roomId names the message node shared by both users; senderimg and sendername describe the
     * peer, not the local user.
     */
    private String roomId, senderimg, sendername;
    TextView txtactive,txtadd;
    ImageView imguserview;
    RelativeLayout lrphoto;
    MessageAdapter messageAdapter;
    ProgressBar progressBar;
    ImageView imgoption;
    /**
     * Push endpoint built from the app's base URL; send and sendrequest both post here.
     */
    private final String FCM_API = Constants.getBaseURL() + "fcm/send";
    private final String contentType = "application/json";
    /**
     * Created in onStart and set to null once released. The finally block in onFinish treats a
     * non-null value as the sign that stopping failed.
     */
    MediaRecorder myRecorder;
    RecordButton recordButton;
    RecordView recordView;
    /**
     * Path of the clip being recorded. onCancel and onFinish read it, and uplvoice deletes it
     * after a successful upload.
     */
    String outputFile;

    /**
     * Flipped to false on the first callback of the getnewmessages listener and never set back to
     * true.
     */
    boolean isfirst=true;


    /**
     * Attaches the unread-count listener while the screen is visible, so counts written by the
     * peer are zeroed at once, and marks the chat screen active in the "manolive" preferences.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sharedPreferences=getSharedPreferences("manolive",MODE_PRIVATE);


      if (unreadcount!=null){
          databaseReference.child("topups/"+ FirebaseAuth.getInstance().getCurrentUser().getUid()+"/"+sendid+"/unreadcount").addValueEventListener(unreadcount);
      }
        // The editor made here is reused by onPause, which always runs after onResume in the
        // activity lifecycle.
        editor=sharedPreferences.edit();
        editor.putBoolean("ischatscreenactive",true);
        editor.apply();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balances the add in onResume, so repeated resume and pause cycles leave at most one
        // unread-count listener attached.
        databaseReference.child("topups/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/" + sendid + "/unreadcount").removeEventListener(unreadcount);
        editor.putBoolean("ischatscreenactive",false);
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delivery listener is always attached in onCreate. lastmsgRef exists only after
        // getmessages has loaded the history, hence the null check.
        deliveryRef.removeEventListener(delivery);
        if (lastmsgRef != null) lastmsgRef.removeEventListener(lastmsg);
    }

    /**
     * Builds a label from an epoch-millisecond timestamp. It compares the formatted dd-MM-yyyy
     * strings with today and yesterday, so time of day does not matter. A stamp from last night at
     * 21:30 gives "Yesterday 09:30", because hh:mm is a 12-hour clock with no AM or PM marker.
     * Older stamps give "dd-MM-yyyy hh:mm".
     */
    private String getDate(long timeStamp) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(timeStamp);
        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        String date = DateFormat.format("dd-MM-yyyy", cal).toString();
        String time = DateFormat.format("hh:mm", cal).toString();
        String today = DateFormat.format("dd-MM-yyyy", now).toString();
        String before = DateFormat.format("dd-MM-yyyy", yesterday).toString();
        if (date.equals(today)) {
            date = "Today " + time;
        } else if (date.equals(before)) {
            date = "Yesterday " + time;
        } else {
            date = date + " " + time;
        }
        return date;
    }




    /**
     * Sets up views, the recorder, the Intent extras and the adapter in that order, then starts
     * the profile and history load and attaches the delivery listener. The adapter and list must
     * exist before getuserimg runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup_chat);
        // Keeps the display on for as long as the chat is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        recordView = findViewById(R.id.record_view);
        recordButton = findViewById(R.id.record_button);


        // The Handler is tied to the main looper of this thread and routes every message to
        // handleMessage below.
        handler = new Handler(this);


        // Ties the audio list observer to this activity's lifecycle.
        AudioSenseiListObserver.getInstance().registerLifecycle(getLifecycle());

        // Links the button to the RecordView, so pressing and holding it drives the listener
        // below.
        recordButton.setRecordView(recordView);


        recordView.setOnRecordListener(new OnRecordListener() {
            @Override
            public void onStart() {
//Start Recording..
                recordView.setVisibility(View.VISIBLE);

                // The millisecond time makes each name unique. The .mp3 ending is only part of the
                // name; the recorder below writes MPEG-4 with AAC.
                outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rec" + System.currentTimeMillis() + "records.mp3";
                // If prepare or start throws, a toast shows the cause and myRecorder stays
                // non-null but not started. A later stop then fails and falls into the cleanup
                // paths.
                try {
                    myRecorder = new MediaRecorder();
                    myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    myRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    myRecorder.setOutputFile(outputFile);
                    myRecorder.prepare();
                    myRecorder.start();
                } catch (IllegalStateException e) {
                    Toast.makeText(TopupChatActivity.this, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(TopupChatActivity.this, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }

                Log.d("RecordView", "onStart");
            }

            @Override
            public void onCancel() {
                recordView.setVisibility(View.INVISIBLE);

//On Swipe To Cancel
                Log.d("RecordView", "onCancel");


                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured.
                // It is swallowed here so that reset and release always run.
                try {
                    myRecorder.stop();                        // stop the recording
                } catch (RuntimeException stopException) {
                }
                myRecorder.reset();                         // set state to idle
                myRecorder.release();
                // The partial clip is removed so cancelled recordings do not pile up in storage.
                File file=new File(outputFile);
                file.delete();
                // Marks the recorder as released for the finally check in onFinish.
                myRecorder=null;

            }

            @Override
            public void onFinish(long recordTime, boolean limitReached) {
                // Stop Recording..
                recordView.setVisibility(View.INVISIBLE);

                try {
                    myRecorder.stop();                        // stop the recording
                    myRecorder.reset();                         // set state to idle
                    myRecorder.release();                       // release resources back to the system
                    myRecorder = null;

                    // The file is complete only after release. The whole clip is read into memory,
                    // Base64-encoded and uploaded; uplvoice posts the message when the server
                    // answers. An IO failure inside encodeAudio arrives here as a
                    // RuntimeException.
                    uplvoice(encodeAudio(outputFile));



                } catch (IllegalStateException stopException) {
                    Toast.makeText(TopupChatActivity.this, "finish" + stopException.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                } catch (RuntimeException stopException) {
                    Toast.makeText(TopupChatActivity.this, " finishi 2" + stopException.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                } finally {
                    if (myRecorder != null) onCancel(); // stop failed: release the recorder and drop its file
                }
                Log.d("RecordView", "onFinish");

            }

            @Override
            public void onLessThanSecond() {
//When the record time is less than One Second
                Log.d("RecordView", "onLessThanSecond");
                // Clips shorter than a second get the same stop, release and delete as
                // swipe-to-cancel, so nothing is uploaded.
                onCancel();
            }

            @Override
            public void onLock() {
            }
        });


        ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        lrntop = findViewById(R.id.lrntop);
        txtadd = findViewById(R.id.txtaddfriend);
        progressBar = findViewById(R.id.progress);
        lrphoto = findViewById(R.id.layout1);

        seen = findViewById(R.id.seen);
        imgcancle = findViewById(R.id.imgcancel);
        // Drops the picked photo: hides the preview, brings back the record button, empties imgurl
        // and sets photocancelled so a late upload result is discarded on the next send.
        imgcancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSend.setVisibility(View.GONE);
                recordButton.setVisibility(View.VISIBLE);
                lrphoto.setVisibility(View.GONE);
                imgurl = "";
                photocancelled = true;
            }
        });

        txtactive = findViewById(R.id.txtlastactive);
        imguserview = findViewById(R.id.imageView2);

        imgsend = findViewById(R.id.imgsend);
        imgupload = findViewById(R.id.imgupload);
        imgoption = findViewById(R.id.imgoption);

        name = findViewById(R.id.sendrname);
        imgsender = findViewById(R.id.img);
        roomId = getIntent().getStringExtra("roomid");
        senderimg = getIntent().getStringExtra("userimg");
        sendid = getIntent().getStringExtra("sendid");
        sendername = getIntent().getStringExtra("username");

        databaseReference = FirebaseDatabase.getInstance().getReference();

        btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);

        messages = new ArrayList<>();

        messageAdapter = new MessageAdapter(TopupChatActivity.this, messages, false);
        recyclerChat = findViewById(R.id.recyclerChat);
        recyclerChat.hasFixedSize();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TopupChatActivity.this);
        // Fills the list from the bottom, so a short history sits next to the input box.
        linearLayoutManager.setStackFromEnd(true);
        recyclerChat.setLayoutManager(linearLayoutManager);
        recyclerChat.setAdapter(messageAdapter);
        // Fires on every layout change of the list. Only a shrinking bottom edge, as when the
        // keyboard opens, triggers the scroll below.
        recyclerChat.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom < oldBottom) {
                    // After a 100 ms delay it scrolls to the last row so the newest message stays
                    // visible. The count check avoids asking for position -1 on an empty list.
                    recyclerChat.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(recyclerChat.getAdapter().getItemCount() > 0) {
                                recyclerChat.smoothScrollToPosition(recyclerChat.getAdapter().getItemCount() - 1);
                            }
                        }
                    }, 100);
                }
            }
        });

        // Starts the history load. Its Firebase and Volley callbacks come back on the main thread
        // only after onCreate returns, so the views found further down are ready by then.
        getuserimg();


        editWriteMessage = findViewById(R.id.editWriteMessage);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // A visible keyboard swaps the record button for the send button. Hiding it swaps them
        // back, and INVISIBLE keeps the send button's space in the layout.
        KeyboardUtils.addKeyboardToggleListener(TopupChatActivity.this, new KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {

                if (isVisible) {
                    btnSend.setVisibility(View.VISIBLE);
                    recordButton.setVisibility(View.GONE);


                } else {
                    btnSend.setVisibility(View.INVISIBLE);
                    recordButton.setVisibility(View.VISIBLE);
                }
            }
        });


        name.setText(sendername);

        // Shows the peer's picture from the Intent URL, with a local drawable if loading fails.
        Picasso.get().load(senderimg).error(R.drawable.talkweereplaceloading).into(imgsender);

        imgoption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailogoptions();
            }
        });


        imgupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a square crop that is resized to exactly 350 by 350. The result comes back
                // in onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setAspectRatio(1, 1)
                        .setRequestedSize(350, 350, CropImageView.RequestSizeOptions.RESIZE_EXACT)
                        .start(TopupChatActivity.this);
            }
        });

        // While attached, any value in the local summary for this peer resets unreadcount and
        // delivery to "0". That delivery "0" is what the peer's own delivery listener shows as
        // Seen.
        unreadcount = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    databaseReference.child("topups/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/" + sendid + "/unreadcount").setValue("0");
                    databaseReference.child("topups/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/" + sendid + "/delivery").setValue("0");

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };

        // Watches the peer's summary of this chat, topups/<peer>/<me>. sendmsg writes "-1" there
        // after a text, and the peer's screen writes "0" when it opens the chat. So "-1" shows
        // Delivered in pink, "0" shows Seen in blue, and any other value clears the label.
        deliveryRef = databaseReference.child("topups/" + sendid + "/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/delivery");
        delivery = deliveryRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    String status = snapshot.getValue().toString();

                    if (status.equals("0")) {
                        seen.setText("Seen");
                        seen.setTextColor(getResources().getColor(R.color.bluecolor));
                    } else if (status.equals("-1")) {
                        seen.setText("Delivered");
                        seen.setTextColor(getResources().getColor(R.color.pink));

                    } else {
                        seen.setText("");}}}


            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });



    // Hides the add-friend bar at once and sends the request to the server.
    txtadd.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            lrntop.setVisibility(View.GONE);
            setfriendrequest(sendid);
        }
    });
        // The bar stays in its layout state unless checkfrien reports that a request can be made.
        checkfrien(sendid);

    }

    /**
     * POSTs both uids as form fields. The add-friend bar appears only when the response has
     * "error" false. A true flag leaves the bar as it is, and network errors are only logged.
     */
    public void checkfrien(String id) {
        RequestQueue queue = MySingleton.getInstance(this).getRequestQueue();

        String path = Constants.getBaseURL() + "Notification/checkfriend.php";

        StringRequest request = new StringRequest(StringRequest.Method.POST, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean errr = jsonObject.getBoolean("error");

                    if (!errr) lrntop.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    Toast.makeText(TopupChatActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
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
                Map<String, String> map = new HashMap<>();

                map.put("senderuid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                map.put("receiveruid", id);

                return map;
            }
        };

        queue.add(request);


    }

    /**
     * POSTs the sender and receiver uids plus the local first name and thumb, so Constants.user
     * must already be loaded. Success triggers the push in sendrequest; a failure shows the
     * server's "message".
     */
    public void setfriendrequest(String id) {
        RequestQueue queue = MySingleton.getInstance(this).getRequestQueue();

        String path = Constants.getBaseURL() + "Notification/createnotification.php";

        StringRequest request = new StringRequest(StringRequest.Method.POST, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean errr = jsonObject.getBoolean("error");

                    if (!errr) {

                        sendrequest(id);
                        Toast.makeText(TopupChatActivity.this, "Request send", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TopupChatActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(TopupChatActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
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
                Map<String, String> map = new HashMap<>();

                map.put("senderuid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                map.put("receiveruid", id);
                map.put("name", Constants.user.getFirstname());
                map.put("thumb", Constants.user.getThumb());


                return map;
            }
        };

        queue.add(request);


    }

    /**
     * Builds the payload {"to": topic, "data": {...}} and posts it to FCM_API with a JSON content
     * type. A uid of "abc" gives the topic "/topics/requestabc". Here "broadid" carries a fixed
     * text, while send puts the room id there.
     */
    public void sendrequest(String uid) {
        String NOTIFICATION_TITLE = Constants.user.getUsername();
        String NOTIFICATION_MESSAGE = "Send You Friend Request";
        String TOPIC = "/topics/request" + uid;

        JSONObject notification = new JSONObject();
        JSONObject notifcationBody = new JSONObject();
        try {
            notifcationBody.put("title", NOTIFICATION_TITLE);

            notifcationBody.put("userid", FirebaseAuth.getInstance().getCurrentUser().getUid());
            notifcationBody.put("thumb", Constants.user.getThumb());

            notifcationBody.put("broadid", "Send You Friend Request");
            notifcationBody.put("msg", NOTIFICATION_MESSAGE);

            notification.put("to", TOPIC);
            notification.put("data", notifcationBody);
        } catch (JSONException e) {

            Log.e("notification error ", "onCreate: " + e.getMessage());
        }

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
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", contentType);
                return params;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);

    }


    /**
     * imgsend previews the picked photo and imgcancle discards it. imgbase64 holds the last
     * encoded photo, which uplnamephoto reads when Volley builds the request body.
     */
    ImageView imgsend,imgupload,imgcancle;
    String imgbase64;


    /**
     * Handles only the cropper's result. On success the cropped bitmap is previewed, encoded and
     * uploaded at once, while the chat message itself waits for the send button. An IOException
     * while loading the bitmap is ignored, so the preview stays hidden.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){

            CropImage.ActivityResult result=CropImage.getActivityResult(data);

            if(resultCode== Activity.RESULT_OK){

                Uri imguri=result.getUriContent();
                try {
                    Bitmap bitmap= MediaStore.Images.Media.getBitmap(this.getContentResolver(),imguri);

                    imgsend.setImageBitmap(bitmap);
                    imgbase64=encodeTobase64(bitmap);
                    lrphoto.setVisibility(View.VISIBLE);
                    uplnamephoto();

                } catch (IOException e) {
                }
            }else if(resultCode== CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                Toast.makeText(this, "error"+result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * JPEG at quality 100, then Base64 with the DEFAULT flag, which inserts line breaks. A
     * 30,000-byte JPEG becomes 40,000 characters plus those breaks. The whole string is also
     * logged.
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
     * Uploads imgbase64 with the local uid. The "thumb" in the answer becomes imgurl, which
     * sendmsg then posts as a photo message. If send is pressed before the answer arrives, imgurl
     * is still empty and sendmsg takes the text path. The preview is disabled for the duration and
     * re-enabled on every outcome.
     */
    public void uplnamephoto() {

        imgsend.setEnabled(false);
        RequestQueue queue = MySingleton.getInstance(this).getRequestQueue();

        String path = Constants.getBaseURL() + "Album/addphoto.php";

        // Shows the send button even when the keyboard is closed, so the photo can be sent.
        btnSend.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.GONE);
        StringRequest request = new StringRequest(StringRequest.Method.POST, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean errr = jsonObject.getBoolean("error");
                    if (!errr)
                    {
                        imgurl = jsonObject.getString("thumb");

                        imgsend.setEnabled(true);
                        // The progress bar is hidden only on success.
                        progressBar.setVisibility(View.GONE);

                    } else {
                        imgsend.setEnabled(true);
                        Toast.makeText(TopupChatActivity.this, "Error While Uploading Server Issue", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    imgsend.setEnabled(true);
                    Toast.makeText(TopupChatActivity.this, "Json", Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
                imgsend.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();

                map.put("photo", imgbase64);
                map.put("uid", FirebaseAuth.getInstance().getCurrentUser().getUid());

                return map;
            }
        };

        queue.add(request);

    }

     /**
      * Reads the whole file in 1 KB chunks into memory, then Base64-encodes it. A 48,000-byte clip
      * takes 47 full reads and a final 896-byte read, and becomes 64,000 characters before line
      * breaks. Any failure, a missing file included, is rethrown unchecked, so a normal return is
      * never null.
      */
     private String encodeAudio(String audiopath) {
        String encodedString = null;
        try {
            File file = new File(audiopath);
            long fileSizeInBytes = file.length();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try (FileInputStream fis = new FileInputStream(new File(audiopath))) {
                byte[] buff = new byte[1024];
                int read = 0;
                while ((read = fis.read(buff)) != -1) {
                    byteArrayOutputStream.write(buff, 0, read);
                }
            }
            encodedString = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return encodedString;
    }

  /**
   * POSTs the encoded clip as "uploadedfile" with the uid. On success the local file is deleted
   * and the returned "url" goes into imgurl. sendmsg then sees a non-empty imgurl and takes the
   * media path. On failure the file stays and nothing is sent.
   */
  public void uplvoice(String encodevoice) {
        RequestQueue queue = MySingleton.getInstance(this).getRequestQueue();

        String url = Constants.getBaseURL() + "Album/addvoice.php";

        StringRequest request = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean errr = jsonObject.getBoolean("error");

                    if (!errr) {
                        new File(outputFile.toString()).delete();

                        imgurl = jsonObject.getString("url");
                        sendmsg();

                    } else {

                        Toast.makeText(TopupChatActivity.this, "Error While Uploading Server Issue", Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    Toast.makeText(TopupChatActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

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
                Map<String, String> map = new HashMap<>();

                map.put("uploadedfile", encodevoice);
                map.put("uid", FirebaseAuth.getInstance().getCurrentUser().getUid());

                return map;
            }
        };

        queue.add(request);
    }







    /**
     * Builds the options dialog from a custom layout and keeps it in alertDialog so the actions
     * can dismiss it. The transparent window background lets the layout's own shape show.
     */
    public void dailogoptions(){
        AlertDialog.Builder builder = new AlertDialog.Builder(TopupChatActivity.this);

        View view = getLayoutInflater().inflate(R.layout.chatoptionsdailog, null);
        TextView txtcancel=view.findViewById(R.id.txtcancel);

        LinearLayout lrndel=view.findViewById(R.id.lrndel);
        LinearLayout lrnblock=view.findViewById(R.id.lrnblock);
        LinearLayout lrnreport=view.findViewById(R.id.lrnreport);

        txtcancel.setOnClickListener(v->{
            alertDialog.dismiss();
        });

        lrndel.setOnClickListener(v->{
            delchat();
        });
        lrnblock.setOnClickListener(v->{
            blockthis();
        });
        lrnreport.setOnClickListener(v->{
            // Opens the support screen and leaves the options dialog open behind it.
            startActivity(new Intent(TopupChatActivity.this, CustomerCareActivity.class));

        });

        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

    }

    /**
     * Same pattern as dailogoptions, but stored in alertDialog1 so its close icon can dismiss it.
     */
    public void dailogdimonds(){
        AlertDialog.Builder builder = new AlertDialog.Builder(TopupChatActivity.this);
        View view = getLayoutInflater().inflate(R.layout.chat2dimonddailog, null);
         ImageView imgclose=view.findViewById(R.id.imgclose);

        imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });

        builder.setView(view);
        alertDialog1 = builder.create();
        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog1.show();

    }

    /**
     * Only calls delrequest; no separate block action is made here.
     */
    private void blockthis(){
        delrequest();
    }
    /**
     * GET with both uids in the query string. Volley sends getParams only in a request body, so
     * the empty map adds nothing here. Either server answer shows a toast and dismisses the
     * options dialog; a JSON failure leaves the dialog open.
     */
    public void delrequest(){
        RequestQueue queue = MySingleton.getInstance(this).getRequestQueue();

        String url = Constants.getBaseURL() + "Friend/unfriend.php?uid="+ FirebaseAuth.getInstance().getCurrentUser().getUid() +"&fid="+sendid;

        StringRequest request = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean errr = jsonObject.getBoolean("error");
                    if(!errr){

                        Toast.makeText(TopupChatActivity.this, "Now both of You No Longer Friends", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(TopupChatActivity.this, "Unfriend Failds", Toast.LENGTH_SHORT).show();
                    }
                    alertDialog.dismiss();


                } catch (JSONException e) {
                    Toast.makeText(TopupChatActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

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
                Map<String, String> map = new HashMap<>();

                return map;
            }
        };

        queue.add(request);
    }

    /**
     * Removes only the local user's copy of the room's messages and the local summary node. The
     * peer's copy under their own uid and their summary are left untouched. The activity then
     * finishes.
     */
    private void delchat(){
        alertDialog.dismiss();
        databaseReference.child("topupsmsg/"+roomId).child(FirebaseAuth.getInstance().getCurrentUser().getUid()).removeValue();
        databaseReference.child("topups/"+ FirebaseAuth.getInstance().getCurrentUser().getUid()+"/"+sendid).removeValue();

        Toast.makeText(TopupChatActivity.this, "Chat Deleted", Toast.LENGTH_SHORT).show();
        finish();
    }



    /**
     * Both take a View, which fits the signature for a layout onClick binding.
     */
    public void finishh(View v){
        finish();
    }
    public void comingsoon(View v){
        Toast.makeText(this, "This Feature is Coming soon", Toast.LENGTH_SHORT).show();
    }



    ProgressDialog progressDialog;

    /**
     * Shows a dialog that cannot be cancelled and fetches the local user's profile. On success it
     * fills Constants.user, marks Onlineusers/<uid> as "true", copies the thumb and type and loads
     * the history. The dialog is dismissed on every path.
     */
    private void getuserdata(String id){
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Refreshing Messages....");
        progressDialog.setCancelable(false);
        RequestQueue queue= MySingleton.getInstance(this).getRequestQueue();

        String path= Constants.getBaseURL()+"User/getsingleuser.php?uid="+id;

        progressDialog.show();
        StringRequest request=new StringRequest(StringRequest.Method.GET, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try{

                    JSONObject object=new JSONObject(response);
                    boolean err=object.getBoolean("error");
                    // "records" is read before the error flag is checked, so a response without it
                    // goes to the JSONException branch.
                    JSONObject jsonObject=object.getJSONObject("records");
                    if(!err) {

                        Constants.user = new User(jsonObject.getString("id"), jsonObject.getString("firstname"),
                                jsonObject.getString("lastname"), jsonObject.getString("image"), jsonObject.getString("thumb"),
                                jsonObject.getString("email"), jsonObject.getString("gender"), jsonObject.getString("age"),
                                Long.parseLong(jsonObject.getString("coin")), jsonObject.getString("uniqid"),
                                jsonObject.getString("type"), jsonObject.getString("country"),jsonObject.getString("onlinestatus"),FirebaseAuth.getInstance().getCurrentUser().getUid(),jsonObject.getLong("level"),jsonObject.getLong("limit"));
                        FirebaseDatabase.getInstance().getReference().child("Onlineusers").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue("true");
                        userimg=Constants.user.getThumb();
                        type=Constants.user.getType();
                        getmessages();
                    }
                    else {
                        Toast.makeText(TopupChatActivity.this, "No Data Found Against this user", Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                }catch (JSONException e){
                    progressDialog.dismiss();
                    Toast.makeText(TopupChatActivity.this, "Json"+e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error!=null){
                    Log.e("error",""+error.getLocalizedMessage());
                }
                progressDialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("uid",id);
                return params;
            }
        };
        queue.add(request);

    }


   /**
    * unreadcount is created in onCreate, added in onResume and removed in onPause.
    */
   ValueEventListener unreadcount;
   /**
    * delivery and lastmsg keep the listener objects returned by addValueEventListener, so the same
    * objects can be removed from deliveryRef and lastmsgRef.
    */
   ValueEventListener delivery, lastmsg; // removed from their queries in onDestroy
   Query deliveryRef, lastmsgRef;
    /**
     * Both paths end in getmessages only after userimg is set, because history rows sent by the
     * local user need that avatar.
     */
    public void getuserimg(){
        if (Constants.user!= null) {

            userimg=Constants.user.getThumb();
            type=Constants.user.getType();
            getmessages();
        } else {
            getuserdata(FirebaseAuth.getInstance().getCurrentUser().getUid());

        }
    }




    /**
     * Reads topupsmsg/<room>/<me> once. Children come in push-key order, which is also the order
     * they were written. Each stored Message becomes a Messagenew row: rows sent by the local user
     * get userimg, the rest get senderimg, and every row carries the peer's name.
     */
    public void getmessages(){

        databaseReference.child("topupsmsg").child(roomId).child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                messages.clear();
                for (DataSnapshot child:snapshot.getChildren()){
                    Message message=child.getValue(Message.class);
                    Messagenew messagenew=new Messagenew();
                    messagenew.setIdSender(message.getIdSender());
                    messagenew.setIsimg(message.isimg);
                    messagenew.setMsgphoto(message.url);

                    messagenew.setUsername(sendername);

                    if(message.getIdSender().equals(FirebaseAuth.getInstance().getCurrentUser().getUid())){
                        messagenew.setImage(userimg);
                    }else {
                        messagenew.setImage(senderimg);
                    }

                    messagenew.text=message.text;
                    messagenew.timestamp=message.timestamp;

                    messages.add(messagenew);

                }
                // The live listener is attached only after the history is in the list. Its first
                // snapshot repeats the last loaded item, which the isfirst check skips.
                getnewmessages();
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Clears a notification posted with this peer's uid as tag and id 1.
                notificationManager.cancel(sendid, 1);
                messageAdapter.notifyDataSetChanged();
                if (messages.size() > 0) {
                    recyclerChat.smoothScrollToPosition(messages.size() - 1);

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * limitToLast(1) delivers the newest child when the listener is attached and again each time a
     * newer one arrives. With m1 to m5 loaded, the first callback carries m5 and is skipped;
     * sending m6 fires a callback with m6, which is appended. A row is not added if the list
     * already holds an equal one.
     */
    public void getnewmessages(){

        lastmsgRef = databaseReference.child("topupsmsg").child(roomId).child(FirebaseAuth.getInstance().getCurrentUser().getUid()).limitToLast(1);
        lastmsg = lastmsgRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // the first callback only repeats the last message already loaded by getmessages()
                if (isfirst){
                    isfirst=false;
                }
                else {
                    for (DataSnapshot child:snapshot.getChildren()){
                        Message message=child.getValue(Message.class);
                        Messagenew messagenew=new Messagenew();
                        messagenew.setIdSender(message.getIdSender());
                        messagenew.setIsimg(message.isimg);
                        messagenew.setMsgphoto(message.url);

                        messagenew.setUsername(sendername);

                        if(message.getIdSender().equals(FirebaseAuth.getInstance().getCurrentUser().getUid())){
                            messagenew.setImage(userimg);
                        }else {
                            messagenew.setImage(senderimg);
                        }

                        messagenew.text=message.text;
                        messagenew.timestamp=message.timestamp;
                        if (!messages.contains(messagenew)){
                            messages.add(messagenew);
                        }

                    }

                    messageAdapter.notifyDataSetChanged();
                    if (messages.size() > 0) {
                        recyclerChat.smoothScrollToPosition(messages.size() - 1);

                    }
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * An empty string means no media is waiting, so sendmsg takes the text path. uplnamephoto,
     * uplvoice and handleMessage fill it; the cancel button and the media path of sendmsg clear
     * it.
     */
    String imgurl = "";

    /**
     * Posts one message: text when imgurl is empty, otherwise the pending photo or voice URL.
     */
    public void sendmsg() {

        // Shows a grey "sent" right away; the delivery listener replaces it once a value lands on
        // the peer's node.
        seen.setText("sent");
        seen.setTextColor(Color.GRAY);

        // A photo cancelled while its upload was still running is dropped here, so this send falls
        // to the text path.
        if (photocancelled) {
            imgurl = "";
            photocancelled = false;

        }

        if (imgurl.equals("")) {

            String msge = editWriteMessage.getText().toString().trim();
            // An empty or all-space box writes nothing, although the status above has already
            // changed.
            if (msge.length() > 0) {
                editWriteMessage.setText("");

                Message message = new Message();
                message.setIsimg(false);
                // Text messages store a fixed placeholder in url with isimg false.
                message.url="sd";
                message.text = msge;
                message.idSender = FirebaseAuth.getInstance().getCurrentUser().getUid();
                message.timestamp= Calendar.getInstance().getTimeInMillis();


                // Two separate push() calls give each participant's copy its own key.
                databaseReference.child("topupsmsg/"+roomId).child(message.idSender).push().setValue(message);
                databaseReference.child("topupsmsg/"+roomId).child(sendid).push().setValue(message);

                // The local summary stores the peer's name and photo from the Intent, and the
                // receiver's summary stores the local user's from Constants.user. Each side
                // therefore lists the other person.
                databaseReference.child("topups/"+message.idSender+"/"+sendid+"/lastmsg").setValue(message.text);
                databaseReference.child("topups/"+message.idSender+"/"+sendid+"/unreadcount").setValue("0");
                // Writes "0" to the node the peer's screen watches, so the peer's last message
                // shows as Seen once the local user replies.
                databaseReference.child("topups/"+message.idSender+"/"+sendid+"/delivery").setValue("0");
                databaseReference.child("topups/"+message.idSender+"/"+sendid+"/username").setValue(sendername);
                databaseReference.child("topups/"+message.idSender+"/"+sendid+"/photo").setValue(senderimg);


                //receiver
                databaseReference.child("topups/"+sendid+"/"+message.idSender+"/photo").setValue(Constants.user.getThumb());
                databaseReference.child("topups/"+sendid+"/"+message.idSender+"/username").setValue(Constants.user.getFirstname());
                databaseReference.child("topups/"+sendid+"/"+message.idSender+"/lastmsg").setValue(message.text);
                databaseReference.child("topups/"+message.idSender+"/"+sendid+"/userid").setValue(sendid);
                databaseReference.child("topups/"+message.idSender+"/"+sendid+"/lastmsgdate").setValue(Calendar.getInstance().getTimeInMillis());
                databaseReference.child("topups/"+sendid+"/"+message.idSender+"/lastmsgdate").setValue(Calendar.getInstance().getTimeInMillis());

                //receiver
                databaseReference.child("topups/"+sendid+"/"+message.idSender+"/userid").setValue(message.idSender);

                databaseReference.child("topups/"+message.idSender+"/"+sendid+"/roomid").setValue(roomId);
                databaseReference.child("topups/"+sendid+"/"+message.idSender+"/roomid").setValue(roomId);


                // Reads the receiver's unread count once and writes it back plus one, as a string:
                // "2" becomes "3", and a missing value becomes "1".
                databaseReference.child("topups/"+sendid+"/"+message.idSender+"/unreadcount").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        int count;
                        if (snapshot.getValue() != null) {
                            count = Integer.parseInt(snapshot.getValue().toString()) + 1;
                        } else {
                            count = 1;
                        }

                        databaseReference.child("topups/" + sendid + "/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/unreadcount").setValue("" + count);
                        // "-1" on the peer's summary is the value this screen's delivery listener
                        // shows as Delivered. It stays until the peer opens the chat and writes
                        // "0".
                        databaseReference.child("topups/" + sendid + "/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/delivery").setValue("-1");
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
                // Pushes a notification with a fixed text for text messages.
                send("Send You A Message");
            }
        } else {

            btnSend.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
            String msge = editWriteMessage.getText().toString().trim();
            // A URL ending in .mp3 always gets the voice label, replacing any typed text. A photo
            // keeps its typed caption and gets the photo label only when the box is empty.
            if(imgurl.endsWith(".mp3")) {

                msge = "\ud83c\udfa4 voice message";
            }else {

                if (msge.length() <= 0) msge = "\ud83d\udcf7 photo";
            }

            editWriteMessage.setText("");
            Message message = new Message();
            message.text = msge;
            // isimg is true for both photos and voice clips; the url ending tells them apart.
            message.setIsimg(true);
            message.url=imgurl;
            message.idSender = FirebaseAuth.getInstance().getCurrentUser().getUid();
            message.timestamp= Calendar.getInstance().getTimeInMillis();


            databaseReference.child("topupsmsg/"+roomId).child(message.idSender).push().setValue(message);
            databaseReference.child("topupsmsg/"+roomId).child(sendid).push().setValue(message);

            databaseReference.child("topups/"+message.idSender+"/"+sendid+"/lastmsg").setValue(message.text);
            databaseReference.child("topups/"+message.idSender+"/"+sendid+"/unreadcount").setValue("0");
            databaseReference.child("topups/"+message.idSender+"/"+sendid+"/username").setValue(sendername);
            databaseReference.child("topups/"+message.idSender+"/"+sendid+"/photo").setValue(senderimg);

            //receiver
            databaseReference.child("topups/"+sendid+"/"+message.idSender+"/photo").setValue(Constants.user.getThumb());
            databaseReference.child("topups/"+sendid+"/"+message.idSender+"/username").setValue(Constants.user.getFirstname());
            databaseReference.child("topups/"+sendid+"/"+message.idSender+"/lastmsg").setValue(message.text);
            databaseReference.child("topups/"+message.idSender+"/"+sendid+"/userid").setValue(sendid);


            databaseReference.child("topups/"+message.idSender+"/"+sendid+"/lastmsgdate").setValue(Calendar.getInstance().getTimeInMillis());
            databaseReference.child("topups/"+sendid+"/"+message.idSender+"/lastmsgdate").setValue(Calendar.getInstance().getTimeInMillis());
            databaseReference.child("topups/"+sendid+"/"+message.idSender+"/userid").setValue(message.idSender);
            databaseReference.child("topups/"+message.idSender+"/"+sendid+"/roomid").setValue(roomId);
            databaseReference.child("topups/"+sendid+"/"+message.idSender+"/roomid").setValue(roomId);

            // Same count update as the text path, but without a delivery write.
            databaseReference.child("topups/"+sendid+"/"+message.idSender+"/unreadcount").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    int count = 1;
                    if (snapshot.getValue() != null) {
                        count = Integer.parseInt(snapshot.getValue().toString()) + 1;
                    }
                    databaseReference.child("topups/" + sendid + "/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/unreadcount").setValue("" + count);

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

            // Clears the pending media and resets the preview, so the next send defaults to text.
            imgurl="";
            lrphoto.setVisibility(View.GONE);
            imgsend.setImageResource(R.drawable.addalbumimages);
            // The notification text is the caption or the media label.
            send(msge);
        }


    }

    @Override
    public void onClick(View v) {
        // Only btnSend registers this activity as its click listener.
        if(v.getId()==R.id.btnSend){

            sendmsg();


        }
    }

    /**
     * Posts a data message to the topic "/topics/chatmsg"+sendid, carrying the local name, uid,
     * thumb, room id and the given text. The request goes through the application context's queue.
     * A failure shows a toast.
     */
    public void send(String msg) {
        String NOTIFICATION_TITLE = Constants.user.getUsername();
        String TOPIC = "/topics/chatmsg" + sendid;

        JSONObject notification = new JSONObject();
        JSONObject notifcationBody = new JSONObject();
        try {
            notifcationBody.put("title", NOTIFICATION_TITLE);
            notifcationBody.put("userid", FirebaseAuth.getInstance().getCurrentUser().getUid());
            notifcationBody.put("thumb", Constants.user.getThumb());

            notifcationBody.put("broadid", roomId);

            notifcationBody.put("msg", msg);


            notification.put("to", TOPIC);
            notification.put("data", notifcationBody);

        } catch (JSONException e) {
            Log.e("data", "onCreate: " + e.getMessage());
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(FCM_API, notification,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("fddd", "onResponse: " + response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            Toast.makeText(TopupChatActivity.this, "Request error" + error.getMessage(), Toast.LENGTH_LONG).show();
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
     * GET with the uid and the coin amount in the query string. On success the cached
     * Constants.user coin balance is replaced by the server's "coins"; JSON failures are ignored.
     */
    public void checkusername(){
        RequestQueue queue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "User/deductcoins.php?uid="+ FirebaseAuth.getInstance().getCurrentUser().getUid()+"&coin=2";

        StringRequest request = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean errr = jsonObject.getBoolean("error");
                    if(!errr){
                        Constants.user.setCoin(jsonObject.getLong("coins"));
                    }

                } catch (JSONException e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("error", "" + Objects.requireNonNull(error.getLocalizedMessage()));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();


                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Treats msg.obj's string as the same upload answer that uplvoice parses. On success its "url"
     * becomes imgurl and is sent through sendmsg, and every parsed answer is also shown in a
     * toast.
     */
    @Override
    public boolean handleMessage(android.os.Message msg) {



        try {
            JSONObject jsonObject = new JSONObject(msg.obj.toString());
            boolean errr = jsonObject.getBoolean("error");
            Toast.makeText(this, "hjh" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
            if (!errr) {
                imgurl = jsonObject.getString("url");

                sendmsg();

            } else {

                Toast.makeText(this, "Error While Uploading Server Issue", Toast.LENGTH_SHORT).show();
            }


        } catch (JSONException e) {

        }

        // Returning false lets the Handler's own handleMessage receive the message as well.
        return false;
    }

    /**
     * Empty override; pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
