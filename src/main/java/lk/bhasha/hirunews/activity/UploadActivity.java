/*
 * Collects a reader's news tip and posts it. An image arrives either from the chooser started by
 * the pick button, through onActivityResult, or as the data of the launching intent. takeImage
 * copies it into the cache folder and records the copy in imageFile. send builds an
 * UploadNewsModel from the three text fields and that file and hands it to UploadNewsApiCall,
 * whose listener reports the outcome. Every status goes through showResult, which updates the
 * status view and shows a toast.
 */
package lk.bhasha.hirunews.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.app_v2.api.UploadNewsApiCall;
import lk.bhasha.hirunews.app_v2.listeners.ApiResponseListener;
import lk.bhasha.hirunews.app_v2.models.UploadNewsModel;

import okhttp3.ResponseBody;

/**
 * Form for sending a news tip: title, phone number, name and a picked image, posted through
 * UploadNewsApiCall.
 */
public class UploadActivity extends AppCompatActivity {

    /**
     * Request code checked in onActivityResult; only results carrying it are taken as a picked
     * image.
     */
    private static final int IMAGE_PICK_CODE = 1003;

    /**
     * A copy of the picked image in the cache folder; null until an image is picked.
     */
    private File imageFile;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        // Found before the launching intent's image is taken below, because takeImage reports
        // through showResult, which writes to this view.
        statusText = (TextView) findViewById(R.id.upload_status);

        findViewById(R.id.upload_pick_image).setOnClickListener(view -> {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(Intent.createChooser(pick, getString(R.string.lbl_select_image)),
                    IMAGE_PICK_CODE);
        });
        findViewById(R.id.upload_send).setOnClickListener(view -> send());
        // An image picked on the upload page comes as the intent's data.
        if (getIntent().getData() != null)
            takeImage(getIntent().getData());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a URI are ignored, so an image
        // picked earlier stays in imageFile.
        if (requestCode != IMAGE_PICK_CODE || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        takeImage(data.getData());
    }

    private void takeImage(Uri uri) {
        // Every pick writes the same cache file name, so a new image replaces the earlier copy at
        // the one path imageFile holds.
        File copy = new File(getCacheDir(), "upload_image");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks; read gives -1 at the end of the stream, which stops the
            // loop.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            // Set only after the whole copy has been written; on an IOException or a
            // RuntimeException, imageFile keeps its previous value.
            imageFile = copy;
            showResult(getString(R.string.upload_image_picked));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            showResult(getString(R.string.upload_image_failed));
        }
    }

    private void send() {
        // An image is the only thing checked; the text fields may be empty and are sent as they
        // are.
        if (imageFile == null) {
            showResult(getString(R.string.upload_no_image));
            return;
        }
        UploadNewsModel model = new UploadNewsModel(text(R.id.upload_title), text(R.id.upload_phone),
                text(R.id.upload_name), imageFile);
        showResult(getString(R.string.upload_sending));
        // Both callbacks post their result through runOnUiThread, since showResult touches views.
        new UploadNewsApiCall(model, new ApiResponseListener<ResponseBody>() {
            @Override
            public void onResponseSuccess(ResponseBody response) {
                // Error statuses arrive here too, with no body.
                runOnUiThread(() -> showResult(getString(response != null
                        ? R.string.upload_done : R.string.upload_failed)));
            }

            @Override
            public void onResponseFail(int responseCode, String responseMessage) {
                // Every failure, whatever its code or message, shows the same upload_failed text.
                runOnUiThread(() -> showResult(getString(R.string.upload_failed)));
            }
        }).execute();
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    private void showResult(String message) {
        statusText.setText(message);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
