/*
 * Bundles a request's access token, channel, ip and list of item references into one mutable
 * object built through the four-argument constructor.
 */
package ui.items;

import java.util.List;

public class ItemRequest {

    private String accessToken;
    private int channel;
    private String ip;
    private List<ItemRef> items;

    /**
     * Each ItemRef has only the implicit no-argument constructor, so pid and type start at 0 until
     * their setters are called.
     */
    public static class ItemRef {

        private int pid;
        private int type;

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public ItemRequest(String accessToken, int channel, String ip, List<ItemRef> items) {
        super();
        this.accessToken = accessToken;
        this.channel = channel;
        this.ip = ip;
        // The list is stored by reference, so later changes to the caller's list, or to the one
        // returned by getItems, alter this request.
        this.items = items;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getChannel() {
        return channel;
    }

    public String getIp() {
        return ip;
    }

    public List<ItemRef> getItems() {
        return items;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setItems(List<ItemRef> items) {
        this.items = items;
    }
}
