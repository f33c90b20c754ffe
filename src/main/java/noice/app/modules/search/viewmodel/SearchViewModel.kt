/*
 * Exposes search operations to callers by passing each argument unchanged to SearchRepository and
 * returning the ApiCall it gives back. The view model keeps no search state of its own, so calls
 * can be made in any order.
 */
package noice.app.modules.search.viewmodel

import noice.app.modules.onboarding.repository.OnBoardingApiRepository
import noice.app.modules.search.model.SearchEventRequest
import unnamed.ApiCall
import unnamed.BaseViewModel
import unnamed.SearchRepository

class SearchViewModel(val onBoardingApiRepository: OnBoardingApiRepository,val searchRepository: SearchRepository) :
  BaseViewModel() {



  fun searchByTermAndId(searchedTerm: String,id:String): ApiCall {
    return searchRepository.searchByTermAndId(searchedTerm,id)
  }


  fun searchByTerm(searchedTerm: String): ApiCall {
    return searchRepository.searchByTerm(searchedTerm)
  }

  /**
   * The filter string and the untyped map are both passed through as given, with no checks here.
   */
  fun searchWithFilter(filter: String, map: HashMap<*, *>): ApiCall {
    return searchRepository.searchWithFilter(filter, map)
  }

  fun searchWithParams(map: HashMap<*, *>): ApiCall {
    return searchRepository.searchWithParams(map)
  }

/**
 * Sends the entity id and type held in the request through the repository's search-event call.
 */
fun sendSearchEvent (request: SearchEventRequest): ApiCall {
    return searchRepository.sendSearchEvent(request)
  }

  fun searchWithOptions(map: HashMap<*, *>): ApiCall {
    return searchRepository.searchWithOptions(map)
  }
}
