/*
 * Runs ThreadHandler directly against local socket pairs to check three things. Rejected
 * coordinates leave no file. Many handlers writing at once still leave a three-line mission. The
 * midpoint calculation gives the expected point. Each handler's file_name_wp is pointed into a
 * per-test temporary folder. Each handler is handed an already accepted server socket.
 */
package talvania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ThreadHandlerTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void badInputLeavesNoFile() throws Exception {
    File file = new File(folder.getRoot(), "generated_wp.txt");
    // The rejected inputs are latitude 91, longitude 181, NaN, a non-number, and a request with no
    // second line.
    String[] inputs = {"91\n5\n", "51\n181\n", "NaN\n5\n", "abc\n5\n", "51\n"};
    // Port 0 lets the system pick any free port, which getLocalPort then reports.
    try (ServerSocket server = new ServerSocket(0)) {
      for (String input : inputs) {
        try (Socket client = new Socket("localhost", server.getLocalPort())) {
          OutputStream out = client.getOutputStream();
          out.write(input.getBytes("US-ASCII"));
          // Closing the output side gives the handler end of stream after the bytes, so "51\n" has
          // no longitude to read.
          client.shutdownOutput();
          JLabel status = new JLabel();
          ThreadHandler handler = new ThreadHandler(server.accept(), 1, status);
          handler.file_name_wp = file.getPath();
          // run() is called directly, so the handler finishes on this thread before the asserts
          // check status and file.
          handler.run();
          assertTrue(input + " gave " + status.getText(), status.getText().startsWith("IO error"));
          assertFalse(input + " wrote the file", file.exists());
        }
      }
    }
  }

  @Test
  public void clientsAtOnceLeaveOneWholeMission() throws Exception {
    File file = new File(folder.getRoot(), "generated_wp.txt");
    try (ServerSocket server = new ServerSocket(0)) {
      for (int round = 0; round < 10; round++) {
        List<Socket> clients = new ArrayList<>();
        List<ThreadHandler> handlers = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
          Socket client = new Socket("localhost", server.getLocalPort());
          // Client i sends distinct coordinates, so i = 3 sends 10.3 and 20.3.
          client.getOutputStream().write(("10." + i + "\n20." + i + "\n").getBytes("US-ASCII"));
          clients.add(client);
          ThreadHandler handler = new ThreadHandler(server.accept(), i, new JLabel());
          handler.file_name_wp = file.getPath();
          handlers.add(handler);
        }
        // All twenty handlers are started before any is joined, so their writes to the one file
        // overlap.
        for (ThreadHandler handler : handlers) {
          handler.start();
        }
        for (ThreadHandler handler : handlers) {
          handler.join();
        }
        for (Socket client : clients) {
          client.close();
        }
        List<String> lines = Files.readAllLines(file.toPath());
        // Exactly three lines must remain after each round: header, start and one target.
        // Interleaved or stacked writes would give more.
        assertEquals("round " + round + ": " + lines, 3, lines.size());
        assertEquals("QGC WPL 120", lines.get(0));
      }
    }
  }

  @Test
  public void midPointOfEquatorPoints() {
    // Socket and label are null because only calculateMidPoint is used. On the equator, 0 and 90
    // give a second element of 45.
    Double[] mid = new ThreadHandler(null, 1, null).calculateMidPoint(new Double[]{0.0, 0.0}, new Double[]{0.0, 90.0});
    assertArrayEquals(new double[]{0.0, 45.0}, new double[]{mid[0], mid[1]}, 1e-9);
  }
}
