/*
 * Validates the form locally, then POSTs it to User/createuser.php under the current Firebase uid.
 * On success the server's new user record goes through NumbergettingFragment.openMain just as a
 * looked-up record would; an error message or network error is shown and the form stays for
 * another try. The progress dialog blocks input for the length of the request.
 */
package com.velvavan.live.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.hbb20.CountryCodePicker;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.R;
import com.velvavan.live.Services.MySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Profile form of a signed-in user the server does not know yet (name, gender, age, country).
 * Saving creates the user and goes on to the main screen. The "phone" argument, when given, is
 * saved with it.
 */
public class UserinfomationFragment extends Fragment {
    EditText txtname, txtage;
    RadioGroup rggender;
    CountryCodePicker ccpcountry;
    LinearLayout lrnsave;
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userinfomation, container, false);
        txtname = view.findViewById(R.id.txtname);
        txtage = view.findViewById(R.id.txtage);
        rggender = view.findViewById(R.id.rggender);
        ccpcountry = view.findViewById(R.id.ccpcountry);
        lrnsave = view.findViewById(R.id.lrnsave);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);

        lrnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only blank fields are refused; name and age are sent trimmed, with no other
                // check here.
                if (txtname.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Enter your name", Toast.LENGTH_SHORT).show();
                } else if (txtage.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Enter your age", Toast.LENGTH_SHORT).show();
                } else {
                    createuser();
                }
            }
        });
        return view;
    }

    private void createuser() {
        // Needs the user signed in by the phone login; the uid is read when save is tapped and
        // reused for openMain.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        progressDialog.show();
        RequestQueue queue = MySingleton.getInstance(getActivity()).getRequestQueue();
        String URL = Constants.getBaseURL() + "User/createuser.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getBoolean("error")) {
                        // records is passed as it comes, so the server must send the lookup's
                        // fields, including id, coin, level and limit.
                        NumbergettingFragment.openMain(UserinfomationFragment.this, jsonObject.getJSONObject("records"), uid);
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
                // The dialog is dismissed before the toast, and the form stays filled for a retry.
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Network Error, Try Again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                params.put("firstname", txtname.getText().toString().trim());
                // Anything but the female button, including no selection at all, is sent as "m".
                params.put("gender", rggender.getCheckedRadioButtonId() == R.id.rbfemale ? "f" : "m");
                params.put("age", txtage.getText().toString().trim());
                // A picked "GB" is sent as "gb".
                params.put("country", ccpcountry.getSelectedCountryNameCode().toLowerCase());
                // Empty when the fragment has no arguments or no "phone" key; from phone login it
                // is a string like "+447700900123".
                params.put("phone", getArguments() != null ? getArguments().getString("phone", "") : "");
                return params;
            }
        };
        // Same timing as the lookup: one retry, 20 s then 40 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
