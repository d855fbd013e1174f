/*
 * Fills one profile card from a User held in a static field, falling back field by field where a
 * partial User leaves values null.
 */
package com.velvavan.live.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.velvavan.live.Modal.Constants;
import com.velvavan.live.Modal.User;
import com.velvavan.live.R;

/**
 * One user's profile: the user the caller put in Constants.singleruserview (the deck fills every
 * field; the friends list only uid, name, username and thumb).
 */
public class SingleProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_profile);

        // Must be set before this screen starts; a null user throws at the first getter call.
        User user = Constants.singleruserview;
        ImageView img = findViewById(R.id.imgmainuser);
        TextView txtname = findViewById(R.id.txtname);
        TextView txtage = findViewById(R.id.txtage);
        TextView txtid = findViewById(R.id.txtid);
        TextView txtcountry = findViewById(R.id.txtcountry);

        txtname.setText(user.getFirstname());
        // Age "24" shows as "24 Year Old"; a null dob shows nothing.
        txtage.setText(user.getDob() == null ? "" : user.getDob() + " Year Old");
        // Users without a server id show their Firebase uid instead.
        txtid.setText("ID: " + (user.getId() == null ? user.getFirebaseid() : user.getId()));
        txtcountry.setText(user.getCountry() == null ? "" : user.getCountry().toUpperCase());
        // The full photo is preferred and the thumb used when it is null; one drawable serves as
        // both placeholder and error image.
        Picasso.get().load(user.getPhoto() == null ? user.getThumb() : user.getPhoto())
                .placeholder(R.drawable.talkweereplaceloading)
                .error(R.drawable.talkweereplaceloading)
                .into(img);
    }
}
