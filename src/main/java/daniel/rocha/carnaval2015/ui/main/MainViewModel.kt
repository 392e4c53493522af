/*
 * Holds the main screen's state. It fetches the current city's bloco list through Retrofit, turns
 * each returned model into a Bloco, and publishes the result and the request state through
 * LiveData. filterList applies the date, neighbourhood and ordering rules to that list, and
 * getBlocosListItem adds banner and ad slots to the result. The Filter that drives the filtering
 * is kept in one field: loadBlocos replaces it, getFilter creates it lazily, and filterList
 * overwrites it with any filter it is given. The city, the login events and the CarnaCrush matches
 * each have their own LiveData.
 */
package daniel.rocha.carnaval2015.ui.main

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.facebook.CallbackManager
import daniel.rocha.carnaval2015.R
import daniel.rocha.carnaval2015.api.EventsAPI
import daniel.rocha.carnaval2015.api.ServiceGenerator
import daniel.rocha.carnaval2015.api.UserAPI
import daniel.rocha.carnaval2015.api.model.APIError
import daniel.rocha.carnaval2015.api.model.BlocosListResponse
import daniel.rocha.carnaval2015.api.model.ErrorUtils
import daniel.rocha.carnaval2015.api.model.GetEventsRequestParams
import daniel.rocha.carnaval2015.api.model.MatchesResponse
import daniel.rocha.carnaval2015.banner.BannerManager
import daniel.rocha.carnaval2015.listener.BlocoStatusChanged
import daniel.rocha.carnaval2015.listener.LoggedListener
import daniel.rocha.carnaval2015.login.LoginManager
import daniel.rocha.carnaval2015.model.Bloco
import daniel.rocha.carnaval2015.model.BlocosListModel
import daniel.rocha.carnaval2015.model.City
import daniel.rocha.carnaval2015.model.CityEnum
import daniel.rocha.carnaval2015.model.Filter
import daniel.rocha.carnaval2015.model.FilterType
import daniel.rocha.carnaval2015.model.FilteredBlocosObserverModel
import daniel.rocha.carnaval2015.model.RemoteCallState
import daniel.rocha.carnaval2015.model.User
import daniel.rocha.carnaval2015.persistence.AppPreferences
import daniel.rocha.carnaval2015.ui.filter.model.FilterBairroEnum
import daniel.rocha.carnaval2015.ui.filter.model.FilterDataEnum
import daniel.rocha.carnaval2015.ui.filter.model.FilterItem
import daniel.rocha.carnaval2015.ui.filter.model.FilterItemType
import daniel.rocha.carnaval2015.ui.filter.model.FilterOrderEnum
import daniel.rocha.carnaval2015.ui.main.home.model.BlocosListItem
import daniel.rocha.carnaval2015.utils.DataWrapper
import daniel.rocha.carnaval2015.utils.DateHelper
import daniel.rocha.carnaval2015.utils.JSONHelper
import daniel.rocha.carnaval2015.utils.StringHelper
import daniel.rocha.carnaval2015.utils.bloco.BlocoRequestsManager
import daniel.rocha.carnaval2015.utils.logger.Logger
import java.net.HttpURLConnection
import org.json.JSONArray
import org.json.JSONException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("UNCHECKED_CAST")
class MainViewModel : ViewModel() {
    /**
     * Tag passed to every Logger call in this class.
     */
    private val TAG = MainViewModel::class.java.simpleName
    /**
     * Created by the first loadBlocosFromServer call, before loadBlocos runs, so the request
     * callbacks always have an initialized LiveData to write to.
     */
    private lateinit var blocosWrapper: MutableLiveData<DataWrapper<BlocosListModel>>
    /**
     * Backing field for facebookCallbackManager; stays null until that getter is first read.
     */
    private var fbCallbackManager: CallbackManager? = null
    /**
     * Publishes each bloco whose status changed, after setBlocoStatusChanged has patched the
     * matching entry in blocos.
     */
    private val blocoStatusChanged = MutableLiveData<BlocoStatusChanged>()
    /**
     * Receives the results of both filterBlocos overloads, tagged with FilterType to show whether
     * they came from the item filter or the name filter.
     */
    private val filteredBlocos = MutableLiveData<FilteredBlocosObserverModel>()
    /**
     * Moves to LOADING when loadBlocos starts, then to DONE or EMPTY once the server answers; a
     * cancelled call leaves it at LOADING.
     */
    private val findBlocosState = MutableLiveData<RemoteCallState>()
    /**
     * Null until getFilter, loadBlocos or filterList assigns it. After filterList is given a
     * filter, that filter becomes the one reused by later calls that pass null.
     */
    private var filter: Filter? = null
    /**
     * The unfiltered blocos of the current load. loadBlocos replaces this list, and
     * setBlocoStatusChanged swaps single entries in it.
     */
    private var blocos = ArrayList<Bloco>()
    private val loginListener = MutableLiveData<LoggedListener>()
    private val city = MutableLiveData<City>()
    /**
     * Receives either the matches list or an APIError from loadCarnaCrushMessages; an empty list
     * changes only the state, never this wrapper.
     */
    private var carnaCrushMessagesWrapper =
        MutableLiveData<DataWrapper<ArrayList<MatchesResponse>>>()
    private var carnaCrushMessagesState = MutableLiveData<RemoteCallState>()
    /**
     * Can be replaced as a whole object by setNewMessageReceived, unlike the other LiveData
     * fields.
     */
    private var newMessageReceived = MutableLiveData<MatchesResponse>()
    // ano da lista retornado pelo servidor; 0 enquanto nenhuma lista foi carregada
    private var serverListYear = 0

