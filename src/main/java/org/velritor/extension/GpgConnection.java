/*
 * Connects a Haxe game to Google Play Games on Android for sign-in, achievements, leaderboards and
 * cloud saved games, and sends each outcome back to a Haxe callback object as a string event. All
 * state is static and shared, so the static entry points called from Haxe and the lifecycle
 * callbacks called on an instance see the same client, account and snapshot.
 * setHaxeCallbackObjectAndInit has to run first. It builds the sign-in client and starts a silent
 * sign-in, and when that succeeds onConnected loads achievement states and leaderboard scores and
 * creates the snapshots client. Saved games go through loadFunction, which picks the file name,
 * and then readFunction or writeFunction, which use the snapshot that the last load or save left
 * in mSnapshot.
 */
package org.velritor.extension;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.velritor.extension.gpgconnection.R;
import org.velritor.lime.HaxeObject;

public class GpgConnection extends Extension {
    // request codes we use when invoking an external activity
    private static final int RC_UNUSED = 5001;
    /**
     * onActivityResult acts on this code only; results that come back with the achievement or
     * leaderboard codes are ignored.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_ACHIEVEMENT_UI = 9002;
    private static final int RC_LEADERBOARD_UI = 9003;

    /**
     * Event strings passed to the Haxe method fromNativeOnGooglePlayGamesEvent when the sign-in
     * state changes.
     */
    public static final String SIGNED_IN = "SIGNED_IN";
    public static final String SIGNED_OUT = "SIGNED_OUT";

    /**
     * Saved-game events. A failed open is reported as SNAPSHOT_LOADING_FAILED even when it happens
     * during a save.
     */
    public static final String SNAPSHOT_LOADED = "SNAPSHOT_LOADED";
    public static final String SNAPSHOT_LOADING_FAILED = "SNAPSHOT_LOADING_FAILED";
    public static final String SNAPSHOT_SAVED = "SNAPSHOT_SAVED";
    public static final String SNAPSHOT_SAVING_FAILED = "SNAPSHOT_SAVING_FAILED";

    // Client used to sign in with Google Play Games
    static private GoogleSignInClient mGoogleSignInClient = null;
    // tag for debug logging
    final static public String TAG = "trace";
    // Account currently signed in
    private static GoogleSignInAccount mSignedInAccount = null;
    // Handle for callbacks to Haxe
    private static HaxeObject haxeObjectHandler = null;
    /**
     * Rebuilt in onAccountChanged whenever a different account object is seen, and cleared by
     * onDisconnected and onDestroy.
     */
    private static SnapshotsClient mSnapshotsClient;
    // Saving on the cloud game config file
    private static Snapshot mSnapshot;
    private static int timesRetrySignInSilently = 0;
    // Whether setHaxeCallbackObjectAndInit() has already run
    private static boolean inited = false;
    // Name of the file for loading and saving the game config from/to Google cloud 
    private static String currentFileName = "savedGame";
    /**
     * Chosen once in setHaxeCallbackObjectAndInit. It decides whether the sign-in client also asks
     * for the Drive app-folder scope that saved games require.
     */
    private static boolean usesSavedGames = false;

    /**
     * Lazily created holder for the instance methods when they are called from static entry
     * points; the fields it works with are all static.
     */
    private static GpgConnection instance = null;

