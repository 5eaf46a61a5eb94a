/*
 * Runs a one-shot TCP exchange off the main thread: doInBackground connects with a five-second
 * timeout, writes the single character 'y', pauses, then reads one line and parses it as JSON, and
 * onPostExecute puts the resulting text into the TextView. The response field carries the result
 * between the two steps, so it stays empty when connecting, reading or parsing fails.
 */
package com.bravevel.caretel.activities;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one 'y' byte to the given host and port, then reads one line of JSON and shows it in the
 * given TextView.
 */
public class Client extends AsyncTask<Void, Void, String> {
	String dstAddress;
	int    dstPort;
	String response = "";
	TextView textResponse;

	Client(String addr, int port, TextView textResponse) {
		dstAddress = addr;
		dstPort = port;
		this.textResponse = textResponse;
	}

	@Override
	protected String doInBackground(Void... arg0) {

		Socket socket = new Socket();
		try {

			InetAddress serverAddr = InetAddress.getByName(dstAddress);
			// The 5000 ms timeout bounds the connect; an unreachable host ends in the IOException
			// branch with an empty response.
			socket.connect((new InetSocketAddress(serverAddr, dstPort)), 5000);
			if(socket.isConnected()){
				Log.d("A&D","Socket Connected");
			}

			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			out.print('y');
			out.flush();
			Log.d("A&D","printy:before ");

			// give the server time to answer before reading
			synchronized (this) {
				try {
					// Nothing in this class calls notify, so this pause normally lasts the full
					// five seconds; an interrupt just ends it early.
					this.wait(5000);
				} catch (InterruptedException e) {
				}
			}
			Log.d("A&D","printy:after ");


			BufferedReader read = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			JSONObject jsonResponse = null;
			try {
				jsonResponse = new JSONObject(read.readLine());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonResponse != null) {
				response = jsonResponse.toString();
				Log.d("A&D","doInBackground: " + jsonResponse.toString());
			}

			out.close();
			read.close();
			socket.close();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing again in finally also releases the socket when an exception skipped the
				// closes above.
				socket.close();
			} catch (IOException e) {
			}
		}


		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		textResponse.setText(response);
		super.onPostExecute(result);
	}

}
