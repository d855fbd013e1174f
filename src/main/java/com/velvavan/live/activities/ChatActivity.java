/*
 * Runs a one-to-one chat screen between the signed-in user and the user whose id arrives in the
 * sendid extra. It is backed by a Firebase Realtime Database tree and a backend reached through
 * Volley. On create it loads the current user's profile if it is not cached, reads the room's
 * history once, then keeps a last-message listener for new items; other listeners show the
 * partner's online state and the seen or delivered state of sent messages. Sending writes each
 * message to both participants' copies and both friends entries, then posts a push request. Photos
 * and voice notes are uploaded first, and the returned URL travels to sendmsg through the shared
 * imgurl field.
 */
package com.velvavan.live.activities;

import android.annotation.SuppressLint;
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
import com.android.volley.Request;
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the callback of its own Handler, so any android.os.Message posted to that handler
 * is parsed in handleMessage as an upload response. It is the View.OnClickListener for btnSend as
 * well.
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener, android.os.Handler.Callback {
    /**
     * Resets the current user's unread counter and delivery flag for this partner whenever that
     * node has a value. It is attached in onResume and removed in onPause, so it only runs while
     * the screen is in the foreground.
     */
    ValueEventListener unreadcount;
    ValueEventListener online, delivery, lastmsg; // removed from their queries in onDestroy
    /**
     * Kept so onDestroy can detach the listeners from the same queries they were added to.
     * lastmsgRef stays null until getnewmessages runs, which only happens after the history load
     * finishes; that is why onDestroy checks it.
     */
    Query onlineRef, deliveryRef, lastmsgRef;
    CircleImageView imgsender;
    /**
     * Set by the cancel button over the photo preview and read once by sendmsg. A pending photo
     * URL is then discarded even if the upload response stored it after the user cancelled.
     */
    boolean photocancelled;
    MessageAdapter messageAdapter;
    Handler handler;
    TextView txtactive;
    RelativeLayout lrphoto;
    ImageView imgupload, imgsend;
    ProgressBar progressBar;
    ImageView imgcancle;
    TextView seen;
    LinearLayout lrntop;
    TextView txtadd;
    private RecyclerView recyclerChat;
    /**
     * Backing list shared with messageAdapter by reference. getmessages refills it and
     * getnewmessages appends to it; each change is followed by notifyDataSetChanged.
     */
    ArrayList<Messagenew> messages;
    private EditText editWriteMessage;
    private ImageView btnSend;
    DatabaseReference databaseReference;
    /**
     * roomId, sendid, sendername and senderimg come from intent extras in onCreate and describe
     * the chat partner and the room. userimg is the current user's thumbnail, filled before
     * messages are mapped so the user's own bubbles get the right avatar.
     */
    private String roomId, sendername, senderimg, sendid, userimg;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    TextView name;
    ImageView imgoption, imguserview;
    String type;
    AlertDialog alertDialog, alertDialog1;
    int msg = 0;
    RecordView recordView;
    RecordButton recordButton;
    /**
     * imgurl decides the message kind in sendmsg: an empty value means a text message, and any
     * other value is the URL of an uploaded photo or voice file. imgbase64 holds the encoded photo
     * until uplnamephoto's getParams reads it.
     */
    String imgurl = "", imgbase64;
    /**
     * Cleared by the first callback of the last-message listener so that callback's single child,
     * already loaded by getmessages, is not appended twice.
     */
    boolean isfirst = true;
    /**
     * Push endpoint built from the backend base URL. Both sendrequest and send post their JSON
     * payloads here with only a Content-Type header.
     */
    private final String FCM_API = Constants.getBaseURL() + "fcm/send";
    private final String contentType = "application/json";

    /**
     * Absolute path of the recording in progress. onStart sets it, onCancel deletes it, and
     * uplvoice's success handler deletes it after the server accepts the upload.
     */
    String outputFile;
    ProgressDialog progressDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the chat screen as active in the manolive preferences under ischatscreenactive.
        // onPause writes false through the same editor.
        sharedPreferences = getSharedPreferences("manolive", Context.MODE_PRIVATE);
        // While this listener is attached, any value on the current user's unread counter for this
        // partner is reset to zero at once, so messages arriving while the chat is open never
        // count as unread.
        if (unreadcount != null)
            databaseReference.child("friends/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/" + sendid + "/unreadcount").addValueEventListener(unreadcount);
        editor = sharedPreferences.edit();
        editor.putBoolean("ischatscreenactive", true);
        editor.apply();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removal must use the same path and the same listener instance that onResume attached,
        // otherwise the listener stays registered.
        databaseReference.child("friends/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/" + sendid + "/unreadcount").removeEventListener(unreadcount);
        editor.putBoolean("ischatscreenactive", false);
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // online and delivery are attached unconditionally in onCreate, so their queries are never
        // null here. lastmsg may not exist yet if the history load never completed.
        onlineRef.removeEventListener(online);
        deliveryRef.removeEventListener(delivery);
        if (lastmsgRef != null) lastmsgRef.removeEventListener(lastmsg);
    }

    /**
     * Formats an epoch-millisecond time relative to the current calendar day, using a 12-hour
     * clock. A time earlier today returns "Today hh:mm", a time on the previous calendar day
     * returns "Yesterday hh:mm", and anything else returns "dd-MM-yyyy hh:mm". Days are compared
     * as formatted day strings, not as 24-hour windows: a message at 23:50 viewed at 00:10 shows
     * as Yesterday.
     */
    private String getDate(long times) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(times);
        Calendar now = Calendar.getInstance();
        Calendar calendarbefore = Calendar.getInstance();
        // Now minus one calendar day, which gives the string that counts as "Yesterday".
        calendarbefore.add(Calendar.DATE, -1);


        String date = DateFormat.format("dd-MM-yyyy", calendar).toString();
        String time = DateFormat.format("hh:mm", calendar).toString();
        String today = DateFormat.format("dd-MM-yyyy", now).toString();
        String before = DateFormat.format("dd-MM-yyyy", calendarbefore).toString();
        if (date.equals(today)) {
            return "Today " + time;
        } else if (date.equals(before)) {
            return "Yesterday " + time;
        } else {
            return date + " " + time;

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Keeps the display awake while the chat is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        recordView = findViewById(R.id.record_view);
        recordButton = findViewById(R.id.record_button);
        // Passing this as the callback routes every message posted to handler into handleMessage
        // below.
        handler = new Handler(this);

        AudioSenseiListObserver.getInstance().registerLifecycle(getLifecycle());



        // Links the button to the view that draws the recording state. The button's press, slide
        // and release gestures arrive at the listener set next.
        recordButton.setRecordView(recordView);
        recordView.setOnRecordListener(new OnRecordListener() {
            @Override
            public void onStart() {
                recordView.setVisibility(View.VISIBLE);
                // Each recording gets a unique file name from the current time in milliseconds,
                // placed at the root of external storage. The recorder writes MPEG-4 container
                // data with AAC audio into this path.
                outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rec" + System.currentTimeMillis() + "records.mp3";
                try {
                    // MediaRecorder requires this call order: source, output format, encoder,
                    // output file, prepare, start. A call out of order throws
                    // IllegalStateException, which is shown here as a toast.
                    myRecorder = new MediaRecorder();
                    myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    myRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

                    myRecorder.setOutputFile(outputFile);
                    myRecorder.prepare();
                    myRecorder.start();

                } catch (IllegalStateException e) {
                    Toast.makeText(ChatActivity.this, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(ChatActivity.this, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
                Log.d("RecordView", "onStart");
            }

            @Override
            public void onCancel() {
                recordView.setVisibility(View.INVISIBLE);
                Log.d("RecordView", "onCancel");
                try {
                    myRecorder.stop();
                } catch (RuntimeException stopException) {

                }
                myRecorder.reset();
                myRecorder.release();
                File file = new File(outputFile);
                file.delete();

                myRecorder = null;
            }

            @Override
            public void onFinish(long recordTime, boolean limitReached) {
                recordView.setVisibility(View.INVISIBLE);

                try {
                    myRecorder.stop();

                    myRecorder.reset();
                    myRecorder.release();
                    myRecorder = null;
                    uplvoice(encodeAudio(outputFile));

                } catch (IllegalStateException e) {
                    Toast.makeText(ChatActivity.this, "finish" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                } catch (RuntimeException stopException) {
                    Toast.makeText(ChatActivity.this, " finishi 2" + stopException.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                } finally {
                    if (myRecorder != null) onCancel(); // stop failed: release the recorder and drop its file
                }

                Log.d("RecordView", "onFinish");
            }

            @Override
            public void onLessThanSecond() {
                Log.d("RecordView", "onLessThanSecond");
                onCancel();
            }

            @Override
            public void onLock() {

            }
        });
        ((NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        // lrntop is a banner shown only when checkfrien's response has error false; tapping txtadd
        // inside it sends a friend request.
        lrntop = findViewById(R.id.lrntop);
        txtadd = findViewById(R.id.txtaddfriend);


        progressBar = findViewById(R.id.progress);
        lrphoto = findViewById(R.id.layout1);
        seen = findViewById(R.id.seen);
        imgcancle = findViewById(R.id.imgcancel);
        // Restores the record button, hides the preview and clears imgurl. The photocancelled flag
        // also covers an upload response that lands after this tap and sets imgurl again.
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
        // All four extras are read before getuserimg runs below, because message loading builds
        // paths from roomId and avatars from senderimg.
        roomId = getIntent().getStringExtra("roomid");
        senderimg = getIntent().getStringExtra("userimg");
        sendid = getIntent().getStringExtra("sendid");
        sendername = getIntent().getStringExtra("username");
        databaseReference = FirebaseDatabase.getInstance().getReference();
        btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
        messages = new ArrayList<>();
        // The adapter holds the same list instance, so later edits to messages only need
        // notifyDataSetChanged.
        messageAdapter = new MessageAdapter(this, messages, false);
        recyclerChat = findViewById(R.id.recyclerChat);
        recyclerChat.hasFixedSize();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacks items from the bottom, so a short history sits next to the input bar and new
        // messages appear at the bottom edge.
        layoutManager.setStackFromEnd(true);
        recyclerChat.setLayoutManager(layoutManager);
        recyclerChat.setAdapter(messageAdapter);
        // When the list's bottom moves up, for example when the soft keyboard opens, it scrolls to
        // the last item after a 100 ms delay. The delay lets the resized layout settle before
        // scrolling.
        recyclerChat.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldright, int oldbottom) {
                if (bottom < oldbottom) {
                    recyclerChat.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerChat.getAdapter().getItemCount() > 0)
                                recyclerChat.smoothScrollToPosition(recyclerChat.getAdapter().getItemCount() - 1);
                        }
                    }, 100);
                }
            }
        });

        // Starts the history load. It must come after databaseReference and roomId are set, since
        // both paths through getuserimg end in getmessages.
        getuserimg();
        editWriteMessage = findViewById(R.id.editWriteMessage);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Swaps the two input controls: the send button shows while the keyboard is up and the
        // record button shows while it is down. INVISIBLE keeps the send button's space in the
        // layout while the keyboard is down.
        KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener() {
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
        // The partner's picture from the intent, with a drawable fallback when loading fails.
        Picasso.get().load(senderimg).error(R.drawable.talkweereplaceloading).into(imgsender);
        imgoption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailogoptions();
            }
        });

        imgupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a cropper locked to a 1:1 ratio that resizes the output to exactly 350 by
                // 350 pixels. The result returns through onActivityResult with
                // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity().
                        setGuidelines(CropImageView.Guidelines.ON).
                        setAspectRatio(1, 1).
                        setRequestedSize(350,
                                350, CropImageView.RequestSizeOptions.RESIZE_EXACT).start(ChatActivity.this);
            }
        });
        // Writes "0" to both unreadcount and delivery on the current user's entry for the partner.
        // The partner's device watches that same delivery node through its deliveryRef, so this
        // write is what turns their label to "Seen".
        unreadcount = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    databaseReference.child("friends/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/" + sendid + "/unreadcount").setValue("0");
                    databaseReference.child("friends/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/" + sendid + "/delivery").setValue("0");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };
        // The value "true" shows Active. Any other non-null value shows Offline and then reads
        // lastactiveusers for the partner once, formatting the stored milliseconds through
        // getDate. A missing node leaves the label unchanged.
        onlineRef = databaseReference.child("Onlineusers").child(sendid);
        online = onlineRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null)
                    if (snapshot.getValue().toString().equals("true")) {
                        txtactive.setText("Active");
                    } else {
                        txtactive.setText("Offline");
                        databaseReference.child("lastactiveusers").child(sendid).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (snapshot.getValue() != null) {
                                    txtactive.setText(getDate(Long.parseLong(snapshot.getValue().toString())));
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // Watches the partner's entry for the current user, the node sendmsg sets to "-1" after a
        // text send and the partner's unreadcount listener sets to "0". So "-1" shows Delivered,
        // "0" shows Seen, any other value clears the label, and a missing node changes nothing.
        deliveryRef = databaseReference.child("friends/" + sendid + "/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/delivery");
        delivery = deliveryRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    if (snapshot.getValue().toString().equals("0")) {
                        seen.setText("Seen");
                        seen.setTextColor(getResources().getColor(R.color.bluecolor));
                    } else if (snapshot.getValue().toString().equals("-1")) {
                        seen.setText("Delivered");
                        seen.setTextColor(getResources().getColor(R.color.pink));
                    } else
                        seen.setText("");
                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Hides the banner first so the request cannot be sent again from it on this screen.
        txtadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrntop.setVisibility(View.GONE);
                setfriendrequest(sendid);

            }
        });
        // Decides whether the add-friend banner appears for this partner.
        checkfrien(sendid);
    }

    /**
     * Posts both user ids to the checkfriend endpoint. Only a response whose error field is false
     * reveals the banner; a parse failure shows a toast and a network error is only logged.
     */
    public void checkfrien(String sendid) {
        RequestQueue queue = MySingleton.getInstance(ChatActivity.this).getRequestQueue();
        String url = Constants.getBaseURL() + "Notification/checkfriend.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("error");
                    // status holds the error flag, so the banner appears on a false value.
                    if (!status) {
                        lrntop.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    Toast.makeText(ChatActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null)
                    Log.e("error", "" + error.getLocalizedMessage());
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("senderuid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                params.put("receiveruid", sendid);

                return params;
            }
        };

        queue.add(stringRequest);
    }


    /**
     * Posts the request with the current user's first name and thumbnail, so Constants.user must
     * already be loaded. On success it also pushes a notification through sendrequest; otherwise
     * it shows the server's message field.
     */
    public void setfriendrequest(String sendid) {
        RequestQueue queue = MySingleton.getInstance(ChatActivity.this).getRequestQueue();
        String url = Constants.getBaseURL() + "Notification/createnotification.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("error");
                    if (!status) {
                        sendrequest(sendid);
                        Toast.makeText(ChatActivity.this, "Request send", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(ChatActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Toast.makeText(ChatActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null)
                    Log.e("error", "" + error.getLocalizedMessage());
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("senderuid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                params.put("receiveruid", sendid);
                params.put("name", Constants.user.getFirstname());
                params.put("thumb", Constants.user.getThumb());
                return params;
            }
        };

        queue.add(stringRequest);
    }


    /**
     * Builds a data-only push payload addressed to the topic "/topics/request" plus the target
     * uid. A JSONException is only logged, and whatever was built is still sent.
     */
    public void sendrequest(String uid) {
        String useranme = Constants.user.getUsername();
        String NOTIFICATION_TOPIC = "/topics/request" + uid;


        JSONObject notification = new JSONObject();
        JSONObject notifcationBody = new JSONObject();
        try {

            notifcationBody.put("title", useranme);
            notifcationBody.put("userid", FirebaseAuth.getInstance().getCurrentUser().getUid());
            notifcationBody.put("thumb", Constants.user.getThumb());
            notifcationBody.put("broadid", "Send You Friend Request");
            notifcationBody.put("msg", "Send You Friend Request");
            notification.put("to", NOTIFICATION_TOPIC);
            notification.put("data", notifcationBody);
        } catch (JSONException e) {
            Log.e("notification error ", "onCreate: " + e.getMessage());
        }
        // A JsonObjectRequest created without an explicit method uses POST when a body is given.
        // Responses and failures are only logged.
        JsonObjectRequest jsonOblect = new JsonObjectRequest(FCM_API, notification,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i("notification response", "onResponse: " + response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (error != null)
                            Log.i("notification error", "onErrorResponse: Didn't work");
                    }

                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", contentType);
                return params;

            }
        };
        MySingleton.getInstance(ChatActivity.this).addToRequestQueue(jsonOblect);
    }

    /**
     * Only the cropper's request code is handled. On success the bitmap is previewed, encoded and
     * uploaded at once. An IOException while loading it leaves the preview hidden and shows
     * nothing; a crop error shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Bitmap bitmap;
                Uri resultUri = result.getUriContent();
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);


                    imgsend.setImageBitmap(bitmap);
                    // Must be set before uplnamephoto, because the request reads imgbase64 from
                    // the field when its parameters are built.
                    imgbase64 = encodeTobase64(bitmap);
                    lrphoto.setVisibility(View.VISIBLE);
                    uplnamephoto();
                } catch (IOException e) {

                }


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(this, "error" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which inserts line breaks
     * into the output. The text is about four thirds of the JPEG size: a 30000-byte JPEG becomes
     * 40000 characters before line breaks.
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
     * Disables the preview image during the upload and switches the input to the send button. On
     * success the returned thumb URL becomes imgurl and the progress bar hides. Every failure
     * path, including a parse error and a network error, enables the preview again.
     */
    public void uplnamephoto() {
        imgsend.setEnabled(false);
        RequestQueue queue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "Album/addphoto.php";

        btnSend.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.GONE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("error");
                    if (!status) {
                        // The thumb field of the response becomes the URL stored in the message.
                        imgurl = jsonObject.getString("thumb");
                        imgsend.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        imgsend.setEnabled(true);

                        Toast.makeText(ChatActivity.this, "Error While Uploading Server Issue", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    imgsend.setEnabled(true);
                    Toast.makeText(ChatActivity.this, "Json", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null)
                    Log.e("error", "" + error.getLocalizedMessage());

                imgsend.setEnabled(true);

            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("photo", imgbase64);
                params.put("uid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                return params;
            }
        };

        queue.add(stringRequest);

    }

    /**
     * Non-null only between onStart and the release in onFinish or onCancel. onFinish's finally
     * block relies on null meaning the recorder was already released.
     */
    MediaRecorder myRecorder;


    /**
     * Reads the whole file into memory in 1024-byte chunks and encodes it with Base64.DEFAULT. A
     * 10000-byte file takes nine full reads and one 784-byte read, then becomes 13336 characters
     * before line breaks. Any failure is rethrown as a RuntimeException, which onFinish catches.
     */
    private String encodeAudio(String audiopath) {
        try {
            File audioFile = new File(audiopath);
            long byte_size = audioFile.length();
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            try (InputStream inputStream = new FileInputStream(new File(audiopath))) {
                int buffersize = 1024;
                byte[] buffer = new byte[buffersize];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    bout.write(buffer, 0, len);
                }
            }
            return Base64.encodeToString(bout.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts the encoded audio with the current uid. On success the local file is deleted, the
     * returned url is stored in imgurl, and sendmsg sends it through its media branch. On any
     * failure the file stays on disk and nothing is sent.
     */
    public void uplvoice(String encodevoice) {
        RequestQueue queue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "Album/addvoice.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("error");
                    if (!status) {
                        File file = new File(outputFile);
                        file.delete();
                        imgurl = jsonObject.getString("url");
                        sendmsg();

                    } else {
                        Toast.makeText(ChatActivity.this, "Error While Uploading Server Issue", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(ChatActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null)
                    Log.e("error", "" + error.getLocalizedMessage());
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("uploadedfile", encodevoice);
                params.put("uid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                return params;
            }


        };

        queue.add(stringRequest);
    }

    /**
     * Builds a new options dialog on every call and stores it in alertDialog. delchat and
     * delrequest dismiss it through that field, so they always close the most recently shown one.
     */
    public void dailogoptions() {
        androidx.appcompat.app.AlertDialog.Builder myBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View vieww = getLayoutInflater().inflate(R.layout.chatoptionsdailog, null);
        TextView txtcancel = vieww.findViewById(R.id.txtcancel);
        LinearLayout lrndel = vieww.findViewById(R.id.lrndel);
        LinearLayout lrnblock = vieww.findViewById(R.id.lrnblock);
        LinearLayout lrnreport = vieww.findViewById(R.id.lrnreport);
        txtcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        lrndel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delchat();

            }
        });
        lrnblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blockthis();
            }
        });
        lrnreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the support screen while leaving the options dialog open underneath.
                startActivity(new Intent(ChatActivity.this, CustomerCareActivity.class));
            }
        });
        myBuilder.setView(vieww);
        alertDialog = myBuilder.create();
        // A transparent window background lets the inflated layout's own shape show without the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Uses its own field, alertDialog1, so its close button never dismisses the options dialog.
     */
    public void dailogdimonds() {
        androidx.appcompat.app.AlertDialog.Builder myBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View vieww = getLayoutInflater().inflate(R.layout.chat2dimonddailog, null);
        ImageView imgclose = vieww.findViewById(R.id.imgclose);

        imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });

        myBuilder.setView(vieww);
        alertDialog1 = myBuilder.create();
        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog1.show();
    }

    /**
     * Only delegates to delrequest.
     */
    private void blockthis() {
        delrequest();

    }

    /**
     * Sends both ids in the query string of a GET request; the empty parameter map is not used for
     * GET requests. After any parsed response the options dialog is dismissed. On a parse error it
     * stays open with a toast.
     */
    public void delrequest() {
        RequestQueue queue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "Friend/unfriend.php?uid=" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "&fid=" + sendid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("error");
                    if (!status) {
                        Toast.makeText(ChatActivity.this, "Now both of You No Longer Friends", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(ChatActivity.this, "Unfriend Failds", Toast.LENGTH_SHORT).show();
                    }
                    alertDialog.dismiss();
                } catch (JSONException e) {
                    Toast.makeText(ChatActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null)
                    Log.e("error", "" + error.getLocalizedMessage());
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };

        queue.add(stringRequest);
    }

    /**
     * Removes only the current user's copy of the room's messages and the current user's friends
     * entry for the partner. Messages are stored once per participant, so the partner's copy is
     * untouched. The activity then closes.
     */
    private void delchat() {
        alertDialog.dismiss();
        databaseReference.child("messages/" + roomId).child(FirebaseAuth.getInstance().getCurrentUser().getUid()).removeValue();
        databaseReference.child("friends/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/" + sendid).removeValue();
        Toast.makeText(this, "Chat Deleted", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Has the public View-parameter signature that layout onClick attributes require.
     */
    public void finishh(View view) {
        finish();
    }

    /**
     * Has the same View-parameter form as finishh and only shows a toast.
     */
    public void comingsoon(View view) {
        Toast.makeText(this, "This Feature is Coming soon", Toast.LENGTH_SHORT).show();
    }


    /**
     * Fetches the current user's record, rebuilds Constants.user from it, marks the user online
     * and then loads messages. The progress dialog is dismissed on every path. records is read
     * before the error flag, so a response without it falls into the JSONException branch.
     */
    private void getuserdata(String uid) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Refreshing Messages....");
        progressDialog.setCancelable(false);
        RequestQueue requestQueue;

        requestQueue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "User/getsingleuser.php?uid=" + uid;

        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error = jsonObject.getBoolean("error");
                    JSONObject records = jsonObject.getJSONObject("records");
                    if (!error) {
                        Constants.user = new User(records.getString("id"), records.getString("firstname"), records.getString("lastname"), records.getString("image"), records.getString("thumb"), records.getString("email"), records.getString("gender"), records.getString("age"), Long.parseLong(records.getString("coin")), records.getString("uniqid"), records.getString("type"), records.getString("country"), records.getString("onlinestatus"), FirebaseAuth.getInstance().getCurrentUser().getUid(), records.getLong("level"), records.getLong("limit"));
                        // Writes the same Onlineusers node that a partner's online listener reads.
                        FirebaseDatabase.getInstance().getReference().child("Onlineusers").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue("true");
                        userimg = Constants.user.getThumb();
                        type = Constants.user.getType();
                        getmessages();

                    } else {

                        Toast.makeText(ChatActivity.this, "No Data Found Against this user", Toast.LENGTH_SHORT).show();


                    }
                    progressDialog.dismiss();


                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(ChatActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null)
                    Log.e("error", "" + error.getLocalizedMessage());
                progressDialog.dismiss();

            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Uses the cached Constants.user when present and otherwise fetches it. Either way getmessages
     * runs only after userimg is known, so the user's own messages never get a null avatar.
     */
    public void getuserimg() {
        if (Constants.user != null) {
            userimg = Constants.user.getThumb();
            type = Constants.user.getType();
            getmessages();
        } else
            getuserdata(FirebaseAuth.getInstance().getCurrentUser().getUid());

    }

    /**
     * Reads the current user's copy of the room once and maps each stored Message into a
     * Messagenew. Messages sent by the current user get userimg, all others get senderimg. It then
     * starts the live last-message listener, cancels this partner's notification (tag sendid, id
     * 1), refreshes the list and scrolls to the end.
     */
    public void getmessages() {
        databaseReference.child("messages").child(roomId).child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                messages.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    Message message = child.getValue(Message.class);
                    Messagenew messagenew = new Messagenew();
                    messagenew.setIdSender(message.getIdSender());
                    messagenew.setIsimg(message.isimg);
                    messagenew.setMsgphoto(message.url);
                    messagenew.setUsername(sendername);
                    if (message.getIdSender().equals(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                        messagenew.setImage(userimg);
                    } else
                        messagenew.setImage(senderimg);
                    messagenew.text = message.text;
                    messagenew.timestamp = message.timestamp;
                    messages.add(messagenew);
                }

                // Attached only after the full load, so the listener's first callback repeats the
                // item that was already read and can be skipped safely.
                getnewmessages();
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(sendid, 1);

                messageAdapter.notifyDataSetChanged();
                if (messages.size() > 0)
                    recyclerChat.smoothScrollToPosition(messages.size() - 1);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * limitToLast(1) delivers only the newest child, again after each change. If the room was
     * empty at load time, the skipped first callback carried nothing.
     */
    public void getnewmessages() {
        lastmsgRef = databaseReference.child("messages").child(roomId).child(FirebaseAuth.getInstance().getCurrentUser().getUid()).limitToLast(1);
        lastmsg = lastmsgRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // the first callback only repeats the last message already loaded by getmessages()
                if (isfirst) {
                    isfirst = false;
                } else {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        Message message = child.getValue(Message.class);
                        Messagenew messagenew = new Messagenew();
                        messagenew.setIdSender(message.getIdSender());
                        messagenew.setIsimg(message.isimg);
                        messagenew.setMsgphoto(message.url);
                        messagenew.setUsername(sendername);
                        if (message.getIdSender().equals(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                            messagenew.setImage(userimg);
                        } else
                            messagenew.setImage(senderimg);
                        messagenew.text = message.text;
                        messagenew.timestamp = message.timestamp;
                        // Skips an item the list already holds, as judged by Messagenew's equals.
                        if (!messages.contains(messagenew))
                            messages.add(messagenew);
                    }

                    messageAdapter.notifyDataSetChanged();
                    if (messages.size() > 0)
                        recyclerChat.smoothScrollToPosition(messages.size() - 1);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Writes one message for the current input. Text branch: a trimmed empty input writes nothing,
     * though the label has already changed to "sent". Media branch: taken whenever imgurl is
     * non-empty. Both branches push the message under each participant's copy of the room and
     * mirror name, photo, last text, time and room id into both friends entries. They then raise
     * the partner's unread counter and send a push.
     */
    public void sendmsg() {
        seen.setText("sent");
        seen.setTextColor(Color.GRAY);
        // A cancelled photo wins over a URL that arrived later, so this send falls through to the
        // text branch.
        if (photocancelled) {
            imgurl = "";
            photocancelled = false;
        }
        if (imgurl.equals("")) {
            final String message = editWriteMessage.getText().toString().trim();

            if (message.length() > 0) {

                editWriteMessage.setText("");


                Message msg = new Message();
                msg.setIsimg(false);
                msg.url = "sd";
                msg.text = message;
                msg.idSender = FirebaseAuth.getInstance().getCurrentUser().getUid();
                msg.timestamp = Calendar.getInstance().getTimeInMillis();
                // Two independent push calls give each participant their own time-ordered key for
                // the same message; delchat removes only one of these copies.
                databaseReference.child("messages/" + roomId).child(msg.idSender).push().setValue(msg);
                databaseReference.child("messages/" + roomId).child(sendid).push().setValue(msg);

                databaseReference.child("friends/" + msg.idSender + "/" + sendid + "/lastmsg").setValue(msg.text);
                databaseReference.child("friends/" + msg.idSender + "/" + sendid + "/unreadcount").setValue("0");
                databaseReference.child("friends/" + msg.idSender + "/" + sendid + "/delivery").setValue("0");
                databaseReference.child("friends/" + msg.idSender + "/" + sendid + "/username").setValue(sendername);
                databaseReference.child("friends/" + msg.idSender + "/" + sendid + "/photo").setValue(senderimg);
                databaseReference.child("friends/" + sendid + "/" + msg.idSender + "/photo").setValue(Constants.user.getThumb());
                databaseReference.child("friends/" + sendid + "/" + msg.idSender + "/username").setValue(Constants.user.getFirstname());
                databaseReference.child("friends/" + sendid + "/" + msg.idSender + "/lastmsg").setValue(msg.text);
                databaseReference.child("friends/" + msg.idSender + "/" + sendid + "/userid").setValue(sendid);
                databaseReference.child("friends/" + msg.idSender + "/" + sendid + "/lastmsgdate").setValue(Calendar.getInstance().getTimeInMillis());
                databaseReference.child("friends/" + sendid + "/" + msg.idSender + "/lastmsgdate").setValue(Calendar.getInstance().getTimeInMillis());
                databaseReference.child("friends/" + sendid + "/" + msg.idSender + "/userid").setValue(msg.idSender);
                databaseReference.child("friends/" + msg.idSender + "/" + sendid + "/roomid").setValue(roomId);

                databaseReference.child("friends/" + sendid + "/" + msg.idSender + "/roomid").setValue(roomId);
                // Reads the partner's unread counter once and writes it back plus one: a stored
                // "2" becomes "3", and a missing node becomes "1". Delivery is set to "-1" at the
                // same time, which the sender's deliveryRef shows as Delivered.
                databaseReference.child("friends/" + sendid + "/" + msg.idSender + "/unreadcount").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        int count = 1;
                        if (snapshot.getValue() != null)
                            count = count + Integer.parseInt(snapshot.getValue().toString());

                        // Because msg.idSender is the current uid, this writes the same node that
                        // was just read.
                        databaseReference.child("friends/" + sendid + "/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/unreadcount").setValue("" + count);
                        databaseReference.child("friends/" + sendid + "/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/delivery").setValue("-1");

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
                // Text messages push a fixed phrase, not the typed text.
                send("Send You A Message");
            }
        } else {

            // Restores the record button, because a media send leaves nothing to type.
            btnSend.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
            String message = editWriteMessage.getText().toString().trim();
            // A URL ending in ".mp3" always gets the fixed voice label, even if text was typed.
            // Otherwise typed text becomes the caption, and an empty box gets the fixed photo
            // label. So a photo sent with "hi" typed stores "hi" as both its text and the friends
            // lastmsg.
            if (imgurl.endsWith(".mp3")) {
                message = "\uD83C\uDFA4 voice message";
            } else {
                if (message.length() > 0) {
                } else {
                    message = "\uD83D\uDCF7 photo";
                }
            }

            editWriteMessage.setText("");


            Message msg = new Message();
            msg.text = message;
            msg.setIsimg(true);
            msg.url = imgurl;
            msg.idSender = FirebaseAuth.getInstance().getCurrentUser().getUid();
            msg.timestamp = Calendar.getInstance().getTimeInMillis();
            databaseReference.child("messages/" + roomId).child(msg.idSender).push().setValue(msg);
            databaseReference.child("messages/" + roomId).child(sendid).push().setValue(msg);
            databaseReference.child("friends/" + msg.idSender + "/" + sendid + "/lastmsg").setValue(msg.text);
            databaseReference.child("friends/" + msg.idSender + "/" + sendid + "/unreadcount").setValue("0");

            databaseReference.child("friends/" + msg.idSender + "/" + sendid + "/username").setValue(sendername);
            databaseReference.child("friends/" + msg.idSender + "/" + sendid + "/photo").setValue(senderimg);
            databaseReference.child("friends/" + sendid + "/" + msg.idSender + "/photo").setValue(Constants.user.getThumb());
            databaseReference.child("friends/" + sendid + "/" + msg.idSender + "/username").setValue(Constants.user.getFirstname());
            databaseReference.child("friends/" + sendid + "/" + msg.idSender + "/lastmsg").setValue(msg.text);
            databaseReference.child("friends/" + msg.idSender + "/" + sendid + "/userid").setValue(sendid);
            databaseReference.child("friends/" + msg.idSender + "/" + sendid + "/lastmsgdate").setValue(Calendar.getInstance().getTimeInMillis());
            databaseReference.child("friends/" + sendid + "/" + msg.idSender + "/lastmsgdate").setValue(Calendar.getInstance().getTimeInMillis());
            databaseReference.child("friends/" + sendid + "/" + msg.idSender + "/userid").setValue(msg.idSender);
            databaseReference.child("friends/" + msg.idSender + "/" + sendid + "/roomid").setValue(roomId);
            databaseReference.child("friends/" + sendid + "/" + msg.idSender + "/roomid").setValue(roomId);
            // Same read-and-increment as in the text branch, but only unreadcount is written here.
            databaseReference.child("friends/" + sendid + "/" + msg.idSender + "/unreadcount").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    int count = 1;
                    if (snapshot.getValue() != null) {
                        count = Integer.parseInt(snapshot.getValue().toString()) + 1;
                    }
                    databaseReference.child("friends/" + sendid + "/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/unreadcount").setValue("" + count);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

            // Clears the pending media and restores the placeholder image, so the next send
            // defaults to text.
            imgurl = "";
            lrphoto.setVisibility(View.GONE);
            imgsend.setImageResource(R.drawable.addalbumimages);
            // The push carries the chosen label or caption, not the URL.
            send(message);
        }
    }

    /**
     * Left as a no-op.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    @Override
    public void onClick(View view) {
        // Only btnSend is registered with this activity as its listener, so this is the single
        // route from a tap to sendmsg.
        if (view.getId() == R.id.btnSend) {
            sendmsg();
        }
    }

    /**
     * Pushes a data-only payload to the topic "/topics/chatmsg" plus the partner's uid, with the
     * room id in broadid and the given text in msg. Unlike sendrequest, a failed request shows a
     * toast. This request is queued through the application context, not the activity.
     */
    public void send(String message) {
        String useranme = Constants.user.getUsername();
        String NOTIFICATION_TOPIC = "/topics/chatmsg" + sendid;


        JSONObject notification = new JSONObject();
        JSONObject notifcationBody = new JSONObject();
        try {

            notifcationBody.put("title", useranme);
            notifcationBody.put("userid", FirebaseAuth.getInstance().getCurrentUser().getUid());
            notifcationBody.put("thumb", Constants.user.getThumb());
            notifcationBody.put("broadid", roomId);
            notifcationBody.put("msg", message);
            notification.put("to", NOTIFICATION_TOPIC);
            notification.put("data", notifcationBody);
        } catch (JSONException e) {
            Log.e("data", "onCreate: " + e.getMessage());
        }
        JsonObjectRequest jsonOblect = new JsonObjectRequest(FCM_API, notification,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("fddd", "onResponse: " + response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null)
                            Toast.makeText(ChatActivity.this, "Request error" + error.getMessage(), Toast.LENGTH_LONG).show();
                        Log.i("ffg", "onErrorResponse: Didn't work");
                    }

                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", contentType);
                return params;

            }
        };
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonOblect);
    }

    /**
     * Asks the backend to deduct 2 coins from the current user. On success it copies the returned
     * coins value into Constants.user; parse errors are ignored and network errors are only
     * logged.
     */
    public void checkusername() {
        RequestQueue queue = MySingleton.getInstance(ChatActivity.this).getRequestQueue();
        String url = Constants.getBaseURL() + "User/deductcoins.php?uid=" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "&coin=2";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("error");
                    if (!status) {
                        Constants.user.setCoin(jsonObject.getLong("coins"));
                    }
                } catch (JSONException e) {
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null)
                    Log.e("error", "" + error.getLocalizedMessage());
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();


                return params;
            }
        };

        queue.add(stringRequest);
    }

    /**
     * Treats msg.obj as an upload response. An error field of false stores url in imgurl and sends
     * it through sendmsg, the same path as uplvoice's success handler. Returning false lets the
     * Handler's own handleMessage run afterwards.
     */
    @Override
    public boolean handleMessage(@NonNull android.os.Message msg) {

        try {
            JSONObject jsonObject = new JSONObject(msg.obj.toString());
            boolean status = jsonObject.getBoolean("error");
            Toast.makeText(this, "hjh" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
            if (!status) {
                imgurl = jsonObject.getString("url");


                sendmsg();
            } else {
                Toast.makeText(this, "Error While Uploading Server Issue", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
        }
        return false;
    }
}
