/*
 * Static helpers that keep the current user in AppPreferences and run the Facebook and Google
 * sign-in flows. Each flow gathers profile data from its provider, waits for the OneSignal ids,
 * and builds LoginParams holding the user and an Installation. It saves the user locally, then
 * posts the params to the server through Retrofit, where a successful reply replaces the stored
 * user. For Google, the caller starts sign-in with signInWithGoogleAccount and must pass the
 * activity result's Task to handleGoogleSignInResult. For Facebook, the caller's CallbackManager
 * must be fed the activity result. Logout clears the stored user and signs out of whichever
 * provider its login type names.
 */
package daniel.rocha.carnaval2015.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.onesignal.OneSignal;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.api.ServiceGenerator;
import daniel.rocha.carnaval2015.api.UserAPI;
import daniel.rocha.carnaval2015.api.model.APIError;
import daniel.rocha.carnaval2015.api.model.ErrorUtils;
import daniel.rocha.carnaval2015.api.model.LoginParams;
import daniel.rocha.carnaval2015.model.Installation;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.register.RegisterActivity;
import daniel.rocha.carnaval2015.utils.DateHelper;
import daniel.rocha.carnaval2015.utils.NavigationHelper;
import daniel.rocha.carnaval2015.utils.ViewHelper;
import daniel.rocha.carnaval2015.utils.logger.Logger;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginManager {

    private static String TAG = "LoginManager";
    /**
     * Extra key that goToCompleteLogin puts into the bundle with value true when opening
     * RegisterActivity.
     */
    public static String IS_FROM_LOGIN_KEY = "IS_FROM_LOGIN_KEY";

    /**
     * Only checks that some user is stored; field completeness is checked separately by
     * hasValidCurrentUser.
     */
    public static boolean isLoggedIn(Context context) {
        return getCurrentUser(context) != null;
    }

    /**
     * Each call builds a fresh AppPreferences and reads from it; a null result means no user is
     * stored, which isLoggedIn and logout rely on.
     */
    public static User getCurrentUser(Context context) {
        return new AppPreferences(context).getCurrentUser();
    }

    public static void saveCurrentUser(Context context, User user) {
        new AppPreferences(context).setCurrentUser(user);
    }

    /**
     * Updates OneSignal tags from the outgoing user first, then enqueues the login call
     * asynchronously, so the listener is called back later and never from inside this method.
     * loginParams must carry both user and installation because the success branch reads the
     * installation back.
     */
    public static void loginInServer(LoginParams loginParams, final LoginListener loginListener, final Context context) {
        updateOneSignalTags(loginParams.getUser());
        UserAPI userAPI = ServiceGenerator.createService(UserAPI.class);
        Call<User> call = userAPI.login(loginParams);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // On a successful HTTP status, the server's user becomes the stored user, after
                // the installation from the request is attached to it.
                if (response.isSuccessful()) {
                    AppPreferences appPreferences = new AppPreferences(context);
                    User newUser = response.body();
                    newUser.setInstallation(loginParams.getInstallation());
                    appPreferences.setCurrentUser(newUser);
                    // Marks the device as logged in for OneSignal before the listener is told,
                    // mirroring the tag removal in logout.
                    OneSignal.sendTag("isLogged", "true");
                    loginListener.onSuccess();
                } else {
                    // Fallback Portuguese message, used when the parsed APIError has no message;
                    // otherwise the server's message is passed through.
                    String errorMessage = "Erro ao realizar login, tente novamente.";
                    APIError apiError = ErrorUtils.parseError(response);
                    if (apiError.message() != null) {
                        errorMessage = apiError.message();
                    }
                    loginListener.onError(errorMessage);
                }

            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Transport-level failure: the throwable's message is logged and passed on as is,
                // and it may be null.
                Logger.logError(TAG, t.getMessage());
                loginListener.onError(t.getMessage());
            }
        });
    }

    /**
     * Sends only non-null fields. The email goes through setEmail and the rest become tags; a
     * birthday also yields an "age" tag computed by DateHelper from the parsed date. Any exception
     * here, including a null user or an unparsable birthday, is caught and ignored, so tagging
     * never stops the server login that follows.
     */
    private static void updateOneSignalTags(User user) {
        try {
            if (user.getEmail() != null) {
                OneSignal.setEmail(user.getEmail());
            }
            if (user.getName() != null) {
                OneSignal.sendTag("name", user.getName());
            }
            if (user.getBirthday() != null) {
                OneSignal.sendTag("birthday", user.getBirthday());
                OneSignal.sendTag("age", String.valueOf(DateHelper.getAge(DateHelper.stringToDate(user.getBirthday()))));
            }
        } catch (Exception exception) {

        }
    }

    /**
     * True only when a stored user has a non-empty auth token, name, birthday and email, a
     * non-empty Facebook or Google id, and a non-null gender. When public match is on, the user
     * also needs at least one match interest. Any other case falls through to false.
     */
    public static boolean hasValidCurrentUser(Context context) {
        User user = new AppPreferences(context).getCurrentUser();
        if (user != null) {
            if (user.getAuthToken() != null && !user.getAuthToken().isEmpty())
                if (user.getName() != null && !user.getName().isEmpty())
                    if (user.getBirthday() != null && !user.getBirthday().isEmpty())
                        if (user.getEmail() != null && !user.getEmail().isEmpty())
                            if (user.getFacebookId() != null && !user.getFacebookId().isEmpty() || user.getGoogleId() != null && !user.getGoogleId().isEmpty())
                                if (user.getGender() != null) {
                                    // Example: a user with public match on and an empty interests
                                    // list gets false; the same user with public match off gets
                                    // true.
                                    if (user.getPublicMatch()) {
                                        return user.getMatchInterests() != null && user.getMatchInterests().size() > 0;
                                    } else {
                                        return true;
                                    }
                                }

        }
        return false;
    }

    public static void goToCompleteLogin(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_FROM_LOGIN_KEY, true);
        NavigationHelper.goToActivity(activity, RegisterActivity.class, bundle);
    }

    /**
     * The local user and the isLogged tag are removed before the provider sign-out. A login type
     * matching neither case still gets the local clearing.
     */
    public static void logout(Context context) {
        User currentUser = getCurrentUser(context);
        if (currentUser != null) {
            OneSignal.deleteTag("isLogged");
            new AppPreferences(context).clearCurrentUser();
            switch (currentUser.getLoginType()) {
                case FACEBOOK:
                    onFacebookLogout();
                    break;
                case GOOGLE:
                    onGoogleLogout(context);
                    break;
            }
        } else {
            Log.w(TAG, "Não existe usuário logado");
        }
    }


