/*
 * Tests ProcessCtrlClient against a memcached started for the class: the command line's set, get,
 * delete, listall and no-argument push, compared with the test's local process_ctrl.properties,
 * and failover across server lists given by clients built apart from the shared instance.
 */
package com.jalnovia.memcached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

public class ProcessCtrlClientTest
{
    private static Properties local=new Properties();

    @ClassRule
    public static Memcached server=new Memcached();

    @BeforeClass
    public static void loadLocalValues() throws Exception
    {
        local.load(ProcessCtrlClientTest.class.getClassLoader().getResourceAsStream("process_ctrl.properties"));
    }

    //what the command line prints through LogUtil
    private static String run(String... args) throws Exception
    {
        PrintStream out=System.out;
        ByteArrayOutputStream buffer=new ByteArrayOutputStream();
        // Capture through an autoflushing stream; System.out is put back even if main throws.
        System.setOut(new PrintStream(buffer,true));
        try
        {
            ProcessCtrlClient.main(args);
        }
        finally
        {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    public void noArgumentsPushesEveryLocalEntry() throws Exception
    {
        // Changes one key first, so the push must overwrite it with the local value.
        run("-set","MESSAGE4","changed on the server");
        run();
        for(String key:local.stringPropertyNames())
        {
            // Each local key must now hold its local value on the server.
            assertEquals(key,local.getProperty(key),Memcached.get(key));
        }
    }

    @Test
    public void setStoresTheValue() throws Exception
    {
        run("-set","CRM_WEB_01","4");
        assertEquals("4",Memcached.get("CRM_WEB_01"));
    }

    @Test
    public void getPrintsTheServerValueElseTheLocalDefault() throws Exception
    {
        run("-set","MESSAGE2","switching from the server");
        assertTrue(run("-get","MESSAGE2").contains("MESSAGE2 = switching from the server"));

        // With the key gone from the server, get falls back to the local value.
        run("-delete","MESSAGE3");
        assertTrue(run("-get","MESSAGE3").contains("MESSAGE3 = "+local.getProperty("MESSAGE3")));
    }

    @Test
    public void deleteRemovesTheKey() throws Exception
    {
        run("-set","TO_DELETE","1");
        run("-delete","TO_DELETE");
        assertNull(Memcached.get("TO_DELETE"));
    }

    @Test
    public void listAllShowsEveryLocalKeyWithItsCurrentValue() throws Exception
    {
        run("-set","MESSAGE5","busy from the server");
        String out=run("-listall");
        assertTrue(out.contains("MESSAGE5 = busy from the server"));
        for(String key:local.stringPropertyNames())
        {
            // Each local key appears as key = value.
            assertTrue(key,out.contains(key+" = "));
        }
    }

    //a client of its own, with another server.list
    private static ProcessCtrlClient clientFor(String serverList) throws Exception
    {
        // A temporary directory holding only a process_ctrl.properties with the given server.list,
        // a retry count of 4 and one local MESSAGE1.
        File dir=Files.createTempDirectory("process_ctrl").toFile();
        Properties properties=new Properties();
        properties.setProperty("server.list",serverList);
        properties.setProperty("server.failover.retry","4");
        properties.setProperty("MESSAGE1","local message");
        FileOutputStream os=new FileOutputStream(new File(dir,"process_ctrl.properties"));
        properties.store(os,null);
        os.close();

        ProcessCtrlClient.getInstance();//the singleton keeps the test settings
        Thread thread=Thread.currentThread();
        ClassLoader loader=thread.getContextClassLoader();
        // While the private constructor runs, the context class loader sees only that directory,
        // with no parent loader.
        thread.setContextClassLoader(new URLClassLoader(new URL[]{dir.toURI().toURL()},null));
        try
        {
            Constructor<ProcessCtrlClient> constructor=ProcessCtrlClient.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        }
        finally
        {
            // The old loader returns even when construction fails.
            thread.setContextClassLoader(loader);
        }
    }

    private static String deadServer() throws Exception
    {
        // Binds any free port and closes it at once, so that address most likely has no listener.
        ServerSocket socket=new ServerSocket(0);
        socket.close();
        return "127.0.0.1:"+socket.getLocalPort();
    }

    @Test
    public void aDeadServerBesideTheLiveOneIsPassedOver() throws Exception
    {
        ProcessCtrlClient client=clientFor(deadServer()+",127.0.0.1:"+Memcached.PORT);

        // Writes, reads and deletes all reach the live server, the dead one listed first
        // notwithstanding.
        client.setProperty("FAILOVER","written");
        assertEquals("written",Memcached.get("FAILOVER"));
        assertEquals("written",client.getProperty("FAILOVER"));

        client.deleteProperty("FAILOVER");
        assertNull(Memcached.get("FAILOVER"));
    }

    @Test
    public void everyServerDeadGivesTheLocalDefault() throws Exception
    {
        ProcessCtrlClient client=clientFor(deadServer()+","+deadServer());
        // With no server reachable, get gives the local file's value.
        assertEquals("local message",client.getProperty("MESSAGE1"));
    }
}
