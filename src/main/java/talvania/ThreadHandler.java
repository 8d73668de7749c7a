/*
 * Serves one client connection. It reads a latitude line and a longitude line, checks their
 * ranges, and builds a two-entry waypoint list from a fixed start and the received point. It then
 * closes the socket and rewrites the shared waypoint file under a class-wide lock. Any failure is
 * shown on the shared status label and the socket is closed, including a missing line, which makes
 * parseDouble throw.
 */
package talvania;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;

import javax.swing.JLabel;

class ThreadHandler extends Thread {

  Socket newsock;
  int n;
  JLabel status;
  /**
   * Every handler builds the same path under the working directory, so all clients share one file
   * and the last handler to write wins.
   */
  String file_name_wp = System.getProperty("user.dir")+"/generated_wp.txt";
  /**
   * A fresh list per handler, so entries never carry over between clients.
   */
  ArrayList<WayPoint> wayPoints = new ArrayList<>();

  ThreadHandler(Socket s, int v, JLabel l) {
    newsock = s;
    n = v;
    status = l;
  }

  @Override
  public void run() {

    try {

      BufferedReader inp = new BufferedReader(new InputStreamReader(newsock.getInputStream()));
      status.setText("Reading data");

      Double latitude = Double.parseDouble(inp.readLine());
      System.out.println("latitude = " + latitude);  //For debugging
      Double longitude = Double.parseDouble(inp.readLine());
      System.out.println("longitude = " + longitude); //For debugging
      // The ranges are negated so that NaN fails both comparisons and is rejected; latitude 91 or
      // longitude -180.5 also throws.
      if (!(latitude >= -90.0 && latitude <= 90.0) || !(longitude >= -180.0 && longitude <= 180.0)) {
        throw new IllegalArgumentException("Coordinates out of range: " + latitude + ", " + longitude);
      }

      Double[] startPoint = {51.45079233, 5.49001152}; // startpoint of drone
      Double[] endPoint = {latitude, longitude};

      Double[] midPoint = calculateMidPoint(startPoint, endPoint);
      Double[] midPoint1 = calculateMidPoint(startPoint, midPoint);
      Double[] midPoint2 = calculateMidPoint(midPoint, endPoint);

      // The first entry holds the fixed start coordinates with the start flag set; the second
      // holds the received point.
      WayPoint wp = new WayPoint(0,true,16,5,"2",180,"51.45079233", "5.49001152","4");
      wayPoints.add(wp);

      // Double.toString renders 51.5 as "51.5", but values below 0.001 in magnitude come out in E
      // notation, such as "1.0E-4".
      WayPoint wp1 = new WayPoint(4,false,21,0,"2",180,Double.toString(latitude), Double.toString(longitude),"1");
      wayPoints.add(wp1);

      // The client is released before the file is written, so a slow or failing write does not
      // hold the connection.
      newsock.close();

      // Handlers run at once; one at a time may empty and rewrite the shared file.
      synchronized (ThreadHandler.class) {
        print_wp(wayPoints);
      }

      status.setText("Data Succesfully received and stored");
      System.out.println("Disconnected from client number: " + n);
    } catch (Exception e) {
      status.setText("IO error " + e);
      try {
        newsock.close(); // release the client after bad input too
      } catch (IOException ex) {
      }
    }

  }

  /**
   * Calculates the center Geolocation point between two Geolocation points.
   */
  public Double[] calculateMidPoint(Double p1[], Double p2[]) {
    double lat1 = p1[0];
    double lon1 = p1[1];

    double lat2 = p2[0];
    double lon2 = p2[1];

    // The longitude difference is taken in degrees first; lon2 itself is never converted.
    double dLon = Math.toRadians(lon2 - lon1);

    lat1 = Math.toRadians(lat1);
    lat2 = Math.toRadians(lat2);
    lon1 = Math.toRadians(lon1);

    double Bx = Math.cos(lat2) * Math.cos(dLon);
    double By = Math.cos(lat2) * Math.sin(dLon);
    // This sums both points as unit vectors and takes the sum's angle above the equator. For
    // example, (0,0) and (0,90) give Bx 0, By 1 and lat3 0, and lon3 is atan2(1,1), which is 45
    // degrees.
    double lat3 = Math.atan2(Math.sin(lat1) + Math.sin(lat2), Math.sqrt((Math.cos(lat1) + Bx) * (Math.cos(lat1) + Bx) + By * By));
    double lon3 = lon1 + Math.atan2(By, Math.cos(lat1) + Bx);

    return new Double[]{Math.toDegrees(lat3), Math.toDegrees(lon3)};
  }

  /**
   * Truncates the waypoint file and writes the header followed by one line per waypoint.
   */
  public void print_wp(ArrayList<WayPoint> waypoints) throws IOException {
        try {
            // Opening a PrintWriter creates or truncates the file, so each call starts from empty
            // content.
            new PrintWriter(file_name_wp).close();
        } catch (FileNotFoundException ex) {
            throw new IOException("file "+ file_name_wp + " not found", ex);
        }

        WriteFile write = new WriteFile(file_name_wp, true);

        try {
            // The header line comes first, then one line per waypoint in list order.
            write.writeToFile("QGC WPL 120");
            for (WayPoint w : waypoints) {
                write.writeToFile(w.toString());
            }
        } catch (IOException ex) {
            throw new IOException("Failed to write to: " + file_name_wp, ex);
        }

  }
}
