/*
 * Process-wide singleton holding the cached control state: the overall state code, one code per
 * region, message texts keyed by state code, and the center, module and submodule that make up the
 * state key. The constructor marks every region normal, then takes each identity part from a JVM
 * system property or else an environment variable, and exits if neither is set. Refresh code
 * writes through setValue, setRegionState and setMessage. validate reads these values and throws a
 * RuntimeException carrying the message for the code when the overall state, or this center's
 * region state, is not normal.
 */
package com.jalnovia.memcached;

import com.ai.appframe2.complex.center.CenterFactory;
import com.ai.appframe2.complex.center.CenterInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ProcessCtrlState
{
    /**
     * These names serve both as regionMap keys and as the server keys ProcessCtrlValidateTask
     * reads for region states.
     */
    public static final String REGION_LIST[]={"A","B","C","D","E","F","G","H","J","K","L","M","N","P","Q","R","S","U"};

    //单例模式对象
    private static ProcessCtrlState instance=new ProcessCtrlState();

    //系统总体状态值
    public static final String STATE_NORMAL="1";
    /**
     * Codes are compared as strings against server values, so a stored "1" matches STATE_NORMAL
     * but " 1" does not.
     */
    public static final String STATE_SWITCH="2";
    public static final String STATE_EMERGENCY="3";
    public static final String STATE_IDLE="4";
    public static final String STATE_BUSY="5";

    //常量定义
    public static final String STATE_MESSAGE="MESSAGE";
    public static final String STATE_MODULE_CRM="CRM";
    public static final String STATE_SUBMODULE_WEB="WEB";
    public static final String STATE_SUBMODULE_APP="APP";

    //状态值
    private volatile String value=STATE_NORMAL;

    //状态值属性
    private String center=null;
    private String module=null;
    private String submodule=null;

    //区域状态对应表
    private Map regionMap=Collections.synchronizedMap(new HashMap());

    //状态描述信息对应表
    private Map messageMap=Collections.synchronizedMap(new HashMap());

    private ProcessCtrlState()
    {
        //初始化区域状态对应表
        for(int i=0;i<REGION_LIST.length;i++)
        {
            // Every region starts normal, so validate passes region checks before the first
            // refresh.
            regionMap.put(REGION_LIST[i],STATE_NORMAL);
        }

        //初始化状态值属性
        Map envMap=System.getenv();
        String envCenter=(String)envMap.get("CENTER");
        String envModule=(String)envMap.get("MODULE");
        String envSubmodule=(String)envMap.get("SUBMODULE");

        Properties pro=System.getProperties();
        String propCenter=pro.getProperty("CENTER");
        String propModule=pro.getProperty("MODULE");
        String propSubmodule=pro.getProperty("SUBMODULE");

        // A system property such as -DCENTER takes precedence over the environment variable, and
        // an empty string counts as unset. The same rule applies to MODULE and SUBMODULE below.
        if(propCenter!=null&&!"".equals(propCenter))
        {
            String m=new StringBuffer("使用进程环境变量CENTER=").append(propCenter).toString();
            LogUtil.log(m);
            center=propCenter;
        }
        else if(envCenter!=null&&!"".equals(envCenter))
        {
            String m=new StringBuffer("使用系统环境变量CENTER=").append(envCenter).toString();
            LogUtil.log(m);
            center=envCenter;
        }
        else
        {
            LogUtil.log("系统环境变量CENTER及进程环境变量CENTER均未设置，系统退出...");
            // The exit happens inside class initialization, so the first use of getInstance ends
            // the process.
            System.exit(-1);
        }

        if(propModule!=null&&!"".equals(propModule))
        {
            String m=new StringBuffer("使用进程环境变量MODULE=").append(propModule).toString();
            LogUtil.log(m);
            module=propModule;
        }
        else if(envModule!=null&&!"".equals(envModule))
        {
            String m=new StringBuffer("使用系统环境变量MODULE=").append(envModule).toString();
            LogUtil.log(m);
            module=envModule;
        }
        else
        {
            LogUtil.log("系统环境变量MODULE及进程环境变量MODULE均未设置，系统退出...");
            System.exit(-1);
        }

        if(propSubmodule!=null&&!"".equals(propSubmodule))
        {
            String m=new StringBuffer("使用进程环境变量SUBMODULE=").append(propSubmodule).toString();
            LogUtil.log(m);
            submodule=propSubmodule;
        }
        else if(envSubmodule!=null&&!"".equals(envSubmodule))
        {
            String m=new StringBuffer("使用系统环境变量SUBMODULE=").append(envSubmodule).toString();
            LogUtil.log(m);
            submodule=envSubmodule;
        }
        else
        {
            LogUtil.log("系统环境变量SUBMODULE及进程环境变量SUBMODULE均未设置，系统退出...");
            System.exit(-1);
        }
    }

    //单例模式获取对象
    public static ProcessCtrlState getInstance()
    {
        return instance;
    }

    //获取总体系统状态值
    public String getValue()
    {
        return this.value;
    }

    //设置总体系统状态值
    public void setValue(String value)
    {
        this.value=value;
    }

    //获取状态描述信息
    public String getMessage()
    {
        // Looks up the text for the current overall code; null until a message for that code is
        // stored.
        return (String)messageMap.get(value);
    }

    //设置状态描述信息
    public void setMessage(String value,String message)
    {
        messageMap.put(value,message);
    }

    //获取CRM系统对应的Center
    public String getCenter()
    {
        return center;
    }

    //设置CRM系统对应的Center
    public void setCenter(String center)
    {
        // ProcessCtrlBlockTask and ProcessCtrlValidateTask read getStateKey once at start, so a
        // later change here does not redirect them.
        this.center=center;
    }

    //获取CRM系统对应的Module
    public String getModule()
    {
        return module;
    }

    //设置CRM系统对应的Module
    public void setModule(String module)
    {
        this.module=module;
    }

    //获取CRM系统对应的SubModule
    public String getSubmodule()
    {
        return submodule;
    }

    //设置CRM系统对应的SubModule
    public void setSubmodule(String submodule)
    {
        this.submodule=submodule;
    }

    //获取状态值的key名称
    public String getStateKey()
    {
        // Key is module_submodule_center; for example MODULE=CRM, SUBMODULE=WEB, CENTER=X gives
        // "CRM_WEB_X".
        return new StringBuffer(String.valueOf(module)).append("_").append(submodule).append("_").append(center).toString();
    }

    //设置区域对应的系统状态值
    public void setRegionState(String region,String value)
    {
        regionMap.put(region,value);
    }

    //由区域获取系统状态值
    public String getRegionState(String region)
    {
        return (String)regionMap.get(region);
    }

    //由区域获取系统状态描述信息
    public String getRegionMessage(String region)
    {
        // messageMap is filled under state codes: the message of the region's state.
        return (String)messageMap.get(regionMap.get(region));
    }

    //校验系统状态值，抛出异常
    public void validate()
    {
        String state=getValue();

        // A null or empty overall state passes without any check, region checks included.
        if (state==null||state.length()==0)
        {
            return;
        }

        if(!STATE_NORMAL.equals(state))
        {
            String message=(String)messageMap.get(state);
            // The exception text is the stored message, which is null if none was fetched for this
            // code.
            throw new RuntimeException(message);
        }

        CenterInfo center=null;

        try
        {
            // Any failure getting the center info is ignored and simply skips the region check.
            center=CenterFactory.getCenterInfo();
        }
        catch(Exception e)
        {}

        if(center!=null)
        {
            String region=center.getRegion();

            if(region!=null&&region.length()>0)
            {
                // A region absent from REGION_LIST yields null. That is not STATE_NORMAL, so
                // validation throws.
                state=(String)regionMap.get(region);

                if (!STATE_NORMAL.equals(state))
                {
                    String message=(String)messageMap.get(state);
                    throw new RuntimeException(message);
                }
            }
        }
    }
}
