/*
 * Process-wide registry of talk-start listeners, reached through the lazily created getInstance.
 * Listeners sit in a concurrent queue that is created on the first addListener, and
 * notifyTalkStart walks that queue and calls onTalkStart on each entry.
 */
package app.chatroom.transport;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.util3.Logger2;

public class TalkAuthManager {
    private Logger2 log=new Logger2("TalkAuth");
    private AtomicBoolean authorized=new AtomicBoolean(false);
    private AtomicInteger counter = new AtomicInteger();
    private static TalkAuthManager instance;

    private ConcurrentLinkedQueue<Listener> listeners;

    public void addListener(Listener listener) {
        if (listeners==null){
            listeners=new ConcurrentLinkedQueue<>();
        }
        // Adding the same listener twice keeps one entry, so it hears each talk start once.
        if (!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener){
        if (listeners!=null && listeners.size()>0){
            listeners.remove(listener);
        }
    }

    /**
     * Tells the listeners waiting on a press that their talk has started (the microphone is open).
     */
    public void notifyTalkStart() {
        // If no listener was ever added, the queue does not exist yet and there is nothing to
        // notify.
        if (listeners == null) {
            return;
        }
        for (Listener listener : listeners) {
            listener.onTalkStart();
        }
    }

    public interface Listener{
        /**
         * The empty default lets an implementor override only the callbacks it needs.
         */
        default void onTalkStart() {
        }
    }
    private TalkAuthManager() {
    }

    public static TalkAuthManager getInstance() {
        if (instance==null){
            instance=new TalkAuthManager();
        }
        return instance;
    }



}
