/* Stand-in for the face SDK's ID-card capture result (outside code): the photo (JPEG), the card's box in it, the card type asked for. */
package com.oliveapp.face.idcardcaptorsdk.captor;

import com.oliveapp.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;

public class CapturedIDCardImage {
    public final byte[] imageData;
    public final DetectedRect cardRect;
    public final int cardType;

    public CapturedIDCardImage(byte[] imageData, DetectedRect cardRect, int cardType) {
        this.imageData = imageData;
        this.cardRect = cardRect;
        this.cardType = cardType;
    }
}
