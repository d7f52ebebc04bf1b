package com.dalredor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tests that start from the launched app; those that take the server down get it back after. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {
    protected MainActivity main;

    @Before
    public void launch() throws Exception {
        main = AppHost.launch().get();
    }

    @After
    public void serverBack() throws Exception {
        AppHost.server();
    }
}
