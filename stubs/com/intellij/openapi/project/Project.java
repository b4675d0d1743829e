// Stand-in for the host's project: a name, a base path and its services, made on first use.
package com.intellij.openapi.project;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class Project {
  private final String myName;
  private final String myBasePath;
  private final Map<Class<?>, Object> myServices = new HashMap<>();

  public Project(String name, String basePath) {
    myName = name;
    myBasePath = basePath;
  }

  public String getName() {
    return myName;
  }

  public String getBasePath() {
    return myBasePath;
  }

  /** A service class has one public constructor, taking no argument or the project. */
  public synchronized <T> T getService(Class<T> serviceClass) {
    Object service = myServices.get(serviceClass);
    if (service == null) {
      try {
        Constructor<?> constructor = serviceClass.getConstructors()[0];
        service = constructor.getParameterCount() == 0 ? constructor.newInstance() : constructor.newInstance(this);
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
      myServices.put(serviceClass, service);
    }
    return serviceClass.cast(service);
  }
}
