package com.teldalin.Gatalk_market;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldalin.lib.FriendInfo;

import java.io.File;

/**
 * Shows one photo whole: personinfo.type "photosend_me" is the user's own photo message (the local
 * files named personinfo.where + "b" and + "t"), "photosend_you" a received one on the server, and
 * "manage" a clone's profile photo. On the server, image name + "0" is the full picture of an
 * upload and + "1" its smaller copy.
 */
public class PhotoView extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoview);
        FriendInfo info = getIntent().getExtras().getParcelable("personinfo");
        ImageView photo = (ImageView) findViewById(R.id.photo);
        // type must be set: a null type throws here.
        if (info.type.equals("photosend_me")) {
            // The big local file is shown when present, else the "t" file.
            File big = new File(info.where + "b");
            photo.setImageURI(Uri.fromFile(big.exists() ? big : new File(info.where + "t")));
        } else {
            // Only "manage" reads from profileview.php; both other types read photoview.php. The
            // "0" suffix asks for the full picture.
            String page = info.type.equals("manage") ? "/profileview.php?img=" : "/photoview.php?img=";
            ImageLoader.getInstance().displayImage(AppCon.IP_main_server + page + info.where + "0", photo);
        }
    }
}
