/*
 * Drives app start-up through AppHost and checks which screen each start lands on. A fresh install
 * ends on LoginActivity showing LoginFragment. A stored user is routed by whether a city has been
 * chosen and whether the server offers a newer version.
 */
package com.mivenia.myproject;

import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.HomeActivity;
import com.mivenia.myproject.ui.LocationSelectionActivity;
import com.mivenia.myproject.ui.LoginActivity;
import com.mivenia.myproject.ui.UpdateActivity;
import com.mivenia.myproject.ui.fragments.LoginFragment;
import com.solteza.student.R;

import org.junit.Test;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void freshInstallEndsOnTheLoginForm() {
        assertTrue(host.start() instanceof LoginActivity);
        assertTrue(((LoginActivity) top()).currentFragment() instanceof LoginFragment);
        assertTrue(view(R.id.btn_login).isShown());
    }

    @Test
    public void storedUserIsRoutedByCityAndUpdate() {
        String phone = newPhone();
        assertTrue(newUser(phone) instanceof LocationSelectionActivity);

        // A new process and a new host make the next start route from what the earlier run left
        // stored, which the phone check below confirms.
        AppHost.newProcess();
        assertTrue(new AppHost().start() instanceof LocationSelectionActivity);
        assertEquals(phone, LoginUtil.CurrentUser().info.getUserPhone());

        chooseCity();
        AppHost.newProcess();
        assertTrue(new AppHost().start() instanceof HomeActivity);

        server().setLatestVersion(1000, "A newer version");
        try {
            AppHost.newProcess();
            assertTrue(new AppHost().start() instanceof UpdateActivity);
        } finally {
            // Runs even when the assertion fails, so the offered version goes back to 0 and does
            // not reach beyond this check.
            server().setLatestVersion(0, "");
        }
    }
}
