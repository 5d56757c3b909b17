// Stand-in for Firebase Cloud Messaging's service (com.google.firebase:firebase-messaging), which is
// not served here: the SDK's MyFirebaseMessagingService extends it and adds nothing, so it is a
// plain service that nothing binds to.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
