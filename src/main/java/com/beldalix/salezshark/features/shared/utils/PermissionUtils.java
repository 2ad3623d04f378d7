/*
 * Answers whether the signed-in user may use a module, a sub-module inside it, or a read, write or
 * delete level, using a permission tree cached in a static field and loaded through
 * PreferenceUtils. getPermission() loads the tree on first use and keeps it until init() replaces
 * it. Each sub-module check looks up the named sub-module under its module and also requires
 * hasModulePermission() for that module. It passes false there so that a refusal shows at most one
 * toast. Every check returns false on refusal and, when showWarning is true, shows the
 * no-permission toast with the given Context.
 */
package com.beldalix.salezshark.features.shared.utils;

import android.content.Context;
import android.widget.Toast;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.model.ModuleModel;
import com.beldalix.salezshark.features.authentication.model.ModulePermissionModel;
import com.beldalix.salezshark.features.authentication.model.SubModuleModel;
import com.beldalix.salezshark.utils.PreferenceUtils;

public class PermissionUtils {

    /**
     * Shared by every check; stays null until the first getPermission() or init() call.
     */
    private static ModulePermissionModel permission;

    private PermissionUtils() {
    }

    /**
     * Synchronized so that concurrent first calls load only once; if PreferenceUtils returns null,
     * the field stays null and the next call tries to load again.
     */
    private static synchronized ModulePermissionModel getPermission() {
        if (permission == null) permission = PreferenceUtils.getPermissions();
        return permission;
    }

    /**
     * Reloads without checking the cache, so permissions stored later are seen only after this
     * runs; until then the lazily loaded copy is used.
     */
    public static void init() {
        permission = PreferenceUtils.getPermissions();
    }

    public static boolean hasAccountSubModulePermission(Context context, String subModule,
                                                        boolean showWarning) {

        // Stays null when the module, its sub-module collection or the named entry is missing,
        // which makes the check below fail.
        SubModuleModel subModuleModel = null;
        ModulePermissionModel permission = getPermission();

        if (permission.getAccount() != null &&
                permission.getAccount().getSubModules() != null
                ) {
            subModuleModel = permission.getAccount().getSubModules().get(subModule);
        }

        // Both levels must grant access: a sub-module marked with access under an account module
        // without access still returns false.
        if (hasModulePermission(context, Module.ACCOUNT, false) &&
                subModuleModel != null
                && subModuleModel.hasAccess())
            return true;

        // The toast is raised only here, after the combined check fails, which is why the module
        // check above is called with false.
        if (showWarning)
            Toast.makeText(context, context.getString(R.string.warning_no_permission),
                    Toast.LENGTH_SHORT).show();
        return false;

    }

    public static boolean hasActivitySubModulePermission(Context context, String subModule,
                                                         boolean showWarning) {

        SubModuleModel subModuleModel = null;
        ModulePermissionModel permission = getPermission();
        if (permission.getActivity() != null &&
                permission.getActivity().getSubModules() != null
                ) {
            subModuleModel = permission.getActivity().getSubModules().get(subModule);
        }

        // Same rule as the other sub-module checks: module access and sub-module access are both
        // required.
        if (hasModulePermission(context, Module.ACTIVITY, false) &&
                permission.getActivity() != null &&
                subModuleModel != null
                && subModuleModel.hasAccess()) return true;

        if (showWarning)
            Toast.makeText(context, context.getString(R.string.warning_no_permission),
                    Toast.LENGTH_SHORT).show();
        return false;
    }

