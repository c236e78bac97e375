/*
 * Singleton client for a memcached-style text protocol, using one short-lived socket per request
 * to each configured server. The constructor reads process_ctrl.properties from the classpath,
 * taking server.list, the timeout and the retry count from it. getProperty reads from one server,
 * moving to the next only on an exception, and falls back to the file's own value for the key.
 * setProperty and deleteProperty send to every server in list order. listAll and initProperties
 * walk the file's keys, and main exposes the operations on the command line. The same Properties
 * serve as both configuration and local defaults.
 */
package com.jalnovia.memcached;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

public class ProcessCtrlClient
{
    //单例模式对象
    private static ProcessCtrlClient instance=new ProcessCtrlClient();

    //属性集
    private Properties properties=new Properties();

    //服务器Server列表
    private Vector server=new Vector();

    //服务器Port列表
    private Vector port=new Vector();

    //超时时间
    private int timeout=6*1000;

    //失败重试次数
    private int retry=8;

    //单例模式构造函数
    private ProcessCtrlClient()
    {
        // A missing resource yields null, so load fails and the process exits. The instance is
        // created during class initialization, so the first getInstance call is where any exit
        // below happens.
        InputStream is=Thread.currentThread().getContextClassLoader().getResourceAsStream("process_ctrl.properties");

        try
        {
            properties.load(is);
        }
        catch(Exception e)
        {
            LogUtil.log("加载进程控制状态值失败，系统退出。。。");
            e.printStackTrace();
            System.exit(-1);
        }

        try
        {
            is.close();
        }
        catch(Exception e)
        {}

        //初始化Server列表
        if(properties.containsKey("server.list"))
        {
            String serverList=(String)properties.get("server.list");
            // Each comma-separated entry must be host:port. For example "a:1,b:2" gives hosts
            // [a,b] and ports ["1","2"] at the same indexes. Ports stay strings and are parsed
            // only when connecting. No whitespace is trimmed.
            String entries[]=serverList.split(",");

            for(int i=0;i<entries.length;i++)
            {
                String hostAndPort[]=entries[i].split(":");
                server.add(hostAndPort[0]);
                port.add(hostAndPort[1]);
            }
        }
        else
        {
            LogUtil.log("进程控制状态值server.list不存在，系统退出。。。");
            System.exit(-1);
        }

        //初始化超时时间
        if(properties.containsKey("server.conn.timeout"))
        {
            String timeoutSeconds=(String)properties.get("server.conn.timeout");
            try
            {
                // The setting is in seconds and is stored in milliseconds: "5" becomes 5000. A
                // non-numeric value keeps the 6000 default.
                timeout=Integer.parseInt(timeoutSeconds)*1000;
            }
            catch(Exception e)
            {}
        }

        //初始化重试次数
        if(properties.containsKey("server.failover.retry"))
        {
            String retryCount=(String)properties.get("server.failover.retry");
            try
            {
                // A retry of 0 or less skips every attempt in getProperty and goes straight to the
                // local default.
                retry=Integer.parseInt(retryCount);
            }
            catch(Exception e)
            {}
        }

        // getProperty needs at least one server, because random.nextInt(size) rejects a size of 0.
        if(server.size()==0)
        {
            LogUtil.log("进程控制状态未配置服务器地址，系统退出。。。");
            System.exit(-1);
        }
    }

    //单例模式获取对象
    public static ProcessCtrlClient getInstance()
    {
        return instance;
    }

