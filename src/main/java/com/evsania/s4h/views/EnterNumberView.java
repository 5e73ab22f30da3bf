/*
 * Phone-number entry screen: the constructor inflates the layout, routes each button to the
 * controller, and fills the phone, user id, user token and country picker from the controller's
 * initial values. The controller later reads the input back through phoneNumber, phonePrefix,
 * userId and userToken. HintControl watchers keep two hint labels visible only while their field
 * is empty. dumpState snapshots phone text, user id and country so recallState can write them onto
 * any EnterNumberView.
 */
package com.evsania.s4h.views;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.welrotec.mdtlib.utils.ViewClickHandler;
import com.welrotec.mdtlib.views.BasicView;
import com.welrotec.mdtlib.views.RestoreStateClosure;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.evsania.s4h.R;
import com.evsania.s4h.utils.KeyboardUtils;
import com.evsania.s4h.views.dialogs.Dialogs;

/**
 * Эта View представляет собой экран ввода номера телефона.
 */
public class EnterNumberView
extends BasicView<EnterNumberViewControllerInterface>
implements StatefulView<RestoreStateClosure<EnterNumberView>>
{
    private TextView _phoneNumber;
    private TextView _userId;
    private TextView _userToken;
    private CountryCodePicker _ccp;
    private TextView _tvNeedHelp;

    EnterNumberView(final EnterNumberViewControllerInterface controller)
    {
        super(controller, R.layout.view_enter_number);

        ViewClickHandler.catchClick(view(), R.id.done_button, () ->
            controller().onDone());

        // Unlike Done, both customer buttons hide the soft keyboard before handing control to the
        // controller.
        ViewClickHandler.catchClick(view(), R.id.button_existing_customer, () ->
        {
            hideKeyboard();
            controller().onExistingCustomer();
        });
        ViewClickHandler.catchClick(view(), R.id.button_new_customer, () ->
        {
            hideKeyboard();
            controller().onNewCustomer();
        });
        ViewClickHandler.catchClick(view(), R.id.tvNeedHelp, () ->
            controller().onNeedHelpInformation());

        _phoneNumber = (TextView) view().findViewById(R.id.phone_number);
        _userId = (TextView) view().findViewById(R.id.user_id);
        _userToken = (TextView) view().findViewById(R.id.user_token);
        _ccp = (CountryCodePicker) view().findViewById(R.id.ccp);
        // Links the picker to the phone field so the full number it reports is built from what was
        // typed there.
        _ccp.registerPhoneNumberTextView(_phoneNumber);
        _tvNeedHelp = (TextView) view().findViewById(R.id.tvNeedHelp);
        // Watchers are attached before the initial setText calls below, so those calls already set
        // each hint's visibility to match the starting text.
        _userId.addTextChangedListener(new HintControl(R.id.user_id_hint));
        _userToken.addTextChangedListener(new HintControl(R.id.user_token_hint));

        _phoneNumber.setText(controller.phone());
        _userId.setText(controller.userId());
        _userToken.setText(controller.userToken());
        _ccp.setCountryForPhoneCode(controller.phonePrefix());

        // The keyboard's Done action runs the done button's click handler, so both paths end in
        // controller().onDone(); returning true consumes the action, and other actions get default
        // handling.
        _phoneNumber.setOnEditorActionListener((v, actionId, event) ->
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

    /**
     * Not read-only: for country code 44 with a leading 0 it rewrites the picker's number. For
     * example, typed 0123 with code 44 becomes setFullNumber("44123") before getFullNumber is
     * read; other codes go straight to getFullNumber.
     */
    public String phoneNumber()
    {
        if (_ccp.getSelectedCountryCode().equals("44"))
        {
            if (_phoneNumber.getText().toString().startsWith("0"))
            {
                _ccp.setFullNumber(
                    _ccp.getSelectedCountryCode() + _phoneNumber.getText().toString().substring(1));
            }
        }
        return _ccp.getFullNumber();
    }

    public int phonePrefix()
    {
        return _ccp.getSelectedCountryCodeAsInt();
    }

    String userId()
    {
        return _userId.getText().toString();
    }

    String userToken()
    {
        return _userToken.getText().toString();
    }

    public Runnable showLoading()
    {
        return Dialogs.showProgressSpinner(view().getContext());
    }

    public void showError(int errorId)
    {
        new AlertDialog.Builder(view().getContext(), R.style.AppCompatAlertDialogStyle)
        .setTitle(R.string.enter_number_error_title)
        .setMessage(errorId)
        .show();
    }

    @Override
    public RestoreStateClosure<EnterNumberView> dumpState()
    {
        return dumpState(this);
    }

    /**
     * Values are read now, so later edits to the dumped view do not change what recall restores;
     * the static method keeps the closure from holding that view.
     */
    private static RestoreStateClosure<EnterNumberView> dumpState(
        final EnterNumberView view)
    {
        final String pn = view._phoneNumber.getText().toString();
        final String un = view._userId.getText().toString();
        // Saves the country's name code rather than its numeric phone code, matching
        // setCountryForNameCode in recall.
        final String code = view._ccp.getSelectedCountryNameCode();
        return new RestoreStateClosure<EnterNumberView>()
        {
            @Override
            public void recall(final EnterNumberView view)
            {
                view._phoneNumber.setText(pn);
                view._userId.setText(un);
                view._ccp.setCountryForNameCode(code);
            }
        };
    }

    @Override
    public void recallState(RestoreStateClosure<EnterNumberView> recallClosure)
    {
        recallClosure.recall(this);
    }

    /**
     * Shows its hint view while the watched text is empty and sets it GONE otherwise; only
     * onTextChanged does any work.
     */
    private class HintControl implements TextWatcher
    {
        private final View hint;

        HintControl(int hintId)
        {
            hint = EnterNumberView.this.view().findViewById(hintId);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if (s.length() == 0) hint.setVisibility(View.VISIBLE);
            else hint.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    }
}
