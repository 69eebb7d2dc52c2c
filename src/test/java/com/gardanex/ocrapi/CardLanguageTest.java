package com.gardanex.ocrapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalmevel.host.sdk.GardanexOcrStandIn;
import com.zalmevel.teams.model.HWCardResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

/** Business card recognition through the OCR API (a local stand-in), read the way the card capture screen reads it. */
@RunWith(RobolectricTestRunner.class)
public class CardLanguageTest {
    private GardanexOcrStandIn ocr;

    @Before
    public void startOcr() throws Exception {
        ocr = new GardanexOcrStandIn().pointHttpsHere();
    }

    @After
    public void stopOcr() throws Exception {
        ocr.close();
    }

    @Test
    public void recognisesCardFields() throws Exception {
        String vcard = "BEGIN:VCARD\nVERSION:3.0\nFN:Li Wei\nTITLE:Sales Director\nORG:Northwind Trading\n"
                + "TEL;TYPE=CELL:13800138000\nTEL;TYPE=WORK:010-88886666\nEMAIL:li.wei@northwind.example\nEND:VCARD";
        String json = CardLanguage.postData("chns", cardPicture(vcard), "card-key", "");

        HWCardResult result = new Gson().fromJson(json, HWCardResult.class);
        assertEquals("0", result.code);
        assertEquals(Arrays.asList("Li Wei"), result.name);
        assertEquals(Arrays.asList("Sales Director"), result.title);
        assertEquals(Arrays.asList("Northwind Trading"), result.comp);
        assertEquals(Arrays.asList("13800138000"), result.mobile);
        assertEquals(Arrays.asList("010-88886666"), result.tel);
        assertEquals(Arrays.asList("li.wei@northwind.example"), result.email);
    }

    @Test
    public void answersWithoutRequestWhenThereIsNoPicture() throws Exception {
        JSONObject reply = new JSONObject(CardLanguage.cardDiscern("auto", (Bitmap) null, "card-key", ""));
        assertEquals(4140, reply.getInt("code"));
        assertEquals(0, ocr.requests());
        assertNull(new Gson().fromJson(reply.toString(), HWCardResult.class).name);
    }

    private static String cardPicture(String vcard) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(vcard, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage card = new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < card.getHeight(); y++) {
            for (int x = 0; x < card.getWidth(); x++) {
                boolean dark = x >= 360 && x < 360 + qr.getWidth() && y >= 80 && y < 80 + qr.getHeight()
                        && qr.get(x - 360, y - 80);
                card.setRGB(x, y, dark ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(card, "jpg", jpeg);
        return Base64.getEncoder().encodeToString(jpeg.toByteArray());
    }
}
