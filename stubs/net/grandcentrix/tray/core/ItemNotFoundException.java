/*
 * Replacement for grandcentrix Tray (net.grandcentrix.tray), which no registry serves here:
 * thrown by TrayPreferences.getString(String) when the module holds no item for the key.
 */
package net.grandcentrix.tray.core;

public class ItemNotFoundException extends Exception {

    public ItemNotFoundException(String message) {
        super(message);
    }
}
