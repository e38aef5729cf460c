/*
 * Encodes the parameter pairs once through encode. It then appends them to the URL for a GET or
 * writes them as a form body for a POST. It reads the whole reply in chunks of up to 1024 bytes
 * and parses it as one JSON object. Input/output and JSON errors are logged through Log under the
 * tag "JSON Parser" and end in a null result; other runtime exceptions reach the caller.
 */
package com.rennobex.core;

import com.rennobex.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a GET (parameters in the query string) or POST (parameters as a form-encoded body) to the
 * parking web service and parses the reply as a JSON object; null when the request or the parsing
 * fails.
 */
public class PMNJSONParser
{
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params)
	{
		try {
			String query = encode(params);
			// Any method other than "POST", in any letter case, is sent as a GET.
			boolean post = method.equalsIgnoreCase("POST");
			// For a GET the encoded pairs follow a '?', so an empty list gives a URL ending in
			// '?'. For a POST the URL stays as given and the pairs go in the body.
			HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
			connection.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			// read returns -1 only at the end of the stream, so every chunk, whatever its size, is
			// copied before the body is decoded.
			while ((read = in.read(buffer)) != -1)
				body.write(buffer, 0, read);
			in.close();
			connection.disconnect();
			// The whole reply is decoded as UTF-8 before parsing. A body that is not a single JSON
			// object throws JSONException, which leads to the null return.
			return new JSONObject(body.toString("UTF-8"));
		} catch (IOException e) {
			Log.e("JSON Parser", "Request error " + url, e);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data", e);
		}
		return null;
	}

	private static String encode(List<NameValuePair> params) throws UnsupportedEncodingException
	{
		StringBuilder query = new StringBuilder();
		for (NameValuePair pair : params) {
			if (query.length() > 0)
				query.append('&');
			// Each name and value is URL-encoded as UTF-8 and the pairs are joined by '&'. For
			// example, [(q, "a b"), (n, "1")] gives "q=a+b&n=1", and an empty list gives "".
			query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		return query.toString();
	}
}
