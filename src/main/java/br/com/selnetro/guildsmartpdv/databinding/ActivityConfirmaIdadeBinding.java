/*
 * Binds the activity_confirma_idade layout to typed fields, so callers reach its three option
 * buttons, image, progress bar and two text views without looking them up. inflate builds the view
 * tree and passes the root to bind. bind finds each child by id, stops at the first one missing,
 * and only builds the holder once all are found. Callers then use getRoot for the top view and the
 * public fields for the widgets.
 */
package br.com.selnetro.guildsmartpdv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selnetro.guildsmartpdv.R;

public final class ActivityConfirmaIdadeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btOptIdade1;

    @NonNull
    public final Button btOptIdade2;

    @NonNull
    public final Button btOptIdade3;

    @NonNull
    public final ConstraintLayout homeapp;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView textView4;

    @NonNull
    public final TextView textView5;

    private ActivityConfirmaIdadeBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btOptIdade1, @NonNull Button btOptIdade2, @NonNull Button btOptIdade3,
            @NonNull ConstraintLayout homeapp, @NonNull ImageView imageView,
            @NonNull ProgressBar progressBar, @NonNull TextView textView4,
            @NonNull TextView textView5) {
        this.rootView = rootView;
        this.btOptIdade1 = btOptIdade1;
        this.btOptIdade2 = btOptIdade2;
        this.btOptIdade3 = btOptIdade3;
        this.homeapp = homeapp;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.textView4 = textView4;
        this.textView5 = textView5;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityConfirmaIdadeBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityConfirmaIdadeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can make layout params for the root. Attach
        // stays false so that the inflated root, not the parent, comes back and can be cast in
        // bind.
        View root = inflater.inflate(R.layout.activity_confirma_idade, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityConfirmaIdadeBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        // Lookups run in field order, so when several views are missing the message names the
        // first. For example, with btOptIdade2 and textView5 both absent, id still holds
        // btOptIdade2 when the break fires.
        missingId: {
            id = R.id.btOptIdade1;
            Button btOptIdade1 = ViewBindings.findChildViewById(rootView, id);
            if (btOptIdade1 == null) {
                break missingId;
            }

            id = R.id.btOptIdade2;
            Button btOptIdade2 = ViewBindings.findChildViewById(rootView, id);
            if (btOptIdade2 == null) {
                break missingId;
            }

            id = R.id.btOptIdade3;
            Button btOptIdade3 = ViewBindings.findChildViewById(rootView, id);
            if (btOptIdade3 == null) {
                break missingId;
            }

            // homeapp is the root itself, so it is cast rather than searched for and needs no null
            // check. A root that is not a ConstraintLayout fails here with a ClassCastException.
            ConstraintLayout homeapp = (ConstraintLayout) rootView;

            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.textView4;
            TextView textView4 = ViewBindings.findChildViewById(rootView, id);
            if (textView4 == null) {
                break missingId;
            }

            id = R.id.textView5;
            TextView textView5 = ViewBindings.findChildViewById(rootView, id);
            if (textView5 == null) {
                break missingId;
            }

            return new ActivityConfirmaIdadeBinding((ConstraintLayout) rootView, btOptIdade1,
                    btOptIdade2, btOptIdade3, homeapp, imageView, progressBar, textView4, textView5);
        }
        // getResourceName turns the numeric id into its full resource name, so the exception shows
        // a readable name instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
