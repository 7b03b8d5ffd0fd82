/*
 * Checks the application's view model factory. Each create of a registered class returns a new
 * instance, and an unregistered class is refused with an IllegalArgumentException whose message
 * names the class.
 */
package com.sysabex.carwashbusiness.di;

import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.ui.user.login.LoginViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ViewModelFactoryTest {

    /**
     * A ViewModel subclass the factory has no entry for.
     */
    static final class Unregistered extends ViewModel {
    }

    @Test
    public void aRegisteredModelIsBuiltAnew() {
        LoginViewModel first = app().getViewModelFactory().create(LoginViewModel.class);
        // assertNotSame compares identity, so two calls must give two separate objects.
        assertNotSame(first, app().getViewModelFactory().create(LoginViewModel.class));
    }

    @Test
    public void anUnknownModelIsRefused() {
        try {
            app().getViewModelFactory().create(Unregistered.class);
            fail("an unregistered model must be refused");
        } catch (IllegalArgumentException e) {
            // The exact message text is part of what is checked.
            assertEquals("unknown model class " + Unregistered.class, e.getMessage());
        }
    }
}
