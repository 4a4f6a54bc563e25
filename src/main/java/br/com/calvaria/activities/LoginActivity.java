/*
 * Runs a splash-then-login screen: after a fixed delay it either sends a user who is already
 * logged in to HomeActivity or animates in the login form. There are two sign-in paths, Firebase
 * phone verification through AuthUI and Facebook through its SDK. Each ends in a server login
 * whose token, type and role successLogin stores before saveStudents and then saveCreditCards
 * fetch account data and open HomeActivity. Every server step delivers on the main thread, and on
 * failure it closes the shared progress dialog and calls showErrorDialog, which wipes the stored
 * user, student and card data.
 */
package br.com.calvaria.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calvaria.Config;
import br.com.calvaria.MixpannelTracker;
import br.com.calvaria.R;
import br.com.calvaria.application.MyApplication;
import br.com.calvaria.customviews.EduEditbox;
import br.com.calvaria.exceptions.CalvaRiaStudentLoginException;
import br.com.calvaria.model.CreditCard;
import br.com.calvaria.model.Student;
import br.com.calvaria.network.LoginRequest;
import br.com.calvaria.utils.CreditCardUtil;
import br.com.calvaria.utils.ParseUtils;
import br.com.calvaria.utils.StudentUtils;
import br.com.calvaria.utils.UserUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.digits.sdk.android.Digits;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LoginActivity extends Activity {
    /**
     * Milliseconds the splash waits before choosing between HomeActivity and the login form.
     */
    private final int SPLASH_DELAY = 1500;
    /**
     * Runs mTimerTask once on its own background thread and is cancelled in onDestroy.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    // Request code for the Firebase sign-in flow
    private static final int RC_SIGN_IN = 123;

    /**
     * Read permissions requested from Facebook; the Graph callback reads the email field, so email
     * must be granted.
     */
    private static final List<String> PERMISSIONS_READ = Arrays.asList("public_profile", "email");

    //Facebook
    CallbackManager callbackManager;

    @InjectView(R.id.edu_login_logo)
    ImageView imgVwLogo;
    @InjectView(R.id.edu_login_user)
    EduEditbox editUser;
    @InjectView(R.id.edu_login_password)
    EduEditbox editPassword;
    @InjectView(R.id.edu_login_box)
    LinearLayout loginBox;
    @InjectView(R.id.edu_login_button_facebook)
    ImageButton loginButtonFacebook;
    @InjectView(R.id.edu_password_divider)
    View passwordDivider;
    @InjectView(R.id.edu_login_password_box)
    View passwordBox;
    @InjectView(R.id.edu_login_button)
    View loginButton;

    /**
     * Shared by every login path: set when a login starts and dismissed by closeProgress. It stays
     * null until the first login starts.
     */
    ProgressDialog progress = null;

    /**
     * Phone number of the Firebase user, kept so the asynchronous server callback in signup can
     * pass it to successLogin.
     */
    private String phoneNumber;

    /**
     * Application context captured in onCreate and used by the storage helpers and toasts inside
     * asynchronous callbacks.
     */
    private Context context;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // The Facebook SDK is initialised before injection and before prepareFacebook creates the
        // callback manager.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login);
        // Injection must come before the prepare calls below, because each of them touches
        // injected views.
        ButterKnife.inject(this);

        prepareFacebook();

        prepareFirebaseAuth();

        preparePasswordField();

        // Runs on the Timer thread, not the UI thread, which is why showLogin posts its view work
        // with runOnUiThread.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if(UserUtils.isLogged(context)){
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    startActivity(intent);
                    LoginActivity.this.finish();
                }else{
                    showLogin();
                }
            }
        };
        this.mTimer = new Timer();
        // One-shot schedule: the task runs once, SPLASH_DELAY ms (1.5 s) after onCreate.
        this.mTimer.schedule (this.mTimerTask, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        // The splash task must not run against a screen that is gone.
        mTimer.cancel();
        super.onDestroy();
    }

    /**
     * Launches the AuthUI sign-in activity with phone verification as its only provider, and the
     * result comes back to onActivityResult under RC_SIGN_IN. actionEdtTxtLogin also calls this on
     * the keyboard's send action.
     */
    @OnClick(R.id.edu_login_button)
    public void login(){
        // Create and launch sign-in intent
        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(
                                Arrays.asList(
                                        new AuthUI.IdpConfig.Builder(AuthUI.PHONE_VERIFICATION_PROVIDER).build()
                                )
                        )
                        .build(),
                RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Facebook's LoginManager receives its outcome only through this forward. callbackManager
        // is null when the Facebook button is hidden, hence the check.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == RC_SIGN_IN) {
            // response is only read in the failure branch, where it may be null when the result
            // intent carries no IdpResponse.
            IdpResponse response = IdpResponse.fromResultIntent(data);

            if (resultCode == RESULT_OK) {
                // Successfully signed in
                progress = ProgressDialog.show(this, this.getString(R.string.edu_dialog_wait),
                        this.getString(R.string.edu_login_alert_wiat_dialog), true);
                // The progress dialog opens before signup, so every later failure path in the
                // chain can dismiss it through closeProgress.
                signup();
            } else {
                // Sign in failed
                if (response == null) {
                    return;
                }

                // Each failure case returns silently: no dialog is shown, and no progress dialog
                // was opened, so there is nothing to close.
                if (response.getErrorCode() == ErrorCodes.NO_NETWORK) {
                    return;
                }

                if (response.getErrorCode() == ErrorCodes.UNKNOWN_ERROR) {
                    return;
                }
            }
        }
    }

    private void signup() {
        // Reached only from the RESULT_OK branch of onActivityResult, after AuthUI has signed the
        // user in.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        phoneNumber = user.getPhoneNumber();
        // Registers the user with ParseUtils by phone only, with an empty email and a false flag.
        // The Facebook path does the reverse and passes an email and true.
        ParseUtils.saveNewUser(this, "", phoneNumber, false);
        // getIdToken(true) forces Firebase to fetch a fresh token instead of a cached one, and its
        // listener runs asynchronously.
        user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(@NonNull Task<GetTokenResult> task) {
                if (task.isSuccessful()) {
                    String idToken = task.getResult().getToken();
                    // Sends the Firebase ID token to the server's loginDigits endpoint. The
                    // one-second delay here, like those in saveStudents and saveCreditCards, means
                    // a successful phone login waits at least 3 s after the token arrives.
                    MyApplication.getServerAPI().loginDigits(idToken, Config.SERVER_LOGIN_GRANT_TYPE)
                            .delay(1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<LoginRequest>() {
                                @Override
                                public void call(LoginRequest response) {
                                    successLogin(phoneNumber, response.getToken(),
                                            response.getTokenType(), response.getRole().getServerName());

                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    closeProgress();
                                    showErrorDialog(throwable.getMessage());
                                }
                            });
                } else {
                    closeProgress();
                    // String.valueOf turns a missing exception into the text "null" instead of
                    // passing null to the dialog.
                    showErrorDialog(String.valueOf(task.getException()));
                }
            }
        });
    }

    /**
     * Username/password login, used only by the IS_BASE_APP branch of loginFacebook. Its success
     * and failure handling matches the other server logins.
     */
    private void loginMethod(final String username, final String password) {
        MyApplication.getServerAPI().login(username, password,
                Config.SERVER_LOGIN_GRANT_TYPE)
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LoginRequest>() {
                    @Override
                    public void call(LoginRequest response) {
                        successLogin(username, response.getToken(),
                                response.getTokenType(), response.getRole().getServerName());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        closeProgress();
                        showErrorDialog(throwable.getMessage());
                    }
                });
    }

    @OnClick(R.id.edu_login_button_facebook)
    public void loginFacebook() {
        // The result returns through onActivityResult, which forwards it to callbackManager and
        // from there to mFacebookCallback.
        LoginManager.getInstance().logInWithReadPermissions(this, PERMISSIONS_READ);
    }

    /**
     * Registered in prepareFacebook. On success it asks the Graph API for the user's id and email.
     * A Graph error, a null object or a missing field shows a numbered toast (#1, #2 or #3) and
     * logs the user out of Facebook.
     */
    private FacebookCallback<LoginResult> mFacebookCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {

            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {

                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {

                            FacebookRequestError error = response.getError();
                            if (error != null) {
                                Toast.makeText(context, "Erro ao logar com facebook. #1", Toast.LENGTH_SHORT).show();
                                LoginManager.getInstance().logOut();
                            } else if (object == null) {
                                Toast.makeText(context, "Erro ao logar com facebook. #2", Toast.LENGTH_SHORT).show();
                                LoginManager.getInstance().logOut();

                            } else {

                                try {
                                    // getString throws JSONException when the field is absent, for
                                    // example when no email came back, and that lands in the #3
                                    // branch.
                                    String email = object.getString("email");
                                    String idFacebook = object.getString("id");
                                    loginFacebook(email, idFacebook);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "Erro ao logar com facebook. #3", Toast.LENGTH_SHORT).show();
                                    LoginManager.getInstance().logOut();
                                }

                            }
                        }

                    });

            Bundle parameters = new Bundle();
            // Limits the Graph response to the two fields that onCompleted reads.
            parameters.putString("fields", "id,email");
            request.setParameters(parameters);
            request.executeAsync();

        }

        // Cancel and error are both ignored: no toast, dialog or state change follows.
        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException exception) {
        }
    };

    /**
     * Reads the auth value from headers under Config.SERVER_TWITTER_HEADER and sends it to
     * loginDigits. Unlike signup, this method opens the progress dialog itself.
     */
    public void loginDigits(Map<String, String> headers, final String phoneNumber) {
        String authHeader = headers.get(Config.SERVER_TWITTER_HEADER);

        ParseUtils.saveNewUser(this, "", phoneNumber, false);
        progress = ProgressDialog.show(this, this.getString(R.string.edu_dialog_wait),
                this.getString(R.string.edu_login_alert_wiat_dialog), true);

        MyApplication.getServerAPI().loginDigits(authHeader, Config.SERVER_LOGIN_GRANT_TYPE)
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LoginRequest>() {
                    @Override
                    public void call(LoginRequest response) {
                        successLogin(phoneNumber, response.getToken(),
                                response.getTokenType(), response.getRole().getServerName());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        closeProgress();
                        showErrorDialog(throwable.getMessage());
                    }
                });
    }

    public void loginFacebook(final String email, final String idFacebook) {
        // Runs before the server request, so it happens whether or not the login later succeeds.
        ParseUtils.saveNewUser(this, email, "", true);
        progress = ProgressDialog.show(this, this.getString(R.string.edu_dialog_wait),
                this.getString(R.string.edu_login_alert_wiat_dialog), true);
        // In the base app the Facebook identity is not sent; the debug credentials from resources
        // go through loginMethod instead.
        if (MyApplication.IS_BASE_APP) {
            String username = getResources().getString(R.string.edu_prop_debug_email);
            String password = getResources().getString(R.string.edu_prop_debug_password);

            loginMethod(username, password);
        } else {
            MyApplication.getServerAPI().loginFacebook(email, idFacebook)
                    .delay(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<LoginRequest>() {
                        @Override
                        public void call(LoginRequest response) {
                            // successLogin receives the email, not the Facebook id, as the login
                            // name.
                            successLogin(email, response.getToken(),
                                    response.getTokenType(), response.getRole().getServerName());
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            closeProgress();
                            showErrorDialog(throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * Dismisses the shared dialog if one was ever opened. The reference is not cleared, so a later
     * call dismisses the same dialog again.
     */
    private void closeProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Stores the token, token type and role first, because saveStudents reads the token and role
     * back from UserUtils.
     */
    private void successLogin(String login, String token, String tokenType, String role) {
        UserUtils.setToken(context, token);
        UserUtils.setTokenType(context, tokenType);
        UserUtils.setRole(context, role);

        // The login name (phone number, email or username, depending on the path) tags later crash
        // reports.
        Crashlytics.setUserName(login);

        saveStudents();
    }

    /**
     * Second server step: fetches the students, validates and stores them, makes the first one
     * active, updates the Parse installation, then chains to saveCreditCards.
     */
    private void saveStudents() {
        MyApplication.getServerAPI().getStudents()
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<Student>>() {
                    @Override
                    public void call(ArrayList<Student> response) {
                        // Throws before anything is stored if the list is empty or any student
                        // lacks an id, so get(0) below never sees an empty list. For students with
                        // ids 7 and 9, both are stored and 7 becomes active.
                        validateStudentRequest(response);

                        StudentUtils.setStudents(LoginActivity.this.context, response);
                        //Seta o primeiro como default.
                        StudentUtils.setActiveStudent(getApplicationContext(), response.get(0).getId());

                        String token = UserUtils.getToken(LoginActivity.this.context);
                        // Turns the stored role string back into its role type to get the server
                        // name passed to ParseUtils.
                        String userRole = LoginRequest.getRoleType(UserUtils.getRole(LoginActivity.this.context)).getServerName();

                        ParseUtils.updateCurrentInstalation(LoginActivity.this.context, token, userRole, response);

                        saveCreditCards();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        closeProgress();
                        // Only this step also reports the failure to Crashlytics, in addition to
                        // showing the dialog.
                        Crashlytics.logException(throwable);
                        showErrorDialog(throwable.getMessage());
                    }
                });
    }

    /**
     * Two checks in order: an empty list fails with one message, then the first student whose id
     * is empty or null fails with another.
     */
    private void validateStudentRequest(ArrayList<Student> response) throws IllegalStateException {
        if (ArrayUtils.isEmpty(response.toArray())) {
            throw new CalvaRiaStudentLoginException("Sem dados de aluno.");
        }

        for (Student student : response) {
            if (StringUtils.isEmpty(student.getId())) {
                throw new CalvaRiaStudentLoginException("Sem id de aluno.");
            }
        }
    }

    private void saveCreditCards() {
        MyApplication.getServerAPI().creditCards()
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<CreditCard>>() {
                    @Override
                    public void call(ArrayList<CreditCard> response) {
                        // A null or empty card list is not saved but still lets the login finish,
                        // unlike students, which must be non-empty.
                        if (response != null && !response.isEmpty()) {
                            CreditCardUtil.saveCreditCard(context, response);
                        }
                        closeProgress();
                        // Success tracking and navigation happen only here, at the end of the
                        // chain, after the progress dialog is closed.
                        MyApplication.trackMixpanel(MixpannelTracker.LOGIN);
                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                        startActivity(intent);
                        LoginActivity.this.finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        closeProgress();
                        showErrorDialog(throwable.getMessage());
                    }
                });
    }

    private void showErrorDialog(final String erroMsg) {
        // Every failure path lands here and clears user, student and card storage and the Digits
        // session, undoing what successLogin and saveStudents may already have written.
        MyApplication.trackMixpanel(MixpannelTracker.LOGIN_ERROR);
        //Remove os dados do usuário.
        UserUtils.clearUser(context);
        StudentUtils.clearStudents(context);
        CreditCardUtil.clearCreditCards(context);
        Digits.getSessionManager().clearActiveSession();

        // Posted with runOnUiThread, so the dialog is built on the UI thread whichever callback
        // reports the error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                sb.append(LoginActivity.this.getString(R.string.edu_login_alert_error_dialog));

                // Only debug builds append the raw error message after the generic text; other
                // builds show the generic text alone.
                if (MyApplication.DEBUG) {
                    sb.append(" #: ");
                    sb.append(erroMsg);
                }
                AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this)
                        .setTitle(R.string.edu_dialog_error)
                        .setMessage(sb.toString())
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alert.show();
            }
        });
    }

    /**
     * Returns true only when the user field is filled and, if the password field is shown, the
     * password as well. The first check that fails shows its toast and stops the rest.
     */
    private boolean validadeForms() {
        boolean retorno = false;
        if (editUser.getmEditText().getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.edu_login_erro_user), Toast.LENGTH_SHORT)
                    .show();
        } else if (MyApplication.getProperties().isShowLoginPassword() &&
                editPassword.getmEditText().getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.edu_login_erro_password), Toast.LENGTH_SHORT)
                    .show();
        } else {
            retorno = true;
        }

        return retorno;
    }

    /**
     * Called from the Timer thread, so all view work is posted to the UI thread.
     */
    private void showLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Animation animLogo = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.edu_login_logo);
                Animation animBox = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.edu_login_box);
                // The login box becomes visible when its animation starts, and the welcome dialog
                // opens when that animation ends.
                animBox.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        loginBox.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showWelcomeDialog();
                    }
                });
                // Loaded from the same resource as the box but as a separate instance with no
                // listener, so the button's animation ending does not open the welcome dialog a
                // second time.
                Animation animFacebook = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.edu_login_box);
                imgVwLogo.startAnimation(animLogo);
                loginBox.startAnimation(animBox);
                // The button was left INVISIBLE by prepareFacebook; here it becomes visible and
                // animates alongside the box.
                if (MyApplication.getProperties().isShowFacebook()) {
                    loginButtonFacebook.setVisibility(View.VISIBLE);
                    loginButtonFacebook.startAnimation(animFacebook);
                }
            }


        });

    }

    private void showWelcomeDialog() {
        // Shown only when the properties enable welcome text; otherwise nothing happens after the
        // box animation.
        if (MyApplication.getProperties().isShowWelcomeText()) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.edu_login_dialog_title)
                    .setMessage(R.string.edu_login_dialog_msg)
                    .setPositiveButton(R.string.edu_login_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    private void preparePasswordField() {
        // With the password shown, the user field gets the NEXT action and the password field's
        // listener handles login. Without it, the user field gets SEND and its own listener
        // handles login.
        if (MyApplication.getProperties().isShowLoginPassword()) {
            passwordDivider.setVisibility(View.VISIBLE);
            passwordBox.setVisibility(View.VISIBLE);
            editUser.getmEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
            editPassword.getmEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    return actionEdtTxtLogin(actionId);
                }
            });
        } else {
            passwordDivider.setVisibility(View.GONE);
            passwordBox.setVisibility(View.GONE);
            editUser.getmEditText().setImeOptions(EditorInfo.IME_ACTION_SEND);
            editUser.getmEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    return actionEdtTxtLogin(actionId);
                }
            });
        }

        //Set Email e Password.
        if (MyApplication.DEBUG) {
            // Debug builds prefill both fields from resource strings; the password field is filled
            // even when it is hidden.
            String username = getResources().getString(R.string.edu_prop_debug_email);
            String password = getResources().getString(R.string.edu_prop_debug_password);

            editUser.setText(username);
            editPassword.setText(password);
        }
    }

    public void prepareFirebaseAuth() {
        // Only reveals the Firebase login button; the flow itself starts in login.
        loginButton.setVisibility(View.VISIBLE);
    }

    private void prepareFacebook() {
        if (MyApplication.getProperties().isShowFacebook()) {
            // INVISIBLE rather than GONE keeps the button's layout space until showLogin reveals
            // it.
            loginButtonFacebook.setVisibility(View.INVISIBLE);

            // The callback manager is created only here, which is why onActivityResult checks it
            // for null.
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, mFacebookCallback);
        } else {
            loginButtonFacebook.setVisibility(View.GONE);
        }
    }

    /**
     * Only IME_ACTION_SEND starts login and is reported as handled. Any other action returns
     * false, so the system's default handling applies.
     */
    private boolean actionEdtTxtLogin(int actionId) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            login();
            handled = true;
        }
        return handled;
    }
}
