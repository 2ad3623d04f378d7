package com.beldalix.salezshark.features.authentication.model;

import java.util.Map;

/**
 * Access to one module, and to its actions keyed by name ("Create Lead", "Edit Lead", ...).
 */
public class ModuleModel {

    private boolean hasAccess;

    private Map<String, SubModuleModel> subModules;

    public boolean hasAccess() {
        return hasAccess;
    }

    public Map<String, SubModuleModel> getSubModules() {
        return subModules;
    }
}
