/*
 * Shows the user's confirmed blocos as an agenda, filtered by a date tab or a custom range picker,
 * and lets them share what is listed. initObservers subscribes to the activity-scoped
 * MainViewModel. A successful load keeps the confirmed blocos in confirmedBlocosList, and
 * populateBlocosList sorts them, filters a copy by selectedFilterDataEnum and builds a new
 * adapter. Status-change events add or remove entries, and tab or picker changes refilter the same
 * list. The show/hide helpers switch between the loading, error, not-logged and logged panels.
 * Setup order matters: onAttach stores the listener, onCreateView sets mainView and model, and
 * onViewCreated sets the default dates before initUI and initObservers.
 */
package daniel.rocha.carnaval2015.ui.main.calendar

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.tabs.TabLayout
import com.savvi.rangedatepicker.CalendarPickerView

import daniel.rocha.carnaval2015.CarnaBlocosApplication
import daniel.rocha.carnaval2015.R
import daniel.rocha.carnaval2015.analytics.AnalyticsManager
import daniel.rocha.carnaval2015.banner.BannerManager
import daniel.rocha.carnaval2015.listener.BlocoStatusChanged
import daniel.rocha.carnaval2015.login.LoginManager
import daniel.rocha.carnaval2015.model.Bloco
import daniel.rocha.carnaval2015.model.BlocosListModel
import daniel.rocha.carnaval2015.model.Filter
import daniel.rocha.carnaval2015.model.RemoteCallState
import daniel.rocha.carnaval2015.ui.BaseActivity
import daniel.rocha.carnaval2015.ui.BaseFragment
import daniel.rocha.carnaval2015.ui.blocoDetails.BlocoDetailsActivity
import daniel.rocha.carnaval2015.ui.filter.model.FilterDataEnum
import daniel.rocha.carnaval2015.ui.main.DoLoginListener
import daniel.rocha.carnaval2015.ui.main.MainViewModel
import daniel.rocha.carnaval2015.ui.main.home.adapter.BlocosListAdapter
import daniel.rocha.carnaval2015.ui.main.home.listener.BlocosConfirmClick
import daniel.rocha.carnaval2015.ui.main.home.listener.BlocosListItemClick
import daniel.rocha.carnaval2015.ui.main.home.model.BlocosListItem
import daniel.rocha.carnaval2015.utils.ConnectivityHelper
import daniel.rocha.carnaval2015.utils.DateHelper
import daniel.rocha.carnaval2015.utils.ViewHelper
import daniel.rocha.carnaval2015.utils.bloco.BlocoRequestsManager
import daniel.rocha.carnaval2015.utils.ui.AvenirTextView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.EventBus

/**
 * The fragment passes itself to each adapter it builds as both the item-click and the
 * confirm-click listener.
 */
class CalendarFragment : BaseFragment(), BlocosListItemClick, BlocosConfirmClick {

    /**
     * Unfiltered source list of confirmed blocos. Each successful load replaces it and status
     * events edit it. populateBlocosList sorts it in place but filters only a copy, so filtering
     * never removes entries from it.
     */
    private var confirmedBlocosList = ArrayList<Bloco>()
    /**
     * Stays null until the first populateBlocosList and is replaced on every repopulate.
     * shareCalendar and the status observer reach it through ?., so before then they treat it as
     * empty or skip it.
     */
    private var blocosListAdapter: BlocosListAdapter? = null
    /**
     * Bounds used only by the ESPECIFICO filter. onViewCreated sets them to today and tomorrow,
     * and the select button replaces them with the first and last picked dates.
     */
    private lateinit var filterInitialDate : Date
    private lateinit var filterFinalDate : Date
    private lateinit var model: MainViewModel
    /**
     * Must match tab 0. The first tab added to the TabLayout becomes selected before the listener
     * is attached, so no onTabSelected call sets this default.
     */
    var selectedFilterDataEnum: FilterDataEnum =FilterDataEnum.APARTIRHOJE

    /**
     * Payload of the last successful load. populateBlocosList reads its year and isOfficial with
     * !!, so it must be set before any repopulate. The status observer checks it for null to
     * enforce that.
     */
    private var blocosListModel: BlocosListModel? = null
    private lateinit var mainView: View

