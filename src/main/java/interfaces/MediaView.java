/*
 * Callbacks a media list calls on its host to set the title, the edit, selection and search modes,
 * the loading state and the back button, and to drive the device dialog and cast buttons.
 */
package interfaces;

/**
 * What a media list (the image, video, audio and document tabs) asks of the screen that hosts it.
 */
public interface MediaView {

    void updateTitle(String title);

    void setEditMode(boolean editMode);

    void setSelectionMode(boolean selectionMode);

    void setSearchMode(boolean searchMode);

    void setLoading(boolean loading);

    /** 101: the list shows play, 102: it shows refresh. */
    void onViewStateChanged(int viewState);

    void setBackButtonVisible(boolean visible);

    void openDeviceDialog();

    void hideCastButtons();

    void refreshCastState();

    void onCastClicked();
}
