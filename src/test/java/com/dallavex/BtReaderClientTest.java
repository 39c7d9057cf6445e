/*
 * Exercises BtReaderClient against a CertReaderDevice registered under one MAC address and holding
 * one of two sample ID cards. Each test starts from a connected client, since connectBt must leave
 * bShellOk true. @After disconnects, destroys the client and switches the reader off. Plain reads
 * go through id2ReadCard, with id2ShakeHand first in one test, then createId2infoXML or
 * ReadCardInfo. Encrypted reads take a random number, set a key with updateKey, and call readCert
 * with the same key. The reader's spoil setting damages a single answer, so the next request after
 * a bad one is expected to succeed.
 */
package com.dallavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import devices.CertReaderDevice;
import devices.IdCard;

/** R6: plain and encrypted reads on the Bluetooth reader, as a caller of BtReaderClient asks for them. */
@RunWith(RobolectricTestRunner.class)
public class BtReaderClientTest {
    /**
     * ZHANG's nation code "01" shows as 汉族 in the XML; LI's "03" shows as 回族 in the text form, and
     * LI's end date "长期" is kept as text.
     */
    static final IdCard ZHANG = new IdCard("张三", "1", "01", "19900307", "广西南宁市青秀区民族大道100号",
            "450103199003071234", "南宁市公安局青秀分局", "20150601", "20350601");
    static final IdCard LI = new IdCard("李四", "2", "03", "19850812", "宁夏银川市兴庆区解放西街2号",
            "640104198508120027", "银川市公安局兴庆分局", "20100101", "长期");
    static final String MAC = "00:11:22:33:44:66";

    private Activity activity;
    private CertReaderDevice reader;
    private BtReaderClient client;

    @Before
    public void connect() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // A bare activity serves as context; broadcasts sent through it reach the client, which
        // linkChangesReachTheCallback relies on.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Made before connectBt, which looks the reader up by this MAC.
        reader = new CertReaderDevice("ID-READER", MAC, ZHANG);
        client = new BtReaderClient(activity);
        client.connectBt(MAC);
        assertTrue(client.bShellOk);
    }

    @After
    public void disconnect() {
        client.disconnect();
        client.Destroy();
        reader.switchOff();
    }

    @Test
    public void plainReadGivesXmlAndPhoto() throws Exception {
        assertTrue(client.id2ShakeHand());
        // id2ReadCard returns 0 on success.
        assertEquals(0, client.id2ReadCard());
        String xml = client.createId2infoXML();
        assertTrue(xml, xml.contains("<PartyName>张三"));
        assertTrue(xml, xml.contains("<Gender>1</Gender><Nation>汉族</Nation><BornDay>19900307</BornDay>"));
        assertTrue(xml, xml.contains("<CertNumber>450103199003071234</CertNumber>"));
        assertTrue(xml, xml.contains("<EffDate>20150601</EffDate><ExpDate>20350601</ExpDate>"));

        String dir = activity.getFilesDir().getAbsolutePath() + "/";
        // The raw photo lands in the files directory as zp.wlt, 1024 bytes; GetPic takes the
        // source and output directories, both that folder here.
        assertEquals(1024, new File(dir + "zp.wlt").length());
        // the photo decoder's licence check stays in force: no licence, no picture
        assertEquals(-2, client.GetPic(dir, dir));
        assertFalse(new File(dir + "zp.bmp").exists());
    }

    @Test
    public void plainReadOfAnotherCardGivesText() {
        // Replaces the card before reading, so the same connected reader now answers with LI.
        reader.card = LI;
        assertEquals(0, client.id2ReadCard());
        String text = client.ReadCardInfo();
        assertTrue(text, text.startsWith("姓名：李四"));
        assertTrue(text, text.contains("性别：0 民族：回族 出生日期：19850812"));
        assertTrue(text, text.contains("身份证号：640104198508120027"));
        assertTrue(text, text.contains("有效期：20100101-长期"));
        // A second ReadCardInfo returns the failure text, so each read's data serves only one
        // call.
        assertEquals("读取身份证信息文件失败！", client.ReadCardInfo());
    }

    @Test
    public void cardLaidOnIsReadWithoutAsking() {
        // layCard puts a card on the reader and ReadCard picks it up without a handshake; with no
        // card laid on, it answers D_VALIDATE_ERROR.
        reader.layCard(LI);
        assertEquals(globalEnum.GetDataSuccess, client.ReadCard());
        assertTrue(client.ReadCardInfo().startsWith("姓名：李四"));

        reader.layCard(null);
        assertEquals(globalEnum.D_VALIDATE_ERROR, client.ReadCard());
    }

    @Test
    public void encryptedReadWithTheUpdatedKey() {
        reader.card = LI;
        HashMap<String, Object> random = client.getRandomNbr();
        assertEquals(0, random.get("resultFlag"));
        // The random number comes back as a 48-character string.
        assertEquals(48, ((String) random.get("resultNbr")).length());

        String key = "session-key-abcdefghijkl";
        // The 24 ASCII bytes of the key are turned into 48 hex digits, then 16 more hex digits are
        // appended; readCert later gets the key text itself.
        String keyHex = Util.toHexStringNoSpace(key.getBytes(StandardCharsets.US_ASCII), 24) + "0011223344556677";
        assertEquals(0, client.updateKey(keyHex).get("resultFlag"));
        String xml = client.readCert(key);
        assertTrue(xml, xml.contains("<PartyName>李四"));
        assertTrue(xml, xml.contains("<CertNumber>640104198508120027</CertNumber>"));
        assertTrue(xml, xml.contains("<ExpDate>长期"));
    }

    @Test
    public void badEncryptedFramesFail() {
        reader.spoil = CertReaderDevice.Spoil.HEAD;
        assertEquals(-1, client.getRandomNbr().get("resultFlag"));
        reader.spoil = CertReaderDevice.Spoil.CHECK;
        assertEquals(-1, client.getRandomNbr().get("resultFlag"));
        // the reader refuses a key that is not 24 bytes long (status word 67 00)
        HashMap<String, Object> refused = client.updateKey("00112233445566778899AABBCCDDEEFF");
        assertEquals(-1, refused.get("resultFlag"));
        assertEquals("更新密钥失败", refused.get("errorMsg"));
        // The request after the spoiled ones succeeds, so spoiling does not outlast the answer it
        // damaged.
        assertEquals(0, client.getRandomNbr().get("resultFlag"));
    }

    @Test
    public void cardFrameWithBadXorFails() {
        reader.spoil = CertReaderDevice.Spoil.CARD_XOR;
        // The damaged check byte fails only this read; the next one succeeds without resetting
        // spoil.
        assertEquals(-1, client.id2ReadCard());
        assertEquals(0, client.id2ReadCard());
    }

    @Test
    public void linkChangesReachTheCallback() {
        List<Integer> states = new ArrayList<>();
        // Only the state argument is recorded, in arrival order.
        client.setCallBack((state, param, a) -> states.add(state));
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // ACL connected must reach the callback as 7 and disconnected as 8, and the disconnect
        // must not close the activity.
        assertEquals(List.of(7, 8), states);
        assertFalse(activity.isFinishing());
    }
}
