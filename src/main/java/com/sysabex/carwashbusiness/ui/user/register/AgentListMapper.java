/*
 * Picks the agent-list LiveData out of a Resource, for Transformations.switchMap, so observers
 * follow whichever Resource is current.
 */
package com.sysabex.carwashbusiness.ui.user.register;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.Agent;
import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

final class AgentListMapper implements Function<Resource<List<Agent>>, LiveData<List<Agent>>> {

    public static final AgentListMapper INSTANCE = new AgentListMapper();

    public final LiveData<List<Agent>> map(Resource<List<Agent>> resource) {
        return resource.getData();
   }

    @Override
    public LiveData<List<Agent>> apply(Resource<List<Agent>> resource) {
        return this.map(resource);
    }

}
