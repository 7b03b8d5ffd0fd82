/*
 * Supplies UserRepository to the dependency injector. get() and createUserRepository() read all
 * three providers and construct a new repository on every call. The static create() takes the
 * providers in the constructor's order: API, user DAO, auth DAO.
 */
package com.sysabex.carwashbusiness.repository;

import javax.inject.Provider;

import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.persistence.UserAuthDao;
import com.sysabex.carwashbusiness.persistence.UserInfoDao;

import dagger.internal.Factory;

public final class UserRepositoryFactory implements Factory {
    private final Provider<CarWashApi> carWashServiceProvider;
    private final Provider<UserInfoDao> userDaoProvider;
    private final Provider<UserAuthDao> userAuthDaoProvider;

    @Override
    public Object get() {
        return createUserRepository();
    }

    public UserRepositoryFactory(Provider<CarWashApi> carWashServiceProvider, Provider<UserInfoDao> userDaoProvider, Provider<UserAuthDao> userAuthDaoProvider) {
        this.carWashServiceProvider = carWashServiceProvider;
        this.userDaoProvider = userDaoProvider;
        this.userAuthDaoProvider = userAuthDaoProvider;
    }

    /**
     * Provider values are fetched at call time, so each repository gets whatever those providers
     * return at that moment.
     */
    public UserRepository createUserRepository() {
        return new UserRepository(carWashServiceProvider.get(), userDaoProvider.get(), userAuthDaoProvider.get());
    }

    public static UserRepositoryFactory create(Provider<CarWashApi> provider,
                                               Provider<UserInfoDao> provider1,
                                               Provider<UserAuthDao> provider2) {
        return new UserRepositoryFactory(provider, provider1,provider2);
    }
}