    //由key获取对应的值，若请求失败则调用本地缓存获取值
    //若本地缓存没有对应关系，返回null
    public String getProperty(String key)
    {
        int size=server.size();
        // A time-seeded start index spreads calls over the servers; a new Random is made per call.
        Random random=new Random(System.currentTimeMillis());
        int index=random.nextInt(size);

        // The loop counts attempts, not servers, and index wraps. With 3 servers, start index 2
        // and retry 8, the order is 2,0,1,2,... Only a thrown exception advances the index.
        for(int i=1;i<=retry;i++)
        {
            if (index>=size)
            {
                index=0;
            }

            String s=(String)server.get(index);
            String p=(String)port.get(index);
            String t=new StringBuffer(s).append(":").append(p).toString();//t=203.0.113.1:1234

            // The connect has no explicit timeout; setSoTimeout bounds only reads. A read that
            // waits longer than timeout throws, which counts as a failed attempt below.
            try(Socket socket=new Socket(s,Integer.parseInt(p)))
            {
                socket.setSoTimeout(timeout);
                String m=new StringBuffer("get ").append(key).append("\r\n").toString();

                OutputStream aOS=socket.getOutputStream();
                aOS.write(m.getBytes());
                aOS.flush();

                InputStream aIS=socket.getInputStream();
                // Reply lines are decoded with the platform default charset.
                BufferedReader br=new BufferedReader(new InputStreamReader(aIS));

                Vector v=new Vector();
                // A hit arrives as "VALUE key flags bytes", the data line, then "END". For example
                // "VALUE k 0 1", "1", "END" collects both lines and returns "1". A value spanning
                // several lines returns only its last line.
                while(true)
                {
                    String line=br.readLine();

                    // A protocol error or a closed connection returns the local default at once,
                    // without trying another server. The default is null if the file lacks the
                    // key.
                    if("ERROR".equals(line)||line==null)
                    {
                        socket.close();
                        String defaultValue=properties.getProperty(key);
                        String m2=new StringBuffer(t).append("获取").append(key).append("出错，默认值：").append(defaultValue).toString();
                        LogUtil.log(m2);
                        return defaultValue;
                    }
                    else if("END".equals(line))
                    {
                        socket.close();
                        // A bare "END" means the key is absent on that server; the file's value is
                        // used instead.
                        if (v.size()==0)
                        {
                            String defaultValue=properties.getProperty(key);
                            String m2=new StringBuffer(t).append("获取").append(key).append("为空，默认值：").append(defaultValue).toString();
                            LogUtil.log(m2);
                            return defaultValue;
                        }
                        else
                        {
                            //返回最后一行数据
                            return (String)v.get(v.size()-1);
                        }
                    }

                    v.add(line);
                }
            }
            catch(Exception e)
            {
                String m=new StringBuffer(t).append("第").append(i).append("次查询进程控制状态值").append(key).append("异常...").toString();
                LogUtil.log(m);
                e.printStackTrace();

                // Move to the next server only after an exception such as refused connect or read
                // timeout.
                index++;
            }
        }

        // Reached only when every attempt threw: the local default, as for a failed request.
        return properties.getProperty(key);
    }

    //set a property
    public void setProperty(String key,String value)
    {
        // Writes to every server in turn. A failure on one is logged and the loop continues, and
        // nothing is returned to the caller.
        int size=server.size();

        for (int i=0;i<size;i++)
        {
            String s=(String)server.get(i);
            String p=(String)port.get(i);
            String t=new StringBuffer(s).append(":").append(p).toString();

            try(Socket socket=new Socket(s,Integer.parseInt(p)))
            {
                socket.setSoTimeout(timeout);

                // The header must carry the byte length, so the value is converted to bytes first.
                // For example value "1" sends "set key 0 0 1 " then "1". Flags and expiry are 0,
                // and memcached treats expiry 0 as no expiry. A null value throws here and is
                // logged per server.
                byte[] data=value.getBytes();
                String m=new StringBuffer("set ").append(key).append(" 0 0 ").append(data.length).append(" ").append("\r\n").toString();

                OutputStream aOS=socket.getOutputStream();
                aOS.write(m.getBytes());
                aOS.write(data);
                aOS.write("\r\n".getBytes());
                aOS.flush();

                InputStream aIS=socket.getInputStream();
                BufferedReader br=new BufferedReader(new InputStreamReader(aIS));

                // Only "ERROR", end of stream or "STORED" ends the loop. Any other reply line is
                // skipped, and if nothing more arrives the read timeout throws and is handled
                // below.
                while(true)
                {
                    String r=br.readLine();
                    if("ERROR".equals(r)||r==null)
                    {
                        String m2=new StringBuffer(t).append("设置").append(key).append("=").append(value).append("出错").toString();
                        LogUtil.log(m2);
                        socket.close();
                        break;
                    }
                    else if("STORED".equals(r))
                    {
                        String m2=new StringBuffer(t).append("设置").append(key).append("=").append(value).append("成功").toString();
                        LogUtil.log(m2);
                        socket.close();
                        break;
                    }
                }
            }
            catch(Exception e)
            {
                String m=new StringBuffer(t).append("设置").append(key).append("=").append(value).append("异常...").toString();
                LogUtil.log(m);
                e.printStackTrace();
            }
        }

    }

