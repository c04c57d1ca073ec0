/*
 * Wraps the views of the activity_payment_select layout in one object. inflate builds the view
 * tree and always hands it to bind, which looks up each required child by id and passes the root
 * and all seven children to the private constructor. The constructor is reached only after every
 * lookup succeeds, so each public field is non-null once an instance exists; otherwise bind throws
 * before any instance is made. All fields are final, so a binding stays tied to the one view tree
 * it was built from.
 */
package br.com.selnetro.guildsmartpdv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selnetro.guildsmartpdv.R;

public final class ActivityPaymentSelectBinding implements ViewBinding {
  /**
   * The layout's top view, exposed through getRoot; bind casts it to ConstraintLayout only after
   * all seven lookups, so a root of another type passes the checks and then fails with a
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btPayCredit;

  @NonNull
  public final Button btPayDebit;

  @NonNull
  public final Button btPayGuild;

  @NonNull
  public final Button btPayPix;

  @NonNull
  public final Button btSelectCancelar;

  @NonNull
  public final TextView titView;

  @NonNull
  public final TextView txSaldoWallet;

  private ActivityPaymentSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btPayCredit, @NonNull Button btPayDebit, @NonNull Button btPayGuild,
      @NonNull Button btPayPix, @NonNull Button btSelectCancelar, @NonNull TextView titView,
      @NonNull TextView txSaldoWallet) {
    this.rootView = rootView;
    this.btPayCredit = btPayCredit;
    this.btPayDebit = btPayDebit;
    this.btPayGuild = btPayGuild;
    this.btPayPix = btPayPix;
    this.btSelectCancelar = btSelectCancelar;
    this.titView = titView;
    this.txSaldoWallet = txSaldoWallet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and addView below does it instead; a given parent still
    // supplies layout params for the root. When attachToParent is true, parent must be non-null or
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_payment_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentSelectBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in `id`.
    int id;
    // Lookups run in field order and stop at the first miss, so only one id is reported: if
    // btPayCredit is found but btPayDebit is not, id holds R.id.btPayDebit when the block exits
    // and the later views are never looked up.
    missingId: {
      id = R.id.btPayCredit;
      Button btPayCredit = ViewBindings.findChildViewById(rootView, id);
      if (btPayCredit == null) {
        break missingId;
      }

      id = R.id.btPayDebit;
      Button btPayDebit = ViewBindings.findChildViewById(rootView, id);
      if (btPayDebit == null) {
        break missingId;
      }

      id = R.id.btPayGuild;
      Button btPayGuild = ViewBindings.findChildViewById(rootView, id);
      if (btPayGuild == null) {
        break missingId;
      }

      id = R.id.btPayPix;
      Button btPayPix = ViewBindings.findChildViewById(rootView, id);
      if (btPayPix == null) {
        break missingId;
      }

      id = R.id.btSelectCancelar;
      Button btSelectCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btSelectCancelar == null) {
        break missingId;
      }

      id = R.id.titView;
      TextView titView = ViewBindings.findChildViewById(rootView, id);
      if (titView == null) {
        break missingId;
      }

      id = R.id.txSaldoWallet;
      TextView txSaldoWallet = ViewBindings.findChildViewById(rootView, id);
      if (txSaldoWallet == null) {
        break missingId;
      }

      return new ActivityPaymentSelectBinding((ConstraintLayout) rootView, btPayCredit, btPayDebit,
          btPayGuild, btPayPix, btSelectCancelar, titView, txSaldoWallet);
    }
    // getResourceName turns the int id into its <package>:id/<name> form, so in the example above
    // the message ends in :id/btPayDebit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
