/*
 * Receives the integer result of a dialog; Window_DeleteProfile treats 1 as yes.
 */
package com.calrovik.besaDefender.windows;

public interface IDialogResultListener
{
    void onDialog(int result);
}
