/*
 * Two filter kinds: matching blocos by name or by item.
 */
package daniel.rocha.carnaval2015.model

 enum class FilterType{
    BY_NAME,
    BY_ITEM
}
