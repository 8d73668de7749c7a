/*
 * Each call opens the file anew, so with the flag false every write truncates it to that one line,
 * and with true it adds one line ending in the platform separator.
 */
package talvania;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes text to one file a line at a time, appending to it or replacing it.
 */
public class WriteFile {

  String path;
  boolean append_to_file;

  public WriteFile(String file_path, boolean append_value) {
    path = file_path;
    append_to_file = append_value;
  }

  public void writeToFile(String text_line) throws IOException {
    try (FileWriter writer = new FileWriter(path, append_to_file)) {
      writer.write(text_line + System.lineSeparator());
    }
  }
}
