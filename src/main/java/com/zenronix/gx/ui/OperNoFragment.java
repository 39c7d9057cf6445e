/*
 * Loads the uniform operator numbers bound to the cached phone number and lets the user pick one.
 * onCreate starts a worker thread that posts a request carrying the phone number. The listener
 * callback turns the reply into rows and stores a Runnable in runnableUi, which setData then posts
 * to the handler. That Runnable fills the list with views that onCreateView looked up. Tapping a
 * row caches its operator number and sends a message that swaps the login fragment into the
 * container.
 */
package com.zenronix.gx.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenronix.gx.adapter.ZigongAdapter;
import com.zenronix.gx.base.BaseFragment;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.JsonToBeanUtils;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.uss.response.OperZiGInfoResponse;
import com.zenronix.gx.utils.MResource;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OperNoFragment extends BaseFragment implements View.OnClickListener {
    private ImageView loadtupian24;
    private TextView  textview;
    private View      view;

    private static String            TAG                 = "android-client-GonghaoActivity";
    private String                   password;
    private String                   oper_no;
    private ListView                 lv;
    private LinearLayout  ll_jiazaizhong4;
    /**
     * Rows shown in the list, replaced on each request; setItemClick indexes it by the clicked
     * position, so it must be the same list the adapter was given.
     */
    private List<OperZiGInfoResponse> list;
    private ZigongAdapter            adapter;
    /**
     * Holds the UI work chosen by whichever listener callback fired; setData posts it to the
     * handler.
     */
    private Runnable runnableUi;
    protected String ZiGongErrorInfo="网络繁忙，获取数据失败";
    private String busi="";
    protected String loginErrorInfo="登录失败.请检查用户名密码";
    private boolean loginResult;
    private String content;
    private String jsessionid;
    private String phoneNum;
    protected static final int MSG_POP_SHOW = 1;
    protected static final int MSG_POP_DIS = 2;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * Uses the looper of the thread that builds the fragment. On MSG_POP_SHOW it replaces the
     * child container fl_xuangonghao with a new DengluFragment; other message codes are ignored,
     * so MSG_POP_DIS has no effect here.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_POP_SHOW) {
                getChildFragmentManager().beginTransaction().replace(MResource.getIdByName(getActivity(),"id","fl_xuangonghao"),new DengluFragment()).commit();
            }

        };

    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the private "USERINFO" preferences and keeps an editor for them.
        sp = getActivity().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        editor = sp.edit();
        busi="gx";

        try {
            // The cached phone number is read back as a string; the value "1" marks an account
            // with no bound phone, so no request is made and a toast is shown instead.
            phoneNum = (String)StringUtils.inputStream2String(appCache.get("phoneNumber"));
            if (!"1".equals(phoneNum)) {
                new Thread(getGonghaoTask).start();
            } else{
                Toast.makeText(getActivity(),"账号未绑定手机号",Toast.LENGTH_LONG).show();
            }
            // Set after either branch, but skipped if reading the cache throws.
            appCache.put("wocf_version","Y");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Layout and view ids are looked up by name through MResource rather than by generated
        // constants.
        view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "zenronix_xuangonghao"), container,
                false);
        lv = (ListView) view.findViewById(MResource.getIdByName(getActivity(), "id", "listView1"));
        textview = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "textView1"));
        textview.setText("请选择一个统一工号");
        ll_jiazaizhong4 = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(), "id", "ll_jiazaizhong4"));
        loadtupian24 = (ImageView)view.findViewById(MResource.getIdByName(getActivity(), "id", "loadtupian24"));
        // The loading panel starts visible with its spinner running; the callback Runnables hide
        // it once the request ends.
        ll_jiazaizhong4.setVisibility(View.VISIBLE);
        stratAnim();
        return view;
    }

    /**
     * Keeps the network request off the thread that created the fragment; onCreate runs it on a
     * new Thread.
     */
    Runnable getGonghaoTask = new Runnable() {

        @Override
        public void run() {
            setInfoRequest();
        }
    };

    private void setInfoRequest() {
        CommonRequest request = new CommonRequest();
        try {
            // Only the device number is set on the request; if setting it throws, the request is
            // still sent without it.
            request.setOper_device_number(phoneNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setData(request);
    }

    public void setData(CommonRequest request){
        // Resets the rows before each call; onError and onComplete replace the list again, while
        // onException leaves it empty.
        list = new ArrayList<>();
        RestParameters parameters = ObjectToRestParamUtils.getGhRestParameters(request);
        client.apiPost(ApiUrls.queryUniformInfoOperByUniformOper,
                parameters, new RestApiListener() {

            @Override
            public void onException(final Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()), e);
                runnableUi =  new Runnable(){
                    @Override
                    public void run() {
                        ll_jiazaizhong4.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), ZiGongErrorInfo, Toast.LENGTH_LONG).show();
                    }
                };
            }

            @Override
            public void onError(ApiError error) {
                // On an API error, the fallback rows from noOperNo are shown, but their click
                // listener does nothing, so they cannot be picked.
                list = JsonToBeanUtils.noOperNo();
                adapter = new ZigongAdapter(getActivity());
                runnableUi =  new Runnable(){
                    @Override
                    public void run() {
                        adapter.setDatas(list);
                        lv.setAdapter(adapter);
                        ll_jiazaizhong4.setVisibility(View.GONE);
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            }
                        });
                    }
                };
            }

            @Override
            public void onComplete(final JSONObject jsonObject, final JSONObject headers) {
                // A successful reply is parsed into rows; only this branch wires item clicks to
                // setItemClick.
                list = JsonToBeanUtils.parseToOperGhInfoResponse(jsonObject);
                adapter = new ZigongAdapter(getActivity());
                runnableUi =  new Runnable(){

                    @Override
                    public void run() {
                        adapter.setDatas(list);
                        lv.setAdapter(adapter);
                        ll_jiazaizhong4.setVisibility(View.GONE);
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                setItemClick( arg0,  arg1,  arg2,  arg3);
                            }
                        });
                    }
                };
            }
        } ,false);
        // Posting hands the stored Runnable to the handler, so the views are touched on the
        // handler's thread rather than the worker thread.
        handler.post(runnableUi);
    }

    /**
     * arg2 is the clicked position and indexes list directly. The operator number is cached under
     * "et_yhm", then MSG_POP_SHOW goes through the handler so the fragment swap runs on its
     * thread.
     */
    public void setItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        ImageView iv = (ImageView)arg1.findViewById(MResource.getIdByName(getActivity(), "id", "im_radio"));
        String oper_no = list.get(arg2).getOper_no();
        appCache.put("et_yhm",oper_no);

        Message msg = Message.obtain();
        msg.what = MSG_POP_SHOW;
        handler.sendMessage(msg);
    }

    public void stratAnim(){//图片一直旋转的实现方法
        AnimationSet set =new AnimationSet(false);
        // Pivots of 0.5f relative to self spin the icon around its own centre.
        RotateAnimation anim1=new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        anim1.setDuration(200);
        // 500 repeats means 501 turns of 200 ms each, so the spin lasts 501 × 200 = 100200 ms,
        // about 100 seconds.
        anim1.setRepeatCount(500);
        // Keeps the last frame when the animation ends instead of snapping back.
        anim1.setFillAfter(true);
        set.addAnimation(anim1);
        loadtupian24.startAnimation(set);
    }

    @Override
    public void onClick(View v) {

    }
}
