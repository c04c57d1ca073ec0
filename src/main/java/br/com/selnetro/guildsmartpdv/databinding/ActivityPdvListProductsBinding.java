/*
 * Binds the activity_pdv_list_products layout, which holds fifteen named children under a
 * ConstraintLayout root: an EditText, a RecyclerView, two buttons, seven text views and four
 * nested layout containers. inflate always builds the tree and delegates to bind; bind checks each
 * id in field order and builds the binding only when all fifteen are found, so callers can use
 * every field without null checks. The container fields are required like the widgets, so removing
 * one of them from the layout makes bind throw even if no code reads that field.
 */
package br.com.selnetro.guildsmartpdv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.selnetro.guildsmartpdv.R;

public final class ActivityPdvListProductsBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object passed to bind, cast to ConstraintLayout when the
   * binding is built.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText caixaProduct;

  @NonNull
  public final TextView caixaUserName;

  @NonNull
  public final Button cancelarCaixaButton;

  @NonNull
  public final ConstraintLayout footerBts;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final LinearLayout footerLayout2;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final Button pagamentoCaixaButton;

  /**
   * Bound as-is; no adapter or layout manager is set here, so the caller must supply them before
   * the list can show items.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textViewAcao;

  @NonNull
  public final TextView textViewPreco;

  @NonNull
  public final TextView textViewProduto;

  @NonNull
  public final TextView textViewQtd;

  @NonNull
  public final TextView totalPrice;

  @NonNull
  public final TextView totalQuantity;

  private ActivityPdvListProductsBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText caixaProduct, @NonNull TextView caixaUserName,
      @NonNull Button cancelarCaixaButton, @NonNull ConstraintLayout footerBts,
      @NonNull LinearLayout footerLayout, @NonNull LinearLayout footerLayout2,
      @NonNull ConstraintLayout headerLayout, @NonNull Button pagamentoCaixaButton,
      @NonNull RecyclerView recyclerView, @NonNull TextView textViewAcao,
      @NonNull TextView textViewPreco, @NonNull TextView textViewProduto,
      @NonNull TextView textViewQtd, @NonNull TextView totalPrice,
      @NonNull TextView totalQuantity) {
    this.rootView = rootView;
    this.caixaProduct = caixaProduct;
    this.caixaUserName = caixaUserName;
    this.cancelarCaixaButton = cancelarCaixaButton;
    this.footerBts = footerBts;
    this.footerLayout = footerLayout;
    this.footerLayout2 = footerLayout2;
    this.headerLayout = headerLayout;
    this.pagamentoCaixaButton = pagamentoCaixaButton;
    this.recyclerView = recyclerView;
    this.textViewAcao = textViewAcao;
    this.textViewPreco = textViewPreco;
    this.textViewProduto = textViewProduto;
    this.textViewQtd = textViewQtd;
    this.totalPrice = totalPrice;
    this.totalQuantity = totalQuantity;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdvListProductsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdvListProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below rather than by the inflater; with attachToParent true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_pdv_list_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdvListProductsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in `id`.
    int id;
    // Fifteen lookups follow in the same order as the constructor parameters. The first null ends
    // the block with that id kept: if recyclerView is absent, the five text views after it are
    // never looked up and the error names recyclerView.
    missingId: {
      id = R.id.caixaProduct;
      EditText caixaProduct = ViewBindings.findChildViewById(rootView, id);
      if (caixaProduct == null) {
        break missingId;
      }

      id = R.id.caixaUserName;
      TextView caixaUserName = ViewBindings.findChildViewById(rootView, id);
      if (caixaUserName == null) {
        break missingId;
      }

      id = R.id.cancelarCaixaButton;
      Button cancelarCaixaButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelarCaixaButton == null) {
        break missingId;
      }

      id = R.id.footerBts;
      // findChildViewById returns a generic type, so assigning it to ConstraintLayout casts the
      // found view; a view with this id but of another type throws ClassCastException here instead
      // of the missing-view error. The same holds for every typed local in this method.
      ConstraintLayout footerBts = ViewBindings.findChildViewById(rootView, id);
      if (footerBts == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.footerLayout2;
      LinearLayout footerLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout2 == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.pagamentoCaixaButton;
      Button pagamentoCaixaButton = ViewBindings.findChildViewById(rootView, id);
      if (pagamentoCaixaButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textViewAcao;
      TextView textViewAcao = ViewBindings.findChildViewById(rootView, id);
      if (textViewAcao == null) {
        break missingId;
      }

      id = R.id.textViewPreco;
      TextView textViewPreco = ViewBindings.findChildViewById(rootView, id);
      if (textViewPreco == null) {
        break missingId;
      }

      id = R.id.textViewProduto;
      TextView textViewProduto = ViewBindings.findChildViewById(rootView, id);
      if (textViewProduto == null) {
        break missingId;
      }

      id = R.id.textViewQtd;
      TextView textViewQtd = ViewBindings.findChildViewById(rootView, id);
      if (textViewQtd == null) {
        break missingId;
      }

      id = R.id.totalPrice;
      TextView totalPrice = ViewBindings.findChildViewById(rootView, id);
      if (totalPrice == null) {
        break missingId;
      }

      id = R.id.totalQuantity;
      TextView totalQuantity = ViewBindings.findChildViewById(rootView, id);
      if (totalQuantity == null) {
        break missingId;
      }

      // Reached only when all fifteen locals are non-null, which is what lets the constructor's
      // @NonNull parameters hold.
      return new ActivityPdvListProductsBinding((ConstraintLayout) rootView, caixaProduct,
          caixaUserName, cancelarCaixaButton, footerBts, footerLayout, footerLayout2, headerLayout,
          pagamentoCaixaButton, recyclerView, textViewAcao, textViewPreco, textViewProduto,
          textViewQtd, totalPrice, totalQuantity);
    }
    // Builds the message from the resource name of the id left by the break, in the form
    // <package>:id/<name>, e.g. ending in :id/recyclerView for the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
