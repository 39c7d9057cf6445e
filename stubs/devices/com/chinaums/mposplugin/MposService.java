// Stand-in for the card-payment plug-in app com.chinaums.mposplugin (its bound service
// com.chinaums.mpos.service.MposService and the card reader behind it). Billing: every payment
// answers unpaid unless a test sets paid.
package com.chinaums.mposplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.chinaums.mpos.service.IUmsMposResultListener;
import com.chinaums.mpos.service.IUmsMposService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MposService extends Service {
    public static final String PACKAGE = "com.chinaums.mposplugin";
    public static final String SERVICE = "com.chinaums.mpos.service.MposService";

    /** Only tests set this: the next payments are answered as paid by card. */
    public static boolean paid;
    /** The pay requests received, in order. */
    public static final List<Bundle> requests = new ArrayList<>();

    /** Installs the plug-in app in versionName and makes its service bindable, as the real install would. */
    public static void install(Application app, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionName = versionName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName name = new ComponentName(PACKAGE, SERVICE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(name), name, new MposService().onBind(null));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IUmsMposService.Stub() {
            // The plug-in runs in its own process: callers reach it through the Proxy.
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            public void pay(Bundle args, IUmsMposResultListener listener) throws RemoteException {
                requests.add(args);
                listener.umsServiceResult(answer(args));
            }
        };
    }

    static Bundle answer(Bundle args) {
        Bundle result = new Bundle();
        result.putString("orderId", args.getString("merOrderId"));
        result.putString("billsMID", args.getString("billsMID"));
        result.putString("billsTID", args.getString("billsTID"));
        result.putString("Amount", args.getString("amount"));
        if (!paid) {
            result.putString("resultStatus", "fail");
            result.putString("resultInfo", "交易未完成");
            result.putString("payStatus", "fail");
            return result;
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        result.putString("resultStatus", "success");
        result.putString("resultInfo", "success");
        result.putString("payStatus", "success");
        result.putString("signatureStatus", "success");
        result.putString("printStatus", "success");
        result.putString("respCode", "00");
        result.putString("issNo", "01020000");
        result.putString("fullPAccount", "6222020000000000000");
        result.putString("batchNo", "000001");
        result.putString("refId", String.valueOf(System.currentTimeMillis()).substring(1));
        result.putString("dealDate", now);
        result.putString("authNo", "");
        result.putString("liqDate", now.substring(5, 10).replace("-", ""));
        return result;
    }
}
