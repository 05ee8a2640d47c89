/*
 * Drives the Robolectric ConnectivityManager shadow through three active-network states and checks
 * what ArcSDK.getNetworkType reports for each. A connected network gives its type constant. A
 * network that is present but disconnected gives -1, and so does having no active network at all.
 */
package com.dordenix.arc.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Job 13: the type of the connected network, -1 when offline.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTypeJobTest {

    @Test
    public void offlineGivesMinusOne() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        ArcSDK sdk = ArcSDK.getInstance();
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        assertEquals(ConnectivityManager.TYPE_WIFI, sdk.getNetworkType(context));

        // This is the same Wi-Fi type as above, now disconnected, so the result must depend on the
        // connection state and not only on the type.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        assertEquals(-1, sdk.getNetworkType(context));

        // A null active network is the no-network case; it must still give -1 rather than fail.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(-1, sdk.getNetworkType(context));
    }
}
