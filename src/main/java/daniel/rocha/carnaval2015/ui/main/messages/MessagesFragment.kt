/*
 * Shows the user's conversation list on a tab of the main screen, keeping exactly one panel
 * visible at a time: loading shimmer, login prompt, feature-off notice, error, empty state or the
 * list. onCreateView sets mainView and the activity-scoped MainViewModel, and onViewCreated then
 * wires the buttons and subscribes to the model's LiveData, so both fields must exist before
 * either step runs. The first load starts when the tab first becomes visible; later reloads come
 * from login changes, the retry button and incoming messages. Tapping a conversation posts it as a
 * sticky EventBus event, then opens ChatActivity.
 */
package daniel.rocha.carnaval2015.ui.main.messages

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout

import daniel.rocha.carnaval2015.R
import daniel.rocha.carnaval2015.api.model.MatchesResponse
import daniel.rocha.carnaval2015.login.LoginManager
import daniel.rocha.carnaval2015.model.RemoteCallState
import daniel.rocha.carnaval2015.ui.BaseFragment
import daniel.rocha.carnaval2015.ui.chat.ChatActivity
import daniel.rocha.carnaval2015.ui.main.DoLoginListener
import daniel.rocha.carnaval2015.ui.main.MainViewModel
import daniel.rocha.carnaval2015.ui.main.messages.adapter.MessagesListAdapter
import daniel.rocha.carnaval2015.ui.main.messages.listener.MessagesListItemClick
import daniel.rocha.carnaval2015.ui.register.RegisterActivity
import daniel.rocha.carnaval2015.utils.NavigationHelper
import daniel.rocha.carnaval2015.utils.logger.Logger
import daniel.rocha.carnaval2015.utils.ui.AvenirTextView

import org.greenrobot.eventbus.EventBus

class MessagesFragment : BaseFragment(), MessagesListItemClick {

    private lateinit var mainView: View
    /**
     * Set in onAttach from the hosting context and used only by the Facebook button.
     */
    private lateinit var doLoginListener : DoLoginListener
    /**
     * Obtained from the activity, not the fragment, so this tab shares one MainViewModel instance
     * and its LiveData with the rest of that activity.
     */
    private lateinit var model: MainViewModel
    /**
     * Stays null until the first showList call. A null value tells isVisibleToUserForTheFirstTime
     * that nothing has been shown yet, and its list is the one onNewMessageReceived edits in
     * place.
     */
    private var messagesListAdapter : MessagesListAdapter? = null

    /**
     * Also used as the log tag when the message state reaches DONE.
     */
    override val name: String
        get() = "Mensagens"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        initObservers()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mainView = inflater.inflate(R.layout.fragment_messages, container, false)
        // Throws if the fragment has no activity, because the shared model cannot be scoped
        // without one.
        model = ViewModelProviders.of(activity ?: throw Exception(
                "Invalid Activity")).get(MainViewModel::class.java)

