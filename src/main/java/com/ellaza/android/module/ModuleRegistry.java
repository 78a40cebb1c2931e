package com.ellaza.android.module;

import java.util.ArrayList;
import java.util.List;

/**
 * The modules, started in the order they were registered.
 */
public class ModuleRegistry {
    private static final ModuleRegistry INSTANCE = new ModuleRegistry();
    private final List<Module> modules = new ArrayList<Module>();

    public static ModuleRegistry getInstance() {
        return INSTANCE;
    }

    public ModuleRegistry register(Module module) {
        modules.add(module);
        return this;
    }

    /** Starts the registered modules once each. */
    public void start() {
        List<Module> starting = new ArrayList<Module>(modules);
        modules.clear();
        for (Module m : starting) {
            m.start();
        }
    }
}
