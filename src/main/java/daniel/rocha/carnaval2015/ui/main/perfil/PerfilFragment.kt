/*
 * Builds the profile screen, which shows either a logged-in layout (avatar, name, counters, match
 * block, logout) or a logged-out one, plus a city selector and a list of outside links. onAttach
 * takes the host as DoLoginListener and onCreateView gets the activity-scoped MainViewModel.
 * onViewCreated then loads the cities, wires every click and draws the view that fits
 * LoginManager's current user. After that, observers on the ViewModel's city, login and
 * bloco-status LiveData redraw parts of the screen. Two city selector groups exist, one per
 * layout, and both are always checked together so whichever is visible shows the same city.
 */
package daniel.rocha.carnaval2015.ui.main.perfil

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton

import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.squareup.picasso.Picasso

import daniel.rocha.carnaval2015.CarnaBlocosApplication
import daniel.rocha.carnaval2015.R
import daniel.rocha.carnaval2015.analytics.AnalyticsManager
import daniel.rocha.carnaval2015.listener.LoggedListener
import daniel.rocha.carnaval2015.login.LoginManager
import daniel.rocha.carnaval2015.model.City
import daniel.rocha.carnaval2015.model.User
import daniel.rocha.carnaval2015.ui.BaseFragment
import daniel.rocha.carnaval2015.ui.main.DoLoginListener
import daniel.rocha.carnaval2015.ui.main.MainViewModel
import daniel.rocha.carnaval2015.ui.register.RegisterActivity
import daniel.rocha.carnaval2015.utils.NavigationHelper
import daniel.rocha.carnaval2015.utils.StringHelper
import daniel.rocha.carnaval2015.utils.ViewHelper
import daniel.rocha.carnaval2015.utils.ui.AvenirTextView

import de.hdodenhof.circleimageview.CircleImageView

import info.hoang8f.android.segmented.SegmentedGroup

class PerfilFragment : BaseFragment() {
    
    /**
     * Assigned in onAttach from the host context, so the Facebook card's click needs the fragment
     * to be attached to a host that implements DoLoginListener.
     */
    private lateinit var doLoginListener: DoLoginListener
    /**
     * Comes from ViewModelProviders.of(activity), so it is the host activity's instance and is
     * shared with any other fragment of that activity rather than owned by this fragment.
     */
    lateinit private var model: MainViewModel
    /**
     * The click handlers and initCitySelector read only positions 0 and 1, which ties the list
     * order to the RJ and SP buttons.
     */
    lateinit private var cities: ArrayList<City>
    /**
     * Root of the inflated layout; every findViewById in this class goes through it, so nothing
     * here may run before onCreateView assigns it.
     */
    lateinit private var mainView: View
    
    override val name: String get() {
        return "Perfil"
    }
    
