/*
 * Reads an ID card from the terminal's built-in reader on a serial port, using BtReaderClient over
 * plain file streams instead of Bluetooth. It opens the port once for reading and once for writing
 * and hands both to the client. It then converts the parsed IdCardItem into an IDCardItem, the
 * type the Bluetooth readers produce. The static idCardItem is set on the UI thread just before
 * the result is sent.
 */
package com.brisara.factest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brisara.client.BtReaderClient;
import com.brisara.client.IdCardItem;
import com.cyrelio.sdk.IDCardItem;
import com.zenronix.gx.ui.R;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads an ID card on the reader built into RK3368 terminals, which speaks the KT8000 frames on a
 * serial port. RESULT_OK with the static idCardItem, or RESULT_CANCELED.
 */
public class SerialReadActivity extends Activity {
    private static final String SERIAL_PORT = "/dev/ttyS1";

    public static IDCardItem idCardItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lanya);
        idCardItem = null;
        new Thread() {
            public void run() {
                final IDCardItem item = read();
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Setting the static on the UI thread right before setResult and finish
                        // means the caller sees it once the result arrives.
                        idCardItem = item;
                        setResult(item != null ? RESULT_OK : RESULT_CANCELED, new Intent());
                        finish();
                    }
                });
            }
        }.start();
    }

    private static IDCardItem read() {
        // Reading and writing use separate streams on the same device file. If opening the output
        // fails, the input already opened is closed before returning null.
        final FileInputStream in;
        final FileOutputStream out;
        try {
            in = new FileInputStream(SERIAL_PORT);
        } catch (IOException e) {
            return null;
        }
        try {
            out = new FileOutputStream(SERIAL_PORT);
        } catch (IOException e) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            return null;
        }
        BtReaderClient client = new BtReaderClient();
        IdCardItem card;
        try {
            // This Closeable lets the client close both streams when it disconnects.
            card = client.open(new Closeable() {
                public void close() throws IOException {
                    in.close();
                    out.close();
                }
            }, in, out) ? client.readIdCard() : null;
        } finally {
            // disconnect runs in finally, so the port is released even when reading throws.
            client.disconnect();
        }
        // A missing card or one without a decoded photo is reported as a failed read, the same
        // check BtDeviceActivity uses.
        if (card == null || card.picBitmap == null) {
            return null;
        }
        // 0x01 is the success code that BtDeviceActivity checks, so the item looks like a good
        // Bluetooth read.
        IDCardItem item = new IDCardItem(0x01);
        item.partyName = card.name;
        item.gender = card.getSexStr(card.sex_code);
        item.nation = card.getNationStr(card.nation_code);
        // The date parts are joined without separators; for example "1990", "01" and "02" become
        // "19900102".
        item.bornDay = card.birth_year + card.birth_month + card.birth_day;
        item.certAddress = card.address;
        item.certNumber = card.id_num;
        item.certOrg = card.sign_office;
        item.effDate = card.useful_s_date_year + card.useful_s_date_month + card.useful_s_date_day;
        item.expDate = card.useful_e_date;
        item.picBitmap = card.picBitmap;
        return item;
    }
}
