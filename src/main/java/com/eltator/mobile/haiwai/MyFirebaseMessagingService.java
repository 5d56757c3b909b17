/*
 * Declares a Firebase messaging service that adds nothing to the behaviour it inherits.
 */
package com.eltator.mobile.haiwai;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
}
