/*
 * Checks that a ProcessCtrlValidateTask thread copies the state, messages and region states stored
 * in memcached into what a fresh ProcessCtrlClientProxy reports.
 */
package com.jalnovia.memcached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;

public class ProcessCtrlValidateTaskTest
{
    @ClassRule
    public static Memcached server=new Memcached();

    @Test
    public void theRefreshLoopFillsWhatTheProxyReturns() throws Exception
    {
        ProcessCtrlClient client=ProcessCtrlClient.getInstance();
        client.setProperty(ProcessCtrlState.getInstance().getStateKey(),ProcessCtrlState.STATE_BUSY);
        client.setProperty("MESSAGE5","busy from the server");
        client.setProperty("MESSAGE3","emergency from the server");
        client.setProperty("U",ProcessCtrlState.STATE_EMERGENCY);

        // Runs as a daemon because the test never stops the refresh loop.
        Thread thread=new Thread(new ProcessCtrlValidateTask());
        thread.setDaemon(true);
        thread.start();

        final ProcessCtrlClientProxy proxy=new ProcessCtrlClientProxy();
        // Region U turning to emergency is the sign that a refresh pass has run; the other values
        // are asserted only after it.
        assertTrue(Memcached.await(()->ProcessCtrlState.STATE_EMERGENCY.equals(proxy.getRegionState("U"))));
        assertEquals(ProcessCtrlState.STATE_BUSY,proxy.getState());
        // With the state busy, the message read is the MESSAGE5 entry, not MESSAGE3.
        assertEquals("busy from the server",proxy.getMessage());
        assertEquals("emergency from the server",proxy.getRegionMessage("U"));
        assertEquals(ProcessCtrlState.STATE_NORMAL,proxy.getRegionState("A"));
        //K is neither on the server nor in the test process_ctrl.properties: it keeps its state
        assertEquals(ProcessCtrlState.STATE_NORMAL,proxy.getRegionState("K"));
        // Raw properties are reachable by key through the proxy too.
        assertEquals("emergency from the server",proxy.getProperty("MESSAGE3"));
    }
}
