/*
 * Holds typed references to the views of the change-server screen, each looked up once by id.
 * inflate builds the layout and hands its root to bind. bind looks up each required child in turn
 * and either returns a fully filled binding or throws, naming the first absent id. The root must
 * be a ConstraintLayout because bind casts it, and the public fields are final and non-null after
 * construction, so callers can use them without checks.
 */
package com.obneto.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obneto.vpn.R;
import com.obneto.vpn.widget.EmptyRecyclerView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityChangeServerBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the typed ConstraintLayout rather than
   * a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appbarTitle;

  @NonNull
  public final ConstraintLayout changeServerAdBlock;

  /**
   * Google Mobile Ads banner view, bound by the id change_server_banner_admob.
   */
  @NonNull
  public final AdView changeServerBannerAdmob;

  @NonNull
  public final ImageButton changeServerRefreshBtn;

  /**
   * Subclass of RecyclerView from the app's widget package, bound by the layout id recyclerview.
   */
  @NonNull
  public final EmptyRecyclerView recyclerview;

  @NonNull
  public final ProgressBar refreshProgressBar;

  @NonNull
  public final ImageButton serverBackButton;

  @NonNull
  public final ImageButton speedTestBtn;

  @NonNull
  public final ProgressBar speedTestRefreshProgressBar;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final AppBarLayout toolbarServers;

  @NonNull
  public final ProgressBar updateProgressBar;

  /**
   * Private, so instances come only from bind, which has already checked every view for null.
   */
  private ActivityChangeServerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appbarTitle, @NonNull ConstraintLayout changeServerAdBlock,
      @NonNull AdView changeServerBannerAdmob, @NonNull ImageButton changeServerRefreshBtn,
      @NonNull EmptyRecyclerView recyclerview, @NonNull ProgressBar refreshProgressBar,
      @NonNull ImageButton serverBackButton, @NonNull ImageButton speedTestBtn,
      @NonNull ProgressBar speedTestRefreshProgressBar, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull AppBarLayout toolbarServers, @NonNull ProgressBar updateProgressBar) {
    this.rootView = rootView;
    this.appbarTitle = appbarTitle;
    this.changeServerAdBlock = changeServerAdBlock;
    this.changeServerBannerAdmob = changeServerBannerAdmob;
    this.changeServerRefreshBtn = changeServerRefreshBtn;
    this.recyclerview = recyclerview;
    this.refreshProgressBar = refreshProgressBar;
    this.serverBackButton = serverBackButton;
    this.speedTestBtn = speedTestBtn;
    this.speedTestRefreshProgressBar = speedTestRefreshProgressBar;
    this.swipeRefresh = swipeRefresh;
    this.toolbarServers = toolbarServers;
    this.updateProgressBar = updateProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangeServerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout parameters from it, but the inflater is told
    // not to attach; attaching happens below only when asked.
    View root = inflater.inflate(R.layout.activity_change_server, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangeServerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call straight to the
    // throw, with id still holding the resource id of the lookup that failed.
    missingId: {
      // Lookups run in this fixed order, so if several views are missing only the first in this
      // order is reported.
      id = R.id.appbar_title;
      TextView appbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (appbarTitle == null) {
        break missingId;
      }

      id = R.id.change_server_ad_block;
      ConstraintLayout changeServerAdBlock = ViewBindings.findChildViewById(rootView, id);
      if (changeServerAdBlock == null) {
        break missingId;
      }

      id = R.id.change_server_banner_admob;
      AdView changeServerBannerAdmob = ViewBindings.findChildViewById(rootView, id);
      if (changeServerBannerAdmob == null) {
        break missingId;
      }

      id = R.id.change_server_refresh_btn;
      ImageButton changeServerRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (changeServerRefreshBtn == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      EmptyRecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.refresh_progress_bar;
      ProgressBar refreshProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (refreshProgressBar == null) {
        break missingId;
      }

      id = R.id.server_back_button;
      ImageButton serverBackButton = ViewBindings.findChildViewById(rootView, id);
      if (serverBackButton == null) {
        break missingId;
      }

      id = R.id.speed_test_btn;
      ImageButton speedTestBtn = ViewBindings.findChildViewById(rootView, id);
      if (speedTestBtn == null) {
        break missingId;
      }

      id = R.id.speed_test_refresh_progress_bar;
      ProgressBar speedTestRefreshProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (speedTestRefreshProgressBar == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar_servers;
      AppBarLayout toolbarServers = ViewBindings.findChildViewById(rootView, id);
      if (toolbarServers == null) {
        break missingId;
      }

      id = R.id.updateProgressBar;
      ProgressBar updateProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (updateProgressBar == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ActivityChangeServerBinding((ConstraintLayout) rootView, appbarTitle,
          changeServerAdBlock, changeServerBannerAdmob, changeServerRefreshBtn, recyclerview,
          refreshProgressBar, serverBackButton, speedTestBtn, speedTestRefreshProgressBar,
          swipeRefresh, toolbarServers, updateProgressBar);
    }
    // getResourceName turns the numeric id into its full resource name, of the form
    // package:id/entry, so the message shows which view is absent, for example one ending in
    // id/speed_test_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
