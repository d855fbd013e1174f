/*
 * Runs a support chat in which the signed-in user exchanges text, cropped photos and recorded
 * voice clips with one fixed peer id, "support", stored in the Firebase Realtime Database. Every
 * message is written twice, under messages/<roomId>/<own uid> and messages/<roomId>/support, and
 * summary nodes under support/<a>/<b> hold last message, date, unread count and delivery state for
 * both sides. Loading runs from onCreate through getuserimg (or getuserdata when Constants.user is
 * empty) to getmessages for a one-shot read, and then to getnewmessages for a live listener on the
 * newest entry. Photos and voice clips are first posted to the backend as Base64, and the URL
 * returned into imgurl is what sendmsg writes as the message. Each send also posts a topic
 * notification through the shared Volley queue, and listeners attached in onCreate and onResume
 * are removed in onPause and onDestroy.
 */
package com.velvavan.live.activities;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerCareActivity extends AppCompatActivity implements View.OnClickListener, Handler.Callback {
    int msg = 0;
    private EditText editWriteMessage;
    private ImageView btnSend;
    private RecyclerView recyclerChat;
    DatabaseReference databaseReference;
    MessageAdapter messageAdapter;
    /**
     * Backing list for messageAdapter, which is built on this same instance. getmessages fills it
     * and getnewmessages appends to it, so it must be changed in place and followed by
     * notifyDataSetChanged.
     */
    ArrayList<Messagenew> messages;
    String userimg;
    private String senderimg;
    private String sendername;
    /**
     * Set in onCreate to "support" plus the own uid. It is the key of the messages subtree that
     * both copies of every message live under.
     */
    private String roomId;
    TextView name, seen;
    /**
     * Built in onCreate, which runs before the first onResume. The listener is therefore attached
     * on every resume and detached on every pause.
     */
    ValueEventListener unreadcount;
    ValueEventListener delivery, lastmsg; // removed from their queries in onDestroy
    /**
     * deliveryRef is assigned in onCreate. lastmsgRef is assigned only once getnewmessages runs
     * after the first message load, which is why onDestroy checks it for null.
     */
    Query deliveryRef, lastmsgRef;
    ImageView imgoption, imgupload, imgsend, imguserview,imgcancle;
    AlertDialog alertDialog, alertDialog1;
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;
    LinearLayout lrntop;
    RelativeLayout lrphoto;
    TextView txtadd;
    ProgressBar progressBar;
    String type;
    /**
     * Peer key, always "support" after onCreate. It is the second path segment for own summary
     * entries and the first segment for the peer's entries.
     */
    String sendid;
    RecordView recordView;
    private Handler handler;
    /**
     * Path of the current recording. It is set in onStart and read by onCancel, by onFinish
     * through encodeAudio, and by uplvoice's success handler, which deletes the file.
     */
    String outputFile;
    /**
     * Exists only between onStart and onCancel or onFinish. It is set to null after release, and
     * onFinish's finally block uses that null to tell whether cleanup already happened.
     */
    MediaRecorder myRecorder;
    CircleImageView imgsender;
    /**
     * Target of both notification posts, send and sendrequest. It is built from the backend base
     * URL.
     */
    private final String FCM_API = Constants.getBaseURL() + "fcm/send";
    private final String contentType = "application/json";
    /**
     * imgurl holds the URL of an uploaded photo or voice clip waiting to be sent, and an empty
     * string makes the next sendmsg send plain text. imgbase64 holds the last cropped image as
     * Base64 JPEG and is read by uplnamephoto's request body.
     */
    String imgurl = "", imgbase64;
    /**
     * Set when the user closes the photo preview. sendmsg checks and clears it, so an upload
     * response that arrives after the cancel and refills imgurl is still dropped on the next send.
     */
    boolean photocancelled = false;
    RecordButton recordButton;
    TextView txtactive;
    SharedPreferences.Editor editor;
    /**
     * Makes getnewmessages ignore the first callback of its listener. It is never set back to
     * true.
     */
    boolean isfirst = true;

    /**
     * Marks the chat screen active under "ischatscreenactive" in the "manolive" preferences and
     * reattaches the unread-count listener. The editor is created here, and onPause reuses it, so
     * onPause relies on onResume having run first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sharedPreferences = getSharedPreferences("manolive", Context.MODE_PRIVATE);
        if (unreadcount != null) {
            // While the screen is visible, this listener resets any value at the own unreadcount
            // to "0", so messages arriving during that time count as read.
            databaseReference.child("support/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/" + sendid + "/unreadcount").addValueEventListener(unreadcount);
        }
        editor = sharedPreferences.edit();
        editor.putBoolean("ischatscreenactive", true);
        editor.apply();

    }


    /**
     * Layout click handler that closes the screen.
     */
    public void finishh(View view) {
        finish();
    }


    /**
     * Layout click handler that only shows a toast.
     */
    public void comingsoon(View view) {
        Toast.makeText(this, "This Feature is Coming soon", Toast.LENGTH_SHORT).show();
    }

    /**
     * Detaches the unread-count listener so that resets stop while the screen is hidden, then
     * clears the active flag set in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        databaseReference.child("support/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/" + sendid + "/unreadcount").removeEventListener(unreadcount);
        editor.putBoolean("ischatscreenactive", false);
        editor.apply();
    }

    /**
     * Removes the two live listeners so they no longer update this activity's views after it is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        deliveryRef.removeEventListener(delivery);
        if (lastmsgRef != null) lastmsgRef.removeEventListener(lastmsg);
    }

    /**
     * Builds a label by comparing formatted day strings rather than time differences, so a message
     * from 23:59 yesterday reads "Yesterday" even if it is one minute old. Example: a timestamp of
     * 23:10 yesterday gives "Yesterday 11:10", because "hh" is the 12-hour field and no AM/PM is
     * appended. Older messages get the full "dd-MM-yyyy hh:mm" form.
     */
    private String getDate(long timestamp) {

        // Only the day and hour fields are read, so the locale here does not change the digits
        // produced.
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(timestamp);
        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        String datetime = android.text.format.DateFormat.format("dd-MM-yyyy", cal).toString();
        String time = android.text.format.DateFormat.format("hh:mm", cal).toString();
        String curr = android.text.format.DateFormat.format("dd-MM-yyyy", now).toString();
        String before = android.text.format.DateFormat.format("dd-MM-yyyy", yesterday).toString();
        if (datetime.equals(curr)) {
            return "Today " + time;
        } else if (datetime.equals(before)) {
            return "Yesterday " + time;

        } else {
            return datetime + " " + time;
        }
    }

    /**
     * Wires the record button, the photo picker, the keyboard-driven swap between send and record
     * buttons, the delivery listener and the friend-status check, then starts message loading
     * through getuserimg. roomId, sendid, sendername, senderimg, databaseReference and the adapter
     * are all set before getuserimg because getmessages reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_care);
        // Keeps the display on while the chat is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        recordView = findViewById(R.id.record_view);
        recordButton = findViewById(R.id.record_button);
        handler = new Handler(this);
        AudioSenseiListObserver.getInstance().registerLifecycle(getLifecycle());
        // Links the button to the record view so that press-and-hold drives the OnRecordListener
        // below.
        recordButton.setRecordView(recordView);

        recordView.setOnRecordListener(new OnRecordListener() {
            @Override
            public void onStart() {
                recordView.setVisibility(View.VISIBLE);
                // A new time-based name for each recording keeps an earlier file from being
                // overwritten. sendmsg later tells a voice clip from a photo only by an ".mp3"
                // ending on the URL the server returns.
                outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rec" + System.currentTimeMillis() + "records.mp3";
                // The setters must run in this order (source, format, encoder, file) before
                // prepare and start, as MediaRecorder requires. If prepare or start throws, the
                // error is shown as a toast and myRecorder stays non-null, so the later onCancel
                // or onFinish still releases it.
                try {
                    myRecorder = new MediaRecorder();
                    myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    myRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    myRecorder.setOutputFile(outputFile);
                    myRecorder.prepare();
                    myRecorder.start();

                } catch (IllegalStateException e) {
                    Toast.makeText(CustomerCareActivity.this, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(CustomerCareActivity.this, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
                Log.d("RecordView", "onStart");

            }

            @Override
            public void onCancel() {

                // Discards the recording by hiding the view, stopping and releasing the recorder,
                // and deleting the partial file.
                recordView.setVisibility(View.INVISIBLE);

                Log.d("RecordView", "onCancel");
                // stop throws a RuntimeException when no valid audio was captured, for example
                // when it is called right after start. The exception is ignored so that reset and
                // release still run.
                try {
                    myRecorder.stop();
                } catch (RuntimeException e) {
                }
                myRecorder.reset();
                myRecorder.release();
                File file = new File(outputFile);
                file.delete();
                // The null marks the recorder as gone, and onFinish's finally block relies on
                // that.
                myRecorder = null;
            }

            @Override
            public void onFinish(long recordTime, boolean limitReached) {
                // Stops and releases the recorder before reading the file, so the file is complete
                // when encodeAudio loads it. The Base64 result then goes to uplvoice. If stop
                // throws, myRecorder is still non-null and the finally block routes to onCancel.
                recordView.setVisibility(View.INVISIBLE);

                try {
                    myRecorder.stop();
                    myRecorder.reset();
                    myRecorder.release();
                    myRecorder = null;
                    uplvoice(encodeAudio(outputFile));
                } catch (IllegalStateException e) {
                    Toast.makeText(CustomerCareActivity.this, "finish" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                } catch (RuntimeException e) {
                    Toast.makeText(CustomerCareActivity.this, " finishi 2" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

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
        // Opening the chat clears every notification of this app, not only chat ones.
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        lrntop = findViewById(R.id.lrntop);
        txtadd = findViewById(R.id.txtaddfriend);
        progressBar = findViewById(R.id.progress);
        lrphoto = findViewById(R.id.layout1);
        seen = findViewById(R.id.seen);
        imgcancle = findViewById(R.id.imgcancel);
        // Closes the photo preview and brings back the record button. It also empties imgurl and
        // flags the cancel for sendmsg.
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

        // Each user has one support room, keyed by their own uid.
        roomId="support" + FirebaseAuth.getInstance().getCurrentUser().getUid() ;

        senderimg = "sd";
        // With sendid fixed to "support", the peer side of every database path and notification
        // topic is the support node.
        sendid = "support";
        sendername="Support";
        databaseReference = FirebaseDatabase.getInstance().getReference();

        this.btnSend = this.findViewById(R.id.btnSend);
        this.btnSend.setOnClickListener(this);
        this.messages = new ArrayList<>();
        this.messageAdapter = new MessageAdapter(this, messages, false);
        this.recyclerChat = this.findViewById(R.id.recyclerChat);
        this.recyclerChat.hasFixedSize();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short chat at the bottom, next to the input field.
        linearLayoutManager.setStackFromEnd(true);

        this.recyclerChat.setLayoutManager(linearLayoutManager);
        this.recyclerChat.setAdapter(messageAdapter);
        recyclerChat.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // keep the last message visible when the keyboard shrinks the list
                if (bottom < oldBottom) {
                    // The 100 ms delay lets the resize finish before scrolling. The item count
                    // check avoids scrolling to position -1 on an empty list.
                    recyclerChat.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerChat.getAdapter().getItemCount() > 0)
                                recyclerChat.smoothScrollToPosition(
                             recyclerChat.getAdapter().getItemCount() - 1);
                        }
                    }, 100);

                }
            }
        });

        // Everything getmessages reads has been set by this point; editWriteMessage, set next, is
        // used only when sending.
        this.getuserimg();
        this.editWriteMessage = this.findViewById(R.id.editWriteMessage);
        InputMethodManager keyboard = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        // Keyboard shown means the send button is visible and the record button hidden. Keyboard
        // hidden means the reverse.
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
        Picasso.get().load(senderimg).error(R.drawable.talkweereplaceloading).into(imgsender);
        imgoption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailogoptions();
            }
        });
        // The cropper is limited to a 1:1 aspect ratio and resizes its output to exactly 350x350.
        // The result comes back in onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        imgupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(1, 1).setRequestedSize(350, 350, CropImageView.RequestSizeOptions.RESIZE_EXACT).start(CustomerCareActivity.this);
            }
        });
        // Whenever the own unread count has any value, it resets that count and the own delivery
        // marker to "0". Both are stored as strings.
        unreadcount = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    databaseReference.child("support/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/" + sendid + "/unreadcount").setValue("" + 0);
                    databaseReference.child("support/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/" + sendid + "/delivery").setValue("" + 0);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };
        // Watches the peer's entry for this user. sendmsg's text branch writes "-1" there, which
        // shows "Delivered", and a "0" shows "Seen". Any other value clears the label, and a
        // missing value leaves it unchanged.
        deliveryRef = databaseReference.child("support/" + sendid + "/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/delivery");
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
                    } else {
                        seen.setText("");
                    }
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // Hides the banner at once, before the request result is known, and then sends a friend
        // request to sendid.
        txtadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lrntop.setVisibility(View.GONE);
                setfriendrequest(sendid);
            }
        });
        // The server response to this check decides whether the friend banner becomes visible.
        checkfrien(sendid);
    }

    /**
     * Posts the own uid and the peer id, and shows the lrntop banner only when the response has
     * "error" false. A response that is not JSON or lacks "error" ends in a JSONException toast. A
     * network failure is only logged, so the banner keeps its layout visibility.
     */
    public  void  checkfrien(String sen){
        RequestQueue queue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "Notification/checkfriend.php";
        queue.add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    boolean error = object.getBoolean("error");
                    if (!error) {
                        lrntop.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    Toast.makeText(CustomerCareActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());

                }

            }
        }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("senderuid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                params.put("receiveruid", sen);
                return params;
            }
        });
    }
    /**
     * Posts sender, receiver, first name and thumb. On success it also pushes a topic notification
     * through sendrequest. Constants.user is read inside getParams, which Volley calls when it
     * builds the body, so the profile must be loaded by then.
     */
    public void setfriendrequest(String sen) {
        RequestQueue queue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "Notification/createnotification.php";
        queue.add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    boolean error = object.getBoolean("error");
                    if (!error) {
                        sendrequest(sen);
                        Toast.makeText(CustomerCareActivity.this, "Request send", Toast.LENGTH_SHORT).show();
                    } else {

                        Toast.makeText(CustomerCareActivity.this, "" + object.getString("message"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {

                    Toast.makeText(CustomerCareActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());

                }

            }
        }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("senderuid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                params.put("receiveruid", sen);
                params.put("name", Constants.user.getFirstname());
                params.put("thumb", Constants.user.getThumb());
                return params;
            }
        });
    }

    /**
     * Builds {"to": topic, "data": {...}} and posts it to FCM_API. Example: uid "support" gives
     * the topic "/topics/requestsupport". The response is only logged.
     */
    public void sendrequest(String uid) {
        String TOPIC = "/topics/request" + uid;
        String NOTIFICATION_TITLE = Constants.user.getUsername();
        String NOTIFICATION_MESSAGE = "Send You Friend Request";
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
            // Replaces Volley's default headers with just the JSON content type.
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
     * After a successful crop, decodes the result into a bitmap, shows it in the preview, encodes
     * it and starts the upload. The message itself is sent only when the user taps send, because
     * sendmsg reads imgurl. A decoding IOException is swallowed, and the preview stays hidden.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUriContent();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                    imgsend.setImageBitmap(bitmap);
                    imgbase64 = encodeTobase64(bitmap);
                    lrphoto.setVisibility(View.VISIBLE);
                    // uplnamephoto's body reads imgbase64, so the encoding must be done before
                    // this call.
                    uplnamephoto();
                } catch (IOException e) {
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "error" + result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which breaks the output into
     * lines.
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
     * Disables the preview while the upload runs and switches the input to the send button. On
     * success the returned "thumb" URL goes into imgurl. If the user taps send before the response
     * arrives, imgurl is still empty and only the typed text is sent. Every failure path
     * re-enables the preview and leaves imgurl unchanged, and progressBar is hidden only on
     * success.
     */
    public void uplnamephoto() {
        imgsend.setEnabled(false);
        RequestQueue queue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "Album/addphoto.php";
        btnSend.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.GONE);

        queue.add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    boolean error = object.getBoolean("error");
                    if (!error) {
                        imgurl = object.getString("thumb");

                        imgsend.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        imgsend.setEnabled(true);
                        Toast.makeText(CustomerCareActivity.this, "Error While Uploading Server Issue", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    imgsend.setEnabled(true);
                    Toast.makeText(CustomerCareActivity.this, "Json", Toast.LENGTH_SHORT).show();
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
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Read when Volley builds the request body, so the most recently encoded image is
                // the one sent.
                params.put("photo", imgbase64);
                params.put("uid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                return params;
            }
        });
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks and returns it as Base64. Example: a
     * 3000-byte clip is read as 1024, 1024 and 952 bytes and becomes 4000 Base64 characters plus
     * line breaks. Any failure, such as a missing file, is rethrown as a RuntimeException, which
     * onFinish's catch turns into a toast.
     */
    private String encodeAudio(String path) {
        try {
            File file = new File(path);

            long size = file.length();
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            try (FileInputStream inputStream = new FileInputStream(new File(path))) {
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    byteStream.write(buffer, 0, len);
                }
            }
            return Base64.encodeToString(byteStream.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts the clip as "uploadedfile". On success it deletes the local file, stores the returned
     * "url" in imgurl and calls sendmsg at once, so a voice clip goes out without a tap on send.
     * Because the URL ends in ".mp3", sendmsg replaces any typed text with the voice label and
     * clears the input.
     */
    public void uplvoice(String encodevoice) {
        RequestQueue queue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "Album/addvoice.php";
        queue.add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    boolean error = object.getBoolean("error");
                    if (!error) {
                        File file1 = new File(outputFile);
                        file1.delete();

                        imgurl = object.getString("url");
                        sendmsg();

                    } else {
                        Toast.makeText(CustomerCareActivity.this, "Error While Uploading Server Issue", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(CustomerCareActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());

                }

            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uploadedfile", encodevoice);
                params.put("uid", FirebaseAuth.getInstance().getCurrentUser().getUid());
                return params;
            }
        });
    }

    /**
     * Shows the chat options dialog and keeps it in alertDialog so that delchat and delrequest's
     * response can dismiss it. The report option starts another instance of this same activity.
     */
    public void dailogoptions() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = this.getLayoutInflater().inflate(R.layout.chatoptionsdailog, null);
        TextView cancel = view.findViewById(R.id.txtcancel);
        LinearLayout del = view.findViewById(R.id.lrndel);

        LinearLayout block = view.findViewById(R.id.lrnblock);
        LinearLayout report = view.findViewById(R.id.lrnreport);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delchat();
            }
        });
        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockthis();
            }
        });
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CustomerCareActivity.this,CustomerCareActivity.class));
            }
        });

        alert.setView(view);
        alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Uses its own field, alertDialog1, so this dialog is dismissed independently of the options
     * dialog.
     */
    public void dailogdimonds() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = this.getLayoutInflater().inflate(R.layout.chat2dimonddailog, null);
        ImageView cancel = view.findViewById(R.id.imgclose);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });

        alert.setView(view);
        alertDialog1 = alert.create();
        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog1.show();
    }

    /**
     * Blocking performs only the unfriend request.
     */
    private void blockthis() {
        delrequest();
    }

    /**
     * Sends both ids in the query string of a GET. The empty getParams map adds nothing to it. The
     * options dialog is dismissed after either a success or a failure response, but not after a
     * JSON error or a network error.
     */
    public void delrequest() {
        RequestQueue queue = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "Friend/unfriend.php?uid=" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "&fid=" + sendid;
        queue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    boolean error = object.getBoolean("error");
                    if (!error) {
                        Toast.makeText(CustomerCareActivity.this, "Now both of You No Longer Friends", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CustomerCareActivity.this, "Unfriend Failds", Toast.LENGTH_SHORT).show();
                    }
                    alertDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CustomerCareActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());

                }

            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        });
    }

    /**
     * Removes only this user's message copy and own summary entry. The copy under
     * messages/<roomId>/support and the entry under support/support/<uid> are untouched, so the
     * peer still sees the chat. The writes are not awaited: the toast and finish happen before
     * they complete.
     */
    private void delchat() {
        alertDialog.dismiss();
        databaseReference.child("messages/" + roomId)
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).removeValue();
        databaseReference.child("support/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/" + sendid).removeValue();
        Toast.makeText(this, "Chat Deleted", Toast.LENGTH_SHORT).show();
      finish();
    }


    /**
     * Loads the profile into Constants.user, marks Onlineusers/<uid> as "true" and continues to
     * getmessages. The progress dialog cannot be cancelled and is dismissed on every handled path.
     * "records" is read before "error" is checked, so a response without it goes to the
     * JSONException branch instead of the "No Data" toast.
     */
    private void getuserdata(String uid) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Refreshing Messages....");
        progressDialog.setCancelable(false);
        RequestQueue rq = MySingleton.getInstance(this).getRequestQueue();
        String url = Constants.getBaseURL() + "User/getsingleuser.php?uid=" + uid;
        progressDialog.show();
        rq.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    boolean error = object.getBoolean("error");
                    JSONObject records = object.getJSONObject("records");
                    if (!error) {
                        Constants.user = new User(
                                records.getString("id"),
                                records.getString("firstname"),
                                records.getString("lastname"),
                                records.getString("image"),
                                records.getString("thumb"),
                                records.getString("email"),
                                records.getString("gender"),
                                records.getString("age"),
                                Long.parseLong(records.getString("coin")),
                                records.getString("uniqid"),
                                records.getString("type"),
                                records.getString("country"),
                                records.getString("onlinestatus"),
                                FirebaseAuth.getInstance().getCurrentUser().getUid(),
                                records.getLong("level"),
                                records.getLong("limit")

                        );
                        FirebaseDatabase.getInstance().getReference().child("Onlineusers").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue("true");
                        userimg = Constants.user.getThumb();
                        type = Constants.user.getType();

                        getmessages();
                    } else {
                        Toast.makeText(CustomerCareActivity.this, "No Data Found Against this user", Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(CustomerCareActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());

                }
                progressDialog.dismiss();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                return params;
            }
        });
    }

    /**
     * Uses the profile already held in Constants.user, or fetches it first. Either way getmessages
     * runs only once userimg is known, because each loaded message takes its avatar from it.
     */
    public void getuserimg() {
        if (Constants.user != null) {
            userimg = Constants.user.getThumb();
            type = Constants.user.getType();

            getmessages();
        } else {
            getuserdata(FirebaseAuth.getInstance().getCurrentUser().getUid());
        }
    }

    /**
     * Reads the own copy of the room once and rebuilds the list, turning each Message into a
     * Messagenew. Each entry gets the own avatar when the sender is this user and senderimg
     * otherwise. Clearing first means a repeated call does not duplicate entries. The notification
     * tagged sendid with id 1 is cancelled once the chat is shown.
     */
    public void getmessages() {
        databaseReference.child("messages").
                child(roomId).
                child(FirebaseAuth.getInstance().getCurrentUser().getUid()).
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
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
                            } else {
                                messagenew.setImage(senderimg);
                            }
                            messagenew.text = message.text;
                            messagenew.timestamp = message.timestamp;

                            messages.add(messagenew);
                        }
                        // The live listener starts only after the initial list exists, which the
                        // isfirst skip in getnewmessages depends on.
                        getnewmessages();
                        NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        nMgr.cancel(sendid, 1);
                        messageAdapter.notifyDataSetChanged();
                        // Scrolls to the newest entry only when there is one, since position -1 is
                        // invalid.
                        if (messages.size() > 0) {
                            recyclerChat.smoothScrollToPosition(messages.size() - 1);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Listens to the single newest entry of the own copy. Every callback after the first is a
     * newly added message and is appended unless Messagenew's equals finds it already in the list.
     */
    public void getnewmessages() {
        lastmsgRef = databaseReference.child("messages").
                child(roomId).
                child(FirebaseAuth.getInstance().getCurrentUser().getUid()).
                limitToLast(1);
        // The returned listener is kept so that onDestroy can detach it from lastmsgRef.
        lastmsg = lastmsgRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // the first callback repeats the last message already loaded by getmessages()
                        if(isfirst){
                            isfirst = false;
                        }else {
                            for (DataSnapshot child : snapshot.getChildren()) {
                                Message message = child.getValue(Message.class);
                                Messagenew messagenew = new Messagenew();
                                messagenew.setIdSender(message.getIdSender());
                                messagenew.setIsimg(message.isimg);
                                messagenew.setMsgphoto(message.url);
                                messagenew.setUsername(sendername);
                                if (message.getIdSender().equals(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                                    messagenew.setImage(userimg);
                                } else {
                                    messagenew.setImage(senderimg);
                                }
                                messagenew.text = message.text;
                                messagenew.timestamp = message.timestamp;
                                if (!messages.contains(messagenew)) {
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
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Sends either text, when imgurl is empty, or the pending photo or voice URL, and updates both
     * users' summary entries. The "sent" label is set before any check, so it also appears when
     * empty text means nothing is written.
     */
    public void sendmsg() {
        seen.setText("sent");
        seen.setTextColor(Color.GRAY);
        if (photocancelled) {
            imgurl = "";
            photocancelled = false;
        }
        if (imgurl.equals("")) {
            String message = this.editWriteMessage.getText().toString().trim();
            // Text that trims to empty writes nothing and sends no notification.
            if (message.length() > 0) {
                this.editWriteMessage.setText("");
                Message message1 = new Message();
                message1.setIsimg(false);
                // Text messages carry isimg false and the fixed url "sd"; the media branch sets
                // isimg true with the real URL.
                message1.url = "sd";
                message1.text = message;
                message1.idSender = FirebaseAuth.getInstance().getCurrentUser().getUid();
                message1.timestamp = Calendar.getInstance().getTimeInMillis();
                // The message is pushed under both the sender uid and sendid, so each side reads
                // its own copy, and delchat can remove one without touching the other.
                databaseReference.child("messages/" + roomId).child(message1.idSender).push().setValue(message1);
                databaseReference.child("messages/" + roomId).child(sendid).push().setValue(message1);
                databaseReference.child("support/" + message1.idSender + "/" + sendid + "/lastmsg").setValue(message1.text);
                // The sender's own entry is marked read ("0"), while the peer entry gets delivery
                // "-1" below, which the deliveryRef listener shows as "Delivered".
                databaseReference.child("support/" + message1.idSender + "/" + sendid + "/unreadcount").setValue("" + 0);
                databaseReference.child("support/" + message1.idSender + "/" + sendid + "/delivery").setValue("" + 0);
                databaseReference.child("support/" + message1.idSender + "/" + sendid + "/username").setValue(sendername);
                databaseReference.child("support/" + message1.idSender + "/" + sendid + "/photo").setValue(senderimg);
                databaseReference.child("support/" + sendid + "/" + message1.idSender + "/photo").setValue(Constants.user.getThumb());
                databaseReference.child("support/" + sendid + "/" + message1.idSender + "/username").setValue(Constants.user.getFirstname());

                databaseReference.child("support/" + sendid + "/" + message1.idSender + "/lastmsg").setValue(message1.text);
                databaseReference.child("support/" + message1.idSender + "/" + sendid + "/userid").setValue(sendid);
                databaseReference.child("support/" + message1.idSender + "/" + sendid + "/lastmsgdate").setValue(Calendar.getInstance().getTimeInMillis());
                databaseReference.child("support/" + sendid + "/" + message1.idSender + "/lastmsgdate").setValue(Calendar.getInstance().getTimeInMillis());
                databaseReference.child("support/" + sendid + "/" + message1.idSender + "/userid").setValue(message1.idSender);
                databaseReference.child("support/" + message1.idSender + "/" + sendid + "/roomid").setValue(roomId);
                databaseReference.child("support/" + sendid + "/" + message1.idSender + "/roomid").setValue(roomId);
                // Increments the peer's unread count with a single read followed by a write.
                // Example: a stored "2" becomes "3", and a missing value becomes "1".
                databaseReference.child("support/" + sendid + "/" + message1.idSender + "/unreadcount").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        int c = 0;
                        if (snapshot.getValue() != null)
                            c = 1 + Integer.parseInt(snapshot.getValue().toString());
                        else
                            c = 1;
                        databaseReference.child("support/" + sendid + "/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/unreadcount").setValue("" + c);
                        databaseReference.child("support/" + sendid + "/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/delivery").setValue("" + -1);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

                send("Send You A Message");
            }
        } else {
            btnSend.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
            String message = this.editWriteMessage.getText().toString().trim();
            // Chooses the preview text: a URL ending in ".mp3" always gets the voice label, a
            // photo with no caption gets the photo label, and a photo with a caption keeps the
            // caption.
            if (imgurl.endsWith(".mp3")) {
                message = "\uD83C\uDFA4 voice message";

            } else if (message.length() <= 0) {
                message = "\uD83D\uDCF7 photo";
            }
            this.editWriteMessage.setText("");
            Message message1 = new Message();
            message1.text = message;
            message1.setIsimg(true);
            message1.url = imgurl;
            message1.idSender = FirebaseAuth.getInstance().getCurrentUser().getUid();
            message1.timestamp = Calendar.getInstance().getTimeInMillis();
            databaseReference.child("messages/" + roomId).child(message1.idSender).push().setValue(message1);
            databaseReference.child("messages/" + roomId).child(sendid).push().setValue(message1);
            databaseReference.child("support/" + message1.idSender + "/" + sendid + "/lastmsg").setValue(message1.text);
            databaseReference.child("support/" + message1.idSender + "/" + sendid + "/unreadcount").setValue("" + 0);
            databaseReference.child("support/" + message1.idSender + "/" + sendid + "/username").setValue(sendername);
            databaseReference.child("support/" + message1.idSender + "/" + sendid + "/photo").setValue(senderimg);
            databaseReference.child("support/" + sendid + "/" + message1.idSender + "/photo").setValue(Constants.user.getThumb());
            databaseReference.child("support/" + sendid + "/" + message1.idSender + "/username").setValue(Constants.user.getFirstname());

            databaseReference.child("support/" + sendid + "/" + message1.idSender + "/lastmsg").setValue(message1.text);
            databaseReference.child("support/" + message1.idSender + "/" + sendid + "/userid").setValue(sendid);
            databaseReference.child("support/" + message1.idSender + "/" + sendid + "/lastmsgdate").setValue(Calendar.getInstance().getTimeInMillis());
            databaseReference.child("support/" + sendid + "/" + message1.idSender + "/lastmsgdate").setValue(Calendar.getInstance().getTimeInMillis());
            databaseReference.child("support/" + sendid + "/" + message1.idSender + "/userid").setValue(message1.idSender);
            databaseReference.child("support/" + message1.idSender + "/" + sendid + "/roomid").setValue(roomId);
            databaseReference.child("support/" + sendid + "/" + message1.idSender + "/roomid").setValue(roomId);
            // Same read-then-write increment as the text branch: a missing count becomes "1", and
            // "4" becomes "5".
            databaseReference.child("support/" + sendid + "/" + message1.idSender + "/unreadcount").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    int c = 1;
                    if (snapshot.getValue() != null) {
                        c = 1 + Integer.parseInt(snapshot.getValue().toString());
                    }
                    databaseReference.child("support/" + sendid + "/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/unreadcount").setValue("" + c);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            // Clears the pending URL and resets the preview so the next send is text again.
            imgurl = "";
            lrphoto.setVisibility(View.GONE);
            imgsend.setImageResource(R.drawable.addalbumimages);
            send(message);
        }
    }

    /**
     * The activity is registered as the click listener only on btnSend.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSend) {
            sendmsg();
        }
    }

    /**
     * Posts a data notification to the topic "/topics/chatmsg" plus sendid, which is
     * "/topics/chatmsgsupport" here. broadid carries roomId, and msg carries the text or media
     * label. Unlike sendrequest, a failure here is shown as a long toast, and the request is
     * queued through the application context.
     */
    public void send(String NOTIFICATION_MESSAGE) {
        String TOPIC = "/topics/chatmsg" + sendid;

        String NOTIFICATION_TITLE = Constants.user.getUsername();
        JSONObject notification = new JSONObject();
        JSONObject notifcationBody = new JSONObject();
        try {
            notifcationBody.put("title", NOTIFICATION_TITLE);
            notifcationBody.put("userid", FirebaseAuth.getInstance().getCurrentUser().getUid());
            notifcationBody.put("thumb", Constants.user.getThumb());
            notifcationBody.put("broadid", roomId);
            notifcationBody.put("msg", NOTIFICATION_MESSAGE);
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
                            Toast.makeText(CustomerCareActivity.this, "Request error" + error.getMessage(), Toast.LENGTH_LONG).show();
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
     * Calls the coin deduction endpoint with a fixed amount of 2 and, on success, stores the
     * returned "coins" balance in Constants.user. Failures are only logged or printed.
     */
    public void checkusername() {
        RequestQueue rq = MySingleton.getInstance(this).getRequestQueue();
        String url2 = Constants.getBaseURL() + "User/deductcoins.php?uid=" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "&coin=" + 2;
        rq.add(new StringRequest(Request.Method.GET, url2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error = jsonObject.getBoolean("error");
                    if (!error) {
                        Constants.user.setCoin(jsonObject.getLong("coins"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("error", "" + error.getLocalizedMessage());
                }
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        });
    }

    /**
     * Treats the message object's string form as the same JSON shape as an upload response. On
     * success the "url" goes into imgurl and sendmsg sends it. Returning false lets the Handler's
     * own handleMessage run afterwards.
     */
    @Override
    public boolean handleMessage(@NonNull android.os.Message msg) {
        try {
            JSONObject object = new JSONObject(msg.obj.toString());
            boolean error = object.getBoolean("error");
            Toast.makeText(this, "hjh" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
            if (!error) {
                imgurl = object.getString("url");
                sendmsg();
            } else {
                Toast.makeText(this, "Error While Uploading Server Issue", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
