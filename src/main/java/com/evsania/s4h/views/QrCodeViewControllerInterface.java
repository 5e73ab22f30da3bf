/*
 * Actions a QR-code view sends to its controller: back, label tap, link and delink.
 */
package com.evsania.s4h.views;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;

public interface QrCodeViewControllerInterface extends HaveAndroidContext {
    void onBackPressed();

    void onQrCodeLabelPressed();

    void onLinkPressed();
    void onDelinkPressed();
}
