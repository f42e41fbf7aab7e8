package com.teldalin.Gatalk_market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;

/**
 * The small profile of a chat member whose thumbnail was tapped: the photo, nickname and line
 * the room passed (photoL, nickname, masmsg), and a one-to-one chat with that member, as a
 * friend or, for someone who is not one, from those same extras.
 */
public class MiniProfile extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.miniprofile);
        final FriendInfo info = getIntent().getExtras().getParcelable("personinfo");
        final Intent intent = getIntent();
        ((TextView) findViewById(R.id.Nickname)).setText(intent.getStringExtra("nickname"));
        ((TextView) findViewById(R.id.Message)).setText(intent.getStringExtra("masmsg"));
        // The caller must pass photoL: an absent extra is null and equals throws. "" means no
        // photo.
        if (!intent.getStringExtra("photoL").equals("")) {
            // The "1" suffix fetches the smaller copy of the upload.
            ImageLoader.getInstance().displayImage(AppCon.IP_main_server + "/profileview.php?img=" + intent.getStringExtra("photoL") + "1",
                    (ImageView) findViewById(R.id.photo));
        }
        findViewById(R.id.btn_chat).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FriendInfo chat = new FriendInfo();
                // A member who is not a friend gets a room type of its own, opened from the extras
                // copied below.
                chat.chatRoomId = new Lib().isFriend(info.fid) ? "일대일" : "일대일_친구아님";
                chat.fid = info.fid;
                chat.A = "채팅";
                // All of this screen's extras are copied first, then personinfo is overwritten
                // with chat. The reverse order would leave the caller's personinfo.
                Intent room = new Intent(MiniProfile.this, Chat_WALL.class).putExtras(intent);
                room.putExtra("personinfo", chat);
                startActivity(room);
                finish();
            }
        });
    }
}
