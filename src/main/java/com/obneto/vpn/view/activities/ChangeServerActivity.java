/*
 * Shows the stored server list, lets the user pick a server by tapping a row or by an automatic
 * search for a reachable one, and returns the choice to the calling activity. The list starts from
 * the database and can be fetched again through ConfigurationFetcher, by swipe or by the refresh
 * button. Ping runs happen in ServerInfoUpdater, which reports each server through a listener; the
 * listener writes the ping to the database and replaces that row in the servers list. Each
 * selection path saves the server to preferences and then calls showInterstitialAd, which stores
 * it in globalServer and finishes with RESULT_OK. Banner and interstitial ads load only when the
 * AdMob setting is enabled.
 */
package com.obneto.vpn.view.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obneto.vpn.AppSettings;
import com.obneto.vpn.R;
import com.obneto.vpn.SharedPreference;
import com.obneto.vpn.adapters.ServerListAdapter;
import com.obneto.vpn.databinding.ActivityChangeServerBinding;
import com.obneto.vpn.db.DbHelper;
import com.obneto.vpn.interfaces.ConfigurationCallback;
import com.obneto.vpn.model.ServerConfiguration;
import com.obneto.vpn.utils.ConfigurationFetcher;
import com.obneto.vpn.utils.ServerInfoUpdater;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ChangeServerActivity extends AppCompatActivity {
    /**
     * The same list object is given to ServerListAdapter and ServerInfoUpdater in onCreate, and
     * updateSingleServerInUI writes ping results back into it by position.
     */
    private List<ServerConfiguration> servers = new ArrayList<>();
    /**
     * Servers found reachable (ping time above zero) during the fastest-server search; it is
     * cleared when a search starts, so results from an earlier search do not count.
     */
    private final List<ServerConfiguration> selectedServers = new ArrayList<>();
    private ServerListAdapter adapter;
    private ConfigurationFetcher configurationFetcher;
    /**
     * Last server passed to showInterstitialAd; the ad-dismissed callback reads it to build the
     * activity result.
     */
    private ServerConfiguration globalServer;
    private ActivityChangeServerBinding binding;
    private InterstitialAd admobInterstitialAd;
    private DbHelper dbHelper;
    private ProgressDialog progressDialog = null;
    private SharedPreference sharedPreference;
    private ServerInfoUpdater serverInfoUpdater;
    /**
     * Runs when a row is tapped and ends the screen, since showInterstitialAd finishes the
     * activity.
     */
    private final ServerListAdapter.ServerClickCallback serverClickCallback = server -> {
        // Copy the clicked server before saving and returning it
        ServerConfiguration copiedServer = new ServerConfiguration(
                server.ip_address,
                server.protocol,
                server.country,
                server.config_base64,
                server.ping_time,
                server.country_short,
                server.hostname,
                server.message,
                server.score,
                server.is_starred
        );
        // The server is persisted before showInterstitialAd is called, because that call finishes
        // the activity.
        sharedPreference.saveServer(copiedServer);
        showInterstitialAd(copiedServer);
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = DbHelper.getInstance(getApplicationContext());
        sharedPreference = new SharedPreference(this);
        binding = ActivityChangeServerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The list starts from the database; nothing is fetched from the network until the user
        // refreshes.
        servers.addAll(dbHelper.getAll());
        setupSwipeRefreshLayout();
        setupRecyclerView();
        configurationFetcher = new ConfigurationFetcher(this);
        // Created after servers is filled, so the updater sees the stored entries.
        serverInfoUpdater = new ServerInfoUpdater(this, servers);
        binding.serverBackButton.setOnClickListener(view -> finish());
        // The speed-test button pings every listed server; the search for a reachable server is
        // the separate findFastestServerToConnect.
        binding.speedTestBtn.setOnClickListener(view -> updateConfigurationsPingTimes());

        binding.changeServerRefreshBtn.setOnClickListener(view -> populateServerList());
        loadBanner();
        loadInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the info dialog if one is showing, so its window does not outlive the
        // activity.
        if (infoAlertDialog != null && infoAlertDialog.isShowing()) {
            infoAlertDialog.dismiss();
        }
        // Detaches the swipe listener as the activity goes away.
        binding.swipeRefresh.setOnRefreshListener(null);
    }

    private Dialog infoAlertDialog;
    /**
     * Pings every listed server and shows progress as a done/total counter in a dialog that only
     * its cancel button can close. The speed-test and refresh buttons stay disabled until the run
     * completes or is cancelled. An empty list or a missing updater only shows a toast.
     */
    private void updateConfigurationsPingTimes() {
        if (serverInfoUpdater != null && !servers.isEmpty()) {
            // Clears an earlier cancel so this run is not stopped at once.
            serverInfoUpdater.resetCancelPingUpdate();
            setUIEnabled(false);

            // Create and configure the progress dialog
            ProgressDialog progressDialog = new ProgressDialog(ChangeServerActivity.this);
            // Back presses and outside touches cannot close the dialog, so the run ends only
            // through cancel or completion.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The progress bar, message, counter and cancel button are all looked up in the custom
            // layout set just above.
            ProgressBar progressBar = progressDialog.findViewById(R.id.progressBar);
            progressBar.setIndeterminate(true);

            // Set message
            TextView messageTextView = progressDialog.findViewById(R.id.messageTextView);
            messageTextView.setText("Updating servers ping time, Please Wait...");

            // Initialize percentage TextView
            final TextView percentageTextView = progressDialog.findViewById(R.id.percentageTextView);
            percentageTextView.setText("0/"+servers.size());

            // Set up the cancel button
            Button cancelButton = progressDialog.findViewById(R.id.cancelButton);
            // Cancel stops both the update and its task, then re-enables the buttons that
            // setUIEnabled(false) turned off.
            cancelButton.setOnClickListener(view -> {
                progressDialog.dismiss();
                serverInfoUpdater.cancelPingUpdate();
                serverInfoUpdater.cancelPingTask();
                setUIEnabled(true);
            });

            progressDialog.show();
            // Set up the ping update listener
            serverInfoUpdater.setPingUpdateListener(new ServerInfoUpdater.PingUpdateListener() {
                @Override
                public void onPingUpdate(int completed, ServerConfiguration updatedServer) {
                    dbHelper.updatePingTimeInDatabase(updatedServer);
                    percentageTextView.setText((completed + 1)+"/"+servers.size());
                    // The list and adapter changes are posted to the UI thread.
                    runOnUiThread(() -> updateSingleServerInUI(completed, updatedServer, progressDialog));
                }

                @Override
                public void onPingUpdateComplete() {
                    // Closes the dialog, restores the buttons and reports how many servers were
                    // pinged.
                    runOnUiThread(() -> {
                        progressDialog.dismiss();
                        setUIEnabled(true);
                        Toast.makeText(ChangeServerActivity.this,"Ping Time of "+servers.size()+" servers has been updated, Choose your desired server.", Toast.LENGTH_SHORT).show();
                    });
                }
            });

            // Start the ping update process
            serverInfoUpdater.updateConfigurationsPingTimes();
        } else {
            Toast.makeText(ChangeServerActivity.this,"There are no servers in the list. Please first check your network connection, then refresh!",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Pings servers and stops as soon as two have a positive ping time, then picks one of those
     * two at random, saves it and returns it to the caller. If fewer than two servers answer, the
     * run ends with a snackbar and nothing is chosen. Unlike the speed test, this search does not
     * disable the buttons.
     */
    public void findFastestServerToConnect() {
        if (serverInfoUpdater != null && !servers.isEmpty()) {
            serverInfoUpdater.resetCancelPingUpdate();
            selectedServers.clear();

            // Create and configure the progress dialog
            ProgressDialog progressDialog = new ProgressDialog(ChangeServerActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ProgressBar progressBar = progressDialog.findViewById(R.id.progressBar);
            progressBar.setIndeterminate(true);

            // Set message
            TextView messageTextView = progressDialog.findViewById(R.id.messageTextView);
            messageTextView.setText("Please wait while we find the fastest server...");

            // Initialize percentage TextView
            final TextView percentageTextView = progressDialog.findViewById(R.id.percentageTextView);
            percentageTextView.setText("0%");

            // Set up the cancel button
            Button cancelButton = progressDialog.findViewById(R.id.cancelButton);
            // The buttons are left as they are, because this search never disabled them.
            cancelButton.setOnClickListener(view -> {
                progressDialog.dismiss();
                serverInfoUpdater.cancelPingUpdate();
                serverInfoUpdater.cancelPingTask();
            });

            progressDialog.show();

            // Set up the ping update listener
            serverInfoUpdater.setPingUpdateListener(new ServerInfoUpdater.PingUpdateListener() {
                @Override
                public void onPingUpdate(int completed, ServerConfiguration updatedServer) {
                    // Every result is stored, reachable or not, so the database also records pings
                    // taken during an interrupted search.
                    dbHelper.updatePingTimeInDatabase(updatedServer);

                    // A ping of zero or less counts as unreachable and does not count toward the
                    // two needed.
                    if (updatedServer.getPing_time() > 0) {
                        selectedServers.add(updatedServer);

                        // Once two reachable servers are known, pick one of them at random
                        if (selectedServers.size() >= 2) {
                            Random random = new Random();
                            // nextInt(size) gives an index from 0 to size - 1; with exactly two
                            // entries, each has an equal chance.
                            ServerConfiguration randomlySelectedServer = selectedServers.get(random.nextInt(selectedServers.size()));
                            // Pinging is stopped before leaving, since showInterstitialAd finishes
                            // the activity.
                            serverInfoUpdater.cancelPingUpdate();
                            serverInfoUpdater.cancelPingTask();

                            progressDialog.dismiss();
                            sharedPreference.saveServer(randomlySelectedServer);
                            showInterstitialAd(randomlySelectedServer);
                        }
                    }

                    // For example, index 2 of 12 (3 done) gives (3 / 12f) * 100 = 25%; the float
                    // cast keeps the division from being truncated to 0.
                    int percentageComplete = (int) (((completed + 1) / (float) servers.size()) * 100);
                    percentageTextView.setText(percentageComplete + "%");

                    runOnUiThread(() -> updateSingleServerInUI(completed, updatedServer, progressDialog));
                }

                @Override
                public void onPingUpdateComplete() {
                    // Closes the dialog and leaves the choice to the user.
                    runOnUiThread(() -> {
                        progressDialog.dismiss();
                        Snackbar.make(findViewById(android.R.id.content),
                                "Exciting news! The ping time for all " + servers.size() + " servers has been unveiled! Now, the stage is set for you to make your move and choose the server that suits your needs!",
                                Snackbar.LENGTH_LONG).show();
                    });
                }
            });

            // Start the ping update process
            serverInfoUpdater.updateConfigurationsPingTimes();
        } else {
            Toast.makeText(ChangeServerActivity.this,"There are no servers in the list. Please first check your network connection, then refresh!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the entry at position with the updated server and refreshes the adapter. position
     * must be within servers, since List.set throws IndexOutOfBoundsException otherwise. The
     * progress value is position + 1, to match the one-based counter text.
     */
    private void updateSingleServerInUI(int position, ServerConfiguration updatedServer, ProgressDialog progressDialog) {
       servers.set(position, updatedServer);
       adapter.notifyItemChanged(position);
       adapter.notifyDataSetChanged();
       progressDialog.setProgress(position + 1);
    }

    /**
     * Asks whether to connect to selectedServer. Yes stops pinging, saves the server and returns
     * it; No only writes updatedServer into row position.
     */
    private void showConfirmationDialogForConnectToFastestServer(ServerConfiguration selectedServer, int position, ServerConfiguration updatedServer) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Connect to Server");
        dialogBuilder.setMessage("Do you want to connect to " + selectedServer.getCountry() + "?");
        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            // Both cancel calls are made before the progress dialog is closed, so no further ping
            // result arrives after the choice.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                serverInfoUpdater.cancelPingUpdate(); // Stop further ping updates
                serverInfoUpdater.cancelPingTask(); // Stop the ping update task
                progressDialog.dismiss();
                sharedPreference.saveServer(selectedServer);
                showInterstitialAd(selectedServer);
                dialog.dismiss();
            }
        });

        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                runOnUiThread(() -> updateSingleServerInUI(position, updatedServer, progressDialog));
                dialog.dismiss();
            }
        });

        dialogBuilder.show();
    }

    /**
     * Turns the speed-test and refresh buttons on or off, and shows either the speed-test button
     * or its spinner. Running through runOnUiThread lets ping callbacks call it from any thread.
     */
    private void setUIEnabled(boolean enabled) {
        runOnUiThread(() -> {
            binding.speedTestBtn.setEnabled(enabled);
            binding.changeServerRefreshBtn.setEnabled(enabled);
            binding.speedTestBtn.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
            binding.speedTestRefreshProgressBar.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
        });
    }


    private void setupRecyclerView() {
        binding.swipeRefresh.setColorSchemeResources(R.color.grey_10);
        // The adapter is built over servers, so rows replaced by updateSingleServerInUI appear
        // once it is notified; row taps go to serverClickCallback.
        adapter = new ServerListAdapter(servers, serverClickCallback);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        binding.recyclerview.setHasFixedSize(true);
        binding.recyclerview.addItemDecoration(dividerItemDecoration);
        binding.recyclerview.setLayoutManager(new LinearLayoutManager(binding.recyclerview.getContext()));
        binding.recyclerview.setAdapter(adapter);
    }

    /**
     * The parameter hides the field of the same name; this method gives the fetched list to the
     * adapter and does not change the servers field itself.
     */
    private void loadServerList(List<ServerConfiguration> servers) {
        adapter.setServerList(servers);
        // Add servers without ping times to the database
        dbHelper.addOrUpdateServersWithoutPingTimes(servers);
    }

    /**
     * A swipe runs the same fetch as the refresh button.
     */
    private void setupSwipeRefreshLayout() {
        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                populateServerList();
            }
        });
    }

    /**
     * Fetches the server list again and hides the list until the fetch ends; on failure the
     * stored list is shown again.
     */
    private void populateServerList() {
        binding.swipeRefresh.setRefreshing(true);
        // Posted to the root view, so the button and spinner swap happens on a later UI pass.
        runOnUiThread(() -> binding.getRoot().post(()-> {
            binding.changeServerRefreshBtn.setVisibility(View.INVISIBLE);
            binding.refreshProgressBar.setVisibility(View.VISIBLE);
        }));
        // The list is hidden while the fetch runs; each callback below shows it again.
        binding.recyclerview.setVisibility(View.INVISIBLE);
        // All three callbacks end the refresh indicator and restore the button; only success
        // replaces the adapter contents.
        configurationFetcher.fetchConfiguration(new ConfigurationCallback() {
            @Override
            public void onConfigurationSuccess(List<ServerConfiguration> serverConfigurations) {
                loadServerList(serverConfigurations);
                binding.swipeRefresh.setRefreshing(false);
                binding.refreshProgressBar.setVisibility(View.INVISIBLE);
                binding.changeServerRefreshBtn.setVisibility(View.VISIBLE);
                binding.recyclerview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onConfigurationFailed(String errorMessage) {
                binding.swipeRefresh.setRefreshing(false);
                binding.changeServerRefreshBtn.setVisibility(View.VISIBLE);
                binding.refreshProgressBar.setVisibility(View.INVISIBLE);
                binding.recyclerview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNetworkFailure(String errorMessage) {
                binding.changeServerRefreshBtn.setVisibility(View.VISIBLE);
                binding.refreshProgressBar.setVisibility(View.INVISIBLE);
                binding.swipeRefresh.setRefreshing(false);
                binding.recyclerview.setVisibility(View.VISIBLE);
            }
        });
        // These lines run as soon as fetchConfiguration returns, not when a callback fires.
        binding.swipeRefresh.setRefreshing(false);
        binding.changeServerRefreshBtn.setVisibility(View.VISIBLE);
        binding.refreshProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows and loads the AdMob banner when AppSettings.AdmobAds.Enable is set. Otherwise the
     * whole ad block is GONE, so it takes no layout space.
     */
    private void loadBanner() {


        if (AppSettings.AdmobAds.Enable) {
            binding.changeServerAdBlock.setVisibility(View.VISIBLE);
            binding.changeServerBannerAdmob.setVisibility(View.VISIBLE);
            loadAdmobBanner();
        } else {
            binding.changeServerAdBlock.setVisibility(View.GONE);
        }

    }

    private void loadAdmobBanner() {
        binding.changeServerBannerAdmob.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads one interstitial for the ad unit named in R.string.admob_interstitial_id.
     * admobInterstitialAd stays null when ads are off or loading fails.
     */
    private void loadInterstitialAd() {

        if (AppSettings.AdmobAds.Enable) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getResources().getString(R.string.admob_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    admobInterstitialAd = interstitialAd;
                    admobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            // Called when a click is recorded for an ad.

                            super.onAdClicked();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            super.onAdDismissedFullScreenContent();
                            // Returns globalServer as the activity result once the ad is closed.
                            setIntentResult(globalServer);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            // Called when ad fails to show.

                            super.onAdFailedToShowFullScreenContent(adError);
                        }

                        @Override
                        public void onAdImpression() {
                            // Called when an impression is recorded for an ad.

                            super.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.

                            super.onAdShowedFullScreenContent();

                            // Cleared once shown, because an interstitial ad object can be shown
                            // only once.
                            admobInterstitialAd = null;

                        }
                    });
                }


                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    admobInterstitialAd = null;
                }
            });
        } else {
            admobInterstitialAd = null;
        }


    }

    /**
     * Stores the server in globalServer and then returns it through setIntentResult, which
     * finishes the activity.
     */
    private void showInterstitialAd(ServerConfiguration outboundServer) {

        globalServer = outboundServer;
        setIntentResult(outboundServer);

    }

    /**
     * Sets RESULT_OK with the server under the "serverextra" extra and finishes. For putExtra to
     * accept it, ServerConfiguration must be Parcelable or Serializable.
     */
    private void setIntentResult(ServerConfiguration outboundServer) {

        Intent resultIntent = new Intent();
        resultIntent.putExtra("serverextra", outboundServer);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
