/*
 * Thin facade for callers: the state, message and region methods return the values cached in the
 * ProcessCtrlState singleton, which the refresh task fills, while getProperty queries the servers
 * through ProcessCtrlClient on every call.
 */
package com.jalnovia.memcached;

public class ProcessCtrlClientProxy
{
	//获取系统状态对应的状态码
    public String getState()
    {
        return ProcessCtrlState.getInstance().getValue();
    }

	//获取系统状态对应的描述信息
    public String getMessage()
    {
        return ProcessCtrlState.getInstance().getMessage();
    }

	//获取区域状态对应的状态码
    public String getRegionState(String region)
    {
        return ProcessCtrlState.getInstance().getRegionState(region);
    }

	//获取区域状态对应的描述信息
    public String getRegionMessage(String region)
    {
        return ProcessCtrlState.getInstance().getRegionMessage(region);
    }

	//由key获取满足条件的状态值
    public String getProperty(String key)
    {
        return ProcessCtrlClient.getInstance().getProperty(key);
    }
}
