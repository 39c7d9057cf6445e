/*
 * Base activity that hides the title bar and the soft keyboard, opens the AppCache for this
 * context, and runs a caller's DataTask on an AsyncTask. prepareData stores the DataTask, cancels
 * a task that is still running, and starts a new one. The task calls the DataTask's onPreExecute
 * on the UI thread and its doInBackground on a worker thread, mapping the boolean result to
 * EXE_SUCCESS or EXE_FAIL.
 */
package com.zenronix.gx.base;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.zenronix.gx.utils.AppCache;
import com.zenronix.rest.RestAndroidClient;

public class BaseActivity extends FragmentActivity {
	protected RestAndroidClient client = RestAndroidClient.getAndroidClientByAppKey("YOUR_APP_KEY");
	private static final int EXE_SUCCESS = 0;
	private static final int EXE_FAIL = 1;
	protected AppCache appCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this runs first in
		// onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉程序标头
		// 设置输入法不自动弹出
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		appCache = AppCache.get(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 下载数据
	 */
	private DataTask dataTask;

	protected void prepareData(DataTask dataTask) {
		this.dataTask = dataTask;
		// The dataTask field is replaced before the old task is cancelled. The task class reads
		// dataTask when each callback runs, not when the task is created. cancel(true) may
		// interrupt the worker thread.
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

}
