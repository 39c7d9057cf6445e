/* Stand-in for the face SDK's licence/access settings (outside code): the one instance the capture screens pass on. */
package com.oliveapp.face.livenessdetectorsdk.datatype;

public class AccessInfo {
    private static final AccessInfo INSTANCE = new AccessInfo();

    public static AccessInfo getInstance() {
        return INSTANCE;
    }
}
