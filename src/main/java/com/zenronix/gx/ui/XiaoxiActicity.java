/*
 * Loads the user's message list from the server and shows it in a ListView. prepareData builds a
 * DataTask: onPreExecute shows a loading panel with a spinning image. doInBackground then reads
 * the session id from appCache and calls loadData. loadData posts the request through client. Each
 * callback sends its view changes to the Handler made in setlayout. On success the parsed list is
 * bound to a MessageAdapter. On failure the panel is hidden and a message is shown or passed on.
 */
package com.zenronix.gx.ui;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zenronix.gx.adapter.MessageAdapter;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.JsonToBeanUtils;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.MessageRequest;
import com.zenronix.gx.uss.response.MessageResponse;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能介绍：信息
 *
 */
public class XiaoxiActicity extends BasicActivity {
    private static String TAG = "android-client-GonghaoActivity";
    private ListView lv_message;
    private ImageView iv_back;
    private Runnable runnableUi;
    private LinearLayout ll_jiazaizhong2;
    private ImageView loadtupian21;
    private Handler handler;
    private List<MessageResponse> list;
    private MessageAdapter adapter;
    /**
     * The default toast text. onError replaces it with the server's error content when that is not
     * blank, so a later exception toast shows the newer text.
     */
    protected String DingDanErrorInfo = "网络繁忙，获取数据失败";
    @Override
    protected void setlayout() {
        setContentView(R.layout.personinfo_message);
        // A Handler made with no arguments binds to the Looper of the thread that runs setlayout.
        // The request callbacks change views only through this Handler.
        handler = new Handler();
    }

    @Override
    protected void findView() {
        lv_message = (ListView) findViewById(R.id.lv_message);
        iv_back = (ImageView) findViewById(R.id.back);
        ll_jiazaizhong2 = (LinearLayout) findViewById(R.id.ll_jiazaizhong2);
        loadtupian21 = (ImageView) findViewById(R.id.loadtupian21);

    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XiaoxiActicity.this.finish();
            }
        });
    }

    @Override
    protected void prepareData() {
        DataTask task = new DataTask() {
            @Override
            public boolean doInBackground() {
                // 设置查询参数
                MessageRequest param = new MessageRequest();
                // 从缓存读取jsessionid
                try {
                    // If reading the cache fails, only a stack trace is printed. The request is
                    // then sent without a session id.
                    param.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // 处理业务
                loadData(param);
                // Returns false whatever the outcome. Results reach the screen through the
                // loadData callbacks, not through showData or showErr.
                return false;
            }

            @Override
            public void onPreExecute() {
                // Runs before the background work, so the loading panel and spinner are visible
                // while the request is pending.
                ll_jiazaizhong2.setVisibility(View.VISIBLE);
                stratAnim();
            }

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {

            }
        };
        prepareData(true, task);
    }

    public void loadData(MessageRequest param) {

        // Starts each load with an empty list, which the parsed response replaces in onComplete.
        list = new ArrayList<MessageResponse>();
        RestParameters params =ObjectToRestParamUtils.transOperMessageRestParameters(param);
        client.apiPost(ApiUrls.XIAOXICHAXUN,params, new RestApiListener() {
            @Override
            public void onException(Exception e) {
                Log.e(TAG, "message query failed", e);
                // Views may be changed only on the main thread, so the cleanup is posted. It hides
                // the panel, stops the spinner and shows the current DingDanErrorInfo.
                handler.post(new Runnable() {
                    public void run() {
                        ll_jiazaizhong2.setVisibility(View.GONE);
                        loadtupian21.clearAnimation();
                        Toast.makeText(XiaoxiActicity.this, DingDanErrorInfo, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onError(final ApiError error) {
                Log.i(TAG, error.toString());
                handler.post(new Runnable() {
                    public void run() {
                        // The server's error content goes to ClientExitApplication.needload on the
                        // main thread, and the loading panel is hidden.
                        ClientExitApplication.needload(XiaoxiActicity.this, error.getContent());
                        ll_jiazaizhong2.setVisibility(View.GONE);

                    };
                });
                // This assignment runs on the callback's own thread, outside the posted Runnable.
                if (!StringUtils.isBlank(error.getContent())) {
                    DingDanErrorInfo = error.getContent();
                }
            }
            @Override
            public void onComplete(JSONObject response, JSONObject extra) {
                // Parsing and creating the adapter happen in the callback. Binding the list to the
                // ListView is deferred into runnableUi, which must run on the Handler's thread.
                list = JsonToBeanUtils.parseToMessageResponse(response);
                adapter = new MessageAdapter(getApplicationContext());
                runnableUi = new Runnable() {
                    @Override
                    public void run() {
                        adapter.setDatas(list);
                        lv_message.setAdapter(adapter);
                        ll_jiazaizhong2.setVisibility(View.GONE);

                    }
                };

            }

        },false);
        // runnableUi is assigned only inside onComplete. The list therefore appears only if
        // onComplete has run by the time apiPost returns.
        handler.post(runnableUi);
    }


    public void stratAnim() {
        AnimationSet animationSet = new AnimationSet(false);
        // Turns 0 to 360 degrees around the centre of the image.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(200);
        // Each turn takes 200 ms, and 500 repeats give 501 turns, about 100 seconds. The exception
        // path stops it sooner with clearAnimation.
        rotateAnimation.setRepeatCount(500);
        rotateAnimation.setFillAfter(true);
        animationSet.addAnimation(rotateAnimation);
        loadtupian21.startAnimation(animationSet);

    }

}
