/*
 * A singleton that reads a Base64 "info" extra from the host Activity's intent and checks that its
 * app_id matches the manifest's "BRegionAPPID" meta-data. It also collects the bundle id,
 * authentication code and package signature, then posts them with the secret key and client
 * version to the server's token path. Callers use getInstance, then init, then
 * registerAccessStateListener (which parses the intent through initData), then connect. The fields
 * set by init and initData are the shared state that httpClient later sends. Outcomes reach the
 * single registered AccessStateListener, while backToBUP stands apart as a static helper.
 */
package com.velmero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.velmero.network.HttpTask;
import com.velmero.network.HttpUtils;
import com.velmero.utils.AnalysisUtils;
import com.velmero.utils.SignatureUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业平台sdk，请先init，在配置相关参数
 *
 */
public class BRegionSDKManager {
    /**
     * Codes passed to onError: ERROR_INIT for validation failures, ERROR_FAIL for network
     * failures, ERROR_CATCH for undecodable intent data or response JSON.
     */
    private static final int ERROR_INIT = -1;// 初始化错误
    private static final int ERROR_FAIL = -2;
    private static final int ERROR_CATCH = -3;
    private String TAG = BRegionSDKManager.class.getSimpleName();

    /**
     * Static, so getAppId returns whatever the last parsed intent carried, for any caller of the
     * class.
     */
    private static String app_id;//该应用的appid

    private Activity ctx;
    private String client_version;//版本号
    private String package_name;//包名
    private String secret_key;//密钥
    private String signature;//签名
    private String authenticationCode;//认证码
    private String server_ip;//服务器ip
    private String PLATFORM = "/bomp/auth/get_access_token";

    static BRegionSDKManager manager;

    private Map<String, Object> map;

    /**
     * Never cleared, so keys from earlier parses and responses stay; it is handed as-is to
     * onComplete.
     */
    private HashMap<String, Object> result = new HashMap<>();
    /**
     * 获得实例对象 单例模式
     *
     * @return SDKmanager
     */
    public static BRegionSDKManager getInstance() {
        // Created on first call and reused for every later call.
        if (manager == null) {
            manager = new BRegionSDKManager();
        }
        return manager;
    }

