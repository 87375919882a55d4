/*
 * Makes HTTPS GET requests and plain file downloads on new threads, so both return before the
 * network work ends. HTTPS requests use a socket factory from getSSLSocketFactory that trusts only
 * the CA certificate loaded from the veldatro.crt asset. The class extends RGPluginsLog to call
 * its logging methods and TAG unqualified.
 */
package com.veldatro.plugins.utilities;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class NetworkUtil extends RGPluginsLog {
	public static void sendGetRequestToURL(final String urlString,
			final Context context) {
		importantLog(TAG, "Request Url: " + urlString);
		final Thread thread = new Thread(new Runnable() {
			public void run() {
				InputStream stream = null;
				HttpsURLConnection urlConnection = null;
				URL url;
				try {
					url = new URL(urlString);
					// The cast means a non-HTTPS URL throws ClassCastException, which the catch
					// prints.
					urlConnection = (HttpsURLConnection) url.openConnection();
					urlConnection
							.setSSLSocketFactory(getSSLSocketFactory(context));
					stream = new BufferedInputStream(
							urlConnection.getInputStream());
					String response = Util.readDataFromInputStream(stream);
					// The response is only logged; callers receive nothing back.
					d(TAG, "Server Response: " + response);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on success and failure alike, so the connection and stream are released
					// either way.
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
					Util.closeStream(stream);
				}
			}
		});
		thread.start();
	}

	public static boolean downloadFileFromURL(final String urlString,
			final String path) {

		final Thread thread = new Thread(new Runnable() {
			public void run() {
				InputStream input = null;
				FileOutputStream output = null;
				try {
					Util.createFile(path);
					output = new FileOutputStream(path);

					URL url = new URL(urlString);
					input = url.openStream();
					byte data[] = new byte[4096];
					int count;
					// Copies in 4096-byte chunks until read returns -1 at end of stream.
					while ((count = input.read(data)) > 0) {
						output.write(data, 0, count);
					}
				} catch (IOException e) {
					System.err.printf("Failed while reading bytes from");
					e.printStackTrace();
				} finally {
					Util.closeStream(input);
					Util.closeStream(output);
				}

			}
		});
		thread.start();
		// Returns true as soon as the thread starts, without waiting; it does not report whether
		// the download succeeded.
		return true;
	}

	public static SSLSocketFactory getSSLSocketFactory(Context context) {
		SSLSocketFactory sFactory = null;
		try {
			// Load the CA from the bundled certificate asset
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// The certificate is read from the app's assets, so the file must be packaged there.
			InputStream caInput = new BufferedInputStream(context.getAssets()
					.open("veldatro.crt"));
			Certificate ca;
			try {
				ca = cf.generateCertificate(caInput);
				System.out.println("ca="
						+ ((X509Certificate) ca).getSubjectDN());
			} finally {
				caInput.close();
			}

			// Create a KeyStore containing our trusted CAs
			String keyStoreType = KeyStore.getDefaultType();
			KeyStore keyStore = KeyStore.getInstance(keyStoreType);
			// load(null, null) creates an empty keystore, which must exist before
			// setCertificateEntry can add the CA.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("ca", ca);

			// Create a TrustManager that trusts the CAs in our KeyStore
			String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(tmfAlgorithm);
			tmf.init(keyStore);

			// Create an SSLContext that uses our TrustManager
			SSLContext context_ = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is sent; a null SecureRandom makes the
			// default one be used.
			context_.init(null, tmf.getTrustManagers(), null);

			sFactory = context_.getSocketFactory();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns null if any step above throws.
		return sFactory;
	}

	private static String getHostName(String urlString) {
		String hostName = "";
		try {
			URI uri = new URI(urlString);
			Log.d(TAG, "Hostname: " + uri.getHost());
			// Returns "" when parsing throws; getHost itself can return null, e.g. for a string
			// with no host part.
			hostName = uri.getHost();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hostName;
	}
}
