/*
 * Shows a scrolling list of log text that starts as a snapshot of LogBuffer and grows when a
 * "test_command" local broadcast arrives. Each received message is put at the top of the list. A
 * button writes the list to a text file on an IO thread and toasts the file path on the main
 * thread. The messages list is the one store shared by the receiver, the adapter and the export.
 * initView must build the list and the adapter before it registers the receiver, because onReceive
 * uses both at once. onDestroy undoes that registration.
 */
package com.melvivan.module;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.broadcast.SafeLocalBroadcastReceiver;
import com.melvivan.module.base.BaseActivity;
import com.elnoto.R;

import io.reactivex.functions.Consumer;
import app.log2.LogBuffer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.util3.ToastUtils;

import io.reactivex.Single;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 查看返回指令
 */
public class TestMsgActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Backing list for LogAdapter; entries that come in by broadcast are inserted at index 0, so
     * the newest of them is shown first.
     */
    private List<String> messages;
    private LogAdapter logAdapter;
    private CommandReceiver commandReceiver;


    @Override protected int attachLayoutRes() {
        return R.layout.activity_test_msg;
    }

    @Override protected void initView() {
        super.initView();
        recyclerView = findViewById(R.id.act_test_msg_rv);
        // Copying into a new ArrayList gives the activity its own list to insert into, separate
        // from the collection getLogs returns.
        messages = new ArrayList<>(LogBuffer.getInstance().getLogs());
        logAdapter = new LogAdapter();
        recyclerView.setAdapter(logAdapter);
        // The receiver is registered only after logAdapter exists, since onReceive notifies it.
        IntentFilter filter = new IntentFilter("test_command");
        commandReceiver = new CommandReceiver();
        commandReceiver.registerReceiver(this, filter);


        findViewById(R.id.btn_generate).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startExport();
            }
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so the receiver stops touching this activity's
        // views.
        commandReceiver.unregisterReceiver(this);
    }


    private void startExport() {
        // The snapshot is taken on the calling thread, so the background write walks a fixed list
        // even if the receiver inserts into messages meanwhile.
        final List<String> messagesCopy = new ArrayList<>(messages);
        Single.fromCallable(new Callable<String>() {
            @Override public String call() throws Exception {
                File file = new File(getExternalFilesDir(null) + File.separator + "HelmetLog.txt");
                // Any earlier export is deleted first; together with the append-mode FileWriter
                // below, each export leaves only the current list in the file.
                if (file.exists()) {
                    file.delete();
                }
                try {
                    file.createNewFile();
                    // Auto-flush is on, so each println is pushed to the file at once.
                    PrintWriter printWriter = new PrintWriter(new FileWriter(file, true), true);
                    for (String log : messagesCopy) {
                        printWriter.println(log);
                        // Each entry is followed by a blank line; after all entries comes a fixed
                        // end marker, also followed by a blank line.
                        printWriter.println();
                    }
                    printWriter.println("------>end of log");
                    printWriter.println();
                    printWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Rethrowing makes the Single fail and go to the error consumer instead of
                    // emitting a path.
                    throw e;
                }
                return file.getAbsolutePath();
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
                @Override public void accept(String s) throws Exception {
                    // Runs on the main thread because of observeOn, so showing a toast is allowed
                    // here.
                    ToastUtils.show(s, getApplicationContext());
                }
            }, new Consumer<Throwable>() {
                @Override public void accept(Throwable throwable) throws Exception {

                }
            });
    }



    /**
     * Listens only for the "test_command" action; an empty action or any other action is ignored.
     */
    private final class CommandReceiver extends SafeLocalBroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            switch (action) {
                case "test_command":
                    //返回的指令
                    String s = intent.getStringExtra("msg");
                    // Builds the entry as timestamp + " 返回的指令=\n" + the "msg" extra; a missing
                    // extra concatenates as the text "null".
                    messages.add(0, LogBuffer.getInstance().currentTimestamp() + " 返回的指令=\n" + s);
                    // Only row 0 is announced as inserted, which matches the add at index 0;
                    // scrolling to 0 then brings the new row into view.
                    logAdapter.notifyItemInserted(0);
                    recyclerView.scrollToPosition(0);
                    break;
            }
        }
    }

    private static final class LogViewHolder extends RecyclerView.ViewHolder {

        TextView messageText;

        public LogViewHolder(@NonNull View itemView) {
            super(itemView);
            // The inflated item layout's root must itself be a TextView, or this cast throws.
            messageText = (TextView) itemView;
        }
    }

    /**
     * Reads the activity's messages list directly, so its size and order are exactly what is
     * shown.
     */
    private final class LogAdapter extends RecyclerView.Adapter<LogViewHolder> {

        @Override public int getItemCount() {
            return messages.size();
        }

        @Override public void onBindViewHolder(@NonNull LogViewHolder holder, int position) {
            holder.messageText.setText(messages.get(position));
        }

        @NonNull
        @Override public LogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LogViewHolder(
                LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_call_log_layout, parent, false));
        }
    }
}
