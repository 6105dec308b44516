package app.update;

import java.util.HashMap;

/** File-name endings the download dialog looks for in an address, and short names already known for addresses. */
public final class ScreenMetrics {
    public static final String[] keywordsA = {".zip", ".rar", ".pdf", ".txt", ".mp4"};
    public static final String[] keywordsB = {".docx", ".doc", ".xlsx", ".xls", ".pptx", ".ppt", ".mp3", ".wav",
            ".avi", ".mkv", ".jpeg", ".jpg", ".png", ".gif", ".7z", ".tar", ".gz", ".exe"};
    /**
     * Static, so entries last for the whole process; a plain HashMap with no synchronisation.
     */
    public static final HashMap<String, String> cache = new HashMap<>();
}
