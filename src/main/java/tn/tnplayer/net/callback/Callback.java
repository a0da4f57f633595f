/*
 * Holds one process-wide flag per catalogue (live, movie, series), each starting at "0" and
 * changed only through its static setter. Because they are plain static fields, every caller
 * shares them for as long as the class stays loaded, which is why the tests reset them before each
 * run.
 */
package tn.tnplayer.net.callback;

/** Flags that the sync leaves for the rest of the program: "1" when a catalogue was stored. */
public final class Callback {

    /**
     * Any string is accepted; "0" is only the starting value, and nothing here limits the setters
     * to "0" or "1".
     */
    private static String successLive = "0";
    private static String successMovie = "0";
    private static String successSeries = "0";

    private Callback() {
    }

    public static String getSuccessLive() {
        return successLive;
    }

    public static void setSuccessLive(String success) {
        successLive = success;
    }

    public static String getSuccessMovie() {
        return successMovie;
    }

    public static void setSuccessMovie(String success) {
        successMovie = success;
    }

    public static String getSuccessSeries() {
        return successSeries;
    }

    public static void setSuccessSeries(String success) {
        successSeries = success;
    }
}