        return mainView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement DoLoginListener fails here with a plain Exception
            // rather than the original ClassCastException.
            doLoginListener = context as DoLoginListener
        } catch (e: ClassCastException) {
            throw Exception("must implement DoLoginListener")
        }

    }

    override fun isVisibleToUserForTheFirstTime() {
        Log.d("testando", "messages isFirstTimeVisible")
        // If the list has already been built, the tab keeps its current content and no load
        // starts.
        if (messagesListAdapter == null) {
            if (LoginManager.isLoggedIn(activity)) {
                // Requires a current user whose publicMatch flag is non-null. True starts the
                // remote load, and false shows the feature-off panel without calling the server.
                if (model.getCurrentUser(activity!!)!!.publicMatch!!)
                    model.loadCarnaCrushMessages(activity!!)
                else
                    showCarnaCrushOffline()
            } else {
                showFacebookLogin()
            }
        }
    }

    private fun initUI() {
        mainView.findViewById<RecyclerView>(R.id.recyclerMessagesList)
                .layoutManager = LinearLayoutManager(activity)
        // Retry only asks the model to reload. The LOADING state observed in initObservers is what
        // brings the shimmer back.
        mainView.findViewById<CardView>(R.id.btErrorMessage).setOnClickListener({
            model.loadCarnaCrushMessages(activity!!)
        })

        mainView.findViewById<CardView>(R.id.btFacebook).setOnClickListener {
            doLoginListener.doLogin()
        }

        mainView.findViewById<CardView>(R.id.btTurnOnCarnacrush).setOnClickListener {
            NavigationHelper.goToActivity(activity!!, RegisterActivity::class.java)
        }
    }

    private fun showProgress() {
        // The check avoids restarting a shimmer that is already running when LOADING arrives twice
        // in a row.
        if (!mainView.findViewById<ShimmerFrameLayout>(R.id.shimmerView).isShimmerStarted)
            mainView.findViewById<ShimmerFrameLayout>(R.id.shimmerView).startShimmer()
        mainView.findViewById<LinearLayout>(R.id.layLoading).visibility = View.VISIBLE
        mainView.findViewById<LinearLayout>(R.id.layNoLogin).visibility = View.GONE
        mainView.findViewById<LinearLayout>(R.id.layEmptyMessages).visibility = View.GONE
        mainView.findViewById<LinearLayout>(R.id.layCarnaCrushOff).visibility = View.GONE
        mainView.findViewById<LinearLayout>(R.id.layError).visibility = View.GONE
        mainView.findViewById<LinearLayout>(R.id.layList).visibility = View.GONE


    }

    /**
     * Hides only the loading panel. Each caller sets the other five panels itself.
     */
    private fun hideProgress() {
        mainView.findViewById<ShimmerFrameLayout>(R.id.shimmerView).stopShimmer()
        mainView.findViewById<LinearLayout>(R.id.layLoading).visibility = View.GONE
    }

    private fun showList(messagesItems: ArrayList<MatchesResponse>) {
        hideProgress()
        mainView.findViewById<LinearLayout>(R.id.layNoLogin).visibility = View.GONE
        mainView.findViewById<LinearLayout>(R.id.layEmptyMessages).visibility = View.GONE
        mainView.findViewById<LinearLayout>(R.id.layCarnaCrushOff).visibility = View.GONE
        mainView.findViewById<LinearLayout>(R.id.layError).visibility = View.GONE
        mainView.findViewById<LinearLayout>(R.id.layList).visibility = View.VISIBLE

        // Builds a new adapter on every call and replaces the old one. The list passed in becomes
        // the adapter's list, so later in-place edits in onNewMessageReceived act on this same
        // object.
        messagesListAdapter = MessagesListAdapter(activity!!,
                model.getCurrentUser(activity!!), messagesItems, this)
        mainView.findViewById<RecyclerView>(R.id.recyclerMessagesList).adapter = messagesListAdapter
    }

    override fun itemClick(messagesListItem: MatchesResponse?) {
        // The sticky post comes before navigation, so the event is already stored when the chat
        // screen is launched.
        EventBus.getDefault().postSticky(messagesListItem)
        NavigationHelper.goToActivity(activity, ChatActivity::class.java)
    }

    private fun showErrorMessage(message: String) {
        hideProgress()
        mainView.findViewById<LinearLayout>(R.id.layNoLogin).visibility = View.GONE
        mainView.findViewById<LinearLayout>(R.id.layEmptyMessages).visibility = View.GONE
        mainView.findViewById<LinearLayout>(R.id.layCarnaCrushOff).visibility = View.GONE
        mainView.findViewById<LinearLayout>(R.id.layError).visibility = View.VISIBLE
        mainView.findViewById<LinearLayout>(R.id.layList).visibility = View.GONE
        mainView.findViewById<AvenirTextView>(R.id.textErrorMsg).text = message
    }

    private fun showFacebookLogin() {
        hideProgress()
        mainView.findViewById<LinearLayout>(R.id.layNoLogin).visibility = View.VISIBLE
        mainView.findViewById<LinearLayout>(R.id.layEmptyMessages).visibility = View.GONE
        mainView.findViewById<LinearLayout>(R.id.layCarnaCrushOff).visibility = View.GONE
        mainView.findViewById<LinearLayout>(R.id.layError).visibility = View.GONE
        mainView.findViewById<LinearLayout>(R.id.layList).visibility = View.GONE
    }

    private fun showCarnaCrushOffline() {
        hideProgress()
        mainView.findViewById<LinearLayout>(R.id.layNoLogin).visibility = View.GONE
        mainView.findViewById<LinearLayout>(R.id.layEmptyMessages).visibility = View.GONE
        mainView.findViewById<LinearLayout>(R.id.layCarnaCrushOff).visibility = View.VISIBLE
        mainView.findViewById<LinearLayout>(R.id.layError).visibility = View.GONE
        mainView.findViewById<LinearLayout>(R.id.layList).visibility = View.GONE
    }

    private fun showWithoutMessages() {
        hideProgress()
        mainView.findViewById<LinearLayout>(R.id.layNoLogin).visibility = View.GONE
        mainView.findViewById<LinearLayout>(R.id.layEmptyMessages).visibility = View.VISIBLE
        mainView.findViewById<LinearLayout>(R.id.layCarnaCrushOff).visibility = View.GONE
        mainView.findViewById<LinearLayout>(R.id.layError).visibility = View.GONE
        mainView.findViewById<LinearLayout>(R.id.layList).visibility = View.GONE

    }

    private fun initObservers() {
        model.getLoginListener().observe(viewLifecycleOwner, Observer {
            // A logged-in state loads the messages, and any other state falls back to the login
            // panel.
            if (it?.isLogged!!) {
                model.loadCarnaCrushMessages(activity!!)
            } else {
                showFacebookLogin()
            }
        })

        model.getCarnaCrushMessagesState().observe(viewLifecycleOwner, Observer {

            // Null states and states not listed are ignored. DONE only logs, because the list
            // itself arrives through remoteCarnaCrushMessages.
            when (it ?: return@Observer) {
                RemoteCallState.LOADING -> showProgress()
                RemoteCallState.DONE -> {
                    Logger.logInfo(name, "Buscar mensagens encerrada")
                }
                RemoteCallState.EMPTY -> showWithoutMessages()
                else -> return@Observer
            }
        })

        // Checks apply in order: an API error wins first, then null or empty data, and only then a
        // non-empty list. For example, data == null becomes an empty list and shows the empty
        // panel.
        model.remoteCarnaCrushMessages.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                if (it.apiError != null) {
                    // Falls back to the fixed Portuguese text when the error carries no message.
                    showErrorMessage(it.apiError!!.message() ?: "Não foi possivel encontrar suas mensagens.")
                } else {
                    if ((it.data ?: emptyList<MatchesResponse>()).isEmpty()) {
                        showWithoutMessages()
                    } else {
                        // Sorts in place using MatchesResponse's own ordering, so MatchesResponse
                        // must be Comparable.
                        it.data!!.sort()
                        showList(it.data!!)
                        hideProgress()
                    }
                }
            }
        })

        model.getNewMessageReceived().observe(viewLifecycleOwner, Observer {
            onNewMessageReceived(it)
        })
    }

    private fun onNewMessageReceived(matchesResponse: MatchesResponse?) {
        // All the panel and adapter changes below run on the main thread, whichever thread
        // delivers the value.
        activity!!.runOnUiThread {
            // A message without a user cannot be matched to a row, so the whole list is fetched
            // again.
            if (matchesResponse?.user == null) {
                model.loadCarnaCrushMessages(activity!!)
                return@runOnUiThread
            }

            // An incoming message is only merged into a list the adapter already holds; before the
            // first showList there is none, which counts as an empty list.
            val messages = (messagesListAdapter?.list) ?: ArrayList()

            if (messages.size > 0) {
                // Update the matching conversation in place; reload everything if it isn't listed
                var reload = true
                // Matches by user id. For example, with rows for users 5 and 9, a message from 9
                // updates that row in place, while a message from 12 leaves reload true and
                // fetches everything again.
                for (i in 0..(messages.size - 1)) {
                    if (messages[i].user!!.id!! == matchesResponse.user!!.id!!) {
                        messages[i].lastSentMessage = matchesResponse.lastSentMessage
                        messages[i].lastSentMessageDate = matchesResponse.lastSentMessageDate
                        messages[i].lastSentMessageUserId = matchesResponse.lastSentMessageUserId
                        reload = false
                        break
                    }
                }

                if (reload) {
                    model.loadCarnaCrushMessages(activity!!)
                } else {
                    // Re-sorts the same list object with the same ordering as the first load, then
                    // rebuilds the adapter around it.
                    messages.sort()
                    showList(messages)
                }
            } else {
                // With no rows to update, the only way to show the new conversation is a full
                // reload.
                model.loadCarnaCrushMessages(activity!!)
            }
        }
    }
}
