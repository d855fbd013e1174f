/*
 * Coin store screen. Each of the seven package rows stores its Constants key in selectedkey and
 * calls purchasecoins, which opens OfflineRechargeActivity. The watch-ad row only shows a toast
 * saying no ads are available. finsishthis closes the screen.
 */
package com.velvavan.live.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.R;

public class StoreActivity extends AppCompatActivity {
    LinearLayout lrnbasic300;
    LinearLayout lrnbasic1200;
    LinearLayout lrnbasic3000;
    LinearLayout lrnbasic5000;
    LinearLayout lrnbasic15000;
    LinearLayout lrnbasicfreeadd;

    LinearLayout lrnbasic15m;
    LinearLayout lrnbasic2m;
    /**
     * Set by each package row just before purchasecoins runs, so it holds the key of the most
     * recently tapped package.
     */
    String selectedkey;
     private RewardedAd rewardedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);


        // The free-ad row is found by id lrnwatchad, and further down lrnbasic2m uses id
        // lrnbasicm2; the field names and layout ids don't match one to one.
        lrnbasicfreeadd=findViewById(R.id.lrnwatchad);
        lrnbasic300=findViewById(R.id.lrnbasic300);
        lrnbasic1200=findViewById(R.id.lrnbasic1200);
        lrnbasic3000=findViewById(R.id.lrnbasic3000);
        lrnbasic5000=findViewById(R.id.lrnbasic5000);
        lrnbasic15000=findViewById(R.id.lrnbasic15000);
        lrnbasic15m=findViewById(R.id.lrnbasic15m);
        lrnbasic2m=findViewById(R.id.lrnbasicm2);


        // The seven listeners are alike, each pairing one row with its Constants key; a new
        // package needs its own row, key and listener in the same pattern.
        lrnbasic15m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedkey= Constants.keybasic15;
                purchasecoins(Constants.keybasic15);
            }
        });
        lrnbasic2m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedkey=Constants.keybasic2;
                purchasecoins(Constants.keybasic2);
            }
        });
        lrnbasic300.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedkey=Constants.keybasic300;
                purchasecoins(Constants.keybasic300);
            }
        });
        lrnbasic1200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedkey=Constants.keybasic1200;
               purchasecoins(Constants.keybasic1200);
            }
        });
        lrnbasic3000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedkey=Constants.keybasic3000;
               purchasecoins(Constants.keybasic3000);
            }
        });
        lrnbasic5000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedkey=Constants.keybasic5000;
                purchasecoins(Constants.keybasic5000);
            }
        });
        lrnbasic15000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedkey=Constants.keybasic15000;
               purchasecoins(Constants.keybasic15000);
            }
        });

        // Shows a short toast and nothing else, so this row never shows an ad or grants coins.
        lrnbasicfreeadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(StoreActivity.this, "No ads Available Right Now", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every key leads to the same screen, and the Intent carries no extras, so the key is not
     * passed on to OfflineRechargeActivity.
     */
    void purchasecoins(String key){
        startActivity(new Intent(StoreActivity.this, OfflineRechargeActivity.class));
    }

    /**
     * Takes a View so it fits the click-handler signature, and only finishes the activity.
     */
    public void finsishthis(View view) {
        finish();
    }
}
