package com.evsania.s4h.views;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;

/**
 * Gives EnterNumberView its initial phone, numeric dialing prefix, user id and token, and receives
 * its button clicks. The view reads these values once, in its constructor, so later changes are
 * not picked up.
 */
public interface
EnterNumberViewControllerInterface
extends HaveAndroidContext
{
    /**
     * Этот метод вызывается при нажатии пользователем на кнопку «Done».
     */
    public void onDone();

    /**
     * Этот метод вызывается при нажатии пользователем на кнопку «Existing customer».
     */
    public void onExistingCustomer();

    /**
     * Этот метод вызывается при нажатии пользователем на кнопку «New customer».
     */
    public void onNewCustomer();

    /**
     * Этот метод вызывается при нажатии пользователем на кнопку «Need help?».
     */
    public void onNeedHelpInformation();

    /**
     * Этот вспомогательный метод предоставляет View начальное значение поля
     * «Номер телефона».
     */
    public String phone();

    /**
     * Этот вспомогательный метод предоставляет View начальное значение телефона
     * префикс для отображения.
     */
    public int phonePrefix();

    /**
     * Этот вспомогательный метод предоставляет View начальное значение id пользователя для отображения.
     */
    public String userId();

    /**
     * Этот вспомогательный метод предоставляет View начальное значение токена пользователя для отображения.
     */
    public String userToken();
}
