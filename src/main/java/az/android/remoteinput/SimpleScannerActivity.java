/*
 * Scans barcodes with the ZXing intent integration and forwards each scanned text to a desktop
 * receiver, either over a plain TCP socket or as an MQTT publish, as chosen by the "cfg_cloud"
 * shared preference. onStart reads the preferences and either opens the settings screen or starts
 * a ConnectionTask through TryConnect. The task runs Connect on a background thread, then SendText
 * for each queued text, and reports back through OnConnect or OnConnectError, which set a looping
 * green or red LED animation and a status text. The socket and the MQTT client are fields shared
 * by the task and the lifecycle methods, and onDestroy signals the disconnect and closes both.
 */
package az.android.remoteinput;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class SimpleScannerActivity extends Activity {


	/**
	 * Request code for the settings screen; onActivityResult checks it before any ZXing parsing,
	 * so a settings return only triggers a reconnect.
	 */
	static final int GET_SETTINGS = 0;

    private static final String MY_AD_UNIT_ID = "<AD_UNIT_ID>";

	/**
	 * TCP connection used in non-cloud mode; Connect replaces it on each call and SendText writes
	 * to it.
	 */
	private Socket socket;
	CheckBox cMS = null;
	View.OnClickListener checkBoxListener;
	JavaScriptInterface mJavaScriptInterface = null;
	/**
	 * Refreshed from "cfg_cloud" in onStart and again in Connect; SendText uses it to pick MQTT or
	 * the socket, and onDestroy uses it to decide whether to send the disconnect signal.
	 */
	Boolean bIsCloud = false;
	String CloudServerAddress;
	String CloudClientId;

	/**
	 * Created by ConnectClient, null before the first cloud connect and set back to null in
	 * onDestroy.
	 */
	MqttAndroidClient mqttAndroidClient;

	String serverUri;

	String clientId;


	private static final  int REQUEST_WAKE_LOCK = 21;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simpscan);

		cMS = findViewById(R.id.checkMScan);
		// While the box is checked, onActivityResult starts a new scan after each result, so
		// scanning repeats until it is cleared; the toast warns when it is switched on.
		checkBoxListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cMS.isChecked()) {
					Toast.makeText(SimpleScannerActivity.this, R.string.msAlert, Toast.LENGTH_LONG).show();
				}

			}
		};
		cMS.setOnClickListener(checkBoxListener);

		int permissionCheck = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WAKE_LOCK);

		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WAKE_LOCK},
					REQUEST_WAKE_LOCK);
		}
	}



	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (requestCode == REQUEST_WAKE_LOCK) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			} else {
			}
		}
	}


	public void ConnectClient(){

		String serverUri = "tcp://" + CloudServerAddress + ":1883";

		mqttAndroidClient = new MqttAndroidClient(getApplicationContext(), serverUri, CloudClientId);
		mqttAndroidClient.setCallback(new MqttCallbackExtended() {
			// Runs on the first connect and on each automatic reconnect, so the "Connect" signal
			// is republished and the status turns green every time the link comes back.
			@Override
			public void connectComplete(boolean reconnect, String serverURI) {
				//now can subscribe or publish messages

				NotifyCloudConnect();
				OnConnect(true);
			}


			@Override
			public void connectionLost(Throwable cause) {
				OnConnectError();
			}

			@Override
			public void messageArrived(String topic, MqttMessage message) throws Exception {
			}

			@Override
			public void deliveryComplete(IMqttDeliveryToken token) {

			}
		});

		MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
		// Automatic reconnect plus a non-clean session lets the broker keep the session state
		// while the link drops and returns.
		mqttConnectOptions.setAutomaticReconnect(true);
		mqttConnectOptions.setCleanSession(false);
		mqttConnectOptions.setUserName("AndCodScan");
		mqttConnectOptions.setPassword(getPassword().toCharArray());
		try {

			// The connect call returns at once; Connect polls isConnected to learn the outcome.
			mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
				@Override
				public void onSuccess(IMqttToken asyncActionToken) {

					Log.i("MQTT", "Client connected");
                    Log.i("MQTT", "Topics=" + asyncActionToken.getTopics());
					// While disconnected, up to 100 publishes are held in memory only; with
					// oldest-deletion off, a publish beyond that limit fails instead of evicting
					// older ones.
					DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
					disconnectedBufferOptions.setBufferEnabled(true);
					disconnectedBufferOptions.setBufferSize(100);
					disconnectedBufferOptions.setPersistBuffer(false);
					disconnectedBufferOptions.setDeleteOldestMessages(false);
					mqttAndroidClient.setBufferOpts(disconnectedBufferOptions);


				}

				@Override
				public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
					Log.i("MQTT", "Client connection failed: ");

					Toast.makeText(SimpleScannerActivity.this, "Cloud connection failed", Toast.LENGTH_LONG).show();
				}
			});
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	public String getPassword()
	{
		return "<MQTT_PASSWORD>";
	}


	/**
	 * Publishes "Disconnect" to AndCodScan/<client id>/Signal, for example client id abc gives
	 * AndCodScan/abc/Signal; a publish failure switches the status to red.
	 */
	public void NotifyCloudDisconnect()
	{

		try {
			if( mqttAndroidClient != null ){


				String topic = "AndCodScan" + "/" + CloudClientId + "/" + "Signal";
				MqttMessage message = new MqttMessage();
				message.setPayload("Disconnect".getBytes());

				mqttAndroidClient.publish(topic, message);
			}
		} catch (MqttException e) {
			System.err.println("Error Publishing: " + e.getMessage());
			e.printStackTrace();

			OnConnectError();
		}

	}

	/**
	 * Counterpart of NotifyCloudDisconnect on the same Signal topic, called from connectComplete.
	 */
	public void NotifyCloudConnect()
	{

		try {
			if( mqttAndroidClient != null ){
				String topic = "AndCodScan" + "/" + CloudClientId + "/" + "Signal";
				MqttMessage message = new MqttMessage();
				message.setPayload("Connect".getBytes());

				mqttAndroidClient.publish(topic, message);
			}
		} catch (MqttException e) {
			System.err.println("Error Publishing: " + e.getMessage());
			e.printStackTrace();

			OnConnectError();
		}

	}


	/**
	 * Scanned text goes to the Scan topic of the same client id; the client must exist, which
	 * Connect ensures before SendText reaches this method.
	 */
	public void publishMessage(String strText){

		try {
			String topic = "AndCodScan" + "/" + CloudClientId + "/" + "Scan";
			MqttMessage message = new MqttMessage();
			message.setPayload(strText.getBytes());

			mqttAndroidClient.publish(topic, message);
		} catch (MqttException e) {
			System.err.println("Error Publishing: " + e.getMessage());
			e.printStackTrace();
		}
	}


	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The views are rebuilt from the layout, so the LED and status text start from the
		// layout's initial state until the next OnConnect or OnConnectError.
		setContentView(R.layout.simpscan);
	}




	public void onDestroy() {

		// The disconnect signal is published before disconnecting, and disconnect is given 10 ms
		// to finish outstanding work before unregisterResources releases the client's service
		// binding.
		if( bIsCloud && mqttAndroidClient != null )
		{
			NotifyCloudDisconnect();
			try {
				mqttAndroidClient.disconnect(10);
			} catch (MqttException e) {
				e.printStackTrace();
			}
			mqttAndroidClient.unregisterResources();
		}
		mqttAndroidClient =null;

		try {
			if (socket != null && socket.isConnected()){
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}	


	/**
	 * A settings return reconnects with an empty list, so nothing is sent; a scan result is
	 * wrapped in a one-item list and sent after connecting.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == GET_SETTINGS) {
			List<String> ls = new ArrayList<String>();
			TryConnect(ls);
			return;
		}


		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanResult != null && scanResult.getContents() != null) {
			String s = scanResult.getContents();
			List<String> ls = new ArrayList<String>();
			ls.add(s);
			TryConnect(ls);		

			// Looked up again because onConfigurationChanged may have replaced the layout and with
			// it the checkbox.
			cMS = findViewById(R.id.checkMScan);
			if (cMS.isChecked())
			{
				Toast.makeText(SimpleScannerActivity.this, R.string.msAlert, Toast.LENGTH_LONG).show();
				new IntentIntegrator(this).initiateScan();
			}			
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);	
		return true;
	}



	/**
	 * Returns false instead of throwing when no app handles the intent, which lets the rate item
	 * fall back to the next option.
	 */
	private boolean MyStartActivity(Intent aIntent) {
		try
		{
			startActivity(aIntent);
			return true;
		}
		catch (ActivityNotFoundException e)
		{
			return false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {	
		case R.id.menu_close:
		{
			finish();
			moveTaskToBack(true);		
			return true;
		}

		// Tries the market scheme first, then the web store page, and shows a toast only if both
		// fail.
		case R.id.menu_rate:
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);		
			intent.setData(Uri.parse("market://details?id=az.android.remoteinput"));
			if (!MyStartActivity(intent)) {			

				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=az.android.remoteinput"));
				if (!MyStartActivity(intent)) {

					Toast.makeText(this, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
				}
			}
			return true;
		}			
		case R.id.menu_settings:
			OpenSettings();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}		
	}


	private void OpenSettings()
	{
		Intent starterIntent = new Intent(SimpleScannerActivity.this, preference.class);
		startActivityForResult(starterIntent,GET_SETTINGS);
	}


	/**
	 * Four frames of 200 ms each give an 800 ms loop running 0, 1, 2, 1, so the LED pulses up and
	 * down; called from onPostExecute and the MQTT connect callback with the flag choosing the
	 * cloud or local text.
	 */
	public void OnConnect(Boolean isCloud)
	{
		AnimationDrawable frameAnimation = new AnimationDrawable();
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.led_green_0), 200);
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.led_green_1), 200);
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.led_green_2), 200);
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.led_green_1), 200);
		frameAnimation.setOneShot(false);
		ImageView imageView = findViewById(R.id.imageView1);
		imageView.setImageDrawable(frameAnimation);
		frameAnimation.start();
		TextView txt = findViewById(R.id.textView1);


		if( isCloud )
			txt.setText(R.string.colud_conn_ok_txt);
		else
			txt.setText(R.string.conn_ok_txt);
	}


	/**
	 * Same four-frame loop with the red frames, plus the error text.
	 */
	public void OnConnectError()
	{
		AnimationDrawable frameAnimation = new AnimationDrawable();
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.led_red_0), 200);
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.led_red_1), 200);
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.led_red_2), 200);
		frameAnimation.addFrame(getResources().getDrawable(R.drawable.led_red_1), 200);
		frameAnimation.setOneShot(false);
		ImageView imageView = findViewById(R.id.imageView1);
		imageView.setImageDrawable(frameAnimation);
		frameAnimation.start();
		TextView txt = findViewById(R.id.textView1);
		txt.setText(R.string.conn_error_txt);
	}

	/**
	 * Connects and sends off the UI thread; params[0] holds the texts to send, and an empty list
	 * only connects.
	 */
	private class ConnectionTask extends AsyncTask<List<String>, Integer, String>
	{		
		private ProgressDialog progressDialog = null;

		protected void onPreExecute()
		{
			super.onPreExecute();

			//show a progress dialog so we don't think the application is stuck
			progressDialog = ProgressDialog.show(SimpleScannerActivity.this, "In progress", "Connecting...");
		}


		@Override
		protected String doInBackground(List<String>... params) {
			try
			{
				
				// Can block for about 8 seconds, either in the socket connect or in the MQTT
				// polling loop.
				if (Connect())
				{
					if (params.length > 0)
					{
						int i = 0;
						while (i < params[0].size())	
						{
							String str = params[0].get(i);		
							// Empty scan contents are skipped rather than sent as blank lines.
							if (str.length() > 0)
								SendText(str);
							i++;						
						}
					}
					// Reported once the connection succeeds, even if a later send fails, because
					// SendText catches its own IOException.
					return "ok";
				}
				 
			}
			catch (Exception ex)
			{

			}
			return "fail";
		} 

		/**
		 * Dismissing can throw if the activity's window is already gone, so any exception is
		 * ignored.
		 */
		public void dismissWithTryCatch(Dialog d) {
			try {
				d.dismiss();
			} catch (Exception ignored) {
			}
		}


		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);			
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			//dismiss the progressdialog after execution
			if (progressDialog != null && progressDialog.isShowing())
				dismissWithTryCatch(progressDialog);
			progressDialog = null;	


			if (result.equals("ok"))
			{
				OnConnect(bIsCloud);
			}
			else
			{
				OnConnectError();
			}			
		}		
	}


	@Override
	protected void onStart() {
		super.onStart();

		try
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SimpleScannerActivity.this);
			bIsCloud = prefs.getBoolean("cfg_cloud", false);
			CloudServerAddress = prefs.getString("cfg_srvddress", "");
			CloudClientId = prefs.getString("cfg_clientid", "");

			// Cloud mode needs a client id; with an empty id the code falls through to the TCP
			// check, which opens settings when either the address or the port is empty.
			if( bIsCloud && !CloudClientId.isEmpty() )
			{
				List<String> ls = new ArrayList<String>();
				TryConnect(ls);

			}
			else
			{
				String sAddress = prefs.getString("cfg_ipaddress", "");

				String sPort = prefs.getString("cfg_tcpport", "");
				if (sAddress.length() == 0 || sPort.length() == 0)
					OpenSettings();
				else
				{		
					List<String> ls = new ArrayList<String>();		
					TryConnect(ls);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
	}


	/**
	 * Reads "cfg_cloud" again here, on the background thread, so a change made in settings applies
	 * to this attempt.
	 */
	private boolean Connect() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SimpleScannerActivity.this);
		bIsCloud = prefs.getBoolean("cfg_cloud", false);

		if( bIsCloud )
		{
			// A new client is built only when none exists or the current one is not connected; the
			// old one's resources are released first.
			if( mqttAndroidClient == null || !mqttAndroidClient.isConnected() )
			{
				CloudServerAddress = prefs.getString("cfg_srvddress", "");
				CloudClientId = prefs.getString("cfg_clientid", "");
				if( mqttAndroidClient != null )
					mqttAndroidClient.unregisterResources();
				ConnectClient();
			}

			// The connect is asynchronous: wait for it as long as a socket connect may take
			for (int i = 0; i < 80 && !mqttAndroidClient.isConnected(); i++)
			{
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The loop allows 80 checks of 100 ms, about 8 seconds, the same as the socket connect
			// timeout.
			return mqttAndroidClient.isConnected();
		}
		else
		{


			// Defaults apply only when the keys are absent; a port that does not parse, such as
			// "abc", leaves nPort at 5831.
			String sAddress = prefs.getString("cfg_ipaddress", "192.168.1.2");
			String sPort = prefs.getString("cfg_tcpport", "5831");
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
				// The previous socket is shut down and closed before a new one is opened, so each
				// call leaves at most one open socket.
				if (socket != null)
				{			 
					if (!socket.isClosed())
					{
						if (socket.isConnected())
						{
							socket.shutdownInput();
							socket.shutdownOutput();
						}
						socket.close();
					}
				}


				final InetAddress serverAddr = InetAddress.getByName(sAddress);            

				socket = new Socket();      

				// Fails with an exception after 8000 ms if the receiver does not accept.
				socket.connect(new InetSocketAddress(serverAddr, nPort),8000);

			}
			catch (UnknownHostException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}
		// Reached only from the TCP branch, after the connect succeeded.
		return true;
	}



	/**
	 * Returns true regardless; the real outcome arrives later in onPostExecute.
	 */
	private boolean TryConnect(List<String> texts)
	{		
		new ConnectionTask().execute(texts);		
		return true;
	}
	protected void SendText(String TextToSend) {		
		try {
			if( bIsCloud )
			{

				publishMessage(TextToSend);
			}
			else
			{
				if (socket != null && socket.isConnected())
				{
					// The writer is left unclosed because closing it would close the socket's
					// output stream and so the socket; println appends a line separator that ends
					// each text.
					PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())),true);
					out.println(TextToSend);
					out.flush();

					try {
						// Pauses 250 ms after each text, so a list of four texts takes at least
						// one second.
						Thread.sleep(250);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}                   
				}			
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}  






	/**
	 * Starts the ZXing scanner; the result comes back through onActivityResult.
	 */
	public void AcquireBarCode(View view){
		new IntentIntegrator(this).initiateScan();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SimpleScannerActivity.this);
		// Volume-down starts a scan unless "volume_enabled" is false (it defaults to true); every
		// other key and the disabled case go to the default handling.
		boolean volume_enabled = prefs.getBoolean("volume_enabled", true);

		if (!volume_enabled) return super.onKeyDown(keyCode, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			new IntentIntegrator(this).initiateScan();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

}
