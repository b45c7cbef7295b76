package lk.bhasha.hirunews.app_v2.models;

/**
 * One onboarding page: its heading and the text below it.
 */
public class OnBoardItemsModel {
    private final String title;
    private final String description;

    public OnBoardItemsModel(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