    /**
     * Not synchronized. Creation is lazy, so the first static call that needs an instance creates
     * it.
     */
    static private GpgConnection getInstance() {
        if (instance == null) {
            instance = new GpgConnection();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()");
        // Before setHaxeCallbackObjectAndInit has run there is no client and no handler, so
        // resuming does nothing. After that, each resume repeats the silent sign-in and so reports
        // SIGNED_IN or SIGNED_OUT again.
        if (inited) {
            // Call Google SignIn silently again onResume method => Look for a previous account signed in
            signInSilently();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent()");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        // Only the account and the snapshots client are dropped. The sign-in client, the handler
        // and mSnapshot survive, so readFunction can still return data from before.
        mSnapshotsClient = null;
        mSignedInAccount = null;
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
    }

    @Override
    public void onRestart() {
        Log.i(TAG, "onRestart()");
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop");
    }

    /**
     * Tries to reuse a previous Google sign-in without showing UI. The listener is bound to the
     * main activity, so it is dropped if that activity stops before the task completes.
     */
    private void signInSilently() {
        Log.i(TAG, "signInSilently()");
        if (mGoogleSignInClient != null) {
            Log.i(TAG, "mGoogleSignInClient no es nulo");
            try {
                // The surrounding try only guards this registration. Exceptions thrown later
                // inside onComplete are not caught by it.
                mGoogleSignInClient.silentSignIn().addOnCompleteListener(Extension.mainActivity,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            try {
                                // getResult(ApiException.class) rethrows a failed sign-in as
                                // ApiException, so a failure with that exception is handled in the
                                // catch below and not in the else branch.
                                GoogleSignInAccount signinAccountRetrieved = task.getResult(ApiException.class);
                                if (task.isSuccessful()) {
                                    // The signed in account is stored in the task's result.
                                    Log.i(TAG, "signInSilently(): success");
                                    onConnected(signinAccountRetrieved);
                                } else {
                                    // Player will need to sign-in explicitly using via UI.
                                    Log.i(TAG, "signInSilently(): failure, maybe it is first time installed", task.getException());
                                    // Even if it is a particular case, we call onDisconnected.
                                    onDisconnected();
                                }
                            } catch (ApiException apiException) {
                                // An INTERNAL_ERROR falls back to the interactive account picker.
                                // Every other status code is treated as signed out and reports
                                // SIGNED_OUT.
                                if (apiException.getStatusCode() == GoogleSignInStatusCodes.INTERNAL_ERROR) {
                                    // Maybe it is a device without Google Play Games installed 
                                    Log.i(TAG, "signInSilently(): failure after an Internal Error, maybe caused due to Google Play Games was not installed", task.getException());
                                    // We try the interactive flow, for the user to select the google play account to sign in
                                    startSignInIntent();
                                } else {
                                    // Player will need to sign-in explicitly using via UI.
                                    onDisconnected();
                                }
                            }
                        }
                    });
            }catch (Exception e)
            {
                Log.i(TAG, "Exception: " + e);
            }
        }
        else
        {
            Log.i(TAG, "mGoogleSignInClient es nulo por alguna razon");

        }
    }

    /**
     * Entry point from Haxe that has to come before any other call. The handler and flag are
     * stored first because createGoogleSignInClient reads usesSavedGames. inited is set before the
     * silent sign-in so that every later onResume repeats it. Calling this again replaces the
     * client and starts a new silent sign-in.
     */
    static public void setHaxeCallbackObjectAndInit(HaxeObject handler, boolean usesSavedGames) {
        Log.i(TAG, "setHaxeCallbackObjectAndInit");
        GpgConnection.haxeObjectHandler = handler;
        GpgConnection.usesSavedGames = usesSavedGames;       

        createGoogleSignInClient();

        GpgConnection.inited = true;
        getInstance().signInSilently();
    }

    private static void createGoogleSignInClient() {

        // With saved games on, the client asks for DEFAULT_GAMES_SIGN_IN plus the Drive app-folder
        // scope. Otherwise it asks only for the default games sign-in.
        if (usesSavedGames) {
            // Create the client as a static property
            mGoogleSignInClient = GoogleSignIn.getClient(mainActivity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER) // Add the SCOPE_APPFOLDER scopes for saved games
                .build());
        } else {
            // Create the client as a static property
            mGoogleSignInClient = GoogleSignIn.getClient(mainActivity,
                        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .build());
        }