    /**
     * Creates the CallbackManager on first access and returns the same instance for the rest of
     * this ViewModel's life.
     */
    val facebookCallbackManager: CallbackManager
        get() {
            if (fbCallbackManager == null) {
                fbCallbackManager = CallbackManager.Factory.create()
            }
            return fbCallbackManager!!
        }

    val remoteCarnaCrushMessages: LiveData<DataWrapper<ArrayList<MatchesResponse>>>
        get() = carnaCrushMessagesWrapper

    val currentBlocos: ArrayList<Bloco>
        get() = blocos

    /**
     * Prefers the year from the last server answer and falls back to the R.integer.current_year
     * resource only while serverListYear is still 0, e.g. before the first successful response.
     */
    fun getCurrentListYear(context: Context): Int {
        val year = context.resources.getInteger(R.integer.current_year)
        if (serverListYear != 0)
            return serverListYear
        return year
    }

    /**
     * The first call creates the LiveData and starts a request. Later calls return the same
     * LiveData without any network traffic unless forceLoad is true, so existing observers keep
     * receiving every reload.
     */
    fun loadBlocosFromServer(
        context: Context,
        forceLoad: Boolean = false
    ): LiveData<DataWrapper<BlocosListModel>> {
        val alreadyInitialized = ::blocosWrapper.isInitialized
        if (!alreadyInitialized || forceLoad) {
            if (!alreadyInitialized) {
                blocosWrapper = MutableLiveData()
            }
            loadBlocos(context)
        }
        return blocosWrapper
    }

    fun getBlocoStatusChanged(): LiveData<BlocoStatusChanged> {
        return blocoStatusChanged
    }

    /**
     * Replaces the first entry whose blocoModel.id equals the changed bloco's, so that later
     * filtering sees the new status. If no id matches, the list is unchanged but the event is
     * still published. Both ids must be non-null.
     */
    fun setBlocoStatusChanged(blocoStatusChanged: BlocoStatusChanged) {
        val changedBloco = blocoStatusChanged.bloco
        val listCount = this.blocos.size
        for (j in 0 until listCount) {
            val theBloco = this.blocos[j]
            val theBlocoId = theBloco.blocoModel.id!!
            if (changedBloco.blocoModel.id!! == theBlocoId) {
                this.blocos[j] = changedBloco
                break
            }
        }
        this.blocoStatusChanged.value = blocoStatusChanged
    }

    fun getFilteredBlocos(): LiveData<FilteredBlocosObserverModel> {
        return filteredBlocos
    }

    fun getFindBlocosState(): LiveData<RemoteCallState> {
        return findBlocosState
    }

    fun confirmPresence(
        context: Context, bloco: Bloco,
        screenType: BlocoRequestsManager.BlocoRequestsManagerEnumConfirmType
    ) {
        BlocoRequestsManager.confirmPresence(context, bloco, screenType)
    }

