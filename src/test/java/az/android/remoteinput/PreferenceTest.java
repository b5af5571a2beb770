/*
 * Drives the preference screen: edits, the save and close buttons, the share row and its icon, and
 * configuration codes read through the scanner. open() idles the main looper so the list is bound
 * before it is read. scanConfiguration clicks the scan button, answers with a given code and waits
 * for the connection dialog to close. Results are read from shared preferences, the result code,
 * the finishing state and the latest toast.
 */
package az.android.remoteinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {

	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		Host.installScanner();
	}

	preference open() {
		preference activity = Robolectric.setupActivity(preference.class);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Linear search over the adapter's items, each a Preference; an unknown key fails the test
	 * instead of returning -1.
	 */
	int position(ListView list, String key) {
		for (int i = 0; i < list.getCount(); i++)
			if (key.equals(((android.preference.Preference) list.getItemAtPosition(i)).getKey()))
				return i;
		throw new AssertionError("no preference " + key);
	}

	@Test
	public void editsAreSavedAndSaveApplyReturnsOk() {
		preference activity = open();
		ListView list = activity.getListView();
		assertEquals(4, list.getCount());
		((EditTextPreference) activity.findPreference("cfg_ipaddress")).setText("127.0.0.1");
		((EditTextPreference) activity.findPreference("cfg_tcpport")).setText("5831");
		// volume_enabled starts true, so one click on its row turns it off, as checked below.
		assertTrue(prefs.getBoolean("volume_enabled", false));
		list.performItemClick(null, position(list, "volume_enabled"), 0);
		assertEquals("127.0.0.1", prefs.getString("cfg_ipaddress", ""));
		assertEquals("5831", prefs.getString("cfg_tcpport", ""));
		assertFalse(prefs.getBoolean("volume_enabled", true));

		Host.clickButton(activity, R.string.save_apply);
		// Save and apply finishes with RESULT_OK; Close, on a fresh activity, finishes with
		// RESULT_CANCELED.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());

		activity = open();
		Host.clickButton(activity, R.string.menu_close);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareRowOpensAChooserAndShowsItsIcon() {
		preference activity = open();
		ListView list = activity.getListView();
		int share = position(list, "cfg_sbutton");
		list.performItemClick(null, share, 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(activity.getString(R.string.sh_mail_subj), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.sh_mail_text), send.getStringExtra(Intent.EXTRA_TEXT));

		IconPreferenceScreen row = (IconPreferenceScreen) activity.findPreference("cfg_sbutton");
		// Builds the row's view straight from the adapter to read the bound icon and the resource
		// it was created from.
		Drawable shown = ((ImageView) list.getAdapter().getView(share, null, list).findViewById(R.id.icon)).getDrawable();
		assertEquals(R.drawable.ic_launcher, shadowOf(shown).getCreatedFromResId());

		// A one-element array lets the anonymous observer count the adapter's change
		// notifications.
		int[] rebinds = {0};
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				rebinds[0]++;
			}
		});
		Drawable other = new ColorDrawable(Color.RED);
		row.setIcon(other);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rebinds[0]);
		assertSame(other, ((ImageView) list.getAdapter().getView(share, null, list).findViewById(R.id.icon)).getDrawable());
		// Setting the same drawable again must not notify the adapter, so the count stays at one.
		row.setIcon(other);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rebinds[0]);
	}

	preference scanConfiguration(String code) {
		preference activity = open();
		Host.clickButton(activity, R.string.scan_conf);
		Host.answerScan(activity, code);
		Host.idleWhileConnecting();
		return activity;
	}

	@Test
	public void configurationCodeSavesTheFirstAddressThatAnswers() throws Exception {
		try (ServerSocket pc = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			String port = "" + pc.getLocalPort();
			preference activity = scanConfiguration("_ACS_CFG_ " + port + ",127.0.0.2");
			assertEquals(activity.getString(R.string.conf_fail), ShadowToast.getTextOfLatestToast());
			assertFalse(activity.isFinishing());
			assertFalse(prefs.contains("cfg_ipaddress"));

			prefs.edit().putBoolean("cfg_cloud", true).commit();
			activity = scanConfiguration("_ACS_CFG_ " + port + ",127.0.0.2,127.0.0.1");
			assertEquals(activity.getString(R.string.conf_ok), ShadowToast.getTextOfLatestToast());
			assertTrue(activity.isFinishing());
			assertFalse(prefs.getBoolean("cfg_cloud", true));
			assertEquals("127.0.0.1", prefs.getString("cfg_ipaddress", ""));
			assertEquals(port, prefs.getString("cfg_tcpport", ""));
		}
	}

	@Test
	public void cloudConfigurationCodeSavesCloudMode() {
		// A cloud code is the _ACS_CLOUD_ marker, the server address and the client id, separated
		// by spaces.
		preference activity = scanConfiguration("_ACS_CLOUD_ 127.0.0.1 scanner-7");
		assertEquals(activity.getString(R.string.conf_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertTrue(prefs.getBoolean("cfg_cloud", false));
		assertEquals("127.0.0.1", prefs.getString("cfg_srvddress", ""));
		assertEquals("scanner-7", prefs.getString("cfg_clientid", ""));
	}

	@Test
	public void malformedCodesShowTheErrorAndSaveNothing() {
		// The first code has a port but no address, the second a server but no client id.
		for (String code : new String[] {"_ACS_CFG_ 5831", "_ACS_CLOUD_ 127.0.0.1"}) {
			// Reset so a toast from the previous code cannot satisfy the assertNotNull.
			ShadowToast.reset();
			preference activity = scanConfiguration(code);
			assertNotNull(ShadowToast.getTextOfLatestToast());
			assertFalse(activity.isFinishing());
			assertFalse(prefs.contains("cfg_ipaddress") || prefs.contains("cfg_cloud"));
		}
	}
}
