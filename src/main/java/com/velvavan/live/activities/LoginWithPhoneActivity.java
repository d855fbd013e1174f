/*
 * Asks for runtime permissions, either after an explanatory dialog or directly, and shows either
 * the profile form or the phone-number fragment depending on the launching intent. A shared
 * preference remembers that the dialog's cancel button was tapped. Permission results go to
 * PermissionManager, and activity results go to the chosen fragment.
 */
package com.velvavan.live.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hbb20.CountryCodePicker;
import com.karan.churi.PermissionManager.PermissionManager;
import com.velvavan.live.R;
import com.velvavan.live.fragments.NumbergettingFragment;
import com.velvavan.live.fragments.UserinfomationFragment;

public class LoginWithPhoneActivity extends AppCompatActivity {
    CountryCodePicker countryCodePicker;
    EditText txtphone;
    LinearLayout lrnnext;
    PermissionManager permissionManager;
    /**
     * Kept as a field so that the cancel listener, created before the dialog exists, can dismiss
     * it.
     */
    AlertDialog alertDialog1;
    Fragment fragment;

    public void permissiondialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.permissiondialog, null);
        TextView txtcancel=dialogView.findViewById(R.id.txtcancel);

        txtcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Storing false means later launches skip this dialog and request permissions
                // directly.
                getSharedPreferences("manolive",MODE_PRIVATE).edit().putBoolean("permissionallow",false).apply();
                alertDialog1.dismiss();
                permissionManager.checkAndRequestPermissions(LoginWithPhoneActivity.this);

            }
        });
        builder.setView(dialogView);
        alertDialog1 = builder.create();
        // The transparent window background leaves only the inflated layout's own drawing visible.
        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog1.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_phone);
        permissionManager = new PermissionManager() {};
        // The key defaults to true, so the dialog appears until its cancel button has been tapped
        // once.
        if(getSharedPreferences("manolive",MODE_PRIVATE).getBoolean("permissionallow",true)){
            permissiondialog();
        }else {
            permissionManager.checkAndRequestPermissions(this);
        }


        // dataincomplete set to true opens the user-information form; otherwise phone-number entry
        // starts.
        if(getIntent().getBooleanExtra("dataincomplete",false)){
            fragment=new UserinfomationFragment();
        }else {
            fragment=new NumbergettingFragment();
        }

        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frgmnt,fragment);
        // Because the transaction is on the back stack, Back first removes the fragment and leaves
        // the container empty before it leaves the activity.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionManager receives the results of the request it started in onCreate or from the
        // dialog.
        permissionManager.checkResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result, whatever its request code, to the fragment chosen in onCreate.
        fragment.onActivityResult(requestCode,resultCode,data);
    }
}
