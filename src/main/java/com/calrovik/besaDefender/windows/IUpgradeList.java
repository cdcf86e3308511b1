/*
 * Lets an upgrade item report a click on itself to the list that holds it.
 */
package com.calrovik.besaDefender.windows;

public interface IUpgradeList
{
    void doSelectUpgrade(UpgradeItem item);
}
