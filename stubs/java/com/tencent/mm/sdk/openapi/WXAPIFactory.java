// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory) and the WeChat app behind
// it. Billing: a pay request is answered unpaid (errCode -2) unless a test sets the system
// property wechat.paid=true. The answer goes, as WeChat sends it, to the app's
// .wxapi.WXPayEntryActivity, whose handleIntent hands it to onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final int PAY_SUPPORTED_API = 0x22000001;
    private static final int COMMAND_PAY_BY_WX = 5;
    private static final String TYPE = "_wxapi_command_type";
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String OPEN_ID = "_wxapi_baseresp_openId";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        final String[] registered = {appId};
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                registered[0] = id;
                // True for any non-empty id; the SDK also returns false when WeChat is not
                // installed.
                return !TextUtils.isEmpty(id);
            }

            @Override
            public int getWXAppSupportAPI() {
                // A fixed value even with no WeChat app present; the SDK reads the installed
                // WeChat's supported level and gives 0 without one.
                return PAY_SUPPORTED_API;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq) || TextUtils.isEmpty(registered[0])) {
                    return false;
                }
                PayReq pay = (PayReq) req;
                if (TextUtils.isEmpty(pay.appId) || TextUtils.isEmpty(pay.partnerId)
                        || TextUtils.isEmpty(pay.prepayId) || TextUtils.isEmpty(pay.nonceStr)
                        || TextUtils.isEmpty(pay.timeStamp) || TextUtils.isEmpty(pay.packageValue)
                        || TextUtils.isEmpty(pay.sign)) {
                    return false;
                }
                String entry = entryActivity(context);
                if (entry == null) {
                    Log.w("WXAPI", "no .wxapi.WXPayEntryActivity in " + context.getPackageName());
                    return true;
                }
                Intent answer = new Intent().setClassName(context, entry)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(TYPE, COMMAND_PAY_BY_WX)
                        .putExtra(ERR_CODE, Boolean.getBoolean("wechat.paid") ? 0 : -2)
                        .putExtra(OPEN_ID, pay.openId);
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(TYPE)) {
                    return false;
                }
                // Every answer reaches onResp as a plain BaseResp; the SDK builds a PayResp for
                // pay answers and passes requests to onReq.
                BaseResp resp = new BaseResp(intent.getIntExtra(TYPE, 0));
                resp.errCode = intent.getIntExtra(ERR_CODE, -1);
                resp.openId = intent.getStringExtra(OPEN_ID);
                handler.onResp(resp);
                return true;
            }
        };
    }

    private static String entryActivity(Context context) {
        try {
            ActivityInfo[] activities = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo a : activities == null ? new ActivityInfo[0] : activities) {
                if (a.name.endsWith(".wxapi.WXPayEntryActivity")) {
                    return a.name;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("WXAPI", e);
        }
        return null;
    }
}