    /**
     * 初始化
     *
     * @param context   上下文
     * @param server_ip 服务器ip
     * @param secretKy  密钥
     * @param v_number  版本号
     */
    public void init(Context context, String server_ip, String secretKy,String v_number) {
        // Every check throws before any field is assigned, so a rejected call leaves earlier
        // configuration in place.
        if (manager == null) {
            throw new IllegalStateException("出错了，请调用UMSDKManager.getInstance().init(Context)方法！");
        } else if (context == null) {
            throw new IllegalArgumentException("出错了，参数Context不能为空！");
        } else if (TextUtils.isEmpty(server_ip)) {
            throw new IllegalArgumentException("出错了，参数http不能为空！");
        } else if (secretKy== null) {
            throw new IllegalArgumentException("出错了，参数secretKy不能为空！");
        } else if(TextUtils.isEmpty(v_number)){
            throw new IllegalArgumentException("出错了，客户端版本不能为空！");
        }else if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("出错了，参数类型必须是Activity的Context！");
        }
        this.client_version=v_number;
        ctx = (Activity) context;
        this.secret_key = secretKy;
        this.server_ip = server_ip;
    }

    /**
     * Public way to parse a given intent; registerAccessStateListener does the same with the
     * Activity's own intent.
     */
    public void setData(Intent intent) {
        initData(intent);
    }

    /**
     * Needs init first for ctx. Each failed check reports through setError and returns, but fields
     * already assigned before the failure keep their new values.
     */
    void initData(Intent intent) {
        // 获取传递过来的数据
        String info = intent.getStringExtra("info");
        if (info == null) {
            setError(-1, "非法进入");
            return;
        }
        try {
            // Any failure in decoding, parsing or the cast is folded into a null map and reported
            // as ERROR_CATCH.
            map = (Map<String, Object>) AnalysisUtils.getValue(new String(Base64.decode(info, 0)));
        } catch (Exception e) {
            map = null;
        }
        if (map == null) {
            setError(ERROR_CATCH, "数据解析错误");
            return;
        }
        // Copies every decoded field, then drops the three credential keys so they are not echoed
        // back in onComplete.
        result.putAll(map);
        result.remove("authentication_code");
        result.remove("app_id");
        result.remove("bundle_id");
        // 取得包名
        package_name = (String) map.get("bundle_id");
        // 取得认证码
        authenticationCode = (String) map.get("authentication_code");
        //取得appid
        app_id = (String) map.get("app_id");
        //读取本地的appid
        String p_name=ctx.getPackageName();
        // Starts empty, so missing meta-data or a missing key falls through to the local-appid
        // error below.
        String localAppid="";
        try {
            //拿到当前App的信息
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(p_name, PackageManager.GET_META_DATA);
            //得到子Key
            if (appInfo.metaData != null) {
                localAppid = appInfo.metaData.getString("BRegionAPPID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Does not return here, so the listener then also receives the empty local appid
            // error.
            setError(ERROR_INIT, "操作非法,读取本地appid非法！");
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(package_name)) {
            setError(ERROR_INIT, "操作非法,应用包名不正确！");
            return;
        }
        if (TextUtils.isEmpty(localAppid)) {
            setError(ERROR_INIT, "操作非法,本地appid不正确！");
            return;
        }
        if (TextUtils.isEmpty(app_id)) {
            setError(ERROR_INIT, "操作非法,应用appid不正确！");
            return;
        }
        // Both values are already known non-empty here, so only a real mismatch fails.
        if (!TextUtils.equals(localAppid,app_id)) {
            setError(ERROR_INIT, "操作非法,appid验证失败！");
            return;
        }
        if (TextUtils.isEmpty(authenticationCode)) {
            setError(ERROR_INIT, "操作非法,认证代码有误！");
            return;
        }
            /* 获取签名信息 */
        signature = SignatureUtils.parseSignature(ctx, package_name);
        if (!TextUtils.isEmpty(signature)) {
            if (!signature.equals("signature")) {
                try {
                    signature = URLEncoder.encode(signature, "utf-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
        }

        if (!PLATFORM.contains(server_ip)) {
            PLATFORM = server_ip + PLATFORM;
        }
    }

    /**
     * Errors are dropped when no listener is registered.
     */
    void setError(int error_code, String error_msg) {
        if (mAccessStateListener != null) {
            mAccessStateListener.onError(error_code, error_msg);
        }
    }

    /**
     * Sends whatever init and initData last stored; it does not check whether the last parse
     * succeeded.
     */
    void httpClient() {
        int errorCode = clientCheck();
        // A nonzero value from clientCheck stops the request before anything is built.
        if (errorCode != 0) {//客户端检测
            return;
        }
            /* 数据包-格式 */
        HashMap<String, String> formatData = new HashMap<String, String>();
        formatData.put("code", authenticationCode);
        formatData.put("app_id", app_id);
        formatData.put("secret_key", secret_key);
        formatData.put("client_type", "Android");
        formatData.put("bundle_id", package_name);
        formatData.put("client_version", client_version);
        formatData.put("signature", signature);

            /* 数据包-其他信息 */
        HashMap<String, String> otherData = new HashMap<String, String>();

        // otherData is empty, so only formatData goes into the POST.
        HttpUtils.RequestData data = HttpUtils.simplePostData(PLATFORM, formatData, otherData);
        new HttpTask(new HttpTask.TaskResultListener() {

            // The listener is checked at callback time because it may have been unregistered while
            // the request ran.
            @Override
            public void result(HttpUtils.ResposneBundle bundle) {
                // 服务器发来的数据
                if (mAccessStateListener == null) {
                    return;
                }
                String content = bundle.getContent();
                try {
                    JSONObject json = new JSONObject(content);
                    int ret = json.getInt("ret");

                    String msg = "";
                    if (json.has("msg")) {
                        msg = json.getString("msg");
                    }
                    String accessToken = null;
                    if (json.has("access_token")) {
                        accessToken = json.getString("access_token");
                    }
                    // A non-empty access_token means success. For example,
                    // {"ret":0,"access_token":"t"} gives onComplete with ret 0 and msg "", while
                    // {"ret":5,"msg":"m"} gives onError(5,"m"). A missing "ret" throws and becomes
                    // ERROR_CATCH.
                    if (TextUtils.isEmpty(accessToken)) {
                        mAccessStateListener.onError(ret, msg);
                    } else {
                        result.put("ret", ret);
                        result.put("msg", msg);
                        result.put("access_token", accessToken);
                        mAccessStateListener.onComplete(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mAccessStateListener.onError(ERROR_CATCH, "数据解析错误");
                }
            }

            @Override
            public void failed(String result) {
                //服务器出错
                if (mAccessStateListener == null) {
                    return;
                }
                // This failure path is posted to the UI thread, whereas result calls the listener
                // directly on whichever thread HttpTask delivers on.
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAccessStateListener.onError(ERROR_FAIL, "网络错误！");
                    }
                });
            }

        }).execute(data);

    }

    /**
     * 与服务器连接之前 客户端可以加一层检测
     */
    private int clientCheck() {
        // Returning 0 lets httpClient proceed.
        return 0;
    }

    /**
     * 添加自己的ssl证书
     */
    private void initCustomizedSSLSocketFactory() {
    }

    private SSLSocketFactory factory;

    public SSLSocketFactory getCustomizedSSLSocketFactory() {
        if (factory == null)// init
        {
            initCustomizedSSLSocketFactory();
        }
        return null;
    }

    public interface AccessStateListener {
        void onComplete(HashMap result);

        void onError(int error_code, String error_msg);
    }

    /**
     * One listener at a time; registering replaces it and unRegister clears it.
     */
    AccessStateListener mAccessStateListener;

    public String getAppId(){
        return app_id;
    }
    /**
     * sdk功能开始
     *
     * @param mStateListener
     */
    public void registerAccessStateListener(AccessStateListener mStateListener) {
        // A non-null listener immediately triggers parsing of the Activity's intent, so validation
        // errors reach it during this call; init must come first. Passing null only clears the
        // listener.
        mAccessStateListener = mStateListener;
        if (mAccessStateListener != null) {
            Intent intent = ctx.getIntent();
            if (intent == null) {
                return;
            }
            initData(intent);
        }

    }

    /**
     * 开始链接服务器
     */
    public void connect() {
        // Does nothing unless a listener is registered.
        if (mAccessStateListener != null)//防止意外
            httpClient();
    }

    public void unRegisterAccessStateListener() {

        mAccessStateListener = null;
    }

    /**
     * 跳转到主界面
     * @param ctx
     */
    public static void backToBUP(Context ctx) {
        try {//跳转到主界面
            // Starts the activity only when one resolves this ACTION_VIEW URI; any exception is
            // printed and swallowed.
            Uri uri = Uri.parse("region://main.app");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            if (intent.resolveActivity(ctx.getPackageManager()) != null) {
                ctx.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
