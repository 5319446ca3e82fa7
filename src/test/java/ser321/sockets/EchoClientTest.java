/*
 * Tests a line-based socket client by running its main method against a local server thread, with
 * standard input, output and error swapped for in-memory streams. The run helper feeds scripted
 * input, has the server either echo each read or close after its first one, then restores the real
 * streams and returns the captured output.
 */
package ser321.sockets;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

public class EchoClientTest {
    private static final String NL = System.lineSeparator();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    /** Runs the client on input against a server of its own that echoes, or closes after its first read; returns standard output. */
    private String run(String input, boolean echo) throws Exception {
        // Port 0 asks the system for any free port, which is then passed to the client as its
        // second argument.
        try (ServerSocket server = new ServerSocket(0)) {
            Thread peer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    byte[] buffer = new byte[1024];
                    int count;
                    while ((count = s.getInputStream().read(buffer)) > 0) {
                        received.write(buffer, 0, count);
                        // Leaving the loop here exits the try block and closes the socket after
                        // one read, so the client sees the peer disconnect.
                        if (!echo) break;
                        s.getOutputStream().write(buffer, 0, count);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
            peer.start();
            InputStream in = System.in;
            PrintStream out = System.out, oldErr = System.err;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            System.setIn(new ByteArrayInputStream(input.getBytes()));
            System.setOut(new PrintStream(output, true));
            System.setErr(new PrintStream(err, true));
            try {
                EchoClient.main(new String[] {"localhost", String.valueOf(server.getLocalPort())});
                // Joining inside the try makes sure the peer has written every byte into received
                // before the finally block runs and the tests inspect it.
                peer.join();
            } finally {
                System.setIn(in);
                System.setOut(out);
                System.setErr(oldErr);
            }
            return output.toString();
        }
    }

    @Test(timeout = 10000)
    public void echoesEachLineUntilEnd() throws Exception {
        String prompt = "String to send>";
        // The expected text has three prompts but only two replies, because sending stops at END.
        // Neither END nor never reaches the server, which is why received holds helloworld with no
        // separators.
        assertEquals(prompt + "Received from server: hello" + NL + prompt + "Received from server: world" + NL + prompt,
                run("hello\nworld\nEND\nnever\n", true));
        assertEquals("helloworld", received.toString());
    }

    @Test(timeout = 10000)
    public void stopsQuietlyWhenServerCloses() throws Exception {
        assertEquals("String to send>", run("hello\nworld\n", false));
        // The closed connection should end the client without anything written to standard error.
        assertEquals("", err.toString());
    }
}
