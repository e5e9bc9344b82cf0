package com.soltebex.sdk.mraid;

import java.util.Map;

/**
 * Factory which will instantiate Mraid commands
 */
public class MraidCommandFactory {

    /**
     * Singleton
     */
    protected static MraidCommandFactory instance = new MraidCommandFactory();

    /**
     * Valid command names
     */
    enum CommandName {
        /**
         * Values must match the script's command names exactly, including case; usecustomclose is
         * all lower case.
         */
        SET_ORIENTATION_PROPERTIES("setOrientationProperties"),
        CLOSE("close"),
        EXPAND("expand"),
        USECUSTOMCLOSE("usecustomclose"),
        OPEN("open"),
        RESIZE("resize"),
        PLAY_VIDEO("playVideo"),
        STORE_PICTURE("storePicture"),
        CREATE_CALENDAR_EVENT("createCalendarEvent"),
        /**
         * Empty value. Unknown names map here and produce no command.
         */
        UNSPECIFIED("");

        private String value;

        CommandName(String val) {
            value = val;
        }

        String getValue() {
            return value;
        }

        /**
         * A null name matches no value and so returns UNSPECIFIED.
         */
        private static CommandName fromString(String value) {
            for (CommandName cmd : CommandName.values()) {
                if (cmd.value.equals(value))
                    return cmd;
            }
            return UNSPECIFIED;
        }
    }

    /**
     * Create a new command at a distance
     * @param command String representing the command
     * @param params Parameters
     * @param view Current webview
     * @return New command
     */
    public static MraidCommand create(String command,
                                      Map<String, String> params, MraidWebView view) {
        // Goes through the shared instance, so assigning a subclass to instance changes which
        // commands are created.
        return instance.createCommand(command, params, view);
    }

    /**
     * Instantiate the good subclass
     * @param command String representing the command
     * @param params Parameters
     * @param view Current webview
     * @return New command, null if not supported
     */
    protected MraidCommand createCommand(String command,
                                         Map<String, String> params, MraidWebView view) {
        // Stays null for UNSPECIFIED, so callers must check before calling execute().
        MraidCommand cmd = null;
        CommandName commandName = CommandName.fromString(command);
        switch (commandName) {
            case CLOSE:
                cmd = new CloseCommand(params, view);
                break;
            case EXPAND:
                cmd = new ExpandCommand(params, view);
                break;
            case USECUSTOMCLOSE:
                cmd = new UseCustomCloseCommand(params, view);
                break;
            case OPEN:
                cmd = new OpenCommand(params, view);
                break;
            case RESIZE:
                cmd = new ResizeCommand(params, view);
                break;
            case PLAY_VIDEO:
                cmd = new PlayVideoCommand(params, view);
                break;
            case STORE_PICTURE:
                cmd = new StorePictureCommand(params, view);
                break;
            case CREATE_CALENDAR_EVENT:
                cmd = new CreateCalendarEventCommand(params, view);
                break;
            case SET_ORIENTATION_PROPERTIES:
                cmd = new SetOrientationPropertiesCommand(params, view);
                break;
            default:
        }
        return cmd;
    }
}
