// Stand-in for the gab server: on localhost at gab_port, it relays each line a client sends to the others.
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class GabServer extends Thread {

    static final List<GabServer> clients = new CopyOnWriteArrayList<GabServer>();
    private final Scanner in;
    private final PrintStream out;

    GabServer(Socket client) throws IOException {
        in = new Scanner(client.getInputStream(), UTF_8);
        out = new PrintStream(client.getOutputStream(), true, UTF_8);
    }

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(4747, 50, InetAddress.getLoopbackAddress());
        while (true) {
            new GabServer(server.accept()).start();
        }
    }

    @Override
    public void run() {
        clients.add(this);
        while (in.hasNextLine()) {
            String line = in.nextLine();
            for (GabServer other : clients) {
                if (other != this) {
                    other.out.println(line);
                }
            }
        }
        // Closes the socket too.
        in.close();
        clients.remove(this);
        System.out.println(clients.size() + " connected");
    }
}
