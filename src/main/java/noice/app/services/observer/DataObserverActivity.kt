/*
 * Shows DataObserverViewModel's items in a RecyclerView through data binding, with the view model
 * bound to the layout.
 */
package noice.app.services.observer

import android.os.Bundle

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import noice.app.R

import unnamed.DataObserverAdapter
import unnamed.DataObserverBinding
import unnamed.DataObserverViewModel

class DataObserverActivity : AppCompatActivity() {

    private val viewModel: DataObserverViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding =
            DataBindingUtil.setContentView<DataObserverBinding>(this, R.layout.activity_data_observer)

        // Setting the lifecycle owner lets LiveData bound in the layout refresh the views
        // automatically.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        viewModel.loadItems()

        binding.recyclerView.adapter = DataObserverAdapter(R.layout.item_data_observer)
    }
}
