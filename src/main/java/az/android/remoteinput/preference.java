/*
 * Settings screen built from a preference resource, which can also configure the scanner from a
 * scanned QR code. A "_ACS_CFG_ " payload carries a port and a list of candidate addresses;
 * ConnectionTask probes them in order over TCP and saves the first reachable one with cloud mode
 * off. A "_ACS_CLOUD_ " payload carries a server and a client id, which SignalConnect saves with
 * cloud mode on. Both paths write the default shared preferences keys that SimpleScannerActivity
 * reads, then finish back to it.
 */
package az.android.remoteinput;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class preference extends PreferenceActivity {

	
	
	public static String PREFS_NAME = "IlGiocoPref";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.preference);
	
		setContentView(R.layout.mainpref);
		
		// The share item sends a plain-text message with localized subject and body through a
		// chooser.
		findPreference("cfg_sbutton").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		            @Override
		            public boolean onPreferenceClick(Preference pref) {
		                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		                emailIntent.setType("text/plain");
		                
		                String shareBody = getString(R.string.sh_mail_text);
		                
		                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.sh_mail_subj));
		                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		                
		                startActivity(Intent.createChooser(emailIntent, "Share using"));
		                return true;
		            }
		        });
	}
	
	protected void onPause() {
		super.onPause();
	}
	protected void onStop() 
	{
	    super.onStop();
	}
				
	
	/**
	 * SimpleScannerActivity reconnects on any return with GET_SETTINGS, whatever the result code
	 * or extras.
	 */
	public void save_apply(View view) {
        Intent i = new Intent();
        i.putExtra("name", "tom");
        setResult(RESULT_OK, i);
        finish();
    }
	
	
	
	public void exitApplication(View view) {
		finish();
    }
	
	public void scan_conf(View view) {
		new IntentIntegrator(this).initiateScan();
    }
	
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		super.onActivityResult(requestCode, resultCode, intent);
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		
		
		
		if (scanResult != null && scanResult.getContents() != null) {       	      	
			String sResult = scanResult.getContents();

			// "_ACS_CFG_ <port>,<address>,<address>,..."
			if( sResult.startsWith("_ACS_CFG_ ") )
			{

				try {
					int nPos = sResult.indexOf(',');
					String sPort = sResult.substring(10, nPos);
					boolean bFlag = true;
					List<String> locList = new ArrayList<String>();

					String sLocal = sResult;
					nPos++;

					while (bFlag)
					{									

						sLocal = sLocal.substring(nPos);							
						nPos = sLocal.indexOf(',');


						String s1 = "";
						if (nPos > 0)
							s1 =  sLocal.substring(0, nPos);
						else
							s1 = sLocal;
						locList.add(s1);								


						if (nPos < 0)
							bFlag = false;
						else
							nPos++;

						if (nPos < 0)
							bFlag = false;


					}
					TryConnect(sPort, locList);
				}catch (Exception e)
				{
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
				}	  


			}

			// "_ACS_CLOUD_ <server> <clientid>"
			if( sResult.startsWith("_ACS_CLOUD_ ") )
			{

				try {
					// Splits on single spaces into prefix, server and client id; a payload with
					// fewer parts throws and the message is shown as a toast.
					String cloudCfg[] = sResult.split(" ");					
					SignalConnect(cloudCfg[1], cloudCfg[2]);
				}catch (Exception e)
				{
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
				}	  


			}

		}

	}



	public void SignalConnect(String server, String clientid) 
	{
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);	         

		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean("cfg_cloud", true);
		ed.putString("cfg_srvddress", server);
		ed.putString("cfg_clientid", clientid);
		// Committed synchronously before finish, so the main activity's onStart reads the new
		// values.
		ed.commit();

     
		Toast.makeText(this, R.string.conf_ok, Toast.LENGTH_LONG).show();
		finish();
	}


	// Checks whether a TCP connection to the given address and port can be opened
	private boolean Connect(String sAddress, String sPort) {

		try
		{
			// Kept when the port text does not parse.
			int nPort = 5831;


			try
			{
				nPort = Integer.parseInt(sPort);
			}
			catch (Exception ex2)
			{

			}


			try
			{
				final InetAddress serverAddr = InetAddress.getByName(sAddress);                
				Socket cs = new Socket();
				cs.connect(new InetSocketAddress(serverAddr, nPort),8000);
				// The socket is closed at once; only reachability within 8000 ms is tested.
				cs.close();

				return true;

			} catch (UnknownHostException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}


		}
		catch (Exception ex)
		{

		}

		return false;
	}
	private boolean TryConnect(String sPort, List<String> addr)
	{
		ConnectionTask task = new ConnectionTask();
		// Set before execute so doInBackground can read it on the worker thread.
		task.sPort = sPort;
		task.execute(addr);			
		return true;
	}

	private class ConnectionTask extends AsyncTask<List<String>, Integer, String>
	{
		public String sPort;
		public String FindedIp = "";
		private ProgressDialog progressDialog = null;

		protected void onPreExecute()
		{
			super.onPreExecute();

			//show a progress dialog so we don't think the application is stuck
			progressDialog = ProgressDialog.show(preference.this, "In progress", "Connecting...");
		}


		@Override
		protected String doInBackground(List<String>... params) {
			// Addresses are probed in order and the first reachable one wins; each unreachable one
			// can cost up to 8 seconds. "ok" only means a list was given, the real outcome is
			// FindedIp.
			if (params.length > 0)
			{
				int i = 0;
				while (i < params[0].size())	
				{

					String str = params[0].get(i);

					if (Connect(str, sPort))
					{
						FindedIp = str;
						break;
					}

					i++;

				}
				return "ok";
			}
			return "fail";
		} 


		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);	
		}

		public void dismissWithTryCatch(Dialog d) {
			try {
				d.dismiss();
			} catch (Exception ignored) {
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			//dismiss the progressdialog after execution
			if (progressDialog != null && progressDialog.isShowing())
				dismissWithTryCatch(progressDialog);
			progressDialog = null;	


			// A found address is saved with cloud mode off and the port from the payload;
			// otherwise the screen stays open with a failure toast.
			if (FindedIp.length() > 0)
			{

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(preference.this);	         

				SharedPreferences.Editor ed = prefs.edit();
				ed.putBoolean("cfg_cloud", false);
				ed.putString("cfg_ipaddress", FindedIp);
				ed.putString("cfg_tcpport", sPort);
				ed.commit();

				Toast.makeText(preference.this, R.string.conf_ok, Toast.LENGTH_LONG).show();
				finish();
			}
			else
			{
				Toast.makeText(preference.this, R.string.conf_fail, Toast.LENGTH_LONG).show();
			}
		}		
	}

}
