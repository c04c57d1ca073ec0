/*
 * Binds the activity_payment_success layout, one button and three text views under a
 * ConstraintLayout root. inflate creates the tree and always finishes in bind, which checks the
 * four children in field order and constructs the binding only when all are present, so every
 * field of an instance is non-null.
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

public final class ActivityPaymentSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btComprarNovamente;

  @NonNull
  public final TextView titIcone;

  @NonNull
  public final TextView titInfo;

  @NonNull
  public final TextView titSucesso;

  private ActivityPaymentSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btComprarNovamente, @NonNull TextView titIcone, @NonNull TextView titInfo,
      @NonNull TextView titSucesso) {
    this.rootView = rootView;
    this.btComprarNovamente = btComprarNovamente;
    this.titIcone = titIcone;
    this.titInfo = titInfo;
    this.titSucesso = titSucesso;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form neither gives the root a parent for layout params nor attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the addView below rather than by the inflater, so a true flag
    // with a null parent fails there with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_payment_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentSuccessBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in `id`.
    int id;
    missingId: {
      id = R.id.btComprarNovamente;
      Button btComprarNovamente = ViewBindings.findChildViewById(rootView, id);
      if (btComprarNovamente == null) {
        break missingId;
      }

      id = R.id.titIcone;
      TextView titIcone = ViewBindings.findChildViewById(rootView, id);
      if (titIcone == null) {
        break missingId;
      }

      id = R.id.titInfo;
      TextView titInfo = ViewBindings.findChildViewById(rootView, id);
      if (titInfo == null) {
        break missingId;
      }

      id = R.id.titSucesso;
      TextView titSucesso = ViewBindings.findChildViewById(rootView, id);
      if (titSucesso == null) {
        break missingId;
      }

      // The root is cast only here, after all four lookups; a root that is not a ConstraintLayout
      // passes the checks and then throws ClassCastException.
      return new ActivityPaymentSuccessBinding((ConstraintLayout) rootView, btComprarNovamente,
          titIcone, titInfo, titSucesso);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException whose message carries the full resource name of the
    // first missing id, such as one ending in :id/titInfo when btComprarNovamente and titIcone
    // were found but titInfo was not.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
