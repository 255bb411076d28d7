package com.elbelix.gooddriver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import com.google.firebase.provider.FirebaseInitProvider;

import org.json.JSONObject;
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
    public void tokenRefreshStoresTheTokenThatFirebaseKeeps() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.elbelix.gooddriver.firebaseinitprovider");
        // Where firebase-iid keeps the default app's token for the sender id in google-services.xml.
        String stored = new JSONObject().put("token", "fcm-token-1").put("appVersion", "1")
                .put("timestamp", System.currentTimeMillis()).toString();
        context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|123456789012|*", stored).commit();

        Robolectric.buildService(FcmInstanceIdService.class).create().get().onTokenRefresh();

        assertEquals("fcm-token-1", PreferenceManager.getDefaultSharedPreferences(context).getString("DeviceToken", null));
    }

    @Test
    public void firebaseActionsResolveToTheAppServices() {
        assertEquals(FcmInstanceIdService.class.getName(), serviceFor("com.google.firebase.INSTANCE_ID_EVENT"));
        assertEquals(FcmMessagingService.class.getName(), serviceFor("com.google.firebase.MESSAGING_EVENT"));
    }

    private String serviceFor(String action) {
        ResolveInfo info = context.getPackageManager().resolveService(new Intent(action).setPackage(context.getPackageName()), 0);
        return info.serviceInfo.name;
    }
}
