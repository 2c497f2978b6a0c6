package com.cybebex.bixinshop.services;

import backend.Users;

import com.cybebex.bixinshop.BackendTest;
import com.cybebex.bixinshop.utils.PreferenceHelper;

import org.junit.Before;

/** A logged-in merchant for the services, verification and shop-setting screens. */
public abstract class ServicesTest extends BackendTest {

    protected Users.User user;

    @Before
    public void logIn() {
        user = server.users.register("13800000001", "secret1");
        String token = server.users.login(user);
        PreferenceHelper.putString("uid", String.valueOf(user.uid));
        PreferenceHelper.putString("api_token", token);
        PreferenceHelper.putString("Authorization", "Bearer " + token);
    }
}