    /**
     * Filters a copy of blocos because filterList sorts in place, which keeps the order of the
     * stored list. A null filter means the stored filter is used.
     */
    fun filterBlocos(context: Context, filter: Filter? = null) {
        Logger.logInfo(TAG, "Tamanho da lista ANTES do filtro: ${filteredBlocos.value?.filteredBlocos}")
        filteredBlocos.value = FilteredBlocosObserverModel(
            filterList(context, blocos = ArrayList(blocos), filterParam = filter),
            FilterType.BY_ITEM
        )
        Logger.logInfo(TAG, "Tamanho da lista DEPOIS do filtro: ${filteredBlocos.value?.filteredBlocos}")
    }

    /**
     * Matches by name against the full stored list, not the result of the last item filter.
     */
    fun filterBlocos(nameLetter: String) {
        val filteredBlocos = Filter.filterByName(this.blocos, nameLetter)
        this@MainViewModel.filteredBlocos.value =
            FilteredBlocosObserverModel(filteredBlocos, FilterType.BY_NAME)
    }

    /**
     * Always returns exactly three items in the order DATA, BAIRRO, ORDENAR, each titled from the
     * current Filter.
     */
    fun getFilterItems(context: Context): ArrayList<FilterItem> {
        var title: String
        val items = ArrayList<FilterItem>()
        val userFiltroAtual = getFilter(context)
        // setando os dados iniciais
        title = "Todos os dias"
        when(userFiltroAtual.dataEnum) {
            FilterDataEnum.TODOS -> Unit
            FilterDataEnum.HOJE -> title = "Hoje"
            FilterDataEnum.ONTEM -> title = "Ontem"
            FilterDataEnum.AMANHA -> title = "Amanhã"
            FilterDataEnum.APARTIRHOJE -> title = "A partir de hoje"
            // For a custom range, the title shows both filter dates as formatted by
            // DateHelper.dateToString.
            FilterDataEnum.ESPECIFICO -> title = "${DateHelper.dateToString(userFiltroAtual.dataInicial)} até ${DateHelper.dateToString(userFiltroAtual.dataFinal)}"
        }
        items.add(FilterItem(title, FilterItemType.DATA))

        title = "Em Todos os Bairros"
        // A single named bairro takes priority over zones. The zone text is built only when no
        // bairro name is set and at least one zone is selected.
        if (!userFiltroAtual.bairro.isNullOrEmpty()) {
            title = "Em ${userFiltroAtual.bairro}"
        } else if (userFiltroAtual.bairroEnums != null && userFiltroAtual.bairroEnums.size > 0)  {
            val bairros = StringBuilder("Em ")
            // contamos o tamanho para separar as zonas com ", " e usar " e " antes da ultima
            val sizeListBairros = userFiltroAtual.bairroEnums.size
            var fbeAux: FilterBairroEnum
            // Joins the zones as "Em Zona A, B e C" for three zones A, B and C, "Em Zona A e B"
            // for two, and "Em Zona A" for one, where each letter is that enum's toString.
            for (k in 0 until sizeListBairros) {
                fbeAux = userFiltroAtual.bairroEnums[k]
                // ESPECIFICO anywhere in the list discards the zones already appended, since the
                // builder is cut back to "Em ", and ends the loop.
                if (fbeAux == FilterBairroEnum.ESPECIFICO) {
                    // caso tenha all
                    bairros.setLength("Em ".length)
                    bairros.append("Todos os Bairros")
                    break
                }
                if (k == 0)
                // se for o primeiro append "Zona"
                    bairros.append("Zona ")
                else if (k == sizeListBairros - 1)
                // se for o ultimo append " e "
                    bairros.append(" e ")
                // se não for nenhum dos dois mantem o padrão e concatena ","
                else
                    bairros.append(", ")

                bairros.append(fbeAux.toString())
            }
            title = bairros.toString()
        }
        items.add(FilterItem(title, FilterItemType.BAIRRO))

        title = when(userFiltroAtual.orderEnum) {
            FilterOrderEnum.DATA -> "Ordenado por data"
            FilterOrderEnum.DISTANCIA -> "Ordenado por distância"
            FilterOrderEnum.ESTIMADO -> "Ordenado por publico estimado"
            FilterOrderEnum.CONFIRMADOS -> "Ordenado por quantidade de confirmados"
        }
        items.add(FilterItem(title, FilterItemType.ORDENAR))

        return items
    }

