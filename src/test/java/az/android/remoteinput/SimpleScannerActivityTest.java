/*
 * Tests the scanner screen in direct mode, with a ServerSocket on a free local port playing the
 * PC. save() writes the address and port before an activity is built. startConnected() builds one,
 * accepts and closes its first connection, then waits for the progress dialog to go. Each sent
 * code arrives on a new connection as one line, read back by readLine.
 */
package az.android.remoteinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SimpleScannerActivityTest {

	/**
	 * Opened fresh for each test and closed in tearDown, so no port or pending connection carries
	 * over.
	 */
	ServerSocket pc;

	@Before
	public void setUp() throws Exception {
		pc = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Host.installScanner();
	}

	@After
	public void tearDown() throws Exception {
		pc.close();
	}

	void save(String address, int port) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("cfg_ipaddress", address).putString("cfg_tcpport", "" + port).commit();
	}

	String status(SimpleScannerActivity activity) {
		return ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
	}

	int firstFrame(SimpleScannerActivity activity) {
		AnimationDrawable led = (AnimationDrawable) ((ImageView) activity.findViewById(R.id.imageView1)).getDrawable();
		// The resource the LED animation's first frame was created from tells green from red.
		return shadowOf(led.getFrame(0)).getCreatedFromResId();
	}

	@Test
	public void startConnectsAndShowsTheStatus() throws Exception {
		save("127.0.0.1", pc.getLocalPort());
		SimpleScannerActivity activity = Robolectric.setupActivity(SimpleScannerActivity.class);
		// Accepting proves the activity connected on start; the status is read only after the
		// progress dialog closes.
		Socket accepted = pc.accept();
		Host.idleWhileConnecting();
		assertEquals(activity.getString(R.string.conn_ok_txt), status(activity));
		assertEquals(R.drawable.led_green_0, firstFrame(activity));
		// With no grant given beforehand, starting asks for WAKE_LOCK; startConnected grants it up
		// front.
		assertEquals("android.permission.WAKE_LOCK", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		accepted.close();

		save("127.0.0.2", pc.getLocalPort());
		activity = Robolectric.setupActivity(SimpleScannerActivity.class);
		Host.idleWhileConnecting();
		assertEquals(activity.getString(R.string.conn_error_txt), status(activity));
		assertEquals(R.drawable.led_red_0, firstFrame(activity));
	}

	SimpleScannerActivity startConnected() throws Exception {
		save("127.0.0.1", pc.getLocalPort());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WAKE_LOCK");
		SimpleScannerActivity activity = Robolectric.setupActivity(SimpleScannerActivity.class);
		// The connection made on start is accepted and closed at once; each scan below opens its
		// own.
		pc.accept().close();
		Host.idleWhileConnecting();
		return activity;
	}

	String readLine(Socket socket) throws Exception {
		return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
	}

	@Test
	public void firstStartOpensTheSettingsAndConnectsWhenTheyReturn() throws Exception {
		// With no address saved, starting opens the settings screen for a result instead of
		// connecting.
		SimpleScannerActivity activity = Robolectric.setupActivity(SimpleScannerActivity.class);
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(preference.class.getName(), settings.intent.getComponent().getClassName());

		save("127.0.0.1", pc.getLocalPort());
		// RESULT_OK from the settings makes the activity connect with the values just saved, which
		// pc.accept then sees.
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
		pc.accept().close();
		Host.idleWhileConnecting();
		assertEquals(activity.getString(R.string.conn_ok_txt), status(activity));
	}

	@Test
	public void scanButtonSendsTheCodeAsOneLineAndCancelSendsNothing() throws Exception {
		SimpleScannerActivity activity = startConnected();
		Host.clickButton(activity, R.string.btnScanDesc);
		Host.answerScan(activity, "ABC-123");
		try (Socket socket = pc.accept()) {
			assertEquals("ABC-123", readLine(socket));
		}
		Host.idleWhileConnecting();
		// After a single scan no further scan request is started, unlike in multi-scan mode.
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.AcquireBarCode(null);
		Host.answerScan(activity, null);
		// A short accept timeout turns no connection into a SocketTimeoutException, which is the
		// passing case.
		pc.setSoTimeout(500);
		try {
			pc.accept();
			fail("a cancelled scan opened a connection");
		} catch (SocketTimeoutException expected) {
		}
	}

	@Test
	public void multiScanSendsEachCodeAndAsksForTheNext() throws Exception {
		SimpleScannerActivity activity = startConnected();
		// Once multi-scan is checked, each sent code is followed by a new scan request, answered
		// here without calling AcquireBarCode again.
		activity.findViewById(R.id.checkMScan).performClick();
		assertEquals(activity.getString(R.string.msAlert), ShadowToast.getTextOfLatestToast());

		activity.AcquireBarCode(null);
		Host.answerScan(activity, "FIRST");
		try (Socket socket = pc.accept()) {
			assertEquals("FIRST", readLine(socket));
		}
		Host.idleWhileConnecting();
		Host.answerScan(activity, "SECOND");
		try (Socket socket = pc.accept()) {
			assertEquals("SECOND", readLine(socket));
		}
	}

	@Test
	public void volumeDownScansOnlyWhileEnabled() throws Exception {
		SimpleScannerActivity activity = startConnected();
		KeyEvent volumeDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
		// onKeyDown consumes the key and starts a scan while volume_enabled is on; once off it
		// returns false and starts nothing.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, volumeDown));
		assertEquals("com.google.zxing.client.android.SCAN", shadowOf(activity).getNextStartedActivity().getAction());

		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("volume_enabled", false).commit();
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, volumeDown));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void menuRatesOpensSettingsAndCloses() throws Exception {
		SimpleScannerActivity activity = startConnected();
		// checkActivities(true) makes startActivity fail for unresolved intents, so with neither
		// store intent resolvable the rate item shows a toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		shadowOf(activity).clickMenuItem(R.id.menu_rate);
		assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());

		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=az.android.remoteinput"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		// With only the web URL resolvable it opens; once the market URL resolves too, the market
		// one is started.
		shadowOf(activity).clickMenuItem(R.id.menu_rate);
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=az.android.remoteinput"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
		shadowOf(activity).clickMenuItem(R.id.menu_rate);
		assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());

		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(preference.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(SimpleScannerActivity.GET_SETTINGS, settings.requestCode);

		shadowOf(activity).clickMenuItem(R.id.menu_close);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rotationLaysTheScreenOutAgainInTheSameActivity() throws Exception {
		save("127.0.0.1", pc.getLocalPort());
		ActivityController<SimpleScannerActivity> controller = Robolectric.buildActivity(SimpleScannerActivity.class).setup();
		SimpleScannerActivity activity = controller.get();
		View before = activity.findViewById(R.id.checkMScan);
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The controller keeps the same activity yet the check box is a new view, so the layout
		// was inflated again in place.
		controller.configurationChange(landscape);
		assertSame(activity, controller.get());
		assertNotSame(before, activity.findViewById(R.id.checkMScan));
	}
}
