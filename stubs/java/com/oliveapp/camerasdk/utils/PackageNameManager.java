/* Stand-in for the face SDK's camera package-name holder (outside code): keeps the host app's package name. */
package com.oliveapp.camerasdk.utils;

public class PackageNameManager {
    private static String packageName;

    public static void setPackageName(String name) {
        packageName = name;
    }
}
