/*
 * Checks that the scheduler runs its stop command when the shared state goes from normal to idle
 * and its start command on the way back, and that a command with heavy output still finishes; each
 * command is observed only through a file it touches in a temporary directory.
 */
package com.jalnovia.memcached;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Test;

public class ProcessCtrlSchedulerTest
{
    @ClassRule
    public static Memcached server=new Memcached();

    @Test
    public void runsTheStopCommandOnNormalToIdleAndTheStartCommandBack() throws Exception
    {
        File dir=Files.createTempDirectory("scheduler").toFile();
        final File stopped=new File(dir,"stopped");
        final File started=new File(dir,"started");
        String key=ProcessCtrlState.getInstance().getStateKey();
        ProcessCtrlClient.getInstance().setProperty(key,ProcessCtrlState.STATE_NORMAL);
        //a command waits interval + 10 s before it runs: 1 s here
        ProcessCtrlValidateTask.interval=-9000;

        Thread scheduler=new Thread(new Runnable()
        {
            public void run()
            {
                ProcessCtrlScheduler.main(new String[]{"-stop","touch "+stopped,"-start","touch "+started});
            }
        });
        // Daemon so the scheduler thread cannot keep the test JVM running after the test ends.
        scheduler.setDaemon(true);
        scheduler.start();
        // Gives the scheduler time to read normal first; otherwise the idle set below would not be
        // seen as a change from normal.
        Thread.sleep(1500);

        ProcessCtrlClient.getInstance().setProperty(key,ProcessCtrlState.STATE_IDLE);
        assertTrue(Memcached.await(stopped::exists));
        assertFalse(started.exists());

        ProcessCtrlClient.getInstance().setProperty(key,ProcessCtrlState.STATE_NORMAL);
        assertTrue(Memcached.await(started::exists));
    }

    @Test
    public void aCommandThatWritesMoreThanAPipeHoldsRunsToItsEnd() throws Exception
    {
        File dir=Files.createTempDirectory("scheduler").toFile();
        File done=new File(dir,"done");
        File script=new File(dir,"talk.sh");
        // 100000 bytes go to stdout before the touch, so done only appears if that output is read
        // out of the pipe.
        Files.write(script.toPath(),("head -c 100000 /dev/zero | tr '\\0' x\ntouch "+done+"\n").getBytes());

        ProcessCtrlScheduler.execute("sh "+script);
        assertTrue(Memcached.await(done::exists));
    }
}
