/*
 * Base fragment that keeps session values in static fields, runs DataTask jobs on an AsyncTask,
 * and calls a server web-cache API. After the view is created, it reloads JSESSIONID, CHNL_CODE
 * and CODE_TYPE from AppCache, so all fragments share the last stored values. prepareData follows
 * the same cancel-then-start flow as the activity base. DoinWebCache maps an op code to write,
 * read or delete helpers. Each helper builds a WebCacheRequest, turns it into REST parameters and
 * posts it to ApiUrls.WEBCACHE. The write and read helpers store their results in AppCache under
 * "json_str1".
 */
package com.zenronix.gx.base;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenronix.gx.fragment.js.JsInvokeAndroid;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.JsonToBeanUtils;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.WebCacheRequest;
import com.zenronix.gx.uss.response.WebCacheResponse;
import com.zenronix.gx.utils.AppCache;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestAndroidClient;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {
	// fragment中，Activity要为整个fragment所用，activity需要保存起来
	private Activity activity;
	protected RestAndroidClient client = RestAndroidClient.getAndroidClientByAppKey("YOUR_APP_KEY");
	private static final int EXE_SUCCESS = 0;
	private static final int EXE_FAIL = 1;
	protected AppCache appCache;
	/**
	 * Static, so it is shared by all fragment instances. It stays null until a session id has been
	 * read from the cache.
	 */
	public static String JSESSIONID;
	public static String CHNL_CODE = "";
	public static String CODE_TYPE = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// getActivity already returns the attached activity here, because super.onAttach has run.
		appCache = AppCache.get(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			// A key missing from the cache keeps the current static value; for example, an empty
			// CHNL_CODE stays empty. An IOException on one key stops the remaining reads.
			JSESSIONID = readCache("jsessionid", JSESSIONID);
			CHNL_CODE = readCache("chnl_code", CHNL_CODE);
			CODE_TYPE = readCache("codeleixing", CODE_TYPE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the cached entry as a string and closes the stream even if the conversion throws.
	 * Returns current when the key has no entry.
	 */
	private String readCache(String key, String current) throws IOException {
		InputStream in = appCache.get(key);
		if (in == null) {
			return current;
		}
		try {
			return StringUtils.inputStream2String(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Lets the page's JavaScript call jsAndroid through the global name android_intf.
	 */
	public void setJSInterace(WebView wv, JsInvokeAndroid jsAndroid) {
		wv.addJavascriptInterface(jsAndroid, "android_intf");
	}

	/**
	 * 下载数据
	 */
	private DataTask dataTask;

	protected void prepareData(DataTask dataTask) {
		this.dataTask = dataTask;
		// Same flow as the activity base: the DataTask is stored first, then a running task is
		// cancelled and a new one started.
		if (null != uTask) {
			if (uTask.getStatus() == AsyncTask.Status.RUNNING) {
				uTask.cancel(true); // 如果Task还在运行，则先取消它
			}
		}
		uTask = new updateTask();
		uTask.execute();// 执行异步下载数据
	}

	public interface DataTask {
		/**
		 * 执行下载数据前，一般提示正在执行
		 */
		void onPreExecute();

		/**
		 * 异步执行获取数据的过程
		 */
		boolean doInBackground();

		/**
		 * 展现数据
		 */
		void showData();

		/**
		 * 展现错误信息
		 */
		void showErr();
	}

	private updateTask uTask;

	private class updateTask extends AsyncTask<String, String, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dataTask.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			boolean r = dataTask.doInBackground();
			if (r) {
				return EXE_SUCCESS;
			}
			return EXE_FAIL;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}

	}

	/*********************************************************************
	 **函数功能:根据opType判断对应的操作(1：覆盖写WebCache，2：读WebCache，3：删除WebCache)
	 **********************************************************************/
	public Object DoinWebCache(String opType, String jsessionid, String keyId, String jasonStr) {
		// Example: opType "2" reads. Any other code, or a read that throws, returns null. A null
		// opType throws a NullPointerException.
		if (opType.equals("1")) {
			return WriWebCache(opType, jsessionid, keyId, jasonStr);
		} else if (opType.equals("2")) {
			try {
				return ReadWebCache(opType, jsessionid, keyId);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (opType.equals("3")) {
			return DeleWebCache(opType, jsessionid, keyId);
		}
		return null;
	}

	/*********************************************************************
	 **函数功能:覆盖写WebCache
	 **********************************************************************/
	public boolean WriWebCache(String opType, String jsessionid, String keyId, String jasonStr) {
		WebCacheRequest wcq = new WebCacheRequest();
		wcq.setJsessionid(jsessionid);
		wcq.setOp_type(opType);
		wcq.setKey_id(keyId);
		wcq.setJson_str(jasonStr);
		/**
		 * 调用webCache接口，传递相关参数
		 */
		RestParameters param = ObjectToRestParamUtils.transWebCacheToParam(wcq);
		// The method returns false right after apiPost returns, not from the server's reply. The
		// reply only updates the cache in onComplete.
		client.apiPost(ApiUrls.WEBCACHE, param, new RestApiListener() {
			@Override
			public void onComplete(JSONObject response, JSONObject exts) {
				WebCacheResponse wcqi = JsonToBeanUtils.parseToWebCacheToResponse(response);
				String keyId = wcqi.getKey_id();
				String json_str = wcqi.getJson_str();
				// Uses the same cache key as ReadWebCache, so a write and a read overwrite each
				// other's stored value.
				appCache.put("json_str1", json_str);
			}

			@Override
			public void onError(ApiError error) {

			}

			@Override
			public void onException(Exception exception) {

			}
		}, false);
		return false;
	}

	/*********************************************************************
	 **函数功能:读WebCache
	 * @throws IOException
	 * @throws FileNotFoundException
	 **********************************************************************/
	public String ReadWebCache(String opType, String jsessionid, String keyId) throws FileNotFoundException, IOException {
		WebCacheRequest wcq = new WebCacheRequest();
		wcq.setJsessionid(jsessionid);
		wcq.setOp_type(opType);
		wcq.setKey_id(keyId);
		/**
		 * 调用webCache接口，传递相关参数
		 */
		RestParameters param = ObjectToRestParamUtils.transWebCacheToParam(wcq);
		client.apiPost(ApiUrls.WEBCACHE, param, new RestApiListener() {

			@Override
			public void onComplete(JSONObject response, JSONObject exts) {
				JSONObject jsonObject = response.optJSONObject("mem_info");
				if (jsonObject != null) {
					// Only the mem_info object is kept. A response without it leaves the previous
					// json_str1 entry in place.
					appCache.put("json_str1", jsonObject.toString());
				}
			}

			@Override
			public void onError(ApiError error) {

			}

			@Override
			public void onException(Exception exception) {

			}
		}, false);
		// Read right after apiPost returns. The value reflects this request only if onComplete has
		// already run; otherwise it is whatever json_str1 held before.
		return StringUtils.inputStream2String(appCache.get("json_str1"));
	}

	/*********************************************************************
	 **函数功能:删除WebCache
	 **********************************************************************/
	public boolean DeleWebCache(String opType, String jsessionid, String keyId) {
		WebCacheRequest wcq = new WebCacheRequest();
		wcq.setJsessionid(jsessionid);
		wcq.setOp_type(opType);
		wcq.setKey_id(keyId);
		/**
		 * 调用webCache接口，传递相关参数
		 */
		RestParameters param = ObjectToRestParamUtils.transWebCacheToParam(wcq);
		client.apiPost(ApiUrls.WEBCACHE, param, new RestApiListener() {
			@Override
			public void onComplete(JSONObject response, JSONObject exts) {
				// The parsed response is discarded, and the method returns false without waiting
				// for it.
				JsonToBeanUtils.parseToWebCacheToResponse(response);
			}

			@Override
			public void onError(ApiError error) {

			}

			@Override
			public void onException(Exception exception) {

			}
		}, true);
		return false;
	}

}
