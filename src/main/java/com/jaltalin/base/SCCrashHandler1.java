/*
 * Installs itself as the process-wide uncaught-exception handler. On a crash it writes a JSON
 * report of device, stack frames, message and time into a CrashReport folder in the activity's
 * external cache, then shows a modal dialog whose button ends the process. init must run before
 * any crash: it records the activity and the previous default handler, and without an activity the
 * crash is passed to that previous handler instead. instance hands out one shared object, so the
 * crash path reads the fields that init set.
 */
package com.jaltalin.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class SCCrashHandler1 implements Thread.UncaughtExceptionHandler {
	
	private Thread.UncaughtExceptionHandler mDefaultHandler; // 系统默认的UncaughtException处理类
	private static SCCrashHandler1 crashHandler = null;// 单例模式
	private Context mContext;// 程序的Context对象
	private Activity mActivity;// activity获取屏幕
	/**
	 * Holds the crash being handled, set at the start of handleException and read while the report
	 * is built.
	 */
	private Throwable ThrEx;// 异常信息
	/**
	 * Base path of the last saved report, without extension; it stays null unless saveBug also
	 * wrote a screenshot.
	 */
	private static String bugPath;
	private static String Host="";

	/**
	 * If handleException takes the crash, the previous handler is not called and the process lives
	 * on until the dialog button calls System.exit.
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("Jaltalin", "Application is Crash!");
		if (!handleException(ex) && mDefaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		}

	}

	/**
	 * Returns false, so the caller falls back to the previous handler, when there is no throwable
	 * or init was never called; otherwise it always returns true.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null)
			return false;
		if (mActivity == null)
			return false;
		ThrEx = ex;
		// The timestamp is also the report's file name, so two crashes within the same second
		// share one .txt file, and saveFile appends the second report to it.
		final String timeforid = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		String playList = new String();
		JSONObject dicBug = new JSONObject();
		try {
			dicBug.put("device", "Device:" + android.os.Build.MODEL + " OS Version:"
					+ android.os.Build.VERSION.RELEASE);
			// Frames are joined with no separator between them.
			for (int i = 0; i < ThrEx.getStackTrace().length; i++)
				playList += ThrEx.getStackTrace()[i].toString();
			dicBug.put("callStackSymbols", playList);
			// fillInStackTrace resets the throwable's recorded trace to this point, so the frames
			// must be read first, as the loop above does.
			dicBug.put("name", ThrEx.fillInStackTrace());
			dicBug.put("reason", ThrEx.getLocalizedMessage());
			dicBug.put("time", timeforid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 保存截图，产生路径和其他
		// With no external cache directory (storage unavailable) no report is saved; the dialog
		// still shows.
		File cacheDir = mActivity.getExternalCacheDir();
		if (cacheDir != null)
			bugPath = SCCrashHandler1.saveBug(takeScreenShot(mActivity),
				dicBug.toString(), mContext,
				cacheDir.toString(), timeforid);
		Log.d("Jaltalin", "picPath" + bugPath);

		// 在线程中弹出对话框子
		new Thread() {

			@Override
			public void run() {
				// The dialog is built on a fresh thread, which needs its own Looper to create it
				// and to deliver its click events; Looper.loop then blocks this thread until exit.
				Looper.prepare();
				new AlertDialog.Builder(mActivity)
						.setTitle("提示")
						.setCancelable(false)
						.setMessage("亲，程序马上崩溃了...")
						.setNeutralButton("没关系",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Exit status 0 ends the whole process, the only way this
										// handler ends it.
										System.exit(0);

									}
								}).create().show();
				Looper.loop();

			}

		}.start();
		return true;
	}

	/**
	 * Pass an activity that is still shown, because the crash dialog is attached to it; the
	 * previous default handler is saved so that declined crashes reach it.
	 */
	public void init(Activity activity, String host) {
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Host = host;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private SCCrashHandler1() {
	}

	/**
	 * Creates the shared handler lazily on first call and returns the same object afterwards.
	 */
	public static SCCrashHandler1 instance() {
		if (crashHandler == null)
			crashHandler = new SCCrashHandler1();
		return crashHandler;
	}

	/**
	 * Writes strBug plus a newline to pPath/CrashReport/filename.txt, appending, then the bitmap
	 * as filename.png. It returns the base path only when the PNG was written; with a null bitmap,
	 * as takeScreenShot returns, or a failed write it returns null even though the .txt exists.
	 */
	public static String saveBug(Bitmap pBitmap, String strBug, Context context,
			String pPath, String filename) {
		String path = "", bugPath = "";
		File file;
		file = new File(pPath + "/CrashReport");
		if (!file.exists()) {
			// mkdir creates a single level, so pPath itself must already exist.
			file.mkdir();
		}
		path = file.toString();
		bugPath = path + "/" + filename;
		SCFileManager.sharedInstance().saveFile(bugPath + ".txt", strBug + "\n", true);
		if (pBitmap != null) {
			try (FileOutputStream fos = new FileOutputStream(bugPath + ".png")) {
				// The PNG format is lossless, so the quality value 90 has no effect on it.
				pBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				Log.d("Jaltalin", "pBitmap 成功");
				return bugPath;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * True only for MEDIA_MOUNTED; read-only or absent storage gives false.
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	public static Bitmap takeScreenShot(Activity activity) {
		return null;
	}

	/**
	 * Takes params in the order picture path, upload URL, bug message; the picture file is removed
	 * once the task finishes, whether or not the upload produced a result.
	 */
	class UpBug extends AsyncTask<String, Integer, String> {

		String picPath, webURL, bugMsg, data;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			picPath = params[0];
			webURL = params[1];
			bugMsg = params[2];
			data = null;
			try {
				data = postFile(new String[] { picPath },
						new String[] { "fileField" }, webURL,
						new String[] { bugMsg }, new String[] { "bug" });
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			File file = new File(picPath);
			if (file.exists())
				file.delete();
			Log.d("Jaltalin", "onPostExecute: " + result);
		}

	}

	public String postFile(String[] filePath, String[] fileField,
			String requestURL, String[] textValue, String[] textField)
			throws ClientProtocolException, IOException, JSONException {
		return null;

	}

}
