/*
 * Stand-in for the game server (not the real one; it has no game logic and no replies of its
 * own). It listens on a local port (first argument, 7000 if none), waits for the table to
 * connect, then sends the commands read from standard input, one a line:
 *     cmd seat valueA param [data as hex]      numbers in decimal or 0x hex; # starts a comment
 *     wait <milliseconds>
 * framed as the table reads them (little-endian): cmd (2), seat, target, check (1 each),
 * index (2), valueA (4), param (4), data length (4), data. Every packet the table sends is printed
 * decoded. At the end of the input it hangs up.
 * Run: java stubs/DeskServer.java 7000 < stubs/round.txt
 */
import java.io.*;
import java.net.*;
import java.nio.*;
import java.nio.charset.StandardCharsets;

/**
 * Binds only to loopback with a backlog of 1 and serves a single client. Outgoing headers carry
 * target -1, check 0 and an index counting up from 0 that wraps as a short. Incoming packets are
 * printed on a daemon thread, so that thread does not keep the JVM alive after the hang-up.
 */
public class DeskServer {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7000;
		try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
			System.out.println("waiting on port " + port);
			Socket client = server.accept();
			Thread printer = new Thread(() -> print(client));
			printer.setDaemon(true);
			printer.start();
			OutputStream out = client.getOutputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			short index = 0;
			for (String line; (line = in.readLine()) != null; ) {
				String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
				if (f[0].isEmpty()) {
					continue;
				}
				if (f[0].equals("wait")) {
					Thread.sleep(Long.parseLong(f[1]));
					continue;
				}
				byte[] data = f.length > 4 ? hex(f[4]) : new byte[0];
				ByteBuffer b = ByteBuffer.allocate(19 + data.length).order(ByteOrder.LITTLE_ENDIAN);
				b.putShort(Short.decode(f[0])).put((byte) (int) Integer.decode(f[1])).put((byte) -1).put((byte) 0)
						.putShort(index++).putInt(Long.decode(f[2]).intValue()).putInt(Long.decode(f[3]).intValue())
						.putInt(data.length).put(data);
				out.write(b.array());
				out.flush();
				System.out.println("sent " + line.trim());
			}
			client.close();
		}
	}

	static byte[] hex(String s) {
		byte[] d = new byte[s.length() / 2];
		for (int i = 0; i < d.length; i++) {
			d[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return d;
	}

	static void print(Socket client) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			byte[] header = new byte[19];
			while (true) {
				in.readFully(header);
				ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
				short cmd = b.getShort();
				byte seat = b.get();
				b.get();
				b.get();
				b.getShort();
				int valueA = b.getInt();
				int param = b.getInt();
				byte[] data = new byte[b.getInt()];
				in.readFully(data);
				System.out.printf("client: cmd %d seat %d valueA 0x%x param 0x%x data %s%n", cmd, seat, valueA, param,
						new String(data, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			System.out.println("client closed");
		}
	}
}
