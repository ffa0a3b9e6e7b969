/*
 * Process-wide registry of HTTP arguments. Each bind or unbind is applied to
 * DataSourceGlobalArgument, to ClientResource's global arguments and to a static map that
 * getArgument reads. loadGlobalConfig binds each entry of the classpath resource
 * http_global_param.properties. Any exception during loading is logged and ignored.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.datalayer.DataSourceGlobalArgument;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class GlobalHttpConfig
{
    /**
     * Static shared map; getArgument only sees values bound through this class.
     */
    private static Map<String, Object> arguments = new HashMap<String, Object>();

    private GlobalHttpConfig()
    {

    }

    public static void bindArgument(String name, Object value)
    {
        DataSourceGlobalArgument.bindArgument(name, value);
        ClientResource.bindGlobalArgument(name, value);
        arguments.put(name, value);
    }

    public static Object getArgument(String name)
    {
        return arguments.get(name);
    }

    public static void loadGlobalConfig()
    {
        try
        {
            Properties prop = new Properties();
            // getResourceAsStream returns null when the file is missing, so load throws and the
            // catch logs the file as not found.
            prop.load(GlobalHttpConfig.class.getResourceAsStream("/http_global_param.properties"));
            Enumeration<?> e = prop.propertyNames();
            while (e.hasMoreElements())
            {
                String name = (String) e.nextElement();
                Logger.i(GlobalHttpConfig.class, "load http global param ,name=" + name + " value=" + prop.getProperty(name));
                bindArgument(name, prop.getProperty(name));
            }

        }
        catch (Exception e)
        {
            Logger.i(GlobalHttpConfig.class, "http_global_param.properties not found , ignore");
        }
    }

    public static void unBindArgument(String name)
    {
        DataSourceGlobalArgument.unBindArgument(name);
        ClientResource.delbindGlobalArgument(name);
        arguments.remove(name);

    }
}