    /**
     * Puts banner blocos, sorted, into the header and the whole list, interleaved by BannerManager
     * with ad slots, into the body. The list's official flag and year are copied so that the
     * screen can label it.
     */
    fun getBlocosListItem(
        blocosListModel: BlocosListModel,
        context: Context,
        filtered: Boolean = false
    ): BlocosListItem {
        val blocos = blocosListModel.blocos
        val blocosListItem = BlocosListItem()
        // seta a origem da lista blocos
        blocosListItem.isOfficialList = blocosListModel.isOfficial
        // setando ano de origem da lista
        blocosListItem.yearOfList = blocosListModel.year

        val banners = ArrayList<Bloco>()
        for (i in blocos.indices) {
            // isBanner must be non-null on every bloco, or this throws.
            if (blocos[i].blocoModel.isBanner!!) {
                banners.add(blocos[i])
            }
        }
        banners.sort()

        // An official list is filtered with the stored user filter. Any other list gets a fresh
        // filter covering all dates and sorted by confirmations. Because filterList stores
        // whichever filter it uses, that fresh filter also becomes the ViewModel's current filter.
        if (filtered) {
            val filter: Filter?
            if (blocosListItem.isOfficialList) {
                filter = null
            } else {
                filter = Filter(context)
                filter.dataEnum = FilterDataEnum.TODOS
                filter.orderEnum = FilterOrderEnum.CONFIRMADOS
            }
            // Passes blocosListModel.blocos itself, not a copy, so any requested sort reorders the
            // model's own list.
            val filteredBlocosList = filterList(context, blocos, filter)
            blocosListItem.setListBlocos(
                BannerManager.orderBlocosListWithGoogleAds(
                    context,
                    filteredBlocosList
                )
            )
        } else {
            blocosListItem.setListBlocos(
                BannerManager.orderBlocosListWithGoogleAds(
                    context,
                    blocos
                )
            )
        }

        val announcements = blocosListModel.announcements
        var hasAnnouncements = false
        // Announcements are stored even when the list is empty, but they replace the ad-based
        // header only when there is at least one.
        if (announcements != null) {
            blocosListItem.headerAnnouncements = blocosListModel.announcements
            hasAnnouncements = announcements.size > 0
        }
        if (hasAnnouncements) {
            blocosListItem.headerBlocos =
                BannerManager.orderHeaderBlocosBannerWithCustomAnnouncements(
                    banners,
                    blocosListModel.announcements
                )
        } else {
            blocosListItem.headerBlocos = BannerManager.orderBlocosBannerWithGoogleAds(banners)
        }
        return blocosListItem
    }

    ////// Privates //////

