package app.filetype;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

// Names a file without extension from its first bytes.
public final class FileTypeDetector {
    public FileTypeDetector(Context context) {
    }

    public static String detectExtension(File file) {
        byte[] h = new byte[12];
        try (FileInputStream in = new FileInputStream(file)) {
            in.read(h);
        } catch (IOException e) {
            return "bin";
        }
        String s = new String(h, java.nio.charset.StandardCharsets.ISO_8859_1);
        if (s.startsWith("\u0089PNG")) return "png";
        if (s.startsWith("\u00ff\u00d8\u00ff")) return "jpg";
        if (s.startsWith("GIF8")) return "gif";
        if (s.startsWith("%PDF")) return "pdf";
        if (s.startsWith("PK\u0003\u0004")) return "zip";
        if (s.startsWith("BM")) return "bmp";
        if (s.startsWith("RIFF") && s.startsWith("WEBP", 8)) return "webp";
        return "bin";
    }
}
