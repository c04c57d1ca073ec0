/*
 * Binds the activity_payment_method_info layout: a cancel button, a progress bar and four text
 * views. inflate creates the tree and calls bind, which looks up all six children and builds the
 * holder only if none is missing. This layout has no homeapp field, so the root is reached only
 * through getRoot.
 */
package br.com.selnetro.guildsmartpdv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selnetro.guildsmartpdv.R;

public final class ActivityPaymentMethodInfoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btSelectCancelar;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView titAguarde;

    @NonNull
    public final TextView titFinalize;

    @NonNull
    public final TextView titPagamento;

    @NonNull
    public final TextView txMetodoDePagamento;

    private ActivityPaymentMethodInfoBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btSelectCancelar, @NonNull ProgressBar progressBar,
            @NonNull TextView titAguarde, @NonNull TextView titFinalize,
            @NonNull TextView titPagamento, @NonNull TextView txMetodoDePagamento) {
        this.rootView = rootView;
        this.btSelectCancelar = btSelectCancelar;
        this.progressBar = progressBar;
        this.titAguarde = titAguarde;
        this.titFinalize = titFinalize;
        this.titPagamento = titPagamento;
        this.txMetodoDePagamento = txMetodoDePagamento;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPaymentMethodInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no container to take layout params from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPaymentMethodInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is passed for layout params only, and attach stays false so the inflated root is
        // what bind receives.
        View root = inflater.inflate(R.layout.activity_payment_method_info, parent, false);
        // attachToParent set to true with a null parent is not allowed, since addView is called on
        // parent directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPaymentMethodInfoBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        // Lookups run btSelectCancelar, progressBar, then the four text views in field order. Say
        // titAguarde and txMetodoDePagamento are both absent: the break happens at titAguarde, so
        // that is the name reported.
        missingId: {
            id = R.id.btSelectCancelar;
            Button btSelectCancelar = ViewBindings.findChildViewById(rootView, id);
            if (btSelectCancelar == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.titAguarde;
            TextView titAguarde = ViewBindings.findChildViewById(rootView, id);
            if (titAguarde == null) {
                break missingId;
            }

            id = R.id.titFinalize;
            TextView titFinalize = ViewBindings.findChildViewById(rootView, id);
            if (titFinalize == null) {
                break missingId;
            }

            id = R.id.titPagamento;
            TextView titPagamento = ViewBindings.findChildViewById(rootView, id);
            if (titPagamento == null) {
                break missingId;
            }

            id = R.id.txMetodoDePagamento;
            TextView txMetodoDePagamento = ViewBindings.findChildViewById(rootView, id);
            if (txMetodoDePagamento == null) {
                break missingId;
            }

            // The root is cast only here, after every child is found. A root that is not a
            // ConstraintLayout therefore throws ClassCastException rather than the missing-view
            // error.
            return new ActivityPaymentMethodInfoBinding((ConstraintLayout) rootView,
                    btSelectCancelar, progressBar, titAguarde, titFinalize, titPagamento,
                    txMetodoDePagamento);
        }
        // The id left from the last lookup is turned into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