    private fun loadBlocos(context: Context) {
        // LOADING is set synchronously so observers can show progress before the asynchronous call
        // returns.
        findBlocosState.value = RemoteCallState.LOADING
        var eventsAPI: EventsAPI?
        val currentUser = getCurrentUser(context)
        // A stored user gets an authenticated service. Without one, or if that creation returns
        // null, the plain service is used.
        eventsAPI = if (currentUser != null) {
            ServiceGenerator.createService(
                EventsAPI::class.java, currentUser,
                "getBlocosByCity", context
            )
        } else {
            null
        }
        if (eventsAPI == null) {
            eventsAPI = ServiceGenerator.createService(EventsAPI::class.java)
        }

        // Every load resets the filter to a fresh Filter(context), discarding any filter stored
        // earlier by filterList.
        filter = Filter(context)

        val queryParams = GetEventsRequestParams()
        val currentCity = getCurrentCity(context)
        queryParams.initials = currentCity.initials
        val appPreferences = AppPreferences(context)
        val userLastLatitudePosition = appPreferences.userLastLatitudePosition.toDouble()
        val userLastLongitudePosition = appPreferences.userLastLongitudePosition.toDouble()
        // -1.0 in either coordinate means that no position is stored. Only when both are known
        // does the request carry lat and lon.
        if (userLastLatitudePosition != -1.0 && userLastLongitudePosition != -1.0) {
            // SETAR LATITUDE E LONGITUDE
            queryParams.lat = userLastLatitudePosition
            queryParams.lon = userLastLongitudePosition
        }

        // Clearing blocos here means that any filtering done while the request is in flight works
        // on an empty list.
        blocos = ArrayList()

        val call = eventsAPI!!.getBlocosByCity(queryParams)
        call.enqueue(object : Callback<BlocosListResponse> {
            override fun onResponse(
                call: Call<BlocosListResponse>,
                response: Response<BlocosListResponse>
            ) {
                // Three outcomes follow: a successful body, a successful response with no body,
                // and a non-2xx response parsed by ErrorUtils. Each ends with the state set after
                // the wrapper.
                if (response.isSuccessful) {
                    val blocosResponse = response.body()
                    if (blocosResponse != null) {
                        // ATUALIZA DADOS DO USUARIO COM DADOS VINDO DO SERVER
                        blocosResponse.user?.let { userResponse ->
                            val currentUserServer = LoginManager.getCurrentUser(context)
                            // Only a user already stored locally is updated. Its matchesQty and
                            // confirmedQty are copied from the server and saved back.
                            currentUserServer?.run {
                                currentUserServer.matchesQty = userResponse.matchesQty
                                currentUserServer.confirmedQty = userResponse.confirmedQty
                                LoginManager.saveCurrentUser(context, currentUserServer)
                            }
                        }

                        // The year is stored before the events are checked, so getCurrentListYear
                        // reflects the server even when the list is empty.
                        serverListYear = blocosResponse.year
                        val blocoList = blocosResponse.events
                        if (blocoList != null) {
                            // An empty list only sets EMPTY and leaves blocosWrapper as it was, so
                            // observers get no new data from this answer.
                            if (blocoList.size > 0) {

                                // Each answer fills a list of its own, so two loads in flight
                                // don't both append to the same one.
                                blocos = ArrayList()
                                // Each model's name and neighborhood are title-cased through
                                // StringHelper before it is wrapped in a Bloco.
                                blocoList.forEach { blocoModel ->
                                    val aBloco = Bloco()
                                    blocoModel.name =
                                        StringHelper.upperCaseFirstLetterOfEachWord(blocoModel.name)
                                    blocoModel.neighborhood =
                                        StringHelper.upperCaseFirstLetterOfEachWord(blocoModel.neighborhood)
                                    blocoModel.street?.run {
                                        // so formata a rua quando ela veio preenchida
                                        blocoModel.street =
                                            StringHelper.upperCaseFirstLetterOfEachWord(blocoModel.street!!)
                                    }
                                    aBloco.blocoModel = blocoModel
                                    blocos.add(aBloco)
                                }
                                // Sorted by Bloco's natural ordering before it is published.
                                blocos.sort()
                                val blocosListModel = BlocosListModel(
                                    blocosResponse.cityInitials,
                                    blocosResponse.year,
                                    blocosResponse.isOfficial,
                                    blocos,
                                    blocosResponse.announcements
                                )
                                // The data is set before DONE, so an observer that reacts to DONE
                                // can already read the new list.
                                blocosWrapper.value = DataWrapper(blocosListModel)
                                findBlocosState.value = RemoteCallState.DONE
                            } else {
                                findBlocosState.value = RemoteCallState.EMPTY
                            }
                        } else {
                            // A successful response whose events field is null is reported as an
                            // error with status 500 and a fixed message.
                            val apiError = APIError()
                            apiError.setMessage("Não foi possivel obter a lista de blocos.")
                            apiError.setStatusCode(HttpURLConnection.HTTP_INTERNAL_ERROR)
                            blocosWrapper.value = DataWrapper(apiError)
                            findBlocosState.value = RemoteCallState.DONE
                        }

                    } else {
                        val apiError = APIError()
                        apiError.setMessage("Houve um problema ao obter a lista de blocos.")
                        apiError.setStatusCode(HttpURLConnection.HTTP_INTERNAL_ERROR)
                        blocosWrapper.value = DataWrapper(apiError)
                        findBlocosState.value = RemoteCallState.DONE
                    }
                } else {
                    // The server's error body is parsed into an APIError, so that its message and
                    // status reach the observers.
                    val apiError = ErrorUtils.parseError(response)
                    blocosWrapper.value = DataWrapper(apiError)
                    findBlocosState.value = RemoteCallState.DONE
                }
            }

            override fun onFailure(call: Call<BlocosListResponse>, t: Throwable) {
                // A cancelled call publishes nothing and leaves findBlocosState at LOADING.
                if (!call.isCanceled) {
                    Logger.logException(TAG, t)
                    val apiError = APIError()
                    apiError.setMessage("Não foi possivel buscar a lista de blocos.")
                    apiError.setStatusCode(HttpURLConnection.HTTP_INTERNAL_ERROR)
                    blocosWrapper.value = DataWrapper(apiError)
                    findBlocosState.value = RemoteCallState.DONE
                }
            }
        })
    }

