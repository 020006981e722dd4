/*
 * Connects StripePaymentActivity's button, card widget and email field to their views in a layout,
 * routes button clicks to onSubmitPaymentButtonClicked, and undoes all of it in unbind.
 */
package com.jalvetro.acadia.payment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvetro.acadia.R;
import com.stripe.android.view.CardInputWidget;

public class StripePaymentActivity_ViewBinding<T extends StripePaymentActivity> implements Unbinder {
  protected T target;

  private View btnSubmitPaymentView;

  public StripePaymentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.btnSubmitPayment, "field 'btnSubmitPayment' and method 'onSubmitPaymentButtonClicked'");
    target.btnSubmitPayment = Utils.castView(view, R.id.btnSubmitPayment, "field 'btnSubmitPayment'", Button.class);
    // Kept so unbind can remove the click listener after the target's field is cleared.
    btnSubmitPaymentView = view;
    // The debouncing listener drops clicks that arrive in quick succession, limiting repeated
    // submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitPaymentButtonClicked();
      }
    });
    target.cardInputWidget = Utils.findRequiredViewAsType(source, R.id.cardInputWidget, "field 'cardInputWidget'", CardInputWidget.class);
    target.editTextEmail = Utils.findRequiredViewAsType(source, R.id.editText_email, "field 'editTextEmail'", EditText.class);
  }

  @Override
  public void unbind() {
    // target is set to null at the end, so a second unbind returns here.
    if (target == null) {
      return;
    }
    target.btnSubmitPayment = null;
    target.cardInputWidget = null;
    target.editTextEmail = null;
    btnSubmitPaymentView.setOnClickListener(null);
    btnSubmitPaymentView = null;
    target = null;
  }

}
