/*
 * Stand-in for the app's servers: the A&D blood-pressure device (activities.Client, ANDTMBPActivity).
 * A TCP server that answers each 'y' byte with one line of JSON holding a blood-pressure reading; the
 * app reads the first line and shows it.
 */
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.function.Consumer;

public final class DeviceServer {

    private final ServerSocket serverSocket;
    private final Random random = new Random();
    private final Consumer<String> log;
    private int readings;

    private DeviceServer(int port, Consumer<String> log) throws IOException {
        this.log = log;
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread acceptor = new Thread(this::acceptLoop, "bp-device");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts the device on 127.0.0.1:port (0 = a free port). */
    public static DeviceServer start(int port) throws IOException {
        return start(port, System.out::println);
    }

    public static DeviceServer start(int port, Consumer<String> log) throws IOException {
        return new DeviceServer(port, log);
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "bp-device-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Every 'y' the client sends is one measurement request; other bytes are ignored. */
    private void serve(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            int b;
            while ((b = in.read()) != -1) {
                if (b == 'y') {
                    String line = measure();
                    log.accept("[device] reading sent: " + line);
                    out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            }
        } catch (IOException ignored) {
        }
    }

    /** One reading in the normal adult range, with the time it was taken. */
    private synchronized String measure() {
        readings++;
        int systolic = 105 + random.nextInt(30);
        int diastolic = 65 + random.nextInt(20);
        int pulse = 60 + random.nextInt(30);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return "{\"device\":\"A&D UA-651BLE\",\"reading_no\":" + readings + ",\"systolic\":" + systolic
                + ",\"diastolic\":" + diastolic + ",\"pulse\":" + pulse + ",\"unit\":\"mmHg\",\"measured_at\":\""
                + time + "\"}";
    }
}
