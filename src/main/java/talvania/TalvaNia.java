/*
 * Opens a window with one status label, then listens on a fixed port and hands each accepted
 * connection to its own handler thread, numbering clients from 1.
 */
package talvania;

import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class TalvaNia {
  public static final int HOST_PORT = 50505;

  public static void main(String[] args) {
    // create window
    JFrame frame = new JFrame("Drone Delivery Server");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    JLabel status = new JLabel("...");
    frame.add(status);
    frame.pack();
    frame.setVisible(true);
    frame.setSize(1000, 500);

    Socket newsock; // socket used by server
    // Post-increment gives the first client number 1, the next 2, and so on.
    int nreq = 1;
    try {
      ServerSocket sock = new ServerSocket(HOST_PORT);
      status.setText("Socket is created");
      // The loop ends only when creating the server socket or accepting throws; the catch then
      // shows the error on the label while the window stays open.
      while (true) {
        newsock = sock.accept();
        status.setText("Creating thread ...");

        Thread t = new ThreadHandler(newsock, nreq++, status);
        t.start(); // start the thread
      }
    } catch (Exception e) {
      status.setText("IO error " + e);
      status.setText(status.getText() + " End!");
    }
  }
}
