/* Stand-in for the face SDK's package-name holder (outside code): keeps the host app's package name. */
package com.oliveapp.face.livenessdetectorsdk.utilities.utils;

public class PackageNameManager {
    private static String packageName;

    public static boolean isPackageNameSet() {
        return packageName != null;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static String getPackageName() {
        return packageName;
    }
}
