/*
 * Binds the activity_confirma_mae layout to typed fields for its three option buttons, image,
 * progress bar and two text views, plus the root. inflate creates the tree from the layout and
 * hands it to bind. bind resolves every child by id and throws on the first absent one, so a
 * returned binding always has all fields set. getRoot gives callers the top view, and the fields
 * give them the widgets.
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

public final class ActivityConfirmaMaeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btOptMae1;

    @NonNull
    public final Button btOptMae2;

    @NonNull
    public final Button btOptMae3;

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

    private ActivityConfirmaMaeBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btOptMae1, @NonNull Button btOptMae2, @NonNull Button btOptMae3,
            @NonNull ConstraintLayout homeapp, @NonNull ImageView imageView,
            @NonNull ProgressBar progressBar, @NonNull TextView textView4,
            @NonNull TextView textView5) {
        this.rootView = rootView;
        this.btOptMae1 = btOptMae1;
        this.btOptMae2 = btOptMae2;
        this.btOptMae3 = btOptMae3;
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
    public static ActivityConfirmaMaeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a container, so the root is neither attached nor given layout params
        // from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityConfirmaMaeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater size the root for that
        // container while still returning the root itself. bind needs the root, since it searches
        // below it and casts it.
        View root = inflater.inflate(R.layout.activity_confirma_mae, parent, false);
        // Attaching is done by hand here, which needs a non-null parent whenever attachToParent is
        // true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityConfirmaMaeBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        // Each lookup overwrites id before it searches, so at the break id names the view that was
        // not found. If btOptMae3 is the first absent view, the error reports btOptMae3 even when
        // later views are missing too.
        missingId: {
            id = R.id.btOptMae1;
            Button btOptMae1 = ViewBindings.findChildViewById(rootView, id);
            if (btOptMae1 == null) {
                break missingId;
            }

            id = R.id.btOptMae2;
            Button btOptMae2 = ViewBindings.findChildViewById(rootView, id);
            if (btOptMae2 == null) {
                break missingId;
            }

            id = R.id.btOptMae3;
            Button btOptMae3 = ViewBindings.findChildViewById(rootView, id);
            if (btOptMae3 == null) {
                break missingId;
            }

            // The root doubles as homeapp and is taken by cast, not by search. It is not
            // null-checked, and it throws ClassCastException if the layout's root is some other
            // type.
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

            return new ActivityConfirmaMaeBinding((ConstraintLayout) rootView, btOptMae1, btOptMae2,
                    btOptMae3, homeapp, imageView, progressBar, textView4, textView5);
        }
        // The numeric id is mapped back to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
