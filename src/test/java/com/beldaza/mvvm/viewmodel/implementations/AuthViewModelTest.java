/*
 * Checks how AuthViewModel turns failures into UI events. events builds the view model around an
 * interactor whose two Single calls fail with the given error. A trampoline scheduler runs each
 * subscription on the calling thread before the call returns. events reads the event left by init,
 * then the one left by isAuthenticated, and joins them.
 */
package com.beldaza.mvvm.viewmodel.implementations;

import static org.junit.Assert.assertEquals;

import com.beldaza.mvvm.model.interactors.interfaces.IAuthInteractor;
import com.beldaza.utils.exeptions.EqviException;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthViewModelTest {

    /** Returns the events shown for a failed sign-in and a failed stored-id check. */
    private static String events(Throwable error) {
        IAuthInteractor failing = new IAuthInteractor() {
            @Override
            public Single<String> isAuthenticated() {
                return Single.error(error);
            }

            @Override
            public Single<String> authenticateUser() {
                return Single.error(error);
            }

            @Override
            public boolean isShouldShowIntro() {
                return false;
            }

            @Override
            public void setIsIntroShown(boolean isIntroShown) {
            }
        };
        AuthViewModel vm = new AuthViewModel(RuntimeEnvironment.getApplication(),
                Schedulers.trampoline(), failing);
        vm.init();
        String auth = vm.getUiEventsLiveData().getValue();
        vm.isAuthenticated();
        // Each expected string below is these two values written one after the other, init's
        // first.
        return auth + vm.getUiEventsLiveData().getValue();
    }

    @Test
    public void errorCodesMapToTheirEvents() {
        // Codes 1, 2 and 3 each give their own events. Code 11 and an error that is not an
        // EqviException give the same events as code 1.
        assertEquals("hc", events(new EqviException(1)));
        assertEquals("id", events(new EqviException(2)));
        assertEquals("je", events(new EqviException(3)));
        assertEquals("hc", events(new EqviException(11)));
        assertEquals("hc", events(new IllegalStateException()));
    }
}
