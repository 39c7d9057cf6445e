package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.ralvivan.model.IdentityCard;

/** The OTG card thread's messages, as CardHandler's. */
final class DeviceMessageHandler extends Handler {
    private final NfcDeviceThread owner;

    DeviceMessageHandler(NfcDeviceThread owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 30000003:
                CardHandler.fill(owner.cardInfo, (IdentityCard) msg.obj);
                break;
            case 40000004:
                CardHandler.setPhoto(owner.cardInfo, (byte[]) msg.obj);
                owner.resultCode = 0;
                owner.finished = true;
                break;
            case 10002:
                owner.resultCode = 2;
                break;
            case 90000008:
                owner.resultCode = 1;
                break;
            case 90000001:
                owner.resultCode = -1;
                break;
            case 20000002:
                if (owner.callback != null) {
                    owner.callback.obtainMessage(20000002, msg.obj).sendToTarget();
                }
                break;
            default:
                break;
        }
    }
}
