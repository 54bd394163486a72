package EvmeRa.goodteam.en.ad.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Requests to the game's server. */
public class GT_Http {
	/** An HTTP GET of url; returns the reply's body, and throws on any failure or error status. */
	public static String sendToServer(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("HTTP " + connection.getResponseCode());
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
