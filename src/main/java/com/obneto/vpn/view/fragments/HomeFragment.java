/*
 * Runs the VPN home screen: the user picks a server, the fragment gets VPN consent, tests the
 * server's V2Ray configuration on a background task, then starts or stops the tunnel through
 * V2rayController. Connection state arrives from two places, the connect task's own result and
 * "V2RAY_CONNECTION_INFO" broadcasts. Both feed setStatus, which through status swaps the view
 * between the pre-connection and after-connection layouts. ConnectVpnTask reads the server to use
 * from SharedPreference, not from globalServer. The vpnStart and vpnIsConnecting flags decide what
 * each button does, while the pulse animation and interstitial ads follow the lifecycle callbacks.
 */
package com.obneto.vpn.view.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obneto.lib.v2ray.V2rayController;
import com.obneto.lib.v2ray.core.V2rayCoreManager;
import com.obneto.vpn.AppSettings;
import com.obneto.vpn.CheckInternetConnection;
import com.obneto.vpn.R;
import com.obneto.vpn.SharedPreference;
import com.obneto.vpn.databinding.FragmentHomeBinding;
import com.obneto.vpn.db.DbHelper;
import com.obneto.vpn.model.ServerConfiguration;
import com.obneto.vpn.utils.ServerInfoUpdater;
import com.obneto.vpn.view.activities.ChangeServerActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomeFragment extends Fragment {
    private FragmentHomeBinding binding;
    private ActivityResultLauncher<Intent> getServerResult;
    private ActivityResultLauncher<Intent> vpnResult;
    private CheckInternetConnection connection;
    private SharedPreference sharedPreference;
    /**
     * True once the tunnel is reported connected. setStatus and stopVpn set it back to false, and
     * it blocks server selection while true.
     */
    private boolean vpnStart = false;
    /**
     * True only from a ConnectVpnTask's onPreExecute until its onPostExecute, or until the
     * disconnect dialog resets it. startVpn turns a second connect request into a disconnect
     * prompt while it is set.
     */
    private boolean vpnIsConnecting = false;
    /**
     * Set when a server comes back from the picker or is restored from preferences in onResume.
     * Nothing in this class clears it.
     */
    private final AtomicBoolean isServerSelected = new AtomicBoolean(false);
    /**
     * Filled once from the database in onCreate. The fastest-server search pings these entries and
     * uses the list size as the denominator of its progress.
     */
    private List<ServerConfiguration> servers = new ArrayList<>();
    /**
     * Reachable servers gathered by the current fastest-server search, emptied at the start of
     * each search.
     */
    private final List<ServerConfiguration> selectedServers = new ArrayList<>();
    /**
     * The server shown on screen. ConnectVpnTask never reads it and uses the saved server instead.
     */
    private ServerConfiguration globalServer;
    private DbHelper dbHelper;
    private ServerInfoUpdater serverInfoUpdater;
    private InterstitialAd admobInterstitialAd;
    private Handler handlerAnimation;
    private Runnable runnable;
    /**
     * Scale each pulse grows to: 1.4 while disconnected and 2.1 while connected. The pulse
     * runnable reads it on every tick, so a change shows on the next cycle.
     */
    private float currentRadius = 1.4f;
    /**
     * Latest connect task, kept so a disconnect or view teardown can cancel it.
     */
    private ConnectVpnTask connectVpnTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker returns the chosen server under "serverextra". Showing it is followed
        // straight away by prepareVpn, so choosing a server also starts a connection attempt.
        // Other result codes change nothing.
        getServerResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        ServerConfiguration server = result.getData().getParcelableExtra("serverextra");
                        globalServer = server;
                        // The flag drawable is looked up by name, so a country code such as "US"
                        // resolves to "ic_flag_us". When no such drawable exists, getIdentifier
                        // returns 0 and the flag images show the layout's plain flag.
                        String flagName = "ic_flag_" + server.getCountryShort().toLowerCase(Locale.ROOT);
                        int resId = requireContext().getResources().getIdentifier(flagName, "drawable", requireContext().getPackageName());
                        if (resId != 0) {
                            Drawable flagDrawable = requireContext().getResources().getDrawable(resId);
                            binding.serverFlagImage.setImageDrawable(flagDrawable);
                            binding.serverFlagImageAfterConnection.setImageDrawable(flagDrawable);
                        } else {
                            binding.serverFlagImage.setImageResource(R.drawable.ic_flag);
                            binding.serverFlagImageAfterConnection.setImageResource(R.drawable.ic_flag);
                        }
                        binding.serverFlagName.setText(server.getCountry());
                        binding.serverFlagNameAfterConnection.setText(server.getCountry());
                        binding.serverFlagDes.setText(server.getIp_address());
                        binding.connectionIp.setText(server.getIp_address());
                        isServerSelected.set(true);
                        prepareVpn();
                    }
                });
        // Result of the system VPN consent screen. Only RESULT_OK goes on to startVpn. Any other
        // code leaves the tunnel off and explains with a toast.
        vpnResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                startVpn();
            } else {
                Toast.makeText(requireContext(), "For a successful VPN connection, permission must be granted.", Toast.LENGTH_SHORT).show();
            }
        });
        connection = new CheckInternetConnection();
        sharedPreference = new SharedPreference(requireContext());
        dbHelper = DbHelper.getInstance(requireContext());
        // The server list is loaded only here, so servers added to the database later are not
        // pinged until the fragment is recreated.
        servers.addAll(dbHelper.getAll());
        serverInfoUpdater = new ServerInfoUpdater(requireContext(), servers);
        // Only builds the handler and runnable. onStart and onResume post it.
        initializePulseAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so cancelling here
        // keeps the task from writing to the binding that is cleared next.
        if (connectVpnTask != null && connectVpnTask.getStatus() == AsyncTask.Status.RUNNING) {
            connectVpnTask.cancelTask();
        }
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        startPulse();
    }

    @Override
    public void onPause() {
        // The receiver is registered in onResume, so this unregister must stay paired with that
        // registration, one per pause and resume cycle.
        stopPulse();
        requireContext().unregisterReceiver(v2rayBroadCastReceiver);
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding made here lives until onDestroyView sets it to null. Every UI update in this
        // class goes through it.
        binding = FragmentHomeBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller is initialised with an icon resource and the app name before its
        // connection state is read on the next line.
        V2rayController.init(requireContext(), R.drawable.ic_connect_icon, getString(R.string.app_name));
        // Brings the screen in line with a tunnel that may already be running, for example when
        // the fragment is recreated while connected.
        showCurrentConnectionState();
        // The picker opens only while no tunnel runs. Otherwise a toast asks the user to
        // disconnect first.
        binding.serverSelectionBlock.setOnClickListener(v -> {
            if (!vpnStart) {
                getServerResult.launch(new Intent(v.getContext(), ChangeServerActivity.class));
            } else {
                Toast.makeText(requireContext(), R.string.disconnect_first, Toast.LENGTH_SHORT).show();
            }
        });
        // Four cases by vpnStart and isServerSelected. Stopped with a server chosen connects.
        // Stopped with none chosen opens the picker. Running with none chosen asks for a
        // disconnect. Running with a server chosen shows the failure toast.
        binding.connectionButtonBlock.setOnClickListener(v -> {
            if (!vpnStart && isServerSelected.get()) {
                prepareVpn();
            } else if (!isServerSelected.get() && !vpnStart) {
                getServerResult.launch(new Intent(v.getContext(), ChangeServerActivity.class));
            } else if (vpnStart && !isServerSelected.get()) {
                Toast.makeText(requireContext(), R.string.disconnect_first, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(requireContext(), "Unable to connect the VPN", Toast.LENGTH_SHORT).show();
            }
        });
        // After connecting, this block acts as the disconnect button, but only while vpnStart is
        // true.
        binding.afterConnectionDetailBlock.setOnClickListener(v -> {
            if (vpnStart) {
                confirmDisconnect();
            }
        });
        loadBannerAd();
        // The interstitial is preloaded here only while disconnected. onResume starts another load
        // regardless of state.
        if (!vpnStart) {
            loadInterstitialAd();
        }
    }

    private void showCurrentConnectionState() {
        // setStatus compares against the state's text, so the state names must read
        // "V2RAY_CONNECTED", "V2RAY_CONNECTING" or "V2RAY_DISCONNECTED" to have any effect.
        setStatus(V2rayController.getConnectionState().toString());
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @Override
    public void onResume() {
        startPulse();
        loadInterstitialAd();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(requireContext(), v2rayBroadCastReceiver, new IntentFilter("V2RAY_CONNECTION_INFO"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // A saved server is shown with the same flag lookup as the picker result and counts as
        // selected. The connect button then goes straight to prepareVpn. Without one, only the
        // text fields fall back to placeholders and the flag images are left as they are.
        if (sharedPreference.isPrefsHasServer()) {
            globalServer = sharedPreference.getServer();
            String flagName = "ic_flag_" + globalServer.getCountryShort().toLowerCase(Locale.ROOT);
            int resId = requireContext().getResources().getIdentifier(flagName, "drawable", requireContext().getPackageName());
            if (resId != 0) {
                Drawable flagDrawable = requireContext().getResources().getDrawable(resId);
                binding.serverFlagImage.setImageDrawable(flagDrawable);
                binding.serverFlagImageAfterConnection.setImageDrawable(flagDrawable);
            } else {
                binding.serverFlagImage.setImageResource(R.drawable.ic_flag);
                binding.serverFlagImageAfterConnection.setImageResource(R.drawable.ic_flag);
            }
            binding.serverFlagName.setText(globalServer.getCountry());
            binding.serverFlagNameAfterConnection.setText(globalServer.getCountry());
            binding.serverFlagDes.setText(globalServer.getIp_address());
            binding.connectionIp.setText(globalServer.getIp_address());
            isServerSelected.set(true);
        } else {
            binding.serverFlagName.setText(getResources().getString(R.string.country_name));
            binding.serverFlagDes.setText(getResources().getString(R.string.IP_address));
            binding.connectionIp.setText(getResources().getString(R.string.IP_address));
        }
        super.onResume();
        showInterstitialAd();
    }

    private void confirmDisconnect() {
        // The dialog cannot be dismissed by tapping outside or pressing back, so the user must
        // answer yes or no. "No" does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(requireContext().getString(R.string.connection_close_confirm));
        builder.setPositiveButton(requireContext().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The pending task is cancelled first, so a test that finishes after the stop
                // cannot start V2Ray again.
                if (connectVpnTask != null) connectVpnTask.cancelTask();
                stopVpn();
                binding.connectButtonText.setText("Connect");
                binding.connectionTextStatus.setText("Disconnected");
                binding.connectingProgressBar.setVisibility(View.INVISIBLE);
                binding.connectButtonIcon.setVisibility(View.VISIBLE);
                // A cancelled task never reaches onPostExecute, which is where this flag is
                // normally reset, so it is cleared here.
                vpnIsConnecting = false;
            }
        });
        builder.setNegativeButton(requireContext().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * When a connection is already in progress, pressing connect again asks to disconnect instead.
     * A saved server whose country is "Fastest Server" starts a search, and any other saved server
     * is tested directly by ConnectVpnTask.
     */
    private void startVpn() {
        if (!vpnIsConnecting) {
            if (Objects.equals(sharedPreference.getServer().getCountry(), "Fastest Server")) {
                findFastestServerToConnect();
            } else {
                connectVpnTask = new ConnectVpnTask();
                connectVpnTask.execute();
            }
        } else {
            confirmDisconnect();
        }
    }

    /**
     * Pings the cached servers through ServerInfoUpdater and stores each ping in the database. As
     * soon as two reachable servers are known, it stops pinging, saves one of them and connects.
     * If the updater reports completion, the dialog closes with a failure toast.
     */
    public void findFastestServerToConnect() {
        // With no updater or an empty server list, no search runs and only a toast is shown.
        if (serverInfoUpdater != null && !servers.isEmpty()) {
            // The cancel state is reset before each search. The matching cancelPingUpdate calls
            // come from the cancel button and from picking a server.
            serverInfoUpdater.resetCancelPingUpdate();
            selectedServers.clear();
            // setupProgressDialog has already shown the dialog and set its custom layout, so the
            // message and percentage views can be looked up right away.
            final ProgressDialog progressDialog = setupProgressDialog();
            TextView messageTextView = progressDialog.findViewById(R.id.messageTextView);
            messageTextView.setText("Please wait while we find the fastest server...");
            TextView percentageTextView = progressDialog.findViewById(R.id.percentageTextView);
            percentageTextView.setText(String.format("%d%%", 0));
            progressDialog.show();
            serverInfoUpdater.setPingUpdateListener(new ServerInfoUpdater.PingUpdateListener() {
                @Override
                public void onPingUpdate(int index, ServerConfiguration server) {
                    dbHelper.updatePingTimeInDatabase(server);
                    // Only a positive ping time counts as reachable. Zero or negative results
                    // update the database but are never picked.
                    if (server.getPing_time() > 0) {
                        // selectedServers is cleared when a search starts, so only this
                        // search's reachable servers count.
                        selectedServers.add(server);
                        // Once two reachable servers are known, connect to one of them at random
                        if (selectedServers.size() >= 2) {
                            // With exactly two reachable servers, each has a one-in-two chance of
                            // being chosen.
                            Random random = new Random();
                            ServerConfiguration randomServer = selectedServers.get(random.nextInt(selectedServers.size()));
                            serverInfoUpdater.cancelPingUpdate();
                            serverInfoUpdater.cancelPingTask();
                            progressDialog.dismiss();
                            // The choice is saved before the task starts, because doInBackground
                            // decodes the configuration of whatever server is saved.
                            sharedPreference.saveServer(randomServer);
                            connectVpnTask = new ConnectVpnTask();
                            connectVpnTask.execute();
                        }
                    }
                    // Progress is a percentage of the cached list. For example, index 3 of 10
                    // servers means four are done, which gives 40%.
                    int progress = (int) (((index + 1) / (float) servers.size()) * 100);
                    percentageTextView.setText(String.format("%d%%", progress));
                    // The dialog's own progress counts finished servers, so index 3 sets it to 4.
                    requireActivity().runOnUiThread(() -> progressDialog.setProgress(index + 1));
                }

                @Override
                public void onPingUpdateComplete() {
                    // The dismiss and toast run on the UI thread whichever thread the updater
                    // calls back on.
                    requireActivity().runOnUiThread(() -> {
                        progressDialog.dismiss();
                        Toast.makeText(requireContext(), "We can't access to the fastest server, Make sure you have internet connection!", Toast.LENGTH_LONG).show();
                    });
                }
            });
            serverInfoUpdater.updateConfigurationsPingTimes();
        } else {
            Toast.makeText(requireContext(), "We can't access to the fastest server, Make sure you have internet connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the non-cancelable search dialog. It is shown before setContentView so that the
     * custom layout replaces the content the dialog builds when first shown. The Cancel button
     * dismisses it and stops the pinging without connecting.
     */
    private ProgressDialog setupProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(requireContext());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        // A transparent window background lets only the custom layout's own shapes show.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ProgressBar progressBar = progressDialog.findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);
        Button cancelButton = progressDialog.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(v -> {
            progressDialog.dismiss();
            serverInfoUpdater.cancelPingUpdate();
            serverInfoUpdater.cancelPingTask();
        });
        return progressDialog;
    }

    /**
     * Shown when ConnectVpnTask finds the saved configuration unreachable.
     */
    private void showTryAnotherConfigSnackbar() {
        Snackbar.make(requireView(), "Oops! The V2ray configuration doesn't match your current network. Please try another one or refresh configurations.", Snackbar.LENGTH_LONG).show();
    }

    /**
     * Maps controller state names to the UI. Only disconnected and connected change vpnStart, and
     * connecting only changes the status text. For example, "V2RAY_CONNECTED" sets vpnStart, then
     * status("Connected") runs onConnectionDone. Any other string changes nothing.
     */
    private void setStatus(String connectionState) {
        if (Objects.equals(connectionState, "V2RAY_DISCONNECTED")) {
            status("Connect");
            vpnStart = false;
            binding.connectionTextStatus.setText("Disconnected");
            binding.connectButtonText.setText("Start");
        } else if (Objects.equals(connectionState, "V2RAY_CONNECTED")) {
            vpnStart = true;
            status("Connected");
            binding.connectionTextStatus.setText("Connected");
        } else if (Objects.equals(connectionState, "V2RAY_CONNECTING")) {
            status("Connecting");
            binding.connectionTextStatus.setText("Connecting");
        }
    }

    /**
     * Returns false when StopV2ray throws. In that case vpnStart and the layout stay as they were,
     * and prepareVpn shows no success toast.
     */
    private boolean stopVpn() {
        try {
            V2rayController.StopV2ray(requireContext());
            status("Connect");
            vpnStart = false;
            return true;
        } catch (Exception e) {
            Log.e("stopVpn", "Error while stopping VPN: " + e.getMessage());
            return false;
        }
    }

    /**
     * When stopped, it checks connectivity, then asks VpnService.prepare. A non-null intent means
     * consent is still needed, and startVpn then runs from vpnResult. A null intent means consent
     * was already given, so startVpn runs at once. When running, it stops the tunnel instead.
     */
    private void prepareVpn() {
        if (!vpnStart) {
            if (getInternetStatus()) {
                Intent intent = VpnService.prepare(requireContext());
                if (intent != null) {
                    vpnResult.launch(intent);
                } else startVpn();
                status("Connecting");
            } else {
                Toast.makeText(requireContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } else if (stopVpn()) {
            Toast.makeText(requireContext(), "Disconnect Successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only "Connect" and "Connected" have an effect. For example, "Connecting" matches neither
     * check and leaves the layout unchanged.
     */
    private void status(String status) {
        if (Objects.equals(status, "Connect")) {
            onDisconnectDone();
        }
        if (Objects.equals(status, "Connected")) {
            onConnectionDone();
        }
    }

    private boolean getInternetStatus() {
        return connection.netCheck(requireContext());
    }

    /**
     * Hides the pre-connection blocks, shows the connection details and switches the pulse to its
     * connected look. The ad block is re-anchored below the detail info because the server block
     * it sat under is now gone.
     */
    private void onConnectionDone() {
        binding.connectionTextBlock.setVisibility(View.GONE);
        binding.connectionButtonBlock.setVisibility(View.GONE);
        binding.serverSelectionBlock.setVisibility(View.GONE);
        binding.afterConnectionDetailInfo.setVisibility(View.VISIBLE);
        binding.afterConnectionDetailBlock.setVisibility(View.VISIBLE);
        changePulseBackgroundColorAndRadius(true);
        ConstraintLayout.LayoutParams adBlockLayoutParams = (ConstraintLayout.LayoutParams) binding.adBlock.getLayoutParams();
        adBlockLayoutParams.topToBottom = R.id.after_connection_detail_info;
        adBlockLayoutParams.topMargin = 10;
        binding.adBlock.setLayoutParams(adBlockLayoutParams);
    }

    /**
     * Mirror of onConnectionDone. The ad block goes back under the server selection block, which
     * is visible again.
     */
    private void onDisconnectDone() {
        binding.connectionTextBlock.setVisibility(View.VISIBLE);
        binding.connectionButtonBlock.setVisibility(View.VISIBLE);
        binding.serverSelectionBlock.setVisibility(View.VISIBLE);
        binding.afterConnectionDetailInfo.setVisibility(View.GONE);
        binding.afterConnectionDetailBlock.setVisibility(View.GONE);
        changePulseBackgroundColorAndRadius(false);
        ConstraintLayout.LayoutParams adBlockLayoutParams = (ConstraintLayout.LayoutParams) binding.adBlock.getLayoutParams();
        adBlockLayoutParams.topToBottom = R.id.server_selection_block;
        adBlockLayoutParams.topMargin = 10;
        binding.adBlock.setLayoutParams(adBlockLayoutParams);
    }

    private void loadBannerAd() {
        // One AppSettings flag switches both banner and interstitial ads. When it is off, the
        // whole ad block is hidden.
        if (AppSettings.AdmobAds.Enable) {
            binding.adBlock.setVisibility(View.VISIBLE);
            binding.bannerContainerAdmob.setVisibility(View.VISIBLE);
            loadAdmobBannerAd();
        } else {
            binding.adBlock.setVisibility(View.GONE);
        }
    }

    private void loadAdmobBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        binding.bannerContainerAdmob.loadAd(adRequest);
    }

    /**
     * A failed load clears the field. Once an ad is shown or dismissed, the field is also cleared,
     * so each loaded ad is shown at most once and a later load is needed for another.
     */
    private void loadInterstitialAd() {
        if (AppSettings.AdmobAds.Enable) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(requireContext(), getResources().getString(R.string.admob_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    admobInterstitialAd = null;
                    Log.w("loadInterstitialAd", "onError: " + loadAdError.getMessage());
                }

                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    admobInterstitialAd = interstitialAd;
                    admobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            admobInterstitialAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            admobInterstitialAd = null;
                        }
                    });
                }
            });
        } else {
            admobInterstitialAd = null;
        }
    }

    /**
     * Does nothing when no ad has finished loading.
     */
    private void showInterstitialAd() {
        if (admobInterstitialAd != null) {
            admobInterstitialAd.show(requireActivity());
        }
    }

    /**
     * Receives traffic, duration and state from the V2Ray broadcasts. setStatus runs first, then
     * the switch overwrites its status text with upper-case labels. For example, a connected state
     * ends showing "CONNECTED" in purple rather than "Connected".
     */
    BroadcastReceiver v2rayBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            binding.uploadSpeed.setText(intent.getExtras().getString("UPLOAD_TRAFFIC"));
            binding.downloadSpeed.setText(intent.getExtras().getString("DOWNLOAD_TRAFFIC"));

            binding.vpnConnectionTime.setText(intent.getExtras().getString("DURATION"));

            // The state extra is a Serializable whose text must match the names compared in
            // setStatus and in the switch below.
            setStatus(intent.getExtras().getSerializable("STATE").toString());
            switch (intent.getExtras().getSerializable("STATE").toString()) {
                case "V2RAY_CONNECTING":
                    binding.connectionTextStatus.setText("CONNECTING");
                    break;
                case "V2RAY_CONNECTED":
                    binding.connectionTextStatus.setText("CONNECTED");
                    binding.connectionTextStatus.setTextColor(ContextCompat.getColor(context, R.color.color_purple));
                    binding.connectionButtonBlock.setVisibility(View.GONE);
                    binding.afterConnectionDetailBlock.setVisibility(View.VISIBLE);
                    binding.afterConnectionDetailInfo.setVisibility(View.VISIBLE);
                    break;
                case "V2RAY_DISCONNECTED":
                    binding.connectionTextStatus.setText("DISCONNECTED");
                    binding.connectionButtonBlock.setVisibility(View.VISIBLE);
                    binding.afterConnectionDetailBlock.setVisibility(View.GONE);
                    binding.afterConnectionDetailInfo.setVisibility(View.GONE);
                    break;
            }

        }
    };

    /**
     * onPreExecute marks the connection as in progress on the UI thread. doInBackground decodes
     * the saved server's Base64 configuration and measures its delay with V2rayCoreManager.
     * onPostExecute starts V2Ray with the same configuration only if the server answered.
     */
    private class ConnectVpnTask extends AsyncTask<Void, Void, Boolean> {

        private boolean shouldCancel = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            binding.connectButtonText.setText("Connecting...");
            binding.connectionTextStatus.setText("Connecting...");
            binding.connectingProgressBar.setVisibility(View.VISIBLE);
            binding.connectButtonIcon.setVisibility(View.INVISIBLE);
            vpnIsConnecting = true;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                byte[] decoded = Base64.decode(sharedPreference.getServer().getConfig_base64(), Base64.DEFAULT);
                String configuration = new String(decoded, StandardCharsets.UTF_8);
                // The flag is checked after decoding, so a cancel that arrives before the delay
                // test skips that test.
                if (shouldCancel) return false;
                Long result = V2rayCoreManager.getInstance().getV2rayServerDelay(configuration);
                // Only -1 counts as failure. Any other delay, for example 120, counts as
                // reachable.
                return result != -1;
            } catch (Exception e) {
                // A bad Base64 string or any other exception is treated the same as an unreachable
                // server.
                Log.e("ConnectVpnTask", "Error in doInBackground: " + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isV2rayServerReachable) {
            super.onPostExecute(isV2rayServerReachable);
            binding.connectingProgressBar.setVisibility(View.INVISIBLE);
            binding.connectButtonIcon.setVisibility(View.VISIBLE);
            vpnIsConnecting = false;
            if (!shouldCancel) {
                if (isV2rayServerReachable) {
                    // The configuration is decoded again from preferences rather than passed on
                    // from doInBackground, so the saved server must not change between the two
                    // steps.
                    byte[] decoded = Base64.decode(sharedPreference.getServer().getConfig_base64(), Base64.DEFAULT);
                    String configuration = new String(decoded, StandardCharsets.UTF_8);
                    V2rayController.StartV2ray(requireContext(), "Default", configuration, null);
                    // The connected layout is applied right away, without waiting for the
                    // controller's broadcast to confirm it.
                    setStatus("V2RAY_CONNECTED");
                } else {
                    showTryAnotherConfigSnackbar();
                    setStatus("V2RAY_DISCONNECTED");
                }
            }
        }

        /**
         * Sets the local flag and asks AsyncTask to cancel with interruption. A cancelled task
         * receives onCancelled instead of onPostExecute.
         */
        public void cancelTask() {
            shouldCancel = true;
            cancel(true);
        }
    }

    /**
     * One post is enough, because the runnable re-posts itself every 1500 ms.
     */
    private void startPulse() {
        if (handlerAnimation != null && runnable != null) {
            handlerAnimation.post(runnable);
        }
    }

    private void stopPulse() {
        if (handlerAnimation != null && runnable != null) {
            // Removing the pending callbacks ends the loop until startPulse posts it again.
            handlerAnimation.removeCallbacks(runnable);
        }
    }

    /**
     * The view grows to the given scale while fading out, then snaps back to full size and
     * opacity. For example, radius 1.4 over 1000 ms, reset before the next 1500 ms tick.
     */
    private void startPulseAnimation(final View view, int duration, float radius) {
        view.animate()
                .scaleX(radius)
                .scaleY(radius)
                .alpha(0f)
                .setDuration(duration)
                .withEndAction(() -> {
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                    view.setAlpha(1f);
                });
    }

    private void initializePulseAnimation() {
        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread.
        handlerAnimation = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Drawing is skipped while the fragment is detached, but the loop keeps
                // rescheduling itself.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // The two blocks use 1000 and 700 ms, so their pulses end at different
                        // times within each 1500 ms cycle.
                        startPulseAnimation(binding.connectionPulseBlock1, 1000, currentRadius);
                        startPulseAnimation(binding.connectionPulseBlock2, 700, currentRadius);
                    });
                }
                handlerAnimation.postDelayed(this, 1500);
            }
        };
    }

    /**
     * Connected uses scale 2.1 with the connected background, and disconnected uses 1.4 with the
     * disconnected one.
     */
    private void changePulseBackgroundColorAndRadius(Boolean isConnected) {
        if (isConnected) {
            changePulseRadius(2.1f);
            binding.connectionPulseBlock1.setBackgroundResource(R.drawable.connected_pulse_bg);
            binding.connectionPulseBlock2.setBackgroundResource(R.drawable.connected_pulse_bg);
        } else {
            changePulseRadius(1.4f);
            binding.connectionPulseBlock1.setBackgroundResource(R.drawable.disconnected_pulse_bg);
            binding.connectionPulseBlock2.setBackgroundResource(R.drawable.disconnected_pulse_bg);
        }
    }

    private void changePulseRadius(float radius) {
        currentRadius = radius;
    }
}
