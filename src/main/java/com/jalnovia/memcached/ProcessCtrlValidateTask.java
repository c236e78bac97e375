/*
 * Background loop that refreshes ProcessCtrlState from the servers. At start it reads
 * server.validate.interval, in seconds, into the shared static interval. Each cycle then fetches
 * the state key's value, the five message texts keyed MESSAGE plus a state code, and one key per
 * region, and sleeps for interval. A null or empty state read keeps the previous state, while
 * message reads are stored even when null.
 */
package com.jalnovia.memcached;

public class ProcessCtrlValidateTask implements Runnable
{
    //单次检查完成时间间隔
    public static long interval=30*1000;

    //周期性刷新系统状态值、状态描述信息及区域状态
    public void run()
    {
        try
        {
            // For example "15" becomes 15000 ms. A null or non-numeric value throws and keeps
            // 30000. ProcessCtrlScheduler.run reads this static to time its script launches.
            interval=Long.parseLong(ProcessCtrlClient.getInstance().getProperty("server.validate.interval"))*1000;
        }
        catch(Exception e)
        {
            LogUtil.log("获取server.validate.interval出错，使用默认值30*1000");
        }

        ProcessCtrlState stateObj=ProcessCtrlState.getInstance();
        ProcessCtrlClient clientObj=ProcessCtrlClient.getInstance();

        String key=stateObj.getStateKey();
        String value=null;
        String region=null;
        String message=null;

        while(true)
        {
            value=clientObj.getProperty(key);
            if(value!=null&&value.length()>0)
            {
                stateObj.setValue(value);
            }
            else
            {
                String m=new StringBuffer("系统状态值").append(key).append("为空").toString();
                LogUtil.log(m);
            }

            // The key here is "MESSAGE1". Each message read replaces the earlier text, even with
            // null.
            message=clientObj.getProperty(new StringBuffer(ProcessCtrlState.STATE_MESSAGE).append(ProcessCtrlState.STATE_NORMAL).toString());
            stateObj.setMessage(ProcessCtrlState.STATE_NORMAL,message);

            message=clientObj.getProperty(new StringBuffer(ProcessCtrlState.STATE_MESSAGE).append(ProcessCtrlState.STATE_SWITCH).toString());
            stateObj.setMessage(ProcessCtrlState.STATE_SWITCH,message);

            message=clientObj.getProperty(new StringBuffer(ProcessCtrlState.STATE_MESSAGE).append(ProcessCtrlState.STATE_EMERGENCY).toString());
            stateObj.setMessage(ProcessCtrlState.STATE_EMERGENCY,message);

            message=clientObj.getProperty(new StringBuffer(ProcessCtrlState.STATE_MESSAGE).append(ProcessCtrlState.STATE_IDLE).toString());
            stateObj.setMessage(ProcessCtrlState.STATE_IDLE,message);

            message=clientObj.getProperty(new StringBuffer(ProcessCtrlState.STATE_MESSAGE).append(ProcessCtrlState.STATE_BUSY).toString());
            stateObj.setMessage(ProcessCtrlState.STATE_BUSY,message);

            for(int i=0;i<ProcessCtrlState.REGION_LIST.length;i++)
            {
                region=ProcessCtrlState.REGION_LIST[i];

                // A null or empty read keeps the region's previous state, as for the system state.
                value=clientObj.getProperty(region);
                if(value!=null&&value.length()>0)
                {
                    stateObj.setRegionState(region,value);
                }
            }

            // A cycle makes 24 lookups, one state, five messages and 18 regions. Each lookup can
            // use up to retry attempts when servers fail, so a cycle may take far longer than
            // interval.
            this.sleep(interval);
        }
    }

    /**
     * Interruption is swallowed, so the loop cannot be stopped by interrupting its thread.
     */
    public void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch(Exception e)
        {}
    }
}
