package cn.com.ralvivan.sdkupdate;

import android.content.Context;

import cn.com.ralvivan.mediator.IBluetoothReader;
import cn.com.ralvivan.mediator.IOTGCardReader;
import cn.com.ralvivan.sdkdefault.mediator.BCardRead;
import cn.com.ralvivan.sdkdefault.mediator.OCardRead;

/**
 * Hands each mediator the class that implements its reader interface: the SDK's built-in
 * (sdkdefault) implementations.
 */
public final class SdkClassResolver {
    private static final SdkClassResolver INSTANCE = new SdkClassResolver();

    public static SdkClassResolver getInstance() {
        return INSTANCE;
    }

    /** The implementation of type, or null when the SDK has none. */
    @SuppressWarnings("unchecked")
    public <T> Class<? extends T> resolve(Context context, Class<T> type) {
        if (type == IBluetoothReader.class) {
            return (Class<? extends T>) BCardRead.class;
        }
        if (type == IOTGCardReader.class) {
            return (Class<? extends T>) OCardRead.class;
        }
        return null;
    }
}
