package lk.bhasha.hirunews.app_v2.models;

import java.io.File;

/**
 * A news post sent by a reader: three text parts and the picked image file.
 */
public class UploadNewsModel {
    private final String title;
    private final String mobileNumber;
    private final String senderName;
    private final File file;

    public UploadNewsModel(String title, String mobileNumber, String senderName, File file) {
        this.title = title;
        this.mobileNumber = mobileNumber;
        this.senderName = senderName;
        this.file = file;
    }

    public String getTitle() {
        return title;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getSenderName() {
        return senderName;
    }

    public File getFile() {
        return file;
    }
}
