/*
 * Shows one image from a path or URL given in the intent, with an optional title, and closes when
 * finsishthis is called.
 */
package com.velvavan.live.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvavan.live.R;
import com.squareup.picasso.Picasso;

public class ImageViewActivity extends AppCompatActivity {


    private ImageView imageView;
    private String imgPath;
    private String my_title;
    private TextView title;

    public void finsishthis(View view){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        imageView = findViewById(R.id.img);
        title = findViewById(R.id.txttitle);
        imgPath = getIntent().getStringExtra("image");
        // The title key is spelled titlte, so senders must use that exact key; a missing or empty
        // title leaves the layout's own text.
        my_title = getIntent().getStringExtra("titlte");
        if(!TextUtils.isEmpty(my_title)){
            title.setText(my_title);
        }
        // Picasso shows the logo when loading fails.
        Picasso.get().load(imgPath).error(R.drawable.logo).into(imageView);
    }
}
