/*
 * Holds the channel text of one data element parsed from mmiap.xml, null until set.
 */
package cn.velvinor.service.iydsys;

class ChannelEntry {
    private String channel;

    ChannelEntry() {
        channel = null;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
