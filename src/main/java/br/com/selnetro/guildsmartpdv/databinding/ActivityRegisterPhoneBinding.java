/*
 * Binds the activity_register_phone layout, whose shape matches the CPF screen: a confirm button,
 * an EditText, an image, a plain View, a progress bar and two text views under a ConstraintLayout
 * root that is also exposed as homeapp. inflate always routes through bind, which checks each
 * child in field order and constructs the binding only when all of them are found. A missing child
 * stops bind with a NullPointerException naming that id, so an instance never holds a null field.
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

public final class ActivityRegisterPhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btConfirmaPhone;

  @NonNull
  public final EditText editTextPhone;

  /**
   * The root layout itself, the same object as rootView rather than a separate child.
   */
  @NonNull
  public final ConstraintLayout homeapp;

  @NonNull
  public final ImageView imageView;

  /**
   * Declared as plain View, so the layout may use any widget type under this id without breaking
   * the lookup.
   */
  @NonNull
  public final View lineHr;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textViewText0;

  @NonNull
  public final TextView textViewText1;

  private ActivityRegisterPhoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btConfirmaPhone, @NonNull EditText editTextPhone,
      @NonNull ConstraintLayout homeapp, @NonNull ImageView imageView, @NonNull View lineHr,
      @NonNull ProgressBar progressBar, @NonNull TextView textViewText0,
      @NonNull TextView textViewText1) {
    this.rootView = rootView;
    this.btConfirmaPhone = btConfirmaPhone;
    this.editTextPhone = editTextPhone;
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
  public static ActivityRegisterPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the addView below; with attachToParent true, parent must be non-null,
    // or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_register_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterPhoneBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in `id`.
    int id;
    missingId: {
      id = R.id.btConfirmaPhone;
      Button btConfirmaPhone = ViewBindings.findChildViewById(rootView, id);
      if (btConfirmaPhone == null) {
        break missingId;
      }

      id = R.id.editTextPhone;
      EditText editTextPhone = ViewBindings.findChildViewById(rootView, id);
      if (editTextPhone == null) {
        break missingId;
      }

      // Taken by casting the root instead of a lookup, so id keeps R.id.editTextPhone from the
      // step before. The cast runs before the later lookups, so a root of another type throws
      // ClassCastException here even when a later child is missing too.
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

      // Reached only when all six looked-up children are non-null; rootView is cast again, giving
      // the same object as homeapp.
      return new ActivityRegisterPhoneBinding((ConstraintLayout) rootView, btConfirmaPhone,
          editTextPhone, homeapp, imageView, lineHr, progressBar, textViewText0, textViewText1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the first absent id; if the two text views are
    // missing, only textViewText0 is reported, because the block exits before textViewText1 is
    // looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
