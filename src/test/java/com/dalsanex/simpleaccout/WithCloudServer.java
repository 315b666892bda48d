package com.dalsanex.simpleaccout;

import com.dalsanex.simpleaccout.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;

/** A test class whose tests all talk to the cloud stand-in: started before each test; after it, logged out and stopped. */
public abstract class WithCloudServer {
    protected CloudServer server;

    @Before
    public void startServer() {
        server = CloudServer.start();
    }

    @After
    public void stopServer() {
        TestSupport.logOutAndStopServers();
    }
}
