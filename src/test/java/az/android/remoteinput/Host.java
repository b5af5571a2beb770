package az.android.remoteinput;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.function.BooleanSupplier;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Plays, for the tests and the start example, the parts that Android and other apps would play. */
class Host {

	/** Makes the zxing scanner app resolvable for the SCAN and ENCODE intents that IntentIntegrator sends. */
	static void installScanner() throws Exception {
		ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
		IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
		filter.addAction("com.google.zxing.client.android.ENCODE");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(scanner);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(scanner, filter);
	}

	/** Binds MqttService as Android would: Robolectric does not create services for bindService. */
	static void bindMqttService() {
		Application app = RuntimeEnvironment.getApplication();
		MqttService service = Robolectric.setupService(MqttService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), service.onBind(new Intent()));
	}

	/** Answers the scan request that the activity sent last, as the scanner app does; a null code cancels. */
	static void answerScan(Activity activity, String code) {
		ShadowActivity shadow = shadowOf(activity);
		Intent request = shadow.getNextStartedActivity();
		if (request == null || !request.getAction().equals("com.google.zxing.client.android.SCAN"))
			throw new AssertionError("no scan was asked for: " + request);
		Intent result = new Intent();
		if (code != null)
			result.putExtra("SCAN_RESULT", code);
		shadow.receiveResult(request, code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
	}

	/** Runs the main looper until the app's background work has reported back. */
	static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the app did not finish its work in time");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the connection task's progress dialog has gone. */
	static void idleWhileConnecting() {
		idleUntil(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog == null || !dialog.isShowing();
		});
	}

	/** Clicks the button of the activity's layout that shows the given text, as a user would. */
	static void clickButton(Activity activity, int text) {
		View button = findButton(activity.getWindow().getDecorView(), activity.getString(text));
		if (button == null)
			throw new AssertionError("no button " + activity.getString(text));
		button.performClick();
	}

	private static View findButton(View view, String text) {
		if (view instanceof Button && ((Button) view).getText().toString().equals(text))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findButton(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
