package analytics;

import android.util.Log;

/**
 * Level n logs at Android priority n + 1 (any other level at INFO); the flagged and unflagged
 * variants add a suffix to the tag.
 */
public final class LogChannels {
    public final LogWriter firstLevel;
    public final LogWriter secondLevel;
    public final LogWriter secondLevelFlagged;
    public final LogWriter secondLevelUnflagged;
    public final LogWriter fourthLevel;
    public final LogWriter fifthLevel;
    public final LogWriter fifthLevelFlagged;
    public final LogWriter fifthLevelUnflagged;
    public final LogWriter defaultLevel;

    public LogChannels(String tag) {
        firstLevel = new LogWriter(tag, Log.VERBOSE);
        secondLevel = new LogWriter(tag, Log.DEBUG);
        secondLevelFlagged = new LogWriter(tag + "-flagged", Log.DEBUG);
        secondLevelUnflagged = new LogWriter(tag + "-unflagged", Log.DEBUG);
        fourthLevel = new LogWriter(tag, Log.WARN);
        fifthLevel = new LogWriter(tag, Log.ERROR);
        fifthLevelFlagged = new LogWriter(tag + "-flagged", Log.ERROR);
        fifthLevelUnflagged = new LogWriter(tag + "-unflagged", Log.ERROR);
        defaultLevel = new LogWriter(tag, Log.INFO);
    }
}
