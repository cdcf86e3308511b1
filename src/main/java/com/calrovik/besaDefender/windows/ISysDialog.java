/*
 * Sets up a system dialog with yes/no buttons or one OK button, and names the listener for its
 * result.
 */
package com.calrovik.besaDefender.windows;

public interface ISysDialog
{
    void setYesNo();
    void setOk(String buttonText);
    void setResultListener(IDialogResultListener listener);
}
