/*
 * Binds the activity_error_door layout, exposing its capture button, image and one text view
 * alongside the root. inflate creates the tree and passes it to bind. bind resolves the children
 * in order and builds the holder only when every one is found.
 */
package br.com.selnetro.guildsmartpdv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selnetro.guildsmartpdv.R;

public final class ActivityErrorDoorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button capture;

    @NonNull
    public final ConstraintLayout homeapp;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView textViewText1;

    private ActivityErrorDoorBinding(@NonNull ConstraintLayout rootView, @NonNull Button capture,
            @NonNull ConstraintLayout homeapp, @NonNull ImageView imageView,
            @NonNull TextView textViewText1) {
        this.rootView = rootView;
        this.capture = capture;
        this.homeapp = homeapp;
        this.imageView = imageView;
        this.textViewText1 = textViewText1;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityErrorDoorBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no container, so the returned root is detached and has no layout params
        // from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityErrorDoorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is used only for layout params. Attach is false so that the root is returned for
        // bind, and it is added to parent below when requested.
        View root = inflater.inflate(R.layout.activity_error_door, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityErrorDoorBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        // The checks run capture, then imageView, then textViewText1. If imageView is the first
        // absent view, id holds R.id.imageView at the break, and that name ends up in the
        // exception.
        missingId: {
            id = R.id.capture;
            Button capture = ViewBindings.findChildViewById(rootView, id);
            if (capture == null) {
                break missingId;
            }

            // homeapp is simply the root, cast and not looked up. A root of any other type throws
            // ClassCastException before the remaining lookups.
            ConstraintLayout homeapp = (ConstraintLayout) rootView;

            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.textViewText1;
            TextView textViewText1 = ViewBindings.findChildViewById(rootView, id);
            if (textViewText1 == null) {
                break missingId;
            }

            return new ActivityErrorDoorBinding((ConstraintLayout) rootView, capture, homeapp,
                    imageView, textViewText1);
        }
        // The id is turned into its resource name so the error shows which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
