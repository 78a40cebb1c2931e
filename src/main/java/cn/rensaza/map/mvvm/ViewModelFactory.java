/*
 * A ViewModelProvider factory that builds any view model by reflection, passing in the one
 * repository it was created with.
 */
package cn.rensaza.map.mvvm;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Constructor;

/**
 * Builds a view model through its one constructor, which takes the repository.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {

    private final BaseRepository repository;

    private ViewModelFactory(BaseRepository repository) {
        this.repository = repository;
    }

    public static ViewModelFactory factory(BaseRepository repository) {
        return new ViewModelFactory(repository);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        try {
            // Takes the first public constructor. Reflection gives no fixed order, so the class
            // needs exactly one public constructor whose only parameter accepts a BaseRepository.
            Constructor<?> constructor = modelClass.getConstructors()[0];
            return (T) constructor.newInstance(repository);
        } catch (Exception e) {
            // Any reflection failure, including a constructor that does not match, is rethrown as
            // an unchecked exception that names the class.
            throw new RuntimeException("Cannot create " + modelClass, e);
        }
    }
}
