package com.jalnovia.memcached;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Starts the process control with the web application: the refresh loop in a daemon thread, then
 * blocks the start until the state is normal.
 */
public class ProcessCtrlListener implements ServletContextListener
{
    public void contextInitialized(ServletContextEvent event)
    {
        Thread thread=new Thread(new ProcessCtrlValidateTask(),"ProcessCtrlValidateTask");
        thread.setDaemon(true);
        thread.start();

        new ProcessCtrlBlockTask().run();
    }

    public void contextDestroyed(ServletContextEvent event)
    {}
}
