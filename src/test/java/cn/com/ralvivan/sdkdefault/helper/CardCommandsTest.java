/*
 * Checks CardCommands' static helpers. pack wraps a command into a reader frame, and unpack
 * recovers it even from a zero-padded 64-byte read. unpack, isError and responseLength give empty,
 * error or zero results for short, altered or null input. A card-data frame passes through
 * wrapRequest and unwrapResponse unchanged, parses into an IdentityCard, and is rejected once
 * altered or cut short. parseIccid gives digits only when the reply's last two bytes are left as
 * built.
 */
package cn.com.ralvivan.sdkdefault.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brisara.factest.BtDeviceActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.com.ralvivan.model.IdentityCard;
import devices.BtReaderDevice;

/** The reader frame and card-data frame rules of CardCommands. */
@RunWith(RobolectricTestRunner.class)
public class CardCommandsTest {
    /**
     * The same five command bytes feed both framing tests.
     */
    private static final byte[] APDU = {(byte) 0x80, (byte) 0xB0, 0x00, 0x50, 0x50};

    @Test
    public void readerFrameRoundTripsThroughAPaddedPacket() {
        byte[] frame = CardCommands.pack(APDU);
        // The packed frame is the five command bytes behind three leading bytes and followed by
        // one more.
        assertArrayEquals(new byte[]{(byte) 0xAA, 0, 5, (byte) 0x80, (byte) 0xB0, 0x00, 0x50, 0x50, 0x35}, frame);
        // The zero padding to 64 bytes shows that bytes after the frame are ignored; the reply
        // keeps the two length bytes plus the five command bytes, so dataLength gives 7.
        byte[] reply = CardCommands.unpack(Arrays.copyOf(frame, 64));
        assertArrayEquals(new byte[]{0, 5, (byte) 0x80, (byte) 0xB0, 0x00, 0x50, 0x50}, reply);
        assertEquals(7, CardCommands.dataLength(reply));
    }

    @Test
    public void shortOrCorruptReplyUnpacksToNothing() {
        byte[] frame = CardCommands.pack(APDU);
        // Dropping the last byte, flipping one bit of a command byte, or supplying 64 zero bytes
        // all unpack to an empty array, never null.
        assertEquals(0, CardCommands.unpack(Arrays.copyOf(frame, frame.length - 1)).length);
        frame[4] ^= 0x01;
        assertEquals(0, CardCommands.unpack(frame).length);
        assertEquals(0, CardCommands.unpack(new byte[64]).length);
        assertEquals(0, CardCommands.unpack(null).length);
        assertTrue(CardCommands.isError(null));
        assertEquals(0, CardCommands.responseLength(null));
    }

    /** The card-data frame: found behind other bytes, kept whole when its length and check byte hold. */
    @Test
    public void cardDataFrameIsCheckedAndParsed() {
        // Four leading bytes, only bytes 0 and 2 set, followed by the card's 1280 bytes of text
        // and photo.
        byte[] data = new byte[4 + 1280];
        data[0] = 0x01;
        data[2] = 0x04;
        System.arraycopy(BtDeviceActivityTest.CARD.textAndPhoto(), 0, data, 4, 1280);
        byte[] frame = BtReaderDevice.samReply(0x90, data);
        byte[] relayed = CardCommands.wrapRequest(frame);
        assertArrayEquals(frame, CardCommands.unwrapResponse(relayed));
        IdentityCard card = CardCommands.parseIdentityCard(CardCommands.extractPayload(frame));
        assertEquals("张三", card.name);
        assertEquals("男", card.sex);
        assertEquals("汉", card.ehtnic);
        assertEquals("450103199003071234", card.number);
        assertEquals("20350601", card.endDate);
        assertEquals("", card.type);
        // Flipping one bit at byte 100 makes decodeFrame return null, and so does truncating the
        // frame to 1000 bytes.
        frame[100] ^= 0x01;
        assertNull(CardCommands.decodeFrame(frame));
        assertNull(CardCommands.decodeFrame(Arrays.copyOf(frame, 1000)));
    }

    @Test
    public void iccidComesFromAnOkReadOnly() {
        byte[] reply = {0, 12, (byte) 0x98, 0x68, 0x00, 0x21, 0x43, 0x65, (byte) 0x87, 0x09, 0x21, 0x43, (byte) 0x90, 0x00};
        assertEquals("89860012345678901234", CardCommands.parseIccid(reply));
        // Changing only byte 12, the first of the last two, turns the result into an empty string.
        reply[12] = 0x6A;
        assertEquals("", CardCommands.parseIccid(reply));
    }
}
