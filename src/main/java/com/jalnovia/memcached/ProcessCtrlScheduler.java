/*
 * Runs a stop script when the state key's value goes from normal to idle, and a start script when
 * it goes from idle back to normal. main reads both commands, then polls ProcessCtrlClient each
 * second, comparing the previous and current values. On each such transition it starts a new
 * thread whose run waits ProcessCtrlValidateTask.interval plus ten seconds, then launches the
 * command. The two static command fields are set once in main before any thread starts.
 */
package com.jalnovia.memcached;

public class ProcessCtrlScheduler implements Runnable
{
    public static String stopCommand=null;
    public static String startCommand=null;

    public String command=null;

    public ProcessCtrlScheduler(String command)
    {
        this.command=command;
    }

    public static void main(String args[])
    {
        //处理参数
        if (args.length!=4)
        {
            String m="Usage: ProcessCtrlScheduler -stop stop_shell -start start_shell";
            LogUtil.log(m);
            System.exit(-1);
        }

        for (int i=0;i<args.length;i++)
        {
            if ("-stop".equals(args[i]))
            {
                stopCommand=args[i+1];
            }
            else if ("-start".equals(args[i]))
            {
                startCommand=args[i+1];
            }
        }

        String key=ProcessCtrlState.getInstance().getStateKey();
        String prevalue=ProcessCtrlClient.getInstance().getProperty(key);
        String curvalue=null;

        while(true)
        {
            sleep(1000);

            curvalue=ProcessCtrlClient.getInstance().getProperty(key);

            // Only a direct step between these two values fires. For example the sequence 1,4
            // starts the stop script and 4,1 the start script, but 1,2,4 fires nothing because the
            // value before 4 was 2.
            if (ProcessCtrlState.STATE_NORMAL.equals(prevalue)&&ProcessCtrlState.STATE_IDLE.equals(curvalue))
            {
                new Thread(new ProcessCtrlScheduler(stopCommand)).start();
            }

            if (ProcessCtrlState.STATE_IDLE.equals(prevalue)&&ProcessCtrlState.STATE_NORMAL.equals(curvalue))
            {
                new Thread(new ProcessCtrlScheduler(startCommand)).start();
            }

            // Updating after both checks means each transition fires once, even if the value then
            // stays put.
            prevalue=curvalue;
        }
    }

    public static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch(Exception e)
        {}
    }

    //execute command
    public static void execute(String command)
    {
        try
        {
            // The command is split at white space, as exec splits it, and started without waiting
            // for it. The completion message below only means it was launched. Its output goes to
            // this program's own and its input is closed, so no pipe fills or stays open.
            Process process=new ProcessBuilder(command.trim().split("\\s+")).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
            process.getOutputStream().close();
        }
        catch(Exception e)
        {
            String m=new StringBuffer("执行脚本").append(command).append("异常...").toString();
            LogUtil.log(m);
            e.printStackTrace();
        }
    }

    public void run()
    {
        // The delay uses whatever interval the static holds when run begins. With the 30000 ms
        // default it is 40000 ms, logged as 40 seconds.
        long ms=ProcessCtrlValidateTask.interval+10*1000;

        String m=new StringBuffer("调度进程将在").append(ms/1000).append("秒后启动脚本：").append(command).toString();
        LogUtil.log(m);

        sleep(ms);
        execute(command);

        // String.valueOf lets a null command be logged as "null".
        m=new StringBuffer(String.valueOf(command)).append("启动完成").toString();
        LogUtil.log(m);
    }
}
