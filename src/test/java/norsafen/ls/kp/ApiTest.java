/*
 * Drives the add, edit and delete screens against a local BiodataServer, which is started on the
 * API's port before each test and stopped after it. Each test builds screens with Robolectric and
 * taps through them. It then waits with await for the background request to return, and checks the
 * server's stored records, the latest toast and whether the screen finished. A test content
 * provider answers the forms' MediaStore queries so that photo picking and camera capture can run
 * without a device.
 */
package norsafen.ls.kp;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import server.BiodataServer;

import static norsafen.ls.kp.Screens.PORT;
import static norsafen.ls.kp.Screens.answering;
import static norsafen.ls.kp.Screens.await;
import static norsafen.ls.kp.Screens.fill;
import static norsafen.ls.kp.Screens.record;
import static norsafen.ls.kp.Screens.show;
import static norsafen.ls.kp.Screens.stored;
import static norsafen.ls.kp.Screens.tap;
import static norsafen.ls.kp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    BiodataServer server;

    @Before
    public void start() throws Exception {
        // A new server per test starts with no records, so the first add gets id "1".
        server = new BiodataServer(PORT);
        Robolectric.setupContentProvider(Media.class, "media");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The host's MediaStore: a picked image's row gives the file's path, and a scan of the camera's
     * file finds no row, so the camera keeps the file's Uri.
     */
    public static class Media extends ContentProvider {
        /**
         * Static so a test can set it before the form's query reaches the provider instance that
         * Robolectric created.
         */
        static String path;

        public boolean onCreate() {
            return true;
        }

        public Bundle call(String method, String arg, Bundle extras) {
            return new Bundle();
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // Queries that carry a selection get an empty cursor, so only lookups without a
            // selection resolve to path.
            if (selection == null) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static File photo(File file) throws Exception {
        // The directories are created first so that ImageIO has somewhere to write the file.
        file.getParentFile().mkdirs();
        // A 40 by 30 all-black JPEG is enough for the forms to decode and show.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Taps the photo area, answers the Add screen's permission request and picks a menu item. */
    private Intent choosePhoto(Activity form, int item) {
        tap(form.findViewById(R.id.rlPRofile));
        // Only the Add form is expected to ask for permissions on this tap; the Edit form goes
        // straight to the choice dialog.
        if (form instanceof AddBioDataActivity) {
            ShadowActivity.PermissionsRequest request = shadowOf(form).getLastRequestedPermission();
            assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                    Arrays.asList(request.requestedPermissions));
            int granted = PackageManager.PERMISSION_GRANTED;
            // Request code 1 with both grants lets the form open its camera or gallery dialog.
            form.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{granted, granted});
        }
        // Item 0 is the camera and item 1 the gallery, as takePhoto and the gallery test use them.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
        // Returning the started intent lets the caller feed a result back to that same request.
        return shadowOf(form).getNextStartedActivityForResult().intent;
    }

    private void takePhoto(Activity form) throws Exception {
        Intent camera = choosePhoto(form, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result below carries no data, so the form has to read temp.jpg from external
        // storage; the file must exist before the result is delivered.
        photo(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        assertPhotoShown(form);
    }

    private void assertPhotoShown(Activity form) {
        assertEquals(View.GONE, form.findViewById(R.id.tvUpload).getVisibility());
        assertNotNull(((ImageView) form.findViewById(R.id.ivUser)).getDrawable());
    }

    @Test
    public void addPostsEveryFieldAndThePhoto() throws Exception {
        Activity form = Robolectric.buildActivity(AddBioDataActivity.class).setup().get();
        fill(form);
        ((CheckBox) form.findViewById(R.id.cbManlik)).setChecked(true);
        takePhoto(form);

        tap(form.findViewById(R.id.btnSubmit));
        await(form::isFinishing);
        assertEquals("Biodata added", ShadowToast.getTextOfLatestToast());
        Map<String, String> record = server.records.get("1");
        Map<String, String> expected = stored("1");
        expected.put("other", "Manglik");
        // The server chooses the stored image name, so it is copied into the expectation and the
        // map comparison checks every other field exactly.
        expected.put("image", record.get("image"));
        assertEquals(expected, record);

        byte[] served;
        // Fetching the name from IMAGE_URL proves the upload stored a decodable image.
        try (InputStream in = new URL(URLs.IMAGE_URL + record.get("image")).openStream()) {
            served = in.readAllBytes();
        }
        assertNotNull(ImageIO.read(new ByteArrayInputStream(served)));
    }

    @Test
    public void photoNeedsBothPermissionsAndComesFromTheGallery() throws Exception {
        Activity form = Robolectric.buildActivity(AddBioDataActivity.class).setup().get();
        tap(form.findViewById(R.id.rlPRofile));
        int granted = PackageManager.PERMISSION_GRANTED;
        form.onRequestPermissionsResult(1, shadowOf(form).getLastRequestedPermission().requestedPermissions,
                new int[]{granted, PackageManager.PERMISSION_DENIED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Permission denied to read your External storage and Camera", ShadowToast.getTextOfLatestToast());

        // Set before the pick so that the Uri's row points at a real image file.
        Media.path = photo(new File(form.getCacheDir(), "picked.jpg")).getPath();
        Intent gallery = choosePhoto(form, 1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertPhotoShown(form);
    }

    @Test
    public void editSavesToTheSameIdWithANewPhotoAndClosesTheDetail() throws Exception {
        // The record exists on the server before the edit, so the save must overwrite id 4 rather
        // than add a new record.
        server.records.put("4", stored("4"));
        ActivityController<MatchedDetailActivity> detail = Robolectric.buildActivity(MatchedDetailActivity.class,
                new Intent().putExtra("DATA", record(stored("4")))).setup();
        tap(detail.get().findViewById(R.id.btnEdit));
        Intent intent = shadowOf(detail.get()).getNextStartedActivity();
        // Stopping the detail screen mirrors its being covered by the edit form, so that the later
        // restart runs its resume path.
        detail.pause().stop();
        Activity form = Robolectric.buildActivity(EditBioDataActivity.class, intent).setup().get();
        text(form, R.id.etFullName).setText("Asha Rao Iyer");
        takePhoto(form);
        tap(form.findViewById(R.id.btnSubmit));
        await(form::isFinishing);

        Map<String, String> expected = stored("4");
        expected.put("name", "Asha Rao Iyer");
        // The exact name the server gives the new photo for this record.
        expected.put("image", "1_profile_img.jpg");
        assertEquals(expected, server.records.get("4"));
        // The edit form sets this static flag after a successful save; on resume, the detail
        // screen closes because of it.
        assertTrue(MatchedDetailActivity.isUpdated);
        detail.restart().resume();
        assertTrue(detail.get().isFinishing());

        // Both screens load the stored photo in the background, hence the wait for a
        // BitmapDrawable before checking the placeholder.
        for (Class<? extends Activity> screen : Arrays.asList(MatchedDetailActivity.class, EditBioDataActivity.class)) {
            Activity shown = show(screen, record(server.records.get("4")));
            ImageView photo = shown.findViewById(R.id.ivUser);
            await(() -> photo.getDrawable() instanceof BitmapDrawable);
            assertEquals(View.GONE, shown.findViewById(R.id.tvUpload).getVisibility());
        }
    }

    @Test
    public void deleteRemovesTheRecordAfterYes() throws Exception {
        server.records.put("2", stored("2"));
        // Only the id matters for a delete, so every other field can stay empty.
        Activity detail = show(MatchedDetailActivity.class, record("id", "2"));
        tap(detail.findViewById(R.id.btnDelete));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        await(detail::isFinishing);
        assertEquals("Biodata deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(server.records.isEmpty());
    }

    @Test
    public void aFailedAnswerShowsItsDescriptionAndKeepsTheScreen() throws Exception {
        // The flag is static and survives earlier tests, so it is cleared first for the final
        // check to mean anything.
        MatchedDetailActivity.isUpdated = false;
        // No record 9 exists on the server, so the save is answered with a failure message and a
        // description.
        Activity form = show(EditBioDataActivity.class, record(stored("9")));
        tap(form.findViewById(R.id.btnSubmit));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No biodata with id 9", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertFalse(MatchedDetailActivity.isUpdated);
    }

    @Test
    public void noAnswerOrOneThatIsNotJsonShowsServerDown() throws Exception {
        // With nothing listening, the request fails to connect and goes through the error path.
        server.stop();
        Activity form = Robolectric.buildActivity(AddBioDataActivity.class).setup().get();
        fill(form);
        tap(form.findViewById(R.id.btnSubmit));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(form.getString(R.string.error_ServerDown), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // A 502 HTML page both fails the status check and is not JSON; either way the user sees
        // the server-down text.
        HttpServer html = answering(502, "<html>Bad gateway</html>");
        try {
            // Cleared so that the wait below sees only the delete's toast.
            ShadowToast.reset();
            Activity detail = show(MatchedDetailActivity.class, record("id", "2"));
            tap(detail.findViewById(R.id.btnDelete));
            tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(detail.getString(R.string.error_ServerDown), ShadowToast.getTextOfLatestToast());
            assertFalse(detail.isFinishing());
        } finally {
            // stop(0) frees the port at once for the next test's server.
            html.stop(0);
        }
    }
}
