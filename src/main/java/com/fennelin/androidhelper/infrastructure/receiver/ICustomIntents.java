/*
 * Declares custom broadcast action strings for package installed, uninstalled and replaced events,
 * kept apart from the platform's own actions.
 */
package com.fennelin.androidhelper.infrastructure.receiver;

public interface ICustomIntents {
    public static final String action_packageInstalled = "com.custom.appmanager.PackageInstalled";
    public static final String action_packageUnInstalled = "com.custom.appmanager.PackageUnInstalled";
    public static final String action_packageReplaced = "com.custom.appmanager.PackageReplaced";
}
