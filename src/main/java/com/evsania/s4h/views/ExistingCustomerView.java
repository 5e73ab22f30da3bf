/*
 * Existing-customer info screen: the constructor wires the call and back buttons to the
 * controller. It then builds the info text with the support number styled bold, link-coloured and
 * tappable as a tel: link. It keeps no state, so its dump/recall closure does nothing.
 */
package com.evsania.s4h.views;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welrotec.mdtlib.utils.ViewClickHandler;
import com.welrotec.mdtlib.views.BasicView;
import com.welrotec.mdtlib.views.RestoreStateClosure;
import com.welrotec.mdtlib.views.interfaces.StatefulView;
import com.evsania.s4h.R;

public class ExistingCustomerView
extends BasicView<ExistingCustomerViewControllerInterface>
implements StatefulView<RestoreStateClosure<ExistingCustomerView>>
{
    ExistingCustomerView(final ExistingCustomerViewControllerInterface controller)
    {
        super(controller, R.layout.view_existing_customer);

        ViewClickHandler.catchClick(view(), R.id.call_button, () ->
            controller().onCall());

        ViewClickHandler.catchClick(view(), R.id.back_button, () ->
            controller().onBackPressed());

        final TextView infoText = (TextView) view().findViewById(R.id.info_two);

        String phone =
            controller.androidContext().getString(R.string.customer_support_phone);
        String text =
            controller.androidContext().getString(R.string.existing_customer_info_call, phone);
        // The tel: link uses the number with spaces removed, while the visible text keeps the
        // spaced form.
        String phoneLink = phone.replace(" ", "");

        // Range of the first occurrence of the number in the formatted text, used by all three
        // spans. For example, text "Call 0123 456" with phone "0123 456" gives start 5 and end 13.
        int start = text.indexOf(phone);
        int end = start + phone.length();

        // Выделяем номер телефона в информационном тексте,
        // стилизуем его, вставляем в TextView и делаем ссылкой.
        final SpannableString infoSpannable = new SpannableString(text);

        // Окрашиваем номер в цвет ссылки и делаем его жирным.
        infoSpannable.setSpan(
            new ForegroundColorSpan(
                ContextCompat.getColor(controller.androidContext(), R.color.textColorLink)),
            start,
            end,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        infoSpannable.setSpan(
            new StyleSpan(Typeface.BOLD),
            start,
            end,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Делаем ссылку действительной
        infoSpannable.setSpan(
            new URLSpan("tel:" + phoneLink),
            start,
            end,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        infoText.setText(infoSpannable);
        // LinkMovementMethod lets the TextView pass taps to the URLSpan, so tapping the number
        // opens the tel: URI; without it the span would only be styled.
        infoText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public RestoreStateClosure<ExistingCustomerView> dumpState()
    {
        return dumpState(this);
    }

    /**
     * The closure captures nothing and recall is empty; recallState still runs it to satisfy
     * StatefulView.
     */
    private static RestoreStateClosure<ExistingCustomerView> dumpState(
        final ExistingCustomerView view)
    {
        return new RestoreStateClosure<ExistingCustomerView>()
        {
            @Override
            public void recall(final ExistingCustomerView view)
            {
            }
        };
    }

    @Override
    public void recallState(RestoreStateClosure<ExistingCustomerView> recallClosure)
    {
        recallClosure.recall(this);
    }
}
