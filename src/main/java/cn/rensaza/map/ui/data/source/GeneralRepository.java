/*
 * Supplies one shared repository that adds no state or methods beyond BaseRepository, created on
 * the first getInstance call under double-checked locking.
 */
package cn.rensaza.map.ui.data.source;

import cn.rensaza.map.mvvm.BaseRepository;

/**
 * {@code Description} 通用 Repository
 */
public class GeneralRepository extends BaseRepository {

    /**
     * volatile, so a thread that skips the lock in getInstance still sees a fully built instance.
     */
    private static volatile GeneralRepository instance;

    public static GeneralRepository getInstance() {
        if (instance == null) {
            synchronized (GeneralRepository.class) {
                if (instance == null) {
                    instance = new GeneralRepository();
                }
            }
        }
        return instance;
    }

    private GeneralRepository() {

    }
}
