package com.brarovia.tad.tools.qml.project.internal;

import java.util.logging.Logger;

public class Log 
{
  private static Logger logger;
  
  /**
   * @return the class logger to chart logging events to
   */
  public static Logger getLogger() 
  {
    // This is not synchronized. A race still yields one logger, because Logger.getLogger returns
    // the existing logger for a name.
    if (logger == null) 
    {
      logger = Logger.getLogger( Log.class.getName());
    }
    return logger;
  }
}
