package com.lorsalia.sdk.util.xda;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The seal device's text commands: each frame's header holds the length of the whole frame. */
public class QYSXdaOrderTest {

    @Test
    public void buildsCommandFrames() {
        assertEquals("/>|14|AINK|~|#", QYSXdaOrder.buildAink());
        assertEquals("/>|30|DEVICEMATCH|u-17~app-9|#", QYSXdaOrder.buildDeviceMatch("u-17", "app-9"));
        assertEquals("/>|34|STARTSTAMP|p1~p2~3~0.5~1~2|#", QYSXdaOrder.buildStartStamp("p1", "p2", 3, "0.5"));
    }

    @Test
    public void lengthHeaderGrowsWithItsDigits() {
        for (int credentials : new int[]{0, 74, 75, 973, 974}) {
            String pass = new String(new char[credentials]).replace('\0', 'x');
            String frame = QYSXdaOrder.buildWifiSetting("", pass);
            String header = frame.substring(3, frame.indexOf('|', 3));
            assertEquals(frame, frame.length(), Integer.parseInt(header));
        }
    }
}
