/*
 * Blocking HTTP GET and POST helpers over HttpURLConnection, using 30-second connect and read
 * timeouts and a lazily created shared instance. On success the delegate receives the status code
 * and the open response stream, which is closed as soon as Success returns, so it must be read
 * inside the callback. Any exception, including one thrown by Success itself, goes to Error, and
 * the connection is disconnected in every case. On Android these calls must run off the main
 * thread, which rejects network access.
 */
package com.jaltalin.base;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SCHttp
{
	private static SCHttp s_instance;

	public static SCHttp sharedInstance()
	{
		if(s_instance == null)
			s_instance = new SCHttp();
		return s_instance;
	}

	public void HttpGet(String path, SCHttpDelegate httpDelegate)
	{
		final int kHttpTimeout = 30000;
		HttpURLConnection conn = null;
		try
		{
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();

			conn.setReadTimeout(kHttpTimeout);
			conn.setConnectTimeout(kHttpTimeout);
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept-Charset", "utf-8");

			// For a status of 400 or above, getInputStream below throws, so such replies reach
			// Error rather than Success even though the code was read.
			int code = conn.getResponseCode();

			InputStream in = conn.getInputStream();

			if(httpDelegate != null)
				httpDelegate.Success(code, in);

			in.close();
		}
		catch (Exception e)
		{
			if(httpDelegate != null)
				httpDelegate.Error(e);
			e.printStackTrace();
		}
		finally
		{
			if(conn != null)
				conn.disconnect();
		}
	}
	
	/**
	 * param must already be form-encoded; a null param throws before any connection is opened and
	 * is reported through Error.
	 */
	public void HttpPost(String path, String param, SCHttpDelegate httpDelegate)
	{
		final int kHttpTimeout = 30000;
		byte[] paramBytes = null;
		HttpURLConnection conn = null;
		try
		{
			paramBytes = param.getBytes("utf-8");
			
			URL url = new URL(path);
			conn = (HttpURLConnection)url.openConnection();
			
			conn.setReadTimeout(kHttpTimeout);
			conn.setConnectTimeout(kHttpTimeout);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false); 
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			// The length is the UTF-8 byte count, not the character count: "a=é" has 3 characters
			// but 4 bytes.
			conn.setRequestProperty("Content-Length",String.valueOf(paramBytes.length));
			conn.setRequestProperty("Accept-Charset", "utf-8");
			
			OutputStream os = conn.getOutputStream();
			os.write(paramBytes, 0, paramBytes.length);
			os.flush();
			os.close();
			
			int code = conn.getResponseCode();
			
			InputStream in = conn.getInputStream();
			
			if(httpDelegate != null)
				httpDelegate.Success(code, in);
			
			in.close();			
		}
		catch(Exception e)
		{
			if(httpDelegate != null)
				httpDelegate.Error(e);
			e.printStackTrace();			 
		} 
		finally
		{
			if(conn != null)
				conn.disconnect();
		}
	}
}
