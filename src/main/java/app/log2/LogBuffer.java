/*
 * Lazily created shared holder for a list of log lines, plus a helper that formats the current
 * local time. Neither the instance nor the list exists until first asked for.
 */
package app.log2;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class LogBuffer {
    private LinkedList<String> logs;
    private static LogBuffer instance;
    private LogBuffer(){
    }
    public static LogBuffer getInstance(){
        if(instance==null){
            instance=new LogBuffer();
        }
        return instance;
    }

    public LinkedList<String> getLogs(){
        if(logs==null){
            logs=new LinkedList<>();
        }
        return logs;
    }
    @SuppressLint("SimpleDateFormat")
    public String currentTimestamp(){
        // A new formatter is built on every call, so no formatter state is shared between callers.
        SimpleDateFormat dt=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dt.format(new Date());
    }


}
