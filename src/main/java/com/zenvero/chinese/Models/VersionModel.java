/*
 * Carries an app version string in one public field.
 */
package com.zenvero.chinese.Models;

public class VersionModel {

    public String app_version;

    public class versionModel{

    }
}
