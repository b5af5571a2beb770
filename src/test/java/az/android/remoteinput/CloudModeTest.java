/*
 * Exercises the scanner activity in cloud mode against a local MQTT broker. A watcher client
 * subscribes to every topic under AndCodScan and queues each message as "topic payload". next()
 * runs the main looper until one arrives, so assertions read messages in arrival order. Settings
 * go straight into the default shared preferences before the activity is built.
 */
package az.android.remoteinput;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Needs the MQTT broker on 127.0.0.1:1883 (mosquitto, started by .ci/run). */
@RunWith(RobolectricTestRunner.class)
public class CloudModeTest {

	MqttClient watcher;
	BlockingQueue<String> seen = new LinkedBlockingQueue<String>();

	@Before
	public void setUp() throws Exception {
		// The nanoTime suffix keeps this client id distinct from other runs and from the app's own
		// id.
		watcher = new MqttClient("tcp://127.0.0.1:1883", "watcher-" + System.nanoTime(), new MemoryPersistence());
		watcher.connect();
		watcher.subscribe("AndCodScan/#", (topic, message) -> seen.add(topic + " " + new String(message.getPayload())));
		Host.installScanner();
		// Both must happen before an activity starts: the scan intent has to resolve, and the
		// app's MQTT client needs a bound service.
		Host.bindMqttService();
	}

	@After
	public void tearDown() throws Exception {
		watcher.disconnect();
	}

	void saveCloud(String server, String clientId) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("cfg_cloud", true).putString("cfg_srvddress", server).putString("cfg_clientid", clientId).commit();
	}

	String next() throws Exception {
		// By the time take is called the queue is already non-empty, so it returns at once.
		Host.idleUntil(() -> !seen.isEmpty());
		return seen.take();
	}

	@Test
	public void connectsPublishesScansAndDisconnects() throws Exception {
		String id = "scanner-" + System.nanoTime();
		saveCloud("127.0.0.1", id);
		ActivityController<SimpleScannerActivity> controller = Robolectric.buildActivity(SimpleScannerActivity.class).setup();
		SimpleScannerActivity activity = controller.get();
		TextView status = activity.findViewById(R.id.textView1);
		// The first scan comes before the connect has completed.
		activity.AcquireBarCode(null);
		Host.answerScan(activity, "CLOUD-42");
		// Compared as sets because the connect signal and the early scan may reach the broker in
		// either order.
		assertEquals(new HashSet<String>(Arrays.asList("AndCodScan/" + id + "/Signal Connect", "AndCodScan/" + id + "/Scan CLOUD-42")),
				new HashSet<String>(Arrays.asList(next(), next())));
		Host.idleWhileConnecting();
		assertEquals(activity.getString(R.string.colud_conn_ok_txt), status.getText().toString());

		// A second client with the same id takes the session over: the app loses its connection.
		MqttClient takeover = new MqttClient("tcp://127.0.0.1:1883", id, new MemoryPersistence());
		takeover.connect();
		Host.idleUntil(() -> status.getText().toString().equals(activity.getString(R.string.conn_error_txt)));
		// Checked first because the app's reconnect under the same id may already have pushed this
		// client off.
		if (takeover.isConnected())
			takeover.disconnect();
		// The status returning to the cloud OK text, then a fresh Signal Connect, shows the app
		// reconnected on its own.
		Host.idleUntil(() -> status.getText().toString().equals(activity.getString(R.string.colud_conn_ok_txt)));
		assertEquals("AndCodScan/" + id + "/Signal Connect", next());

		controller.pause().stop().destroy();
		assertEquals("AndCodScan/" + id + "/Signal Disconnect", next());
	}

	@Test
	public void failedOrMissingConnectionShowsTheError() {
		saveCloud("127.0.0.2", "scanner-" + System.nanoTime());
		SimpleScannerActivity activity = Robolectric.setupActivity(SimpleScannerActivity.class);
		Host.idleUntil(() -> "Cloud connection failed".equals(ShadowToast.getTextOfLatestToast()));
		Host.idleWhileConnecting();
		assertEquals(activity.getString(R.string.conn_error_txt), ((TextView) activity.findViewById(R.id.textView1)).getText().toString());

		// Cloud mode without a client id or PC address: the settings open, no client exists, and closing is safe.
		saveCloud("", "");
		Robolectric.buildActivity(SimpleScannerActivity.class).setup().pause().stop().destroy();
	}
}
