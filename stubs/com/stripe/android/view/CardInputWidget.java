// Stand-in for the Stripe Android SDK's card entry widget: number, MM/YY expiry and CVC fields.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

public class CardInputWidget extends LinearLayout {
    private final EditText number;
    private final EditText expiry;
    private final EditText cvc;

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        number = addField("Card number", InputType.TYPE_CLASS_NUMBER, 2);
        expiry = addField("MM/YY", InputType.TYPE_CLASS_DATETIME, 1);
        cvc = addField("CVC", InputType.TYPE_CLASS_NUMBER, 1);
    }

    private EditText addField(String hint, int inputType, float weight) {
        EditText field = new EditText(getContext());
        field.setHint(hint);
        field.setInputType(inputType);
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return field;
    }

    /**
     * Returns null only for empty fields, an expiry not split in two, or a month outside 1 to 12;
     * Stripe's widget also rejects invalid numbers and past dates.
     */
    public Card getCard() {
        String cardNumber = number.getText().toString().trim();
        String cardCvc = cvc.getText().toString().trim();
        String[] monthYear = expiry.getText().toString().split("/");
        if (cardNumber.isEmpty() || cardCvc.isEmpty() || monthYear.length != 2) {
            return null;
        }
        try {
            int month = Integer.parseInt(monthYear[0].trim());
            int year = Integer.parseInt(monthYear[1].trim());
            if (month < 1 || month > 12) {
                return null;
            }
            return new Card(cardNumber, month, year < 100 ? 2000 + year : year, cardCvc);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
