package app.option;

/** Which data an encoder writes to the disk cache: the source, the transformed result, or nothing. */
public enum EncodeStrategy {
    SOURCE,
    TRANSFORMED,
    NONE
}
