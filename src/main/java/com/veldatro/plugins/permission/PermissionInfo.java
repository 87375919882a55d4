/*
 * Holds the manifest name, display name, education text and flags for one runtime permission, as
 * built by PermissionManager from manifest meta-data. isRequired decides whether the permission
 * counts in the required-permissions check.
 */
package com.veldatro.plugins.permission;

import android.content.Context;

import com.veldatro.plugins.utilities.Util;

/**
 * Describes one permission; whether it has already been asked for is kept in shared preferences,
 * and the field only echoes, for toString, a set made through this object.
 */
public class PermissionInfo {


    /**
     * Shared preferences file holding one int per permission name. isHasAskedAlready treats only
     * the value 1 as asked.
     */
    private static final String FILE_SHARED_PREF = "rg_permission_values_native";

    private String displayableName;
    private String name;
    private String educationMessage;
    private boolean hasAskedAlready;
    private boolean isRequired;
    /**
     * Set only through its setter, since no constructor fills it, so it starts false.
     */
    private boolean canShowRationalDialog;


    public PermissionInfo(String name) {
        this.name = name;
    }

    public PermissionInfo(String name, String educationMeassage) {
        this(name);
        this.educationMessage = educationMeassage;
    }
    /**
     * Chains through the shorter constructors, so the name and education message are set before
     * the flag and display name.
     */
    public PermissionInfo(String name, String displayableName, String educationMeassage, boolean isRequired) {
        this(name, educationMeassage);
        this.isRequired = isRequired;
        this.displayableName = displayableName;
    }

    public void setHasAskedAlready(Context context, boolean hasAskedAlready) {
        this.hasAskedAlready = hasAskedAlready;
        Util.putIntInPrefrences(context, FILE_SHARED_PREF, getName(), 1);
    }

    public void setRequired(boolean required) {
        this.isRequired = required;
    }

    public void setCanShowRationalDialog(boolean canShowRationalDialog) {
        this.canShowRationalDialog = canShowRationalDialog;
    }

    public String getName() {
        return name;
    }

    public String getEducationMessage() {
        return educationMessage;
    }

    public String getDisplayableName(){return displayableName;}

    /**
     * Reads the stored preference rather than the field, so the answer carries over to new
     * PermissionInfo objects and app restarts. A permission never stored reads the default 0 and
     * returns false.
     */
    public boolean isHasAskedAlready(Context context) {
        return Util.getIntFromPrefrences(context, FILE_SHARED_PREF, getName(), 0) == 1;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public boolean isCanShowRationalDialog() {
        return canShowRationalDialog;
    }


    @Override
    public String toString() {
        return "PermissionInfo{" +
                "displayableName='" + displayableName + '\'' +
                ", name='" + name + '\'' +
                ", educationMessage='" + educationMessage + '\'' +
                ", hasAskedAlready=" + hasAskedAlready +
                ", isRequired=" + isRequired +
                ", canShowRationalDialog=" + canShowRationalDialog +
                '}';
    }
}
