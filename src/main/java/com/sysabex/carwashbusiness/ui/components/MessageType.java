/*
 * Selects the dialog icon in MessageDialogFragment; COMMON is the default.
 */
package com.sysabex.carwashbusiness.ui.components;

public enum MessageType {
    SUCCESS, ERROR, TIPS, COMMON
}
