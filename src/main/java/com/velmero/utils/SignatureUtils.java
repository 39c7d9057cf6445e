package com.velmero.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.security.MessageDigest;

/** The signing certificate of an installed app, as the platform registers it. */
public class SignatureUtils {

    /**
     * Base64 of the SHA-1 digest of the first signing certificate of packageName, or the literal
     * "signature" when the app is not installed or has no certificate.
     */
    public static String parseSignature(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "signature";
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray());
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            return "signature";
        }
    }
}
