/*
 * Reads an ID card on a worker thread from the device in the intent and publishes it through one
 * of three static fields, chosen by the device name. KT8000 readers go through BtReaderClient. All
 * other names go through BtReadClient, whose result is converted to IdentityCardZ for SR names and
 * kept as-is otherwise. The three statics are cleared at start, so after RESULT_CARD the caller
 * reads the one field that is non-null.
 */
package com.brisara.factest;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.brisara.client.BtReaderClient;
import com.brisara.client.IdCardItem;
import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.union.BtReadClient;
import com.renletro.icardreader.model.IdentityCardZ;
import com.zenronix.gx.ui.R;

import java.io.ByteArrayOutputStream;

/**
 * Reads an ID card on the Bluetooth reader given as extra BluetoothDevice.EXTRA_DEVICE. By the
 * reader's name: KT8000 fills idcard, SR fills cardZ, KT8003 fills idCardItem; then result 10, or
 * RESULT_CANCELED when the read fails.
 */
public class BtDeviceActivity extends Activity {
    public static final int RESULT_CARD = 10;

    public static IdentityCardZ cardZ;
    public static IdCardItem idcard;
    public static IDCardItem idCardItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lanya);
        // The static fields are cleared at start, so a card from an earlier run is never mistaken
        // for this read.
        cardZ = null;
        idcard = null;
        idCardItem = null;
        final BluetoothDevice device = getIntent().getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return;
        }
        new Thread() {
            public void run() {
                final boolean read = read(device);
                runOnUiThread(new Runnable() {
                    public void run() {
                        setResult(read ? RESULT_CARD : RESULT_CANCELED, new Intent());
                        finish();
                    }
                });
            }
        }.start();
    }

    private static boolean read(BluetoothDevice device) {
        // String.valueOf gives "null" for an unnamed device, which matches no prefix and falls
        // through to BtReadClient.
        String name = String.valueOf(device.getName());
        if (name.startsWith("KT8000")) {
            BtReaderClient client = new BtReaderClient();
            try {
                // readIdCard is only attempted after a successful connect. Both failures give null
                // and are reported as false.
                IdCardItem item = client.connect(device.getAddress()) ? client.readIdCard() : null;
                // A card whose photo could not be unpacked counts as a failed read.
                if (item == null || item.picBitmap == null) {
                    return false;
                }
                idcard = item;
                return true;
            } finally {
                client.disconnect();
            }
        }
        // Every name other than KT8000 is read with BtReadClient. The SR prefix only decides how
        // the result is stored below.
        BtReadClient client = new BtReadClient();
        if (!client.connectBt(device)) {
            return false;
        }
        IDCardItem item = client.readCard();
        client.disconnectBt();
        // retCode 0x01 is the success code; SerialReadActivity builds its items with that same
        // value.
        if (item.retCode != 0x01) {
            return false;
        }
        if (name.startsWith("SR")) {
            cardZ = toIdentityCardZ(item);
        } else {
            idCardItem = item;
        }
        return true;
    }

    private static IdentityCardZ toIdentityCardZ(IDCardItem item) {
        IdentityCardZ card = new IdentityCardZ();
        card.name = item.partyName;
        card.gender = item.gender;
        card.ethnicity = item.nation;
        card.birth = item.bornDay;
        card.address = item.certAddress;
        card.cardNo = item.certNumber;
        card.authority = item.certOrg;
        // Validity becomes one string, the start and end dates joined by "-".
        card.period = item.effDate + "-" + item.expDate;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the stored avatar bytes.
        item.picBitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        card.avatar = png.toByteArray();
        return card;
    }
}