    /**
     * Creates the Filter on first use and then returns the same instance, so a caller's changes to
     * it are seen by later filterList calls.
     */
    fun getFilter(context: Context): Filter {
        if (this.filter == null)
            this.filter = Filter(context)
        return this.filter!!
    }

    /**
     * Applies the date filter, then the neighbourhood or zone filter, then the ordering, in that
     * order. The sort works in place on whatever list the earlier steps produced, which can be the
     * caller's own list when no filtering applied.
     */
    private fun filterList(
        context: Context, blocos: ArrayList<Bloco>,
        filterParam: Filter?
    ): ArrayList<Bloco> {
        // verifica se é para usar o filtro existente ou vir um filtro como parametro
        if (filterParam == null) {
            this.filter = getFilter(context)
        } else {
            filter = filterParam
        }

        var blocosFiltrados = blocos
        blocosFiltrados = when (filter!!.dataEnum) {
            FilterDataEnum.ONTEM -> Filter.filterOntem(blocosFiltrados)
            FilterDataEnum.HOJE -> Filter.filterHoje(blocosFiltrados)
            FilterDataEnum.AMANHA -> Filter.filterAmanha(blocosFiltrados)
            FilterDataEnum.APARTIRHOJE -> Filter.filterAPartirDeHoje(blocosFiltrados)
            FilterDataEnum.TODOS -> blocosFiltrados
            FilterDataEnum.ESPECIFICO -> Filter.filterByDate(
                context,
                blocosFiltrados, filter!!.dataInicial, filter!!.dataFinal
            )
        }

        // Zone filtering is used only when no bairro name is set and the current city is RJ.
        // Otherwise filterByBairro is called with the bairro, which is null for other cities with
        // no bairro chosen.
        if (filter!!.bairro == null && getCurrentCity(context).name == CityEnum.RJ.toString()) {
            // aplicando a primeira filtragem, por bairro. Precisamos buscar a partir das zonas aqui
            if (filter!!.bairroEnums != null) {
                if (filter!!.bairroEnums.size > 0) {
                    // Four or more zones are treated as all zones, and no neighbourhood filtering
                    // is done.
                    if (filter!!.bairroEnums.size < 4) { // se não for para todas as zonas
                        val listTemporaria = ArrayList<String>()
                        for (i in filter!!.bairroEnums) {
                            listTemporaria.add(i.toString())
                        }
                        // buscamos a lista de bairros das zonas selecionadas
                        var listaResourceId = -1
                        // Only an RJ cityEnum on the filter has a zone resource. For any other
                        // city, or a null cityEnum, the id stays -1 and zone filtering is skipped.
                        filter!!.cityEnum?.run {
                            when (this) {
                                CityEnum.RJ -> listaResourceId = R.raw.rj_bairros_zonas
                                else -> Unit
                            }
                        }
                        if (listaResourceId != -1) {
                            blocosFiltrados = Filter.filterByListOfBairro(
                                blocosFiltrados,
                                getBairrosListByZona(
                                    context, listTemporaria,
                                    listaResourceId
                                )
                            )
                        }
                    }
                }
            }
        } else {
            blocosFiltrados = Filter.filterByBairro(blocosFiltrados, filter!!.bairro)
        }

        // A null orderEnum leaves the filtered list in its current order.
        filter!!.orderEnum?.run {
            when (this) {
                FilterOrderEnum.DATA -> java.util.Collections.sort(blocosFiltrados,
                    Comparator<Bloco> { o1, o2 ->
                        try {
                            val d1 = o1.blocoModel.initialDate?.let { DateHelper.stringToDate(it) }
                            val d2 = o2.blocoModel.initialDate?.let { DateHelper.stringToDate(it) }
                            // A bloco whose date is missing or fails to parse sorts after the dated
                            // ones; two such blocos are equal.
                            if (d1 == null || d2 == null)
                                // false sorts before true, so a bloco with a null date goes after
                                // a dated one, and two null dates compare as 0.
                                return@Comparator (d1 == null).compareTo(d2 == null)
                            return@Comparator d1.compareTo(d2)
                        } catch (e: Exception) {
                            // Any exception while comparing ranks o1 before o2.
                            return@Comparator -1
                        }
                    })


                FilterOrderEnum.DISTANCIA -> java.util.Collections.sort(blocosFiltrados,
                    Comparator<Bloco> { o1, o2 ->
                        var distO1 = -1.0
                        if (!o1.blocoModel.distance.isNullOrEmpty()) {
                            val s = o1.blocoModel.distance
                            val w = Regex("[^0-9.,]")
                            // Every other character is removed and a comma read as the decimal
                            // point. For example, "1.5 km" becomes 1.5 and "2,3km" becomes 2.3; a
                            // distance without digits counts as missing.
                            distO1 = w.replace(s!!, "").replace(',', '.').toDoubleOrNull() ?: -1.0
                        }
                        var distO2 = -1.0
                        if (!o2.blocoModel.distance.isNullOrEmpty()) {
                            val s = o2.blocoModel.distance
                            val w = Regex("[^0-9.,]")
                            distO2 = w.replace(s!!, "").replace(',', '.').toDoubleOrNull() ?: -1.0
                        }
                        // Blocos with no distance sort after those that have one. If both are
                        // missing, they are equal.
                        if (distO2 == -1.0) {
                            return@Comparator if (distO1 == -1.0) 0 else -1
                        }
                        if (distO1 == -1.0) {
                            return@Comparator 1
                        }
                        // Both distances are known here, so the nearest bloco comes first.
                        return@Comparator distO1.compareTo(distO2)
                    })


                // Negative counts are treated as 0 and the result is descending. For example, 30
                // and 120 give 120 - 30 = 90, which places the bloco with 120 first. confirmedQty
                // must be non-null on every bloco.
                FilterOrderEnum.CONFIRMADOS -> java.util.Collections.sort(blocosFiltrados, Comparator<Bloco> { o1, o2 ->
                    val qtdConfirmadosO1 = if (o1.blocoModel.confirmedQty!! < 0) 0 else o1.blocoModel.confirmedQty!!
                    val qtdConfirmadosO2 = if (o2.blocoModel.confirmedQty!! < 0) 0 else o2.blocoModel.confirmedQty!!
                    if(qtdConfirmadosO2 == -1) {
                        return@Comparator 1
                    }
                    if(qtdConfirmadosO1 != -1)
                        return@Comparator qtdConfirmadosO2 - qtdConfirmadosO1
                    return@Comparator -1
                })
                // Sorts by estimatedQty in descending order by subtracting o1's value from o2's.
                // Each estimatedQty must be non-null.
                FilterOrderEnum.ESTIMADO -> java.util.Collections.sort(blocosFiltrados,
                    Comparator<Bloco> { o1, o2 ->
                        val estimadoO1 = o1.blocoModel.estimatedQty!!
                        val estimadoO2 = o2.blocoModel.estimatedQty!!
                        if(estimadoO2 == -1) {
                            return@Comparator 1
                        }
                        if(estimadoO1 != -1) {
                            return@Comparator estimadoO2 - estimadoO1
                        } else {
                            return@Comparator -1
                        }
                    })
            }
        }

        return blocosFiltrados
    }


