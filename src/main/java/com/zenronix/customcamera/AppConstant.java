/*
 * Groups the message outcome codes, the camera request code, the result codes and the extra key
 * names into nested interfaces.
 */
package com.zenronix.customcamera;

public class AppConstant {
    public interface WHAT {
        int SUCCESS = 0;
        int FAILURE = 1;
        int ERROR = 2;
    }

    public interface REQUEST_CODE {
        int CAMERA = 0;
    }

    public interface RESULT_CODE {
        /**
         * These match Android's Activity result values, where RESULT_OK is -1 and RESULT_CANCELED
         * is 0; RESULT_ERROR takes 1.
         */
        int RESULT_OK = -1;
        int RESULT_CANCELED = 0;
        int RESULT_ERROR = 1;
    }

    public interface KEY {
        String IMG_PATH = "IMG_PATH";
        String VIDEO_PATH = "VIDEO_PATH";
        String PIC_WIDTH = "PIC_WIDTH";
        String PIC_HEIGHT = "PIC_HEIGHT";
    }

}
