/*
 * Checks against a class-wide memcached that ProcessCtrlBlockTask keeps blocking while the state
 * key holds the idle state and returns once it is set to normal, with ProcessCtrlValidateTask
 * running beside it as on startup.
 */
package com.jalnovia.memcached;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;

public class ProcessCtrlBlockTaskTest
{
    @ClassRule
    public static Memcached server=new Memcached();

    @Test
    public void returnsOnlyOnceTheStateIsNormal() throws Exception
    {
        String key=ProcessCtrlState.getInstance().getStateKey();
        ProcessCtrlClient.getInstance().setProperty(key,ProcessCtrlState.STATE_IDLE);
        Thread refresh=new Thread(new ProcessCtrlValidateTask());
        refresh.setDaemon(true);
        refresh.start();

        final Thread block=new Thread(new ProcessCtrlBlockTask());
        block.setDaemon(true);
        block.start();
        Thread.sleep(2000);
        // Still blocked after two seconds of idle.
        assertTrue(block.isAlive());

        ProcessCtrlClient.getInstance().setProperty(key,ProcessCtrlState.STATE_NORMAL);
        assertTrue(Memcached.await(()->!block.isAlive()));
    }
}
