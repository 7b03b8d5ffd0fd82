/*
 * Builds a material application form inside contentContainer. The form has three rows (applicant,
 * pickup date, pickup location) and a bottom bar with a submit button and an add-material icon.
 * Specs picked in MaterialSpecSelectorActivity come back through onActivityResult, are merged into
 * selectedSpecs and redrawn into materialContainer with editable counts. submitApply checks that
 * specs and an address exist, then hands a Material to MaterialApplyViewModel. The view model's
 * network state drives the button label and, on success, finishes the activity with RESULT_OK.
 */
package com.sysabex.carwashbusiness.ui.material

import android.app.Activity
import android.app.DatePickerDialog
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.di.BindingMarker
import com.sysabex.carwashbusiness.model.Material
import com.sysabex.carwashbusiness.model.MaterialAddress
import com.sysabex.carwashbusiness.model.MaterialSpec
import com.sysabex.carwashbusiness.model.Status
import com.sysabex.carwashbusiness.util.activity.setupToolbar
import kotlinx.android.synthetic.main.activity_material_apply.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class MaterialApplyActivity : AppCompatActivity(), BindingMarker {
    companion object {
    }

    /**
     * Injected, and must be set before onCreate reaches initObservers, because obtainViewModel
     * passes it to ViewModelProviders.
     */
    @Inject
    lateinit var factory: ViewModelProvider.Factory

    /**
     * Bottom bar holding submitBtn and materialAddIv; assigned in initView and read by the
     * network-state observer.
     */
    private lateinit var selectedBottomView: View
    private lateinit var mViewModel: MaterialApplyViewModel
    /**
     * Last address list delivered by the view model; while it is null, showAddressDialog opens
     * without a list adapter.
     */
    private var addressList: List<MaterialAddress>? = null
    /**
     * Pickup time in epoch milliseconds; initView sets it to the current time and showDatePicker
     * replaces it.
     */
    private var selectedTime: Long = 0
    private var selectedAddress: MaterialAddress? = null
    /**
     * Form rows in insertion order: 0 applicant, 1 date, 2 address. The first(), last() and [1]
     * lookups elsewhere rely on this order.
     */
    private val formViews = ArrayList<View>()
    /**
     * Specs to submit. Each specId/serviceId pair appears at most once, because addMaterialSpec
     * raises the count of a match instead of adding a new entry.
     */
    private val selectedSpecs = ArrayList<MaterialSpec>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_material_apply)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, R.string.matirial_apply)
        // initObservers runs before initView, although its observers write into formViews and
        // selectedBottomView. LiveData delivers values only once the activity is started, and by
        // then initView has filled both.
        initObservers()
        initView()
    }

    /**
     * ViewModelProviders returns the same instance for this activity across calls and
     * configuration changes.
     */
    fun obtainViewModel() = ViewModelProviders.of(this, factory)[MaterialApplyViewModel::class.java]

    private fun initObservers() {
        val viewModel = obtainViewModel()
        viewModel.getMaterialNetworkState().observe(this, android.arch.lifecycle.Observer {
            // The button is disabled only while a request runs, which prevents duplicate
            // submissions; a null state counts as not running.
            selectedBottomView.findViewById<AppCompatButton>(R.id.submitBtn).isEnabled = it?.status != Status.RUNNING
            selectedBottomView.findViewById<AppCompatButton>(R.id.submitBtn).text = when (it?.status) {
                Status.RUNNING -> "正在提交..."
                Status.FAILED -> "重新提交"
                else -> "提交"
            }
            when(it?.status) {
                Status.SUCCESS -> {
                    Toast.makeText(this,"物料申请成功，等待审核！",Toast.LENGTH_SHORT).show()
                    // RESULT_OK tells the calling screen that an application was sent.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                Status.FAILED -> {
                    Toast.makeText(this,it?.msg ?: "",Toast.LENGTH_SHORT).show()
                }
                else -> Unit
            }
        })

        viewModel.getUserInfo().observe(this, android.arch.lifecycle.Observer {
            // The applicant row (first) shows the user's nickname.
            formViews.first().findViewById<AppCompatTextView>(R.id.contentTv).text = it?.nickname
        })
        viewModel.addresses.observe(this, android.arch.lifecycle.Observer {
            addressList = it
            // The first address returned becomes the default selection, so the form can be
            // submitted without opening the address dialog. An empty list selects none.
            selectedAddress = it?.firstOrNull()
            formViews.last().findViewById<AppCompatTextView>(R.id.contentTv).text = it?.firstOrNull()?.name
        })
        mViewModel = viewModel
        mViewModel.setAddressTag("created")
    }

    private fun initView() {
        contentContainer.removeAllViews()
        formViews.clear()
        // Labels for the three rows; contents gives each row's initial text in the same order,
        // with only the date prefilled.
        val names = arrayOf("申请人姓名:", "领取时间:", "领取地点:")
        selectedTime = System.currentTimeMillis()
        val contents = arrayOf("", SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(selectedTime)), "")
        var index = 0
        names.forEach {
            val view = layoutInflater.inflate(R.layout.item_apply_material_form, contentContainer, false)
            view.findViewById<AppCompatTextView>(R.id.hintTv).text = it
            view.findViewById<AppCompatTextView>(R.id.contentTv).text = contents[index]
            // Only the applicant row hides its arrow, since its click does nothing.
            view.findViewById<AppCompatImageView>(R.id.spanIv).visibility = if (index == 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
            // Copies index into a val so each listener keeps its own row number; a click on row 0
            // matches no branch.
            val clickIndex = index
            view.findViewById<AppCompatTextView>(R.id.contentTv).setOnClickListener {
                when(clickIndex) {
                    1 -> showDatePicker()
                    2 -> showAddressDialog()
                }
            }

            formViews.add(view)
            contentContainer.addView(view)
            index += 1
        }
        // Inflated against contentContainer for layout params, but attached explicitly below so it
        // sits after the three rows.
        selectedBottomView = layoutInflater.inflate(R.layout.bottom_for_apply_meterial, contentContainer, false)
        selectedBottomView.findViewById<AppCompatButton>(R.id.submitBtn).setOnClickListener {
            submitApply()
        }
        selectedBottomView.findViewById<AppCompatImageView>(R.id.materialAddIv).setOnClickListener {
            openSpecSelectorDialog()
        }
        contentContainer.addView(selectedBottomView)

    }

    private fun showAddressDialog() {
        val builder = AlertDialog.Builder(this,R.style.SelectorDialog)
        val contentView = layoutInflater.inflate(R.layout.dialog_select_address, null)
        builder.setView(contentView)
        builder.setCancelable(true)
        val dialog = builder.create()
        // If no address list has arrived yet, the dialog opens empty.
        addressList?.let {
            with(contentView.findViewById<RecyclerView>(R.id.listView)) {
                // Picking an address closes the dialog and updates both selectedAddress and the
                // last row's text.
                adapter = AddressSelectorAdapter(it) { address ->
                    dialog.dismiss()
                    selectedAddress = address
                    formViews.last().findViewById<AppCompatTextView>(R.id.contentTv).text = address.name
                }
            }
        }
        dialog.show()
    }

    private fun showDatePicker() {
        // The picker opens on today, not on the previously chosen selectedTime.
        val startCalendar = Calendar.getInstance()
        val startYear = startCalendar.get(Calendar.YEAR)
        val startMonth = startCalendar.get(Calendar.MONTH)
        val startDay = startCalendar.get(Calendar.DAY_OF_MONTH)
        val pickerDialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener {
            _, year, month, dayOfMonth ->
            startCalendar.set(Calendar.YEAR, year)
            startCalendar.set(Calendar.MONTH, month)
            startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            // Only year, month and day change, so selectedTime keeps the hour and minute at which
            // the picker was opened.
            selectedTime = startCalendar.time.time
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            val dateStr = format.format(Date(selectedTime))
            formViews[1].findViewById<AppCompatTextView>(R.id.contentTv).text = dateStr
        }, startYear, startMonth, startDay)
        // minDate is the current instant, so earlier days cannot be picked.
        pickerDialog.datePicker.minDate = System.currentTimeMillis()
        pickerDialog.show()
    }

    private fun openSpecSelectorDialog() {
        // Request code 1 is the one matched in onActivityResult.
        startActivityForResult(MaterialSpecSelectorActivity.createIntent(this), 1)
    }

    private fun submitApply() {
        // Specs are checked first, so with neither specs nor an address only the specs message
        // appears.
        if (selectedSpecs.isEmpty()) {
            Toast.makeText(this, "请先添加需要申请的物料清单", Toast.LENGTH_SHORT).show()
            return
        }
        if (selectedAddress == null) {
            Toast.makeText(this, "请先选择申领地址", Toast.LENGTH_SHORT).show()
            return
        }
        // The 0L fallback cannot apply here, because the null check above has already returned.
        val material = Material(receiveTime = selectedTime,
                addressId = selectedAddress?.id ?: 0L,
                addressName = selectedAddress?.name,
                specInfoList = selectedSpecs)
        // The outcome arrives through the getMaterialNetworkState observer registered in
        // initObservers.
        mViewModel.setMaterial(material)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A single selection is reset to count 1. If that spec is already listed,
                // addMaterialSpec adds 1 to the existing entry instead.
                val spec = data.getSerializableExtra("material.select.data") as MaterialSpec
                spec.count = 1
                addMaterialSpec(spec)
            } else if (resultCode == 273 && data != null) {
                // 273: the selector returned several specs at once
                val specList = data.getSerializableExtra("material.multi.select.data") as ArrayList<MaterialSpec>
                // Each returned spec goes through addMaterialSpec, so two specs with the same ids
                // yield one entry with count 2.
                specList.forEach {
                    it.count = 1
                    addMaterialSpec(it)
                }
            }
        }
    }

    private fun addMaterialSpec(spec: MaterialSpec) {
        // Duplicates are matched on specId and serviceId. A match keeps the existing object and
        // raises its count by one, e.g. from 3 to 4.
        if (containsSpec(selectedSpecs, spec)) {
            findSpec(spec.specId, spec.serviceId).let {
                it.count++
            }
        } else {
            selectedSpecs.add(spec)
        }
        // Every row is rebuilt on each add, and each count field is refilled from specItem.count,
        // so edits made earlier are preserved.
        materialContainer.removeAllViews()
        selectedSpecs.forEach { specItem ->
            val formView = layoutInflater.inflate(R.layout.item_material_spec_add, materialContainer, false)
            formView.findViewById<AppCompatTextView>(R.id.nameTv).text = specItem.specName
            formView.findViewById<AppCompatEditText>(R.id.countEt).setText(specItem.count.toString())
            formView.findViewById<AppCompatEditText>(R.id.countEt).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    // Empty text leaves the stored count unchanged.
                    if (p0 != null && p0.isNotEmpty()) {
                        val count = Integer.parseInt(p0.toString())
                        // Zero is rejected. setText("1") fires afterTextChanged again, which
                        // stores 1, and the next line also sets 1.
                        if (count == 0) {
                            Toast.makeText(this@MaterialApplyActivity, "数量不能为0", Toast.LENGTH_SHORT).show()
                            formView.findViewById<AppCompatEditText>(R.id.countEt).setText("1")
                            specItem.count = 1
                        } else {
                            specItem.count = count
                        }
                    }
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

            })
            // Closing a row removes its spec from selectedSpecs, so the spec is not submitted and
            // a later add starts again at count 1.
            formView.findViewById<AppCompatImageView>(R.id.closeIv).setOnClickListener {
                materialContainer.removeView(formView)
                selectedSpecs.remove(specItem)
            }
            materialContainer.addView(formView)
        }
    }

    /**
     * Uses the same matching rule as findSpec. addMaterialSpec calls this first, so findSpec is
     * called only when a match exists.
     */
    private fun containsSpec(specs: ArrayList<MaterialSpec>, spec: MaterialSpec): Boolean {
        specs.forEach {
            if (it.specId == spec.specId && it.serviceId == spec.serviceId) {
                return true
            }
        }
        return false
    }

    /**
     * Returns the first spec in selectedSpecs whose ids both match, and throws
     * NoSuchElementException when none does.
     */
    private fun findSpec(specId: Long, serviceId: Long): MaterialSpec {
        selectedSpecs.forEach {
            if (it.specId == specId && it.serviceId == serviceId) {
                return it
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }
}
