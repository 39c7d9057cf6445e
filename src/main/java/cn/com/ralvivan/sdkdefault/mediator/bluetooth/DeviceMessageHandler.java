/*
 * Runs CardHandler's message switch for an NfcDeviceThread. The super constructor gets a null
 * owner, so card(), callback() and end() are overridden to use that thread's cardInfo, callback,
 * resultCode and finished instead.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import android.os.Handler;
import android.os.Looper;

import cn.com.ralvivan.model.IdentityCardZ;

/** The OTG card thread's messages, handled as CardHandler handles the Bluetooth thread's. */
final class DeviceMessageHandler extends CardHandler {
    private final NfcDeviceThread owner;

    DeviceMessageHandler(NfcDeviceThread owner, Looper looper) {
        super(null, looper);
        this.owner = owner;
    }

    @Override
    IdentityCardZ card() {
        return owner.cardInfo;
    }

    @Override
    Handler callback() {
        return owner.callback;
    }

    @Override
    void end(int resultCode, boolean finished) {
        owner.resultCode = resultCode;
        // Once set, finished stays true; a later failure message changes only resultCode.
        owner.finished = owner.finished || finished;
    }
}