    /**
     * Initial selection handed to the range picker in initUI.
     */
    private lateinit var selectedDates: List<Date>

    private lateinit var doLoginListener: DoLoginListener


    override fun isVisibleToUserForTheFirstTime() {
        Log.d("testando", "calendar isFirstTimeVisible")
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * ViewModelProviders.of(activity) scopes the model to the host activity, so it is shared with
     * other fragments of that activity. Calling this before the fragment is attached throws.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mainView = inflater.inflate(R.layout.fragment_calendar,container,false)
        this.model = activity?.let {
            return@let ViewModelProviders.of(it).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
        return mainView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For example, at 15:00 on Feb 10 the default range is Feb 10 15:00 to Feb 11 15:00, since
        // the time of day is kept.
        val todayCalendar = Calendar.getInstance()

        filterInitialDate = todayCalendar.time
        todayCalendar.add(Calendar.DAY_OF_YEAR, 1)
        filterFinalDate = todayCalendar.time

        // Must be set before initUI, which reads it when it initializes the picker.
        selectedDates = listOf(filterInitialDate, filterFinalDate)
        // initUI runs first so the tabs exist, the recycler has its layout manager and the panels
        // are in their initial state before any observer delivers data.
        initUI()
        initObservers()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host activity that does not implement DoLoginListener makes attach fail with a
            // plain Exception.
            doLoginListener = context as DoLoginListener
        } catch (e: ClassCastException) {
            throw Exception("must implement DoLoginListener")
        }

    }

    private fun initUI()
    {
        initTabs();
        // The picker accepts dates from ten years before to ten years after now.
        val nextYear = Calendar.getInstance()
        nextYear.add(Calendar.YEAR, 10)

        val lastYear = Calendar.getInstance()
        lastYear.add(Calendar.YEAR, -10)

        val calendarCustom = mainView.findViewById<CalendarPickerView>(R.id.calendarCustomView)

        // RANGE mode lets the user mark a span, and the month header uses the device locale.
        val initializer : CalendarPickerView.FluentInitializer = calendarCustom.init(lastYear.time, nextYear.time
                , SimpleDateFormat("MMMM, yyyy", Locale.getDefault()))
            .inMode(CalendarPickerView.SelectionMode.RANGE)
        initializer.withSelectedDates(selectedDates)


        val recyclerViewCalendar = mainView.findViewById<RecyclerView>(R.id.recyclerViewCalendar)
        recyclerViewCalendar.layoutManager = LinearLayoutManager(activity)

        mainView.findViewById<CardView>(R.id.btFacebook).setOnClickListener {
               doLoginListener.doLogin()
        }
        mainView.findViewById<RelativeLayout>(R.id.layCalendarTextDate).setOnClickListener {
            showCalendarCustomDateSelect()
        }

        // A single tap selects one date, which is rejected. Otherwise the first and last entries
        // of the picker's selection become the bounds, the header text is updated, the picker
        // closes and the list is refiltered.
        mainView.findViewById<Button>(R.id.btCalendarSelectDate).setOnClickListener{
            val calendarPickerView = mainView.findViewById<CalendarPickerView>(R.id.calendarCustomView)
            val selectedDates = calendarPickerView.selectedDates
            if (selectedDates.size < 2) {
                Toast.makeText(activity, "Selecione no mínimo duas datas", Toast.LENGTH_SHORT).show()
            } else {
                filterInitialDate = selectedDates[0]
                filterFinalDate = selectedDates[selectedDates.size-1]

                setCalendarCustomDateText()
                hideCalendarCustomDateSelect()
                populateBlocosList()

            }

        }

        mainView.findViewById<CardView>(R.id.btErrorMessage).setOnClickListener {
            // Retries the load with the second argument true. Results arrive through the observers
            // registered in initObservers.
            model.loadBlocosFromServer(activity!!,true)
        }

        // A logged-out user sees the not-logged panel from the start. The observers then ignore
        // list data while LoginManager reports no login.
        if(!LoginManager.isLoggedIn(activity)){
            showNotLogged()
        }
    }

