/*
 * Android networking helper for the input method: it checks connectivity, probes a URL's HTTP
 * status, fetches pages by GET, posts form fields or a raw body with one header, downloads images
 * and files, and switches between two API domains. Most work runs in AsyncTasks, which report back
 * on the UI thread through the listener interfaces. Public entry points first write the listener,
 * charset, timeout or post data into static fields, and the task reads them later, so each task
 * sees the values from the most recent call. parseWebsiteContent and downloadFile are two-step:
 * checkWebsiteExist probes the URL, and the real task starts only after an HTTP 200. The progress
 * dialog that the probe may show is dismissed by the file download's completion, its close button,
 * or showBusyToast.
 */
package iqt.iqqi.inputmethod.Resource.Helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import iqt.iqqi.inputmethod.Resource.CustomProgressDialog;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Network {

	private static final String TAG = "Network";

	// API QI Domain
	public final static String URL_IQQI_DOMAIN_BLUEHOST = "http://qi.keyboard.example/";
	public final static String URL_IQQI_DOMAIN_GODADDY = "http://qi.keyboard.example/";
	/**
	 * Current API domain, starting at the default constant; switchIQQIDomain changes it, a timer
	 * restores it, and getIQQIDomain reads it.
	 */
	private static String mCurrentIQQIDomain = URL_IQQI_DOMAIN_BLUEHOST;

	/**
	 * Milliseconds (2000 and 6000); the post methods apply the timeout they are given to both the
	 * connect timeout and the socket read timeout.
	 */
	public final static int TIMEOUT_TOKEN = 2 * 1000;
	public final static int TIMEOUT_NOMAL = 6 * 1000;

	/**
	 * Charset names callers pass as decode; they feed UrlEncodedFormEntity and
	 * EntityUtils.toString.
	 */
	public final static String BIG5 = "big-5";
	public final static String UNICODE = "unicode";
	public final static String UTF8 = "utf-8";

	/**
	 * Charset shared by the GET, form-post and header-post tasks; each entry point overwrites it
	 * before its task runs.
	 */
	private static String mDecodeFomat = UNICODE;

	/**
	 * Passed from checkWebsiteExist to the probe task, which copies it into its own final field
	 * when constructed, so a later probe does not redirect an earlier probe's result.
	 */
	private static AsyncResponse mAsyncFinishListener;
	/**
	 * Shared by the GET and form-post tasks and read in their callbacks, so the most recently
	 * registered listener receives the result.
	 */
	private static AsyncParseWebsite mAsyncParseListener;
	/**
	 * Per-instance listener used only by postWebisteWithHeader.
	 */
	private AsyncParseWebsite mAsyncParseHeaderListener;
	private AsyncDownloadImage mDownLoadImage;
	private static AsyncDownloadImage mDownLoadSingleImage;
	private static AsyncDownloadFile mDownloadFile;
	/**
	 * Running file download; the dialog's close button cancels it, and it is set back to null when
	 * the download completes.
	 */
	private static downloadFileAsyncTask mDownloadFileAsyncTask;

	/**
	 * Whether the probe and single-image tasks show a dialog; the latest call sets it, and it is
	 * read in onPreExecute.
	 */
	private static boolean mIsWaitingShow = false;
	private static Context mProgressContext;
	/**
	 * Created in the probe's onPreExecute; dismissed by its close button, by the download's
	 * onPostExecute, or by showBusyToast.
	 */
	private static CustomProgressDialog mProgressDialog;

	private static int mPostTimeout = TIMEOUT_NOMAL;

	/**
	 * Replaced by postWebsiteContent and read by the background thread of postWebisteAsyncTask.
	 */
	public static PostInfo mPostInfo = new PostInfo();

	/**
	 * Parallel arrays: entry i of mPostName pairs with entry i of mPostValue, and the loop runs
	 * over mPostName's length, so mPostValue must be at least that long.
	 */
	public static class PostInfo {
		public String mPostUrl;
		public String[] mPostName;
		public String[] mPostValue;
	}

	/**
	 * Its four fields become execute parameters 0 to 3 of postWebisteWithHeader: URL, header name,
	 * header value, raw body.
	 */
	public static class PostHeaderInfo {
		public String mPostUrl;
		public String mPostHeaderColumn;
		public String mPostHeaderValue;
		public String mPostParam;
	}

	// listener interfaces for network callbacks
	public interface AsyncResponse {
		/**
		 * IsVaild is true only when the probe received HTTP 200.
		 */
		void AsyncFinishListener(boolean IsVaild);
	}

	public interface AsyncParseWebsite {
		void AsyncParseStartListener();

		void AsyncParseFinishListener(String result);

		void AsyncParseExceptListener();
	}

	public interface AsyncDownloadImage {
		/**
		 * result is [requested URL string, Bitmap], or null when the download failed.
		 */
		void DownloadFinishListener(Object[] result);
	}

	public interface AsyncDownloadFile {
		void DownloadFinishListener();
	}

	/*** Judge current wifi network connection ***/
	public static boolean isWifiConnected(Context context) {
		// True only when an active network exists, reports isConnected and state CONNECTED, and
		// has the type name "WIFI"; a null context gives false.
		boolean isConnectWifi = false;
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo networkInfo = manager.getActiveNetworkInfo();
				if ((networkInfo != null) && (networkInfo.isConnected())
						&& (networkInfo.getState() == NetworkInfo.State.CONNECTED)
						&& (networkInfo.getTypeName().equals("WIFI"))) {
					isConnectWifi = true;
				}
			}
		}
		return isConnectWifi;
	}

	/*** get current device wifi mac address ***/
	public static String getWifiMacAddress(Context context) {
		// A null context returns the empty string; otherwise it returns whatever the current
		// WifiInfo reports.
		String wlanMacAdd = "";
		if (context != null) {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			wlanMacAdd = wm.getConnectionInfo().getMacAddress();
		}
		return wlanMacAdd;
	}

	/*** Judge current network can be used ***/
	public static boolean isNetworkCanUsed(Context context) {
		// False for a null context, for no active network, or for one that is not connected or not
		// available. Every entry point except checkWebsiteExist and downloadFile checks this
		// first, and when it is false no listener is ever called.
		boolean isCanUsed = false;
		if (context != null) {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connManager.getActiveNetworkInfo();
			if (netInfo == null) {
				isCanUsed = false;
			} else if (!netInfo.isConnected() || !netInfo.isAvailable()) {
				isCanUsed = false;
			} else {
				isCanUsed = true;
			}
		}
		return isCanUsed;
	}

	/*** to check the website can be connect before it deals network operation ***/
	public static void checkWebsiteExist(Context context, String urlStr,
			AsyncResponse listener, boolean iswaitingShow) {
		// These statics must be set before the task is constructed, because its field initializer
		// copies the listener and onPreExecute reads the flag and context.
		mProgressContext = context;
		mIsWaitingShow = iswaitingShow;
		mAsyncFinishListener = listener;
		checkWebisteAsyncTask task = new checkWebisteAsyncTask();
		task.execute(urlStr);
	}

	/**
	 * Probe task: onPreExecute may show the progress dialog, doInBackground returns true only for
	 * HTTP 200, and onPostExecute hands the result to the copied listener.
	 */
	private static class checkWebisteAsyncTask extends
			AsyncTask<String, Long, Boolean> {

		private final AsyncResponse mListener = mAsyncFinishListener;

		@Override
		protected void onPreExecute() {
			IMECommonOperator.closeResourceDialog();

			if (mIsWaitingShow) {
				// Close button: cancels a running file download, clears its reference and
				// dismisses the dialog. A cancelled AsyncTask gets onCancelled instead of
				// onPostExecute, so the download listener is not called.
				View.OnClickListener closeListener = new View.OnClickListener() {
					public void onClick(View v) {
						if (mDownloadFileAsyncTask != null
								&& !mDownloadFileAsyncTask.isCancelled()
								&& mDownloadFileAsyncTask.getStatus().equals(
										Status.RUNNING)) {
							mDownloadFileAsyncTask.cancel(true);
						}

						mDownloadFileAsyncTask = null;

						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
					}
				};

				// Drawable and title are looked up by resource name at runtime through
				// getIdentifier.
				mProgressDialog = CustomProgressDialog.getInstance(
						mProgressContext, mProgressContext
								.getResources()
								.getIdentifier("iqqi_anim_loading", "drawable",
										mProgressContext.getPackageName()),
						closeListener);
				mProgressDialog
						.setTitle(mProgressContext
								.getResources()
								.getIdentifier("iqqi_general_downloading",
										"string",
										mProgressContext.getPackageName()));
				// Not cancellable by back or outside touch; it closes only through the close
				// button or code.
				mProgressDialog.setCancelable(false);
				Window window = mProgressDialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				// Shifts the dialog 100 px along y from its gravity position.
				lp.y = 100;

				// An input method has no activity window, so the dialog borrows the keyboard
				// view's window token. With no token and a non-Activity context it returns before
				// show(), and the probe still runs.
				if (IMEServiceInfo.getKeyboardView() != null
						&& IMEServiceInfo.getKeyboardView().getWindowToken() != null) {
					lp.token = IMEServiceInfo.getKeyboardView().getWindowToken();
				} else if (!(mProgressContext instanceof Activity)) {
					return;
				}

				// Attaches the dialog to the token's window and sets FLAG_ALT_FOCUSABLE_IM, which
				// inverts how the window's focusability relates to the input method.
				lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
				window.setAttributes(lp);
				window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				mProgressDialog.show();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				URL url = new URL(params[0]);
				HttpURLConnection uc = (HttpURLConnection) url.openConnection();
				uc.setRequestProperty("User-agent", "IE/6.0");
				uc.setReadTimeout(10 * 1000);
				uc.connect();

				int status = uc.getResponseCode();
				System.out.println(status);
				switch (status) {
				case HttpURLConnection.HTTP_OK:
					iqlog.i("", "Success");
					return true;
				case HttpURLConnection.HTTP_FORBIDDEN:
					iqlog.i("", "connect is Forbidden 403");
					break;
				case HttpURLConnection.HTTP_NOT_FOUND:
					iqlog.i("", "Website is not Exist 404");
					break;
				case HttpURLConnection.HTTP_INTERNAL_ERROR:
					iqlog.i("", "Website is not Exist 500");
					break;
				case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
					iqlog.i("", "connect is Timeout 504");
					break;
				default:
					break;
				}
			} catch (MalformedURLException e) {
				System.out.println("網址格式錯誤");
				e.printStackTrace();
			} catch (IOException e) {
				System.out.println("連線有問題");
				e.printStackTrace();
			}
			return false;
		}

		protected void onPostExecute(Boolean result) {
			mListener.AsyncFinishListener(result);
		}
	}

	public static void parseWebsiteContent(Context context,
			final String url,
			final AsyncParseWebsite listener,
			final String decode) {
		// When the network is unusable, or the probe fails, the listener gets no callback. The
		// charset and listener are assigned inside the probe callback, just before the GET starts.
		if (isNetworkCanUsed(context)) {
			checkWebsiteExist(context, url,
					new AsyncResponse() {
						public void AsyncFinishListener(boolean IsVaild) {
							mDecodeFomat = decode;
							mAsyncParseListener = listener;
							if (IsVaild) {
								new parseWebisteAsyncTask().execute(url);
							}
						}
					}, false);
		}
	}

	/**
	 * GET task using a DefaultHttpClient with no explicit timeouts; it decodes the body with
	 * mDecodeFomat.
	 */
	private static class parseWebisteAsyncTask extends
			AsyncTask<String, Long, String> {

		private boolean mFailed = false;

		@Override
		protected String doInBackground(String... params) {
			try {
				HttpGet httpget = new HttpGet(params[0]);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(httpget);
				HttpEntity resEntityGet = response.getEntity();
				if (resEntityGet != null) {
					String mResult = EntityUtils.toString(resEntityGet,
							mDecodeFomat);
					return mResult;
				}
			} catch (Exception e) {
				System.out.println(e.toString());
				mFailed = true;
			}
			return null;
		}

		/**
		 * An exception goes to AsyncParseExceptListener. A response with no entity is not a
		 * failure and reaches AsyncParseFinishListener with null.
		 */
		protected void onPostExecute(String result) {
			if (mFailed) {
				mAsyncParseListener.AsyncParseExceptListener();
			} else {
				mAsyncParseListener.AsyncParseFinishListener(result);
			}
		}
	}

	public static void postWebsiteContent(Context context, final AsyncParseWebsite listener,
			PostInfo postInfo, final String decode, final int timeout) {

		// Cancels a still-running post so only the new listener is called back; a task that is
		// merely pending is not cancelled.
		if (mPostWebisteAsyncTask != null && !mPostWebisteAsyncTask.isCancelled()
			&& mPostWebisteAsyncTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			mPostWebisteAsyncTask.cancel(true);
			mPostWebisteAsyncTask = null;
		}

		if (isNetworkCanUsed(context)) {
			mDecodeFomat = decode;
			mPostInfo = postInfo;
			mAsyncParseListener = listener;
			mPostTimeout = timeout;
			mPostWebisteAsyncTask = new postWebisteAsyncTask();
			// From Honeycomb on, execute() runs tasks one at a time, so the thread pool lets this
			// post run beside other tasks instead of queuing behind them.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				mPostWebisteAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				mPostWebisteAsyncTask.execute();
			}
		}
	}

	/**
	 * Most recent form-post task, replaced on each postWebsiteContent call.
	 */
	private static postWebisteAsyncTask mPostWebisteAsyncTask;

	public static class postWebisteAsyncTask extends
			AsyncTask<String, Long, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Tells the listener on the UI thread that the post is starting, before any network
			// work.
			mAsyncParseListener.AsyncParseStartListener();
		}

		@Override
		protected String doInBackground(String... para) {
			try {

				// 建立 HTTPParams 以使用自定 Timeout
				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, mPostTimeout); // 連上
																					// Server
																					// 的
																					// Timeout
																					// 時間
				HttpConnectionParams.setSoTimeout(params, mPostTimeout); // Set
																				// 資料擷取的
																				// Timeout
																				// 時間
				HttpClient client = new DefaultHttpClient(params);

				// 新增 Post 的 Header 和 Data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				// Post 目標 URL
				HttpPost post = new HttpPost(mPostInfo.mPostUrl);

				// For example, names {"a","b"} with values {"1","2"} give the body a=1&b=2.
				for (int i = 0; i < mPostInfo.mPostName.length; i++) {
					// 新增 Post 的 Data
					nameValuePairs.add(new BasicNameValuePair(
							mPostInfo.mPostName[i], mPostInfo.mPostValue[i]));
				}

				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(
						nameValuePairs, mDecodeFomat);
				post.setEntity(ent);
				// 送出 Post
				HttpResponse responsePOST = client.execute(post);
				HttpEntity resEntity = responsePOST.getEntity();
				if (resEntity != null) {
					return EntityUtils.toString(resEntity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected void onPostExecute(String result) {
			// Null and empty both count as failure, so an empty successful response reaches
			// AsyncParseExceptListener.
			if (result == null || result.equals("")) {
				mAsyncParseListener.AsyncParseExceptListener();
			} else {
				mAsyncParseListener.AsyncParseFinishListener(result);
			}
		}
	}

	/**
	 * Static list holding image tasks from every Network instance; only cancelDownloadImageTask
	 * clears it, and its size decides the executor in downloadSingleImage.
	 */
	private static ArrayList<downloadImageAsyncTask> mDownloadImageTasks = new ArrayList<downloadImageAsyncTask>();

	/**
	 * Stores the listener on this instance, passes context and URL as Object parameters 0 and 1,
	 * and records the task so it can be cancelled later.
	 */
	public void downloadImage(Context context, String urlStr,
			AsyncDownloadImage listener) {
		if (isNetworkCanUsed(context)) {
			mDownLoadImage = listener;
			downloadImageAsyncTask task = new downloadImageAsyncTask();
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context,
						urlStr);
			} else {
				task.execute(context, urlStr);
			}
			mDownloadImageTasks.add(task);
		}
	}

	/**
	 * Cancels every running, uncancelled task, then clears the whole list, pending and finished
	 * tasks included.
	 */
	public static void cancelDownloadImageTask() {
		for (int i = 0; i < mDownloadImageTasks.size(); i++) {
			if (!mDownloadImageTasks.get(i).isCancelled()
					&& mDownloadImageTasks.get(i).getStatus()
							.equals(AsyncTask.Status.RUNNING)) {
				mDownloadImageTasks.get(i).cancel(true);
			}
		}
		mDownloadImageTasks.clear();
	}

	/**
	 * Inner (non-static) class, so each task calls back the listener of the Network instance that
	 * started it.
	 */
	private class downloadImageAsyncTask extends
			AsyncTask<Object, Void, Object[]> {
		@Override
		protected Object[] doInBackground(Object... params) {
			try {
				URL url = new URL((String) params[1]);
				// 使用 HttpURLConnection物件
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// 連線參數設定
				conn.setDoInput(true);
				// 開始聯線
				conn.connect();
				InputStream is = conn.getInputStream();
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
				is.close();
				iqlog.i(TAG, "bitmap:" + bitmap);
				Object[] os = new Object[2];
				os[0] = params[1];
				// The copy is mutable ARGB_8888 so the receiver can draw on it; the decoded
				// original is recycled at once to release its pixels.
				os[1] = (Object) bitmap.copy(Bitmap.Config.ARGB_8888, true);
				bitmap.recycle();
				return os;
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Object[] result) {
			mDownLoadImage.DownloadFinishListener(result);
		}
	}

	/** Header post**/
	public class postWebisteWithHeader extends AsyncTask<String, Long, String> {
		@Override
		protected String doInBackground(String... para) {
			try {

				// 建立 HTTPParams 以使用自定 Timeout
				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, mPostTimeout); // 連上
																					// Server
																					// 的
																					// Timeout
																					// 時間
				HttpConnectionParams.setSoTimeout(params, mPostTimeout); // Set
																					// 資料擷取的
																					// Timeout
																					// 時間
				HttpClient client = new DefaultHttpClient(params);

				// Post 目標 URL
				HttpPost post = new HttpPost(para[0]);
				// setHeader replaces any earlier header with that name.
				post.setHeader(para[1], para[2]);
				StringEntity entity = new StringEntity(para[3]);
				
				post.setEntity(entity);
				// 送出 Post
				HttpResponse responsePOST = client.execute(post);
				HttpEntity resEntity = responsePOST.getEntity();
				if (resEntity != null) {
					String mResult = EntityUtils.toString(resEntity,
							mDecodeFomat);
					return mResult;
				}
			} catch (Exception e) {
			}
			return null;
		}

		protected void onPostExecute(String result) {
			if (result == null || result.equals("")) {
				mAsyncParseHeaderListener.AsyncParseExceptListener();
			} else {
				mAsyncParseHeaderListener.AsyncParseFinishListener(result);
			}
		}
	}

	private postWebisteWithHeader mPostWebisteWithHeader;

	/**
	 * Same cancel-then-restart pattern as postWebsiteContent, but the task and listener belong to
	 * this instance; the charset and timeout are still the shared statics.
	 */
	public void postWebsiteWidthHeader(Context context,
			AsyncParseWebsite listener, PostHeaderInfo postInfo,
			String decode, int timeout) {
		if (mPostWebisteWithHeader != null
				&& !mPostWebisteWithHeader.isCancelled()
				&& mPostWebisteWithHeader.getStatus().equals(AsyncTask.Status.RUNNING)) {
			mPostWebisteWithHeader.cancel(true);
			mPostWebisteWithHeader = null;
		}

		if (isNetworkCanUsed(context)) {
			mDecodeFomat = decode;
			mAsyncParseHeaderListener = listener;
			mPostTimeout = timeout;
			mPostWebisteWithHeader = new postWebisteWithHeader();
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				mPostWebisteWithHeader.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, postInfo.mPostUrl,
						postInfo.mPostHeaderColumn, postInfo.mPostHeaderValue,
						postInfo.mPostParam);
			} else {
				mPostWebisteWithHeader.execute(postInfo.mPostUrl,
						postInfo.mPostHeaderColumn, postInfo.mPostHeaderValue,
						postInfo.mPostParam);
			}
		}
	}

	/**
	 * Single-image task: it may show a plain "wait.." dialog attached to the keyboard window,
	 * decodes without copying, and returns [URL, bitmap]. The bitmap can be null when decoding
	 * fails, while I/O errors give a null array.
	 */
	private static class downloadSingleImageAsyncTask extends
			AsyncTask<String, Void, Object[]> {

		ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			if (mIsWaitingShow) {
				IMECommonOperator.closeResourceDialog();
				mDialog = new ProgressDialog(IMEServiceInfo.getService());
				mDialog.setMessage("wait..");
				Window window = mDialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();

				// The dialog is shown only when a keyboard view exists; otherwise the download
				// still runs without it.
				if (IMEServiceInfo.getKeyboardView() != null) {
					lp.token = IMEServiceInfo.getKeyboardView()
							.getWindowToken();
					lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
					window.setAttributes(lp);
					window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					
					mDialog.show();
				}
			}
		}

		@Override
		protected Object[] doInBackground(String... params) {
			try {
				// 建立一個URL物件
				URL url = new URL(params[0]);
				// 使用 HttpURLConnection物件
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// 連線參數設定
				conn.setDoInput(true);
				// 開始聯線
				conn.connect();
				// 將Response的Stream轉換為InputStream
				InputStream is = conn.getInputStream();
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
				Object[] os = new Object[2];
				os[0] = params[0];
				os[1] = bitmap;
				return os;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Object[] result) {
			// The dialog is dismissed before the listener runs, so the listener sees the keyboard
			// without it.
			if (mIsWaitingShow && mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDownLoadSingleImage.DownloadFinishListener(result);
		}
	}

	public static void downloadSingleImage(Context context, String urlStr,
			AsyncDownloadImage listener, boolean iswaitingShow) {
		if (isNetworkCanUsed(context)) {
			mIsWaitingShow = iswaitingShow;
			mDownLoadSingleImage = listener;

			// While image tasks are recorded, this runs on the thread pool so it does not wait
			// behind them on the serial executor; otherwise it uses the default execute().
			if (mDownloadImageTasks.size() > 0) {
				new downloadSingleImageAsyncTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, urlStr);
			} else {
				new downloadSingleImageAsyncTask().execute(urlStr);
			}
		}
	}

	/**
	 * Does not check isNetworkCanUsed; the probe shows the dialog if asked, and a failed probe
	 * ends in the busy toast instead of a callback.
	 */
	public static void downloadFile(Context context, final String urlStr,
			final String path, final String fileName,
			final AsyncDownloadFile listener, boolean iswaitingShow) {
		checkWebsiteExist(context, urlStr,
				new AsyncResponse() {
					public void AsyncFinishListener(final boolean IsVaild) {
						// Order matters: index 0 is the URL, 1 the directory, 2 the file name. The
						// path joins directory and name with nothing between them, so "/sdcard/x/"
						// and "a.zip" give "/sdcard/x/a.zip".
						ArrayList<String> content = new ArrayList<String>();
						if (IsVaild) {
							content.add(urlStr);
							content.add(path);
							content.add(fileName);
							mDownloadFile = listener;
							mDownloadFileAsyncTask = new downloadFileAsyncTask();
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
								mDownloadFileAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, content);
							} else {
								mDownloadFileAsyncTask.execute(content);
							}
						} else {
							showBusyToast();
						}
					}
				}, iswaitingShow);
	}

	public static String getIQQIDomain() {
		return mCurrentIQQIDomain;
	}

	// switch between the IQQI domain names
	public static void switchIQQIDomain() {
		// The default domain switches to the alternate and starts a timer whose ticks do nothing
		// and whose finish restores the default; from any other value it returns to the default at
		// once. The timer posts through a Handler, so call this on a thread with a Looper.
		if (mCurrentIQQIDomain.equals(URL_IQQI_DOMAIN_BLUEHOST)) {
			iqlog.i(TAG, "switchIQQIDomain to godaddy");
			mCurrentIQQIDomain = URL_IQQI_DOMAIN_GODADDY; // switch domain
			new CountDownTimer(7200000, 5000) { // back to bluehost after 2 hours
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					mCurrentIQQIDomain = URL_IQQI_DOMAIN_BLUEHOST;
				}
			}.start();
		} else {
			iqlog.i(TAG, "switchIQQIDomain to blueHost");
			mCurrentIQQIDomain = URL_IQQI_DOMAIN_BLUEHOST;
		}
	}

	private static class downloadFileAsyncTask extends
			AsyncTask<ArrayList<String>, Long, String> {
		@Override
		protected String doInBackground(ArrayList<String>... params) {
			String urlStr = params[0].get(0);
			InputStream inputStream;
			try {
				URL url = new URL(urlStr);
				URLConnection ucon = url.openConnection();
				ucon.setConnectTimeout(5000); // 設定連接的 Timeout 時間
				ucon.setReadTimeout(30000); // 設定網帶接收檔案的 Timeout
											// 時間，若在這時間內沒有新資料進來則中斷
				inputStream = ucon.getInputStream();
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}

			File f = new File(params[0].get(1).toString());
			// mkdir creates only the last directory level; if that fails, FileOutputStream throws
			// and the task returns null.
			if (!f.exists())
				f.mkdir();
			File mSavaInputStream = new File(params[0].get(1).toString()
					+ params[0].get(2).toString());

			// 使用 BufferedInputStream 下載
			BufferedInputStream inStream = new BufferedInputStream(inputStream,
					10 * 1024);

			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(
						mSavaInputStream);
				byte[] buff = new byte[5120];
				int byteread = 0;

				// Copies in 5120-byte chunks until read returns -1 at end of stream.
				while ((byteread = inStream.read(buff)) != -1) {
					outStream.write(buff, 0, byteread);
				}
				// 寫出檔括
				outStream.flush();
				outStream.close();
				inStream.close();
				return "";
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (outStream != null)
						outStream.close();
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		/**
		 * A non-null result runs the download listener; otherwise the busy toast shows. The
		 * reference is cleared so the close button no longer targets a finished task.
		 */
		protected void onPostExecute(String result) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			if (!isCancelled() && result != null) {
				mDownloadFile.DownloadFinishListener();
			} else {
				showBusyToast();
			}

			mDownloadFileAsyncTask = null;
		}
	}

	/**
	 * Dismisses the shared dialog, then shows a long toast built from a string resource looked up
	 * by name; with no input-method service, nothing is shown.
	 */
	private static void showBusyToast() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (IMEServiceInfo.getService() != null) {
			Context context = IMEServiceInfo.getService();
			String warn = context.getString(context.getResources()
					.getIdentifier("iqqi_general_sever_unavailable", "string",
							context.getPackageName()));
			Toast.makeText(context, warn, Toast.LENGTH_LONG).show();
		}
	}

	// opens a connection and returns its input stream, or null on failure
    public static InputStream getHTTPConnectionInputStream(URL url){
        try {
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            return conn.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }
        return null;
    }
}
