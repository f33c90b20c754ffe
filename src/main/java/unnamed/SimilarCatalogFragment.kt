package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import noice.app.modules.podcast.model.Channel
import noice.app.rest.apiinterfaces.CatalogApiInterface
import noice.app.utils.PrefUtils

/**
 * Second tab of a catalog page (see SimilarContentPagerAdapter): the catalogs similar to this one,
 * from catalog/{catalogId}/similar-catalog (first page, 10 items), each shown as a catalog row.
 * A failed request or an empty answer leaves the list empty.
 */
class SimilarCatalogFragment : Fragment() {
    private var catalogId = ""
    private var pageSource = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        catalogId = arguments?.getString("CATALOG_ID").orEmpty()
        pageSource = arguments?.getString("PAGE_SOURCE").orEmpty()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = RecyclerView(inflater.context).apply {
        layoutManager = LinearLayoutManager(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view as RecyclerView
        val adapter = CatalogChannelAdapter(list, ArrayList<Channel>(), null, pageSource)
        list.adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            val items = withContext(Dispatchers.IO) {
                runCatching {
                    RetrofitManager.catalog(CatalogApiInterface::class.java).getSimilarCatalog(
                        PrefUtils.getAccessToken(),
                        catalogId,
                        hashMapOf("page" to "1", "limit" to "10")
                    ).body()?.data
                }.getOrNull()
            }.orEmpty()
            // The service answers with catalogs; each item is read as a Channel for the catalog row.
            val gson = Gson()
            // The adapter keeps its own copy of the list, so the rows go into its dataSet.
            adapter.dataSet.clear()
            items.mapTo(adapter.dataSet) { gson.fromJson(gson.toJsonTree(it), Channel::class.java) }
            adapter.notifyDataSetChanged()
        }
    }

    companion object {
        fun newInstance(catalogId: String, pageSource: String?): SimilarCatalogFragment =
            SimilarCatalogFragment().apply {
                arguments = Bundle().apply {
                    putString("CATALOG_ID", catalogId)
                    putString("PAGE_SOURCE", pageSource)
                }
            }
    }
}
