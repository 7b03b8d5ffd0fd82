/*
 * Feeds the appointment screen: setter calls push order filters or tags into MutableLiveData
 * triggers, each trigger is mapped to a repository request that returns a Resource, and switchMap
 * splits that Resource into separate data and network-state streams. No request starts until
 * something observes a derived LiveData. All repository work is registered in one
 * CompositeDisposable, which is cleared with the ViewModel.
 */
package com.sysabex.carwashbusiness.ui.appoint

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel
import com.sysabex.carwashbusiness.repository.OrderRepository
import com.sysabex.carwashbusiness.repository.Resource
import com.sysabex.carwashbusiness.repository.UserRepository
import com.sysabex.carwashbusiness.model.NetworkState
import com.sysabex.carwashbusiness.model.OrderParams
import com.sysabex.carwashbusiness.model.PriceType
import com.sysabex.carwashbusiness.model.UserAuth
import com.sysabex.carwashbusiness.model.UserOrder
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class AppointmentManagerViewModel @Inject constructor(val repository: OrderRepository,
                                                      private val userRepository: UserRepository) : ViewModel() {
    /**
     * Passed to every repository call so that onCleared can cancel all pending subscriptions at
     * once.
     */
    private val disposables = CompositeDisposable()

    /**
     * Pure triggers: the mappings never read the tag's value, only the fact that it was set.
     */
    private val priceTypeTag = MutableLiveData<String>()
    private val washTypeTag = MutableLiveData<String>()

    /**
     * List of price types
     */
    val priceTypes: LiveData<List<PriceType>>
    val washTypes: LiveData<List<PriceType>>

    // loading state of the wash type request
    val priceTypesState: LiveData<NetworkState>

    /**
     * Order filters
     */
    private val orderParams = MutableLiveData<OrderParams>()

    /**
     * Declared after orderParams and before userOrder because property initializers run in
     * declaration order.
     */
    private val userOrderResult: LiveData<Resource<UserOrder>> = Transformations.map(orderParams) {
        // A default Gson skips null properties, so unset filters are left out of the map instead
        // of being sent as empty values.
        val type = StringMapTypeToken().type
        val gson = Gson()
        // round-trip through JSON to turn the params into a string map
        val orderMap = gson.fromJson(gson.toJson(it), type) as HashMap<String, String>
        repository.getUserOrders(disposables, orderMap)
    }

    /**
     * switchMap drops the previous Resource's streams whenever a new order request starts, so
     * stale responses stop reaching observers.
     */
    val userOrder: LiveData<UserOrder> = Transformations.switchMap(userOrderResult, UserOrderDataMapper)!!
    val userOrderState: LiveData<NetworkState> = Transformations.switchMap(userOrderResult, UserOrderStateMapper)!!

    //user auth list
    val userAuths: LiveData<List<UserAuth>> = userRepository.getUserAuths()

    private val priceTypeResult: LiveData<Resource<List<PriceType>>>
    private val washTypeResult: LiveData<Resource<List<PriceType>>>

    init {

        // These assignments have to come before the switchMap calls below, which would otherwise
        // be given unassigned results.
        priceTypeResult=Transformations.map(priceTypeTag){repository.getPriceTypes(disposables)}
        washTypeResult=Transformations.map(washTypeTag){repository.getWashTypes(disposables)}
        priceTypes = Transformations.switchMap(priceTypeResult,PriceTypeListMapper )!!
        washTypes= Transformations.switchMap(washTypeResult,PriceTypeDataMapper )!!
        priceTypesState=Transformations.switchMap(washTypeResult,PriceTypeStateMapper)!!
    }

    fun setOrderParams(orderParams: OrderParams) {
        this.orderParams.value = orderParams
    }

    /**
     * LiveData emits even when the same tag is set again, so each call issues a fresh price-type
     * request.
     */
    fun setPriceTypeTag(tag:String){
        this.priceTypeTag.value=tag
    }

    fun setWashTypeTag(tag:String){
        this.washTypeTag.value=tag
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
