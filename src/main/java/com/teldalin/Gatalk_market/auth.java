package com.teldalin.Gatalk_market;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The sign-in step: the account id the user enters goes back to intro as "emailId", with "type"
 * "email" for an e-mail address and "id" otherwise. Back returns no account.
 */
public class auth extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth);
        getSupportActionBar().setTitle(getString(R.string.label_account));
        final EditText account = (EditText) findViewById(R.id.auth_id);
        Button ok = (Button) findViewById(R.id.auth_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String id = account.getText().toString().trim();
                // An id of only spaces trims to "" and keeps the screen open.
                if (id.equals("")) {
                    Toast.makeText(auth.this, getString(R.string.auth_input), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("emailId", id);
                // Anything that does not match Patterns.EMAIL_ADDRESS is sent as an "id".
                data.putExtra("type", Patterns.EMAIL_ADDRESS.matcher(id).matches() ? "email" : "id");
                // A result is set only here, so Back leaves RESULT_CANCELED with no data.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
