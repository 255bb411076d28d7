/*
 * Checks that a NEW_TOKEN intent given to FcmMessagingService stores the token under "DeviceToken"
 * in the default shared preferences. It also checks that the manifest routes the Firebase
 * instance-id and messaging actions to the app's two service classes.
 */
package com.elbelix.gooddriver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FirebaseServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void newTokenFromFirebaseMessagingIsStored() {
        // As firebase-messaging hands a new token to the messaging service.
        Robolectric.buildService(FcmMessagingService.class).create().get()
                .handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-1"));

        // The token must be stored by the time handleIntent returns, since it is read right after
        // with no wait.
        assertEquals("fcm-token-1", PreferenceManager.getDefaultSharedPreferences(context).getString("DeviceToken", null));
    }

    @Test
    public void firebaseActionsResolveToTheAppServices() {
        assertEquals(FcmInstanceIdService.class.getName(), serviceFor("com.google.firebase.INSTANCE_ID_EVENT"));
        assertEquals(FcmMessagingService.class.getName(), serviceFor("com.google.firebase.MESSAGING_EVENT"));
    }

    private String serviceFor(String action) {
        // setPackage limits resolution to this app's own services. If nothing resolves,
        // resolveService returns null and the next line throws, failing the test.
        ResolveInfo info = context.getPackageManager().resolveService(new Intent(action).setPackage(context.getPackageName()), 0);
        return info.serviceInfo.name;
    }
}
