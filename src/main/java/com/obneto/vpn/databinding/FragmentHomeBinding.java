/*
 * Holds typed references to the views of the fragment_home layout, so callers can use them without
 * their own lookups. Either inflate overload builds the view tree from R.layout.fragment_home and
 * passes its root to bind. bind finds each required child by id and throws a NullPointerException
 * naming the first id it can't find. Otherwise it hands the root and all 43 children to the
 * private constructor. Every field is final and set once, so a binding stays tied to the one tree
 * it was built from, and getRoot returns that tree's top ConstraintLayout.
 */
package com.obneto.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obneto.vpn.R;
import com.google.android.gms.ads.AdView;

/**
 * Instances come only from bind, because the constructor is private; getRoot, which ViewBinding
 * requires, is the only instance method.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * The layout's top view, exposed through getRoot; bind casts the root it receives to
   * ConstraintLayout, so the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is a child that bind found under the id whose name is the field name in
   * snake case, e.g. adBlock from R.id.ad_block; because bind checks each one before calling the
   * constructor, none is null.
   */
  @NonNull
  public final ConstraintLayout adBlock;

  @NonNull
  public final ConstraintLayout afterConnectionDetailBlock;

  @NonNull
  public final LinearLayout afterConnectionDetailInfo;

  @NonNull
  public final ImageView afterConnectionImage1;

  @NonNull
  public final TextView afterConnectionText1;

  @NonNull
  public final TextView afterConnectionText2;

  /**
   * Typed as the ads library's AdView, so the view with id banner_container_admob must be that
   * class or a subclass; any other class fails with a ClassCastException at its lookup in bind,
   * not with the missing-view error.
   */
  @NonNull
  public final AdView bannerContainerAdmob;

  @NonNull
  public final ImageView connectButtonIcon;

  @NonNull
  public final TextView connectButtonText;

  @NonNull
  public final ProgressBar connectingProgressBar;

  @NonNull
  public final ConstraintLayout connectionButtonBlock;

  @NonNull
  public final ConstraintLayout connectionButtonDetailsBlock;

  @NonNull
  public final ConstraintLayout connectionDetailBlock;

  @NonNull
  public final TextView connectionIp;

  @NonNull
  public final ImageView connectionPulseBlock1;

  @NonNull
  public final ImageView connectionPulseBlock2;

  @NonNull
  public final ConstraintLayout connectionTextBlock;

  @NonNull
  public final TextView connectionTextDummy;

  @NonNull
  public final TextView connectionTextStatus;

  @NonNull
  public final ConstraintLayout disconnectButton;

  @NonNull
  public final TextView disconnectTextButton;

  @NonNull
  public final ConstraintLayout downloadDetailBlock;

  @NonNull
  public final ImageView downloadIcon;

  @NonNull
  public final TextView downloadSpeed;

  @NonNull
  public final TextView downloadText;

  @NonNull
  public final ConstraintLayout mainToolbar;

  @NonNull
  public final TextView serverFlagChange;

  @NonNull
  public final TextView serverFlagDes;

  @NonNull
  public final ImageView serverFlagExtend;

  @NonNull
  public final ImageView serverFlagImage;

  @NonNull
  public final ImageView serverFlagImageAfterConnection;

  @NonNull
  public final TextView serverFlagName;

  @NonNull
  public final TextView serverFlagNameAfterConnection;

  @NonNull
  public final TextView serverFlagTitleAfterConnection;

  @NonNull
  public final ConstraintLayout serverSelectionBlock;

  @NonNull
  public final ConstraintLayout stroke;

  @NonNull
  public final ImageView unplugIcon;

  /**
   * Declared as plain View, so whatever view class carries up_down_divider is accepted without a
   * cast failure.
   */
  @NonNull
  public final View upDownDivider;

  @NonNull
  public final ConstraintLayout uploadBlock;

  @NonNull
  public final ImageView uploadIcon;

  @NonNull
  public final TextView uploadSpeed;

  @NonNull
  public final TextView uploadText;

  @NonNull
  public final TextView vpnConnectionTime;

  /**
   * Takes 44 views by position: the root, then the 43 children in field order. Neighbours often
   * share a type, e.g. serverFlagName and serverFlagNameAfterConnection are both TextView, so
   * swapping two arguments would still compile and would bind one field to the other's view. Keep
   * this parameter list, the assignments below and the call at the end of bind in step whenever a
   * view is added or removed.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout adBlock,
      @NonNull ConstraintLayout afterConnectionDetailBlock,
      @NonNull LinearLayout afterConnectionDetailInfo, @NonNull ImageView afterConnectionImage1,
      @NonNull TextView afterConnectionText1, @NonNull TextView afterConnectionText2,
      @NonNull AdView bannerContainerAdmob, @NonNull ImageView connectButtonIcon,
      @NonNull TextView connectButtonText, @NonNull ProgressBar connectingProgressBar,
      @NonNull ConstraintLayout connectionButtonBlock,
      @NonNull ConstraintLayout connectionButtonDetailsBlock,
      @NonNull ConstraintLayout connectionDetailBlock, @NonNull TextView connectionIp,
      @NonNull ImageView connectionPulseBlock1, @NonNull ImageView connectionPulseBlock2,
      @NonNull ConstraintLayout connectionTextBlock, @NonNull TextView connectionTextDummy,
      @NonNull TextView connectionTextStatus, @NonNull ConstraintLayout disconnectButton,
      @NonNull TextView disconnectTextButton, @NonNull ConstraintLayout downloadDetailBlock,
      @NonNull ImageView downloadIcon, @NonNull TextView downloadSpeed,
      @NonNull TextView downloadText, @NonNull ConstraintLayout mainToolbar,
      @NonNull TextView serverFlagChange, @NonNull TextView serverFlagDes,
      @NonNull ImageView serverFlagExtend, @NonNull ImageView serverFlagImage,
      @NonNull ImageView serverFlagImageAfterConnection, @NonNull TextView serverFlagName,
      @NonNull TextView serverFlagNameAfterConnection,
      @NonNull TextView serverFlagTitleAfterConnection,
      @NonNull ConstraintLayout serverSelectionBlock, @NonNull ConstraintLayout stroke,
      @NonNull ImageView unplugIcon, @NonNull View upDownDivider,
      @NonNull ConstraintLayout uploadBlock, @NonNull ImageView uploadIcon,
      @NonNull TextView uploadSpeed, @NonNull TextView uploadText,
      @NonNull TextView vpnConnectionTime) {
    // Plain stores with no checks; the non-null guarantee comes from bind, the only caller.
    this.rootView = rootView;
    this.adBlock = adBlock;
    this.afterConnectionDetailBlock = afterConnectionDetailBlock;
    this.afterConnectionDetailInfo = afterConnectionDetailInfo;
    this.afterConnectionImage1 = afterConnectionImage1;
    this.afterConnectionText1 = afterConnectionText1;
    this.afterConnectionText2 = afterConnectionText2;
    this.bannerContainerAdmob = bannerContainerAdmob;
    this.connectButtonIcon = connectButtonIcon;
    this.connectButtonText = connectButtonText;
    this.connectingProgressBar = connectingProgressBar;
    this.connectionButtonBlock = connectionButtonBlock;
    this.connectionButtonDetailsBlock = connectionButtonDetailsBlock;
    this.connectionDetailBlock = connectionDetailBlock;
    this.connectionIp = connectionIp;
    this.connectionPulseBlock1 = connectionPulseBlock1;
    this.connectionPulseBlock2 = connectionPulseBlock2;
    this.connectionTextBlock = connectionTextBlock;
    this.connectionTextDummy = connectionTextDummy;
    this.connectionTextStatus = connectionTextStatus;
    this.disconnectButton = disconnectButton;
    this.disconnectTextButton = disconnectTextButton;
    this.downloadDetailBlock = downloadDetailBlock;
    this.downloadIcon = downloadIcon;
    this.downloadSpeed = downloadSpeed;
    this.downloadText = downloadText;
    this.mainToolbar = mainToolbar;
    this.serverFlagChange = serverFlagChange;
    this.serverFlagDes = serverFlagDes;
    this.serverFlagExtend = serverFlagExtend;
    this.serverFlagImage = serverFlagImage;
    this.serverFlagImageAfterConnection = serverFlagImageAfterConnection;
    this.serverFlagName = serverFlagName;
    this.serverFlagNameAfterConnection = serverFlagNameAfterConnection;
    this.serverFlagTitleAfterConnection = serverFlagTitleAfterConnection;
    this.serverSelectionBlock = serverSelectionBlock;
    this.stroke = stroke;
    this.unplugIcon = unplugIcon;
    this.upDownDivider = upDownDivider;
    this.uploadBlock = uploadBlock;
    this.uploadIcon = uploadIcon;
    this.uploadSpeed = uploadSpeed;
    this.uploadText = uploadText;
    this.vpnConnectionTime = vpnConnectionTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object bind received, so after inflate with attachToParent true this is the
    // view that was just added to parent.
    return rootView;
  }

  /**
   * Inflates with no parent: LayoutInflater then ignores the root's layout_ attributes, and the
   * caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent lets LayoutInflater build the root's layout params from it even though
   * attaching is done separately; attachToParent true needs a non-null parent, because addView is
   * then called on it.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false whatever the flag says, so the returned view is the layout's own
    // root. With true, LayoutInflater would return parent, and bind would then search under parent
    // and cast parent to ConstraintLayout.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Adding happens after inflation and before bind, so the views bind finds are already in
      // parent's hierarchy when the binding is returned.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds all 43 ids, whether it came from inflate or was inflated by
   * the caller. rootView must also be a ConstraintLayout, or the cast at the end throws
   * ClassCastException after every lookup has succeeded.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be named in the error.
    int id;
    // The labeled block lets a failed lookup jump straight to the error path after it. The return
    // at the block's end runs only when all 43 lookups found a view, so control leaves the block
    // without returning only through a break.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so when several views are
      // absent only the earliest is reported; if both connection_ip and upload_text are gone, the
      // message names connection_ip.
      id = R.id.ad_block;
      // ViewBindings.findChildViewById searches the views under rootView and returns the match
      // cast to the declared type; null means no view below rootView carries this id.
      ConstraintLayout adBlock = ViewBindings.findChildViewById(rootView, id);
      if (adBlock == null) {
        break missingId;
      }

      id = R.id.after_connection_detail_block;
      ConstraintLayout afterConnectionDetailBlock = ViewBindings.findChildViewById(rootView, id);
      if (afterConnectionDetailBlock == null) {
        break missingId;
      }

      id = R.id.after_connection_detail_info;
      LinearLayout afterConnectionDetailInfo = ViewBindings.findChildViewById(rootView, id);
      if (afterConnectionDetailInfo == null) {
        break missingId;
      }

      id = R.id.after_connection_image1;
      ImageView afterConnectionImage1 = ViewBindings.findChildViewById(rootView, id);
      if (afterConnectionImage1 == null) {
        break missingId;
      }

      id = R.id.after_connection_text1;
      TextView afterConnectionText1 = ViewBindings.findChildViewById(rootView, id);
      if (afterConnectionText1 == null) {
        break missingId;
      }

      id = R.id.after_connection_text2;
      TextView afterConnectionText2 = ViewBindings.findChildViewById(rootView, id);
      if (afterConnectionText2 == null) {
        break missingId;
      }

      id = R.id.banner_container_admob;
      AdView bannerContainerAdmob = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainerAdmob == null) {
        break missingId;
      }

      id = R.id.connect_button_icon;
      ImageView connectButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (connectButtonIcon == null) {
        break missingId;
      }

      id = R.id.connect_button_text;
      TextView connectButtonText = ViewBindings.findChildViewById(rootView, id);
      if (connectButtonText == null) {
        break missingId;
      }

      id = R.id.connecting_progress_bar;
      ProgressBar connectingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (connectingProgressBar == null) {
        break missingId;
      }

      id = R.id.connection_button_block;
      ConstraintLayout connectionButtonBlock = ViewBindings.findChildViewById(rootView, id);
      if (connectionButtonBlock == null) {
        break missingId;
      }

      id = R.id.connection_button_details_block;
      ConstraintLayout connectionButtonDetailsBlock = ViewBindings.findChildViewById(rootView, id);
      if (connectionButtonDetailsBlock == null) {
        break missingId;
      }

      id = R.id.connection_detail_block;
      ConstraintLayout connectionDetailBlock = ViewBindings.findChildViewById(rootView, id);
      if (connectionDetailBlock == null) {
        break missingId;
      }

      id = R.id.connection_ip;
      TextView connectionIp = ViewBindings.findChildViewById(rootView, id);
      if (connectionIp == null) {
        break missingId;
      }

      id = R.id.connection_pulse_block1;
      ImageView connectionPulseBlock1 = ViewBindings.findChildViewById(rootView, id);
      if (connectionPulseBlock1 == null) {
        break missingId;
      }

      id = R.id.connection_pulse_block2;
      ImageView connectionPulseBlock2 = ViewBindings.findChildViewById(rootView, id);
      if (connectionPulseBlock2 == null) {
        break missingId;
      }

      id = R.id.connection_text_block;
      ConstraintLayout connectionTextBlock = ViewBindings.findChildViewById(rootView, id);
      if (connectionTextBlock == null) {
        break missingId;
      }

      id = R.id.connection_text_dummy;
      TextView connectionTextDummy = ViewBindings.findChildViewById(rootView, id);
      if (connectionTextDummy == null) {
        break missingId;
      }

      id = R.id.connection_text_status;
      TextView connectionTextStatus = ViewBindings.findChildViewById(rootView, id);
      if (connectionTextStatus == null) {
        break missingId;
      }

      id = R.id.disconnect_button;
      ConstraintLayout disconnectButton = ViewBindings.findChildViewById(rootView, id);
      if (disconnectButton == null) {
        break missingId;
      }

      id = R.id.disconnect_text_button;
      TextView disconnectTextButton = ViewBindings.findChildViewById(rootView, id);
      if (disconnectTextButton == null) {
        break missingId;
      }

      id = R.id.download_detail_block;
      ConstraintLayout downloadDetailBlock = ViewBindings.findChildViewById(rootView, id);
      if (downloadDetailBlock == null) {
        break missingId;
      }

      id = R.id.download_icon;
      ImageView downloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (downloadIcon == null) {
        break missingId;
      }

      id = R.id.download_speed;
      TextView downloadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (downloadSpeed == null) {
        break missingId;
      }

      id = R.id.download_text;
      TextView downloadText = ViewBindings.findChildViewById(rootView, id);
      if (downloadText == null) {
        break missingId;
      }

      id = R.id.main_toolbar;
      ConstraintLayout mainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbar == null) {
        break missingId;
      }

      id = R.id.server_flag_change;
      TextView serverFlagChange = ViewBindings.findChildViewById(rootView, id);
      if (serverFlagChange == null) {
        break missingId;
      }

      id = R.id.server_flag_des;
      TextView serverFlagDes = ViewBindings.findChildViewById(rootView, id);
      if (serverFlagDes == null) {
        break missingId;
      }

      id = R.id.server_flag_extend;
      ImageView serverFlagExtend = ViewBindings.findChildViewById(rootView, id);
      if (serverFlagExtend == null) {
        break missingId;
      }

      id = R.id.server_flag_image;
      ImageView serverFlagImage = ViewBindings.findChildViewById(rootView, id);
      if (serverFlagImage == null) {
        break missingId;
      }

      id = R.id.server_flag_image_after_connection;
      ImageView serverFlagImageAfterConnection = ViewBindings.findChildViewById(rootView, id);
      if (serverFlagImageAfterConnection == null) {
        break missingId;
      }

      id = R.id.server_flag_name;
      TextView serverFlagName = ViewBindings.findChildViewById(rootView, id);
      if (serverFlagName == null) {
        break missingId;
      }

      id = R.id.server_flag_name_after_connection;
      TextView serverFlagNameAfterConnection = ViewBindings.findChildViewById(rootView, id);
      if (serverFlagNameAfterConnection == null) {
        break missingId;
      }

      id = R.id.server_flag_title_after_connection;
      TextView serverFlagTitleAfterConnection = ViewBindings.findChildViewById(rootView, id);
      if (serverFlagTitleAfterConnection == null) {
        break missingId;
      }

      id = R.id.server_selection_block;
      ConstraintLayout serverSelectionBlock = ViewBindings.findChildViewById(rootView, id);
      if (serverSelectionBlock == null) {
        break missingId;
      }

      id = R.id.stroke;
      ConstraintLayout stroke = ViewBindings.findChildViewById(rootView, id);
      if (stroke == null) {
        break missingId;
      }

      id = R.id.unplug_icon;
      ImageView unplugIcon = ViewBindings.findChildViewById(rootView, id);
      if (unplugIcon == null) {
        break missingId;
      }

      id = R.id.up_down_divider;
      // upDownDivider is read as a plain View, so this lookup can fail only because the view is
      // absent, never because of its type.
      View upDownDivider = ViewBindings.findChildViewById(rootView, id);
      if (upDownDivider == null) {
        break missingId;
      }

      id = R.id.upload_block;
      ConstraintLayout uploadBlock = ViewBindings.findChildViewById(rootView, id);
      if (uploadBlock == null) {
        break missingId;
      }

      id = R.id.upload_icon;
      ImageView uploadIcon = ViewBindings.findChildViewById(rootView, id);
      if (uploadIcon == null) {
        break missingId;
      }

      id = R.id.upload_speed;
      TextView uploadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (uploadSpeed == null) {
        break missingId;
      }

      id = R.id.upload_text;
      TextView uploadText = ViewBindings.findChildViewById(rootView, id);
      if (uploadText == null) {
        break missingId;
      }

      id = R.id.vpn_connection_time;
      TextView vpnConnectionTime = ViewBindings.findChildViewById(rootView, id);
      if (vpnConnectionTime == null) {
        break missingId;
      }

      // Every local here is non-null. The arguments must follow the constructor's parameter order
      // exactly, and the cast of rootView is the last check: a root of another type throws
      // ClassCastException here rather than the missing-view error.
      return new FragmentHomeBinding((ConstraintLayout) rootView, adBlock,
          afterConnectionDetailBlock, afterConnectionDetailInfo, afterConnectionImage1,
          afterConnectionText1, afterConnectionText2, bannerContainerAdmob, connectButtonIcon,
          connectButtonText, connectingProgressBar, connectionButtonBlock,
          connectionButtonDetailsBlock, connectionDetailBlock, connectionIp,
          connectionPulseBlock1, connectionPulseBlock2, connectionTextBlock, connectionTextDummy,
          connectionTextStatus, disconnectButton, disconnectTextButton, downloadDetailBlock,
          downloadIcon, downloadSpeed, downloadText, mainToolbar, serverFlagChange,
          serverFlagDes, serverFlagExtend, serverFlagImage, serverFlagImageAfterConnection,
          serverFlagName, serverFlagNameAfterConnection, serverFlagTitleAfterConnection,
          serverSelectionBlock, stroke, unplugIcon, upDownDivider, uploadBlock, uploadIcon,
          uploadSpeed, uploadText, vpnConnectionTime);
    }
    // Reached only through a break, with id still holding the lookup that failed. getResourceName
    // turns it into package:type/entry form, e.g. a name ending in id/connection_ip, which is
    // easier to read in a crash report than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns a partly filled binding; a caller that must cope with
    // a layout lacking some view has to catch this or avoid calling bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
