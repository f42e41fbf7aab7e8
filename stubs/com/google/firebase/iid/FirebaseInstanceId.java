/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid): no Firebase project, no network.
 * The token is a random id made on first use and kept on the device, so later launches give the
 * same one (the app registers it with its server only when it changes).
 * Where it is kept: nothing in the call hands over a Context (getInstance() takes none, and the
 * app never initialises FirebaseApp, whose manifest provider would give the real one its
 * context), so the id lives in a small file on the device's shared storage,
 * Environment.getExternalStorageDirectory(), which intro has the storage permissions checked for
 * just before it asks for the token. If the file can't be written, the id holds for this process.
 */
package com.google.firebase.iid;

import android.os.Environment;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String id = token();
        return new Task<InstanceIdResult>(new InstanceIdResult() {
            @Override
            public String getToken() {
                return id;
            }
        });
    }

    private synchronized String token() {
        if (token == null) {
            File file = new File(Environment.getExternalStorageDirectory(), ".firebase_iid");
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                token = reader.readLine();
            } catch (IOException notMadeYet) {
                token = UUID.randomUUID().toString();
                try (FileWriter writer = new FileWriter(file)) {
                    writer.write(token);
                } catch (IOException e) {
                    Log.w("FirebaseInstanceId", "token not kept: " + e);
                }
            }
        }
        return token;
    }
}
