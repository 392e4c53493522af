/*
 * Shows the list of blocos using a MainViewModel shared with the host activity. onCreateView gets
 * the model and inflates the layout, then onViewCreated wires the search box and retry button and
 * subscribes to the model's LiveData streams. The first successful load builds a
 * BlocosListAdapter; later filter results, bloco status changes and login events update that
 * adapter or reload from the server. The show* helpers switch between four panels: loading
 * shimmer, list, empty city and error. Item and filter clicks post sticky EventBus objects before
 * starting an activity for result.
 */
package daniel.rocha.carnaval2015.ui.main.home

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout

import daniel.rocha.carnaval2015.R
import daniel.rocha.carnaval2015.banner.BannerManager
import daniel.rocha.carnaval2015.listener.BlocoStatusChanged
import daniel.rocha.carnaval2015.listener.LoggedListener
import daniel.rocha.carnaval2015.login.LoginManager
import daniel.rocha.carnaval2015.model.Bloco
import daniel.rocha.carnaval2015.model.BlocosListModel
import daniel.rocha.carnaval2015.model.FilterType
import daniel.rocha.carnaval2015.model.RemoteCallState
import daniel.rocha.carnaval2015.ui.BaseActivity
import daniel.rocha.carnaval2015.ui.BaseFragment
import daniel.rocha.carnaval2015.ui.blocoDetails.BlocoDetailsActivity
import daniel.rocha.carnaval2015.ui.filter.FilterActivity
import daniel.rocha.carnaval2015.ui.main.MainViewModel
import daniel.rocha.carnaval2015.ui.main.home.adapter.BlocosListAdapter
import daniel.rocha.carnaval2015.ui.main.home.listener.BlocosConfirmClick
import daniel.rocha.carnaval2015.ui.main.home.listener.BlocosListItemClick
import daniel.rocha.carnaval2015.ui.main.home.listener.FilterItemClick
import daniel.rocha.carnaval2015.utils.ConnectivityHelper
import daniel.rocha.carnaval2015.utils.DataWrapper
import daniel.rocha.carnaval2015.utils.ViewHelper
import daniel.rocha.carnaval2015.utils.bloco.BlocoRequestsManager
import daniel.rocha.carnaval2015.utils.logger.Logger
import daniel.rocha.carnaval2015.utils.ui.AvenirEditTextView
import daniel.rocha.carnaval2015.utils.ui.AvenirTextView

import org.greenrobot.eventbus.EventBus

/**
 * The fragment itself is passed to the adapter three times, once for each listener interface it
 * implements.
 */
class HomeFragment : BaseFragment(), BlocosListItemClick, BlocosConfirmClick, FilterItemClick {

    private val TAG = "HomeFragment"

    //views
    private lateinit var mainView: View

    //model
    private lateinit var model: MainViewModel

    //adapter
    private var blocosListAdapter: BlocosListAdapter? = null

