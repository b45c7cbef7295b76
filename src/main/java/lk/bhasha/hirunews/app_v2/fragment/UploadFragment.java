/*
 * Lets the user pick an image from the gallery and hands it to another activity for upload.
 * Tapping the image selector checks the storage read permission and asks for it when missing;
 * onRequestPermissionsResult calls selectImage again when that request comes back granted. The
 * pick result is kept in selectedImage, and the upload button starts UploadActivity with that Uri
 * as the Intent data. uploadTask resolves the Uri to a file path through the media store and sends
 * it with fixed text fields, printing the server reply.
 */
package lk.bhasha.hirunews.app_v2.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.IOException;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.activity.UploadActivity;
import lk.bhasha.hirunews.app_v2.api.UploadNewsApiCall;
import lk.bhasha.hirunews.app_v2.listeners.ApiResponseListener;
import lk.bhasha.hirunews.app_v2.models.UploadNewsModel;

import okhttp3.ResponseBody;

public class UploadFragment extends Fragment {
    private View view;

    /**
     * Both parameters are ignored; the fragment is created with no arguments.
     */
    public static UploadFragment newInstance(String param1, String param2) {
        UploadFragment fragment = new UploadFragment();
        return fragment;
    }

    private FragmentActivity mActivity;
    /**
     * Separate request codes keep the permission result apart from the image pick result, since
     * both come back through callbacks on this fragment.
     */
    private final int GALLERY_REQUEST_CODE = 1002,
            IMAGE_PICK_CODE = 1003;
    private Uri selectedImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_upload, container, false);

        view.findViewById(R.id.button).setOnClickListener(view -> {
            // Before any image is picked selectedImage is null, and the Intent then carries no
            // data.
            startActivity(new Intent(getContext(), UploadActivity.class).setData(selectedImage));
        });

        view.findViewById(R.id.image_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = this.getActivity();
    }

    private void selectImage() {

        // Check read storage permission to access media.
        if (ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Require read permission.
            getStoragePermission();
        } else {

            Intent imagePickIntent = new Intent();
            imagePickIntent.setAction(Intent.ACTION_PICK);
            imagePickIntent.setType("image/*");
            startActivityForResult(Intent.createChooser(imagePickIntent, "Select image"), IMAGE_PICK_CODE);
        }
    }

    /**
     * Get permission to read storage
     */
    private void getStoragePermission() {
        // shouldShowRequestPermissionRationale is true after an earlier denial; the dialog's Ok
        // button then makes the same request as the direct branch.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // show dialog if permission been denied
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.require_storage_permission)
                    .setMessage(R.string.req_storage_permission_message)
                    .setPositiveButton("Ok", (dialog, which) -> ActivityCompat.requestPermissions(mActivity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            GALLERY_REQUEST_CODE))
                    .create().show();
        } else {
            // otherwise request the permission directly
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    GALLERY_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                          @NonNull String[] permissions,
                                          @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The length check skips an empty result array, which is what arrives when the request is
        // interrupted; only the first entry is read because a single permission is requested.
        if (requestCode == GALLERY_REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Once granted, the pick is retried, so the user does not have to tap the selector
                // again.
                selectImage();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results under other request codes are handled only by the super call.
        if (requestCode == IMAGE_PICK_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the Uri is stored here; a cancelled result leaves selectedImage unchanged.
                selectedImage = data.getData();
            }
        }

    }

    /**
     * Upload the selected image as a news post
     */
    private void uploadTask() {

        // Precondition: selectedImage must hold a picked Uri. The path is looked up twice, once
        // for the File and once for the log line.
        File img =new File(getFilePath(selectedImage));
        System.out.println("========================= file path " + getFilePath(selectedImage));
        // UploadNewsModel is built with fixed "test" strings for its three text fields plus the
        // resolved file.
        new UploadNewsApiCall(new UploadNewsModel("test","test","test", img), new ApiResponseListener<ResponseBody>() {
            @Override
            public void onResponseSuccess(ResponseBody response) {
                try {
                    // Reading the body with string() can throw IOException, which is caught and
                    // printed; the body text goes to standard output.
                    System.out.println("===================== error" + response.string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFail(int errorCode, String errorMessage) {
                // Failures are only printed; nothing on screen changes.
                System.out.println(errorCode + " ================== err" + errorMessage);
            }
        }).execute();
    }


    /**
     * Turns a content Uri into a file path by querying the media store's DATA column and reading
     * it from the first row.
     */
    private String getFilePath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContext().getContentResolver().query(uri, projection,
                null, null, null);
        // The result depends on the query returning a cursor with at least one row.
        cursor.moveToFirst();
        String filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
        // The cursor is closed once the single value has been read.
        cursor.close();
        return filePath;
    }
}
