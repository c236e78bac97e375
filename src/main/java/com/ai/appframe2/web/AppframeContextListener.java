package com.ai.appframe2.web;

import com.ai.appframe2.common.SessionManager;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.velocity.app.Velocity;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/**
 * Sets Velocity to load the tags' templates from the classpath, before any tag class loads, and
 * records the context path.
 */
public class AppframeContextListener implements ServletContextListener {
  public void contextInitialized(ServletContextEvent event) {
    SessionManager.setContextName(event.getServletContext().getContextPath());
    Velocity.setProperty("resource.loader", "class");
    Velocity.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
    try {
      Velocity.init();
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  public void contextDestroyed(ServletContextEvent event) {
  }
}
