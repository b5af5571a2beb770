/*
 * Checks the web screen end to end. The bundled page loads with JavaScript on, and every public
 * interface method except onActivityResult carries @JavascriptInterface. Each page call that
 * starts another activity answers by loading a javascript: URL that calls the page's result
 * function. Host.answerScan and receiveResult play the scanner and camera apps.
 */
package az.android.remoteinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class RemoteInputActivityTest {

	@Test
	public void pageTalksToTheAppThroughTheInterface() throws Exception {
		Host.installScanner();
		RemoteInputActivity activity = Robolectric.setupActivity(RemoteInputActivity.class);
		WebView webView = activity.findViewById(R.id.htmlMainView);
		ShadowWebView page = shadowOf(webView);
		assertEquals("file:///android_asset/index.html", page.getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		JavaScriptInterface js = (JavaScriptInterface) page.getJavascriptInterface("Android");
		// Android only lets a page call public methods that carry this annotation, so a missing
		// one would silently cut the page off.
		for (Method method : JavaScriptInterface.class.getDeclaredMethods())
			if (Modifier.isPublic(method.getModifiers()) && !method.getName().equals("onActivityResult"))
				assertTrue(method.getName(), method.isAnnotationPresent(JavascriptInterface.class));

		js.ScanCode();
		// The code holds a quote and a backslash; the expected URL shows each is escaped with a
		// backslash, keeping the string literal inside OnScanResult valid.
		Host.answerScan(activity, "it's a\\b");
		assertEquals("javascript:OnScanResult('it\\'s a\\\\b')", page.getLastLoadedUrl());
		js.ScanCode();
		// A cancelled scan still calls OnScanResult, with an empty string.
		Host.answerScan(activity, null);
		assertEquals("javascript:OnScanResult('')", page.getLastLoadedUrl());

		js.TakePhoto();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// The camera returns a 4 by 4 bitmap in the data extra. The app writes a non-empty PNG
		// under GetCurrentDir and passes its path to OnTakePhotoResult; a cancel passes an empty
		// string.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		String url = page.getLastLoadedUrl();
		assertTrue(url, url.startsWith("javascript:OnTakePhotoResult('" + js.GetCurrentDir() + "/") && url.endsWith(".png')"));
		assertTrue(new File(url.substring(url.indexOf('\'') + 1, url.lastIndexOf('\''))).length() > 0);
		js.TakePhoto();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals("javascript:OnTakePhotoResult('')", page.getLastLoadedUrl());

		js.ShowBarCode("HELLO 42");
		Intent encode = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.ENCODE", encode.getAction());
		assertEquals("HELLO 42", encode.getStringExtra("ENCODE_DATA"));

		js.SetVar("name", "value");
		assertEquals("value", js.GetVar("name"));
		js.ClearVar("name");
		assertNull(js.GetVar("name"));
		js.showToast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		js.GoBack();
		assertTrue(activity.isFinishing());
	}
}
