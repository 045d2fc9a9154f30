/*
 * Sends the app's HTTP requests off the UI thread through one shared instance and reports each
 * result to a ResponseHandler. excuteRequest answers cacheable requests from BusinessCacheManager;
 * otherwise a DataTransportTask POSTs the request string and parses the reply with
 * PullParseHandler. excuteActive sends a GET for a channel in an ActivesTask. Both first call
 * checkNetworkType: its result stops the request when no network is up, and inside the task it
 * chooses the endpoint address. Running data tasks are tracked per Activity so that
 * cancelRequestTask can stop the latest one.
 */
package com.dortezo.hotel.httpclient;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dortezo.hotel.R;
import com.dortezo.hotel.business.BusinessRequestBean;
import com.dortezo.hotel.business.BusinessResponseBean;
import com.dortezo.hotel.cache.BusinessCacheManager;
import com.dortezo.hotel.util.LogUtil;
import com.dortezo.hotel.xml.PullParseHandler;
import com.dortezo.hotel.xml.ResponseFailedException;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 异步http请求发送器,单例模式
 */
public class AsyncHttpClient {
	private static final String TAG = "AsyncHttpClient";
	private static final String URL_PATH = "http://m.hotel.example/service/Receive.aspx";
	private static final String ACTIVE_PATH = "http://m.hotel.example/service/channal.aspx?ch=";
	/**
	 * Connect timeout in milliseconds, 20000; both tasks set the read timeout to three quarters of
	 * it, 20000 * 3 / 4 = 15000.
	 */
	private static final int DEFAULT_SOCKET_TIMEOUT = 20 * 1000;
	private BusinessCacheManager cacheManager;
	private PullParseHandler parseHandler;
	/**
	 * Maps each Activity to its most recent data task. The weak keys let a finished Activity drop
	 * out without being removed here, and the weak value does not keep the task alive. A second
	 * request from the same Activity replaces the entry, so only the latest task can be cancelled.
	 */
	private final Map<Activity, WeakReference<DataTransportTask>> taskMap;

	private AsyncHttpClient() {
		cacheManager = BusinessCacheManager.getInstance();
		parseHandler = PullParseHandler.getInstance();
		taskMap = new WeakHashMap<Activity, WeakReference<DataTransportTask>>(16, .75f);
	}

	/**
	 * The instance is built through the Singleton holder class, whose initialization the JVM runs
	 * once, thread-safely, on first use.
	 */
	public static AsyncHttpClient getInstance() {
		return Singleton.instance;
	}

	/**
	 * Cancels only the latest data task registered for this Activity, and only while it is pending
	 * or running; a missing entry, a collected task or a finished one is ignored.
	 */
	public void cancelRequestTask(Activity context) {
		WeakReference<DataTransportTask> weakTask = taskMap.get(context);
		if (null != weakTask) {
			DataTransportTask task = weakTask.get();
			if (null != task) {
				AsyncTask.Status status = task.getStatus();
				if (status != AsyncTask.Status.FINISHED) {
					task.cancelTask();
				}
			}
		}
	}

	/**
	 * With no network, the failure goes to the handler on the UI thread and no task starts;
	 * otherwise the network type is passed to the task so it can pick the address.
	 */
	public void excuteActive(final Activity context, final String channel, final ResponseHandler handler) {
		int type = checkNetworkType(context);
		if (type == TYPE_NET_WORK_DISABLED) {
			context.runOnUiThread(new Runnable() {
				public void run() {
					handler.onFailed(context.getResources().getString(R.string.error_network));
				}
			});
		} else {
			ActivesTask task = new ActivesTask(context, channel, handler);
			task.execute(Integer.valueOf(type));
		}
	}

