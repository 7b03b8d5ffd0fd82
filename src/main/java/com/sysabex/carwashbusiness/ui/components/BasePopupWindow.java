/*
 * Empty PopupWindow subclass; every behaviour is inherited unchanged.
 */
package com.sysabex.carwashbusiness.ui.components;

import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {

}
