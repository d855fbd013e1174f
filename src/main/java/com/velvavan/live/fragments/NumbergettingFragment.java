/*
 * Turns the typed number into a "+country code, digits" string, signs in to Firebase with a string
 * built from it, then asks the server for that Firebase user. The reply decides the next step: a
 * blocked account stays here with a message, a known user has its engine ids and record copied
 * into Constants and opens the main screen, and an unknown one gets the profile form with the
 * number passed on. openMain is shared with UserinfomationFragment, which ends the same way after
 * creating the user. The progress dialog spans sign-in and lookup and is dismissed on every
 * outcome.
 */
package com.velvavan.live.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.hbb20.CountryCodePicker;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.Modal.User;
import com.velvavan.live.R;
import com.velvavan.live.activities.NewMainActivity;
import com.velvavan.live.Services.MySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone number entry of the phone login. The number signs in a user whose uid is "u" and the
 * number's digits with the country code; the same lookup as the splash then sends a known user to
 * the main screen and an unknown one to the profile form.
 */
public class NumbergettingFragment extends Fragment {
    CountryCodePicker countryCodePicker;
    EditText txtphone;
    LinearLayout lrnnext;
    ProgressDialog progressDialog;
    /**
     * The fallback "00" is replaced by the device's ANDROID_ID in onCreateView and sent as the
     * lookup's "id" parameter.
     */
    String uniid = "00";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_numbergetting, container, false);
        countryCodePicker = view.findViewById(R.id.countryCodePicker);
        txtphone = view.findViewById(R.id.txtphone);
        lrnnext = view.findViewById(R.id.lrnnext);
        uniid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait");
        // Not cancelable, so the user waits for a reply before trying again.
        progressDialog.setCancelable(false);

        lrnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A national number's leading 0 is dropped, as it is after a country code.
                String number = txtphone.getText().toString().replaceAll("\\D", "").replaceFirst("^0+", "");
                // Non-digits go first, then leading zeros: "07700 900123" becomes "7700900123";
                // fewer than 7 digits left is refused, e.g. "0123456" leaves 6.
                if (number.length() < 7) {
                    Toast.makeText(getActivity(), "Enter a valid phone number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With "+44" picked, phone is "+447700900123"; substring(1) below drops the plus,
                // so the sign-in string is "u447700900123".
                String phone = countryCodePicker.getSelectedCountryCodeWithPlus() + number;
                progressDialog.show();
                // Both listeners are tied to the activity and removed when it stops, so a result
                // arriving after that is not handled.
                FirebaseAuth.getInstance().signInWithCustomToken("u" + phone.substring(1))
                        .addOnSuccessListener(getActivity(), new OnSuccessListener<AuthResult>() {
                            @Override
                            public void onSuccess(AuthResult authResult) {
                                // phone travels on so a new user's profile form can save it.
                                getuserdata(authResult.getUser().getUid(), phone);
                            }
                        })
                        .addOnFailureListener(getActivity(), new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(), "Login Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        return view;
    }

    /**
     * Same request as the splash's lookup: a known user fills Constants and goes to the main
     * screen, "User Not Found" opens the profile form in place of this fragment.
     */
    private void getuserdata(String uid, String phone) {
        RequestQueue queue = MySingleton.getInstance(getActivity()).getRequestQueue();
        String URL = Constants.getBaseURL() + "User/getsplashsingle.php?uid=" + uid + "&id=" + uniid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getBoolean("error")) {
                        JSONObject data = jsonObject.getJSONObject("records");
                        // A blocked account gets a long toast with the server's status text and
                        // stays on this screen.
                        if (data.getString("type").equals("block")) {
                            Toast.makeText(getActivity(), "Your Account Is Blocked: " + data.getString("status"), Toast.LENGTH_LONG).show();
                        } else {
                            // These ids are copied before openMain starts the main screen;
                            // BaseActivity reads liveappid when it creates its engine.
                            Constants.liveappid = jsonObject.getString("appid");
                            Constants.callappid = jsonObject.getString("callappid");
                            Constants.livetokenurl = jsonObject.getString("token");
                            Constants.calltokenurl = jsonObject.getString("calltoken");

                            openMain(NumbergettingFragment.this, data, uid);
                        }
                    } else if (jsonObject.getString("message").equals("User Not Found")) {
                        UserinfomationFragment fragment = new UserinfomationFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", phone);
                        fragment.setArguments(bundle);
                        // Replaced without addToBackStack, so Back does not return to number
                        // entry.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frgmnt, fragment).commit();
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Json " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Network Error, Try Again", Toast.LENGTH_SHORT).show();
            }
        });
        // Volley's defaults are one retry and multiplier 1.0, so 20 s for the first try and 40 s
        // for the retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /** Keeps the server's user record in Constants and opens the main screen in a fresh task. */
    static void openMain(Fragment fragment, JSONObject data, String uid) throws JSONException {
        Constants.Stream_TYPE = data.getString("status");
        // coin arrives as a string and must parse as a plain integer such as "150", while level
        // and limit are read with getLong; the record is stored before the main screen is started.
        Constants.user = new User(data.getString("id"), data.getString("firstname"), data.getString("lastname"), data.getString("image"), data.getString("thumb"), data.getString("email"), data.getString("gender"), data.getString("age"), Long.parseLong(data.getString("coin")), data.getString("uniqid"),
                data.getString("type"), data.getString("country"),
                data.getString("onlinestatus"), uid,
                data.getLong("level"), data.getLong("limit"));

        Intent intent = new Intent(fragment.getActivity(), NewMainActivity.class);
        // CLEAR_TASK with NEW_TASK empties the task, so Back from the main screen leaves the app
        // instead of returning to login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fragment.startActivity(intent);
        fragment.getActivity().finish();
    }
}