	public void excuteRequest(final Activity context, final BusinessRequestBean request, final ResponseHandler handler) {
		BusinessResponseBean response;
		// A cached response short-circuits the request: onSuccess runs on the UI thread, and no
		// network check or task happens.
		if (request.isCacheable()) {
			response = cacheManager.getResponseFromCache(request);
			if (null != response) {
				context.runOnUiThread(new Runnable() {
					public void run() {
						handler.onSuccess();
					}
				});
				return;
			}
		}
		int type = checkNetworkType(context);
		if (type != TYPE_NET_WORK_DISABLED) {
			DataTransportTask task = new DataTransportTask(context, request, handler);
			if (null != context) {
				// The task is registered before execute so cancelRequestTask can find it as soon
				// as it starts.
				taskMap.put(context, new WeakReference<DataTransportTask>(task));
			}
			task.execute(Integer.valueOf(type));
		} else {
			// Posted, not run at once: a progress dialog shown just before has its commit queued
			// first, so onFailed can dismiss it.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					handler.onFailed(context.getResources().getString(R.string.error_network));
				}
			});
		}
	}

	/**
	 * Return values of checkNetworkType; the tasks switch on them to pick the request address.
	 */
	public static final int TYPE_NET_WORK_DISABLED = 0;
	// 中国移动 联通wap10.0.0.172
	public static final int TYPE_CM_CU_WAP = 4;
	// 中国电信wap
	public static final int TYPE_CT_WAP = 5;
	// wifi及其他非wap网络
	public static final int TYPE_OTHER_NET = 6;
	/**
	 * Lower-case names compared with the active network's extra info; CTWAP is instead matched as
	 * a prefix of the preferred APN's user column.
	 */
	public static final String CMWAP = "cmwap";
	public static final String CTWAP = "ctwap";
	public static final String WAP_3G = "3gwap";
	public static final String UNIWAP = "uniwap";
	public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	/**
	 * Maps the active network to a TYPE_ constant. No active or available network gives 0, and
	 * Wi-Fi gives 6. A mobile network gives 5 when the preferred APN user starts with "ctwap", and
	 * 4 when its extra info is "CMWAP", which lower-cases to "cmwap". Any other network, or any
	 * exception while querying, falls through to 6.
	 */
	public static int checkNetworkType(Context mContext) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isAvailable()) {
				LogUtil.i(TAG, "----------->no network");
				return TYPE_NET_WORK_DISABLED;
			} else {
				int netType = networkInfo.getType();
				LogUtil.i("netType", netType + "----");
				if (netType == ConnectivityManager.TYPE_WIFI) {
					LogUtil.i("NETWORK", "wifi");
					return TYPE_OTHER_NET;
				}
				if (netType == ConnectivityManager.TYPE_MOBILE) {
					// Reads the preferred APN row from the telephony provider; a null or empty
					// cursor skips the ctwap test and goes on to the extra info check.
					Cursor c = mContext.getContentResolver()
							.query(PREFERRED_APN_URI, null, null, null, null);
					if (c != null && c.getCount() > 0) {
						c.moveToFirst();
						String user = c.getString(c.getColumnIndex("user"));
						if (!TextUtils.isEmpty(user)) {
							LogUtil.i("AsyncHttpClient", "proxy：" + c.getString(c.getColumnIndex("proxy")));
							if (user.startsWith(CTWAP)) {
								LogUtil.i("netWork", "TELCOM wap");
								return TYPE_CT_WAP;
							}
						}
					}
					if (c != null) {
						c.close();
					}
					String netMode = networkInfo.getExtraInfo();
					if (netMode != null) {
						netMode = netMode.toLowerCase();
						if (netMode.equals(CMWAP) || netMode.equals(WAP_3G) || netMode.equals(UNIWAP)) {
							LogUtil.i(TAG, "=====================>MOBILE&UINCOM WAP");
							return TYPE_CM_CU_WAP;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return TYPE_OTHER_NET;
	}

	/**
	 * Sends a GET to the channel endpoint and tells the handler only whether the request
	 * completed.
	 */
	private class ActivesTask extends AsyncTask<Integer, Integer, Integer> {
		private Activity context;
		private ResponseHandler handler;
		private String channel;
		private String err;

		public ActivesTask(Activity context, String channel, ResponseHandler handler) {
			this.context = context;
			this.handler = handler;
			this.channel = channel;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			HttpURLConnection conn = null;
			InputStream is = null;
			ByteArrayOutputStream bos = null;
			// 1 means success and 0 failure; each catch sets 0 and picks the message that
			// onPostExecute passes to onFailed.
			int taskStatus = 1;
			try {
				URL url = null;
				// Types 4 and 5 send to a fixed IP address, with the service host name carried in
				// the X-Online-Host header; any other type, 6 included, uses the host in
				// ACTIVE_PATH directly.
				switch (params[0]) {
				case TYPE_CM_CU_WAP:
					url = new URL("http://10.0.0.172/service/channal.aspx?ch=" + channel);
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestProperty("X-Online-Host", "m.hotel.example");
					break;
				case TYPE_CT_WAP:
					url = new URL("http://10.0.0.200/service/channal.aspx?ch=" + channel);
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestProperty("X-Online-Host", "m.hotel.example");
					break;
				default:
					url = new URL(ACTIVE_PATH + channel);
					conn = (HttpURLConnection) url.openConnection();
					break;
				}
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestMethod("GET");
				conn.setUseCaches(false);
				conn.setInstanceFollowRedirects(true);
				// 设置超时
				conn.setConnectTimeout(DEFAULT_SOCKET_TIMEOUT);
				conn.setReadTimeout(DEFAULT_SOCKET_TIMEOUT * 3 / 4);
				// 配置请求Content-Type
				conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
				// Keep-Alive is requested only on releases newer than ECLAIR_MR1.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
					conn.setRequestProperty("Connection", "Keep-Alive");
				}
				conn.setRequestProperty("Charset", "UTF-8");
				conn.connect();
				// 获得响应输入流对象
				is = conn.getInputStream();
				bos = new ByteArrayOutputStream();
				// Reads one byte at a time and reuses params[0] to hold it, since the switch no
				// longer needs that value; -1 marks the end of the stream.
				while ((params[0] = is.read()) != -1) {
					bos.write(params[0]);
				}
				byte[] data = bos.toByteArray();
				String result = new String(data);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				err = context.getResources().getString(R.string.error_url);
				taskStatus = 0;
			} catch (ProtocolException e) {
				e.printStackTrace();
				err = context.getResources().getString(R.string.error_url);
				taskStatus = 0;
			} catch (IOException e) {
				e.printStackTrace();
				err = context.getResources().getString(R.string.error_connection);
				taskStatus = 0;
			} catch (Exception e) {
				e.printStackTrace();
				err = context.getResources().getString(R.string.error_parse_data);
				taskStatus = 0;
			} finally {
				// Runs on every exit path: it closes the buffer and the stream, then drops the
				// connection.
				try {
					if (bos != null) {
						bos.close();
						bos = null;
					}
					if (is != null) {
						is.close();
						is = null;
					}
					conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return taskStatus;
		}

		@Override
		protected void onPostExecute(Integer taskStatus) {
			super.onPostExecute(taskStatus);
			if (taskStatus.intValue() == 0)
				handler.onFailed(err);
			else {
				handler.onSuccess();
			}
		}
	}

	/**
	 * POSTs the request string, reads and parses the reply, and caches it when the request allows.
	 * It then reports success, failure or cancellation to the handler.
	 */
	private class DataTransportTask extends AsyncTask<Integer, Integer, BusinessResponseBean> {
		private Activity context;
		private BusinessRequestBean request;
		private ResponseHandler handler;
		private String err;
		/**
		 * Set by cancelTask and polled by doInBackground between steps; when the response is null,
		 * onPostExecute uses it to tell a cancel from a failure.
		 */
		private boolean isCancelled = false;

		public DataTransportTask(Activity context, BusinessRequestBean request, ResponseHandler handler) {
			this.context = context;
			this.request = request;
			this.handler = handler;
			// Default message. It stays in place when no catch replaces it, for example when
			// parsing returns null.
			this.err = context.getResources().getString(R.string.get_data_failed);
		}

		@Override
		protected BusinessResponseBean doInBackground(Integer... params) {
			BusinessResponseBean response = null;
			HttpURLConnection conn = null;
			InputStream is = null;
			ByteArrayOutputStream bos = null;
			try {
				URL url = null;
				// Same address choice as the GET task: types 4 and 5 use a fixed IP address plus
				// the X-Online-Host header, and everything else uses URL_PATH.
				switch (params[0]) {
				case TYPE_CM_CU_WAP:
					url = new URL("http://10.0.0.172/service/Receive.aspx");
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestProperty("X-Online-Host", "m.hotel.example");
					break;
				case TYPE_CT_WAP:
					url = new URL("http://10.0.0.200/service/Receive.aspx");
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestProperty("X-Online-Host", "m.hotel.example");
					break;
				default:
					url = new URL(URL_PATH);
					conn = (HttpURLConnection) url.openConnection();
					break;
				}
				conn.setDoOutput(true);
				conn.setDoInput(true);
				// 设置请求方式为POST
				conn.setRequestMethod("POST");
				// POST请求不能使用缓存
				conn.setUseCaches(false);
				conn.setInstanceFollowRedirects(true);
				// 设置超时
				conn.setConnectTimeout(DEFAULT_SOCKET_TIMEOUT);
				conn.setReadTimeout(DEFAULT_SOCKET_TIMEOUT * 3 / 4);
				// 配置请求Content-Type
				conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
					conn.setRequestProperty("Connection", "Keep-Alive");
				}
				conn.setRequestProperty("Charset", "UTF-8");
				conn.connect();
				String requestStr = request.getRequestByString();
				if (request != null) {
					// 得到输出流
					OutputStream os = conn.getOutputStream();
					OutputStreamWriter osw = new OutputStreamWriter(os);
					BufferedWriter writer = new BufferedWriter(osw);
					// Returning here still runs the finally block, so the streams close and the
					// connection drops.
					if (isCancelled)
						return null;
					writer.write(requestStr);
					writer.flush();
					os.close();
					osw.close();
					writer.close();
				}
				is = conn.getInputStream();
				bos = new ByteArrayOutputStream();
				// The cancel flag is checked before each byte is stored, so a cancel ends the loop
				// at its next pass.
				while ((params[0] = is.read()) != -1) {
					if (isCancelled) {
						return null;
					}
					bos.write(params[0]);
				}
				byte[] data = bos.toByteArray();
				String result = new String(data);
				Log.e(TAG, ": RESULT--->" + result);
				// The reply is parsed only when the task was not cancelled. The raw bytes and the
				// parsed bean go to the cache together, and only for a cacheable request with a
				// non-null result.
				if (!isCancelled) {
					response = parseHandler.parseDocment(result);
					if (request.isCacheable()) {
						if ((data != null) && (response != null)) {
							cacheManager.putBeanToCache(request, data, response);
						}
					}
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				err = context.getResources().getString(R.string.error_url);
				response = null;
			} catch (ProtocolException e) {
				e.printStackTrace();
				err = context.getResources().getString(R.string.error_url);
				response = null;
			} catch (IOException e) {
				e.printStackTrace();
				err = context.getResources().getString(R.string.error_connection);
				response = null;
			} catch (ResponseFailedException e) {
				e.printStackTrace();
				if (e.getMessage().equals("0")) {
					err = context.getResources().getString(R.string.get_data_failed);
				} else {
					err = e.getMessage();
				}
				response = null;
			} catch (Exception e) {
				e.printStackTrace();
				err = context.getResources().getString(R.string.error_parse_data);
				response = null;
			} finally {
				try {
					if (bos != null) {
						bos.close();
						bos = null;
					}
					if (is != null) {
						is.close();
						is = null;
					}
					conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return response;
		}

		/**
		 * cancel(true) asks AsyncTask to interrupt the worker thread. The flag makes the write
		 * step and the read loop return at their next check.
		 */
		public void cancelTask() {
			cancel(true);
			isCancelled = true;
			Log.e("cancel", "cancelTask()");
		}

		@Override
		protected void onPostExecute(BusinessResponseBean response) {
			super.onPostExecute(response);
			if (response == null) {
				if (isCancelled) {
					handler.onCanceled();
				} else {
					handler.onFailed(err);
				}
			} else {
				// Every non-null response is passed to putBeantoCache before onSuccess, whatever
				// isCacheable returns.
				cacheManager.putBeantoCache(response);
				handler.onSuccess();
			}
		}
	}

	/**
	 * Holder class: the instance is created when Singleton is first touched, and only getInstance
	 * touches it.
	 */
	private static final class Singleton {
		public static final AsyncHttpClient instance = new AsyncHttpClient();
	}

}