    /**
     * Expects the raw resource to hold a JSON array of objects with "zona" and "bairro" keys. It
     * returns, accent-stripped and lowercased, the bairros whose zona is among the names given.
     */
    private fun getBairrosListByZona(context: Context, zonas: ArrayList<String>, resource: Int): ArrayList<String> {
        val bairros = ArrayList<String>()
        val strJson = JSONHelper.loadRawJson(context, resource)
        try {
            val jsonArray = JSONArray(strJson)
            val len = jsonArray.length()
            for (i in 0 until len) {
                if (zonas.contains(jsonArray.getJSONObject(i).getString("zona"))) {
                    var bairro = jsonArray.getJSONObject(i).getString("bairro")
                    bairro = StringHelper.removeAccents(bairro)
                    bairro = bairro.toLowerCase()
                    bairros.add(bairro)
                }
            }
        } catch (e: JSONException) {
            Logger.logError(TAG, "Erro ao popular JSONArray")
            Logger.logException(TAG, e)
        }
        return bairros
    }

    fun getLoginListener(): LiveData<LoggedListener> {
        return loginListener
    }

    fun setLoggedListener(loggedListener: LoggedListener) {
        loginListener.value = loggedListener
    }

    /**
     * The city is saved to preferences before it is published, so that getCurrentCity already
     * returns it when observers react.
     */
    fun setCity(context: Context, city: City) {
        val appPreferences = AppPreferences(context)
        appPreferences.setCurrentCity(city)
        this.city.value = city
    }

