/*
 * Displays the coin balance held in Constants.user and opens StoreActivity to buy more.
 * finsishthis closes the screen.
 */
package com.velvavan.live.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.R;

public class WalletActivity extends AppCompatActivity {
    UnifiedNativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        TextView txtcurrent=findViewById(R.id.txtcurrent);
        // The balance is read only in onCreate, so a change made in StoreActivity appears only
        // after this activity is created again.
        txtcurrent.setText(""+Constants.user.getCoin());
    }

    public void finsishthis(View view) {
        finish();
    }

    public void recharge(View view) {
        Intent purchase=new Intent(WalletActivity.this, StoreActivity.class);
        startActivity(purchase);
    }
}
