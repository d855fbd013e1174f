/*
 * Runs the home screen after sign-in. It fills the user header either from the cached
 * Constants.user or from a Volley fetch, and it marks the user online or offline in the Firebase
 * Onlineusers node. Its gender and country dialogs write straight into the shared
 * Constants.filter. A preview from the older android.hardware.Camera API opens in onResume, goes
 * into the camera_preview layout, and is torn down in onPause and onDestroy; switchcamera flips
 * between front and back. A separate Camera2 path uses a Handler to wait until a surface and a
 * camera device are both ready, then starts a repeating preview request.
 */
package com.velvavan.live.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.karan.churi.PermissionManager.PermissionManager;
import com.velvavan.live.Adapter.CountryAdapter;
import com.velvavan.live.Modal.CameraPreview;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.Modal.Country;
import com.velvavan.live.Modal.User;
import com.velvavan.live.R;
import com.velvavan.live.Services.MySingleton;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobelActivity extends AppCompatActivity implements SurfaceHolder.Callback, Handler.Callback {
    static final String TAG = "CamTest";


    /**
     * Both message codes lead to the same readiness check in handleMessage, so the capture session
     * is set up by whichever of the two events arrives last.
     */
    private static final int MSG_CAMERA_OPENED = 1;
    private static final int MSG_SURFACE_READY = 2;
    /**
     * Created during field initialisation on the thread that builds the activity, so its messages
     * reach handleMessage on that thread's looper.
     */
    private final Handler mHandler = new Handler(this);
    String[] mCameraIDsList;
    CameraDevice.StateCallback mCameraStateCB;
    SurfaceHolder mSurfaceHolder;
    SurfaceView mSurfaceView;
    /**
     * Starts true, so the surface check in handleMessage passes before any surface callback has
     * run; only surfaceDestroyed sets it false.
     */
    boolean mSurfaceCreated = true;
    CameraCaptureSession mCaptureSession;
    CameraDevice mCameraDevice;
    CameraManager mCameraManager;
    /**
     * Set once configureCamera has run, even if session creation threw, which stops handleMessage
     * from configuring a second time.
     */
    boolean mIsCameraConfigured = false;
    private Surface mCameraSurface = null;
    /**
     * Looked up again in onResume and in switchcamera before each new preview is added;
     * releaseCameraAndPreview removes the old preview from it.
     */
    FrameLayout maLayoutPreview;
    ProgressDialog progressDialog;
    /**
     * Held from openCamera until releaseCameraAndPreview, and null while no camera is held.
     */
    Camera maCamera;
    CameraPreview maPreview;
    ImageView profile, notification, heart, userimg;
    ImageView flagimg;
    TextView txtname, txtcountry, txtcoins;
    LinearLayout lrncountry, lrngender, lrndimonds;

    //dailogbox
    AlertDialog alertDialog;
    private GestureDetector gestureDetector;
    /**
     * Swipe limits in touch pixels and pixels per second: a fling counts only if its horizontal
     * travel exceeds 120, its vertical drift is at most 250 and its horizontal speed exceeds 200.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    PermissionManager permissionManager;
    Spinner spinner;
    /**
     * Filled once by inilist from the countries asset, with a "More Countries" entry at index 0;
     * dailogcountry hands the list to the spinner adapter.
     */
    ArrayList<Country> countries;

    /**
     * The order of steps matters: countries is filled before any dialog can use it, and the views
     * are bound before the header is filled, either from Constants.user or, when that is null,
     * from the asynchronous reply of getuserdata. FirebaseAuth must already hold a signed-in user
     * here and in onDestroy, because its uid is read directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_globel);

        gestureDetector = new
                GestureDetector(this, new SwipeDetector());
        countries = new ArrayList<>();
        inilist();
        lrncountry = findViewById(R.id.lrncountry);
        lrngender = findViewById(R.id.lrngender);
        lrndimonds = findViewById(R.id.lrndimonds);

        txtcoins = findViewById(R.id.txtcoins);
        txtname = findViewById(R.id.username);
        profile = findViewById(R.id.profile);
        notification = findViewById(R.id.notification);
        heart = findViewById(R.id.love);
        txtcountry = findViewById(R.id.txtcountry);
        flagimg = findViewById(R.id.flgimg);
        userimg = findViewById(R.id.userimg);


        isInternetAvailable();
        if (Constants.user != null) {
            txtname.setText(Constants.user.getFirstname());
            txtcountry.setText("" + Constants.user.getCountry());
            // The flag image URL is built from the cached user's country string; getuserdata
            // repeats the same load once a fetched user arrives.
            Picasso.get().load("https://www.countryflags.io/" + Constants.user.getCountry() + "/flat/64.png").into(flagimg);

        } else {
            getuserdata(FirebaseAuth.getInstance().getCurrentUser().getUid());
        }


        // A single read of this user's Onlineusers entry decides whether to stay. If no entry
        // exists, the user is sent to GettingUserinfoActivity and this screen closes.
        FirebaseDatabase.getInstance().getReference().child("Onlineusers").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if (!snapshot.exists() && snapshot.getValue() == null) {
                    startActivity(new Intent(GlobelActivity.this, GettingUserinfoActivity.class));
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                } else {
                    // user is online again, also when cached and not refetched (onDestroy marked them offline)
                    FirebaseDatabase.getInstance().getReference().child("Onlineusers").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue("true");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled or refused read closes the screen without opening any other.
                finish();
            }
        });


        // Each of the three header icons opens its own screen and finishes this one, so going back
        // does not return here, and onDestroy then marks the user offline.
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GlobelActivity.this, ProfileActivity.class));
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GlobelActivity.this, NotificationActivity.class));
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GlobelActivity.this, LoveMainActivity.class));
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        lrngender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailoggender();
            }
        });
        lrncountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //start dailog here
                dailogcountry();

            }
        });
        // An anonymous subclass with no overrides. Its results come back through
        // permissionManager.checkResult in onRequestPermissionsResult.
        permissionManager = new PermissionManager() {
        };
        permissionManager.checkAndRequestPermissions(this);

    }

    /**
     * Resolves a fixed host name. Because an InetAddress is never equal to a String, it returns
     * true whenever resolution succeeds; any exception during the lookup returns false.
     */
    public boolean isInternetAvailable() {
        try {
            InetAddress ipAddr = InetAddress.getByName("google.com");
            return !ipAddr.equals("");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then fetches the user record by uid with a
     * Volley GET through the shared MySingleton queue. On success it builds Constants.user, marks
     * the user online and fills the header. The success, error-flag, JSON-failure and
     * network-error paths all dismiss the dialog.
     */
    private void getuserdata(String uid) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Getting Ready wait a second....");
        progressDialog.setCancelable(false);
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        // The uid travels in the query string of this URL.
        String Url = Constants.getBaseURL() + "User/getsingleuser.php?uid=" + uid;
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            Boolean error = jsonObj.getBoolean("error");
                            // records is read before the error flag is checked, so a reply with no
                            // records object lands in the JSONException branch even when error is
                            // true.
                            JSONObject records = jsonObj.getJSONObject("records");

                            if (!error) {
                                // The argument order must match the User constructor. coin arrives
                                // as a string and is parsed to a long, while level and limit are
                                // read as JSON numbers. The Firebase uid is stored next to the
                                // server's own id.
                                Constants.user = new User(records.getString("id"), records.getString("firstname"), records.getString("lastname"),
                                        records.getString("image"), records.getString("thumb"), records.getString("email"), records.getString("gender"),
                                        records.getString("age"), Long.parseLong(records.getString("coin")), records.getString("uniqid"), records.getString("type"),

                                        records.getString("country"), records.getString("onlinestatus"),
                                        FirebaseAuth.getInstance().getCurrentUser().getUid(), records.getLong("level"), records.getLong("limit"));

                                // user is online
                                FirebaseDatabase.getInstance().getReference().child("Onlineusers").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue("true");
                                // These header updates repeat the ones in onCreate, because that
                                // path was skipped while Constants.user was null.
                                txtname.setText(Constants.user.getFirstname());
                                txtcountry.setText("" + Constants.user.getCountry());
                                Picasso.get().load("https://www.countryflags.io/" + Constants.user.getCountry() + "/flat/64.png").into(flagimg);
                                // The thumbnail skips both of Picasso's caches so that a changed
                                // picture shows up. The same drawable serves as the loading
                                // placeholder and the error image.
                                Picasso.get().load(Constants.user.getThumb()).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.talkweereplaceloading).error(R.drawable.talkweereplaceloading).into(userimg);
                                txtcoins.setText("" + Constants.user.getCoin());

                            } else {
                                // The server answered with its error flag set, so Constants.user
                                // stays null and the header keeps its layout defaults.
                                Toast.makeText(GlobelActivity.this, "No Data Found Against this user", Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            Toast.makeText(GlobelActivity.this, "Json" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    // Network failures are only logged; the screen stays without user data until a
                    // later visit fetches it.
                    Log.e("error", "" + error.getLocalizedMessage());
                }
                progressDialog.dismiss();
            }
        }) {
            // Supplies uid as a parameter map as well, although the same uid is already part of
            // the URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                return params;
            }
        };
        // Initial timeout of 20000 ms, one retry, backoff multiplier 1.0. Volley's
        // DefaultRetryPolicy grows the timeout by timeout × multiplier, so the retry waits 20000 +
        // 20000 = 40000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(stringRequest);

    }


    /**
     * Parses the countries asset into Country entries, placed after a leading "More Countries"
     * entry with code "k". Any exception is swallowed. If the asset text is null or not an array,
     * the list stays empty, because the leading entry is added only after the array parses. A bad
     * element partway through keeps the entries added before it.
     */
    private void inilist() {
        try {
            String jsonDataString = readJsonDataFromFile();
            JSONArray jsonArray = new JSONArray(jsonDataString);

            countries.add(new Country("More Countries", "k", 10));
            for (int i = 0; i < jsonArray.length(); ++i) {

                JSONObject countryObj = jsonArray.getJSONObject(i);

                String name = countryObj.getString("countryName");
                String code = countryObj.getString("countryCode");

                countries.add(new Country(name, code, 10));
            }

        } catch (Exception e) {

        }
    }

    /**
     * Reads countries.json from the app assets in one read sized by available(), decodes it as
     * UTF-8 and returns the text. On an IOException it shows the message in a toast and returns
     * null, which inilist then fails to parse.
     */
    private String readJsonDataFromFile() {

        InputStream inputStream = null;
        String jsonDataString = null;
        try {
            inputStream = getAssets().open("countries.json");
            int size = inputStream.available();

            // read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            inputStream.read(buffer);

            inputStream.close();

            // convert the buffer into a string.
            jsonDataString = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            Toast.makeText(this, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();

        }
        return jsonDataString;
    }

    /**
     * Releasing the camera here lets onResume open a fresh camera and add a new preview, so no
     * camera is kept across a pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        releaseCameraAndPreview();
    }

    /**
     * Marks the user offline in two places. The Firebase entry is set to "false", and a JsonTask
     * calls the gooffline endpoint in the background with the uid in its query; the task's reply
     * is ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCameraAndPreview();
        // mark user offline
        FirebaseDatabase.getInstance().getReference().child("Onlineusers").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue("false");
        JsonTask jsonTask = new JsonTask();
        jsonTask.execute(Constants.getBaseURL() + "User/gooffline.php?uid=" + FirebaseAuth.getInstance().getCurrentUser().getUid());

    }

    /**
     * stopPreview comes before release, and the preview view leaves the layout so that the next
     * one takes its place. Nulling the fields makes a second call (onPause and then onDestroy) do
     * nothing.
     */
    private void releaseCameraAndPreview() {

        if (maCamera != null) {
            maCamera.stopPreview();
            maCamera.release();
            maCamera = null;
        }
        if (maPreview != null) {
            maLayoutPreview.removeView(maPreview);
            maPreview = null;
        }
    }

    /**
     * Builds the gender dialog with the current filter value shown in bluecolor: "m" and "f" light
     * their own rows, and any other value, "both" included, lights the both row. Each row click
     * writes Constants.filter at once and re-colours the rows, so Cancel only closes the dialog
     * and never undoes a choice.
     */
    public void dailoggender() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.genderselectiondailog, null);
        TextView txtcancel = dialogView.findViewById(R.id.txtcancel);
        TextView txtboth = dialogView.findViewById(R.id.txtboth);
        TextView txtmale = dialogView.findViewById(R.id.txtmale);
        TextView txtfemale = dialogView.findViewById(R.id.txtfemale);
        final LinearLayout lrnboth = dialogView.findViewById(R.id.lrnboth);
        final LinearLayout lrnmale = dialogView.findViewById(R.id.lrnmale);
        final LinearLayout lrnfemale = dialogView.findViewById(R.id.lrnfemale);
        if (Constants.filter.getGender().equals("m")) {
            txtmale.setTextColor(getResources().getColor(R.color.bluecolor));
            txtfemale.setTextColor(Color.BLACK);
            txtboth.setTextColor(Color.BLACK);
        } else if (Constants.filter.getGender().equals("f")) {
            txtfemale.setTextColor(getResources().getColor(R.color.bluecolor));
            txtmale.setTextColor(Color.BLACK);
            txtboth.setTextColor(Color.BLACK);
        } else {
            txtboth.setTextColor(getResources().getColor(R.color.bluecolor));

            txtmale.setTextColor(Color.BLACK);
            txtfemale.setTextColor(Color.BLACK);
        }
        txtcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });


        lrnboth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.filter.setGender("both");
                txtboth.setTextColor(getResources().getColor(R.color.bluecolor));
                txtfemale.setTextColor(Color.BLACK);
                txtmale.setTextColor(Color.BLACK);

            }
        });
        lrnmale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.filter.setGender("m");

                txtmale.setTextColor(getResources().getColor(R.color.bluecolor));
                txtfemale.setTextColor(Color.BLACK);
                txtboth.setTextColor(Color.BLACK);
            }
        });
        lrnfemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.filter.setGender("f");

                txtfemale.setTextColor(getResources().getColor(R.color.bluecolor));
                txtmale.setTextColor(Color.BLACK);
                txtboth.setTextColor(Color.BLACK);
            }
        });
        dialogBuilder.setView(dialogView);
        // The dialog is kept in the shared alertDialog field so that the Cancel listener above can
        // reach it; dailogcountry reuses the same field.
        alertDialog = dialogBuilder.create();
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Shows the country dialog. It holds a spinner backed by countries and four fixed rows whose
     * filter codes are "global", "ae", "pk" and "in". The row that matches Constants.filter gets
     * the countryselectedback drawable and the others turn white; any other value changes no row,
     * so all four keep their layout look. Row clicks write the filter immediately, and Ok only
     * dismisses the dialog.
     */
    public void dailogcountry() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.countrydailog, null);
        spinner = dialogView.findViewById(R.id.spinner);
        spinner.setAdapter(new CountryAdapter(this, R.id.txtName, countries));
        // Index 0 is the "More Countries" entry that inilist puts first.
        spinner.setSelection(0);
        TextView txtok = dialogView.findViewById(R.id.txtok);
        LinearLayout lrnglobal = dialogView.findViewById(R.id.lrnglobal);
        LinearLayout lrnpak = dialogView.findViewById(R.id.lrnpak);
        LinearLayout lrnuae = dialogView.findViewById(R.id.lrnuae);
        LinearLayout lrnind = dialogView.findViewById(R.id.lrnindia);

        if (Constants.filter.getCountry().equals("global")) {

            lrnglobal.setBackgroundResource(R.drawable.countryselectedback);
            lrnuae.setBackgroundColor(Color.WHITE);
            lrnpak.setBackgroundColor(Color.WHITE);
            lrnind.setBackgroundColor(Color.WHITE);
        } else if (Constants.filter.getCountry().equals("ae")) {
            lrnglobal.setBackgroundColor(Color.WHITE);
            lrnpak.setBackgroundColor(Color.WHITE);
            lrnind.setBackgroundColor(Color.WHITE);
            lrnuae.setBackgroundResource(R.drawable.countryselectedback);

        } else if (Constants.filter.getCountry().equals("pk")) {
            lrnpak.setBackgroundResource(R.drawable.countryselectedback);
            lrnglobal.setBackgroundColor(Color.WHITE);
            lrnuae.setBackgroundColor(Color.WHITE);
            lrnind.setBackgroundColor(Color.WHITE);
        } else if (Constants.filter.getCountry().equals("in")) {
            lrnind.setBackgroundResource(R.drawable.countryselectedback);
            lrnglobal.setBackgroundColor(Color.WHITE);
            lrnuae.setBackgroundColor(Color.WHITE);
            lrnpak.setBackgroundColor(Color.WHITE);
        }

        txtok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        lrnglobal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row listener sets its code first, then moves the selected drawable to
                // itself and whitens the other three, matching the start-up colouring above.
                Constants.filter.setCountry("global");
                lrnglobal.setBackgroundResource(R.drawable.countryselectedback);
                lrnuae.setBackgroundColor(Color.WHITE);
                lrnpak.setBackgroundColor(Color.WHITE);
                lrnind.setBackgroundColor(Color.WHITE);
            }
        });
        lrnuae.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.filter.setCountry("ae");

                lrnglobal.setBackgroundColor(Color.WHITE);
                lrnpak.setBackgroundColor(Color.WHITE);
                lrnind.setBackgroundColor(Color.WHITE);
                lrnuae.setBackgroundResource(R.drawable.countryselectedback);

            }
        });
        lrnpak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.filter.setCountry("pk");
                lrnpak.setBackgroundResource(R.drawable.countryselectedback);
                lrnglobal.setBackgroundColor(Color.WHITE);
                lrnuae.setBackgroundColor(Color.WHITE);
                lrnind.setBackgroundColor(Color.WHITE);
            }
        });
        lrnind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.filter.setCountry("in");
                lrnind.setBackgroundResource(R.drawable.countryselectedback);
                lrnglobal.setBackgroundColor(Color.WHITE);
                lrnuae.setBackgroundColor(Color.WHITE);
                lrnpak.setBackgroundColor(Color.WHITE);
            }
        });

        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

    }

    /**
     * Fetches a URL on a background thread and returns the body with a newline after each line, or
     * null on a malformed URL or an I/O error. The finally block disconnects and closes the reader
     * on both paths. onPostExecute does nothing with the result, so a caller runs it only to have
     * the request made.
     */
    private class JsonTask extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();


        }
        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            try {
                // Only the first argument is used.
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                InputStream stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                // readLine strips line endings, so each line gets a "\n" added back; a body of
                // "a\r\nb" returns "a\nb\n".
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                return buffer.toString();

            } catch (MalformedURLException e) {
                // ignored, result stays null
            } catch (IOException e) {
                // ignored, result stays null
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


        }
    }

    /**
     * Example: a fling from x=100 to x=300 with vertical drift 40 and velocityX 800 travels 200 >
     * 120 at speed 800 > 200, so onSwipeRight runs and true is returned. A drift of 260 returns
     * false before either direction is tested.
     */
    public class SwipeDetector extends
            GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float
                velocityX, float velocityY) {
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                return false;
            }
            if (e2.getX() > e1.getX() && e2.getX() - e1.getX() >
                    SWIPE_MIN_DISTANCE && Math.abs(velocityX) >
                    SWIPE_THRESHOLD_VELOCITY) {
                onSwipeRight();
                return true;
            } else if (e1.getX() > e2.getX() && e1.getX() -
                    e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) >
                    SWIPE_THRESHOLD_VELOCITY) {
                onSwipeLeft();
                return true;
            }
            return false;
        }
    }

    /**
     * Both swipe hooks have empty bodies, yet SwipeDetector still reports an accepted fling as
     * consumed.
     */
    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Offers every event to the gesture detector before the view tree. When the detector reports
     * an event handled, such as an accepted swipe, the event stops here and child views never
     * receive it. The null check covers a detector that has not been built yet.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            if (gestureDetector.onTouchEvent(ev))
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Selects the facing that openCamera looks for. It starts true, so the first preview uses a
     * front camera if one opens.
     */
    boolean isfront = true;

    /**
     * Walks every camera index and opens one whose facing matches isfront. It returns null when
     * there are no cameras, when none has that facing, or when Camera.open throws, which is only
     * logged. The caller holds the returned camera until releaseCameraAndPreview.
     */
    private Camera openCamera() {
        int cameraCount = 0;
        Camera cam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (isfront) {
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    try {
                        cam = Camera.open(camIdx);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "Camera failed to open: " + e.getLocalizedMessage());
                    }
                }
            } else {
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    try {
                        cam = Camera.open(camIdx);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "Camera failed to open: " + e.getLocalizedMessage());
                    }
                }
            }
        }
        return cam;
    }

    /**
     * Flips isfront, releases the current camera and preview, then opens the other facing and adds
     * a fresh CameraPreview; the two branches differ only in the flag value. If the new facing
     * cannot be opened, maCamera stays null and no preview is shown.
     */
    public void switchcamera(View view) {
        if (isfront) {
            isfront = false;
            releaseCameraAndPreview();
            maCamera = openCamera();

            maLayoutPreview = findViewById(R.id.camera_preview);

            if (maCamera != null) {
                maPreview = new CameraPreview(this, maCamera);
                maLayoutPreview.addView(maPreview);
            }
        } else {
            isfront = true;
            releaseCameraAndPreview();
            maCamera = openCamera();

            maLayoutPreview = findViewById(R.id.camera_preview);

            if (maCamera != null) {
                maPreview = new CameraPreview(this, maCamera);
                maLayoutPreview.addView(maPreview);
            }
        }
    }

    /**
     * Default display size in pixels.
     */
    private Point getDisplayWH() {
        Display d = getWindowManager().getDefaultDisplay();
        Point ret = new Point();
        d.getSize(ret);
        return ret;
    }

    /**
     * Scales a camera resolution to fill one side of the canvas while keeping the camera's aspect
     * ratio. Example: a canvas of 1080×1920 (ratio 0.5625) with a camera of 1280×720 (ratio about
     * 1.778) is the narrower shape, so the width stays 1080 and the height becomes 1080×720/1280 =
     * 607.5, cast to 607. Equal ratios return null, so callers must handle that case.
     */
    private Point calcCamPrevDimensions(Point canvasSize,
                                        Camera.Size camResolution) {
        Point previewSize = new Point();
        double canvasAr, camResAr;
        canvasAr = (double) canvasSize.x / (double) canvasSize.y;
        camResAr = (double) camResolution.width / (double)
                camResolution.height;
        if (canvasAr < camResAr) { // fit to the canvas width
            previewSize.x = canvasSize.x;
            previewSize.y = (int)
                    (((double) canvasSize.x) * ((double) camResolution.height) / ((double)
                            camResolution.width));
            return previewSize;
        } else if (canvasAr > camResAr) { // fit to the canvas height
            previewSize.x = (int)
                    (((double) canvasSize.y) * ((double) camResolution.width) / ((double)
                            camResolution.height));
            previewSize.y = canvasSize.y;
            return previewSize;
        } else return null;
    }

    /**
     * Requests CAMERA with code MY_PERMISSIONS_REQUEST_CAMERA only when the permission is missing
     * and no rationale is due. When a rationale is due, nothing is requested or shown here. The
     * toasts report which branch ran.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) { ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
                Toast.makeText(getApplicationContext(), "request permission",
                        Toast.LENGTH_SHORT).show();
            } } else {
            Toast.makeText(getApplicationContext(), "PERMISSION_ALREADY_GRANTED",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop(); }

    /**
     * Request code that ties the CAMERA request in onStart to its case in
     * onRequestPermissionsResult.
     */
    static final int MY_PERMISSIONS_REQUEST_CAMERA = 1242;

    /**
     * Both readiness messages pass through the same gate: configure only when a surface exists, a
     * CameraDevice is set and no configuration has happened yet. It returns true for every
     * message, so the Handler treats all of them as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_CAMERA_OPENED || msg.what ==
                MSG_SURFACE_READY) {
            if (!mSurfaceCreated || mCameraDevice == null ||
                    mIsCameraConfigured) {
                return true;
            }
            configureCamera();
        }
        return true;
    }

    /**
     * Asks the device for a capture session on the single mCameraSurface, and the outcome arrives
     * in CaptureSessionListener. With a null handler, Camera2 delivers those callbacks on the
     * calling thread's looper.
     */
    private void configureCamera() {
        List<Surface> surfaces = new ArrayList<>();
        surfaces.add(mCameraSurface);
        try {
            mCameraDevice.createCaptureSession(surfaces, new
                    CaptureSessionListener(), null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } mIsCameraConfigured = true;
    }

    /**
     * Opens the camera chosen by isfront and adds a new preview, the counterpart of the release in
     * onPause. The coin count and thumbnail refresh from Constants.user on every resume, so
     * changes made on other screens show on return. Before getuserdata has finished,
     * Constants.user is null and this part is skipped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        maCamera = openCamera();

        maLayoutPreview = findViewById(R.id.camera_preview);

        if (maCamera != null) {
            maPreview = new CameraPreview(this, maCamera);
            maLayoutPreview.addView(maPreview);
        }
        if (Constants.user != null) {
            txtcoins.setText("" + Constants.user.getCoin());
            Picasso.get().load(Constants.user.getThumb()).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.talkweereplaceloading).error(R.drawable.talkweereplaceloading).into(userimg);

        }

    }

    /**
     * Every result, whatever its request code, is forwarded to permissionManager.checkResult after
     * the camera case.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA:
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                }
        }
        permissionManager.checkResult(requestCode, permissions, grantResults);

    }


    /**
     * Keeps mCameraSurface current for configureCamera. Only surfaceChanged marks the surface
     * ready and posts MSG_SURFACE_READY, so configuration waits for the first size report.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mCameraSurface = holder.getSurface(); }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int
            width, int height) { mCameraSurface = holder.getSurface();
        mSurfaceCreated = true;
        mHandler.sendEmptyMessage(MSG_SURFACE_READY);
    }

    /**
     * Clearing the flag stops handleMessage from configuring against a surface that no longer
     * exists.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) { mSurfaceCreated =
            false; }

    /**
     * On success it stores the session and starts a repeating TEMPLATE_PREVIEW request aimed at
     * mCameraSurface, which keeps frames flowing until the session stops; a failed configuration
     * is only logged.
     */
    private class CaptureSessionListener extends CameraCaptureSession.StateCallback { @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            Log.d(TAG, "CaptureSessionConfigure failed");
        }
        @Override
        public void onConfigured(CameraCaptureSession session) {
            Log.d(TAG, "CaptureSessionConfigure onConfigured");
            mCaptureSession = session;
            CaptureRequest.Builder previewReqBuider;
            try {
                previewReqBuider =
                        mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                previewReqBuider.addTarget(mCameraSurface);
                // The listener and handler are null because no per-frame results are read.
                mCaptureSession.setRepeatingRequest(previewReqBuider.build(), null, null);
            } catch (CameraAccessException e) {
                Log.d(TAG, "setting up preview failed");
                e.printStackTrace();
            }
        }
    }


}
