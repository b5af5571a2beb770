/*
 * Runs the app as a demonstration configured by system properties: comma-separated codes,
 * screen=web for the web screen, server and client for cloud mode, or address and port for a
 * direct PC. Each code starts a scan that is answered and its outcome printed. report prints the
 * status text and the latest toast only when they changed, tracked by status and toasts.
 */
package az.android.remoteinput;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start example (not a test): runs the app under Robolectric with the settings and codes given
 * as -D properties (see README.md), plays the scanner app for each code and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	String status = "";
	int toasts = 0;

	void report(Activity activity) {
		TextView view = activity.findViewById(R.id.textView1);
		if (view != null && !view.getText().toString().equals(status))
			System.out.println("status: " + (status = view.getText().toString()));
		// Comparing the count, not the text, prints a new toast even when its text repeats an
		// earlier one.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void run() throws Exception {
		// A missing or empty property gives no codes, because splitting an empty string would
		// yield one empty code.
		String[] codes = System.getProperty("codes", "").isEmpty() ? new String[0] : System.getProperty("codes").split(",");
		Host.installScanner();
		if (System.getProperty("screen", "").equals("web")) {
			RemoteInputActivity web = Robolectric.setupActivity(RemoteInputActivity.class);
			WebView page = web.findViewById(R.id.htmlMainView);
			for (String code : codes) {
				((JavaScriptInterface) shadowOf(page).getJavascriptInterface("Android")).ScanCode();
				Host.answerScan(web, code);
				System.out.println("page: " + shadowOf(page).getLastLoadedUrl());
			}
			return;
		}

		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		String server = System.getProperty("server");
		if (server != null) {
			prefs.putBoolean("cfg_cloud", true).putString("cfg_srvddress", server).putString("cfg_clientid", System.getProperty("client", "scanner"));
			Host.bindMqttService();
		} else {
			prefs.putString("cfg_ipaddress", System.getProperty("address", "127.0.0.1")).putString("cfg_tcpport", System.getProperty("port", "5831"));
		}
		prefs.commit();

		ActivityController<SimpleScannerActivity> controller = Robolectric.buildActivity(SimpleScannerActivity.class).setup();
		SimpleScannerActivity activity = controller.get();
		String cloudOk = activity.getString(R.string.colud_conn_ok_txt);
		Host.idleWhileConnecting();
		// In direct mode the wait ends at once; in cloud mode it lasts until the cloud OK status
		// or any toast appears.
		Host.idleUntil(() -> {
			report(activity);
			return server == null || status.equals(cloudOk) || toasts > 0;
		});
		for (String code : codes) {
			activity.AcquireBarCode(null);
			Host.answerScan(activity, code);
			Host.idleWhileConnecting();
			System.out.println("scanned: " + code);
			report(activity);
		}
		controller.pause().stop().destroy();
		// A short pause after destroy lets background work report back before the last report.
		Thread.sleep(500);
		report(activity);
	}
}
