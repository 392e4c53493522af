/*
 * Hosts the app's four main tabs as fragments that are all added once and then only shown or
 * hidden as the bottom navigation bar changes, while the toolbar title and icons are reset for
 * each tab. onCreate builds the login callbacks, then the UI, then either handles the push that
 * launched it or starts the location permission flow, and only after that obtains MainViewModel
 * and starts watching the city. Other screens return data through onActivityResult plus a sticky
 * EventBus event that this activity removes, and live EventBus events are passed into the
 * ViewModel. Because model is assigned after initUI and verifyIfIsFromPush, nothing they call
 * synchronously may read it.
 */
package daniel.rocha.carnaval2015.ui.main

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import br.com.quadevo.mdm.libs.android.geobehavior.MDMGeoBehavior

import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.gson.Gson

import daniel.rocha.carnaval2015.R
import daniel.rocha.carnaval2015.analytics.AnalyticsManager
import daniel.rocha.carnaval2015.api.model.MatchesResponse
import daniel.rocha.carnaval2015.listener.BlocoStatusChanged
import daniel.rocha.carnaval2015.listener.LoggedListener
import daniel.rocha.carnaval2015.location.TrackerLocation
import daniel.rocha.carnaval2015.login.LoginListener
import daniel.rocha.carnaval2015.login.LoginManager
import daniel.rocha.carnaval2015.model.Bloco
import daniel.rocha.carnaval2015.model.City
import daniel.rocha.carnaval2015.model.Filter
import daniel.rocha.carnaval2015.model.NotificationNewMatchModel
import daniel.rocha.carnaval2015.model.NotificationTypeDescription
import daniel.rocha.carnaval2015.ui.BaseActivity
import daniel.rocha.carnaval2015.ui.BaseFragment
import daniel.rocha.carnaval2015.ui.main.calendar.CalendarFragment
import daniel.rocha.carnaval2015.ui.main.home.HomeFragment
import daniel.rocha.carnaval2015.ui.main.messages.MessagesFragment
import daniel.rocha.carnaval2015.ui.main.perfil.PerfilFragment
import daniel.rocha.carnaval2015.ui.map.MapActivity
import daniel.rocha.carnaval2015.ui.map.MapModel
import daniel.rocha.carnaval2015.utils.ViewHelper
import daniel.rocha.carnaval2015.utils.logger.Logger
import daniel.rocha.carnaval2015.utils.ui.AvenirTextView
import daniel.rocha.carnaval2015.utils.ui.CustomAppRater
import daniel.rocha.carnaval2015.utils.ui.CustomHandsAppBehaviorHandler

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class MainActivity : BaseActivity(), DoLoginListener {

    private val TAG = "MainActivity"

    /**
     * Each tab keeps one fragment instance for the activity's whole life; getFragment returns this
     * one for position 0 and for any unknown position.
     */
    private val blocosFragment =  HomeFragment()

    private val calendarFragment = CalendarFragment()
    private val messagesFragment = MessagesFragment()

    private val perfilFragment = PerfilFragment()

    /**
     * Index of the tab whose fragment is showing, 0 to 3 in the order of navigationItemsList and
     * getFragment; onTabSelected reads it to find the fragment to hide before overwriting it.
     */
    private var lastTabSelected = 0
    /**
     * Kept so that both onSuccess and onError can dismiss the progress dialog; it stays null until
     * a login first starts.
     */
    private var loginDialog: Dialog? = null
    /**
     * One listener serves the Facebook flow, the Google flow and the Google result handled in
     * onActivityResult.
     */
    private lateinit var loginListener: LoginListener
    /**
     * Tab titles in tab order, indexed by position for the toolbar title and analytics;
     * configBottomNavigationBar reads entries 1 to 3, so it needs four entries.
     */
    private lateinit var navigationItemsList: List<String>
    private lateinit var model: MainViewModel
    lateinit var activeFragment: Fragment

    /**
     * City whose blocos are loaded; only its initials are compared to detect a change.
     */
    private lateinit var currentCity: City


    //region Activity Lifecycle Management

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)

        // Login only starts from doLogin after a user click, so these callbacks run once onCreate
        // has finished and model is assigned.
        loginListener = object : LoginListener {
            override fun onLoginStart() {
                loginDialog = ViewHelper.showProgessDialog(this@MainActivity, "Fazendo Login...")
            }

            override fun onSuccess() {
                loginDialog?.dismiss()
                model.setLoggedListener(LoggedListener(true))

                LoginManager.goToCompleteLogin(this@MainActivity)
            }

            override fun onError(errorMessage: String?) {
                loginDialog?.dismiss()
                LoginManager.logout(this@MainActivity)
                model.setLoggedListener(LoggedListener(false))
                ViewHelper.showToast(this@MainActivity, errorMessage)
            }
        }

        initUI()

        verifyIfIsFromPush()

        // ViewModelProviders.of(this) returns the same MainViewModel for this activity across
        // configuration changes.
        model = ViewModelProviders.of(this).get(MainViewModel::class.java)

        // Store this to be able to compare when the city changes.
        currentCity = model.getCurrentCity(this)

        // The observer can fire at once with the current value; since currentCity was read from
        // the model just before, a city with the same initials causes no reload. Example: loaded
        // city has initials A, an emitted city has initials B, so currentCity becomes B and
        // loadBlocosFromServer runs with true. Null values are ignored.
        model.getCity().observe(this, Observer { city ->
            if (city != null && currentCity.initials != city.initials) {
                currentCity = city
                model.loadBlocosFromServer(this@MainActivity, true)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, and EventBus throws when one subscriber
        // registers twice, hence the check; registration lasts until onDestroy, so events also
        // arrive while stopped.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)

        super.onDestroy()
    }
    //endregion

    override fun onBackPressed() {
        // Back on any tab other than the first returns to the first tab; only from the first tab
        // does it leave the activity.
        if (findViewById<BottomNavigationBar>(R.id.navigation).currentSelectedPosition != 0) {
            findViewById<BottomNavigationBar>(R.id.navigation).selectTab(0)
        } else {
            super.onBackPressed()
        }
    }

    override fun doLogin() {
        // The first listener runs the Facebook login with the layout's LoginButton, the second the
        // Google sign-in; both report to loginListener.
        super.showLoginPopup(View.OnClickListener {
            LoginManager.facebookLogin(this, findViewById(R.id.facebookLoginBt), model.facebookCallbackManager, loginListener)
        }, View.OnClickListener {
            LoginManager.signInWithGoogleAccount(this, loginListener)
        })
    }

    override fun getCurrentActivity(): Activity {
        return this@MainActivity
    }

    //region Activity Result Methods Callback

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result goes to the Facebook callback manager first, whatever its request code, so
        // a Facebook login started from the popup can complete.
        model.facebookCallbackManager.onActivityResult(requestCode, resultCode, data)

        // The request codes come from integer resources, so the branches are compared at runtime
        // in order; if two resources held the same value, only the first matching branch would
        // run.
        when (requestCode) {

            resources.getInteger(R.integer.REQUEST_FILTER) -> {
                // The filter screen leaves its choice as a sticky Filter; removing it consumes it
                // so a later result cannot apply it again. It is null when nothing was posted.
                val filter = EventBus.getDefault().removeStickyEvent(Filter::class.java)
                if (filter != null) {
                    model.filterBlocos(this, filter)
                }
            }

            // From details, perfil or MapActivity
            resources.getInteger(R.integer.REQUEST_PERFIL), resources.getInteger(R.integer.REQUEST_DETAILS), resources.getInteger(R.integer.REQUEST_MAP) -> {

                // These screens may post a sticky BlocoStatusChanged; it is removed here and
                // handed to the model, the same way onEvent handles a live one.
                val changed: BlocoStatusChanged? = EventBus.getDefault().removeStickyEvent(BlocoStatusChanged::class.java)
                if (changed != null) {
                    model.setBlocoStatusChanged(changed)
                }
            }

            resources.getInteger(R.integer.REQUEST_SIGN_IN_GOOGLE_ACCOUNT) -> {

                // The Google sign-in result is read from the returned intent and finished by
                // LoginManager through the shared loginListener.
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                LoginManager.handleGoogleSignInResult(this, task, loginListener)
            }
        }
    }

    //endregion

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

        if (requestCode == resources.getInteger(R.integer.REQUEST_PERMISSIONS_CODE)) {

            for (permission in permissions) {

                // Whether fine location was granted or denied, the HandsApp behavior check still
                // runs; only a grant starts position tracking and MDMGeoBehavior first.
                if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION, true)) {

                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        // Unlike checkAccessLocationPermission, this path calls updateUserPosition
                        // without the extra flag and does not offer the app rater.
                        TrackerLocation.updateUserPosition(this)

                        MDMGeoBehavior.start(applicationContext)

                        // Verify if is necessary to show not granted location permission.
                        checkMDMHandsAppBehaviorPermission()
                    } else {

                        // Verify if is necessary to show not granted location permission.
                        checkMDMHandsAppBehaviorPermission()
                    }
                }
            }
        } else {

            // Only the location request code is handled here; every other code goes to the base
            // class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    //region Methods for UI

    private fun initUI() {

        // The Facebook button's read permissions are set before any login can be started from it.
        findViewById<LoginButton>(R.id.facebookLoginBt).setPermissions("public_profile", "email", "user_birthday", "user_friends")
        // The list is filled before configToolbar and configBottomNavigationBar, since both index
        // into it.
        navigationItemsList = arrayListOf(this.getString(R.string.title_home),
                                        this.getString(R.string.title_calendar),
                                        this.getString(R.string.title_messages),
                                        this.getString(R.string.title_perfil))

        configToolbar(0)
        configBottomNavigationBar()


        // Criar fragments e adiciona-los à fragmentTransaction
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        // replace empties the container and puts the home fragment in; the other three are added
        // and hidden in the same transaction, so every tab's fragment stays alive and tab switches
        // only change visibility.
        fragmentTransaction.replace(R.id.fragmentContainer, blocosFragment, blocosFragment.name)

        fragmentTransaction.add(R.id.fragmentContainer, calendarFragment, calendarFragment.name)
        fragmentTransaction.hide(calendarFragment)

        fragmentTransaction.add(R.id.fragmentContainer, messagesFragment, messagesFragment.name)
        fragmentTransaction.hide(messagesFragment)

        fragmentTransaction.add(R.id.fragmentContainer, perfilFragment, perfilFragment.name)
        fragmentTransaction.hide(perfilFragment)

        fragmentTransaction.commit()

        // activeFragment is set directly because the home fragment is the one left visible.
        activeFragment = blocosFragment

        // Selects the first tab and records its screen view; lastTabSelected is still 0 here.
        findViewById<BottomNavigationBar>(R.id.navigation).selectTab(lastTabSelected)
        AnalyticsManager.INSTANCE.trackScreenView(this, navigationItemsList[lastTabSelected])

        findViewById<ImageView>(R.id.imageToolbarMaps).setOnClickListener {
            // The map opens only when the current bloco list is not empty. The list travels to
            // MapActivity as a sticky MapModel, and any status change comes back under
            // REQUEST_MAP.
            val blocos: ArrayList<Bloco> = model.currentBlocos
            if (blocos.size > 0) {
                val mapModel = MapModel()
                mapModel.blocos = blocos
                EventBus.getDefault().postSticky(mapModel)

                val intent = Intent(this, MapActivity::class.java)
                startActivityForResult(intent, resources.getInteger(R.integer.REQUEST_MAP))
            }
        }

        // The toolbar share and edit icons call into the calendar and profile fragments;
        // configToolbar shows each only on its own tab.
        findViewById<ImageView>(R.id.imageToolbarShare).setOnClickListener { calendarFragment.shareCalendar() }
        findViewById<ImageView>(R.id.imageToolbarEdit).setOnClickListener { perfilFragment.editUser() }
    }

    private fun configBottomNavigationBar() {

        // Items must be added in the same order as navigationItemsList and getFragment. The first
        // label is the literal "Blocos", not list entry 0, so that tab's label can differ from the
        // toolbar title.
        findViewById<BottomNavigationBar>(R.id.navigation)
                .setActiveColor(R.color.colorPrimary)
                .setBarBackgroundColor(R.color.white)
                .setMode(BottomNavigationBar.MODE_FIXED)
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
                .addItem(BottomNavigationItem(R.drawable.ic_tab_home_black, "Blocos"))
                .addItem(BottomNavigationItem(R.drawable.ic_calendar, navigationItemsList[1]))
                .addItem(BottomNavigationItem(R.drawable.ic_message, navigationItemsList[2]))
                .addItem(BottomNavigationItem(R.drawable.ic_perfil, navigationItemsList[3]))
                .initialise()

        findViewById<BottomNavigationBar>(R.id.navigation).setTabSelectedListener(object : BottomNavigationBar.OnTabSelectedListener {

            override fun onTabSelected(position: Int) {

                Logger.logInfo(TAG, "tab selec: $position / old tab $lastTabSelected")

                // The toolbar is reset even when the selected tab equals the stored one.
                configToolbar(position)

                if (lastTabSelected != position) {
                    Logger.logInfo(TAG, "Susbstituindo fragment")

                    // The outgoing fragment is looked up from lastTabSelected before that field is
                    // overwritten below.
                    val fragmentOut = getFragment(lastTabSelected)
                    val fragmentIn = getFragment(position)

                    replaceFragments(fragmentOut, fragmentIn)

                    lastTabSelected = position

                    // The incoming fragment is told it is visible after the transaction is
                    // committed, and then becomes activeFragment.
                    fragmentIn.isVisibleToUser()
                    activeFragment = fragmentIn

                    AnalyticsManager.INSTANCE.trackScreenView(this@MainActivity, navigationItemsList[position])
                }
            }

            override fun onTabUnselected(position: Int) {

            }

            // Reselecting the home or calendar tab scrolls its list to the top; the other tabs
            // ignore reselection.
            override fun onTabReselected(position: Int) {
                when (position) {
                    0 -> blocosFragment.scrollToTop()
                    1 -> calendarFragment.scrollToTop()
                }
            }
        })
    }

    /**
     * Hides and shows in one transaction, keeping both fragments attached so their state survives
     * the switch.
     */
    private fun replaceFragments(oldFragment: Fragment, newFragment: BaseFragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.hide(oldFragment)
        fragmentTransaction.show(newFragment)
        fragmentTransaction.commit()
    }

    /**
     * Sets the toolbar title from the tab position and shows only that tab's icons; position 2 and
     * any unexpected value use the messages layout.
     */
    private fun configToolbar(position: Int) {

        findViewById<AvenirTextView>(R.id.textToolbarTitle).text = navigationItemsList[position]

         when (position) {

             0 -> { // home

                 findViewById<View>(R.id.toolbarDivider).visibility = View.VISIBLE
                 findViewById<ImageView>(R.id.imageToolbarMusicGenre).visibility = View.GONE
                 findViewById<ImageView>(R.id.imageToolbarMaps).visibility = View.VISIBLE
                 findViewById<ImageView>(R.id.imageToolbarShare).visibility = View.GONE
                 findViewById<ImageView>(R.id.imageToolbarEdit).visibility = View.GONE
             }

             1 -> { // calendar

                 findViewById<View>(R.id.toolbarDivider).visibility = View.INVISIBLE
                 findViewById<ImageView>(R.id.imageToolbarMusicGenre).visibility = View.GONE
                 findViewById<ImageView>(R.id.imageToolbarMaps).visibility = View.GONE
                 findViewById<ImageView>(R.id.imageToolbarShare).visibility = View.VISIBLE
                 findViewById<ImageView>(R.id.imageToolbarEdit).visibility = View.GONE

                 // model is not yet assigned while onCreate runs initUI, so the year suffix is
                 // skipped then. When the list year differs from the current_year resource, it is
                 // added to the title, e.g. title T with list year Y shows "T Y".
                 if (::model.isInitialized) {

                     val currentYear = resources.getInteger(R.integer.current_year)
                     val currentListYear = model.getCurrentListYear(this)

                     if (currentListYear != currentYear)
                        findViewById<AvenirTextView>(R.id.textToolbarTitle).text = findViewById<AvenirTextView>(R.id.textToolbarTitle).text.toString() + " " + currentListYear
                 }
             }

             3 -> { // perfil

                 findViewById<View>(R.id.toolbarDivider).visibility = View.VISIBLE
                 findViewById<ImageView>(R.id.imageToolbarMusicGenre).visibility = View.GONE
                 findViewById<ImageView>(R.id.imageToolbarMaps).visibility = View.GONE
                 findViewById<ImageView>(R.id.imageToolbarShare).visibility = View.GONE
                 findViewById<ImageView>(R.id.imageToolbarEdit).visibility = View.VISIBLE
             }

             else -> { // messages

                 findViewById<View>(R.id.toolbarDivider).visibility = View.VISIBLE
                 findViewById<ImageView>(R.id.imageToolbarMusicGenre).visibility = View.GONE
                 findViewById<ImageView>(R.id.imageToolbarMaps).visibility = View.GONE
                 findViewById<ImageView>(R.id.imageToolbarShare).visibility = View.GONE
                 findViewById<ImageView>(R.id.imageToolbarEdit).visibility = View.GONE
             }
         }
    }

    /**
     * Maps a tab position to its fragment; unknown positions fall back to the home fragment.
     */
    private fun getFragment(position: Int): BaseFragment {
        val fragment: BaseFragment
        when (position){
            0 -> fragment = blocosFragment
            1 -> fragment = calendarFragment
            2 -> fragment = messagesFragment
            3 -> fragment = perfilFragment
            else -> fragment = blocosFragment
        }

        return fragment
    }

    //endregion

    //region Specific Methods

    /**
     * Method to check if the user has location permission, if so it starts the location updates.
     * If user has not location permission then requests for the permission. Otherwise it also
     * shows the app rater if needed and checks for the MDM HandsApp permission.
     */
    private fun checkAccessLocationPermission() {
        // Without permission it only asks for it; the tracking, MDMGeoBehavior, app rater and
        // HandsApp steps run only once the permission is held.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestAccessLocationPermission()
        } else {
            // This path passes true to updateUserPosition, unlike the path in
            // onRequestPermissionsResult.
            TrackerLocation.updateUserPosition(this, true)

            MDMGeoBehavior.start(applicationContext)

            //check if the AppRater dialog should be shown
            CustomAppRater.showIfNeeds(this)

            // Verify if is necessary to show not granted location permission.
            checkMDMHandsAppBehaviorPermission()
        }
    }

    /**
     * Method to check the HandsApp behavior permission, unless the AppRater dialog is showing.
     */
    private fun checkMDMHandsAppBehaviorPermission() {

        // The HandsApp permission check is skipped while the app rater dialog is on screen, so the
        // two dialogs never show together.
        val dialog = CustomAppRater.dialog
        if (dialog != null && dialog.isShowing){

            // Do Nothing

        } else {
            CustomHandsAppBehaviorHandler.checkPermission(applicationContext, this)
        }
    }

    private fun requestAccessLocationPermission(){
        // If the user denied before without choosing not to be asked again, a dialog with the
        // explanation string comes first; otherwise the system request is made with
        // REQUEST_PERMISSIONS_CODE, whose answer comes to onRequestPermissionsResult.
        val shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            ViewHelper.callPermissionDialog(this,
                    null,
                    resources.getString(R.string.access_fine_location_permission),
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))

        } else {

            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    resources.getInteger(R.integer.REQUEST_PERMISSIONS_CODE))
        }
    }

    /**
     * A launch counts as from a push only when the extras hold isViaPush set to true; such a
     * launch handles the payload and skips the location permission flow.
     */
    private fun verifyIfIsFromPush() {
        // verifies if is from push
        val extras: Bundle? = intent.extras
        if (extras != null) {
            val isViaPush = extras.getBoolean("isViaPush", false)
            if (isViaPush) {
                processPush(extras.getString("jsonObject")!!)
            } else {
                checkAccessLocationPermission()
            }
        } else {
            checkAccessLocationPermission()
        }
    }

    /**
     * A payload without "type" is handled as a custom notification, one whose type matches neither
     * known kind is ignored, and malformed JSON is logged and dropped. Gson parses the whole raw
     * string again rather than the JSONObject.
     */
    private fun processPush(json: String) {
        try {
            val jsonObject = JSONObject(json)
            val gson = Gson()

            if (jsonObject.has("type")) {
                val type = jsonObject.getString("type")
                if (type == NotificationTypeDescription.CUSTOM.toString()) {
                    handleCustomNotification(gson, json)
                } else if (type == NotificationTypeDescription.NEW_MATCH.toString()) {
                    val newMatchModel = gson.fromJson(json, NotificationNewMatchModel::class.java)
                    showMatchPopup(newMatchModel)
                }
            } else {
                handleCustomNotification(gson, json)
            }
        } catch (e: JSONException) {
            Logger.logException(TAG, e)
        }
    }


    /**
     * Delivered on the main thread, as the status change is written into the ViewModel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(blocoStatusChanged: BlocoStatusChanged) {
        model.setBlocoStatusChanged(blocoStatusChanged)
    }

    /**
     * Delivered on the main thread (pushes post it from OneSignal's worker thread), and the
     * response is set as the value of the model's newMessageReceived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(matchesResponse: MatchesResponse?) {
        model.getNewMessageReceived().value = matchesResponse
    }

    //endregion
}
