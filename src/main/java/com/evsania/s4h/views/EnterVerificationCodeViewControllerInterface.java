package com.evsania.s4h.views;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;

/**
 * Receives the button events of the verification-code view. The view itself only collects the
 * code.
 */
public interface
EnterVerificationCodeViewControllerInterface
extends HaveAndroidContext
{
    /**
     * Этот метод вызывается при нажатии пользователем на кнопку «Done».
     */
    public void onDone();

    /**
     * Этот метод вызывается при нажатии пользователем на кнопку «Request another».
     */
    public void onRequestAnotherCode();

    /**
     * Этот метод вызывается при нажатии пользователем на кнопку назад.
     */
    public void onBackPressed();
}