    /**
     * The shimmer is started only when it is not already running, so repeated LOADING states do
     * not restart it. Every other panel is hidden.
     */
    private fun showLoading() {
        if(!mainView.findViewById<ShimmerFrameLayout>(R.id.shimmerView).isShimmerStarted){
            mainView.findViewById<ShimmerFrameLayout>(R.id.shimmerView).startShimmer()
        }

        mainView.findViewById<LinearLayout>(R.id.layLoading).visibility= View.VISIBLE
        mainView.findViewById<LinearLayout>(R.id.layLogged).visibility=View.GONE
        mainView.findViewById<LinearLayout>(R.id.layNotLogged).visibility=View.GONE
        mainView.findViewById<LinearLayout>(R.id.layError).visibility=View.GONE

    }
    /**
     * Hides only the loading panel. Callers then choose which panel becomes visible.
     */
    private fun hideLoading(){
        mainView.findViewById<ShimmerFrameLayout>(R.id.shimmerView).stopShimmer()
        mainView.findViewById<LinearLayout>(R.id.layLoading).visibility=View.GONE

    }

    /**
     * Shows the error panel with the given text. The retry card inside it is wired in initUI.
     */
    private fun showError(errorMessage: String) {
        hideLoading()
        mainView.findViewById<LinearLayout>(R.id.layLogged).visibility=View.GONE
        mainView.findViewById<LinearLayout>(R.id.layNotLogged).visibility=View.GONE
        mainView.findViewById<LinearLayout>(R.id.layError).visibility=View.VISIBLE
        mainView.findViewById<AvenirTextView>(R.id.textErrorMsg).text=errorMessage

    }

    private fun showNotLogged() {
        hideLoading()
        mainView.findViewById<LinearLayout>(R.id.layLogged).visibility=View.GONE
        mainView.findViewById<LinearLayout>(R.id.layNotLogged).visibility=View.VISIBLE
        mainView.findViewById<LinearLayout>(R.id.layError).visibility=View.GONE
    }
    private fun showLogged() {
        hideLoading()
        mainView.findViewById<LinearLayout>(R.id.layLogged).visibility=View.VISIBLE
        mainView.findViewById<LinearLayout>(R.id.layNotLogged).visibility=View.GONE
        mainView.findViewById<LinearLayout>(R.id.layError).visibility=View.GONE
    }

    /**
     * Both this and showEmptyList sit inside the logged panel and toggle between the list and the
     * no-confirmation message.
     */
    private fun showCalendar() {
        showLogged()
        mainView.findViewById<RecyclerView>(R.id.recyclerViewCalendar).visibility= View.VISIBLE
        mainView.findViewById<LinearLayout>(R.id.layWithoutConfirmation).visibility=View.GONE
    }
    private fun showEmptyList() {
        showLogged()
        mainView.findViewById<RecyclerView>(R.id.recyclerViewCalendar).visibility= View.GONE
        mainView.findViewById<LinearLayout>(R.id.layWithoutConfirmation).visibility=View.VISIBLE
    }

    /**
     * With isWaiting true the header shows a prompt instead of the range. The picker uses this
     * while open, so the header shows dates only after a range is confirmed.
     */
    private fun setCalendarCustomDateText(isWaiting: Boolean = false ){

        if(!isWaiting) {
            mainView.findViewById<AvenirTextView>(R.id.txtSelectedDates).text = "${DateHelper.dateToString(filterInitialDate)} - ${DateHelper.dateToString(filterFinalDate)}"
        }
        else {
            mainView.findViewById<AvenirTextView>(R.id.txtSelectedDates).text = "Selecione o período desejado"
        }

    }

    /**
     * Opening the custom-date area also opens the picker, so the header switches to the prompt
     * until a range is confirmed.
     */
    private fun showCalendarCustomDate(){

        mainView.findViewById<LinearLayout>(R.id.layCalendarCustomDate).visibility = View.VISIBLE
        showCalendarCustomDateSelect()

    }

    private fun hideCalendarCustomDate(){
        mainView.findViewById<LinearLayout>(R.id.layCalendarCustomDate).visibility = View.GONE
    }

    private fun showCalendarCustomDateSelect(){

        setCalendarCustomDateText(true)

        mainView.findViewById<RelativeLayout>(R.id.layCalendarSelectDate).visibility = View.VISIBLE

    }