    //delete a property
    public void deleteProperty(String key)
    {
        // Same per-server pattern as setProperty, sending "delete key".
        int size=server.size();

        for(int i=0;i<size;i++)
        {
            String s=(String)server.get(i);
            String p=(String)port.get(i);
            String t=new StringBuffer(s).append(":").append(p).toString();

            try(Socket socket=new Socket(s,Integer.parseInt(p)))
            {
                socket.setSoTimeout(timeout);

                String m=new StringBuffer("delete ").append(key).append(" ").append("\r\n").toString();

                OutputStream aOS=socket.getOutputStream();
                aOS.write(m.getBytes());
                aOS.flush();

                InputStream aIS=socket.getInputStream();
                BufferedReader br=new BufferedReader(new InputStreamReader(aIS));

                while(true)
                {
                    String r=br.readLine();

                    if("ERROR".equals(r)||r==null)
                    {
                        String m2=new StringBuffer(t).append("删除").append(key).append("出错").toString();
                        LogUtil.log(m2);
                        socket.close();
                        break;
                    }
                    else if("NOT_FOUND".equals(r)||r==null)
                    {
                        String m2=new StringBuffer(t).append("删除").append(key).append("出错（不存在）").toString();
                        LogUtil.log(m2);
                        socket.close();
                        break;
                    }
                    else if("DELETED".equals(r))
                    {
                        String m2=new StringBuffer(t).append("删除").append(key).append("成功").toString();
                        LogUtil.log(m2);
                        socket.close();
                        break;
                    }
                }

            }
            catch(Exception e)
            {
                String m=new StringBuffer(t).append("删除").append(key).append("异常...").toString();
                LogUtil.log(m);
                e.printStackTrace();
            }

        }
    }

    //list all properties
    public String listAll()
    {
        StringBuffer sb=new StringBuffer();

        // Only keys defined in the local file are listed. Each one costs a separate server lookup,
        // so a failed lookup shows the local default.
        Enumeration keys=properties.keys();

        // The file's configuration entries, such as server.list, are looked up and listed as well.
        // The order is the Properties hash order, not the file order.
        while(keys.hasMoreElements())
        {
            String key=(String)keys.nextElement();
            String value=getProperty(key);
            sb.append(new StringBuffer(key).append(" = ").append(value).append("\r\n").toString());
        }
        return sb.toString();
    }

    //initialize properties to remote memcached servers
    public void initProperties()
    {
        // Pushes every local entry, configuration keys included, to all servers, overwriting what
        // they hold. This is what main runs with no arguments.
        Enumeration keyList=properties.keys();

        while(keyList.hasMoreElements())
        {
            String key=(String)keyList.nextElement();
            String value=properties.getProperty(key);
            setProperty(key,value);
        }
    }


    /**
     * With no arguments the servers are seeded from the file. Otherwise args[0] picks one
     * operation: -set needs a key and value, -get and -delete need a key, and -listall needs none.
     * Missing operands throw out of main, and an unknown flag does nothing.
     */
    public static void main(String args[]) throws Exception
    {
        ProcessCtrlClient pcc=ProcessCtrlClient.getInstance();

        int size=args.length;

        if(size==0)
        {
            pcc.initProperties();
            LogUtil.log("初始化memcached完成");
        }
        else
        {
            //set a key=value
            if("-set".equals(args[0]))
            {
                String key=args[1];
                String value=args[2];

                pcc.setProperty(key,value);
            }

            //get a value by key
            if("-get".equals(args[0]))
            {
                String key=args[1];
                String value=pcc.getProperty(key);

                LogUtil.log(new StringBuffer("查询结果: ").append(key).append(" = ").append(value).toString());
            }

            //delete key/value
            if("-delete".equals(args[0]))
            {
                String key=args[1];
                pcc.deleteProperty(key);
            }

            //list all keys values
            if("-listall".equals(args[0]))
            {
                LogUtil.log(pcc.listAll());
            }
        }
    }

    /**
     * Milliseconds, after the seconds-to-milliseconds conversion in the constructor.
     */
    public int getTimeout()
    {
        return this.timeout;
    }
}
