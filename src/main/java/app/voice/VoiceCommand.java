/*
 * Holds one prompt clip as a language code, a clip name, a folder path and a file suffix; the
 * prompt classes play lists of these in order.
 */
package app.voice;

public class VoiceCommand {
    public String lang;//语种
    public String command; //文件名
    public String path = "voice";
    public String suffix = "m4a";

    /**
     * Leaves lang and command null, with path "voice" and suffix "m4a".
     */
    public VoiceCommand() {
    }

    public VoiceCommand(String lang, String command, String suffix) {
        this.lang = lang;
        this.command = command;
        this.suffix = suffix;
    }

    @Override
    public String toString() {
        return "VoiceCommand{" +
                "lang='" + lang + '\'' +
                ", path='" + path + '\'' +
                ", suffix='" + suffix + '\'' +
                ", command='" + command + '\'' +
                '}';
    }
}
