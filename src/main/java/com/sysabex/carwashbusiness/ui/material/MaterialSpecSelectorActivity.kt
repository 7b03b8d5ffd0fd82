/*
 * Lists material specs from the view model and returns the user's choice to the calling activity.
 * Outside selection mode, a tap returns a single spec with RESULT_OK. In the adapter's selection
 * mode, the user marks several specs and confirms, and the marked specs come back under a separate
 * result code. The latest list is cached in materialSpecs, whose select flags drive isNoneSelected
 * and getSelectedItems. The toolbar title and the confirm button follow adapter.selectionMode
 * after each click.
 */
package com.sysabex.carwashbusiness.ui.material

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.di.BindingMarker
import com.sysabex.carwashbusiness.model.MaterialSpec
import com.sysabex.carwashbusiness.model.NetworkState
import com.sysabex.carwashbusiness.util.activity.setupToolbar
import kotlinx.android.synthetic.main.activity_material_spec_selector.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import javax.inject.Inject

class MaterialSpecSelectorActivity: AppCompatActivity(), BindingMarker {
    /**
     * Must be injected before onCreate, because obtainViewModel reads it there.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: MaterialSpecSelectorViewModel
    private lateinit var adapter: MaterialSpecSelectorAdapter
    /**
     * Null until the view model first emits; its items' select flags record the multi-selection.
     */
    private var materialSpecs: List<MaterialSpec>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = obtainViewModel()
        // Registered before initView creates the adapter; LiveData only delivers once the activity
        // is started, by which time the adapter exists.
        viewModel.specs.observe(this, Observer { specs ->
            this.materialSpecs = specs
            adapter.submitList(specs)
        })
        viewModel.networkState.observe(this, Observer<NetworkState> { state ->
            stateLyt.updateState(state)
        })
        // Sets the tag input that starts loading; the retry listener below sets it again to
        // reload.
        viewModel.setTagInput("created")
        initView()
    }

    private fun initView() {
        setContentView(R.layout.activity_material_spec_selector)
        toolbar.run {
            setupToolbar(this, R.string.material_spec_list)
        }
        adapter = MaterialSpecSelectorAdapter(
                onItemClick = { spec ->
                    if (!adapter.selectionMode) {
                        val intent = Intent().apply {
                            putExtra("material.select.data", spec)
                        }
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }

                    if (isNoneSelected() == true) {
                        adapter.selectionMode = false
                    }
                    updateTitleAndButton(adapter.selectionMode)
                },
                onItemLongClick = {
                    if (isNoneSelected() == true) {
                        adapter.selectionMode = false
                    }
                    updateTitleAndButton(adapter.selectionMode)
                    adapter.selectionMode
                }
        )
        list.adapter = adapter
        stateLyt.setOnRetryListener {
            viewModel.setTagInput("retry")
        }

        confirmTv.onClick {
            val items = getSelectedItems()
            val intent = Intent().apply {
                putExtra("material.multi.select.data", items)
            }
            // A custom result code distinct from RESULT_OK, so the caller can tell a
            // multi-selection from a single pick.
            setResult(273, intent)
            finish()
        }
    }

    private fun obtainViewModel(): MaterialSpecSelectorViewModel {
        return ViewModelProviders.of(this, viewModelFactory).get(MaterialSpecSelectorViewModel::class.java)
    }

    private fun getSelectedItems(): ArrayList<MaterialSpec> {
        // Keeps only the specs whose select flag is set; for example, three specs with two marked
        // yields a list of two.
        return materialSpecs?.filter {
            it.select
        } as ArrayList<MaterialSpec>
    }

    private fun isNoneSelected(): Boolean? {
        return materialSpecs?.none { it.select }
    }

    private fun updateTitleAndButton(multiSelect: Boolean) {
        // The title switches between two fixed strings by mode, and the confirm button shows only
        // in multi-select.
        val title = if (multiSelect) "选择材料" else "材料清单"
        supportActionBar?.title = title
        confirmTv.visibility = if (multiSelect) View.VISIBLE else View.GONE
    }

    companion object Launcher {
        /**
         * The intent carries no extras; the chosen specs come back through setResult.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, MaterialSpecSelectorActivity::class.java)
        }
    }
}
