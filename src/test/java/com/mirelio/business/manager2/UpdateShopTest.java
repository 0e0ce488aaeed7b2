/*
 * Both tests drive the app through Robolectric as the shop owner would, with ShopServer answering
 * its calls: open the shop editor from the Settings page, change the state or the logo, save, and
 * check that Settings reloads and a new editor shows the change. The fields main, set and edit
 * carry state between the helpers within one test: openEdit logs in only on its first call and
 * keeps the for-result request, which save answers with RESULT_OK so Settings reloads. Camera and
 * gallery results are made by writing PNG bytes where the intent points and handing the result to
 * the editor. The shown logo is then judged by the colour of its middle pixel.
 */
package com.mirelio.business.manager2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.android.library.base.CommonData;
import com.android.library.util.SharedUtil;
import com.mirelio.business.manager2.activity.UpdateShopActivity;
import com.mirelio.business.manager2.bean.LoginBean;
import com.mirelio.business.manager2.fragment.SetFragment;
import com.mirelio.business.manager2.view.HeadPhotoDialog;
import com.mirelio.business.manager2.dialog.ShopStatusDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit the shop from Settings: its state, and a new logo uploaded to the object store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateShopTest extends JobTestSupport {
    /**
     * The two logo colours differ in every channel by more than near's tolerance of 24: red 0xd0
     * against 0x20, green 0x30 against 0x50, blue 0x20 against 0xc0. So a red view never passes as
     * blue, nor a blue one as red.
     */
    private static final int RED = 0xffd03020, BLUE = 0xff2050c0;

    /**
     * Null at the start of each test, since JUnit makes a new instance per test method, so each
     * test logs in afresh on its first openEdit.
     */
    private MainActivity main;
    private SetFragment set;
    /**
     * The request Settings made when it started the editor; save answers it so that main sees
     * RESULT_OK.
     */
    private ShadowActivity.IntentForResult edit;

    @Test
    public void stateChangeAloneIsSavedAndShownAfterTheReload() {
        UpdateShopActivity shop = openEdit();
        assertEquals("开业", text(shop, R.id.status));
        assertEquals("021-50000101", text(shop, R.id.mobile));
        assertEquals("一号店", text(shop, R.id.name));
        assertEquals("上海市浦东新区世纪大道100号", text(shop, R.id.address));

        click(shop, R.id.out);   // nothing changed: nothing is sent
        assertFalse(shop.isFinishing());

        click(shop, R.id.status);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShopStatusDialog);
        dialog.findViewById(R.id.choice).performClick();
        assertEquals("休业", text(shop, R.id.status));
        // A reload puts a new bean object into SetFragment, so the wait below compares references,
        // not contents.
        LoginBean before = shownBean();
        save(shop);
        waitFor(() -> shownBean() != before);
        // A new editor opened after the reload must show the state that was saved.
        assertEquals("休业", text(openEdit(), R.id.status));
    }

    @Test
    public void newLogoFromCameraOrGalleryIsUploadedAndShownInSettings() throws IOException {
        CommonData.ACCESSKEYID = "";   // a fresh start: no OSS parameters yet
        UpdateShopActivity shop = openEdit();
        // Its EXTRA_OUTPUT is the FileProvider Uri HeadPhotoDialog made for the file it keeps in
        // mCameraFile.
        Intent camera = pick(shop, R.id.paizhao);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = shop.getContentResolver().openOutputStream(output)) {   // what the camera app writes
            out.write(picture(RED));
        }
        // Null data is enough here: the camera branch of HeadPhotoDialog reads the file it kept,
        // not the result's data.
        shadowOf(shop).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> "图片上传成功".equals(lastToast()) && near(RED, shop.findViewById(R.id.head)));
        assertFalse(shop.mLoadingDialog.isShowing());
        // The upload fetched the OSS parameters again, since the key id was emptied above, and
        // stored the one ossfile/param returns.
        assertEquals("stand-in-key-id", SharedUtil.getInstance(shop).getString("BUESS_ACCESSKEYID", ""));

        Intent gallery = pick(shop, R.id.choice);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();   // a picture in the gallery
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "blue.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri image = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(image)) {
            out.write(picture(BLUE));
        }
        shadowOf(shop).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(image));
        waitFor(() -> near(BLUE, shop.findViewById(R.id.head)));

        save(shop);
        // Settings has a head view of its own, which only its reload after save can turn blue.
        waitFor(() -> near(BLUE, set.getView().findViewById(R.id.head)));
        // Changing only the logo leaves the state as it was.
        assertEquals("开业", text(openEdit(), R.id.status));
    }

    /** Logs in as the owner, waits for Settings and taps its 编辑. */
    private UpdateShopActivity openEdit() {
        // Waiting for the shop name on Settings makes sure the login detail has arrived before
        // update is tapped.
        if (main == null) {
            main = login(ADMIN, PASSWORD);
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof SetFragment) set = (SetFragment) f;
            }
            waitFor(() -> "一号店".equals(text(set.getView(), R.id.name)));
        }
        View update = set.getView().findViewById(R.id.update);
        // The owner's role must see update; this fails if the page hides it.
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        edit = shadowOf(main).getNextStartedActivityForResult();
        return start(UpdateShopActivity.class, edit.intent);
    }

    /** Saves; the screen closes with RESULT_OK, which goes back to Settings. */
    private void save(UpdateShopActivity shop) {
        // With changes made, tapping out sends the update and the screen finishes, unlike the tap
        // with nothing changed in the first test.
        click(shop, R.id.out);
        waitFor(shop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        assertEquals("餐厅信息成功", lastToast());
        // The editor was built apart from main, so its result reaches main only through this call.
        shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, null);
    }

    /** Taps the logo, then a line of HeadPhotoDialog; returns the intent it sends to the camera or gallery. */
    private static Intent pick(UpdateShopActivity shop, int line) {
        // click idles the main looper, so the dialog is showing before getLatestDialog is read.
        click(shop, R.id.head);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HeadPhotoDialog);
        dialog.findViewById(line).performClick();
        // The dialog starts the camera or gallery through its context, the editor, so the request
        // is read from the editor's shadow.
        return shadowOf(shop).getNextStartedActivityForResult().intent;
    }

    private LoginBean shownBean() {
        try {
            // mLoginBean is private, so it is read by reflection; a missing field fails the test
            // as an AssertionError.
            Field f = SetFragment.class.getDeclaredField("mLoginBean");
            f.setAccessible(true);
            return (LoginBean) f.get(set);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A 640x640 PNG of one colour with slight noise: over Luban's 100 KB, so it gets compressed. */
    private static byte[] picture(int color) {
        int[] pixels = new int[640 * 640];
        // A fixed seed gives the same bytes on every run, so the size check below holds every
        // time.
        Random random = new Random(7);
        // XOR with nextInt(8) * 0x010101 changes only the low three bits of R, G and B, leaving
        // alpha alone. For example 0xd0 stays between 0xd0 and 0xd7, well inside near's tolerance.
        for (int i = 0; i < pixels.length; i++) pixels[i] = color ^ (random.nextInt(8) * 0x010101);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, 640, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        // Fails the test if the noise no longer keeps the PNG above 100 KB.
        assertTrue(out.size() > 100 * 1024);
        return out.toByteArray();
    }

    /** Whether the image view shows (about) this colour in its middle. */
    private static boolean near(int color, View view) {
        Drawable d = ((ImageView) view).getDrawable();
        // Until a picture is set, the view may hold another kind of drawable or none; that counts
        // as not yet.
        if (!(d instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // Shifts 0, 8 and 16 pick blue, green and red; alpha is not compared. For example, a pixel
        // of 0xffd53524 against RED 0xffd03020 differs by 5, 5 and 4, so it counts as red.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((c >> shift & 0xff) - (color >> shift & 0xff)) > 24) return false;
        }
        return true;
    }
}
