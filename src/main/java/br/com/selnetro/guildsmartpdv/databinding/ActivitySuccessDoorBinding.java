/*
 * Binds the activity_success_door layout: a button, an image, a media PlayerView and three text
 * views under a ConstraintLayout root that is also exposed as homeapp. inflate builds the tree and
 * always calls bind, which looks up each child in field order and throws a NullPointerException
 * naming the first id not found. Only when all six lookups succeed does it build the binding, so
 * every field of an instance is non-null.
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

import com.google.android.exoplayer2.ui.PlayerView;

public final class ActivitySuccessDoorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonSendCommand;

  /**
   * The root layout itself, the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout homeapp;

  @NonNull
  public final ImageView imageView;

  /**
   * A PlayerView from the ExoPlayer UI library; no player is attached to it here, so the caller
   * must set one before anything plays.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final TextView textViewText0;

  @NonNull
  public final TextView textViewText1;

  @NonNull
  public final TextView textViewText2;

  private ActivitySuccessDoorBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonSendCommand, @NonNull ConstraintLayout homeapp,
      @NonNull ImageView imageView, @NonNull PlayerView playerView,
      @NonNull TextView textViewText0, @NonNull TextView textViewText1,
      @NonNull TextView textViewText2) {
    this.rootView = rootView;
    this.buttonSendCommand = buttonSendCommand;
    this.homeapp = homeapp;
    this.imageView = imageView;
    this.playerView = playerView;
    this.textViewText0 = textViewText0;
    this.textViewText1 = textViewText1;
    this.textViewText2 = textViewText2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySuccessDoorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySuccessDoorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_success_door, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySuccessDoorBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in `id`.
    int id;
    missingId: {
      id = R.id.buttonSendCommand;
      Button buttonSendCommand = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendCommand == null) {
        break missingId;
      }

      // homeapp is the root itself, so it is taken by casting rootView rather than by a lookup,
      // and id still holds R.id.buttonSendCommand. A root of another type throws
      // ClassCastException here, before the later lookups.
      ConstraintLayout homeapp = (ConstraintLayout) rootView;

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The layout id is player_view while the field is playerView; this lookup, and the error
      // message if it fails, use the layout's name, ending in :id/player_view.
      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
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

      id = R.id.textViewText2;
      TextView textViewText2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewText2 == null) {
        break missingId;
      }

      return new ActivitySuccessDoorBinding((ConstraintLayout) rootView, buttonSendCommand,
          homeapp, imageView, playerView, textViewText0, textViewText1, textViewText2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the <package>:id/<name> form of the id left by the break, so the
    // message names the first view that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
