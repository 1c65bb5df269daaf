/*
 * Shows a timed splash screen that hands off to ControllerActivity while server configurations are
 * loaded from the local database and refreshed over the network when the cache is empty or stale.
 * onCreate builds the helpers first, then starts the data load, subscribes to Firebase and
 * OneSignal messaging, and finally starts the splash animations. The servers list is shared state:
 * it is handed to ServerInfoUpdater when that is built, and it is filled both from the database
 * and from the fetch callback. Two background threads drive the progress bar and a typing effect,
 * and both push their UI changes back onto the main thread.
 */
package com.obneto.vpn.view.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obneto.vpn.AppSettings;
import com.obneto.vpn.R;
import com.obneto.vpn.SharedPreference;
import com.obneto.vpn.db.DbHelper;
import com.obneto.vpn.interfaces.ConfigurationCallback;
import com.obneto.vpn.model.ServerConfiguration;
import com.obneto.vpn.utils.ConfigurationFetcher;
import com.obneto.vpn.utils.ServerInfoUpdater;
import com.google.firebase.messaging.FirebaseMessaging;
import com.privetia.dialog.cutedialog;
import com.onesignal.Continue;
import com.onesignal.OneSignal;
import com.onesignal.debug.LogLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SplashActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView progressText;

    /**
     * Used both as the last progress value and as the divisor for the step delay, so the bar's
     * pace is SPLASH_DELAY / TOTAL_PROGRESS = 60 ms per step.
     */
    private static final int TOTAL_PROGRESS = 100;  // Total progress to be completed
    private static final int SPLASH_DELAY = 6000;  // Total splash duration in milliseconds (6 seconds)

    /**
     * The typing thread shows these in order, one character every 20 ms and then a 1 s pause, so
     * "Initializing..." (15 characters) takes about 300 ms plus 1000 ms.
     */
    private String[] messages = {
            "Welcome to Alba!", //Welcome messages will say on Splash Screen
            "Setting up configuration...",
            "Loading, please wait...",
            "Initializing...",
            "Getting ready..."
    };
    /**
     * Only the typing thread advances this, once each message has been fully typed and the pause
     * has passed.
     */
    private int currentMessageIndex = 0;
    private TextView welcomeText;
    /**
     * Reused for every message and cleared at the start of each one, so each message is typed from
     * an empty string.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    /**
     * Bound to the main looper, so posted runnables can touch views; it carries both the delayed
     * navigation and the typing updates, and onDestroy clears both.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private ConfigurationFetcher configurationFetcher;
    private DbHelper dbHelper;
    private SharedPreference sharedPreference;

    private ServerInfoUpdater serverInfoUpdater;
    /**
     * This same list instance is passed to ServerInfoUpdater, so servers added later by
     * fetchConfigurationIfNeeded are seen by it too.
     */
    private List<ServerConfiguration> servers = new ArrayList<>();
    /**
     * Stays null until a ping update reports a positive ping time.
     */
    private ServerConfiguration firstHealthyServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        cutedialog.showDialog(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //Initialize
        dbHelper = DbHelper.getInstance(getApplicationContext());
        configurationFetcher = new ConfigurationFetcher(this);
        // servers is still empty here; it is filled by the fetch step that runs just after these
        // helpers are built.
        serverInfoUpdater = new ServerInfoUpdater(this, servers);
        sharedPreference = new SharedPreference(this);

        //Load data
        fetchConfigurationIfNeeded();

        //Start firebase and OneSignal messaging services
        initFirebaseMessagingService();
        initOneSignalMessagingService();

        //Show splash screen
        setupProgressBar();
        // Runs after setupProgressBar, so the delayed navigation is already scheduled before
        // typing starts.
        setupWelcomeTexts();

    }

    @Override
    protected void onDestroy() {
        // Removes the pending navigation runnable and any queued text updates, so leaving the
        // splash early does not open ControllerActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Registers a ping listener, then saves a starting server: a random starred or high-score
     * server if there is one, otherwise the server with the lowest known ping.
     */
    private void extractHealthyServerConfiguration() {

        serverInfoUpdater.setPingUpdateListener(new ServerInfoUpdater.PingUpdateListener() {
            @Override
            public void onPingUpdate(int serverPosition, ServerConfiguration updatedServer) {
                // Every ping update is written to the database, not only the first healthy one.
                dbHelper.updatePingTimeInDatabase(updatedServer); // Update the database
                // Remember the first healthy server that is found
                if (firstHealthyServer == null && updatedServer.getPing_time() > 0) {
                    // Saved only once, because firstHealthyServer is no longer null after this, so
                    // later healthy servers do not replace it.
                    firstHealthyServer = updatedServer;
                    sharedPreference.saveServer(firstHealthyServer);
                }
            }

            @Override
            public void onPingUpdateComplete() {

            }
        });

        // With no servers, the stored selection is left as it is.
        if (!servers.isEmpty()){
            var starredServer = findStarredServer(servers);
            if (starredServer == null){
                //set minimum ping time server
                var server= getMinPingTimeServer(servers);
                sharedPreference.saveServer(server);
            }else
                sharedPreference.saveServer(starredServer);
        }

    }

    /**
     * A server qualifies when its score is above 1000 or it is starred. One of the qualifying
     * servers is picked at random, e.g. with three candidates nextInt(3) returns 0, 1 or 2, so
     * different launches can pick different servers.
     */
    private ServerConfiguration findStarredServer(List<ServerConfiguration> servers) {

        List<ServerConfiguration> starredServers = new ArrayList<>();

        for (ServerConfiguration server : servers) {
            if (server.getScore() > 1000 || server.isStarred()) {
                starredServers.add(server);
            }
        }

        if (!starredServers.isEmpty()) {
            Random random = new Random();
            int randomIndex = random.nextInt(starredServers.size());
            return starredServers.get(randomIndex);
        }

        return null; // Return null if no star server is found
    }


    /**
     * Keeps the first server with the smallest ping and skips servers whose ping is -1. For
     * example, pings 80, -1, 45 return the third server; if every ping is -1, the result is null.
     */
    public ServerConfiguration getMinPingTimeServer(List<ServerConfiguration> servers) {
        long minPingTime = Long.MAX_VALUE;
        ServerConfiguration minPingTimeServer = null;

        for (ServerConfiguration server : servers) {
            long currentPingTime = server.getPing_time();

            if (currentPingTime != -1 && currentPingTime < minPingTime) {
                minPingTime = currentPingTime;
                minPingTimeServer = server;
            }
        }

        return minPingTimeServer;
    }

    /**
     * Saves a synthetic "Fastest Server" entry rather than a real server; only the hostname,
     * country, IP-address and short-country fields are set.
     */
    private void setFastestServerConfigurationInSharedPreference() {
        ServerConfiguration fastestServerConfiguration = new ServerConfiguration();

        fastestServerConfiguration.setHostname("Fastest Server");
        fastestServerConfiguration.setCountry("Fastest Server");
        fastestServerConfiguration.setIp_address("High Speed Location");
        fastestServerConfiguration.setCountryShort("fast");

        sharedPreference.saveServer(fastestServerConfiguration);
    }

    /**
     * The cache is loaded first. A network fetch runs only when the cache is empty or more than
     * UPDATE_INTERVAL has passed since the last successful save.
     */
    private void fetchConfigurationIfNeeded() {
        long lastUpdateTimestamp = sharedPreference.getLastUpdateTimestamp();
        long currentTime = System.currentTimeMillis();
        boolean isTimeToUpdate = (currentTime - lastUpdateTimestamp) > AppSettings.SharedPrefConst.UPDATE_INTERVAL;

        // Load cached servers, then fetch if it's time to update or if the database is empty
        servers.addAll(dbHelper.getAll());
        if (servers.isEmpty() || isTimeToUpdate) {
            // First-time data
            boolean isFirstTime = servers.isEmpty();

            // isFirstTime is captured before the fetch starts, so the callback still knows the
            // cache was empty even after servers has been filled. The 3 is passed as the retry
            // argument.
            configurationFetcher.fetchConfigurationWithRetries(new ConfigurationCallback() {
                @Override
                public void onConfigurationSuccess(List<ServerConfiguration> configurations) {
                    // Fetched entries are appended after any cached entries already loaded into
                    // servers.
                    servers.addAll(configurations);
                    // Only an empty cache installs the synthetic fastest entry, so later refreshes
                    // leave the saved selection untouched.
                    if (isFirstTime)
                        setFastestServerConfigurationInSharedPreference();
                    dbHelper.save(configurations);
                    // The timestamp is saved only on success, so after a failure the cache stays
                    // stale and the next launch fetches again.
                    sharedPreference.saveLastUpdateTimestamp(System.currentTimeMillis());
                }

                @Override
                public void onConfigurationFailed(String errorMessage) {
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNetworkFailure(String errorMessage) {
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }, 3);
        }
    }

    private void initFirebaseMessagingService() {
        // Subscribes to the "alba" topic; a failure is only logged and does not stop the splash.
        FirebaseMessaging.getInstance().subscribeToTopic("alba").addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.w("FirebaseMessaging", "Fetching FCM registration token failed", task.getException());
            }

        });
    }

    private void initOneSignalMessagingService() {
        // Makes the OneSignal SDK log at its most detailed level.
        OneSignal.getDebug().setLogLevel(LogLevel.VERBOSE);

        // Initialize OneSignal
        OneSignal.initWithContext(this, "YOUR_ONESIGNAL_APP_ID");

        // Request notification permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The permission request runs only on API 24 (N) and above; each result path just logs
            // its outcome.
            OneSignal.getNotifications().requestPermission(true, Continue.with(r -> {
                if (r.isSuccess()) {
                    if (Boolean.TRUE.equals(r.getData())) {
                        // `requestPermission` completed successfully and the user has accepted permission
                        Log.i("OneSignal", "Notification permission granted");
                    } else {
                        // `requestPermission` completed successfully but the user has rejected permission
                        Log.w("OneSignal", "Notification permission denied");
                    }
                } else {
                    // `requestPermission` completed with an error
                    Log.e("OneSignal", "Error requesting notification permission: " + r.getThrowable().getMessage());
                }
            }));
        }
    }

    private void setupProgressBar() {
        // Initialize Views
        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.progress_text);

        // The fullscreen flags are applied after setContentView, and the logo slide animation
        // starts once they are set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView img = findViewById(R.id.splash_logo);
        Animation slideAnimation = AnimationUtils.loadAnimation(this, R.anim.side_slide);
        img.startAnimation(slideAnimation);
        // Handler to navigate to the next activity; onDestroy removes it when the splash is left
        // early
        handler.postDelayed(() -> {
            // Intent to start the next activity
            Intent intent = new Intent(SplashActivity.this, ControllerActivity.class);
            // Runs SPLASH_DELAY (6 s) after setup on the main thread; finish removes the splash
            // from the back stack.
            startActivity(intent);
            finish();  // Close SplashActivity
        }, SPLASH_DELAY);

        // Advance the progress bar step by step
        new Thread(() -> {
            // Covers values 0 through 100 inclusive, i.e. 101 updates at about 60 ms apart, so the
            // bar ends near the moment navigation fires.
            for (int i = 0; i <= TOTAL_PROGRESS; i++) {
                // The lambda needs an effectively final copy of the loop counter.
                int finalI = i;
                runOnUiThread(() -> {
                    progressBar.setProgress(finalI);
                    progressText.setText(getString(R.string.loading_progress, finalI));
                });
                try {
                    // Calculate sleep time based on the desired splash duration
                    Thread.sleep(SPLASH_DELAY / TOTAL_PROGRESS);  // 6000 / 100 = 60 ms per step
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void setupWelcomeTexts() {
        welcomeText = findViewById(R.id.welcome_text);

        // Start the typing effect in a background thread to prevent blocking
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Types each message character by character, then moves on to the next until all
                // five have been shown.
                while (currentMessageIndex < messages.length) {
                    String message = messages[currentMessageIndex];
                    stringBuilder.setLength(0); // Clear the StringBuilder

                    for (int i = 0; i < message.length(); i++) {
                        char c = message.charAt(i);
                        stringBuilder.append(c);
                        // The text is read here, so only this thread touches the builder.
                        final String typed = stringBuilder.toString();
                        // Update the TextView on the main thread
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                welcomeText.setText(typed);
                            }
                        });

                        try {
                            // 20 ms per character sets the typing speed; an interrupt is only
                            // printed, and typing carries on.
                            Thread.sleep(20); // Delay between characters
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        Thread.sleep(1000); // Wait before typing the next message
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Advanced only after the 1 s pause, so the next message starts from a cleared
                    // builder.
                    currentMessageIndex++;
                }
            }
        }).start();
    }
}
