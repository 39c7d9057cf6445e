// Stand-in for io.dcloud.common.adapter.util.MessageHandler (DCloud 5+ web runtime): runs a
// message on the main thread.
package io.dcloud.common.adapter.util;

import android.os.Handler;
import android.os.Looper;

public class MessageHandler {

    public interface IMessages {
        void execute(Object pArgs);
    }

    public static void sendMessage(final IMessages message, final Object args) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                message.execute(args);
            }
        });
    }
}
