/*
 * Binds the activity_register_cpf layout: a button, an EditText, an image, a plain View, a
 * progress bar and two text views, plus homeapp, which is the root ConstraintLayout itself.
 * inflate makes the tree and always ends in bind, which looks up the children in field order,
 * throws on the first one absent, and otherwise builds the binding with every field non-null.
 * rootView and homeapp end up as the same object, so either gives the root.
 */
package br.com.selnetro.guildsmartpdv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selnetro.guildsmartpdv.R;

public final class ActivityRegisterCpfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btConfirmCPF;

  @NonNull
  public final EditText editTextCPF;

  /**
   * Holds the root layout itself, the same object as rootView, not a child found by id.
   */
  @NonNull
  public final ConstraintLayout homeapp;

  @NonNull
  public final ImageView imageView;

  /**
   * Typed as plain View, so a view of any widget type with this id satisfies the lookup.
   */
  @NonNull
  public final View lineHr;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textViewText0;

  @NonNull
  public final TextView textViewText1;

  private ActivityRegisterCpfBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btConfirmCPF, @NonNull EditText editTextCPF,
      @NonNull ConstraintLayout homeapp, @NonNull ImageView imageView, @NonNull View lineHr,
      @NonNull ProgressBar progressBar, @NonNull TextView textViewText0,
      @NonNull TextView textViewText1) {
    this.rootView = rootView;
    this.btConfirmCPF = btConfirmCPF;
    this.editTextCPF = editTextCPF;
    this.homeapp = homeapp;
    this.imageView = imageView;
    this.lineHr = lineHr;
    this.progressBar = progressBar;
    this.textViewText0 = textViewText0;
    this.textViewText1 = textViewText1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterCpfBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterCpfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does when asked, which needs a non-null parent or
    // it throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_register_cpf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterCpfBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in `id`.
    int id;
    missingId: {
      id = R.id.btConfirmCPF;
      Button btConfirmCPF = ViewBindings.findChildViewById(rootView, id);
      if (btConfirmCPF == null) {
        break missingId;
      }

      id = R.id.editTextCPF;
      EditText editTextCPF = ViewBindings.findChildViewById(rootView, id);
      if (editTextCPF == null) {
        break missingId;
      }

      // homeapp is the root itself, so it comes from casting rootView rather than from a lookup,
      // and id is left unchanged. This cast runs before the remaining lookups, so a root that is
      // not a ConstraintLayout throws ClassCastException here even when a later child is also
      // missing.
      ConstraintLayout homeapp = (ConstraintLayout) rootView;

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.lineHr;
      View lineHr = ViewBindings.findChildViewById(rootView, id);
      if (lineHr == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textViewText0;
      TextView textViewText0 = ViewBindings.findChildViewById(rootView, id);
      if (textViewText0 == null) {
        break missingId;
      }

      id = R.id.textViewText1;
      TextView textViewText1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewText1 == null) {
        break missingId;
      }

      // This second cast of rootView yields the same object already held in homeapp.
      return new ActivityRegisterCpfBinding((ConstraintLayout) rootView, btConfirmCPF, editTextCPF,
          homeapp, imageView, lineHr, progressBar, textViewText0, textViewText1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If, say, progressBar is absent, id still holds R.id.progressBar from its lookup and the
    // message ends in :id/progressBar.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
