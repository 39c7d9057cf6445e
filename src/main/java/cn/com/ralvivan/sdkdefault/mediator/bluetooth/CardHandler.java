package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import cn.com.ralvivan.model.IdentityCard;
import cn.com.ralvivan.model.IdentityCardZ;

/**
 * The Bluetooth card thread's messages: 30000003 the parsed card, 40000004 its photo (the read is
 * done), 10002 read failed, 90000008 no card on the reader, 90000001 no server, 20000002 progress
 * (handed on to the caller's handler).
 */
class CardHandler extends Handler {
    private final BluetoothCardThread owner;

    CardHandler(BluetoothCardThread owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 30000003:
                fill(card(), (IdentityCard) msg.obj);
                break;
            case 40000004:
                setPhoto(card(), (byte[]) msg.obj);
                end(0, true);
                break;
            case 10002:
                end(2, false);
                break;
            case 90000008:
                end(1, false);
                break;
            case 90000001:
                end(-1, false);
                break;
            case 20000002:
                if (callback() != null) {
                    callback().obtainMessage(20000002, msg.obj).sendToTarget();
                }
                break;
            default:
                break;
        }
    }

    IdentityCardZ card() {
        return owner.card;
    }

    Handler callback() {
        return owner.callback;
    }

    /** Sets the read's state; finished once the card and its photo are in. */
    void end(int state, boolean finished) {
        owner.state = state;
        owner.finished = owner.finished || finished;
    }

    /** Copies the parsed card into the result the JSON is built from. */
    static void fill(IdentityCardZ z, IdentityCard card) {
        z.cardNo = card.number;
        z.name = card.name;
        z.sex = card.sex;
        z.ethnicity = card.ehtnic;
        z.address = card.address;
        z.authority = card.signedBy;
        z.birth = card.birthday;
        z.period = card.startDate + "-" + card.endDate;
        z.dn = card.DN;
        z.SAMID = card.SAMID;
        z.UID = card.UID;
        z.originalBytes = card.originalBytes;
        z.originalString = card.originalString;
        z.checkcode = card.checkcode;
        z.picwlt = card.picwlt;
        z.Uuid = card.Uuid;
        z.TimeTag = card.TimeTag;
        z.SignStr = card.SignStr;
        z.enname = card.enname;
        z.version = card.version;
        z.type = card.type;
        z.passnumber = card.passnumber;
        z.numberofissue = card.numberofissue;
    }

    static void setPhoto(IdentityCardZ z, byte[] photo) {
        z.avatar = photo;
        z.pictureBase64 = Base64.encodeToString(photo, Base64.DEFAULT);
    }
}
