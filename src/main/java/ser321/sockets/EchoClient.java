/*
 * Command-line echo client that connects to the given host and port, sends each line typed on
 * standard input, and prints one read of the server's reply. It stops on "end" (any case), end of
 * input or server close.
 */
package ser321.sockets;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

class EchoClient {
    public static void main (String args[]) {
        Socket s = null;
        if(args.length !=2) {
            System.out.println("Usage: java ser321.sockets.EchoClient hostName portNumber");
            System.exit(0);
        }

        String host = args[0];
        // A non-numeric port throws NumberFormatException here, outside the try, so it is not
        // caught.
        int port = Integer.parseInt(args[1]);

        try {
            s = new Socket(host, port);
            BufferedReader fromUser = new BufferedReader(new InputStreamReader(System.in));

            System.out.print("String to send>");
            String toSend = fromUser.readLine();
            // Get the output stream from the socket
            OutputStream os = s.getOutputStream();
            // Get the input stream from the socket
            InputStream is = s.getInputStream();
            int count;
            int size = 1024;
            byte buffer[] = new byte[size];
            // Send each line as raw bytes and print whatever the server returns, until "end"
            while (toSend != null && !toSend.equalsIgnoreCase("end")) {
                // Bytes use the platform default charset, and no line terminator is added.
                byte bytesSend[] = toSend.getBytes();
                os.write(bytesSend, 0, bytesSend.length);
                // A single read takes at most 1024 bytes, so a longer or split reply spills into
                // later turns.
                count = is.read(buffer, 0, size);
                // A negative count means the server closed the connection.
                if (count < 0) {
                    break;
                }
                String str = new String(buffer, 0, count);
                System.out.println("Received from server: " + str);
                System.out.print("String to send>");
                toSend = fromUser.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The socket stays null if the connection failed.
                if (s != null) s.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
