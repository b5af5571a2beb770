/*
 * Bridges a page in the activity's WebView to native features: the page calls the annotated
 * methods to show toasts, go back, scan or show barcodes, take photos and keep string variables.
 * Scans and photos finish later: the activity has to forward its onActivityResult here. That
 * method answers the page by calling its OnScanResult or OnTakePhotoResult function through a
 * javascript: URL, passing '' when there is no result.
 */
package az.android.remoteinput;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class JavaScriptInterface 
{

	RemoteInputActivity mActivity;
	Context mContext;
    /**
     * Marks camera results in onActivityResult; every other request code is handed to the
     * scanner's parser.
     */
    private static final int CAMERA_PIC_REQUEST = 1337;
    /**
     * Page variables kept in memory for this object's lifetime; SetVar on an existing name
     * replaces its value.
     */
    Map<String,String> mGlobals = new HashMap<String,String>();

	JavaScriptInterface(RemoteInputActivity act) 
	{
		mActivity = act;
		mContext=act;
	}

	@JavascriptInterface
	public void showToast(String toast) {
		Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	}

	@JavascriptInterface
	public void GoBack() {
		mActivity.GoBack();
	}
	
	@JavascriptInterface
	public String GetCurrentDir() {
		return mContext.getExternalFilesDir(null).getAbsolutePath();
	}

	@JavascriptInterface
	public void ScanCode() {
		new IntentIntegrator(mActivity).initiateScan();

	}

	@JavascriptInterface
	public void ShowBarCode(String code) {
		new IntentIntegrator(mActivity).shareText(code);
	}

	// Escapes a value so it can be placed inside a single-quoted JavaScript string
	private static String escapeJs(String value) {
		// Backslashes go first so the ones added by the later replacements are not doubled; for
		// example it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		final WebView webView = mActivity.findViewById(R.id.htmlMainView);
		if (requestCode == CAMERA_PIC_REQUEST)  
		{  
			if (resultCode == Activity.RESULT_OK)  
			{  
				Bitmap photo = (Bitmap) intent.getExtras().get("data");  
				
				Date date=new Date();
				// Fourteen digits down to the second, so two photos taken within one second get
				// the same name and the second overwrites the first.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				final String fname=sdf.format(date)+".png";
				String path=GetCurrentDir();

				File mediaFile = new File(path,fname);

				// write picture data
				FileOutputStream fos = null;  
				try 
				{  
					fos = new FileOutputStream(mediaFile);  
					// PNG is lossless, so the quality argument 90 has no effect.
					photo.compress(Bitmap.CompressFormat.PNG, 90, fos);  
					fos.flush();
					fos.close();  
				}
				catch (Exception e)  
				{  
					e.printStackTrace();  
					// The page gets '' when the file could not be written, as when no photo was taken.
					webView.loadUrl("javascript:OnTakePhotoResult('')");
					return;
				}  
				finally
				{
					try {
						if (fos != null)
							fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				webView.loadUrl("javascript:OnTakePhotoResult('"+mediaFile.getAbsolutePath() +"')");  
			}  
			else
				webView.loadUrl("javascript:OnTakePhotoResult('')");  


		}
		else
		{
			// Returns null for request codes the scanner library did not start, and the page then
			// gets ''.
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
			String contents;
			if (scanResult != null) {
				contents = scanResult.getContents();
				if (webView != null) {
					if (contents != null) 
						webView.loadUrl("javascript:OnScanResult('"+escapeJs(contents)+"')");
					else
						webView.loadUrl("javascript:OnScanResult('')");
				} else {
					webView.loadUrl("javascript:OnScanResult('')");
				}
			} else {
				webView.loadUrl("javascript:OnScanResult('')");
			}
		}
	}

	@JavascriptInterface
	public void TakePhoto() {
        // The result comes back to onActivityResult under CAMERA_PIC_REQUEST, where the "data"
        // extra holds the small bitmap the camera returns when no output location is given.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mActivity.startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);	
    } 
	
	@JavascriptInterface
	public void SetVar(String name, String value) {
		 mGlobals.put(name,value);
	}

	@JavascriptInterface
	public String GetVar(String name) {
		if (!mGlobals.containsKey(name))
			return null;
		else
			return mGlobals.get(name);
	}

	@JavascriptInterface
	public void ClearVar(String name) {
		mGlobals.remove(name);
	}

}
