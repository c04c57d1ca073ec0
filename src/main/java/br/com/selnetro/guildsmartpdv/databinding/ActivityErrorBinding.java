/*
 * Wraps the activity_error layout and exposes only its root view. inflate creates the tree, and
 * bind just checks the root and casts it.
 */
package br.com.selnetro.guildsmartpdv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import br.com.selnetro.guildsmartpdv.R;

public final class ActivityErrorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ActivityErrorBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityErrorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityErrorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent only supplies layout params here. The root is attached by hand below when asked,
        // and parent must then be non-null.
        View root = inflater.inflate(R.layout.activity_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityErrorBinding bind(@NonNull View rootView) {
        // No child lookups happen in this binding, so a null root is caught here and reported by
        // the parameter's name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the layout's root is not a ConstraintLayout.
        return new ActivityErrorBinding((ConstraintLayout) rootView);
    }
}
