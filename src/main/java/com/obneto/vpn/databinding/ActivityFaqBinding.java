/*
 * Holds typed references to the FAQ screen's back button, toolbar and list under a RelativeLayout
 * root. inflate builds the layout and passes the root to bind. bind checks the three children in
 * order and returns a binding only when all exist, otherwise throwing with the name of the first
 * absent id.
 */
package com.obneto.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obneto.vpn.R;

public final class ActivityFaqBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView faqBackButton;

  @NonNull
  public final Toolbar faqToolbar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private, so a binding always comes from bind with all three views already found.
   */
  private ActivityFaqBinding(@NonNull RelativeLayout rootView, @NonNull ImageView faqBackButton,
      @NonNull Toolbar faqToolbar, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.faqBackButton = faqBackButton;
    this.faqToolbar = faqToolbar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaqBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout parameters are not resolved against a container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_faq, parent, false);
    // When attachToParent is true, parent must be non-null; the view is added after inflation
    // rather than by the inflater itself.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaqBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.faq_back_button;
      ImageView faqBackButton = ViewBindings.findChildViewById(rootView, id);
      if (faqBackButton == null) {
        break missingId;
      }

      id = R.id.faq_toolbar;
      Toolbar faqToolbar = ViewBindings.findChildViewById(rootView, id);
      if (faqToolbar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Requires the layout root to be a RelativeLayout; any other root type makes this cast throw
      // ClassCastException.
      return new ActivityFaqBinding((RelativeLayout) rootView, faqBackButton, faqToolbar,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the full resource name from getResourceName, such as a
    // package-qualified id/faq_toolbar entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
