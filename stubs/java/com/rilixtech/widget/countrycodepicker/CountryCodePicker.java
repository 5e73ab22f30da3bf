/*
 * Stand-in for the rilixtech CountryCodePicker view (com.rilixtech.widget.countrycodepicker), which no
 * registry serves: a TextView that shows the selected country and its phone code, opens the list of
 * countries when tapped, and joins the phone code to the number typed in the registered text view.
 * The table of countries and phone codes is libphonenumber's.
 */
package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends TextView {
    private final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    /** The device's country where libphonenumber knows it, else the US. */
    private String selectedCountryNameCode = Locale.US.getCountry();
    private TextView phoneNumberTextView;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        showSelectedCountry();
        setCountryForNameCode(Locale.getDefault().getCountry());
        setOnClickListener(view -> showCountryList());
    }

    public void registerPhoneNumberTextView(TextView phoneNumberTextView) {
        this.phoneNumberTextView = phoneNumberTextView;
    }

    public void setCountryForPhoneCode(int phoneCode) {
        setCountryForNameCode(phoneNumberUtil.getRegionCodeForCountryCode(phoneCode));
    }

    /** An unknown name code leaves the selection as it is. */
    public void setCountryForNameCode(String nameCode) {
        String regionCode = nameCode == null ? "" : nameCode.toUpperCase(Locale.ROOT);
        if (phoneNumberUtil.getSupportedRegions().contains(regionCode)) {
            selectedCountryNameCode = regionCode;
            showSelectedCountry();
        }
    }

    public String getSelectedCountryNameCode() {
        return selectedCountryNameCode;
    }

    public int getSelectedCountryCodeAsInt() {
        return phoneNumberUtil.getCountryCodeForRegion(selectedCountryNameCode);
    }

    public String getSelectedCountryCode() {
        return String.valueOf(getSelectedCountryCodeAsInt());
    }

    /** The selected phone code followed by the digits of the registered text view. */
    public String getFullNumber() {
        String number = phoneNumberTextView == null ? "" : phoneNumberTextView.getText().toString();
        return getSelectedCountryCode() + number.replaceAll("\\D", "");
    }

    /**
     * Selects the country of the number's phone code, unless the selected one has that code already,
     * and puts the rest of the number into the registered text view.
     */
    public void setFullNumber(String fullNumber) {
        String digits = fullNumber.replaceAll("\\D", "");
        for (int length = 1; length <= Math.min(3, digits.length()); length++) {
            int phoneCode = Integer.parseInt(digits.substring(0, length));
            if (phoneNumberUtil.getSupportedRegions().contains(phoneNumberUtil.getRegionCodeForCountryCode(phoneCode))) {
                if (phoneCode != getSelectedCountryCodeAsInt()) {
                    setCountryForPhoneCode(phoneCode);
                }
                if (phoneNumberTextView != null) {
                    phoneNumberTextView.setText(digits.substring(length));
                }
                return;
            }
        }
        throw new IllegalArgumentException("No phone code starts " + fullNumber);
    }

    private void showSelectedCountry() {
        setText(selectedCountryNameCode + " +" + getSelectedCountryCode());
    }

    private void showCountryList() {
        List<String> regionCodes = new ArrayList<>(phoneNumberUtil.getSupportedRegions());
        Collections.sort(regionCodes, Comparator.comparing(CountryCodePicker::countryName));
        String[] items = new String[regionCodes.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = countryName(regionCodes.get(i))
                    + " +" + phoneNumberUtil.getCountryCodeForRegion(regionCodes.get(i));
        }
        new AlertDialog.Builder(getContext())
                .setItems(items, (dialog, which) -> setCountryForNameCode(regionCodes.get(which)))
                .show();
    }

    private static String countryName(String regionCode) {
        return new Locale("", regionCode).getDisplayCountry();
    }
}
