/*
 * Checks the upload page and the upload form against the stub server. The first test goes from
 * missing storage permission, through the grant handed back via the main activity, to the image
 * picker and the form opened with the picked image. The second test opens the form directly. It
 * checks the no-image refusal, then picks an image and sends the fields. Finally it finds the stub
 * server's stored copy on disk and compares it with what was sent.
 */
package lk.bhasha.hirunews.app_v2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.TestSupport;
import lk.bhasha.hirunews.activity.UploadActivity;
import lk.bhasha.hirunews.app_v2.activity.MainActivity_V2;

import static lk.bhasha.hirunews.app_v2.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    // The upload page asks for storage permission when missing; MainActivity_V2 hands the grant on, the picker opens,
    // and "Send news" hands the picked image to the form.
    @Test
    public void storagePermissionAsked() throws Exception {
        MainActivity_V2 main = Screens.launch("en").get();
        Screens.page(main, R.id.bottom_nav_upload);
        main.findViewById(R.id.image_select).performClick();
        // The shadow records the permission request instead of showing a system prompt, and no
        // grant is given until the test sets one.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        while (Screens.nextStarted() != null) ; // the system permission dialogs

        // The grant is set on the shadow application and the result is delivered to the activity
        // by hand, because nothing calls back on its own.
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The started intent wraps the pick intent in its EXTRA_INTENT extra.
        Intent picker = Screens.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("image/*", picker.getType());

        Uri uri = Uri.parse("content://media/external/images/media/8");
        // Registering a stream for the URI lets the content resolver open it. A single byte is
        // enough for this test.
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1}));
        // The picker result is delivered for the pending startActivityForResult intent, with the
        // URI as its data.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(uri));
        main.findViewById(R.id.button).performClick();
        UploadActivity form = Robolectric.buildActivity(UploadActivity.class, Screens.nextStarted()).setup().get();
        assertEquals(form.getString(R.string.upload_image_picked), text(form, R.id.upload_status));
    }

    // The form refuses to send without an image, then posts title, phone, name and the picked image, which the server stores.
    @Test
    public void formPostsToServer() throws Exception {
        MainActivity_V2 main = Screens.launch("en").get();
        Screens.page(main, R.id.bottom_nav_upload);
        main.findViewById(R.id.button).performClick();
        Intent open = Screens.nextStarted();
        assertEquals(UploadActivity.class.getName(), open.getComponent().getClassName());
        UploadActivity form = Robolectric.buildActivity(UploadActivity.class, open).setup().get();

        // With no image picked, sending only sets the no-image status.
        form.findViewById(R.id.upload_send).performClick();
        assertEquals(form.getString(R.string.upload_no_image), text(form, R.id.upload_status));

        // These bytes are registered as the picked image and later compared byte for byte with the
        // file the server stored.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0};
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(form.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
        form.findViewById(R.id.upload_pick_image).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(form.getString(R.string.upload_image_picked), text(form, R.id.upload_status));

        // The nanoTime suffix makes the title unique, so the search of the shared temp folder
        // matches this run's upload only.
        String title = "Flood on Galle Road " + System.nanoTime();
        ((EditText) form.findViewById(R.id.upload_title)).setText(title);
        ((EditText) form.findViewById(R.id.upload_phone)).setText("0771234567");
        ((EditText) form.findViewById(R.id.upload_name)).setText("Nimal");
        form.findViewById(R.id.upload_send).performClick();
        // The post runs asynchronously, so the test waits for the done status.
        TestSupport.waitFor(() -> text(form, R.id.upload_status).equals(form.getString(R.string.upload_done)));

        Path stored = stored(title);
        // The server writes each field as "name: value" on its own line, in the order title,
        // phoneno, pname.
        assertEquals("title: " + title + "\nphoneno: 0771234567\npname: Nimal\n", Files.readString(stored.resolve("fields.txt")));
        assertArrayEquals(png, Files.readAllBytes(stored.resolve("uploadedfile.png")));
    }

    /** The stub server's folder for the upload with this title (its upload folder is a temp folder). */
    private static Path stored(String title) throws Exception {
        // The search covers the temp directory down to depth 3, for fields.txt files whose path
        // contains "newsserver-uploads".
        try (Stream<Path> found = Files.find(Paths.get(System.getProperty("java.io.tmpdir")), 3,
                (p, a) -> p.toString().contains("newsserver-uploads") && p.endsWith("fields.txt"))) {
            // A file that cannot be read counts as a non-match instead of failing the search.
            List<Path> dirs = found.filter(p -> {
                try {
                    return Files.readString(p).contains(title);
                } catch (Exception e) {
                    return false;
                }
            }).map(Path::getParent).collect(Collectors.toList());
            // Exactly one folder must hold this title.
            assertEquals(1, dirs.size());
            return dirs.get(0);
        }
    }
}
