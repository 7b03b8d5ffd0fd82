/*
 * Loads the agent list on demand. Writing any string to queryTrigger makes the mapping call
 * userRepository.loadAgents, which returns a Resource. networkState and agents each switch to the
 * matching LiveData inside the latest Resource. Because agentResource is a single mapped LiveData,
 * both switchMaps share one Resource per trigger instead of starting two loads.
 */
package com.sysabex.carwashbusiness.ui.user.register;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.model.Agent;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.repository.Resource;
import com.sysabex.carwashbusiness.repository.UserRepository;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

public final class AgentViewModel extends ViewModel {

    private final CompositeDisposable disposables;

    private final MutableLiveData<String> queryTrigger;

    private final UserRepository userRepository;

    private final LiveData<Resource<List<Agent>>> agentResource;

    private final LiveData<NetworkState> networkState;

    private final LiveData<List<Agent>> agents;

    public final LiveData<NetworkState> getNetworkState() {
        return this.networkState;
    }

    public final LiveData<List<Agent>> getAgents() {
        return this.agents;
    }

    /**
     * Uses setValue, so it must be called on the main thread; LiveData dispatches even an equal
     * value, so repeating a tag still reloads.
     */
    public final void loadAgents(String tag) {
        this.queryTrigger.setValue(tag);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The container is handed to userRepository.loadAgents, so clearing it here ends anything
        // registered there during loads.
        this.disposables.clear();
    }

    @Inject
    public AgentViewModel(UserRepository userRepository) {
        super();
        this.userRepository = userRepository;
        this.disposables = new CompositeDisposable();
        this.queryTrigger = new MutableLiveData<>();
        this.agentResource = Transformations.map(this.queryTrigger,
            new Function<String, Resource<List<Agent>>>() {
                @Override
                public Resource<List<Agent>> apply(String it) {
                    return AgentViewModel.this.userRepository
                            .loadAgents(AgentViewModel.this.disposables);
                }
            }
        );
        this.networkState = Transformations.switchMap(this.agentResource, NetworkStateMapper.INSTANCE);
        this.agents = Transformations.switchMap(this.agentResource, AgentListMapper.INSTANCE);
    }
}
