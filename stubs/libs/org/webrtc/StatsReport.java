/*
 * Stand-in for org.webrtc.StatsReport of the WebRTC Android library: the library's native media engine
 * can't load in the JVM. One report of a peer connection's statistics: an id, a type and named values.
 */
package org.webrtc;

public class StatsReport {

    public static class Value {
        public final String name;
        public final String value;

        public Value(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return "[" + name + ": " + value + "]";
        }
    }

    public final String id;
    public final String type;
    public final double timestamp;
    public final Value[] values;

    public StatsReport(String id, String type, double timestamp, Value[] values) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.values = values;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("id: ").append(id).append(", type: ").append(type).append(", timestamp: ")
                .append(timestamp).append(", values: ");
        for (Value value : values) {
            builder.append(value).append(", ");
        }
        return builder.toString();
    }
}