// BEGIN FACEBOOK
    public static void facebookLogin(final Activity context, LoginButton loginButtonFacebook, CallbackManager callbackManager, final LoginListener loginListener) {
        FacebookCallback<com.facebook.login.LoginResult> facebookCallback = new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(final com.facebook.login.LoginResult loginResult) {

                // The token string is captured here so validateFacebookData can use it; it falls
                // back to the SDK's current token if this is null or empty.
                final String facebookAccessToken = loginResult.getAccessToken().getToken();
                // After the Graph "me" request completes, the OneSignal ids are requested next.
                // Validation runs only when both the profile JSON and the push ids are available.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        (object, response) -> {
                            Log.i(TAG, "graphResponse: " + response);
                            OneSignal.idsAvailable((oneSignalId, registrationId) -> {
                                // This text is built only for the log line below and is not sent
                                // anywhere.
                                String oneSignalInfo = "OneSignal UserID:\n" + oneSignalId + "\n\n";

                                if (registrationId != null)
                                    oneSignalInfo += "Google Registration Id:\n" + registrationId;
                                else
                                    oneSignalInfo += "Google Registration Id:\nCould not subscribe for push";

                                Log.i("OneSignalINFO", oneSignalInfo);

                                validateFacebookData(context, object, facebookAccessToken, oneSignalId, registrationId, loginListener);
                            });

                        });

                Bundle parameters = new Bundle();
                // Requested profile fields; validateFacebookData copies only the keys actually
                // present in the returned JSON.
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Logger.logException(TAG, error);
                ViewHelper.showToast(context, context.getString(R.string.facebook_login_error));
            }
        };
        loginButtonFacebook.performClick();

        loginButtonFacebook.setPressed(true);

        loginButtonFacebook.invalidate();

        // Registration happens after performClick; this still works because the login result is
        // delivered later through callbackManager.
        loginButtonFacebook.registerCallback(callbackManager,facebookCallback);

        loginButtonFacebook.setPressed(false);

        loginButtonFacebook.invalidate();

    }

    /**
     * Starts from the stored user when there is one, so fields missing from the JSON keep their
     * previous values. Only a missing "id" makes the data invalid, adding a line to the
     * accumulated error text. Any exception, such as a JSON read error, is logged and reported
     * through onError with its message.
     */
    private static void validateFacebookData(Activity activity, JSONObject object, String accessToken, String oneSignalId, String gcmRegistrationId, LoginListener loginListener) {
        AppPreferences appPreferences = new AppPreferences(activity);
        try {
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append("Não foi possivel conectar-se com o Facebook:");

            boolean isValid = true;
            User user = appPreferences.getCurrentUser();
            if (user == null) {
                user = new User();
            }
            LoginParams loginParams = new LoginParams();
            if (accessToken != null && !accessToken.isEmpty()) {
                user.setFacebookAccessToken(accessToken);
            } else {
                // Fallback when no token was passed in: the SDK's current token is used, and a
                // non-fatal is recorded in Crashlytics.
                String currentAccessToken = AccessToken.getCurrentAccessToken().getToken();
                user.setFacebookAccessToken(currentAccessToken);
                Crashlytics.logException(new Throwable("ValidateFacebookData - AccessToken invalido, buscando um novo"));
            }

            if (object.has("id")) {
                user.setFacebookId(object.getString("id"));
            } else {
                errorMessage.append("\n");
                errorMessage.append("- FacebookId não encontrado.");
                isValid = false;
            }

            if (object.has("email")) {
                user.setEmail(object.getString("email"));
            }

            if (object.has("name")) {
                user.setName(object.getString("name"));
            }

            // Only birthdays in MM/dd/yyyy form are accepted and converted through
            // DateHelper.fromUsToBrFormat; any other format is dropped and the previous value is
            // kept.
            if (object.has("birthday")) {
                boolean isValidBirthday = DateHelper.isValidFormat("MM/dd/yyyy", object.getString("birthday"));
                if (isValidBirthday) {
                    String convertDate = DateHelper.fromUsToBrFormat(object.getString("birthday"));
                    user.setBirthday(convertDate);
                }
            }

            // Gender goes on loginParams, not on the user, reduced to its uppercased first letter,
            // e.g. "male" becomes "M" and "female" becomes "F". An empty string would throw here
            // and end in onError.
            if (object.has("gender")) {
                String gender = object.getString("gender");
                gender = gender.toUpperCase().substring(0, 1);
                loginParams.setGender(gender);
            }


            // The OneSignal id and push registration id are set on the Installation only when
            // available, so a null id leaves whatever Installation sets by default.
            if (isValid) {
                Installation installation = new Installation(activity);
                if (oneSignalId != null) {
                    installation.setOneSignalId(oneSignalId);
                }
                if (gcmRegistrationId != null) {
                    installation.setGCMSenderId(gcmRegistrationId);
                }
                loginParams.setInstallation(installation);
                loginParams.setUser(user);
                // The user is saved locally before the server replies; a successful reply in
                // loginInServer overwrites it with the server's user.
                appPreferences.setCurrentUser(user);
                Log.i(TAG, "Logado local -> fazer login no servidor");
                loginInServer(loginParams, loginListener, activity);
            } else {
                loginListener.onError(errorMessage.toString());
            }

        } catch (Exception exception) {
            Logger.logException(TAG, exception);
            loginListener.onError(exception.getMessage());
        }
    }

    private static void onFacebookLogout() {
        com.facebook.login.LoginManager.getInstance().logOut();
    }