    fun getCity(): LiveData<City> {
        return city
    }

    /**
     * Reads from preferences on each call rather than from the city LiveData, so it also works
     * before setCity has ever run.
     */
    fun getCurrentCity(context: Context): City {
        val appPreferences = AppPreferences(context)
        return appPreferences.getCurrentCity()
    }

    fun getCurrentUser(context: Context): User? {
        val appPreferences = AppPreferences(context)
        return appPreferences.getCurrentUser()
    }

    fun getNewMessageReceived(): MutableLiveData<MatchesResponse> {
        return newMessageReceived
    }

    /**
     * Replaces the LiveData object itself. Observers attached to the previous one see none of its
     * later values, so they must fetch the new one through getNewMessageReceived.
     */
    fun setNewMessageReceived(newMessageReceived: MutableLiveData<MatchesResponse>) {
        this.newMessageReceived = newMessageReceived
    }

    ////// CarnaCrush //////

    fun getCarnaCrushMessagesState(): LiveData<RemoteCallState> {
        return carnaCrushMessagesState
    }

    /**
     * Without a stored user, an error is published and the state set to DONE synchronously, and no
     * request is made.
     */
    fun loadCarnaCrushMessages(context: Context) {
        carnaCrushMessagesState.value = RemoteCallState.LOADING
        val currentUser = getCurrentUser(context)
        if (currentUser == null) {
            val apiError = APIError()
            apiError.setMessage("É necessário estar logado para visualizar suas mensagens")
            apiError.setStatusCode(HttpURLConnection.HTTP_INTERNAL_ERROR)
            carnaCrushMessagesWrapper.value = DataWrapper(apiError)
            carnaCrushMessagesState.value = RemoteCallState.DONE
            return
        } else {
            val userAPI = ServiceGenerator.createService(
                UserAPI::class.java, currentUser, "matches",
                context
            )

            val call = userAPI.matches
            call.enqueue(object : Callback<ArrayList<MatchesResponse>> {
                override fun onResponse(
                    call: Call<ArrayList<MatchesResponse>>,
                    response: Response<ArrayList<MatchesResponse>>
                ) {
                    if (response.isSuccessful) {
                        // A successful response must have a body, or this throws.
                        val matches = response.body()!!
                        // An empty list only sets EMPTY and leaves the previous wrapper value in
                        // place.
                        if (matches.size > 0) {
                            carnaCrushMessagesWrapper.value = DataWrapper(matches)
                            carnaCrushMessagesState.value = RemoteCallState.DONE
                        } else {
                            carnaCrushMessagesState.value = RemoteCallState.EMPTY
                        }
                    } else {
                        val error = ErrorUtils.parseError(response)
                        // A fallback message is supplied when the parsed error has none, so
                        // observers always have text to show.
                        if (error.message() == null) {
                            error.setMessage("Ocorreu um erro ao buscar suas mensagens. Por favor, tente novamente.")
                        }
                        Logger.logError(TAG, error.message())
                        carnaCrushMessagesWrapper.value = DataWrapper(error)
                        carnaCrushMessagesState.value = RemoteCallState.DONE
                    }
                }

                // The throwable is logged even for cancelled calls. Cancellation publishes nothing
                // and leaves the state at LOADING.
                override fun onFailure(call: Call<ArrayList<MatchesResponse>>, t: Throwable) {
                    Logger.logException(TAG, t)
                    if (!call.isCanceled) {
                        Logger.logException(TAG, t)
                        val apiError = APIError()
                        apiError.setMessage("Ocorreu um erro ao buscar suas mensagens")
                        apiError.setStatusCode(HttpURLConnection.HTTP_INTERNAL_ERROR)
                        carnaCrushMessagesWrapper.value = DataWrapper(apiError)
                        carnaCrushMessagesState.value = RemoteCallState.DONE
                    }
                }
            })
        }
    }
}
