package standin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the lighting gateway (a device that cannot run here).
 * <p>
 * Listens on 127.0.0.1 and holds a few lights, each with luminance (percent), colour (red, green,
 * blue 0..255) and colour temperature (Kelvin, 2000..6500). It speaks the line protocol of the
 * replacement {@code se.m7n.lightify.Connection}: LIST answers one "LIGHT address luminance red green
 * blue temperature name" line per light and "END"; "LUMINANCE address percent time", "RGB address
 * red green blue time" and "TEMPERATURE address kelvin time" (time in tenths of a second) set the
 * light, values beyond a range are taken as its limit, and are answered "OK", or "ERR reason" for an
 * unknown light or a malformed request. Every change is printed.
 * <p>
 * Usage: {@code standin.LightingGateway <port> [light name...]} (without names: three lights)
 */
public class LightingGateway implements Closeable {

    private final ServerSocket server;
    private final Map<String, int[]> lights = new TreeMap<String, int[]>();
    private final Map<String, String> names = new TreeMap<String, String>();
    private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();

    public LightingGateway(int port, String... lightNames) throws IOException {
        for (int i = 0; i < lightNames.length; i++) {
            String address = String.format("84182600000000%02X", i + 1);
            lights.put(address, new int[] { 0, 255, 255, 255, 2700 });
            names.put(address, lightNames[i]);
        }
        server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        new Thread(this::accept, "gateway-accept").start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                clients.add(client);
                Thread worker = new Thread(() -> serve(client), "gateway-client");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client;
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                out.write(answer(line.trim().split(" ")));
                out.flush();
            }
        } catch (IOException e) {
            // client gone
        } finally {
            clients.remove(client);
        }
    }

    synchronized String answer(String[] request) {
        if (request[0].equals("LIST") && request.length == 1) {
            StringBuilder answer = new StringBuilder();
            for (Map.Entry<String, int[]> light : lights.entrySet()) {
                answer.append("LIGHT ").append(light.getKey());
                for (int value : light.getValue()) {
                    answer.append(' ').append(value);
                }
                answer.append(' ').append(names.get(light.getKey())).append('\n');
            }
            return answer.append("END\n").toString();
        }
        int[] light = request.length > 1 ? lights.get(request[1]) : null;
        if (light == null) {
            return "ERR unknown light\n";
        }
        String change;
        int time;
        try {
            time = Integer.parseInt(request[request.length - 1]);
            if (request[0].equals("LUMINANCE") && request.length == 4) {
                light[0] = limit(request[2], 0, 100);
                change = "luminance " + light[0];
            } else if (request[0].equals("RGB") && request.length == 6) {
                int[] rgb = { limit(request[2], 0, 255), limit(request[3], 0, 255), limit(request[4], 0, 255) };
                System.arraycopy(rgb, 0, light, 1, 3);
                change = "colour " + rgb[0] + "," + rgb[1] + "," + rgb[2];
            } else if (request[0].equals("TEMPERATURE") && request.length == 4) {
                light[4] = limit(request[2], 2000, 6500);
                change = "temperature " + light[4] + " K";
            } else {
                return "ERR malformed request\n";
            }
        } catch (NumberFormatException e) {
            return "ERR malformed number\n";
        }
        System.out.println("Gateway: light " + request[1] + " (" + names.get(request[1]) + ") " + change
                + ", fading " + time / 10.0 + " s");
        return "OK\n";
    }

    private static int limit(String value, int min, int max) {
        return Math.max(min, Math.min(max, Integer.parseInt(value)));
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Socket client : clients) {
            client.close();
        }
    }

    public static void main(String[] args) throws IOException {
        String[] lightNames = args.length > 1 ? java.util.Arrays.copyOfRange(args, 1, args.length)
                : new String[] { "Living room", "Kitchen", "Hall" };
        LightingGateway gateway = new LightingGateway(Integer.parseInt(args[0]), lightNames);
        System.out.println("Lighting gateway stand-in on 127.0.0.1:" + gateway.getPort() + " with "
                + lightNames.length + " lights");
    }
}
