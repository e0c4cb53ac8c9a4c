/*
 * Builds and holds one process-wide list of three chat-room server entries, using test hosts when
 * Logger2.isDebug is set and production hosts otherwise. getInstance returns the instance held by
 * the nested holder class, and loadServers fills the list. Until loadServers has run once,
 * getServers returns null and isServerListEmpty returns true.
 */
package com.melvivan.module.team;

import com.melvivan.api.retrofit.model.ChatRoomServerData;

import util.ExpiringCache;
import app.util3.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChatRoomServerRegistry {
    private List<ChatRoomServerData> servers;
    private String selectedHost;
    private ExpiringCache<String> expiringCache=new ExpiringCache<>(24, TimeUnit.HOURS);
    private boolean loaded;

    private static final class SingletonHolder {
        static final ChatRoomServerRegistry instance = new ChatRoomServerRegistry();
    }

    public  static ChatRoomServerRegistry getInstance(){
        return SingletonHolder.instance;
    }

    private ChatRoomServerRegistry() {}

    /**
     * Reuses the existing list when there is one, so a reference returned by an earlier
     * loadServers call sees the refilled contents instead of a stale copy.
     */
    private void resetServerList(){
        if (this.servers == null) {
            this.servers = new ArrayList<>();
        } else {
            this.servers.clear();
        }
    }

    /**
     * Each call drops the previous entries and any selected host, then rebuilds the list. The
     * returned list is the registry's own field, so changes the caller makes also show up in
     * getServers.
     */
    public List<ChatRoomServerData> loadServers() {
        resetServerList();

        this.selectedHost = null;
        this.loaded = true;

        boolean debug = Logger2.isDebug;

        String baseUrl[];
        if (debug) {
            baseUrl = new String[]{"https://api-de-test.cycling.example", "https://api-usa-test.cycling.example", "https://api-hk-test.cycling.example"};
        } else {
            baseUrl = new String[]{"https://api-de.cycling.example", "https://api-usa.cycling.example", "https://api-hk.cycling.example"};
        }

        for (int i = 0; i < baseUrl.length; i++) {
            ChatRoomServerData data = new ChatRoomServerData();
            data.setHost(baseUrl[i]);
            data.setSelected(false);

            // Names are attached by array position, so the host arrays must keep the order DE,
            // USA, HK to line up with EU, AM, APAC. An index past 2 would get no name.
            switch (i) {
                case 0:
                    ChatRoomServerData.ServerName euName = new ChatRoomServerData.ServerName();
                    euName.setCn("欧洲区");
                    euName.setEn("EU");
                    data.setName(euName);
                    break;
                case 1:
                    ChatRoomServerData.ServerName amName = new ChatRoomServerData.ServerName();
                    amName.setCn("美洲区");
                    amName.setEn("AM");
                    data.setName(amName);
                    break;
                case 2:
                    ChatRoomServerData.ServerName apacName = new ChatRoomServerData.ServerName();
                    apacName.setCn("亚太区");
                    apacName.setEn("APAC");
                    data.setName(apacName);
                    break;
            }
            servers.add(data);
        }

        return servers;
    }

    public List<ChatRoomServerData> getServers (){
        return servers;
    }
    public boolean isServerListEmpty(){
        return servers==null||servers.size()==0;
    }
}
