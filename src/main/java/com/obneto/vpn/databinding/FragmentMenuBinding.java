/*
 * Gives typed access to the views of the fragment_menu layout, including a nested header that gets
 * its own binding. inflate builds the tree from R.layout.fragment_menu and calls bind, which looks
 * up 14 children in a fixed order. bind throws a NullPointerException naming the first id it
 * cannot find, and otherwise passes the views to the private constructor. Fields are final and set
 * once, so a binding stays tied to the views it was built from.
 */
package com.obneto.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obneto.vpn.R;
import com.google.android.gms.ads.AdView;

public final class FragmentMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout drawerAboutItem;

  /**
   * Typed as ScrollView, so the view with id drawer_divider must be a ScrollView or subclass;
   * otherwise its lookup in bind fails with ClassCastException.
   */
  @NonNull
  public final ScrollView drawerDivider;

  @NonNull
  public final ConstraintLayout drawerFaqItem;

  @NonNull
  public final ImageView drawerItem3Icon;

  @NonNull
  public final ImageView drawerItem4Icon;

  @NonNull
  public final ImageView drawerItem5Icon;

  @NonNull
  public final ImageView drawerItem6Icon;

  @NonNull
  public final ImageView drawerItem7Icon;

  @NonNull
  public final ConstraintLayout drawerPrivacyItem;

  @NonNull
  public final ConstraintLayout drawerRateItem;

  @NonNull
  public final ConstraintLayout drawerShareItem;

  @NonNull
  public final ConstraintLayout menuBannerBlock;

  @NonNull
  public final AdView menuBannerContainerAdmob;

  /**
   * Holds a binding rather than a view: bind wraps the view found under R.id.nav_header with
   * NavHeaderMainBinding.bind, so header children are reached through navHeader and not through
   * fields here.
   */
  @NonNull
  public final NavHeaderMainBinding navHeader;

  /**
   * Takes 15 arguments by position: the root, then the 14 children in field order. The five
   * ImageView icons sit next to each other, so misordering them would compile and bind the wrong
   * icons.
   */
  private FragmentMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout drawerAboutItem, @NonNull ScrollView drawerDivider,
      @NonNull ConstraintLayout drawerFaqItem, @NonNull ImageView drawerItem3Icon,
      @NonNull ImageView drawerItem4Icon, @NonNull ImageView drawerItem5Icon,
      @NonNull ImageView drawerItem6Icon, @NonNull ImageView drawerItem7Icon,
      @NonNull ConstraintLayout drawerPrivacyItem, @NonNull ConstraintLayout drawerRateItem,
      @NonNull ConstraintLayout drawerShareItem, @NonNull ConstraintLayout menuBannerBlock,
      @NonNull AdView menuBannerContainerAdmob, @NonNull NavHeaderMainBinding navHeader) {
    this.rootView = rootView;
    this.drawerAboutItem = drawerAboutItem;
    this.drawerDivider = drawerDivider;
    this.drawerFaqItem = drawerFaqItem;
    this.drawerItem3Icon = drawerItem3Icon;
    this.drawerItem4Icon = drawerItem4Icon;
    this.drawerItem5Icon = drawerItem5Icon;
    this.drawerItem6Icon = drawerItem6Icon;
    this.drawerItem7Icon = drawerItem7Icon;
    this.drawerPrivacyItem = drawerPrivacyItem;
    this.drawerRateItem = drawerRateItem;
    this.drawerShareItem = drawerShareItem;
    this.menuBannerBlock = menuBannerBlock;
    this.menuBannerContainerAdmob = menuBannerContainerAdmob;
    this.navHeader = navHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always passed as false, so the returned view is the layout root and not parent.
    // Attaching is done by addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout for the final cast. Nothing here catches exceptions, so
   * any exception from NavHeaderMainBinding.bind passes through this method unchanged.
   */
  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.drawer_about_item;
      ConstraintLayout drawerAboutItem = ViewBindings.findChildViewById(rootView, id);
      if (drawerAboutItem == null) {
        break missingId;
      }

      id = R.id.drawer_divider;
      ScrollView drawerDivider = ViewBindings.findChildViewById(rootView, id);
      if (drawerDivider == null) {
        break missingId;
      }

      id = R.id.drawer_faq_item;
      ConstraintLayout drawerFaqItem = ViewBindings.findChildViewById(rootView, id);
      if (drawerFaqItem == null) {
        break missingId;
      }

      id = R.id.drawer_item3_icon;
      ImageView drawerItem3Icon = ViewBindings.findChildViewById(rootView, id);
      if (drawerItem3Icon == null) {
        break missingId;
      }

      id = R.id.drawer_item4_icon;
      ImageView drawerItem4Icon = ViewBindings.findChildViewById(rootView, id);
      if (drawerItem4Icon == null) {
        break missingId;
      }

      id = R.id.drawer_item5_icon;
      ImageView drawerItem5Icon = ViewBindings.findChildViewById(rootView, id);
      if (drawerItem5Icon == null) {
        break missingId;
      }

      id = R.id.drawer_item6_icon;
      ImageView drawerItem6Icon = ViewBindings.findChildViewById(rootView, id);
      if (drawerItem6Icon == null) {
        break missingId;
      }

      id = R.id.drawer_item7_icon;
      ImageView drawerItem7Icon = ViewBindings.findChildViewById(rootView, id);
      if (drawerItem7Icon == null) {
        break missingId;
      }

      id = R.id.drawer_privacy_item;
      ConstraintLayout drawerPrivacyItem = ViewBindings.findChildViewById(rootView, id);
      if (drawerPrivacyItem == null) {
        break missingId;
      }

      id = R.id.drawer_rate_item;
      ConstraintLayout drawerRateItem = ViewBindings.findChildViewById(rootView, id);
      if (drawerRateItem == null) {
        break missingId;
      }

      id = R.id.drawer_share_item;
      ConstraintLayout drawerShareItem = ViewBindings.findChildViewById(rootView, id);
      if (drawerShareItem == null) {
        break missingId;
      }

      id = R.id.menu_banner_block;
      ConstraintLayout menuBannerBlock = ViewBindings.findChildViewById(rootView, id);
      if (menuBannerBlock == null) {
        break missingId;
      }

      id = R.id.menu_banner_container_admob;
      AdView menuBannerContainerAdmob = ViewBindings.findChildViewById(rootView, id);
      if (menuBannerContainerAdmob == null) {
        break missingId;
      }

      id = R.id.nav_header;
      // Read as a plain View because it is passed on to another binding instead of being stored
      // directly.
      View navHeader = ViewBindings.findChildViewById(rootView, id);
      if (navHeader == null) {
        break missingId;
      }
      // Runs only after the nav_header lookup succeeded, so this call never receives null from
      // here.
      NavHeaderMainBinding binding_navHeader = NavHeaderMainBinding.bind(navHeader);

      return new FragmentMenuBinding((ConstraintLayout) rootView, drawerAboutItem, drawerDivider,
          drawerFaqItem, drawerItem3Icon, drawerItem4Icon, drawerItem5Icon, drawerItem6Icon,
          drawerItem7Icon, drawerPrivacyItem, drawerRateItem, drawerShareItem, menuBannerBlock,
          menuBannerContainerAdmob, binding_navHeader);
    }
    // Reached only through a break, with id naming the failed lookup; a missing menu banner, for
    // example, gives a name ending in id/menu_banner_container_admob.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
