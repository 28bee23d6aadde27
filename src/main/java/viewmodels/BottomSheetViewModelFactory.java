/*
 * Ignores the requested class and always returns a new BottomSheetViewModel; the unchecked cast
 * holds only when callers ask for that class or a supertype of it.
 */
package viewmodels;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Creates the BottomSheetViewModel that the home screen's tabs share.
 */
public class BottomSheetViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new BottomSheetViewModel();
    }
}
