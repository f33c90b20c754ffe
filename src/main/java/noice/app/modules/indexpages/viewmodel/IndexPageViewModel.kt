/*
 * Passes a page id, and optionally a parameter map, straight to the repository to get genre detail
 * or genre lists.
 */
package noice.app.modules.indexpages.viewmodel

import java.util.HashMap
import noice.app.modules.indexpages.repository.IndexPageRepository
import unnamed.BaseViewModel

class IndexPageViewModel(
    private val repository: IndexPageRepository
) : BaseViewModel() {

    fun observePage(id: String) = repository.getGenreDetail(id)
    fun observePageWithParams(id: String, map: HashMap<String, String>) = repository.getGenreLists(id, map)

}
