/*
 * Runs Robolectric tests of the call-letter details screen against a local backend, which is
 * started and signed in before each test and stopped after it. The screen is reached in two ways.
 * In one, an intent carries a letter already parsed by the offline list fragment. In the other,
 * the intent carries only an id, so the screen has to fetch the letter itself. Tests read the
 * screen's text views back by id, decode the rendered QR image with ZXing, open and close the
 * terms dialog, and check that rejecting writes status "2" to the server's data before the
 * activity finishes.
 */
package com.jaltanix.jobs.call_letter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.soltavo.CallLettersFragment;
import app.soltavo.SoltaVo;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivitySoltaVoDetailsTest {

    /**
     * Backend started fresh for each test and stopped in stopBackend; tests read its in-memory
     * JSON data to see what the screen sent.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
        // Signing in first gives the screen a user whose name and email the profile fields
        // display.
        Backend.signIn("asha@example.com", "secret123");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** The first letter as the list parsed it, in the intent the list's "View Call Letter" builds. */
    private Intent localLetter() throws Exception {
        ActivityCallLettersOffline list = Robolectric.buildActivity(ActivityCallLettersOffline.class).setup().get();
        CallLettersFragment fragment = (CallLettersFragment) list.getSupportFragmentManager().findFragmentById(R.id.container);
        // The list loads asynchronously, so this waits for all three letters; reading items
        // earlier would index an empty list.
        Backend.await(() -> fragment.adapter.getItemCount() == 3);
        SoltaVo letter = fragment.adapter.items.get(0);
        // Putting both the id and the parsed letter in the intent is the case where the details
        // screen already has the letter locally.
        return new Intent(RuntimeEnvironment.getApplication(), ActivitySoltaVoDetails.class).putExtra("id", letter.soltaVoId).putExtra("SoltaVo", letter);
    }

    /**
     * Casts the found view, so the id must belong to a TextView.
     */
    private String text(ActivitySoltaVoDetails screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void localLetterShowsTheProfileTheQrCodeAndTheTerms() throws Exception {
        ActivitySoltaVoDetails screen = Robolectric.buildActivity(ActivitySoltaVoDetails.class, localLetter()).setup().get();
        assertEquals("Asha Rao", text(screen, R.id.idName));
        assertEquals("asha@example.com", text(screen, R.id.idEmail));
        assertEquals("TCS", text(screen, R.id.idCompanyName));
        assertEquals("TCS Siruseri Campus, Chennai LandMark: Near SIPCOT IT Park", text(screen, R.id.idVenue));
        assertEquals("CL-7001-A", text(screen, R.id.id_tv_call_letter_id));

        ImageView qr = screen.findViewById(R.id.id_qr);
        assertEquals(View.VISIBLE, qr.getVisibility());
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the ARGB pixels row by row, with a stride equal to the width, so the luminance
        // source sees the image unpadded; HybridBinarizer then reduces it to black and white.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        // decode throws if no QR code is found, which fails the test instead of returning a wrong
        // value.
        assertEquals("CL-7001-A", new QRCodeReader().decode(image).getText());

        screen.findViewById(R.id.id_tv_terms_condition).performClick();
        // The latest dialog is the one the terms click just opened.
        Dialog terms = ShadowDialog.getLatestDialog();
        WebView page = terms.findViewById(R.id.id_wv_terms);
        // The terms arrive through loadData as inline HTML, so the check reads the last loaded
        // data rather than a URL.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("photo ID"));
        terms.findViewById(R.id.id_b_close).performClick();
        assertFalse(terms.isShowing());
    }

    @Test
    public void withoutLocalDataTheLetterIsFetched() throws Exception {
        // There is no "SoltaVo" extra here, so the screen has no local letter and must request id
        // 7003 from the backend.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySoltaVoDetails.class).putExtra("id", "7003");
        ActivitySoltaVoDetails screen = Robolectric.buildActivity(ActivitySoltaVoDetails.class, intent).setup().get();
        // The company name is filled in only after the fetch reply arrives, so it serves as the
        // signal that loading is done.
        Backend.await(() -> text(screen, R.id.idCompanyName).equals("L&T"));
        assertEquals("L&T House, Ballard Estate, Mumbai LandMark: Opp. Port Trust", text(screen, R.id.idVenue));
        assertEquals("Asha Rao", text(screen, R.id.idName));
    }

    @Test
    public void rejectSendsTheStatusAndCloses() throws Exception {
        ActivitySoltaVoDetails screen = Robolectric.buildActivity(ActivitySoltaVoDetails.class, localLetter()).setup().get();
        screen.findViewById(R.id.id_tv_reject).performClick();
        // The activity finishes only after the reject call returns, so the server data is read
        // after this wait.
        Backend.await(screen::isFinishing);
        assertEquals("2", server.data.getAsJsonArray("call_letters").get(0).getAsJsonObject().get("call_letter_status").getAsString());
    }
}
