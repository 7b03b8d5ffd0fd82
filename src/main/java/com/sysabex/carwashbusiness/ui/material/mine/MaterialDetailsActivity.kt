/*
 * Wires the list and the state layout to the view model's two outputs and starts the first load by
 * setting a tag. Retry sets another tag, which reloads.
 */
package com.sysabex.carwashbusiness.ui.material.mine

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.di.BindingMarker
import com.sysabex.carwashbusiness.util.activity.setupToolbar
import kotlinx.android.synthetic.main.activity_material_details.*
import javax.inject.Inject

/**
 * My materials: per service, this month's completed orders and the specs still in stock, each
 * spec row expandable to its details.
 */
class MaterialDetailsActivity : AppCompatActivity(), BindingMarker {
    @Inject
    lateinit var factory: ViewModelProvider.Factory
    private lateinit var viewModel: MaterialDetailsViewModel
    private val adapter = MaterialDetailsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_material_details)
        setupToolbar(toolbar, R.string.my_material)
        list.adapter = adapter
        // Uses the injected factory, so injection must have happened before this line.
        viewModel = ViewModelProviders.of(this, factory)[MaterialDetailsViewModel::class.java]
        viewModel.materials.observe(this, Observer { adapter.submitList(it) })
        viewModel.networkState.observe(this, Observer { stateLyt.updateState(it) })
        // A new value, even an equal one, triggers a load.
        stateLyt.setOnRetryListener { viewModel.setTagInput("retry") }
        // Runs on every onCreate, so a recreated activity starts a fresh load even though the view
        // model is kept.
        viewModel.setTagInput("created")
    }
}
