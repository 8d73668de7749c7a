/*
 * Starts the real server once on a background thread, then drives it from outside. Tests connect
 * over TCP, read its status from the visible Swing window, and poll the generated waypoint file in
 * a temporary folder. The tests share that one running server, its port and the one output file.
 */
package talvania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TalvaNiaTest {

  @ClassRule
  public static TemporaryFolder folder = new TemporaryFolder();

  static final String HEADER = "QGC WPL 120";
  static final String START = "0\t1\t3\t16\t5\t2\t0\t180\t51.45079233\t5.49001152\t4\t1";

  @BeforeClass
  public static void startServer() throws Exception {
    // The server runs with the temporary folder as user.dir, and awaitFile looks for
    // generated_wp.txt in that same folder.
    System.setProperty("user.dir", folder.getRoot().getPath());
    Thread server = new Thread(() -> TalvaNia.main(new String[0]));
    // As a daemon thread, the server loop never keeps the test JVM alive after the tests finish.
    server.setDaemon(true);
    server.start();
    // Sending before the window reports the socket could find no listener on the port.
    awaitStatus("Socket is created");
  }

  static boolean hasStatus(String text) {
    for (Frame f : Frame.getFrames()) {
      // Only a shown window with this title counts, and its first content component is read as the
      // status label.
      if (f instanceof JFrame && f.isVisible() && "Drone Delivery Server".equals(f.getTitle())
          && ((JLabel) ((JFrame) f).getContentPane().getComponent(0)).getText().endsWith(text)) {
        return true;
      }
    }
    return false;
  }

  static void awaitStatus(String text) throws InterruptedException {
    // This polls at most 100 times with 100 ms sleeps, which is about ten seconds, before the
    // final assert reports failure.
    for (int i = 0; i < 100 && !hasStatus(text); i++) {
      Thread.sleep(100);
    }
    assertTrue("no window shows " + text, hasStatus(text));
  }

  static void sendTarget(String lat, String lon) throws Exception {
    try (Socket s = new Socket("localhost", TalvaNia.HOST_PORT);
         PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
      out.println(lat);
      out.println(lon);
    }
  }

  static void awaitFile(List<String> expected) throws Exception {
    Path file = folder.getRoot().toPath().resolve("generated_wp.txt");
    for (int i = 0; i < 100; i++) {
      // The file is written on another thread, so a missing file or partly written content just
      // means another poll.
      if (Files.exists(file) && Files.readAllLines(file).equals(expected)) {
        return;
      }
      Thread.sleep(100);
    }
    assertEquals(expected, Files.readAllLines(file));
  }

  @Test
  public void eachTargetRewritesTheMission() throws Exception {
    sendTarget("51.4510", "5.4930");
    // The target line carries the coordinates as parsed numbers, so "51.4510" comes back as
    // 51.451. The header and start lines stay fixed.
    awaitFile(Arrays.asList(HEADER, START, "4\t0\t3\t21\t0\t2\t0\t180\t51.451\t5.493\t1\t1"));
    sendTarget("-33.9", "151.2");
    // The third line is replaced, not followed by a fourth, so each target rewrites the whole
    // file.
    awaitFile(Arrays.asList(HEADER, START, "4\t0\t3\t21\t0\t2\t0\t180\t-33.9\t151.2\t1\t1"));
  }

  @Test
  public void secondServerOnTakenPortEnds() throws Exception {
    // The port is already held by the server started in startServer, so this second instance is
    // expected to show "End!" in its window.
    TalvaNia.main(new String[0]);
    awaitStatus("End!");
  }
}
