package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalmevel.host.sdk.IntsigBcrStandIn;

import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.screens.Album;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.CreateModule;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The card item of quick create (CreateModule.card_identify) broadcasts APP_CARD_INTENT; the main
 * screen's receiver opens the business-card screen for a new contact. A card picture picked there
 * goes to the card recognition service (a local stand-in), and its card fills the new contact.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessCardJobTest extends BackendTestCase {

    @Test
    public void cardItemOpensTheCardScreenWhoseCardFillsANewContact() throws Exception {
        loginDemo();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        try {
            CreateModule.card_identify.getListener().onClick(main.get());
            shadowOf(Looper.getMainLooper()).idle();

            Intent opened = shadowOf(main.get()).getNextStartedActivity();
            assertNotNull("the card item opens nothing", opened);
            assertEquals(SiteVcardActivity.class.getName(), opened.getComponent().getClassName());
            assertTrue(opened.getBooleanExtra("isFromPopCreate", false));
            SiteVcardActivity card = Robolectric.buildActivity(SiteVcardActivity.class, opened).setup().get();

            // a card picture is picked from the gallery and sent for recognition
            File picture = cardPicture("BEGIN:VCARD\nVERSION:3.0\nN:Lin;Mei\nTEL;TYPE=CELL:13800138000\n"
                    + "EMAIL;TYPE=WORK:mei@example.com\nEND:VCARD");
            Album.store(picture);
            LaidOut.tap(LaidOut.screen(card), card.getString(com.zalmevel.teams.R.string.album));
            Intent pick = shadowOf(card).getNextStartedActivityForResult().intent;
            shadowOf(card).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/7")));
            try (IntsigBcrStandIn recognition = new IntsigBcrStandIn().pointHttpHere()) {
                LaidOut.tap(LaidOut.screen(card), card.getString(com.zalmevel.teams.R.string.confirm));
                await(() -> {
                    Intent next = shadowOf(card).peekNextStartedActivity();
                    if (next != null && next.getComponent() == null) {
                        shadowOf(card).getNextStartedActivity(); // the gallery, answered above
                        return false;
                    }
                    return next != null && CreateContactActivity.class.getName().equals(next.getComponent().getClassName());
                });
            }
            Contact contact = (Contact) shadowOf(card).getNextStartedActivity().getSerializableExtra("BUILT_POPWINDOW");
            assertEquals("MeiLin", contact.getUsername());
            assertEquals("13800138000", contact.getMobile());
            assertEquals("mei@example.com", contact.getEmail());
        } finally {
            main.pause().stop().destroy();
        }
    }

    /** A picture picked from a documents app whose answer has no file path column: the screen says so and stays. */
    @Test
    public void pictureWithoutFilePathIsRefused() throws Exception {
        loginDemo();
        SiteVcardActivity card = Robolectric.buildActivity(SiteVcardActivity.class,
                new Intent(app, SiteVcardActivity.class).putExtra("isFromPopCreate", true)).setup().get();
        Robolectric.setupContentProvider(Documents.class, "documents.test");
        LaidOut.tap(LaidOut.screen(card), card.getString(com.zalmevel.teams.R.string.album));
        Intent pick = shadowOf(card).getNextStartedActivityForResult().intent;
        shadowOf(card).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://documents.test/document/7")));
        assertEquals(card.getString(com.zalmevel.teams.R.string.select_picture_incorrect), ShadowToast.getTextOfLatestToast());
        assertFalse(card.isFinishing());
    }

    /** A documents app: it answers any query with the picture's name only, no file path. */
    public static class Documents extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {"card.jpg"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A JPEG business card whose QR code holds the vCard, in the app's files. */
    private File cardPicture(String vcard) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(vcard, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                boolean dark = x >= 300 && x < 600 && y >= 50 && y < 350 && qr.get(x - 300, y - 50);
                image.setRGB(x, y, dark ? 0 : 0xFFFFFF);
            }
        }
        File file = new File(app.getFilesDir(), "card.jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