    override fun isVisibleToUserForTheFirstTime() {
        Log.d("testando", "perfil isFirstTimeVisible")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mainView = inflater.inflate(R.layout.fragment_perfil, container, false)
        // A detached fragment has no activity and fails here instead of building a ViewModel with
        // no owner.
        this.model = ViewModelProviders.of(this.activity ?: throw Exception("Invalid Activity")).get(MainViewModel::class.java)
        return mainView
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loaded before initUI and initObservables because both index into this list.
        cities = City.GetAllCities(activity)
        // The first draw reads LoginManager directly; the observers registered next only redraw
        // when the ViewModel's LiveData delivers values.
        initUI()
        initObservables()
    }
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that is not a DoLoginListener fails at attach time, with the
            // ClassCastException turned into a plain Exception carrying the message.
            doLoginListener = context as DoLoginListener
        } catch (e: ClassCastException) {
            throw Exception("must implement DoLoginListener")
        }
    }
    
    private fun initUI() {
        mainView.findViewById<CardView>(R.id.btFacebook).setOnClickListener { v -> doLoginListener.doLogin() }
        
        // Each layout has its own RJ button, and both call setCity with the same first city so the
        // choice is the same whichever layout is showing.
        mainView.findViewById<RadioButton>(R.id.citySelectorRJ).setOnClickListener { v -> model.setCity(this.activity!!, cities.get(0)) }
        mainView.findViewById<RadioButton>(R.id.citySelectorNotLoggedRJ).setOnClickListener { v -> model.setCity(this.activity!!, cities.get(0)) }
        
        mainView.findViewById<RadioButton>(R.id.citySelectorSP).setOnClickListener { v -> model.setCity(this.activity!!, cities.get(1)) }
        mainView.findViewById<RadioButton>(R.id.citySelectorNotLoggedSP).setOnClickListener { v -> model.setCity(this.activity!!, cities.get(1)) }
        
        // Only the inactive match block opens profile editing; editUser itself checks the login
        // again.
        mainView.findViewById<LinearLayout>(R.id.layPerfilCarnacrushInactive).setOnClickListener { v -> editUser() }
        
        mainView.findViewById<LinearLayout>(R.id.bottom_sheet_instagram).setOnClickListener { v ->
            val uri = Uri.parse("http://instagram.com/_u/" + "festaapp")
            val likeIng = Intent(Intent.ACTION_VIEW, uri)
            
            likeIng.setPackage("com.instagram.android")
            
            try {
                startActivity(likeIng)
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://instagram.com/" + "festaapp")))
            }
        }
        
        mainView.findViewById<LinearLayout>(R.id.bottom_sheet_rate).setOnClickListener { v ->
            AnalyticsManager.INSTANCE.trackEvent(getString(R.string.rateCategory), getString(R.string.rateAppAction), CarnaBlocosApplication.getUserOrDeviceId(activity))
            
            try {
                // The market scheme needs a store app; when none handles it, the https store page
                // is opened instead.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity!!.packageName)))
            } catch (anfe: android.content.ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity!!.packageName)))
            }
        }
        mainView.findViewById<LinearLayout>(R.id.bottom_sheet_share).setOnClickListener { v ->
            AnalyticsManager.INSTANCE.trackEvent(getString(R.string.shareCategory), getString(R.string.shareAppAction), CarnaBlocosApplication.getUserOrDeviceId(activity))
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Confira todos os blocos que estão rolando nesse Carnaval - " + resources.getString(R.string.app_name) + ": http://onelink.to/abc123")
            // The chooser always shows the share picker, even when only one app can handle
            // text/plain.
            startActivity(Intent.createChooser(sharingIntent, "Compartilhar"))
        }
        mainView.findViewById<LinearLayout>(R.id.bottom_sheet_send_email).setOnClickListener { v ->
            val deviceId = CarnaBlocosApplication.getUserOrDeviceId(activity)
            AnalyticsManager.INSTANCE.trackEvent(getString(R.string.contactCategory), getString(R.string.emailAction), deviceId)
            StringHelper.composeEmail(activity, arrayOf("contato@festa-app.example"), this@PerfilFragment.getString(R.string.app_name))
        }
        
        mainView.findViewById<LinearLayout>(R.id.bottom_sheet_terms).setOnClickListener { v ->
            val i = Intent(Intent.ACTION_VIEW)
            i.setData(Uri.parse("http://www.festa-app.example/termsandconditions.html"))
            startActivity(i)
        }
        
        mainView.findViewById<LinearLayout>(R.id.bottom_sheet_policy).setOnClickListener { v ->
            val i = Intent(Intent.ACTION_VIEW)
            i.setData(Uri.parse("http://www.festa-app.example/privacy.html"))
            startActivity(i)
        }
        
        mainView.findViewById<LinearLayout>(R.id.bottom_sheet_logout).setOnClickListener { v ->
            ViewHelper.showAlert(activity, "Sair", "Tem certeza que deseja sair da sua conta?", "Sair", "Voltar",
                    DialogInterface.OnClickListener { dialog, which ->
                        LoginManager.logout(activity)
                        // The session is cleared before the redraw and the broadcast, so
                        // updateQtys and any observer that reads LoginManager already see no user.
                        initNotLoggedView()
                        // This also reaches this fragment's own login observer, which draws the
                        // logged-out view a second time.
                        model.setLoggedListener(LoggedListener(false))
                        ViewHelper.showToast(activity, "Logout efetuado com sucesso")
                    },
                    DialogInterface.OnClickListener { dialog, which -> })
        }
    
        // Chooses the first layout from the stored user; later changes come only through the login
        // observer or logout.
        val currentUser = LoginManager.getCurrentUser(activity)
        if (currentUser != null) {
            initLoggedView(currentUser)
        } else {
            initNotLoggedView()
        }
    }

    private fun initLoggedView(currentUser: User) {
        // When the URL is valid, Picasso loads it and puts the placeholder in if the download
        // fails; otherwise the placeholder is set directly.
        if (currentUser.hasValidImageUrl()) {
            val requestCreator = Picasso.with(activity)
                    .load(currentUser.perfilImageUrl)
                    .error(R.drawable.profile_avatar_placeholder)
            requestCreator.into(mainView.findViewById<CircleImageView>(R.id.imagePerfil))
        } else {
            mainView.findViewById<CircleImageView>(R.id.imagePerfil).setImageResource(R.drawable.profile_avatar_placeholder)
        }
        
        // initLoggedView and initNotLoggedView give these view pairs opposite visibilities, so
        // each one fully switches the screen from the other's state.
        mainView.findViewById<LinearLayout>(R.id.layPerfilNotLogged).visibility = View.GONE
        mainView.findViewById<LinearLayout>(R.id.layPerfilInfo).visibility = View.VISIBLE
    
        mainView.findViewById<SegmentedGroup>(R.id.segmentedLoggedCitySelector).visibility = View.VISIBLE
        mainView.findViewById<SegmentedGroup>(R.id.segmentedNotLoggedCitySelector).visibility = View.GONE
        
        mainView.findViewById<LinearLayout>(R.id.layPerfilCalendarAndCarnacrushInfo).visibility = View.VISIBLE
        // publicMatch decides which of the two match blocks is shown; the inactive one is the
        // block that opens editUser.
        if (currentUser.publicMatch) {
            mainView.findViewById<LinearLayout>(R.id.layPerfilCarnacrushActive).visibility = View.VISIBLE
            mainView.findViewById<LinearLayout>(R.id.layPerfilCarnacrushInactive).visibility = View.GONE
        } else {
            mainView.findViewById<LinearLayout>(R.id.layPerfilCarnacrushActive).visibility = View.GONE
            mainView.findViewById<LinearLayout>(R.id.layPerfilCarnacrushInactive).visibility = View.VISIBLE
        }
        // The counters are read again from LoginManager, not from the currentUser argument.
        updateQtys()
        mainView.findViewById<LinearLayout>(R.id.bottom_sheet_logout).visibility = View.VISIBLE
        
        mainView.findViewById<AvenirTextView>(R.id.txtPerfilName).text = currentUser.name
        
        // With no argument, the city comes from model.getCurrentCity.
        initCitySelector()
    }
    
    /**
     * Public so the logout dialog and the login observer can both switch the screen to its
     * logged-out state; it sets no name and no remote image.
     */
    fun initNotLoggedView() {
        mainView.findViewById<CircleImageView>(R.id.imagePerfil).setImageResource(R.drawable.profile_avatar_placeholder)
        
        mainView.findViewById<LinearLayout>(R.id.layPerfilNotLogged).visibility = View.VISIBLE
        mainView.findViewById<LinearLayout>(R.id.layPerfilInfo).visibility = View.GONE
        
        mainView.findViewById<SegmentedGroup>(R.id.segmentedLoggedCitySelector).visibility = View.GONE
        mainView.findViewById<SegmentedGroup>(R.id.segmentedNotLoggedCitySelector).visibility = View.VISIBLE
        
        mainView.findViewById<LinearLayout>(R.id.layPerfilCalendarAndCarnacrushInfo).visibility = View.GONE
        mainView.findViewById<LinearLayout>(R.id.bottom_sheet_logout).visibility = View.GONE
        
        updateQtys()
        initCitySelector()
    }
    
    private fun updateQtys() {
        val currentUser = LoginManager.getCurrentUser(activity)
        if (currentUser != null) {
            // Negative or zero counts show as 0; for example confirmedQty -2 shows "0" and 3 shows
            // "3".
            val calendarQty = if (currentUser.confirmedQty > 0) currentUser.confirmedQty else 0
            val carnacrushQty = if (currentUser.matchesQty > 0) currentUser.matchesQty else 0
            mainView.findViewById<AvenirTextView>(R.id.txtPerfilCalendarQty).text = calendarQty.toString()
            mainView.findViewById<AvenirTextView>(R.id.txtPerfilCarnacrushQty).text = carnacrushQty.toString()
        } else {
            mainView.findViewById<AvenirTextView>(R.id.txtPerfilCalendarQty).text = "0"
            mainView.findViewById<AvenirTextView>(R.id.txtPerfilCarnacrushQty).text = "0"
        }
    }
    
    /**
     * The city observer passes the emitted city; other callers pass nothing and the stored city is
     * used.
     */
    private fun initCitySelector(city: City? = null) {
        val currentCity = city ?: model.getCurrentCity(this.activity!!)
        var index = -1
        // Linear search by initials; index stays -1 when no listed city matches.
        for (i in 0..(cities.size-1)) {
            if (currentCity.initials == cities.get(i).initials) {
                index = i
                break
            }
        }
        // Only positions 0 and 1 have buttons, so a match at any later position falls into the
        // else branch just like no match.
        when (index) {
            0 -> {
                // Checking both groups keeps the hidden selector in step, so switching layouts
                // later shows the right city.
                mainView.findViewById<SegmentedGroup>(R.id.segmentedLoggedCitySelector).check(R.id.citySelectorRJ)
                mainView.findViewById<SegmentedGroup>(R.id.segmentedNotLoggedCitySelector).check(R.id.citySelectorNotLoggedRJ)
            }
            1 -> {
                mainView.findViewById<SegmentedGroup>(R.id.segmentedLoggedCitySelector).check(R.id.citySelectorSP)
                mainView.findViewById<SegmentedGroup>(R.id.segmentedNotLoggedCitySelector).check(R.id.citySelectorNotLoggedSP)
            }
            else -> {
                // Unknown city: fall back to the first one
                model.setCity(this.activity!!, cities.get(0))
            }
        }
    }
    
    private fun initObservables() {
        // Null emissions are skipped; a non-null city goes straight to initCitySelector so it
        // takes precedence over the stored city.
        model.getCity().observe(this, Observer { city ->
            if (city != null) {
                initCitySelector(city)
            }
        })

        model.getLoginListener().observe(this, Observer { listener ->
            if (listener != null) {
                // The listener's flag picks the layout; the user shown in the logged-in case is
                // read again from LoginManager.
                if (listener.isLogged) {
                    initLoggedView(LoginManager.getCurrentUser(activity))
                } else {
                    initNotLoggedView()
                }
            }
        })
        
        // Shows the stored calendar count after confirm and unconfirm events without refetching
        // the user; BlocoRequestsManager counts each toggle once (the events also come twice, and
        // for a rating or a plain return from the details).
        model.getBlocoStatusChanged().observe(this, Observer { updateQtys() })
    }
    
    /**
     * Only a logged-in user is sent to RegisterActivity, with the profile image as the shared
     * element of the transition; anyone else gets a toast.
     */
    fun editUser() {
        if (LoginManager.isLoggedIn(activity)) {
            NavigationHelper.goToActivityWithTransition(activity, RegisterActivity::class.java, mainView.findViewById<CircleImageView>(R.id.imagePerfil), getString(R.string.perfil_image_transition_name))
        } else {
            ViewHelper.showToast(activity, "É necessário estar logado para editar seus dados")
        }
    }
}
