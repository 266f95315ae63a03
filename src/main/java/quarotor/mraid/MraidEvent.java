/*
 * Event names sent to the ad's script through mraid.onEvent; name() gives the string.
 */
package quarotor.mraid;

@SuppressWarnings("unused")
public enum MraidEvent {
    error,
    ready,
    sizeChange,
    stateChange,
    viewableChange
    ;
}