    private fun hideCalendarCustomDateSelect(){

        mainView.findViewById<RelativeLayout>(R.id.layCalendarSelectDate).visibility = View.GONE

    }

    /**
     * The order in which the tabs are added defines the positions that getFilterData maps, so
     * reordering or adding a tab needs a matching change there.
     */
    private fun initTabs(){
        mainView.findViewById<TabLayout>(R.id.calendarTab).addTab(mainView.findViewById<TabLayout>(R.id.calendarTab).newTab().setText("A partir de hoje"))
        mainView.findViewById<TabLayout>(R.id.calendarTab).addTab(mainView.findViewById<TabLayout>(R.id.calendarTab).newTab().setText("Amanhã"))
        mainView.findViewById<TabLayout>(R.id.calendarTab).addTab(mainView.findViewById<TabLayout>(R.id.calendarTab).newTab().setText("Todos"))
        mainView.findViewById<TabLayout>(R.id.calendarTab).addTab(mainView.findViewById<TabLayout>(R.id.calendarTab).newTab().setText("Escolher data"))

        mainView.findViewById<TabLayout>(R.id.calendarTab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
             // Not necessary methode override
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
              // Not necessary methode override
            }

            // The selected position is read from the TabLayout itself rather than from tab, so
            // getFilterData decides the mapping. The ESPECIFICO tab only opens the picker, and the
            // list is refreshed only after the select button confirms a range.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                selectedFilterDataEnum = getFilterData(mainView.findViewById<TabLayout>(R.id.calendarTab).selectedTabPosition)
                if(selectedFilterDataEnum == FilterDataEnum.ESPECIFICO) {
                    showCalendarCustomDate()
                }
                else {
                    hideCalendarCustomDate()
                    populateBlocosList()
                }
            }
        })
        // Runs after the tabs are added, because it styles only the tab views that exist at that
        // moment.
        changeTabsFont()
    }

    private fun getFilterData(selectedTabPosition: Int):FilterDataEnum {


         val  filterData = when (selectedTabPosition) {
                0 -> FilterDataEnum.APARTIRHOJE
                1 -> FilterDataEnum.AMANHA
                2 -> FilterDataEnum.TODOS
                3 -> FilterDataEnum.ESPECIFICO
                else -> FilterDataEnum.TODOS
            }

        return filterData
    }

    /**
     * Walks the TabLayout's first child, the tab strip, then each tab view's direct children, and
     * applies the font to every TextView found. The asset path is "fonts/" plus the string
     * resource value plus ".otf".
     */
    private fun changeTabsFont() {

        val vg = mainView.findViewById<TabLayout>(R.id.calendarTab).getChildAt(0) as ViewGroup
        val tabsCount = vg.childCount

        val font = resources.getString(R.string.Avenir_Medium)
        val typeFace = Typeface.createFromAsset(activity!!.assets, "fonts/"+font+".otf")

        for (i in 0 until tabsCount){
            val vgTabN = vg.getChildAt(i) as ViewGroup
            val tabChildCountN = vgTabN.childCount

            for(j in 0 until tabChildCountN){
                val tabViewChild = vgTabN.getChildAt(j)
                if(tabViewChild is TextView) {
                     tabViewChild.typeface = typeFace
                }
            }
        }
    }


    private fun populateBlocosList(){
        // Sorts by Bloco's natural ordering. Because the sort is in place, the source list stays
        // ordered for later refilters.
        confirmedBlocosList.sort()
        val filteredList: ArrayList<Bloco>? = filterBlocos(blocos = ArrayList(confirmedBlocosList))
        // An empty filter result shows the empty-state message and leaves the previous adapter
        // attached but hidden.
        if(filteredList != null && filteredList.size <= 0){
            hideLoading()
            showEmptyList()
        }
        else {
            val myBlocosModel = BlocosListItem()
            // The filtered list passes through BannerManager before it reaches the adapter. Year
            // and official flag come from the last load.
            myBlocosModel.listBlocos = BannerManager.orderBlocosListWithGoogleAds(activity, filteredList)
            myBlocosModel.yearOfList = blocosListModel!!.year
            myBlocosModel.isOfficialList = blocosListModel!!.isOfficial
            // A new adapter is built each time, so the scroll position resets after every filter
            // change or status update.
            blocosListAdapter = BlocosListAdapter(activity as BaseActivity, myBlocosModel,null,this,null,this,true)
            val recyclerViewCalendar = mainView.findViewById<RecyclerView>(R.id.recyclerViewCalendar)
            recyclerViewCalendar.adapter = blocosListAdapter
            hideLoading()
            showCalendar()
        }
    }

    /**
     * Public so the host can jump the agenda list back to its first item.
     */
    fun scrollToTop() {

        mainView.findViewById<RecyclerView>(R.id.recyclerViewCalendar).scrollToPosition(0)
    }


    private fun initObservers(){
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed and
        // are registered again on the next onViewCreated.
        val owner: LifecycleOwner = viewLifecycleOwner
        // Reacts only to logout. A login is not handled here.
        model.getLoginListener().observe(owner, Observer { listener ->
            if(!listener!!.isLogged)
                showNotLogged()
        })

        // While logged in, only LOADING and EMPTY change the UI here. Data and errors are handled
        // by the load observer below.
        model.getFindBlocosState().observe(owner, Observer { state ->

            if (LoginManager.isLoggedIn(activity)) {

                state?.let { it ->
                    when (it) {
                        RemoteCallState.LOADING -> showLoading()
                        RemoteCallState.EMPTY -> {
                            showEmptyList()
                        }
                        else -> {
                            /* Not Necessary at this point*/
                        }
                    }
                }
            }
        })

        // The call starts the load and returns the LiveData that carries its result. On success
        // only confirmed blocos are kept. If none are confirmed, the empty view is shown without
        // building an adapter. On failure, the API message is shown, or a default text when there
        // is none.
        model.loadBlocosFromServer(activity!!.applicationContext).observe(owner, Observer {
            it?.let {
                if (LoginManager.isLoggedIn(activity)) {
                    if(it.apiError==null) {
                        blocosListModel = it.data!!
                        val confirmedBlocos = blocosListModel!!.blocos.filter { it.blocoModel.isConfirmed }
                        confirmedBlocosList = ArrayList(confirmedBlocos)
                        if(confirmedBlocos.isNotEmpty()) {
                            populateBlocosList()
                        }
                        else
                            showEmptyList()

                    }
                    else {
                        showError(it.apiError?.message()?: "Não foi possivel encontrar sua agenda.")
                    }
                }
            }
        })

        // Matches the changed bloco by id against the source list. An unconfirmed bloco is removed
        // from both the source list and the current adapter. When the adapter becomes empty, the
        // empty view is shown and handling stops. Otherwise the adapter keeps its reduced list
        // without a refilter.
        model.getBlocoStatusChanged().observe(owner, Observer {
            if (LoginManager.isLoggedIn(activity)) {

                it!!.also { statusChanged ->
                    val bloco = statusChanged.bloco
                    val index = confirmedBlocosList.indexOfFirst {
                        it.blocoModel.id == bloco.blocoModel.id
                    }

                    if (!bloco.blocoModel.isConfirmed) {
                        if (index != -1)
                            confirmedBlocosList.removeAt(index)
                        blocosListAdapter?.let {
                            it.removeBloco(statusChanged.bloco)
                            if(it.currentBlocosModels.size==0) {
                                showEmptyList()
                                return@Observer
                            }
                        }
                    } else {
                        // A newly confirmed bloco is added only if it is absent, which prevents
                        // duplicates when the same event arrives twice; the list is then rebuilt
                        // under the current filter. Before a load has delivered the list it waits
                        // for that load, which brings the bloco from the server.
                        if (index == -1 && blocosListModel != null) {
                            confirmedBlocosList.add(bloco)
                            showCalendar()
                            populateBlocosList()
                        }
                    }
                }
            }

        })
    }

    private fun filterBlocos(blocos: ArrayList<Bloco>): ArrayList<Bloco>?{

        val blocosFiltrados = when(this.selectedFilterDataEnum){

            FilterDataEnum.HOJE -> Filter.filterHoje(blocos)
            FilterDataEnum.ONTEM -> Filter.filterOntem(blocos)
            FilterDataEnum.AMANHA -> Filter.filterAmanha(blocos)
            FilterDataEnum.APARTIRHOJE -> Filter.filterAPartirDeHoje(blocos)
            FilterDataEnum.TODOS -> blocos
            FilterDataEnum.ESPECIFICO -> Filter.filterByDate(activity,blocos,filterInitialDate,filterFinalDate)
        }

        return blocosFiltrados
    }

    override fun itemClick(bloco: Bloco?, imageToTransition: View?) {
        // The bloco is posted as a sticky event for the details screen to pick up. The activity,
        // not the fragment, starts it, so the result is delivered to the activity.
        EventBus.getDefault().postSticky(bloco)
        val intent = Intent(activity, BlocoDetailsActivity::class.java)
        activity!!.startActivityForResult(intent,resources.getInteger(R.integer.REQUEST_DETAILS))
    }

    override fun confirmClick(bloco: Bloco?, position: Int, view: View?) {
        // Requires connectivity first, then a login, and shows a toast for whichever check fails.
        // On success it asks the model to confirm presence with the AGENDA type and posts a
        // BlocoStatusChanged event on the default EventBus.
        if(ConnectivityHelper.isConnected(activity)) {
            if(LoginManager.isLoggedIn(activity)) {
                model.confirmPresence(context!!,bloco!!, BlocoRequestsManager.BlocoRequestsManagerEnumConfirmType.AGENDA)
                EventBus.getDefault().post(BlocoStatusChanged(bloco!!))
            } else {
                ViewHelper.showToast(activity,getString(R.string.needs_login))
            }
        } else {
            ViewHelper.showToast(activity,getString(R.string.without_connection))
        }
    }

    /**
     * Shares what the adapter currently holds, so the shared text follows the active filter.
     * Nothing is shared when logged out or when the adapter is missing or empty.
     */
    fun shareCalendar(){
        if(!LoginManager.isLoggedIn(activity)){
           Toast.makeText(activity,"É necessário estar logado para compartilhar sua agenda",Toast.LENGTH_SHORT).show()
        } else {
            val blocos = blocosListAdapter?.currentBlocosModels?: ArrayList()
            val currentFilter=selectedFilterDataEnum

            if(blocos.size==0) {
                Toast.makeText(activity,"Sua agenda está vazia",Toast.LENGTH_SHORT).show()
            } else {


                val dateText = when (currentFilter) {
                    FilterDataEnum.HOJE -> "de Hoje"
                    FilterDataEnum.ONTEM -> "de Ontem"
                    FilterDataEnum.AMANHA -> "de Amanhã"
                    FilterDataEnum.APARTIRHOJE -> "a partir de hoje"
                    FilterDataEnum.TODOS -> ""
                    FilterDataEnum.ESPECIFICO -> "para os próximos dias"
                }

                // The share is tracked in analytics before the message is built.
                AnalyticsManager.INSTANCE.trackEvent(getString(R.string.shareCategory), getString(R.string.shareAgendaAction), CarnaBlocosApplication.getUserOrDeviceId(activity))

                val messageBuilder = StringBuilder()
                messageBuilder.append("")


                messageBuilder.append("Confira a minha agenda "+dateText+" no "+getString(R.string.app_name) +"!" )
                messageBuilder.append("\n")
                messageBuilder.append("Baixe agora você também: " +getString(R.string.one_link_url))

                // Entries are numbered from 1. For example, two blocos give "1) " and "2) " lines,
                // each preceded by a blank line and followed by the bloco's customDetails.
                for ( (index,bloco) in blocos.withIndex()){
                    messageBuilder.append("\n\n")
                    messageBuilder.append((index+1).toString() + ") " +bloco.customDetails)
                }

                val share = Intent(Intent.ACTION_SEND)
                share.type = "text/plain"
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                share.putExtra(Intent.EXTRA_TEXT,messageBuilder.toString())
                // The chooser lets the user pick the target app for the plain-text share.
                startActivity(Intent.createChooser(share, "Compartilhar agenda"))
            }
        }
    }

    /**
     * Label this fragment reports through BaseFragment's name property.
     */
    override val name: String get() {
       return "Agenda"
    }
}