    /**
     * initUI must run before initObservers, and both after onCreateView, because they look up
     * views through mainView, which onCreateView assigns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        initObservers()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        activity?.let {
            // The model is scoped to the activity, not the fragment, so other fragments of the
            // same activity see the same instance and state.
            ViewModelProviders.of(it).get(MainViewModel::class.java)?.let { model ->
                this.model = model
                mainView = inflater.inflate(R.layout.fragment_new_blocos, container, false)
                return mainView
            }
        }

        // Reached only when there is no activity, so a view is never inflated without a model.
        throw Exception("Invalid Activity")
    }

    private fun initUI() {
        val recyclerView = mainView.findViewById<RecyclerView>(R.id.recyclerViewBlocos)
        recyclerView.layoutManager = LinearLayoutManager(activity)

        //filter listener
        mainView.findViewById<AvenirEditTextView>(R.id.editTextFilterByName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(text: Editable?) {
                // blocosListAdapter stays null until the first successful load, so typing before
                // data arrives is ignored.
                if (blocosListAdapter != null) {
                    if (text != null && text.toString().isNotEmpty()) {
                        model.filterBlocos(text.toString())
                    } else {
                        // An emptied field drops focus and hides the keyboard, then calls the
                        // Context overload of filterBlocos instead of filtering by text.
                        mainView.findViewById<AvenirEditTextView>(R.id.editTextFilterByName).clearFocus()
                        ViewHelper.hideKeyboard(activity)
                        model.filterBlocos(activity!!.applicationContext)
                }
            }
        }
    })

    mainView.findViewById<CardView>(R.id.btErrorMessage).setOnClickListener(object : View.OnClickListener {
    override fun onClick(view: View?) {
        // The retry button calls loadBlocosFromServer with the extra true argument, the same call
        // made after login or when a filter result arrives with no adapter.
        model.loadBlocosFromServer(activity!!, true)
    }
})
}

private fun initObservers() {

    //find blocos
    model.getFindBlocosState().observe(viewLifecycleOwner, Observer { state ->
        state?.let {
            // The when has no else branch, so any other state is ignored. DONE only logs because
            // the data observer below hides the progress.
            when (state) {
                RemoteCallState.LOADING -> showProgress()
                RemoteCallState.DONE -> Logger.logInfo(TAG, "Buscar blocos encerrado")
                RemoteCallState.EMPTY -> showEmptyList()
            }
        }
    })

    // Each emission either shows an error, with a fixed fallback text when the error message is
    // null, or builds a new adapter. A rebuild therefore resets header and filter state to
    // whatever the model returns at that moment.
    model.loadBlocosFromServer(activity!!.applicationContext).observe(viewLifecycleOwner, Observer<DataWrapper<BlocosListModel>> { dataWrapper ->
        dataWrapper?.let {
            if (it.apiError != null) {
                showErrorMessage(it.apiError!!.message() ?: "Não foi possivel encontrar a lista de blocos.")
            } else {
                hideProgress()
                // The success branch assumes data is non-null whenever apiError is null.
                val blocosListItem = model.getBlocosListItem(it.data!!, activity!!, true)
                val filterItems = model.getFilterItems(activity!!)
                blocosListAdapter = BlocosListAdapter(activity as BaseActivity, blocosListItem, filterItems, this, this, this, false)
                mainView.findViewById<RecyclerView>(R.id.recyclerViewBlocos).adapter = blocosListAdapter
                showList()
            }
        }
    })

    //filterd blocos
    model.getFilteredBlocos().observe(viewLifecycleOwner, Observer { filteredModel ->
        Logger.logInfo(TAG, "FilteredBlocosObserver changed")
        filteredModel?.let {
            // A filter result that arrives before any adapter exists triggers a server reload
            // instead of being applied.
            if (blocosListAdapter != null)
                when (it.filterType) {
                    // A name search hides the filter header and replaces the rows. An item filter
                    // re-reads the header items, shows the header and scrolls back to the top.
                    FilterType.BY_NAME -> {
                        blocosListAdapter!!.disableHeader()
                        // Filtered blocos always pass through BannerManager before reaching the
                        // adapter, so the adapter gets the reordered list, not the raw result.
                        blocosListAdapter!!.setBlocosList(BannerManager.orderBlocosListWithGoogleAds(activity, it.filteredBlocos))
                    }
                    FilterType.BY_ITEM -> {
                        val headerItems = model.getFilterItems(activity!!.applicationContext)
                        val blocosListItem = BannerManager.orderBlocosListWithGoogleAds(activity, it.filteredBlocos)
                        blocosListAdapter!!.enableHeader()
                        blocosListAdapter!!.filterList(blocosListItem, headerItems)
                        mainView.findViewById<RecyclerView>(R.id.recyclerViewBlocos).scrollToPosition(0)
                    }
                }
            else
                model.loadBlocosFromServer(activity!!, true)
        }
    })

    model.getBlocoStatusChanged().observe(viewLifecycleOwner, Observer<BlocoStatusChanged> {
        // Updates the single changed bloco in place; nothing happens while the adapter is null.
        blocosListAdapter?.updateBloco(it!!.bloco)
    })

    model.getLoginListener().observe(viewLifecycleOwner, Observer<LoggedListener> {
        // Any login event reloads the list from the server.
        model.loadBlocosFromServer(activity!!, true)
    })
}

private fun showProgress() {
    mainView.findViewById<CoordinatorLayout>(R.id.layList).apply {
        visibility = View.GONE
    }

    mainView.findViewById<LinearLayout>(R.id.layNoList).apply {
        visibility = View.GONE
    }

    mainView.findViewById<LinearLayout>(R.id.layCityEmpty).apply {
        visibility = View.GONE
    }

    mainView.findViewById<ShimmerFrameLayout>(R.id.shimmerView).apply {
        // Calls startShimmer only when the shimmer is not already running, so repeated LOADING
        // states do not restart the animation.
        if (!isShimmerStarted) mainView.findViewById<ShimmerFrameLayout>(R.id.shimmerView).startShimmer()
    }

    mainView.findViewById<LinearLayout>(R.id.layLoading).apply {
        visibility = View.VISIBLE
    }
}

/**
 * Every show* helper calls this first, so the loading panel never stays visible alongside another
 * panel.
 */
private fun hideProgress() {
    mainView.findViewById<ShimmerFrameLayout>(R.id.shimmerView).stopShimmer()
    mainView.findViewById<LinearLayout>(R.id.layLoading).visibility = View.GONE
}

private fun showList() {
    hideProgress()

    mainView.findViewById<LinearLayout>(R.id.layNoList).visibility = View.GONE
    mainView.findViewById<LinearLayout>(R.id.layCityEmpty).visibility = View.GONE
    mainView.findViewById<CoordinatorLayout>(R.id.layList).visibility = View.VISIBLE
}

/**
 * The empty state uses layCityEmpty, while errors use layNoList; the two panels are never visible
 * together.
 */
private fun showEmptyList() {
    hideProgress()

    mainView.findViewById<LinearLayout>(R.id.layNoList).visibility = View.GONE
    mainView.findViewById<LinearLayout>(R.id.layCityEmpty).visibility = View.VISIBLE
    mainView.findViewById<CoordinatorLayout>(R.id.layList).visibility = View.GONE
}

private fun showErrorMessage(message: String) {
    mainView.findViewById<CoordinatorLayout>(R.id.layList).visibility = View.GONE
    hideProgress()

    mainView.findViewById<LinearLayout>(R.id.layCityEmpty).visibility = View.GONE
    mainView.findViewById<LinearLayout>(R.id.layNoList).visibility = View.VISIBLE
    mainView.findViewById<AvenirTextView>(R.id.textErrorMsg).text = message
}

fun scrollToTop() {
    mainView.findViewById<RecyclerView>(R.id.recyclerViewBlocos).scrollToPosition(0)
}

override fun itemClick(bloco: Bloco?, imageToTransition: View?) {
    // The post is sticky so that BlocoDetailsActivity can read the bloco after it starts. It must
    // happen before the activity is launched.
    EventBus.getDefault().postSticky(bloco)
    val intent = Intent(activity, BlocoDetailsActivity::class.java)
    // The activity, not the fragment, starts the request, so the result is delivered to the
    // activity.
    activity!!.startActivityForResult(intent, resources.getInteger(R.integer.REQUEST_DETAILS))
}

override fun confirmClick(bloco: Bloco?, position: Int, view: View?) {
    // Connectivity is checked before login, so an offline user sees the connection toast even when
    // logged out.
    if (ConnectivityHelper.isConnected(activity)) {
        if (LoginManager.isLoggedIn(activity)) {
            model.confirmPresence(context!!, bloco!!, BlocoRequestsManager.BlocoRequestsManagerEnumConfirmType.LISTA)
            // The status change is broadcast right after confirmPresence is called, without
            // waiting for that request to finish.
            EventBus.getDefault().post(BlocoStatusChanged(bloco))
        } else {
            ViewHelper.showToast(activity, getString(R.string.needs_login))
        }
    } else {
        ViewHelper.showToast(activity, getString(R.string.without_connection))
    }
}

/**
 * This parameterless itemClick comes from FilterItemClick. It posts the current filter as a sticky
 * event for FilterActivity to read.
 */
override fun itemClick() {
    val intent = Intent(activity, FilterActivity::class.java)
    EventBus.getDefault().postSticky(model.getFilter(activity!!.applicationContext))
    activity!!.startActivityForResult(intent, resources.getInteger(R.integer.REQUEST_FILTER))
}

override fun isVisibleToUserForTheFirstTime() {

}

/**
 * Fixed label returned for this fragment.
 */
override val name: String get() {
    return "Blocos"
}
}
