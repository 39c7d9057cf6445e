/*
 * Stand-in for the enterprise platform's app on the phone: installed with its signing certificate,
 * it opens a partner app's screen with the extra "info" (Base64 of a JSON object: the partner's app
 * id, its own package as bundle_id, a one-time code from the platform's auth server and the user's
 * fields), and its home screen is what region://main.app leads back to.
 */
package platformapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowPackageManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import platformauth.AuthServer;

public class PlatformApp {
    public static final String PACKAGE = "com.region.platform";
    public static final ComponentName HOME = new ComponentName(PACKAGE, PACKAGE + ".HomeActivity");
    private static final byte[] CERTIFICATE = "platform app signing certificate".getBytes(StandardCharsets.UTF_8);

    /** Installs the app with its certificate and its home screen for VIEW region://. */
    public static void install(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.signatures = new Signature[] {new Signature(CERTIFICATE)};
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        pm.addActivityIfNotPresent(HOME);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("region");
        pm.addIntentFilterForActivity(HOME, filter);
    }

    /** The certificate's fingerprint as the platform registers it for its partners: Base64 of its SHA-1. */
    public static String signature() throws NoSuchAlgorithmException {
        return Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(CERTIFICATE), Base64.NO_WRAP);
    }

    /** The intent the platform opens the partner's screen with when user picks appId: a fresh code from server. */
    public static Intent open(Context context, Class<? extends Activity> screen, AuthServer server, String appId,
            String user) throws JSONException {
        JSONObject info = new JSONObject().put("app_id", appId).put("bundle_id", PACKAGE)
                .put("authentication_code", server.issueCode(appId, user)).put("user_name", user);
        return new Intent(context, screen)
                .putExtra("info", Base64.encodeToString(info.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    /** Whether the last screen started was the platform's home, reached through region://main.app. */
    public static boolean isHomeShown(Application app) {
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null || !"region://main.app".equals(String.valueOf(started.getData()))) {
            return false;
        }
        ResolveInfo home = app.getPackageManager().resolveActivity(started, 0);
        return home != null && HOME.getClassName().equals(home.activityInfo.name);
    }
}
