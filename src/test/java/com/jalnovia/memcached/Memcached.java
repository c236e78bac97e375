package com.jalnovia.memcached;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

import org.junit.rules.ExternalResource;

/**
 * The memcached server of a test class (a class rule), on the port that the test
 * process_ctrl.properties names, and a plain get that tells a missing key from a present one.
 */
public class Memcached extends ExternalResource
{
    public static final int PORT=11311;

    private Process process;

    protected void before() throws Exception
    {
        process=new ProcessBuilder("memcached","-u","root","-l","127.0.0.1","-p",String.valueOf(PORT)).inheritIO().start();
        for(int i=0;i<100;i++)
        {
            try
            {
                new Socket("127.0.0.1",PORT).close();
                return;
            }
            catch(Exception e)
            {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("memcached did not start on port "+PORT);
    }

    protected void after()
    {
        process.destroy();
        try
        {
            process.waitFor();
        }
        catch(InterruptedException e)
        {}
    }

    //the stored value, or null when the key is absent
    public static String get(String key) throws Exception
    {
        Socket socket=new Socket("127.0.0.1",PORT);
        try
        {
            OutputStream os=socket.getOutputStream();
            os.write(("get "+key+"\r\n").getBytes());
            os.flush();
            BufferedReader br=new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String line=br.readLine();
            return line.startsWith("VALUE ")?br.readLine():null;
        }
        finally
        {
            socket.close();
        }
    }

    //waits up to five seconds for the condition
    public static boolean await(Condition condition) throws Exception
    {
        for(int i=0;i<100;i++)
        {
            if(condition.holds())
            {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public interface Condition
    {
        boolean holds() throws Exception;
    }
}