// END FACEBOOK

// BEGIN GOOGLE
    private static GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build();
    /**
     * Signals the start of login, then launches Google's sign-in screen with a request code from
     * resources. The calling activity must catch that result and pass its Task to
     * handleGoogleSignInResult. The shared gso requests email, and logout reuses it for sign-out.
     */
    public static void signInWithGoogleAccount(Activity activity, LoginListener loginListener) {
        loginListener.onLoginStart();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), activity.getResources().getInteger(R.integer.REQUEST_SIGN_IN_GOOGLE_ACCOUNT));
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled; that path logs the
     * status code and reports a fixed message. On success, validation waits for the OneSignal ids
     * as in the Facebook flow.
     */
    public static void handleGoogleSignInResult(Context context, Task<GoogleSignInAccount> completedTask, LoginListener loginListener) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            OneSignal.idsAvailable((oneSignalId, registrationId) -> {
                String oneSignalInfo = "OneSignal UserID:\n" + oneSignalId + "\n\n";

                if (registrationId != null)
                    oneSignalInfo += "Google Registration Id:\n" + registrationId;
                else
                    oneSignalInfo += "Google Registration Id:\nCould not subscribe for push";

                Log.i("OneSignalINFO", oneSignalInfo);

                validateGoogleData(context, account, oneSignalId, registrationId, loginListener);
            });
        } catch (ApiException e) {
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            loginListener.onError("Não foi possivel realizar login com sua conta Google");
        }
    }

    /**
     * Both the Google id and the email are required, and each one missing adds a line to the error
     * text. Name and photo URL are copied only when present. No birthday or gender is set here, so
     * those come from a previously stored user or the server's reply.
     */
    private static void validateGoogleData(Context context, GoogleSignInAccount account, String oneSignalId, String gcmRegistrationId, LoginListener loginListener) {
        AppPreferences appPreferences = new AppPreferences(context);
        try {
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append("Não foi possivel conectar-se com o Google:");

            boolean isValid = true;
            User user = appPreferences.getCurrentUser();
            if (user == null) {
                user = new User();
            }
            LoginParams loginParams = new LoginParams();

            if (account.getId() != null) {
                user.setGoogleId(account.getId());
            } else {
                errorMessage.append("\n");
                errorMessage.append("- Identificador do google não encontrado.");
                isValid = false;
            }

            if (account.getEmail() != null) {
                user.setEmail(account.getEmail());
            } else {
                errorMessage.append("\n");
                errorMessage.append("- Endereço de email não encontrado.");
                isValid = false;
            }

            if (account.getDisplayName() != null) {
                user.setName(account.getDisplayName());
            }

            if (account.getPhotoUrl() != null) {
                user.setGooglePhotoUrl(account.getPhotoUrl().toString());
            }


            // Same steps as the Facebook path: build the Installation, save the user locally, then
            // log in on the server.
            if (isValid) {
                Installation installation = new Installation(context);
                if (oneSignalId != null) {
                    installation.setOneSignalId(oneSignalId);
                }
                if (gcmRegistrationId != null) {
                    installation.setGCMSenderId(gcmRegistrationId);
                }
                loginParams.setInstallation(installation);
                loginParams.setUser(user);
                appPreferences.setCurrentUser(user);
                Log.i(TAG, "Logado local -> fazer login no servidor");
                loginInServer(loginParams, loginListener, context);
            } else {
                loginListener.onError(errorMessage.toString());
            }

        } catch (Exception exception) {
            Logger.logException(TAG, exception);
            loginListener.onError(exception.getMessage());
        }
    }

    private static void onGoogleLogout(Context context) {
        // A new client built with the same gso is used for sign-out, and the returned sign-out
        // task is not awaited.
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
        mGoogleSignInClient.signOut();
    }
// END GOOGLE
}