        if (mGoogleSignInClient == null) {
            Log.i(TAG, "mGoogleSignInClient es nulo aun despues de pedir el cliente a Google");
        }

    }


    /**
     * Explicit sign-in from Haxe. It always shows the Google account UI, and the result comes back
     * through onActivityResult with RC_SIGN_IN.
     */
    static public void signIn() {
        Log.i(TAG, "signIn");

        getInstance().startSignInIntent();
    }

    /**
     * Start a sign in activity. The result is handled in onActivityResult.
     */
    private void startSignInIntent() {
        // If no client exists yet because init never ran, one is built from the current
        // usesSavedGames value, which is false unless set, before the intent is requested.
        if (mGoogleSignInClient != null) {
            mainActivity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
        }
        else
        {
            createGoogleSignInClient();
            mainActivity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
        }
    }

    /**
     * Does nothing unless isSignedIn finds a last signed-in account. Only a successful sign-out
     * reports SIGNED_OUT and clears the account; on failure nothing is sent to Haxe.
     */
    static public void signOut() {
        Log.i(TAG, "signOut()");

        if (!isSignedIn()) {
            Log.i(TAG, "signOut() called, but was not signed in!");
            return;
        }

        mGoogleSignInClient.signOut().addOnCompleteListener(mainActivity,
            new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    boolean successful = task.isSuccessful();
                    Log.i(TAG, "signOut(): " + (successful ? "success" : "failed"));

                    if (successful) {
                        getInstance().onDisconnected();
                    }
                }
            });
    }

    /**
     * Asks Google for the last signed-in account instead of trusting mSignedInAccount. It has a
     * side effect: when the returned object is not the same reference as the stored one, it stores
     * it and rebuilds the snapshots client. Because the check is by reference, a new object for
     * the same account also counts as a change.
     */
    private static boolean isSignedIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(Extension.mainContext);
        if (account != null) {
            if (mSignedInAccount != account) {
                Log.i(TAG, "onAccountChanged durante isSignedIn");
                mSignedInAccount = account;
                getInstance().onAccountChanged(account);
            }
            return true;
        }

        return false;
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The call to super comes first, and the request code is checked afterwards, so the base
        // class sees every result whatever code it carries.
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled sign-in and the achievement or leaderboard UI results are ignored, and the
        // method returns true in every case.
        if (requestCode == RC_SIGN_IN && resultCode == Activity.RESULT_OK) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                GoogleSignInAccount GSIAccount = task.getResult(ApiException.class);
                // Signed in successfully.
                onConnected(GSIAccount);
            } catch (ApiException apiException) {
                // An empty or null message is replaced so that the dialog below never shows blank
                // text. Listeners are told SIGNED_OUT before the dialog appears.
                String message = apiException.getMessage();
                if (message == null || message.isEmpty()) {
                    message = "ApiException desconocido";
                }
                onDisconnected();
                Log.i(TAG, apiException.toString());
                new AlertDialog.Builder(Extension.mainContext)
                    .setMessage(message)
                    .setNeutralButton(android.R.string.ok, null)
                    .show();
            }

        }

        return true;
    }

    /**
     * Notifies Haxe before clearing state. mSnapshot is left as it is, which is why readFunction
     * can still return the last loaded data after a sign-out.
     */
    private void onDisconnected() {
        reportGooglePlayGamesEvent(SIGNED_OUT);
        mSnapshotsClient = null;
        mSignedInAccount = null;
        Log.i(TAG, "onDisconnected()");
    }

    /**
     * Called after a silent sign-in or a UI sign-in succeeds. The popup view is set to the
     * activity's content view each time so that Play Games notifications have a place to draw.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.i(TAG, "connected to Google APIs");

        Games.getGamesClient(mainActivity, googleSignInAccount)
             .setViewForPopups(mainActivity.getWindow().getDecorView()
             .findViewById(android.R.id.content));

        // The achievement and leaderboard downloads and the new snapshots client happen only when
        // the account object changed. SIGNED_IN is still reported on every call, including the
        // repeated silent sign-ins from onResume.
        if (mSignedInAccount != googleSignInAccount) {
            mSignedInAccount = googleSignInAccount;

            // Retrieve achievements states and leaderboard values
            retrieveAchievementsStates();
            retrieveLeaderboardsValues();

            onAccountChanged(googleSignInAccount);
        }

        reportGooglePlayGamesEvent(SIGNED_IN);
    }

    /**
     * Events are dropped while no handler is set. Otherwise the Haxe call is posted to the UI
     * thread, so it runs after this method returns and not inside it.
     */
    private static void reportGooglePlayGamesEvent(final String event) {
        if (haxeObjectHandler == null) return;

        Log.i(TAG, "reportGooglePlayGamesEvent: " + event);

        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                haxeObjectHandler.call1("fromNativeOnGooglePlayGamesEvent", event);
            }
        });
    }

    /**
     * Gives the snapshots client the new account. Both onConnected and isSignedIn call this
     * whenever the stored account reference changes.
     */
    private void onAccountChanged(GoogleSignInAccount googleSignInAccount) {
        mSnapshotsClient = Games.getSnapshotsClient(mainActivity, googleSignInAccount);
        Log.i(TAG, mainContext.getString(R.string.sign_in_successful));
    }

    /**
     * load(false) lets the library answer from cached data instead of forcing a server reload.
     * Each achievement becomes one Haxe callback carrying its id and a state name, and a failed
     * load sends nothing.
     */
    private void retrieveAchievementsStates() {
        if (isSignedIn()) {
            Task<AnnotatedData<AchievementBuffer>> task =
                Games.getAchievementsClient(mainActivity, mSignedInAccount).load(false);

            task.addOnCompleteListener(new OnCompleteListener<AnnotatedData<AchievementBuffer>>() {
                @Override
                public void onComplete(Task<AnnotatedData<AchievementBuffer>> task) {
                    if (!task.isSuccessful()) return;
                    AchievementBuffer achievements = task.getResult().get();

                    for (Achievement achievement : achievements) {
                        switch(achievement.getState()) {
                            case Achievement.STATE_HIDDEN:
                                reportGooglePlayGamesRetrievingAchievementState(achievement.getAchievementId(), "STATE_HIDDEN");
                            break;
                            case Achievement.STATE_REVEALED:
                                reportGooglePlayGamesRetrievingAchievementState(achievement.getAchievementId(), "STATE_REVEALED");
                            break;
                            case Achievement.STATE_UNLOCKED:
                                reportGooglePlayGamesRetrievingAchievementState(achievement.getAchievementId(), "STATE_UNLOCKED");
                            break;
                            // Any state other than hidden, revealed or unlocked is sent as
                            // STATE_ERROR. Here the continue has the same effect as a break,
                            // because it ends this pass of the loop.
                            default:
                                reportGooglePlayGamesRetrievingAchievementState(achievement.getAchievementId(), "STATE_ERROR");
                                continue;
                        }
                    }
                    // The buffer is released only after the loop, once every id and state has been
                    // read out of it.
                    achievements.release();
                }
            });
        }
    }

    /**
     * Runs the callback on the UI thread, the same way reportGooglePlayGamesEvent does. The id and
     * state are captured as final so the Runnable can use them later.
     */
    private static void reportGooglePlayGamesRetrievingAchievementState(final String achievementId, final String state) {
        if (haxeObjectHandler == null) return;

        Log.i(TAG, "reportGooglePlayGamesRetrievingAchievementState: " + achievementId + " " + state);

        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                haxeObjectHandler.call2("fromNativeOnGooglePlayGamesRetrievingAchievementState", achievementId, state);
            }
        });
    }

    /**
     * Loads only leaderboard metadata, cache allowed, and reports the player's raw score from the
     * first variant of each board. A failed load reports nothing.
     */
    private void retrieveLeaderboardsValues() {
        if (isSignedIn()) {
            Task<AnnotatedData<LeaderboardBuffer>> task =
                Games.getLeaderboardsClient(mainActivity, mSignedInAccount).loadLeaderboardMetadata(false);

            task.addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardBuffer>>() {
                @Override
                public void onComplete(Task<AnnotatedData<LeaderboardBuffer>> task) {
                    if (!task.isSuccessful()) return;
                    LeaderboardBuffer leaderboards = task.getResult().get();

                    for (Leaderboard lb : leaderboards) {
                        LeaderboardVariant variant = lb.getVariants().get(0);

                        // getRawPlayerScore returns a long, and the cast keeps only its low 32
                        // bits, so a score above Integer.MAX_VALUE reaches Haxe as a wrapped,
                        // possibly negative int.
                        int score = (int) variant.getRawPlayerScore();
                        reportGooglePlayGamesRetrievingLeaderboardMaxValue(lb.getLeaderboardId(), score);
                    }
                    leaderboards.release();
                }
            });
        }
    }

    /**
     * Passes the leaderboard id and the narrowed score to Haxe on the UI thread. The event is
     * dropped when no handler has been set.
     */
    private static void reportGooglePlayGamesRetrievingLeaderboardMaxValue(final String leaderboardId, final int value) {
        if (haxeObjectHandler == null) return;

        Log.i(TAG, "reportGooglePlayGamesRetrievingLeaderboardMaxValue: " + leaderboardId + "(" + value + ")");

        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                haxeObjectHandler.call2("fromNativeOnGooglePlayGamesRetrievingLeaderboardMaxValue", leaderboardId, value);
            }
        });
    }

    /**
     * Shows the Play Games achievements screen when signed in. Otherwise a toast is built from the
     * not_signed_in string with "achievements" filled into its placeholder.
     */
    static public void displayAchievements() {
        Log.i(TAG, "displayAchievements");

        if (isSignedIn()) {
            onShowAchievementsRequested();
        } else {
            showToast(Extension.mainContext.getString(R.string.not_signed_in, "achievements"));
        }
    }

    /**
     * Getting the intent is asynchronous. On success the screen is started with RC_ACHIEVEMENT_UI,
     * and on failure a dialog reports the status code.
     */
    private static void onShowAchievementsRequested() {
        if (isSignedIn()) {
            Games.getAchievementsClient(mainActivity, mSignedInAccount)
                .getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        mainActivity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                    }
                 })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                            handleException(e, mainContext.getString(R.string.achievements_exception));
                        }
                 });
        }
    }

    /**
     * The toast is posted through callbackHandler, so callers on any thread can use this, and the
     * toast appears later on that handler's thread.
     */
    private static void showToast(final String text) {
        callbackHandler.post(new Runnable() {
            public void run() {
                Toast.makeText(Extension.mainContext, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows all leaderboards in one screen, or shows a toast with "leaderboards" filled into the
     * not_signed_in message when there is no signed-in account.
     */
    static public void displayAllScoreboards() {
        Log.i(TAG, "displayAllScoreboards");

        if (isSignedIn()) {
            onShowLeaderboardsRequested();
        } else {
            showToast(Extension.mainContext.getString(R.string.not_signed_in, "leaderboards"));
        }
    }

    /**
     * Works like the achievements request but opens the screen with RC_LEADERBOARD_UI. A failure
     * shows the leaderboards_exception text together with the status code.
     */
    private static void onShowLeaderboardsRequested() {
        if (isSignedIn()) {
            Games.getLeaderboardsClient(mainActivity, mSignedInAccount)
                .getAllLeaderboardsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                            mainActivity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                        }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                            handleException(e, mainContext.getString(R.string.leaderboards_exception));
                        }
                 });

        }
    }

    /**
     * Shows a blocking dialog with a formatted message. Its arguments are the detail text, the
     * status code and the exception's string form. The status code stays 0 when the exception is
     * not an ApiException.
     */
    private static void handleException(Exception e, String details) {
        int status = 0;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }

        String message = mainContext.getString(R.string.status_exception_error, details, status, e);

        new AlertDialog.Builder(mainContext)
            .setMessage(message)
            .setNeutralButton(android.R.string.ok, null)
            .show();
    }

    /**
     * Sends a fire-and-forget unlock request. true means only that the request was issued, not
     * that it was confirmed, and when signed out this shows a toast and returns false.
     */
    static public boolean unlock(String achievementId) {
        if (!isSignedIn()) {
            showToast(mainContext.getString(R.string.achievement_toast_exception));
            return false;
        }

        Games.getAchievementsClient(mainActivity, mSignedInAccount).unlock(achievementId);

        return true;
    }

    /**
     * Same contract as unlock: it reveals a hidden achievement, returns true once the request is
     * sent, and returns false with a toast when signed out.
     */
    static public boolean reveal(String achievementId) {
        if (!isSignedIn()) {
            showToast(mainContext.getString(R.string.achievement_toast_exception));
            return false;
        }

        Games.getAchievementsClient(mainActivity, mSignedInAccount).reveal(achievementId);

        return true;
    }

    /**
     * Adds steps to an incremental achievement. Unlike unlock and reveal, it returns false without
     * any toast when not signed in.
     */
    static public boolean increment(String achievementId, int steps) {
        if (!isSignedIn()) {
            return false;
        }

        Games.getAchievementsClient(mainActivity, mSignedInAccount).increment(achievementId, steps);

        return true;
    }

    /**
     * Sends the value to the leaderboard without waiting for a result. Whether it becomes the
     * player's best score is decided by Play Games, and false is returned with no message when
     * signed out.
     */
    static public boolean submitScore(String leaderboardId, int value) {
        if (!isSignedIn()) {
            return false;
        }

        Log.i(TAG, "new score: " + value);

        Games.getLeaderboardsClient(mainActivity, mSignedInAccount).submitScore(leaderboardId, value);

        return true;
    }

    /**
     * Returns the contents of the last snapshot held in mSnapshot. It returns "" when no snapshot
     * has been opened or the read fails, as it does once a save has committed and closed it.
     * onDisconnected does not clear mSnapshot, so data from before a sign-out stays readable.
     */
    static public String readFunction() {
        Log.i(TAG, "readFunction");
        String result = "";

        if (mSnapshot != null) {
            try {
                result = new String(mSnapshot.getSnapshotContents().readFully(), StandardCharsets.UTF_8);
            } catch (IOException | IllegalStateException e) {
                Log.i(TAG, Extension.mainContext.getString(R.string.error_reading_snapshot), e);
            }
        }

        return result;
    }

    /**
     * The file name argument reaches writeSnapshot but is not used there. The save goes to
     * currentFileName, which stays "savedGame" until loadFunction sets a name, so call
     * loadFunction first to pick the file. The full content is written to the log.
     */
    static public void writeFunction(String gameXmlFileName, String gameXmlContent) {
        Log.i(TAG, "writeFunction (" + gameXmlFileName + "):" + gameXmlContent);

        if (isSignedIn()) {
            getInstance().writeSnapshot(gameXmlFileName, gameXmlContent);
        } else {
            Log.i(TAG, "writeFunction() called, but was not signed in!");
        }
    }

    /**
     * Opens the snapshot named by currentFileName, writes the given contents into it and commits it.
     *
     * @param snapshotName Not used; the snapshot name is taken from currentFileName.
     *
     * @param snapshotContents Some particular text data.
     */
    private void writeSnapshot(String snapshotName, final String snapshotContents) { 
        // This try only catches exceptions thrown while the task chain is being built. Failures
        // inside the listeners and the continuation end up in the tasks themselves.
        try {
            if (isSignedIn()) {
                // open is called with create=true, so a missing file is created, and with the
                // most-recently-modified policy so that Play Games picks one version itself.
                Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask =
                    Games.getSnapshotsClient(mainActivity, mSignedInAccount)
                        .open(currentFileName, true /* Create the game config file if not found */, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED);

                openTask
                    .addOnFailureListener(new OnFailureListener() {
                        public void onFailure(Exception e) {
                            Log.i(TAG, Extension.mainContext.getString(R.string.error_opening_snapshot), e);
                            reportGooglePlayGamesEvent(SNAPSHOT_LOADING_FAILED);
                        }
                    })
                    .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                        @Override
                        public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
                            throws Exception {
                                // The opened snapshot replaces mSnapshot, so it becomes what
                                // readFunction returns until the next load or save.
                                mSnapshot = task.getResult().getData();

                                // it would be possible here to check for a conflict and manage/mix contents,
                                // in this app we override the server version always

                                mSnapshot.getSnapshotContents().writeBytes(snapshotContents.getBytes(StandardCharsets.UTF_8));

                                // Save the snapshot.
                                SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                                    .setDescription("Modified data at: " + Calendar.getInstance().getTime())
                                    .build();

                                // commitAndClose uploads the contents written above, along with a
                                // description holding the current time, and closes the snapshot.
                                // Success is known only when this task completes.
                                Task<SnapshotMetadata> commitTask =
                                    Games.getSnapshotsClient(mainActivity, mSignedInAccount)
                                        .commitAndClose(mSnapshot, metadataChange);                  

                                // A failed commit is reported as SNAPSHOT_SAVING_FAILED, and only a
                                // successful one as SNAPSHOT_SAVED.
                                commitTask
                                    .addOnFailureListener(new OnFailureListener() {
                                        public void onFailure(Exception e) {
                                            Log.i(TAG, Extension.mainContext.getString(R.string.error_commiting_closing_snapshot), e);
                                            reportGooglePlayGamesEvent(SNAPSHOT_SAVING_FAILED);
                                        }
                                    })
                                    .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                                        @Override
                                        public void onComplete(Task<SnapshotMetadata> task) {
                                            if (!task.isSuccessful()) return;
                                            Log.i(TAG, Extension.mainContext.getString(R.string.writing_snapshot_success));
                                            reportGooglePlayGamesEvent(SNAPSHOT_SAVED);
                                        }
                                    });                

                                // The continuation hands the snapshot bytes on as its result; an
                                // IOException makes that result null. The final listener below
                                // ignores the result.
                                try {
                                    return mSnapshot.getSnapshotContents().readFully();
                                } catch (IOException e) {
                                    Log.i(TAG, Extension.mainContext.getString(R.string.error_reading_snapshot), e);
                                    return null;                    
                                }                
                            }
                    })
                    .addOnCompleteListener(new OnCompleteListener<byte[]>() {
                        @Override
                        public void onComplete(Task<byte[]> task) {
                            //Nothing to do
                        }
                    });
            }    
        } catch (Exception e) {
            Log.i(TAG, "ERROR: ", e);
        }
    }

    /**
     * The name is stored before the sign-in check. Even a load that fails because the user is
     * signed out changes which file later writes use, and in that case SNAPSHOT_LOADING_FAILED is
     * sent at once.
     */
    static public void loadFunction(String gameXmlFileName) {
        currentFileName = gameXmlFileName;
        Log.i(TAG, "loadFunction: " + gameXmlFileName);

        if (isSignedIn()) {
            getInstance().loadSnapshot();
        } else {
            reportGooglePlayGamesEvent(SNAPSHOT_LOADING_FAILED);
        }
    }

    /**
     * Opens the snapshot named by currentFileName, creating it if not found, and keeps it in mSnapshot.
     *
     * @return A task which will be notified when the snapshot is opened, or null when not signed in.
     */
    private Task<byte[]> loadSnapshot() { 
        if (isSignedIn()) {
            // This is the same open call as in writeSnapshot, with create=true and the
            // most-recently-modified policy, so a first load creates an empty file and reports it
            // as loaded.
            Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask =
                Games.getSnapshotsClient(mainActivity, mSignedInAccount)
                    .open(currentFileName, true /* Create the game config file if not found */, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED);

            return openTask
                .addOnFailureListener(new OnFailureListener() {
                    public void onFailure(Exception e) {
                        Log.i(TAG, Extension.mainContext.getString(R.string.error_opening_snapshot), e);
                        reportGooglePlayGamesEvent(SNAPSHOT_LOADING_FAILED);
                    }
                })
                .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                    @Override
                    public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
                        throws Exception {
                            // After this Haxe can fetch the contents through readFunction, which
                            // reads from mSnapshot, once SNAPSHOT_LOADED arrives.
                            mSnapshot = task.getResult().getData();

                            try {        
                                    // An IOException here still finishes the task successfully,
                                    // with null as its result, so SNAPSHOT_LOADED is sent even
                                    // though the read failed.
                                    return mSnapshot.getSnapshotContents().readFully();
                                } catch (IOException e) {
                                    Log.i(TAG, Extension.mainContext.getString(R.string.error_reading_snapshot), e);
                                    return null;
                                }              
                            }
                    })
                    .addOnCompleteListener(new OnCompleteListener<byte[]>() {
                        @Override
                        public void onComplete(Task<byte[]> task) {
                            // An open failure makes this task fail, so the early return keeps
                            // SNAPSHOT_LOADED from following the SNAPSHOT_LOADING_FAILED already
                            // sent by the failure listener.
                            if (!task.isSuccessful()) return;
                            Log.i(TAG, Extension.mainContext.getString(R.string.loading_creating_snapshot_success));
                            reportGooglePlayGamesEvent(SNAPSHOT_LOADED);
                        }
                    });                
        }

        // Reached only when isSignedIn is false, because the signed-in branch returns the chained
        // task. The error string is logged and null is returned.
        Log.i(TAG, Extension.mainContext.getString(R.string.error_reading_snapshot));
        return null;        
    }


}
