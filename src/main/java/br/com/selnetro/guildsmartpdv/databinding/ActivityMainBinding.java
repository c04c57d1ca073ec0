/*
 * Binds activity_main: a camera preview surface, a capture button, a frame used as fragment
 * container and a progress bar, all under a ConstraintLayout root. inflate builds the tree and
 * bind fills the fields. bind requires all four children and fails on the first missing one, so a
 * returned binding never holds a null widget. getRoot returns the top of the tree.
 */
package br.com.selnetro.guildsmartpdv.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selnetro.guildsmartpdv.R;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SurfaceView cameraPreviewSurfaceView;

    @NonNull
    public final Button capture;

    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public final ConstraintLayout homeapp;

    @NonNull
    public final ProgressBar progressBar;

    private ActivityMainBinding(@NonNull ConstraintLayout rootView,
            @NonNull SurfaceView cameraPreviewSurfaceView, @NonNull Button capture,
            @NonNull FrameLayout fragmentContainer, @NonNull ConstraintLayout homeapp,
            @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.cameraPreviewSurfaceView = cameraPreviewSurfaceView;
        this.capture = capture;
        this.fragmentContainer = fragmentContainer;
        this.homeapp = homeapp;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is created detached and without container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent but with attach false gives the root proper layout params and
        // still returns the root itself. That matters because bind casts it to ConstraintLayout.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        // The order is cameraPreviewSurfaceView, capture, fragmentContainer, progressBar. The
        // exception names whichever of these is first found missing, because id is set before each
        // search.
        missingId: {
            id = R.id.cameraPreviewSurfaceView;
            SurfaceView cameraPreviewSurfaceView = ViewBindings.findChildViewById(rootView, id);
            if (cameraPreviewSurfaceView == null) {
                break missingId;
            }

            id = R.id.capture;
            Button capture = ViewBindings.findChildViewById(rootView, id);
            if (capture == null) {
                break missingId;
            }

            id = R.id.fragmentContainer;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            // The root serves as homeapp without a lookup. It is not null-checked, and the cast
            // throws ClassCastException if the layout's root type differs.
            ConstraintLayout homeapp = (ConstraintLayout) rootView;

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            return new ActivityMainBinding((ConstraintLayout) rootView, cameraPreviewSurfaceView,
                    capture, fragmentContainer, homeapp, progressBar);
        }
        // The numeric id is mapped to its resource name so the failure names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
