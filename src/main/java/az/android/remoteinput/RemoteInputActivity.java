/*
 * Hosts a JavaScript-enabled WebView that loads the bundled index.html and exposes a
 * JavaScriptInterface to it under the name Android. Activity results are passed on to that
 * interface, so page requests that start other activities get their answers.
 */
package az.android.remoteinput;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class RemoteInputActivity extends Activity {

	JavaScriptInterface mJavaScriptInterface = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Created before it is added to the WebView; onActivityResult forwards to this field,
		// which stays null until onCreate runs.
		mJavaScriptInterface = new JavaScriptInterface(this);
		WebView webView = findViewById(R.id.htmlMainView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(mJavaScriptInterface, "Android");
		webView.loadUrl("file:///android_asset/index.html");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		mJavaScriptInterface.onActivityResult(requestCode, resultCode, intent);
	}

	public void GoBack() {
		finish();
	}
}
