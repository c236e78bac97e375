/*
 * Blocks the calling thread until the shared overall state is normal. It builds the state key from
 * ProcessCtrlState, fetches that key once through ProcessCtrlClient and stores the result with
 * setValue. It then re-reads the stored value every second, logs a line for the current state, and
 * returns only when the value equals STATE_NORMAL. After the first fetch it never queries the
 * servers itself, so the wait ends only when another caller of setValue, such as
 * ProcessCtrlValidateTask, writes STATE_NORMAL.
 */
package com.jalnovia.memcached;

public class ProcessCtrlBlockTask implements Runnable
{
    //阻塞查询线程，直到服务正常才返回
    public void run()
    {
        String key=ProcessCtrlState.getInstance().getStateKey();
        String value=ProcessCtrlClient.getInstance().getProperty(key);
        // If every retry fails, getProperty returns the local default, which is stored as the state.
        ProcessCtrlState.getInstance().setValue(value);

        while(true)
        {
            // The shared field is read on each pass, not the local result of the fetch, so a
            // refresh made by another thread ends the wait. The field is volatile, so that write
            // is visible here.
            value=ProcessCtrlState.getInstance().getValue();
            if(ProcessCtrlState.STATE_NORMAL.equals(value))
            {
                String message=new StringBuffer(key).append("=").append(ProcessCtrlState.STATE_NORMAL).append(", 系统正常...").toString();
                LogUtil.log(message);
                break;
            }
            else if(ProcessCtrlState.STATE_SWITCH.equals(value))
            {
                String message=new StringBuffer(key).append("=").append(ProcessCtrlState.STATE_SWITCH).append(", 切换中不提供服务...").toString();
                LogUtil.log(message);
            }
            else if(ProcessCtrlState.STATE_EMERGENCY.equals(value))
            {
                String message=new StringBuffer(key).append("=").append(ProcessCtrlState.STATE_EMERGENCY).append(", 应急状态不提供服务...").toString();
                LogUtil.log(message);
            }
            else if(ProcessCtrlState.STATE_IDLE.equals(value))
            {
                String message=new StringBuffer(key).append("=").append(ProcessCtrlState.STATE_IDLE).append(", 备用系统休眠等待...").toString();
                LogUtil.log(message);
            }
            else if(ProcessCtrlState.STATE_BUSY.equals(value))
            {
                String message=new StringBuffer(key).append("=").append(ProcessCtrlState.STATE_BUSY).append(", 系统忙...").toString();
                LogUtil.log(message);
            }
            else
            {
                // A null stored value, from a missing local default, lands here and is logged as
                // "null".
                String message=new StringBuffer(key).append("=").append(value).append(", 未知状态...").toString();
                LogUtil.log(message);
            }

            // One check per second; the loop has no other exit than the normal state.
            sleep(1000);
        }
        return;
    }

    /**
     * Interruption is swallowed, so interrupting this thread does not end the wait.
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
