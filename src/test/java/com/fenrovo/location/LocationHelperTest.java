/*
 * Tests LocationHelper with a LocationHelperCallback that only counts its three calls. Without
 * Play services, init must end in onConnectionFailed, and getLatitude must then throw and show
 * Play services' error dialog. onConnected without location permission must toast and still report
 * connected. disconnect must keep a connected helper's later failure from reaching its callback.
 * The answers arrive through the main looper, so await polls for them.
 */
package com.fenrovo.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.location.Location;
import android.os.Looper;

import com.fenrovo.redbarnfree.R;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.ConnectionResult;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs against the real Play services location package; no Play services app exists here. */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
	static class Cb implements LocationHelperCallback {
		int located, connected, failed;
		public void onLocation(Location l) { located++; }
		public void onConnected() { connected++; }
		public void onConnectionFailed() { failed++; }
	}

	private final Application app = RuntimeEnvironment.getApplication();

	/** Play services answers from its own thread and posts to the main looper. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 1000 times, 10 ms apart (about 10 s), draining the main looper each time;
		// the final assertion fails the test if the condition never held.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void withoutPlayServicesConnectFailsAndGetLatitudeThrowsAndShowsDialog() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Confirms that the Robolectric environment reports SERVICE_INVALID, the case this test
		// depends on.
		assertEquals(ConnectionResult.SERVICE_INVALID,
				GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity));
		Cb cb = new Cb();
		LocationHelper helper = new LocationHelper(activity);
		helper.init(activity, cb);
		await(() -> cb.failed > 0);
		assertEquals(0, cb.connected);

		// getLatitude after the failed connection throws with this message and, as a side effect,
		// shows the dialog checked below.
		Exception e = assertThrows(Exception.class, helper::getLatitude);
		assertEquals("Please check that Play Services is installed and updated to the latest version",
				e.getMessage());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The expected text is Play services' unsupported message with this app's name filled in.
		assertEquals(activity.getString(
				com.google.android.gms.base.R.string.common_google_play_services_unsupported_text,
				activity.getString(R.string.app_name)), shadowOf(dialog).getMessage());
	}

	@Test
	public void onConnectedWithoutPermissionsToastsAndReportsConnected() {
		Cb cb = new Cb();
		// Built on the application, not an Activity, and without init: the callback is set by hand
		// and onConnected is called with a null bundle, so only the no-permission path runs.
		LocationHelper helper = new LocationHelper(app);
		helper.callback = cb;
		helper.onConnected(null);
		assertEquals("You need to enable permissions to display location !",
				ShadowToast.getTextOfLatestToast());
		assertEquals(1, cb.connected);
	}

	@Test
	public void disconnectStopsTheUpdatesAndTheClient() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Granting both permissions takes onConnected past the check whose toast the previous test
		// sees.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Cb gone = new Cb(), kept = new Cb();
		LocationHelper helper = new LocationHelper(activity);
		helper.init(activity, gone);
		helper.onConnected(null);
		helper.disconnect();
		// A helper started later fails in its turn, so by then the first one's failure would be in.
		new LocationHelper(activity).callback = kept;
		await(() -> kept.failed > 0);
		// Had disconnect not stopped the first helper, its failure would have reached gone by the
		// time kept failed.
		assertEquals(0, gone.failed);
	}
}
