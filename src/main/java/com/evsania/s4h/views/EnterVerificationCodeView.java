/*
 * Verification-code entry screen: the constructor inflates the layout, sends Done, Request another
 * and Back taps to the controller, and lets the keyboard's Done key trigger the done button. The
 * controller reads the typed code with verificationCode, can fill it with setVerificationCode, and
 * shows a spinner with showLoading. dumpState and recallState carry only the code text, through a
 * closure that can be applied to any EnterVerificationCodeView.
 */
package com.evsania.s4h.views;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.welrotec.mdtlib.utils.ViewClickHandler;
import com.welrotec.mdtlib.views.BasicView;
import com.welrotec.mdtlib.views.RestoreStateClosure;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.evsania.s4h.R;
import com.evsania.s4h.utils.KeyboardUtils;
import com.evsania.s4h.views.dialogs.Dialogs;

/**
 * Эта View представляет собой экран ввода кода подтверждения.
 */
public class EnterVerificationCodeView
extends BasicView<EnterVerificationCodeViewControllerInterface>
implements StatefulView<RestoreStateClosure<EnterVerificationCodeView>>
{
    private TextView _verificationCode;

    EnterVerificationCodeView(final EnterVerificationCodeViewControllerInterface controller)
    {
        super(controller, R.layout.view_enter_verification_code);
        // Done and Request another hide the soft keyboard first; Back goes straight to the
        // controller.
        ViewClickHandler.catchClick(view(), R.id.done_button, () ->
        {
            hideKeyboard();
            controller().onDone();
        });

        ViewClickHandler.catchClick(view(), R.id.request_another, () ->
        {
            hideKeyboard();
            controller().onRequestAnotherCode();
        });

        ViewClickHandler.catchClick(view(), R.id.back_button, () ->
            controller().onBackPressed());

        _verificationCode = (TextView) view().findViewById(R.id.verification_code);

        // The keyboard's Done key runs the done button's click handler, so it also hides the
        // keyboard and calls onDone; true marks the action as handled.
        _verificationCode.setOnEditorActionListener((v, actionId, event) ->
        {
            if (actionId == EditorInfo.IME_ACTION_DONE)
            {
                view().findViewById(R.id.done_button).callOnClick();
                return true;
            }
            return false;
        });
    }

    private void hideKeyboard()
    {
        KeyboardUtils.hideKeyboard(this);
    }

    String verificationCode()
    {
        return _verificationCode.getText().toString();
    }

    void setVerificationCode(String code)
    {
        _verificationCode.setText(code);
    }

    @Override
    public RestoreStateClosure<EnterVerificationCodeView> dumpState()
    {
        return dumpState(this);
    }

    public Runnable showLoading()
    {
        return Dialogs.showProgressSpinner(view().getContext());
    }

    /**
     * Static, so the closure keeps only the code string read at dump time and not the dumped view.
     */
    private static RestoreStateClosure<EnterVerificationCodeView> dumpState(
        final EnterVerificationCodeView view)
    {
        final String vc = view._verificationCode.getText().toString();
        return new RestoreStateClosure<EnterVerificationCodeView>()
        {
            @Override
            public void recall(final EnterVerificationCodeView view)
            {
                view._verificationCode.setText(vc);
            }
        };
    }

    @Override
    public void recallState(RestoreStateClosure<EnterVerificationCodeView> recallClosure)
    {
        recallClosure.recall(this);
    }
}