    public static boolean hasContactSubModulePermission(Context context, String subModule,
                                                        boolean showWarning) {

        SubModuleModel subModuleModel = null;
        ModulePermissionModel permission = getPermission();
        if (permission.getContact() != null &&
                permission.getContact().getSubModules() != null
                ) {
            subModuleModel = permission.getContact().getSubModules().get(subModule);
        }

        if (hasModulePermission(context, Module.CONTACT, false) &&
                subModuleModel != null
                && subModuleModel.hasAccess()) return true;

        if (showWarning)
            Toast.makeText(context, context.getString(R.string.warning_no_permission)
                    , Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * The level is a bit sum with R=4, W=2 and D=1. This accepts D (1), WD (3), RD (5) and RWD (7),
     * the values with the D bit set; any other value, including out-of-range ones, is denied.
     */
    public static boolean hasDeletePermission(Context context, int permission, boolean showWarning) {
        if (permission == Permission.WD || permission == Permission.D || permission == Permission.RWD || permission == Permission.RD)
            return true;

        if (showWarning) {
            Toast.makeText(context, context.getString(R.string.warning_no_permission),
                    Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Accepts W (2), WD (3), RW (6) and RWD (7), the values with the W bit set.
     */
    public static boolean hasEditPermission(Context context, int permission, boolean showWarning) {
        if (permission == Permission.W || permission == Permission.RW || permission == Permission.RWD || permission == Permission.WD)
            return true;

        if (showWarning) {
            Toast.makeText(context, context.getString(R.string.warning_no_permission),
                    Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public static boolean hasLeadSubModulePermission(Context context, String subModule, boolean showWarning) {

        SubModuleModel subModuleModel = null;
        ModulePermissionModel permission = getPermission();
        if (permission.getLead() != null &&
                permission.getLead().getSubModules() != null
                ) {
            subModuleModel = permission.getLead().getSubModules().get(subModule);
        }

        // A lead sub-module is refused whenever the lead module itself is refused, whatever the
        // sub-module's own flag says.
        if (hasModulePermission(context, Module.LEAD, false) &&
                subModuleModel != null
                && subModuleModel.hasAccess()) return true;

        if (showWarning)
            Toast.makeText(context, context.getString(R.string.warning_no_permission),
                    Toast.LENGTH_SHORT).show();

        return false;
    }

    public static boolean hasModulePermission(Context context, String moduleName, boolean showWarning) {

        // -1 marks a name the switch below does not know; no case of the second switch matches it,
        // so model stays null and access is denied.
        int moduleCode = -1;

        // A null moduleName throws NullPointerException here, because a switch on a String
        // dereferences it.
        switch (moduleName){
            case Module.LEAD:
                moduleCode = 0;
                break;
            case Module.CONTACT:
                moduleCode = 1;
                break;
            case Module.NOTIFICATION:
                moduleCode = 2;
                break;
            case Module.ACTIVITY:
                moduleCode = 3;
                break;
            case Module.ACCOUNT:
                moduleCode = 4;
                break;
            case Module.OPPORTUNITY:
                moduleCode = 5;
                break;
        }

        ModuleModel model = null;
        // Each code selects one getter of the cached tree; for example "account" gives 4, which
        // reads getAccount().
        switch (moduleCode) {
            case 0:
                model = getPermission().getLead();
                break;
            case 1:
                model = getPermission().getContact();
                break;
            case 2:
                model = getPermission().getNotification();
                break;
            case 3:
                model = getPermission().getActivity();
                break;
            case 4:
                model = getPermission().getAccount();
                break;
            case 5:
                model = getPermission().getOpportunity();
                break;
        }
        // A module absent from the tree counts the same as a module without access.
        if (model != null && model.hasAccess()) return true;

        if (showWarning)
            Toast.makeText(context, context.getString(R.string.warning_no_permission),
                    Toast.LENGTH_SHORT).show();

        return false;

    }

    public static boolean hasOpportunitySubModulePermission(Context context, String subModule,
                                                            boolean showWarning) {

        SubModuleModel subModuleModel = null;
        ModulePermissionModel permission = getPermission();
        if (permission.getOpportunity() != null &&
                permission.getOpportunity().getSubModules() != null
                ) {
            subModuleModel = permission.getOpportunity().getSubModules().get(subModule);
        }

        if (hasModulePermission(context, Module.OPPORTUNITY, false) &&
                subModuleModel != null
                && subModuleModel.hasAccess()) return true;

        if (showWarning)
            Toast.makeText(context, context.getString(R.string.warning_no_permission),
                    Toast.LENGTH_SHORT).show();
        return false;

    }

    /**
     * Accepts R (4), RD (5), RW (6) and RWD (7), the values with the R bit set; N (0) and
     * write-only or delete-only values are denied.
     */
    public static boolean hasViewPermission(Context context, int permission, boolean showWarning) {
        if (permission == Permission.RD ||
                permission == Permission.RW ||
                permission == Permission.RWD ||
                permission == Permission.R)
            return true;

        if (showWarning)
            Toast.makeText(context, context.getString(R.string.warning_no_permission),
                    Toast.LENGTH_SHORT).show();
        return false;
    }


    /**
     * Names understood by hasModulePermission; any other string is refused.
     */
    public interface Module {
        String LEAD = "lead";
        String CONTACT = "contact";
        String NOTIFICATION = "notification";
        String ACTIVITY = "activity";
        String ACCOUNT = "account";
        String OPPORTUNITY = "opportunity";
    }

    /**
     * Bit-sum access levels used by the level checks; for example RW is R 4 plus W 2, which gives
     * 6. The byte constants widen to int for the == comparisons against the int parameter.
     */
    public interface Permission {
        byte N = 0;
        byte D = 1;
        byte W = 2;
        byte WD = 3;
        byte R = 4;
        byte RD = 5;
        byte RW = 6;
        byte RWD = 7;
    }

    /**
     * Sub-module names for the lead module; they are used as exact keys in the lookup, so case and
     * spacing must match the stored entries.
     */
    public interface Lead {
        String SEARCH = "Search Lead";
        String CREATE = "Create Lead";
        String VIEW = "View Lead";
        String EDIT = "Edit Lead";
        String DELETE = "Delete Lead";
        String MASS_UPDATE = "Mass Update for Lead";
        String MASS_DELETE = "Mass Delete for Lead";
        String MASS_TRANSFER = "Mass Transfer Lead";
        String APPROVE = "Approve Lead";
        String CONVERT = "Convert Lead";
        String ASSOCIATE_ACTIVITIES = "Associate Activities with Lead";
        String ASSIGNMENT = "Lead Assignment";
        /**
         * TELEPHONY and CALL hold the same string, so both look up the same sub-module entry.
         */
        String TELEPHONY = "Telephony Integration";
        String CALL = "Telephony Integration";
    }

    public interface Contact {
        String CREATE = "Create Contact";
        String SEARCH = "Search Contact";
        String VIEW = "View Contact";
        String EDIT = "Edit Contact";
        String DELETE = "Delete Contact";
        String MASS_UPDATE = "Mass Update for Contact";
        String MASS_DELETE = "Mass Delete for Contact";
        String MASS_TRANSFER = "Mass Transfer Contact";
        String ASSOCIATE_ACTIVITIES = "Associate Activities with Contact";
        String ASSOCIATE_OPPORTUNITY = "Associate Opportunity with Contact";
        String ASSIGNMENT = "Contact Assignment";
    }

    public interface Activity {
        String CREATE = "Create Activity";
        String VIEW = "View Activity";
        String EDIT = "Edit Activity";
        String DELETE = "Delete Activity";
        String MARK_DONE = "Mark As Done";
    }

    public interface Account {
        String CREATE = "Create Account";
        String VIEW = "View Account";
        String EDIT = "Edit Account";
        String DELETE = "Delete Account";
        String ASSOCIATE_CONTACTS = "Associate Contacts with Account";
        String ASSOCIATE_OPPORTUNITIES = "Associate Opportunities with Account";
        String ASSOCIATE_ACTIVITIES = "Associate Activities with Account";
        String MASS_UPDATE = "Mass Update for Account";
        String MASS_DELETE = "Mass Delete for Account";
        String MASS_TRANSFER = "Mass Transfer Account";
        String APPROVE = "Approve Account";
        String ASSIGNMENT = "Account Assignment";
    }

    public interface Opportunity {
        String CREATE = "Create Opportunity";
        String VIEW = "View Opportunity";
        String EDIT = "Edit Opportunity";
        String DELETE = "Delete Opportunity";
        String ASSOCIATE_ACTIVITIES = "Associate Activities with Opportunity";
        String MASS_UPDATE = "Mass Update for Opportunity";
        String MASS_DELETE = "Mass Delete for Opportunity";
        String MASS_TRANSFER = "Mass Transfer Opportunity";
        String APPROVE = "Approve Opportunity";
        String ASSIGNMENT = "Opportunity Assignment";
    }
}
