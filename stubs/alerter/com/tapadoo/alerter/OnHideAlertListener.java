// Stand-in for Alerter: told when a banner goes away.
package com.tapadoo.alerter;

public interface OnHideAlertListener {
    void onHide();
}
