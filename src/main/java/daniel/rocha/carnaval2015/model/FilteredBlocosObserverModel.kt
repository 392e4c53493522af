package daniel.rocha.carnaval2015.model

/**
 * Model class holding a filtered list of [Bloco] and the [FilterType] applied to it
 */
data class FilteredBlocosObserverModel (val filteredBlocos: ArrayList<Bloco>, val filterType: FilterType)
