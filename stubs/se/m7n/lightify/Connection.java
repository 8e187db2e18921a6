package se.m7n.lightify;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the third-party client library of the lighting gateway (not served by any
 * registry), with the members the binding calls. It speaks the plain line protocol of the gateway
 * stand-in ({@code standin.LightingGateway}) over one TCP connection: a request is one line, the
 * answer "OK", "ERR reason", or for LIST one "LIGHT address luminance red green blue temperature
 * name" line per light and "END". The port is the system property "lightify.port" (default 4000,
 * the gateway's port).
 */
public class Connection {

    private static final int TIMEOUT_MILLIS = 3000;

    private final Socket socket;
    private final BufferedReader in;
    private final Writer out;

    /**
     * Connects to the gateway.
     * 
     * @throws IOException if the gateway cannot be reached
     */
    public Connection(InetAddress address) throws IOException {
        socket = new Socket();
        socket.connect(new InetSocketAddress(address, Integer.getInteger("lightify.port", 4000)), TIMEOUT_MILLIS);
        socket.setSoTimeout(TIMEOUT_MILLIS);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
    }

    public void close() throws IOException {
        socket.close();
    }

    /**
     * @return the lights the gateway knows, with their current values
     */
    public synchronized List<Light> getLights() throws IOException {
        send("LIST");
        List<Light> lights = new ArrayList<Light>();
        for (String line = readLine(); !line.equals("END"); line = readLine()) {
            String[] fields = line.split(" ", 8);
            if (fields.length < 8 || !fields[0].equals("LIGHT")) {
                throw new IOException("Unexpected answer: " + line);
            }
            lights.add(new Light(fields[1], fields[7], Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
                    Integer.parseInt(fields[4]), Integer.parseInt(fields[5]), Integer.parseInt(fields[6])));
        }
        return lights;
    }

    /**
     * @param luminance percent, 0 switches off
     * @param time fading time in tenths of a second
     */
    public synchronized void setLuminance(String address, int luminance, int time) throws IOException {
        command("LUMINANCE " + address + " " + luminance + " " + time);
    }

    public synchronized void setRGB(String address, int red, int green, int blue, int time) throws IOException {
        command("RGB " + address + " " + red + " " + green + " " + blue + " " + time);
    }

    /**
     * @param temperature colour temperature in Kelvin
     */
    public synchronized void setTemperature(String address, int temperature, int time) throws IOException {
        command("TEMPERATURE " + address + " " + temperature + " " + time);
    }

    private void command(String request) throws IOException {
        send(request);
        String answer = readLine();
        if (!answer.equals("OK")) {
            throw new IOException("Gateway refused " + request + ": " + answer);
        }
    }

    private void send(String request) throws IOException {
        out.write(request + "\n");
        out.flush();
    }

    private String readLine() throws IOException {
        String line = in.readLine();
        if (line == null) {
            throw new IOException("Gateway closed the connection");
        }
        return line;
    }

    /**
     * A light as the gateway reports it.
     */
    public static class Light {

        private final String address;
        private final String name;
        private final int luminance;
        private final int red;
        private final int green;
        private final int blue;
        private final int temperature;

        Light(String address, String name, int luminance, int red, int green, int blue, int temperature) {
            this.address = address;
            this.name = name;
            this.luminance = luminance;
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.temperature = temperature;
        }

        public String getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }

        public int getLuminance() {
            return luminance;
        }

        public int getRed() {
            return red;
        }

        public int getGreen() {
            return green;
        }

        public int getBlue() {
            return blue;
        }

        public int getTemperature() {
            return temperature;
        }
    }
}
