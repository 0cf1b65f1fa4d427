/*
 * Serializable holder for an account name and its sync tag and extra sync info.
 */
package com.miui.notes.cloudservice;

import java.io.Serializable;

public class DifferenceFullUpgradeWater implements Serializable {
    private static final long serialVersionUID = 202111291040L;
    public String accountName;
    public String syncTag;
    public String syncExtraInfo;
}
