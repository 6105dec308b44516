package app.filetype;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FileTypeDetectorTest {
    @Test
    public void namesTypesFromFirstBytes() throws Exception {
        String[][] cases = {{"\u0089PNG\r\n\u001a\n", "png"}, {"\u00ff\u00d8\u00ff\u00e0", "jpg"}, {"GIF89a", "gif"},
                {"%PDF-1.7", "pdf"}, {"PK\u0003\u0004", "zip"}, {"plain text", "bin"}};
        File file = File.createTempFile("detect", null);
        try {
            for (String[] c : cases) {
                Files.write(file.toPath(), c[0].getBytes("ISO-8859-1"));
                assertEquals(c[1], FileTypeDetector.detectExtension(file));
            }
        } finally {
            file.delete();
        }
    }
}
